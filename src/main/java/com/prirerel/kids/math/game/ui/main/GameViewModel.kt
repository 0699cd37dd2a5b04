/*
 * Declares a view model with no state; GameFragment obtains one scoped to itself.
 */
package com.prirerel.kids.math.game.ui.main

import androidx.lifecycle.ViewModel

class GameViewModel : ViewModel()
