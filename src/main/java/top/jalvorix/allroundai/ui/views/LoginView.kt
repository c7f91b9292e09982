/*
 * The login screen. Two remembered fields hold the phone number and password, and the button
 * passes both to AppViewModel.login. The callback given with them pops LoginView off the back
 * stack.
 */
package top.jalvorix.allroundai.ui.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import top.jalvorix.allroundai.AppViewModel
import top.jalvorix.allroundai.ui.components.MyHeader
import top.jalvorix.allroundai.ui.components.MyTextField

@Composable
fun LoginView(viewModel: AppViewModel, navController: NavController) {
    // remember keeps the typed text across recompositions. The text starts empty again when
    // LoginView leaves the back stack and is composed anew.
    val phone = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }

    Surface(color = MaterialTheme.colors.background) {
        Column {
            MyHeader("登录", true, navController)
            // Each field writes straight into its state, so login receives exactly what is shown
            // at the moment of the tap.
            MyTextField("手机号", phone.value, onChange = { phone.value = it })
            MyTextField("密码", password.value, onChange = { password.value = it })
            // After a successful login the token is stored and the profile loaded: back to where the user came from.
            Button(onClick = {
                viewModel.login(phone.value, password.value) { navController.popBackStack() }
            }, modifier = Modifier
                .padding(15.dp)
                .fillMaxWidth()) {
                Text("登录")
            }
        }
    }
}
