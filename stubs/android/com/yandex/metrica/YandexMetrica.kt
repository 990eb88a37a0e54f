// Stand-in for AppMetrica (the real SDK rejects the placeholder API key): keeps the activated config and logs reports to Logcat, sends nothing.
package com.yandex.metrica

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

class YandexMetricaConfig private constructor(
    internal val apiKey: String,
    internal val logs: Boolean,
    internal val appVersion: String?,
    internal val sessionTimeout: Int?,
    internal val firstActivationAsUpdate: Boolean
) {
    class Builder internal constructor(private val apiKey: String) {
        private var logs = false
        private var appVersion: String? = null
        private var sessionTimeout: Int? = null
        private var firstActivationAsUpdate = false

        fun withLogs() = apply { logs = true }

        fun withAppVersion(appVersion: String) = apply { this.appVersion = appVersion }

        fun withSessionTimeout(seconds: Int) = apply { sessionTimeout = seconds }

        fun handleFirstActivationAsUpdate(value: Boolean) = apply { firstActivationAsUpdate = value }

        fun build() = YandexMetricaConfig(apiKey, logs, appVersion, sessionTimeout, firstActivationAsUpdate)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    private const val TAG = "AppMetrica"
    private var config: YandexMetricaConfig? = null
    private var tracking = false

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
        log("activated for ${context.packageName}: key ${config.apiKey}, version ${config.appVersion}, " +
                "session ${config.sessionTimeout}s, first activation as update ${config.firstActivationAsUpdate}")
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {
        if (tracking) return
        tracking = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = log("resumed ${activity.javaClass.simpleName}")
            override fun onActivityPaused(activity: Activity) = log("paused ${activity.javaClass.simpleName}")
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @JvmStatic
    fun reportEvent(name: String) = log("event $name")

    @JvmStatic
    fun reportEvent(name: String, attributes: Map<String, Any>) = log("event $name $attributes")

    @JvmStatic
    fun reportEvent(name: String, json: String?) = log("event $name ${json.orEmpty()}")

    @JvmStatic
    fun reportError(message: String, error: Throwable?) {
        if (config == null) log("error $message") else Log.e(TAG, "error $message", error)
    }

    /** Like the SDK, nothing is recorded before activate; the stand-in says so in the log. */
    private fun log(line: String) {
        val active = config
        when {
            active == null -> Log.w(TAG, "not activated, dropped: $line")
            // Unlike AppMetrica, where leaving out withLogs keeps the SDK quiet, each report still
            // reaches Logcat here: at info level with withLogs and at debug level without it.
            active.logs -> Log.i(TAG, line)
            else -> Log.d(TAG, line)
        }
    }
}
