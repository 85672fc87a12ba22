/*
 * An ImageButton that wraps each listener passed to setOnClickListener in a FastClickListener and
 * keeps the latest wrapper in a public field.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import click.FastClickListener;

@SuppressLint("AppCompatCustomView")
public class FastClickImageButton extends ImageButton {

    public FastClickListener fastClickListener;

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Each call builds a new wrapper and replaces the field, dropping earlier ones. A null
        // listener is still wrapped, and handing a non-null wrapper to super makes the view
        // clickable.
        fastClickListener = new FastClickListener(l);
        super.setOnClickListener(fastClickListener);
    }

    protected FastClickImageButton(){
        super(null);
    }

    public FastClickImageButton(Context context) {
        super(context);
    }

    public FastClickImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
