package app.model

// A file or folder of the file browser.
class FileItem(
    @JvmField var path: String,
    @JvmField var name: String,
    @JvmField var isDirectory: Boolean,
    @JvmField var itemCount: Int,
    @JvmField var size: Long,
    @JvmField var lastModified: Long
)
