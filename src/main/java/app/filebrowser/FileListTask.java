/*
 * A no-argument function object with two jobs, picked by mode; invoke runs both through loadFiles.
 * Mode 0 lists the browser's current path. It either walks a USB OTG document tree opened from the
 * stored tree URI or reads a local folder, turns each visible entry into a FileItem, and passes
 * the list to PathCallback mode 2, which shows it on the UI thread. Any other mode copies the
 * recycler's vertical scroll offset into the fast scroller.
 */
package app.filebrowser;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import app.settings.AppHelpers;
import app.storage.StorageUtils;

import app.model.FileItem;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FileListTask extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    public final FileBrowser owner;

    public FileListTask(FileBrowser owner, int mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    public final void loadFiles() {
        try {
            DocumentFile root;
            int mode = this.mode;
            FileBrowser owner = this.owner;
            switch (mode) {
                case 0:
                    String path = owner.currentPath;
                    AppCompatActivity activity = owner.activity;
                    // Set from bit 4 of the folder's sort order: an order of 6 (binary 110) gives
                    // 1, and an order of 2 gives 0.
                    int showSizes;
                    // Sorting by size (flag 4) turns on recursive directory sizes, which means
                    // walking every subfolder.
                    if ((AppHelpers.getFolderSortOrder(activity, path) & 4) != 0) {
                        showSizes = 1;
                    } else {
                        showSizes = 0;
                    }
                    // Each branch below passes its list, possibly empty, to this callback.
                    PathCallback listCallback = new PathCallback(owner, 2);

                    if (StorageUtils.isUnderUsbRoot(activity, path)) {
                        ArrayList items = new ArrayList<>();
                        try {
                            Context applicationContext = activity.getApplicationContext();
                            Uri uri = Uri.parse(AppHelpers.getOtgTreeUri(activity));
                            root = DocumentFile.fromTreeUri(applicationContext, uri);
                        } catch (Exception e) {
                            // If the tree URI cannot be opened, the error is shown and the stored
                            // OTG real path, tree URI and partition are all cleared. Root becomes
                            // null, so an empty list is delivered.
                            StorageUtils.showErrorToast(activity, e.toString());
                            AppHelpers.getPrefs(activity).edit().putString("OTG_REAL_PATH", "").apply();
                            AppHelpers.getPrefs(activity).edit().putString("OTG_TREE_URI", "").apply();
                            AppHelpers.getPrefs(activity).edit().putString("otg_partition", "").apply();
                            root = null;
                        }

                        if (root != null) {
                            // A split with limit -1 keeps empty segments, so "a/b/" gives "a", "b"
                            // and "".
                            List segments = Arrays.asList(path.split("/", -1));
                            List trimmedSegments;
                            found:
                            {
                                // Trailing empty segments are dropped. The iterator walks back to
                                // the last non-empty segment and keeps everything up to it, so
                                // "a", "b", "" becomes "a", "b". A path made only of slashes gives
                                // an empty list.
                                if (!segments.isEmpty()) {
                                    ListIterator iterator = segments.listIterator(segments.size());
                                    while (iterator.hasPrevious()) {
                                        if (((String) iterator.previous()).length() != 0) {
                                            trimmedSegments = new ArrayList<>(segments.subList(0, iterator.nextIndex() + 1));
                                            break found;
                                        }
                                    }
                                }
                                trimmedSegments = Collections.emptyList();
                            }
                            for (String segment : (List<String>) trimmedSegments) {
                                // When the current path is the OTG real path itself, the first
                                // segment stops the loop and the tree root is listed.
                                if (Intrinsics.areEqual(path, AppHelpers.getOtgRealPath(activity))) {
                                    break;
                                }
                                // The "otg:" marker and empty segments from leading or doubled
                                // slashes do not name folders, so they are skipped.
                                if (Intrinsics.areEqual(segment, "otg:") || Intrinsics.areEqual(segment, "")) {
                                    continue;
                                }
                                DocumentFile[] children = root.listFiles();
                                int length = children.length;
                                int index = 0;
                                // Descend into the child whose name matches this path segment, if any
                                while (true) {
                                    DocumentFile child;
                                    if (index < length) {
                                        child = children[index];
                                        if (!segment.equals(child.getName())) {
                                            index++;
                                            continue;
                                        }
                                    } else {
                                        child = null;
                                    }
                                    // If no child matches a segment, root stays where it is and
                                    // the next segment is looked up from there.
                                    if (child != null) root = child;
                                    break;
                                }
                            }
                            DocumentFile[] rootChildren = root.listFiles();
                            ArrayList existing = new ArrayList<>();
                            for (DocumentFile child : rootChildren) {
                                if (child.exists()) existing.add(child);
                            }
                            // Child document URIs begin with the tree URI, "/document/", the
                            // partition and an encoded colon. Cutting this prefix leaves the
                            // URL-encoded path inside the partition, which is decoded and appended
                            // to the OTG real path.
                            String prefix = AppHelpers.getOtgTreeUri(activity) + "/document/" + AppHelpers.getOtgPartition(activity) + "%3A";
                            for (DocumentFile child : (ArrayList<DocumentFile>) existing) {
                                String name = child.getName();
                                // Names starting with a dot are treated as hidden and left out.
                                if (name.startsWith(".")) continue;
                                boolean isDirectory = child.isDirectory();
                                String rawUri = child.getUri().toString();
                                String encoded = rawUri.substring(prefix.length());
                                String fullPath = AppHelpers.getOtgRealPath(activity) + "/" + URLDecoder.decode(encoded, "UTF-8");
                                long size;
                                if (showSizes != 0) {
                                    if (child.isDirectory()) {
                                        size = StorageUtils.getFolderSize(child);
                                    } else {
                                        size = child.length();
                                    }
                                } else if (isDirectory) {
                                    size = 0;
                                } else {
                                    size = child.length();
                                }
                                int childCount;
                                if (isDirectory) {
                                    // The OTG child count includes dot-named entries, unlike the
                                    // local count below.
                                    childCount = child.listFiles().length;
                                } else {
                                    childCount = 0;
                                }
                                long lastModified = child.lastModified();
                                items.add(new FileItem(fullPath, name, isDirectory, childCount, size, lastModified));
                            }
                            listCallback.invoke(items);
                        } else {
                            listCallback.invoke(items);
                        }
                    } else {
                        ArrayList items = new ArrayList<>();
                        // listFiles returns null when the path is not a readable folder, and then
                        // an empty list is delivered.
                        File[] files = new File(path).listFiles();
                        if (files == null) {
                            listCallback.invoke(items);
                        } else {
                            for (File file : files) {
                                if (!file.isHidden()) {
                                    String absolutePath = file.getAbsolutePath();
                                    String name = StorageUtils.getRelativeSegment(absolutePath);
                                    long size;
                                    if (showSizes != 0) {
                                        if (file.isDirectory()) {
                                            size = StorageUtils.getDirectorySize(file);
                                        } else {
                                            size = file.length();
                                        }
                                    } else {
                                        size = file.length();
                                    }
                                    boolean directory = file.isDirectory();
                                    File[] subFiles = file.listFiles();
                                    int childCount;
                                    // For plain files listFiles gives null, so childCount is 0.
                                    // For folders, only children that are not hidden are counted.
                                    if (subFiles != null) {
                                        ArrayList visible = new ArrayList<>();
                                        for (File subFile : subFiles) {
                                            if (!subFile.isHidden()) visible.add(subFile);
                                        }
                                        childCount = visible.size();
                                    } else {
                                        childCount = 0;
                                    }
                                    // Local items carry the file's last-modified time in ms, as OTG items do.
                                    items.add(new FileItem(absolutePath, name, directory, childCount, size, file.lastModified()));
                                }
                            }
                            listCallback.invoke(items);
                        }
                    }
                    return;
                    
                default:
                    // Hands the list's current vertical scroll offset to the scroller's
                    // setScrollToY.
                    owner.scroller.setScrollToY(owner.recycler.computeVerticalScrollOffset());
                    return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        // Both branches call loadFiles; the mode alone decides what it does.
        switch (this.mode) {
            case 0:
                loadFiles();
                return unit;
            default:
                loadFiles();
                return unit;
        }
    }

    /**
     * Same rethrow as in FileActionTask: checked exceptions leave loadFiles unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
