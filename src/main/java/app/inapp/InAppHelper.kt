/*
 * Gives app code one entry point into the in-app messaging module. Each public method resolves an
 * SdkInstance from SdkRegistry, then hands off to a private helper that calls InAppController,
 * InAppEventsManager, InAppUtils or SelfHandledUtils. Methods that take an appId look the instance
 * up by that id, and the three self-handled show, dismiss and click calls use only the default
 * instance. When no instance is found the call ends early: silently, with a log line, or, for
 * getSelfHandledInApp, by sending a null result to the listener. The constructor is private, so
 * the helper is obtained only through the companion's getInstance.
 */
package app.inapp

import ad.SelfHandledData
import android.content.Context
import androidx.annotation.NonNull
import app.inapp.model.InAppPosition
import com.moengage.inapp.internal.InAppModuleManager
import dc.InAppController
import dc.InAppUtils
import dc.SelfHandledUtils
import na.Logger
import model.SdkInstance
import org.json.JSONException
import p9.SdkRegistry
import qb.TaskRunner
import rc.ContextEvent
import xc.InAppEventsManager
import zc.InAppListener
import zc.InAppMessageListener
import zc.SelfHandledListener

class InAppHelper private constructor() {
    /**
     * Prefix put in front of every log message this helper writes.
     */
    private val tag = "InApp_8.4.0_MoEInAppHelper"

    fun addListener(appId: String, @NonNull messageListener: InAppMessageListener) {
        // Returns without any log or callback when appId has no registered instance.
        val instance = SdkRegistry.getInstance(appId) ?: return
        addListenerToInstance(instance, messageListener)
    }

    @Throws(JSONException::class)
    fun getSelfHandledInApp(
        @NonNull context: Context,
        @NonNull appId: String,
        @NonNull listener: SelfHandledListener
    ) {
        val instance = SdkRegistry.getInstance(appId)
        if (instance != null) {
            fetchSelfHandledInApp(instance, context, listener)
        } else {
            // Unlike the other lookups, a missing instance still completes the request: the
            // listener receives null through TaskRunner.runOnMain, so a caller waiting on onResult
            // is not left without an answer.
            Logger.logWithoutInstance(1) { "$tag getSelfHandledInApp() : Instance not found" }
            TaskRunner.runOnMain { listener.onResult(null) }
        }
    }

    fun resetContext(appId: String) {
        val instance = SdkRegistry.getInstance(appId) ?: return
        resetContextForInstance(instance)
    }

    @Throws(JSONException::class)
    fun showSelfHandled(
        @NonNull context: Context,
        @NonNull selfHandledData: SelfHandledData,
        @NonNull requestCode: Int
    ) {
        // The self-handled show, dismiss and click calls take no appId and act only on the default
        // instance; if there is none they return silently.
        val instance = SdkRegistry.getDefaultInstance() ?: return
        showSelfHandledInstance(context, instance, selfHandledData, requestCode)
    }

    fun onSelfHandledDismissed(@NonNull context: Context, @NonNull data: SelfHandledData) {
        val instance = SdkRegistry.getDefaultInstance() ?: return
        dismissSelfHandled(context, instance, data)
    }

    @Throws(JSONException::class)
    fun selfHandledClicked(@NonNull context: Context, @NonNull data: SelfHandledData) {
        val instance = SdkRegistry.getDefaultInstance() ?: return
        handleSelfHandledClicked(context, instance, data)
    }

    fun setInAppListener(appId: String, inAppListener: InAppListener?) {
        val instance = SdkRegistry.getInstance(appId) ?: return
        setInAppListenerInstance(instance, inAppListener)
    }

    fun setContexts(contexts: Set<String>, appId: String) {
        val sdkInstance = SdkRegistry.getInstance(appId) ?: return
        setContextsInstance(sdkInstance, contexts)
    }

    fun setSelfHandledListener2(appId: String, selfHandledListener: SelfHandledListener?) {
        val instance = SdkRegistry.getInstance(appId) ?: return
        setSelfHandledListenerInstance(instance, selfHandledListener)
    }

    fun showInApp2(@NonNull context: Context, @NonNull appId: String) {
        val instanceFromId = SdkRegistry.getInstance(appId)
        if (instanceFromId == null) {
            Logger.logWithoutInstance { "$tag showInApp() : Instance not initialised, cannot process further" }
            return
        }
        showInAppInstance(instanceFromId, context)
    }

    fun showNudge2(@NonNull context: Context, inAppPosition: InAppPosition, appId: String?) {
        // Resolves through getInstanceOrDefault, so appId may be null here, while showInApp2 needs
        // an id that is registered.
        val instanceFromId = SdkRegistry.getInstanceOrDefault(appId)
        if (instanceFromId == null) {
            Logger.logWithoutInstance { "$tag showNudge() : Instance not initialised, cannot process further" }
            return
        }
        showNudgeInstance(instanceFromId, context, inAppPosition)
    }

