/*
 * Renders the user profile screen: a fixed header above a pull-to-refresh area whose scrollable
 * column stacks the user header, data and list sections. A pull sets the local refreshing flag,
 * asks the view model to reload the user, and a one-shot Timer clears the flag one second later,
 * whether or not the reload has finished. The view model and navigation controller are passed
 * through unchanged to the header and list sections.
 */
package top.jalvorix.allroundai.ui.views.UserPage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import java.util.Timer
import kotlin.concurrent.timerTask

import top.jalvorix.allroundai.AppViewModel
import top.jalvorix.allroundai.ui.components.MyHeader
import top.jalvorix.allroundai.ui.components.MyRefreshView
import top.jalvorix.allroundai.ui.theme.AllRoundAITheme

@Composable
fun Userpage(viewModel: AppViewModel, navController: NavController) {
    // Remembered here, outside the refresh wrapper, so the scroll position survives the
    // recompositions caused by toggling the refreshing flag.
    val scrollState = rememberScrollState()
    // Drives MyRefreshView's indicator; it is set on the UI thread and cleared from the Timer's
    // background thread.
    var refreshing by remember { mutableStateOf(false) }
    Surface(color = MaterialTheme.colors.background) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            MyHeader(
                title = "个人中心"
            )
            // Each pull creates its own Timer, so two quick pulls schedule two separate resets,
            // each one second after its own pull.
            MyRefreshView(
                refreshing = refreshing,
                cb = {
                    // Show the refresh indicator, reload the profile and hide the indicator after one second
                    refreshing = true
                    viewModel.getUser()
                    val timer = Timer()
                    timer.schedule(timerTask {
                        // Runs once, 1000 ms after the pull, on the Timer's own thread, which then ends.
                        refreshing = false
                        timer.cancel()
                    }, 1000)

                },
            ) {
                // fillMaxSize gives the scrollable column the whole refresh area, so the content
                // can scroll when it is taller than the screen.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {


                    UserHeaderView(viewModel = viewModel, navController = navController)

                    Spacer(modifier = Modifier.height(10.dp))

                    UserDataView()

                    Spacer(modifier = Modifier.height(10.dp))


                    UserListView(viewModel = viewModel, navController = navController)


                }
            }


        }
    }
}

@Preview
@Composable
fun UserpagePreview() {
    AllRoundAITheme() {
    }
}
