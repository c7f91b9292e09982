/*
 * The root of the navigation graph. It gets one AppViewModel, passes it to every screen and starts
 * on the tab page. Two effects turn flags that the view model sets into UI actions: a toast, and a
 * jump to LoginView. Code that changes those flags therefore needs no Context or NavController.
 */
package top.jalvorix.allroundai.ui.views

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import top.jalvorix.allroundai.AppViewModel

@Composable
fun ContentView() {
    val viewModel: AppViewModel = viewModel()
    val navController = rememberNavController()
    val context = LocalContext.current

    // showToast may be called from OkHttp's threads: the flag brings the text to the screen here.
    LaunchedEffect(viewModel.isShowToast) {
        if (viewModel.isShowToast) {
            Toast.makeText(context, viewModel.toastStr, Toast.LENGTH_SHORT).show()
            // Resetting the flag lets the next showToast set it to true again, which relaunches
            // this effect.
            viewModel.isShowToast = false
        }
    }
    // A -1 reply from the server, or a logout, asks the user to log in.
    LaunchedEffect(viewModel.isNotLoginCount) {
        // The effect is keyed on the counter, not the flag, so a second -1 reply relaunches it
        // even while isNotLogin is already true. launchSingleTop keeps repeated requests from
        // stacking LoginView twice.
        if (viewModel.isNotLogin) {
            navController.navigate("LoginView") { launchSingleTop = true }
        }
    }

    NavHost(navController = navController, startDestination = "TabPageView") {
        composable("TabPageView") { TabPageView(viewModel, navController) }
        // title and url are optional query arguments. Each falls back to "" when the route leaves
        // it out.
        composable(
            "MyWebView?title={title}&url={url}",
            arguments = listOf(navArgument("title") { defaultValue = "" }, navArgument("url") { defaultValue = "" })
        ) {
            MyWebView(it.arguments?.getString("title") ?: "", it.arguments?.getString("url") ?: "", navController)
        }
        composable("FeedbackView") { FeedbackView(viewModel, navController) }
        composable("LoginView") { LoginView(viewModel, navController) }
    }
}
