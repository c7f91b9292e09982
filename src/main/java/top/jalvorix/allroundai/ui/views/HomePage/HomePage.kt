/*
 * Builds a screen that turns a picked image into recognised text lines. The button opens the
 * system content picker, a chosen image goes to the crop screen, and a successful crop is uploaded
 * through MyUtils.putObjectUri. The resulting URL is wrapped as JSON and posted to the OCR
 * endpoint by getTexts. The OkHttp callback then writes isLoading and textArr, and those two state
 * holders decide whether the result panel shows a spinner or the numbered lines. imageCropLauncher
 * is declared before imageLauncher because the picker callback launches the crop contract.
 */
package top.jalvorix.allroundai.ui.views.HomePage

import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import top.jalvorix.allroundai.AppViewModel
import top.jalvorix.allroundai.DataJsonResponse
import top.jalvorix.allroundai.ui.components.MyHeader
import top.jalvorix.allroundai.ui.theme.AllRoundAITheme
import top.jalvorix.allroundai.ui.theme.onBackgroundColor
import top.jalvorix.allroundai.utils.MyUtils
import top.jalvorix.allroundai.utils.SharedUtil

/**
 * Uses viewModel for baseUrl, toasts and the login flags, which are updated when the server
 * reports an expired token.
 */
@Composable
fun HomePage(viewModel: AppViewModel, navController: NavController) {
    // Scroll state for the inner column, so long result lists and the cropped preview can scroll
    // together.
    val scrollState = rememberScrollState()
    // True from a successful crop until getTexts' callback finishes, covering both the upload and
    // the OCR request; while true, the panel shows a spinner instead of the list.
    val isLoading = rememberSaveable {
        mutableStateOf(false)
    }
    // Lines shown in the result panel; every failure path replaces them with a single fallback
    // line rather than leaving the previous result.
    val textArr = rememberSaveable {
        mutableStateOf(listOf<String>())
    }
    // Holds the raw picked URI, which becomes null when the picker is dismissed; unlike the crop
    // URI it survives configuration changes via rememberSaveable.
    val imageUri= rememberSaveable { mutableStateOf<Uri?>(null) }

    //提交图片地址，获取识别出的多段文本
    fun getTexts(jsonStr:String){
                //ocr地址
                val url = viewModel.baseUrl +"/ocr"
                //用okHttp3 post提交带token的信息到服务器
                val token = SharedUtil.getPreference("token","")
                // The body is the caller's JSON string sent as-is, so jsonStr must already be
                // serialized, for example {"url":"..."}.
                val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
                // 构造请求
                val requestBody: RequestBody = jsonStr.toRequestBody(mediaType)
                // The token comes from preferences and defaults to an empty string when none is
                // stored, so the header is always present.
                val request: Request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("x-token", token)
                    .build()
                // 执行异步请求
                OkHttpClient().newBuilder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build().newCall(request).enqueue(object : Callback {
                        // Reached on connection errors and on the 30-second connect or read
                        // timeouts of the client built just above; a fresh client is built for
                        // every call.
                        override fun onFailure(call: Call, e: IOException) {
                            isLoading.value = false
                            textArr.value = listOf("图片中无文字信息")
                            viewModel.showToast("网络超时")
                            e.printStackTrace()
                        }
                        // OkHttp calls this for any HTTP status, so a non-2xx body still goes
                        // through the parsing below; a null body becomes an empty string.
                        override fun onResponse(call: Call, response: Response) {
                            val result = response.body?.string() ?: ""
                            Log.d("getData",result)
                            // An empty body shows the fallback line without a toast and without
                            // touching login state.
                            if(result == ""){
                                isLoading.value = false
                                textArr.value = listOf("图片中无文字信息")
                                return
                            }
                            //解析请求数据
                            try {
                                // A code of zero or below shows errMsg as a toast. Code -1 also
                                // clears the stored token, sets isNotLogin and bumps
                                // isNotLoginCount, so repeated expirations still change a value.
                                val json = Gson().fromJson(result, DataJsonResponse::class.java)
                                if (json.code <= 0) {
                                    if(json.code == -1){
                                        viewModel.showToast(json.errMsg ?: "")
                                        SharedUtil.setPreference("token", "")
                                        viewModel.isNotLogin = true
                                        viewModel.isNotLoginCount += 1
                                    }else if(json.code == -2){
                                        viewModel.showToast(json.errMsg ?: "")
                                    }else{
                                        viewModel.showToast(json.errMsg ?: "")
                                    }
                                }

                                // Unchecked cast of the parsed data; a null data field yields null
                                // here instead of an exception.
                                val resultData = json.data as List<String>?
                                isLoading.value = false
                                // Only code 1 updates the list, and with null data the previous
                                // list stays. For example, code 0 shows a toast and then the
                                // fallback line, while code 2 shows the fallback line with no
                                // toast.
                                if (json.code == 1) {
                                    if (resultData != null) {
                                        textArr.value = resultData
                                    }
                                } else {
                                    textArr.value = listOf("图片中无文字信息")
                                }
                            } catch (e: CancellationException) {
                                e.printStackTrace()
                                isLoading.value = false
                                textArr.value = listOf("图片中无文字信息")
                                throw e
                            }catch (e:Exception){
                                isLoading.value = false
                                textArr.value = listOf("图片中无文字信息")
                                e.printStackTrace()
                            }
                        }
                    })
    }

    //图片裁剪
    val imageCropUri = remember { mutableStateOf<Uri?>(null) }
    // A failed or cancelled crop leaves all state untouched, so any earlier preview and results
    // remain.
    val imageCropLauncher = rememberLauncherForActivityResult(CropImageContract()){
        if (it.isSuccessful) {
            // Use the returned uri.
            imageCropUri.value = it.uriContent
            // Set before the upload starts, because getTexts only runs inside the upload callback;
            // if that callback never fires, the spinner stays.
            isLoading.value = true
            //图片上传
            imageCropUri.value?.let { uri ->
                MyUtils.putObjectUri(uri){imgUrl->
                    //转成正常json
                    val map = mapOf("url" to imgUrl)
                    // An imgUrl of "a.png" becomes {"url":"a.png"}.
                    val postJson = Gson().toJson(map)
                    getTexts(postJson)
                }
            }
        }
    }

    //图片选择
    val imageLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()){
        // Assigned before the null check, so cancelling the picker clears the stored URI.
        imageUri.value = it
        //选中图片
        if(it != null){
            // Default crop settings with no aspect ratio or size constraints configured here.
            val cropOptions = CropImageOptions()
            //拉起裁剪
            val contractOptions = CropImageContractOptions(it, cropOptions)
            // Hands the picked URI to the crop screen; the crop result arrives in
            // imageCropLauncher's callback.
            imageCropLauncher.launch(contractOptions)
        }
    }

    //选择图片
    @Composable
    fun TextButtonFun() {
        Button(onClick = {
            imageLauncher.launch("image/*")
        }, modifier = Modifier
            .padding(15.dp)
            .fillMaxWidth()) {
            Text("选择图片并裁剪（仅支持图片文字识别）")
        }
    }


    //页面
    Surface(
            color = MaterialTheme.colors.background
    )
    {
        Column {
            MyHeader(title = "全能识别王")
            Column(modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)) {
                //调用图片选择按钮
                TextButtonFun()

                //裁剪图片显示
                if(imageCropUri.value != null){
                    // Rendered only after a successful crop, and it shows the cropped URI rather
                    // than the original pick.
                    AsyncImage(
                        model = imageCropUri.value,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(15.dp)
                            .fillMaxWidth()
                            .height(200.dp)
                            .border(
                                BorderStroke(
                                    1.dp,
                                    Color.Gray
                                ), shape = MaterialTheme.shapes.large
                            )
                    )
                }
                //结果部分
                Surface(
                    modifier = Modifier.padding(15.dp),
                    shape = MaterialTheme.shapes.large,
                    color = onBackgroundColor,
                    border = BorderStroke(
                        1.dp,
                        Color.Gray
                    )
                )
                {
                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 200.dp)
                        .padding(10.dp)) {
                        Text("识别结果",modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = MaterialTheme.typography.h6)
                        Spacer(modifier = Modifier.height(10.dp))
                        // Loading takes precedence, so stale results are hidden while a new
                        // recognition runs.
                        if(isLoading.value) {
                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp),horizontalAlignment = Alignment.CenterHorizontally) {
                                CircularProgressIndicator(modifier = Modifier.size(36.dp))
                                Text(text = "识别中。。。", color = Color.Gray)
                            }
                        }else{
                            // Numbering starts at 1, so ["a","b"] renders as "1、a" and "2、b"; an
                            // empty list renders nothing under the title.
                            textArr.value.forEachIndexed { index,item->
                                Text("${index+1}、$item")
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * Renders only an empty theme wrapper; HomePage itself is not invoked here.
 */
@Preview(showBackground = true)
@Composable
fun HomePagePreview() {
    AllRoundAITheme {

    }
}
