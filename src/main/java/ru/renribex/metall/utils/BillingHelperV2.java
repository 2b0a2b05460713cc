/*
 * Manages the single in-app product that removes ads through the Play Billing client, and records
 * ownership with CAAppPreferences.saveAdv(false). Construction starts the connection. A successful
 * setup fetches product details, and once they arrive the purchase history is checked, so an
 * earlier purchase also turns ads off. buyLesson opens the purchase screen for a product whose
 * details are already cached, and the outcome comes back through onPurchasesUpdated, which
 * acknowledges purchased items and applies them.
 */
package ru.renribex.metall.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.renribex.metall.MainActivity;
import ru.renribex.metall.R;

public class BillingHelperV2 implements PurchasesUpdatedListener {

    /**
     * One shared instance per process, created on the first getInstance call. Later calls return
     * it unchanged, so it keeps the activity given the first time.
     */
    private static BillingHelperV2 mInstance;
    protected MainActivity mLessonsFragment;
    Context context;
    Activity activity;
    CAAppPreferences mAppPreferences;

    /**
     * isStarted becomes true once setup finishes with any result. isConnected becomes true only on
     * an OK result and goes back to false on disconnect.
     */
    public Boolean isConnected = false;
    public Boolean isStarted = false;
    private BillingClient billingClient;
    /**
     * Product ids requested from the store. CheckPayedProducts and setSuccessPayment match against
     * the same literal value.
     */
    public List<String> skus = Arrays.asList("remove_ads_1m");
    ArrayList<SkuDetails> skuDetailsListAll = new ArrayList<>();

    public BillingHelperV2(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        mAppPreferences = CAAppPreferences.getInstance(context);
        setupBilliingConnection();
    }

    public static BillingHelperV2 getInstance(Context context, Activity activity) {
        if (mInstance == null)
            mInstance = new BillingHelperV2(context.getApplicationContext(), activity);
        return mInstance;
    }

    public void setupBilliingConnection() {
        // Each call builds a new client and replaces billingClient. buyLesson calls this method
        // again to retry after a failure.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                isStarted = true;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnected = true;
                    GetAllSkus();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isConnected = false;
            }
        });
    }

    /**
     * The return value shows only whether the details request was sent, not whether details
     * arrived. The results are appended to skuDetailsListAll and then trigger the history check.
     */
    public boolean GetAllSkus() {
        if (this.billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
            billingClient.querySkuDetailsAsync(params,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> myskuDetailsList) {
                            // A null list adds nothing, but CheckPayedProducts still runs and
                            // returns false if the cache is still empty.
                            if (myskuDetailsList != null) {
                                for (SkuDetails sku : myskuDetailsList) {
                                    skuDetailsListAll.add(sku);
                                }
                            }
                            CheckPayedProducts();
                        }
                    });
            return true;
        } else
            return false;
    }

    /**
     * The history check runs only when details are cached, so it happens after GetAllSkus has
     * stored at least one product. The return value again means only that the request was sent.
     */
    public boolean CheckPayedProducts() {
        if (this.billingClient.isReady()) {
            if (skuDetailsListAll.size() > 0) {
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchasesList != null) {
                            for (PurchaseHistoryRecord purchase : purchasesList) {
                                for (String sku : purchase.getSkus()) {
                                    // Any history record for the product turns ads off. Records
                                    // without it change nothing, and ads are never turned back on
                                    // here.
                                    if (sku.equals("remove_ads_1m")){
                                        mAppPreferences.saveAdv(false);
                                    }
                                }
                            }
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Requires a ready client and cached details. Otherwise it reconnects and shows a retry
     * message, and the user must tap again after setup and the details query finish.
     */
    public void buyLesson(String sku, MainActivity mLessonsFragment) {
        this.mLessonsFragment = mLessonsFragment;
        if (this.billingClient.isReady()) {
            if (skuDetailsListAll.size() > 0) {
                for (SkuDetails curSku : skuDetailsListAll) {
                    // An unknown sku launches nothing and shows no message.
                    if (curSku.getSku().equals(sku)) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(curSku)
                                .build();
                        billingClient.launchBillingFlow(activity, flowParams);
                    }
                }
            } else {
                setupBilliingConnection();
                Toast.makeText(context, "Ошибка получения списка доступных покупок, повторите попытку еще раз", Toast.LENGTH_LONG).show();
            }
        } else {
            setupBilliingConnection();
            Toast.makeText(context, "Ошибка интернет соединения с Google Play, повторите попытку еще раз", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // 0 is BillingResponseCode.OK. A cancel or error falls into the outer else and shows the
        // not-connected message.
        if (billingResult.getResponseCode() == 0) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // Pending purchases and other states that are not PURCHASED are skipped, so
                    // ads stay on until the state becomes PURCHASED.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    // Unacknowledged purchases are acknowledged here. The response is ignored, and
                    // ads are turned off right away without waiting for it.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(ackParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult ackResult) {
                            }
                        });
                    }
                    for (String curSku : purchase.getSkus()) {
                        setSuccessPayment(curSku);
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.payment_error), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.payment_error_not_connected), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the remove_ads_1m product has an effect: it turns ads off and shows the success
     * message. Other names are ignored.
     */
    public void setSuccessPayment(String skuName) {
        if (skuName.equals("remove_ads_1m")){
            mAppPreferences.saveAdv(false);
            Toast.makeText(context, context.getResources().getString(R.string.payment_success), Toast.LENGTH_LONG).show();
        }
    }
}
