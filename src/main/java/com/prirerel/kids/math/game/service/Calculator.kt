/*
 * Shared contract for the operation classes: two Ints in, one Int out.
 */
package com.prirerel.kids.math.game.service

interface Calculator {
    fun calculate(operand1: Int, operand2: Int): Int
}
