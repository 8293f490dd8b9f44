/*
 * Holds two fixed string lists as shared constants: a list of test device IDs and a list of
 * activity class simple names.
 */
package ads;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ActivityNames {

    public static final ArrayList testDeviceIds = new ArrayList(Arrays.asList("D4266DDA6A8E8D975DA3F3FBA2D76847", "", ""));

    public static final ArrayList activityNames = new ArrayList(Arrays.asList("PermissionActivity", "BufferActivity", "NotificationActivity", "CheckPermissionActivity", "BufferForRActivity", "SavedNotificationActivity"));
}
