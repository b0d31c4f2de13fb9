/*
 * One click handler serves the meanings drill screen, and the mode fixed at construction chooses
 * the action. Default and modes 0 to 2 mark one of four choice panels: they move the shared cursor
 * to the row stored for that slot in choiceOrder, keep that row in spareInt and draw whatever
 * handleAnswer returns. Mode 3 fills the detail panels from the row in spareInt. Modes 5 to 7
 * switch between three panels, 8 and 10 move to the next question, 9 asks before restarting and 4
 * closes the screen.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.MeaningsOne;
import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

public final class MeaningsClickListener
	implements View.OnClickListener {
public final int mode;
public final MeaningsOne meanings;
public MeaningsClickListener(MeaningsOne parent, int mode) {
	this.mode =
	mode;
	this.meanings =
	parent; }
@Override
public final void onClick(View view) {
switch (this.mode) {
// Any mode that no case below matches, that is any value outside 0 to 10, lands here and acts on
// the first panel and slot 0.
default:
meanings.choice1.showMarker =
true;
// spareInt keeps the chosen row so that mode 3 can return to it later.
meanings.spareInt =
meanings.choiceOrder[0];
meanings.cursor.moveToPosition(
meanings.spareInt);
meanings.choice1.circleMode =
MeaningsOne.handleAnswer(meanings,
meanings.spareInt);
meanings.choice1.invalidate();
break;
case 0:
meanings.choice2.showMarker =
true;
meanings.spareInt =
meanings.choiceOrder[1];
meanings.cursor.moveToPosition(
meanings.spareInt);
meanings.choice2.circleMode =
MeaningsOne.handleAnswer(meanings,
meanings.spareInt);
meanings.choice2.invalidate();
break;
case 1:
meanings.choice3.showMarker =
true;
meanings.spareInt =
meanings.choiceOrder[2];
meanings.cursor.moveToPosition(
meanings.spareInt);
meanings.choice3.circleMode =
MeaningsOne.handleAnswer(meanings,
meanings.spareInt);
meanings.choice3.invalidate();
break;
case 2:
meanings.choice4.showMarker =
true;
meanings.spareInt =
meanings.choiceOrder[3];
meanings.cursor.moveToPosition(
meanings.spareInt);
meanings.choice4.circleMode =
MeaningsOne.handleAnswer(meanings,
meanings.spareInt);
meanings.choice4.invalidate();
break;
case 3:
// Reads the row of the most recent choice click, because each choice mode stores its row in
// spareInt.
meanings.cursor.moveToPosition(
meanings.spareInt);
// When orderMode is 1, the code comes from column 17 and is labelled JLPT. Any other value takes
// column 2 and labels it Jōyō.
if (meanings.app.orderMode == 1) {
meanings.spareCode =
meanings.cursor.getString(17);
TextFormatter.setJoinedText(new StringBuilder("kanji  "),
meanings.spareCode, " (JLPT)", meanings.infoText, null); }
else {
meanings.spareCode =
meanings.cursor.getString(2);
TextFormatter.setJoinedText(new StringBuilder("kanji  "),
meanings.spareCode, " (J\u014dy\u014d)", meanings.infoText, null); }
String kanjiText =
meanings.decode(
meanings.cursor.getString(3));
meanings.fkPanel.setText(
kanjiText);
meanings.meaning1 =
meanings.decode(
meanings.cursor.getString(4));
meanings.meaning2 =
meanings.decode(
meanings.cursor.getString(5));
meanings.meaning3 =
meanings.decode(
meanings.cursor.getString(6));
// The string "x" marks an empty column. meaning1 is always shown, and meanings 2 and 3 are added
// on new lines only when they are not "x". For example, "a", "b", "x" gives "a\nb".
meanings.questionText =
meanings.meaning1;
if (! meanings.meaning2.equals("x")) {
meanings.questionText =
meanings.meaning1 + '\n' +
meanings.meaning2; }
if (! meanings.meaning3.equals("x")) {
meanings.questionText =
meanings.questionText + '\n' +
meanings.meaning3; }
meanings.mnPanel.setText(
meanings.questionText);
// questionText is reused as scratch for each panel below, so each panel must get its text before
// the next assignment.
meanings.questionText =
meanings.cursor.getString(7);
if (meanings.questionText.equals("x")) {
meanings.questionText =
meanings.getString(R.string.noonyomi); }
else {
meanings.questionText = TextFormatter.appendColumn(
meanings.cursor,
7, new StringBuilder("On-yomi:       "));
meanings.spareText1 =
meanings.cursor.getString(8);
if (! meanings.spareText1.equals("x")) {
meanings.questionText =
meanings.questionText
+ ",   " + meanings.spareText1; }}
meanings.onPanel.setText(
meanings.questionText);
meanings.questionText =
meanings.decode(
meanings.cursor.getString(9));
if (meanings.questionText.equals("x")) {
meanings.questionText =
meanings.getString(R.string.nokunyomi);
meanings.kunPanel1.setText(
meanings.questionText);
meanings.kunPanel2.setText(""); }
else {
meanings.questionText =
"Kun-yomi:      " +
meanings.decode(
meanings.cursor.getString(9));
meanings.kunPanel1.setText(
meanings.questionText);
meanings.spareText2 =
meanings.decode(
meanings.cursor.getString(10));
if (! meanings.spareText2.equals("x")) {
meanings.questionText =
"                         " +
meanings.spareText2;
meanings.kunPanel2.setText(
meanings.questionText); }
else {
meanings.kunPanel2.setText(""); }}
// Example columns work in pairs: 11 with 14, 12 with 15, 13 with 16, each pair joined by a
// newline. The first pair is always shown. The second and third are shown only when their first
// column does not decode to "x"; otherwise their panel is cleared.
meanings.questionText =
meanings.decode(
meanings.cursor.getString(11)) +'\n' +
meanings.decode(
meanings.cursor.getString(14));
meanings.exPanel1.setText(
meanings.questionText);
if (! meanings.decode(
meanings.cursor.getString(12)).equals("x")) {
meanings.questionText =
meanings.decode(
meanings.cursor.getString(12)) +'\n' +
meanings.decode(
meanings.cursor.getString(15));
meanings.exPanel2.setText(
meanings.questionText); }
else {
meanings.exPanel2.setText(""); }
if (! meanings.decode(
meanings.cursor.getString(13)).equals("x")) {
meanings.questionText =
meanings.decode(
meanings.cursor.getString(13)) +'\n' +
meanings.decode(
meanings.cursor.getString(16));
meanings.exPanel3.setText(
meanings.questionText); }
else {
meanings.exPanel3.setText(""); }
meanings.m1Panel.setVisibility(
View.GONE);
meanings.m2Panel.setVisibility(
View.VISIBLE);
break;
case 5:
meanings.m1Panel.setVisibility(
View.GONE);
meanings.m2Panel.setVisibility(
View.GONE);
meanings.m3Panel.setVisibility(
View.VISIBLE);
break;
case 6:
meanings.m2Panel.setVisibility(
View.GONE);
meanings.m1Panel.setVisibility(
View.VISIBLE);
break;
case 7:
meanings.m3Panel.setVisibility(
View.GONE);
meanings.m1Panel.setVisibility(
View.VISIBLE);
break;
case 8:
// Does nothing unless a drill is in progress. When a question is ready, the next one is shown and
// the label stays a blue Next while answeredCount is below totalCount, then goes blank. When no
// question is ready, a red prompt asks for an answer.
if (meanings.inProgress) {
if (meanings.questionReady) {
meanings.showNextQuestion();
if (meanings.answeredCount < meanings.totalCount) {
meanings.nextText.setText(R.string.next);
meanings.nextText.setTextColor(0xff0000ff); }
else {
meanings.nextText.setText(""); }
}
else {
meanings.nextText.setTextColor(0xffff0000);
meanings.nextText.setText(R.string.pleaseanswer); }
}
break;
case 9:
AlertDialog.Builder dialogBuilder =
new AlertDialog.Builder(meanings);
dialogBuilder.setTitle("Asahi Kanji");
dialogBuilder.setMessage(R.string.restartdrill);
dialogBuilder.setIcon(R.drawable.icon);
dialogBuilder.setPositiveButton(R.string.yes,
new MeaningsRestartDialogListener(this, 0));
dialogBuilder.setNegativeButton(R.string.no,
new MeaningsRestartDialogListener(this, 1));
dialogBuilder.show();
break;
case 10:
// Unlike mode 8, this skips the inProgress check and makes the label fully transparent after
// showing a question. When no question is ready, the red message depends on answered.
if (meanings.questionReady) {
meanings.showNextQuestion();
meanings.nextText.setTextColor(0x00000000); }
else {
meanings.nextText.setTextColor(0xffff0000);
if (! meanings.answered) {
meanings.nextText.setText(R.string.pleaseanswer); }
else {
meanings.nextText.setText(R.string.findrightanswer); }
}
break;
case 4:
Intent intent  = new Intent();
// The returned intent carries no extras, only RESULT_OK.
meanings.setResult(Activity.RESULT_OK, intent);
meanings.finish();
break; }}}
