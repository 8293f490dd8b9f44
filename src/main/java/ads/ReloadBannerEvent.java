package ads;

/** Asks the service to hand its banner manager to the screen that posted this (see AdManagerHolder). */
public final class ReloadBannerEvent {
}
