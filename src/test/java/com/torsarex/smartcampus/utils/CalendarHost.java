/*
 * Serves in-memory calendars, events and reminders tables so calendar calls made through a content
 * resolver write real rows that a test can query. Each operation takes its table name from the
 * first path segment of the URI, so every call must target a URI whose first segment is one of the
 * three tables.
 */
package com.torsarex.smartcampus.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Hosts the calendar provider's calendars, events and reminders tables (the columns CalendarHelper
 * writes) in memory under "com.android.calendar", so its CalendarContract calls run for real.
 */
public class CalendarHost extends ContentProvider {
    /**
     * Public so a test can run SQL against the rows the provider wrote; it stays null until
     * onCreate runs.
     */
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database with no backing file, so its rows last only as long as this
        // provider and each new provider starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY,account_name,account_type,name,calendar_displayName,"
                + "ownerAccount,calendar_access_level,visible,sync_events,calendar_timezone)");
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY,calendar_id INTEGER,title,dtstart,duration,rrule,eventTimezone,hasAlarm)");
        db.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY,event_id INTEGER,minutes,method)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the request URI, so row 4 inserted through .../events
        // comes back as .../events/4; SQLiteDatabase.insert returns -1 on failure, and that value
        // is appended as it is.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(0), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Always reports zero rows changed and leaves every table as it was.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
