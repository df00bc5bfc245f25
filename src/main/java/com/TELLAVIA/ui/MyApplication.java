/*
 * At app start, reads the current time from Constant.getCurrentTimefromGoogle on a background
 * AsyncTask, falling back to the device clock when that returns 0. The task seeds SecureDate with
 * that time, then calls SecureDate's getDate on the main thread once the background work is done.
 */
package com.TELLAVIA.ui;

import android.os.AsyncTask;
import android.support.multidex.MultiDexApplication;

import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SecureDate;

import java.util.Date;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        new GetTimeFromServer().execute();

    }

    class GetTimeFromServer extends AsyncTask<Void, Void, Void> {

        Date serverDate = null;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SecureDate.getInstance().getDate();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            long date = Constant.getCurrentTimefromGoogle();
            // A result of 0 is taken as no server time.
            if (date != 0) {
                serverDate = new Date(date);
            } else {
                serverDate = new Date();
            }
            SecureDate.getInstance().initServerDate(serverDate);
            return null;
        }
    }

}
