/*
 * Bundles the settings the host app gave at start with the state one instance owns: its logger,
 * its device id and its current remote config. DataMapper reads the encryption settings, and a
 * sync swaps in a new config.
 */
package model

import config.RemoteConfig
import na.Logger
import java.util.UUID

/**
 * One SDK instance: the app id, its logger, its remote config and the settings the host app gave
 * when it started the SDK.
 */
class SdkInstance(
    @JvmField val appId: String,
    /** Base URL of the data server, given by the host app. */
    @JvmField val baseUrl: String?,
    @JvmField val isStorageEncryptionEnabled: Boolean,
    /** Key for the stored values when storage encryption is on. */
    @JvmField val encryptionKey: String?,
) {
    /**
     * Log lines are tagged "Sdk_" followed by the app id.
     */
    @JvmField
    val logger = Logger("Sdk_$appId")

    /** Names this device to the data server; a new id for each instance. */
    @JvmField
    val deviceId = UUID.randomUUID().toString()

    /**
     * Volatile so that a config set on a sync thread is seen by readers on other threads without
     * locking; it starts as a default RemoteConfig.
     */
    @Volatile
    private var remoteConfig = RemoteConfig()

    /**
     * Callers get the object current at the time of the call and keep it even after a later sync
     * replaces it.
     */
    fun getRemoteConfig(): RemoteConfig = remoteConfig

    /** Takes the config a sync brought. */
    fun setRemoteConfig(remoteConfig: RemoteConfig) {
        // The whole config is replaced in a single write; it is never merged field by field.
        this.remoteConfig = remoteConfig
    }
}
