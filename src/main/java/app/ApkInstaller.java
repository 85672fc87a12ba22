/*
 * Checks whether a package is installed and installs APKs from a URL, reusing a cached copy keyed
 * by the URL when that copy is a valid APK. downloadAndInstall picks a cache path, then either
 * calls installApkFile at once or starts a download whose ApkDownloadCallback calls installApkFile
 * when finished. startInstallIntent exposes the file through a FileProvider content URI and
 * launches a view intent for the APK MIME type.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cyvadex.commonsdk.bean.ConstantCommon;
import com.cyvadex.commonsdk.network.fileload.HttpRequest;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import app.network.Md5Utils;
import utils.FileUtil;

public final class ApkInstaller {
    public static final ApkInstaller INSTANCE = new ApkInstaller();

    public final boolean isPackageInstalled(Context context, String pkgName) {
        // An empty name returns false without a query. An unknown name throws
        // NameNotFoundException, which leaves info null and the result false.
        if (pkgName.length() == 0) {
            return false;
        } else {
            PackageInfo info = null;

            try {
                info = context.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return info != null;
        }
    }

    public final void downloadAndInstall(Context context, String url) {
        String path = "";

        // getExternalFilesDir can return null when external storage is unavailable. The resulting
        // exception falls back to the internal files directory with the same subpath.
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            path = externalFilesDir.getAbsolutePath() + ConstantCommon.OTHER_APK_CACHE_PATH;
        } catch (Exception e) {
            e.printStackTrace();
            path = context.getFilesDir().getAbsolutePath() + ConstantCommon.OTHER_APK_CACHE_PATH;
        }

        // Naming the file by the URL's digest makes repeated calls with one URL reuse one file.
        // The download is skipped when that file passes FileUtil.isValidApk.
        String extension = Md5Utils.md5(url) + ".apk";

        LogUtil.info("hhh---,path: " + path + extension);
        File apkFile = new File(path + extension);
        if (apkFile.exists() && FileUtil.isValidApk(context, apkFile.getPath())) {
            this.installApkFile(context, apkFile);
        } else {
            HttpRequest.download(url, apkFile, new ApkDownloadCallback(context, apkFile));
        }
    }

    public final void installApkFile(Context context, File file) {
        this.startInstallIntent(context, file);
    }

    public final void startInstallIntent(Context context, File file) {
        // The authority is the app's package name plus ".fileprovider". It must match a
        // FileProvider declared for the app, or getUriForFile throws.
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent install = new Intent();
        // NEW_TASK lets this run from a non-Activity context, such as the one ApkDownloadCallback
        // holds.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction("android.intent.action.VIEW");
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Each activity that can handle the intent is granted read and write access to the URI
        // explicitly, on top of the read flag carried by the intent.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(install, PackageManager.MATCH_DEFAULT_ONLY);
        Iterator<ResolveInfo> iterator = resolveInfos.iterator();

        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            context.grantUriPermission(resolveInfo.activityInfo.packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        context.startActivity(install);
    }
}
