/*
 * Keeps login, toast and current-user state for the Compose UI and exchanges JSON with one backend
 * through OkHttp. Each request reads the saved token, sends it as the x-token header and is queued
 * asynchronously. Replies are read as an envelope of code, errMsg and data. A code at or below
 * zero shows errMsg as a toast, and -1 also wipes the saved token and raises isNotLogin. A
 * successful login saves the returned token before calling getUser, which sends that token and
 * fills userInfo. login, loginWx and getUser deliver callbacks on the main thread; get, getList
 * and post call theirs on OkHttp's callback thread.
 */
package top.jalvorix.allroundai

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import top.jalvorix.allroundai.model.UserInfo
import top.jalvorix.allroundai.utils.SharedUtil

/**
 * Passes only T::class.java to Gson, so for a generic T such as a list the type arguments are lost
 * and Gson fills in its own default element types.
 */
inline fun <reified T> Gson.fromJson(json: String): T {
    return fromJson(json, T::class.java)
}

class AppViewModel : ViewModel() {
    /**
     * Set true on logout or on any -1 reply, and set back to false only when getUser obtains a
     * user.
     */
    var isNotLogin by mutableStateOf(false)
    /**
     * Incremented with every isNotLogin = true. Assigning true to an already true isNotLogin is no
     * change under mutableStateOf's default equality, but the count changes every time, so its
     * observers see each repeat.
     */
    var isNotLoginCount by mutableStateOf(0)
    var toastStr by mutableStateOf("")
    var isShowToast by mutableStateOf(false)
    var userInfo by mutableStateOf(UserInfo())
    /**
     * Request paths are appended with no separator, so paths given to get, getList and post must
     * start with a slash, like the "/users" getUser appends.
     */
    val baseUrl = "http://api.chat-service.example/api"
    /**
     * Only fills the text and raises isShowToast; nothing in this class lowers the flag again. It
     * is called from OkHttp callback threads as well as from the UI.
     */
    fun showToast(str:String){
        isShowToast = true
        toastStr = str
    }

    /**
     * Clears the token locally without any server call, then makes the same isNotLogin and counter
     * update as a -1 reply.
     */
    fun logout(){
        SharedUtil.setPreference("token", "")
        isNotLogin = true
        isNotLoginCount += 1
        showToast("操作成功")
    }

