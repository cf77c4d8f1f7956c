package push

/**
 * Push token and the service which issued it
 */
class PushToken constructor(val pushToken: String, val service: PushService) {
    /**
     * Prints the whole token, with the service shown by its enum constant name.
     */
    override fun toString(): String {
        return "Token(pushToken='$pushToken', service=$service)"
    }
}
