/*
 * Content provider that answers every request with an empty result. query, getType and insert
 * return null, delete and update report 0 rows, and call defers to ContentProvider's own handling.
 */
package com.solsabex.framework.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class SupportProvider extends ContentProvider {

    /**
     * Maps the path data under the com.solsabex.support.provider authority to match code 1; any
     * other URI matches NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.solsabex.support.provider", "data", 1);
    }

    @Override
    public boolean onCreate() {
        // Returning false tells the platform that the provider did not load successfully.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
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
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The base ContentProvider implementation returns null for any method name.
        return super.call(method, arg, extras);
    }

}
