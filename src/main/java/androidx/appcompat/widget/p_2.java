package androidx.appcompat.widget;

import android.view.ViewTreeObserver;

import com.zalvito.asahikanji.jlpt.DragPanel;
import com.zalvito.asahikanji.jlpt.PuzzleDrill;
import com.zalvito.asahikanji.jlpt.RepeatPuzzleDrill;

/**
 * Run-once layout listener that starts a screen once its views have their sizes. kind 8 is the
 * puzzle drill and 9 the repeat puzzle drill: the 109-unit stroke grid is scaled onto the guide
 * square (80% of the panel's shorter side), the panel is offset to centre it, and the first
 * puzzle is loaded.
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
}
