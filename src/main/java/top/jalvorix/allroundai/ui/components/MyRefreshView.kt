/*
 * Wraps any content in a Material pull-to-refresh box: pulling down calls the caller's callback,
 * and the spinner is drawn over the top of the content only while the caller reports refreshing.
 */
package top.jalvorix.allroundai.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MyRefreshView(
    refreshing: Boolean,
    cb: () -> Unit,
    content:  @Composable () -> Unit
) {
    // The caller owns the refreshing flag and this view never changes it, so cb must start
    // whatever work later updates it.
    val pullRefreshState = rememberPullRefreshState(refreshing, onRefresh = { cb() })
    Box(Modifier.pullRefresh(pullRefreshState)) {
        content()
        // The indicator is only shown while a refresh is in progress
        if (refreshing) {
            PullRefreshIndicator(refreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
        }
    }
}



@Preview
@Composable
fun MyRefreshViewPreview() {
    // Passing true makes the indicator visible in the preview.
    MyRefreshView(true, {}) {
    }
}
