/*
 * Shows a Material alert dialog with a title, caller-supplied body and two text buttons wired to
 * the caller's confirm and dismiss callbacks. Neither callback hides the dialog, so the caller
 * must stop composing it.
 */
package top.jalvorix.allroundai.ui.components

import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

/**
 * Both button labels share one default text, so without arguments the two buttons read alike.
 */
@Composable
fun MyConfirmDialog(
	title: String,
	confirmText: String = "知道了",
	dismissText: String = "知道了",
	handleDismiss: () -> Unit,
	handleConfirm: () -> Unit,
	content: @Composable () -> Unit,
) {
	AlertDialog(
		onDismissRequest = {
			// Tapping outside or pressing back does not close the dialog
		},
		confirmButton = {
			TextButton(onClick = { handleConfirm() }) {
				Text(
					text = confirmText,
					style = MaterialTheme.typography.button,
				)
			}
		},
		dismissButton = {
			TextButton(onClick = { handleDismiss() }) {
				// Gray text sets the dismiss action apart from confirm.
				Text(
					text = dismissText,
					color = Color.Gray,
					style = MaterialTheme.typography.button,
				)
			}
		},
		title = {
			Text(
				text = title,
				style = MaterialTheme.typography.h6,
			)
		},
		text = content
	)
}

@Composable
@Preview
fun MyConfirmDialogPreview() {
}
