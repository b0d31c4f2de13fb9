/*
 * Shows the kanji list page for a search. onCreate reads the search string and index from the
 * launching intent. It passes the search text through a key-XOR plus Base64 encode and then the
 * matching decode, and sets the decoded string as the action bar title with the index as subtitle.
 * It then reads the list view's tag and starts loader 2, which onCreateLoader configures from that
 * tag and the search text. When rows arrive, onLoadFinished copies them into the adapter's static
 * item list, refreshes the list, hides the spinner and destroys the loader.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.DrillDb;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;



import app.drill.Base64Codec;
import app.drill.DatabaseHelper;
import app.drill.DrillDatabaseHelper;
import app.drill.KanjiCardLoader;
import app.drill.MixedRowAdapter;

public class KanjiPage extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Object>
{
	public String kanjiIndex;
	public MixedRowAdapter adapter;
	public static String searchString;
	public ProgressBar progressBar;
	public String searchText = "";
	public ListView listView;
	public String listTag = "";
	public String xorKey;
	public ActionBar appDelegate;
	
	/**
	 * These arrays are static, so every instance shares them and they keep the values left by the
	 * last page created.
	 */
	public static byte[] searchBytes;
	public static byte[] xorBytes;
	public static byte[] plainBytes;
	public static byte[] kanjiBytes;
	public static char[] decodedChars;
	
	@Override
	public void onLoaderReset(Loader<Object> loader)
	{
		// On reset the shared static row list is emptied, so the adapter no longer shows rows from
		// the dropped result.
		MixedRowAdapter.items.clear();
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object arraylist)
	{
		@SuppressWarnings("unchecked")
		ArrayList list = (ArrayList) arraylist;
		// Clearing first makes each delivery replace the rows instead of appending to them; a null
		// result leaves the list empty.
		MixedRowAdapter.items.clear();
		
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				MixedRowAdapter.items.add(list.get(i));
			}
		}
		adapter.notifyDataSetChanged();
		
		// Destroying loader 2 after delivery means the next initLoader with that id builds a new
		// loader through onCreateLoader rather than reusing this one and its result.
		LoaderManager.getInstance(this).destroyLoader(2);
		
		listView.invalidate();
		progressBar.setVisibility(View.GONE);
		long datasstartsashow = SystemClock.uptimeMillis();
		
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args)
	{
		String kanji = searchText;
		String listTag = this.listTag;
		KanjiCardLoader listLoader = new KanjiCardLoader(this);
		listLoader.label = "";
		listLoader.orderCounter = 1;
		listLoader.pathMeasure = new PathMeasure();
		listLoader.page = this;
		listLoader.getContext().getPackageManager();
		listLoader.kanji = kanji;
		Matrix matrix = listLoader.matrix = new Matrix();
		// Only the sw720dp tag doubles the base size; normal, sw600dp and any other tag use 109
		// units. densityDpi / 160 converts units to pixels, so at 320 dpi 109 becomes 218 pixels,
		// and sw720dp gives 436.
		if (!listTag.equals("normal") && !listTag.equals("sw600dp"))
		{
			if (listTag.equals("sw720dp"))
			{
				listLoader.scaleValue = getResources().getDisplayMetrics().densityDpi / 160.0F * 218.0F;
			}
			else
			{
				listLoader.scaleValue = getResources().getDisplayMetrics().densityDpi / 160.0F * 109.0F;
			}
		}
		else
		{
			listLoader.scaleValue = getResources().getDisplayMetrics().densityDpi / 160.0F * 109.0F;
		}
		// At 218 pixels the scale is 218 * 90 / 10900 = 1.8, and 436 gives 3.6; the matrix applies
		// the same factor on both axes.
		float scale = listLoader.scaleValue * 90.0F / 10900.0F;
		listLoader.scale = scale;
		matrix.setScale(scale, scale);
		
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
		try
		{
			// The database is opened and closed at once, only as a check; an IOException is
			// rethrown as an Error.
			myDbHelper.openDatabase();
			myDbHelper.close();
		}
		catch (IOException ioe)
		{
			throw new Error("Unable to create database");
		}
		
		listLoader.xorKey = "Previous";
		listLoader.dbHelper = new DrillDb(this);
		listLoader.dbHelper.open();
		return listLoader;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kanji_page);
		long whenstarted = SystemClock.uptimeMillis();
		appDelegate = getSupportActionBar();
		// getSupportActionBar can return null depending on the theme, so the up arrow is enabled
		// only when a bar exists.
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		progressBar = (ProgressBar)findViewById(R.id.spinner);
		xorKey = "Previous";
		
		AsaApp asaApp = (AsaApp) this.getApplicationContext();
		Intent intent = this.getIntent();
		kanjiIndex = intent.getStringExtra("kanjiindex");
		searchText = intent.getStringExtra("searchstring");
		//Base64加密
		try {
			String str2= searchText;
			//加密
			byte[] encodeStr2 = str2.getBytes("UTF-8");
			int searchLength = encodeStr2.length;
			searchBytes = encodeStr2;
			xorBytes = new byte[encodeStr2.length];
			for (int i = 0; i < searchLength; i++) {
				xorBytes[i] = (byte) (xorKey.getBytes()[i % xorKey.getBytes().length] ^ encodeStr2[i]);
				// encode runs on every pass, so decodedChars ends up holding the encoding of the
				// fully XORed array from the last pass.
				decodedChars = Base64Codec.encode(xorBytes);
			}
			String strjm = new String(decodedChars);
			searchText = strjm;
			
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
			System.out.println("UnsupportedEncodingException");
		}
		
		//Base64解密
		try {
			// Decoding reverses the order of steps: Base64 back to bytes, then XOR with the same
			// key byte per index, since XOR with one byte twice restores the value.
			kanjiBytes = Base64Codec.decode(searchText);
			plainBytes = new byte[kanjiBytes.length];
			byte[] keyBytes = xorKey.getBytes();
			int keyLength = keyBytes.length;
			int len=plainBytes.length;
			for (int i = 0; i < len; i++) {
				plainBytes[i] = (byte) (kanjiBytes[i] ^ keyBytes[i % keyLength]);
			}
			searchString = new String(plainBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
			System.out.println("UnsupportedEncodingException");
		}
		
		appDelegate.setTitle(searchString);
		appDelegate.setSubtitle(kanjiIndex);
		String kanji = intent.getStringExtra("kanji");
		String[] kanjiList = this.getResources().getStringArray(R.array.kanji_activities_array);
		
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
		try
		{
			myDbHelper.openDatabase();
			myDbHelper.close();
		}
		catch (IOException ioe)
		{
			throw new Error("Unable to create database");
		}

		ArrayList<Object> list = new ArrayList<Object>();
		DrillDatabaseHelper openHelper = new DrillDatabaseHelper(this, "dataen-v1-N5.db", null, 1);

		SQLiteDatabase db = openHelper.getWritableDatabase();
		openHelper.close();

		listView = (ListView)findViewById(android.R.id.list);
		// listTag must be set before initLoader, because initLoader calls onCreateLoader at once
		// when no loader with id 2 exists, and that method picks the scale from this tag.
		listTag = listView.getTag().toString();

		LoaderManager.getInstance(this).initLoader(2, null, this);
		
		// items is a static list, replaced here with a new empty one; onLoadFinished and
		// onLoaderReset both work on this shared list.
		adapter = new MixedRowAdapter();
		MixedRowAdapter.items = new ArrayList<>();
		adapter.inflater = LayoutInflater.from(this);
		
		listView.setAdapter(adapter);
		
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_help) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

}
