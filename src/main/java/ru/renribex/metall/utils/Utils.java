package ru.renribex.metall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ru.renribex.AboutActivity;
import ru.renribex.metall.FavActivity;
import ru.renribex.metall.ListsActivity;
import ru.renribex.metall.R;

/**
 * Общие действия экранов
 */
public class Utils {

    /**
     * Выполняет пункт меню main; "домой" закрывает экран
     * @param itemId Идентификатор пункта меню
     * @param context Экран, из которого выбран пункт
     * @param billingHelper Помощник покупок для пункта подписки
     */
    public static void handleMenu(int itemId, Context context, BillingHelperV3 billingHelper) {
        if (itemId == R.id.action_fav) {
            context.startActivity(new Intent(context, FavActivity.class));
        } else if (itemId == R.id.action_lists) {
            context.startActivity(new Intent(context, ListsActivity.class));
        } else if (itemId == R.id.action_about) {
            context.startActivity(new Intent(context, AboutActivity.class));
        } else if (itemId == R.id.action_subscribe) {
            billingHelper.buyLesson(SLConstants.IAP_SUBSCRIBE_1);
        } else if (itemId == android.R.id.home) {
            ((Activity) context).finish();
        }
    }
}
