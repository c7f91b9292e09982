/*
 * Shows a web page full-screen under a top bar that has the given title and a back button. The
 * WebView state is built from the URL once and handed to the WebView, which loads the page.
 * JavaScript is turned on for each WebView as it is created. Pressing back pops the caller's
 * NavController stack, so the caller must have pushed this screen through that controller.
 */
package top.jalvorix.allroundai.ui.views

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import top.jalvorix.allroundai.ui.components.headerBackIcon

@Composable
fun MyWebView(title:String, url:String, navController: NavController) {
    // Remembered so the loading state survives recomposition instead of restarting the page load
    // on every redraw.
    val state = rememberWebViewState(url)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(
                        content = headerBackIcon,
                        onClick = {
                            navController.popBackStack()
                        }
                    )
                }
            )
        },
        content = {
            WebView(
                state = state,
                modifier = Modifier.fillMaxSize(),
                onCreated = { webView ->
                    webView.settings.javaScriptEnabled = true
                }
            )
        }
    )
}

@Composable
@Preview
fun MyWebViewPreview() {
    // A fresh NavController is enough here because the preview only renders the layout and never
    // pops anything.
    MyWebView("百度","https://www.baidu.com",rememberNavController())
}
