/*
 * Builds the default push channel from fixed values: a system-created channel with id "general",
 * with logging, listener, sync and user-created flags off; sdkInstance is not read.
 */
@file:JvmName("PushSettingsFactory")

package push

import model.SdkInstance

fun createGeneralChannel(sdkInstance: SdkInstance): PushChannel {
    return PushChannel(
        channelId = "general",
        isLoggingEnabled = false,
        isListenerRegistered = false,
        isWhenSyncEnabled = false,
        isUserCreatedChannel = false,
        isSystemCreatedChannel = true,
        channelMutedUpdateTime = -1L,
        channelMutedExpiryTime = -1L,
        pushSound = "",
        doesSyncData = false
    )
}
