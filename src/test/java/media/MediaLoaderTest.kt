/*
 * Checks MediaLoader on a PNG written to a temp file. Its file URI decodes to a 3×2 bitmap and
 * leaves one file in the cache's inapp/c7 folder, which is named after the campaign id passed as
 * the third argument.
 */
package media

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p9.SdkRegistry
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaLoaderTest {
    @Test
    fun fetchesAFileUrlIntoTheCampaignCacheAndGivesNullForAMissingFile() {
        val context = RuntimeEnvironment.getApplication()
        val png = File.createTempFile("img", ".png")
        png.outputStream().use { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val loader = MediaLoader(context, SdkRegistry.initialise(context, "media-app"))
        val bitmap = loader.loadBitmap(context, png.toURI().toString(), "c7")!!
        assertEquals(3 to 2, bitmap.width to bitmap.height)
        assertEquals(1, File(context.cacheDir, "inapp/c7").list()!!.size)
        assertNull(loader.loadBitmap(context, File(png.parent, "missing.png").toURI().toString(), "c7"))
        // delete returns true only if the file is still there, so the loader must have left the
        // source PNG in place.
        assertTrue(png.delete())
    }
}
