/*
 * Resolves a file path from a Uri, sums device storage through hidden StorageManager calls,
 * formats byte counts and launches the crop screen. getFilePath uses the Uri path or a DATA-column
 * query, and falls back to getDataColumnPath when that query finds nothing. getStorageInfo walks
 * the volume list by reflection, sums total and used bytes, and formats both with formatSize; on
 * Android O and later, getTotalBytes supplies the volume sizes. The two crop launchers share
 * request code 10015, so the calling activity receives either result under the same code.
 */
package app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cyvadex.question.mvp.photo.CropFlutterActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageUtils {
    /**
     * Log tag for every storage log line below.
     */
    public static String TAG = "kaisjda";
    /**
     * Suffix table indexed by formatSize; it must hold at least four entries, because the index
     * there can reach 3.
     */
    public static String[] UNITS = {"", "", "", "", ""};

    // 根据 uri，以及在活动中的上下文，获取文件路径
    public static String getFilePath(Context context, Uri uri) {
        // Stays empty for any scheme other than none, file or content; the file and no-scheme
        // branches may still yield null if the Uri has no path.
        String path = "";
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks only for the DATA column; a provider without that column leaves the index at -1
            // and the path empty.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            ContentResolver contentResolver = context.getContentResolver();

            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                // Only the first row is read.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }

            // Falls back to a second query over all columns when the narrow query gave nothing,
            // null included.
            if (TextUtils.isEmpty(path)) {
                path = getDataColumnPath(context, uri);
            }
        }

        return path;
    }

    // 获取文件路径
    public static String getDataColumnPath(Context context, Uri uri) {
        // Returned empty when there is no cursor, no row or no DATA column.
        String path = "";
        ContentResolver contentResolver = context.getContentResolver();

        // This uses a null projection, so all columns come back. The path stays empty
        // when DATA is not among them.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }

        return path;
    }

    // 获取存储信息
    public static String getStorageInfo(Context context) {
        // 获取存储管理器
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // 检查SDK版本
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // Any reflection failure, such as a missing hidden method or field, lands in the catch
            // below and yields an empty string.
            try {
                // 反射获取存储卷
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List volumes = (List<?>) getVolumes.invoke(storageManager);
                long total = 0;
                long used = 0;

                // Sums run across all volumes, so after the loop total and used hold device-wide
                // figures.
                for (Object volume : volumes) {
                    Field typeField = volume.getClass().getField("type");
                    int type = typeField.getInt(volume);
                    Log.d(TAG, "type: " + type);

                    // Only volumes of type 1 and type 0 are counted; any other type is only
                    // logged.
                    if (type == 1) {
                        long totalSize = 0;
                        Method isMountedReadable = volume.getClass().getDeclaredMethod("isMountedReadable");
                        if ((boolean) isMountedReadable.invoke(volume)) {
                            Method getPath = volume.getClass().getDeclaredMethod("getPath");
                            File outFile = (File) getPath.invoke(volume);
                            totalSize = outFile.getTotalSpace();
                            String info = "剩余总内存：" + formatSize(outFile.getTotalSpace(), 1000) +
                                    "\n可用内存：" + formatSize(outFile.getFreeSpace(), 1000) +
                                    "\n已用内存：" + formatSize(outFile.getTotalSpace() - outFile.getFreeSpace(), 1000);
                            Log.d(TAG, info);
                            // Used is total minus free: a 64,000,000,000-byte volume with
                            // 16,000,000,000 bytes free adds 48,000,000,000 to used.
                            used += totalSize - outFile.getFreeSpace();
                            total += totalSize;
                        }
                        Log.d(TAG, "totalSize = " + formatSize(totalSize, 1000) +
                                " ,used(with system) = " + formatSize(used, 1000) +
                                " ,free = " + formatSize(totalSize - used, 1000));
                    } else if (type == 0) {
                        Method isMountedReadable = volume.getClass().getDeclaredMethod("isMountedReadable");
                        if ((boolean) isMountedReadable.invoke(volume)) {
                            Method getPath = volume.getClass().getDeclaredMethod("getPath");
                            File outFile = (File) getPath.invoke(volume);
                            used += outFile.getTotalSpace() - outFile.getFreeSpace();
                            total += outFile.getTotalSpace();
                        }
                    }
                }

                Log.d(TAG, "总内存 total = " + formatSize(total, 1000) + "\n已用 used(with system) = " +
                        formatSize(used, 1000) + "\n可用 available = " +
                        formatSize(total - used, 1000));
                // The result is two formatted sizes joined by a comma, each with the leading space
                // that formatSize adds.
                return formatSize(total, 1000) + "," + formatSize(used, 1000);

            } catch (Exception e) {
                // The stack trace is printed and an empty string returned, so callers must handle
                // a result with no comma.
                e.printStackTrace();
                return "";
            }
        } else {
            // SDK 24 以上的处理方法
            try {
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List volumes = (List<?>) getVolumes.invoke(storageManager);
                long total = 0;
                long used = 0;

                for (Object volume : volumes) {
                    Field typeField = volume.getClass().getField("type");
                    int type = typeField.getInt(volume);
                    Log.d(TAG, "type: " + type);

                    if (type == 1) {
                        long totalSize = 0;
                        // This branch runs only above Android N, so when the O check fails the
                        // N_MR1 branch always applies.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Method getFsUuid = volume.getClass().getDeclaredMethod("getFsUuid");
                            String uuid = (String) getFsUuid.invoke(volume);
                            // A null fs UUID maps to the default volume inside getTotalBytes; a
                            // failure there returns -1.
                            totalSize = getTotalBytes(context, uuid);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                            // The hidden method is looked up by reflection and its boxed result is
                            // unboxed here; a null result throws into the catch.
                            totalSize = (long) getPrimaryStorageSize.invoke(storageManager);
                        }

                        Method isMountedReadable = volume.getClass().getDeclaredMethod("isMountedReadable");
                        if ((boolean) isMountedReadable.invoke(volume)) {
                            Method getPath = volume.getClass().getDeclaredMethod("getPath");
                            File outFile = (File) getPath.invoke(volume);
                            // A size of zero falls back to the total that File reports for the
                            // volume's path.
                            totalSize = (totalSize == 0) ? outFile.getTotalSpace() : totalSize;
                            String info = "剩余总内存：" + formatSize(outFile.getTotalSpace(), 1000) +
                                    "\n可用内存：" + formatSize(outFile.getFreeSpace(), 1000) +
                                    "\n已用内存：" + formatSize(outFile.getTotalSpace() - outFile.getFreeSpace(), 1000);
                            Log.d(TAG, info);

                            // Used is measured against the preferred totalSize rather than the
                            // total that File reports.
                            used += totalSize - outFile.getFreeSpace();
                            total += totalSize;
                        }
                        Log.d(TAG, "totalSize = " + formatSize(totalSize, 1000) +
                                " ,used(with system) = " + formatSize(used, 1000) +
                                " ,free = " + formatSize(totalSize - used, 1000));
                    } else if (type == 0) {
                        // Type 0 volumes always use the sizes that File reports, with no stats
                        // lookup.
                        Method isMountedReadable = volume.getClass().getDeclaredMethod("isMountedReadable");
                        if ((boolean) isMountedReadable.invoke(volume)) {
                            Method getPath = volume.getClass().getDeclaredMethod("getPath");
                            File outFile = (File) getPath.invoke(volume);
                            used += outFile.getTotalSpace() - outFile.getFreeSpace();
                            total += outFile.getTotalSpace();
                        }
                    }
                }

                Log.d(TAG, "总内存 total = " + formatSize(total, 1000) +
                        " ,已用 used(with system) = " + formatSize(used, 1000) +
                        "\n可用 available = " + formatSize(total - used, 1000));
                // Same total,used string as the older branch.
                return formatSize(total, 1000) + "," + formatSize(used, 1000);

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    // 获取总字节数
    @TargetApi(Build.VERSION_CODES.O)
    public static long getTotalBytes(Context context, String uuidStr) {
        try {
            UUID uuid;
            // A null UUID string selects the default storage volume.
            if (uuidStr == null) {
                uuid = StorageManager.UUID_DEFAULT;
            } else {
                // A string that is not a UUID throws IllegalArgumentException, which is not caught
                // here and reaches the caller's catch.
                uuid = UUID.fromString(uuidStr);
            }
            final StorageStatsManager stats = context.getSystemService(
                    StorageStatsManager.class);
            // StorageStatsManager.getTotalBytes may throw IOException, which is caught below.
            return stats.getTotalBytes(uuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        // -1 signals failure to callers.
        return -1;
    }

    // 格式化文件大小
    public static String formatSize(float size, float mod) {
        // Divides by 1000 at most three times, so index stays within 0 to 3. For example,
        // 2,500,000 becomes 2500, then 2.5 with index 2, printed as a space, 2.50, a space and
        // UNITS[2].
        int index = 0;
        // A value of exactly 1000 is not divided and prints as 1000.00; values of 1000 or less,
        // negatives included, keep index 0.
        while (size > 1000 && index < 3) {
            size /= 1000;
            index++;
        }
        // Uses the default locale, so the decimal separator follows the device language.
        return String.format(Locale.getDefault(), " %.2f %s", size, UNITS[index]);
    }

    // 启动裁剪活动
    public static void startCropActivity(final Activity activity, Uri uri) {
        // The crop activity gets the Uri under pick_uri and a degree of 0.
        Intent intent = new Intent(activity, CropFlutterActivity.class);
        intent.putExtra("pick_uri", uri);
        intent.putExtra("degree", 0);
        // Request code 10015 routes the crop result to this activity's onActivityResult.
        activity.startActivityForResult(intent, 10015);
    }

    // 启动裁剪活动（附带 is_sec 标记）
    public static void startCropActivitySecure(final Activity activity, Uri uri) {
        Intent intent = new Intent(activity, CropFlutterActivity.class);
        intent.putExtra("pick_uri", uri);
        // The only difference from startCropActivity is an is_sec extra set to 1.
        intent.putExtra("is_sec", 1);
        intent.putExtra("degree", 0);
        activity.startActivityForResult(intent, 10015);
    }
}
