/*
 * Robolectric tests of the app shell around the screens. They cover the consent dialog, its links
 * into MyWebView, the double back press that closes the tab page, and toasts raised off the main
 * thread. launch starts MainActivity and waits until Compose is idle, so each test finds the first
 * frame ready. A test that needs the dialog gone stores isAccept first.
 */
package top.jalvorix.allroundai

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import top.jalvorix.allroundai.utils.SharedUtil

// Native graphics measure the Chinese text, so a tap lands on the link it aims at.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val consent = "用户协议和隐私政策"

    private fun launch(): MainActivity {
        lateinit var activity: MainActivity
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.waitForIdle()
        return activity
    }

    @Test
    fun consentIsAskedUntilAccepted() {
        launch()
        compose.onNodeWithText(consent).assertIsDisplayed()
        // Accepting is stored, so the second launch in the same test skips the dialog.
        compose.onNodeWithText("同意并接受").performClick()
        compose.onNodeWithText(consent).assertDoesNotExist()
        launch()
        compose.onNodeWithText(consent).assertDoesNotExist()
    }

    @Test
    fun decliningConsentFinishesTheActivity() {
        val activity = launch()
        compose.onNodeWithText("暂不同意").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun consentLinksOpenTheirPagesAndTheBackArrowReturns() {
        val activity = launch()
        for ((title, page) in listOf("用户协议" to "terms", "隐私政策" to "privacy")) {
            val text = compose.onNode(hasText("《$title》", substring = true))
            val layouts = mutableListOf<TextLayoutResult>()
            // GetTextLayoutResult hands over the laid-out text, so the test can find where each
            // link sits.
            text.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
            // Adding 2 to the index of 《 lands on the second character of the title, so the tap
            // falls inside the link.
            val box = layouts[0].getBoundingBox(layouts[0].layoutInput.text.indexOf("《$title》") + 2)
            text.performTouchInput { click(box.center) }
            compose.waitForIdle()
            compose.onNodeWithText(title).assertIsDisplayed()
            assertEquals("https://docs.example/html/$page.html", activity.loadedUrl())
            // The back arrow has an empty content description, which is how the test finds it.
            compose.onNodeWithContentDescription("").performClick()
            compose.onNodeWithText(consent).assertIsDisplayed()
        }
    }

    @Test
    fun secondBackPressOnTheTabsCloses() {
        SharedUtil.setPreference("isAccept", true)
        val activity = launch()
        compose.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        // The first press only shows the toast and keeps the activity open. The second press
        // finishes it.
        compose.awaitToast("在按一次退出")
        assertFalse(activity.isFinishing)
        compose.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showToastFromAnotherThreadReachesTheScreen() {
        val viewModel = ViewModelProvider(launch())[AppViewModel::class.java]
        // join makes showToast return on the worker thread before the test waits for the toast on
        // the main looper.
        thread { viewModel.showToast("来自网络线程") }.join()
        compose.awaitToast("来自网络线程")
    }
}
