/*
 * Shows a menu of operation buttons and starts a game for the one tapped. onCreateView inflates
 * the layout and attaches this fragment as the click listener for all four buttons. A click maps
 * the button id to an Operation, stores it in a Bundle under "operation", and swaps a new
 * GameFragment carrying that Bundle into the container.
 */
package com.prirerel.kids.math.game.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.prirerel.kids.math.game.R
import com.prirerel.kids.math.game.type.Operation
import com.manojbhadane.QButton

class GameChooserFragment : Fragment(), View.OnClickListener {

    companion object {
        fun newInstance() = GameChooserFragment()
    }

    /**
     * Set in onCreateView; setListener depends on it being assigned first.
     */
    private lateinit var root: View
    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.main_fragment, container, false)
        setListener()
        return root
    }

    /**
     * All four buttons share this fragment as their listener, so onClick tells them apart only by
     * view id.
     */
    private fun setListener() {
        root.findViewById<QButton>(R.id.btn_addition).setOnClickListener(this)
        root.findViewById<QButton>(R.id.btn_subtraction).setOnClickListener(this)
        root.findViewById<QButton>(R.id.btn_multiply).setOnClickListener(this)
        root.findViewById<QButton>(R.id.btn_division).setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment.
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun onClick(v: View?) {
        val bundle = Bundle().also {
            // Operation is an enum and therefore Serializable, which putSerializable requires.
            it.putSerializable("operation", clickedOperation(v))
        }
        // replace removes this chooser from R.id.container; the new fragment is tagged
        // "gameChooser".
        GameFragment.newInstance().let {
            it.arguments = bundle
            parentFragmentManager.beginTransaction()
                    .replace(R.id.container, it, "gameChooser")
                    .commit()
        }

    }

    private fun clickedOperation(v: View?): Operation {
        // A null view or any id other than the four buttons throws before a fragment is created.
        return when (v?.id) {
            R.id.btn_addition -> Operation.ADDITION
            R.id.btn_subtraction -> Operation.SUBTRACTION
            R.id.btn_multiply -> Operation.MULTIPLICATION
            R.id.btn_division -> Operation.DIVISION
            else -> throw UnsupportedOperationException("Unsupported Operation")
        }
    }
}
