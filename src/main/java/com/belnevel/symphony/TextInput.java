/*
 * Wraps one single-line Android EditText that is laid over the activity's main layout for a native
 * object identified by mNativePtr. The constructor builds and styles the view on the UI thread,
 * deriving its input type from the keyboard, password, correction and capitalization settings, and
 * then calls position to set its margins and size. Each public method that touches the view posts
 * the work to the UI thread and blocks until it has run. View callbacks for focus, the editor
 * action, text edits and the keyboard back key are forwarded to native methods, and
 * onFormatTextNative may rewrite the text after each user edit. show adds the view and hide or
 * destroy remove it, with TextWatcherWrapper keeping programmatic text changes from reaching
 * native code.
 */
package com.belnevel.symphony;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextInput implements
TextView.OnEditorActionListener,
View.OnFocusChangeListener,
OnEditTextListener,
OnKeyboardListener
{
	/**
	 * Values accepted for the constructor's auto-correction argument; any value other than YES
	 * leaves auto-correct off.
	 */
	public static final int AUTO_CORRECTION_MODE_NO				= 0;
	public static final int AUTO_CORRECTION_MODE_YES 			= 1;
	
	/**
	 * Values for the capitalization argument, which is applied only to the default text keyboard
	 * and the e-mail keyboard; unknown values mean no capitalization.
	 */
	public static final int AUTO_CAPITALIZATION_MODE_NO 				= 0;
	public static final int AUTO_CAPITALIZATION_MODE_WORDS 			= 1;
	public static final int AUTO_CAPITALIZATION_MODE_SENTENCES 		= 2;
	
	/**
	 * Values for the constructor's input type argument; PASSWORD is ignored for phone and e-mail
	 * keyboards.
	 */
	public static int INPUT_TYPE_NORMAL = 0;
	public static int INPUT_TYPE_PASSWORD = 1;
	
	// native handler
	private long mNativePtr = 0;
	
	// attributes
	private SymphonyActivity mActivity = null;
	private ViewGroup.MarginLayoutParams mLayoutParams = null;
	private AlphaAnimation mAppearAnimation = null;
	private TextInputFontDesc mFontDesc = null;
	
	private MyEditText mEditText = null;
	private TextWatcherWrapper mEditTextListener = null;
	private Typeface mEditTextFont = null;
	
	/**
	 * Set by focus(false) and by user-driven focus gain. Cleared by unfocus, by the back key and
	 * by user-driven focus loss.
	 */
	private boolean mIsSoftwareKeyboardShownForThisInput = false;
	/**
	 * Set before requestFocus or clearFocus so that the next onFocusChange leaves the keyboard
	 * flag alone, and cleared by that callback.
	 */
	private boolean mIsFocusChangingProgrammatically = false;
	private String mCurrentText = null;
	/**
	 * The IME action whose editor event triggers onEnterKeyNative; also written into the view's
	 * IME options.
	 */
	private int mActionType = EditorInfo.IME_ACTION_DONE;
	
	// constructor
	public TextInput(long pNativePtr,
					SymphonyActivity pActivity,
					int pInputType,
					int pAutocorrectionMode,
					int pAutocapitalizationMode,
					TextInputFontDesc pFontDesc,
					TextInputKeyboardDesc pKeyboardDesc,
					String pPlaceholder,
					int pLeftMargin, int pTopMargin, int pWidth, int pHeight)
	{
		mNativePtr = pNativePtr;
		mActivity = pActivity;
		mFontDesc = pFontDesc;
		mActionType = getActionByReturnKey(pKeyboardDesc.returnKey());
		
		// Final copies are needed so that the anonymous callable below can capture these values.
		final SymphonyActivity savedActivity = mActivity;
		final int savedInputType = pInputType;
		final int savedAutoCorrectionMode = pAutocorrectionMode;
		final int savedAutoCapitalizationMode = pAutocapitalizationMode;
		final TextInputKeyboardDesc savedKeyboardDesc = pKeyboardDesc;
		final int savedWidth = pWidth;
		final int savedHeight = pHeight;
		final String savedPlaceholderText = pPlaceholder;
		final int savedActionType = mActionType;
		final TextInput savedThis = this;
		
		// create edittext
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				// check layout type
				ViewGroup mainLayout = savedActivity.getMainLayout();
				// The layout's class is tested by casting, so the params class can match the
				// parent and its margins take effect.
				boolean isRelativeLayout = false;
				try
				{
					@SuppressWarnings("unused")
					RelativeLayout layout = (RelativeLayout)mainLayout;
					isRelativeLayout = true;
				}
				catch (ClassCastException exception)
				{
					isRelativeLayout = false;
				}
				boolean isFrameLayout = false;
				if (!isRelativeLayout)
				{
					try
					{
						@SuppressWarnings("unused")
						FrameLayout layout = (FrameLayout)mainLayout;
						isFrameLayout = true;
					}
					catch (ClassCastException exception)
					{
						isFrameLayout = false;
					}
				}
				
				// layout params
				if (isRelativeLayout)
				{
					mLayoutParams = new RelativeLayout.LayoutParams(savedWidth, savedHeight);
				}
				else if (isFrameLayout)
				{
					mLayoutParams = new FrameLayout.LayoutParams(savedWidth, savedHeight);
				}
				
				// edit text
				mEditText = new MyEditText(savedActivity);
				mEditText.setBackgroundColor(Color.TRANSPARENT);
				mEditText.setBackgroundDrawable(null);
				mEditText.setPadding(0, 0, 0, 0);
				mEditText.setCompoundDrawablePadding(0);
				mEditText.setLines(1);
				mEditText.setMinLines(1);
				mEditText.setMaxLines(1);
				mEditText.setHorizontallyScrolling(true);
				mEditText.setSingleLine(true);
				// NO_FULLSCREEN keeps the IME from replacing the screen with its own extracted
				// editor, so the field stays visible in place.
				mEditText.setImeOptions(savedActionType | EditorInfo.IME_FLAG_NO_FULLSCREEN);
				// The font size is given in raw pixels, so it is not scaled by the user's
				// text-size setting.
				mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontDesc.fontSize());
				mEditText.setHint(savedPlaceholderText);
				
				mEditText.setTextColor(mFontDesc.textColor());
				mEditText.setHintTextColor(mFontDesc.placeholderColor());
				
				// The final type ORs four parts together. For example, keyboard 0 with
				// auto-correct YES, WORDS capitalization and a password gives TYPE_CLASS_TEXT |
				// CAP_WORDS | TEXT_VARIATION_PASSWORD | AUTO_CORRECT.
				int keyboardInputType = 0;
				boolean canBePassword = true;
				int variationFlags = 0;
				int autoCorrectFlags = 0;
				
				switch (savedKeyboardDesc.type())
				{
					case 0: // default text keyboard
						keyboardInputType = EditorInfo.TYPE_CLASS_TEXT;
						
						if (savedAutoCorrectionMode == AUTO_CORRECTION_MODE_YES)
						{
							autoCorrectFlags = EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT;
						}
						
						switch (savedAutoCapitalizationMode)
						{
							default:
							case AUTO_CAPITALIZATION_MODE_NO:
								break;
							case AUTO_CAPITALIZATION_MODE_WORDS:
								keyboardInputType |= EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
								break;
							case AUTO_CAPITALIZATION_MODE_SENTENCES:
								keyboardInputType |= EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES;
								break;
						}
						break;
					case 1: // numeric keyboard
						keyboardInputType = EditorInfo.TYPE_CLASS_NUMBER;
						break;
					case 2: // phone keyboard
						keyboardInputType = EditorInfo.TYPE_CLASS_PHONE;
						// A phone keyboard never gets a password variation.
						canBePassword = false;
						break;
					case 3: // e-mail keyboard
						keyboardInputType = EditorInfo.TYPE_CLASS_TEXT;
						variationFlags = EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
						// The e-mail variation occupies the variation bits, so a password
						// variation is not mixed in.
						canBePassword = false;
						
						if (savedAutoCorrectionMode == AUTO_CORRECTION_MODE_YES)
						{
							autoCorrectFlags = EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT;
						}
						
						switch (savedAutoCapitalizationMode)
						{
							default:
							case AUTO_CAPITALIZATION_MODE_NO:
								break;
							case AUTO_CAPITALIZATION_MODE_WORDS:
								keyboardInputType |= EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
								break;
							case AUTO_CAPITALIZATION_MODE_SENTENCES:
								keyboardInputType |= EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES;
								break;
						}
						break;
					// For unknown keyboard types the class stays 0, and only a password variation
					// may still be added.
					default:
						break;
				}
				
				int passwordFlags = 0;
				if (savedInputType == INPUT_TYPE_PASSWORD && canBePassword)
				{
					// The numeric keyboard uses the number password variation; every other type,
					// including unknown ones, uses the text password variation.
					switch (savedKeyboardDesc.type())
					{
						case 1:
							passwordFlags = EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD;
							break;
						default:
							passwordFlags = EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
							break;
					}
				}
				
				mEditText.setInputType(keyboardInputType | passwordFlags | variationFlags | autoCorrectFlags);
				
				mEditText.setOnEditorActionListener(savedThis);
				mEditText.setOnFocusChangeListener(savedThis);
				mEditTextListener = new TextWatcherWrapper(mEditText, savedThis);
				mEditText.addTextChangedListener(mEditTextListener);
				mEditText.setOnKeyboardListener(savedThis);
				
				// An empty name keeps the default typeface. fontName must not be null here,
				// because isEmpty is called on it.
				if (!mFontDesc.fontName().isEmpty())
				{
		    		mEditTextFont = Typeface.create(mFontDesc.fontName(), Typeface.NORMAL);
		    	}
				if (mEditTextFont != null)
				{
					mEditText.setTypeface(mEditTextFont);
				}
			}
		});
		
		// position
		position(pLeftMargin, pTopMargin, savedWidth, savedHeight);
	}
	
	// get native ptr
	public long getNativePtr()
	{
		return mNativePtr;
	}
	
	// show/hide
	public void show(final String pText)
	{
		// Set on the caller's thread before posting. Because the call blocks until setText has
		// run, the watcher sees the flag during that change and does not notify native code.
		mEditTextListener.setIsInSetText(true);
		
		final SymphonyActivity savedActivity = mActivity;
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				mEditText.setText(pText);
				
				// A new fade-in starts only if none is running, so showing again mid-fade does not
				// restart it. Fill-before holds alpha at 0 until the animation starts.
				if (mAppearAnimation == null || mAppearAnimation.hasEnded())
				{
					mAppearAnimation = new AlphaAnimation(0.0f, 1.0f);
					mAppearAnimation.setDuration(250);
					mAppearAnimation.setFillEnabled(true);
					mAppearAnimation.setFillBefore(true);
					mAppearAnimation.setFillAfter(true);
					mEditText.startAnimation(mAppearAnimation);
				}
				
				// The view must not already have a parent, because addView throws otherwise, so
				// each show needs a hide before the next one.
				savedActivity.getMainLayout().addView(mEditText, mLayoutParams);
			}
		});
		
		mEditTextListener.setIsInSetText(false);
	}
	public void hide()
	{
		final SymphonyActivity savedActivity = mActivity;
		final EditText savedEditText = mEditText;
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				savedActivity.getMainLayout().removeView(savedEditText);
				
				// Clearing the animation makes the next show fade in again.
				mAppearAnimation = null;
				
				savedActivity.onEditTextRemoved();
			}
		});
	}
	
	// focus
	public void focus(final boolean tryNotToShowSoftwareKeyboardSaved)
	{
		// When the keyboard is not to be shown, the keyboard flag keeps whatever value it had.
		mIsFocusChangingProgrammatically = true;
		if (tryNotToShowSoftwareKeyboardSaved == false)
			mIsSoftwareKeyboardShownForThisInput = true;
		
		final SymphonyActivity savedActivity = mActivity;
		final EditText savedEditText = mEditText;
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				savedEditText.requestFocus();
				// Places the caret after the last character.
				savedEditText.setSelection(savedEditText.getText().length());
				if (tryNotToShowSoftwareKeyboardSaved == false)
				{
					InputMethodManager inputMethodManager = (InputMethodManager)savedActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(savedEditText, 0);
				}
			}
		});
	}
	public void unfocus()
	{
		mIsFocusChangingProgrammatically = true;
		mIsSoftwareKeyboardShownForThisInput = false;
		
		final SymphonyActivity savedActivity = mActivity;
		final EditText savedEditText = mEditText;
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				InputMethodManager inputMethodManager = (InputMethodManager)savedActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden while the view still holds focus and a window token, and
				// focus is cleared afterwards.
				inputMethodManager.hideSoftInputFromWindow(savedEditText.getWindowToken(), 0);
				savedEditText.clearFocus();
			}
		});
	}
	
	// enabled
	public void setEnabled(final boolean pEnable)
	{
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				// Locks on the same view object as setText, so enabling and text replacement do
				// not interleave.
				synchronized(mEditText)
				{
					mEditText.setEnabled(pEnable);
					if (pEnable)
						mEditText.setTextColor(mFontDesc.textColor());
					else
						mEditText.setTextColor(mFontDesc.textDisabledColor());
				}
			}
		});
	}
	
	// special focus checking
	public boolean isSoftwareKeyboardShownForThisInput()
	{
		return mIsSoftwareKeyboardShownForThisInput;
	}
	
	// text
	public void setText(final String pText)
	{
		mEditTextListener.setIsInSetText(true);
		
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				synchronized(mEditText)
				{
					// Clearing and then appending leaves the caret after the new text. Both
					// changes happen while isInSetText is true, so neither reaches native code.
					mEditText.setText("");
					mEditText.append(pText);
				}
			}
		});
		
		mEditTextListener.setIsInSetText(false);
	}
	
	public void setPlaceholderText(final String pText)
	{
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				mEditText.setHint(pText);
			}
		});
	}
	
	public String getText()
	{
		// Reads the view from the calling thread directly, without posting to the UI thread.
		return mEditText.getText().toString();
	}
	
	// position
	public void position(final int pLeft, final int pTop, final int pWidth, final int pHeight)
	{
		// The params object is shared with the view, so it is changed on the UI thread, then
		// reapplied so the layout is redone.
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				mLayoutParams.leftMargin = pLeft;
				mLayoutParams.topMargin = pTop;
				mLayoutParams.width = pWidth;
				mLayoutParams.height = pHeight;
				mEditText.setLayoutParams(mLayoutParams);
			}
		});
	}
	
	// destroy
	public void destroy()
	{
		final SymphonyActivity savedActivity = mActivity;
		final EditText savedEditText = mEditText;
		runOnUiThreadAndWait(new SimpleCallable()
		{
			public void call()
			{
				// The view must not be used after destroy, because mEditText becomes null once the
				// posted work finishes.
				savedEditText.clearFocus();
				savedActivity.getMainLayout().removeView(savedEditText);
				
				InputMethodManager inputMethodManager = (InputMethodManager)savedActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(savedEditText.getWindowToken(), 0);
				
				savedActivity.onEditTextRemoved();
			}
		});
		mEditText = null;
	}
	
	// listeners
	public void onFocusChange(View v, boolean hasFocus)
	{
		// A programmatic change only consumes the one-shot flag. A change made by the user, such
		// as a tap, sets the keyboard flag to match the new focus state.
		if (mIsFocusChangingProgrammatically)
		{
			mIsFocusChangingProgrammatically = false;
		}
		else if (hasFocus)
		{
			mIsSoftwareKeyboardShownForThisInput = true;
		}
		else
		{
			mIsSoftwareKeyboardShownForThisInput = false;
		}
		
		// Native code is told about every focus change, whether it was programmatic or made by the
		// user.
		onFocusChangeNative(hasFocus);
		
		if (!hasFocus)
		{
			final SymphonyActivity savedActivity = mActivity;
			// Posted without waiting, because this callback already runs on the UI thread.
			runOnUiThread(new SimpleCallable()
			{
				public void call()
				{
					savedActivity.onEditTextUnfocused();
				}
			});
		}
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the configured action reaches native code. Returning false lets the framework's
		// default action handling still run.
		if (actionId == mActionType)
		{
			onEnterKeyNative();
		}
		
		return false;
	}
	
	public void onAfterTextChanged(EditText pEditText, Editable pEditable)
	{
		// Identity check against the view this input owns.
		if (mEditText == pEditText)
		{
			// A null result keeps the text as typed; otherwise the whole text is replaced. The
			// replacement fires the watcher again, but its mIsInListener guard stops the
			// recursion.
			String result = onFormatTextNative(mEditText.getText().toString());
			if (result != null)
				pEditable.replace(0, pEditable.length(), result, 0, result.length());
			onAfterTextChangedNative();
		}
	}
	
	public void onKeyboardBack(EditText pEditText)
	{
		if (mEditText == pEditText)
		{
			// After the back key the keyboard counts as closed for this input.
			mIsSoftwareKeyboardShownForThisInput = false;
			onKeyboardBackNative();
		}
	}
	
	// run on ui thread, and wait
	private interface SimpleCallable
	{
		void call();
	}
	/**
	 * The caller holds the runnable's lock while posting. The UI thread cannot enter
	 * synchronized(this), which here is the runnable itself, until wait releases that lock, so
	 * notify cannot arrive before the caller waits. If the wait is interrupted, the call returns
	 * without waiting for the work to finish.
	 */
	private void runOnUiThreadAndWait(final SimpleCallable pCallable)
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				synchronized (this)
				{
					pCallable.call();
					notify();
				}
			}
		};
		synchronized (runnable)
		{
			mActivity.runOnUiThread(runnable);
			try
			{
				runnable.wait();
			}
			catch(InterruptedException e)
			{
				// TODO handle exception
			}
		}
	}
	
	/**
	 * Posts the work and returns at once without waiting.
	 */
	private void runOnUiThread(final SimpleCallable pCallable)
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				synchronized (this)
				{
					pCallable.call();
				}
			}
		};
		mActivity.runOnUiThread(runnable);
	}
	
	/**
	 * Return key 0 or 1 maps to DONE and 2 maps to GO; any other value, for example 5, maps to
	 * UNSPECIFIED.
	 */
	private int getActionByReturnKey(int pReturnKey)
	{
		int result = EditorInfo.IME_ACTION_DONE;
		switch (pReturnKey)
		{
			case 0:
			case 1:
				result = EditorInfo.IME_ACTION_DONE;
				break;
			case 2:
				result = EditorInfo.IME_ACTION_GO;
				break;
			default:
				result = EditorInfo.IME_ACTION_UNSPECIFIED;
				break;
		}
		
		return result;
	}
	
	// text watcher wrapper
	private static class TextWatcherWrapper implements TextWatcher
	{
		private EditText mEditText = null;
		private OnEditTextListener mListener = null;
		/**
		 * Re-entry guard: true while the listener runs, so edits it makes to the Editable are not
		 * forwarded again.
		 */
		private boolean mIsInListener = false;
		/**
		 * Written by TextInput around its own setText calls.
		 */
		private boolean mIsInSetText = false;
		
		public TextWatcherWrapper(EditText pEditText, OnEditTextListener pListener)
		{
			mEditText = pEditText;
			mListener = pListener;
			mIsInListener = false;
		}
		
		void setIsInSetText(boolean pIsInSetText)
		{
			mIsInSetText = pIsInSetText;
		}
		
		boolean getIsInSetText()
		{
			return mIsInSetText;
		}
		
		public void afterTextChanged(Editable pEditable)
		{
			if (mIsInListener)
				return;
			if (mIsInSetText)
				return;
			
			mIsInListener = true;
			if (mListener != null)
				mListener.onAfterTextChanged(mEditText, pEditable);
			
			mIsInListener = false;
		}
		
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
		{
		}
		
		public void onTextChanged(CharSequence sequence, int start, int before, int count)
		{
		}
	}
	
	// native
	private native void onFocusChangeNative(boolean pHasFocus);
	/**
	 * Each callback below passes through to native code for the object identified by mNativePtr.
	 */
	private native void onEnterKeyNative();
	private native void onKeyboardBackNative();
	private native void onAfterTextChangedNative();
	private native String onFormatTextNative(String pText);
}
