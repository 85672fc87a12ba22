// Stand-in for PictureSelector's OnImageCompleteCallback (com.luck.picture.lib.listener.
// OnImageCompleteCallback), written from app.GlideImageLoader: onShowLoading shows the loading
// state, onHideLoading hides it.
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {

    void onShowLoading();

    void onHideLoading();
}
