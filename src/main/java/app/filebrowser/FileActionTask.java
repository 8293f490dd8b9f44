/*
 * A no-argument Kotlin function object whose mode selects one of five file actions; invoke always
 * runs execute. Mode 0 wires the new-folder dialog's OK button. Modes 1 and 2 rename an audio or
 * video record through MediaStore, DocumentsContract or a file rename, then call the RenameDialog
 * back on the UI thread. Mode 3 reports success to a callback and rescans a folder, and any other
 * mode rewrites a MediaStore row's path and names. The three untyped fields are cast differently
 * per mode, so callers must pass the types each case expects.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.qualedex.screen.internal.audio.recorder.R;

import app.dialogs.RenameDialog;
import app.model.AudioRecord;
import app.model.VideoRecord;
import app.storage.StorageUtils;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

import utils.AppUtils;

import consent.ConsentDialogManager;

import java.io.File;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FileActionTask extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    /**
     * The meaning of target, source and argument depends on the mode. In mode 0 they are the
     * AlertDialog, the inflated dialog view and the ConsentDialogManager. In mode 3 they are the
     * Activity, a folder path and a nullable callback. In the default mode they are the old path,
     * a Context and the new path.
     */
    public final Object target;
    public final Object source;
    public final Object argument;

    public FileActionTask(Object target, Object source, Object argument, int mode) {
        super(0);
        this.mode = mode;
        this.target = target;
        this.source = source;
        this.argument = argument;
    }

    /**
     * Rename constructor: it stores the RenameDialog in source, the typed name in argument and the
     * dialog in target, the slots that modes 1 and 2 read.
     */
    public FileActionTask(RenameDialog renameDialog, String name, AlertDialog dialog, int mode) {
        super(0);
        this.mode = mode;
        this.source = renameDialog;
        this.argument = name;
        this.target = dialog;
    }

    /**
     * Any Throwable, checked ones included, leaves through rethrow unchanged, so callers see the
     * original exception and not a wrapper.
     */
    public final void execute() {
        try {
            int mode = this.mode;
            Object source = this.source;
            Object target = this.target;
            Object argument = this.argument;
            switch (mode) {
                case 0: {
                    AlertDialog dialog = (AlertDialog) target;
                    View view = (View) source;
                    View nameField = view.findViewById(R.id.et_folder_name);
                    StorageUtils.focusDialogInput(dialog, (EditText) nameField);
                    View positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    ConsentDialogManager manager = (ConsentDialogManager) argument;
                    // OK creates the named folder in the browsed path and hands its path to the
                    // manager's callback; an empty name is refused and the dialog stays open.
                    positive.setOnClickListener(v -> {
                        // The name is trimmed first, so a name made only of spaces counts as
                        // empty.
                        String name = ((EditText) nameField).getText().toString().trim();
                        Activity activity = (Activity) manager.activity;
                        if (name.isEmpty()) {
                            StorageUtils.showToastResource(activity, R.string.empty_name, Toast.LENGTH_SHORT);
                            return;
                        }
                        File folder = new File((String) manager.path, name);
                        // mkdirs also creates missing parent folders. It returns false when the
                        // folder already exists, so an existing name gets the could-not-create
                        // toast.
                        if (!folder.mkdirs()) {
                            StorageUtils.showToastResource(activity, R.string.could_not_create_folder, Toast.LENGTH_SHORT);
                            return;
                        }
                        ((Function1<String, Unit>) manager.callback).invoke(folder.getAbsolutePath());
                        dialog.dismiss();
                    });
                    return;
                }
                    
                case 1: {
                    // On API 29 and later, the rename only updates the MediaStore row behind
                    // record.path. No file path is built or moved.
                    if (StorageUtils.isApi29OrLater()) {
                        RenameDialog renameDialog = (RenameDialog) source;
                        AudioRecord record = (AudioRecord) renameDialog.record;
                        String newName = (String) argument;
                        String extension = StorageUtils.getFileExtension(record.name);
                        // The name ends up with exactly one copy of the record's extension. With
                        // extension mp3, both "song" and "song.mp3" become "song.mp3".
                        String displayName = StringsKt.removeSuffix(newName, ".".concat(extension)) + "." + extension;
                        ContentValues values = new ContentValues();
                        // The title drops only the last dot-suffix of the typed name, so
                        // "live.take.mp3" gives "live.take". A name with no dot is used whole.
                        values.put("title", StringsKt.substringBeforeLast(newName, '.', newName));
                        values.put("_display_name", displayName);
                        // Audio rows are written with the audio/mpeg type whatever the extension
                        // is.
                        values.put("mime_type", "audio/mpeg");
                        try {
                            ContentResolver contentResolver = ((AppCompatActivity) renameDialog.host).getContentResolver();
                            Uri uri = Uri.parse(record.path);
                            // record.path is parsed as a content URI. The count of updated rows is
                            // ignored, and any exception goes to AppUtils.showError with the host
                            // activity.
                            contentResolver.update(uri, values, null, null);
                        } catch (Exception e) {
                            AppUtils.showError((AppCompatActivity) renameDialog.host, e);
                        }
                    } else {
                        RenameDialog renameDialog = (RenameDialog) source;
                        AudioRecord record = (AudioRecord) renameDialog.record;
                        String newName = (String) argument;
                        AppCompatActivity host = (AppCompatActivity) renameDialog.host;
                        Uri uri = Uri.parse(record.path);
                        // Below API 29 the path may be a document URI or a plain path. Document
                        // URIs are renamed through their provider. Other paths go to
                        // StorageUtils.renameFile, with a target built from getRootFolderPath of
                        // the old path and the new display name.
                        boolean documentUri = DocumentsContract.isDocumentUri(host, uri);
                        String path = record.path;
                        if (documentUri) {
                            // In this branch the extension is taken from the path, not the record
                            // name, and is always appended to the typed name.
                            DocumentsContract.renameDocument(((AppCompatActivity) renameDialog.host).getContentResolver(), uri, newName + "." + StorageUtils.getFileExtension(path));
                        } else {
                            String extension = StorageUtils.getFileExtension(record.name);
                            String displayName = StringsKt.removeSuffix(newName, ".".concat(extension)) + "." + extension;
                            String absolutePath = new File(StorageUtils.getRootFolderPath(path), displayName).getAbsolutePath();
                            StorageUtils.renameFile(host, path, absolutePath);
                        }
                    }
                    RenameDialog renameDialog = (RenameDialog) source;
                    Activity activity = renameDialog.getActivity();
                    AlertDialog dialog = (AlertDialog) target;
                    // onRenamed is posted to the UI thread in every branch, including after a
                    // failed MediaStore update that was passed to showError.
                    activity.runOnUiThread(() -> renameDialog.onRenamed(dialog));
                    return;
                }
                // Same steps as mode 1 for a VideoRecord, except that no mime type is written.
                case 2: {
                    if (StorageUtils.isApi29OrLater()) {
                        RenameDialog renameDialog = (RenameDialog) source;
                        VideoRecord item = (VideoRecord) renameDialog.record;
                        String newName = (String) argument;
                        String extension = StorageUtils.getFileExtension(item.name);
                        String displayName = StringsKt.removeSuffix(newName, ".".concat(extension)) + "." + extension;
                        ContentValues values = new ContentValues();
                        values.put("title", StringsKt.substringBeforeLast(newName, '.', newName));
                        values.put("_display_name", displayName);
                        try {
                            ContentResolver contentResolver = ((AppCompatActivity) renameDialog.host).getContentResolver();
                            Uri uri = Uri.parse(item.path);
                            contentResolver.update(uri, values, null, null);
                        } catch (Exception e) {
                            AppUtils.showError((AppCompatActivity) renameDialog.host, e);
                        }
                    } else {
                        RenameDialog renameDialog = (RenameDialog) source;
                        VideoRecord item = (VideoRecord) renameDialog.record;
                        String newName = (String) argument;
                        AppCompatActivity host = (AppCompatActivity) renameDialog.host;
                        Uri uri = Uri.parse(item.path);
                        boolean documentUri = DocumentsContract.isDocumentUri(host, uri);
                        String path = item.path;
                        if (documentUri) {
                            DocumentsContract.renameDocument(((AppCompatActivity) renameDialog.host).getContentResolver(), uri, newName + "." + StorageUtils.getFileExtension(path));
                        } else {
                            String extension = StorageUtils.getFileExtension(item.name);
                            String displayName = StringsKt.removeSuffix(newName, ".".concat(extension)) + "." + extension;
                            String absolutePath = new File(StorageUtils.getRootFolderPath(path), displayName).getAbsolutePath();
                            StorageUtils.renameFile(host, path, absolutePath);
                        }
                    }
                    RenameDialog renameDialog = (RenameDialog) source;
                    Activity activity = renameDialog.getActivity();
                    AlertDialog dialog = (AlertDialog) target;
                    activity.runOnUiThread(() -> renameDialog.onRenamed(dialog));
                    return;
                }
                    
                case 3: {
                    Activity activity = (Activity) target;
                    Function1<Boolean, Unit> callback = (Function1<Boolean, Unit>) argument;
                    // The callback, which may be null, is handed true through runOnUiThread. It
                    // does not wait for the folder scan below.
                    activity.runOnUiThread(() -> {
                        if (callback != null) {
                            callback.invoke(true);
                        }
                    });
                    // The one folder path is wrapped in a single-element list for
                    // scanFoldersRecursively.
                    String[] paths = new String[1];
                    String path = paths[0] = (String) source;
                    StorageUtils.scanFoldersRecursively(activity, CollectionsKt.listOf(paths), null);
                    return;
                }
                    
                default: {
                    ContentValues values = new ContentValues();
                    String path = (String) argument;
                    // The MediaStore Files row whose _data equals the old path (target) is
                    // repointed to the new path (argument). Its display name and title are set
                    // from getRelativeSegment of the new path.
                    values.put("_data", path);
                    values.put("_display_name", StorageUtils.getRelativeSegment(path));
                    values.put("title", StorageUtils.getRelativeSegment(path));
                    Uri contentUri = MediaStore.Files.getContentUri("external");
                    // The old path is bound as a selection argument, so any characters in it match
                    // literally.
                    String[] selectionArgs = {(String) target};
                    // Exceptions from the update are swallowed, so a missing row or a rejected
                    // write ends here without any message.
                    try {
                        ((Context) source).getContentResolver().update(contentUri, values, "_data = ?", selectionArgs);
                    } catch (Exception e) {
                    }
                    return;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        // Every branch calls execute and returns Unit, so the mode affects only what execute does.
        switch (this.mode) {
            case 0:
                execute();
                return unit;
                
            case 1:
                execute();
                return unit;
                
            case 2:
                execute();
                return unit;
                
            case 3:
                execute();
                return unit;
                
            default:
                execute();
                return unit;
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that declares none. The
     * RuntimeException return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
