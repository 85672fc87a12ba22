/*
 * Shows an unstable-network toast after repeated slow connection times (1200 or more) that arrive
 * within a minute of each other.
 */
package com.cyvadex.commonsdk.network

import android.widget.Toast
import sdk.clicks.CommonSdk

object NetWorkUtil {
    private var count = 0
    private var lastSysTime:Long = 0


    fun checkConnectTime(connectTime:Long){
        if(connectTime >= 1200){
            if(System.currentTimeMillis() - lastSysTime <= 60 * 1000){
                // From fresh state, the first slow call only stamps lastSysTime, because the gap
                // from zero exceeds a minute; three more slow calls then take count to 3, which
                // shows the toast and resets count.
                if(++count >= 3){
                    Toast.makeText(CommonSdk.application, "网络速度似乎不稳定哦\n请检查下手机的网络连接情况~", Toast.LENGTH_SHORT).show()
                    count = 0
                }
            }else{
                count = 0
            }
            lastSysTime = System.currentTimeMillis()
        }else{
            count = 0
        }

    }
}
