/*
 * Installs itself as the process-wide handler for uncaught exceptions. init stores the Context and
 * the previous default handler. On a crash it gathers the app version and the fields of Build into
 * a shared map, writes that map and the stack trace to a timestamped log file on external storage,
 * waits three seconds, starts the app's launch activity and kills the current process. The
 * previous handler is called only when the throwable is null, because handleException returns true
 * for any other. init must run before a crash, since the crash path uses the stored Context.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.cyvadex.commonsdk.bean.ConstantCommon;

import app.LogUtil;

import sdk.clicks.CommonSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一的异常处理类
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    //单例对象
    private static CrashHandler INSTANCE = new CrashHandler();
    //系统默认UncaughtExceptionHandler
    private Thread.UncaughtExceptionHandler defaultHandler;
    //上下文
    private Context context;
    //日志信息
    private Map<String, String> infos = new HashMap<>();
    //日期转换格式
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化当前CrashHandler
     */
    public void init(Context context) {
        // The prior handler is kept so uncaughtException can fall back to it; the Context later
        // supplies package info and the relaunch intent.
        this.context = context;
        //将CrashHandler注册为系统默认的UncaughtExceptionHandler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //处理异常
        boolean hasHandled = handleException(ex);

        // handleException returns false only for a null throwable, so this branch runs for that
        // case alone and every other crash takes the restart path.
        if (!hasHandled && defaultHandler != null) {
            //将遗留异常交给系统默认异常处理器处理
            defaultHandler.uncaughtException(thread, ex);
        } else {

            try {
                // The pause happens on the crashing thread before the relaunch; an interruption is
                // ignored and the restart still proceeds.
                Thread.sleep(3000);
            } catch (InterruptedException e) {

            }

            //手动处理异常并重启应用
            //打开启动页面并清除栈中所有activity
            Intent intent;
            PackageManager packageManager = context.getPackageManager();

            //创建Intent并且设置其组件名称(包名以及启动的activity)
            intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the launch activity and
            // clears the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //开启startActivity
            context.startActivity(intent);
            // Ending the current process stops the crashed instance; the relaunch depends on the
            // intent already handed to the system by startActivity.
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }

    /**
     * 自定义错误处理处处理错误信息
     *
     * @param throwable
     * @return true 手动处理异常 false下一处理器处理
     */
    private boolean handleException(Throwable throwable) {

        // A null throwable has nothing to record, so the previous handler is left to deal with it.
        if (throwable == null) {
            return false;
        }
        // Starts a separate thread that prepares and runs its own Looper; nothing is posted to
        // that Looper here, and the thread keeps looping until the process ends.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                Looper.loop();
            }
        }.start();

        //收集设备信息
        collectDeviceInfo(context);
        //保存错误日志文件
        saveCrashLog(throwable);

        return true;
    }

    /**
     * @param context
     * @Description Collect the device information for the exception
     */
    public void collectDeviceInfo(Context context) {
        // Failures never propagate. A missing package is only logged, and each Build field is read
        // in its own try, so a field that cannot be read, e.g. one whose null value makes toString
        // throw, is skipped without stopping the rest.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null"
                        : packageInfo.versionName;
                // The int code becomes a string by concatenation, e.g. 12 becomes "12".
                String versionCode = packageInfo.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("an error occured when collect package info");
        }
        // Every field declared in Build is read with a null receiver, which works for static
        // fields; any other field throws and is skipped by the catch below.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Keys are field names, so a repeated call overwrites entries in the shared map
                // rather than adding new ones.
                infos.put(field.getName(), field.get(null).toString());
                LogUtil.info(field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LogUtil.error("an error occured when collect crash info");
            }
        }
    }

    /**
     * @param ex
     * @Description Save the Exception Info To Log
     */
    private String saveCrashLog(Throwable ex) {
        // The log text is one key=value line per collected entry, then the full stack trace, then
        // the trace of each cause in the chain printed again after the main trace.
        StringBuffer stringBuffer = new StringBuffer();
        // This also prints the trace to standard error before the file content is built.
        ex.printStackTrace();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            stringBuffer.append(key + "=" + value + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        stringBuffer.append(writer.toString());

        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name follows crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log, and the millisecond
            // value keeps names distinct for two crashes in the same second.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            // The log is written only when external storage is mounted; otherwise no file is
            // created, yet the name is still returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The file path is the external files directory, then the path constant, then the
                // file name, all joined by plain concatenation, so the constant decides where
                // separators fall.
                String path = CommonSdk.application.getExternalFilesDir(null) + ConstantCommon.APK_CRASH_PATH;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(path + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The stream opens without append, so any existing content is replaced, and the
                // finally closes it even when the write fails.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(stringBuffer.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            LogUtil.error("an error occured while writing file...");
        }

        // null signals a write failure; handleException does not use the returned value.
        return null;
    }
}
