/*
 * An ImageView that wraps every listener given to setOnClickListener in a FastClickListener before
 * passing it to the platform view.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import click.FastClickListener;

@SuppressLint("AppCompatCustomView")
public class FastClickImageView extends ImageView {

    /**
     * Holds the wrapper from the most recent setOnClickListener call. It is null until that method
     * first runs.
     */
    public FastClickListener fastClickListener;

    public FastClickImageView(Context context) {
        super(context);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        fastClickListener = new FastClickListener(l);
        super.setOnClickListener(fastClickListener);
    }

    /**
     * Layout inflation calls this (Context, AttributeSet) form, so it must stay public for the
     * view to be usable from XML.
     */
    public FastClickImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FastClickImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
