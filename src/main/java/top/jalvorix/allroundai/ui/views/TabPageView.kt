/*
 * Builds the main screen: a scaffold with a two-tab bottom bar whose selected index picks HomePage
 * or Userpage, plus a back-press handler and a first-run agreement dialog. The tab index uses
 * rememberSaveable, so it survives activity recreation, while the back-handler flag uses plain
 * remember. The agreement flag starts from the SharedUtil preference "isAccept". While that flag
 * is false, MyConfirmDialog is composed after the scaffold: confirming stores true in both state
 * and preference, and declining finishes the activity. Links in the dialog text navigate through
 * navController to the "MyWebView" route, passing title and url query arguments.
 */
package top.jalvorix.allroundai.ui.views

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import top.jalvorix.allroundai.AppViewModel
import top.jalvorix.allroundai.ui.components.MyConfirmDialog
import top.jalvorix.allroundai.ui.theme.myNavigationBarColor
import top.jalvorix.allroundai.ui.theme.myPrimaryColor
import top.jalvorix.allroundai.ui.views.HomePage.HomePage
import top.jalvorix.allroundai.ui.views.UserPage.Userpage
import top.jalvorix.allroundai.utils.SharedUtil

@Composable
fun TabPageView(viewModel: AppViewModel,navController: NavController) {
    // Only 0 and 1 are ever assigned. The when block below maps 0 to HomePage and 1 to Userpage.
    val tabbarIndex = rememberSaveable { mutableStateOf(0) }
    val context = LocalContext.current

    //---------- 点击两次返回，关闭应用程序逻辑 开始 ------------
    // 控制返回按钮，是否可以生效
    val backHandlingEnabled = remember { mutableStateOf(true)  }
    // 是否第一次点击退出
    BackHandler(enabled = backHandlingEnabled.value) {
        // The first back press is intercepted to show the toast. Turning the flag off disables
        // this handler, so the next press passes to the next back handler in the dispatcher.
        // Nothing in this composable sets the flag back to true.
        viewModel.showToast("在按一次退出")
        backHandlingEnabled.value = false;
    }
    //---------- 点击两次返回，关闭应用程序逻辑 结束 ------------

    Scaffold(
        bottomBar = {
            BottomNavigation(
                backgroundColor = myNavigationBarColor,
                contentColor = myPrimaryColor
            ) {
                // Each item's selected state is derived from tabbarIndex, and each onClick only
                // writes the index. The content switch below recomposes from that same value.
                BottomNavigationItem(
                    selected = tabbarIndex.value == 0,
                    onClick = {
                        tabbarIndex.value = 0;
                    },
                    label = { Text("教程", style = TextStyle(fontSize = 11.sp)) },
                    icon = {
                        Icon(
                            Icons.Default.Home,
                            "ok", modifier = Modifier.size(20.dp)
                        )
                    },
                    unselectedContentColor = Color.Gray
                )
                BottomNavigationItem(
                    selected = tabbarIndex.value == 1,
                    onClick = {
                        tabbarIndex.value = 1;
                    },
                    label = { Text("我的", style = TextStyle(fontSize = 11.sp)) },
                    icon = { Icon(Icons.Default.AccountCircle, "ok",modifier = Modifier.size(20.dp)) },
                    unselectedContentColor = Color.Gray
                )
            }
        },
        content = { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = padding.calculateBottomPadding()),
                contentAlignment = Alignment.TopStart
            ) {
                // There is no else branch, so any index other than 0 or 1 would leave the box
                // empty.
                when (tabbarIndex.value) {
                    0 -> {
                        HomePage(viewModel,navController);
                    }
                    1 -> { Userpage(viewModel,navController); }
                }
            }
        }
    )

    //---------- 用户是否同意用户协议和隐私策略 开始 ------------
    val isAccept = rememberSaveable { mutableStateOf( SharedUtil.getPreference("isAccept",false) ) }
    // The preference is read only when the state is first created. After that, the saved state
    // decides whether the dialog is shown.
    if(!isAccept.value) {
        // The context is cast to Activity and finished. The preference stays false, so the dialog
        // appears again on the next launch.
        val onCancel = {
            val activity = context as Activity
            // close the app when user press Decline
            activity.finish()
        }
        // Updating the state hides the dialog right away, and persisting the preference keeps it
        // from showing on later launches.
        val onConfirm = {
            isAccept.value = true;
            SharedUtil.setPreference("isAccept",true) ;
        }

        MyConfirmDialog(
            title = "用户协议和隐私政策",
            confirmText = "同意并接受",
            dismissText = "暂不同意",
            handleDismiss = onCancel,
            handleConfirm = onConfirm,
            content = {
                val annotatedText = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = MaterialTheme.colors.onBackground)) {
                        append("　　请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款。\n" +
                                "   您可阅读")
                    }

                    // The annotation covers only the text appended before the matching pop. Its
                    // range is exactly the 《用户协议》 characters, so taps elsewhere do not match tag1.
                    pushStringAnnotation(tag = "tag1", annotation = "用户协议")
                    withStyle(
                        style = SpanStyle(
                            color = MaterialTheme.colors.primary,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("《用户协议》")
                    }
                    // Without this pop, the tag1 range would extend over all later text, and
                    // tapping the privacy link would also match tag1.
                    pop()

                    pushStringAnnotation(tag = "tag2", annotation = "隐私政策")
                    withStyle(
                        style = SpanStyle(
                            color = MaterialTheme.colors.primary,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("《隐私政策》")
                    }
                    pop()

                    // This trailing text carries no annotation, so a tap on it returns empty lists
                    // and triggers no navigation.
                    withStyle(style = SpanStyle(color = MaterialTheme.colors.onBackground)) {
                        append("了解详细信息。如果你同意，请点击下面按钮开始接受我们的用户。")
                    }
                }

                // onClick 当点击文本时会调用，它会为我们提供被点击的文本的偏移量。我们可以检查这个偏移量，看看哪些注释和文本范围在那里。
                ClickableText(text = annotatedText, onClick = { offset ->
                    val annonationText1 = annotatedText
                        .getStringAnnotations(tag = "tag1", start = offset, end = offset)
                        .firstOrNull() // 返回列表的第一个元素，如果集合为空，则返回 null
                    annonationText1?.let {
                        // A query with start and end both equal to the tapped offset returns the
                        // annotations whose range contains that offset. For example, tapping
                        // inside 《用户协议》 yields the tag1 annotation, and this route opens the terms
                        // page.
                        navController.navigate("MyWebView?title=用户协议&url=https://docs.example/html/terms.html")
                    }
                    val annonationText2 = annotatedText
                        .getStringAnnotations(tag = "tag2", start = offset, end = offset)
                        .firstOrNull()
                    annonationText2?.let {
                        // This check runs independently of the tag1 check. Because the two ranges
                        // do not overlap, a single tap navigates at most once.
                        navController.navigate("MyWebView?title=隐私政策&url=https://docs.example/html/privacy.html")
                    }
                })
            }
        )
    }
    //---------- 用户是否同意用户协议和隐私策略 结束 ------------
}

/**
 * The preview body is empty, so it renders nothing.
 */
@Preview
@Composable
fun TabPageViewPreview() {
}
