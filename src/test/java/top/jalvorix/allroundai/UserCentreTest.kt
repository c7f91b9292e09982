/*
 * Robolectric tests of the 我的 tab: loading the profile, the login redirect, login itself, logout,
 * feedback, the agreement rows and pull-to-refresh. openUserTab stores consent and a token, sets
 * up a server that accepts only token t1 and the password "right", launches MainActivity and taps
 * the tab. Every wait goes through await, so the main looper keeps running while OkHttp answers.
 * The scenario is kept in a field so @After closes the activity between tests.
 */
package top.jalvorix.allroundai

import android.app.Activity
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import top.jalvorix.allroundai.utils.SharedUtil

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class UserCentreTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val server = TestServer()
    /**
     * Requiring a click action picks the button, not the header title that shows the same word.
     */
    private val loginButton = hasText("登录") and hasClickAction()
    /**
     * Matches any indeterminate progress indicator, so the test can see the refresh spinner
     * disappear.
     */
    private val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun close() = scenario.close()

    /** Opens the 我的 tab. The server knows token t1, and the password "right". */
    private fun openUserTab(token: String = "t1"): Activity {
        SharedUtil.setPreference("isAccept", true)
        SharedUtil.setPreference("token", token)
        server.reply = { key, request ->
            when (key) {
                "GET /api/users" -> json(
                    if (request.getHeader("x-token") == "t1") """{"code":1,"data":{"nickname":"小明","phone":"13800000000"}}"""
                    else """{"code":-1,"errMsg":"请先登录"}"""
                )
                "POST /api/loginReg/login" -> json(
                    if ("\"password\":\"right\"" in request.body.readUtf8()) """{"code":1,"data":"t1"}"""
                    else """{"code":0,"errMsg":"密码错误"}"""
                )
                else -> null
            }
        }
        lateinit var activity: Activity
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.onNodeWithText("我的").performClick()
        return activity
    }

    @Test
    fun userTabShowsTheProfile() {
        openUserTab()
        compose.awaitText("小明")
        compose.onNodeWithText("13800000000").assertExists()
    }

    @Test
    fun userTabWithoutValidTokenOpensLogin() {
        openUserTab(token = "")
        // 手机号 is the phone field's placeholder, so finding it means LoginView is on screen.
        compose.awaitText("手机号")
    }

    @Test
    fun loginStoresTheTokenAndReturnsOrShowsTheError() {
        openUserTab(token = "")
        compose.awaitText("手机号")
        compose.onNodeWithText("手机号").performTextInput("13800000000")
        compose.onNodeWithText("密码").performTextInput("wrong")
        compose.onNode(loginButton).performClick()
        compose.awaitToast("密码错误")
        // The password field now shows "wrong", so it is found by that text and replaced with
        // "right".
        compose.onNodeWithText("wrong").performTextReplacement("right")
        compose.onNode(loginButton).performClick()
        compose.awaitText("小明")
        assertEquals("t1", SharedUtil.getPreference("token", ""))
        // The login button is gone because the success callback popped LoginView.
        compose.onNode(loginButton).assertDoesNotExist()
    }

    @Test
    fun logoutAsksFirstThenClearsTheToken() {
        openUserTab()
        compose.onNodeWithText("退出登录").performClick()
        compose.onNodeWithText("取消").performClick()
        compose.onNodeWithText("取消").assertDoesNotExist()
        assertEquals("t1", SharedUtil.getPreference("token", ""))
        compose.onNodeWithText("退出登录").performClick()
        compose.onNodeWithText("确定").performClick()
        // Confirming logs out. That opens LoginView, shows the 操作成功 toast and clears the token.
        compose.awaitText("手机号")
        compose.awaitToast("操作成功")
        assertEquals("", SharedUtil.getPreference("token", "x"))
    }

    @Test
    fun feedbackNeedsTextAndEmptiesTheField() {
        openUserTab()
        compose.onNodeWithText("意见反馈").performClick()
        // An empty submit is refused with a toast. The text typed next must be cleared once the
        // submit succeeds.
        compose.onNodeWithText("提交").performClick()
        compose.awaitToast("提交内容不能为空")
        compose.onNodeWithText("请填写你的意见").performTextInput("很好用")
        compose.onNodeWithText("提交").performClick()
        compose.awaitToast("提交成功")
        compose.onNodeWithText("很好用").assertDoesNotExist()
    }

    @Test
    fun agreementRowsOpenTheirPages() {
        val activity = openUserTab()
        for ((title, page) in listOf("用户协议" to "terms", "隐私政策" to "privacy")) {
            compose.onNodeWithText(title).performClick()
            compose.waitForIdle()
            assertEquals("https://docs.example/html/$page.html", activity.loadedUrl())
            // Going back from the web page returns to the user tab, whose logout row must be there
            // again.
            compose.onNodeWithContentDescription("").performClick()
            compose.onNodeWithText("退出登录").assertExists()
        }
    }

    @Test
    fun pullingDownReloadsTheProfile() {
        openUserTab()
        compose.awaitText("小明")
        // The loads so far are counted first, so the wait below knows the swipe caused a new one.
        val loads = server.requests("GET /api/users").size
        // Swiping 1000 px down from the top of the nickname pulls the refresh view.
        compose.onNodeWithText("小明").performTouchInput { swipeDown(startY = top, endY = top + 1000f) }
        await { compose.waitForIdle(); server.requests("GET /api/users").size > loads }
        // The indicator hides again after a second.
        await { compose.waitForIdle(); compose.onAllNodes(spinner).fetchSemanticsNodes().isEmpty() }
    }
}
