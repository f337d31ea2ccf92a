/*
 * App-wide helpers for opening a URL in another app and checking the current customer's query
 * limit. Example: with a limit of 5, a customer with 5 stored queries has reached it.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.telbeza.Lonestar.ferriadv.R

object AppPrefs {

    /** Hands the URL to the browser. */
    @JvmStatic
    fun openUrl(url: String, activity: Activity) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    @JvmStatic
    fun isQueryLimitReached(context: Context) =
        SkyscapeSettings.getQueryCount(SkyscapeSettings.getSkyscapeCustomerId()) >=
            context.resources.getInteger(R.integer.querious_query_limit)
}
