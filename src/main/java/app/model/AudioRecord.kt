package app.model

/** An audio recording: path is a content URI string on Q and later, a file path before; timestamp in seconds. */
data class AudioRecord(
    @JvmField val id: Int,
    @JvmField val name: String,
    @JvmField val path: String,
    @JvmField val timestamp: Int,
    @JvmField val duration: Int,
    @JvmField val size: Int
)
