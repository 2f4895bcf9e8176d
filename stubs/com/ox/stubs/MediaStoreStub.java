/*
 * Keeps inserted video rows in memory for Robolectric tests that need the "media" provider.
 */
package com.ox.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store, which Robolectric does not have. Tests register it for
 * the "media" authority with Robolectric.setupContentProvider. It keeps the videos inserted into
 * it, answers queries with them newest first (by date_added), and, since no video frame can be
 * decoded here, opens the file named by a video's _data column as that video's thumbnail, so
 * tests put a small picture there.
 */
public class MediaStoreStub extends ContentProvider {

    private final List<ContentValues> mVideos = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = mVideos.size() + 1;
        row.put("_id", id);
        mVideos.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Unlike the real media store, this stub ignores selection, selectionArgs and sortOrder, and
     * always returns every row newest first.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{"_id", "_data", "_display_name", "date_added"};
        List<ContentValues> rows = new ArrayList<>(mVideos);
        rows.sort((a, b) -> Long.compare(b.getAsLong("date_added"), a.getAsLong("date_added")));
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > mVideos.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        File picture = new File(mVideos.get((int) id - 1).getAsString("_data"));
        return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Unlike the real provider, update and delete here change nothing and always report zero rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
