/*
 * Shared helpers for the Robolectric tests: launching MainActivity with ads on, pumping the main
 * looper while Room works on other threads, driving a screen started for result and delivering its
 * result back, running database code off the main thread, building beans and finding the
 * NoteFragment of a type.
 */
package com.tools.countdown

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import com.tools.countdown.db.WallpaperDatabase
import com.tools.countdown.db.entity.MemoDiaryBean
import com.tools.countdown.db.entity.MemoDiaryType
import com.tools.countdown.ui.note.fragment.NoteFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AdConfig
import unnamed.DatabaseManager
import kotlin.concurrent.thread

/** Starts the app at its launcher activity, ads on. */
fun launchApp(): MainActivity {
    // Set before the activity is built, so screens created during setup already see ads on.
    AdConfig.setAdHidden(false)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Runs the main looper until [done] holds: the database works on background threads. */
fun idleUntil(done: () -> Boolean) {
    // Gives up after five seconds; check then throws IllegalStateException with "timed out".
    val deadline = System.currentTimeMillis() + 5000
    while (true) {
        // Runs every task queued on the main looper, such as fragment commits and results posted
        // from background threads.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // The short sleep leaves time for background threads before the next pass.
        Thread.sleep(10)
    }
}

/** Opens the screen that [from] started last, lets [use] act on it, and hands its result back. */
fun <T : Activity> runStarted(from: Activity, use: (T) -> Unit = {}): T {
    // Takes the latest for-result start recorded by from; it fails when from started nothing for
    // result.
    val intent = shadowOf(from).nextStartedActivityForResult.intent
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    // The child is built with the same intent, so it sees the same extras.
    val child = Robolectric.buildActivity(type, intent).setup().get()
    use(child)
    // use must lead the child to finish, for example through a save, or this times out.
    idleUntil { child.isFinishing }
    // Passes the child's result code and data to from's onActivityResult, which lets the caller
    // reload.
    shadowOf(from).receiveResult(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    idleUntil { true }
    return child
}

fun latestToast(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Runs [block] on the database off the main thread, as Room requires. */
fun <T> db(block: (WallpaperDatabase) -> T): T {
    var result: T? = null
    // join blocks until the worker is done; Room refuses main-thread queries by default.
    thread { result = block(DatabaseManager.getInstance().getDatabase()) }.join()
    @Suppress("UNCHECKED_CAST")
    return result as T
}

/**
 * Every field except the given ones is fixed; backgroundResource 0 and a blue text colour set the
 * seeded notes apart from new ones.
 */
fun memo(type: MemoDiaryType, content: String, time: Long, title: String? = null, checkBox: String = "{}") =
    MemoDiaryBean(
        createTimestamp = time, type = type.name, title = title, content = content, checkBox = checkBox,
        checkBoxGrow = 1, backgroundResource = 0, textSize = 16F, textColor = Color.BLUE,
        textAlign = "START", punctuation = false
    )

/**
 * Finds the memo page by its "memo" tag and picks the child NoteFragment whose "TYPE" argument
 * holds the type name; first throws when none matches.
 */
fun noteFragment(activity: Activity, type: MemoDiaryType): NoteFragment =
    (activity as MainActivity).supportFragmentManager.findFragmentByTag("memo")!!.childFragmentManager.fragments
        .filterIsInstance<NoteFragment>()
        .first { it.arguments?.getString("TYPE") == type.name }
