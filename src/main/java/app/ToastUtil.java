/*
 * Shows Android toasts through one shared static Toast, built from the application context that
 * init stores, so init must run before any show call. Every show method returns early when enabled
 * is false. Otherwise it creates the toast on first use with that call's text and duration, or
 * else only swaps the text. It then optionally applies a view, gravity or margin, and shows the
 * toast.
 */
package app;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * One Toast is shared by every method. Once it exists, later calls only replace its text, so
     * the duration, view, gravity and margin set by earlier calls stay in effect. A custom view
     * without an android.R.id.message text view is not kept, since setText would throw on it, and
     * neither is a toast that showToastWithIcon added its icon to.
     */
    public static Toast toast;
    /**
     * Set only by init, and always to the application context rather than the given one. It is
     * null until then, so a show before init passes null to makeText.
     */
    public static Context context;
    public ToastUtil() {
        // Every show method is static and works on the static fields, so no instance is needed.
        throw new UnsupportedOperationException("不能被实例化");
    }
    public static Toast getToast() {
        return toast;
    }
    public static void init(Context context) {
        ToastUtil.context = context.getApplicationContext();
    }
    /**
     * Checked at the start of every show method and by cancelToast. Turning it off does not hide a
     * toast that is already showing.
     */
    public static boolean enabled = true;
    public static void setEnabled(boolean enabled) {
        ToastUtil.enabled = enabled;
    }
    public static void showToast(CharSequence text) {
        if (!enabled) {
            return;
        }
        // Only the reuse branch schedules a cancel. A toast created here shows for its full
        // LENGTH_LONG.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            Handler handler=new Handler();
            Runnable runnable= new Runnable() {
                @Override
                public void run() {
                    // Reads the shared field when it runs five seconds later, so it cancels
                    // whichever toast is shared at that moment, which may come from a later call.
                    ToastUtil.getToast().cancel();
                }
            };
            handler.postDelayed(runnable,5000L);//播放时间
        }
        ToastUtil.getToast().show();
    }    public static void showLongToast(CharSequence text) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
    public static void showShortToast(CharSequence text) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
    /**
     * Same steps as showShortToast(CharSequence).
     */
    public static void showShortToast2(CharSequence text) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }    public static void showToast(CharSequence text, int duration) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }    public static void showLongToast(int resId) {
        if (!enabled) {
            return;
        }
        // The resource variants resolve the string through the stored context when the toast is
        // created, and through the toast's setText(int) when it is reused.
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
    public static void showShortToast(int resId) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
    public static void showToast(int resId, int duration) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, resId, duration);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }






    /**
     * Gravity and margin are applied only when their boolean switch is true. Otherwise the offsets
     * and margins passed in are ignored.
     */
    public static void showCustomToast(int resId, int duration, View view, boolean isGravity, int gravityXY, int offsetX, int offsetY, boolean isMargin, float horizontalMargin, float verticalMargin) {
        if (!enabled) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(context, resId, duration);
        } else {
            toast.setText(resId);
        }

        // View, margin and gravity are applied to the shared toast and never reset, so later plain
        // calls inherit them; a view without a message text view is dropped after it shows.
        if (view != null) {
            toast.setView(view);
        }
        if (isMargin) {
            toast.setMargin(horizontalMargin, verticalMargin);
        }
        if (isGravity) {
            toast.setGravity(gravityXY, offsetX, offsetY);
        }

        toast.show();
        if (view != null && view.findViewById(android.R.id.message) == null) {
            toast = null;
        }
    }
    public static void showCustomTextToast(CharSequence text, int duration, View view, boolean isGravity, int gravityXY, int offsetX, int offsetY, boolean isMargin, float horizontalMargin, float verticalMargin) {
        if (!enabled) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        if (view != null) {
            toast.setView(view);
        }
        if (isMargin) {
            toast.setMargin(horizontalMargin, verticalMargin);
        }
        if (isGravity) {
            toast.setGravity(gravityXY, offsetX, offsetY);
        }
        toast.show();
        if (view != null && view.findViewById(android.R.id.message) == null) {
            toast = null;
        }
    }
    /**
     * Unlike the rest, an instance method, and it skips the cancel while disabled.
     */
    @SuppressWarnings("unused")
    public void cancelToast() {
        if (enabled) {
            if (toast != null) {
                toast.cancel();
            }
        }
    }    public static void showToastWithGravity(CharSequence text, int duration, int gravity, int offsetX, int offsetY) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        // Gravity is set on every call here, so it replaces any gravity left on the shared toast
        // by an earlier call.
        toast.setGravity(gravity, offsetX, offsetY);
        toast.show();
    }
    public static void showToastWithView(CharSequence text, int duration, View view) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        if (view != null) {
            toast.setView(view);
        }
        toast.show();
        if (view != null && view.findViewById(android.R.id.message) == null) {
            toast = null;
        }
    }
    public static void showToastWithIcon(CharSequence text, int iconResId, int duration, int gravity, int offsetX, int offsetY) {
        if (!enabled) {
            return;
        }
        // A toast whose view is not a LinearLayout, including one with no view, is replaced, so
        // the cast below only meets a LinearLayout or null.
        if (toast == null || !(toast.getView() instanceof LinearLayout)) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        toast.setGravity(gravity, offsetX, offsetY);
        // 获取 Toast 的布局
        LinearLayout layout = (LinearLayout) toast.getView();
        if (layout == null) {
            // From Android 11 a text toast has no view, so the text goes in a row of its own.
            layout = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(text);
            layout.addView(message);
            toast.setView(layout);
        }
        // 添加图标 ImageView
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        // The icon goes at index 0 of the layout. The toast is not kept, so a later call starts
        // from a new layout and icons do not stack.
        layout.addView(icon, 0);
        toast.show();
        toast = null;
    }

}
