package util

import android.util.Log

/** Logs the player service's caught errors. */
object AppLog {
    /**
     * Logged at error level, with the throwable's stack trace.
     */
    fun log(tag: String, message: String, e: Throwable) {
        Log.e(tag, message, e)
    }
}
