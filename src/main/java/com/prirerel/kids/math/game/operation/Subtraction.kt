/*
 * Subtracts the second operand from the first, so 3 and 5 give -2.
 */
package com.prirerel.kids.math.game.operation

import com.prirerel.kids.math.game.service.Calculator

class Subtraction: Calculator {
    override fun calculate(operand1: Int, operand2: Int) = operand1 - operand2
}
