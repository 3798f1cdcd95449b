package com.valtalix.services.clock;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valtalix.utils.Util;

/**
 * The app's internal clock: while it runs, the preferences "MyClock" hold the current date and
 * time under "sFechaActualInterno" (the date a new record is stamped with), refreshed every
 * second.
 */
public class MyClock extends Service {

    public static final String PREFERENCES = "MyClock";
    public static final String FECHA_ACTUAL = "sFechaActualInterno";
    private static final long SEGUNDO = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit();
            editor.putString(FECHA_ACTUAL, Util.getStringCurrentDate(MyClock.this, false));
            editor.apply();
            mHandler.postDelayed(this, SEGUNDO);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mTick);
        mTick.run();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
