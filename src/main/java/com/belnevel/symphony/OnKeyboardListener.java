/*
 * Callback that receives the text field a keyboard Back event concerns.
 */
package com.belnevel.symphony;

import android.widget.EditText;

interface OnKeyboardListener
{
	void onKeyboardBack(EditText pEditText);
}
