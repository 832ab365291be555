package com.daltedex.business.func.carrack;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.daltedex.business.bbase;

/**
 * Starts bbase and the ad mediation when the app process starts; it serves no data.
 */
public class CarrackInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        bbase.init(getContext());
        return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }

    @Override public String getType(Uri uri) { return null; }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
