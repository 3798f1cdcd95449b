package com.valtalix.views.activities.records;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.valtalix.data.DBAdapter;
import com.valtalix.data.Registro;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A project with a two-page form, stored as the data package reads it, and its records.
 * Project 1 "Visitas", user 5 (role 3, signed in). Page 1 "Datos": section 100 with the key
 * question 10 (list "Tiendas"), text 11 (required) and number 12 (its answer may be arithmetic,
 * IsSignoSuma); page 2 "Cierre": section 200 with yes/no 21. The summary's header shows question 11 (the project's view). Role 3 may
 * choose the states 1 "Pendiente", 2 "Liberado" and 3 "Supervisado".
 */
final class FormFixture {

    static final int PROJECT = 1, USER = 5, ROLE = 3;
    static final String TABLE = "_RespuestasProyecto_" + PROJECT;
    static final String COORDINATES = "4.6,-74.1,2600.0,5.0";

    final Context context = RuntimeEnvironment.getApplication();
    final DBAdapter db = new DBAdapter(context).open();

    FormFixture(boolean isPaginaPagina) {
        db.ejecutarQueryNoSelectNew("INSERT INTO Proyecto (_id, Nombre, IdPreguntaEstructuraClave, IsPaginaPagina, IsAlertas)"
                + " VALUES (?, 'Visitas', 10, ?, 1)", PROJECT, isPaginaPagina ? 1 : 0);
        db.ejecutarQueryNoSelectNew("INSERT INTO Usuario (_id, Email, IdRol) VALUES (?, 'u@127.0.0.1', ?)", USER, ROLE);
        db.ejecutarQueryNoSelectNew("INSERT INTO Sesion (Usuario, Idioma) VALUES ('u@127.0.0.1', 'es')");
        db.ejecutarQueryNoSelectNew("INSERT INTO RegistroEstado (_id, Nombre) VALUES (1, 'Pendiente'), (2, 'Liberado'), (3, 'Supervisado')");
        db.ejecutarQueryNoSelectNew("INSERT INTO PermisosRolEstado (IdRol, IdRegistroEstado, IsSupervisor, IsPermiteVer, IsPermiteSeleccionar)"
                + " VALUES (?, 1, 0, 1, 1), (?, 2, 0, 1, 1), (?, 3, 0, 1, 1)", ROLE, ROLE, ROLE);
        db.ejecutarQueryNoSelectNew("INSERT INTO ListaPregunta (_id, IdProyecto, Nombre, IdTipo, IdTabla, IsSincronizar) VALUES (100, ?, 'Tiendas', 1, 100, 0)", PROJECT);
        db.ejecutarQueryNoSelectNew("INSERT INTO ListaRegistro (_id, IdLista, Nombre, Orden) VALUES (1001, 100, 'Tienda Norte', 1)");
        db.ejecutarQueryNoSelectNew("INSERT INTO Vista (IdProyecto, Pregunta, Orden) VALUES (?, '11', 1)", PROJECT);
        db.ejecutarQueryNoSelectNew("INSERT INTO Pagina (_id, IdProyecto, Nombre, Orden) VALUES (1, ?, 'Datos', 0), (2, ?, 'Cierre', 1)",
                PROJECT, PROJECT);
        question(100, 1, 1, 0, "Datos generales", 1, 0, 0);
        question(10, 7, 0, 100, "Punto de venta", 1, 0, 0);
        db.ejecutarQueryNoSelectNew("UPDATE PreguntaPropiedades SET IdListaPregunta = 100 WHERE IdPregunta = 10");
        question(11, 3, 0, 100, "Tienda", 1, 1, 0);
        question(12, 4, 0, 100, "Cantidad", 1, 0, 1);
        question(200, 1, 2, 0, "Cierre", 2, 0, 0);
        question(21, 8, 0, 200, "Conforme", 2, 0, 0);
        Registro.validarTablaRespuestas(db, TABLE, new String[]{"P10", "P11", "P12", "P21", "IsPrecargado", "FechaApertura",
                "FechaEdtMovilInterno", "NombreGeocerca", "NombreCapa", "Anexos"});
    }

