/*
 * Sends a URL either to the browser or to the app's own page as non-local content.
 */
package billing

import com.telbeza.lonestar.activities.BaseActivity
import utils.AppPrefs

object WebUtils {

    /** Opens the URL in the browser. */
    fun openUrl(activity: BaseActivity, url: String) = AppPrefs.openUrl(url, activity)

    /** Opens the link in the app's page. */
    fun openLink(activity: BaseActivity, url: String) = activity.loadPage(url, false, false)
}
