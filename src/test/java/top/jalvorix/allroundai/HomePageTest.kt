/*
 * Robolectric tests of the home tab's OCR flow. pickAndCrop launches MainActivity, taps the pick
 * button, answers the system picker, then answers the cropper with a real cached file; TestServer
 * answers the storage PUT and the OCR POST. Each test waits for the numbered result lines on
 * screen, then checks the requests the app sent. The @Before step stores consent and token t1, so
 * no dialog covers the screen and the POST carries a token.
 */
package top.jalvorix.allroundai

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.canhub.cropper.CropImage
import com.google.gson.JsonParser
import java.io.File
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import top.jalvorix.allroundai.utils.SharedUtil

@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val server = TestServer()
    private val picture = byteArrayOf(1, 2, 3)

    @Before
    fun accept() {
        SharedUtil.setPreference("isAccept", true)
        SharedUtil.setPreference("token", "t1")
    }

    /** Picks and crops a picture as the system picker and the cropper activity would hand it back. */
    private fun pickAndCrop(ocrReply: String, uploadCode: Int = 200) {
        server.reply = { key, _ ->
            if (key.startsWith("PUT ")) MockResponse().setResponseCode(uploadCode) else json(ocrReply)
        }
        lateinit var activity: Activity
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.onNodeWithText("选择图片并裁剪（仅支持图片文字识别）").performClick()
        val shadow = shadowOf(activity)
        val pick = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        // The cropper starts only after the app handles the picker result, so the test waits for
        // idle before reading the next started activity.
        compose.waitForIdle()
        val crop = shadow.nextStartedActivityForResult
        // The cropped file holds three known bytes, so the uploaded body can be compared byte for
        // byte.
        val file = File(activity.cacheDir, "crop.jpg").apply { writeBytes(picture) }
        val result = CropImage.ActivityResult(Uri.parse("content://media/1"), Uri.fromFile(file), null, floatArrayOf(), null, 0, Rect(), 1)
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
    }

    @Test
    fun croppedPictureIsUploadedAndItsTextShown() {
        pickAndCrop("""{"code":1,"data":["第一行","second line"]}""")
        compose.awaitText("2、second line")
        compose.onNodeWithText("1、第一行").assertExists()
        val put = server.requests.single { it.method == "PUT" }
        assertArrayEquals(picture, put.body.readByteArray())
        val post = server.requests("POST /api/ocr").single()
        assertEquals("t1", post.getHeader("x-token"))
        // The OCR POST must name the address that was uploaded to. Through a proxy, the PUT's
        // request line carries that full address.
        assertEquals(put.requestLine.split(" ")[1], JsonParser.parseString(post.body.readUtf8()).asJsonObject["url"].asString)
    }

    @Test
    fun codeZeroShowsItsMessageAndThePlaceholder() {
        pickAndCrop("""{"code":0,"errMsg":"图片中无文字信息"}""")
        compose.awaitText("1、图片中无文字信息")
        assertEquals("图片中无文字信息", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun codeMinusOneClearsTheTokenAndOpensLogin() {
        pickAndCrop("""{"code":-1,"errMsg":"请先登录"}""")
        compose.awaitText("手机号")
        assertEquals("", SharedUtil.getPreference("token", "x"))
    }

    @Test
    fun failedUploadEndsTheSpinner() {
        pickAndCrop("""{"code":0,"errMsg":"图片上传失败，请重试"}""", uploadCode = 500)
        // A 500 on the PUT still leads to the OCR POST, with an empty url. The screen then shows
        // the numbered placeholder text, not the server's errMsg.
        compose.awaitText("1、图片中无文字信息")
        compose.onNodeWithText("识别中。。。").assertDoesNotExist()
        assertEquals("", JsonParser.parseString(server.requests("POST /api/ocr").single().body.readUtf8()).asJsonObject["url"].asString)
    }
}
