/*
 * A thin Material TextField with 15 dp padding at the sides and 5 dp above and below, stretched to
 * full width. It holds no state of its own, so the caller keeps the text and updates it in
 * onChange.
 */
package top.jalvorix.allroundai.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Full-width text field that shows the placeholder while it is empty.
 */
@Composable
fun MyTextField(placeholder: String, value: String, onChange: (String) -> Unit) {
    TextField(
        value = value,
        onValueChange = onChange,
        placeholder = { Text(placeholder) },
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .fillMaxWidth()
    )
}
