/*
 * Called once by the title manager to say whether the content folder is usable.
 */
package skyscape

interface SkyscapeTitleListener {
    fun onSkyscapeReady()
    fun onSkyscapeFailed()
}
