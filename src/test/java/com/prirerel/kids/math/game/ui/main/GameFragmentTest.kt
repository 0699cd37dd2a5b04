package com.prirerel.kids.math.game.ui.main

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.prirerel.kids.math.game.MainActivity
import com.prirerel.kids.math.game.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameFragmentTest {

    private val answerTexts = listOf(R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4)

    private fun openGame(button: Int): GameFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.container) as GameFragment
    }

    private fun GameFragment.text(id: Int) =
        requireView().findViewById<AppCompatTextView>(id).text.toString()

    /** Checks the shown question against the quiz rules and returns the index of the right card. */
    private fun checkQuestion(game: GameFragment, symbol: String): Int {
        assertEquals(symbol, game.text(R.id.tvOperator))
        val operand1 = game.text(R.id.tvOperand1).toInt()
        val operand2 = game.text(R.id.tvOperand2).toInt()
        assertTrue(operand1 in 0..9 && operand2 in 0..9)
        val result = when (symbol) {
            "+" -> operand1 + operand2
            "-" -> operand1 - operand2
            "*" -> operand1 * operand2
            else -> operand1 / operand2.also { assertEquals(0, operand1 % operand2) }
        }
        val answers = answerTexts.map { game.text(it).toInt() }
        assertTrue(answers.all { it in 0..10 })
        assertEquals(4, answers.toSet().size)
        assertEquals(1, answers.count { it == result })
        return answers.indexOf(result)
    }

    @Test
    fun eachChooserButtonOpensValidQuestionsForItsOperation() {
        val buttons = mapOf(
            R.id.btn_addition to "+", R.id.btn_subtraction to "-",
            R.id.btn_multiply to "*", R.id.btn_division to "÷"
        )
        for ((button, symbol) in buttons) {
            val game = openGame(button)
            repeat(200) {
                checkQuestion(game, symbol)
                game.nextQuestion()
            }
        }
    }
}
