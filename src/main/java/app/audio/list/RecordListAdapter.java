/*
 * Drives the recordings list: it binds AudioRecord rows, keeps the selection in
 * SelectableAdapter's selectedIds and answers the action-mode menu. Per-row actions and menu
 * actions share one convention: a null record means act on the selection, and single-record
 * actions use the first selected id. Delete goes through a ConfirmDialog to RecordDeleteAction and
 * rename through RenameDialog with a MultiTask callback. Share and open-with use Intents, and trim
 * opens TrimActivity after a daily rewarded-ad check.
 */
package app.audio.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.RecyclerView;

import actions.ActionMenuCallback;
import app.dialogs.ConfirmDialog;
import app.dialogs.RenameDialog;
import app.floating.ItemBinder;
import app.media.MultiTask;
import app.model.AudioRecord;
import app.recorder.ui.AudioPageLambda;
import app.refresh.RefreshListener;
import app.settings.AppHelpers;
import app.storage.RecordsChangedEvent;
import app.storage.StorageUtils;
import utils.AppUtils;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.TrimActivity;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import android.view.Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import ads.AdsHelper;

/**
 * Record list with multi-selection. Selected ids are AudioRecord.id values, so a selection
 * survives reordering but not a changed id.
 */
public final class RecordListAdapter extends SelectableAdapter implements ActionMenuCallback {
    /**
     * Id of the record treated as current. RecordDeleteAction looks up its index before deleting
     * so the list can be adjusted afterwards.
     */
    public int currentRecordId;
    public final RefreshListener refreshListener;
    /**
     * Not final, so the list can be swapped. Positions and ids are always read from whichever list
     * is current.
     */
    public ArrayList<AudioRecord> records;

    public RecordListAdapter(AppCompatActivity activity, ArrayList<AudioRecord> records, AudioFragment audioFragment, CustomRecyclerView customRecyclerView, CustomScroller customScroller, AudioPageLambda audioPageLambda) {
        super(activity, customRecyclerView, customScroller, audioPageLambda);
        this.records = records;
        this.refreshListener = audioFragment;
        // Registered after super so selectedIds and selectionMode already exist when drags start.
        customRecyclerView.setupDragListener(new DragSelectListener(this));
    }

    @Override
    public int getMenuRes() {
        return R.menu.action_menu;
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }

