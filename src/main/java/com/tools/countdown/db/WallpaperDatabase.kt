package com.tools.countdown.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.tools.countdown.db.entity.MemoDiaryBean
import com.tools.countdown.db.entity.TodoBean

import unnamed.MemoDiaryDao
import unnamed.TodoDao

/**
 * Version 1; changing either entity's columns requires raising this and supplying a migration.
 */
@Database(entities = [MemoDiaryBean::class,TodoBean::class], version = 1)
abstract class WallpaperDatabase: RoomDatabase() {

    abstract fun memoDiaryDao(): MemoDiaryDao
    abstract fun todoDao():TodoDao

}
