/*
 * Fetches data from the update service with blocking HTTP GETs, so every method must run off the
 * main thread. Each reads the whole response body line by line. The version and paid-id calls keep
 * only the last line, while the inserts call runs each line as an SQL statement through BLHelper.
 * Failures are logged rather than thrown, and callers see them as 0, an empty string or false.
 */
package ru.renribex.metall.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.renribex.metall.MainActivity;

public class JsonHelper {

    /** The update service's base address; the system property metall.update.url points it elsewhere */
    private static final String URL_SERVICE = System.getProperty("metall.update.url", "https://calc-service.example/api/v1/");
    private static final String URL_CURRENT_VERSION = URL_SERVICE + "version.txt";
    private static final String URL_GETT_PAYED_IDS = URL_SERVICE + "?code=YOUR_API_CODE&action=get_payed_ids";
    private static final String URL_GET_DB_INSERTS = URL_SERVICE + "?action=get_inserts&code=YOUR_API_CODE";

    /**
     * Returns the integer on the last line of the body, so a body of "3" yields 3. If the
     * connection or any parse fails, it logs and returns the last value parsed so far, or 0 when
     * none was.
     */
    public static Integer getCurrentDbVersion() {
        Integer versionNumber = 0;
        try {
            URL urlCurrentVersion = new URL(URL_CURRENT_VERSION);
            HttpURLConnection connection = (HttpURLConnection) urlCurrentVersion.openConnection();
            // Only the connect timeout is set; reading has no timeout here.
            connection.setConnectTimeout(20000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String response = reader.readLine();
            while (response != null) {
                versionNumber = Integer.parseInt(response);
                response = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            Log.d("MyTag", e.toString());
        }
        return versionNumber;
    }


    /**
     * Returns the last line of the body unchanged, or "" when the request fails or the body is
     * empty.
     */
    public static String getPayedIds() {
        String payedList = "";
        try {
            URL urlPayedIds = new URL(URL_GETT_PAYED_IDS);
            HttpURLConnection connection = (HttpURLConnection) urlPayedIds.openConnection();
            connection.setConnectTimeout(20000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String response = reader.readLine();
            while (response != null) {
                payedList = response;
                response = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            Log.d("MyTag", e.toString());
        }
        return payedList;
    }

    /**
     * Each line is executed as its own statement; a failing line is logged and skipped so the rest
     * still run, and countLine counts only successful lines. It returns false only when opening or
     * reading the connection fails, even if some lines have already run.
     */
    public static Boolean getCurrentDBInserts(BLHelper mBLHelper, MainActivity.LongOperationUpdateDB longUpdateDB) {
        try {

            URL urlCurrentDb = new URL(URL_GET_DB_INSERTS);
            HttpURLConnection connection = (HttpURLConnection) urlCurrentDb.openConnection();
            // Allows two minutes to connect, against twenty seconds for the other two requests.
            connection.setConnectTimeout(2 * 60 * 1000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = reader.readLine();
            int countLine = 0;
            while (line != null) {
                try {
                    mBLHelper.executeQuery(line);
                    Log.d("SQL_INSERT_LINE:", String.format("%d",countLine));
                    countLine++;
                } catch (Exception e) {
                    Log.d("SQL_INSERT", e.getMessage());
                }
                line = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            Log.d("MyTag", e.toString());
            return false;
        }
        return true;
    }

}
