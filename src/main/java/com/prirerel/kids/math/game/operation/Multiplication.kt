/*
 * Multiplies two Ints through the Calculator interface; overflow wraps silently.
 */
package com.prirerel.kids.math.game.operation

import com.prirerel.kids.math.game.service.Calculator

class Multiplication: Calculator {
    override fun calculate(operand1: Int, operand2: Int) = operand1 * operand2
}
