/*
 * Download listener for one APK: it shows a short toast when the download starts and, when it is
 * done, hands the file it was built with to ApkInstaller, which opens the system installer.
 */
package app;

import android.content.Context;
import android.widget.Toast;

import com.cyvadex.commonsdk.network.fileload.FileDownloadCallback;

import java.io.File;

public final class ApkDownloadCallback extends FileDownloadCallback {
    public final Context context;
    public final File file;

    public ApkDownloadCallback(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void onStart() {
        Toast.makeText(this.context, "开始下载", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDone() {
        ApkInstaller.INSTANCE.installApkFile(this.context, this.file);
    }
}
