/*
 * Sets the status-bar look through system UI visibility flags and, on Flyme and MIUI, through
 * vendor window flags reached by reflection. setStatusBarMode picks the route from the ROM type
 * and version reported by RomInfo. The vendor routes first lay out the window with
 * setLightSystemUi, then set the vendor dark-icon flag, and fall back to setSystemUiFlags when
 * reflection fails. Each setSystemUiVisibility call replaces the whole flag set, so the last call
 * made wins.
 */
package window;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {
    /**
     * Sets layout flags only. Both bars transparent gives LAYOUT_STABLE. Navigation-only or
     * neither adds LAYOUT_FULLSCREEN, so content draws under the status bar. Status-only leaves
     * the flags as they are.
     */
    public static void setLightSystemUi(Activity context,boolean isStatusTransparent,boolean isNavigationTransparent) {
        if (isStatusTransparent && isNavigationTransparent){
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }else if (!isStatusTransparent && isNavigationTransparent){
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }else if (isStatusTransparent || isNavigationTransparent){
            // a transparent status bar alone keeps the current flags
        }else {
            context.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * isSupportDarkMode adds LIGHT_STATUS_BAR, which asks for dark status icons. With a
     * transparent color, the layout flags follow the cases of setLightSystemUi, and status-only
     * again changes nothing. Otherwise only the light flag or 0 is set, which clears any layout
     * flags. Exceptions are swallowed.
     */
    @TargetApi(11)
    public static void setSystemUiFlags(Activity context,boolean isStatusTransparent,boolean isNavigationTransparent,boolean isColorTransparent,boolean isSupportDarkMode) {
        try {
            if(isColorTransparent){
                Window window = context.getWindow();
                if (isStatusTransparent && isNavigationTransparent){
                    if(isSupportDarkMode){
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }else if (!isStatusTransparent && !isNavigationTransparent){
                    if(isSupportDarkMode){
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }else {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        );
                    }
                }else if (isStatusTransparent || isNavigationTransparent){
                    if (!isStatusTransparent && isNavigationTransparent){
                        if(isSupportDarkMode){
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }else {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            );
                        }
                    }
                }
            }else {
                View decorView = context.getWindow().getDecorView();
                if(isSupportDarkMode){
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }else {
                    // 0 clears every flag, including any earlier LIGHT_STATUS_BAR.
                    decorView.setSystemUiVisibility(0);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * 字体颜色黑色为true，字体颜色白色为false
     *
     * @param dark
     */
    public static boolean setMeizuDarkIcons(Activity activity, boolean isStatusTransparent,boolean isNavigationTransparent,boolean isColorTransparent,boolean dark) {
        // Returns true only when the vendor fields were found and written. The fallback path
        // returns false even though it still sets flags.
        boolean success = false;
        if (activity != null) {
            setLightSystemUi(activity,isStatusTransparent,isNavigationTransparent);
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkIconBit = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkIconBit.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static field, hence the null receiver. dark ORs the bit in and
                // light masks it out; for example, flags 0b100 with bit 0b010 become 0b110, or
                // stay 0b100.
                int bit = darkIconBit.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Assigning the attributes back makes the window apply the changed meizuFlags.
                activity.getWindow().setAttributes(lp);
                success = true;
                // Flyme 7 and later also get the standard flags, applied after the vendor bit.
                if (RomInfo.getFlymeVersion() >= 7) {
                    setSystemUiFlags(activity,isStatusTransparent,isNavigationTransparent,isColorTransparent,dark);
                }
            } catch (Exception e) {
                setSystemUiFlags(activity,isStatusTransparent,isNavigationTransparent,isColorTransparent,dark);
            }
        }
        return success;
    }


    public static void setDarkStatusBar(Activity activity, boolean dark) {
        // Neither bar is transparent and the color is not transparent, so on the standard route
        // this sets just LIGHT_STATUS_BAR or 0.
        setStatusBarMode(activity,false,false,false,dark);
    }

    public static void setStatusBarMode(Activity activity,boolean isStatusTransparent,boolean isNavigationTransparent,boolean isColorTransparent,boolean supportDarkMode) {
        int romType = RomInfo.getRomType();

        // MIUI from version 7 uses the standard flags and older MIUI uses its extra flags. Flyme
        // takes the vendor route. Any other type value falls to default and changes nothing.
        switch (romType) {
            case RomInfo.ROM_MIUI:
                if (RomInfo.getMiuiVersion() >= 7) {
                    setSystemUiFlags(activity,isStatusTransparent,isNavigationTransparent,isColorTransparent,supportDarkMode);
                    break;
                } else {
                    setMiuiDarkIcons(activity,isStatusTransparent,isNavigationTransparent,isColorTransparent,supportDarkMode);
                    break;
                }
            case RomInfo.ROM_FLYME:
                setMeizuDarkIcons(activity,isStatusTransparent,isNavigationTransparent,isColorTransparent,supportDarkMode);
                break;
            case RomInfo.ROM_OTHER:
                setSystemUiFlags(activity,isStatusTransparent,isNavigationTransparent,isColorTransparent,supportDarkMode);
                break;
            default:
                break;
        }
    }
    public static void applyStatusBarMode(Activity activity,boolean isStatusTransparent,boolean isNavigationTransparent,boolean isColorTransparent,boolean isSupportDarkMode) {
        setStatusBarMode(activity,isStatusTransparent,isNavigationTransparent,isColorTransparent,isSupportDarkMode);
    }

    public static boolean setMiuiDarkIcons(Activity context, boolean isStatusTransparent,boolean isNavigationTransparent,boolean isColorTransparent,boolean dark) {
        setLightSystemUi(context,isStatusTransparent,isNavigationTransparent);
        Class<? extends Window> clazz = context.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The constant is static, so the Class object passed as the receiver is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and then a mask. With darkModeFlag as the mask, dark
            // sets that bit and light writes 0 into it.
            setExtraFlags.invoke(context.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            // A reflection failure falls back to the standard flags, and the method then returns
            // false.
            setSystemUiFlags(context,isStatusTransparent,isNavigationTransparent,isColorTransparent,dark);
        }
        return false;
    }

}
