/*
 * Turns a tapped row into the screen to open. The kind picks how the tap is handled: for
 * table-driven menus, the tapped position indexes that menu's class table, and the class found is
 * started for a result. The radical list instead passes its radical through the application
 * object, and search results pass their kanji through Intent extras. Nothing is kept between
 * clicks apart from the kind and host fixed at construction.
 */
package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalvito.asahikanji.jlpt.About;
import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.Encore;
import com.zalvito.asahikanji.jlpt.Flashcards;
import com.zalvito.asahikanji.jlpt.FullVersion;
import com.zalvito.asahikanji.jlpt.KanjiDrillsMenu;
import com.zalvito.asahikanji.jlpt.KanjiPage;
import com.zalvito.asahikanji.jlpt.KunDrillOne;
import com.zalvito.asahikanji.jlpt.KunDrillTwo;
import com.zalvito.asahikanji.jlpt.KunOneRepeat;
import com.zalvito.asahikanji.jlpt.KunTwoRepeat;
import com.zalvito.asahikanji.jlpt.LiteVersion;
import com.zalvito.asahikanji.jlpt.MeaningsOne;
import com.zalvito.asahikanji.jlpt.MeaningsOneRepeat;
import com.zalvito.asahikanji.jlpt.MeaningsTwo;
import com.zalvito.asahikanji.jlpt.MeaningsTwoRepeat;
import com.zalvito.asahikanji.jlpt.OnDrillOne;
import com.zalvito.asahikanji.jlpt.OnDrillTwo;
import com.zalvito.asahikanji.jlpt.OnOneRepeat;
import com.zalvito.asahikanji.jlpt.OnTwoRepeat;
import com.zalvito.asahikanji.jlpt.PuzzleDrill;
import com.zalvito.asahikanji.jlpt.RadDrillMnRad1;
import com.zalvito.asahikanji.jlpt.RadDrillMnRad2;
import com.zalvito.asahikanji.jlpt.RadDrillRadMn1;
import com.zalvito.asahikanji.jlpt.RadDrillRadMn2;
import com.zalvito.asahikanji.jlpt.RadEncore;
import com.zalvito.asahikanji.jlpt.RadFlashcards;
import com.zalvito.asahikanji.jlpt.RadList;
import com.zalvito.asahikanji.jlpt.RadPresentation;
import com.zalvito.asahikanji.jlpt.RadSettings;
import com.zalvito.asahikanji.jlpt.RadicalsMenu;
import com.zalvito.asahikanji.jlpt.RepeatPuzzleDrill;
import com.zalvito.asahikanji.jlpt.RepeatWritingDrill;
import com.zalvito.asahikanji.jlpt.Report;
import com.zalvito.asahikanji.jlpt.SearchActivity;
import com.zalvito.asahikanji.jlpt.Select;
import com.zalvito.asahikanji.jlpt.Settings;
import com.zalvito.asahikanji.jlpt.SettingsP;
import com.zalvito.asahikanji.jlpt.SettingsW;
import com.zalvito.asahikanji.jlpt.WritingDrill;
import com.zalvito.asahikanji.jlpt.WritingPuzzleMenu;

import app.drill.KanjiEntry;
import app.drill.KanjiListAdapter;

/**
 * Row clicks of the menus. kind 2 is the start screen, 0 the kanji drills menu, 3 the radicals
 * menu, 4 the writing and puzzle menu: each starts the screen of the row tapped. Kind 5 is RadList:
 * a row opens the flashcard of its radical. Kind 7 is SearchActivity: a result opens its KanjiPage.
 */
public final class e0_2 implements AdapterView.OnItemClickListener {

	// one entry a row of the menu's label array
	private static final Class<?>[] ROOT = {
			SearchActivity.class,
			KanjiDrillsMenu.class,
			Report.class,
			RadicalsMenu.class,
			About.class,
			WritingPuzzleMenu.class,
			FullVersion.class,
			LiteVersion.class,
	};
	/**
	 * Indexed by row position of the kanji drills menu (kind 0). Report also appears in ROOT and
	 * RADICALS, so one screen is reachable from three menus.
	 */
	private static final Class<?>[] KANJI_DRILLS = {
			Select.class,
			Flashcards.class,
			Encore.class,
			MeaningsOne.class,
			MeaningsOneRepeat.class,
			MeaningsTwo.class,
			MeaningsTwoRepeat.class,
			KunDrillOne.class,
			KunOneRepeat.class,
			Settings.class,
			KunDrillTwo.class,
			KunTwoRepeat.class,
			OnDrillOne.class,
			OnOneRepeat.class,
			OnDrillTwo.class,
			OnTwoRepeat.class,
			Report.class,
	};
	private static final Class<?>[] RADICALS = {
			RadPresentation.class,
			RadList.class,
			RadFlashcards.class,
			RadDrillRadMn1.class,
			RadDrillRadMn2.class,
			RadDrillMnRad1.class,
			RadDrillMnRad2.class,
			RadEncore.class,
			RadSettings.class,
			Report.class,
	};
	/**
	 * Used for every kind the switch does not name, not only kind 4.
	 */
	private static final Class<?>[] WRITING_PUZZLE = {
			WritingDrill.class,
			PuzzleDrill.class,
			RepeatWritingDrill.class,
			RepeatPuzzleDrill.class,
			SettingsW.class,
			SettingsP.class,
	};

	/**
	 * Chooses the table or row handling on each click; fixed once in the constructor.
	 */
	public final int a;
	/**
	 * The activity that owns the list; each click casts it to Activity, so it must be one.
	 */
	public final Object b;

	public e0_2(int kind, Object host) {
		this.a = kind;
		this.b = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Activity activity = (Activity) this.b;
		Class<?>[] screens;
		// Kinds 5 and 7 return early; the others only pick a table and share the lookup below.
		switch (this.a) {
			case 0:
				screens = KANJI_DRILLS;
				break;
			case 2:
				screens = ROOT;
				break;
			case 3:
				screens = RADICALS;
				break;
			case 5:
				// RadList row: that radical's flashcard
				((AsaApp) activity.getApplication()).currentRadCard = String.valueOf(id);
				// The plain Intent carries no extra, so the row id goes onto the application
				// object, stored as a string, before the screen starts.
				activity.startActivity(new Intent(activity, RadFlashcards.class));
				return;
			case 7: // a search result: KanjiPage for its kanji
				// items is a static list shared with the adapter; position indexes it directly, so
				// it must match the rows on screen.
				KanjiEntry entry = (KanjiEntry) KanjiListAdapter.items.get(position);
				activity.startActivity(new Intent(activity, KanjiPage.class).putExtra("searchstring", entry.kanji)
						.putExtra("kanjiindex", entry.id));
				return;
			default:
				screens = WRITING_PUZZLE;
				break;
		}
		if (screens[position] != null) {
			// The position doubles as the request code: kind 3, position 1 starts RadList with
			// request code 1, so a result handler can tell which row returned.
			activity.startActivityForResult(new Intent(activity, screens[position]), position);
		}
	}
}
