/*
 * Runs a once-a-second loop on a Handler that has ClickUploader upload pending clicks, starting
 * one second after creation and stopping when the service is destroyed.
 */
package com.cyvadex.commonsdk.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.cyvadex.commonsdk.bean.ConstantCommon
import sdk.clicks.ClickUploader

class UploadTimeService : Service() {

    private val handler = Handler()
    private var uploadCounter = 15
    private var uploadRequested = true
    @Override
    override fun onCreate() {
        super.onCreate()
        handler.postDelayed(periodicTask, 1000)
    }

    private val periodicTask = object : Runnable {
        @Override
        override fun run() {
            // The first tick always uploads; later ticks upload only when the counter passes
            // ConstantCommon.UPLOAD_TIME, and otherwise just call flushIfOverLimit.
            if (uploadRequested) {
                uploadRequested = false
                ClickUploader.instance.uploadPending()
            } else {
                // After a reset to 0 the counter reaches UPLOAD_TIME + 1 on the (UPLOAD_TIME +
                // 1)th tick, so with UPLOAD_TIME of 15 an upload runs every 16 seconds.
                uploadCounter++
                if (uploadCounter > ConstantCommon.UPLOAD_TIME) {
                    uploadCounter = 0
                    ClickUploader.instance.uploadPending()
                } else {
                    ClickUploader.instance.flushIfOverLimit()
                }
            }
            // Re-posting itself keeps the loop alive until onDestroy removes it.
            handler.postDelayed(this, 1000)
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Without this the posted runnable would keep ticking after the service is gone.
        handler.removeCallbacks(periodicTask)
    }

    @Override
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
