/*
 * A text view that can paint a marker behind its text, shown only when showMarker is true. The
 * marker is a circle centred in the view when circleMode is true, and a red diagonal line
 * otherwise. It is drawn before super.onDraw, so the text appears on top. Drawing it needs paint,
 * which onFinishInflate creates after inflation from layout XML.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TKpanel extends AppCompatTextView {
	
	
	/**
	 * These starting sizes are replaced by getWidth and getHeight on every draw.
	 */
	public int viewWidth=160;
	public int viewHeight=135;
	
	public float centerX;
	public float centerY;
	public float radius;
	public boolean showMarker=false;
	public boolean circleMode=true;
	
	public Paint paint;
	
	public TKpanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		
		viewWidth=this.getWidth();
		viewHeight=this.getHeight();
		
		if(showMarker==true){
			if(circleMode==true){
				paint.setColor(0xFFF3FCFA);
				centerX=viewWidth/2;
				centerY=viewHeight/2;
				// The radius is the smaller half-dimension minus 5. A 160 by 135 view gives
				// centres 80 and 67 (integer division) and a radius of 62.
				if(centerX>centerY){
					radius=centerY-5;
				}else{
					radius=centerX-5;
				}
				paint.setStrokeWidth(7);
				canvas.drawCircle(centerX, centerY, radius, paint);
			}else{
				paint.setColor(Color.RED);
				paint.setStrokeWidth(2);
				// The line runs from 20 pixels in from the top-right corner to 20 pixels in from
				// the bottom-left corner.
				canvas.drawLine(viewWidth-20, 20, 20, viewHeight-20, paint);
			}
		}
		
		super.onDraw(canvas);
		
		
	}
	
	public void onFinishInflate() {
		super.onFinishInflate();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

}
