/*
 * Stores app settings and counters in one private SharedPreferences file behind a shared instance.
 * Each get/save pair reads a key with a fixed default and writes it through a single editor
 * created in the constructor, committing after every put. Billing code writes the ad flag here.
 * The paid-id list is kept as one semicolon-separated string, which getPayedList parses back into
 * numbers.
 */
package ru.renribex.metall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class CAAppPreferences {

    private static CAAppPreferences mInstance = null;

    private SharedPreferences appSharedPrefs;
    /**
     * One editor is reused for every save, and each save commits it so no put waits for a later
     * call.
     */
    private SharedPreferences.Editor prefsEditor;

    private static final String REWARD  = "REWARD";
    /**
     * Stored under "NO_ADS", but the value means ads are on: it defaults to true and a
     * subscription saves false.
     */
    private static final String SETTINGS_ADV    = "NO_ADS";
    private static final String APP_SHARED_PREFS = "calcculatorsapps.net.renribex.utilities";
    private static final String LOUNCHED = "LOUNCHED"; //счетчик запусков приложения

    private static final String PAYED_LIST = "PAYED_LIST";
    private static final String SHOWN_ASK_RATE = "SHOWN_ASK_RATE";
    private static final String SHOW_RATE = "SHOW_RATE";

    private static final String CURRENT_DB_VERSION = "CURRENT_DB_VERSION";
    private static final String IS_RATE_DONE = "IS_RATE_DONE";

    /**
     * The application context is taken, so the instance holds no activity; the first call's
     * context is used for good.
     */
    public static CAAppPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CAAppPreferences(context.getApplicationContext());
        }
        return mInstance;
    }

    public CAAppPreferences(Context context)
    {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    //ADS
    public Boolean getAdv() {
        return appSharedPrefs.getBoolean(this.SETTINGS_ADV, true);
    }
    public void saveAdv(Boolean isOn) {
        prefsEditor.putBoolean(this.SETTINGS_ADV, isOn);
        // commit writes on the calling thread, and its boolean result is ignored.
        prefsEditor.commit();
    }

    //REWARD
    public Boolean getReward() {
        return appSharedPrefs.getBoolean(this.REWARD, false);
    }
    public void saveReward(Boolean isOn) {
        prefsEditor.putBoolean(this.REWARD, isOn);
        prefsEditor.commit();
    }

    //SHOW_RATE
    public int getShowRate() {
        return appSharedPrefs.getInt(this.SHOW_RATE, 0);
    }
    public void saveShowRate(int count)
    {
        prefsEditor.putInt(this.SHOW_RATE, count);
        prefsEditor.commit();
    }

    //LAUNCHED
    public int getLaunched() {
        return appSharedPrefs.getInt(this.LOUNCHED, 0);
    }
    public void saveLaunched(int count)
    {
        prefsEditor.putInt(this.LOUNCHED, count);
        prefsEditor.commit();
    }

    //PAYED_LIST
    public ArrayList<Long> getPayedList() {
        // Empty pieces are skipped, so "10;;20;" yields [10, 20], and an empty or missing value
        // yields an empty list; a non-numeric piece throws NumberFormatException.
        String payedString = appSharedPrefs.getString(this.PAYED_LIST, "");
        String[] buf = payedString.toString().split(";");
        ArrayList<Long> listRet = new ArrayList<Long>();
        for (String b : buf) {
            if(!b.isEmpty()) {
                long itemlong = Long.parseLong(b);
                listRet.add(itemlong);
            }
        }
        return listRet;
    }
    public void  savePayedList(String payedList)
    {
        prefsEditor.putString(this.PAYED_LIST, payedList);
        prefsEditor.commit();
    }

    //SHOWN_ASK_RATE
    public int getShownAskRate() {
        return appSharedPrefs.getInt(this.SHOWN_ASK_RATE, 0);
    }
    public void saveShownAskRate(int state)
    {
        prefsEditor.putInt(this.SHOWN_ASK_RATE, state);
        prefsEditor.commit();
    }

    //CURRENT_DB_VERSION
    public int getCurrentDBVersion() {
        // Defaults to 2 when never saved, unlike the other counters, which default to 0.
        return appSharedPrefs.getInt(this.CURRENT_DB_VERSION, 2);
    }
    public void saveCurrentDBVersion(int state)
    {
        prefsEditor.putInt(this.CURRENT_DB_VERSION, state);
        prefsEditor.commit();
    }

    //IS_RATE_DONE
    public Boolean getRateDone() {
        return appSharedPrefs.getBoolean(this.IS_RATE_DONE, false);
    }
    public void saveRateDone(Boolean state)
    {
        prefsEditor.putBoolean(this.IS_RATE_DONE, state);
        prefsEditor.commit();
    }

}
