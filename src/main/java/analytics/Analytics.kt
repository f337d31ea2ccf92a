/*
 * Events go only to the Android log, under the Analytics tag, as the name followed by the
 * parameter map.
 */
package analytics

import android.util.Log

/** Writes each event with its parameters to the log. */
object Analytics {

    fun getInstance() = this

    fun logEvent(name: String, params: Map<String, String>) {
        Log.i("Analytics", "$name $params")
    }
}
