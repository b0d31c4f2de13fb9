/*
 * Shows a character's strokes as draggable paths on a panel, lets the user drag each stroke and
 * snaps it into place when it is released near its target point, and can also replay the strokes
 * segment by segment or slide them onto their targets by itself. Each stroke index i owns a
 * whole-stroke path in paths, a list of segment paths in strokePaths and a target in targets.
 * Every drag, snap or automatic move offsets paths and strokePaths by the same amount, so the two
 * stay aligned. onDown picks the stroke under the finger and records its segment count in
 * segmentCount, which onScroll and onTouchEvent then reuse, so a selection must come before a drag
 * or a snap. onDraw has three modes, chosen by animating and moving, and both animations advance
 * one step per frame by calling invalidate until they finish.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DragPanel extends View implements OnGestureListener {
    /**
     * complete switches onDraw to highlightPaint for every stroke. animating selects the segment
     * replay, and moving runs the automatic slide onto the targets. stepPending tells that slide
     * to compute the next stroke's per-frame step.
     */
    public boolean complete = false, animating = false, colored = true, moving = false, stepPending = false;
    /**
     * offsetX and offsetY translate the canvas in onDraw and are subtracted from touches in onDown
     * and from the limits in updateBounds, so all geometry lives in the translated space.
     * selectedIndex and dropIndex are -1 when no stroke is held; otherwise both hold the touched
     * stroke.
     */
    public int viewWidth, viewHeight, minViewSize, offsetX = 0, offsetY = 0, selectedIndex = -1, dropIndex = -1;
    /**
     * Position of the replay: animGroup indexes strokePaths, strokeLengths and strokeCounts, and
     * animStroke is the segment being revealed within that group.
     */
    public int animGroup = 0, animStroke = 0;
    /**
     * One Integer per group, giving how many segments the replay walks through before it moves on;
     * its size is the number of groups the replay visits.
     */
    public final ArrayList strokeCounts = new ArrayList();
    public boolean animStarted = false;
    /**
     * deltaX/deltaY and stepX/stepY hold the automatic slide's total shift and its per-frame
     * shift; minX..maxY are the drag limits written by updateBounds.
     */
    public float deltaX = 0.0f, deltaY = 0.0f, stepX = 0.0f, stepY = 0.0f, minX, maxX, minY, maxY;
    /**
     * Number of frames the automatic slide spends moving each stroke; the per-frame step is the
     * remaining distance divided by this.
     */
    public final int segmentFrames = 10;
    /**
     * segmentCount is shared scratch: onDown, onDraw and the slide each overwrite it with the
     * segment count of the stroke they handle, and onScroll and the snap read the value that
     * onDown left. strokeWidth is copied into the paints once, in the constructor, so later
     * changes to it do not reach them.
     */
    public int frameCounter = 0, strokeCount, segmentCount, currentIndex = 0, strokeWidth = 30, margin = 30;
    /**
     * strokePaths holds, per stroke, an ArrayList of segment Paths; strokeLengths holds, per
     * stroke, the Float length of each segment, which is read when that segment's replay begins.
     */
    public ArrayList strokePaths = new ArrayList(), strokeLengths = new ArrayList();
    /**
     * paths holds one Path per stroke, drawn outside the replay; targets holds one PointF per
     * stroke, compared with the start of that stroke's first segment.
     */
    public ArrayList paths = new ArrayList(), stash = new ArrayList(), scratchLists = new ArrayList(), targets = new ArrayList();
    public PointF currentPoint = new PointF(0.0f, 0.0f);
    /**
     * Dash intervals for the replay: index 0 is the revealed length and index 1 the length still
     * hidden.
     */
    public final float[] animState = new float[]{0.0f, 0.0f};
    /**
     * Pixels revealed per frame, so how long the replay takes depends on the frame rate.
     */
    public float animSpeed = 8.0f;
    /**
     * onDraw indexes this by stroke in colored mode, so strokeCount must not exceed its length
     * there.
     */
    public final int[] strokeColors = new int[15];
    /**
     * Shared by the start-point helpers and by onDown; each use calls setPath first, which
     * replaces whatever path was measured before.
     */
    public final PathMeasure measure;
    /**
     * hitRadius is the half-width of the square around each sampled point in which a touch selects
     * a stroke; snapRadius is the half-width of the square around a target in which a release
     * snaps.
     */
    public float hitRadius = 30.0f, snapRadius = 60.0f;
    /**
     * onScroll writes the selected path's bounds into this RectF and compares them with
     * minX..maxY.
     */
    public RectF bounds;
    /**
     * strokePaint draws finished and idle strokes and has its color reset for each stroke;
     * outlinePaint draws the underlay of the replay; dashPaint draws the segment being revealed;
     * highlightPaint draws every stroke once complete is set.
     */
    public final Paint strokePaint, outlinePaint, dashPaint, highlightPaint;
    public final GestureDetector gestureDetector;

    /**
     * Builds the fifteen-entry color cycle and the four stroke paints; all of them use round joins
     * and caps except outlinePaint, which uses bevel joins and butt caps.
     */
    public DragPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.measure = new PathMeasure();
        this.gestureDetector = new GestureDetector(context, this);

        // The four colors repeat, so strokes i and i + 4 share a color.
        String[] strArr = {"#0054a6", "#0072bc", "#00aef0", "#6dd0f7", "#0054a6", "#0072bc", "#00aef0", "#6dd0f7", "#0054a6", "#0072bc", "#00aef0", "#6dd0f7", "#0054a6", "#0072bc", "#00aef0"};
        for (int i = 0; i < 15; i++) {
            this.strokeColors[i] = Color.parseColor(strArr[i]);
        }
        Paint paint = new Paint();
        this.strokePaint = paint;
        paint.setColor(-16755546);
        this.strokePaint.setStyle(Style.STROKE);
        this.strokePaint.setStrokeJoin(Join.ROUND);
        this.strokePaint.setStrokeCap(Cap.ROUND);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        Paint paint2 = new Paint();
        this.outlinePaint = paint2;
        paint2.setColor(-5592406);
        this.outlinePaint.setStyle(Style.STROKE);
        this.outlinePaint.setStrokeJoin(Join.BEVEL);
        this.outlinePaint.setStrokeCap(Cap.BUTT);
        this.outlinePaint.setStrokeWidth((float) this.strokeWidth);
        Paint paint3 = new Paint();
        this.dashPaint = paint3;
        paint3.setColor(-2293760);
        this.dashPaint.setStyle(Style.STROKE);
        this.dashPaint.setStrokeJoin(Join.ROUND);
        this.dashPaint.setStrokeCap(Cap.ROUND);
        this.dashPaint.setStrokeWidth((float) this.strokeWidth);
        Paint paint4 = new Paint();
        this.highlightPaint = paint4;
        paint4.setColor(-16753120);
        this.highlightPaint.setStyle(Style.STROKE);
        this.highlightPaint.setStrokeJoin(Join.ROUND);
        this.highlightPaint.setStrokeCap(Cap.ROUND);
        this.highlightPaint.setStrokeWidth((float) this.strokeWidth);
    }

    /**
     * Computes the drag limits: the view shrunk by margin on each side and shifted by the canvas
     * offset into drawing coordinates. For a 500 px wide view with margin 30 and offsetX 20, minX
     * is 10 and maxX is 450. It reads viewWidth and viewHeight, which stay 0 until onSizeChanged
     * runs, so it must be called after sizing and after any change of offset.
     */
    public final void updateBounds() {
        this.minX = (float) (this.margin - this.offsetX);
        this.maxX = (float) ((this.viewWidth - this.margin) - this.offsetX);
        this.minY = (float) (this.margin - this.offsetY);
        this.maxY = (float) ((this.viewHeight - this.margin) - this.offsetY);
    }

    /**
     * Returns true only when every stroke's start lies on its target, within float rounding: a
     * snap moves a stroke by the difference, which can leave a rounding error. It stops at the
     * first stroke that is off target, and it returns false when there are no strokes.
     */
    public final boolean checkComplete() {
        // Besides returning the result, this leaves complete set for onDraw, which then draws
        // every stroke with highlightPaint, and leaves currentPoint at the start of the last
        // stroke it checked.
        this.complete = false;
        for (int i = 0; i < this.strokeCount; i++) {
            this.currentPoint = strokeStart(i);
            if (Math.abs(this.currentPoint.x - ((PointF) this.targets.get(i)).x) < 1.0f && Math.abs(this.currentPoint.y - ((PointF) this.targets.get(i)).y) < 1.0f) {
                this.complete = true;
                invalidate();
            } else {
                this.complete = false;
                invalidate();
                return false;
            }
        }
        return this.complete;
    }

    /**
     * Start of the selected stroke's first segment, found by PathMeasure at distance 0; it equals
     * strokeStart(selectedIndex) and needs selectedIndex to be a valid index.
     */
    public final PointF selectedStart() {
        this.measure.setPath((Path) ((ArrayList) this.strokePaths.get(this.selectedIndex)).get(0), false);
        float[] fArr = new float[]{0.0f, 0.0f};
        this.measure.getPosTan(0.0f, fArr, new float[]{0.0f, 0.0f});
        return new PointF(fArr[0], fArr[1]);
    }

    /**
     * Start of stroke i's first segment, which is the point compared with targets.get(i); each
     * call returns a new PointF.
     */
    public final PointF strokeStart(int i) {
        this.measure.setPath((Path) ((ArrayList) this.strokePaths.get(i)).get(0), false);
        float[] fArr = new float[]{0.0f, 0.0f};
        this.measure.getPosTan(0.0f, fArr, new float[]{0.0f, 0.0f});
        return new PointF(fArr[0], fArr[1]);
    }

    /**
     * Selects the stroke under the finger, or none. onDraw paints strokes in index order, so
     * scanning from the last index finds the stroke drawn on top. On a hit, segmentCount is left
     * holding that stroke's segment count, which onScroll and the snap use; on a miss it holds
     * stroke 0's count and both indices stay -1. The false return does not stop the gesture,
     * because onTouchEvent returns true itself.
     */
    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        // Touch coordinates are shifted by the offset so that they match paths drawn on the
        // translated canvas.
        float x = motionEvent.getX() - ((float) this.offsetX);
        float y = motionEvent.getY() - ((float) this.offsetY);
        this.selectedIndex = -1;
        this.dropIndex = -1;
        // Topmost stroke first: sample each segment every 30 px and select the first one near the touch
        for (int i2 = this.strokeCount - 1; i2 >= 0; i2--) {
            this.segmentCount = ((ArrayList) this.strokePaths.get(i2)).size();
            for (int i3 = 0; i3 < this.segmentCount; i3++) {
                this.measure.setPath((Path) ((ArrayList) this.strokePaths.get(i2)).get(i3), false);
                float length = this.measure.getLength();
                float[] fArr = new float[]{0.0f, 0.0f};
                float[] fArr2 = new float[]{0.0f, 0.0f};
                // Samples at 0, 30, 60 px and so on, while below the length. The 30 px step equals
                // the default hitRadius, so a touch between two samples still falls inside one
                // square. A segment of length 0 has no sample and cannot be hit.
                for (int i5 = 0; ((float) i5) < length; i5 += 30) {
                    this.measure.getPosTan((float) i5, fArr, fArr2);
                    float f2 = this.hitRadius;
                    // Square test rather than distance: with a sample at (100, 200) and hitRadius
                    // 30, a touch at (125, 175) hits, but one at (130, 200) does not, because the
                    // bounds are strict.
                    if (x > fArr[0] - f2 && x < fArr[0] + f2 && y > fArr[1] - f2 && y < fArr[1] + f2) {
                        this.selectedIndex = i2;
                        this.dropIndex = i2;
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * In replay mode it draws every segment as an underlay, then fills in the finished segments
     * and reveals the current one. Otherwise it first advances the automatic slide if moving is
     * set, then draws each whole-stroke path. Both animations keep going by calling invalidate
     * from here until they end.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate((float) this.offsetX, (float) this.offsetY);
        int length;
        if (this.animating) {
            // Finished replay segments all use the first color of the cycle.
            this.strokePaint.setColor(this.strokeColors[0]);
            for (length = 0; length < this.strokeCount; length++) {
                this.segmentCount = ((ArrayList) this.strokePaths.get(length)).size();
                for (int i2 = 0; i2 < this.segmentCount; i2++) {
                    canvas.drawPath((Path) ((ArrayList) this.strokePaths.get(length)).get(i2), this.outlinePaint);
                }
            }
            for (length = 0; length < this.strokeCount; length++) {
                this.segmentCount = ((ArrayList) this.strokePaths.get(length)).size();
                int i3 = 0;
                while (i3 < this.segmentCount) {
                    // Groups before animGroup are complete and drawn whole, and so are the
                    // segments of animGroup before animStroke; later segments and groups show only
                    // the underlay.
                    if (length < this.animGroup) {
                        canvas.drawPath((Path) ((ArrayList) this.strokePaths.get(length)).get(i3), this.strokePaint);
                    }
                    if (!(length != this.animGroup || i3 >= this.animStroke || i3 == this.animStroke)) {
                        canvas.drawPath((Path) ((ArrayList) this.strokePaths.get(length)).get(i3), this.strokePaint);
                    }
                    // For the current segment, the first frame loads its full length into the
                    // hidden interval, then each frame moves animSpeed pixels from hidden to
                    // revealed. With a 100 px segment and speed 8, the dash grows 8, 16 and so on;
                    // after 12 frames 4 px remain and the segment is drawn whole, and on frame 13
                    // the hidden part drops to -4 and the replay moves on.
                    if (length == this.animGroup && i3 == this.animStroke) {
                        if (!this.animStarted) {
                            this.animState[1] = ((Float) ((ArrayList) this.strokeLengths.get(this.animGroup)).get(this.animStroke)).floatValue();
                        }
                        this.animStarted = true;
                        // Dash of the drawn length followed by a gap of the remaining length reveals the stroke step by step
                        float[] fArr = this.animState;
                        fArr[0] = fArr[0] + this.animSpeed;
                        fArr[1] = fArr[1] - this.animSpeed;
                        // Finished: draw the segment whole, then step to the next segment in this
                        // group, or to the first segment of the next group, or end the replay
                        // after the last group. Each step resets the revealed length and
                        // animStarted so that the next segment loads its own length.
                        if (fArr[1] <= 0.0f) {
                            canvas.drawPath((Path) ((ArrayList) this.strokePaths.get(this.animGroup)).get(this.animStroke), this.strokePaint);
                            this.animating = false;
                            // strokeCounts, not the size of the group's segment list, decides how
                            // many segments of a group are replayed.
                            if (this.animStroke < ((Integer) this.strokeCounts.get(this.animGroup)).intValue() - 1) {
                                this.animStroke++;
                                this.animating = true;
                                this.animState[0] = 0.0f;
                                this.animStarted = false;
                                invalidate();
                            } else if (this.animGroup < this.strokeCounts.size() - 1) {
                                this.animGroup++;
                                this.animStroke = 0;
                                this.animating = true;
                                this.animState[0] = 0.0f;
                                this.animStarted = false;
                                invalidate();
                            } else {
                                this.animating = false;
                            }
                        } else if (fArr[1] < 9.0f) {
                            canvas.drawPath((Path) ((ArrayList) this.strokePaths.get(this.animGroup)).get(this.animStroke), this.strokePaint);
                        } else if (fArr[1] >= 9.0f) {
                            this.dashPaint.setPathEffect(new DashPathEffect(this.animState, 0.0f));
                            canvas.drawPath((Path) ((ArrayList) this.strokePaths.get(this.animGroup)).get(this.animStroke), this.dashPaint);
                        }
                        if (this.animating) {
                            invalidate();
                        }
                        // Ends this group's segment loop, so segments after the current one stay
                        // hidden; later groups draw nothing because their index exceeds animGroup.
                        break;
                    }
                    i3++;
                }
            }
        } else {
            // Automatic slide: strokes move to their targets one at a time, each over
            // segmentFrames frames. stepPending must be true when moving is first set, so that the
            // first stroke's step is computed before it moves.
            if (this.moving) {
                if (this.stepPending) {
                    // On each axis both branches come down to target minus start. For a start at
                    // (40, 200) and a target at (100, 150), the shift is (60, -50) and each frame
                    // moves (6, -5).
                    int i4 = this.currentIndex;
                    this.currentPoint = strokeStart(i4);
                    if (this.currentPoint.x > ((PointF) this.targets.get(i4)).x) {
                        this.deltaX = -(this.currentPoint.x - ((PointF) this.targets.get(i4)).x);
                    } else {
                        this.deltaX = ((PointF) this.targets.get(i4)).x - this.currentPoint.x;
                    }
                    if (this.currentPoint.y > ((PointF) this.targets.get(i4)).y) {
                        this.deltaY = -(this.currentPoint.y - ((PointF) this.targets.get(i4)).y);
                    } else {
                        this.deltaY = ((PointF) this.targets.get(i4)).y - this.currentPoint.y;
                    }
                    this.stepX = this.deltaX / ((float) this.segmentFrames);
                    this.stepY = this.deltaY / ((float) this.segmentFrames);
                    this.segmentCount = ((ArrayList) this.strokePaths.get(i4)).size();
                    this.stepPending = false;
                }
                int i5 = this.currentIndex;
                // After segmentFrames moving frames, one more frame moves nothing and hands over
                // to the next stroke, so each stroke takes 11 frames. After the last stroke the
                // slide stops, resets currentIndex and leaves stepPending set for the next run.
                if (this.frameCounter >= this.segmentFrames) {
                    this.currentPoint = strokeStart(i5);
                    if (this.currentIndex < this.strokeCount - 1) {
                        this.stepPending = true;
                        this.currentIndex++;
                        this.frameCounter = 0;
                    } else {
                        this.moving = false;
                        this.stepPending = true;
                        this.currentIndex = 0;
                        this.frameCounter = 0;
                    }
                } else {
                    ((Path) this.paths.get(i5)).offset(this.stepX, this.stepY);
                    // The whole-stroke path and the stroke's segments move together, so the replay
                    // and dragging see the same position. Ten equal float steps can leave a small
                    // rounding error, which the 1 px tolerance in checkComplete absorbs.
                    for (length = 0; length < this.segmentCount; length++) {
                        ((Path) ((ArrayList) this.strokePaths.get(i5)).get(length)).offset(this.stepX, this.stepY);
                    }
                    this.frameCounter++;
                }
            }
            int i6;
            // Outside the replay only paths is drawn. A set complete overrides both color modes;
            // in colored mode stroke i takes strokeColors[i], and otherwise every stroke takes a
            // single fixed color.
            if (this.colored) {
                for (i6 = 0; i6 < this.strokeCount; i6++) {
                    if (this.complete) {
                        canvas.drawPath((Path) this.paths.get(i6), this.highlightPaint);
                    } else {
                        this.strokePaint.setColor(this.strokeColors[i6]);
                        canvas.drawPath((Path) this.paths.get(i6), this.strokePaint);
                    }
                }
            } else {
                i6 = 0;
                while (i6 < this.strokeCount) {
                    if (this.complete) {
                        canvas.drawPath((Path) this.paths.get(i6), this.highlightPaint);
                    } else {
                        this.strokePaint.setColor(-16755546);
                        canvas.drawPath((Path) this.paths.get(i6), this.strokePaint);
                    }
                    i6++;
                }
            }
            // Keeps frames coming while the slide runs; once moving is cleared, redraws wait for
            // another invalidate.
            if (this.moving) {
                invalidate();
            }
        }
    }

    /**
     * Flings, long presses, show-press and single taps do nothing; only down and scroll events
     * drive the panel.
     */
    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Moves the selected stroke by each scroll step. GestureDetector reports distances as previous
     * minus current position, so an offset of -f or -f2 follows the finger and an offset of +f or
     * +f2 pushes the stroke the opposite way. Both the whole-stroke path and the dropIndex
     * segments move, using the segmentCount that onDown left.
     */
    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        // No stroke was hit in onDown, so there is nothing to move.
        int i = this.selectedIndex;
        if (i < 0 || i >= this.strokeCount) {
            return false;
        }
        ((Path) this.paths.get(this.selectedIndex)).computeBounds(this.bounds, true);
        int i2;
        // Inside the margins the selected stroke follows the finger; at an edge it is pushed back
        if (((double) f) > 0.0d) {
            // Finger moving left (f > 0): the stroke follows horizontally while its left edge is
            // inside minX; otherwise the x shift is flipped, so the stroke moves right, back
            // toward the area. For minX 10, bounds.left 5 and f 4, the stroke moves 4 px right
            // instead of left.
            if (this.bounds.left > this.minX) {
                // Both f2 branches are the same: inside the vertical limits the stroke follows the
                // finger on both axes.
                if (this.bounds.top > this.minY && this.bounds.bottom < this.maxY) {
                    if (f2 > 0.0f) {
                        for (i2 = 0; i2 < this.segmentCount; i2++) {
                            ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, -f2);
                        }
                        ((Path) this.paths.get(this.selectedIndex)).offset(-f, -f2);
                    } else {
                        for (i2 = 0; i2 < this.segmentCount; i2++) {
                            ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, -f2);
                        }
                        ((Path) this.paths.get(this.selectedIndex)).offset(-f, -f2);
                    }
                } else {
                    // Above the top limit, a finger moving up (f2 > 0) has its y shift flipped so
                    // the stroke moves down, while a finger moving down is followed. The bottom
                    // check below does the mirror image, and a stroke past both limits gets both
                    // shifts in one event.
                    if (this.bounds.top < this.minY) {
                        if (f2 > 0.0f) {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(-f, f2);
                        } else {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, -f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(-f, -f2);
                        }
                    }
                    if (this.bounds.bottom > this.maxY) {
                        if (f2 > 0.0f) {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, -f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(-f, -f2);
                        } else {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(-f, f2);
                        }
                    }
                }
            } else {
                // Left edge at or past minX: x uses +f, so leftward finger motion pushes the
                // stroke right, while y follows the same top and bottom rules as above.
                if (this.bounds.top > this.minY && this.bounds.bottom < this.maxY) {
                    if (f2 > 0.0f) {
                        for (i2 = 0; i2 < this.segmentCount; i2++) {
                            ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, -f2);
                        }
                        ((Path) this.paths.get(this.selectedIndex)).offset(f, -f2);
                    } else {
                        for (i2 = 0; i2 < this.segmentCount; i2++) {
                            ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, -f2);
                        }
                        ((Path) this.paths.get(this.selectedIndex)).offset(f, -f2);
                    }
                } else {
                    if (this.bounds.top < this.minY) {
                        if (f2 > 0.0f) {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(f, f2);
                        } else {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, -f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(f, -f2);
                        }
                    }
                    if (this.bounds.bottom > this.maxY) {
                        if (f2 > 0.0f) {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, -f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(f, -f2);
                        } else {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(f, f2);
                        }
                    }
                }
            }
        } else {
            // Finger moving right or not at all (f <= 0): the mirror of the branch above, using
            // the right edge and maxX.
            if (this.bounds.right < this.maxX) {
                if (this.bounds.top > this.minY && this.bounds.bottom < this.maxY) {
                    if (f2 > 0.0f) {
                        for (i2 = 0; i2 < this.segmentCount; i2++) {
                            ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, -f2);
                        }
                        ((Path) this.paths.get(this.selectedIndex)).offset(-f, -f2);
                    } else {
                        for (i2 = 0; i2 < this.segmentCount; i2++) {
                            ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, -f2);
                        }
                        ((Path) this.paths.get(this.selectedIndex)).offset(-f, -f2);
                    }
                } else {
                    if (this.bounds.top < this.minY) {
                        if (f2 > 0.0f) {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(-f, f2);
                        } else {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, -f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(-f, -f2);
                        }
                    }
                    if (this.bounds.bottom > this.maxY) {
                        if (f2 > 0.0f) {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, -f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(-f, -f2);
                        } else {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(-f, f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(-f, f2);
                        }
                    }
                }
            } else {
                // Right edge at or past maxX: x uses +f, which turns rightward motion into a push
                // to the left.
                if (this.bounds.top > this.minY && this.bounds.bottom < this.maxY) {
                    if (f2 > 0.0f) {
                        for (i2 = 0; i2 < this.segmentCount; i2++) {
                            ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, -f2);
                        }
                        ((Path) this.paths.get(this.selectedIndex)).offset(f, -f2);
                    } else {
                        for (i2 = 0; i2 < this.segmentCount; i2++) {
                            ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, -f2);
                        }
                        ((Path) this.paths.get(this.selectedIndex)).offset(f, -f2);
                    }
                } else {
                    if (this.bounds.top < this.minY) {
                        if (f2 > 0.0f) {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(f, f2);
                        } else {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, -f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(f, -f2);
                        }
                    }
                    if (this.bounds.bottom > this.maxY) {
                        if (f2 > 0.0f) {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, -f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(f, -f2);
                        } else {
                            for (i2 = 0; i2 < this.segmentCount; i2++) {
                                ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i2)).offset(f, f2);
                            }
                            ((Path) this.paths.get(this.selectedIndex)).offset(f, f2);
                        }
                    }
                }
            }
        }
        ((Path) this.paths.get(this.selectedIndex)).computeBounds(this.bounds, true);
        invalidate();
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Stores the new size for updateBounds; it does not call updateBounds, so the drag limits
     * change only when that method is called.
     */
    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.viewWidth = i;
        this.viewHeight = i2;
        this.minViewSize = Math.min(i, i2);
    }

    /**
     * Handles the release snap, then passes every event, the release included, to the
     * GestureDetector, which turns down and move events into onDown and onScroll. Returning true
     * keeps the view receiving the rest of each gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // On release near its target, the dragged stroke snaps onto the target point
        if (motionEvent.getAction() == 1 && this.dropIndex >= 0) {
            // Action 1 is MotionEvent.ACTION_UP. dropIndex is set only by onDown, so a release
            // after a touch that missed every stroke does nothing.
            this.currentPoint = selectedStart();
            // The snap zone is a square of half-width snapRadius around the target, with strict
            // bounds: with a target at (100, 100) and snapRadius 60, a start at (159, 100) snaps
            // but one at (160, 100) does not.
            if (this.currentPoint.x > ((PointF) this.targets.get(this.dropIndex)).x - this.snapRadius && this.currentPoint.x < ((PointF) this.targets.get(this.dropIndex)).x + this.snapRadius && this.currentPoint.y > ((PointF) this.targets.get(this.dropIndex)).y - this.snapRadius && this.currentPoint.y < ((PointF) this.targets.get(this.dropIndex)).y + this.snapRadius) {
                float f;
                float f2;
                // The shift is target minus start on each axis. For a start at (130, 95) and a
                // target at (100, 100) it is (-30, 5), which puts the start on the target, as
                // checkComplete needs.
                if (this.currentPoint.x > ((PointF) this.targets.get(this.dropIndex)).x) {
                    f = -(this.currentPoint.x - ((PointF) this.targets.get(this.dropIndex)).x);
                } else {
                    f = ((PointF) this.targets.get(this.dropIndex)).x - this.currentPoint.x;
                }
                if (this.currentPoint.y > ((PointF) this.targets.get(this.dropIndex)).y) {
                    f2 = -(this.currentPoint.y - ((PointF) this.targets.get(this.dropIndex)).y);
                } else {
                    f2 = ((PointF) this.targets.get(this.dropIndex)).y - this.currentPoint.y;
                }
                ((Path) this.paths.get(this.selectedIndex)).offset(f, f2);
                // Moves the segments of stroke dropIndex by the same shift, using the segment
                // count that onDown recorded.
                for (int i = 0; i < this.segmentCount; i++) {
                    ((Path) ((ArrayList) this.strokePaths.get(this.dropIndex)).get(i)).offset(f, f2);
                }
                // currentPoint ends at the snapped start, which equals the target up to rounding.
                this.currentPoint = selectedStart();
                invalidate();
            }
        }
        this.gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}
