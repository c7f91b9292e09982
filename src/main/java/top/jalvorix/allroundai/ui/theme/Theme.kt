package top.jalvorix.allroundai.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val myPrimaryColor = Color(0xFFDFAE52)
val myNavigationBarColor = Color(0xFF1B1C23)
val onBackgroundColor = Color(0xFF262833)

// Dark only: the header and loading texts are white and the stat labels light grey.
private val DarkColorPalette = darkColors(
    primary = myPrimaryColor,
    surface = onBackgroundColor
)

@Composable
fun AllRoundAITheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = DarkColorPalette, content = content)
}
