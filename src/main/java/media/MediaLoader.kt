package media

import android.content.Context
import android.graphics.Bitmap
import model.SdkInstance
import java.io.File

class MediaLoader(private val context: Context, private val sdkInstance: SdkInstance) {
    fun loadBitmap(context: Context, url: String, campaignId: String): Bitmap? = TODO("issue 6")

    fun loadFile(url: String, campaignId: String): File? = TODO("issue 6")
}
