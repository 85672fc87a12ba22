/*
 * A LinearLayout whose setOnClickListener registers a FastClickListener wrapping the given
 * listener, not the listener itself.
 */
package com.netease.nis.quicklogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import click.FastClickListener;

public class FastClickLinearLayout extends LinearLayout {

    public FastClickListener fastClickListener;
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Replaces the public field on every call. Because super always receives a wrapper, even
        // setOnClickListener(null) leaves a non-null listener installed and the layout clickable.
        fastClickListener = new FastClickListener(l);
        super.setOnClickListener(fastClickListener);
    }

    protected FastClickLinearLayout() {
        super(null);
    }

    public FastClickLinearLayout(Context context) {
        super(context);
    }

    public FastClickLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
