/*
 * OPPO push callback service that forwards each data message to the base class with the
 * application context and logs it.
 */
package com.cyvadex.push.oppopush

import android.content.Context
import android.util.Log
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService

/**
 * 消息回调服务
 *
 */
class OppoDataMessageCallbackService : DataMessageCallbackService() {
    @Override
    override fun processMessage(context: Context?, dataMessage: DataMessage?) {
        super.processMessage(context?.applicationContext, dataMessage)
        dataMessage?.getContent()

        Log.i("OppoDataMessage", "content:" + dataMessage)
    }
}