    /**
     * Posts phone and password as JSON. cb runs on the main thread only when the reply code is 1.
     * A network failure, an empty body, an error code or a malformed reply leaves it uncalled.
     */
    fun login(phone:String,password:String,cb: () -> Unit = {}){
        val p = mapOf("phone" to phone, "password" to password)
        val postData = Gson().toJson(p)
        val url = "$baseUrl/loginReg/login"
        // The saved token, even an empty one after logout, still goes out as x-token on the login
        // request itself.
        val token = SharedUtil.getPreference("token", "")
        // 创建 JSON 数据的 MediaType 和 RequestBody
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val requestBody = postData.toRequestBody(mediaType)

        // 创建请求对象
        val request = Request.Builder()
            .url(url)
            .post(requestBody) // 使用 POST 请求，并设置请求体
            .addHeader("x-token", token)
            .build()
        val client = OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()

        // 发起网络请求
        val call = client.newCall(request)
        // 处理响应
        call.enqueue(object : Callback {
            // Runs on OkHttp's callback thread; only the toast and the stack trace follow, and cb
            // is never called.
            override fun onFailure(call: Call, e: IOException) {
                showToast("网络超时")
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body at once; an empty or missing body skips all
                // handling, with no toast.
                val body = response.body?.string() ?: ""
                // 响应中含有登录令牌，只记录长度
                Log.d("getData","length=${body.length}")
                if(body!=""){
                    try {
                        // The class is passed raw, so Gson cannot know T and fills data with its
                        // default types: a JSON string stays a String, an object becomes a map and
                        // a number becomes a Double.
                        val data = Gson().fromJson(body, DataJsonResponse::class.java)
                        // Every code at or below zero toasts errMsg, and a null errMsg shows as
                        // empty text. Only -1 also logs the user out, the same way logout does but
                        // without its success toast.
                        if (data.code <=0){
                            if(data.code == -1){
                                showToast(data.errMsg ?:"")
                                SharedUtil.setPreference("token", "")
                                isNotLogin = true
                                isNotLoginCount += 1
                            }else if(data.code == -2){
                                showToast(data.errMsg ?:"")
                            }else{
                                showToast(data.errMsg ?:"")
                            }
                        }
                        // Runs for every code. A null data casts to null, but a non-string payload
                        // throws ClassCastException, which the generic catch below only prints.
                        val token = data.data as String?
                        if(data.code == 1){
                            showToast("登陆成功")
                            SharedUtil.setPreference("token", token?:"")
                            // getUser is only started here and not awaited. cb is launched on the
                            // main thread right away, so it can run before userInfo has been
                            // filled.
                            getUser()
                            viewModelScope.launch(Dispatchers.Main){
                                Log.d("threadname1", Thread.currentThread().name)
                                cb()
                            }

                        }
                    } catch (e: CancellationException) {
                        // 打印错误信息
                        e.printStackTrace()
                        // Rethrown after printing, instead of being swallowed like every other
                        // exception below.
                        throw e
                    }catch (e: Exception) {
                        // 打印错误信息
                        e.printStackTrace()
                    }
                }
            }
        })
    }
    /**
     * Same request flow as login, with the four profile fields as the body. For any failure or
     * non-empty reply, cb reports on the main thread: 1 after the token is saved and getUser has
     * finished, 0 in every other case.
     */
    fun loginWx(nickname: String, avatar: String, wx_userinfo: String, login_wx_id: String,cb: (Int) -> Unit = {}){
        val p = mapOf("nickname" to nickname,"avatar" to avatar,"wx_userinfo" to wx_userinfo,"login_wx_id" to login_wx_id)
        val postData = Gson().toJson(p)
        val url = "$baseUrl/loginReg/loginWx"
        val token = SharedUtil.getPreference("token", "")
        // 创建 JSON 数据的 MediaType 和 RequestBody
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val requestBody = postData.toRequestBody(mediaType)

        // 创建请求对象
        val request = Request.Builder()
            .url(url)
            .post(requestBody) // 使用 POST 请求，并设置请求体
            .addHeader("x-token", token)
            .build()
        val client = OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()

        // 发起网络请求
        val call = client.newCall(request)
        // 处理响应
        call.enqueue(object : Callback {
            // cb(0) is queued on the main thread, while the toast is set here on the callback
            // thread.
            override fun onFailure(call: Call, e: IOException) {
                viewModelScope.launch(Dispatchers.Main){
                    cb(0)
                }
                showToast("网络超时")
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string() ?: ""
                // 响应中含有登录令牌，只记录长度
                Log.d("getData","length=${body.length}")
                if(body!=""){
                    try {
                        val data = Gson().fromJson(body, DataJsonResponse::class.java)
                        if (data.code <=0){
                            if(data.code == -1){
                                showToast(data.errMsg ?:"")
                                SharedUtil.setPreference("token", "")
                                isNotLogin = true
                                isNotLoginCount += 1
                            }else if(data.code == -2){
                                showToast(data.errMsg ?:"")
                            }else{
                                showToast(data.errMsg ?:"")
                            }
                        }
                        val token = data.data as String?
                        if(data.code == 1){
                            SharedUtil.setPreference("token", token?:"")
                            // This lambda ignores the code getUser passes, so cb(1) follows as
                            // soon as getUser reports, even if it reported 0.
                            getUser() {
                                cb(1)
                            }
                        }else{
                            viewModelScope.launch(Dispatchers.Main){
                                cb(0)
                            }
                        }
                    } catch (e: CancellationException) {
                        // 打印错误信息
                        e.printStackTrace()
                        viewModelScope.launch(Dispatchers.Main){
                            cb(0)
                        }
                        throw e
                    }catch (e: Exception) {
                        viewModelScope.launch(Dispatchers.Main){
                            cb(0)
                        }
                        // 打印错误信息
                        e.printStackTrace()

                    }
                }
            }
        })
    }

