package com.tellaza.scantext.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Saved scans. Every call does database I/O, so callers run it off the main thread.
 */
@Dao
public interface MyFileDao {

    @Query("SELECT * FROM MyFile")
    List<MyFile> loadAllFile();

    /**
     * id 0 lets the database assign a new id.
     */
    @Insert
    void insert(MyFile file);

    /**
     * Matched by id.
     */
    @Update
    void updateFile(MyFile file);

    @Query("DELETE FROM MyFile WHERE id = :id")
    void deleteFormId(int id);
}
