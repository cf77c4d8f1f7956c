/*
 * Holds a notification's title, message and summary, all printable through toString.
 */
package push

class NotificationText(
    val title: String,
    val message: String,
    val summary : String
) {
    override fun toString(): String {
        return "NotificationText(title='$title', message='$message', summary='$summary')"
    }
}
