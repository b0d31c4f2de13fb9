/*
 * Draws stroke hint layers for a character into a square area centered in the view. strokeLayers
 * holds lists of Path objects: onDraw always paints list 0 once strokeLayers is non-empty, and
 * paints lists 1 to 5 only when the matching showLayer flag is set. Each list is drawn either with
 * the blue strokePaint or with the fully transparent maskPaint. For list 0 the choice follows
 * drawInColor, and for the others it follows colorLayerLimit. Callers set canvasSize, the lists
 * and the flags, then invalidate the view, and onSizeChanged supplies the view size used for
 * centering.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DrawHints extends View {
    public int viewWidth, viewHeight;
    /**
     * Side of the square drawing area in pixels; if it is left at 0, the drawing origin lands at
     * the view's center.
     */
    public int canvasSize;

    public final Paint strokePaint = new Paint();
    /**
     * Under the default blend mode, paths drawn with this alpha-0 paint leave the pixels
     * unchanged, so a layer drawn with it stays invisible.
     */
    public final Paint maskPaint;

    /**
     * Index 0 is the base layer and indexes 1 to 5 are the optional layers; every entry must be an
     * ArrayList of Path, or the casts in onDraw throw ClassCastException.
     */
    public ArrayList  strokeLayers = new ArrayList();

    public boolean drawInColor = false;
    public boolean showLayer1 = false;
    public boolean showLayer2 = false;
    public boolean showLayer3 = false;
    public boolean showLayer4 = false;
    public boolean showLayer5 = false;
    /**
     * Layer n (1 to 5) is drawn in blue only when this value exceeds n; for example, 3 colors
     * layers 1 and 2 and masks layers 3 to 5, and the default 0 masks them all.
     */
    public int colorLayerLimit = 0;

    /**
     * Read only in the constructor, so changing it later leaves both paints at width 30.
     */
    public int strokeWidth = 30;

    public DrawHints(Context context, AttributeSet attr) {
        super(context, attr);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);

        maskPaint = new Paint();
        // Fully transparent white
        maskPaint.setColor(0x00FFFFFF);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.BEVEL);
        maskPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Example: a 1080 by 1200 view with canvasSize 1000 gives margins of 40 and 100; a
        // canvasSize larger than the view makes the margins negative and shifts the drawing up or
        // left.
        int margin_x = (viewWidth - canvasSize) / 2;
        int margin_y = (viewHeight - canvasSize) / 2;

        canvas.translate(margin_x, margin_y);

        // If strokeLayers is empty, nothing is drawn. Otherwise, each showLayer flag that is true
        // needs strokeLayers to reach that index, or get throws IndexOutOfBoundsException.
        if(!(strokeLayers.size() == 0)) {

            if (drawInColor) {
                int s0Size = ((ArrayList) strokeLayers.get(0)).size();
                for (int i = 0; i < s0Size; i++) {
                    canvas.drawPath((Path) ((ArrayList) strokeLayers.get(0)).get(i), strokePaint);
                }
            } else {
                int s0Size = ((ArrayList) strokeLayers.get(0)).size();
                for (int i = 0; i < s0Size; i++) {
                    canvas.drawPath((Path) ((ArrayList) strokeLayers.get(0)).get(i), maskPaint);
                }
            }

            // Layers 1 to 5 repeat this pattern with their own flag and threshold and are painted
            // in ascending order, so higher layers land on top.
            if (showLayer1 == true) {
                if (colorLayerLimit > 1) {
                    int s1Size = ((ArrayList) strokeLayers.get(1)).size();
                    for (int i = 0; i < s1Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(1)).get(i), strokePaint);
                    }
                } else {
                    int s1Size = ((ArrayList) strokeLayers.get(1)).size();
                    for (int i = 0; i < s1Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(1)).get(i), maskPaint);
                    }
                }
            }

            if (showLayer2 == true) {
                if (colorLayerLimit > 2) {
                    int s2Size = ((ArrayList) strokeLayers.get(2)).size();
                    for (int i = 0; i < s2Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(2)).get(i), strokePaint);
                    }
                } else {
                    int s2Size = ((ArrayList) strokeLayers.get(2)).size();
                    for (int i = 0; i < s2Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(2)).get(i), maskPaint);
                    }
                }
            }

            if (showLayer3 == true) {
                if (colorLayerLimit > 3) {
                    int s3Size = ((ArrayList) strokeLayers.get(3)).size();
                    for (int i = 0; i < s3Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(3)).get(i), strokePaint);
                    }
                } else {
                    int s3Size = ((ArrayList) strokeLayers.get(3)).size();
                    for (int i = 0; i < s3Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(3)).get(i), maskPaint);
                    }
                }
            }

            if (showLayer4 == true) {
                if (colorLayerLimit > 4) {
                    int s4Size = ((ArrayList) strokeLayers.get(4)).size();
                    for (int i = 0; i < s4Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(4)).get(i), strokePaint);
                    }
                } else {
                    int s4Size = ((ArrayList) strokeLayers.get(4)).size();
                    for (int i = 0; i < s4Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(4)).get(i), maskPaint);
                    }
                }
            }

            if (showLayer5 == true) {
                if (colorLayerLimit > 5) {
                    int s5Size = ((ArrayList) strokeLayers.get(5)).size();
                    for (int i = 0; i < s5Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(5)).get(i), strokePaint);
                    }
                } else {
                    int s5Size = ((ArrayList) strokeLayers.get(5)).size();
                    for (int i = 0; i < s5Size; i++) {
                        canvas.drawPath((Path) ((ArrayList) strokeLayers.get(5)).get(i), maskPaint);
                    }
                }
            }
        }
      }
}
