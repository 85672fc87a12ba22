package com.cyvadex.question.mvp.bean

import android.os.Build
import com.cyvadex.commonsdk.bean.ConstantCommon

/**
 * The app's constants and the few values that change at run time (server flags, the version).
 */
object Constant {

    /** This app's type: sent as app_type and used as its own URL scheme ("question://"). */
    const val APP_TYPE: String = "question"

    /** Umeng app key. */
    val UMENG_ID: String = ""

    /** JPush app key handed to Flutter. */
    val JPUSH_APPKEY: String = ""

    /** Referer sent with pages opened from a payment page. */
    val JZZB_PAY_URL: String = ""

    /** Tags of the agreements fetched with GET api/v1/protocol?tag=. */
    const val USER_PROTOCOL_TAG: String = "user_protocol"
    const val PRIVACY_PROTOCOL_TAG: String = "privacy_protocol"

    /** Folder under the external files dir where update APKs are kept. */
    val APK_CACHE_PATH: String = ConstantCommon.APK_CACHE_PATH

    /** Server flags from common/init ("1" = on). */
    var IS_COURSE_DATA: String = "0"
    var IS_ALI_PAY: String = "0"

    /** The UI style Flutter draws this app in. */
    val APP_STYLE_CODE: String = "0"

    object ApiConfig {
        /** "v" + version name, set at start-up; null until then. */
        var APP_VERSION: String? = null

        /** The device's brand, as Flutter asks for it. */
        val APP_BRAND: String = Build.BRAND
    }

    object SpConfig {
        /** Preference: the photo guide still has to be shown (true until it has been). */
        const val PHOTO_GUIDE_FLAG: String = "photo_guide_flag"
    }

    object AdType {
        /** adv_type of a normal splash ad. */
        val normal_ad: String = "1"
    }

    object Const {
        /** Prefix of the preference keys that remember a target hint dialog was shown. */
        val targetHintDialogType: String = "targetHintDialogType"
    }
}
