/*
 * Starts MainActivity under Robolectric and checks that its container holds the game chooser,
 * whose four operation buttons show the expected labels.
 */
package com.prirerel.kids.math.game

import com.manojbhadane.QButton
import com.prirerel.kids.math.game.ui.main.GameChooserFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsChooserWithFourLabelledButtons() {
        // setup() runs create through resume, so the chooser is already attached.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val chooser = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(chooser is GameChooserFragment)
        // Ids are read in the order of the expected list, so swapped labels fail.
        val labels = listOf(R.id.btn_addition, R.id.btn_subtraction, R.id.btn_multiply, R.id.btn_division)
            .map { chooser!!.requireView().findViewById<QButton>(it).text.toString() }
        assertEquals(listOf("Addition +", "Subtraction -", "Multiplication *", "Division ÷"), labels)
    }
}
