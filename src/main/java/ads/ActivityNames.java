package ads;

import java.util.ArrayList;

/**
 * Both lists are built once at class load and shared as mutable ArrayLists.
 */
public abstract class ActivityNames {

    public static final ArrayList ignoredHashes = com.bumptech.glide.d_2.P(new String[]{"D4EAE91BBF5EDF16D035321DDAB97018", "", ""});

    public static final ArrayList activityNames = com.bumptech.glide.d_2.P(new String[]{"PermissionActivity", "BufferActivity", "NotificationActivity", "CheckPermissionActivity", "BufferForRActivity", "SavedNotificationActivity"});
}
