/*
 * A Robolectric smoke test. Launching MainActivity must show the home tab's pick-and-crop button
 * and the labels of two tabs, each found by its exact text.
 */
package top.jalvorix.allroundai

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsTheHomeTab() {
        compose.onNodeWithText("选择图片并裁剪（仅支持图片文字识别）").assertIsDisplayed()
        compose.onNodeWithText("教程").assertIsDisplayed()
        compose.onNodeWithText("我的").assertIsDisplayed()
    }
}
