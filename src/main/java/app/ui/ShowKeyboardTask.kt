package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

// Runs after the next layout of a dialog's input: moves the cursor to the end and shows the keyboard.
class ShowKeyboardTask(private val editText: EditText, private val kind: Int) : () -> Unit {
    override fun invoke() {
        editText.setSelection(editText.text.length)
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
