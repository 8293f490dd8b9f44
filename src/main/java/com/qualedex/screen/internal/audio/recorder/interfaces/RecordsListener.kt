/*
 * Three callbacks with no defaults: implementers must supply playRecord, reloadList and
 * refreshIfPathChanged.
 */
package com.qualedex.screen.internal.audio.recorder.interfaces

import app.model.VideoRecord

interface RecordsListener {
    fun playRecord(videoRecord: VideoRecord)

    fun reloadList()

    fun refreshIfPathChanged()
}
