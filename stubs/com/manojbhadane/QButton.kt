/*
 * Stand-in for the QButton library's button, which no registry reached here serves: a plain
 * AppCompat button that a layout can hold and that takes a click listener, nothing more.
 */
package com.manojbhadane

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class QButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
