/*
 * Holds a push notification's title, content and jump uri, all defaulting to empty strings.
 */
package com.cyvadex.push.bean

class SdkMsgBean {
    var title: String = ""
    var content: String = ""
    // 通知栏的跳转uri
    var skipContent: String = ""

}
