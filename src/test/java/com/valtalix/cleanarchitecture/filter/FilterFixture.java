package com.valtalix.cleanarchitecture.filter;

import android.content.Context;
import android.database.Cursor;

import com.valtalix.data.DBAdapter;
import com.valtalix.data.Registro;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Project 1 of user 5 with its filterable fields (table Filtro) and three records.
 * Fields, by position in the filter screen: 0 Tienda (key list 100, options), 1 Cantidad (number),
 * 2 Motivo (text), 3 Id, 4 FechaModificado, 5 IdEstado (the record's fixed columns), 6 Color (text
 * over list 102), 7 Hora (time), 8 Visitado (yes/no), 9 and 10 material Cable plan and incidence.
 */
final class FilterFixture {

    static final int PROJECT = 1, USER = 5;

    final Context context = RuntimeEnvironment.getApplication();
    final DBAdapter db = new DBAdapter(context).open();

    FilterFixture() {
        db.ejecutarQueryNoSelectNew("INSERT INTO Proyecto (_id, Nombre, IdPreguntaEstructuraClave, IsAlertas) VALUES (1, 'Visitas', 10, 1)");
        db.ejecutarQueryNoSelectNew("INSERT INTO Usuario (_id, Email, IdRol) VALUES (5, 'u@127.0.0.1', 3)");
        db.ejecutarQueryNoSelectNew("INSERT INTO RegistroEstado (_id, Nombre) VALUES (1, 'Abierto'), (2, 'Cerrado')");
        db.ejecutarQueryNoSelectNew("INSERT INTO PermisosRolEstado (IdRol, IdRegistroEstado, IsSupervisor, IsPermiteVer) VALUES (3, 1, 0, 1), (3, 2, 0, 1)");
        db.ejecutarQueryNoSelectNew("INSERT INTO FiltroComparador (_id, Nombre) VALUES (2, '<='), (3, '='), (4, '>='), (5, '>'), (6, 'LIKE')");
        db.ejecutarQueryNoSelectNew("INSERT INTO ListaPregunta (_id, IdProyecto, Nombre, IdTipo) VALUES (100, 1, 'Tiendas', 7), (101, 1, 'Incidencias', 7), (102, 1, 'Colores', 3)");
        db.ejecutarQueryNoSelectNew("INSERT INTO ListaRegistro (_id, IdLista, Nombre, Orden) VALUES (1001, 100, 'Tienda Norte', 1), (1002, 100, 'Tienda Sur', 2),"
                + " (1003, 100, 'Bodega', 3), (1011, 101, 'Roto', 1), (1012, 101, 'Suelto', 2), (1021, 102, 'Rojo', 1), (1022, 102, 'Azul', 2), (1023, 102, 'Rosa', 3)");
        db.ejecutarQueryNoSelectNew("INSERT INTO PreguntaPropiedades (IdPregunta, IdListaPregunta) VALUES (10, 100), (18, 102)");
        db.ejecutarQueryNoSelectNew("INSERT INTO Materiales (_id, IdPregunta, IdListaIncidencia, Nombre, Orden) VALUES (700, 17, 101, 'Cable', 1)");
        db.ejecutarQueryNoSelectNew("INSERT INTO Filtro (_id, IdProyecto, Nombre, Orden, CampoTabla, IdPregunta, IdTipoPregunta, IdMaterialPregunta, Decimales, IdListaPregunta) VALUES"
                + " (1, 1, 'Tienda', 1, 'P10', 10, 7, 0, 0, 100), (2, 1, 'Cantidad', 2, 'P11', 11, 4, 0, 2, 0), (3, 1, 'Motivo', 3, 'P14', 14, 3, 0, 0, 0),"
                + " (4, 1, 'Id', 4, 'Id', 0, 0, 0, 0, 0), (5, 1, 'Fecha', 5, 'FechaModificado', 0, 0, 0, 0, 0), (6, 1, 'Estado', 6, 'IdEstado', 0, 0, 0, 0, 0),"
                + " (7, 1, 'Color', 7, 'P18', 18, 3, 0, 0, 102), (8, 1, 'Hora', 8, 'P19', 19, 6, 0, 0, 0), (9, 1, 'Visitado', 9, 'P20', 20, 8, 0, 0, 0),"
                + " (10, 1, 'Materiales', 10, 'P17_M1_Plan', 17, 11, 700, 0, 0), (11, 1, 'Materiales', 11, 'P17_M1_Incidencia', 17, 11, 700, 0, 0)");
        Registro.validarTablaRespuestas(db, "_RespuestasProyecto_1", new String[]{"P10", "P11", "P14", "P18", "P19", "P20",
                "P17_M1_Plan", "P17_M1_Hecho", "P17_M1_Incidencia", "IsPrecargado"});
        record(901, 1, "2024-05-01 10:00:00", "1001", "3", "", "1021", "08:30", "1", "2", "1011");
        record(902, 1, "2024-05-10 12:00:00", "1002", "8", "urgente hoy", "1022", "14:00", "0", "5", "1012");
        record(903, 2, "2024-05-20 09:00:00", "1003", "12", "normal", "", "", "", "", "");
    }

    private void record(int id, int state, String modified, String... values) {
        String[] columns = {"P10", "P11", "P14", "P18", "P19", "P20", "P17_M1_Plan", "P17_M1_Incidencia"};
        ArrayList<String[]> answers = new ArrayList<>();
        for (int i = 0; i < columns.length; i++)
            answers.add(new String[]{columns[i], values[i]});
        Registro.agregarRegistroOnLine(db, PROJECT, id, state, modified, false, new String[]{"", ""}, answers, USER, 0,
                true, false, false, "Web");
    }

    /** The records the records screen lists for the user with the stored filters, sorted. */
    List<String> listed() {
        List<String> ids = column(Registro.registrosPagina(db, PROJECT, USER, 1, 50, 0), "IdRegistro");
        java.util.Collections.sort(ids);
        return ids;
    }

    List<String> stored(int userId) {
        return column(db.ejecutarQuerySelectNew("SELECT IdFiltro || ':' || IdComparador || ':' || Respuesta AS R FROM FiltroRespuesta"
                + " WHERE IdUsuario = ? ORDER BY IdFiltro, IdComparador, Respuesta", new String[]{String.valueOf(userId)}), "R");
    }

    static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        try {
            if (c.moveToFirst())
                do values.add(c.getString(c.getColumnIndexOrThrow(name))); while (c.moveToNext());
        } finally {
            c.close();
        }
        return values;
    }
}
