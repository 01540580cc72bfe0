/*
 * Builds a send-mail intent from the recipients, subject and body given at construction and shows
 * it through an app chooser. Show hands this object to the activity before launching the chooser
 * under REQUEST_CODE. OnMailComposingFinished passes the pointer stored at construction back to
 * native code.
 */
package com.belnevel.symphony;

import android.content.Intent;
import android.text.Html;

public class MailComposer
{
	/**
	 * Given to startActivityForResult so the result of this chooser can be told apart from other
	 * activity results.
	 */
	public static int REQUEST_CODE = 335533;

	private long 			mCppPointer = 0;
	private SymphonyActivity	mActivity = null;
	
	private String 			mAppSelector = null;

	private String []		mToArray = null;
	private String []		mCcArray = null;
	private String []		mBccArray = null;
	private String			mSubject = null;
	private String			mBody = null;
	private boolean			mIsBodyHtml = false;
	
	public MailComposer(long pointer, SymphonyActivity activity, String appSelector, 
							String [] to, String [] cc, String [] bcc, 
							String subject, String body, boolean isBodyHtml)
	{
		mCppPointer = pointer;
		mActivity = activity;
		
		mAppSelector = appSelector;
		
		mToArray = to;
		mCcArray = cc;
		mBccArray = bcc;
		mSubject = subject;
		mBody = body;
		mIsBodyHtml = isBodyHtml;
	}
	
	public void Show()
	{
		Intent composer = new Intent(Intent.ACTION_SEND);
		
		// Null or empty arrays and strings are left out of the intent rather than sent as empty
		// extras.
		if ((mToArray != null) && (mToArray.length > 0))
		{
			composer.putExtra(Intent.EXTRA_EMAIL, mToArray);
		}

		if ((mCcArray != null) && (mCcArray.length > 0))
		{
			composer.putExtra(Intent.EXTRA_CC, mCcArray);
		}

		if ((mBccArray != null) && (mBccArray.length > 0))
		{
			composer.putExtra(Intent.EXTRA_BCC, mBccArray);
		}

		if ((mSubject != null) && (!mSubject.isEmpty()))
		{
			composer.putExtra(Intent.EXTRA_SUBJECT, mSubject);
		}

		if ((mBody != null) && (!mBody.isEmpty()))
		{
			if (mIsBodyHtml)
			{
				// An HTML body goes in as styled text from Html.fromHtml under text/html; every
				// other case, including no body, uses message/rfc822.
				composer.setType("text/html");
				composer.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mBody));
			}
			else
			{
				composer.setType("message/rfc822");
				composer.putExtra(Intent.EXTRA_TEXT, mBody);
			}
		}
		else
		{
			composer.setType("message/rfc822");
		}
		
		// Registered before the chooser starts, so the activity already holds this composer when
		// the result comes back.
		mActivity.startWaitingMailComposerResult(this);

		mActivity.startActivityForResult(Intent.createChooser(composer, mAppSelector), REQUEST_CODE);
    }
	
	public void Hide()
    {
    }
	
	public void OnMailComposingFinished()
	{
		// Forwards to the native side with the pointer captured in the constructor.
		OnMailComposingFinished(mCppPointer);
	}
	
	private native void OnMailComposingFinished(long cppPointer);
}
