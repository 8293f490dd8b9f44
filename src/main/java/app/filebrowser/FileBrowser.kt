/*
 * Builds and shows a folder picker when constructed, then lists currentPath off the main thread.
 * FileListTask passes the items to showItems, which redraws the breadcrumbs and the list for
 * currentPath. The OK and new-folder buttons get ClickListener handlers once the dialog is shown.
 * navigateToPath ends the flow by handing the path over and closing the dialog.
 */
package app.filebrowser

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.list.FilePickerAdapter
import app.model.FileItem
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller
import com.qualedex.screen.internal.audio.recorder.ui.view.Odading

/**
 * The folder picker dialog: lists currentPath (folders, and files in selectMode), with breadcrumbs
 * for the path. OK hands currentPath to callback; "new folder" creates one and hands it over.
 */
class FileBrowser(
    @JvmField val activity: AppCompatActivity,
    @JvmField var currentPath: String,
    @JvmField val selectMode: Boolean,
    @JvmField val callback: (String) -> Unit
) : BreadcrumbListener {
    @JvmField val breadcrumb: Odading
    @JvmField val recycler: CustomRecyclerView
    @JvmField val scroller: CustomScroller
    lateinit var alertDialog: AlertDialog

    init {
        val view = activity.layoutInflater.inflate(R.layout.dialog_file_browser, null)
        // The !! makes a layout without these ids fail here with a NullPointerException.
        breadcrumb = view.findViewById<Odading>(R.id.filepicker_breadcrumbs)!!
        recycler = view.findViewById<CustomRecyclerView>(R.id.filepicker_list)!!
        scroller = view.findViewById<CustomScroller>(R.id.filepicker_scroller)!!
        breadcrumb.listener = this
        recycler.layoutManager = LinearLayoutManager(activity)
        scroller.setViews(recycler) {}
        val dialog = AlertDialog.Builder(activity)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .setNeutralButton(R.string.create_a_new_folder, null)
            .setOnKeyListener(BackKeyListener(this))
            .create()
        alertDialog = dialog
        // Listeners are attached in the callback passed to showStyledDialog. A listener set
        // through getButton replaces the default one, so a tap does not close the dialog by
        // itself.
        StorageUtils.showStyledDialog(activity, view, dialog, R.string.select_folder, {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ClickListener(this, 1))
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(ClickListener(this, 0))
        })
        reloadFiles()
    }

    /** Lists currentPath off the main thread; FileListTask hands the items to showItems. */
    fun reloadFiles() {
        StorageUtils.runOffMainThread(FileListTask(this, 0))
    }

    /** Folders first, then by name; files only in selectMode. */
    fun showItems(items: List<FileItem>) {
        // With items [b.txt, Music/, apps/] and selectMode false, only the folders stay, shown as
        // apps then Music. With selectMode true, b.txt follows them, because false sorts before
        // true and names are compared in lower case.
        val shown = items.filter { it.isDirectory || selectMode }
            .sortedWith(compareBy<FileItem>({ !it.isDirectory }, { it.name.lowercase() }))
        breadcrumb.setRiceGrain(currentPath)
        // A new adapter is made for each listing, so the list shows exactly the sorted items.
        recycler.adapter = FilePickerAdapter(activity, ArrayList(shown), recycler, PathCallback(this, 3))
        scroller.setScrollToY(0)
    }

    /** Chooses currentPath: hands it to callback and closes the picker. */
    fun navigateToPath() {
        // Trailing slashes are dropped: "/storage/emulated/0/" is handed over as
        // "/storage/emulated/0".
        callback(currentPath.trimEnd('/'))
        alertDialog.dismiss()
    }
}
