/*
 * Shows a bitmap scaled so that referenceSize pixels of it span the view's shorter side; the
 * bitmap starts as an empty square as wide as the screen, which callers replace or draw into.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawnAnswer extends View {
    public int referenceSize = 400;

    public final Paint paint;

    public float scale;

    public Bitmap bitmap;

    public DrawnAnswer(Context context, AttributeSet attr){
        super(context, attr);

        int scrSize = getContext().getResources().getDisplayMetrics().widthPixels;

        // Define and create the Paint object.
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // Create the bitmap.
        bitmap = Bitmap.createBitmap(scrSize, scrSize, Bitmap.Config.ARGB_8888);

        // Placeholder scale used until onSizeChanged computes the real one.
        scale = 0.3f;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a 300 by 500 view gives 300 / 400 = 0.75.
        scale = (float) (Math.min(w, h) / (float) referenceSize);
    }

    @Override
    public final void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        // Because the canvas is scaled before drawing, the bitmap's top-left referenceSize square
        // fills the view's shorter side.
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);

    }

}
