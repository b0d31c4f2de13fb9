package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Free-hand drawing view. Finished strokes are baked into an offscreen bitmap, and the stroke in
 * progress is drawn live over it.
 */
public class DrawPanel extends View {
    public float lastX, lastY;
    public final ArrayList paths = new ArrayList();

    public final Bitmap bitmap;
    public final Canvas canvas;
    public final Paint paint;

    public Path currentPath;

    public DrawPanel(Context context, AttributeSet attr){
        super(context, attr);

        int scrSize = getContext().getResources().getDisplayMetrics().widthPixels;
        // Integer division, so the stroke width is 1/20 of the screen width; for example, 1080 px
        // gives 54.
        int strkWdh = scrSize / 20;

        // Define and create the Paint object.
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strkWdh);

        // Create the bitmap.
        bitmap = Bitmap.createBitmap(scrSize, scrSize, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffeeeeee);

        // Create the canvas.
        canvas = new Canvas(bitmap);
        currentPath = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The bitmap is drawn first so the live stroke appears on top of earlier ones.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawPath(currentPath, paint);
    }

    // This method acts on ACTION_DOWN, ACTION_MOVE and ACTION_UP events
    // to update the touch point coordinates of the path being drawn.
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Moves under 4 px on both axes are ignored, so lastX/lastY keep the older point and the
        // path is not crowded with tiny segments.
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
                    // Last point (10,10) and event (20,30) give control point (10,10) and end
                    // point (15,20).
                    currentPath.quadTo(lastX, lastY, (eventX + lastX)/2, (eventY + lastY)/2);
                    lastX = eventX;
                    lastY = eventY;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:

                // For a bare tap this adds a zero-length segment, which the round cap turns into a
                // dot.
                currentPath.lineTo(lastX, lastY);

                // Draw a dot on touch if they just tap the screen.
                canvas.drawPath(currentPath, paint);

                // Save the path in the array so it all persists on the canvas.
                paths.add(currentPath);
                // A fresh Path is needed because the next ACTION_DOWN resets currentPath, which
                // would otherwise alter the saved one.
                currentPath = new Path();
                invalidate();
                break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
