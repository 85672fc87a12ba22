package com.cyvadex.question.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The black full-screen frame a web page's video plays in (see FullscreenChromeClient). It takes
 * every touch, so nothing under it reacts while the video is shown.
 */
public class MyFullscreenHolder extends FrameLayout {

    public MyFullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
