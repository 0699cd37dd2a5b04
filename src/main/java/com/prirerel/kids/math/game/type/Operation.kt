/*
 * Lists the arithmetic choices, each paired with the symbol string it carries.
 */
package com.prirerel.kids.math.game.type

enum class Operation(var symbol: String) {
    ADDITION("+"), SUBTRACTION("-"), MULTIPLICATION("*"), DIVISION("÷");

    fun symbol() = symbol
}
