/*
 * Makes sure the title's content folder exists, and stores the customer and title from a verified
 * receipt in the settings. setListener reports at once, on the calling thread, whether the folder
 * existed or could be created.
 */
package skyscape

import android.content.Context
import storage.ContentStorage
import utils.SkyscapeSettings
import java.io.File

/** Keeps the title's content folder and the title that a verified purchase names. */
class SkyscapeTitleManager(private val context: Context) {

    fun setListener(listener: SkyscapeTitleListener) {
        val folder = File(ContentStorage.getContentPath(context))
        if (folder.isDirectory || folder.mkdirs()) listener.onSkyscapeReady() else listener.onSkyscapeFailed()
    }

    fun saveTitle(customerId: String, productSlug: String) {
        SkyscapeSettings.setSkyscapeCustomerId(customerId)
        SkyscapeSettings.setProductSlug(productSlug)
    }
}
