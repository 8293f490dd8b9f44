package app.storage;

/**
 * EventBus event posted when the trim screen has decoded its audio.
 */
public final class AudioLoadedEvent {
}
