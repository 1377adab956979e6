/*
 * A SQLite-backed CacheStore that keeps key, time and value columns per record. It finds rows by
 * alias through a selection with one bound argument. saveRecord calls findRecord first and then
 * updates the matching rows or inserts a new row. The schema is at version 1, and onUpgrade
 * refuses any migration.
 */
package com.miui.zeus.mimo.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mimo.strings.codec.StringDecoder;

public class RecordDatabase extends SQLiteOpenHelper implements CacheStore {
    private static final String TABLE_NAME = StringDecoder.decode(new byte[]{}, "");
    private static final String ALIAS_COLUMN = StringDecoder.decode(new byte[]{}, "");
    private static final String KEY_COLUMN = StringDecoder.decode(new byte[]{}, "");
    private static final String TIME_COLUMN = StringDecoder.decode(new byte[]{}, "");
    private static final String VALUE_COLUMN = StringDecoder.decode(new byte[]{}, "");
    private static final String CREATE_SQL = StringDecoder.decode(new byte[]{}, "");
    /**
     * Projection used by findRecord. readRecord looks up the key, time and value columns by name
     * with getColumnIndexOrThrow, so leaving any of them out makes reads throw
     * IllegalArgumentException.
     */
    private static final String[] COLUMNS = new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};

    public RecordDatabase(Context context) {
        // Schema version 1 with no cursor factory; the null check comes after super because the
        // call to super must come first.
        super(context, StringDecoder.decode(new byte[]{}, ""), null, 1);
        ArgumentChecks.checkNotNull(context);
    }

    @Override
    public CacheRecord findRecord(String alias) {
        ArgumentChecks.checkNotNull(alias);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(TABLE_NAME, COLUMNS, StringDecoder.decode(new byte[]{}, ""),
                    new String[]{alias}, null, null, null);
            // Only the first matching row is read; a null cursor or no match returns null.
            if (cursor == null || !cursor.moveToFirst()) return null;
            return readRecord(cursor);
        } finally {
            // The cursor is closed on every path, including when the query or readRecord throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ArgumentChecks.checkNotNull(db);
        db.execSQL(CREATE_SQL);
    }

    @Override
    public void saveRecord(String alias, CacheRecord record) {
        ArgumentChecks.checkNotNull(alias, record);
        // The existence check decides the write: update rewrites the rows matching the alias
        // selection, and insert adds a new row.
        boolean exist = findRecord(alias) != null;
        ContentValues values = toContentValues(record);
        if (exist) {
            getWritableDatabase().update(TABLE_NAME, values, StringDecoder.decode(new byte[]{}, ""),
                    new String[]{alias});
        } else {
            getWritableDatabase().insert(TABLE_NAME, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Opening a database file stored at a version below 1 fails here, because no migration
        // exists.
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void closeDatabase() {
        close();
    }

    private CacheRecord readRecord(Cursor cursor) {
        // The record's first field comes from KEY_COLUMN, the same column where toContentValues
        // stores record.alias, so a saved record reads back with the same alias.
        return new CacheRecord(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN))
                , cursor.getLong(cursor.getColumnIndexOrThrow(TIME_COLUMN)),
                cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN)));
    }

    /**
     * Writes only the key, time and value columns; time is stored as a long.
     */
    private ContentValues toContentValues(CacheRecord record) {
        ContentValues values = new ContentValues();
        values.put(KEY_COLUMN, record.alias);
        values.put(TIME_COLUMN, record.time);
        values.put(VALUE_COLUMN, record.value);
        return values;
    }
}
