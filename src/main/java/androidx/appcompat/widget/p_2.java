package androidx.appcompat.widget;

import android.database.Cursor;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.ViewTreeObserver;

import com.zalvito.asahikanji.jlpt.AnimPanel2;
import com.zalvito.asahikanji.jlpt.DragPanel;
import com.zalvito.asahikanji.jlpt.Encore;
import com.zalvito.asahikanji.jlpt.Flashcards;
import com.zalvito.asahikanji.jlpt.PuzzleDrill;
import com.zalvito.asahikanji.jlpt.RepeatPuzzleDrill;

import java.util.ArrayList;

/**
 * Layout listener that runs once, on the first layout pass after it is added, when the views
 * have their sizes: kind 6 Encore and kind 7 Flashcards load the strokes of the card shown into
 * the animation panel, scaled to it, and start the animation. Kind 8 PuzzleDrill and kind 9
 * RepeatPuzzleDrill scale the 109-unit stroke grid onto the guide square (80% of the panel's
 * shorter side), offset the panel to centre it, and load the first puzzle.
 */
public final class p_2 implements ViewTreeObserver.OnGlobalLayoutListener {

	public final int a;
	public final Object b;

	public p_2(int kind, Object host) {
		this.a = kind;
		this.b = host;
	}

	@Override
	public final void onGlobalLayout() {
		switch (this.a) {
			case 6: {
				Encore encore = (Encore) this.b;
				encore.animPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				encore.transformMatrix.setScale(encore.animPanel.scale, encore.animPanel.scale);
				// one row a piece; only row 0's path is encoded
				Cursor rows = encore.cardDb.z(encore.encrypt(encore.lastKanji));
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
				Flashcards flashcards = (Flashcards) this.b;
				flashcards.animpanel2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				flashcards.matrix.setScale(flashcards.animpanel2.scale, flashcards.animpanel2.scale);
				Cursor rows = flashcards.mDbHelper.z(flashcards.encrypt(flashcards.kanji));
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
				PuzzleDrill drill = (PuzzleDrill) this.b;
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
				RepeatPuzzleDrill drill = (RepeatPuzzleDrill) this.b;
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
