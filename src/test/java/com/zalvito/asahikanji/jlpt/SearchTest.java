/*
 * Searches kanji by meaning or reading on SearchActivity and opens a result on KanjiPage, with
 * both screens loading in the background behind a spinner. awaitLoad bridges the two threads: it
 * sleeps, then idles the main looper so the loader's result is delivered, until the spinner is
 * gone. search submits a query, waits, and joins the kanji of every adapter item into one string,
 * which makes each assertion a short expected sequence. Native graphics mode lets rows measure,
 * lay out and draw with real drawing.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.drill.KanjiEntry;
import app.drill.TreeRow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

	/** Lets the screen's loader finish its load in the background and deliver it. */
	private static void awaitLoad(View spinner) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; if the spinner is still showing then,
		// the loop just ends and the caller's assertions fail.
		for (int i = 0; i < 500 && spinner.getVisibility() != View.GONE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static SearchActivity openSearch() throws InterruptedException {
		SearchActivity search = (SearchActivity) StartTest.tapRow(StartTest.start(), 0);
		awaitLoad(search.progressSpinner);
		return search;
	}

	/** Submits a query in the action bar's SearchView; returns the kanji listed. */
	private static String search(SearchActivity search, String query) throws InterruptedException {
		// Passing true submits the query, which starts a new load.
		search.searchView.setQuery(query, true);
		awaitLoad(search.progressSpinner);
		StringBuilder found = new StringBuilder();
		for (int i = 0; i < search.resultList.getAdapter().getCount(); i++) {
			// Kanji are joined in adapter order, so an assertion also checks the order of the
			// results.
			found.append(((KanjiEntry) search.resultList.getAdapter().getItem(i)).kanji);
		}
		return found.toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchByWordKunAndOnReading() throws Exception {
		SearchActivity search = openSearch();
		assertEquals("人方者", search(search, "person"));
		View row = search.resultList.getAdapter().getView(0, null, search.resultList);
		assertEquals("person", text(row, R.id.meanings));
		// The on-yomi line has its own label and spacing, compared exactly.
		assertEquals("On-yomi:  ジン,   ニン", text(row, R.id.onyomi));
		assertEquals("一人", search(search, "ひと"));
		assertEquals("三山", search(search, "サン"));
		assertEquals("上立", search(search, "up")); // "up" and "stand up"
		assertEquals("出行", search(search, "go")); // "go out" and "go"
		assertEquals("", search(search, "nothing"));
		// The found-count line is updated even when nothing matches, with two spaces before the
		// equals sign.
		assertEquals("found  = 0", search.foundCountView.getText().toString());
		shadowOf(search).clickMenuItem(R.id.action_help);
		// The help menu item reveals the info panel.
		assertEquals(View.VISIBLE, search.infoPanel.getVisibility());
	}

	@Test
	public void resultOpensKanjiPage() throws Exception {
		SearchActivity search = openSearch();
		search(search, "three");
		search.resultList.performItemClick(null, 0, 0);
		Intent sent = shadowOf(search).getNextStartedActivity();
		KanjiPage page = Robolectric.buildActivity(KanjiPage.class, sent).setup().get();
		// KanjiPage also loads in the background, so it is waited for through its own progress
		// bar.
		awaitLoad(page.progressBar);
		assertEquals("三", page.getSupportActionBar().getTitle());
		ListAdapter rows = page.listView.getAdapter();
		assertEquals(3, rows.getCount());
		assertEquals("three", text(rows.getView(0, null, page.listView), R.id.meanings));
		// The third row is a TreeRow whose root holds two child nodes.
		assertEquals(2, ((TreeRow) rows.getItem(2)).root.children.size());
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, page.listView);
			row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			row.layout(0, 0, 480, 800);
			// Nothing is read from the canvas; the loop only proves that every row measures, lays
			// out and draws without throwing.
			row.draw(canvas);
		}
	}
}
