/*
 * Draws the app's top bar with a title in one of two forms, chosen by isBack: with a back arrow
 * that pops the given NavController's back stack, or with the title only. Both forms share the
 * theme's bar background and white title text, so callers switch modes with a flag instead of
 * building their own bar.
 */
package top.jalvorix.allroundai.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import top.jalvorix.allroundai.ui.theme.myNavigationBarColor

/**
 * Renders with every default, so the preview shows the plain bar with an empty title.
 */
@Preview(showBackground = true)
@Composable
fun MyHeaderPreview() {
    MyHeader()
}

@Composable
fun MyHeader(title: String = "", isBack: Boolean = false, navController: NavController? = null) {
    // navController is optional; when it is null the back arrow still shows, but a tap does
    // nothing because popBackStack is reached through a safe call.
    if (isBack) {
        TopAppBar(
            title = {
                Text(
                    text = title,
                    color = Color.White
                )
            },
            navigationIcon = {
                IconButton(onClick = { navController?.popBackStack() }) {
                    Icon(Icons.Filled.ArrowBack, "backIcon")
                }
            },
            backgroundColor = myNavigationBarColor
        )
    } else {
        TopAppBar(
            title = {
                Text(text = title, color = Color.White)
            },
            backgroundColor = myNavigationBarColor
        )
    }
}
