/*
 * A touchable view that animates grouped stroke Paths one stroke at a time, centred in a glyph
 * area sized from the scale field. It starts out animating with one group, so paths, lengths and
 * pathCounts need a first entry before the first draw. Each frame draws guides, the finished
 * strokes and a growing dash on the current stroke. It keeps invalidating until the last stroke of
 * the last group is done. A touch-down resets the indexes and replays the animation from the first
 * stroke.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class AnimView extends View implements View.OnClickListener {
    public final Paint strokePaint;
    public final Paint guidePaint;
    public final Paint highlightPaint;
    public int height;
    public int width;
    /**
     * This class never assigns scale. It must be set before onSizeChanged, which is the only place
     * it is read.
     */
    public float scale;
    public int strokeWidth;
    /**
     * True from the start, so the first draw animates rather than showing the finished strokes.
     */
    public boolean animating = true;
    public int offsetX, offsetY;
    public int glyphSize;
    public ArrayList<ArrayList<Path>> paths = new ArrayList();
    public ArrayList<ArrayList<Float>> lengths = new ArrayList();
    public ArrayList<Integer> pathCounts = new ArrayList();
    /**
     * Drawn dash length and remaining gap of the current stroke; while that stroke animates, they
     * sum to its length.
     */
    public final float[] dashPoints = {
            0f, 0f
    };

    public float speed = 8f;
    /**
     * Starts at 1, so onDraw walks the first group even when no other value is set.
     */
    public int groupCount = 1;
    public int groupIndex = 0;
    public int pathIndex = 0;
    public boolean started = false;

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PathMeasure();

        int widthP= this.getContext().getResources().getDisplayMetrics().widthPixels;

        this.strokeWidth = 30;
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
        this.guidePaint.setStrokeCap(Paint.Cap.BUTT);
        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(-2293760);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        this.highlightPaint.setStrokeWidth((float) this.strokeWidth);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Action 0 is ACTION_DOWN, so a press restarts from the first stroke of the first group.
        // dashPoints[1] is not reset, because started set to false makes the next frame reload it
        // from lengths.
        if (e.getAction() == 0) {
            this.groupIndex = 0;
            this.pathIndex = 0;
            this.animating = true;
            this.started = false;
            this.dashPoints[0] = 0.0F;
            this.animating = true;
            this.invalidate();
            return true;
        } else {
            // Returning true for every action claims the whole gesture for this view.
            return true;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate((float) this.offsetX, (float) this.offsetY);
        if (this.animating) {
            int g;
            int strokeColorCache = 0;
            // Guide pass over every stroke; with groupCount 1 only the first group is read.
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
                    // Earlier groups, and earlier strokes of the current group, are complete and
                    // drawn solid.
                    if (g < this.groupIndex) {

                        path = (Path)((ArrayList)this.paths.get(g)).get(p);

                        canvas.drawPath(path, this.strokePaint);
                    }

                    if (g == this.groupIndex && p < this.pathIndex) {

                        path = (Path)((ArrayList)this.paths.get(g)).get(p);

                        canvas.drawPath(path, this.strokePaint);
                    }

                    if (g == this.groupIndex && p == this.pathIndex) {
                        if (!this.started) {
                            this.dashPoints[1] = ((Float)((ArrayList)this.lengths.get(g)).get(p)).floatValue();
                        }

                        this.started = true;
                        // Each step moves speed units from the gap to the dash. Length 60 at speed
                        // 15 gives [15, 45], [30, 30], [45, 15], then [60, 0], which finishes the
                        // stroke.
                        this.dashPoints[0] += this.speed;
                        float[] points = this.dashPoints;
                        points[1] -= this.speed;
                        if (this.dashPoints[1] <= 0.0F) {

                            Path pathH = (Path)((ArrayList)this.paths.get(this.groupIndex)).get(this.pathIndex);

                            canvas.drawPath(pathH, this.strokePaint);
                            this.animating = false;
                            // After a finished stroke, the next one in the group starts, or else
                            // the next group's first stroke. The last stroke of the last group
                            // leaves animating false until the next touch.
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
                            // Gaps below 9 units draw the whole stroke solid instead of a dash.
                            if (this.dashPoints[1] < ScreenDensity * 3f) {
                                path = (Path)((ArrayList)this.paths.get(this.groupIndex)).get(this.pathIndex);
                                canvas.drawPath(path, this.strokePaint);
                            } else if (this.dashPoints[1] >= ScreenDensity * 3.0F) {
                                Paint highlightPaint = this.highlightPaint;
                                DashPathEffect dashPathEffect = new DashPathEffect(this.dashPoints, 0.0F);
                                highlightPaint.setPathEffect(dashPathEffect);
                                path = (Path)((ArrayList)this.paths.get(this.groupIndex)).get(this.pathIndex);
                                canvas.drawPath(path, highlightPaint);}

                        }
                        if (this.animating) {
                            this.invalidate();
                        }

                        // Only this group's stroke loop ends here; the outer loop continues
                        // without drawing anything more.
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
        // Example: scale 9.5 gives glyphSize round(1035.5) = 1036. In a 1080-wide view, offsetX is
        // (1080 - 1036)/2 = 22, strokeWidth is round(47.5) = 48 and speed is 1036/68 = 15. With
        // scale left at 0, all three come out 0.
        this.glyphSize = Math.round(scale * 109.0F);
        this.offsetX = (this.width - this.glyphSize) / 2;
        this.offsetY = (this.height - this.glyphSize) / 2;
        this.strokeWidth = Math.round(5.0F * this.scale);
        this.strokePaint.setStrokeWidth((float)this.strokeWidth);
        this.strokePaint.setStrokeWidth((float)this.strokeWidth);
        this.guidePaint.setStrokeWidth((float)this.strokeWidth);
        this.highlightPaint.setStrokeWidth((float)this.strokeWidth);
        // Integer division drops the fraction before the result becomes the float speed.
        this.speed = this.glyphSize / 68;
    }

    @Override
    public final void onClick(View v) {

    }
}
