/*
 * Composable lambda that fills its parent and stacks a progress spinner above a loading label,
 * both centered vertically and horizontally by the Column.
 */
package top.jalvorix.allroundai.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Centered progress indicator with a loading label.
 */
internal val loadingContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spinner takes the theme's primary color, so it follows whichever MaterialTheme wraps
        // this content.
        CircularProgressIndicator(
            color = MaterialTheme.colors.primary,
        )
        // The label is white whatever the theme, so it stays readable only against a dark
        // background.
        Text(
            text = "加载中...",
            color = Color.White,
            modifier = Modifier.padding(horizontal = 10.dp)
        )
    }
}
