/*
 * Asks ConnectivityUtils whether a network is available, using the application context.
 */
package utils

import com.telbeza.lonestar.StandaloneApplication

object NetworkUtils {

    @JvmStatic
    fun isConnected() = ConnectivityUtils.isNetworkAvailable(StandaloneApplication.getAppContext())
}
