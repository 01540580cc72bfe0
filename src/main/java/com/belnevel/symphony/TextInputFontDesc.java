/*
 * Holds the font name, pixel size and text, disabled and placeholder colors that TextInput reads
 * to style its EditText and to recolor it on enable or disable.
 */
package com.belnevel.symphony;

class TextInputFontDesc
{
	// attributes
	private String mFontName;
	private int mFontSize;
	private int mTextColor;
	private int mTextDisabledColor;
	private int mPlaceholderColor;
	
	// constructor/changer
	public TextInputFontDesc()
	{
		// nothing
	}
	
	public TextInputFontDesc(String pFontName, int pFontSize, int pTextColor, int pTextDisabledColor, int pPlaceholderColor)
	{
		mFontName = pFontName;
		mFontSize = pFontSize;
		mTextColor = pTextColor;
		mTextDisabledColor = pTextDisabledColor;
		mPlaceholderColor = pPlaceholderColor;
	}
	
	/**
	 * Leaves all three colors at 0, which Android reads as fully transparent.
	 */
	public TextInputFontDesc(String pFontName, int pFontSize)
	{
		mFontName = pFontName;
		mFontSize = pFontSize;
	}
	
	// getter
	public String fontName()
	{
		return mFontName;
	}
	
	public int fontSize()
	{
		return mFontSize;
	}
	
	public int textColor()
	{
		return mTextColor;
	}
	
	public int textDisabledColor()
	{
		return mTextDisabledColor;
	}
	
	public int placeholderColor()
	{
		return mPlaceholderColor;
	}
}
