/*
 * Draws a full-width strip of three usage-count statistics for the user page. One composable lays
 * out a Row holding three identical Columns, each stacking a small grey caption over a larger
 * number in the theme's primary colour. It takes no parameters and reads no state, so every
 * caption and number is a fixed literal.
 */
package top.jalvorix.allroundai.ui.views.UserPage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.jalvorix.allroundai.ui.theme.myPrimaryColor

/**
 * Stateless and parameterless, so every recomposition yields the same three columns.
 */
@Composable
fun UserDataViewStats(){
    // SpaceEvenly splits leftover width into equal gaps before, between and after the three
    // columns, and Top alignment keeps their captions on one line.
    Row(
        Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ){
        // Padding comes before clickable, so the 15 dp vertical margin lies outside the tap area.
        Column(
            Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = 15.dp
                )
                .clickable(
                    onClick = {}
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Caption reads "my usage count"; 0xFFdddddd is opaque light grey, smaller than the 22
            // sp figure below it.
            Text("我的使用次数", color = Color(0xFFdddddd), fontSize = 12.sp);
            Text("111", color = myPrimaryColor, fontSize = 22.sp);
        }
        Column(
            Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = 15.dp
                )
                .clickable(
                    onClick = {}
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Caption reads "today's usage count".
            Text("今日使用次数", color = Color(0xFFdddddd), fontSize = 12.sp);
            Text("36", color = myPrimaryColor, fontSize = 22.sp);
        }
        Column(
            Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = 15.dp
                )
                .clickable(
                    onClick = {}
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Caption reads "yesterday's usage count"; this column repeats the others' modifiers
            // and sizes, so all three render at the same height.
            Text("昨日使用次数", color = Color(0xFFdddddd), fontSize = 12.sp);
            Text("42", color = myPrimaryColor, fontSize = 22.sp);
        }
    }
}
