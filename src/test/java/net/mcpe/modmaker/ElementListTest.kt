/*
 * Robolectric test of ModActivity's element list. The kind picked in the chooser is sent as the
 * "type" extra. An element returned as the "element" result hides the empty view, and removing it
 * after confirmation shows the empty view again.
 */
package net.mcpe.modmaker

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import kotlinx.android.synthetic.main.activity_mod.*
import net.belletix.data.Elements
import net.belletix.modmaker.activities.ModActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import razvanmccrafter.modmakermcpe.R

@RunWith(RobolectricTestRunner::class)
class ElementListTest {

    @Test
    fun chosenKindAndEmptyView() {
        val activity = Robolectric.buildActivity(ModActivity::class.java).setup().get()
        activity.fab_new.performClick()
        val chooser = ShadowDialog.getLatestDialog()
        val kinds = chooser.findViewById<RadioGroup>(R.id.rg_element_kind)
        // Checking the third child must send type 2 in the request.
        kinds.check(kinds.getChildAt(2).id)
        chooser.findViewById<View>(R.id.btn_ok).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2, request.intent.getIntExtra("type", -1))

        val food = Elements.Food("Pie", 600, 4, 2, false, true, "")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("element", food))
        assertEquals(View.GONE, activity.empty_view.visibility)

        // Idling lets the RecyclerView bind the new row before its remove button is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        activity.rv_elements.getChildAt(0).findViewById<View>(R.id.btn_remove_element).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.viewModel.elements.size)
        assertEquals(View.VISIBLE, activity.empty_view.visibility)
    }
}
