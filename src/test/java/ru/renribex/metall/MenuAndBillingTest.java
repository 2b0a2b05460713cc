/*
 * Checks the options menu and billing results: each menu item opens its screen and up finishes the
 * current one. Subscribing without a store connection shows an error toast. A subscription
 * reported by the store turns ads off with an OK response but not with USER_CANCELED.
 */
package ru.renribex.metall;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.renribex.AboutActivity;
import ru.renribex.metall.utils.BillingHelperV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuAndBillingTest extends AppTestBase {

    @Test
    public void menuOpensEveryScreenAndUpGoesBack() throws Exception {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_fav));
        FavActivity fav = next(main, FavActivity.class);
        fav.onOptionsItemSelected(new RoboMenuItem(R.id.action_lists));
        ListsActivity lists = next(fav, ListsActivity.class);
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        AboutActivity about = next(lists, AboutActivity.class);
        android.view.ViewGroup scroll = (android.view.ViewGroup) ((android.view.ViewGroup) about
                .findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("Версия 29.0"));
        // The up item, android.R.id.home, makes Utils.handleMenu finish the activity.
        lists.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(lists.isFinishing());
    }

    @Test
    public void subscribeWithoutAStoreToastsItsError() throws Exception {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_subscribe));
        assertEquals("Ошибка интернет соединения с Google Play, повторите попытку еще раз",
                ShadowToast.getTextOfLatestToast());
        // The failed purchase attempt leaves ads on.
        assertTrue(prefs().getAdv());
    }

    @Test
    public void aSubscriptionTheStoreReportsTurnsAdsOff() throws Exception {
        BillingHelperV3 billing = startMain().billingHelper;
        // A purchase for the subscribe_1 product, built from its JSON form, acknowledged and in
        // the purchased state.
        Purchase subscription = new Purchase("{\"productId\":\"subscribe_1\",\"purchaseState\":1,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "signature");
        // With USER_CANCELED the purchase in the list is ignored, a no-connection toast appears
        // and ads stay on.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), List.of(subscription));
        assertEquals("Нет соединения с Google Play, повторите попытку еще раз", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getAdv());
        // The same purchase with an OK response turns ads off.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(subscription));
        assertEquals("Подписка оформлена, реклама отключена", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getAdv());
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
