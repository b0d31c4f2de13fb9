/*
 * Handles clicks on the radical drill screen, and the mode given at construction chooses the
 * action. Default and modes 0 to 2 mark one of four choice panels, store the row from choiceOrder
 * in qIndex and draw what handleAnswer returns. Mode 3 fills the detail panels from that row.
 * Modes 5 to 7 switch panels, 8 and 10 move on, 9 confirms a restart through
 * RestartDrillDialogListener and 4 closes with RESULT_OK.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadDrillRadMn2;

public final class RadDrillClickListener2
	implements View.OnClickListener {
public final int mode;
public final RadDrillRadMn2 drill;
public RadDrillClickListener2(RadDrillRadMn2 parent, int mode) {
	this.mode =
	mode;
	this.drill =
	parent; }
@Override
public final void onClick(View view) {
switch (this.mode) {
// Any mode outside 0 to 10 falls here and acts on the first panel.
default:
drill.choicePanel1.showMarker =
true;
drill.qIndex =
drill.choiceOrder[0];
drill.cursor.moveToPosition(
drill.qIndex);
drill.choicePanel1.circleMode =
RadDrillRadMn2.handleAnswer(drill,
drill.qIndex);
drill.choicePanel1.invalidate();
break;
case 0:
drill.choicePanel2.showMarker =
true;
drill.qIndex =
drill.choiceOrder[1];
drill.cursor.moveToPosition(
drill.qIndex);
drill.choicePanel2.circleMode =
RadDrillRadMn2.handleAnswer(drill,
drill.qIndex);
drill.choicePanel2.invalidate();
break;
case 1:
drill.choicePanel3.showMarker =
true;
drill.qIndex =
drill.choiceOrder[2];
drill.cursor.moveToPosition(
drill.qIndex);
drill.choicePanel3.circleMode =
RadDrillRadMn2.handleAnswer(drill,
drill.qIndex);
drill.choicePanel3.invalidate();
break;
case 2:
drill.choicePanel4.showMarker =
true;
drill.qIndex =
drill.choiceOrder[3];
drill.cursor.moveToPosition(
drill.qIndex);
drill.choicePanel4.circleMode =
RadDrillRadMn2.handleAnswer(drill,
drill.qIndex);
drill.choicePanel4.invalidate();
break;
case 3:
// Uses the qIndex of the last choice click. Columns 7 to 10 pass through decryptString, while
// columns 0 to 2 are used as read.
drill.cursor.moveToPosition(
drill.qIndex);
drill.knownFlag =
drill.cursor.getString(0);
drill.infoText.setText(
drill.getString(R.string.radorelem) +
drill.knownFlag, null);
String kanjiText =
drill.cursor.getString(1);
drill.kanjiPanel.setText(
kanjiText);
String variantText =
drill.decryptString(drill.cursor.getString(7));
// "x" means there is no variant, and a grey 18 sp notice is shown. Otherwise the variant is drawn
// in black, at 120 sp on the tablet, sw600dp and sw720dp tags and at 84 sp on any other tag.
if (variantText.equals("x")) {
drill.variantsView.setTextColor(
0xffbbbbbb);
drill.variantsView.setTextSize(
2, 18);
drill.variantsView.setText(
drill.getString(R.string.novariant)); }
else {
drill.variantsView.setTextColor(
0xff000000);
if (drill.sizeTag.equals("tablet") ||
drill.sizeTag.equals("sw600dp") ||
drill.sizeTag.equals("sw720dp")) {
drill.variantsView.setTextSize(
2, 120); }
else {
drill.variantsView.setTextSize(
2, 84); }
drill.variantsView.setText(
variantText); }
String meaningText =
drill.cursor.getString  (2);
drill.meaningView.setText(
meaningText);
drill.bText =
drill.decryptString(drill.cursor.getString(8));
drill.cText =
drill.decryptString(drill.cursor.getString(9));
String nameText =
drill.bText +
'\n' +
drill.cText;
drill.nameView.setText(
nameText);
String explanationText =
drill.decryptString(drill.cursor.getString(10));
drill.expPanel.setText(
explanationText);
drill.firstPanel.setVisibility(
View.GONE);
drill.secondPanel.setVisibility(
View.VISIBLE);
break;
case 5:
drill.firstPanel.setVisibility(
View.GONE);
drill.secondPanel.setVisibility(
View.GONE);
drill.thirdPanel.setVisibility(
View.VISIBLE);
break;
case 6:
drill.firstPanel.setVisibility(
View.VISIBLE);
drill.secondPanel.setVisibility(
View.GONE);
break;
case 7:
drill.firstPanel.setVisibility(
View.VISIBLE);
drill.thirdPanel.setVisibility(
View.GONE);
break;
case 8:
// Does nothing unless notFinished is set. With canAnswer set, the next question is shown and the
// label reads a blue Next while remaining is above 0, then goes blank at 0. Without canAnswer, a
// red prompt asks for an answer.
if (drill.notFinished) {
if (drill.canAnswer) {
drill.showQuestion();
if (drill.remaining >
0) {
drill.nextRadText.setText(R.string.next);
drill.nextRadText.setTextColor(
0xff0000ff); }
else {
drill.nextRadText.setText(""); }}
else {
drill.nextRadText.setTextColor(
0xffff0000);
drill.nextRadText.setText(R.string.pleaseanswer); }}
break;
case 9:
AlertDialog.Builder dialogBuilder =
new AlertDialog.Builder(drill);
dialogBuilder.setTitle(R.string.radmenu);
dialogBuilder.setMessage(R.string.restartdrill);
dialogBuilder.setIcon(R.drawable.icon);
dialogBuilder.setPositiveButton(R.string.yes,
new RestartDrillDialogListener(this, 0));
dialogBuilder.setNegativeButton(R.string.no,
new RestartDrillDialogListener(this, 1));
dialogBuilder.show();
break;
case 10:
// Skips the notFinished check, and color 0 makes the label fully transparent after a question is
// shown. When no answer is allowed yet, the red text depends on answered.
if (drill.canAnswer) {
drill.showQuestion();
drill.nextRadText.setTextColor(0);  }
else {
drill.nextRadText.setTextColor(
0xffff0000);
if (! drill.answered) {
drill.nextRadText.setText(R.string.pleaseanswer); }
else {
drill.nextRadText.setText(R.string.findrightanswer); }} break;
case 4:
Intent intent  = new Intent();
drill.setResult(Activity.RESULT_OK, intent);
drill.finish();
break; }}}
