/*
 * Draws groups of stroke paths inside a square of panelSize pixels centred in the view, either all
 * at once in blue or, while animating is true, one path at a time. Each animated frame draws every
 * path in grey, then finished paths in blue, then reveals the current path with a red dash that
 * grows by animationStep, and calls invalidate to request the next frame. currentGroup and
 * currentPath advance through the counts in pathCounts, so the path lists, their lengths, those
 * counts and strokeGroupCount must agree before drawing.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

public class AnswerPanel extends View {
	public final Paint highlightPaint;
	public final Paint strokePaint;
	public final Paint backgroundPaint;
	public int panelSize;
	public int offsetX;
	public int offsetY;
	public int strokeGroupCount;
	public ArrayList<ArrayList<Path>> strokePaths;
	public ArrayList<ArrayList<Float>> strokeLengths;
	public final ArrayList<Integer> pathCounts;
    /**
     * Dash pattern {drawn, gap}: the gap starts at the current path's length from strokeLengths,
     * and each frame moves animationStep from gap to drawn.
     */
    public final float[] dashIntervals;
    public float animationStep;
    public int strokeWidth;
	public int currentGroup;
	public int currentPath;
	public boolean animating;
	public boolean lengthInitialized;
	
	/**
	 * The red highlight is 10 wider than the 30-pixel grey and blue strokes, at 40.
	 */
	public AnswerPanel(Context context, AttributeSet attrs) {
        super(context,attrs);

        final Matrix matrix = new Matrix();
        animating=false;
        strokeWidth=30;
        strokePaths=new ArrayList<ArrayList<Path>>();
        strokeLengths=new ArrayList<ArrayList<Float>>();
        pathCounts=new ArrayList<Integer>();
		dashIntervals = new float[]{0,0};
		animationStep=8;
		currentGroup=0;
		currentPath=0;
		lengthInitialized=false;
		PathMeasure pathMeasure = new PathMeasure();

		final Resources resources = getContext().getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		
        this.strokePaint = new Paint();
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        
        this.backgroundPaint = new Paint();
        backgroundPaint.setColor(0xffaaaaaa);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeJoin(Paint.Join.BEVEL);
        backgroundPaint.setStrokeCap(Paint.Cap.BUTT);
        backgroundPaint.setStrokeWidth(strokeWidth);
        
        this.highlightPaint = new Paint();
        highlightPaint.setColor(0xffdd0000);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setStrokeWidth(strokeWidth+10);
    }
	
	 @Override
	    public final void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        canvas.translate(offsetX, offsetY);

	        if (animating) {
				for (int i = 0; i < strokeGroupCount; i++) {
					final int strokeCount = strokePaths.get(i).size();
					for (int j = 0; j < strokeCount; j++) {
							canvas.drawPath(strokePaths.get(i).get(j), backgroundPaint);
					}//paths
				}//strokes

	        
				for (int i=0; i < strokeGroupCount; i++) {
					final int strokeCount = strokePaths.get(i).size();
					for (int j=0; j < strokeCount; j++) {
					    if (i<currentGroup){
					    	canvas.drawPath(strokePaths.get(i).get(j), strokePaint);
						}
						if (i==currentGroup&&j<currentPath) {
							canvas.drawPath(strokePaths.get(i).get(j), strokePaint);
						}
						if((i==currentGroup)&&(j==currentPath)) {
							// Example with length 100 and step 8: the gap loads as 100 once, frame
							// n leaves it at 100 - 8n, so frame 12 (gap 4) draws the path whole
							// and frame 13 (gap -4) finishes it.
							if ( ! lengthInitialized){
								dashIntervals[1] = strokeLengths.get(currentGroup).get(currentPath);
							}
							lengthInitialized=true;
							// grow the drawn dash and shrink the gap by one step per frame
							dashIntervals[0] += animationStep;
							dashIntervals[1] -= animationStep;
							// Finished: step to the next path of the group or to the first path of
							// the next group; after the last one animating stays false, no new
							// frame is requested here, and later frames take the static branch.
							if (dashIntervals[1]<=0){
								canvas.drawPath(strokePaths.get(currentGroup).get(currentPath), strokePaint);
								animating = false;
								if(currentPath<(int)pathCounts.get(currentGroup)-1){
									currentPath++;
									animating=true;
									dashIntervals[0]=0;
									lengthInitialized=false;
									invalidate();
								} else if(currentGroup<pathCounts.size()-1){
									currentGroup++;
									currentPath=0;
									animating=true;
									dashIntervals[0]=0;
									lengthInitialized=false;
									invalidate();
								}
								else {
									animating = false;
								}
							} else if (dashIntervals[1]<9){
								canvas.drawPath(strokePaths.get(currentGroup).get(currentPath), strokePaint);
							} else if (dashIntervals[1]>=9) {
								highlightPaint.setPathEffect(new DashPathEffect(dashIntervals,0));
								canvas.drawPath(strokePaths.get(currentGroup).get(currentPath), highlightPaint);
							} if (animating) {
								invalidate();
							}
							// Leaves only the inner loop, so the later paths of this group stay
							// grey.
							break;
						}//path being animated
					}//paths
				} 
	        }else {
				for (int i = 0; i < strokeGroupCount; i++) {
					final int strokeCount = strokePaths.get(i).size();
					for (int j = 0; j < strokeCount; j++) {
					    canvas.drawPath(strokePaths.get(i).get(j), strokePaint);
					}//paths
				}//strokes
	        }
	 }
	    	 
	/**
	 * Example: w 1080, h 1200 and panelSize 900 give offsets 90 and 150; panelSize is read only
	 * here, so a later change takes effect at the next size change.
	 */
	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    final int d = this.panelSize;
	    this.offsetX = (w - d) / 2;
	    this.offsetY = (h - d) / 2;
	}
    
}
