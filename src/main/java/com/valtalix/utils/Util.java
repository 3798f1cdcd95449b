package com.valtalix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.valtalix.data.DBAdapter;
import com.valtalix.network.sync.EnviarDatosOffline;
import com.valtalix.services.clock.MyClock;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utilidades generales de la aplicacion.
 */
public final class Util {

    private Util() {
    }

    // ----- Usadas por el paquete data -----

    /** La cadena sCadena repetida iVeces veces ("" si iVeces <= 0). */
    public static String getChain(String sCadena, int iVeces) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iVeces; i++)
            sb.append(sCadena);
        return sb.toString();
    }

    /**
     * Quita de un valor la marca Constants.MODIFIED_STRING que llevan los valores editados en una
     * edicion de maestra.
     *
     * @param bTrim      recorta los espacios que quedan
     * @param sReemplazo texto que sustituye a la marca (null: ninguno)
     */
    public static String getValueWithoutModifiedTag(String sValor, boolean bTrim, String sReemplazo) {
        if (sValor == null)
            return "";
        String sResultado = sValor.replace(Constants.MODIFIED_STRING, sReemplazo == null ? "" : sReemplazo);
        return bTrim ? sResultado.trim() : sResultado;
    }

    // ----- Usada por utils.BitmapImage -----

    /**
     * Fecha y hora actual del dispositivo como "yyyy-MM-dd HH:mm:ss", the form the app stores its
     * dates in. Locale.US keeps the digits ASCII whatever the device language. With bMilisegundos
     * the milliseconds are appended (".SSS"). The context is not needed and may be null.
     */
    public static String getStringCurrentDate(Context oContext, boolean bMilisegundos) {
        return new SimpleDateFormat(bMilisegundos ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss",
                Locale.US).format(new Date());
    }

    // ----- Usadas por el dashboard y los registros -----

    /** Identificador del dispositivo que obtuvo getDeviceId ("" mientras no se haya obtenido). */
    public static String sDeviceId = "";

    /**
     * Identificador del dispositivo que se envía al servidor como Imei (Settings.Secure.ANDROID_ID;
     * "" si el sistema no lo da). Queda guardado en sDeviceId.
     */
    public static String getDeviceId(Context oContext) {
        String sId = Settings.Secure.getString(oContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        sDeviceId = sId == null ? "" : sId;
        return sDeviceId;
    }

    // ----- Formulario de un registro (RecordInfoAct) -----

    /**
     * Last GPS fix taken by a screen, as "lat,long,alt,accuracy[:ref]"; "" when there is none.
     */
    public static String sLastLocation = "";

    /**
     * Starts the app's background services that are not running yet: the internal clock
     * (MyClock).
     *
     * @param oContext  Context
     * @param dbAdapter DBAdapter of the caller
     */
    public static void startServices(Context oContext, DBAdapter dbAdapter) {
        if (!isMyServiceRunning(MyClock.class, oContext)) {
            oContext.startService(new Intent(oContext, MyClock.class));
        }
    }

    /** Envio en curso de cada proyecto (startSyncService). */
    private static final Map<Integer, EnviarDatosOffline> sEnvios = new HashMap<>();

    /**
     * Sends the project's pending work of the user to the web service: an EnviarDatosOffline for
     * the project, unless one is still sending it.
     *
     * @param oContext    Context
     * @param iIdProyecto project whose records are sent
     * @param iIdUsuario  user who sends them
     */
    public static void startSyncService(Context oContext, int iIdProyecto, int iIdUsuario) {
        synchronized (sEnvios) {
            EnviarDatosOffline envio = sEnvios.get(iIdProyecto);
            if (envio != null && envio.isAlive()) {
                return;
            }
            Context oAplicacion = oContext.getApplicationContext();
            envio = new EnviarDatosOffline(oAplicacion, new DBAdapter(oAplicacion).open(), iIdUsuario,
                    "EnviarDatosOffline-" + iIdProyecto);
            envio.setProjectId(iIdProyecto);
            sEnvios.put(iIdProyecto, envio);
            envio.start();
        }
    }

    /**
     * @return whether a service of that class of this app is running
     */
    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context oContext) {
        ActivityManager manager = (ActivityManager) oContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param sProvider a LocationManager provider ("gps", "network")
     * @return whether that location provider is turned on
     */
    public static boolean isProviderEnabled(Context oContext, String sProvider) {
        LocationManager locationManager = (LocationManager) oContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            return locationManager.isProviderEnabled(sProvider);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param aTipos network types accepted (ConnectivityManager.TYPE_*)
     * @return whether the device is connected through a network of one of those types
     */
    @SuppressWarnings("deprecation")
    public static boolean checkConnectivity(Context oContext, Integer[] aTipos) {
        ConnectivityManager connectivityManager = (ConnectivityManager) oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && Arrays.asList(aTipos).contains(networkInfo.getType());
    }

    /**
     * @return the battery charge in percent, -1 when unknown
     */
    public static int getBatteryLevel(Context oContext) {
        Intent battery = oContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int iLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int iScale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return iLevel < 0 || iScale <= 0 ? -1 : iLevel * 100 / iScale;
    }

    /**
     * Evaluates the arithmetic typed in a calculator question (+, -, *, /, parentheses, decimal
     * point), e.g. "10+2*3" gives "16" and "7/2" gives "3.5". An empty text, or one that is not an
     * arithmetic expression, is returned as it is.
     */
    public static String assessExpression(String sExpresion) {
        if (sExpresion == null || sExpresion.trim().length() == 0) {
            return sExpresion;
        }
        try {
            ExpressionParser parser = new ExpressionParser(sExpresion.replace(" ", ""));
            BigDecimal result = parser.parseSum();
            if (parser.mIntPos != parser.mStrText.length()) {
                return sExpresion;
            }
            return result.stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return sExpresion;
        }
    }

    /**
     * Recursive descent over sum := product (('+'|'-') product)*, product := factor (('*'|'/')
     * factor)*, factor := ('+'|'-') factor | '(' sum ')' | number.
     */
    private static class ExpressionParser {
        private final String mStrText;
        private int mIntPos = 0;

        ExpressionParser(String sText) {
            mStrText = sText;
        }

        private boolean eat(char c) {
            if (mIntPos < mStrText.length() && mStrText.charAt(mIntPos) == c) {
                mIntPos++;
                return true;
            }
            return false;
        }

        BigDecimal parseSum() {
            BigDecimal value = parseProduct();
            while (true) {
                if (eat('+')) {
                    value = value.add(parseProduct());
                } else if (eat('-')) {
                    value = value.subtract(parseProduct());
                } else {
                    return value;
                }
            }
        }

        private BigDecimal parseProduct() {
            BigDecimal value = parseFactor();
            while (true) {
                if (eat('*')) {
                    value = value.multiply(parseFactor());
                } else if (eat('/')) {
                    value = value.divide(parseFactor(), MathContext.DECIMAL64);
                } else {
                    return value;
                }
            }
        }

        private BigDecimal parseFactor() {
            if (eat('+')) {
                return parseFactor();
            }
            if (eat('-')) {
                return parseFactor().negate();
            }
            if (eat('(')) {
                BigDecimal value = parseSum();
                if (!eat(')')) {
                    throw new IllegalArgumentException("')' expected");
                }
                return value;
            }
            int iStart = mIntPos;
            while (mIntPos < mStrText.length()
                    && (Character.isDigit(mStrText.charAt(mIntPos)) || mStrText.charAt(mIntPos) == '.')) {
                mIntPos++;
            }
            return new BigDecimal(mStrText.substring(iStart, mIntPos));
        }
    }
}