    fun enableDevMode() {
        // Sets the dev-mode flag on the module-wide InAppModuleManager rather than on one
        // SdkInstance; nothing in this class sets it back to false.
        InAppModuleManager.getInstance().setDevModeEnabled(true)
    }

    private fun addListenerToInstance(sdkInstance: SdkInstance, inAppMessageListener: InAppMessageListener) {
        // Adds to the inAppListeners collection of this instance's listener controller; nothing in
        // this class removes entries.
        InAppController.listenerController(sdkInstance).inAppListeners.add(inAppMessageListener)
    }

    @Throws(JSONException::class)
    private fun fetchSelfHandledInApp(
        sdkInstance: SdkInstance,
        context: Context,
        selfHandledListener: SelfHandledListener
    ) {
        sdkInstance.logger.log { "$tag getSelfHandledInApp() : " }
        InAppController.controller(sdkInstance).fetchSelfHandled(context, selfHandledListener)
    }

    private fun resetContextForInstance(sdkInstance: SdkInstance) {
        // Clearing passes an empty set through the same setContexts path that setContextsInstance
        // uses for caller values.
        InAppController.controller(sdkInstance).setContexts(emptySet())
        // The event's contexts are read back through InAppUtils.getContexts only after the update
        // above, so this order decides which set the CONTEXT_RESET event carries.
        InAppEventsManager.post(
            sdkInstance,
            ContextEvent(
                "CONTEXT_RESET",
                contexts = InAppUtils.getContexts(sdkInstance),
            ),
        )
    }

    private fun setContextsInstance(sdkInstance: SdkInstance, contexts: Set<String>) {
        InAppController.controller(sdkInstance).setContexts(contexts)
        // Same set-then-post order as resetContextForInstance; only the event name differs.
        InAppEventsManager.post(
            sdkInstance,
            ContextEvent(
                "CONTEXT_SET",
                contexts = InAppUtils.getContexts(sdkInstance),
            ),
        )
    }

    @Throws(JSONException::class)
    private fun showSelfHandledInstance(
        context: Context,
        sdkInstance: SdkInstance,
        selfHandledData: SelfHandledData,
        requestCode: Int
    ) {
        // Returns quietly when InAppUtils.isInAppEnabled is false; nothing here is caught, unlike
        // dismissSelfHandled, so exceptions reach the caller.
        if (!InAppUtils.isInAppEnabled(context, sdkInstance)) return
        SelfHandledUtils.onSelfHandledShown(context, sdkInstance, selfHandledData.campaignData, requestCode)
    }

    private fun dismissSelfHandled(context: Context, sdkInstance: SdkInstance, selfHandledData: SelfHandledData) {
        // Exceptions from the enabled check or from the dismissal are caught and logged, so they
        // do not reach the app.
        try {
            if (!InAppUtils.isInAppEnabled(context, sdkInstance)) return
            SelfHandledUtils.onSelfHandledDismissed(context, sdkInstance, selfHandledData.campaignData)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag selfHandledDismissed() : " }
        }
    }

    @Throws(JSONException::class)
    private fun handleSelfHandledClicked(context: Context, sdkInstance: SdkInstance, selfHandledData: SelfHandledData) {
        if (!InAppUtils.isInAppEnabled(context, sdkInstance)) return
        // The controller records the click with the full SelfHandledData, then InAppEventsManager
        // gets only the campaign id; if the first step throws, the second is skipped.
        InAppController.controller(sdkInstance).trackSelfHandledClick(context, selfHandledData)
        InAppEventsManager.trackClick(sdkInstance, selfHandledData.campaignData.campaignId)
    }

    private fun setSelfHandledListenerInstance(sdkInstance: SdkInstance, selfHandledListener: SelfHandledListener?) {
        sdkInstance.logger.log { "$tag setSelfHandledListener() : Setting self handled listener" }
        InAppController.listenerController(sdkInstance).setSelfHandledListener(selfHandledListener)
    }

    private fun setInAppListenerInstance(sdkInstance: SdkInstance, inAppListener: InAppListener?) {
        // The listener, null included, goes straight to the listener controller, with no log line
        // unlike setSelfHandledListenerInstance.
        InAppController.listenerController(sdkInstance).setInAppListener(inAppListener)
    }

    private fun showInAppInstance(sdkInstance: SdkInstance, context: Context) {
        InAppController.controller(sdkInstance).showInApp(context)
    }

    private fun showNudgeInstance(sdkInstance: SdkInstance, context: Context, inAppPosition: InAppPosition) {
        InAppController.controller(sdkInstance).showNudge(context, inAppPosition)
    }

    companion object {
        /**
         * Lazily created single helper shared by every caller of getInstance.
         */
        private var instance: InAppHelper? = null

        fun getInstance(): InAppHelper {
            // The fast path returns the cached helper without locking; otherwise the class object
            // is locked and the field is checked again, so a thread that waited reuses the helper
            // the first thread stored.
            return instance ?: synchronized(InAppHelper::class.java) {
                val inst = instance ?: InAppHelper()
                instance = inst
                inst
            }
        }
    }
}
