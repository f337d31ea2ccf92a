/*
 * Hosts the query fragment, loaded with the configured URL, in the content area, and finishes the
 * activity once the back stack empties.
 */
package ui.querious

import android.os.Bundle
import com.telbeza.Lonestar.ferriadv.R
import com.telbeza.lonestar.activities.BaseActivity

/** Shows the query screen on a back stack, and closes once the stack is empty. */
class QueriousActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) finish()
        }
        // Only on a fresh start; after recreation the fragment manager restores the fragment and
        // its back stack entry itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, QueriousFragment.newInstance(getString(R.string.querious_url)))
                .addToBackStack(null)
                .commit()
        }
    }
}
