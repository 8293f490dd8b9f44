package app.storage

// Recording events: InternalService and its helpers post them, MainActivity, VideoFragment and the
// audio page subscribe to them.

/** Seconds recorded so far. */
class DurationEvent(@JvmField val value: Int)

/** Recording state: recording, processing (stopping/merging), internal audio, video. */
class StatusEvent(
    @JvmField val isRecording: Boolean,
    @JvmField val isProcessing: Boolean,
    @JvmField val internalAudio: Boolean,
    @JvmField val isVideo: Boolean
)

class PausedEvent(@JvmField val value: Boolean)

/** A recording ended (saved, cancelled or its capture stopped). */
class RecordingCompletedEvent

/** The recording could not start (consent or permission refused). */
class RecordingFailedEvent

/** Progress of the video/internal-audio merge, 0..100. */
class ProgressEvent(@JvmField val progress: Long, @JvmField val isProcessing: Boolean)

/** The saved recording (merged video). */
class VideoPathEvent(@JvmField val path: String)

/** A saved recording with microphone audio. */
class AudioSavedEvent(@JvmField val path: String)

/** Posted once a stop has finished: resets the service's state. */
class RecordingStatusEvent

/** Posted by BufferActivity (API 30+) to start the prepared recording. */
class StartRecordingEvent

/** The recordings changed (deleted, renamed, trimmed): the lists reload. */
class RecordsChangedEvent

/** Asks the main screen to close. */
class ExitEvent
