/*
 * Orders VideoRecords newest first by comparing o2.date to o1.date, reversing natural date order.
 */
package com.qualedex.screen.internal.audio.recorder.ui.fragment

import app.model.VideoRecord

import java.util.Comparator

class NewestFirstComparator : Comparator<VideoRecord> {
    override fun compare(o1: VideoRecord, o2: VideoRecord): Int {
        return compareValues(o2.date, o1.date)
    }
}
