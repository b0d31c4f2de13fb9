/*
 * Runs a four-choice drill over the cards returned by db.kunRepeatCards(). Each round shows a
 * prompt built from columns 9 and 10 of one card, and four panels show column 3 text from that
 * card and three other cards. loadCursor fills kl with cursor positions whose column 20 is "0";
 * showNext removes one at random each round, draws distractors with pickRandomCard and shuffles
 * them in necho. checkAnswer scores the tap, marks the card through markKunOneRepeatDone and, once
 * kl is empty, appends a dated score line to the app's HTML and text logs. Stored texts pass
 * through xorMessage before display, and the running totals s and r persist in SharedPreferences
 * through saveScores until restart or resetScores zeroes them.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.DrillDb;

import util.TextFormatter;

import app.drill.Base64Codec;
import app.drill.DrillHost;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

// activity: Kun-yomi >> kanji drill over the Repeat set

public class KunOneRepeat extends AppCompatActivity {
	public Button sb, nextb, markb, repeatb;
	public String ans, ans2, ans3, n, kt, q3, a3, simp, _ra;
	public String q = "";
	public String q2 = "0";
	public String dcard = "1";
	public TextView title, range, tp, info_tx, sco, prog, fk1, mn1, on1, kun1, kun2, ex1, ex2, ex3;
	/**
	 * cur is the cursor position of the card being asked, np its index in kl, alt the last
	 * distractor drawn, nc the number of rows in the cursor, and rr how many entries kl holds.
	 */
	public int cur, np, alt, nc, si, rr;
	/**
	 * s counts first answers that were right and r counts first answers given; sc is s as a
	 * percent of r and pc is r as a percent of nc.
	 */
	public int s = 0, r = 0, sc = 0, pc = 0;
	public static final String PREFS_NAME= "AsahiPrefsFile";
	/**
	 * a1 becomes true once the current card has been answered, so later taps do not score again;
	 * ok allows showNext to draw a card; ok2 is false when the set has fewer than four cards or is
	 * finished; ok4 and ok6 make saveScores reset instead of save; ok6 also makes onResume call
	 * restart.
	 */
	public boolean a1 = false, ok=true, ok2=true, ok3=true, ok6=false, ok4=false;
	public String[] ch;
	public AsaApp a0;
	public MProgressbar scob, prob;
	/**
	 * Holds, as strings, the cursor positions of cards not yet asked in this pass; showNext
	 * removes one entry per round.
	 */
	public final ArrayList<String> kl = new ArrayList<>();
	public WebView wv;
	public String scs, ps;
	public String screenSize = "";
	public Cursor store; public DrillDb db;
	public View p0, p1, p2; public ActionBar actb;
	public TKpanel tpanel1, tpanel2, tpanel3, tpanel4;
	public Qpanel qp;
	/**
	 * Cursor positions shown on the four panels; slot 0 holds the asked card until the shuffle in
	 * showNext moves it.
	 */
	public int[] necho;
	/**
	 * Scratch buffers and result that every xorMessage call overwrites.
	 */
	public byte[] encBytes, newMessage;
	public String decryptedMessage;

	// Handles a tap on the answer card at cursor position "choice"; returns true when it is the right one.
	public static boolean checkAnswer(KunOneRepeat repeat, int choice) {
		// Acts only when loadCursor accepted the set (nc of at least 4); otherwise the tap is
		// ignored and false is returned.
		if (repeat.nc > 3) {
			if (repeat.sb != null) { repeat.sb.setVisibility(View.VISIBLE); }
			repeat.tp.setTextColor(Color.TRANSPARENT);
			// choice is the cursor position behind the tapped panel, so a match with cur means the
			// asked card was tapped.
			if (choice == repeat.cur) {
				repeat.ok = true;
				repeat.markb.setVisibility(View.VISIBLE);
				// Scores are updated only on the first tap at this card; a1 blocks any further
				// scoring.
				if (!repeat.a1) {
					repeat.s++;
					repeat.r++;
					// For example, with s=3 after this increment and r=4, sc = 300/4 = 75, and
					// with nc=10, pc = 400/10 = 40; integer division truncates both.
					repeat.sc = repeat.s * 100 / repeat.r;
					repeat.pc = repeat.r * 100 / repeat.nc;
					repeat.scob.progress = repeat.sc;
					TextFormatter.setScoreText(repeat.sc, new StringBuilder().append(repeat.scs).append("       "), "  %",
							repeat.sco);
					repeat.scob.invalidate();
					repeat.prob.progress = repeat.pc;
					TextFormatter.setCountText(new StringBuilder().append(repeat.ps).append("    ").append(repeat.r)
							.append("  /  "), repeat.nc, repeat.prog);
					repeat.prob.invalidate();
					// dcard was taken in showNext from column 17 or column 2, depending on
					// orderMode.
					repeat.db.markKunOneRepeatDone(Integer.parseInt(repeat.dcard), repeat.a0.orderMode);
					// rr was computed after the asked card left kl, so 0 means this was the last
					// card of the pass and the set is finished.
					if (repeat.rr == 0) {
						// ok4 set here makes the next saveScores call reset the totals and the d9
						// flags instead of storing them.
						repeat.ok = true; repeat.ok4 = true; repeat.ok3 = false;
						Date d = new Date();
						DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(repeat.getApplicationContext());
						TextFormatter.addDateLine(dateFormat, d, new StringBuilder("Date: "), repeat.a0.htmlLog);
						TextFormatter.addDateLine(dateFormat, d, new StringBuilder("Date: "), repeat.a0.textLog);
						repeat.a0.htmlLog.add("<BR>Kun-yomi >> kanji drill (Repeat)<BR>");
						TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.sc, "  %<BR><BR>", repeat.a0.htmlLog);
						repeat.a0.textLog.add("\nKun-yomi >> kanji drill (Repeat)\n");
						TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.sc, "   %\n\n", repeat.a0.textLog);
						repeat.qp.setTextColor(Color.BLUE);
						if( repeat.screenSize.equals("tablet")|| repeat.screenSize.equals("sw600dp")
								||repeat.screenSize.equals("sw720dp")){ repeat.qp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 24);}
						else {repeat.qp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); }
						// Replaces the prompt with the finished message; text size follows the
						// screen class read from the layout tag in onCreate.
						repeat.qp.setText(repeat.getString(R.string.overrepeat));
						repeat.tp.setText("");
						repeat.nextb.setVisibility(View.INVISIBLE);
						// With ok2 false, showNext does nothing, so no further card can be drawn.
						repeat.ok2 = false;
					}
				}
				repeat.a1 = true;
				return true;
			}
			// Wrong tap: r still grows and s does not, so sc drops, e.g. s=3, r=5 gives 60.
			if (!repeat.a1) {
				repeat.r++;
				repeat.sc = repeat.s * 100 / repeat.r;
				repeat.pc = repeat.r * 100 / repeat.nc;
				repeat.scob.progress = repeat.sc;
				TextFormatter.setScoreText(repeat.sc, new StringBuilder().append(repeat.scs).append("    "), " %",
						repeat.sco);
				repeat.scob.invalidate();
				repeat.prob.progress = repeat.pc;
				TextFormatter.setCountText(new StringBuilder().append(repeat.ps).append("    ").append(repeat.r)
						.append("  /  "), repeat.nc, repeat.prog);
				repeat.prob.invalidate();
				// The cursor is placed on the asked card for the marking call and then left on the
				// tapped card.
				repeat.store.moveToPosition(repeat.cur);
				repeat.db.markKunOneRepeatDone(Integer.parseInt(repeat.dcard), repeat.a0.orderMode);
				repeat.store.moveToPosition(choice);
				if (repeat.rr == 0) {
					repeat.ok = true; repeat.ok4 = true; repeat.ok3 = false;
					Date d = new Date();
					DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(repeat.getApplicationContext());
					TextFormatter.addDateLine(dateFormat, d, new StringBuilder("Date: "), repeat.a0.htmlLog);
					TextFormatter.addDateLine(dateFormat, d, new StringBuilder("Date: "), repeat.a0.textLog);
					repeat.a0.htmlLog.add("<BR>Kun-yomi >> kanji drill (Repeat)<BR>");
					TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.sc, "  %<BR><BR>", repeat.a0.htmlLog);
					repeat.a0.textLog.add("\nKun-yomi >> kanji drill (Repeat)\n");
					TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.sc, "   %\n\n", repeat.a0.textLog);
					repeat.qp.setTextColor(Color.BLUE);
					if( repeat.screenSize.equals("tablet")|| repeat.screenSize.equals("sw600dp")
							||repeat.screenSize.equals("sw720dp")){ repeat.qp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 24);}
					else {repeat.qp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); }
					repeat.qp.setText(repeat.getString(R.string.overrepeat));
					repeat.tp.setText("");
					repeat.nextb.setVisibility(View.INVISIBLE);
					repeat.ok2 = false;
				}
				repeat.a1 = true;
				// A wrong first tap leaves ok false, so showNext keeps asking for an answer until
				// the right panel is tapped.
				return false;
			}
		}
		// Reached when the set is too small or when a card already answered is tapped wrongly
		// again.
		return false;
	}

	/**
	 * Base64-decodes the message, XORs byte j with key byte j % keyLength of kt, and reads the
	 * result as UTF-8; with a 4-byte key, byte 5 uses key byte 1. kt is set in onCreate, so this
	 * must not run before it. On an encoding error the previous decryptedMessage is returned.
	 */
	public final String xorMessage(String message){
		try {
			encBytes = Base64Codec.decode(message);
			int messageLength = encBytes.length;
			newMessage = new byte[messageLength];
			byte[] encryptionBytes = kt.getBytes();
			int keyLength = encryptionBytes.length;

			// decrypt  data by XORing every byte with the encryption key.
			for (int j = 0; j < messageLength; j++) {
				newMessage[j] = (byte)(encBytes[j] ^ encryptionBytes[j % keyLength]);
			}
			decryptedMessage = new String(newMessage, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
			System.out.println("UnsupportedEncodingException");
		}
		return decryptedMessage; // decrypted message is returned.
	}

	/**
	 * Draws the next card only when ok2 allows drills and ok shows that the last card was answered
	 * correctly; otherwise it asks for an answer.
	 */
	public final void showNext() { if (ok2){
		if(ok){
			ok=false;
			if(sb!=null){sb.setVisibility(View.INVISIBLE);}
			if(markb!=null){markb.setVisibility(View.INVISIBLE);}
			tpanel1.showMarker = false;tpanel2.showMarker = false;tpanel3.showMarker = false;tpanel4.showMarker = false;
			// Choices are cleared so the duplicate checks below compare only texts drawn this
			// round.
			for (int i = 0; i < 4; i++) { ch[i]="";  }
			rr=kl.size();
			if (rr>0) {
				// For example, rr=6 and Math.random() returning 0.5 give np=3.
				np=(int)(Math.random()*rr);
				cur=Integer.parseInt(kl.get(np));
				necho[0]=cur;
				store.moveToPosition(cur);
				simp = xorMessage(store.getString(3));
				ch[0]=xorMessage(store.getString(9));
				q3=xorMessage(store.getString(9));
				a3=xorMessage(store.getString(10));
				q = q3;
				// When a3 is "x", only the column 9 text is shown; otherwise column 10 goes on a
				// second line.
				if(!a3.equals("x")){ q = q3 + "\n"+ a3;}
				qp.setText(q); qp.invalidate();

				if(a0.orderMode==1){dcard=store.getString(17);}
				else{     dcard=store.getString(2);           }

				// The asked card leaves kl, so it is not asked again in this pass.
				kl.remove(np);
				rr = kl.size();
				a1= false;
				if (rr<5) { for (int j=1; j<4; j++){necho[j] = 5; } }
				// Each distractor is a random card other than cur; pickRandomCard leaves its
				// column 9 text in _ra and moves the cursor.
				for (int j=1; j<4; j++){boolean fresh = TextFormatter.hasOtherText(store, nc, cur, 9, this::xorMessage, ch[0], ch[1], ch[2]); alt = pickRandomCard(cur);

				// A distractor is redrawn while its column 9 text matches a choice already taken, as
				// long as another card still has a text that is not taken.
				while ( fresh && ((ch[0].equals(_ra))||(ch[1].equals(_ra))||(ch[2].equals(_ra)))  )
				{ alt = pickRandomCard(cur);}

				// The distractor position goes to necho and its text to ch, so later draws avoid
				// it.
				necho[j] = alt; ch[j] = _ra;
				}
				// Each of the four slots is swapped with a random slot, so the asked card can end
				// up on any panel.
				Random rnd = new Random();
				for (int j = 0; j < 4; j++)
				{ int p3 = rnd.nextInt(4);
				int sw = necho[j]; necho[j] = necho[p3]; necho[p3] = sw; }

				// Panels show the column 3 text of their cards; checkAnswer later compares the
				// tapped card with cur.
				store.moveToPosition(necho[0]);
				tpanel1.setText(xorMessage(store.getString(3)));
				tpanel1.invalidate();
				store.moveToPosition(necho[1]);
				tpanel2.setText(xorMessage(store.getString(3)));
				tpanel2.invalidate();
				store.moveToPosition(necho[2]);
				tpanel3.setText(xorMessage(store.getString(3)));
				tpanel3.invalidate();
				store.moveToPosition(necho[3]);
				tpanel4.setText(xorMessage(store.getString(3)));
				tpanel4.invalidate();
				return;
			}
			// kl was empty on entry, so the pass is over: the next button is hidden and a dated
			// log entry with the range and order is written.
			ok= true; ok3=false; ok4=true; nextb.setVisibility(View.INVISIBLE);
			Date d = new Date(); DateFormat dateFormat =
					android.text.format.DateFormat.getDateFormat(getApplicationContext());
			TextFormatter.addDateLine(dateFormat, d,
					new StringBuilder("Date: "), a0.htmlLog);
			TextFormatter.addDateLine(dateFormat, d,
					new StringBuilder("Date: "), a0.textLog);
			// orderMode 1 labels the range as JLPT order; any other value uses the Jōyō label.
			if(a0.orderMode==1){
				TextFormatter.addWithText(new StringBuilder("<BR>Kun-yomi >> kanji drill:  kanji ").append(a0.rangeStart)
						.append(" - "), a0.rangeEnd, "  (JLPT order) <BR>", a0.htmlLog);
				TextFormatter.addScoreLine(new StringBuilder("Score: "), sc, "  %<BR><BR>"
						, a0.htmlLog);
				TextFormatter.addWithText(new StringBuilder("\nKun-yomi >> kanji drill:  kanji ").append(a0.rangeStart)
						.append(" - "), a0.rangeEnd, "  (JLPT order)\n", a0.textLog);
				TextFormatter.addScoreLine(new StringBuilder("Score:  "), sc, "  %\n\n", a0.textLog); }
			else {
				TextFormatter.addWithText(new StringBuilder("<BR>Kun-yomi >> kanji drill:  kanji ").append(a0.rangeStart)
						.append(" - "), a0.rangeEnd, "  (J\u014dy\u014d order) <BR>", a0.htmlLog);
				TextFormatter.addScoreLine(new StringBuilder("Score: "), sc, "  %<BR><BR>"
						, a0.htmlLog);
				TextFormatter.addWithText(new StringBuilder("\nKun-yomi >> kanji drill:  kanji ").append(a0.rangeStart)
						.append(" - "), a0.rangeEnd, "  (J\u014dy\u014d order) \n", a0.textLog);
				TextFormatter.addScoreLine(new StringBuilder("Score:  "), sc, "  %\n\n", a0.textLog);}

			qp.setTextColor(Color.BLUE);
			if( screenSize.equals("tablet")|| screenSize.equals("sw600dp")
					||screenSize.equals("sw720dp")){ qp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 24);}
			else {qp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); }
			qp.setText(getString(R.string.overrepeat)); tp.setText("");
			return;
		}
		// No correct answer yet: the prompt turns red and asks the user to answer first.
		tp.setText(R.string.pleaseanswer); tp.setTextColor(Color.RED); qp.invalidate();
	} }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.qcmrepeatk1);
		// ActionBar with up navigation and its own background colour
		actb = getSupportActionBar();
		if (actb != null) {
			actb.setDisplayHomeAsUpEnabled(true);
			ColorDrawable cd = new ColorDrawable(Color.parseColor("#FFA2B2C2"));
			actb.setBackgroundDrawable(cd);
		}

		p0 = this.findViewById(R.id.m1); p1 = this.findViewById(R.id.m2); p2 = this.findViewById(R.id.m3);
		// The tag of view m1 gives the screen class that picks the prompt text sizes in this
		// class.
		screenSize=p0.getTag().toString();
		title = (TextView)findViewById(R.id.title);
		range = (TextView)findViewById(R.id.range);
		info_tx =(TextView)findViewById(R.id.i_tx);
		// Key used by xorMessage; it must be set before the first showNext call.
		kt = getString(R.string.previousFc);

		a0= (AsaApp)getApplicationContext();
		db = new DrillDb(this); db.open();
		// -1 means the key is missing; it is then stored as 0 and the total starts at 0.
		SharedPreferences global = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE); int e = global.getInt("tncak1r", -1);
		if (e == -1) {  TextFormatter.putInt(global, "tncak1r", 0); s = 0;  }
		else { s = e; }
		e = global.getInt("ngak1r", -1);
		if (e == -1) { TextFormatter.putInt(global, "ngak1r", 0); r = 0; }
		else { r = e; }
		int mode = a0.orderMode;

		// Set up action buttons
		sb = (Button) findViewById(R.id.button_see);
		// Each DrillHost carries an integer code telling it which action a click triggers.
		sb.setOnClickListener(new DrillHost(this, 3));
		((Button) findViewById(R.id.button_bk)).setOnClickListener(new DrillHost(this, 4));
		((Button) findViewById(R.id.button_see_bk)).setOnClickListener(new DrillHost(this, 5));
		((Button) findViewById(R.id.button_done)).setOnClickListener(new DrillHost(this, 6));
		nextb = (Button) findViewById(R.id.button_next);
		nextb.setOnClickListener(new DrillHost(this, 7));

		markb = (Button) findViewById(R.id.button_mk);
		markb.setOnClickListener(new DrillHost(this, 8));
		markb.setVisibility(View.INVISIBLE);
		repeatb = (Button) findViewById(R.id.button_r);
		repeatb.setOnClickListener(new DrillHost(this, 9));

		// loadCursor writes into range and title, so they must be found first; it also sets nc, kl
		// and ok2.
		loadCursor();

		//Associate qpanel views with their xml layout references
		tpanel1 = (TKpanel)findViewById(R.id.tkpanel1); tpanel1.setTypeface(AsaApp.kanjiTypeface);
		tpanel2 = (TKpanel)findViewById(R.id.tkpanel2); tpanel2.setTypeface(AsaApp.kanjiTypeface);
		tpanel3 = (TKpanel)findViewById(R.id.tkpanel3); tpanel3.setTypeface(AsaApp.kanjiTypeface);
		tpanel4 = (TKpanel)findViewById(R.id.tkpanel4); tpanel4.setTypeface(AsaApp.kanjiTypeface);
		qp = (Qpanel)findViewById(R.id.qpanel); qp.setTypeface(AsaApp.kanjiTypeface);
		tp =(TextView)findViewById(R.id.nextprompt); tp.setTextColor(Color.BLUE);

		scob = (MProgressbar)findViewById(R.id.scorebar);
		sco=(TextView)findViewById(R.id.score);
		scs = getString(R.string.score);sco.setText(scs);
		prob = (MProgressbar)findViewById(R.id.progressbar);
		prog =(TextView)findViewById(R.id.progress); ps = getString(R.string.progress);
		prog.setText(ps);
		fk1 =(TextView)findViewById(R.id.fkpanelm1); fk1.setTypeface(AsaApp.kanjiTypeface);
		mn1 =(TextView)findViewById(R.id.mnpanelm1); mn1.setTypeface(AsaApp.kanjiTypeface);
		kun1 =(TextView)findViewById(R.id.kunpanelm1); kun1.setTypeface(AsaApp.kanjiTypeface);
		kun2 =(TextView)findViewById(R.id.kunpanelm2); kun2.setTypeface(AsaApp.kanjiTypeface);
		on1 =(TextView)findViewById(R.id.onpanelm1); on1.setTypeface(AsaApp.kanjiTypeface);
		ex1 =(TextView)findViewById(R.id.expanelm1); ex1.setTypeface(AsaApp.kanjiTypeface);
		ex2 =(TextView)findViewById(R.id.expanelm2); ex2.setTypeface(AsaApp.kanjiTypeface);
		ex3 =(TextView)findViewById(R.id.expanelm3); ex3.setTypeface(AsaApp.kanjiTypeface);
		wv = (WebView) this.findViewById(R.id.webview);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		wv.loadUrl("file:///android_asset/html/infoDrillRepeat.html");

		ch = new String[4];
		necho = new int[4];
		if(ok2){
			// ok starts true, so showNext draws the first card; ok is then cleared so the user
			// must answer before moving on.
			ok2= true; showNext();
			ok=false;
			// Guards against division by zero when no answers or no cards are stored.
			if (r > 0) { sc=s*100/r; } else { sc = 0; }
			if (nc > 0) { pc=r*100/nc; } else { pc = 0; }
			scob.progress = sc;
			TextFormatter.setScoreText(sc, new StringBuilder().append(scs).append("   "), "   %", sco);
			prob.progress = pc;
			TextFormatter.setCountText(new StringBuilder().append(ps).append("    ").append(r).append("  /  "), nc, prog);
		}
		else{
			// Fewer than four cards: an empty-set message replaces the drill and the action
			// buttons are hidden.
			a1=false;qp.setTextColor(Color.BLUE);
			if( screenSize.equals("tablet")|| screenSize.equals("sw600dp")
					||screenSize.equals("sw720dp")){ qp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 22);}
			else {qp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); }
			qp.setText(R.string.stackisempty); if(sb!=null){sb.setVisibility(View.INVISIBLE);}
			nextb.setVisibility(View.INVISIBLE); markb.setVisibility(View.INVISIBLE);
			repeatb.setVisibility(View.INVISIBLE);tp.setText("");
		}

		// Panel codes run 11, 0, 1, 2 for panels one to four; the prompt panel uses 10.
		qp.setOnClickListener(new DrillHost(this, 10));
		tpanel1.setOnClickListener(new DrillHost(this, 11));
		tpanel2.setOnClickListener(new DrillHost(this, 0));
		tpanel3.setOnClickListener(new DrillHost(this, 1));
		tpanel4.setOnClickListener(new DrillHost(this, 2));
	}

	// Create the menu based on the XML defined in "res/menu/option_menu.xml".
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Both the cursor and the database are closed only if they were opened.
		if(store!= null) { store.close(); } if(db!= null) db.close();
	}

	// Set up the back button to leave this activity.
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from the second or help panel returns to the main panel instead of leaving.
			if(p1.isShown()|| p2.isShown()){ p1.setVisibility(View.GONE);p2.setVisibility(View.GONE);
			p0.setVisibility(View.VISIBLE);
			}
			else{
				// Any other back press ends the activity with RESULT_OK and an empty Intent.
				Intent data = new Intent();  setResult(RESULT_OK, data);  finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Handle events made on items selected from the menu.
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.help) {
			// Help shows panel p2 and hides the others; back returns to p0.
			p0.setVisibility(View.GONE); p1.setVisibility(View.GONE); p2.setVisibility(View.VISIBLE);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onPause(){ super.onPause();
		// Totals are written or reset every time the activity pauses.
		saveScores();
	}

	@Override
	public final void onResume(){ super.onResume();
		// ok6 asks for a fresh pass when the activity comes back.
		if(ok6){
			restart();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		saveScores();
	}

	/**
	 * Draws uniformly from 0 to nc-1 and redraws while the draw equals exclude; for example, nc=10
	 * and 0.37 give 3. The cursor is left on the pick and _ra holds its column 9 text.
	 */
	public final int pickRandomCard(int exclude) {
		double randomValue;
		int pick;
		do {
			randomValue = Math.random();
			pick = (int) (randomValue * nc);
		} while (pick == exclude);
		store.moveToPosition(pick);
		_ra = xorMessage(store.getString(9));
		return pick;
	}

	public final void loadCursor(){
		store = db.kunRepeatCards();
		startManagingCursor(store);
		nc = store.getCount();
		range.setText(nc + " kanji in this Repeat set");
		title.setText(R.string.kunonerepeat);

		// With fewer than four cards, four distinct panels cannot be filled, so drills are
		// disabled and kl is left untouched.
		if(nc < 4) { ok2=false; return; }
		ok2 = true;
		if (store!= null){ store.moveToFirst(); }
		kl.clear();
		for (int i = 0; i < nc; i++) {
			store.moveToPosition(i);
			// Only rows whose column 20 is "0" enter kl, so other rows appear only as distractors.
			if(store.getString(20).equals("0")){
				kl.add(String.valueOf(i));
			}
		}
		rr = kl.size();
	}

	public final void resetScores(){
		SharedPreferences global = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Two separate commits write each total synchronously.
		global.edit().putInt("tncak1r", 0).commit();
		global.edit().putInt("ngak1r", 0).commit();
		ContentValues values = TextFormatter.newValues(db);
		values.put("d9", Integer.valueOf(0));
		((SQLiteDatabase) db.db).update("cards", values, "d9=1", null);
		s = 0; r = 0;
	}

	public final void restart(){
		// Order matters: totals are zeroed before loadCursor rebuilds kl, so the labels below show
		// 0.
		resetScores();
		kl.clear();
		ok6=false; ok4=false;
		loadCursor();
		sc = 0; pc = 0; scob.progress = 0;
		TextFormatter.setScoreText(sc, new StringBuilder().append(scs).append("   "), "   %", sco); scob.invalidate();
		prob.progress = pc;
		TextFormatter.setCountText(new StringBuilder().append(ps).append("    ").append(r).append("  /  "), nc, prog); prob.invalidate();
		nextb.setVisibility(View.VISIBLE);
		// ok must be true for showNext to draw; it is cleared afterward so an answer is required.
		ok3=true; ok= true; showNext(); ok=false;

		qp.setTextColor(Color.BLACK);
		// A valid set gets the larger question text size; otherwise the empty-set message is shown
		// below.
		if(ok2){
			if( screenSize.equals("tablet")|| screenSize.equals("sw600dp")
					||screenSize.equals("sw720dp")){ qp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 36); return;}
			qp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			return;
		}
		a1=false;
		tpanel1.setText(""); tpanel2.setText(""); tpanel3.setText(""); tpanel4.setText("");
		tpanel1.showMarker = false;tpanel2.showMarker = false;tpanel3.showMarker = false;tpanel4.showMarker = false;
		qp.setTextColor(Color.BLUE);
		if( screenSize.equals("tablet")|| screenSize.equals("sw600dp")
				||screenSize.equals("sw720dp")){ qp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 22);}
		else {qp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); }
		qp.setText(R.string.stackisempty); if(sb!=null){sb.setVisibility(View.INVISIBLE);}
		nextb.setVisibility(View.INVISIBLE); markb.setVisibility(View.INVISIBLE);
		repeatb.setVisibility(View.INVISIBLE); tp.setText("");
	}

	public final void saveScores(){
		// Saves the totals while a pass is in progress and no restart is pending; after a finished
		// pass or with ok6 set, the totals are reset instead.
		if ((ok4==false)&&(ok6==false)){
			SharedPreferences global = this // Read and save prefs
					.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			global.edit().putInt("tncak1r", s).commit();
			global.edit().putInt("ngak1r", r).commit();
			return;
		}
		resetScores();
	}

}
