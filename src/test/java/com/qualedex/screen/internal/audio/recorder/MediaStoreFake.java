package com.qualedex.screen.internal.audio.recorder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests' MediaStore (authority "media"): an in-memory database with a table per collection
 * (content://media/&lt;volume&gt;/video/media gives table video), columns added as the app writes or asks
 * for them, and a file per row. Like MediaStore it fills in the owner, the date added, the title and _data.
 */
public class MediaStoreFake extends ContentProvider {
    /**
     * Both are static so that the static helpers can reach the data without a provider instance;
     * they are null until onCreate has run.
     */
    private static SQLiteDatabase db;
    private static File dir;

    /** The provider, and a mounted primary volume so that MediaStore names "external_primary". */
    public static MediaStoreFake install() {
        Context context = RuntimeEnvironment.getApplication();
        android.os.storage.StorageVolume volume = new org.robolectric.shadows.StorageVolumeBuilder("primary",
                context.getFilesDir(), "Internal", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build();
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(volume);
        return Robolectric.setupContentProvider(MediaStoreFake.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which is dropped when it is replaced.
        db = SQLiteDatabase.create(null);
        dir = new File(getContext().getCacheDir(), "media-store");
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(1);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " title TEXT, date_added INTEGER, duration INTEGER, _size INTEGER, owner_package_name TEXT, mime_type TEXT, _data TEXT)");
        return table;
    }

    private static void columns(String table, Iterable<String> names) {
        List<String> known = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) known.add(c.getString(1));
        }
        for (String name : names) {
            if (name.matches("\\w+") && !known.contains(name)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name);
                known.add(name);
            }
        }
    }

    /**
     * A row Uri has more than three segments: .../video/media/9 gives "_id = 9". A caller's
     * selection is then ANDed in brackets, and a collection Uri keeps the selection unchanged,
     * which may be null.
     */
    private static String byId(Uri uri, String selection) {
        if (uri.getPathSegments().size() > 3) {
            return "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri);
        if (projection != null) columns(table, java.util.Arrays.asList(projection));
        // A null projection returns every column. Otherwise each requested column exists by now,
        // so querying a column that was never written yields null values instead of an error.
        return db.query(table, projection, byId(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // Defaults are filled into a copy, so the caller's ContentValues stay as they were.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("owner_package_name")) row.put("owner_package_name", getContext().getPackageName());
        // date_added is in seconds, as in MediaStore.
        if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000);
        String name = row.getAsString("_display_name");
        // Without a title one comes from the name minus its last extension: "clip.final.mp4" gives
        // "clip.final".
        if (!row.containsKey("title") && name != null) row.put("title", name.replaceFirst("\\.[^.]*$", ""));
        columns(table, row.keySet());
        Uri inserted = ContentUris.withAppendedId(uri, db.insert(table, null, row));
        // _data needs the new row's id for its path, so it is written by an update after the
        // insert.
        if (!row.containsKey("_data")) {
            ContentValues data = new ContentValues();
            data.put("_data", file(inserted).getAbsolutePath());
            db.update(table, data, "_id = " + ContentUris.parseId(inserted), null);
        }
        return inserted;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only existing rows open. The file is then created empty on first open, inside the row's
        // own folder.
        if (row(uri.toString()) == null) throw new FileNotFoundException(uri.toString());
        File file = file(uri);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        try (Cursor c = db.query(table, new String[]{"_id"}, byId(uri, selection), args, null, null, null)) {
            while (c.moveToNext()) file(ContentUris.withAppendedId(collection(uri), c.getLong(0))).delete();
        }
        return db.delete(table, byId(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String table = table(uri);
        columns(table, values.keySet());
        return db.update(table, values, byId(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static Uri collection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return new Uri.Builder().scheme("content").authority("media").path(String.join("/", segments.subList(0, Math.min(3, segments.size())))).build();
    }

    /** The file behind a row: one folder a row, named by collection and id. */
    static File file(Uri row) {
        List<String> segments = row.getPathSegments();
        // For .../video/media/9 the file is <dir>/video/9/media, so ids from different collections
        // never share a folder.
        return new File(dir, segments.get(1) + "/" + row.getLastPathSegment() + "/media");
    }

    /** The row at that Uri, or null when there is none. */
    static ContentValues row(String rowUri) {
        Uri uri = Uri.parse(rowUri);
        // A collection Uri names no single row, so it gives null.
        if (uri.getPathSegments().size() <= 3) return null;
        try (Cursor c = db.query(table(uri), null, byId(uri, null), null, null, null, null)) {
            if (!c.moveToFirst()) return null;
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, values);
            return values;
        }
    }

    /** The rows of a collection (e.g. "audio"), oldest first. */
    static List<ContentValues> rows(String collection) {
        List<ContentValues> rows = new ArrayList<>();
        // The volume segment plays no part in choosing the table, so "external" serves every
        // collection. Ordering by _id gives insertion order.
        try (Cursor c = db.query(table(Uri.parse("content://media/external/" + collection)), null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, values);
                rows.add(values);
            }
        }
        return rows;
    }

    /** A row of the given owner, as another recording of it would leave. */
    public static Uri add(Context context, Uri collection, String name, int dateAdded, String owner) {
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("title", name);
        values.put("date_added", dateAdded);
        values.put("duration", 5000);
        values.put("_size", 1024);
        values.put("owner_package_name", owner);
        return context.getContentResolver().insert(collection, values);
    }
}
