/*
 * Creates SDK instances on the host app's start and looks them up by app id, falling back to the
 * first one registered. All access to the map is synchronized on the map itself, so lookups may
 * come from any thread.
 */
package p9

import android.app.Application
import android.content.Context
import com.moengage.inapp.internal.d_2.ActivityTracker
import model.SdkInstance

/**
 * Holds the started SDK instances by app id. The first one started is the default.
 */
object SdkRegistry {
    /**
     * Insertion order is kept, which makes the first app id registered the default. Initialising
     * the same app id again replaces its instance but keeps its original position.
     */
    private val instances = LinkedHashMap<String, SdkInstance>()

    /**
     * The host app's start: creates the instance for [appId] and registers it.
     */
    @JvmStatic
    @JvmOverloads
    fun initialise(
        context: Context,
        appId: String,
        baseUrl: String? = null,
        isStorageEncryptionEnabled: Boolean = false,
        encryptionKey: String? = null,
    ): SdkInstance {
        // Keeps track of the foreground activity the in-apps are shown in.
        ActivityTracker.register(context.applicationContext as Application)
        val instance = SdkInstance(appId, baseUrl, isStorageEncryptionEnabled, encryptionKey)
        // A later initialise with the same app id replaces the earlier instance, and getInstance
        // returns the new one from then on.
        synchronized(instances) { instances[appId] = instance }
        return instance
    }

    /**
     * Null when the app id was never initialised.
     */
    @JvmStatic
    fun getInstance(appId: String): SdkInstance? = synchronized(instances) { instances[appId] }

    /**
     * Null until some instance has been initialised.
     */
    @JvmStatic
    fun getDefaultInstance(): SdkInstance? = synchronized(instances) { instances.values.firstOrNull() }

    /**
     * A null app id falls back to the default instance.
     */
    @JvmStatic
    fun getInstanceOrDefault(appId: String?): SdkInstance? =
        if (appId == null) getDefaultInstance() else getInstance(appId)
}
