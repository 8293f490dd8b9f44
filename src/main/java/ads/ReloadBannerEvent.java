package ads;

/** Asks the service to hand its banner manager to the screen that posted this (see ConfigHolder). */
public final class ReloadBannerEvent {
}
