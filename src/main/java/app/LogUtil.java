/*
 * Wraps android.util.Log so each message is tagged with the calling class, method and line, read
 * from the thread's stack. Every log method checks its level's static flag and builds the tag with
 * formatTag(getCallerElement()). It then sends the message to the static delegate if one is set,
 * and to android.util.Log otherwise. All configuration lives in public static fields, so it is
 * global to the process and takes effect on the next call.
 */
package app;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * <p>封装原生日志</p>
 */
public class LogUtil {

    /**
     * When non-null, replaces android.util.Log for every level, and the formatted tag is passed to
     * it as head.
     */
    public static LogDelegate delegate;
    /**
     * When not empty, prepended to every tag with a colon. The empty default leaves tags
     * unprefixed.
     */
    public static String tagPrefix = "";

    /**
     * One switch per level. A disabled level returns before the stack is walked, so it costs only
     * the flag check.
     */
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean verboseEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean wtfEnabled = true;

    /**
     * <p>更改全局日志状态</p>
     *
     * @param enabled 是否启用
     */
    @SuppressWarnings("unused")
    public static void setAllEnabled(boolean enabled) {
        if (enabled) {
            debugEnabled = true;
            errorEnabled = true;
            infoEnabled = true;
            verboseEnabled = true;
            warnEnabled = true;
            wtfEnabled = true;
        } else {
            debugEnabled = false;
            errorEnabled = false;
            infoEnabled = false;
            verboseEnabled = false;
            warnEnabled = false;
            wtfEnabled = false;
        }
    }

    /**
     * <p>由调用处的栈帧生成日志标签，格式为 类名.方法名(L:行号)</p>
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static String formatTag(StackTraceElement header) {
        String head = String.format(Locale.CHINA, "%s.%s(L:%d)", header.getClassName().substring(header.getClassName().lastIndexOf(".") + 1), header.getMethodName(), header.getLineNumber());
        return (!TextUtils.isEmpty(tagPrefix)) ? tagPrefix + ":" + head : head;
    }

    /**
     * <p>获取调用日志方法处的栈帧</p>
     */
    public static StackTraceElement getCallerElement() {
        // The fixed index counts frames from the top of the current thread's stack. It only lands
        // on the code that called LogUtil when getCallerElement is called directly from one of the
        // log methods here. Any extra wrapper layer shifts it to a different frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static void debug(String msg) {
        if (!debugEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.d(head, msg);
        } else {
            Log.d(head, msg);
        }
    }

    public static void debug(String msg, Throwable tr) {
        if (!debugEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.d(head, msg, tr);
        } else {
            Log.d(head, msg, tr);
        }
    }

    public static void error(String msg) {
        if (!errorEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.e(head, msg);
        } else {
            // Concatenating with an empty string turns a null msg into the text "null" before it
            // reaches Log.e, but the delegate still gets msg as passed.
            Log.e(head, "" + msg);
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static void error(String msg, Throwable tr) {
        if (!errorEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.e(head, msg, tr);
        } else {
            Log.e(head, msg, tr);
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static void info(String msg) {
        if (!infoEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            // Both paths receive the concatenated string here, so the delegate's i never gets a
            // null msg from this method.
            LogUtil.delegate.i(head, "" + msg);
        } else {
            Log.i(head, "" + msg);
        }
    }

    @SuppressWarnings("unused")
    public static void info(String msg, Throwable tr) {
        if (!infoEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.i(head, msg, tr);
        } else {
            Log.i(head, msg, tr);
        }
    }

    @SuppressWarnings("unused")
    public static void verbose(String msg) {
        if (!verboseEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.v(head, msg);
        } else {
            Log.v(head, msg);
        }
    }

    @SuppressWarnings("unused")
    public static void verbose(String msg, Throwable tr) {
        if (!verboseEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.v(head, msg, tr);
        } else {
            Log.v(head, msg, tr);
        }
    }

    @SuppressWarnings("unused")
    public static void warn(String msg) {
        if (!warnEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.w(head, msg);
        } else {
            Log.w(head, msg);
        }
    }

    @SuppressWarnings("unused")
    public static void warn(String msg, Throwable tr) {
        if (!warnEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.w(head, msg, tr);
        } else {
            Log.w(head, msg, tr);
        }
    }

    /**
     * Throwable-only variants exist just for warn and wtf, matching the delegate's two
     * Throwable-only methods.
     */
    @SuppressWarnings("unused")
    public static void warn(Throwable tr) {
        if (!warnEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.w(head, tr);
        } else {
            Log.w(head, tr);
        }
    }

    @SuppressWarnings("unused")
    public static void wtf(String msg) {
        if (!wtfEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.wtf(head, msg);
        } else {
            Log.wtf(head, msg);
        }
    }

    @SuppressWarnings("unused")
    public static void wtf(String msg, Throwable tr) {
        if (!wtfEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.wtf(head, msg, tr);
        } else {
            Log.wtf(head, msg, tr);
        }
    }

    @SuppressWarnings("unused")
    public static void wtf(Throwable tr) {
        if (!wtfEnabled) return;
        String head = formatTag(getCallerElement());
        if (LogUtil.delegate != null) {
            LogUtil.delegate.wtf(head, tr);
        } else {
            Log.wtf(head, tr);
        }
    }

    /**
     * Mirrors the android.util.Log overloads that the wrapper uses. An implementation must handle
     * all fourteen methods, because every level routes to the delegate once it is set.
     */
    public interface LogDelegate {
        void v(String head, String msg);

        void d(String head, String msg);

        void i(String head, String msg);

        void w(String head, String msg);

        void e(String head, String msg);

        void w(String head, Throwable tr);

        void wtf(String head, String msg);

        void wtf(String head, Throwable tr);

        void d(String head, String msg, Throwable tr);

        void i(String head, String msg, Throwable tr);

        void w(String head, String msg, Throwable tr);

        void e(String head, String msg, Throwable tr);

        void wtf(String head, String msg, Throwable tr);

        void v(String head, String msg, Throwable tr);
    }

}
