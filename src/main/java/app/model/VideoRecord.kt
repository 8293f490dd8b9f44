package app.model

/** A video recording: path is a content URI string on Q and later, a file path before; date in seconds. */
data class VideoRecord(
    @JvmField val id: Int,
    @JvmField val name: String,
    @JvmField val path: String,
    @JvmField val date: Int,
    @JvmField val duration: Int,
    @JvmField val size: Int,
    @JvmField val resolution: String
)
