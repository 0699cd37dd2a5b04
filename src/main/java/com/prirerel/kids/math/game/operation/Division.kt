/*
 * Integer division truncating toward zero (7 / 2 gives 3); a zero divisor throws
 * ArithmeticException.
 */
package com.prirerel.kids.math.game.operation

import com.prirerel.kids.math.game.service.Calculator

class Division: Calculator {
    override fun calculate(operand1: Int, operand2: Int) = operand1 / operand2
}
