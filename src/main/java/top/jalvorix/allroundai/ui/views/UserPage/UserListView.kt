/*
 * The settings card of the user page. A list of title-and-action pairs is drawn as full-width
 * clickable rows on a rounded surface. Three rows navigate by route string, two of them to
 * MyWebView with the page title and address carried as query arguments. The last row only raises a
 * local flag that shows a confirm dialog.
 */
package top.jalvorix.allroundai.ui.views.UserPage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import top.jalvorix.allroundai.AppViewModel
import top.jalvorix.allroundai.ui.components.MyConfirmDialog
import top.jalvorix.allroundai.ui.theme.onBackgroundColor

@Composable
fun UserListView(viewModel: AppViewModel, navController: NavController) {
    // This flag lives only in this composable. The dialog shows while it is true, and both buttons
    // set it back to false.
    val isShowLogout = remember { mutableStateOf(false) }
    val rows = listOf(
        "意见反馈" to { navController.navigate("FeedbackView") },
        "用户协议" to { navController.navigate("MyWebView?title=用户协议&url=https://docs.example/html/terms.html") },
        "隐私政策" to { navController.navigate("MyWebView?title=隐私政策&url=https://docs.example/html/privacy.html") },
        "退出登录" to { isShowLogout.value = true }
    )
    Surface(
        modifier = Modifier.padding(horizontal = 15.dp),
        shape = MaterialTheme.shapes.large,
        color = onBackgroundColor
    ) {
        Column {
            // clickable comes before padding, so the whole padded row responds to taps, not just
            // the text.
            rows.forEach { (title, onClick) ->
                Text(
                    title,
                    color = Color.White,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onClick)
                        .padding(15.dp)
                )
            }
        }
    }

    if (isShowLogout.value) {
        // Only confirm calls logout. Dismiss and cancel just clear the flag and leave the stored
        // token alone.
        MyConfirmDialog(
            title = "退出登录",
            confirmText = "确定",
            dismissText = "取消",
            handleDismiss = { isShowLogout.value = false },
            handleConfirm = {
                viewModel.logout()
                isShowLogout.value = false
            },
            content = { Text("确定要退出登录吗？") }
        )
    }
}
