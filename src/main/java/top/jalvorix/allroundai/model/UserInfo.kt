/*
 * Mutable user profile record; every property has a default, so any subset can be passed when
 * constructing one.
 */
package top.jalvorix.allroundai.model

data class UserInfo(
    var id:String="",
    var nickname:String="识别王",
    var phone:String?="",
    var avatar:String="https://cdn.example/img/logo.png",
    var gold:Int=0,
    var cash:Double=0.00,
    var ai_num:Int=100
)
