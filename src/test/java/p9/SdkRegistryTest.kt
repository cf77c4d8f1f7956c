/*
 * Checks how SdkRegistry finds initialised instances by app id, and checks the notification
 * channel that createGeneralChannel builds from one instance, both on Robolectric's application
 * context.
 */
package p9

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import push.createGeneralChannel

@RunWith(RobolectricTestRunner::class)
class SdkRegistryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun generalChannelIsBuiltFromAStartedInstance() {
        val channel = createGeneralChannel(SdkRegistry.initialise(context, "push-app"))
        assertEquals("general", channel.channelId)
        assertEquals(true, channel.isSystemCreatedChannel)
        assertEquals(-1L, channel.channelMutedExpiryTime)
    }

    @Test
    fun findsInstancesByIdAndFallsBackToTheDefaultForNull() {
        // Each id keeps its own instance after a later initialise, so first is still found under
        // first-app.
        val first = SdkRegistry.initialise(context, "first-app")
        val second = SdkRegistry.initialise(context, "second-app")
        assertSame(second, SdkRegistry.getInstance("second-app"))
        assertNull(SdkRegistry.getInstance("unknown-app"))
        // Only a null id falls back to the default instance; an unknown id gives null here as
        // well, not the default.
        assertNull(SdkRegistry.getInstanceOrDefault("unknown-app"))
        assertSame(SdkRegistry.getDefaultInstance(), SdkRegistry.getInstanceOrDefault(null))
        assertSame(first, SdkRegistry.getInstanceOrDefault("first-app"))
    }
}
