/*
 * Runs a kanji search screen. onCreateLoader builds a KanjiSearchLoader from queryText, and
 * onLoadFinished copies its result into the static KanjiListAdapter.items shown in the result
 * list. onCreate checks that the database opens, warns with a dialog when no Japanese keyboard
 * subtype is enabled, loads the help page and starts loader 1. searchView is only assigned in
 * onCreateOptionsMenu, so the help item and the back key, which both change its visibility along
 * with topPanel and infoPanel, rely on the menu having been created first.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.e0_2;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;



import app.drill.DatabaseHelper;
import app.drill.KanjiEntry;
import app.drill.KanjiListAdapter;
import app.drill.KanjiSearchLoader;
import app.drill.NoOpDialogListener;

public class SearchActivity extends AppCompatActivity
		implements LoaderManager.LoaderCallbacks<Object> {

	public AsaApp app;

	public ProgressBar progressSpinner;
	public ListView resultList;
	/**
	 * Loader id passed to initLoader; onCreateLoader does not check it.
	 */
	public static final int thisLoader =1;
	public TextView queryView;
	public TextView timerView;
	public TextView foundCountView;

	/**
	 * Search text read by onCreateLoader at the moment the loader is built.
	 */
	public String queryText ="";
	
	//pointers to html pages
	public WebView infoWebView;
	public View topPanel;
	public View infoPanel;
	
	public KanjiListAdapter resultAdapter;
	
	/**
	 * Stays 0 until the first load finishes and is then 1, so the found count is hidden for the
	 * first load only.
	 */
	public int searchState = 0;
	public String pendingQuery;
	public String previousQuery;
	public SearchView searchView;


	/** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    

        setContentView(R.layout.search);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayOptions (0, 8);
        }

        app = (AsaApp) getApplicationContext();
        
        queryView = findViewById(R.id.txtQuery);
        timerView = findViewById(R.id.timerview);
        foundCountView = findViewById (R.id.foundnbr);
        
        // Opening and closing the helper at once checks that the database can be opened; an
        // IOException becomes an Error, which stops the activity.
        DatabaseHelper myDbHelper2 = new DatabaseHelper (this);

		try {
			myDbHelper2.openDatabase();
			myDbHelper2.close();
		}
		catch (IOException ioe) {
			throw new Error ("Unable to create database");
		}
        
        // Get the Input Method Manager for the language keyboard
		
		//ask about the locale of the Keyboard
		InputMethodSubtype currentSubtype = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();
		// The subtype is null when none is active, so locale is null then; the value is only
		// printed.
		String locale = currentSubtype != null ? currentSubtype.getLocale() : null;
		System.out.println ("locale = " + locale);
		
		//now ask if the Japanese keyboard is enabled
		InputMethodManager ourInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> inputIDs = ourInputMethodManager.getEnabledInputMethodList();
        boolean subtypeJa = false;


        // Scans every enabled input method and its subtypes, including implicitly selected ones,
        // for a keyboard-mode subtype whose locale contains "ja", such as "ja_JP". The inner break
        // ends the subtype scan and the flag check below ends the outer one.
        for( InputMethodInfo subtypeID : inputIDs){
        	List<InputMethodSubtype> input = ourInputMethodManager.getEnabledInputMethodSubtypeList(subtypeID, true /*allowsImplicitlySelectedSubtypes*/);
        	for( InputMethodSubtype methodSid : input){
        		if(methodSid.getMode().equals("keyboard") && methodSid.getLocale().contains("ja")){
        			subtypeJa = true;
        			break;
        		}
        	}
        	
        	if(subtypeJa){
        		break;
        	}
        }
        
		// When no Japanese keyboard is found, a one-button dialog explains this, but the search
		// screen still opens.
		if (!subtypeJa) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			
			alertbox.setTitle ("Asahi Kanji");
			alertbox.setMessage (R.string.jpkeyboard);
			alertbox.setIcon (R.drawable.icon);
			
            alertbox.setNeutralButton(R.string.ok,  new NoOpDialogListener(5));
				
            alertbox.show();
		}
		
        resultList = findViewById (android.R.id.list);
        progressSpinner = findViewById (R.id.spinner);
        topPanel = findViewById (R.id.topPanel);
        infoPanel = findViewById (R.id.info_f);
        
        infoWebView=  findViewById(R.id.webview_f);
        infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
        infoWebView.loadUrl("file:///android_asset/html/infoSearch.html");
        infoWebView.getSettings().setBuiltInZoomControls(true);
		
		// The adapter gets its inflater before it is attached, so it can build row views.
		resultAdapter = new KanjiListAdapter();
		resultAdapter.inflater = LayoutInflater.from (this);
		resultList.setAdapter (resultAdapter);
		
		// Starts loader 1 with this activity as callbacks, or reconnects to it; onCreateLoader
		// runs only if no loader with that id exists yet.
		LoaderManager.getInstance (this).initLoader (thisLoader, null, this);
		
    }  
        
    @Override
	public final Loader<Object> onCreateLoader(int id, Bundle args) {
		// queryText is captured here; on the first initLoader from onCreate it is still the
		// initial empty string.
		String query = queryText;
		KanjiSearchLoader myLoader = new KanjiSearchLoader (this);
		myLoader.text = "";
		myLoader.getContext().getPackageManager();
		myLoader.query = query;
		
		// The same open-then-close check as in onCreate, run again each time a loader is built.
		DatabaseHelper myDbHelper2 = new DatabaseHelper (this);

		try {
			myDbHelper2.openDatabase();
			myDbHelper2.close();
		}
		catch (IOException ioe) {
			throw new Error ("Unable to create database");
		}
		
		myLoader.key = "Previous";
		//pointer to database
	    myLoader.dbAdapter =  new DrillDb(this);
	    myLoader.dbAdapter.open();
    
		return myLoader;
	}
        

	@Override
	public final void onLoadFinished (Loader<Object> loader, Object theList) {
		// The result is assumed to be an ArrayList of KanjiEntry; any other type fails this cast.
		ArrayList<KanjiEntry> list = (ArrayList<KanjiEntry>) theList;

		// The first result after creation shows no count because searchState is still 0; later
		// loads show text such as "found  = 12".
		if (searchState!=0)
			foundCountView.setText("found  = "+list.size());
		searchState=1;


		if(list.size()!=0){

			// items is static, so clearing and refilling it changes the list seen by every
			// KanjiListAdapter, not just this one.
			KanjiListAdapter.items.clear();
			
			for (int i = 0; i < list.size(); i++) {	       			  
				  KanjiEntry copy = list.get (i);
				  KanjiListAdapter.items.add (copy);
			}
			
			resultAdapter.notifyDataSetChanged ();
			resultList.invalidate ();
			// The item-click listener is attached only after a non-empty result.
			resultList.setOnItemClickListener (new e0_2(7,this));
		}

		else {
			
			// An empty result still clears the shared items, so earlier matches disappear from the
			// list.
			KanjiListAdapter.items.clear();
			
			resultAdapter.notifyDataSetChanged ();
		}

		progressSpinner.setVisibility (View.GONE);

		// The tap hint appears only when something was found.
		if (list.size () > 0)
			timerView.setText ("Tap item for more info");
		else
			timerView.setText ("");
	}
	
	@Override
	public final void onLoaderReset (Loader<Object> loader) {
	}

    @Override
	public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_actions, menu);

    	SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Assumes current activity is the searchable activity
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());

        // apply the searchable configuration to the query field
        searchView.setSearchableInfo(searchableInfo);

		// Integer arithmetic: a screenWidth of 1080 gives 1080*2/3 = 720 pixels of maximum width.
		searchView.setMaxWidth(app.screenWidth * 2/3);
		searchView.requestLayout ();
		searchView.setQueryHint("日本語 or Latin alphabet");
		
		// change text and background colours
		EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
		editText.setTextColor(Color.BLACK);
		editText.setHintTextColor(Color.GRAY);
		editText.setTextSize(16);
		editText.setBackgroundColor(0xFFE1EBF5);
	  
		searchView.setOnQueryTextListener(new p0(15, this));

         return super.onCreateOptionsMenu(menu);
     }
    

    @Override
	public final void onRestart ( ) {
        super.onRestart();
    }
    
    @Override
	public final void onDestroy () {
		super.onDestroy();
		
		// items is static, so it is emptied on destroy; the null check skips this when the adapter
		// was never built.
		if (resultAdapter != null) {
			KanjiListAdapter.items.clear();
			resultAdapter.notifyDataSetChanged();
		}
		
	}
    
    @Override
	public final boolean onOptionsItemSelected (MenuItem item) {
        // Handle item selection
        switch (item.getItemId ()) {
           	case R.id.action_help:
        		// Help replaces the search area and the search box with the info page.
        		topPanel.setVisibility (View.GONE);
				infoPanel.setVisibility (View.VISIBLE);
				searchView.setVisibility(View.GONE);
				if (getSupportActionBar() != null) {
					ActionBar ab = getSupportActionBar();
					ab.setDisplayOptions (0, 4);
				}

				// The keyboard is hidden only when the info panel has actually become visible.
				if (infoPanel.isShown()) {

					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput (InputMethodManager.HIDE_IMPLICIT_ONLY,
							InputMethodManager.RESULT_UNCHANGED_SHOWN);

				
				}
					
                return true;
            default:
                // Any other item returns false without calling super, so it is left unhandled
                // here.
                return false;
        }
	}
	    
    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {           
	        if(infoPanel.isShown()) {
	        	// Back from the info page restores the search area and the search box, re-enables
	        	// the up arrow and asks for the soft keyboard again; from the search area it
	        	// finishes with RESULT_OK.
	        	topPanel.setVisibility (View.VISIBLE);
				infoPanel.setVisibility (View.GONE);
				searchView.setVisibility(View.VISIBLE);
				if (getSupportActionBar() != null)
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput (InputMethodManager.SHOW_IMPLICIT, 0); 

			}

			else {
				Intent intent = new Intent();
				setResult (RESULT_OK, intent);  
				finish();
			}
	        
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
