package dc

import model.SdkInstance
import zc.InAppListener
import zc.InAppMessageListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The in-app state of one SDK instance.
 */
class InAppController private constructor() {
    /** Reasons an in-app could not be drawn, by campaign id. */
    val failures = HashMap<String, MutableList<String>>()

    fun recordFailure(campaignId: String, reason: String) {
        synchronized(failures) { failures.getOrPut(campaignId) { mutableListOf() }.add(reason) }
    }

    /** What TRACK_DATA actions recorded: name -> last value. */
    val trackedData = LinkedHashMap<String, Any?>()

    fun recordTrackedData(name: String, value: Any?) {
        synchronized(trackedData) { trackedData[name] = value }
    }

    companion object {
        private val controllers = HashMap<SdkInstance, InAppController>()
        private val listenerControllers = HashMap<SdkInstance, ListenerController>()

        @JvmStatic
        fun controller(sdkInstance: SdkInstance): InAppController =
            synchronized(controllers) { controllers.getOrPut(sdkInstance) { InAppController() } }

        @JvmStatic
        fun listenerController(sdkInstance: SdkInstance): ListenerController =
            synchronized(listenerControllers) { listenerControllers.getOrPut(sdkInstance) { ListenerController() } }
    }
}

/**
 * The listeners the app registered with one SDK instance.
 */
class ListenerController {
    val inAppListeners: MutableList<InAppMessageListener> = CopyOnWriteArrayList()

    private var inAppListener: InAppListener? = null

    fun getInAppListener(): InAppListener? = inAppListener

    fun setInAppListener(listener: InAppListener?) {
        inAppListener = listener
    }
}
