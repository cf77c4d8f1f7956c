package push

/**
 * A notification channel and how the SDK treats it.
 */
class PushChannel(
    val channelId: String,
    val isLoggingEnabled: Boolean,
    val isListenerRegistered: Boolean,
    val isWhenSyncEnabled: Boolean,
    val isUserCreatedChannel: Boolean,
    val isSystemCreatedChannel: Boolean,
    val channelMutedUpdateTime: Long,
    val channelMutedExpiryTime: Long,
    val pushSound: String,
    val doesSyncData: Boolean,
)
