/*
 * Top-level UserInfo instance; cash and ai_num are not passed, so they keep the class defaults.
 */
package top.jalvorix.allroundai.model

 val userInfoTmp = UserInfo(
    id = "1e1e1b72-51da-11ed-bdf6-00163ed816d8",
    nickname = "DemoUser",
     gold = 9200,
    phone = "12345678900",
    avatar = "https://cdn.example/img/logo.png"
)
