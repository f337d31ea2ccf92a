/*
 * Reports purchase status by asking the shared settings; getInstance always returns this single
 * object.
 */
package purchase

import android.content.Context
import utils.SkyscapeSettings

object PurchaseManager {

    @JvmStatic
    fun getInstance(context: Context?) = this

    /** True once a purchase completed. */
    fun isPurchasedUser() = SkyscapeSettings.isPurchaseCompleted()
}
