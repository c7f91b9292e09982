package top.jalvorix.allroundai.ui.components

import androidx.compose.runtime.Composable

/**
 * Empty content slot for the refresh view.
 */
internal val refreshEmptyContent: @Composable () -> Unit = {
}
