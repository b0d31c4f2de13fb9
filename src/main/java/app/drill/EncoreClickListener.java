/*
 * Handles every click on the Encore review screen through one listener, where the integer action
 * code picks the work to do. The actions show or restart the stroke animation, swap the header for
 * the tree or info panels, confirm a reset, flip a card's known mark in the card database, show or
 * hide the example text, finish the screen, or step through the encore card list with wraparound.
 * All state lives on the Encore activity passed in, and this class only reads and writes that
 * activity's fields and views. Case 3 hands the dialog buttons to EncoreResetListener2, which
 * reaches back to the screen through this listener's screen field.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.AnimPanel2;
import com.zalvito.asahikanji.jlpt.Encore;
import com.zalvito.asahikanji.jlpt.R;

public final class EncoreClickListener implements View.OnClickListener {
	/**
	 * The activity whose fields and views each action changes; EncoreResetListener2 also reads it
	 * through this field.
	 */
	public final Encore screen;
	/**
	 * Selects the branch in onClick: codes 0 to 15 have their own cases, and any other value falls
	 * to default, which acts like case 9.
	 */
	public final int action;
	
	public EncoreClickListener(Encore screen, int action) {
		this.screen = screen;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		switch (this.action) {
      // The layout listener is registered before the animation view is made visible, so
      // LayoutListener code 6 runs after the newly shown panel has been laid out.
      case 0:  this.screen.animPanel.getViewTreeObserver().addOnGlobalLayoutListener(new androidx.appcompat.widget.LayoutListener(6, this.screen));
			         this.screen.headerView.setVisibility(View.GONE);
			         this.screen.animView.setVisibility(View.VISIBLE);
			         this.screen.animPanel.invalidate();
			         break;
			// Restarts the animation: the panel's counters go back to group 0 and path 0,
			// animating is set, started and the first dash point are cleared, and invalidate makes
			// it redraw from the start.
			case 1:  AnimPanel2 animPanel2 = this.screen.animPanel;
				       animPanel2.groupIndex = 0;
				       animPanel2.pathIndex = 0;
				       animPanel2.animating = true;
				       animPanel2.started = false;
				       animPanel2.dashPoints[0] = 0;
				       animPanel2.invalidate();
				break;
			
			case 2: this.screen.treeView.setVisibility(View.GONE);
			        this.screen.treeInfoView.setVisibility(View.VISIBLE);
			        break;
			
			// Reset is only confirmed through a dialog: the yes button carries action 0, which
			// clears the encore marks, and the no button action 1, which only shows a cancelled
			// toast.
			case 3: AlertDialog.Builder dialog = new AlertDialog.Builder(this.screen);
				dialog.setTitle("Asahi Kanji");
		        dialog.setMessage(R.string.reset_encore);
		        dialog.setIcon(R.drawable.icon);
		        dialog.setPositiveButton(R.string.yes, new EncoreResetListener2(this, 0));
			    dialog.setNegativeButton(R.string.no, new EncoreResetListener2(this, 1));
				dialog.show();
		        break;
						
			// Toggles the current card's known mark, and saveNeeded is set whichever way it goes.
			case 4:	this.screen.saveNeeded = 1;
			        // The earlier spare cursor is closed before the field is overwritten, so it is
			        // not left open.
			        if (this.screen.spareCursor != null) {
			        	this.screen.spareCursor.close();
			        }
			        this.screen.spareCursor = this.screen.cardDb.cardKnown(this.screen.currentNumber, 0);
			        // Column 1 of the cardKnown row decides the branch: "0" means not yet known,
			        // so the card gets marked; any other value unmarks it.
			        if (this.screen.spareCursor.getString(1).equals("0")) {
			        	this.screen.cardDb.markKnown(this.screen.currentNumber, 0);
			        	// A known card gets a light green panel with black text, and an unknown
			        	// one gets a grey panel with transparent text.
			        	this.screen.fkPanel.setBackgroundColor(0xffe0f9f2);
			        	this.screen.knownView.setTextColor(0xff000000);  // black
			            this.screen.fkPanel.invalidate();
			         }
			         else {
			        	 this.screen.cardDb.markNotKnown(this.screen.currentNumber, 0);
			        	 this.screen.knownView.setTextColor(0x00000000);  // transparent
					     this.screen.fkPanel.setBackgroundColor(0xffcccccc);  // grey
					     this.screen.fkPanel.invalidate();
			         }
					 break;
						
			// Cases 5, 6 and 7 do the same thing: when knownState is 1 the three example panels
			// turn transparent, otherwise black, and each branch ends in its own break, so nothing
			// falls through.
			case 5:	 if (this.screen.knownState == 1) {
				          this.screen.exPanel1.setTextColor(0x00000000);  // transparent
	                      this.screen.exPanel2.setTextColor(0x00000000);
				          this.screen.exPanel3.setTextColor(0x00000000);
	                      break;
	                 	}
	                 else {
	                      this.screen.exPanel1.setTextColor(0xff000000);  // black
	                      this.screen.exPanel2.setTextColor(0xff000000);
		                  this.screen.exPanel3.setTextColor(0xff000000);
						  break;
	                  }
			case 6:	  if (this.screen.knownState == 1) {
	                      this.screen.exPanel1.setTextColor(0x00000000);  // transparent
			              this.screen.exPanel2.setTextColor(0x00000000);
				          this.screen.exPanel3.setTextColor(0x00000000);
	                      break;
	                  }
	                  else {
	                      this.screen.exPanel1.setTextColor(0xff000000);  // black
	                      this.screen.exPanel2.setTextColor(0xff000000);
	                      this.screen.exPanel3.setTextColor(0xff000000);
					      break;
	                  }
			case 7:	 if (this.screen.knownState == 1) {
	                      this.screen.exPanel1.setTextColor(0x00000000);  // transparent
	                      this.screen.exPanel2.setTextColor(0x00000000);
	                      this.screen.exPanel3.setTextColor(0x00000000);
	                      break;
	                  }
	                  else {
	                      this.screen.exPanel1.setTextColor(0xff000000);  // black
	                      this.screen.exPanel2.setTextColor(0xff000000);
	                      this.screen.exPanel3.setTextColor(0xff000000);
					      break;
	                  }
			// Ends the screen with RESULT_OK and an intent with no extras.
			case 8:	  Intent intent = new Intent();
			          this.screen.setResult(Activity.RESULT_OK, intent);
			          this.screen.finish();
			          break;
			
			// Loads the tree for lastKanji and swaps the header for the tree view; the back-button
			// hint appears only on the first open, because stateFlag is set after it and later
			// opens clear the prompt.
			case 9:	  Encore.loadKanjiTree(this.screen, this.screen.lastKanji);
			          this.screen.headerView.setVisibility(View.GONE);
			          this.screen.treeView.setVisibility(View.VISIBLE);
			          if (this.screen.stateFlag) {
				         this.screen.promptView.setText("");
			          }
			          else {
				          this.screen.promptView.setText(R.string.usebkbutton);
				          this.screen.stateFlag = true;
			          }
			    
			          this.screen.treePanel.invalidate();
			          break;
			
			// Same steps as case 0.
			case 10: this.screen.animPanel.getViewTreeObserver().addOnGlobalLayoutListener(new androidx.appcompat.widget.LayoutListener(6, this.screen));
			         this.screen.headerView.setVisibility(View.GONE);
			         this.screen.animView.setVisibility(View.VISIBLE);
			         this.screen.animPanel.invalidate();
			         break;
			
			// Same restart as case 1.
			case 11: AnimPanel2 animPanel2a = this.screen.animPanel;
				animPanel2a.groupIndex = 0;
				animPanel2a.pathIndex = 0;
				animPanel2a.animating = true;
				animPanel2a.started = false;
				animPanel2a.dashPoints[0] = 0;
				animPanel2a.invalidate();
				break;
			
			// Cases 12 and 13 toggle between the header and the info edit view.
			case 12: this.screen.headerView.setVisibility(View.GONE);
			         this.screen.infoEditView.setVisibility(View.VISIBLE);
			         break;
			
			case 13: this.screen.headerView.setVisibility(View.VISIBLE);
			         this.screen.infoEditView.setVisibility(View.GONE);
			         break;
			
			case 14: /* previous card */
					// Steps back one card and wraps from the first card to the last: with 5 cards,
					// index 0 becomes -1, then 4. The list holds card numbers as strings, which
					// are parsed before the lookup.
					this.screen.lastCardIndex = this.screen.lastCardIndex - 1;
			        if (screen.lastCardIndex >= 0) {
			        	screen.currentNumber = Integer.parseInt((String) screen.app.encoreCards.get(screen.lastCardIndex));
			        	screen.infoCursor = screen.cardDb.cardByKorder(screen.currentNumber);
			        }
				    else {  // lastCardIndex < 0
				    	screen.lastCardIndex = screen.cardCount - 1;
					    screen.currentNumber = Integer.parseInt((String) screen.app.encoreCards.get(screen.lastCardIndex));
					    screen.infoCursor = screen.cardDb.cardByKorder(screen.currentNumber);
					}
					// fillCardPanels runs before the cursor is closed, because the panels are
					// filled from the cursor loaded just above; the title is built afterwards from
					// shownNumber, modeLabel and cardCount.
					screen.fillCardPanels();
					screen.infoCursor.close();
					String title = "Encore:  kanji " + Integer.toString(screen.shownNumber) + "  [" + screen.modeLabel + "] (" + screen.cardCount + " cards)";
					screen.titleView.setText(title);
					break;
			
			case 15: /* next card */
					// Steps forward and wraps past the last card: with 5 cards, index 4 becomes 5,
					// then 0.
					this.screen.lastCardIndex = this.screen.lastCardIndex + 1;
			        if ( screen.lastCardIndex < screen.cardCount) {
	                	screen.currentNumber = Integer.parseInt((String) screen.app.encoreCards.get(screen.lastCardIndex));
	                	screen.infoCursor = screen.cardDb.cardByKorder(screen.currentNumber);
		            }
                   	else {
                   		screen.lastCardIndex = 0;
		       	        screen.currentNumber = Integer.parseInt((String) screen.app.encoreCards.get(0));
		       	        screen.infoCursor = screen.cardDb.cardByKorder(screen.currentNumber);
	                }
					screen.fillCardPanels();
					screen.infoCursor.close();
				    String title1 = "Encore:  kanji " + Integer.toString(screen.shownNumber) + "  [" + screen.modeLabel + "] (" + screen.cardCount + " cards)";
				    screen.titleView.setText(title1);
				    break;

			// Any unlisted action code behaves exactly like case 9.
			default: Encore.loadKanjiTree(this.screen, this.screen.lastKanji);
			          this.screen.headerView.setVisibility(View.GONE);
			          this.screen.treeView.setVisibility(View.VISIBLE);
			          if (this.screen.stateFlag) {
				         this.screen.promptView.setText("");
			          }
			          else {
				          this.screen.promptView.setText(R.string.usebkbutton);
				          this.screen.stateFlag = true;
			          }
			    
			          this.screen.treePanel.invalidate();
			          break;
		}
	}
}
