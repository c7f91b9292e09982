/*
 * Same envelope as DataJsonResponse, but the payload is a list.
 */
package top.jalvorix.allroundai

data class DataListResponse<T>(var code:Int=0, var errMsg:String? = "", var data: List<T>? = null)
