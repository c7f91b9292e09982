/*
 * Wraps the Material AlertDialog so that a dismiss request and the single confirm button both run
 * handleDismiss, with the title in h6 style and the caller's composable as the body.
 */
package top.jalvorix.allroundai.ui.components

import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Alert dialog with a title, custom content and a single confirm button that dismisses it.
 */
@Composable
fun MyAlertDialog(
    title: String,
    confirmText: String = "知道了",
    handleDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // Because both exits share one callback, the caller cannot tell confirming from dismissing,
    // and it must remove the dialog from composition itself.
    AlertDialog(
        onDismissRequest = handleDismiss,
        confirmButton = {
            TextButton(onClick = handleDismiss) {
                Text(
                    confirmText,
                    style = MaterialTheme.typography.button
                )
            }
        },
        title = {
            Text(
                title,
                style = MaterialTheme.typography.h6
            )
        },
        text = content
    )
}

@Composable
@Preview
fun MyAlertDialogPreview() {
}
