/*
 * Animates grouped stroke Paths one stroke at a time inside a square glyph area sized from the
 * view. onSizeChanged derives a whole-number scale from the smaller side and centres the area with
 * offsetX and offsetY. It also sets the stroke width and animation speed from that scale. While
 * animating is true, each frame draws guides, the finished strokes and a growing dash on the
 * current stroke, then invalidates. When animating is false, every stroke is drawn solid. paths,
 * lengths, pathCounts and groupCount are only read here.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AnimPanel2 extends View {
    public int height, width;
    public int scale;
    /**
     * Starting width for strokePaint and highlightPaint; onSizeChanged replaces it with 5 times
     * scale.
     */
    public int strokeWidth = 30;
    public final Paint strokePaint;
    public final Paint guidePaint;
    public final Paint highlightPaint;
    /**
     * One inner list of Paths per group, in drawing order.
     */
    public ArrayList<ArrayList<Path>> paths = new ArrayList<ArrayList<Path>>();
    /**
     * Lengths matching paths entry by entry; the current stroke's value seeds dashPoints[1].
     */
    public ArrayList<ArrayList<Float>> lengths = new ArrayList<ArrayList<Float>>();
    /**
     * Per-group stroke counts that decide when to move on to the next stroke or the next group.
     */
    public final ArrayList<Integer> pathCounts = new ArrayList<Integer>();
    /**
     * [0] is the drawn dash length and [1] the remaining gap; each frame shifts speed units from
     * the second to the first.
     */
    public final float[] dashPoints = {
            0, 0
    };
    public boolean animating = false;
    public float speed = 8f;
    public int groupCount;
    public int groupIndex = 0;
    public int pathIndex = 0;
    public boolean started = false;

    public int glyphSize;
    public int offsetX, offsetY;

    public AnimPanel2(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PathMeasure();

        int widthP= this.getContext().getResources().getDisplayMetrics().widthPixels;

        this.strokePaint = new Paint();
        this.strokePaint.setColor(-16776961);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        this.guidePaint = new Paint();
        this.guidePaint.setColor(-5592406);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeJoin(Paint.Join.BEVEL);
        // guidePaint gets no stroke width here; its first width comes from onSizeChanged.
        this.guidePaint.setStrokeCap(Paint.Cap.BUTT);

        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(-2293760);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        this.highlightPaint.setStrokeWidth((float) this.strokeWidth);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate((float) this.offsetX, (float) this.offsetY);
        if (this.animating) {
            int g;
            int strokeColorCache = 0;
            // The guide pass reads paths for every group below groupCount, so paths needs at least
            // that many entries.
            for(g = 0; g < this.groupCount; ++g) {
                strokeColorCache = ((ArrayList)this.paths.get(g)).size();

                for(int p = 0; p < strokeColorCache; ++p) {
                    Path path = (Path)((ArrayList)this.paths.get(g)).get(p);
                    canvas.drawPath(path, this.guidePaint);
                }
            }

            for(g = 0; g < this.groupCount; ++g) {
                int numPaths = ((ArrayList)this.paths.get(g)).size();

                for(int p = 0; p < numPaths; ++p) {
                    Path path;
                    // Whole groups before groupIndex, and strokes before pathIndex in the current
                    // group, are finished and drawn solid.
                    if (g < this.groupIndex) {

                        path = (Path)((ArrayList)this.paths.get(g)).get(p);
                        canvas.drawPath(path, this.strokePaint);
                    }

                    if (g == this.groupIndex && p < this.pathIndex) {

                        path = (Path)((ArrayList)this.paths.get(g)).get(p);

                        canvas.drawPath(path, this.strokePaint);
                    }

                    if (g == this.groupIndex && p == this.pathIndex) {
                        // The started flag loads the full length into the gap on a stroke's first
                        // frame only.
                        if (!this.started) {
                            this.dashPoints[1] = ((Float)((ArrayList)this.lengths.get(g)).get(p)).floatValue();
                        }

                        this.started = true;
                        this.dashPoints[0] += this.speed;
                        float[] points = this.dashPoints;
                        points[1] -= this.speed;
                        // Stroke finished: it is drawn whole, then the next stroke, or the next
                        // group's first stroke, starts with a zeroed dash and a fresh invalidate.
                        if (this.dashPoints[1] <= 0.0F) {

                            Path pathH = (Path)((ArrayList)this.paths.get(this.groupIndex)).get(this.pathIndex);

                            canvas.drawPath(pathH, this.strokePaint);
                            this.animating = false;
                            if (this.pathIndex < (Integer)this.pathCounts.get(this.groupIndex) - 1) {
                                ++this.pathIndex;
                                this.animating = true;
                                this.dashPoints[0] = 0.0F;
                                this.started = false;
                                this.invalidate();
                            } else if (this.groupIndex < this.pathCounts.size() - 1) {
                                ++this.groupIndex;
                                this.pathIndex = 0;
                                this.animating = true;
                                this.dashPoints[0] = 0.0F;
                                this.started = false;
                                this.invalidate();
                            } else {
                                this.animating = false;
                            }
                        } else {
                            float ScreenDensity = 3f;
                            // The last few units are drawn solid. With speed 14, a stroke of
                            // length 100 is dashed at gaps 86 down to 16 and drawn whole at gap 2.
                            if (this.dashPoints[1] < ScreenDensity * 3f) {
                                path = (Path)((ArrayList)this.paths.get(this.groupIndex)).get(this.pathIndex);
                                canvas.drawPath(path, this.strokePaint);
                            } else if (this.dashPoints[1] >= ScreenDensity * 3.0f) {
                                Paint highlightPaint = this.highlightPaint;
                                DashPathEffect dashPathEffect = new DashPathEffect(this.dashPoints, 0.0F);
                                highlightPaint.setPathEffect(dashPathEffect);
                                path = (Path)((ArrayList)this.paths.get(this.groupIndex)).get(this.pathIndex);
                                canvas.drawPath(path, highlightPaint);}

                        }
                        if (this.animating) {
                            this.invalidate();
                        }

                        // Stops scanning this group's strokes once the current one is handled.
                        break;
                    }
                }
            }
        } else {
            for(int g = 0; g < this.groupCount; ++g) {
                int numPaths = ((ArrayList)this.paths.get(g)).size();

                for(int p = 0; p < numPaths; ++p) {
                    Path path = (Path)((ArrayList)this.paths.get(g)).get(p);
                    canvas.drawPath(path, this.strokePaint);
                }
            }
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        this.width = w;
        this.height = h;
        // Glyphs are laid out on a 109-unit grid
        this.scale = Math.min(this.width, this.height) / 109;

        // For a 1080 by 1500 view: scale 1080/109 = 9 and glyphSize 981. offsetX is (1080 - 981)/2
        // = 49 and offsetY is (1500 - 981)/2 = 259. strokeWidth is 45, and speed is 981/68 = 14.
        this.glyphSize = this.scale * 109;
        this.offsetX = (this.width - this.glyphSize) / 2;
        this.offsetY = (this.height - this.glyphSize) / 2;

        this.strokeWidth = 5 * this.scale;

        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        this.guidePaint.setStrokeWidth((float) this.strokeWidth);
        this.highlightPaint.setStrokeWidth((float) this.strokeWidth);
        // The division is integer, so the speed loses its fraction before it becomes a float.
        this.speed = this.glyphSize / 68;

    }
}
