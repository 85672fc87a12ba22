/*
 * A RelativeLayout that routes its click listener through a FastClickListener wrapper, exposing
 * the latest wrapper through a public field.
 */
package com.netease.nis.quicklogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import click.FastClickListener;

public class FastClickRelativeLayout extends RelativeLayout {

    public FastClickListener fastClickListener;
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // A fresh wrapper is created per call, so holders of an old fastClickListener reference
        // keep the superseded one, not the one now attached to the view.
        fastClickListener = new FastClickListener(l);
        super.setOnClickListener(fastClickListener);
    }

    protected FastClickRelativeLayout() {
        super(null);
    }

    public FastClickRelativeLayout(Context context) {
        super(context);
    }

    /**
     * The constructor layout inflation uses, so it must keep this (Context, AttributeSet)
     * signature for XML declarations to work.
     */
    public FastClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
