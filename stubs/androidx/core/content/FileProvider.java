// Stand-in for androidx.core.content.FileProvider (AndroidX core, an AAR that no registry here serves
// as a jar). Written from its callers, app/UpdateManager.kt and app/ApkInstaller.java, which share a
// downloaded APK with the installer through getUriForFile, and from the <provider> of the manifest:
// the roots come from the XML named by its meta-data android.support.FILE_PROVIDER_PATHS.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shares files below the configured roots as content://authority/root-name/relative/path URIs and
 * serves them: name and size queries, MIME type by extension, opening and deleting.
 */
public class FileProvider extends ContentProvider {

    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    private Roots roots;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The provider must not be exported and must grant URI permissions, as the installer reads through a grant. */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        roots = Roots.parse(context, info.authority.split(";")[0]);
    }

    /**
     * The content URI for file under the provider of the authority. Throws IllegalArgumentException
     * when the file lies under none of the configured roots.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Parses the paths XML again on every call, whereas the library's FileProvider caches the
        // parsed roots per authority.
        return Roots.parse(context, authority).getUriForFile(file);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = roots.getFileForUri(uri);
        if (projection == null) {
            projection = COLUMNS;
        }
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                values[i++] = file.length();
            }
        }
        String[] outCols = new String[i];
        Object[] outValues = new Object[i];
        System.arraycopy(cols, 0, outCols, 0, i);
        System.arraycopy(values, 0, outValues, 0, i);
        MatrixCursor cursor = new MatrixCursor(outCols, 1);
        cursor.addRow(outValues);
        return cursor;
    }

    /** The MIME type for the file's extension, application/octet-stream when unknown. */
    @Override
    public String getType(Uri uri) {
        File file = roots.getFileForUri(uri);
        int dot = file.getName().lastIndexOf('.');
        if (dot >= 0) {
            String extension = file.getName().substring(dot + 1);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return roots.getFileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(roots.getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** The named roots of one authority, read from its paths XML. */
    private static final class Roots {

        private final String authority;
        private final Map<String, File> byName = new HashMap<>();

        private Roots(String authority) {
            this.authority = authority;
        }

        static Roots parse(Context context, String authority) {
            PackageManager pm = context.getPackageManager();
            ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
            if (info == null) {
                throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
            }
            Roots roots = new Roots(authority);
            try (XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS)) {
                if (in == null) {
                    throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
                }
                int type;
                while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    File base = baseDir(context, in.getName());
                    if (base == null) {
                        continue;
                    }
                    String name = in.getAttributeValue(null, "name");
                    String path = in.getAttributeValue(null, "path");
                    if (name == null || name.isEmpty()) {
                        throw new IllegalArgumentException("Name must not be empty");
                    }
                    File root = path != null ? new File(base, path) : base;
                    roots.byName.put(name, root.getCanonicalFile());
                }
            } catch (IOException | XmlPullParserException e) {
                throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
            }
            return roots;
        }

        // The directory each element of the paths XML is relative to; null for any other element.
        private static File baseDir(Context context, String tag) {
            switch (tag) {
                case "root-path":
                    return new File("/");
                case "files-path":
                    return context.getFilesDir();
                case "cache-path":
                    return context.getCacheDir();
                case "external-path":
                    return Environment.getExternalStorageDirectory();
                case "external-files-path":
                    return first(context.getExternalFilesDirs(null));
                case "external-cache-path":
                    return first(context.getExternalCacheDirs());
                case "external-media-path":
                    return first(context.getExternalMediaDirs());
                default:
                    return null;
            }
        }

        private static File first(File[] dirs) {
            return dirs.length > 0 ? dirs[0] : null;
        }

        Uri getUriForFile(File file) {
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            // the root that holds the file most closely wins
            Map.Entry<String, File> best = null;
            for (Map.Entry<String, File> root : byName.entrySet()) {
                String rootPath = root.getValue().getPath();
                if (contains(rootPath, path)
                        && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                    best = root;
                }
            }
            if (best == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            String rootPath = best.getValue().getPath();
            String relative = rootPath.endsWith("/")
                    ? path.substring(rootPath.length())
                    : path.substring(Math.min(path.length(), rootPath.length() + 1));
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath("/" + Uri.encode(best.getKey()) + '/' + Uri.encode(relative, "/"))
                    .build();
        }

        File getFileForUri(Uri uri) {
            String encoded = uri.getEncodedPath();
            int split = encoded.indexOf('/', 1);
            String name = Uri.decode(split < 0 ? encoded.substring(1) : encoded.substring(1, split));
            String relative = split < 0 ? "" : Uri.decode(encoded.substring(split + 1));
            File root = byName.get(name);
            if (root == null) {
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }
            File file;
            try {
                file = new File(root, relative).getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + relative);
            }
            if (!contains(root.getPath(), file.getPath())) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file;
        }

        // Whether path is rootPath itself or lies below it.
        private static boolean contains(String rootPath, String path) {
            return path.equals(rootPath)
                    || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/');
        }
    }
}
