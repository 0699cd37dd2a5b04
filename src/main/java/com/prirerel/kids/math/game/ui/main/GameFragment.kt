/*
 * Runs one arithmetic quiz round after another for the operation passed in the fragment's
 * "operation" argument. Each round draws two operands from 0 to 9 and keeps the pair only if the
 * result is allowed. It then puts that result with three other distinct numbers on four shuffled
 * answer cards. A tap stores the card's number in myAnswer, marks it yellow and locks the cards; a
 * timer then paints it green or red, paints the correct card green and bumps a counter, and a
 * second later resets the cards and builds the next round. The options list, answer and myAnswer
 * carry state from question setup to the tap handler.
 */
package com.prirerel.kids.math.game.ui.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.prirerel.kids.math.game.R
import com.prirerel.kids.math.game.operation.Addition
import com.prirerel.kids.math.game.operation.Division
import com.prirerel.kids.math.game.operation.Multiplication
import com.prirerel.kids.math.game.operation.Subtraction
import com.prirerel.kids.math.game.service.Calculator
import com.prirerel.kids.math.game.type.Operation
import java.util.Timer
import kotlin.concurrent.schedule

class GameFragment : Fragment(), View.OnClickListener {
    companion object {
        fun newInstance() = GameFragment()
    }

    private lateinit var viewModel: GameViewModel
    /**
     * Candidate answers for the current round: the correct answer is added first and the
     * distractors after it, then the list is shuffled onto the cards.
     */
    private val options = ArrayList<Int>()
    /**
     * Correct result of the current question, set while drawing operands and compared with
     * myAnswer when the result is shown.
     */
    private var answer: Int = 0
    /**
     * Number on the card tapped last, parsed from that card's text and read by the delayed check
     * in onClick.
     */
    var myAnswer: Int = 1
    private lateinit var chosenOperation: Operation
    /**
     * Only ever incremented, once per answered question; nothing in this class resets these
     * counters.
     */
    var correctAnswerCount: Int = 0
    var wrongAnswerCount: Int = 0
    /**
     * Replaced by a new Timer on every tap and kept so onDestroyView can cancel pending steps.
     */
    private var timer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read before the view exists, because onActivityCreated needs it to show the operator
        // symbol.
        chosenOperation = chosenOperation()
        return inflater.inflate(R.layout.fragment_game, container, false)
    }

    /**
     * The cast throws if the argument is missing or is not an Operation, so the fragment must
     * carry an "operation" argument.
     */
    private fun chosenOperation(): Operation = arguments?.getSerializable("operation") as Operation

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(GameViewModel::class.java)

        requireView().findViewById<AppCompatTextView>(R.id.tvOperator).text = chosenOperation.symbol()
        setListener2AnswerView()

        // The question must be drawn first, since populateAnswer expects options to hold only the
        // correct answer.
        initQuestionUntilAnswerEqualsOrLessThanTen()
        populateAnswer()
    }

    private fun setListener2AnswerView() {
        requireView().findViewById<CardView>(R.id.cvAnswer1).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cvAnswer2).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cvAnswer3).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cvAnswer4).setOnClickListener(this)
    }

    // Draws new operands until they give a whole, non-negative answer of at most ten.
    private fun initQuestionUntilAnswerEqualsOrLessThanTen() {
        // Each pass clears options and rewrites the operand texts, so the texts left on screen
        // belong to the accepted pair. For multiplication, 3 and 4 give 12, which is rejected and
        // redrawn, while 2 and 5 give 10 and end the loop.
        while (true) {
            options.clear()
            val operand1 = randomNumber(0, 9)
            val operand2 = randomNumber(0, 9)
            requireView().findViewById<CardView>(R.id.cvOperand1)
                .findViewById<AppCompatTextView>(R.id.tvOperand1).text = operand1.toString()
            requireView().findViewById<CardView>(R.id.cvOperand2)
                .findViewById<AppCompatTextView>(R.id.tvOperand2).text = operand2.toString()
            // Pairs such as 3 and 7 are skipped because they would give a negative result.
            if (chosenOperation == Operation.SUBTRACTION && operand1 < operand2) continue
            // Rejects a zero divisor and any pair that does not divide evenly, such as 7 and 2; 8
            // and 2 pass, as does 0 with any non-zero divisor.
            if (chosenOperation == Operation.DIVISION && (operand2 == 0 || operand1 % operand2 != 0))
                continue
            answer = calculate(operand1, operand2)
            options.add(answer)
            // An answer above ten stays in options only until the next pass clears it.
            if (answer <= 10) return
        }
    }

    private fun calculate(operand1: Int, operand2: Int): Int {
        // The when has no else branch, so it compiles only while it covers every Operation value.
        val calculator: Calculator = when (chosenOperation) {
            Operation.ADDITION -> Addition()
            Operation.SUBTRACTION -> Subtraction()
            Operation.MULTIPLICATION -> Multiplication()
            Operation.DIVISION -> Division()
        }
        return calculator.calculate(operand1, operand2)
    }


    /**
     * Expects options to hold just the correct answer; after filling and shuffling, options[0] to
     * options[3] go to cards 1 to 4 in order.
     */
    private fun populateAnswer() {
        createOptions()
        options.shuffle()
        requireView().findViewById<CardView>(R.id.cvAnswer1)
            .findViewById<AppCompatTextView>(R.id.tvAnswer1).text = options[0].toString()
        requireView().findViewById<CardView>(R.id.cvAnswer2)
            .findViewById<AppCompatTextView>(R.id.tvAnswer2).text = options[1].toString()
        requireView().findViewById<CardView>(R.id.cvAnswer3)
            .findViewById<AppCompatTextView>(R.id.tvAnswer3).text = options[2].toString()
        requireView().findViewById<CardView>(R.id.cvAnswer4)
            .findViewById<AppCompatTextView>(R.id.tvAnswer4).text = options[3].toString()
    }

    // Fills the options up to four distinct values next to the correct answer.
    private fun createOptions() {
        // Draws from 0 to 9 and skips values already present, so the four numbers stay distinct
        // and each card's text matches only that card. If the answer is 10, it is the only option
        // outside 0 to 9. The loop ends because ten candidates exist and at most three are needed.
        while (options.size < 4) {
            val option = randomNumber(0, 9)
            if (options.contains(option).not()) {
                options.add(option)
            }
        }
    }

    override fun onClick(v: View?) {
        // Throws if the view is not one of the four answer cards.
        changeClickedAnswerBackground(v?.id)
        // Locks the cards so another tap cannot change myAnswer before the result shows;
        // restoreViewPreviousAppear unlocks them.
        changeClickableOfAnswerView(false)
        // Shows the result after a short pause, then moves on to the next question; one timer
        // serves both delays and is cancelled with the view.
        timer = Timer("HighlightAnswerTimer", false)
        timer?.schedule(500L) {
            // The Timer thread hands the view changes to the main thread, the only one that may
            // touch views.
            activity?.runOnUiThread {
                // With answer 6 and the card showing 4 tapped, card 4 turns red and the card
                // showing 6 turns green.
                if (myAnswer == answer) {
                    correctAnswerCount++
                    changeBackgroundColorOfView(myAnswer.toString(), R.color.green)
                } else {
                    wrongAnswerCount++
                    changeBackgroundColorOfView(myAnswer.toString(), R.color.red)
                    changeBackgroundColorOfView(answer.toString(), R.color.green)
                }
                // Scheduled on the same timer from inside its own task, so the round is replaced
                // one second after the colours show.
                timer?.schedule(1000L) {
                    activity?.runOnUiThread { nextQuestion() }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending highlight or next-question step, which would otherwise call
        // requireView after the view is gone and throw.
        timer?.cancel()
    }

    /**
     * Paints the first answer text view whose text equals the given string; with distinct options
     * at most one matches, and nothing changes if none does.
     */
    fun changeBackgroundColorOfView(answer: String, colorId: Int) {
        if (answer == requireView().findViewById<AppCompatTextView>(R.id.tvAnswer1).text.toString()) {
            changeTextViewBackgroundColor(
                requireView().findViewById<AppCompatTextView>(R.id.tvAnswer1),
                colorId
            )
        } else if (answer == requireView().findViewById<AppCompatTextView>(R.id.tvAnswer2).text.toString()) {
            changeTextViewBackgroundColor(
                requireView().findViewById<AppCompatTextView>(R.id.tvAnswer2),
                colorId
            )
        } else if (answer == requireView().findViewById<AppCompatTextView>(R.id.tvAnswer3).text.toString()) {
            changeTextViewBackgroundColor(
                requireView().findViewById<AppCompatTextView>(R.id.tvAnswer3),
                colorId
            )
        } else if (answer == requireView().findViewById<AppCompatTextView>(R.id.tvAnswer4).text.toString()) {
            changeTextViewBackgroundColor(
                requireView().findViewById<AppCompatTextView>(R.id.tvAnswer4),
                colorId
            )
        }
    }

    private fun changeTextViewBackgroundColor(view: TextView, colorId: Int) {
        Log.e(
            "yelow",
            "yelow"
        )
        view.setBackgroundColor(resources.getColor(colorId))
    }

    private fun changeClickableOfAnswerView(clickable: Boolean) {
        requireView().findViewById<CardView>(R.id.cvAnswer1).isClickable = clickable
        requireView().findViewById<CardView>(R.id.cvAnswer2).isClickable = clickable
        requireView().findViewById<CardView>(R.id.cvAnswer3).isClickable = clickable
        requireView().findViewById<CardView>(R.id.cvAnswer4).isClickable = clickable
    }

    /**
     * Maps the tapped card to its text, stores that text as myAnswer and marks the card yellow;
     * any other view id throws.
     */
    private fun changeClickedAnswerBackground(clickedItemId: Int?) {
        val answerText = when (clickedItemId) {
            R.id.cvAnswer1 -> requireView().findViewById<CardView>(R.id.cvAnswer1)
                .findViewById<AppCompatTextView>(R.id.tvAnswer1).text.toString()
            R.id.cvAnswer2 -> requireView().findViewById<CardView>(R.id.cvAnswer2)
                .findViewById<AppCompatTextView>(R.id.tvAnswer2).text.toString()
            R.id.cvAnswer3 -> requireView().findViewById<CardView>(R.id.cvAnswer3)
                .findViewById<AppCompatTextView>(R.id.tvAnswer3).text.toString()
            R.id.cvAnswer4 -> requireView().findViewById<CardView>(R.id.cvAnswer4)
                .findViewById<AppCompatTextView>(R.id.tvAnswer4).text.toString()
            else -> {
                throw UnsupportedOperationException("Unsupported operation")
            }
        }
        myAnswer = answerText.toInt()

        changeBackgroundColorOfView(answerText, R.color.yellow)
    }

    /**
     * Unlocks the cards and paints each of the four white by matching its own current text.
     */
    private fun restoreViewPreviousAppear() {
        changeClickableOfAnswerView(true)
        changeBackgroundColorOfView(
            requireView().findViewById<AppCompatTextView>(R.id.tvAnswer1).text.toString(),
            R.color.white
        )
        changeBackgroundColorOfView(
            requireView().findViewById<AppCompatTextView>(R.id.tvAnswer2).text.toString(),
            R.color.white
        )
        changeBackgroundColorOfView(
            requireView().findViewById<AppCompatTextView>(R.id.tvAnswer3).text.toString(),
            R.color.white
        )
        changeBackgroundColorOfView(
            requireView().findViewById<AppCompatTextView>(R.id.tvAnswer4).text.toString(),
            R.color.white
        )
    }

    private fun randomNumber(start: Int, end: Int): Int {
        // The range includes both ends, so randomNumber(0, 9) yields any value from 0 to 9.
        return (start..end).random()
    }

    /**
     * Called on the main thread from the timer; it resets colours and clickability before drawing
     * and filling the new round.
     */
    fun nextQuestion() {
        options.clear()
        restoreViewPreviousAppear()
        initQuestionUntilAnswerEqualsOrLessThanTen()
        populateAnswer()
    }

}
