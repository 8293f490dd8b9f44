package ads;

/** Posted when a banner load ends (loaded or not), so a screen can lay out around the banner. */
public final class AdsLoadedEvent {
}
