package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Drawing view over a transparent bitmap the size of the whole display. Every finished path is
 * kept so undo can rebuild the bitmap.
 */
public class DrawPanelW extends View {
    public float lastX, lastY;
    public final ArrayList paths = new ArrayList();

    public final Bitmap bitmap;
    public final Canvas canvas;
    public final Paint paint;

    public Path currentPath;
    public final PathMeasure pathMeasure;

    /**
     * size is set to the smaller view side in onSizeChanged. strokeWidth reaches the paint only in
     * the constructor, so later changes do not affect drawing.
     */
    public int size, strokeWidth;

    public DrawPanelW(Context context, AttributeSet attr){
        super(context, attr);

        strokeWidth = 30;
        pathMeasure = new PathMeasure();

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Define and create the Paint object.
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);

        // Create the bitmap.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Transparent, so whatever lies beneath this view stays visible.
        bitmap.eraseColor(Color.TRANSPARENT);

        // Create the canvas.
        canvas = new Canvas(bitmap);
        currentPath = new Path();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        size = Math.min(w, h);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        // Here the live path is drawn under the bitmap, so baked strokes cover it where they
        // overlap.
        canvas.drawPath(currentPath, paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * Clears the bitmap, drops the newest path, and replays the rest. With no paths it only
     * clears.
     */
    public final void undo(){
        int p = paths.size();
        bitmap.eraseColor(Color.TRANSPARENT); // Clear the canvas so we can re-draw paths.
        if (p > 0){
            paths.remove(p-1); // Remove the latest path.
        }

        // Re-render the canvas with current paths.
        for (int i = 0; i < paths.size(); i++){
            // Replay uses the current paint, so paint changes apply to every redrawn stroke.
            canvas.drawPath((Path)paths.get(i), paint);
        }
        invalidate();

    }

    // This method acts on ACTION_DOWN, ACTION_MOVE and ACTION_UP events
    // to update the touch point coordinates of the path being drawn.
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final float TOUCH_TOLERANCE = 4.0f;
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath.reset();
                currentPath.moveTo(eventX, eventY);
                lastX = eventX;
                lastY = eventY;
                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(eventX - lastX);
                float dy = Math.abs(eventY - lastY);

                // Set the intermediate points (quadTo) to the midpoint of the distance between the previous and current touch points (lastX and lastY).
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    // Each curve ends at the midpoint between the last kept point and this event.
                    currentPath.quadTo(lastX, lastY, (eventX + lastX)/2, (eventY + lastY)/2);
                    lastX = eventX;
                    lastY = eventY;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:

                // Closes the stroke at the last accepted point, so a tap still yields a dot.
                currentPath.lineTo(lastX, lastY);

                // Draw a dot on touch if they just tap the screen.
                canvas.drawPath(currentPath, paint);

                pathMeasure.setPath(currentPath, false);

                // Save the path in the array so it all persists on the canvas.
                paths.add(currentPath);
                // Prevents the next ACTION_DOWN reset from altering the path stored in paths.
                currentPath = new Path();
                invalidate();
                invalidate();
                break;
        }
        return true;
    }
}
