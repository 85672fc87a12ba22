// Stand-in for PictureSelector's CacheResourcesEngine (named resolver.PathResolver in the app),
// written from its implementation app.FilePathProvider (set with PictureSelectionModel.p0): gives
// the local cached file path for an image URL, or "" when there is none.
package resolver;

import android.content.Context;

public interface PathResolver {

    String resolvePath(Context context, String fileName);
}
