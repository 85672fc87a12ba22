// Stand-in for PictureSelector's CacheResourcesEngine (com.luck.picture.lib.engine.
// CacheResourcesEngine), written from its implementation app.FilePathProvider (set with
// PictureSelectionModel.loadCacheResourcesCallback): onCachePath gives the local cached file path
// for an image URL, or "" when there is none.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {

    String onCachePath(Context context, String fileName);
}
