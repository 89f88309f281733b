/*
 * Serves fixed rows to the app as a content provider, registered by serve under whatever authority
 * a test names. Columns and rows are static, so each serve replaces the previous data and the
 * instance Robolectric creates reads the latest; serve must run before the screen queries. query
 * ignores the uri, projection, selection and sort order, and the write methods change nothing.
 */
package com.talberen.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The device's part in tests: a content provider that answers every query with the rows given,
 * as the phone's contacts or gallery app would serve them.
 */
public class DeviceRows extends ContentProvider {

    private static String[] columns;
    private static Object[][] rows;

    public static void serve(String authority, String[] columns, Object[]... rows) {
        DeviceRows.columns = columns;
        DeviceRows.rows = rows;
        Robolectric.setupContentProvider(DeviceRows.class, authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no rows given, the cursor is empty but still has the columns.
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
