// Stand-in for the jeanboy cropview library's focus indicator (com.jeanboy.cropview.camare.FocusView),
// written from the app's take-photo layouts: a plain View that draws a square focus frame around
// the point the user touched and hides it once focusing has ended.
package com.jeanboy.cropview.camare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {

    private static final long HIDE_DELAY_MS = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float halfSize;
    private float centerX;
    private float centerY;
    private boolean showing;
    private final Runnable hide = () -> {
        showing = false;
        invalidate();
    };

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        halfSize = 35 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
    }

    /** Shows the focus frame centred on (x, y), in this view's coordinates. */
    public void startFocus(float x, float y) {
        removeCallbacks(hide);
        centerX = x;
        centerY = y;
        paint.setColor(Color.WHITE);
        showing = true;
        invalidate();
    }

    /** Marks focusing as done (green frame) and hides the frame shortly after. */
    public void focusSuccess() {
        endFocus(Color.GREEN);
    }

    /** Marks focusing as failed (red frame) and hides the frame shortly after. */
    public void focusFailed() {
        endFocus(Color.RED);
    }

    private void endFocus(int color) {
        paint.setColor(color);
        invalidate();
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            canvas.drawRect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize, paint);
        }
    }
}
