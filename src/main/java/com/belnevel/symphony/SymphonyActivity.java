package com.belnevel.symphony;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the activity that hosts the engine. It gives the bridges the views they draw into and
 * routes the results that come back for the mail composer and the in-app store.
 */
public abstract class SymphonyActivity extends BaseActivity
{
	private MailComposer mWaitingMailComposer = null;
	/**
	 * Entries are keyed by request code. A second purchase under the same code replaces the first.
	 */
	private final SparseArray<BuyingProduct> mBuyingProducts = new SparseArray<BuyingProduct>();

	public abstract View getVideoView();

	public abstract ViewGroup getMainLayout();

	public abstract void onEditTextRemoved();

	public abstract void onEditTextUnfocused();

	public void startWaitingMailComposerResult(MailComposer mailComposer)
	{
		// Only one composer waits at a time, and starting another replaces it.
		mWaitingMailComposer = mailComposer;
	}

	/**
	 * Keeps the product bought under its request code until the purchase result comes back.
	 */
	public void AddBuyingProduct(int requestCode, BuyingProduct product)
	{
		mBuyingProducts.put(requestCode, product);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == MailComposer.REQUEST_CODE && mWaitingMailComposer != null)
		{
			MailComposer mailComposer = mWaitingMailComposer;
			// The field is cleared before the callback runs, so a composer that registers from
			// inside OnMailComposingFinished is not wiped out.
			mWaitingMailComposer = null;
			mailComposer.OnMailComposingFinished();
		}
	}
}
