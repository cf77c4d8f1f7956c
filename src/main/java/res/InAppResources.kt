/*
 * The fallback close icon is a framework drawable, so it needs no resource in the app.
 */
package res

object InAppResources {
    /** Close icon used when the campaign's own can't be fetched: the framework's close drawable. */
    @JvmField
    val defaultImageRes = android.R.drawable.ic_menu_close_clear_cancel
}
