/*
 * Reads navigation bar facts from the Android framework. The height comes from the system
 * dimension resource. Presence is found by scanning the activity's decor view for the system
 * navigation bar background child. Both methods keep no state and can be called in any order once
 * the activity has a window.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/**
 * 判断手机是否是全面屏
 */
object NavBarUtil {
    /**
     * Entry name the framework gives the navigation bar background view; a decor child whose
     * resource entry name matches it marks the bar as present.
     */
    private const val NAV_BAR_BACKGROUND_ID = "navigationBarBackground"
    /**
     * 获取底部导航栏高度
     *
     * @param activity context
     */
    fun getNavigationBarHeight(activity: Context): Int {
        val resources: Resources = activity.resources
        val resourceId: Int =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 判断有没有导航栏
     *
     * @param activity activity
     * @return 返回true的话说明有导航栏
     */
    fun hasNavigationBar(activity: Activity): Boolean {
        var hasNavigationBar = false
        val rootView =
            activity.window.decorView as ViewGroup
        for (i in 0 until rootView.childCount) {
            val pkgName: String = rootView.getChildAt(i).getContext().getPackageName()

            if (rootView.getChildAt(i).id != View.NO_ID && NAV_BAR_BACKGROUND_ID == activity.resources
                    .getResourceEntryName(rootView.getChildAt(i).id)
            ) {
                hasNavigationBar = true
                break
            }
        }
        return hasNavigationBar
    }
}
