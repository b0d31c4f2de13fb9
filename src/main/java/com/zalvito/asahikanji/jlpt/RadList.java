/*
 * Lists the radicals with ids from 1 up to app.radListEnd, binding each row's id, radical and
 * English meaning through a SimpleCursorAdapter. onCreate first makes sure the database file
 * exists via DatabaseHelper, then opens DrillDb. The query cursor stays open for the adapter until
 * onDestroy closes it along with the helper. Item clicks and the three buttons are handled by
 * listener objects given this activity, and Back closes the info panel before leaving.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.DrillDb;
import androidx.appcompat.widget.e0_2;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.emoji2.text.f_2;

import java.io.IOException;

import app.drill.RadListClickListener;
import app.drill.DatabaseHelper;

public class RadList extends ListActivity {

	public DrillDb dbHelper;
	public Cursor radicalCursor;
	public View mainView, infoView;
	public AsaApp app;
	public WebView infoWebView;
	public SimpleCursorAdapter listAdapter;

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radlistactiv);
		mainView = findViewById(R.id.set1);
		infoView = findViewById(R.id.info_r);
		app = (AsaApp) getApplicationContext();
		// Opening and closing this helper once creates the database file before DrillDb opens it; if
		// that fails, the activity cannot go on.
		DatabaseHelper dbCreator = new DatabaseHelper(this);
		try {
			dbCreator.openDatabase(); /* creates the database */
			dbCreator.close(); /* closes the database */
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		dbHelper = new DrillDb(this);
		dbHelper.open();
		// Rows with _id from 1 to radListEnd inclusive, ordered by _id. SimpleCursorAdapter
		// requires the _id column to be in the projection.
		radicalCursor = ((SQLiteDatabase) dbHelper.db).query("radicals",
				new String[] { "_id", "rad", "variant", "jpname", "romaji", "enradmn", "exkanji", "known", "enc" },
				"_id between? AND ?", new String[] { "1", app.radListEnd }, null, null, "_id", null);
		String[] from = new String[] { "_id",
				"rad", "enradmn" };
		// from and to pair by position: _id goes to nbr, rad to rad, and enradmn to radmn.
		int[] to = new int[] { R.id.nbr, R.id.rad, R.id.radmn };
		listAdapter = new SimpleCursorAdapter(this, R.layout.radlist,
				radicalCursor, from, to, 0);
		listAdapter.setViewBinder(new f_2(11));
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new e0_2(5, this));
		infoWebView = (WebView) findViewById(R.id.webview_r);
		infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoRadList.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
		Button Button_r_b = (Button) findViewById(R.id.button_r_b);
		Button_r_b.setOnClickListener(new RadListClickListener(this, 0));
		Button Button_r_i = (Button) findViewById(R.id.button_r_i);
		Button_r_i.setOnClickListener(new RadListClickListener(this, 1));
		Button Button_r_d = (Button) findViewById(R.id.button_r_d);
		Button_r_d.setOnClickListener(new RadListClickListener(this, 2));
	}


	@Override
	public final void onDestroy() {
		// The adapter reads radicalCursor for as long as the list is on screen, so it is closed
		// only here, before the database.
		super.onDestroy();
		if (radicalCursor != null) {
			radicalCursor.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}


	@Override
	public final void onPause() {
		super.onPause();
	}


	@Override
	public final void onResume() {
		super.onResume();
	}


	@Override
	public final void onRestart() {
		super.onRestart();
	}


	@Override
	public final void onStop() {
		super.onStop();
	}

	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the info panel if it is showing; otherwise it finishes with RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (infoView.isShown()) {
				infoView.setVisibility(View.GONE);
				mainView.setVisibility(View.VISIBLE);
				return true;
			} else {
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
				return true;
		      }
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
}
