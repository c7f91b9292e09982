package top.jalvorix.allroundai

import com.google.gson.Gson

/**
 * Reified T lets callers write fromJson<Foo>(json) without passing a class.
 */
inline fun <reified T> Gson.fromJson(json: String): T {
    return fromJson(json, T::class.java)
}
