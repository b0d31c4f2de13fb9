package androidx.appcompat.widget;

import android.database.Cursor;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.zalvito.asahikanji.jlpt.AdjustAnimSpeed;
import com.zalvito.asahikanji.jlpt.AnimPanel;
import com.zalvito.asahikanji.jlpt.AnimPanel2;
import com.zalvito.asahikanji.jlpt.DragPanel;
import com.zalvito.asahikanji.jlpt.Encore;
import com.zalvito.asahikanji.jlpt.Flashcards;
import com.zalvito.asahikanji.jlpt.PuzzleDrill;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RepeatPuzzleDrill;
import com.zalvito.asahikanji.jlpt.RepeatWritingDrill;
import com.zalvito.asahikanji.jlpt.WritingDrill;

import java.util.ArrayList;

import app.drill.SpeedSeekBarListener;

/**
 * Layout listener that runs once, on the first layout pass after it is added, when the views
 * have their sizes: kind 6 Encore and kind 7 Flashcards load the strokes of the card shown into
 * the animation panel, scaled to it, and start the animation. Kind 8 PuzzleDrill and kind 9
 * RepeatPuzzleDrill scale the 109-unit stroke grid onto the guide square (80% of the panel's
 * shorter side), offset the panel to centre it, and load the first puzzle. Kind 5 AdjustAnimSpeed
 * finds its seek bar, loads the stored speed and animates a sample glyph; kind 10
 * RepeatWritingDrill and kind 11 WritingDrill set the brush size from the pad, scale the grid onto
 * the guide square, size the hint and answer panels, and load the first card.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final int kind;
	public final Object host;

	public LayoutListener(int kind, Object host) {
		this.kind = kind;
		this.host = host;
	}

	@Override
	public final void onGlobalLayout() {
		switch (this.kind) {
			case 5: {
				AdjustAnimSpeed screen = (AdjustAnimSpeed) this.host;
				AnimPanel panel = screen.animPanel;
				panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				screen.speedSeekBar = (SeekBar) screen.findViewById(R.id.speedbar);
				screen.speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(screen));
				panel.speed = screen.prefs.getFloat("speedfloat", panel.speed);
				screen.speedSeekBar.setProgress((int) (panel.speed * 5));
				screen.indexinfo = panel.size;
				screen.matrix.setScale(panel.size / 109f, panel.size / 109f);
				panel.offsetX = (panel.width - panel.size) / 2;
				panel.offsetY = (panel.height - panel.size) / 2;
				// sample glyph 日 in the 109-unit grid, one piece of four strokes
				float[][] strokes = {{30, 20, 30, 94}, {30, 20, 80, 20, 80, 94}, {30, 57, 80, 57}, {30, 92, 80, 92}};
				ArrayList<Path> piece = new ArrayList<Path>();
				ArrayList<Float> lengths = new ArrayList<Float>();
				for (float[] stroke : strokes) {
					Path path = new Path();
					path.moveTo(stroke[0], stroke[1]);
					for (int i = 2; i < stroke.length; i += 2) {
						path.lineTo(stroke[i], stroke[i + 1]);
					}
					path.transform(screen.matrix);
					screen.pathMeasure.setPath(path, false);
					piece.add(path);
					lengths.add(screen.pathMeasure.getLength());
				}
				panel.paths.clear();
				panel.paths.add(piece);
				panel.lengths.clear();
				panel.lengths.add(lengths);
				panel.pathCounts.clear();
				panel.pathCounts.add(piece.size());
				panel.groupCount = 1;
				panel.animating = true;
				panel.invalidate();
				break;
			}
			case 6: {
				Encore encore = (Encore) this.host;
				encore.animPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				encore.transformMatrix.setScale(encore.animPanel.scale, encore.animPanel.scale);
				// one row a piece; only row 0's path is encoded
				Cursor rows = encore.cardDb.getStrokes(encore.encrypt(encore.lastKanji));
				ArrayList<ArrayList<Path>> paths = new ArrayList<ArrayList<Path>>();
				for (int i = 0; i < rows.getCount(); i++) {
					rows.moveToPosition(i);
					paths.add(encore.parsePathData(i == 0 ? encore.decrypt(rows.getString(3)) : rows.getString(3)));
				}
				rows.close();
				animate(encore.animPanel, paths, encore.pathMeasure);
				break;
			}
			case 7: {
				Flashcards flashcards = (Flashcards) this.host;
				flashcards.animpanel2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				flashcards.matrix.setScale(flashcards.animpanel2.scale, flashcards.animpanel2.scale);
				Cursor rows = flashcards.mDbHelper.getStrokes(flashcards.encrypt(flashcards.kanji));
				ArrayList<ArrayList<Path>> paths = new ArrayList<ArrayList<Path>>();
				for (int i = 0; i < rows.getCount(); i++) {
					rows.moveToPosition(i);
					paths.add(flashcards.parsePaths(i == 0 ? flashcards.decrypt(rows.getString(3)) : rows.getString(3)));
				}
				rows.close();
				animate(flashcards.animpanel2, paths, flashcards.measure1);
				break;
			}
			case 8: {
				PuzzleDrill drill = (PuzzleDrill) this.host;
				DragPanel panel = drill.dragPanel;
				panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int size = panel.minViewSize * 8 / 10;
				drill.spareMatrix.setScale(size / 109f, size / 109f);
				panel.offsetX = (panel.viewWidth - size) / 2;
				panel.offsetY = (panel.viewHeight - size) / 2;
				panel.updateBounds();
				drill.loadCards();
				drill.loadNextCard();
				drill.updateProgress();
				drill.updateScore();
				break;
			}
			case 9: {
				RepeatPuzzleDrill drill = (RepeatPuzzleDrill) this.host;
				DragPanel panel = drill.svgPanel;
				panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int size = panel.minViewSize * 8 / 10;
				drill.transformMatrix.setScale(size / 109f, size / 109f);
				panel.offsetX = (panel.viewWidth - size) / 2;
				panel.offsetY = (panel.viewHeight - size) / 2;
				panel.updateBounds();
				drill.loadCardQueue();
				drill.showNextPuzzle();
				drill.updateProgress();
				drill.updateScore();
				break;
			}
			case 10: {
				RepeatWritingDrill drill = (RepeatWritingDrill) this.host;
				drill.drawPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				drill.brushSize = drill.drawPanel.size / 150;
				drill.drawPanel.strokeWidth = drill.brushSize * (drill.themeMode == 1 ? 3 : 5);
				drill.drawPanel.paint.setStrokeWidth(drill.drawPanel.strokeWidth);
				int size = drill.drawPanel.size * 8 / 10;
				drill.transformMatrix.setScale(size / 109f, size / 109f);
				drill.drawHints.canvasSize = size;
				drill.answerPanel.panelSize = size;
				drill.drawnAnswer.referenceSize = drill.drawPanel.size;
				drill.loadCards();
				// a list with every card done ends the pass; the second call shows the message
				if (!drill.showNextCard()) {
					drill.showNextCard();
				}
				break;
			}
			case 11: {
				WritingDrill drill = (WritingDrill) this.host;
				drill.drawPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				drill.panelWidth = drill.drawPanel.size;
				drill.brushbase = drill.panelWidth / 150;
				drill.drawPanel.strokeWidth = drill.brushbase * (drill.blackTheme == 1 ? 3 : 5);
				drill.drawPanel.paint.setStrokeWidth(drill.drawPanel.strokeWidth);
				int size = drill.panelWidth * 8 / 10;
				drill.pathMatrix.setScale(size / 109f, size / 109f);
				drill.drawHints.canvasSize = size;
				drill.answerPanel.panelSize = size;
				drill.drawnAnswer.referenceSize = drill.panelWidth;
				drill.loadCards();
				// a session already at its count ends here; the second call shows the message
				if (!drill.nextCard()) {
					drill.nextCard();
				}
				break;
			}
		}
	}

	/** Gives the panel its pieces, their stroke lengths and counts, and starts at the first stroke. */
	private static void animate(AnimPanel2 panel, ArrayList<ArrayList<Path>> paths, PathMeasure measure) {
		panel.paths = paths;
		panel.lengths = new ArrayList<ArrayList<Float>>();
		panel.pathCounts.clear();
		for (ArrayList<Path> piece : paths) {
			ArrayList<Float> lengths = new ArrayList<Float>();
			for (Path path : piece) {
				measure.setPath(path, false);
				lengths.add(measure.getLength());
			}
			panel.lengths.add(lengths);
			panel.pathCounts.add(piece.size());
		}
		panel.groupCount = paths.size();
		panel.groupIndex = 0;
		panel.pathIndex = 0;
		panel.dashPoints[0] = 0;
		panel.started = false;
		panel.animating = true;
		panel.invalidate();
	}
}
