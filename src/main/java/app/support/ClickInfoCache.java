/*
 * Buffers click records as JSON strings ending in "@@@", either in a file under a fixed external
 * path or, when file storage is disabled or a file write fails, in the app-private store kept by
 * FileLocalCacheManager. saveClickInfo adds one record, and getAllClickInfo drains both stores,
 * splits the text on the marker and returns the records as one JSON array. The fileWritable flag
 * is shared between the two paths: a failed file write clears it, so later reads use the private
 * store alone until a write succeeds again. Reads empty the stores they read, so each record is
 * returned once.
 */
package app.support;

import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.cyvadex.commonsdk.bean.ConstantCommon;
import com.cyvadex.commonsdk.bean.UploadClickInfoRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class ClickInfoCache {

    /**
     * Returns the one instance held by the nested holder class, which is created the first time
     * this is called.
     */
    public static final ClickInfoCache getInstance() {
        return ClickInfoCacheStorage.getInstance();
    }

    private ClickInfoCache() {

    }

    private static class ClickInfoCacheStorage {
        private static final ClickInfoCache INSTANCE = new ClickInfoCache();
            public static final ClickInfoCache getInstance() {
            return INSTANCE;
        }

    }

    /**
     * readFromFile and getFileSize join these two strings by plain concatenation, while
     * writeToFile uses new File(dir, name), so both name the same file only when the directory
     * string ends with a separator.
     */
    private final String filePath = ConstantCommon.ENENT_INFO_PATH;
    private final String fileName = ConstantCommon.EVENT_ID;
    private Gson gson = new Gson();
    /**
     * writeToFile sets this false on failure and true on success; getAllClickInfo reads the
     * external file only while it is true.
     */
    boolean fileWritable = true;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void saveClickInfo(final UploadClickInfoRequest uploadClickInfoRequest) {
        if (AppInitializer.instance.isFileStorageEnabled()) {
            // println in writeToFile also adds a line break after the marker, and readFromFile
            // drops it when joining lines, so the marker alone separates records.
            writeToFile(gson.toJson(uploadClickInfoRequest) + "@@@", true);
        }else{
            // No line break is added on this path, so records in the private store sit back to
            // back, e.g. {"a":1}@@@{"b":2}@@@.
            FileLocalCacheManager.getInstance().writeCache(gson.toJson(uploadClickInfoRequest) + "@@@", true);
        }
    }

    /**
     * Reports only the external file's length, and 0 when it is absent; records held in the
     * private store are not counted.
     */
    public long getFileSize() {
        File f = new File(filePath + fileName);
        if (!f.exists()) {
            return 0;
        }
        return f.length();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public String getAllClickInfo() {

        String records = null;
        try {
            List<UploadClickInfoRequest> uploadClickInfoRequests = new ArrayList<>();
            // File contents come first and private-store records are appended after them, so
            // records saved through the fallback are still returned.
            if (fileWritable && AppInitializer.instance.isFileStorageEnabled()) {
                records = readFromFile();
                String cached = FileLocalCacheManager.getInstance().readCache();
                if (!StringConverter.isNullOrEmpty(cached)) {
                    records = records + cached;
                }
            }else{
                records = FileLocalCacheManager.getInstance().readCache();
            }
                if (!StringConverter.isNullOrEmpty(records)) {
                    // split drops trailing empty strings, so "A@@@B@@@" yields exactly two
                    // elements, A and B, and the final marker adds no empty entry.
                    String[] split = records.split("@@@");
                    for (int i = 0; i < split.length; i++) {
                        uploadClickInfoRequests.add(gson.fromJson(split[i], UploadClickInfoRequest.class));
                    }
                    // The parsed objects are serialized again as one JSON array, e.g.
                    // [{...},{...}].
                    return gson.toJson(uploadClickInfoRequests);
                }
            return "";
        } catch (Exception e) {
            // Any parse or I/O failure yields an empty string, and by then the records read have
            // already been removed from their stores.
            e.printStackTrace();
            return "";
        }
    }

    /*
     * 从文件中读取
     */
    private synchronized String readFromFile() {
        // Reads the file line by line and joins the lines with no separator, then truncates the
        // file; a missing, directory or unreadable path returns "" and leaves the file as it is.
        String file = filePath + fileName;
        StringBuilder value = new StringBuilder();
        // 根据文件路径创建文件对象
        File mFile = new File(file);
        // 判断文件是否存在
        if (mFile.exists()) {
            // 判断给定路径是否是一个文件
            if (mFile.isDirectory()) {
                Log.e("---", "The File doesn't not exist.");
                return "";
            } else {
                InputStream instream = null;
                try {
                    //打开一个输入流
                    instream = new FileInputStream(mFile);
                    //得到一个输入流
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    //拿到缓冲输入流
                    BufferedReader bufferedreader = new BufferedReader(inputreader);
                    //读入行
                    String line = "";
                    //按行从缓冲流中取消息
                    while ((line = bufferedreader.readLine()) != null)
                        value.append(line);
                    //关闭流
                    instream.close();
                } catch (FileNotFoundException e) {
                    Log.e("---", "The File doesn't not exist.");
                    return "";
                } catch (IOException e) {
                    Log.e("---", e.getMessage());
                    return "";
                } finally {
                    if (instream != null) {
                        try {
                            instream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            return "";
        }
        // Truncating only after a successful read means the records leave the file once, into the
        // returned string.
        clear();
        return value.toString();
    }

    private synchronized void clear() {
        // The file is overwritten with an empty line rather than deleted; that line break reads
        // back as an empty line and adds nothing to the next result.
        writeToFile("", false);
    }

    /*
     * 将字符串写入到文本文件中
     *
     * @value_字符串内容
     */
    private synchronized void writeToFile(String value_, boolean append) {
        // With append true the value is added to the end, and with false the file is replaced. All
        // file methods are synchronized on this instance, so saves, reads and clears do not
        // interleave.
        PrintWriter printWriter = null;
        // 新建一个File对象
        File mfile = new File(filePath);
        // 判断文件目录是否存在
        if (!mfile.exists()) {
            // Missing parent directories are created first so opening the file does not fail just
            // because the folder is absent.
            mfile.mkdirs();
        }
        FileOutputStream fout = null;
        try {
            File file = new File(filePath, fileName);
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            fout = new FileOutputStream(file, append);
            printWriter = new PrintWriter(fout, true);
            printWriter.println(value_);
            printWriter.close();
            fileWritable = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the value goes to the private store instead, with the same append or
            // replace meaning, so a record being saved is kept and a clear also clears the
            // fallback.
            fileWritable = false;
            Log.e("---", "e=" + e.toString());
            if (append) {
                FileLocalCacheManager.getInstance().writeCache(value_, true);
            }else{
                FileLocalCacheManager.getInstance().writeCache("", false);
            }
        } finally {
            //关闭流
            if (fout != null) {
                try {
                    fout.close();
                    printWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
