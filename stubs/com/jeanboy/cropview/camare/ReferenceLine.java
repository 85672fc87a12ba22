// Stand-in for the jeanboy cropview library's camera grid (com.jeanboy.cropview.camare.ReferenceLine),
// written from the app's take-photo layouts: a plain View that draws the two vertical and two
// horizontal thirds lines over the camera preview.
package com.jeanboy.cropview.camare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ReferenceLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ReferenceLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FFFFFF);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (int i = 1; i <= 2; i++) {
            float x = w * i / 3f;
            float y = h * i / 3f;
            canvas.drawLine(x, 0, x, h, paint);
            canvas.drawLine(0, y, w, y, paint);
        }
    }
}
