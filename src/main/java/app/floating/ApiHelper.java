/*
 * Static pass-through helpers: every method except noOp hands its arguments to one framework or
 * collection call, constructor or cast and returns the result. The class is abstract, holds no
 * fields and keeps no state between calls, so methods can be called in any order.
 */
package app.floating;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.LocaleList;
import android.os.Parcel;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.PointerIcon;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Spliterator;
import java.util.Spliterators;


/* Thin static wrappers around framework and collection calls. */
public abstract class ApiHelper {

    /**
     * The framework returns null here when the job run was not started by a content change, so
     * callers must handle a null array.
     */
    public static String[] getTriggeredAuthorities(JobParameters jobParameters) {
        return jobParameters.getTriggeredContentAuthorities();
    }

    public static int localeListHash(LocaleList localeList) {
        return localeList.hashCode();
    }

    public static void setTriggerMaxDelay(JobInfo.Builder builder, long delayMs) {
        builder.setTriggerContentMaxDelay(delayMs);
    }

    public static void pauseRecording(MediaRecorder mediaRecorder) {
        mediaRecorder.pause();
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static Context getDeviceProtectedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    /**
     * A null value passes through as null; any object that is not a LocaleList throws
     * ClassCastException. asPointerIcon follows the same rule for PointerIcon.
     */
    public static LocaleList asLocaleList(Object value) {
        return (LocaleList) value;
    }

    public static StorageVolume getStorageVolumeFor(StorageManager storageManager, File file) {
        return storageManager.getStorageVolume(file);
    }

    public static PointerIcon asPointerIcon(Object value) {
        return (PointerIcon) value;
    }

    public static List<StorageVolume> getStorageVolumes(StorageManager storageManager) {
        return storageManager.getStorageVolumes();
    }

    /**
     * The queue is raw-typed and ordered by the given comparator; PriorityQueue falls back to
     * natural ordering when the comparator is null.
     */
    public static PriorityQueue createPriorityQueue(Comparator comparator) {
        return new PriorityQueue<>(comparator);
    }

    public static boolean isLocalEmpty(LocaleList localeList) {
        return localeList.isEmpty();
    }

    /**
     * The spliterator takes its size from collection.size(); 1296 is passed unchanged as its
     * characteristics flags.
     */
    public static Spliterator createSpliterator(Collection collection) {
        return Spliterators.spliterator(collection, 1296);
    }

    public static void noOp() {
    }

    public static void setTriggerUpdateDelay(JobInfo.Builder builder, long delayMs) {
        builder.setTriggerContentUpdateDelay(delayMs);
    }

    public static void addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }

    public static void writeVolumeToParcel(StorageVolume storageVolume, Parcel parcel) {
        storageVolume.writeToParcel(parcel, 0);
    }
}
