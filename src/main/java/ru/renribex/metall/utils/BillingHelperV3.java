/*
 * Wraps a Play Billing client for one subscription product whose purchase turns ads off in the
 * shared preferences. Construction opens the connection, and a successful setup queries the
 * product details. The arrival of those details triggers a check of existing subscriptions, so
 * details must be loaded before either that check or a purchase flow can run. New purchase results
 * come back through onPurchasesUpdated, and both paths end by saving the ad flag as false.
 */
package ru.renribex.metall.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.renribex.metall.R;

public class BillingHelperV3 implements PurchasesUpdatedListener {

    private static BillingHelperV3 mInstance;
    private BillingClient billingClient;

    /**
     * isStarted becomes true once any setup result arrives, even a failed one, while isConnected
     * is true only after an OK setup and is cleared again on disconnect.
     */
    public Boolean isConnected = false;
    public Boolean isStarted = false;

    Context context;
    Activity activity;
    CAAppPreferences mAppPreferences;


    /**
     * Product ids sent in the details query; Arrays.asList gives a fixed-size list, so entries can
     * be replaced but not added.
     */
    public List<String> skus = Arrays.asList(SLConstants.IAP_SUBSCRIBE_1);
    /**
     * Details returned by every completed query; nothing clears it, so each successful setup
     * appends its results again. CheckPayedProducts and buyLesson treat an empty list as details
     * not yet loaded.
     */
    ArrayList<SkuDetails> skuDetailsListAll = new ArrayList<>();

    /**
     * The first call fixes both contexts; later calls return that instance and ignore their
     * arguments, including a different activity.
     */
    public static BillingHelperV3 getInstance(Context context, Activity activity) {
        if (mInstance == null) {
            mInstance = new BillingHelperV3(context.getApplicationContext(), activity);
        }
        return mInstance;
    }

    public BillingHelperV3(Context ctx, Activity act) {
        context = ctx;
        activity = act;
        mAppPreferences = CAAppPreferences.getInstance(context);
        // Setup and the details query run asynchronously after construction, so callers can't rely
        // on details being present right after getInstance returns.
        this.setupBilliingConnection();

    }

    public void setupBilliingConnection()
    {
        // Establish connection to billing
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                isStarted = true;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    isConnected = true;
                    // Only an OK setup chains into the details query, which in turn chains into
                    // CheckPayedProducts.
                    GetAllSkus();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                isConnected = false;
            }
        });
    }

    /**
     * Returns true when the query was sent, not when details arrived; with a client that isn't
     * ready it sends nothing and returns false.
     */
    public boolean GetAllSkus() {
        if(this.billingClient.isReady()){
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skus)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            billingClient.querySkuDetailsAsync(params,
                    new SkuDetailsResponseListener() {
                        // Implement the onSkuDetailsResponse interface method
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            for (Object skuDetailsObject : skuDetailsList) {
                                SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                                skuDetailsListAll.add(skuDetails);
                            }
                            // Runs after the details are stored, so the non-empty check in
                            // CheckPayedProducts passes.
                            CheckPayedProducts();
                        }
                    });
            return true;
        }
        return false;
    }

    public boolean CheckPayedProducts()
    {
        // Needs a ready client and loaded details; queryPurchases answers synchronously. It
        // returns true at the first purchase carrying the subscription id: purchases with ids
        // ["a"] then ["subscribe_1"] stop at the second one after turning ads off.
        if(this.billingClient.isReady() && skuDetailsListAll.size()>0) {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if(purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesResult.getPurchasesList() != null){
                for(Object purchaseObject : purchasesResult.getPurchasesList()){
                    Purchase purchase = (Purchase) purchaseObject;
                    List<String> skus = purchase.getSkus();
                    for(String sku : skus){
                        if(sku.equals(SLConstants.IAP_SUBSCRIBE_1)){
                            mAppPreferences.saveAdv(false);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts the purchase flow for the loaded details whose id matches id_prod; an id with no
     * loaded details does nothing and shows no message. When the client isn't ready or no details
     * are loaded, it reconnects and shows a long toast asking the user to retry.
     */
    public void buyLesson(String id_prod) {
        if(this.billingClient.isReady())
        {
            if(skuDetailsListAll.size()>0)
            {
                String prodId = id_prod;
                for(SkuDetails sku : skuDetailsListAll)
                {
                    if(sku.getSku().equals(prodId))
                    {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(sku)
                                .build();
                        billingClient.launchBillingFlow(activity,billingFlowParams);
                    }
                }
            }else
            {
                this.setupBilliingConnection();
                Toast.makeText(this.context, "Ошибка получения списка доступных покупок, повторите попытку еще раз", Toast.LENGTH_LONG).show();
            }
        }else
        {
            this.setupBilliingConnection();
            Toast.makeText(this.context, "Ошибка интернет соединения с Google Play, повторите попытку еще раз", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK with purchases passes every id of every purchase to setSuccessPayment. OK with null
        // shows payment_error, and any other code, including a cancelled purchase, shows
        // payment_error_not_connected.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if(purchases != null){
                for (Purchase purchase : purchases) {
                    List<String> skus = purchase.getSkus();
                    for(String sku : skus){
                        setSuccessPayment(sku);
                    }
                }
            }else{
                Toast.makeText(this.context, context.getResources().getString(R.string.payment_error), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this.context, context.getResources().getString(R.string.payment_error_not_connected), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the subscription id turns ads off and shows payment_success; any other id is ignored
     * silently.
     */
    public void setSuccessPayment(String prodId)
    {
        if(prodId.equals(SLConstants.IAP_SUBSCRIBE_1)){
            mAppPreferences.saveAdv(false);
            Toast.makeText(this.context, context.getResources().getString(R.string.payment_success), Toast.LENGTH_LONG).show();
        }
    }


}
