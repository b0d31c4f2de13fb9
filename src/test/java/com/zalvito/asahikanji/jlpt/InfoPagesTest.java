/*
 * Checks that the HTML pages open from assets and that the info screens' buttons act. Rows 6 and 7
 * of the root screen both load fullversion.html and close on their back button. On About, one
 * button starts a VIEW intent and another finishes the screen.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	@Test
	public void pagesAreBundledAndTheirButtonsWork() throws IOException {
		AsahiKanjiRootActivity root = StartTest.start();
		for (String page : new String[] {"infoPicker.html", "infoSettings.html", "infoReport.html", "fullversion.html"}) {
			// open throws IOException if the page is not in assets, which fails the test; close
			// releases the stream.
			root.getAssets().open(page).close();
		}
		FullVersion full = (FullVersion) StartTest.tapRow(root, 6);
		assertEquals("file:///android_asset/fullversion.html", shadowOf(full.webView).getLastLoadedUrl());
		full.findViewById(R.id.bk_info_button).performClick();
		assertTrue(full.isFinishing());
		LiteVersion lite = (LiteVersion) StartTest.tapRow(root, 7);
		assertEquals("file:///android_asset/fullversion.html", shadowOf(lite.webView).getLastLoadedUrl());
		lite.findViewById(R.id.bk_info_button).performClick();
		assertTrue(lite.isFinishing());

		About about = (About) StartTest.tapRow(root, 4);
		about.findViewById(R.id.button_a_b).performClick();
		// Robolectric records the started activity instead of running it, so its action can be
		// read back.
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
		about.findViewById(R.id.button_r_b).performClick();
		assertTrue(about.isFinishing());
	}
}
