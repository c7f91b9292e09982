/*
 * Loads an image from a URL asynchronously with Coil and shows it at full width and at a fixed
 * height in dp, which defaults to 150. The request picks a decoder by platform version so animated
 * images can play, and it crossfades the image in once it has loaded.
 */
package top.jalvorix.allroundai.ui.components

import android.os.Build
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest

@Preview(showBackground = true)
@Composable
fun MyImagePreview() {
    MyImage(imgUrl = "https://ipfs.io/ipfs/QmX4nfgA35MiW5APoc4P815hMcH8hAt7edi5H3wXkFm485/2D/2521.gif")
}

@Composable
fun MyImage(imgUrl: String, height: Int = 150) {
    // ImageRequest.Builder needs an Android Context, which is taken from the current composition.
    val context = LocalContext.current
    // FillWidth scales the image, keeping its aspect ratio, until its width matches the full-width
    // bounds, while the box height stays at the value passed in.
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(imgUrl)
            // ImageDecoder handles animated images from API 28 on; older versions fall back to GifDecoder
            .decoderFactory(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ImageDecoderDecoder.Factory() else
                    GifDecoder.Factory()
            )
            .crossfade(true)
            .build(),
        contentDescription = "",
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp),
        contentScale = ContentScale.FillWidth
    )
}
