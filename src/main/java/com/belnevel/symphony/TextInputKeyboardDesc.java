package com.belnevel.symphony;

/**
 * Keyboard settings read by TextInput: the keyboard type (0 text, 1 numeric, 2 phone, 3 e-mail)
 * and the return key.
 */
class TextInputKeyboardDesc
{
	// attributes
	private int mType;
	private int mReturnKey;
	
	// constructor
	public TextInputKeyboardDesc(int pType, int pReturnKey)
	{
		// Both values are stored unchecked, so a type outside 0 to 3 is kept as given.
		mType = pType;
		mReturnKey = pReturnKey;
	}
	
	// getter
	public int type()
	{
		return mType;
	}
	
	public int returnKey()
	{
		return mReturnKey;
	}
}
