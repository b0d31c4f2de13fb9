/*
 * Handles taps on the repeat-drill screen, one listener per control, with the action code fixed at
 * construction choosing what a tap does. Handlers read and write public fields of the
 * MeaningsTwoRepeat screen directly: its cursor over card rows, the choices array of row
 * positions, its text views and panels, and flags such as newQuestion, isFinished and clearFlag. A
 * choice tap records the chosen row in spareIndex and grades it through answerHandler. The answer
 * view later moves the cursor back to that row, so it shows the card last chosen.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.MeaningsTwoRepeat;
import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

public final class DrillClickListener
  implements View.OnClickListener
{
  public final MeaningsTwoRepeat repeatScreen;
  /**
   * Codes 0–10 select a branch; any other value falls to default, which acts for the first choice
   * panel.
   */
  public final int action;
  
  public DrillClickListener(MeaningsTwoRepeat repeatScreen, int action)
  {
	this.action = action;
	this.repeatScreen = repeatScreen;
  }
  
  @Override
  public final void onClick(View view)
  {
    switch (action)
    {
    // Choice taps are offset by one: default uses choicePanel1 and choices[0], action 0 uses
    // choicePanel2 and choices[1], and so on up to action 2 with choicePanel4 and choices[3].
    default: 
      repeatScreen.choicePanel1.showMarker = true;
      // spareIndex keeps the chosen row position, and case 3 later moves the cursor back to it to
      // show that card.
      repeatScreen.spareIndex = repeatScreen.choices[0];
      repeatScreen.cursor.moveToPosition(repeatScreen.spareIndex);
      // answerHandler's result sets how the panel draws its circle, and invalidate forces a redraw
      // with the marker shown.
      repeatScreen.choicePanel1.circleMode = MeaningsTwoRepeat.answerHandler(repeatScreen, repeatScreen.spareIndex);
      repeatScreen.choicePanel1.invalidate();
      return;
    case 0: 
      repeatScreen.choicePanel2.showMarker = true;
      repeatScreen.spareIndex = repeatScreen.choices[1];
      repeatScreen.cursor.moveToPosition(repeatScreen.spareIndex);
      repeatScreen.choicePanel2.circleMode = MeaningsTwoRepeat.answerHandler(repeatScreen, repeatScreen.spareIndex);
      repeatScreen.choicePanel2.invalidate();
      return;
    case 1: 
      repeatScreen.choicePanel3.showMarker = true;
      repeatScreen.spareIndex = repeatScreen.choices[2];
      repeatScreen.cursor.moveToPosition(repeatScreen.spareIndex);
      repeatScreen.choicePanel3.circleMode = MeaningsTwoRepeat.answerHandler(repeatScreen, repeatScreen.spareIndex);
      repeatScreen.choicePanel3.invalidate();
      return;
    case 2: 
      repeatScreen.choicePanel4.showMarker = true;
      repeatScreen.spareIndex = repeatScreen.choices[3];
      repeatScreen.cursor.moveToPosition(repeatScreen.spareIndex);
      repeatScreen.choicePanel4.circleMode = MeaningsTwoRepeat.answerHandler(repeatScreen, repeatScreen.spareIndex);
      repeatScreen.choicePanel4.invalidate();
      return;
    case 3: 
      // Fills the answer panel from the row last picked by a choice tap, then swaps it in for the
      // main panel.
      repeatScreen.cursor.moveToPosition(repeatScreen.spareIndex);
      // orderMode 1 takes the kanji from column 17 and the JLPT label; any other mode uses column
      // 2 and the Jōyō label.
      if (repeatScreen.app.orderMode == 1)
      {
        repeatScreen.kanjiText = repeatScreen.cursor.getString(17);
        TextFormatter.setJoinedText(new StringBuilder("kanji  "), repeatScreen.kanjiText, " (JLPT)", repeatScreen.infoText, null);
      }
      else
      {
        repeatScreen.kanjiText = repeatScreen.cursor.getString(2);
        TextFormatter.setJoinedText(new StringBuilder("kanji  "), repeatScreen.kanjiText, " (Jōyō)", repeatScreen.infoText, null);
      }
      String fkValue = repeatScreen.decodeString(repeatScreen.cursor.getString(3));
      repeatScreen.fkText.setText(fkValue);
      repeatScreen.meaning1 = repeatScreen.decodeString(repeatScreen.cursor.getString(4));
      repeatScreen.meaning2 = repeatScreen.decodeString(repeatScreen.cursor.getString(5));
      repeatScreen.meaning3 = repeatScreen.decodeString(repeatScreen.cursor.getString(6));
      // The string x marks an empty meaning slot, so only real meanings are joined, one per line;
      // sdd is reused as scratch for each later field.
      repeatScreen.sdd = repeatScreen.meaning1;
      if (!repeatScreen.meaning2.equals("x")) {
        repeatScreen.sdd = repeatScreen.meaning1 + "\n" + repeatScreen.meaning2;
      }
      if (!repeatScreen.meaning3.equals("x")) {
        repeatScreen.sdd = repeatScreen.sdd + "\n" + repeatScreen.meaning3;
      }
      repeatScreen.mnText.setText(repeatScreen.sdd);
      repeatScreen.sdd = repeatScreen.cursor.getString(7);
      // Unlike the meanings, on-yomi columns 7 and 8 are shown as stored, without decodeString.
      if (!repeatScreen.sdd.equals("x"))
      {
        repeatScreen.sdd = TextFormatter.appendColumn(repeatScreen.cursor, 7, new StringBuilder("On-yomi:       "));
        repeatScreen.pendingText = repeatScreen.cursor.getString(8);
        if (!repeatScreen.pendingText.equals("x")) {
          repeatScreen.sdd = repeatScreen.sdd + ",   " + repeatScreen.pendingText;
        }
      }
      else
      {
        repeatScreen.sdd = repeatScreen.getString(com.zalvito.asahikanji.jlpt.R.string.noonyomi);
      }
      repeatScreen.onText.setText(repeatScreen.sdd);
      repeatScreen.sdd = repeatScreen.decodeString(repeatScreen.cursor.getString(9));
      if (!repeatScreen.sdd.equals("x"))
      {
        repeatScreen.sdd = "Kun-yomi:      ".concat(String.valueOf(repeatScreen.decodeString(repeatScreen.cursor.getString(9))));
        repeatScreen.kunText1.setText(repeatScreen.sdd);
        repeatScreen.spareText = repeatScreen.decodeString(repeatScreen.cursor.getString(10));
        if (!repeatScreen.spareText.equals("x"))
        {
          // The spaces indent the second kun-yomi so it lines up under the first, past the
          // Kun-yomi label.
          repeatScreen.sdd = "                         ".concat(String.valueOf(repeatScreen.spareText));
          repeatScreen.kunText2.setText(repeatScreen.sdd);
        }
        else
        {
          repeatScreen.kunText2.setText("");
        }
      }
      else
      {
        repeatScreen.sdd = repeatScreen.getString(com.zalvito.asahikanji.jlpt.R.string.nokunyomi);
        repeatScreen.kunText1.setText(repeatScreen.sdd);
        repeatScreen.kunText2.setText("");
      }
      // Each example pairs a column from 11–13 with the column three further on (14–16) as two
      // lines; the first pair is always shown, and the other two are blanked when their first
      // column is x.
      repeatScreen.sdd = repeatScreen.decodeString(repeatScreen.cursor.getString(11)) + "\n" + repeatScreen.decodeString(repeatScreen.cursor.getString(14));
      repeatScreen.exampleText1.setText(repeatScreen.sdd);
      if (!repeatScreen.decodeString(repeatScreen.cursor.getString(12)).equals("x"))
      {
        repeatScreen.sdd = repeatScreen.decodeString(repeatScreen.cursor.getString(12)) + "\n" + repeatScreen.decodeString(repeatScreen.cursor.getString(15));
        repeatScreen.exampleText2.setText(repeatScreen.sdd);
      }
      else
      {
        repeatScreen.exampleText2.setText("");
      }
      if (!repeatScreen.decodeString(repeatScreen.cursor.getString(13)).equals("x"))
      {
        repeatScreen.sdd = repeatScreen.decodeString(repeatScreen.cursor.getString(13)) + "\n" + repeatScreen.decodeString(repeatScreen.cursor.getString(16));
        repeatScreen.exampleText3.setText(repeatScreen.sdd);
      }
      else
      {
        repeatScreen.exampleText3.setText("");
      }
      repeatScreen.mainPanel.setVisibility(View.GONE);
      repeatScreen.answerPanel.setVisibility(View.VISIBLE);
      return;
    case 4: 
      Intent resultIntent = new Intent();
      // -1 is Activity.RESULT_OK.
      repeatScreen.setResult(-1, resultIntent);
      repeatScreen.finish();
      return;
    case 5: 
      repeatScreen.mainPanel.setVisibility(View.VISIBLE);
      repeatScreen.answerPanel.setVisibility(View.GONE);
      return;
    case 6: 
      repeatScreen.mainPanel.setVisibility(View.VISIBLE);
      repeatScreen.helpPanel.setVisibility(View.GONE);
      return;
    case 7: 
      // goLast is set before the row is removed from the repeat list for the current orderMode;
      // the toast uses duration 0 (short) and gravity 17 (center).
      repeatScreen.goLast = true;
      repeatScreen.dbHelper.removeFromRepeatList(Integer.parseInt(repeatScreen.id), repeatScreen.app.orderMode);
      Toast toast = Toast.makeText(repeatScreen, "The tested kanji (" + repeatScreen.frontn + ")\nhas been removed", 0);
      toast.setGravity(17, 0, 0);
      toast.show();
      return;
    case 8: 
      // Nothing happens until isFinished is set. With newQuestion set the next card loads;
      // otherwise the prompt turns red (-65536 is opaque 0xFFFF0000) and asks for an answer.
      if (repeatScreen.isFinished) {
        if (repeatScreen.newQuestion)
        {
          repeatScreen.showNextQuestion();
          if (repeatScreen.ng < repeatScreen.nb)
          {
            repeatScreen.nextPromptText.setText(com.zalvito.asahikanji.jlpt.R.string.next);
            // -16776961 is opaque blue (0xFF0000FF). The "next" hint shows only while
            // fewer than nb cards are answered.
            repeatScreen.nextPromptText.setTextColor(-16776961);
          }
          else
          {
            repeatScreen.nextPromptText.setText("");
          }
        }
        else
        {
          repeatScreen.nextPromptText.setTextColor(-65536);
          repeatScreen.nextPromptText.setText(com.zalvito.asahikanji.jlpt.R.string.pleaseanswer);
        }
      }
      return;
    case 9: 
      AlertDialog.Builder builder = new AlertDialog.Builder(repeatScreen);
      builder.setTitle("Asahi Kanji");
      builder.setMessage(com.zalvito.asahikanji.jlpt.R.string.restartdrill);
      builder.setIcon(com.zalvito.asahikanji.jlpt.R.drawable.icon);
      // One listener class serves both buttons, with 0 for yes and 1 for no.
      builder.setPositiveButton(com.zalvito.asahikanji.jlpt.R.string.yes, new SettingsResetListener2(this, 0));
      builder.setNegativeButton(com.zalvito.asahikanji.jlpt.R.string.no, new SettingsResetListener2(this, 1));
      builder.show();
      return;
    case 10: 
      if (repeatScreen.newQuestion)
      {
        repeatScreen.showNextQuestion();
        // Color 0 is fully transparent, which hides the prompt while the new question shows.
        repeatScreen.nextPromptText.setTextColor(0);
        return;
      }
      repeatScreen.nextPromptText.setTextColor(-65536);
      // When no new question is ready, clearFlag picks the red hint: please answer when unset,
      // find the right answer when set.
      if (!repeatScreen.clearFlag)
      {
        repeatScreen.nextPromptText.setText(com.zalvito.asahikanji.jlpt.R.string.pleaseanswer);
        return;
      }
      repeatScreen.nextPromptText.setText(com.zalvito.asahikanji.jlpt.R.string.findrightanswer);
      return;
    }
  }
}
