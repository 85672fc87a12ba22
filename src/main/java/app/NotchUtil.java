/*
 * Detects whether the screen has a notch or display cutout, first through the platform
 * DisplayCutout API and then through vendor checks reached by reflection or by system features.
 * hasNotch returns true as soon as the window insets report a cutout rectangle, and otherwise
 * picks one vendor check by Build.BRAND. getNotchState reports a coded string instead.
 * logNotchRect writes the first cutout's bounds and the display size through LogUtil. The insets
 * come from the decor view and are null until the window is attached, so cutout checks made
 * earlier find nothing.
 */
package app;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * <p>刘海屏检测工具</p>
 */
public class NotchUtil {
    /**
     * 反射获取属性
     */
    public static int getSystemPropertyInt(String key, Activity act) {
        // Returns 0 when the property is missing, since the reflected call is given 0 as its
        // default, and also when any listed reflection step fails.
        int res = 0;
        try {
            Class<?> klass = act.getClassLoader().loadClass("android.os.SystemProperties");
            Method m = klass.getMethod("getInt", new Class[]{String.class, Integer.TYPE});
            // getInt is static, so the receiver passed to invoke is ignored.
            Object ret = m.invoke(klass, new String(key), new Integer(0));
            res = ((Integer) ret).intValue();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean hasHuaweiNotch(Activity activity) {
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");//加载文件
            Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");//获取方法
            hasNotch = (boolean) hasNotchInScreen.invoke(HwNotchSizeUtil);//执行方法
        } catch (Exception e) { }
        return hasNotch;//true--刘海屏幕，其他的--非刘海屏幕
    }

    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // A cutout with an empty rectangle list does not count here, and control falls
                    // through to the brand checks.
                    if (rects != null && rects.size() > 0) {
                        return true;
                    }
                }
            }
        }
        // Brands are compared lowercased, so "Huawei" or "HONOR" match like their lowercase forms.
        if (Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor")) {
            return hasHuaweiNotch(activity);
        } else if (Build.BRAND.toLowerCase().equals("xiaomi") || Build.BRAND.toLowerCase().equals("redmi")) {
            return hasMiuiNotch(activity);
        }else if(Build.BRAND.equalsIgnoreCase("oppo")){
            return hasOppoNotch(activity);
        }else if(Build.BRAND.toLowerCase().equals("vivo")){
            return hasFtFeatureNotch();
        }else{
            return false;
        }
    }
    public static boolean hasOppoNotch(Activity activity){
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
    //Android P及之后版本可以直接使用系统API接口来判断各个厂商的刘海屏。厂商自己的接口方式也可以使用，只是不够全面。
    public static boolean hasFtFeatureNotch(){
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");//加载文件
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            final int VIVO_NOTCH = 0x00000020;//对应厂商定义的枚举值
            return (boolean)isFeatureSupport.invoke(ftFeature, VIVO_NOTCH);//是否有刘海
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only a property value of exactly 1 means a notch. A missing property reads as 0 and gives
     * false.
     */
    public static boolean hasMiuiNotch(Activity activity) { return getSystemPropertyInt("ro.miui.notch", activity) == 1; }



    /**
     * 获取刘海屏状态
     */
    public static String getNotchState(Window mWindow){
        int mNotchState;
        // The test is strictly after P, so Android P itself reports 3, even though hasNotch
        // already uses the cutout API there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            WindowInsets windowInsets = mWindow.getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                mNotchState = 0; // 此时页面尚未初始化完毕 需要先延时
            } else {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                // Here a non-null rectangle list counts as a notch even when it is empty, unlike
                // in hasNotch.
                if (displayCutout != null && displayCutout.getBoundingRects() != null) {
                    mNotchState = 1; // 有刘海
                } else {
                    mNotchState = 0; // 没有刘海
                }
            }
        } else {
            mNotchState = 3; //无法判断
        }
        // Codes: 0 for no notch or insets not yet available, 1 for a notch, 3 when it cannot be
        // determined. 2 is never produced.
        return String.valueOf(mNotchState);
    }

//补充说明：  rect.top是缺口上边界，rect.bottom是缺口下边界，rect.left是缺口左边界，rect.right是缺口右边界
    public static boolean logNotchRect(Activity activity) {
        int rectLeft = 0;
        int rectRight = 0;
        int rectBottom = 0;
        int rectTop = 0;
        int screenWidth=0;
        int screenHeight=0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (hasNotch(activity)) {
                WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                List<Rect> rects = cutout == null ? null : cutout.getBoundingRects();
                // hasNotch can return true through a vendor check while the insets have no
                // rectangles, so the list is checked again before index 0 is read.
                if (rects == null || rects.isEmpty()) {
                    return false;
                }
                rectLeft = rects.get(0).left;
                rectRight = rects.get(0).right;
                rectTop = rects.get(0).top;
                rectBottom = rects.get(0).bottom;
                screenWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
                screenHeight=activity.getWindowManager().getDefaultDisplay().getHeight();
                rects.size();

                LogUtil.debug("rectLfet:"+rectLeft+",rectRight:"+rectRight+",rectTop:"+rectTop+",rectBottom:"+rectBottom+",screenWidth:"+screenWidth+",screenHeight:"+screenHeight);
            }
        }
        return false;
    }


}
