/*
 * Wraps an Android WebView that is driven from a thread other than the UI thread. Each touch of
 * the WebView is posted to the activity's UI thread. Construction, navigate, hide, position and
 * the cookie read wait for it to finish, while show, updateUrl and destroy do not. The constructor
 * builds the view and layout params for a RelativeLayout or FrameLayout main layout. show adds the
 * view, hide removes it, and destroy tears it down. Finished page loads are reported to native
 * code, and getUrl returns the URL cached by the last updateUrl.
 */
package com.belnevel.symphony;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MyWebView
{
    private static final String LOG_TAG = "SymphonyJava";

	private long							mNativePtr			= 0;
	private SymphonyActivity				mActivity			= null;
	private ViewGroup.MarginLayoutParams	mLayoutParams		= null;
	private WebView							mWebView			= null;
	private int								mWidth				= 0;
	private int								mHeight				= 0;
	/**
	 * Written on the UI thread by updateUrl and read by getUrl on the caller's thread, so it can
	 * lag behind the page.
	 */
	private String                          mCurrentUrl         = "";
	/**
	 * Filled on the UI thread by getWebviewCookies and read back after the wait.
	 */
	private String 							mCookies = "";

	public long getNativePtr()
	{
		return mNativePtr;
	}
	
	public String getUrl()
	{
	    return mCurrentUrl;
	}

	public String getWebviewCookies(final String url) {
		// Waits so mCookies holds this url's cookies before returning; CookieManager gives null
		// when there are none.
		runOnUiThreadAndWait(new SimpleCallable() {
			@Override
			public void call() {
				CookieManager cookieManager = CookieManager.getInstance();
				mCookies =  cookieManager.getCookie(url);
			}
		});
		return mCookies;
	}
	
	public void updateUrl()
	{	    
	    // Not waited on, so a getUrl right after this call may still return the previous URL.
	    runOnUiThread(new SimpleCallable()
		{
			@Override
			public void call()
			{
                mCurrentUrl = mWebView.getUrl();
            }
		});
	}
	
	public MyWebView(long nativePtr, SymphonyActivity activity, int x, int y, int width, int height)
	{
		mNativePtr = nativePtr;
		mActivity = activity;

		mWidth = width;
		mHeight = height;

		final SymphonyActivity savedActivity = mActivity;
		final int savedWidth = mWidth;
		final int savedHeight = mHeight;

		runOnUiThreadAndWait(new SimpleCallable()
		{
			@Override
			public void call()
			{
				ViewGroup mainLayout = savedActivity.getMainLayout();
				boolean isRelative = false;
				boolean isFrame = false;

				// Each cast serves only as a type test: a ClassCastException leaves its flag
				// false, and RelativeLayout is tried first.
				try
				{
					RelativeLayout cast = (RelativeLayout)mainLayout;
					isRelative = true;
				}
				catch(ClassCastException err)
				{
				}

				if (!isRelative)
				{
					try
					{
						FrameLayout cast = (FrameLayout)mainLayout;
						isFrame = true;
					}
					catch(ClassCastException err)
					{
					}
				}

				if (isRelative)
				{
					mLayoutParams = new RelativeLayout.LayoutParams(savedWidth, savedHeight);
				}
				else if (isFrame)
				{
					mLayoutParams = new FrameLayout.LayoutParams(savedWidth, savedHeight);
				}

				mWebView = new WebView(savedActivity);
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);

				mWebView.setBackgroundColor(Color.TRANSPARENT);
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mWebView.setHorizontalScrollBarEnabled(false);
				mWebView.setWebViewClient(new MyWebViewClient());

                CookieManager cookieManager = CookieManager.getInstance();
                // From Lollipop, third-party cookies are enabled per WebView; earlier versions
                // only have the global accept switch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(mWebView,true);
                } else {
                    cookieManager.setAcceptCookie(true);
                }
            }
		});

		// Runs after the wait, so mWebView and mLayoutParams already exist when position sets the
		// margins.
		position(x, y, width, height);
	}

    private class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Called on the UI thread each time the WebView finishes loading a page.
			onFinishLoadingNative();
		}
	}

	public void navigate(final String url)
	{
		runOnUiThreadAndWait(new SimpleCallable()
		{
			@Override
			public void call()
			{
				mWebView.loadUrl(url);
			}
		});
	}

	public void show()
	{
		final SymphonyActivity savedActivity = mActivity;

		runOnUiThread(new SimpleCallable()
		{
			@Override
			public void call()
			{
				// Uses the params whose margins position set, so the view appears at the last x
				// and y.
				savedActivity.getMainLayout().addView(mWebView, mLayoutParams);
				mWebView.requestFocus(View.FOCUS_DOWN);
			}
		});
	}

	public void hide()
	{
		// Captured before posting, so the view removed is the one current at call time.
		final WebView savedWebView = mWebView;
		final SymphonyActivity savedActivity = mActivity;

		runOnUiThreadAndWait(new SimpleCallable()
		{
			@Override
			public void call()
			{
				savedActivity.getMainLayout().removeView(savedWebView);
			}
		});
	}

	public void setPosition(int x, int y)
	{
		// Keeps the width and height from the constructor or the last position call.
		position(x, y, mWidth, mHeight);
	}

	public void position(int x, int y, int width, int height)
	{
		// Margins act as offsets from the parent's top-left, e.g. x=20, y=40 puts the view 20 px
		// from the left and 40 px from the top.
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		mLayoutParams.width = width;
		mLayoutParams.height = height;

		runOnUiThreadAndWait(new SimpleCallable()
		{
			@Override
			public void call()
			{
				mWebView.setLayoutParams(mLayoutParams);
			}
		});
	}

	public void destroy()
	{
		runOnUiThread(new SimpleCallable()
		{
			@Override
			public void call()
			{
				// The page is blanked and stopped, pending handler messages are cleared and the
				// view is detached from its parent, all before destroy.
				mWebView.loadUrl("about:blank");
                mWebView.stopLoading();
                if (mWebView.getHandler() != null) {
                    mWebView.getHandler().removeCallbacksAndMessages(null);
                }
                mWebView.removeAllViews();
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ViewGroup parentGroup = (ViewGroup)parent;
                    parentGroup.removeView(mWebView);
                }
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.setTag(null);
                mWebView.clearHistory();
				mWebView.destroy();
				mWebView = null;
			}
		});
	}

	/**
	 * The caller locks the runnable before posting it, and wait releases that lock, so the UI
	 * thread's synchronized(this) on the same runnable can't notify before the caller is waiting.
	 * Must be called off the UI thread, because there runOnUiThread runs the task at once and the
	 * wait that follows is never notified. An interrupt ends the wait early, possibly before the
	 * task has run.
	 */
	private void runOnUiThreadAndWait(SimpleCallable callable)
	{
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				synchronized(this)
				{
					callable.call();
					this.notify();
				}
			}
		};

		synchronized(runnable)
		{
			mActivity.runOnUiThread(runnable);

			try
			{
				runnable.wait();
			}
			catch(InterruptedException err)
			{
			}
		}
	}
	private void runOnUiThread(final SimpleCallable callable)
	{
		// Returns at once, and the task runs later in the UI thread's queue in posting order.
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				synchronized(this)
				{
					callable.call();
				}
			}
		};

		mActivity.runOnUiThread(runnable);
	}

	private interface SimpleCallable
	{
		public abstract void call();
	}

	/**
	 * Implemented in native code; called once per finished page load.
	 */
	private native void onFinishLoadingNative();
}
