package dc

import ad.SelfHandledData
import android.app.Activity
import android.content.Context
import app.inapp.model.InAppPosition
import com.moengage.inapp.internal.InAppModuleManager
import com.moengage.inapp.internal.d_2.ActivityTracker
import inapp.view.InAppViewEngine
import model.Campaign
import model.SdkInstance
import model.ViewConfig
import qb.TaskRunner
import sdk.Size
import zc.InAppListener
import zc.InAppMessageListener
import zc.SelfHandledListener
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The in-app state of one SDK instance: the campaigns the app's sync added, the contexts set, and
 * what was shown, dismissed and clicked.
 */
class InAppController private constructor(private val sdkInstance: SdkInstance) {
    private val tag = "InApp_8.4.0_InAppController"
    private val campaigns = CopyOnWriteArrayList<Campaign>()

    @Volatile
    private var contexts: Set<String> = emptySet()

    /** Campaign ids shown (drawn, or reported shown by the app), in order. */
    val impressions: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val dismissals: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val clicks: MutableList<String> = Collections.synchronizedList(mutableListOf())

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

    /** The app's campaign sync hands the campaigns that may be shown. */
    fun addCampaign(campaign: Campaign) {
        campaigns.add(campaign)
    }

    fun getContexts(): Set<String> = contexts

    fun setContexts(contexts: Set<String>) {
        this.contexts = contexts.toSet()
    }

    fun showInApp(context: Context) {
        show(context) { it.templateType != NON_INTRUSIVE }
    }

    fun showNudge(context: Context, position: InAppPosition) {
        show(context) {
            it.templateType == NON_INTRUSIVE &&
                (position == InAppPosition.ANY || it.position == InAppPosition.ANY || it.position == position)
        }
    }

    fun fetchSelfHandled(context: Context, listener: SelfHandledListener) {
        val campaign = if (InAppUtils.isInAppEnabled(context, sdkInstance)) {
            firstEligible { it.templateType == SELF_HANDLED }
        } else {
            null
        }
        val data = campaign?.let { selfHandledData(it) }
        TaskRunner.runOnMain { listener.onResult(data) }
    }

    fun trackSelfHandledClick(context: Context, data: SelfHandledData) {
        clicks.add(data.campaignData.campaignId)
        listenerController(sdkInstance).inAppListeners.forEach { it.onClicked(data.campaignData) }
    }

    /**
     * Shows the first eligible campaign that [matches] in the current activity; a self-handled
     * one goes to the self-handled listener instead.
     */
    private fun show(context: Context, matches: (Campaign) -> Boolean) {
        if (!InAppUtils.isInAppEnabled(context, sdkInstance)) return
        val campaign = firstEligible(matches) ?: return
        if (campaign.templateType == SELF_HANDLED) {
            val listener = listenerController(sdkInstance).getSelfHandledListener() ?: return
            val data = selfHandledData(campaign)
            TaskRunner.runOnMain { listener.onResult(data) }
            return
        }
        val activity = ActivityTracker.getCurrentActivity()
        if (activity == null) {
            sdkInstance.logger.log { "$tag show() : no activity in the foreground" }
            return
        }
        val view = InAppViewEngine(activity, sdkInstance, campaign, viewConfig(activity)).createView() ?: return
        activity.addContentView(view, view.layoutParams)
        impressions.add(campaign.campaignId)
        listenerController(sdkInstance).inAppListeners.forEach { it.onShown(campaign.details) }
    }

    /**
     * A campaign is eligible while it has no contexts or one of them is set, and only once per
     * instance unless dev mode is on.
     */
    private fun firstEligible(matches: (Campaign) -> Boolean): Campaign? {
        val devMode = InAppModuleManager.getInstance().isDevModeEnabled()
        return campaigns.firstOrNull {
            matches(it) &&
                (it.contexts.isEmpty() || it.contexts.any { name -> name in contexts }) &&
                (devMode || it.campaignId !in impressions)
        }
    }

    private fun selfHandledData(campaign: Campaign) = SelfHandledData(campaign.details, campaign.payload ?: "")

    private fun viewConfig(activity: Activity): ViewConfig {
        val resources = activity.resources
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
        return ViewConfig(Size(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels), statusBarHeight)
    }

    companion object {
        private const val NON_INTRUSIVE = "NON_INTRUSIVE"
        private const val SELF_HANDLED = "SELF_HANDLED"

        private val controllers = HashMap<SdkInstance, InAppController>()
        private val listenerControllers = HashMap<SdkInstance, ListenerController>()

        @JvmStatic
        fun controller(sdkInstance: SdkInstance): InAppController =
            synchronized(controllers) { controllers.getOrPut(sdkInstance) { InAppController(sdkInstance) } }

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

    @Volatile
    private var inAppListener: InAppListener? = null

    @Volatile
    private var selfHandledListener: SelfHandledListener? = null

    fun getInAppListener(): InAppListener? = inAppListener

    fun setInAppListener(listener: InAppListener?) {
        inAppListener = listener
    }

    fun getSelfHandledListener(): SelfHandledListener? = selfHandledListener

    fun setSelfHandledListener(listener: SelfHandledListener?) {
        selfHandledListener = listener
    }
}