    @Override
    public int indexOfId(int id) {
        // Linear scan returning the position of the first record with this id, or -1.
        // getPositionsForIds relies on the -1 to skip ids that are gone.
        Iterator<AudioRecord> it = this.records.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            if (it.next().id == id) {
                break;
            }
            index++;
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public Integer getIdAt(int position) {
        // getOrNull returns null for an out-of-range position, such as -1 from a holder that is
        // not bound. setSelected then ignores the request instead of throwing.
        AudioRecord record = (AudioRecord) CollectionsKt.getOrNull(this.records, position);
        if (record != null) {
            return Integer.valueOf(record.id);
        }
        return null;
    }

    @Override
    public int getTotalCount() {
        return this.records.size();
    }

    @Override
    public void onResult(boolean enabled) {
    }

    @Override
    public void onSelectionStarted() {
    }

    @Override
    public void onSelectionFinished() {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        // Rename, open-with and trim act on one record, so they are shown only when exactly one id
        // is selected. Trim is null-checked because findItem returns null when the menu has no
        // such item.
        menu.findItem(R.id.item_rename).setVisible(hasSingleSelection());
        menu.findItem(R.id.item_open_with).setVisible(hasSingleSelection());
        MenuItem trimItem = menu.findItem(R.id.item_trim);
        if (trimItem != null) {
            trimItem.setVisible(hasSingleSelection());
        }
    }

    @Override
    public void onActionItemClicked(int itemId) {
        // With an empty selection every menu action is ignored, select all included.
        if (!this.selectedIds.isEmpty()) {
            if (itemId == R.id.item_select_all) {
                selectAll();
            } else if (itemId == R.id.item_delete) {
                confirmDelete(null);
            } else if (itemId == R.id.item_share) {
                share(null);
            } else if (itemId == R.id.item_open_with) {
                openWith(null);
            } else if (itemId == R.id.item_rename) {
                rename(null);
            } else if (itemId == R.id.item_trim) {
                trim(null);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) viewHolder;
        AudioRecord record = this.records.get(position);
        boolean selectable = true;
        // Rows here are selectable, so a long press starts drag selection rather than acting as a
        // click.
        recordViewHolder.bind(record, selectable, new ItemBinder(this, 1, record));
        recordViewHolder.itemView.setTag(recordViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(R.layout.item_record_audio, viewGroup);
    }

    /**
     * One record shows its name in quotes; any other count uses the plural text, so 3 selected
     * gives the delete_records plural for 3. The dialog gets an action-1 RecordDeleteAction, so
     * confirming schedules the deletion in the background. A null record uses the first selected
     * record for the name.
     */
    public final void confirmDelete(AudioRecord record) {
        String name;
        int count;
        if (record != null) {
            count = 1;
        } else {
            count = this.selectedIds.size();
        }
        AudioRecord target = record;
        if (target == null) {
            target = (AudioRecord) CollectionsKt.firstOrNull(getSelectedRecords());
        }
        Resources res = this.resources;
        if (count == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append('\"');
            sb.append(target.name);
            sb.append('\"');
            name = sb.toString();
        } else {
            name = res.getQuantityString(R.plurals.delete_records, count, Integer.valueOf(count));
        }
        String string = res.getString(R.string.confirm_delete_s);
        // Substitutes the name or count text into the confirm_delete_s format string.
        String format = String.format(string, Arrays.copyOf(new Object[]{name}, 1));
        new ConfirmDialog(this.activity, format, new RecordDeleteAction(this, record, 1));
    }

    /**
     * Linear search returning the first record with this id, or null if none has it.
     */
    public final AudioRecord findRecordById(int id) {
        Object found;
        Iterator<AudioRecord> it = this.records.iterator();
        while (true) {
            if (it.hasNext()) {
                found = it.next();
                if (((AudioRecord) found).id == id) {
                    break;
                }
            } else {
                found = null;
                break;
            }
        }
        return (AudioRecord) found;
    }

    /**
     * Keeps list order, not the order of selection. Selected ids that no longer match any record
     * are left out.
     */
    public final ArrayList<AudioRecord> getSelectedRecords() {
        Iterable records = this.records;
        ArrayList selected = new ArrayList();
        for (Object record : records) {
            if (this.selectedIds.contains(((AudioRecord) record).id)) {
                selected.add(record);
            }
        }
        return selected;
    }

    /**
     * A null record resolves to the first selected id and returns quietly if that id is gone.
     * first() throws on an empty selection, and the catch turns that, or a missing viewer app,
     * into the toast.
     */
    public final void openWith(AudioRecord record) {
        Context context = this.activity;
        try {
            if (record == null) {
                record = findRecordById(((Number) CollectionsKt.first(this.selectedIds)).intValue());
                if (record == null) {
                    return;
                }
            }
            Uri uri = StorageUtils.toContentUri(context, record.path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "audio/*");
            // On API 24 and later the content URI is shared with the receiving app through a
            // read-permission grant.
            if (StorageUtils.isApi24OrLater()) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            finishActionMode();
            context.startActivity(intent);
        } catch (Exception unused) {
            Toast.makeText(context, "Sorry, you can't open this recording in other app", Toast.LENGTH_SHORT).show();
        }
    }

    public final void rename(AudioRecord record) {
        if (record == null) {
            // onActionItemClicked only calls this with a non-empty selection. CollectionsKt.first
            // throws on an empty set.
            record = findRecordById(((Number) CollectionsKt.first(this.selectedIds)).intValue());
            if (record == null) {
                return;
            }
        }
        new RenameDialog(this.activity, record, new MultiTask(this, 5));
    }

    public final void share(AudioRecord record) {
        AppCompatActivity appCompatActivity = this.activity;
        ShareCompat.IntentBuilder shareIntentBuilder = new ShareCompat.IntentBuilder(appCompatActivity);
        if (record != null) {
            shareIntentBuilder.addStream(StorageUtils.toContentUri(appCompatActivity, record.path));
        } else {
            Iterator<AudioRecord> it = getSelectedRecords().iterator();
            while (it.hasNext()) {
                shareIntentBuilder.addStream(StorageUtils.toContentUri(appCompatActivity, it.next().path));
            }
        }
        shareIntentBuilder.setType("audio/*");
        shareIntentBuilder.setChooserTitle("Share…");
        finishActionMode();
        shareIntentBuilder.startChooser();
    }

    public final void trim(AudioRecord record) {
        // CollectionsKt.first throws on an empty selection; an id with no matching record returns
        // without doing anything.
        if (record == null && (record = findRecordById(((Number) CollectionsKt.first(this.selectedIds)).intValue())) == null) {
            return;
        }
        finishActionMode();
        AppCompatActivity activity = this.activity;
        // without free trimming or pro, a rewarded ad is required once the last one is a day old
        if (!AppHelpers.getPrefs(activity).getBoolean("IS_TRIM_FREE", false) && !AppHelpers.isProUser(activity)) {
            long rewardedAt = AdsHelper.getAdsPreferences(activity).getLong("REWARDED_TIMESTAMP", 0L);
            // A missing timestamp defaults to 0, so the first trim always counts as overdue. For
            // example, a reward 25 hours ago with a store install shows the ad and returns without
            // opening the trimmer; otherwise it falls through.
            if (System.currentTimeMillis() - rewardedAt > TimeUnit.HOURS.toMillis(24L) && AppHelpers.isInstalledFromStore(activity)) {
                AppUtils.showRewardedAd(activity, this);
                return;
            }
        }
        Uri uri = StorageUtils.toContentUri(activity, record.path);
        Intent intent = new Intent(activity, TrimActivity.class);
        intent.setData(uri);
        finishActionMode();
        // Request code 14 is what the activity's result callback sees when TrimActivity returns.
        activity.startActivityForResult(intent, 14);
        // The change event is posted right after launching the trimmer, not when trimming
        // finishes.
        EventBus.getDefault().post(new RecordsChangedEvent());
    }
}
