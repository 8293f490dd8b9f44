package app.storage

/** Merge progress of a video recording, 0 to 100. */
class ProgressEvent(@JvmField val progress: Long)

class DurationEvent

/** The recorder's state: recording, stopping (the saved file is being processed), and whether it records video. */
class RecordingStateEvent(
    @JvmField val recording: Boolean,
    @JvmField val stopping: Boolean,
    @JvmField val internalAudio: Boolean,
    @JvmField val recordVideo: Boolean
)

/** A recording has ended. */
class RecordingStoppedEvent

/** The recordings changed (deleted, renamed, trimmed): the lists reload. */
class RecordsChangedEvent
