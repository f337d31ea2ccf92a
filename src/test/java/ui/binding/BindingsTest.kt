/*
 * Inflates each generated binding with a Material Components theme, which Material views need in
 * order to inflate. It checks that every bound field is the view with the matching id, and that
 * bind throws with a message naming a missing id.
 */
package ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.telbeza.Lonestar.ferriadv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light_NoActionBar)
    )

    @Test
    fun eachLayoutBindsEveryViewItNames() {
        val topic = TopicFragmentBinding.inflate(inflater, null, false)
        // The topic layout's root is itself the view named searchLayout, so both fields hold one
        // object.
        assertSame(topic.root, topic.searchLayout)
        // Included layouts bind as nested bindings whose root carries the include's id.
        assertEquals(R.id.elastic_menu, topic.elasticMenu.root.id)
        assertEquals(R.id.topic_toolbar, topic.topicToolbar.root.id)
        assertEquals(R.id.txt_item_title, HierarchicalListItemBinding.inflate(inflater, null, false).txtItemTitle.id)
        assertEquals(R.id.cardViewPurchase, PurchaseCardItemBinding.inflate(inflater, null, false).cardViewPurchase.id)
        assertEquals(R.id.txtFeature, PurchaseFeatureItemBinding.inflate(inflater, null, false).txtFeature.id)
        val cart = CartToolbarBinding.bind(inflater.inflate(R.layout.cart_toolbar, null))
        assertSame(cart.toolbar, cart.imgCart.parent)
    }

    @Test
    fun aMissingViewThrowsNamingItsId() {
        val row = PurchaseFeatureItemBinding.inflate(inflater, null, false).root
        // With the child gone, bind can't resolve a required view and throws rather than leaving
        // the field null.
        row.removeView(row.findViewById(R.id.txtFeature))
        val error = runCatching { PurchaseFeatureItemBinding.bind(row) }.exceptionOrNull()!!
        assertEquals("Missing required view with ID: com.telbeza.Lonestar.ferriadv:id/txtFeature", error.message)
    }
}
