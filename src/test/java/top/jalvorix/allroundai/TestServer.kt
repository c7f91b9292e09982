package top.jalvorix.allroundai

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import coil.Coil
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * MockWebServer as the app's HTTP proxy: [reply] answers "METHOD /path" (404 when it gives null),
 * and every request is kept in [requests].
 */
class TestServer : ExternalResource() {
    private val server = MockWebServer()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    var reply: (String, RecordedRequest) -> MockResponse? = { _, _ -> null }

    fun requests(key: String) = requests.filter { key(it) == key }

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                // https (the avatar) is not served here: the tunnel closes at once.
                if (request.method == "CONNECT") return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                return reply(key(request), request) ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
    }

    override fun after() {
        // Coil's ImageLoader is a singleton that keeps the app of the test that made it.
        Coil.reset()
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.shutdown()
    }
}

fun key(request: RecordedRequest) =
    request.method + " " + request.requestLine.split(" ")[1].toHttpUrlOrNull()?.encodedPath

fun json(body: String) = MockResponse().setBody(body)

/** Runs the main looper until [done] holds, at most five seconds. */
fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Lets the app run until a node with exactly [text] is shown. */
fun ComposeTestRule.awaitText(text: String) = await {
    waitForIdle()
    onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeTestRule.awaitToast(text: String) = await {
    waitForIdle()
    ShadowToast.getTextOfLatestToast() == text
}

/** The address that the WebView on the activity's screen was asked to load. */
fun Activity.loadedUrl(): String? {
    fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
    return webView(window.decorView)?.let { shadowOf(it).lastLoadedUrl }
}
