package com.renleno.lanvolin.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.Button
import android.widget.GridLayout

/**
 * On-screen number pad (1-9, 0 and delete). Its keys act as a hardware keypad would: they go to
 * the view that has the focus in its window, such as the number entry field.
 */
class Keypad(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {
    init {
        columnCount = 3
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "DEL").forEachIndexed { i, key ->
            val button = Button(context).apply {
                text = key
                isEnabled = key.isNotEmpty()
                setOnClickListener { press(if (key == "DEL") KeyEvent.KEYCODE_DEL else KeyEvent.KEYCODE_0 + key.toInt()) }
            }
            addView(button, LayoutParams(spec(i / 3, 1f), spec(i % 3, 1f)).apply { width = 0; height = 0 })
        }
    }

    private fun press(keyCode: Int) {
        rootView.findFocus()?.run {
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        }
    }
}
