/*
 * Shows a feedback form made of a header, a text field and a submit button. The typed text lives
 * in local Compose state, and the button checks it: empty text brings an error toast from the view
 * model, while any other text clears the field and brings a success toast.
 */
package top.jalvorix.allroundai.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import top.jalvorix.allroundai.AppViewModel
import top.jalvorix.allroundai.ui.components.MyHeader
import top.jalvorix.allroundai.ui.components.MyTextField
import top.jalvorix.allroundai.ui.theme.AllRoundAITheme

@Composable
fun FeedbackView(viewModel: AppViewModel, navController: NavController) {
    // remember keeps the typed text across recompositions but not across configuration changes,
    // where it resets to empty.
    val input = remember { mutableStateOf("") }

    Surface(color = MaterialTheme.colors.background) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MyHeader("意见反馈", true, navController)
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The field is controlled, so each keystroke must be written back through onChange
                // or the field would keep showing the old value.
                MyTextField("请填写你的意见", input.value, onChange = {input.value = it})
                Spacer(modifier = Modifier.height(10.dp))
                Button(onClick = {
                    if (input.value == "") {

                        viewModel.showToast("提交内容不能为空")
                    } else {
                        // Clearing the state resets the visible field for the next entry.
                        input.value = ""
                        viewModel.showToast("提交成功")
                    }
                }, modifier = Modifier
                    .padding(15.dp)
                    .fillMaxWidth()) {
                    Text("提交")
                }
            }
        }
    }

}


@Preview(showBackground = true)
@Composable
fun FeedbackViewPreview() {
    AllRoundAITheme {

    }
}
