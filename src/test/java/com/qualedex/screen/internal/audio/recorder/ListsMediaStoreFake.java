package com.qualedex.screen.internal.audio.recorder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * MediaStore for the list tests: the "media" authority backed by an in-memory database with one
 * table per collection (video, audio), rows made by the tests themselves.
 */
public class ListsMediaStoreFake extends ContentProvider {
    private SQLiteDatabase db;

    /** The provider, and a mounted primary volume so that MediaStore names "external_primary". */
    public static ListsMediaStoreFake install() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.os.storage.StorageVolume volume = new org.robolectric.shadows.StorageVolumeBuilder("primary",
                context.getFilesDir(), "Internal", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build();
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(volume);
        return Robolectric.setupContentProvider(ListsMediaStoreFake.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, title TEXT,"
                    + " date_added INTEGER, duration INTEGER, _size INTEGER, resolution TEXT, owner_package_name TEXT, mime_type TEXT)");
        }
        return true;
    }

    /** content://media/&lt;volume&gt;/video/media[/id] gives table video. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String byId(Uri uri, String selection) {
        if (uri.getPathSegments().size() > 3) {
            return "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, byId(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), byId(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, byId(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    public static Uri add(android.content.Context context, Uri collection, String name, int dateAdded, String owner) {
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
