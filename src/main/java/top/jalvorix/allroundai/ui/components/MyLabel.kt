/*
 * Shows a short text tag in one of two styles, chosen by active: a filled tag with a horizontal
 * two-colour gradient and dark text, or an outlined tag with a 1 dp gray border and gray text.
 * Both use the theme's medium shape, the caption type and the same padding, so the two states
 * match in size and differ only in how they are drawn.
 */
package top.jalvorix.allroundai.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke

@Preview(showBackground = true)
@Composable
fun MyLabelPreview() {
    // Previews the inactive, outlined style.
    MyLabel(text = "哈哈哈", active = false)
}

@Composable
fun MyLabel(text: String = "", active: Boolean = true) {
    // The background or border modifier comes before padding, so the fill and outline cover the 4
    // dp by 1 dp padded area around the text instead of hugging the glyphs.
    if (active) {
        Text(
            text,
            modifier = Modifier
                .background(
                    brush = Brush.horizontalGradient(listOf(Color(0xFFF3D897), Color(0xFFDFAE52))),
                    shape = MaterialTheme.shapes.medium
                )
                .padding(horizontal = 4.dp, vertical = 1.dp),
            color = Color(0xFF1B1C23),
            style = MaterialTheme.typography.caption
        )
    } else {
        Text(
            text,
            modifier = Modifier
                .border(BorderStroke(width = 1.dp, Color.Gray), MaterialTheme.shapes.medium)
                .padding(horizontal = 4.dp, vertical = 1.dp),
            color = Color(0xFF999999),
            style = MaterialTheme.typography.caption
        )
    }
}
