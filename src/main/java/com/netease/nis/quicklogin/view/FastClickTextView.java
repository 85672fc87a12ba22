/*
 * A TextView whose setOnClickListener installs a FastClickListener around the supplied listener
 * instead of the listener itself.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import click.FastClickListener;

/**
 * Silences the lint check that asks custom views to extend the AppCompat widget rather than the
 * platform TextView.
 */
@SuppressLint("AppCompatCustomView")
public class FastClickTextView extends TextView {

    /**
     * Set only by setOnClickListener, so it stays null for a view that never had a listener
     * assigned through that method.
     */
    public FastClickListener fastClickListener;
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        fastClickListener = new FastClickListener(l);
        super.setOnClickListener(fastClickListener);
    }

    protected FastClickTextView(){
        super(null);
    }

    public FastClickTextView(Context context) {
        super(context);
    }

    public FastClickTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
