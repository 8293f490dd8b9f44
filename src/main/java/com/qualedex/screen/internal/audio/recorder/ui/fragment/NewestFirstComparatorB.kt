package com.qualedex.screen.internal.audio.recorder.ui.fragment

import app.model.VideoRecord

import java.util.Comparator

/**
 * Same newest-first order, used for the merged MediaStore list.
 */
class NewestFirstComparatorB : Comparator<VideoRecord> {
    override fun compare(o1: VideoRecord, o2: VideoRecord): Int {
        return compareValues(o2.date, o1.date)
    }
}
