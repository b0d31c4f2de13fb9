/*
 * Routes each click on the flashcards screen by the action code fixed at construction and works on
 * the shared Flashcards activity. Action 3 builds a tree of the current kanji's parts: each
 * decomposition row from the database is split into single characters, the first character of
 * every row hangs under the root, and each later character hangs under the one before it in the
 * same row. Each node gets a label from a radicalOf lookup, the nodes are numbered in the order
 * dialogHolder.v() returns them, and the result is handed to treepanel. Actions 6 and 7 step
 * jlptLevel down or up, wrapping between min and max, and reload the card. Action 8 opens a reset
 * confirmation handled by ResetKnownDialogListener, 9 flips the current card's known flag, and the
 * rest swap visible views, replay the stroke animation or finish the activity.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AnimPanel2;
import com.zalvito.asahikanji.jlpt.Flashcards;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.TreePanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

// Handles the click events of the flashcards screen
public final class FlashcardsClickListener implements View.OnClickListener {
	
	/**
	 * Chooses the branch in onClick; any code without its own case falls to default, which shows
	 * infof.
	 */
	public final int action;
	/**
	 * Activity whose public fields all branches read and write; this listener keeps no other
	 * state.
	 */
	public final Flashcards flashcards;
	
	public FlashcardsClickListener(Flashcards flashcards, int action) {
		this.action = action;
		this.flashcards = flashcards;
	} 

	// Runs the action this listener was created for
   @Override
   public final void onClick(View infoStrokesButton) { 
   		switch (action) {
   		// Action 0 hides xt_f, the view action 3 shows, and shows infot; action 1 shows f1 again
   		// and hides infof.
   		case 0: flashcards.xt_f.setVisibility(View.GONE);
   				flashcards.infot.setVisibility(View.VISIBLE);
   				break;
   		case 1: flashcards.f1.setVisibility(View.VISIBLE);
   				flashcards.infof.setVisibility(View.GONE);
   				break;
   		// An empty Intent is returned with RESULT_OK before the activity closes.
   		case 2: Intent intent = new Intent();
   				flashcards.setResult(Activity.RESULT_OK, intent);
   				flashcards.finish();
   				break;
   		case 3: {
   				// build the decomposition tree of the current kanji
   				String startKanji = flashcards.kanji;
   				// cardCount starts at 1 and is passed to each addChild call, then incremented, so
   				// added nodes get 1, 2, 3 and so on, while the root's position is 0.
   				flashcards.cardCount = 1;
   				// The lookup key is the encrypted kanji, and each returned row's column 2 is
   				// decrypted before it is split.
   				flashcards.cursor1 = flashcards.mDbHelper.decomposition(flashcards.encrypt(startKanji));
   				// startManagingCursor ties cursor1 to the activity's lifecycle, so it is not
   				// closed here, unlike cursor2.
   				flashcards.startManagingCursor(flashcards.cursor1);
   				int count = flashcards.cursor1.getCount();
   				ArrayList<ArrayList<String>> parts = new ArrayList<>();
   				flashcards.cursor1.moveToPosition(0);
   				// parts gets one list per row, one string per char, e.g. rows "ABC" and "AD" give
   				// [[A,B,C],[A,D]]; an empty row gives an empty list that adds no nodes.
   				for (int i = 0; i < count; i++) {
   					flashcards.cursor1.moveToPosition(i);
   					String decomposition = flashcards.decrypt(flashcards.cursor1.getString(2));
   					ArrayList<String> chars = new ArrayList<>();
   					for (int k = 0; k < decomposition.length(); k++) {
   						chars.add(Character.toString(decomposition.charAt(k)));
   					}
   					parts.add(chars);
   				}
   				for (int i = 0; i < parts.size(); i++) {
   					int length = parts.get(i).size();
   					for (int k = 0; k < length; k++) {
   					}
   				}
   				ArrayList<String> children = new ArrayList<>();
   				ArrayList<String> parents = new ArrayList<>();
   				ArrayList<String> unique = new ArrayList<>();
   				TreeNode root = new TreeNode(startKanji);
   				flashcards.listenerHolder = root;
   				root.position = 0;
   				// BACKUPmeaning holds the text passed to p0.q to pick the parent; for the first
   				// level it stays the start kanji.
   				flashcards.BACKUPmeaning = startKanji;
   				// dialogHolder wraps root before any child is added, is read again by v() below
   				// and becomes the panel's treeLayout.
   				flashcards.dialogHolder = new androidx.appcompat.app.p0(14, root);
   				// first level: the first part of every decomposition
   				for (int i = 0; i < parts.size(); i++) {
   					// Rows with no characters are skipped so get(0) is never called on an empty
   					// list.
   					if (parts.get(i).size() > 0) {
   						children.add(parts.get(i).get(0).toString());
   					}
   				}
   				// LinkedHashSet drops repeats but keeps first-seen order, so [A,A] gives one A and
   				// the node order follows the database rows.
   				Iterator<String> iterator = new LinkedHashSet<>(children).iterator();
   				while (iterator.hasNext()) {
   					unique.add(iterator.next().toString());
   				}
   				for (int i = 0; i < unique.size(); i++) {
   					androidx.appcompat.app.p0.q(flashcards.listenerHolder, flashcards.BACKUPmeaning)
   							.addChild(new TreeNode(unique.get(i)), flashcards.cardCount);
   					flashcards.cardCount++;
   					flashcards.cursor2 = flashcards.mDbHelper.radicalOf(unique.get(i));
   					flashcards.cursor2.moveToFirst();
   					// A part with no radicalOf row gets the label "(not a bushu)"; otherwise
   					// column 1 of the first row is used, and cursor2 is closed after each lookup.
   					if (flashcards.cursor2.getCount() == 0) {
   						androidx.appcompat.app.p0.q(flashcards.listenerHolder, unique.get(i)).label = "(not a bushu)";
   					} else {
   						androidx.appcompat.app.p0.q(flashcards.listenerHolder, unique.get(i)).label = flashcards.cursor2.getString(1);
   					}
   					flashcards.cursor2.close();
   				}
   				// deeper levels: attach each part to the part before it
   				int size = parts.size();
   				// depth is the longest row's size; with sizes 3 and 2 it is 3, so the passes below
   				// run for i = 1 and 2.
   				int depth = 0;
   				for (int j = 0; j < size; j++) {
   					depth = Math.max(depth, parts.get(j).size());
   				}
   				// There is one pass fewer than the longest decomposition. Each pass attaches the part at index level +
   				// 1 under the part at index level of the same row.
   				int level = 0;
   				for (int i = 1; i < depth; i++) {
   					int next = level + 1;
   					children.clear();
   					parents.clear();
   					unique.clear();
   					// Only rows long enough to have an entry at next add a child and its parent,
   					// so children and parents stay the same length and share indexes.
   					for (int j = 0; j < size; j++) {
   						if (parts.get(j).size() > next) {
   							children.add(parts.get(j).get(next).toString());
   							parents.add(parts.get(j).get(level).toString());
   						}
   					}
   					Iterator<String> levelIterator = new LinkedHashSet<>(children).iterator();
   					while (levelIterator.hasNext()) {
   						unique.add(levelIterator.next().toString());
   					}
   					// With [[A,B,C],[A,D]], pass 1 puts B and D under A and pass 2 puts C under B;
   					// row [A,D] has nothing at index 2.
   					for (int j = 0; j < unique.size(); j++) {
   						for (int k = 0; k < parents.size(); k++) {
   							if (unique.get(j).toString().equals(children.get(k).toString())) {
   								// The first row whose child matches gives the parent, so a
   								// character seen under two different parents in one pass is
   								// attached only once.
   								flashcards.BACKUPmeaning = parents.get(k);
   								androidx.appcompat.app.p0.q(flashcards.listenerHolder, flashcards.BACKUPmeaning)
   										.addChild(new TreeNode(unique.get(j)), flashcards.cardCount);
   								flashcards.cardCount++;
   								flashcards.cursor2 = flashcards.mDbHelper.radicalOf(unique.get(j));
   								flashcards.cursor2.moveToFirst();
   								if (flashcards.cursor2.getCount() == 0) {
   									androidx.appcompat.app.p0.q(flashcards.listenerHolder, unique.get(j)).label = "(not a bushu)";
   								} else {
   									androidx.appcompat.app.p0.q(flashcards.listenerHolder, unique.get(j)).label = flashcards.cursor2.getString(1);
   								}
   								flashcards.cursor2.close();
   								// Setting k to parents.size() ends the inner loop after the first
   								// match.
   								k = parents.size();
   							}
   						}
   					}
   					level = next;
   				}
   				ArrayList<TreeNode> ordered = new ArrayList<>();
   				ordered = flashcards.dialogHolder.v();
   				// Each node's position is passed to p0.s, and the node it returns gets its index
   				// in the v() list as its level.
   				for (int i = 0; i < ordered.size(); i++) {
   					int id = ordered.get(i).position;
   					androidx.appcompat.app.p0.s(flashcards.listenerHolder, id).level = i;
   				}
   				TreePanel treePanel = flashcards.treepanel;
   				treePanel.treeLayout = flashcards.dialogHolder;
   				treePanel.rootNode = flashcards.listenerHolder;
   				treePanel.invalidate();
   				flashcards.f1.setVisibility(View.GONE);
   				flashcards.xt_f.setVisibility(View.VISIBLE);
   				// showingAlternate is shared with action 4, so the usebkbutton hint is shown only
   				// on the first of either view and the prompt is blank after that.
   				if (flashcards.showingAlternate) {
   					flashcards.promptView.setText("");
   				} else {
   					flashcards.promptView.setText(R.string.usebkbutton);
   					flashcards.showingAlternate = true;
   				}
   				flashcards.treepanel.invalidate();
   				break;
   		}
   		// The layout listener is added before pa_anim becomes visible, so it is in place for the
   		// layout pass that follows.
   		case 4: flashcards.animpanel2.getViewTreeObserver().addOnGlobalLayoutListener(new androidx.appcompat.widget.LayoutListener(7, flashcards));
   				flashcards.f1.setVisibility(View.GONE);
   				flashcards.pa_anim.setVisibility(View.VISIBLE);
   				if (flashcards.showingAlternate) {
   					flashcards.okpView.setText("");
   				} else {
   					flashcards.okpView.setText(R.string.usebkbutton);
   					flashcards.showingAlternate = true;
   				}
   				flashcards.animpanel2.invalidate();
   				break;
   		case 5: {
   				// restart the stroke animation from the beginning
   				AnimPanel2 animPanel = flashcards.animpanel2;
   				// Starting from stroke 0 and step 0 with started false and animating true replays the
   				// animation from the beginning.
   				animPanel.groupIndex = 0;
   				animPanel.pathIndex = 0;
   				animPanel.started = false;
   				animPanel.animating = true;
   				// dashPoints[0] goes back to 0.0 along with the indexes so no part of the previous
   				// run is drawn.
   				animPanel.dashPoints[0] = 0.0F;
   				animPanel.invalidate();
				break;
   		}
   		// With min 1 and max 100, stepping up from 100 gives 101, which wraps to 1 and shows the
   		// looping toast.
   		case 7: flashcards.jlptLevel = flashcards.jlptLevel + 1;
				if (flashcards.jlptLevel <= flashcards.max) {
			      // loadCursor runs before showCard, and cursor is closed only after showCard
			      // returns; then each text panel is redrawn.
			      flashcards.loadCursor();
				  flashcards.showCard();
				  flashcards.cursor.close();
				  flashcards.mnp.invalidate();
				  flashcards.onp.invalidate();
				  flashcards.kunp.invalidate();
				  flashcards.exppanel1.invalidate();
				  flashcards.expanel1b.invalidate();
				  flashcards.exppanel2.invalidate();
				  flashcards.expanel2b.invalidate();
				  flashcards.exppanel3.invalidate();
				  flashcards.expanel3b.invalidate();
				  flashcards.pb.setVisibility(View.VISIBLE);
	   			  // The title shows the new jlptLevel with firstKanji, lastKanji and modeLabel,
	   			  // e.g. "Flashcards:  kanji 5  [1-100 …]".
	   			  CharSequence title =  "Flashcards:  kanji " + Integer.toString(flashcards.jlptLevel) 
	   			  + "  [" + flashcards.firstKanji + "-" + flashcards.lastKanji + " " + flashcards.modeLabel + "]";
	   			  flashcards.title.setText(title);
	   		          } 
				else {
	   			  flashcards.jlptLevel = flashcards.min;
				  flashcards.loadCursor();
				  flashcards.showCard();
				  flashcards.cursor.close();
				  flashcards.mnp.invalidate();
				  flashcards.onp.invalidate();
				  flashcards.kunp.invalidate();
				  flashcards.exppanel1.invalidate();
				  flashcards.expanel1b.invalidate();
				  flashcards.exppanel2.invalidate();
				  flashcards.expanel2b.invalidate();
				  flashcards.exppanel3.invalidate();
				  flashcards.expanel3b.invalidate();
				  CharSequence title =  "Flashcards:  kanji " + Integer.toString(flashcards.jlptLevel) 
					+ "  [" + flashcards.firstKanji + "-" + flashcards.lastKanji + " " + flashcards.modeLabel + "]";
				  flashcards.title.setText(title);
	   			  Toast toastMinKanji = Toast.makeText(flashcards, R.string.looping, Toast.LENGTH_SHORT);
	   			  toastMinKanji.setGravity(Gravity.CENTER, 0, 0);
		          toastMinKanji.show();
	   		          } 
				break;
   		// Stepping down from min gives min - 1, which wraps to max with the same looping toast.
   		case 6: flashcards.jlptLevel = flashcards.jlptLevel - 1;
				if (flashcards.jlptLevel >= flashcards.min) {
			      flashcards.loadCursor();
				  flashcards.showCard();
				  flashcards.cursor.close();
				  flashcards.mnp.invalidate();
				  flashcards.onp.invalidate();
				  flashcards.kunp.invalidate();
				  flashcards.exppanel1.invalidate();
				  flashcards.expanel1b.invalidate();
				  flashcards.exppanel2.invalidate();
				  flashcards.expanel2b.invalidate();
				  flashcards.exppanel3.invalidate();
				  flashcards.expanel3b.invalidate();
				  flashcards.pb.setVisibility(View.VISIBLE);
				  flashcards.nb.setVisibility(View.VISIBLE);
	   			  CharSequence title =  "Flashcards:  kanji " + Integer.toString(flashcards.jlptLevel) 
	   			  + "  [" + flashcards.firstKanji + "-" + flashcards.lastKanji + " " + flashcards.modeLabel + "]";
	   			  flashcards.title.setText(title);
	   		          } 
				else {
	   			  flashcards.jlptLevel = flashcards.max;
				  flashcards.loadCursor();
				  flashcards.showCard();
				  flashcards.cursor.close();
				  flashcards.mnp.invalidate();
				  flashcards.onp.invalidate();
				  flashcards.kunp.invalidate();
				  flashcards.exppanel1.invalidate();
				  flashcards.expanel1b.invalidate();
				  flashcards.exppanel2.invalidate();
				  flashcards.expanel2b.invalidate();
				  flashcards.exppanel3.invalidate();
				  flashcards.expanel3b.invalidate();
				  flashcards.pb.setVisibility(View.VISIBLE);
				  CharSequence title =  "Flashcards:  kanji " + Integer.toString(flashcards.jlptLevel) 
					+ "  [" + flashcards.firstKanji + "-" + flashcards.lastKanji + " " + flashcards.modeLabel + "]";
				  flashcards.title.setText(title);
	   			  Toast toastMaxKanji = Toast.makeText(flashcards, R.string.looping, Toast.LENGTH_SHORT);
	   			  toastMaxKanji.setGravity(Gravity.CENTER, 0, 0);
		          toastMaxKanji.show();
	   		          } 
				break;
   		// Yes builds ResetKnownDialogListener with action 0, which clears known flags; No uses
   		// action 1, which only shows a cancelled toast.
   		case 8: AlertDialog.Builder dialog = new AlertDialog.Builder(flashcards);
			    dialog.setTitle("Asahi Kanji");
			    dialog.setMessage(R.string.reset_unknown);
			    dialog.setIcon(R.drawable.icon);
			    dialog.setPositiveButton(R.string.yes, new ResetKnownDialogListener(this, 0));
			    dialog.setNegativeButton(R.string.no, new ResetKnownDialogListener(this, 1));
			    AlertDialog alert = dialog.show(); 
			    break;
   		case 9: // toggle the known state of the current card
   				flashcards.h_anim = 1;
   				// The card is looked up by jlptLevel and orderMode; column 1 equal to "0" marks it
   				// known with a light mint background, and any other value marks it not known with
   				// light grey.
   				flashcards.cursorA = flashcards.mDbHelper.cardKnown(flashcards.jlptLevel, flashcards.app.orderMode);
   				if (flashcards.cursorA.getString(1).equals("0")) {
   					flashcards.mDbHelper.markKnown(flashcards.jlptLevel, flashcards.app.orderMode);
   					flashcards.fkp.setBackgroundColor(0xFFE0F9F2);
   					flashcards.knownView.setTextColor(Color.BLACK);
   					flashcards.fkp.invalidate();
   				} else {
   					flashcards.mDbHelper.markNotKnown(flashcards.jlptLevel, flashcards.app.orderMode);
   					flashcards.knownView.setTextColor(Color.TRANSPARENT);
   					flashcards.fkp.setBackgroundColor(Color.LTGRAY);
   					flashcards.fkp.invalidate();
   				}
   				break;
   		// Hides f1 and shows infof, the reverse of action 1.
   		default: flashcards.f1.setVisibility(View.GONE);
   				flashcards.infof.setVisibility(View.VISIBLE);
   				break;
   		}
   }
   
  
}
