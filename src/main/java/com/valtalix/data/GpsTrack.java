package com.valtalix.data;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;

import com.valtalix.utils.Util;

/**
 * El rastro del usuario (tabla GpsTrack): un punto por evento (apertura de un registro, permiso
 * de ubicación concedido o negado, ubicación del mapa), con su ubicación, la batería y la hora.
 */
public final class GpsTrack {

    private GpsTrack() {
    }

    /**
     * Guarda un punto del rastro. Una ubicación sin fijar (0,0) se guarda igual: el evento cuenta.
     *
     * @param isAppActiva  el punto se tomó con la aplicación en pantalla
     * @param sDescripcion qué pasó ("open 12", el proveedor de la ubicación)
     * @param sTipo        Constants.TrakingType del evento, o ""
     * @param sDetalle     detalle del evento (Constants.Permission, dónde se tomó)
     */
    public static void saveTrackingOne(Location location, Context context, DBAdapter dbAdapter, boolean isAppActiva, int iIdUsuario,
                                       String sDescripcion, String sTipo, String sDetalle) {
        ContentValues values = new ContentValues();
        values.put("IdUsuario", iIdUsuario);
        values.put("Latitud", location.getLatitude());
        values.put("Longitud", location.getLongitude());
        values.put("Altitud", location.getAltitude());
        values.put("Precision", location.getAccuracy());
        values.put("Proveedor", location.getProvider());
        values.put("Fecha", Util.getStringCurrentDate(context, false));
        values.put("Bateria", Util.getBatteryLevel(context));
        values.put("IsAppActiva", isAppActiva ? 1 : 0);
        values.put("Descripcion", sDescripcion);
        values.put("Tipo", sTipo);
        values.put("Detalle", sDetalle);
        dbAdapter.insertarDato(values, "GpsTrack");
    }
}
