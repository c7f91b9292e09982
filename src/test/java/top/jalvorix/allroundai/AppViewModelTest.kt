/*
 * Tests AppViewModel's network layer against TestServer, which proxies every HTTP call; each test
 * sets reply to map "METHOD /path" to a JSON body. The calls are asynchronous, so callback results
 * go into local variables and await spins the main looper until they arrive. Together the tests
 * pin down the reply codes. Code 1 hands back data, 0 toasts errMsg, -1 clears the token and
 * raises the login counter, and -2 marks a network failure.
 */
package top.jalvorix.allroundai

import com.google.gson.internal.LinkedTreeMap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import top.jalvorix.allroundai.model.UserInfo
import top.jalvorix.allroundai.utils.SharedUtil

@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    @get:Rule
    val server = TestServer()
    private val viewModel = AppViewModel()
    private val user = """{"code":1,"data":{"id":"7","nickname":"小明","phone":"13800000000"}}"""

    @Test
    fun loginWxStoresTheTokenAndLoadsTheUserOrFails() {
        server.reply = { key, request ->
            when {
                // The profile GET is matched by key first. Its body is empty, so the body check
                // below would otherwise send it to the error reply.
                key == "GET /api/users" -> json(user)
                "\"login_wx_id\":\"wx1\"" in request.body.readUtf8() -> json("""{"code":1,"data":"wxtoken"}""")
                else -> json("""{"code":0,"errMsg":"微信登录失败"}""")
            }
        }
        val results = mutableListOf<Int>()
        // After storing the token, loginWx also loads the profile, which is why the nickname is
        // checked too.
        viewModel.loginWx("小明", "", "{}", "wx1") { results += it }
        await { results.isNotEmpty() }
        assertEquals(listOf(1), results)
        assertEquals("wxtoken", SharedUtil.getPreference("token", ""))
        assertEquals("小明", viewModel.userInfo.nickname)

        // An empty id falls to the code 0 reply, so the callback receives 0.
        viewModel.loginWx("小明", "", "{}", "") { results += it }
        await { results.size == 2 }
        assertEquals(0, results[1])
    }

    @Test
    fun getPostAndGetListHandBackTheData() {
        server.reply = { key, _ ->
            when (key) {
                "GET /api/users" -> json(user)
                "POST /api/feedback" -> json("""{"code":1,"data":{"id":"f1"}}""")
                else -> json("""{"code":1,"data":[{"nickname":"甲"},{"nickname":"乙"}]}""")
            }
        }
        var got: UserInfo? = null
        var posted: Any? = null
        var list: List<UserInfo>? = null
        viewModel.get<UserInfo>("/users") { data, _, _ -> got = data }
        viewModel.post<Any>("/feedback", """{"text":"好"}""") { data, _, _ -> posted = data }
        viewModel.getList<UserInfo>("/list") { data, _, _ -> list = data }
        await { got != null && posted != null && list != null }
        assertEquals("13800000000", got!!.phone)
        // post<Any> leaves the data as Gson's LinkedTreeMap, so the id is read by map key.
        assertEquals("f1", (posted as LinkedTreeMap<*, *>)["id"])
        assertEquals(listOf("甲", "乙"), list!!.map { it.nickname })
        // The JSON string is sent unchanged, with its Chinese text intact.
        assertEquals("{\"text\":\"好\"}", server.requests("POST /api/feedback").single().body.readUtf8())
    }

    @Test
    fun minusOneClearsTheTokenAndAsksForLogin() {
        SharedUtil.setPreference("token", "old")
        server.reply = { _, _ -> json("""{"code":-1,"errMsg":"请先登录"}""") }
        var code: Int? = null
        viewModel.get<UserInfo>("/users") { _, c, _ -> code = c }
        await { code != null }
        assertEquals(-1, code)
        // The default "x" would come back if the key were removed, so getting "" shows the token
        // was overwritten with an empty string.
        assertEquals("", SharedUtil.getPreference("token", "x"))
        assertEquals(true, viewModel.isNotLogin)
        assertEquals(1, viewModel.isNotLoginCount)
    }

    @Test
    fun getListWithoutDataGivesTheRepliesCodeAndMessage() {
        server.reply = { key, _ ->
            if (key == "GET /api/none") json("""{"code":0,"errMsg":"没有数据"}""")
            else json("""{"code":-1,"errMsg":"请先登录"}""")
        }
        val replies = mutableListOf<Pair<Int, String?>>()
        viewModel.getList<UserInfo>("/none") { _, code, errMsg -> replies += code to errMsg }
        await { replies.size == 1 }
        assertEquals(0 to "没有数据", replies[0])
        assertEquals("没有数据", viewModel.toastStr)

        viewModel.getList<UserInfo>("/expired") { _, code, errMsg -> replies += code to errMsg }
        await { replies.size == 2 }
        assertEquals(-1 to "请先登录", replies[1])
        assertEquals(1, viewModel.isNotLoginCount)
    }

    @Test
    fun networkFailureShowsTimeoutAndGivesMinusTwo() {
        // Pointing the proxy at port 1 makes the connection fail. The view model reports that as
        // -2 with the timeout toast.
        System.setProperty("http.proxyPort", "1") // nothing listens there
        var code: Int? = null
        viewModel.post<Any>("/ocr", "{}") { _, c, _ -> code = c }
        await { code != null }
        assertEquals(-2, code)
        assertEquals("网络超时", viewModel.toastStr)
    }
}
