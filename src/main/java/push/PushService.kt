package push

/**
 * Push service which issued the push token
 */
enum class PushService {
    /**
     * PushToken.toString prints these constant names, so renaming one changes logged output.
     */
    FCM,

    PUSH_KIT
}
