package com.valtalix.data;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * Lectura de la configuracion de un proyecto (tabla Proyecto).
 */
public final class Proyecto {

    private Proyecto() {
    }

    /**
     * Valor de un campo del proyecto como texto; "" si el proyecto no existe o el campo es nulo.
     */
    public static String getCampo(DBAdapter dbAdapter, String sCampo, int iIdProyecto) {
        return dbAdapter.getStringFieldTable("Proyecto", sCampo, iIdProyecto);
    }

    /**
     * Valor entero de un campo del proyecto; 0 si el proyecto no existe o el campo es nulo.
     */
    public static int getIntCampo(DBAdapter dbAdapter, String sCampo, int iIdProyecto) {
        return dbAdapter.getIntFieldTable("Proyecto", sCampo, iIdProyecto);
    }

    /**
     * Valor de un campo de la agenda del proyecto (idDateQuestionScheduling, mostrarRegistrosDelDia,
     * formQuestions...). Los llamadores convierten la mayoria a entero, por eso un valor vacio
     * devuelve "0".
     */
    public static String getCampoAgenda(DBAdapter dbAdapter, String sCampo, int iIdProyecto) {
        String sValor = getCampo(dbAdapter, sCampo, iIdProyecto);
        return sValor.length() == 0 ? "0" : sValor;
    }

