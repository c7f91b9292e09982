/*
 * The profile header row. On first composition it asks the view model to reload the user, then
 * shows a round 60 dp avatar loaded by Coil, a 15 dp gap, and a column with the nickname and
 * phone. It reads viewModel.userInfo directly, so the row shows the new profile once getUser
 * replaces it.
 */
package top.jalvorix.allroundai.ui.views.UserPage

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import top.jalvorix.allroundai.AppViewModel

/**
 * The user's avatar, nickname and phone. Loads the profile when first shown; without a valid
 * token the server's -1 reply opens LoginView.
 */
@Composable
fun UserHeaderView(viewModel: AppViewModel, navController: NavController) {
    // The Unit key runs getUser once each time the header enters composition, not on every
    // recomposition. A pull-down in Userpage calls getUser again.
    LaunchedEffect(Unit) {
        viewModel.getUser()
    }
    Row(
        Modifier
            .fillMaxWidth()
            .padding(15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = viewModel.userInfo.avatar,
            contentDescription = null,
            modifier = Modifier
                .size(60.dp)
                .clip(CircleShape)
        )
        Spacer(modifier = Modifier.width(15.dp))
        Column {
            Text(viewModel.userInfo.nickname, color = Color.White, fontSize = 18.sp)
            // phone may be null. In that case the line stays empty.
            Text(viewModel.userInfo.phone ?: "", color = Color(0xFFdddddd), fontSize = 14.sp)
        }
    }
}
