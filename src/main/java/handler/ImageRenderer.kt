package handler

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import inapp.view.ViewUtils
import model.Border
import model.SdkInstance
import java.io.File

/**
 * Puts an image or GIF into an image view, on the main thread, with the widget's border (a rounded,
 * stroked background the image is clipped to).
 */
object ImageRenderer {
    @JvmStatic
    fun render(context: Context, sdkInstance: SdkInstance, imageView: ImageView, bitmap: Bitmap, border: Border?, density: Float, isGif: Boolean) {
        sdkInstance.logger.log { "ImageRenderer render() : bitmap, gif: $isGif" }
        applyBorder(imageView, border, density)
        imageView.setImageBitmap(bitmap)
    }

    @JvmStatic
    fun render(context: Context, sdkInstance: SdkInstance, imageView: ImageView, file: File, border: Border?, density: Float, isGif: Boolean) {
        sdkInstance.logger.log { "ImageRenderer render() : file ${file.name}, gif: $isGif" }
        applyBorder(imageView, border, density)
        if (isGif) {
            Glide.with(context).load(file).asGif().into(imageView)
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.path))
        }
    }

    private fun applyBorder(imageView: ImageView, border: Border?, density: Float) {
        if (border == null) return
        imageView.background = ViewUtils.createBorderDrawable(border, density)
        imageView.clipToOutline = true
    }
}
