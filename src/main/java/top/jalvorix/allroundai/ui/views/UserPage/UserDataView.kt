/*
 * Draws a rounded card in the app's onBackgroundColor that holds the user stats content, inset 15
 * dp from the sides.
 */
package top.jalvorix.allroundai.ui.views.UserPage

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import top.jalvorix.allroundai.ui.theme.onBackgroundColor

@Composable
fun UserDataView() {
    // The padding modifier comes before the surface draws, so both the fill and the large-shape
    // corners start inset from the parent's edges.
    Surface(
        modifier = Modifier.padding(horizontal = 15.dp),
        shape = MaterialTheme.shapes.large,
        color = onBackgroundColor,
        content = { UserDataViewStats() }
    )
}

@Composable
@Preview
fun UserDataViewPreview() {
}
