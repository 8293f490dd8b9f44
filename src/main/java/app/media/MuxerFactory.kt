package app.media

import android.media.MediaMuxer
import java.io.FileDescriptor

// The MP4 muxer that the merge of video and internal audio writes to.
object MuxerFactory {
    @JvmStatic
    fun create(fd: FileDescriptor): MediaMuxer = MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
}
