package dc

import android.content.Context
import model.SdkInstance

object InAppUtils {
    fun isInAppEnabled(context: Context, sdkInstance: SdkInstance): Boolean =
        sdkInstance.getRemoteConfig().getAppConfig().isInAppEnabled()

    fun getContexts(sdkInstance: SdkInstance): Set<String> = InAppController.controller(sdkInstance).getContexts()
}
