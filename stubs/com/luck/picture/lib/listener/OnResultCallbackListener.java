// Stand-in for PictureSelector's OnResultCallbackListener (com.luck.picture.lib.listener.
// OnResultCallbackListener), written from app.ImagePicker: onResult with the picked media, onCancel
// when the user backs out.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {

    void onResult(List<T> result);

    void onCancel();
}