    /** Fila completa del proyecto, en su primera fila. */
    public static Cursor getProyectoById(DBAdapter dbAdapter, int iIdProyecto) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM Proyecto WHERE _id = ?",
                new String[]{String.valueOf(iIdProyecto)});
    }

    /** Indica si el proyecto envia alertas de los registros. */
    public static boolean isAlertas(DBAdapter dbAdapter, int iIdProyecto) {
        return getIntCampo(dbAdapter, "IsAlertas", iIdProyecto) == 1;
    }

    // ----- Ingreso y lista de proyectos -----

    /**
     * Guarda el proyecto que el servidor asigna al usuario; uno que ya exista conserva su
     * configuración y toma el nombre y la empresa nuevos.
     */
    public static void agregarProyecto(DBAdapter dbAdapter, int iIdProyecto, String sNombre, int iIdEmpresa) {
        dbAdapter.ejecutarQueryNoSelectNew("INSERT OR IGNORE INTO Proyecto (_id, Nombre, IdEmpresa) VALUES (?, ?, ?)",
                iIdProyecto, sNombre, iIdEmpresa);
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE Proyecto SET Nombre = ?, IdEmpresa = ? WHERE _id = ?",
                sNombre, iIdEmpresa, iIdProyecto);
    }

    /**
     * Guarda la configuración del proyecto que envía el servidor (octConfiguracion: cada campo de
     * la tabla Proyecto con su valor; true y false se guardan como 1 y 0). Solo se escriben los
     * campos que la tabla tiene y la configuración trae.
     */
    public static void guardarConfiguracion(DBAdapter dbAdapter, int iIdProyecto, JSONObject octConfiguracion) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT name FROM pragma_table_info('Proyecto')", null);
        try {
            if (cursor.getCount() > 0) {
                do {
                    String sCampo = cursor.getString(0);
                    Object oValor = octConfiguracion.opt(sCampo);
                    if (oValor == null || "_id".equals(sCampo))
                        continue;
                    if (oValor instanceof Boolean)
                        oValor = (Boolean) oValor ? 1 : 0;
                    dbAdapter.ejecutarQueryNoSelectNew("UPDATE Proyecto SET " + sCampo + " = ? WHERE _id = ?",
                            oValor == JSONObject.NULL ? null : oValor, iIdProyecto);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    /** Proyectos de la empresa asignados al usuario, por nombre: _id y Nombre. */
    public static Cursor getProyectosUsuario(DBAdapter dbAdapter, int iIdUsuario, int iIdEmpresa) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT p._id, p.Nombre FROM Proyecto p " +
                        "INNER JOIN ProyectosXUsuario pxu ON pxu.IdProyecto = p._id " +
                        "WHERE pxu.IdUsuario = ? AND p.IdEmpresa = ? ORDER BY p.Nombre",
                new String[]{String.valueOf(iIdUsuario), String.valueOf(iIdEmpresa)});
    }

    // ----- Formulario de un registro (RecordInfoAct) -----

    /** Indica si los registros que guarda el rol 6 quedan publicados (estado 7). */
    public static boolean isAutopublicar(DBAdapter dbAdapter, int iIdProyecto) {
        return getIntCampo(dbAdapter, "IsAutopublicar", iIdProyecto) == 1;
    }

    /** Indica si un registro se abre directamente en su primera pagina. */
    public static boolean isMostrarIndice(DBAdapter dbAdapter, int iIdProyecto) {
        return getIntCampo(dbAdapter, "IsMostrarIndice", iIdProyecto) == 1;
    }

    /**
     * Indica si los registros del proyecto se ubican en un mapa: el proyecto tiene las listas de
     * latitud y longitud (sLatitud, sLongitud) de su maestra.
     */
    public static boolean isMostrarMapa(DBAdapter dbAdapter, int iIdProyecto, String sLatitud, String sLongitud) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(DISTINCT Nombre) FROM ListaPregunta WHERE IdProyecto = ? AND Nombre IN (?, ?)",
                new String[]{String.valueOf(iIdProyecto), sLatitud, sLongitud});
        try {
            return cursor.getCount() > 0 && cursor.getInt(0) == 2;
        } finally {
            cursor.close();
        }
    }

    // ----- Sincronizacion (network.sync) -----

    /** Fila completa del proyecto (IdEmpresa...), en su primera fila. */
    public static Cursor getDatosProyecto(DBAdapter dbAdapter, int iIdProyecto) {
        return getProyectoById(dbAdapter, iIdProyecto);
    }

    /** Proyectos de la empresa, por nombre: _id y Nombre. */
    public static Cursor getProyectosByEmpresa(DBAdapter dbAdapter, int iIdEmpresa) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, Nombre FROM Proyecto WHERE IdEmpresa = ? ORDER BY Nombre",
                new String[]{String.valueOf(iIdEmpresa)});
    }

    /** Proyectos de las empresas de la regional, por nombre: _id y Nombre. */
    public static Cursor getProyectosByRegional(DBAdapter dbAdapter, int iIdRegional) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT p._id, p.Nombre FROM Proyecto p INNER JOIN Empresa e ON e._id = p.IdEmpresa"
                + " WHERE e.IdRegional = ? ORDER BY p.Nombre", new String[]{String.valueOf(iIdRegional)});
    }

    /** Todos los proyectos del dispositivo, por nombre: _id y Nombre. */
    public static Cursor getProyectosTotal(DBAdapter dbAdapter) {
        return dbAdapter.ejecutarQuerySelectNew("SELECT _id, Nombre FROM Proyecto ORDER BY Nombre", null);
    }

    // ----- Pantalla de registros -----

    /** Indica si el rol 6 puede crear registros nuevos en el proyecto. */
    public static boolean isNuevo(DBAdapter dbAdapter, int iIdProyecto) {
        return getIntCampo(dbAdapter, "IsNuevo", iIdProyecto) == 1;
    }

    /** Indica si el rol 6 puede duplicar registros del proyecto. */
    public static boolean isDuplicar(DBAdapter dbAdapter, int iIdProyecto) {
        return getIntCampo(dbAdapter, "IsDuplicar", iIdProyecto) == 1;
    }

    /** Indica si el rol 6 puede eliminar registros del proyecto. */
    public static boolean isEliminar(DBAdapter dbAdapter, int iIdProyecto) {
        return getIntCampo(dbAdapter, "IsEliminar", iIdProyecto) == 1;
    }

    /**
     * Indica si el usuario ve el boton para descargar de nuevo los registros: alguno de sus
     * proyectos lo tiene (IsRecordsRefresh).
     */
    public static boolean isShowRefreshRecordsButton(DBAdapter dbAdapter, int iIdUsuario) {
        return tieneProyectoCon(dbAdapter, "IsRecordsRefresh", iIdUsuario);
    }

    /**
     * Indica si el usuario ve el boton del reporte Brinsa: alguno de sus proyectos lo tiene
     * (IsReporteBrinsa).
     */
    public static boolean isShowBrinsaReportButton(DBAdapter dbAdapter, int iIdUsuario) {
        return tieneProyectoCon(dbAdapter, "IsReporteBrinsa", iIdUsuario);
    }

    private static boolean tieneProyectoCon(DBAdapter dbAdapter, String sCampo, int iIdUsuario) {
        Cursor cursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM Proyecto p"
                        + " INNER JOIN ProyectosXUsuario pxu ON pxu.IdProyecto = p._id"
                        + " WHERE pxu.IdUsuario = ? AND p." + sCampo + " = 1",
                new String[]{String.valueOf(iIdUsuario)});
        try {
            return cursor.getCount() > 0 && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
