/*
 * Posts StartRecordingEvent in onCreate and finishes at once, showing no layout; a plain post
 * reaches only subscribers registered at that moment.
 */
package com.qualedex.screen.internal.audio.recorder

import android.app.Activity
import android.os.Bundle
import app.storage.StartRecordingEvent
import org.greenrobot.eventbus.EventBus

// Brought up on API 30+ just before a recording starts: tells the service to start and closes.
class BufferActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().post(StartRecordingEvent())
        finish()
    }
}
