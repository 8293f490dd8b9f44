/*
 * The action-0 path works in a fixed order. It first records where currentRecordId sits, then
 * collects the records to delete and their list positions while the list is still unchanged. Next
 * it deletes each record through the ContentResolver on API 29 and later, or as a file path before
 * that. Finally it posts DeleteFinishRunnable to the UI thread with the positions, the records and
 * the old index.
 */
package app.audio.list;

import android.content.ContentResolver;
import android.net.Uri;

import app.model.AudioRecord;
import app.storage.StorageUtils;
import app.tasks.DeleteFinishRunnable;
import utils.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ads.AdsHelper;

/**
 * Runs a record deletion. A null record means the current selection. Action 0 deletes on the
 * calling thread; any other action hands a new action-0 instance to StorageUtils.runOffMainThread.
 */
public final class RecordDeleteAction extends Lambda<Unit> implements Function0<Unit> {
    public final int action;
    public final RecordListAdapter adapter;
    public final AudioRecord record;

    public RecordDeleteAction(RecordListAdapter recordListAdapter, AudioRecord record, int action) {
        super(0);
        this.action = action;
        this.adapter = recordListAdapter;
        this.record = record;
    }

    // Action 0 deletes the given record (or the selected ones); any other action schedules that deletion in the background.
    public final void perform() {
        int action = this.action;
        RecordListAdapter adapter = this.adapter;
        AudioRecord record = this.record;
        switch (action) {
            case 0: {
                AbstractCollection selectedIds = adapter.selectedIds;
                // With no record given and an empty selection, nothing is deleted and nothing is
                // posted.
                if (record != null || !selectedIds.isEmpty()) {
                    Iterator iterator = adapter.records.iterator();
                    int currentIndex = 0;
                    // Finds the index of currentRecordId in records, or -1 if it is absent. This
                    // is computed before anything is deleted, so it refers to the list as it was.
                    while (true) {
                        if (!iterator.hasNext()) {
                            currentIndex = -1;
                            break;
                        }
                        if (((AudioRecord) iterator.next()).id == adapter.currentRecordId) {
                            break;
                        }
                        currentIndex++;
                    }
                    ArrayList toDelete = new ArrayList<>();
                    for (Object o : adapter.records) {
                        AudioRecord item = (AudioRecord) o;
                        if (record != null) {
                            if (record.id != item.id) {
                                continue;
                            }
                        } else if (!selectedIds.contains(item.id)) {
                            continue;
                        }
                        toDelete.add(o);
                    }
                    // The positions come back sorted highest first, so removing them in that order
                    // leaves the indexes still waiting to be removed unchanged. For example, rows
                    // 2 and 5 are removed as 5, then 2.
                    ArrayList positions = SelectableAdapter.getPositionsForIds(adapter, record != null ? Integer.valueOf(record.id) : null);
                    boolean scopedStorage = StorageUtils.isApi29OrLater();
                    AppCompatActivity activity = adapter.activity;
                    if (scopedStorage) {
                        for (Object o : toDelete) {
                            String[] selectionArgs = new String[1];
                            AudioRecord item = (AudioRecord) o;
                            String path = item.path;
                            // drop the last path segment; the record's id selects the row instead
                            String collection = path.substring(0, path.lastIndexOf("/"));
                            // The row is matched by _id inside the collection URI. For example, a
                            // path ending ".../audio/media/42" whose id is 42 deletes from
                            // ".../audio/media" where _id = 42.
                            selectionArgs[0] = String.valueOf(item.id);
                            try {
                                ContentResolver contentResolver = activity.getContentResolver();
                                Uri uri = Uri.parse(collection);
                                contentResolver.delete(uri, "_id = ?", selectionArgs);
                            } catch (Exception exception) {
                                // A failed delete shows the error and the loop goes on to the next
                                // record. The failed record stays in toDelete and is still handed
                                // to DeleteFinishRunnable.
                                AppUtils.showError(activity, exception);
                            }
                        }
                    } else {
                        for (AudioRecord item : (ArrayList<AudioRecord>) toDelete) {
                            // Before API 29, the record's path is treated as a file path and
                            // removed through StorageUtils.deleteRecursively.
                            StorageUtils.deleteRecursively(new File(item.path));
                        }
                    }
                    // The list and its rows change together on the UI thread.
                    activity.runOnUiThread(new DeleteFinishRunnable(adapter, positions, toDelete, currentIndex, 1));
                    return;
                }
                return;
            }
            default:
                // The copy carries action 0, so it does the actual deletion. The interstitial is
                // requested right after the deletion is scheduled, from this thread.
                StorageUtils.runOffMainThread(new RecordDeleteAction(adapter, record, 0));
                AdsHelper.showInterstitial(adapter.activity);
                return;
        }
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch (action) {
            case 0:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }
}
