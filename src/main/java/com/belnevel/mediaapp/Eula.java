/*
 * Shows a license agreement either inside a supplied view group or on an activity whose content
 * already holds the agreement layout, and reports the user's choice to a callback. show() inflates
 * the layout when a root is given. It then looks up the header, web view and buttons either in
 * that inflated view or in the activity, fills in localized texts and loads the link. A click on
 * either button calls the matching callback method and then hide(), which removes the inflated
 * view from its root or, without a root, finishes the activity. The shown flag keeps show and hide
 * paired.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import tv.sybedor.activtv.R;

class Eula implements View.OnClickListener
{

    private Activity     mActivity     = null;
    private MainActivity mMainActivity = null;
    /**
     * A second show() returns false until hide() clears this, and hide() does nothing while it is
     * false.
     */
    private boolean      mIsShown      = false;
    private ViewGroup    mRoot         = null;
    /**
     * Inflated on the first show with a root and reused afterwards, so the phone or tablet layout
     * chosen then stays for later shows.
     */
    private View         mMainView     = null;

    private TextView   mEulaHeaderText = null;
    private WebView    mWebView        = null;
    private Button     mAgreeButton    = null;
    private Button     mCancelButton   = null;

    private EulaCallback mEulaCallback = null;

    public Eula(Activity activity, MainActivity mainActivity)
    {
        mActivity = activity;
        mMainActivity = mainActivity;
    }

    /**
     * Returns false only when already shown; with a null root the layout must already be the
     * activity's content, since every view is then found by ID there.
     */
    public boolean show(ViewGroup root, EulaCallback callback, boolean isPhone, boolean alreadyAgreed, String link)
    {
        if (mIsShown)
        {
            return false;
        }

        mRoot = root;
        mEulaCallback = callback;

        if (mRoot != null)
        {
            LayoutInflater inflater = mActivity.getLayoutInflater();

            if (mMainView == null)
            {
                if (isPhone)
                {
                    mMainView = inflater.inflate(R.layout.com_tangible_games_eula_phone, null);
                }
                else
                {
                    mMainView = inflater.inflate(R.layout.com_tangible_games_eula, null);
                }
            }
        }

        if (mRoot != null)
        {
            // hide() removes the view from this same root before another show can run, so the
            // reused view has no parent when it is added here.
            mRoot.addView(mMainView);
        }

        if (mRoot != null)
        {
            mEulaHeaderText = mMainView.findViewById(R.id.MEDIAAPP_EULA_HEADER);
        }
        else
        {
            mEulaHeaderText = mActivity.findViewById(R.id.MEDIAAPP_EULA_HEADER);
        }
        if (mEulaHeaderText != null)
        {
            mEulaHeaderText.setText(mMainActivity.getLocalizedString("subscription_rules_title"));
        }

        if (mRoot != null)
        {
            mWebView = mMainView.findViewById(R.id.MEDIAAPP_EULA_WEB_VIEW);
        }
        else
        {
            mWebView = mActivity.findViewById(R.id.MEDIAAPP_EULA_WEB_VIEW);
        }
        if (mWebView != null)
        {
            WebViewClient webViewClient = new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Returning true after loading keeps followed links inside this web view
                    // rather than leaving the screen.
                    view.loadUrl(url);
                    return true;
                }
            };
            mWebView.setWebViewClient(webViewClient);
            mWebView.loadUrl(link);
        }

        if (mRoot != null)
        {
            mAgreeButton = mMainView.findViewById(R.id.MEDIAAPP_EULA_AGREE);
        }
        else
        {
            mAgreeButton = mActivity.findViewById(R.id.MEDIAAPP_EULA_AGREE);
        }
        if (mAgreeButton != null)
        {
            mAgreeButton.setText(mMainActivity.getLocalizedString("subscription_rules_agree"));
            mAgreeButton.setOnClickListener(this);
        }

        if (mRoot != null)
        {
            mCancelButton = mMainView.findViewById(R.id.MEDIAAPP_EULA_CANCEL);
        }
        else
        {
            mCancelButton = mActivity.findViewById(R.id.MEDIAAPP_EULA_CANCEL);
        }
        if (mCancelButton != null)
        {
            // When already agreed, the agree button is hidden and the cancel button reads as close.
            if (alreadyAgreed)
            {
                mCancelButton.setText(mMainActivity.getLocalizedString("subscription_rules_close"));
            }
            else
            {
                mCancelButton.setText(mMainActivity.getLocalizedString("subscription_rules_cancel"));
            }
            mCancelButton.setOnClickListener(this);
        }

        if (alreadyAgreed)
        {
            if (mAgreeButton != null)
            {
                mAgreeButton.setVisibility(View.GONE);
            }
        }

        // Initial focus goes to the button that stays visible: close when already agreed, agree
        // otherwise.
        if (alreadyAgreed)
        {
            if (mCancelButton != null)
            {
                mCancelButton.requestFocus();
            }
        }
        else
        {
            if (mAgreeButton != null)
            {
                mAgreeButton.requestFocus();
            }
        }

        mIsShown = true;

        return true;
    }

    public void hide()
    {
        if (!mIsShown)
        {
            return;
        }

        if (mRoot != null)
        {
            mRoot.removeView(mMainView);
        }
        else
        {
            // With no root the agreement fills the whole activity, so closing it ends that
            // activity.
            mActivity.finish();
        }

        mIsShown = false;
    }

    @Override
    public void onClick(View view)
    {
        // The callback runs before hide(), so at that moment the screen is still marked shown.
        if (view == mAgreeButton)
        {
            if (mEulaCallback != null)
            {
                mEulaCallback.onEulaAgree();
            }

            hide();
        }
        else if (view == mCancelButton)
        {
            if (mEulaCallback != null)
            {
                mEulaCallback.onEulaCancel();
            }

            hide();
        }
    }

}
