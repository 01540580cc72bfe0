/*
 * Binds to the in-app billing service and wraps its calls for looking up, buying and restoring
 * one-time ("inapp") items. create starts an asynchronous bind, and the ServiceConnection
 * callbacks later set mIsCreated and mService. Each query method first checks both, then throws
 * InAppException or returns false when the service is not ready. Purchases are launched through
 * the owning SymphonyActivity, which gets the result under the given request code and is told
 * which product and payload that code belongs to. destroy unbinds and resets state, and create
 * calls it first so a repeated create does not leave an earlier binding.
 */
package com.belnevel.symphony;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppStore {

    private static final String LOG_TAG = "SymphonyJava";
    /**
     * Bundle keys and item type used with the billing AIDL interface.
     */
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Set by create and the connection callbacks, and cleared by destroy. mService stays null
     * until the bind completes.
     */
    private ServiceConnection mServiceConn = null;
    private SymphonyActivity mActivity = null;
    private boolean mIsCreated = false;
    private IInAppBillingService mService = null;

    public InAppStore(SymphonyActivity activity) {
        mActivity = activity;
    }

    /**
     * The bind is asynchronous, so this returns before the service connects. Until
     * onServiceConnected has run, isStoreEnabled reports false and the other calls throw.
     */
    public void create() {
        destroy();

        Log.d(LOG_TAG, "create 1");

        mServiceConn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(LOG_TAG, "Service Off");
                synchronized (this) {
                    // mIsCreated stays set while mService is dropped, so callers take the "not
                    // available" path, not "not created".
                    mIsCreated = true;
                    mService = null;
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(LOG_TAG, "Service On");
                synchronized (this) {
                    mIsCreated = true;
                    // asInterface turns the binder into the billing interface; a null result
                    // leaves the store unavailable.
                    mService = IInAppBillingService.Stub.asInterface(service);
                    if (mService != null) {
                        Log.d(LOG_TAG, "Service OK");
                    }
                    else {
                        Log.d(LOG_TAG, "Service Error");
                    }
                }
            }
        };

        Log.d(LOG_TAG, "create 2");

        Intent serviceIntent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package restricts the bind to the billing service's own package.
        serviceIntent.setPackage("com.android.vending");
        mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        Log.d(LOG_TAG, "create 3");
    }

    /**
     * True only once connected and when the service answers 0 (OK) for inapp billing at API
     * version 3. A RemoteException counts as unsupported.
     */
    public boolean isStoreEnabled() {
        synchronized (this) {
            if (!mIsCreated) {
                return false;
            }
        }
        if (mService == null) {
            return false;
        }
        int response;
        try {
            response = mService.isBillingSupported(3, mActivity.getPackageName(), ITEM_TYPE_INAPP);
        } catch (RemoteException e) {
            return false;
        }
        return (response == 0);
    }

    /**
     * Requests details for the single id, then scans the returned JSON strings for the entry whose
     * productId matches. A non-zero response, malformed JSON or no matching entry each throw
     * InAppException. A RemoteException from the service passes through to the caller.
     */
    public ProductInfo fetchProductInfo(String productId)
            throws RemoteException, InAppException {
        Log.d(LOG_TAG, "fetchProductInfo 1");
        synchronized (this) {
            if (!mIsCreated) {
                throw new InAppException("Service is not created");
            }
        }
        if (mService == null) {
            throw new InAppException("Service is not available");
        }
        ArrayList<String> products = new ArrayList<String>();
        products.add(productId);

        Log.d(LOG_TAG, "fetchProductInfo 2");

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, products);

        Log.d(LOG_TAG, "fetchProductInfo 3");

        Bundle skuDetails = mService.getSkuDetails(3, mActivity.getPackageName(), ITEM_TYPE_INAPP, querySkus);

        Log.d(LOG_TAG, "fetchProductInfo 4");

        // 0 means success; any other code is turned into text by InAppStoreConstants for the
        // message.
        int responseCode = skuDetails.getInt("RESPONSE_CODE");
        if (responseCode != 0) {
            String message = String.format("Bad response %s",
                    InAppStoreConstants.getResponseDesc(responseCode));
            Log.d(LOG_TAG, message);
            throw new InAppException(message);
        }

        Log.d(LOG_TAG, "fetchProductInfo 5");

        //  Example content of response
        //  { "productId":"abc", "price":"0.22", "title":"test", "description":"Buy me!" }
        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
        String resultProductId = "";
        String resultProductPrice = "";
        String resultProductTitle = "";
        String resultProductDescription = "";
        boolean productFetched = false;
        // Stops at the first match; entries for other ids are parsed and skipped.
        for (String item : responseList) {
            JSONObject jsonItem;
            try {
                jsonItem = new JSONObject(item);
                resultProductId = jsonItem.getString("productId");
                if (resultProductId.equals(productId)) {
                    resultProductPrice = jsonItem.getString("price");
                    resultProductTitle = jsonItem.getString("title");
                    resultProductDescription = jsonItem.getString("description");
                    productFetched = true;
                    break;
                }
            }
            catch (JSONException e) {
                throw new InAppException("Bad JSON format");
            }
        }

        Log.d(LOG_TAG, "fetchProductInfo 6");

        if (!productFetched) {
            throw new InAppException("No product with such id: " + productId);
        }

        Log.d(LOG_TAG, "fetchProductInfo 7");
        Log.d(LOG_TAG, productId);
        Log.d(LOG_TAG, resultProductPrice);
        Log.d(LOG_TAG, resultProductTitle);
        Log.d(LOG_TAG, resultProductDescription);

        ProductInfo productInfo = new ProductInfo(productId,
            resultProductPrice, resultProductTitle, resultProductDescription);
        return productInfo;
    }

    /**
     * Returns true without launching anything when the service reports the item as already owned.
     * Otherwise it starts the purchase screen and returns false, and the outcome arrives later at
     * the activity under requestCode.
     */
    public boolean buyProduct(String productId, int requestCode, String payload)
            throws RemoteException, IntentSender.SendIntentException, InAppException {
        Log.d(LOG_TAG, "buyProduct 1");
        synchronized (this) {
            if (!mIsCreated) {
                throw new InAppException("Service is not created");
            }
        }
        if (mService == null) {
            throw new InAppException("Service is not available");
        }
        Log.d(LOG_TAG, "buyProduct 2");

        Bundle buyIntentBundle =
                mService.getBuyIntent(3, mActivity.getPackageName(),
                        productId, ITEM_TYPE_INAPP, payload);
        int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
        if (responseCode == 7) { // item already purchased before
            return true;
        }
        if (responseCode != 0) {
            String message = String.format("Bad response %s",
                    InAppStoreConstants.getResponseDesc(responseCode));
            Log.d(LOG_TAG, message);
            throw new InAppException(message);
        }
        Log.d(LOG_TAG, "buyProduct 3");
        // The pending intent opens the purchase screen; the trailing zeros add no extra intent
        // flags.
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                requestCode, new Intent(), Integer.valueOf(0),
                Integer.valueOf(0), Integer.valueOf(0));
        Log.d(LOG_TAG, "buyProduct 4");
        // Hands requestCode, with its product and payload, to the activity, which is where the
        // purchase result is delivered.
        mActivity.AddBuyingProduct(requestCode, new BuyingProduct(productId, payload));
        Log.d(LOG_TAG, "buyProduct 5");
        return false;
    }

    /**
     * Pages through owned inapp items, following the continuation token until the service returns
     * none, and collects each product id in order. A non-zero response on any page throws, and ids
     * gathered so far are discarded.
     */
    public ArrayList<String> restoreProducts()
            throws RemoteException, IntentSender.SendIntentException, InAppException
    {
        Log.d(LOG_TAG, "restoreProducts 1");
        synchronized (this) {
            if (!mIsCreated) {
                throw new InAppException("Service is not created");
            }
        }
        if (mService == null) {
            throw new InAppException("Service is not available");
        }
        Log.d(LOG_TAG, "restoreProducts 2");
        ArrayList<String> purchaseData = new ArrayList<String>();
        // null asks for the first page.
        String continuationToken = null;
        while (true) {
            Bundle ownedItems = mService.getPurchases(3, mActivity.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            Log.d(LOG_TAG, "restoreProducts 3");
            int responseCode = ownedItems.getInt("RESPONSE_CODE");
            if (responseCode != 0) {
                String message = String.format("Bad response %s",
                        InAppStoreConstants.getResponseDesc(responseCode));
                Log.d(LOG_TAG, message);
                throw new InAppException(message);
            }
            ArrayList<String> purchasedItemIds = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            // Example content
            // ArrayList<String>("abc")
            continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            // String continuation token
            // If null, no further reply
            for (int i = 0; i < purchasedItemIds.size(); ++i) {
                Log.d(LOG_TAG, purchasedItemIds.get(i));
                purchaseData.add(purchasedItemIds.get(i));
            }
            if (continuationToken == null) {
                break;
            }
        }
        Log.d(LOG_TAG, "restoreProducts 4");
        return purchaseData;
    }

    /**
     * Unbinds only if a connection exists, so it may be called before create or more than once.
     * Fields are cleared under the same lock the query methods use for mIsCreated.
     */
    public void destroy() {
        Log.d(LOG_TAG, "destroy 1");
        synchronized (this) {
            if (mServiceConn != null) {
                mActivity.unbindService(mServiceConn);
            }
            mServiceConn = null;
            mService = null;
            mIsCreated = false;
        }
        Log.d(LOG_TAG, "destroy 2");
    }
}
