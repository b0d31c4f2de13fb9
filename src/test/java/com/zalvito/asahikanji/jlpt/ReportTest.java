/*
 * Checks that the drill log kept in AsaApp's htmlLog and textLog reaches both the Report screen's
 * WebView and its shared text, and that clearing the log after confirming removes the added
 * entries. Report is reached from launcher row 2, kanji menu row 16 and radicals menu row 9.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/** Taps Share and returns the text sent. */
	private static String share(Report report) {
		report.findViewById(R.id.button_sam).performClick();
		// The started intent is a chooser; the actual send intent rides in its EXTRA_INTENT extra.
		Intent send = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void reportShowsClearsAndSharesTheDrillLog() {
		AsahiKanjiRootActivity root = StartTest.start();
		assertEquals(Report.class, StartTest.tapRow((ListActivity) StartTest.tapRow(root, 1), 16).getClass());
		assertEquals(Report.class, StartTest.tapRow((ListActivity) StartTest.tapRow(root, 3), 9).getClass());
		AsaApp app = (AsaApp) root.getApplication();
		// The launcher has already added one heading entry, so this line is the second item in
		// each log.
		app.htmlLog.add("<p>Meanings drill 1: 7/8</p>");
		app.textLog.add("Meanings drill 1: 7/8\n");

		Report report = (Report) StartTest.tapRow(root, 2);
		assertTrue(shadowOf(report.reportWebView).getLastLoadDataWithBaseURL().data.contains("7/8"));
		assertTrue(share(report).contains("7/8"));

		SettingsTest.answer(report, R.id.button_cr, AlertDialog.BUTTON_POSITIVE);
		// Clearing leaves the single heading entry that the launcher had added.
		assertEquals(1, app.htmlLog.size());
		assertFalse(shadowOf(report.reportWebView).getLastLoadDataWithBaseURL().data.contains("7/8"));
		assertFalse(share(report).contains("7/8"));
	}
}
