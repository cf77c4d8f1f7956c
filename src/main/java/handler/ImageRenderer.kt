package handler

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import model.Border
import model.SdkInstance
import java.io.File

object ImageRenderer {
    @JvmStatic
    fun render(context: Context, sdkInstance: SdkInstance, imageView: ImageView, bitmap: Bitmap, border: Border?, density: Float, isGif: Boolean) {
        TODO("issue 6")
    }

    @JvmStatic
    fun render(context: Context, sdkInstance: SdkInstance, imageView: ImageView, file: File, border: Border?, density: Float, isGif: Boolean) {
        TODO("issue 6")
    }
}
