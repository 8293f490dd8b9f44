package app.storage

import ads.AndroidApiCompat
import android.Manifest
import android.app.Activity
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbManager
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.Formatter
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import app.audio.list.ColoredSpinnerAdapter
import app.callback.CallbackHolder
import app.filebrowser.FileActionTask
import app.floating.ApiHelper
import app.media.MediaScanTask
import app.model.FileItem
import app.permission.DocumentTreeRequest
import app.recorder.ui.UiTask
import app.settings.AppHelpers
import app.toast.ToastRunnable
import app.ui.ShowKeyboardTask
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.qualedex.screen.internal.audio.recorder.PermissionActivity
import com.qualedex.screen.internal.audio.recorder.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlin.math.roundToInt

class StorageUtils {
    companion object {
        /**
         * Fallback paths for external SD cards.
         * Only used when no storage environment variable or storage API gives the roots.
         */
        @JvmField
        val knownSdCardPaths = arrayListOf(
            "/storage/extsdcard",
            "/storage/sdcard1",
            "/storage/sdcard0/external_sdcard",
            "/mnt/extsdcard",
            "/mnt/sdcard/external_sd",
            "/removable/microsd",
            "/mnt/external_sd",
            "/mnt/media_rw/sdcard1",
            "/mnt/emmc",
            "/storage/external_SD",
            "/storage/ext_sd",
            "/data/sdext",
            "/data/sdext2",
            "/data/sdext3",
            "/data/sdext4",
            "/sdcard1",
            "/storage/removable/sdcard1",
            "/sdcard2",
            "/storage/usbdisk0",
            "/storage/usbdisk1",
            "/storage/usbdisk2",
        )


        /**
         * Returns the literal emulated path when it exists on this device; otherwise it uses the
         * platform external-storage directory with any trailing slash removed, so callers can
         * append "/name" without doubling the separator.
         */
        @JvmStatic


        fun getPrimaryStoragePath() =
            when {
                File("/storage/emulated/0").exists() ->
                    "/storage/emulated/0"
                else ->
                    Environment.getExternalStorageDirectory().absolutePath.trimEnd('/')
            }

        /**
         * Walks the direct children of group and recolours each by its runtime type, recursing
         * into nested ViewGroups with the colours already resolved. A colour argument of 0 means
         * "not given" and is replaced by the default text colour or colorPrimary, so fully
         * transparent black cannot be requested. Branch order matters: Switch, radio button,
         * checkbox and EditText are all TextView or Button subclasses, so they must be tested
         * before the Button and TextView branches or they would only get a text colour.
         */
        @JvmStatic

        fun applyThemeColors(context: Context, group: ViewGroup, @ColorInt textColor: Int = 0, @ColorInt accentColor: Int = 0) {
            val attributeTextColor = if (textColor == 0) context.getDefaultTextColor() else textColor
            val backgroundColor = context.resources.getColor(R.color.dialogBgColor)
            val attributePrimaryColor = if (accentColor == 0) context.resources.getColor(R.color.colorPrimary) else accentColor

            (0 until group.childCount)
                .map { group.getChildAt(it) }
                .forEach {
                    when (it) {
                        is AppCompatSpinner -> {
                            // A spinner with no adapter has nothing to re-wrap, so only this child
                            // is skipped; the return targets the forEach lambda, not
                            // applyThemeColors.
                            if (it.adapter == null) {
                                return@forEach
                            }
                            // The current items are copied out because the adapter is replaced.
                            // The selection is read before the swap and restored after it, since
                            // setting a new adapter resets the position.
                            val items = kotlin.arrayOfNulls<Any>(it.adapter.count)
                            for (i in items.indices) {
                                items[i] = it.adapter.getItem(i)
                            }
                            val selectedSpinnerItem = it.selectedItemPosition
                            val padding = it.resources.getDimension(R.dimen.activity_margin).toInt()
                            it.adapter = ColoredSpinnerAdapter(it.context, items, attributeTextColor, backgroundColor, padding)
                            it.setSelection(selectedSpinnerItem)
                            // The existing listener is wrapped rather than dropped, so the spinner
                            // keeps its original selection behaviour while the wrapper receives
                            // the text colour.
                            val listener = it.onItemSelectedListener
                            it.onItemSelectedListener = SpinnerSelectionListener(attributeTextColor, listener)
                            val background = it.background
                            // mutate() gives this spinner its own background state, so tinting it
                            // does not recolour other views that share the same drawable resource.
                            background.mutate().setColorFilter(attributeTextColor, PorterDuff.Mode.SRC_IN)
                        }
                        is Switch -> {
                            it.setTextColor(attributeTextColor)

                            // Index 0 pairs with the unchecked state and index 1 with the checked
                            // state, matching the order of the states array below.
                            val primaryColors = IntArray(2)
                            primaryColors[0] = it.resources.getColor(R.color.deactivated_thumb)
                            primaryColors[1] = attributePrimaryColor

                            val trackColors = IntArray(2)
                            trackColors[0] = it.resources.getColor(R.color.track_deactivated)
                            // For example, with an opaque accent the alpha becomes 255 × 0.3 =
                            // 76.5, which rounds to 77, so the checked track is a faint version of
                            // the thumb colour.
                            trackColors[1] = withAlpha(0.3f, attributePrimaryColor)

                            val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

                            DrawableCompat.setTintList(DrawableCompat.wrap(it.thumbDrawable), ColorStateList(states, primaryColors))
                            DrawableCompat.setTintList(DrawableCompat.wrap(it.trackDrawable), ColorStateList(states, trackColors))
                        }
                        is AppCompatRadioButton -> {
                            it.setTextColor(attributeTextColor)
                        }
                        is AppCompatCheckBox -> {
                            it.setTextColor(attributeTextColor)
                        }
                        is EditText -> {
                            it.background?.mutate()?.mutate()?.setColorFilter(attributePrimaryColor, PorterDuff.Mode.SRC_IN)
                            it.setTextColor(attributeTextColor)
                            it.setHintTextColor(withAlpha(0.5f, attributeTextColor))
                            it.setLinkTextColor(attributePrimaryColor)
                        }
                        is FloatingActionButton -> {
                            it.backgroundTintList = ColorStateList.valueOf(attributePrimaryColor)
                            // The icon is tinted with getContrastColor of the button colour, so it
                            // stays readable on both light and dark accents.
                            it.setColorFilter(getContrastColor(attributePrimaryColor), PorterDuff.Mode.SRC_IN)
                        }
                        is SeekBar -> {
                            it.progressDrawable.mutate().setColorFilter(attributePrimaryColor, PorterDuff.Mode.SRC_IN)
                            it.thumb.mutate().setColorFilter(attributePrimaryColor, PorterDuff.Mode.SRC_IN)
                        }
                        is Button -> {
                            it.setTextColor(attributeTextColor)
                        }
                        is TextView -> {
                            it.setTextColor(attributeTextColor)
                            it.setLinkTextColor(attributePrimaryColor)
                        }
                        is ViewGroup -> {
                            applyThemeColors(context, it, attributeTextColor, attributePrimaryColor)
                        }
                    }
                }
        }

        @JvmStatic

        fun isDirectoryPath(context: Context, path: String): Boolean {
            return if (isUnderUsbRoot(context, path)) {
                val documentFile = toDocumentFile(path, null, context)
                documentFile?.isDirectory ?: false
            } else {
                File(path).isDirectory
            }
        }

        @JvmStatic

        fun showView(view: View) {
            view.visibility = View.VISIBLE
        }

        /**
         * Builds a single-document URI for a USB OTG path in the form
         * treeUri/document/partition%3Arelative, where %3A is the percent-encoded colon. It
         * returns null when no OTG tree URI is stored. basePath defaults to the OTG real path, and
         * that prefix is cut from path by length alone, so path must start with it.
         */
        @JvmStatic

        fun toDocumentFile(path: String, basePath: String?, context: Context): DocumentFile? {
            if (AppHelpers.getOtgTreeUri(context).isEmpty()) {
                return null
            }

            val realBasePath = basePath ?: AppHelpers.getOtgRealPath(context)
            // Work out the OTG partition and its mount path on first use
            if (AppHelpers.getOtgPartition(context).isEmpty()) {
                val rawTreeUri = AppHelpers.getOtgTreeUri(context).removeSuffix("%3A")
                val basePartition = rawTreeUri.substringAfterLast('/', rawTreeUri).trimEnd('/')
                AppHelpers.getPrefs(context).edit().putString("otg_partition", basePartition).apply()

                // The lines below read the partition back through AppHelpers.getOtgPartition, so
                // they depend on that getter seeing the value just applied. The nested call passes
                // otgPath as both path and base, so its relative part is empty and it points at
                // the volume root.
                val otgPath = "/storage/${AppHelpers.getOtgPartition(context)}"
                val otgTreeUri = toDocumentFile(otgPath, otgPath, context)
                // If the volume root resolves to an existing document, the real path is
                // /storage/partition; otherwise the /mnt/media_rw form is stored.
                val realPath =
                    if (otgTreeUri?.exists() == true) "/storage/${AppHelpers.getOtgPartition(context)}"
                    else "/mnt/media_rw/${AppHelpers.getOtgPartition(context)}"
                AppHelpers.getPrefs(context).edit().putString("OTG_REAL_PATH", realPath).apply()
            }

            // Uri.encode also escapes "/", so "Music/a.mp3" becomes "Music%2Fa.mp3", which is the
            // form a single document id takes.
            val relativePath = Uri.encode(path.substring(realBasePath.length).trim('/'))
            val fullUri = "${AppHelpers.getOtgTreeUri(context)}/document/${AppHelpers.getOtgPartition(context)}%3A${relativePath}"
            return DocumentFile.fromSingleUri(context, Uri.parse(fullUri))
        }

        /**
         * Strips the last path segment together with its slash: "/a/b/c" gives "/a/b". A trailing
         * slash leaves an empty segment, so "/a/b/" gives "/a/b", and "/a" gives "".
         */
        @JvmStatic

        fun getRootFolderPath(path: String): String {
            return path.removeSuffix("/" + getRelativeSegment(path))
        }

        /**
         * Tries a series of sources in turn and returns the first that succeeds. It uses the
         * platform volume directory on API 30 and later, then reflective getPath and getPathFile
         * calls, then a walk up from the app's external files directory, and finally the volume's
         * parcel form. It returns null only when the parcel read throws.
         */
        @JvmStatic

        fun getVolumePath(context: Context, volume: StorageVolume): String? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AndroidApiCompat.getVolumeDirectory(volume)?.absolutePath?.let { return it }
            }
            try {
                val getPathMethod = volume.javaClass.getMethod("getPath")
                return getPathMethod.invoke(volume) as String
            } catch (e: Exception) {
            }
            try {
                val getPathMethod = volume.javaClass.getMethod("getPathFile")
                return (getPathMethod.invoke(volume) as File).absolutePath
            } catch (e: Exception) {
            }
            // Finds the app's external files directory on this volume, then climbs through parent
            // folders while each still belongs to the same volume. The last folder that does is
            // the volume root.
            val externalDirs = context.getExternalFilesDirs(null)
            for (extDir in externalDirs) {
                val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val extVolume = ApiHelper.getStorageVolumeFor(storageManager, extDir)
                if (extVolume == volume) {
                    var dir = extDir
                    while (true) {
                        val parentDir = dir.parentFile
                        if (parentDir == null) {
                            return dir.absolutePath
                        }
                        val parentVolume = ApiHelper.getStorageVolumeFor(storageManager, parentDir)
                        if (parentVolume == null || parentVolume != extVolume) {
                            return dir.absolutePath
                        }
                        dir = parentDir
                    }
                }
            }
            // Serialises the volume and returns the second string written. The first string is
            // read and discarded so the read position lands on the second.
            try {
                val parcel = Parcel.obtain()
                ApiHelper.writeVolumeToParcel(volume, parcel)
                parcel.setDataPosition(0)
                parcel.readString()
                val path = parcel.readString()
                return path
            } catch (e: Exception) {
                return null
            }
        }


        /**
         * Returns the root path followed by every descendant, depth first in pre-order. A plain
         * file yields a one-element list, and a directory that cannot be listed contributes only
         * itself.
         */
        @JvmStatic


        fun listAllFiles(
            rootDirectory: File
        ): ArrayList<String> {
            val allFiles = ArrayList<String>(listOf(rootDirectory.absolutePath))

            if (rootDirectory.isDirectory) {
                val rootFile = rootDirectory.listFiles()
                if (rootFile != null) {
                    for (aFile in rootFile) {
                        allFiles.addAll(listAllFiles(aFile))
                    }
                }
            }
            return allFiles
        }

        /**
         * Maps the app's numeric permission codes to manifest permission names. Codes 3 and 4
         * share the read permission, and any other code gives an empty string.
         */
        @JvmStatic

        fun getPermissionName(permission: Int): String {
            return when (permission) {
                1 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
                2 -> Manifest.permission.RECORD_AUDIO
                3, 4 -> Manifest.permission.READ_EXTERNAL_STORAGE
                5 -> Manifest.permission.POST_NOTIFICATIONS
                else -> ""
            }
        }

        /**
         * Compares rootPath for exact equality, in the order root, internal, USB, so any other
         * path, including one that matches nothing, is labelled as an SD card.
         */
        @JvmStatic

        fun getStorageLabel(context: Context, rootPath: String): String {
            return context.getString(
                when (rootPath) {
                    "/" -> R.string.root
                    AppHelpers.getInternalStoragePath(context) -> R.string.internal
                    AppHelpers.getOtgRealPath(context) -> R.string.usb
                    else -> R.string.sd_card
                }
            )
        }


        /**
         * Collects candidate storage roots into a HashSet, so duplicates collapse and the order of
         * the result is not fixed. Without an emulated-storage target it uses StorageManager
         * volumes on API 24 and later, app external dirs on API 23, and otherwise EXTERNAL_STORAGE
         * or the known SD paths. SECONDARY_STORAGE entries are always added, and trailing slashes
         * are trimmed at the end.
         */
        @JvmStatic


        fun getStorageRoots(context: Context): Array<String> {
            val paths = HashSet<String>()
            val externalStorageEnv = System.getenv("EXTERNAL_STORAGE")
            val secondaryStorageEnv = System.getenv("SECONDARY_STORAGE")
            val emulatedStorageTargetEnv = System.getenv("EMULATED_STORAGE_TARGET")
            if (TextUtils.isEmpty(emulatedStorageTargetEnv)) {
                when {
                    isApi24OrLater() -> {
                        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                        val storageVolumes = ApiHelper.getStorageVolumes(storageManager)
                        for (storageVolume in storageVolumes) {
                            val volumePath = getVolumePath(context, storageVolume)
                            paths.add(volumePath.toString())
                        }
                    }

                    isApi23OrLater() -> {
                        val externalDirs = context.getExternalFilesDirs(null)
                        val volumes = externalDirs.filterNotNull()
                        volumes.map { it.absolutePath }.forEach {
                            // Cuts each app-specific dir back to its volume root:
                            // "/storage/ABCD-1234/Android/data/pkg/files" becomes
                            // "/storage/ABCD-1234/", and the final trimEnd then drops the slash.
                            val index = it.indexOf("Android/data")
                            paths.add(it.substring(0, index))
                        }
                    }
                    else -> {
                        if (TextUtils.isEmpty(externalStorageEnv)) {
                            paths.addAll(knownSdCardPaths)
                        } else {
                            paths.add(externalStorageEnv!!)
                        }
                    }
                }
            } else {
                // Device has emulated storage; external storage paths should have
                // userId burned into them
                val path = Environment.getExternalStorageDirectory().absolutePath
                // The last segment is kept only if it parses as an integer. For
                // "/storage/emulated/0" the root becomes the target plus "/0"; a non-numeric
                // segment leaves the bare target.
                val folders = Pattern.compile("/").split(path)
                val lastSegment = folders[folders.size - 1]
                val rawUserId = try {
                    Integer.valueOf(lastSegment)
                    lastSegment
                } catch (e: NumberFormatException) {
                    ""
                }
                // /storage/emulated/0[1,2,...]
                if (TextUtils.isEmpty(rawUserId)) {
                    paths.add(emulatedStorageTargetEnv!!)
                } else {
                    paths.add(emulatedStorageTargetEnv + File.separator + rawUserId)
                }
            }
            // Add all secondary storages
            if (!TextUtils.isEmpty(secondaryStorageEnv)) {
                // All Secondary SD-CARDs split into array
                paths.addAll(secondaryStorageEnv!!.split(File.pathSeparator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            }
            return paths.map { it.trimEnd('/') }.toTypedArray()
        }

        /**
         * index addresses the list from ApiHelper.getStorageVolumes, and an out-of-range index
         * throws. The primary volume reports free bytes through StorageStatsManager, other volumes
         * use File.freeSpace on their resolved path, and a volume with no path counts as 0 bytes.
         */
        @JvmStatic

        fun formatVolumeFreeSpace(index: Int, context: Context): String {
            val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val storageVolumes = ApiHelper.getStorageVolumes(storageManager)
            val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val item = storageVolumes.get(index)
            val volumePath = getVolumePath(context, item)
            return Formatter.formatFileSize(context, when {
                item.isPrimary -> storageStatsManager.getFreeBytes(StorageManager.UUID_DEFAULT)
                volumePath == null -> 0L
                else -> File(volumePath).freeSpace
            })
        }

        /**
         * Looks the column up by name on every call and reads the current row. The cursor must
         * already be positioned on a row.
         */
        @JvmStatic

        fun getCursorString(cursor: Cursor, key: String): String {
            return cursor.getString(cursor.getColumnIndex(key))
        }

        /**
         * Returns the text after the last "/". A path without a slash comes back whole, and a
         * trailing slash gives an empty string.
         */
        @JvmStatic

        fun getRelativeSegment(path: String): String {
            return path.substring(path.lastIndexOf("/") + 1)
        }

        /**
         * The lookup is by lower-cased extension, so "Clip.MP4" resolves through "mp4" to
         * "video/mp4". Unknown extensions, and names without a dot (whose whole name is then
         * treated as the extension), return an empty string. The map is rebuilt on each call.
         */
        @JvmStatic

        fun getMimeType(fileName: String): String {
            val mimeTypes: HashMap<String, String> = hashMapOf(

                // Video formats
                "3gp" to "video/3gpp",
                "avi" to "video/x-msvideo",
                "flv" to "video/x-flv",
                "mkv" to "video/x-matroska",
                "mp4" to "video/mp4",
                "mp4v" to "video/mp4",

                // Image formats
                "jpg" to "image/jpeg",
                "png" to "image/png",

                // Audio formats
                "mp3" to "audio/mpeg",
                "wav" to "audio/wav",
                "wave" to "audio/wav",
                "aac" to "audio/aac",
                "flac" to "audio/flac",
                "ogg" to "audio/ogg"
            )
            val fileExtension = getFileExtension(fileName).lowercase(Locale.getDefault())
            return mimeTypes[fileExtension] ?: ""
        }

        /**
         * On API 29 and later the path is only parsed as a Uri, not wrapped. From API 24 it goes
         * through the FileProvider whose authority is the package name plus ".provider";
         * getUriForFile throws for paths outside that provider's configuration, and the catch then
         * falls back to parsing the path.
         */
        @JvmStatic

        fun toContentUri(context: Context, filePath: String): Uri {
            return try {
                val file = File(filePath)
                val contentUri = when {
                    isApi29OrLater() -> filePath.toUri()
                    isApi24OrLater() -> FileProvider.getUriForFile(
                        context,
                        "${context.applicationContext.packageName}.provider",
                        file
                    )
                    else -> Uri.fromFile(file)
                }
                contentUri
            } catch (e: Exception) {
                filePath.toUri()
            }
        }

        @JvmStatic

        fun getTrimmedText(text: EditText): String {
            return text.text.toString().trim()
        }

        /**
         * Returns "widthxheight" from the video metadata, or "Unknown" if loading or reading
         * throws. The retriever is released on both paths.
         */
        @JvmStatic

        fun getVideoResolution(context: Context, videoUriString: String): String {
            val retriever = MediaMetadataRetriever()
            return try {
                val videoUri = videoUriString.toUri()
                setRetrieverSource(retriever, context, videoUri)
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                retriever.release()
                "$width" + "x" + "$height"
            } catch (e: Exception) {
                retriever.release()
                "Unknown"
            }
        }


        @JvmStatic


        fun hideView(view: View) {
            view.visibility = View.GONE
        }

        // Asks for SAF access to the SD card (1) or the USB drive (2) when needed, else grants right away
        @JvmStatic
        fun runAsyncWithCallback(activity: Activity, path: String, callback: (Boolean) -> Unit) {
            when {
                activity.packageName.startsWith("com.example") -> {
                    if (isUnderSdCardRoot(activity, path) && !isStorageRootSdCard(activity)
                        && (AppHelpers.getTreeUri(activity).isEmpty() || !hasPersistedUriPermission(activity, false))
                    ) {
                        activity.runOnUiThread(DocumentTreeRequest(activity, 1))
                    } else if (isUnderUsbRoot(activity, path) && (AppHelpers.getOtgTreeUri(activity).isEmpty() || !hasPersistedUriPermission(activity, true))) {
                        activity.runOnUiThread(DocumentTreeRequest(activity, 2))
                    } else {
                        callback.invoke(true)
                        return
                    }
                    // Reached only when a tree request was posted. The callback is stored here
                    // rather than invoked, so it does not run from this method in that case.
                    CallbackHolder.callback = callback

                }
                else -> callback.invoke(true)
            }
        }

        /**
         * Returns true as soon as any attached device's first interface has the mass-storage
         * class. Only interface 0 of each device is examined, and any exception, including a
         * device with no interfaces, makes the result false.
         */
        @JvmStatic

        fun isUsbMassStorageConnected(context: Context): Boolean {
            try {
                val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                if (manager.deviceList.isNotEmpty()) {
                    manager.deviceList.entries
                        .filter {
                            it.value.getInterface(0)!!.interfaceClass == UsbConstants.USB_CLASS_MASS_STORAGE
                        }
                        .forEach {
                            return true
                        }
                }
            } catch (ignored: Exception) {
            }
            return false
        }

        /**
         * Resolves the numeric code through getPermissionName and asks ContextCompat whether that
         * permission is granted to this context.
         */
        @JvmStatic

        fun isPermissionGranted(permission: Int, context: Context): Boolean {
            val permissionName = getPermissionName(permission)
            return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Checks for a persisted grant whose URI text exactly equals the stored tree URI. As a
         * side effect, when no grant matches, the stored OTG or SD tree URI is reset to an empty
         * string, so later isEmpty checks treat access as never granted.
         */
        @JvmStatic

        fun hasPersistedUriPermission(context: Context, isUsb: Boolean): Boolean {
            val uriString = if (isUsb) AppHelpers.getOtgTreeUri(context) else AppHelpers.getTreeUri(context)
            val hasPermission = context.contentResolver.persistedUriPermissions.any { it.uri.toString() == uriString }
            if (!hasPermission) {
                if (isUsb) {
                    AppHelpers.getPrefs(context).edit().putString("OTG_TREE_URI", "").apply()
                } else {
                    AppHelpers.setTreeUri(context, "")
                }
            }
            return hasPermission
        }

        /**
         * Swaps the storage root prefix for a readable label: "/storage/emulated/0/Music" becomes
         * the internal label followed by "/Music". Paths under no known root get the root label
         * prepended to the whole path. The root is found from the untrimmed path, but the
         * replacement works on the trimmed one.
         */
        @JvmStatic

        fun getDisplayPath(context: Context, path: String): String {
            val unescapedPath = path.trimEnd('/')

            return when (val rootPath = getStorageRootFor(context, path)) {
                "/" -> "${getStorageLabel(context, rootPath)}$unescapedPath"
                else -> unescapedPath.replaceFirst(rootPath, getStorageLabel(context, rootPath))
            }
        }

        @JvmStatic

        fun makeViewInvisible(view: View) {
            view.visibility = View.INVISIBLE
        }

        /**
         * Returns false without checking devices below API 23 or when the "HEADPHONE_WARNING"
         * preference, which defaults to true, is off. Otherwise any wired headphone or headset, or
         * Bluetooth SCO or A2DP output, counts as connected.
         */
        @JvmStatic

        fun isHeadphoneConnected(activity: PermissionActivity): Boolean {
            if (isApi23OrLater() && AppHelpers.getPrefs(activity).getBoolean("HEADPHONE_WARNING", true)) {
                val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
                    val type = it.type
                    type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                        || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                }
            }
            // return false if headphones are not connected, or should not be shown
            return false
        }

        /**
         * Rejects a name containing any listed separator, control or wildcard character. An empty
         * string passes because nothing in it matches.
         */
        fun isValidFileName(value: String): Boolean {
            val invalidCharacters = charArrayOf('/', '\n', '\r', '\t', '\u0000', '`', '?', '*', '\\', '<', '>', '|', '\"', ':')
            for (char in invalidCharacters) {
                if (value.contains(char)) {
                    return false
                }
            }
            return true
        }

        @JvmStatic

        fun isApi23OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

        @JvmStatic

        fun setRippleBackground(view: View) {
            // The cast requires bg_ripple to inflate as a RippleDrawable; any other drawable type
            // throws ClassCastException.
            val drawable = ContextCompat.getDrawable(view.context, R.drawable.bg_ripple) as RippleDrawable
            view.background = drawable
        }

        /**
         * Opens a 44100 Hz mono microphone recorder and reports it usable only if it starts in the
         * stopped state and actually enters the recording state after startRecording. Exceptions
         * inside the try give false, and the recorder is always released. The constructor sits
         * outside the try, so an exception it throws reaches the caller.
         */
        @JvmStatic

        fun canRecordAudio(): Boolean {
            // check if there are any other apps recording audio
            val sampleRate = 44100
            val bufferSize = 44100
            val record = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_DEFAULT, bufferSize)
            val isAvailable = try {
                var available = record.recordingState == AudioRecord.RECORDSTATE_STOPPED
                record.startRecording()
                if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop()
                    available = false
                }
                record.stop()
                available
            } catch (e: Exception) {
                false
            } finally {
                record.release()
            }
            return isAvailable
        }

        /**
         * Scales only the alpha channel. For example, factor 0.5 on alpha 255 gives 127.5, which
         * roundToInt turns into 128, while the RGB channels stay unchanged.
         */
        @ColorInt
        @JvmStatic
        fun withAlpha(factor: Float, @ColorInt color: Int): Int =
            Color.argb((Color.alpha(color) * factor).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))

        @JvmStatic

        fun isApi24OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

        @JvmStatic

        fun tintDrawable(drawable: Drawable, color: Int) {
            // mutate() detaches this drawable's state before tinting, so other users of the same
            // resource keep their colour.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        @JvmStatic

        fun isApi26OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

        /**
         * Hands the delete task to runOffMainThread, so a call from the main thread gets a new
         * thread and a call from a background thread runs the task inline.
         */
        @JvmStatic

        fun deleteInBackground(activity: Activity, item: FileItem) = runOffMainThread(DeleteFileTask(activity, item, false, null))

        /**
         * This is a plain string-prefix test, so it is false whenever no SD path is stored.
         */
        @JvmStatic

        fun isUnderSdCardRoot(context: Context, path: String): Boolean {
            return AppHelpers.getSdCardPath(context).isNotEmpty() && path.startsWith(AppHelpers.getSdCardPath(context))
        }

        /**
         * Directories are skipped. For files, the coroutine deletes media-store rows whose DATA
         * column equals the exact path and runs on the IO dispatcher without being awaited, so the
         * method returns before the delete finishes.
         */
        @JvmStatic

        fun removeFromMediaStore(activity: Activity, path: String) {
            if (isDirectoryPath(activity, path)) {
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                val uri = MediaStore.Files.getContentUri("external")
                val selection = "${MediaStore.Files.FileColumns.DATA} = ?"
                val selectionArgs = arrayOf(path)
                activity.contentResolver.delete(uri, selection, selectionArgs)
            }
        }

        @JvmStatic

        fun isApi28OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

        /**
         * Deletes children first, depth first, ignoring each child's result. The final delete of a
         * directory only succeeds if every child is gone, so its return value reports overall
         * success. An unlistable directory skips the child pass and just tries the delete.
         */
        @JvmStatic

        fun deleteRecursively(fileOrDirectory: File): Boolean {
            if (fileOrDirectory.isDirectory) {
                fileOrDirectory.listFiles()?.let {
                    for (child in it) {
                        deleteRecursively(child)
                    }
                } ?: return fileOrDirectory.delete()
            }
            return fileOrDirectory.delete()
        }

        @JvmStatic

        fun isUnderUsbRoot(context: Context, path: String): Boolean {
            return AppHelpers.getOtgRealPath(context).isNotEmpty() && path.startsWith(AppHelpers.getOtgRealPath(context))
        }

        @JvmStatic

        fun dpToPx(context: Context, dp: Int): Int {
            // Converts using the display density and truncates toward zero, so 1.5 px becomes 1.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
        }

        @JvmStatic

        fun isApi29OrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }

        /**
         * On the main thread the action runs on a new thread through UiTask. On any other thread
         * it runs synchronously in the caller, so it has finished by the time this returns.
         */
        @JvmStatic

        fun runOffMainThread(action: () -> Unit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                val thread = Thread(
                    UiTask(action, 3)
                )
                thread.start()
            } else {
                action.invoke()
            }
        }

        @JvmStatic

        fun isApi30OrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }

        /**
         * timestamp is in seconds and is multiplied by 1000 for the calendar. The month and day
         * order follows the locale's short date pattern: day-first patterns give "dd MMM",
         * year-first give "MMM dd", and others give "MMMM dd". A 24-hour or 12-hour time is then
         * appended, for example "dd MMM, HH:mm".
         */
        @JvmStatic

        fun formatTimestamp(timestamp: Int, context: Context): String {
            val calendar: Calendar = Calendar.getInstance(Locale.ENGLISH)
            calendar.timeInMillis = timestamp.toLong() * 1000
            val pattern = (DateFormat.getDateFormat(context) as SimpleDateFormat).toLocalizedPattern()
            var dateFormat = when {
                pattern.startsWith("d") -> "dd MMM"
                pattern.startsWith("y") -> "MMM dd"
                else -> "MMMM dd"
            }
            dateFormat += ", " + if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm aa"
            return DateFormat.format(dateFormat, calendar).toString()
        }

        /**
         * True when the primary external storage directory itself lies under the stored SD path.
         * In that case SD paths need no SAF access.
         */
        @JvmStatic

        fun isStorageRootSdCard(context: Context): Boolean {
            return AppHelpers.getSdCardPath(context).isNotEmpty() &&
                Environment.getExternalStorageDirectory().absolutePath.startsWith(AppHelpers.getSdCardPath(context))
        }

        /**
         * digitGroups is the integer part of log base 1024 of size and selects the unit. For
         * example, 1536 gives 1.058, so group 1, 1536 / 1024 = 1.5 and the result is "1.5 kB".
         * Zero or negative sizes return "0 B", and separators follow the default locale.
         */
        @JvmStatic

        fun formatFileSize(size: Int): String {
            if (size <= 0) return "0 B"
            val units = arrayOf("B", "kB", "MB", "GB", "TB")
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return "${DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble()))} ${units[digitGroups]}"
        }

        @JvmStatic

        fun logMessage(message:String){
            Log.i("tagss", message)
        }

        /**
         * Same calculation as formatFileSize on a Long, so sizes above 2 GB reach the GB and TB
         * units.
         */
        @JvmStatic

        fun formatFileSizeLong(size: Long): String {
            if (size <= 0) return "0 B"
            val units = arrayOf("B", "kB", "MB", "GB", "TB")
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return "${DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble()))} ${units[digitGroups]}"
        }

        /**
         * SAF is needed only for SD or USB paths, and never when the primary storage itself lives
         * on the SD card.
         */
        @JvmStatic

        fun needsSafAccess(activity: Activity, path: String): Boolean {
            val shouldCheckCondition = isUnderSdCardRoot(activity, path) || isUnderUsbRoot(activity, path)
            return shouldCheckCondition && !isStorageRootSdCard(activity)
        }

        @JvmStatic

        fun getPrimaryColor(context: Context): Int {
            return context.resources.getColor(R.color.colorPrimary)
        }

        /**
         * The listener removes itself before calling back, so callback runs once on the next
         * global layout rather than on every layout pass.
         */
        @JvmStatic

        fun onNextLayout(view: View, callback: () -> Unit) {
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    callback()
                }
            })
        }

        /**
         * Names the three common modes, and any other mode falls back to its numeric value as
         * text.
         */
        @JvmStatic

        fun getAudioModeName(context: Context): String {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return when (audioManager.mode) {
                AudioManager.MODE_NORMAL -> "normal"
                AudioManager.MODE_IN_COMMUNICATION -> "inCommunication"
                AudioManager.MODE_IN_CALL -> "inCall"
                else -> audioManager.mode.toString()
            }
        }

        /**
         * Cuts at the last dot: "song.mp3" gives "song" and "archive.tar.gz" gives "archive.tar".
         * Text without a dot is returned unchanged.
         */
        @JvmStatic

        fun removeExtension(filePath: String): String {
            val lastDotIndex = if (filePath.contains('.')) filePath.lastIndexOf('.') else filePath.length
            return filePath.substring(0, lastDotIndex)
        }

        /**
         * Checks internal storage first, then SD, then USB, and returns the first root that
         * prefixes path. A path under none of them maps to "/".
         */
        @JvmStatic

        fun getStorageRootFor(context: Context, path: String): String {
            return when {
                path.startsWith(AppHelpers.getInternalStoragePath(context)) -> AppHelpers.getInternalStoragePath(context)
                isUnderSdCardRoot(context, path) -> AppHelpers.getSdCardPath(context)
                isUnderUsbRoot(context, path) -> AppHelpers.getOtgRealPath(context)
                else -> "/"
            }
        }

        /**
         * SD and USB targets go through runAsyncWithCallback with a SAF rename task as the
         * callback. Otherwise File.renameTo is used. On success the old path's media-store row is
         * removed; because the old path no longer exists, isDirectoryPath reports false and that
         * removal is not skipped. The new location is then scanned. On failure a runnable is
         * posted to the UI thread.
         */
        @JvmStatic

        fun renameFile(activity: AppCompatActivity, targetPath: String, newPath: String) {
            if (needsSafAccess(activity, newPath)) {
                runAsyncWithCallback(activity, newPath, SafRenameTask(activity, targetPath, newPath, null))
            } else {
                val targetFile = File(targetPath)
                val newFile = File(newPath)
                if (targetFile.renameTo(newFile)) {
                    if (newFile.isDirectory) {
                        removeFromMediaStore(activity, targetPath)
                        scanMediaFiles(activity, arrayListOf(newPath), FileActionTask(activity, newPath, null, 3))
                    } else {
                        val config = AppHelpers.getPrefs(activity)
                        val useLastModified = config.getBoolean("KEEP_LAST_MODIFIED", true)
                        // With "KEEP_LAST_MODIFIED" off, the renamed file's modification time is
                        // reset to now. The preference defaults to keeping the original time.
                        if (!useLastModified) {
                            newFile.setLastModified(System.currentTimeMillis())
                        }
                        removeFromMediaStore(activity, targetPath)
                        scanFoldersRecursively(activity, arrayListOf(newPath), MediaScanTask(activity, 5, null))
                    }
                } else {
                    activity.runOnUiThread(RenameFailedRunnable(1, null))
                }
            }
        }

        /**
         * Tints a mutated copy so the colour does not leak into other users of the same drawable
         * resource, and forces alpha to 255 so the result is fully opaque.
         */
        @JvmStatic

        fun getTintedDrawable(resources: Resources, drawableId: Int, color: Int): Drawable {
            val drawable = resources.getDrawable(drawableId)
            drawable.mutate().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawable.mutate().alpha = 255

            return drawable
        }

        /**
         * An empty list invokes callback immediately. Otherwise each path is broadcast to the
         * media scanner, then all paths are passed to MediaScannerConnection. The Ref.IntRef gives
         * the completion listener a mutable count that starts at the number of paths, together
         * with the callback.
         */
        @JvmStatic

        fun scanMediaFiles(activity: Activity, paths: List<String>, callback: (() -> Unit)?) {
            if (paths.isEmpty()) {
                callback?.invoke()
                return
            }

            for (path in paths) {
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = Uri.fromFile(File(path))
                activity.sendBroadcast(intent)
            }

            val counter = Ref.IntRef()
            counter.element = paths.size
            val pathArray = paths.toTypedArray()
            MediaScannerConnection.scanFile(activity.applicationContext, pathArray, null, ScanCompletedListener(counter, callback))
        }

        /**
         * Computes a weighted brightness from 0 to 255. Pure yellow gives (255×299 + 255×587) /
         * 1000 = 225, which is at least 149, so the dark grey 0xFF333333 is returned; pure blue
         * gives 255×114 / 1000 = 29, so white is returned.
         */
        @JvmStatic

        fun getContrastColor(@ColorInt color: Int): Int {
            val threshold = 149
            val bgDelta: Int = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000
            return 0xFF333333.toInt().takeIf { bgDelta >= threshold } ?: Color.WHITE
        }

        /**
         * Expands every given path into itself plus all descendants through listAllFiles, then
         * scans the combined list in one call.
         */
        @JvmStatic

        fun scanFoldersRecursively(activity: Activity, paths: List<String>, callback: (() -> Unit)?) {
            val allPaths = ArrayList<String>()
            for (path in paths) {
                allPaths.addAll(listAllFiles(File(path)))
            }
            scanMediaFiles(activity, allPaths, callback)
        }

        @JvmStatic

        fun getCurrentTimestampName(): String {
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
            return timestamp
        }

        /**
         * Tries three sources in turn and stops at the first that works: a plain file path, then a
         * content descriptor, then a file path read from the MediaStore DATA column. Only
         * SecurityException and IOException are caught in the descriptor step, so other errors
         * from setDataSource reach the caller. Both callers in this object catch Exception.
         */
        @JvmStatic

        fun setRetrieverSource(retriever: MediaMetadataRetriever, context: Context, uri: Uri) {
            // Try file-based approach first
            if (uri.scheme == null || uri.scheme == "file") {
                try {
                    retriever.setDataSource(uri.path!!)
                    return
                } catch (ignored: Exception) { }
            }

            // 2) Try content:// via AssetFileDescriptor
            var afd: AssetFileDescriptor? = null
            try {
                afd = context.contentResolver.openAssetFileDescriptor(uri, "r")
                if (afd != null) {
                    when {
                      // A negative declared length means the length is unknown, so the whole
                      // descriptor is used; otherwise only the declared slice starting at
                      // startOffset is read.
                      afd.declaredLength < 0L -> retriever.setDataSource(afd.fileDescriptor)
                      else -> retriever.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
                    }
                    return
                }
            } catch (ignored: SecurityException) {
                // Fall through to try to retrieve data path from MediaStore
            } catch (ignored: IOException) {
            } finally {
                // The descriptor is closed once setDataSource has returned, in both the success
                // and failure cases.
                afd?.close()
            }

            // 3) Last resort: try resolving via MediaStore _data column
            val projection = arrayOf(MediaStore.MediaColumns.DATA)
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            var filePath = ""
            cursor?.let {
                try {
                    if (it.moveToFirst()) {
                        it.moveToFirst()
                        filePath = it.getString(it.getColumnIndex(projection[0]))
                        cursor.close()
                    }
                } catch (ignored: Exception) {
                } finally {
                    it.close()
                }
            }
            // Below API 29 without permission code 1, the user gets a toast and no source is set.
            // Otherwise a non-empty DATA path is tried, and failures are ignored, leaving the
            // retriever without a source.
            if (!isApi29OrLater() && !isPermissionGranted(1, context)) {
                showToast(Toast.LENGTH_SHORT, context, "Please allow storage permission to continue")
            } else if (filePath != "") {
                try {
                    retriever.setDataSource(filePath)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Same "yyyyMMdd_HHmmss" layout as getCurrentTimestampName, but for a given time in
         * milliseconds.
         */
        @JvmStatic

        fun getTimestampName(timestamp: Long): String {
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            val date = Date(timestamp)
            return dateFormat.format(date)
        }

        /**
         * Does nothing once the activity is finishing or destroyed. A non-empty customTitle takes
         * precedence over dialogTitle, and with neither set no title view is made. The window
         * feature is requested before show() because it must come before content is added. Buttons
         * exist only after show(), so they are coloured afterwards, and callback runs last, after
         * the dialog is visible.
         */
        @JvmStatic

        fun showStyledDialog(
            activity: Activity,
            view: View,
            dialog: AlertDialog,
            dialogTitle: Int = 0,
            callback: (() -> Unit)? = null,
            customTitle: String = ""
        ) {
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }

            when(view) {
                is ViewGroup -> applyThemeColors(activity, view)
                is TextView -> {
                    view.setTextColor(activity.getDefaultTextColor())
                    view.setLinkTextColor(getPrimaryColor(activity))
                }
            }

            val dialogTitleView = if (dialogTitle != 0 || customTitle.isNotEmpty()) {
                (activity.layoutInflater.inflate(R.layout.dialog_title, null) as TextView).apply {
                    if (customTitle.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_title_dialog).text = customTitle
                    } else {
                        findViewById<TextView>(R.id.tv_title_dialog).apply {
                            setText(dialogTitle)
                        }
                    }
                    findViewById<TextView>(R.id.tv_title_dialog).setTextColor(activity.getDefaultTextColor())
                }
            } else null

            dialog.apply {
                setView(view)
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCustomTitle(dialogTitleView)
                setCanceledOnTouchOutside(true)
                show()
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getDefaultTextColor())
                getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getDefaultTextColor())
                getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(activity.getDefaultTextColor())
                window?.setBackgroundDrawable(ColorDrawable(activity.resources.getColor(R.color.dialogBgColor)))
            }
            callback?.invoke()
        }

        /**
         * Sums file sizes recursively through SAF. Files whose names start with "." are skipped,
         * but folders with such names are still entered. A folder that does not exist counts as 0.
         */
        @JvmStatic

        fun getFolderSize(folder: DocumentFile): Long {
            if (folder.exists()) {
                var sizeInBytes = 0L

                val files = folder.listFiles()
                for (file in files) {
                    sizeInBytes += if (file.isDirectory) {
                        getFolderSize(file)
                    } else {
                        if (file.name!!.startsWith(".")) {
                            continue
                        }
                        file.length()
                    }
                }

                return sizeInBytes
            }
            return 0L
        }

        @JvmStatic

        fun showErrorToast(context: Context, msg: String) {
            showToast(Toast.LENGTH_LONG, context, context.getString(R.string.an_error_occurred) + "\n" + msg)
        }

        /**
         * Recurses into every subdirectory, hidden or not. Files are skipped when they are hidden
         * themselves or when their containing directory is hidden, so a hidden folder contributes
         * only the sizes of its subfolders.
         */
        @JvmStatic

        fun getDirectorySize(directory: File): Long {
            var length: Long = 0
            if (directory.exists()) {
                directory.listFiles()?.let {
                    for (i in it.indices) {
                        length += if (it[i].isDirectory) {
                            getDirectorySize(it[i])
                        } else {
                            if (it[i].isHidden) {
                                continue
                            }

                            if (directory.isHidden) {
                                continue
                            }

                            it[i].length()
                        }
                    }
                }
            }
            return length
        }

        /**
         * Forces the soft keyboard state to visible and focuses the field, then waits for the next
         * layout before running the keyboard task, so the field is attached and measured first.
         */
        @JvmStatic

        fun focusDialogInput(dialog: AlertDialog, et: EditText) {
            dialog.window!!.run {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                et.requestFocus()
            }
            onNextLayout(et, ShowKeyboardTask(et, 9))
        }

        /**
         * Starts at the SD or OTG tree root and walks one child name per segment. For example,
         * "/storage/ABCD-1234/Music/a.mp3" under SD path "/storage/ABCD-1234" walks "Music", then
         * "a.mp3". A missing segment makes every later step null, and any exception returns null.
         * Each level lists all children, so deep paths cost one listing per segment.
         */
        @JvmStatic

        fun getSafDocumentFile(context: Context, path: String): DocumentFile? {
            try {
                val isOtgPath = isUnderUsbRoot(context, path)
                val baseFolder = if (isOtgPath) AppHelpers.getOtgRealPath(context) else AppHelpers.getSdCardPath(context)
                var relativeSdPath = path.substring(baseFolder.length)
                if(relativeSdPath.startsWith(File.separator)) {
                    relativeSdPath = relativeSdPath.substring(1)
                }
                val treeParentUri = if (isOtgPath) AppHelpers.getOtgTreeUri(context) else AppHelpers.getTreeUri(context)
                var document = DocumentFile.fromTreeUri(context.applicationContext, treeParentUri.toUri())
                val parts: List<String> = relativeSdPath.split("/").filter { it.isNotEmpty() }

                for (part in parts) {
                    document = document?.listFiles()?.firstOrNull { part == it.name }
                }
                return document
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * duration is in milliseconds. 3723000 gives 3723 s, which prints as "1:02:03", and 65000
         * gives "01:05". Hours appear only when at least one hour is reached.
         */
        @JvmStatic

        fun formatDurationShort(duration: Int): String {
            val seconds = duration / 1000
            val secs = seconds % 60
            val mins = seconds / 60 % 60
            val hours = seconds / 3600

            val formatter = java.util.Formatter()
            return if (hours > 0) {
                formatter.format("%d:%02d:%02d", hours, mins, secs).toString()
            } else {
                formatter.format("%02d:%02d", mins, secs).toString()
            }
        }

        /**
         * At one hour or more only hours and minutes are printed, so 3723 gives "01:02"; below an
         * hour it prints minutes and seconds, so 125 gives "02:05".
         */
        @JvmStatic

        fun formatDuration(duration: Int): String {
            // Given duration is in seconds.
            val stringBuilder = StringBuilder(8)
            val hours = duration / 3600
            val minutes = duration % 3600 / 60
            val seconds = duration % 60
            if (duration >= 3600) {
                stringBuilder.append(String.format(Locale.getDefault(), "%02d", hours))
                stringBuilder.append(":")
            }
            stringBuilder.append(String.format(Locale.getDefault(), "%02d", minutes))
            if (duration < 3600) {
                stringBuilder.append(":")
                stringBuilder.append(String.format(Locale.getDefault(), "%02d", seconds))
            }
            return stringBuilder.toString()
        }

        @JvmStatic

        fun Context.getDefaultTextColor(): Int {
            return this.resources.getColor(R.color.defaultTextColor)
        }

        @JvmStatic

        fun getDocumentFileForPath(activity: Activity, path: String): DocumentFile? {
            if (isUnderUsbRoot(activity, path)) {
                return toDocumentFile(path, null, activity)
            }
            if (AppHelpers.getSdCardPath(activity).isEmpty()) {
                return null
            }
            val relativePath = Uri.encode(path.substring(AppHelpers.getSdCardPath(activity).length).trim('/'))
            val externalPathPart = AppHelpers.getSdCardPath(activity).split("/")
                .lastOrNull { it.isNotEmpty() }?.trim('/') ?: return null
            val fullUri = "${AppHelpers.getTreeUri(activity)}/document/${externalPathPart}%3A${relativePath}"
            return DocumentFile.fromSingleUri(activity, Uri.parse(fullUri))
        }

        /**
         * Document URIs are described through DocumentFile and keep the URI text as their path.
         * Anything else is treated as a filesystem path, with the directory check going through
         * isDirectoryPath so USB paths are resolved through SAF.
         */
        @JvmStatic

        fun getFileInfo(activity: Activity, path: String): FileItem   {
            val uri = path.toUri()
            if(DocumentsContract.isDocumentUri(activity, uri)) {
                val documentUri = path.toUri()
                val itemPath = documentUri.toString()
                val document = DocumentFile.fromSingleUri(activity, documentUri)!!
                val itemName = "${document.name}"
                val isDirectory = document.isDirectory
                val size = document.length()
                val lastModified = document.lastModified()
                return FileItem(itemPath, itemName, isDirectory,0, size, lastModified)
            } else {
                val file = File(path)
                val itemPath = file.absolutePath
                val itemName = file.name
                val isDirectory = isDirectoryPath(activity, file.absolutePath)
                val size = file.length()
                val lastModified = file.lastModified()
                return FileItem(itemPath, itemName, isDirectory, 0, size, lastModified)
            }
        }


        /**
         * Reads the duration in milliseconds and truncates it to whole seconds, so 61999 gives 61.
         * It returns null when the metadata is missing, because the !! throws and the catch
         * handles it, or when loading fails. The retriever is released either way.
         */
        @JvmStatic


        fun getMediaDurationSeconds(context: Context, uriString:String): Int? {
            val retriever = MediaMetadataRetriever()
            return try {
                val uri = uriString.toUri()
                setRetrieverSource(retriever, context, uri)
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                val durationMs = durationStr!!.toLong()
                retriever.release()
                (durationMs / 1000).toInt()
            } catch (e: Exception) {
                retriever.release()
                null
            }
        }

        /**
         * On the main thread the toast is built and shown directly, and below API 30 its message
         * text is centred through the toast's view. From other threads the work is posted to the
         * main looper. Every exception is swallowed, so a failure shows nothing and never reaches
         * the caller.
         */
        @JvmStatic

        fun showToast(duration: Int, context: Context, text: String) {
            try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    val toast = Toast.makeText(context, text, duration)
                    if (!isApi30OrLater()) {
                        (toast.view?.findViewById<TextView>(android.R.id.message) as TextView).gravity = Gravity.CENTER
                    }
                    toast.show()
                } else {
                    Handler(Looper.getMainLooper()).post(
                        ToastRunnable(duration, 1, context, text)
                    )
                }
            }catch (ignore: Exception){}
        }

        /**
         * Returns the text after the last dot. "a.tar.gz" gives "gz", and a name without a dot
         * comes back whole, because lastIndexOf returns -1 and the substring starts at 0.
         */
        @JvmStatic

        fun getFileExtension(fileName: String): String {
            return fileName.substring(fileName.lastIndexOf(".") + 1)
        }


        @JvmStatic


        fun showToastResource(context: Context, id: Int, duration: Int) = showToast(duration, context, context.getString(id))

        /**
         * Resolves the column by name on each call and reads the current row as an Int, so the
         * cursor must already be on a row.
         */
        @JvmStatic

        fun getCursorInt(cursor: Cursor, key: String): Int {
            return cursor.getInt(cursor.getColumnIndex(key))
        }
        @JvmStatic
        fun showShortToast(context: Context, text: String) {
            showToast(Toast.LENGTH_SHORT, context, text)
        }
    }
}
