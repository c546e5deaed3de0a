/*
 * Room database holding the MyFile table, built lazily on the first call to instance.
 * Double-checked locking on the class, with a volatile field, means threads racing on first use
 * build one database and all see it fully built.
 */
package com.tellaza.scantext.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * App database holding the saved scans. One instance per process.
 */
@Database(entities = {MyFile.class}, version = 1, exportSchema = false)
public abstract class ScanDatabase extends RoomDatabase {

    private static final String DB_NAME = "scan.db";
    private static volatile ScanDatabase instance;

    public static ScanDatabase instance(Context context) {
        if (instance == null) {
            synchronized (ScanDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            ScanDatabase.class, DB_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract MyFileDao myFileDao();
}
