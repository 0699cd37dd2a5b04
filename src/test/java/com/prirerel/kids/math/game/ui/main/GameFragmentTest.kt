/*
 * Drives GameFragment through MainActivity under Robolectric: a chooser button opens a game, its
 * question is read from text views and checked against the quiz rules, and answer cards are
 * tapped. The fragment's answer timers run on their own thread, so tests wait in real time and
 * idle the main looper to run what they post. Tests then check the colours, the counters, card
 * locking, the next question and that the timer ends when the activity is torn down.
 */
package com.prirerel.kids.math.game.ui.main

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.prirerel.kids.math.game.MainActivity
import com.prirerel.kids.math.game.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class GameFragmentTest {

    /**
     * Cards and text views pair by index 0..3, the same index checkQuestion returns.
     */
    private val answerCards = listOf(R.id.cvAnswer1, R.id.cvAnswer2, R.id.cvAnswer3, R.id.cvAnswer4)
    private val answerTexts = listOf(R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4)

    /**
     * Kept so a test can drive the activity's lifecycle after openGame.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun openGame(button: Int): GameFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<View>(button).performClick()
        // Runs the fragment transaction started by the click before the container is read.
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
        // Division also demands an exact quotient: 8 ÷ 2 passes, 7 ÷ 2 fails.
        val result = when (symbol) {
            "+" -> operand1 + operand2
            "-" -> operand1 - operand2
            "*" -> operand1 * operand2
            else -> operand1 / operand2.also { assertEquals(0, operand1 % operand2) }
        }
        val answers = answerTexts.map { game.text(it).toInt() }
        assertTrue(answers.all { it in 0..10 })
        // Four distinct values with exactly one equal to the result make the right card unique, so
        // indexOf finds it.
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
            // Many questions per operation, moved on with nextQuestion and never tapped.
            repeat(200) {
                checkQuestion(game, symbol)
                game.nextQuestion()
            }
        }
    }

    private fun GameFragment.card(index: Int) = requireView().findViewById<View>(answerCards[index])

    private fun GameFragment.colorOf(index: Int) =
        (requireView().findViewById<View>(answerTexts[index]).background as ColorDrawable).color

    private fun GameFragment.color(id: Int) = requireContext().getColor(id)

    /** Lets the main looper run the timers' work until [done] holds, for five seconds at most. */
    private fun waitFor(done: () -> Boolean) {
        // A wall-clock deadline, because the timers count real time rather than looper time.
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * A tap locks all four cards, so the next question counts as shown once every card is
     * clickable again.
     */
    private fun GameFragment.nextQuestionShown() = (0..3).all { card(it).isClickable }

    @Test
    fun answersAreMarkedCountedAndFollowedByTheNextQuestion() {
        val game = openGame(R.id.btn_addition)
        val right = checkQuestion(game, "+")
        game.card(right).performClick()
        assertEquals(game.color(R.color.yellow), game.colorOf(right))
        // The tap locks every card at once, before the delayed marking.
        assertTrue((0..3).none { game.card(it).isClickable })
        waitFor { game.correctAnswerCount == 1 }
        assertEquals(game.color(R.color.green), game.colorOf(right))
        waitFor { game.nextQuestionShown() }
        assertTrue((0..3).all { game.colorOf(it) == game.color(R.color.white) })

        val rightNow = checkQuestion(game, "+")
        // (rightNow + 1) % 4 takes the neighbouring card and wraps 3 to 0, so it is never the
        // right one.
        val wrong = (rightNow + 1) % 4
        game.card(wrong).performClick()
        waitFor { game.wrongAnswerCount == 1 }
        // A wrong tap turns the chosen card red and the right one green, and the right count stays
        // at 1.
        assertEquals(game.color(R.color.red), game.colorOf(wrong))
        assertEquals(game.color(R.color.green), game.colorOf(rightNow))
        assertEquals(1, game.correctAnswerCount)
        waitFor { game.nextQuestionShown() }
        checkQuestion(game, "+")
    }

    @Test
    fun lockedCardsTakeNoSecondTap() {
        val game = openGame(R.id.btn_addition)
        for (index in 0..1) {
            // A raw down/up pair at (5, 5) goes through the card's touch handling rather than
            // performClick.
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                game.card(index).dispatchTouchEvent(MotionEvent.obtain(time, time, action, 5f, 5f, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        // By then the half-second timer of each counted tap has handed its work to the main looper.
        Thread.sleep(700)
        waitFor { game.correctAnswerCount + game.wrongAnswerCount > 0 && game.nextQuestionShown() }
        // Two taps but one count, because the first tap locked the second card.
        assertEquals(1, game.correctAnswerCount + game.wrongAnswerCount)
    }

    @Test
    fun leavingDuringTheDelayEndsTheAnswerTimer() {
        val game = openGame(R.id.btn_addition)
        // A snapshot of live threads, so the tap's timer can be told apart by difference and name.
        val before = Thread.getAllStackTraces().keys
        game.card(0).performClick()
        val timers = Thread.getAllStackTraces().keys
            .filter { it !in before && it.name == "HighlightAnswerTimer" }
        assertEquals(1, timers.size)
        // Tears the activity down while the timer is still waiting.
        controller.pause().stop().destroy()
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        // The wait is bounded to one second, and a timer still alive after it fails the test.
        timers.single().join(1000)
        assertFalse(timers.single().isAlive)
    }
}
