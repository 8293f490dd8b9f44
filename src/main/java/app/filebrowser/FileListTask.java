package app.filebrowser;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import e.p_2;

import app.settings.AppHelpers;
import app.storage.StorageUtils;

import models.FileItem;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Mode 0 lists owner.currentPath and delivers the items through PathCallback mode 2. Any other
 * mode stores the current scroll offset in the scroller.
 */
public final class FileListTask extends y9.h_2 implements x9.a_2 {
    public final int mode;
    public final FileBrowser owner;

    public FileListTask(FileBrowser owner, int mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    public final void loadFiles() {
        try {
            a1.a_2 root;
            int mode = this.mode;
            FileBrowser owner = this.owner;
            switch (mode) {
                case 0:
                    String path = owner.currentPath;
                    p_2 activity = owner.activity;
					int showSizes;
                    // Nonzero low two bits of the folder's sort order turn on recursive directory
                    // sizes, which means walking every subfolder.
                    if ((AppHelpers.getFolderSortOrder(activity, path) & 3) != 0) {
                    	showSizes = 1;
                    } else {
                        showSizes = 0;
                    }
                    PathCallback listCallback = new PathCallback(owner, 2);

                    if (StorageUtils.isUnderUsbRoot(activity, path)) {
                        ArrayList items = new ArrayList<>();
                        try {
                            Context applicationContext = activity.getApplicationContext();
                            Uri uri = Uri.parse(AppHelpers.getOtgTreeUri(activity));
                            Uri uri1 = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                            root = new a1.b_2(applicationContext, uri1, 1);
                        } catch (Exception e1) {
                            StorageUtils.showErrorToast(activity, e1.toString());
                            AppHelpers.getPrefs(activity).edit().putString("OTG_REAL_PATH", "").apply();
                            AppHelpers.getPrefs(activity).edit().putString("OTG_TREE_URI", "").apply();
                            AppHelpers.getPrefs(activity).edit().putString("otg_partition", "").apply();
                            root = null;
                        }

                        if (root != null) {
                            List list1 = fa.h_2.W0(path, new String[]{"/"});
                            List list2;
                            found:
                            {
                                // Keeps the elements up to and including the last non-empty one.
                                // For [a, b, "", ""] the count passed is 1 + 1 = 2, so trailing
                                // blanks are dropped.
                                if (!list1.isEmpty()) {
                                    ListIterator iterator = list1.listIterator(list1.size());
                                    while (iterator.hasPrevious()) {
                                        if (((String) iterator.previous()).length() != 0) {
                                            list2 = p9.j_2.P0((Iterable) list1, iterator.nextIndex() + 1);
                                            break found;
                                        }
                                    }
                                }
                                list2 = p9.l_2.a;
                            }
                            // path does not change in the loop. If it equals the OTG real path, no
                            // segment is descended and the tree root is listed.
                            for (String segment : (List<String>) list2) {
                                if (z5.a_2.a(path, AppHelpers.getOtgRealPath(activity))) {
                                    break;
                                }
                                // The "otg:" prefix and empty segments are not folder names in the
                                // tree.
                                if (z5.a_2.a(segment, "otg:") || z5.a_2.a(segment, "")) {
                                    continue;
                                }
                                a1.a_2[] children = root.g();
                                int length = children.length;
                                int index = 0;
                                // Descend into the child whose name matches this path segment, if any
                                while (true) {
                                	a1.a_2 child;
                                    if (index < length) {
                                        child = children[index];
                                        if (!segment.equals(child.c())) {
                                            index++;
                                            continue;
                                        }
                                    } else {
                                        child = null;
                                    }
                                    // A segment with no matching child leaves root where it is,
                                    // and the next segment is tried from there.
                                    if (child != null) root = child;
                                    break;
                                }
                            }
                            a1.a_2[] rootChildren = root.g();
                            ArrayList selected = new ArrayList<>();
                            for (a1.a_2 child : rootChildren) {
                                if (child.b()) selected.add(child);
                            }
                            String prefix = AppHelpers.getOtgTreeUri(activity) + "/document/" + AppHelpers.getOtgPartition(activity) + "%3A";
                            for (a1.a_2 child : (ArrayList<a1.a_2>) selected) {
                                String name = child.c();
                                z5.a_2.i(name);
                                // Names starting with "." are skipped, matching the hidden-file
                                // filter for local folders.
                                if (name.startsWith(".")) continue;
								boolean isDirectory = child.d();
                                String rawUri = ((a1.b_2) child).c.toString();
                                z5.a_2.m(rawUri, "toString(...)");
                                // Every child URI must start with prefix. What follows is the
                                // URL-encoded path inside the partition, decoded and appended to
                                // the OTG real path.
                                String encoded = rawUri.substring(prefix.length());
                                z5.a_2.m(encoded, "substring(...)");
                                String fullPath = ma.f_2.d(AppHelpers.getOtgRealPath(activity), "/", URLDecoder.decode(encoded, "UTF-8"));
                                long size;
                                if (showSizes != 0) {
                                    if (child.d()) {
                                        size = StorageUtils.getFolderSize(child);
                                    } else {
                                        size = child.f();
                                    }
                                } else if (isDirectory) {
                                    size = 0;
                                } else {
                                    size = child.f();
                                }
                                int childCount;
                                if (isDirectory) {
                                    // On OTG, hidden entries are included in the child count. The
                                    // local branch excludes them.
                                    childCount = child.g().length;
                                } else {
                                    childCount = 0;
                                }
                                long lastModified = child.e();
                                items.add(new FileItem(fullPath, name, isDirectory, childCount, size, lastModified));
                            }
                            listCallback.invoke(items);
                        } else {
                            listCallback.invoke(items);
                        }
                    } else {
                        ArrayList items = new ArrayList<>();
                        File[] files = new File(path).listFiles();
                        // listFiles returns null for unreadable or non-directory paths. An empty
                        // list is delivered so the caller still gets a result.
                        if (files == null) {
                            listCallback.invoke(items);
                        } else {
                            for (File file : files) {
                                if (!file.isHidden()) {
                                	String absolutePath = file.getAbsolutePath();
                                    z5.a_2.i(absolutePath);
                                    String name = StorageUtils.getRelativeSegment(absolutePath);
                                    long size;
                                    if (showSizes != 0) {
                                        if (file.isDirectory()) {
                                            size = StorageUtils.getDirectorySize(file);
                                        } else {
                                            size = file.length();
                                        }
                                    } else {
                                        // Without size mode, local directories use File.length().
                                        // The OTG branch uses 0 for directories.
                                        size = file.length();
                                    }
                                    boolean directory = file.isDirectory();
                                    File[] subFiles = file.listFiles();
                                    int childCount;
                                    // Plain files give null here, so their child count is 0.
                                    if (subFiles != null) {
                                        ArrayList visible = new ArrayList<>();
                                        for (File subFile : subFiles) {
                                            if (!subFile.isHidden()) visible.add(subFile);
                                        }
                                        childCount = visible.size();
                                    } else {
                                        childCount = 0;
                                    }
                                    // Local items always carry 0 as the last-modified value.
                                    items.add(new FileItem(absolutePath, name, directory, childCount, size, 0));
                                }
                            }
                            listCallback.invoke(items);
                        }
                    }
                    return;
                    
                default:
                    owner.scroller.setScrollToY(owner.recycler.computeVerticalScrollOffset());
                    return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Both modes call loadFiles(), so the switch does not change the result.
     */
    @Override
    public final Object h() {
        o9.h_2 unit = o9.h_2.a;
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
     * Lets checked exceptions, such as the one declared by URLDecoder.decode, leave loadFiles
     * unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
