/*
 * Drives the SDK once under Robolectric in the order a host app would, printing each result. It
 * fills the shared holders, opens the popup activity, a popup dialog and the in-app browser, and
 * runs a banner API call and a jackpot log job against a local server. Last, it sends messages to
 * the web-view plug-in. Later steps rely on state left by earlier ones, such as the holders set at
 * the start and the popup activity reused as the plug-in's activity.
 */
package example

import android.app.Activity
import android.app.job.JobParameters
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import app.api.LocalServer
import app.api.ServerEnvironment
import app.api.error.ErrorHandler
import app.api.service.nng.BannerApi
import app.feed.ui.BannerClickHandler
import app.feed.ui.SdkHost
import app.feed.ui.widget.page.EditablePage
import app.popup.ui.PopupActivity
import app.sdk.AppContextHolder
import app.sdk.config.SdkConfig
import app.sdk.config.ServiceProvider
import app.util.CurrentScreen
import com.caltato.communicator.GpmCommunicatorPlugin
import com.caltato.communicator.vo.GpmCommunicatorMessage
import com.caltato.webviewplugin.GpmWebViewPlugin
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.core.jackpot.JackpotLogCollectJobService
import com.navercorp.nng.android.sdk.InAppBrowserActivity
import com.navercorp.nng.android.sdk.NNGCallbackListener
import core.ApiFactory
import core.api.ApiOptions
import game.sdk.core.module.internal.jackpot.JackpotLogManager
import okhttp3.mockwebserver.MockResponse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Plays the host for one run of the SDK and prints what comes back. Not a test: run it with
 * `mvn -q test -Dtest=SdkExample`, with -Dexample.url, -Dexample.html and -Dexample.lounge as inputs.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    /**
     * Inputs are read once per run from system properties, with these defaults when a property is
     * absent.
     */
    private val url = System.getProperty("example.url", "https://example.org/")
    private val html = System.getProperty("example.html", "<h1>Hello</h1>")
    private val lounge = System.getProperty("example.lounge", "lounge")

    /**
     * Runs what is queued on the main looper; posted work and fragment commits wait until this is
     * called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Walks the window's view tree breadth first from the decor view and returns the last URL
     * loaded into the first WebView it meets, or null when the tree holds none.
     */
    private fun webViewUrl(activity: Activity): String? {
        val views = arrayListOf(activity.window.decorView)
        while (views.isNotEmpty()) {
            val view = views.removeAt(0)
            if (view is WebView) return shadowOf(view).lastLoadedUrl
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) views.add(view.getChildAt(i))
        }
        return null
    }

    @Test
    fun run() {
        // What the SDK's caller sets up.
        val app = RuntimeEnvironment.getApplication()
        // Both holders are set before any screen is built; SdkConfig.forProvider uses getValue, so
        // a missing NNG entry would throw.
        AppContextHolder.context = app
        AppContextHolder.config = SdkConfig(mapOf(ServiceProvider.NNG to SdkConfig.ProviderConfig(lounge)))
        CurrentScreen.initInstance(app)
        // Only load and unload are printed; the other callbacks are left empty.
        SdkHost.listener = object : NNGCallbackListener {
            override fun onNaverLoggedIn() {}
            override fun onNaverLoggedOut() {}
            override fun onSdkDidLoaded() = println("listener: SDK loaded")
            override fun onSdkDidUnloaded() = println("listener: SDK unloaded")
            override fun onCallInGameMenuCode(inGameMenuCode: String) {}
        }

        // setup() takes the activity through create, start and resume, so its web view has been
        // asked to load by the time it is inspected.
        val popup = Robolectric.buildActivity(PopupActivity::class.java,
            Intent(app, PopupActivity::class.java).putExtra("TYPE", "web").putExtra("URL", url)).setup().get()
        println("PopupActivity web page loads: ${webViewUrl(popup)}")

        // The fragment is added under the tag popup_1, and the dialog shows only when that
        // fragment resumes, so idle() must run the pending commit before the dialog is checked.
        SdkHost.Popups.showPopup(popup, 1) { EditablePage(popup).apply { setTitle("Title"); setBody(html) } }
        idle()
        println("popup dialog showing: ${ShadowDialog.getLatestDialog()?.isShowing}")
        // Dismisses SdkHost.dialog, which showPopup has just set to this popup.
        SdkHost.AppDispatcher.setPopupEnabled(false)
        idle()

        val browser = Robolectric.buildActivity(InAppBrowserActivity::class.java,
            Intent(app, InAppBrowserActivity::class.java).putExtra("URL", url)).setup().get()
        println("InAppBrowserActivity loads: ${webViewUrl(browser)}")

        val server = LocalServer.start(ServerEnvironment.NNG_API, ServerEnvironment.JACKPOT)
        server.enqueue(MockResponse().setBody("""{"bannerGroups":[{"bannerType":"FEED","bannerItems":[{"feedId":42}]}]}"""))
        // The call is enqueued, so its reply comes back asynchronously; the sleep and idle() below
        // give it time and then run what it posted to the main looper.
        ApiFactory.factory.get().create(BannerApi.INSTANCE, ApiOptions.DEFAULT).getBanners(lounge)
            .enqueue(BannerClickHandler { println("banner click opens: $it") }, object : ErrorHandler {
                override fun processException(e: Throwable) = println("banner error: $e")
            })
        // takeRequest waits until the server receives the request, so the path is printed only
        // once the call has gone out.
        println("API request: ${server.takeRequest().path}")
        Thread.sleep(500)
        idle()

        server.enqueue(MockResponse().setBody("{}"))
        // One pending log is queued so the job has something to send; the size printed after the
        // job shows whether it was cleared.
        JackpotLogManager.pendingLogs.add(JackpotBody())
        val job = Robolectric.buildService(JackpotLogCollectJobService::class.java).create().get()
        // The job is started with job id 1 and empty values for the other arguments.
        job.onStartJob(JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null))
        println("jackpot request: ${server.takeRequest().path}")
        // Polls every 20 ms until the shadow reports that the job called jobFinished.
        while (!shadowOf(job).isJobFinished) Thread.sleep(20)
        println("jackpot logs pending after the job: ${JackpotLogManager.pendingLogs.size}")
        server.shutdown()

        // The plug-in's activity is set to the popup activity built earlier.
        com.unity3d.player.UnityPlayer.currentActivity = popup
        GpmWebViewPlugin()
        // The data field is itself a JSON string, hence the escaped quotes; callback 7 and the
        // configuration values are passed as given.
        GpmCommunicatorPlugin.requestAsync(GpmCommunicatorMessage("GPM_WEBVIEW",
            """{"scheme":"gpmwebview://showUrl","callback":7,"data":"{\"data\":\"$url\",\"configuration\":{\"style\":0,\"navigationBarColor\":\"#4286F4\",\"isNavigationBarVisible\":true,\"title\":\"Example\"}}"}""", ""))
        idle()
        // Prints every reply the plug-in has queued by this point.
        GpmCommunicatorPlugin.responses.forEach { println("plug-in reply: ${it.data}") }
        // A synchronous call; it prints null when requestSync returns no message.
        println("plug-in isActive: " + GpmCommunicatorPlugin.requestSync(
            GpmCommunicatorMessage("GPM_WEBVIEW", """{"scheme":"gpmwebview://isActive"}""", ""))?.data)
    }
}
