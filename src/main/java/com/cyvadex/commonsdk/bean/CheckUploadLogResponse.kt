/*
 * Response bean holding one integer status field, which defaults to zero.
 */
package com.cyvadex.commonsdk.bean

class CheckUploadLogResponse {
    var status = 0
}
