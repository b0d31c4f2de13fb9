/*
 * Builds the main menu and, on creation, loads saved progress into the shared AsaApp object. It
 * first has DatabaseHelper open and close the database, then reads one row of cards and one row of
 * radicals through DrillDb into app fields, closing each cursor and then the helper. Afterwards it
 * adds headings to the two completion logs, fills the list from a string array, and compares the
 * installed version code with the stored one to show a what's-new dialog and record the database
 * version.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListView;

import androidx.appcompat.app.DrillDb;
import androidx.appcompat.widget.e0_2;

import util.TextFormatter;

import java.io.File;
import java.io.IOException;

import app.drill.DatabaseHelper;
import app.drill.InsetsPaddingListener;
import app.drill.MenuListAdapter;
import app.drill.NoOpDialogListener;

public class AsahiKanjiRootActivity extends ListActivity {

	public DrillDb dbHelper;
	public static final int defaultFlag = 0;
	public AsaApp app;
	public int versionCode;
	public Cursor cardCursor;
	public Cursor radicalCursor;

	// Activity states
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getListView().setOnApplyWindowInsetsListener(new InsetsPaddingListener());

		app = (AsaApp) getApplicationContext();

		//display
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		app.screenWidth=metrics.widthPixels;

		//database setup
    	DatabaseHelper myDbHelper = new DatabaseHelper(this);
		// Any IOException from opening the database becomes an Error, so the activity stops here
		// instead of running without data.
		try {
			myDbHelper.openDatabase();
			myDbHelper.close();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}


		//first open
		dbHelper = new DrillDb(this);	
		dbHelper.open();

			// The get indices below are positions in this column list (kanji is 2, d6 is 26).
			// Reordering the list shifts every read. Row 2142 must exist, or the reads throw.
			final Cursor cursor=((SQLiteDatabase) dbHelper.db).query(true, "cards",
					new String[] {
						"known",
						"korder",
						"kanji",
						"m1",
						"m2",
						"m3",
						"on1",
						"on2",
						"kun1",
						"kun2",
						"exjp1",
						"exjp2",
						"exjp3",
						"ex1",
						"ex2",
						"ex3",
						"d1",
						"d2",
						"d3",
						"d4",
						"pknown",
						"ddr",
						"pd",
						"pdr",
						"d5",
						"dd1",
						"d6"},
						"_id" + "=" +2142, null, null, null, "_id", null);
			
			//fill cursor
			if (cursor != null){
				// The query is distinct and filtered to one _id, so moveToFirst lands on the only
				// row the reads below use.
				cursor.moveToFirst();
			}			
			cardCursor=cursor;
			
			//and fill app
			app.orderMode = cardCursor.getInt(3);
			app.rangeStart=cardCursor.getString(2);
			app.rangeEnd=cardCursor.getString(9);
			app.wheelStart=cardCursor.getString(12);
			app.wheelEnd=cardCursor.getString(14);
			app.currentKanji=cardCursor.getString(8);
			app.meaningsOneCorrect=cardCursor.getInt(16);
			// The assignment stores the answered count before the test, so the division runs only
			// when it is above zero; integer division truncates, for example 7 correct of 9 gives
			// 77.
			if((app.meaningsOneAnswered=cardCursor.getInt(10))>0){
				int percentage=app.meaningsOneCorrect*100/app.meaningsOneAnswered;
			}
			app.meaningsTwoCorrect=cardCursor.getInt(17);
			if((app.meaningsTwoAnswered=cardCursor.getInt(11))>0){
				int percentage=app.meaningsTwoCorrect*100/app.meaningsTwoAnswered;
			}
			app.kunOneCorrect=cardCursor.getInt(6);
			app.kunOneAnswered = cardCursor.getInt(4);
			if((app.kunOneAnswered)>0){
				int percentage=app.kunOneCorrect*100/app.kunOneAnswered;
			}
			app.kunTwoCorrect=cardCursor.getInt(18);
			app.kunTwoAnswered=cardCursor.getInt(15);
			if((app.kunTwoAnswered)>0){
				int percentage=app.kunTwoCorrect*100/app.kunTwoAnswered;
			}
			app.onOneCorrect=cardCursor.getInt(7);
			app.onOneAnswered = cardCursor.getInt(5);
			if((app.onOneAnswered)>0){
				int percentage=app.onOneCorrect*100/app.onOneAnswered;
			}
			app.onTwoCorrect=cardCursor.getInt(19);
			app.onTwoAnswered=cardCursor.getInt(13);
			if((app.onTwoAnswered)>0){
				int percentage=app.onTwoCorrect*100/app.onTwoAnswered;
			}
			app.puzzleCorrect=cardCursor.getInt(21);
			app.puzzleAnswered=cardCursor.getInt(20);
			app.repeatPuzzleCorrect=cardCursor.getInt(23);
			app.repeatPuzzleAnswered=cardCursor.getInt(22);
			app.drillSize=cardCursor.getInt(24);
			app.writingDone=cardCursor.getInt(25);
			app.repeatWritingSolved=cardCursor.getInt(26);

			cardCursor.close();
			
			//radical
			final Cursor cursor2=((SQLiteDatabase) dbHelper.db).query("radicals",
					new String[] {"_id", "rad", "variant", "jpname", "romaji", "frradmn", "enradmn", "exkanji", "known", "enc", "d1", "d2", "d3", "d4"},
						"_id" + "=" +(int)(app.radCardRowId), null, null, null, "_id", null);
			
			
			//fill cursor
			if (cursor2 != null){
				cursor2.moveToFirst();
			}			
			radicalCursor=cursor2;
			
			app.radMn1Correct=radicalCursor.getInt(10);
			if((app.radMn1Answered=radicalCursor.getInt(2))>0){
				int percentage=app.radMn1Correct*100/app.radMn1Answered;
			}
			app.radMn2Correct=radicalCursor.getInt(11);
			app.radMn2Answered=radicalCursor.getInt(3);

			
			app.mnRad1Correct=radicalCursor.getInt(12);
			if((app.mnRad1Answered=radicalCursor.getInt(6))>0){
				int percentage=app.mnRad1Correct*100/app.mnRad1Answered;
			}
			app.mnRad2Correct=radicalCursor.getInt(13);
			app.mnRad2Answered=radicalCursor.getInt(7);


			app.currentRadCard=radicalCursor.getString(4);

			radicalCursor.close();

		// Closed only after both rows are read, since both queries go through dbHelper.db.
		dbHelper.close();
		
		
		// Both summary lists start with a heading. It is added only while a list is still
		// empty, so each list holds one heading.
		if (app.htmlLog.isEmpty()) {
			app.htmlLog.add("<meta name = \"viewport\" content = \"width = device-width\"><META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><h4>Drills that you have completed:</h4><BR>");
		}
		if (app.textLog.isEmpty()) {
			app.textLog.add(new String("Drills that you have completed:\n\n"));
		}

		final Resources res = getResources();

		final String[] data = res.getStringArray(R.array.activities_array); 

		setListAdapter(new MenuListAdapter(this, data, 1));
		
		final ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setOnItemClickListener(new e0_2(2, this));
		
        //check version number//
        try {
            // If the package lookup fails, versionCode stays 0, which still exceeds the default of
            // -1 read when no version was stored.
            versionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        SharedPreferences settings = getSharedPreferences("AsahiPrefsFile", 0);
        int versionCodeStored=settings.getInt("versionNumber", -1);

        // Example: a first run reads -1, so installing code 20 shows the dialog, saves 20 and
        // skips the database step; upgrading from 19 to 20 shows it and runs the step; launching
        // 20 again shows nothing.
        if (versionCode>versionCodeStored) {
            //update version number
            SharedPreferences.Editor prefsEditor = settings.edit();
            prefsEditor.putInt("versionNumber", versionCode);
            prefsEditor.commit();
            //update version number ends
            //dialog alert
			OnClickListener dialogClickListener = new NoOpDialogListener(defaultFlag);
			AlertDialog.Builder a = new AlertDialog.Builder(this);
			a.setTitle("New in this version");
			a.setMessage(R.string.newinversion);
			a.setIcon(R.drawable.icon);
			a.setNeutralButton(R.string.ok, dialogClickListener);
		    a.show();
		    //dialog alert ends
		    if(versionCodeStored>-1) { //this is not first time app runs
                //update db
                int dbversion = settings.getInt("dbversion", -1);
                // A missing dbversion only records 14; when one is already stored, the old v13
                // file is removed first, and any exception from that is swallowed so startup goes
                // on.
                if (dbversion == -1) {
                    TextFormatter.putInt(settings, "dbversion", 14);
                } else {
                    //delete
					try {
						// The path is a plain concatenation of DatabaseHelper.dbPath and the file
						// name, so dbPath must end with a separator for the existence check to
						// find the file.
						File v13 = new File(DatabaseHelper.dbPath+"dataen-v13.db");
						if(v13.exists()){
							myDbHelper.activity.deleteDatabase("dataen-v13.db");
						}
					} catch (Exception e) {}
                    //delete ends
                    TextFormatter.putInt(settings, "dbversion", 14);
                }
                //update db ends
            }
        } //versioncode check ends
	
		
	}

	//~application state
	 @Override
		public final void onStop() {
			super.onStop();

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
		public final void onDestroy() {
			// Both fields stay null if onCreate never assigned them, hence the checks before
			// closing.
			super.onDestroy();
			if (cardCursor != null) {
				cardCursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
}
