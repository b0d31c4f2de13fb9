/*
 * Draws a square guide frame centered in the view, split into quarters by a vertical and a
 * horizontal line through the view's center. onSizeChanged computes the corners and the center
 * from the new size, and onDraw only reads them, so before the first sizing every coordinate is 0.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class DrawGuide extends View {
    public final Paint guidePaint = new Paint();
    public int centerX, centerY, viewWidth, viewHeight, left, top, right, bottom;

    public DrawGuide(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.guidePaint.setAntiAlias(true);
        this.guidePaint.setDither(true);
        this.guidePaint.setColor(-5592355);
        this.guidePaint.setStyle(Style.STROKE);
        this.guidePaint.setStrokeJoin(Join.ROUND);
        this.guidePaint.setStrokeCap(Cap.ROUND);
        this.guidePaint.setStrokeWidth(2.0f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawRect((float) this.left, (float) this.top, (float) this.right, (float) this.bottom, this.guidePaint);
        int i = this.centerX;
        canvas.drawLine((float) i, (float) this.top, (float) i, (float) this.bottom, this.guidePaint);
        i = this.centerY;
        canvas.drawLine((float) this.left, (float) i, (float) this.right, (float) i, this.guidePaint);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.viewWidth = i;
        this.viewHeight = i2;
        // Centered square guide covering 80% of the shorter side
        int min = (Math.min(i, i2) * 8) / 10;
        this.left = (this.viewWidth - min) / 2;
        this.top = (this.viewHeight - min) / 2;
        this.right = this.viewWidth - this.left;
        this.bottom = this.viewHeight - this.top;
        this.centerX = this.viewWidth / 2;
        this.centerY = this.viewHeight / 2;
    }
}
