package config

/**
 * The config the data server hands out, with plain defaults until one is synced.
 */
class RemoteConfig(private val appConfig: AppConfig = AppConfig()) {
    fun getAppConfig(): AppConfig = appConfig
}

class AppConfig(
    private val pushConfig: PushConfig = PushConfig(),
    private val inAppEnabled: Boolean = true,
) {
    fun getPushConfig(): PushConfig = pushConfig

    fun isInAppEnabled(): Boolean = inAppEnabled
}

class PushConfig(private val sdkEnabled: Boolean = true) {
    fun getSdkEnabled(): Boolean = sdkEnabled
}
