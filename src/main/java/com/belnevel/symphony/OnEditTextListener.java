/*
 * Callback that receives an edited text field and its text after a change.
 */
package com.belnevel.symphony;

import android.text.Editable;
import android.widget.EditText;

interface OnEditTextListener
{
	void onAfterTextChanged(EditText pEditText, Editable pEditable);
}
