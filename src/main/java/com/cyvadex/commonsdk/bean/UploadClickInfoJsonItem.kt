package com.cyvadex.commonsdk.bean

/**
 * One click record as it is read back from the click log's JSON (the fields an
 * UploadClickInfoRequest is written with); an UploadClickInfoJson holds a list of them.
 */
data class UploadClickInfoJsonItem(
    val device_id: String = "",
    val app_type: String = "",
    val request_type: String = "",
    val device_type: String? = null,
    val type: Int = 0,
    val login_id: String = "0",
    val referer: String = "",
    val time: Long = 0,
    val event_id: String = "",
    val source: String = "",
    val extra: String = "",
    val currentTime: String? = null
)
