/*
 * Builds content paths under the app's private files directory. Example: customer c42 with
 * purchased true gives files/content/c42. With purchased false the path is files/content for any
 * customer.
 */
package storage

import android.content.Context
import java.io.File

object ContentStorage {

    /** The title content folder under the app's files. */
    @JvmStatic
    fun getContentPath(context: Context): String = File(context.filesDir, "content").path

    /** A purchased title lies in its customer's folder, the sample in the content folder itself. */
    @JvmStatic
    fun getContentDirectory(context: Context, customerId: String, purchased: Boolean): String =
        if (purchased) getContentPath(context) + File.separator + customerId else getContentPath(context)
}
