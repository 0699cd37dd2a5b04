/*
 * Declares a view model with no fields, methods or state of its own.
 */
package com.prirerel.kids.math.game.ui.main

import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel()
