/*
 * Reports a released Back key, seen before the input method handles it, to an optional listener.
 */
package com.belnevel.symphony;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

class MyEditText extends EditText
{
	private OnKeyboardListener mKeyboardListener = null;

	public MyEditText(Context context)
	{
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
	}

	public void setOnKeyboardListener(OnKeyboardListener keyboardListener)
	{
		mKeyboardListener = keyboardListener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Only the key-up is reported, so one Back press gives one callback; with no listener set
		// nothing happens.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
		{
			if (mKeyboardListener != null)
			{
				mKeyboardListener.onKeyboardBack(this);
			}
		}

		// Returning false never consumes the key, so the keyboard and view still handle Back as
		// usual.
		return false;
	}
}
