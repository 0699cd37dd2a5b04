/*
 * Checks that Subtraction and Division use their first argument as the left operand.
 */
package com.prirerel.kids.math.game.operation

import org.junit.Assert.assertEquals
import org.junit.Test

class CalculatorTest {

    @Test
    fun calculatorsKeepOperandOrder() {
        assertEquals(5, Subtraction().calculate(7, 2))
        assertEquals(4, Division().calculate(8, 2))
    }
}
