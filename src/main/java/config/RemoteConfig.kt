package config

/**
 * The config the data server hands out, with plain defaults until one is synced.
 */
class RemoteConfig(private val appConfig: AppConfig = AppConfig()) {
    fun getAppConfig(): AppConfig = appConfig
}

class AppConfig(private val inAppEnabled: Boolean = true) {
    fun isInAppEnabled(): Boolean = inAppEnabled
}
