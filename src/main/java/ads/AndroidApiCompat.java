/*
 * Static one-line wrappers over newer Android platform calls. Each method passes its argument to a
 * single API and returns the result unchanged, with no API-level check or null handling of its
 * own.
 */
package ads;

import android.app.ApplicationExitInfo;
import android.graphics.Outline;
import android.graphics.Path;
import android.os.IBinder;
import android.os.ext.SdkExtensions;
import android.os.storage.StorageVolume;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.io.File;

public abstract class AndroidApiCompat {

    /**
     * Passes a fixed extension id to SdkExtensions and returns that extension's version number;
     * the next three getters differ only in the id.
     */
    public static int getAdServicesExtensionVersion() {
        return SdkExtensions.getExtensionVersion(1000000);
    }

    public static int getExtensionVersion30() {
        return SdkExtensions.getExtensionVersion(30);
    }

    public static int getExtensionVersion31() {
        return SdkExtensions.getExtensionVersion(31);
    }

    public static int getExtensionVersion33() {
        return SdkExtensions.getExtensionVersion(33);
    }

    /**
     * Current metrics describe the window as it is now, while getMaximumWindowMetrics below gives
     * the largest bounds the window could take.
     */
    public static WindowMetrics getCurrentWindowMetrics(WindowManager manager) {
        return manager.getCurrentWindowMetrics();
    }

    public static WindowMetrics getMaximumWindowMetrics(WindowManager manager) {
        return manager.getMaximumWindowMetrics();
    }

    public static void setOutlinePath(Outline outline, Path path) {
        outline.setPath(path);
    }

    public static File getVolumeDirectory(StorageVolume volume) {
        return volume.getDirectory();
    }

    /**
     * The three ApplicationExitInfo getters read values recorded for a process that has already
     * exited.
     */
    public static int getProcessPid(ApplicationExitInfo info) {
        return info.getPid();
    }

    public static long getProcessPss(ApplicationExitInfo info) {
        return info.getPss();
    }

    public static long getProcessRss(ApplicationExitInfo info) {
        return info.getRss();
    }

    /**
     * Returns the platform's suggested cap, in bytes, for one binder transaction.
     */
    public static int getIpcSuggestedMaxSize() {
        return IBinder.getSuggestedMaxIpcSizeBytes();
    }
}
