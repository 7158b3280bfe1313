/*
 * Robolectric tests that check the app's layouts, its fixed resource ids and its shutter drawables
 * against the built resource tables. One test inflates every screen layout through its binding on
 * a themed activity. One compares each constant in the id holder classes with the id the resource
 * system resolves for that name. One checks which drawable state each timer state selects in the
 * shutter drawables.
 */
package app.resources

import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.binding.CameraFragmentBinding
import app.binding.DialogRateBinding
import app.binding.DialogSizeBinding
import app.binding.DialogViewRewardBinding
import app.binding.ExitBinding
import app.binding.FragmentSettingBinding
import app.binding.ImageBinding
import app.binding.ItemAppImageBinding
import app.binding.ItemImageGalleryBinding
import app.binding.LayoutButtonSizeBinding
import app.binding.MainActivityBinding
import com.velmelix.icamera.cameraios.iphonecamera.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResResourcesTest {

    /** A themed activity whose nav host gets plain fragments for the screens, so only layouts run. */
    private fun inflater(): LayoutInflater {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before create(), so theme attributes in the layouts resolve during
        // inflation.
        controller.get().setTheme(R.style.Theme_ICamera)
        val activity = controller.create().get()
        // Class names that contain ".ui." get a bare Fragment instead, so the nav host in the main
        // layout builds no real screen and only layout inflation is tested.
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.contains(".ui.")) Fragment() else super.instantiate(classLoader, className)
        }
        return activity.layoutInflater
    }

    @Test
    fun everyScreenLayoutInflatesAndBindsThroughItsBinding() {
        val inflater = inflater()
        assertNotNull(MainActivityBinding.inflate(inflater).navHostFragment)
        val camera = CameraFragmentBinding.inflate(inflater)
        // assertSame proves that the included menu bindings hold the very views the camera layout
        // finds under those ids.
        assertSame(camera.flashMenu.root, camera.root.findViewById(ResIds.layoutFlash))
        assertSame(camera.timerMenu.root, camera.root.findViewById(ResIds.layoutTimer))
        assertNotNull(ImageBinding.inflate(inflater, null, false).slideViewPager)
        assertNotNull(FragmentSettingBinding.inflate(inflater, null, false).checkSound)
        assertNotNull(ExitBinding.inflate(inflater, null, false).btnYes2)
        assertNotNull(DialogRateBinding.inflate(inflater).btnYesDl)
        assertNotNull(DialogViewRewardBinding.inflate(inflater).tvOkReward)
        assertNotNull(DialogSizeBinding.inflate(inflater).layoutRoot)
        assertNotNull(LayoutButtonSizeBinding.inflate(inflater).avatar)
        assertNotNull(ItemAppImageBinding.inflate(inflater, null, false).photoView)
        assertNotNull(ItemImageGalleryBinding.inflate(inflater, null, false).thumbnail)
        assertNotNull(inflater.inflate(R.layout.progress_dialog_view, null))
    }

    /** Every resource named in a fixed-id class that the app defines resolves to that very id. */
    @Test
    fun fixedIdsResolveToTheirNamedResources() {
        val context = RuntimeEnvironment.getApplication()
        val types = mapOf(StringIds::class.java to "string", ColorIds::class.java to "color",
            DimenIds::class.java to "dimen", DrawableIds::class.java to "drawable",
            BeepStringIds::class.java to "raw", StyleIds::class.java to "style")
        var pinned = 0
        // Every declared field of each holder is read as a static int. A name that doesn't resolve
        // (id 0) is skipped rather than failed.
        for ((holder, type) in types) for (field in holder.declaredFields) {
            // A style name that starts with an uppercase letter is looked up with dots for
            // underscores, so A_B is looked up as A.B. Lowercase style names are looked up
            // unchanged.
            val name = if (type == "style" && field.name[0].isUpperCase()) field.name.replace('_', '.') else field.name
            val id = context.resources.getIdentifier(name, type, context.packageName)
            if (id != 0) {
                assertEquals("$type/$name", field.getInt(null), id)
                pinned++
            }
        }
        // The minimum count keeps the loop from passing when almost nothing resolved, because
        // unresolved names are skipped.
        assertTrue(pinned >= 127)
        assertEquals("Photo", context.getString(StringIds.photo))
        assertEquals("tab_text", context.resources.getResourceEntryName(StyleIds.tab_text))
    }

    @Test
    fun shutterDrawablesFollowTheTimerStates() {
        val resources = RuntimeEnvironment.getApplication().resources
        // Each drawable is paired with the index its selected state must reach. The cancel state
        // must match entry 0, and the second cancel state must match some later entry.
        for ((id, selected) in listOf(R.drawable.ic_shutter_animated to 2, R.drawable.ic_video_rec_animated to 1)) {
            val shutter = resources.getDrawable(id, null) as StateListDrawable
            assertEquals(0, shutter.findStateDrawableIndex(intArrayOf(R.attr.state_timer_cancel)))
            assertEquals(selected, shutter.findStateDrawableIndex(intArrayOf(android.R.attr.state_selected)))
            assertTrue(shutter.findStateDrawableIndex(intArrayOf(R.attr.state_timer_cancel2)) > 0)
        }
    }
}
