/*
 * Opens the app's database once, when the application process starts.
 */
package com.tools.countdown

import android.app.Application
import unnamed.DatabaseManager

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        DatabaseManager.init(this)
    }
}