    private void question(int id, int type, int page, int parent, String name, int pageOfAnswer, int required, int sum) {
        db.ejecutarQueryNoSelectNew("INSERT INTO Pregunta (_id, IdProyecto, IdTipo, IdPagina, IdHijode, Nombre, IdOrden) VALUES (?, ?, ?, ?, ?, ?, ?)",
                id, PROJECT, type, page, parent, name, id);
        db.ejecutarQueryNoSelectNew("INSERT INTO PreguntaPropiedades (IdPregunta, IsOculta, IsRequerido, IdPaginaPadre, IsSignoSuma, Decimales, Ayuda)"
                + " VALUES (?, 0, ?, ?, ?, 0, '')", id, required, pageOfAnswer, sum);
    }

    /** A new record as RecordsAct's ThreadNewRecord makes it. */
    long newRecord() {
        return Registro.agregarRegistro1(db, TABLE, 0, 1, "", 0, USER, PROJECT, null);
    }

    /** A record downloaded from the server (IdRegistro 901), with its answers. */
    long downloadedRecord(String... columnValues) {
        ArrayList<String[]> values = new ArrayList<>();
        for (int i = 0; i < columnValues.length; i += 2)
            values.add(new String[]{columnValues[i], columnValues[i + 1]});
        Registro.agregarRegistroOnLine(db, PROJECT, 901, 1, "2024-05-01 10:00:00", false, new String[]{"", ""},
                values, USER, 0, true, false, false, "Web");
        return Long.parseLong(value("SELECT _id FROM " + TABLE + " WHERE IdRegistro = 901"));
    }

    /** The Intent RecordsAct's handler (message 11) opens a new record with. */
    Intent newRecordIntent(long idTabla) {
        Intent intent = new Intent(context, RecordInfoAct.class);
        intent.putExtra("IdUsuario", USER);
        intent.putExtra("IdRegional", 2);
        intent.putExtra("IdEmpresa", 3);
        intent.putExtra("IdProyecto", PROJECT);
        intent.putExtra("iIdRol", ROLE);
        intent.putExtra("iOrigen", 0);
        intent.putExtra("lIdTabla", idTabla);
        intent.putExtra("sTarea", "NUEVO");
        intent.putExtra("iIdKeyValue", 0);
        intent.putExtra("sCoordinates", COORDINATES);
        intent.putExtra("useGeofences", false);
        intent.putExtra("canAccessDashboardPBI", false);
        return intent;
    }

    /** The Intent RecordsAct.openRecordInfoActivity opens a record of the list with. */
    Intent recordIntent(long idTabla, int role, boolean useGeofences) {
        Intent intent = new Intent(context, RecordInfoAct.class);
        intent.putExtra("IdUsuario", USER);
        intent.putExtra("IdRegional", 2);
        intent.putExtra("IdEmpresa", 3);
        intent.putExtra("IdProyecto", PROJECT);
        intent.putExtra("IdRegistro", (int) idTabla);
        intent.putExtra("iIdRol", role);
        intent.putExtra("iOrigen", 0);
        intent.putExtra("lIdTabla", idTabla);
        intent.putExtra("sTarea", "CONSULTA");
        intent.putExtra("iIdKeyValue", 0);
        intent.putExtra("bIsDashboard", false);
        intent.putExtra("canAccessDashboardPBI", false);
        intent.putExtra("sCoordinates", COORDINATES);
        intent.putExtra("useGeofences", useGeofences);
        intent.putExtra("skipProximity", false);
        return intent;
    }

    /** The first column of the first row, "" when there is none or it is null. */
    String value(String sql, Object... args) {
        String[] sArgs = new String[args.length];
        for (int i = 0; i < args.length; i++)
            sArgs[i] = String.valueOf(args[i]);
        Cursor c = db.ejecutarQuerySelectNew(sql, sArgs);
        try {
            return c.getCount() > 0 && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    String answer(long idTabla, String column) {
        return value("SELECT " + column + " FROM " + TABLE + " WHERE _id = ?", idTabla);
    }

    String sync(long idTabla, String column) {
        return value("SELECT " + column + " FROM SyncRegistro WHERE IdTabla = ? AND IdProyecto = ?", idTabla, PROJECT);
    }
}
