/*
 * Reply envelope holding a status code, an error message and one payload value.
 */
package top.jalvorix.allroundai

data class DataJsonResponse<T>(var code:Int=0, var errMsg:String? = "", var data: T? = null)
