/*
 * Uploads a picked picture to object storage. The file behind a content Uri is read into memory
 * and sent with an asynchronous OkHttp PUT. The result reaches the caller only through the
 * callback, as the object's URL or as "".
 */
package top.jalvorix.allroundai.utils

import android.net.Uri
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import top.jalvorix.allroundai.App

object MyUtils {
    // 图片上传到的对象存储地址
    const val ossUrl = "http://oss.chat-service.example/ocr"

    /**
     * Uploads the picture at uri with a PUT under a new key and hands cb the stored picture's URL,
     * or "" when the upload fails. cb runs on OkHttp's thread.
     */
    fun putObjectUri(uri: Uri, cb: (String) -> Unit) {
        // A fresh random UUID per call gives each upload its own object key under ossUrl.
        val url = "$ossUrl/${UUID.randomUUID()}.jpg"
        val bytes = runCatching {
            App.getContext().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        }.getOrElse {
            it.printStackTrace()
            // A failed read ends here: cb gets "" on the calling thread, and no request is made.
            return cb("")
        }
        val request = Request.Builder()
            .url(url)
            .put(bytes.toRequestBody("image/jpeg".toMediaType()))
            .build()
        OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    cb("")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.close()
                    // A non-2xx status, such as 500, also gives "", so every failure reaches cb
                    // the same way.
                    cb(if (response.isSuccessful) url else "")
                }
            })
    }
}
