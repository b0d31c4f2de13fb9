package androidx.appcompat.widget;

import android.graphics.Path;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.zalvito.asahikanji.jlpt.AdjustAnimSpeed;
import com.zalvito.asahikanji.jlpt.AnimPanel;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RepeatWritingDrill;
import com.zalvito.asahikanji.jlpt.WritingDrill;

import java.util.ArrayList;

import app.drill.SpeedSeekBarListener;

/**
 * Run-once layout listener that starts a screen once its views have their sizes. kind 5 is the
 * animation speed screen (seek bar, stored speed, a sample glyph animating), 10 the repeat writing
 * drill and 11 the writing drill: brush size from the pad, the 109-unit stroke grid scaled onto the
 * guide square (80% of the pad's shorter side), panel sizes, then the first card.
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
			case 5: {
				AdjustAnimSpeed screen = (AdjustAnimSpeed) this.b;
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
			case 10: {
				RepeatWritingDrill drill = (RepeatWritingDrill) this.b;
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
				WritingDrill drill = (WritingDrill) this.b;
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
}
