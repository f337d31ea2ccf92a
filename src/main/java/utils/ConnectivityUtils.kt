/*
 * Available only when an active network exists and is connected; having no active network gives
 * false.
 */
package utils

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
