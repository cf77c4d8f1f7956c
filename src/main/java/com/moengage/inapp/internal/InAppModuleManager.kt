package com.moengage.inapp.internal

/**
 * Switches of the in-app module that hold for every SDK instance.
 */
class InAppModuleManager private constructor() {
    @Volatile
    private var devModeEnabled = false

    /** In dev mode a campaign already shown may show again. */
    fun isDevModeEnabled(): Boolean = devModeEnabled

    fun setDevModeEnabled(enabled: Boolean) {
        devModeEnabled = enabled
    }

    companion object {
        private val instance = InAppModuleManager()

        @JvmStatic
        fun getInstance(): InAppModuleManager = instance
    }
}
