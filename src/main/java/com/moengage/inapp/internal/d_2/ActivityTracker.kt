package com.moengage.inapp.internal.d_2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the activity in the foreground: set when one resumes, cleared when it pauses or is
 * destroyed. Held weakly.
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    @Volatile
    private var current: WeakReference<Activity>? = null
    private var registeredOn: WeakReference<Application>? = null

    @JvmStatic
    fun getCurrentActivity(): Activity? = current?.get()

    /** Registers the callbacks once on the process's application. */
    @JvmStatic
    @Synchronized
    fun register(application: Application) {
        if (registeredOn?.get() === application) return
        application.registerActivityLifecycleCallbacks(this)
        registeredOn = WeakReference(application)
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) = clear(activity)

    override fun onActivityDestroyed(activity: Activity) = clear(activity)

    private fun clear(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