    /**
     * GETs baseUrl plus url and passes cb the payload converted to T, with the reply's code and
     * errMsg. cb runs on OkHttp's callback thread. It gets -2 and a message on a network or parse
     * failure, and it is not called at all when the body is empty.
     */
    inline fun <reified T : Any> get(url: String, noinline cb: (T?, Int, String?) -> Unit = { _, _, _ -> }){
        val requestUrl = "$baseUrl$url"
        val token = SharedUtil.getPreference("token", "")
        // 创建请求对象
        val request = Request.Builder()
            .url(requestUrl)
            .addHeader("x-token", token)
            .build()

        val client = OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
        // 发起网络请求
        val call = client.newCall(request)

        // 处理响应
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cb(null, -2, "网络超时")
                showToast("网络超时")
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string() ?: ""
                val gson = Gson()
                Log.d("getData", body)
                if (body != "") {
                    try {
                        val data = gson.fromJson(body, DataJsonResponse::class.java)
                        // Gson left data as a plain map, list or primitive, so it is written back
                        // to JSON and read again as T. For a reply {"code":1,"data":{"name":"a"}},
                        // data is a map holding name; it becomes {"name":"a"} and is parsed into
                        // T. A null data becomes the text null and parses to a null result.
                        val json = gson.toJson(data.data)
                        val result: T? = gson.fromJson(json, T::class.java)
                        // The conversion above runs before this check. A payload that does not fit
                        // T therefore goes straight to the catch: no errMsg toast, no -1 logout,
                        // and cb sees -2 instead of the server's code.
                        if (data.code <= 0) {
                            if (data.code == -1) {
                                showToast(data.errMsg ?: "")
                                SharedUtil.setPreference("token", "")
                                isNotLogin = true
                                isNotLoginCount += 1
                            } else if (data.code == -2) {
                                showToast(data.errMsg ?: "")
                            } else {
                                showToast(data.errMsg ?: "")
                            }
                        }
                        // Called for error codes too, with whatever result the payload produced,
                        // so callers must decide by the code.
                        cb(result, data.code, data.errMsg)
                    } catch (e: CancellationException) {
                        // 打印错误信息
                        e.printStackTrace()
                        cb(null, -2, "解析错误")
                        throw e
                    } catch (e: Exception) {
                        cb(null, -2, "解析错误")
                        // 打印错误信息
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * List variant of get: the reply is read as DataListResponse, and each array element is parsed
     * into T separately. The callback thread, the -2 failure path and the silence on an empty body
     * are the same as in get.
     */
    inline fun <reified T : Any> getList(url: String, noinline cb: (List<T>?, Int, String?) -> Unit = { _, _, _ -> }){
        val requestUrl = "$baseUrl$url"
        val token = SharedUtil.getPreference("token", "")
        // 创建请求对象
        val request = Request.Builder()
            .url(requestUrl)
            .addHeader("x-token", token)
            .build()
        val client = OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
        // 发起网络请求
        val call = client.newCall(request)

        // 处理响应
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cb(null, -2, "网络超时")
                showToast("网络超时")
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string() ?: ""
                Log.d("getListData", body)
                if (body != "") {
                    try {
                        val gson = Gson()
                        // Read raw like the other envelopes, so each list element arrives as a
                        // Gson map or primitive rather than as T.
                        val data = gson.fromJson(body, DataListResponse::class.java)
                        if (data.code <= 0) {
                            if (data.code == -1) {
                                showToast(data.errMsg ?: "")
                                SharedUtil.setPreference("token", "")
                                isNotLogin = true
                                isNotLoginCount += 1
                            } else if (data.code == -2) {
                                showToast(data.errMsg ?: "")
                            } else {
                                showToast(data.errMsg ?: "")
                            }
                        }

                        // 使用 asJsonArray 来获取数组；没有 data 的回复（如 code 0 或 -1）得到空列表
                        val dataArray = data.data?.let { JsonParser.parseString(Gson().toJson(it)).asJsonArray }

                        // Each element is converted with T's class, which yields real T objects. A
                        // data of [{"id":1},{"id":2}] gives a list of two T values, and [] gives
                        // an empty list.
                        val result = mutableListOf<T>()
                        // 遍历数组中的每个 JsonObject 并解析为 T 类型
                        dataArray?.forEach { jsonItem ->
                            result.add(Gson().fromJson(jsonItem, T::class.java))
                        }
                        cb(result, data.code, data.errMsg)
                    } catch (e: CancellationException) {
                        // 打印错误信息
                        e.printStackTrace()
                        cb(null, -2, "解析错误")
                        throw e
                    } catch (e: Exception) {
                        cb(null, -2, "解析错误")
                        // 打印错误信息
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * POSTs the caller's ready-made JSON string to baseUrl plus url. The error toasts, the -1
     * logout, the callback thread, the -2 failure path and the empty-body silence all match get.
     */
    inline fun <reified T : Any> post(url: String, postData: String, noinline cb: (T?, Int, String?) -> Unit = { _, _, _ -> }){
        val requestUrl = "$baseUrl$url"
        val token = SharedUtil.getPreference("token", "")
        // 创建 JSON 数据的 MediaType 和 RequestBody
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val requestBody = postData.toRequestBody(mediaType)

        // 创建请求对象
        val request = Request.Builder()
            .url(requestUrl)
            .post(requestBody) // 使用 POST 请求，并设置请求体
            .addHeader("x-token", token)
            .build()
        val client = OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()

        // 发起网络请求
        val call = client.newCall(request)
        // 处理响应
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cb(null, -2, "网络超时")
                showToast("网络超时")
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string() ?: ""
                Log.d("getData",body)
                if(body!=""){
                    try {
                        val data = Gson().fromJson(body, DataJsonResponse::class.java)
                        if (data.code <=0){
                            if(data.code == -1){
                                showToast(data.errMsg ?:"")
                                SharedUtil.setPreference("token", "")
                                isNotLogin = true
                                isNotLoginCount += 1
                            }else if(data.code == -2){
                                showToast(data.errMsg ?:"")
                            }else{
                                showToast(data.errMsg ?:"")
                            }
                        }
                        // Unlike get, the payload is not re-parsed. Because T is reified, the cast
                        // is checked and only passes when Gson's raw value (null, String, Double,
                        // map or list) already is a T. Any other case throws here, and cb then
                        // gets null with -2 after the code toasts above have already run.
                        cb(data.data as T?, data.code, data.errMsg)
                    } catch (e: CancellationException) {
                        // 打印错误信息
                        e.printStackTrace()
                        cb(null, -2, "解析错误")
                        throw e
                    }catch (e: Exception) {
                        cb(null, -2, "解析错误")
                        // 打印错误信息
                        e.printStackTrace()

                    }
                }
            }
        })
    }

    /**
     * Fetches the signed-in user with the saved token, so it must run after the token is stored,
     * as login and loginWx arrange. cb gets 1 on the main thread when a user was parsed. It gets 0
     * on a network failure, a parse error or a reply with no data. An empty body calls nothing.
     */
    fun getUser(cb: (Int) -> Unit = {}){
        val url = "$baseUrl/users"
        val token = SharedUtil.getPreference("token", "")
        // 创建请求对象
        val request = Request.Builder()
            .url(url)
            .addHeader("x-token", token)
            .build()
        val client = OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
        // 发起网络请求
        val call = client.newCall(request)

        // 处理响应
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                viewModelScope.launch(Dispatchers.Main){
                    cb(0)
                }
                showToast("网络超时")
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string() ?: ""
                val gson = Gson()
                Log.d("getData",body)
                if(body!=""){
                    try {
                        val data = gson.fromJson(body, DataJsonResponse::class.java)
                        val json = gson.toJson(data.data)
                        // data is re-serialized and parsed as UserInfo, as in get. A null data
                        // parses to null, which takes the cb(0) branch below.
                        val result = gson.fromJson(json, UserInfo::class.java)
                        if (data.code <=0){
                            if(data.code == -1){
                                showToast(data.errMsg ?:"")
                                SharedUtil.setPreference("token", "")
                                isNotLogin = true
                                isNotLoginCount += 1
                            }else if(data.code == -2){
                                showToast(data.errMsg ?:"")
                            }else{
                                showToast(data.errMsg ?:"")
                            }
                        }
                        // The outcome is decided by the payload alone, not by the code: any reply
                        // whose data parses to a UserInfo counts as success.
                        if(result!=null){
                            // userInfo and isNotLogin are assigned here on OkHttp's callback
                            // thread, before cb is handed to the main thread.
                            userInfo = result
                            isNotLogin = false
                            viewModelScope.launch(Dispatchers.Main){
                                cb(1)
                            }
                        }else{
                            viewModelScope.launch(Dispatchers.Main){
                                cb(0)
                            }
                        }
                    } catch (e: CancellationException) {
                        // 打印错误信息
                        e.printStackTrace()
                        viewModelScope.launch(Dispatchers.Main){
                            cb(0)
                        }
                        throw e
                    }catch (e: Exception) {
                        viewModelScope.launch(Dispatchers.Main){
                            cb(0)
                        }
                        // 打印错误信息
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
