/*
 * Shows a loading overlay: a half-transparent black surface that fills all the space its parent
 * gives, with an indeterminate progress indicator at its centre. It takes no parameters, so
 * callers place it over other content while work runs and drop it from composition when the work
 * is done.
 */
package top.jalvorix.allroundai.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Preview(showBackground = true)
@Composable
fun MintLoadingPreview() {
    MintLoading()
}

@Composable
fun MintLoading() {
    val infiniteTransition = rememberInfiniteTransition()

    val circleTransparent by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 2000,
                easing = LinearEasing
            )
        )
    )
    
    // Color here takes red, green, blue and alpha as floats, so an alpha of 0.5 dims whatever is
    // drawn behind the overlay instead of hiding it.
    Surface(color = Color(0F, 0F, 0F, 0.5F)) {
        // fillMaxSize makes the Box span the whole surface, which gives the indicator's Center
        // alignment the full area to centre within.
        Box(modifier = Modifier.fillMaxSize()) {
            // With no progress argument the indicator is indeterminate and keeps spinning on its
            // own at a fixed 48 dp size.
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(48.dp)
            )
        }
    }
}
