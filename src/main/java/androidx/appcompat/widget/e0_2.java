package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalvito.asahikanji.jlpt.KanjiDrillsMenu;
import com.zalvito.asahikanji.jlpt.MeaningsOne;
import com.zalvito.asahikanji.jlpt.MeaningsOneRepeat;
import com.zalvito.asahikanji.jlpt.MeaningsTwo;
import com.zalvito.asahikanji.jlpt.MeaningsTwoRepeat;
import com.zalvito.asahikanji.jlpt.OnDrillOne;
import com.zalvito.asahikanji.jlpt.OnDrillTwo;
import com.zalvito.asahikanji.jlpt.OnOneRepeat;
import com.zalvito.asahikanji.jlpt.OnTwoRepeat;
import com.zalvito.asahikanji.jlpt.RadDrillMnRad1;
import com.zalvito.asahikanji.jlpt.RadDrillMnRad2;
import com.zalvito.asahikanji.jlpt.RadDrillRadMn1;
import com.zalvito.asahikanji.jlpt.RadDrillRadMn2;
import com.zalvito.asahikanji.jlpt.RadicalsMenu;
import com.zalvito.asahikanji.jlpt.WritingPuzzleMenu;

/**
 * Row clicks of the menus. kind 2 is the start screen, 0 the kanji drills menu, 3 the radicals
 * menu, 4 the writing and puzzle menu: each starts the screen of the row tapped.
 */
public final class e0_2 implements AdapterView.OnItemClickListener {

	// one entry a row of the menu's label array
	private static final Class<?>[] ROOT = {
			null, // Search
			KanjiDrillsMenu.class,
			null, // Report
			RadicalsMenu.class,
			null, // About
			WritingPuzzleMenu.class,
			null, // Full version
			null, // Lite version
	};
	private static final Class<?>[] KANJI_DRILLS = {
			null, // Select
			null, // Flashcards
			null, // Encore
			MeaningsOne.class,
			MeaningsOneRepeat.class,
			MeaningsTwo.class,
			MeaningsTwoRepeat.class,
			null, // KunDrillOne
			null, // KunOneRepeat
			null, // Settings
			null, // KunDrillTwo
			null, // KunTwoRepeat
			OnDrillOne.class,
			OnOneRepeat.class,
			OnDrillTwo.class,
			OnTwoRepeat.class,
			null, // Report
	};
	private static final Class<?>[] RADICALS = {
			null, // RadPresentation
			null, // RadList
			null, // RadFlashcards
			RadDrillRadMn1.class,
			RadDrillRadMn2.class,
			RadDrillMnRad1.class,
			RadDrillMnRad2.class,
			null, // RadEncore
			null, // RadSettings
			null, // Report
	};
	private static final Class<?>[] WRITING_PUZZLE = {
			null, // WritingDrill
			null, // PuzzleDrill
			null, // RepeatWritingDrill
			null, // RepeatPuzzleDrill
			null, // SettingsW
			null, // SettingsP
	};

	public final int a;
	public final Object b;

	public e0_2(int kind, Object host) {
		this.a = kind;
		this.b = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Activity activity = (Activity) this.b;
		Class<?>[] screens;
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
			default:
				screens = WRITING_PUZZLE;
				break;
		}
		if (screens[position] != null) {
			activity.startActivityForResult(new Intent(activity, screens[position]), position);
		}
	}
}
