package com.valtalix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valtalix.R;
import com.valtalix.views.activities.records.MasterField;
import com.valtalix.views.items.ItemLista;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para listas
 *
 */
public final class Lista {

	/**
	 * Costructor privado para evitar ser instanciada
	 */
	private Lista() {

	}

    /**
     * Crea una lista en la base de datos <b>ListaPregunta</b> y <b>ListaRegistro</b>.
     * @param adapter adaptador de la base de datos.
     * @param iIdListaPregunta id de la lista.
     * @param iIdProyecto id del proyecto correspondiente.
     * @param sNombre nombre de la lista.
     * @param iIdTipo tipo de lista.
     * @param iIdTabla  id de las tablas con las que se relaciona.
     * @param iOrden orden de la lista.
     * @param bIsFiltroRuta is the lista a route filter.
     * @param bIsFiltroAvanzado is the lista an advanced filter.
     * @param isSincronizar if the list has to be synchronized.
     * @param aListaRegistro contenido de la lista.
     * @param cx contexto donde se esta accediendo al adaptador.
     * @return número de registros procesados, o -1 si hubo un error al leer el contenido.
     */
    public static int agregarLista(DBAdapter adapter, int iIdListaPregunta, int iIdProyecto, String sNombre, int iIdTipo, int iIdTabla, int iOrden, int bIsFiltroRuta, int bIsFiltroAvanzado, int isSincronizar, int iIsStructure, JSONArray aListaRegistro, Context cx) {
        DateFormat dfDispositivo = android.text.format.DateFormat.getDateFormat(cx);
        // The stored form uses Locale.US so its digits do not depend on the device language.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // INSERT OR REPLACE rewrites the whole header row, so FechaSync goes back to "" each time
        // a list is stored. The header is written even when aListaRegistro is empty.
        adapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO ListaPregunta "
                + "(_id, IdProyecto, Nombre, IdTipo, IdTabla, OrdenFiltro, FiltroRuta, FiltroAvanzado, IsSincronizar, FechaSync, IsStructure)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                iIdListaPregunta, iIdProyecto, sNombre,iIdTipo, iIdTabla, iOrden, bIsFiltroRuta, bIsFiltroAvanzado, isSincronizar, "", iIsStructure);


        String svalor;
        boolean bEliminado;
        boolean bEditable;
        boolean bVisible;
        int iRegistroUnicoExcepcion;
        int iRes = 0;

        for (int i = 0, n = aListaRegistro.length(); i < n; i++) {
            try {
                bEliminado = aListaRegistro.getJSONObject(i).getBoolean("bEliminado");
                bEditable = aListaRegistro.getJSONObject(i).getBoolean("bEditable");
                iRegistroUnicoExcepcion = aListaRegistro.getJSONObject(i).getBoolean("bIsRegistroUnicoExcepcion") ? 1 : 0;
                bVisible = aListaRegistro.getJSONObject(i).getBoolean("bVisible");
                if (bEliminado) {
                    // Deleted entries are matched by both list and record id, so a record of
                    // another list is left alone. They still count in iRes.
                    adapter.ejecutarQueryNoSelectNew("DELETE FROM ListaRegistro WHERE IdLista = ? AND _id = ?", iIdListaPregunta, aListaRegistro.getJSONObject(i).getInt("iId"));
                } else {
                    if (iIdTipo == 5) {
                        try {
                            // For type 5 lists the name is parsed with the device date format and
                            // stored as yyyy-MM-dd. Text that does not parse is stored unchanged.
                            svalor = sFormat.format(dfDispositivo.parse(aListaRegistro.getJSONObject(i).getString("sNombre")));
                            adapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO ListaRegistro " +"(_id, IdLista, Nombre, Orden, IsEditable, IsVisible, IsRegistroUnicoExcepcion)"+" VALUES (?, ?, ?, ?, ?, ?, ?)",aListaRegistro.getJSONObject(i).getInt("iId"), iIdListaPregunta, svalor, aListaRegistro.getJSONObject(i).getInt("iOrden"), bEditable ? 1 : 0, bVisible ? 1 : 0, iRegistroUnicoExcepcion);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            adapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO ListaRegistro " + "(_id, IdLista, Nombre, Orden, IsEditable, IsVisible, IsRegistroUnicoExcepcion)"+" VALUES (?, ?, ?, ?, ?, ?, ?)",aListaRegistro.getJSONObject(i).getInt("iId"), iIdListaPregunta, aListaRegistro.getJSONObject(i).getString("sNombre"), aListaRegistro.getJSONObject(i).getInt("iOrden"),bEditable ? 1 : 0, bVisible ? 1 : 0, iRegistroUnicoExcepcion);
                        }
                    } else {
                        // Single quotes in ordinary names become spaces before storing; the date
                        // branch keeps them.
                        svalor = aListaRegistro.getJSONObject(i).getString("sNombre").replace('\'', ' ');
                        adapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO ListaRegistro " +
                                "(_id, IdLista, Nombre, Orden, IsEditable, IsVisible, IsRegistroUnicoExcepcion)" +
                                " VALUES (?, ?, ?, ?, ?, ?, ?)", aListaRegistro.getJSONObject(i).getInt("iId"),
                                iIdListaPregunta, svalor, aListaRegistro.getJSONObject(i).getInt("iOrden"),
                                bEditable ? 1 : 0, bVisible ? 1 : 0, iRegistroUnicoExcepcion);
                    }

                }
                iRes++;
            } catch (JSONException e) {
                e.printStackTrace();
                // The first malformed entry stops the loop and returns -1. Rows written before it
                // stay in the database.
                iRes = -1;
                break;
            }

        }
        Log.i("GUARDANDO", "Res: " + iRes);
        return iRes;
    }


    /**
	 * Obtiene listado de lista donde su nombre contenga algún valor enviado.
	 * @param adapter adaptador de la base de datos.
	 * @param cx contexto donde se esta accediendo al adaptador.
	 * @param iIdLista id de la lista.
	 * @param iIdPregunta id de la pregunta.
	 * @param iIdProyecto id del proyecto correspondiente.
	 * @param lFiltroRuta lista de filtros si existen.
	 * @param sContiene Valos a buscar.
	 * @return lita resultante de lo buscado.
	 */
    public static Cursor listaPreguntaContiene(DBAdapter adapter, Context cx, int iIdLista, int iDecimales, int iIdPregunta, int iIdProyecto, List<ItemLista> lFiltroRuta, ItemLista filtroAvanzado, boolean isClavePregunta, String sContiene, int iIsRegistroUnicoCampoClave,int iIdTipo) {

        // sContiene is wrapped as %value% and bound, so % and _ typed in it still act as LIKE
        // wildcards.
        List<String[]> routeFilterValues = getRouteFilterValues(lFiltroRuta);
        String sFiltro = getSqlFiltroRuta(routeFilterValues);
        String filtroAv = getSqlFiltroAvanzado(filtroAvanzado, cx);
        String[] partes = getPartesQueryCampoClave(isClavePregunta, iIdPregunta, iIdProyecto, true, iIdLista, iIsRegistroUnicoCampoClave == 1, filtroAvanzado != null ? filtroAvanzado.getNameValue() : "", sFiltro, false, "");
        Cursor oCursor;
        if (iIdTipo == 4) {
            if (iDecimales > 0) {
                 // For a type 4 list the name is cut to keep iDecimales digits after commas become
                 // dots. A stored "3.50000" (length 7) with iDecimales 2 gives SUBSTR(...,1,4) =
                 // "3.50".
                 oCursor = adapter.ejecutarQuerySelectNew("SELECT _id,Nombre,Orden, "+partes[3]+" FROM ( SELECT\t\tlr._id _id, " +
                        "SUBSTR(replace(lr.Nombre,',','.'),1,length(lr.Nombre) - 5 + "+iDecimales+") AS Nombre," +
                        " Orden, "+partes[0]+" FROM\t\tListaRegistro lr"+partes[1]+" "+filtroAv+" " +
                        "WHERE \tIdLista = ?\t\t\tAND IsEditable = 1 "+sFiltro+"\t\t\tAND CAST(ROUND(Nombre, "+iDecimales+") AS NUMERIC) LIKE ? GROUP BY lr.Nombre "+partes[2]+" ORDER BY Orden)" +
                        " group by _id", "".equals(partes[2]) ? new String[]{String.valueOf(iIdLista), "%"+sContiene+"%"} : new String[]{String.valueOf(iIdLista), "%"+sContiene+"%", "%"+sContiene+"%"});

            } else {
              // With iDecimales 0 the offset is -1, which also drops the separator: "3.50000"
              // gives SUBSTR(...,1,1) = "3".
              oCursor = adapter.ejecutarQuerySelectNew("SELECT _id,Nombre,Orden, "+partes[3]+" FROM ( SELECT\t\tlr._id _id, " +
                        "SUBSTR(replace(lr.Nombre,',','.'),1,length(lr.Nombre) - 5 + "+(iDecimales-1)+") AS Nombre," +
                        " Orden, "+partes[0]+" FROM\t\tListaRegistro lr"+partes[1]+" "+filtroAv+" " +
                        "WHERE \tIdLista = ?\t\t\tAND IsEditable = 1 "+sFiltro+"\t\t\tAND CAST(ROUND(Nombre, "+iDecimales+") AS INT) LIKE ? GROUP BY lr.Nombre "+partes[2]+" ORDER BY Orden)" +
                        " group by _id", "".equals(partes[2]) ? new String[]{String.valueOf(iIdLista), "%"+sContiene+"%"} : new String[]{String.valueOf(iIdLista), "%"+sContiene+"%", "%"+sContiene+"%"});
            }
        } else {
            String[] parametros;
            // When partes[2] holds the autocomplete UNION it adds a second "Nombre LIKE ?", so the
            // pattern is bound twice. Placeholders are bound in text order, IdLista first.
            if("".equals(partes[2])){
                parametros = new String[]{String.valueOf(iIdLista), "%"+sContiene+"%"};
            }else{
                parametros = new String[]{String.valueOf(iIdLista), "%"+sContiene+"%", "%"+sContiene+"%"};
            }
            oCursor = adapter.ejecutarQuerySelectNew("SELECT * FROM (SELECT _id,Nombre,Orden, "+partes[3]+" FROM ( SELECT\t\tlr._id _id, Nombre, Orden, "+partes[0]+" FROM\t\tListaRegistro lr"+partes[1]+" "+filtroAv+" WHERE \tIdLista = ?\t\t\tAND IsEditable = 1 "+sFiltro+"\t\t\tAND Nombre LIKE ? GROUP BY lr.Nombre "+partes[2]+" ORDER BY Orden) group by _id) "+partes[4]+"", parametros);
        }

        return oCursor;
    }

	/**
	 * Obtiene listado de materiales relacionados con el id recibido.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdMaterial id del material.
	 * @param sSeleccione texto para seleccione.
	 * @return lita resultante con los materiales relacionados.
	 */
	public static Cursor listaMateriales(DBAdapter adapter, int iIdMaterial, String sSeleccione) {
		// The placeholder row uses _id -1 and Orden -1 to stay apart from list records.
		// sSeleccione has its quotes doubled because it is inlined.
		return adapter.ejecutarQuerySelectNew("SELECT " +
						" -1 AS _id, '"+escaparLiteral(sSeleccione)+"' AS Nombre, -1 AS Orden " +
						" UNION " +
						" SELECT lr._id, lr.Nombre, lr.Orden " +
						" FROM\tListaRegistro lr " +
						" WHERE\tlr.IdLista = ?", new String[]{String.valueOf(iIdMaterial)});
	}

	/**
	 * Obtiene listado de preguntas relacionados con el id recibido, y verifica si existe algún
	 * filtro relacionado.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta.
	 * @param sVacio texto para vacío.
	 * @param iIdUsuario id del usuario.
	 * @param iIdFiltro id del filtro.
	 * @return lita resultante con los filtro si existen.
	 */
	public static Cursor listaPreguntaFiltro(DBAdapter adapter, int iIdPregunta, String sVacio, int iIdUsuario, int iIdFiltro) {
		// The -2 row stands for the empty choice. The LEFT JOIN keeps every option, and
		// IdFiltroRespuesta is non-null only where this user already saved that option for this
		// filter.
		return adapter.ejecutarQuerySelectNew("SELECT e._id, e.Nombre, fr._id AS IdFiltroRespuesta FROM " +
				"		(SELECT lr._id, lr.Nombre, lr.Orden" +
				"		 FROM\tPreguntaPropiedades pp" +
				"				INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista" +
				"		 WHERE pp.IdPregunta = ?" +
				"		 UNION " +
				"		 SELECT -2 AS _id, '" + escaparLiteral(sVacio) + "' AS Nombre, 0 AS Orden " +
				"		 ORDER BY Orden) e" +
				"	LEFT JOIN (" +
				"	SELECT * FROM FiltroRespuesta " +
				"				WHERE IdUsuario = ?" +
				"				AND IdFiltro = ?) fr ON fr.Respuesta = e._id",
				new String[]{String.valueOf(iIdPregunta),
						String.valueOf(iIdUsuario),
						String.valueOf(iIdFiltro)});
	}

	/**
	 * Obtiene listado de materials relacionados con el id recibido, y verifica si existe algún
	 * filtro relacionado.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdMaterial id del material.
	 * @param sVacio Texto de aviso de lista vacia.
	 * @param iIdUsuario id del usuario.
	 * @param iIdFiltro id del filtro.
	 * @return lita resultante con los filtro si existen.
	 */
	public static Cursor listaMaterialesFiltro(DBAdapter adapter, int iIdMaterial, String sVacio, int iIdUsuario, int iIdFiltro) {
		return adapter.ejecutarQuerySelectNew("SELECT e._id, e.Nombre, fr._id AS IdFiltroRespuesta FROM " +
				"		(SELECT lr._id, lr.Nombre, lr.Orden " +
				"		 FROM\tMateriales  m " +
				"				INNER JOIN ListaRegistro lr ON lr.IdLista = m.IdListaIncidencia " +
				"		 WHERE m._id = ?" +
				"		 UNION " +
				"		 SELECT -2 AS _id, '" + escaparLiteral(sVacio) + "' AS Nombre, 0 AS Orden " +
				"		 ORDER BY lr.Orden) e " +
				"	LEFT JOIN (" +
				"	SELECT * FROM  FiltroRespuesta " +
				"				WHERE IdUsuario = ?" +
				"				AND IdFiltro = ?) fr ON fr.Respuesta= e._id",
				new String[]{String.valueOf(iIdMaterial),
						String.valueOf(iIdUsuario),
						String.valueOf(iIdFiltro)});
	}

	/**
	 * Elimina la lista y los registros contenidos.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdListaPregunta id del lsita.
	 */
	public static void eliminarLista(DBAdapter adapter,
	                                 int iIdListaPregunta) {
		// Records are deleted before their header so no record outlives its ListaPregunta row.
		adapter.ejecutarQueryNoSelectNew("DELETE FROM ListaRegistro" +
				" WHERE IdLista = ?", iIdListaPregunta);
		adapter.ejecutarQueryNoSelectNew("DELETE FROM ListaPregunta" +
				" WHERE _id = ?", iIdListaPregunta);
	}

	/**
	 * Elimina un registro relacionado de la lista base de datos.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdListaPregunta id del lista.
	 * @param iIdListaRegistro id del registro.
	 */
	public static void eliminarListaRegistro(DBAdapter adapter,
	                                 int iIdListaPregunta,
	                                 int iIdListaRegistro) {
		Log.i("Lista", "Eliminado ListaRegistro");
		// Only the record id is matched; iIdListaPregunta does not restrict the delete.
		adapter.ejecutarQueryNoSelectNew("DELETE FROM ListaRegistro" +
				" WHERE  _id = ?", iIdListaRegistro);
	}

	/**
	 * Elimina las listas relacionadas con el id del proyecto.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdProyecto id del proyecto.
	 */
	public static void eliminarListasProyectos(DBAdapter adapter, int iIdProyecto) {
		// All deletes of the project run between iniciarTransaccion and terminarTransaccion.
		adapter.iniciarTransaccion();

		Cursor oCursor = null;
		try {
			oCursor = adapter.ejecutarQuerySelectNew("SELECT _id FROM ListaPregunta" +
					" WHERE IdProyecto = ?", new String[]{String.valueOf(iIdProyecto)});
			// Record ids are read from ListaPregunta before the headers go, since afterwards no
			// row would link them to the project.
			if (oCursor.moveToFirst()) {
				do {
					adapter.ejecutarQueryNoSelectNew("DELETE FROM ListaRegistro" +
							" WHERE IdLista = ?", oCursor.getInt(0));
				} while (oCursor.moveToNext());
			}
		} finally {
			oCursor.close();
		}

		adapter.ejecutarQueryNoSelectNew("DELETE FROM ListaPregunta" +
				" WHERE IdProyecto = ?", iIdProyecto);

		adapter.terminarTransaccion();
	}

	/**
	 * Obtiene el id del tipo de lista del id enviado.
	 * @param dbAdapter adaptador de la base de datos.
	 * @param iIdListaPregunta id de la lista.
	 * @return id del tipo obtenido.
	 */
	public static int getIdTipo(DBAdapter dbAdapter, int iIdListaPregunta) {
		// Returns 0 when the list does not exist.
		int iIdTipo = 0;
		Cursor oCursor = null;
		try {
			oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdTipo" +
					" FROM ListaPregunta" +
					" WHERE _id = ?", new String[]{String.valueOf(iIdListaPregunta)});
			if (oCursor.moveToFirst()) {
				iIdTipo = oCursor.getInt(0);
			}
		} finally {
			oCursor.close();
		}

		return iIdTipo;
	}

	/**
	 * Obtiene el id de la respuesta seleccionada en la pregunta.
	 * @param dbAdapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta relacionada.
	 * @param sRespuesta respuesta enviada.
	 * @return id de la respuesta obtenida.
	 */
	public static int validarRespuesta(DBAdapter dbAdapter, int iIdPregunta, String sRespuesta) {
		int iIdRespuesta = 0;
		Cursor oCursor = null;

		try {
			oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT\t\tlr._id " +
					" FROM\tPregunta p " +
					"			INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta " +
					"			INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id " +
					"			INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista " +
					" WHERE\tp._id = ? AND " +
					"			CASE WHEN lp.IdTipo = 4 THEN " +
					"				ROUND(replace(lr.Nombre,',','.'), Decimales) =  ROUND(?,Decimales) " +
					"			ELSE " +
					"				lr.Nombre LIKE ? " +
					"			END", new String[]{String.valueOf(iIdPregunta), sRespuesta, sRespuesta});
			if (oCursor.moveToFirst()) {
				iIdRespuesta = oCursor.getInt(0);
			}
		} finally{
			oCursor.close();
		}

		return iIdRespuesta;
	}

	/**
	 * Busca si la lista es editable.
	 * @param dbAdapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta relacionada a la lista.
	 * @param sRespuesta respuesta enviada.
	 * @return id del registro de la lista.
	 */
	public static int validarRespuestaIsEditable(DBAdapter dbAdapter, int iIdPregunta, String sRespuesta) {
		int iIdRespuesta = 0;
		Cursor oCursor = null;

		try {
			oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT\t\tlr._id " +
					" FROM\t\tPregunta p " +
					"			INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta " +
					"			INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id " +
					"			INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista " +
					" WHERE\t\tp._id = ?" +
					"			AND lr.IsEditable = 1" +
					"			AND " +
					"				CASE WHEN lp.IdTipo = 4 THEN " +
					"					ROUND(lr.Nombre, Decimales) =  ROUND(?,Decimales) " +
					"				ELSE " +
					"					lr.Nombre LIKE ? " +
					"				END", new String[]{String.valueOf(iIdPregunta), sRespuesta, sRespuesta});
			if (oCursor.moveToFirst()) {
				iIdRespuesta = oCursor.getInt(0);
			}
		} finally {
			oCursor.close();
		}

		return iIdRespuesta;
	}

	/**
	 * Busca si la lista es editable.
	 * @param dbAdapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta relacionada.
	 * @param sIdListaRegistro id del registro.
	 * @return id del registro.
	 */
	public static int validarListaRegistroIsEditable(DBAdapter dbAdapter, int iIdPregunta, String sIdListaRegistro) {
		int iIdRespuesta = 0;
		Cursor oCursor = null;

		// An empty id returns 0 without querying.
		if ("".equals(sIdListaRegistro))
			return iIdRespuesta;

		try {
			oCursor = dbAdapter.ejecutarQuerySelectNew(" SELECT\tlr._id " +
					" FROM\t\tPregunta p INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista " +
					" WHERE\t\tp._id = ? AND lr._id = ? AND lr.IsEditable = 1", new String[]{String.valueOf(iIdPregunta), sIdListaRegistro});
			if (oCursor.moveToFirst()) {
				iIdRespuesta = oCursor.getInt(0);
			}
		} finally {
			oCursor.close();
		}

        return iIdRespuesta;
    }

	/**
	 * Busca si existen las respuestas dentro de la lista.
	 *
	 * @param adapter adaptador de la base de datos.
	 * @param iIdProyecto id del proyecto.
	 * @param iIdUsuario id del usuario.
	 * @param iIdPregunta id de la pregunta relacionada.
	 * @param iIdLista id de la lsita.
	 * @param sFiltro valor a buscar.
	 * @return cursor con valores relacionados.
	 */
	public static Cursor filtroListasContiene(DBAdapter adapter, int iIdProyecto, int iIdUsuario, int iIdPregunta, int iIdLista, String sFiltro) {
		String sSqlFiltrosRespuesta = Filtro.getSQLFiltrosRespuesta(adapter, iIdUsuario, iIdProyecto);

		Cursor oCursor = null;
		try {
			oCursor = adapter.ejecutarQuerySelectNew("SELECT IdListaPadre"+
					" FROM PreguntaPropiedades"+
					" WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});
			if (oCursor.moveToFirst()) {
				int iIdLPadre;
				try {
					iIdLPadre = oCursor.getInt(0);
				} finally {
					if (oCursor != null) {
						oCursor.close();
					}
				}

				// The question id is replaced by the one whose list is the parent list, so the
				// P<id> column read below belongs to that question. Without a match the original
				// id stays.
				oCursor = adapter.ejecutarQuerySelectNew("SELECT IdPregunta"+
						" FROM PreguntaPropiedades"+
						" WHERE IdListaPregunta = ?", new String[]{String.valueOf(iIdLPadre)});
				if (oCursor.moveToFirst()) {
					iIdPregunta = oCursor.getInt(0);
				}
			}
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}

		// Se escapan las comillas simples porque el texto va dentro de un literal SQL
		String sFiltroEscapado = sFiltro != null ? sFiltro.replace("'", "''") : null;

		// Every row gets the same '-1' id, so DISTINCT leaves one row per Nombre. The ids are
		// numbers and the filter text has its quotes doubled before being inlined here.
		return adapter.ejecutarQuerySelect2("SELECT DISTINCT '-1' AS _id, Nombre FROM ListaRegistro "+
				" WHERE IdLista = "+iIdLista+
				"		AND _id IN (SELECT DISTINCT rp.P"+iIdPregunta+
				" FROM	RegistrosXUsuario ru "+
				"			INNER JOIN Usuario u ON u._id = ru.IdUsuario "+
				"			INNER JOIN _RespuestasProyecto_"+iIdProyecto+" rp ON ru.IdTablaRespuesta = rp._id "+
				"			INNER JOIN PermisosRolEstado pre ON pre.IdRol = u.IdRol AND pre.IdRegistroEstado = rp.IdEstado AND pre.IsSupervisor = ru.IsSupervisado"+
				" WHERE	ru.IdUsuario = "+iIdUsuario+
				"			AND ru.IdProyecto = "+iIdProyecto+
				"			AND pre.IsPermiteVer = 1"+
				sSqlFiltrosRespuesta +")"+
				"	AND Nombre LIKE '%"+sFiltroEscapado+"%'");
	}

	/**
	 * Obtiene el id de tipo de la pregunta relacionada.
	 * @param dbAdapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta a buscar.
	 * @return id del tipo obtenido.
	 */
	public static int getIdTipoByIdPregunta(DBAdapter dbAdapter, int iIdPregunta) {
		int iIdTipo = 0;
		Cursor oCursor = null;

		try {
			oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT\tlp.IdTipo" +
					" FROM PreguntaPropiedades pp" +
					" INNER JOIN ListaPregunta lp ON lp._id = pp.IdListaPregunta" +
					" WHERE pp.IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});
			if (oCursor.moveToFirst()) {
				iIdTipo = oCursor.getInt(0);
			}
		} finally {
			oCursor.close();
		}

		return  iIdTipo;
	}

	/**
	 * Obtiene el registro de la lista.
	 * @param dbAdapter adaptador de la base de datos.
	 * @param iIdListaRegistro id de la lista a buscar.
	 * @param iIdPregunta id de la pregunta.
	 * @param sNombreCampo nombre
	 * @return valor relacionado encontrado.
	 */
	public static String getValorListaRegistro(DBAdapter dbAdapter, int iIdListaRegistro, int iIdPregunta, String sNombreCampo) {
		String sValor = "";

		Cursor oCursor = null;
		try{
			// sNombreCampo is inlined as a column name, so it must be a real ListaRegistro column.
			// Returns "" when nothing matches.
			oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT lr." + sNombreCampo +
					" FROM ListaRegistro lr" +
					" INNER JOIN PreguntaPropiedades pp ON lr.IdLista = pp.IdListaPregunta" +
					" WHERE	lr._id = ? AND pp.IdPregunta = ?" , new String[]{String.valueOf(iIdListaRegistro), String.valueOf(iIdPregunta)});

			if(oCursor.moveToFirst()){
				sValor = oCursor.getString(0);
			}
		}
		finally {
			oCursor.close();
		}


		return sValor;
	}

	/**
	 * Obtiene las listas relacionadas con el proyecto id que están como filtros de ruta.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdProyecto id del proyecto relacionado.
	 * @return cursor con todos los filtros obtenidos.
	 */
	public static Cursor FiltroRuta(DBAdapter adapter, int iIdProyecto) {
		// One row per question using a route-filter list, highest OrdenFiltro first, with ties
		// broken by list id descending.
		return adapter.ejecutarQuerySelectNew(" SELECT pp.IdPregunta , lp._id AS ListaPregunta, " +
						"lp.IdTipo AS Tipo, lp.Nombre, lp.IdTabla " +
						"FROM ListaPregunta lp " +
						"JOIN PreguntaPropiedades pp ON (lp._id = pp.IdListaPregunta) " +
						"WHERE IdProyecto = ? AND FiltroRuta = 1 ORDER BY OrdenFiltro DESC, lp._id DESC",
				new String[]{String.valueOf(iIdProyecto)});
	}

	/**
	 * Obtiene el id de la lista relacionada a la pregunta del proyecto.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta relacionada.
	 * @return id de la lista obtenida relacionada.
	 */
	public static int getIdListaPregunta(DBAdapter adapter, int iIdPregunta) {
		int iIdLista = 0;
		Cursor oCursor = adapter.ejecutarQuerySelectNew("SELECT IdListaPregunta" +
				" FROM PreguntaPropiedades" +
				" WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});
		try {
			if (oCursor.moveToFirst()) {
				iIdLista = oCursor.getInt(0);
			}
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}

		return iIdLista;
	}

	/**
	 * Obtiene la cantidad de elementos decimales de una lista.
	 * @param adapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta relacionada.
	 * @return cantidad de elementos decimales.
	 */
	public static byte getDecimalesLista(DBAdapter adapter, int iIdPregunta) {
		byte iDecimales = 0;
		Cursor oCursor = adapter.ejecutarQuerySelectNew("SELECT Decimales" +
				" FROM PreguntaPropiedades" +
				" WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});
		try {
			if (oCursor.moveToFirst()) {
				// The value is cast to byte, so values over 127 wrap; for example, 200 becomes
				// -56.
				iDecimales = (byte)oCursor.getInt(0);
			}
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}

		return iDecimales;
	}

	/**
	 * Crea las sentencias para añadir el filtro de ruta
	 * @param lFiltroRuta lista de filtros
	 * @return lista de sentencias
	 */
	public static List<String> getSqlFiltroSentencias(List<String[]> lFiltroRuta) {
		List<String> lSentencias = new ArrayList<String>();

		String sIdListaPregunta = "", sNombre = "", sValor = "";
		for (String[] vars:lFiltroRuta) {
			sIdListaPregunta = vars[0];
			sNombre = vars[1];
			sValor = vars[2];

			// Entries whose value is empty or "0" add no condition. The match itself is on the
			// record name in vars[1], not on vars[2].
			if ("".equals(sValor) || "0".equals(sValor)) {
				continue;
			}

			lSentencias.add("SELECT _id FROM ListaRegistro" +
					" lre where IdLista = "+sIdListaPregunta +
					" AND Nombre = '"+ escaparLiteral(sNombre)+ "'");
		}

		return lSentencias;
	}

	/**
	 * Duplica las comillas simples para usar el texto dentro de un literal SQL
	 * @param sValor texto a incluir
	 * @return texto con las comillas duplicadas
	 */
	private static String escaparLiteral(String sValor) {
		// Doubling quotes keeps inlined text inside its SQL literal: it's becomes it''s.
		return sValor == null ? null : sValor.replace("'", "''");
	}

	/**
	 * Crea sentencias para el filtro de rutas
	 * @param lFiltroRuta lista de filtros
	 * @return lista de sentencias de filtro
	 */
	public static String getSqlFiltroRuta(List<String[]> lFiltroRuta) {
		if (lFiltroRuta == null) {
			return "";
		}

		List<String> lSentencias = getSqlFiltroSentencias(lFiltroRuta);

		String sFiltro = "";
		for (int i = 0, n = lSentencias.size(); i < n; i++) {
			String sFiltroActual = lSentencias.get(i);
			if (i == 0) {
				sFiltro = sFiltroActual;
			} else {
				// Each further filter wraps the previous query, so a record must pass all of them.
				// With filters A, B and C the result is SELECT _id FROM (SELECT _id FROM (A) WHERE
				// _id IN (B)) WHERE _id IN (C).
				sFiltro = "SELECT _id FROM (\n" + sFiltro + "\n" +
						") WHERE _id IN (" + sFiltroActual + ")";
			}

		}

		if (!"".equals(sFiltro)) {
			// The result starts with " AND lr._id IN", so callers must append it after an existing
			// WHERE condition on a source aliased lr. An empty or null filter list yields "" and
			// adds no condition.
			sFiltro = " AND lr._id IN (" + sFiltro + ")";
		}

		return sFiltro;
	}

	/**
	 * Obtiene valores para realizar las rutas de filtros
	 * @param lRouteFilter lista de valores para el filtro
	 * @return cursor con valores de filtro
	 */
	private static List<String[]> getRouteFilterValues(List<ItemLista> lRouteFilter) {
		List<String[]> lFiltros = new ArrayList<String[]>();
		if (lRouteFilter == null) {
			return lFiltros;
		}

		for (ItemLista itemLista: lRouteFilter) {
			String[] vars = new String[3];
			int iIdListaPregunta = itemLista.getListId();
			String sNombre = itemLista.getNameValue();
			String sValor = itemLista.getValue();

			vars[0] = String.valueOf(iIdListaPregunta);
			vars[1] = sNombre;
			vars[2] = sValor;

			lFiltros.add(vars);
		}

		return lFiltros;
	}

	/**
	 * Obtiene las partes de la base de datos para el filtro de la calve de lista
	 * @param isClavePregunta if is key question
	 * @param iIdPregunta key question id
	 * @param iIdProyecto project id
	 * @param isAutoComplete verifies if autocomplete is required
	 * @param iIdLista list id
	 * @param isRegistroUnicoCampoClave verifies if it has unique key record
	 * @param sFiltroAvanzadoValor value of advance filter
	 * @param sFiltroRuta list ruote filter values
	 * @param bIsMulticheck is multi check
	 * @param sSelectedItemsIds selected items
	 * @return string array of query elements
	 */
	private static String[] getPartesQueryCampoClave(boolean isClavePregunta, int iIdPregunta, int iIdProyecto,
	                                                 boolean isAutoComplete, int iIdLista, boolean isRegistroUnicoCampoClave,
	                                                 String sFiltroAvanzadoValor, String sFiltroRuta, boolean bIsMulticheck,
	                                                 String sSelectedItemsIds) {
		// The five parts are, in order: extra inner select columns, an extra join, a trailing
		// UNION, the outer select columns and an outer WHERE/ORDER clause. Callers splice them by
		// index, so the order must not change.
		if (isClavePregunta) {
			// With unique key records, only records not yet used (Cantidad 0) or flagged
			// IsRegistroUnicoExcepcion are offered. _id >= 0 keeps negative ids out.
			String sClausulaWhere = isRegistroUnicoCampoClave ?
					" WHERE (Cantidad = 0 OR IsRegistroUnicoExcepcion = 1)  AND _id >= 0" :
					" WHERE _id >= 0";

			// The autocomplete UNION carries its own "Nombre LIKE ?". The other UNION, when
			// sFiltroAvanzadoValor is set, carries "Nombre = ?". Either one needs a bind argument
			// placed after the caller's own.
			String sUnion = isAutoComplete ?
					" UNION SELECT lr._id _id, Nombre, Orden, '0' Cantidad, IsRegistroUnicoExcepcion FROM\t\tListaRegistro lr" +
							(!sFiltroAvanzadoValor.equals("") ?
									"\t\t\tJOIN  (select _id lrid from ListaRegistro lr where lr.IdLista in (select _id from ListaPregunta where Nombre = '" + escaparLiteral(sFiltroAvanzadoValor) + "')" +
									" and lr.Nombre = 'True') ON lrid = lr._id " : "") +
							" WHERE " +
							"\tIdLista = " + iIdLista +
							"          AND IsEditable = 1" +
							"          AND Nombre LIKE ?" :
					"UNION SELECT\t lr._id, " +
							"CASE WHEN lp.IdTipo = 4 THEN SUBSTR(replace(lr.Nombre,',','.'),1,length(lr.Nombre) - 5 + (CASE WHEN Decimales = 0 THEN -1 ELSE Decimales END)) " +
							"ELSE lr.Nombre " +
							"END AS 'Nombre', lr.Orden,'0' Cantidad, IsRegistroUnicoExcepcion" +
							" FROM\t\tPregunta p" +
							" INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta" +
							" INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id" +
							" INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista " +
							(!sFiltroAvanzadoValor.equals("") ?
									"\t\t\tJOIN  (select _id lrid from ListaRegistro lr where lr.IdLista in (select _id from ListaPregunta where Nombre = ?)" +
									" and lr.Nombre = 'True') ON lrid = lr._id " : "") +
							" \tWHERE p._id = " + iIdPregunta +
							"\tAND lr.IsEditable = 1 " +
							"\tGROUP BY lr._id ";

			// For the key question each list record is counted by how many rows of
			// _RespuestasProyecto_<project> point at it through column P<question>. The UNION adds
			// every record with count '0' so unused records still appear, and the outer
			// SUM(Cantidad) merges both rows per _id.
			String sSelectCantidad = " count(rp.P" + iIdPregunta + ") Cantidad, IsRegistroUnicoExcepcion";
			String sJoinClavePregunta = "\t\t\tJOIN _RespuestasProyecto_" + iIdProyecto + " rp ON rp.P" + iIdPregunta + " = lr._id";
			String sRelleno = "SUM(Cantidad) Cantidad, IsRegistroUnicoExcepcion";
			// The route filter loses its "lr." prefix because partes[4] is applied to the outer
			// derived table, whose columns have no alias.
			sClausulaWhere += " " + sFiltroRuta.replace("lr.","") + " order by Orden ";

			return new String[] {sSelectCantidad, sJoinClavePregunta, sUnion, sRelleno, sClausulaWhere};
		}

		String sJoinMultiCheck;
		String sCampoSeleccion;
		String sRelleno;
		if (bIsMulticheck) {
			// sSelectedItemsIds goes as is inside IN (...), so it must be a comma-separated list
			// of numeric ids. lr2._id/lr2._id gives 1 for a selected record and NULL for the rest,
			// since the LEFT JOIN leaves lr2 NULL there.
			sJoinMultiCheck = " LEFT JOIN  ListaRegistro lr2 ON lr2._id = lr._id AND lr2._id IN ("+ sSelectedItemsIds +") ";
			sCampoSeleccion = ", lr2._id/lr2._id IsSelected";
			sRelleno = ",IsSelected";
		} else {
			sJoinMultiCheck = "";
			sCampoSeleccion = "";
			sRelleno = "";
		}

		// Outside the key question Cantidad is always the empty text, so the cursor keeps the same
		// column set either way.
		return new String[] {" '' Cantidad ".concat(sCampoSeleccion), sJoinMultiCheck, "", " '' Cantidad ".concat(sRelleno), ""};
	}

	/**
	 * Obtiene el nombre de la lista
	 * @param adapter adaptador de la base de datos.
	 * @param sIdLista id de la lista.
	 * @param sIdListaPregunta id de la pregunta.
	 * @return nombre obtenido.
	 */
	public static String getNameFromRecordList(DBAdapter adapter, String sIdLista, String sIdListaPregunta) {
		String sNombre = "";

		Cursor oCursor = adapter.ejecutarQuerySelectNew("SELECT Nombre FROM ListaRegistro WHERE _id = ? AND IdLista = ?", new String[]{sIdLista, sIdListaPregunta});
		try {
			// A missing record or column ends in the catch and returns "".
			oCursor.moveToFirst();
			sNombre = oCursor.getString(oCursor.getColumnIndex("Nombre"));
		} catch (Exception e) {

		} finally {
			oCursor.close();
		}

		return sNombre;
	}

	public static int comportamientoLista(DBAdapter adapter,int iIdPregunta) {
		Cursor oCursor = adapter.ejecutarQuerySelectNew("SELECT " +
				"ComportamientoLista FROM PreguntaPropiedades WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});
		int iComportamiento = 0;
		try {
			// Any failure reading the column falls to the catch and yields 0.
			iComportamiento = oCursor.getInt(oCursor.getColumnIndex("ComportamientoLista"));
		} catch (Exception e) {

		} finally {
			oCursor.close();
		}

		return iComportamiento;
	}

	/**
	 * Busca si es la pregunta clave del proeycto, comparando los ID de la pregunta con su lista,
	 *    con la lista con la que se creo
	 * @param adapter adaptador de la base de datos.
	 * @param idPregunta id de la pregunta.
	 * @return si es pregunta clave
	 */
	public static boolean isKeyQuestion(DBAdapter adapter,int idPregunta) {
		Cursor oCursor = adapter.ejecutarQuerySelectNew("SELECT IdListaPregunta, IdListaPadre FROM PreguntaPropiedades WHERE IdPregunta = ?", new String[]{String.valueOf(idPregunta)});
		boolean bIsKey = false;
		try {
			// A question is the key question when its list is also its parent list. A missing row
			// or null column ends in the catch and gives false.
			bIsKey = oCursor.getString(oCursor.getColumnIndex("IdListaPregunta")).equals(
					oCursor.getString(oCursor.getColumnIndex("IdListaPadre")));
		} catch (Exception e) {

		}

		return bIsKey;
	}

	public static Cursor getListaPadre(DBAdapter adapter,int idPregunta) {
		return adapter.ejecutarQuerySelectNew("SELECT IdListaPadre FROM PreguntaPropiedades WHERE IdPregunta=?", new String[]{String.valueOf(idPregunta)});
	}

	/**
	 * Obtiene el ID de la pregunta de la que es hija la pregunta indicada
	 * @param adapter adaptador de la base de datos.
	 * @param idPregunta id de la pregunta.
	 * @return valor de IdHijode de la pregunta
	 */
	public static int getIdChildOfProperty(DBAdapter adapter,int idPregunta) {
		Cursor oCursor = adapter.ejecutarQuerySelectNew("SELECT IdHijode FROM Pregunta WHERE _id=?", new String[]{String.valueOf(idPregunta)});
		return oCursor.getInt(oCursor.getColumnIndex("IdHijode"));
	}

	public static Cursor getFilterListHierarchy(DBAdapter adapter,int idListaPadre,int childOf) {
		// Sibling questions under the parent list, highest OrdenFiltro first.
		return adapter.ejecutarQuerySelectNew("SELECT pp.IdPregunta, pp.ComportamientoLista, pp.FiltrosRequeridos, pp.IdListaPregunta, pp.IdListaPadre, lp.OrdenFiltro FROM PreguntaPropiedades pp INNER JOIN ListaPregunta lp ON pp.IdListaPregunta=lp._id INNER JOIN Pregunta p ON pp.IdPregunta=p._id WHERE pp.IdListaPadre=? AND p.IdHijode=? ORDER BY lp.OrdenFiltro DESC", new String[]{String.valueOf(idListaPadre),String.valueOf(childOf)});
	}

	/**
	 * Obtiene la jerarquía virtual de listas de filtro a partir de la pregunta padre
	 * @param adapter adaptador de la base de datos.
	 * @param idPreguntaPadre id de la pregunta.
	 * @return cursor con la jerarquía de listas
	 */
	public static Cursor getVirtualFilterListHierarchy(DBAdapter adapter,int idPreguntaPadre) {
		String sIdTabla = "";
		Cursor oCursor = adapter.ejecutarQuerySelectNew("SELECT p._id, p.IdHijode, pp.ComportamientoLista, pp.FiltrosRequeridos, pp.IdListaPadre "+
				" FROM Pregunta p "+
				"LEFT JOIN PreguntaPropiedades pp ON pp.IdPregunta = p._id "+
				"WHERE pp.IdPregunta = ?", new String[]{String.valueOf(idPreguntaPadre)});

		String Comportamiento;
		String FiltrosRequeridos;
		String IdListaPadre;

		oCursor.getString(oCursor.getColumnIndex("IdHijode"));
		Comportamiento = oCursor.getString(oCursor.getColumnIndex("ComportamientoLista"));
		FiltrosRequeridos = oCursor.getString(oCursor.getColumnIndex("FiltrosRequeridos"));
		IdListaPadre = oCursor.getString(oCursor.getColumnIndex("IdListaPadre"));

		oCursor.close();

		// The parent list's IdTabla selects every list of that same table as a level of the
		// hierarchy.
		oCursor = adapter.ejecutarQuerySelectNew("SELECT IdTabla FROM ListaPregunta WHERE _id = ?", new String[]{IdListaPadre});

		sIdTabla = oCursor.getString(oCursor.getColumnIndex("IdTabla"));
		oCursor.close();

		// The virtual question id is built as text: parent question 15 with OrdenFiltro 3 gives
		// "1503". Comportamiento, FiltrosRequeridos and IdListaPadre are inlined, so a null value
		// becomes the word null, which SQL reads as NULL.
		return adapter.ejecutarQuerySelectNew("SELECT (" +idPreguntaPadre+" || '0' || lp.OrdenFiltro) AS IdPregunta, " + Comportamiento + " AS ComportamientoLista, "+ FiltrosRequeridos +" AS FiltrosRequeridos, lp._id AS IdListaPregunta, "+IdListaPadre+" AS IdListaPadre, lp.OrdenFiltro FROM ListaPregunta lp WHERE lp.IdTabla = ? ORDER BY lp.OrdenFiltro DESC", new String[]{sIdTabla});
    }

    public static Cursor getNumericProperties(DBAdapter adapter, int idPregunta) {
        return adapter.ejecutarQuerySelectNew("SELECT lp.IdTipo, pp.Decimales FROM ListaPregunta lp INNER JOIN PreguntaPropiedades pp ON lp._id=pp.IdListaPregunta WHERE pp.IdPregunta=?", new String[]{String.valueOf(idPregunta)});
    }

    public static String getCorrectIdForFilterList(DBAdapter adapter, ArrayList previousQuestionIds, ArrayList values) {
        String sql1 = "";
        String sql2 = "";
        Cursor oCursor;
        String idListaPregunta;
        // The query is built innermost first: the filter for values[0] ends up deepest and the
        // last one outermost. The bind array is therefore values reversed, to follow the text
        // order of the placeholders.
        for (int i = 0; i < values.size(); i++) {
            // previousQuestionIds must hold at least as many entries as values, since both are
            // read by the same index.
            oCursor = adapter.ejecutarQuerySelectNew("SELECT IdListaPregunta FROM PreguntaPropiedades WHERE IdPregunta=?", new String[]{(String) previousQuestionIds.get(i)});
            idListaPregunta = oCursor.getString(oCursor.getColumnIndex("IdListaPregunta"));
            oCursor.close();
            String filtroConjuncion2 = "Nombre=? AND IdLista="+idListaPregunta;
            oCursor = getNumericProperties(adapter, Integer.parseInt(previousQuestionIds.get(i).toString()));
            if (oCursor.getInt(oCursor.getColumnIndex("IdTipo")) == 4) {
                int decimales;
                decimales = oCursor.getInt(oCursor.getColumnIndex("Decimales"));
                // A Decimales of 0 becomes -1 so the cut also drops the decimal separator, as in
                // the list queries that show these names.
                if (decimales == 0) {
                    decimales = -1;
                }
                filtroConjuncion2 = "SUBSTR(replace(Nombre,',','.'),1,length(Nombre) - 5 + "+ decimales +")=? AND IdLista="+idListaPregunta;
            }
            oCursor.close();

            String parentesis1 = " AND _id IN (";
            String parentesis2 = ")";
            if (i == 0) {
                parentesis1 = "";
            }

            // Each filter after the first opens " AND _id IN (", so n filters need n-1 closing
            // parentheses. Only non-last filters add one; with three values sql2 ends as "))".
            if (i == values.size() - 1) {
                sql1 = "SELECT _id FROM ListaRegistro WHERE " + filtroConjuncion2 + parentesis1 + sql1;
            }
            else {
                sql1 = "SELECT _id FROM ListaRegistro WHERE " + filtroConjuncion2 + parentesis1 + sql1;
                sql2 = parentesis2 + sql2;
            }

        }
        String[] vars = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            vars[i] = values.get(values.size()-i-1).toString();
        }
        oCursor = adapter.ejecutarQuerySelectNew(sql1+sql2, vars);
        String idKeyValue = oCursor.getString(oCursor.getColumnIndex("_id"));
        oCursor.close();
        return idKeyValue;
    }

    public static String getCorrectIdForVirtualFilterList(DBAdapter adapter, ArrayList values, int idKeyQuestion) {
        String sql1 = "";
        String sql2 = ")";
        Cursor oCursor;

        // values holds (Nombre, IdLista) pairs. After the whole array is reversed, the second item
        // of each pair binds to IdLista=? and the first to Nombre=?, so values must have an even
        // size in that order.
        for (int i = 0; i < values.size(); i = i + 2) {
            String parentesis1 = " AND _id IN (";
            String filtroConjuncion = "IdLista=? AND Nombre=?";
            String parentesis2 = ")";
            if (i == 0) {
                parentesis1 = "";
            }

            // Only the last pair, which becomes the outermost query, gets the numeric cut for the
            // key question.
            if (i == values.size() - 2) {
                int decimales = -1;
                if (idKeyQuestion != -1) {
                    oCursor = getNumericProperties(adapter, idKeyQuestion);
                    if (oCursor.getInt(oCursor.getColumnIndex("IdTipo")) == 4) {
                        decimales = oCursor.getInt(oCursor.getColumnIndex("Decimales"));
                        if (decimales == 0) {
                            decimales = -1;
                        }
                        filtroConjuncion = "IdLista=? AND SUBSTR(replace(Nombre,',','.'),1,length(Nombre) - 5 + " + String.valueOf(decimales) + ")=?";
                    }

                }

                sql1 = "SELECT _id FROM ListaRegistro WHERE " + filtroConjuncion + parentesis1 + sql1;
            }
            else {
                filtroConjuncion ="IdLista=? AND Nombre=?";
                sql1 = "SELECT _id FROM ListaRegistro WHERE " + filtroConjuncion + parentesis1 + sql1;
                sql2 = parentesis2 + sql2;
            }
        }
        // This extra opening parenthesis is matched by sql2 starting as ")".
        sql1 = "SELECT _id FROM ListaRegistro WHERE _id IN ("+sql1;
        String[] vars = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            vars[i] = values.get(values.size()-i-1).toString();
        }
        oCursor = adapter.ejecutarQuerySelectNew(sql1+sql2, vars);
        String idKeyValue = oCursor.getString(oCursor.getColumnIndex("_id"));
        return idKeyValue;
    }

	/**
	 * Obtiene un cursor con las posibles respuesta para el filtro de ruta
	 * @param adapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta.
	 * @param iIdProyecto id del proyecto.
	 * @return cursor con valores para el filtro
	 */
	public static Cursor listaPregunta2(DBAdapter adapter, int iIdPregunta, int iIdProyecto,
                                        boolean isRegistroUnicoCampoClave, boolean isClavePregunta, boolean bIsMultiCheck,
                                        String sSelectedItemsIds, ArrayList previousQuestionIds, String FVBlast, ArrayList values) {
        String[] partes = getPartesQueryCampoClave(isClavePregunta, iIdPregunta, iIdProyecto, false, 0, isRegistroUnicoCampoClave, "", "", bIsMultiCheck, sSelectedItemsIds);

        int comportamiento;
        String select = "_id, Nombre, Orden, "+partes[3];
        String groupBy = "_id";

        comportamiento = comportamientoLista(adapter,iIdPregunta);
        // For behaviours 1 and 2 rows are merged by name, so the _id and Orden columns then hold
        // counts rather than record values.
        if ((comportamiento) == 1 ||
                (comportamientoLista(adapter,iIdPregunta) == 2)) {
            select = "COUNT(_id) AS _id, Nombre, COUNT(Orden) AS Orden, "+partes[3];
            groupBy = "Nombre";
        }

        String FV = "";
        // A FVBlast containing "..." adds no Orden filter.
        if (!"".equals(FVBlast) && !FVBlast.contains("...")) {
            if (values.size() == 0) {
                FV = "AND lr.Orden IN (SELECT Orden FROM ListaRegistro WHERE Nombre=?)";
            }
            else {
                String sql1 = "";
                String sql2 = "";
                Cursor oCursor;
                // Records of different lists are linked by Orden. A record passes when each
                // earlier list has a record with the same Orden carrying the chosen name, nested
                // the same way as in getCorrectIdForFilterList.
                for (int i = 0; i < values.size(); i++) {
                    oCursor = adapter.ejecutarQuerySelectNew("SELECT IdListaPregunta FROM PreguntaPropiedades WHERE IdPregunta=?", new String[]{(String) previousQuestionIds.get(i)});
                    String idListaPregunta = oCursor.getString(oCursor.getColumnIndex("IdListaPregunta"));
                    oCursor.close();
                    String filtroConjuncion;
                    filtroConjuncion = "Nombre=? AND IdLista=" + idListaPregunta;
                    oCursor = getNumericProperties(adapter, Integer.parseInt(previousQuestionIds.get(i).toString()));
                    if (oCursor.getInt(oCursor.getColumnIndex("IdTipo")) == 4) {
                        int decimales;
                        decimales = oCursor.getInt(oCursor.getColumnIndex("Decimales"));
                        if (decimales == 0) {
                            decimales = -1;
                        }
                        filtroConjuncion = "SUBSTR(replace(Nombre,',','.'),1,length(Nombre) - 5 + " + String.valueOf(decimales) + ")=? AND IdLista=" + idListaPregunta;
                    }
                    oCursor.close();
                    String parentesis1 = " AND Orden IN (";
                    String parentesis2 = ")";
                    if (i == 0) {
                        parentesis1 = "";
                    }

                    if (i == values.size() - 1) {
                        sql1 = "SELECT Orden FROM ListaRegistro WHERE " + filtroConjuncion + parentesis1 + sql1;
                    } else {
                        sql1 = "SELECT Orden FROM ListaRegistro WHERE " + filtroConjuncion + parentesis1 + sql1;
                        sql2 = parentesis2 + sql2;
                    }

                }
                FV = "AND lr.Orden IN (" + sql1 + sql2 + ")";
            }
        }

        String sql = ""
                + "SELECT * FROM "
                + "(SELECT " + select + " FROM "
                + "( SELECT lr._id, "
                + "CASE WHEN lp.IdTipo = 4 THEN SUBSTR(replace(lr.Nombre,',','.'),1,length(lr.Nombre) - 5 + (CASE WHEN Decimales = 0 THEN -1 ELSE Decimales END)) "
                + "ELSE lr.Nombre END AS 'Nombre', lr.Orden, "+ partes[0] +" FROM "
                + "Pregunta p "
                + "\tINNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta "
                + "\tINNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id "
                + "\tINNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista "
                + partes[1] + " WHERE p._id=? AND lr.IsEditable=1 " + FV + " GROUP BY lr._id "+partes[2]+" ORDER BY lr.Orden ) group by "+groupBy+")" + partes[4];

        Log.i("LISTA CLAVE", sql);
        Cursor oCursor;
        if (FV=="") {
            oCursor = adapter.ejecutarQuerySelectNew(sql, new String[]{String.valueOf(iIdPregunta)});
        }
        else {
            // p._id=? comes before the FV placeholders in the text, so the question id is bound
            // first and values follow in reverse.
            String[] vars = new String[values.size()+1];
            vars[0] = String.valueOf(iIdPregunta);
            for (int i = 1; i <= values.size(); i++) {
                vars[i] = values.get(values.size()-i).toString();
            }
            oCursor = adapter.ejecutarQuerySelectNew(sql, values.size() == 0 ? new String[]{String.valueOf(iIdPregunta), FVBlast} : vars);
        }
        return oCursor;
    }

    public static Cursor listaVirtual(DBAdapter adapter, String listId, ArrayList values, int idKeyQuestion) {
        Cursor oCursor;
        // With no values every name of the list is returned once, with _id and Orden holding
        // counts.
        if (values.size() == 0)
            oCursor = adapter.ejecutarQuerySelectNew("SELECT COUNT(_id) AS _id, Nombre, COUNT(Orden) AS Orden, '' AS Cantidad FROM ListaRegistro WHERE IdLista=? GROUP BY Nombre ORDER BY Nombre ASC", new String[]{listId});
        else {
            String sql1 = "";
            String sql2 = ")";

            // values uses the same (Nombre, IdLista) pairs as getCorrectIdForVirtualFilterList.
            // The outer IdLista=? takes listId as the first bind argument.
            for (int i = 0; i < values.size(); i = i + 2) {
                String parentesis1 = " AND Orden IN (";
                String parentesis2 = ")";
                if (i == 0) {
                    parentesis1 = "";
                }

                if (i == values.size() - 2) {
                    sql1 = "SELECT Orden FROM ListaRegistro WHERE IdLista=? AND Nombre=?" + parentesis1 + sql1;
                }
                else {
                    sql1 = "SELECT Orden FROM ListaRegistro WHERE IdLista=? AND Nombre=?" + parentesis1 + sql1;
                    sql2 = parentesis2 + sql2;
                }
            }

            String sql = "SELECT COUNT(_id) AS _id, Nombre, COUNT(Orden) AS Orden, '' AS Cantidad FROM ListaRegistro WHERE IdLista=? AND Orden IN (" +sql1+sql2 +" GROUP BY Nombre ORDER BY Nombre ASC";

            if (idKeyQuestion != -1) {
                // With a key question, its Decimales cut the numeric names before grouping, so
                // values differing only past those decimals merge.
                sql = "SELECT COUNT(_id) AS _id, Nombre, COUNT(Orden) AS Orden, '' AS Cantidad FROM ( " +
                        "SELECT lr._id, " +
                        "CASE WHEN lp.IdTipo = 4 THEN SUBSTR(replace(lr.Nombre,',','.'),1,length(lr.Nombre) - 5 + (CASE WHEN pp.Decimales = 0 THEN -1 ELSE pp.Decimales END)) " +
                        "ELSE lr.Nombre END AS 'Nombre', lr.Orden, '' AS Cantidad " +
                        "FROM ListaRegistro lr " +
                        "INNER JOIN ListaPregunta lp " +
                        "ON lr.IdLista = lp._id " +
                        "INNER JOIN PreguntaPropiedades pp " +
                        "ON pp.IdPregunta = "+idKeyQuestion+" " +
                        "WHERE IdLista=? AND Orden IN (" +sql1+sql2+ ") " +
                        "GROUP BY Nombre " +
                        "ORDER BY Nombre ASC";
            }

            String[] vars = new String[values.size()+1];
            vars[0] = String.valueOf(listId);
            for (int i = 1; i <= values.size(); i++) {
                vars[i] = values.get(values.size()-i).toString();
            }

            oCursor = adapter.ejecutarQuerySelectNew(sql, vars);
        }

        return oCursor;
    }

    public static Cursor listaPregunta3(DBAdapter adapter, int iIdPregunta, List<String[]> lFilters) {
        String filtros = getSqlFiltroRuta(lFilters);

        // For type 4 lists the outer GROUP BY uses the rounded name, so records that round alike
        // merge. NombreNormal keeps the stored text.
        String sql = "SELECT * FROM ( SELECT\t lr._id, CASE WHEN lp.IdTipo = 4 THEN ROUND(lr.Nombre, Decimales) " +
                "ELSE lr.Nombre END AS Nombre, lr.Orden, lr.IdLista, lr.Nombre AS NombreNormal  " +
                "FROM\t\tPregunta p " +
                "			INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta " +
                "			INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id " +
                "			INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista  " +
                "WHERE p._id = ?" +
                "			AND lr.IsEditable = 1 "+filtros+" " +
                ") GROUP BY Nombre ORDER BY Orden";
        Log.i("Lista", "listaPregunta3 "+sql);
        return adapter.ejecutarQuerySelectNew(sql, new String[]{String.valueOf(iIdPregunta)});
    }

	/**
	 * Obtiene un cursor con las posibles respuesta para el filtro de ruta
	 * @param mDbAdapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta.
	 * @param iIdProyecto id del proyecto.
	 * @return cursor con valores para el filtro
	 */
	public static Cursor listaPregunta5(DBAdapter mDbAdapter, int iIdPregunta,
	                                    int iIdProyecto, List<ItemLista> lFiltroRuta, boolean isClavePregunta) {
		// The first "AND" of the route filter becomes WHERE because it is applied to the outer
		// derived table lr, which has no other condition. An empty filter stays empty.
		String filtroOk = getSqlFiltroRuta(getRouteFilterValues(lFiltroRuta)).replaceFirst("AND", " WHERE ");
		String[] partes = getPartesQueryCampoClave(isClavePregunta, iIdPregunta, iIdProyecto, false, 0, false, "", filtroOk, false, "");
		String sql = "SELECT "+
				"_id,Nombre,Orden, "+partes[3]+" FROM ( "+
				"SELECT"+
				"\t lr._id, CASE WHEN lp.IdTipo = 4 THEN ROUND(lr.Nombre, Decimales) "+
				"ELSE lr.Nombre END AS Nombre, lr.Orden, "+partes[0]+" "+
				"FROM\t\tPregunta p "+
				"			INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta "+
				"			INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id "+
				"			INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista "+
				partes[1]+" "+
				"WHERE p._id = ?"+
				"			AND lr.IsEditable = 1 GROUP BY lr.Nombre "+partes[2]+" ORDER BY Orden) lr "+filtroOk+" group by _id";

		Log.i("Lista", sql);
		Log.i("Lista", "Filtro "+filtroOk);
		return mDbAdapter.ejecutarQuerySelectNew(sql, new String[]{String.valueOf(iIdPregunta)});
	}

	/**
	 * Obtiene los datos de la búsqueda de un filtro avanzado
	 * @param mDbAdapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta.
	 * @param idProyecto id del proyecto.
	 * @param sFiltroAvanzado búsciueda
	 * @param isRegistroUnicoCampoClave verifica si tiene registro unico
	 * @param isClavePregunta pregunta clave
	 * @return cursor con valores para el filtro
	 */
	public static Cursor listaPregunta6(DBAdapter mDbAdapter, int iIdPregunta,
	                                    int idProyecto, String sFiltroAvanzado,
	                                    boolean isRegistroUnicoCampoClave, boolean isClavePregunta) {
		String[] partes = getPartesQueryCampoClave(isClavePregunta, iIdPregunta, idProyecto, false, 0, isRegistroUnicoCampoClave, sFiltroAvanzado, "", false, "");
		String sql = "SELECT * FROM (SELECT "+
				"_id,Nombre,Orden, "+partes[3]+" FROM ( SELECT"+
				"\t lr._id _id, CASE WHEN lp.IdTipo = 4 THEN ROUND(lr.Nombre, Decimales) " +
				"ELSE lr.Nombre END AS Nombre, lr.Orden Orden, "+partes[0]+" " +
				"FROM\t\tPregunta p "+
				"			INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta "+
				"			INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id "+
				"			INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista "+
				"			JOIN  (select _id lrid from ListaRegistro lr " +
				"where lr.IdLista in (select _id from ListaPregunta where Nombre = ?) and lr.Nombre = 'True') ON lrid = lr._id"+
				partes[1]+" "+
				"WHERE p._id = ?"+
				"			AND lr.IsEditable = 1 GROUP BY lr.Nombre "+partes[2]+" ORDER BY Orden) group by _id)"+partes[4];
		// Arguments follow placeholder order: the filter name for the JOIN, the question id, then
		// the filter name again for the key-question UNION.
		return mDbAdapter.ejecutarQuerySelectNew(sql, partes[2].contains("?") ? new String[]{String.valueOf(sFiltroAvanzado), String.valueOf(iIdPregunta), String.valueOf(sFiltroAvanzado)} : new String[]{String.valueOf(sFiltroAvanzado), String.valueOf(iIdPregunta)});
	}

	/**
	 * Obtiene el cursor con respuesta de llenado de la lsita de filtros avanzado
	 * @param mDbAdapter adaptador de la base de datos.
	 * @param IdProyecto id del proyecto.
	 * @return cursor con datos de filtros avanzados
	 */
	public static Cursor listaPregunta7(DBAdapter mDbAdapter, int IdProyecto) {
		// Cantidad is the empty text so this cursor has the same columns as the list cursors
		// above.
		return mDbAdapter.ejecutarQuerySelectNew(" SELECT lp._id , lp.Nombre, " +
						"lp.OrdenFiltro AS Orden, '' Cantidad " +
						"FROM ListaPregunta lp " +
						"JOIN PreguntaPropiedades pp ON (lp._id = pp.IdListaPregunta) " +
						"WHERE IdProyecto = ? AND IdTipo = 8 AND FiltroAvanzado = 1 " +
						"ORDER BY OrdenFiltro DESC",
				new String[]{String.valueOf(IdProyecto)});
	}

	/**
	 * Obtiene el cursor con las respuestas de la pregunta aplicando los filtros de ruta
	 * @param mDbAdapter adaptador de la base de datos.
	 * @param iIdPregunta id de la pregunta.
	 * @param iIdProyecto id del proyecto.
	 * @return cursor con las respuestas filtradas
	 */
	public static Cursor listaPregunta8(DBAdapter mDbAdapter, int iIdPregunta,
	                                    int iIdProyecto, List<ItemLista> lFiltroRuta) {
		String filtroOk = getSqlFiltroRuta(getRouteFilterValues(lFiltroRuta));
		return mDbAdapter.ejecutarQuerySelectNew(" SELECT" +
				"\t lr._id, CASE WHEN lp.IdTipo = 4 THEN ROUND(lr.Nombre, Decimales) " +
				"ELSE lr.Nombre END AS Nombre, lr.Orden , '' Cantidad FROM"+
				"\t\tPregunta p "+
				"			INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta "+
				"			INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id "+
				"			INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista " +
				" WHERE p._id = ?	"+
				"		AND lr.IsEditable = 1 "+
				filtroOk+"GROUP BY lr.Nombre ORDER BY Orden", new String[]{String.valueOf(iIdPregunta)});
	}

	/**
	 * Busca si hay filtros en el proyecto, relacionados a un filtro avanzado.
	 * @param mDbAdapter adaptador de la base de datos.
	 * @param iIdproyecto id del proyecto.
	 * @return true si lo hay.
	 */
	public static boolean tieneFiltroAvanzado(DBAdapter mDbAdapter, int iIdproyecto) {
		Cursor oCursor = null;
		try {
			oCursor = mDbAdapter.ejecutarQuerySelectNew(
							"SELECT * FROM ListaPregunta WHERE IdTipo = 8 AND FiltroAvanzado = 1 AND IdProyecto = ? LIMIT 1",
					new String[]{String.valueOf(iIdproyecto)});

			// LIMIT 1 because only existence matters.
			return oCursor.moveToFirst();
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}
	}

	/**
	 * Obtiene el filtro avanzado seleccionado
	 * @param filtroAvanzado filtro avanzado
	 * @param cx context
	 * @return string con el filtro seleccionado
	 */
	private static String getSqlFiltroAvanzado(ItemLista filtroAvanzado, Context cx) {
		String sql = "";
		if (filtroAvanzado != null) {
			// The "seleccione" prompt text and a blank value both mean no advanced filter. The
			// comparison uses the trimmed value, while the SQL uses getNameValue() untrimmed.
			String sValor = filtroAvanzado.getNameValue().trim();
			if (!cx.getString(R.string.seleccione).equals(sValor) &&
					!"".equals(sValor)) {
				// Keeps records whose _id also has a record named 'True' in the list whose Nombre
				// is the chosen filter.
				sql = "JOIN  (select lr._id lrid from ListaRegistro lr where lr.IdLista in (select _id from ListaPregunta where Nombre = '"+escaparLiteral(filtroAvanzado.getNameValue())+"') and lr.Nombre = 'True') ON lrid = lr._id";
			}
		}

		return sql;
	}

	/**
	 * Obtiene cursor con respuestas para mostrar
	 * @param adapter adaptador de la base de datos.
	 * @param iIdLista id de la lista
	 * @param iDecimales numeros decimales
	 * @param listaFiltroRuta lista filtro de ruta
	 * @param sContiene comparación de busqueda
	 * @return cursor con respuestas
	 */
	public static Cursor listaPreguntaContieneFiltroRuta(DBAdapter adapter, int iIdLista,
	                                                     int iDecimales, List<ItemLista> listaFiltroRuta,
	                                                     String sContiene) {
		Cursor oCursor;
		int iIdTipo = getIdTipo(adapter, iIdLista);
		List<String[]> routeFilterValues = getRouteFilterValues(listaFiltroRuta);
		String sFiltro = getSqlFiltroRuta(routeFilterValues);
		// Type 4 names are compared after rounding to iDecimales. Above 0 the cast keeps the
		// decimals; otherwise the value is cast to an integer.
		if (iIdTipo == 4) {
			if (iDecimales > 0) {
				oCursor = adapter.ejecutarQuerySelectNew("SELECT\t\tlr._id, ROUND(Nombre, "+
						iDecimales +
						") AS Nombre, Orden, '' Cantidad FROM\t\tListaRegistro lr  WHERE \tIdLista = ?\t\t\tAND IsEditable = 1 "+sFiltro+"\t\t\tAND CAST(ROUND(Nombre, "+iDecimales+") AS NUMERIC) LIKE ? GROUP BY lr.Nombre ORDER BY Orden",
						new String[]{String.valueOf(iIdLista), "%"+sContiene+"%"});
			} else {
				oCursor = adapter.ejecutarQuerySelectNew("SELECT\t\tlr._id, ROUND(Nombre, "+
						iDecimales +
						") AS Nombre, Orden, '' Cantidad FROM\t\tListaRegistro lr  WHERE \tIdLista = ?\t\t\tAND IsEditable = 1 "+sFiltro+"\t\t\tAND CAST(ROUND(Nombre, "+iDecimales+") AS INT) LIKE ? GROUP BY lr.Nombre ORDER BY Orden",
						new String[]{String.valueOf(iIdLista), "%"+sContiene+"%"});
			}
		} else {
			oCursor = adapter.ejecutarQuerySelectNew("SELECT\t\tlr._id, Nombre, Orden, '' Cantidad FROM\t\tListaRegistro lr  WHERE \tIdLista = ?\t\t\tAND IsEditable = 1 "+sFiltro+"\t\t\tAND Nombre LIKE ? GROUP BY lr.Nombre ORDER BY Orden",
					new String[]{String.valueOf(iIdLista), "%"+sContiene+"%"});
		}

		return oCursor;
	}

	/**
	 * Get project lists marked for synchronization
	 * @param adapter adaptador de la base de datos.
	 * @param iIdProyecto project ID
	 * @return cursor with lists marked for synchronization
	 */
	public static Cursor getListaPreguntaProyectoSync(DBAdapter adapter, int iIdProyecto) {

		return adapter.ejecutarQuerySelectNew("SELECT * FROM ListaPregunta WHERE IdProyecto = ? AND isSincronizar = 1",
				new String[]{String.valueOf(iIdProyecto)});
	}

	public static Cursor getListaPreguntaProyecto(DBAdapter adapter, int iIdProyecto) {

		return adapter.ejecutarQuerySelectNew("SELECT * FROM ListaPregunta WHERE IdProyecto = ?",
				new String[]{String.valueOf(iIdProyecto)});
	}

	public static Cursor getListaPreguntaProyecto1(DBAdapter adapter, int iIdProyecto) {

		// count(lr.Nombre) is 0 for lists without records, thanks to the LEFT JOIN.
		return adapter.ejecutarQuerySelectNew("select count(lr.Nombre) items, lp.* from ListaPregunta lp left join ListaRegistro lr on lr.IdLista = lp._id where IdProyecto = ? group by lp._id ",
				new String[]{String.valueOf(iIdProyecto)});
	}

	public static Cursor getListaPreguntaProyectoTabla(DBAdapter adapter, int iIdProyecto) {

		// GROUP BY IdTabla returns one list per table.
		return adapter.ejecutarQuerySelectNew("SELECT * FROM ListaPregunta lp WHERE IdProyecto = ? GROUP BY IdTabla",
				new String[]{String.valueOf(iIdProyecto)});
	}

	/**
	 * Get last sync date
	 * @param adapter adaptador de la base de datos.
	 * @param iIdLista list ID
	 * @return date of last sync
	 */
	public static String getFechaLista(DBAdapter adapter, int iIdLista) {
		String fecha = "";
		Cursor cursor = null;
		try {
			cursor = adapter.ejecutarQuerySelectNew("SELECT * FROM ListaPregunta lp WHERE _id = ?",
					new String[]{String.valueOf(iIdLista)});

			if (cursor.moveToFirst()) {
				// Gives "" when the list is missing or on error.
				fecha = cursor.getString(cursor.getColumnIndex("FechaSync"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			cursor.close();
		}

		return fecha;
	}

	/**
	 * Set field fromo ListaProyecto with new value
	 * @param dbAdapter data base adapter
	 * @param sCampo txt field
	 * @param sValue new text value
	 * @param iIdLista list ID
	 */
	public static void setCampoLista(DBAdapter dbAdapter, String sCampo, String sValue, int iIdLista) {

		String valor = "";
		if(sValue!=null)
			valor=sValue;
		// A null value is stored as "". sCampo is inlined as a column name.
		dbAdapter.ejecutarQueryNoSelectNew("UPDATE ListaPregunta SET "+sCampo+" = ? WHERE _id = ?", valor, iIdLista);
	}

	public static void updateListasVacias(DBAdapter dbAdapter, int iIdProyecto) {
		// Marks for sync, and clears FechaSync of, lists linked to a question that have no
		// ListaRegistro rows. The LEFT JOIN gives count 0 for them.
		dbAdapter.ejecutarQueryNoSelectNew("update ListaPregunta set isSincronizar = 1, FechaSync = '' where _id in ( select _id from ( " +
				"		select lp.IdProyecto, lp._id, count(IdLista) items, lr.* from ListaPregunta lp" +
				"		left join ListaRegistro lr on lr.IdLista = lp._id" +
				"		join PreguntaPropiedades pp on (pp.IdListaPregunta = lp._id)" +
				"		where IdProyecto = ?" +
				"		group by IdLista having items = 0" +
				"		)) ",
				iIdProyecto);
	}

	public static boolean hayListasVacias(DBAdapter dbAdapter, int iIdProyecto) {
		Cursor oCursor= null;
		boolean bHayListasVacias = false;
		try {
			oCursor = Lista.getListaPreguntaProyectoSync(dbAdapter, iIdProyecto);
			// True when some list is flagged for sync or the project has no lists at all.
			bHayListasVacias = oCursor.moveToFirst();
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}

		try {
			oCursor = Lista.getListaPreguntaProyecto(dbAdapter, iIdProyecto);
			if (oCursor.getCount() == 0) {
				bHayListasVacias = true;
			}
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}

		return bHayListasVacias;
	}

	/**
	 * Obtiene la llave de registros
	 * @param iIdProyecto id del proyecto
	 * @param dbAdapter adaptador de la base de datos
	 * @return cursor con registros
	 */
	public static Cursor getCursorKeyValues(int iIdProyecto, DBAdapter dbAdapter) {
		// Records of the list used by the project's key question that are editable or visible.
		return dbAdapter.ejecutarQuerySelectNew("select lr.* from ListaRegistro lr join ListaPregunta lp on lp._id = lr.IdLista join PreguntaPropiedades pp " +
				"on pp.IdListaPregunta = lp._id join Proyecto p on p.IdPreguntaEstructuraClave = pp.IdPregunta " +
				"where p._id = ? and (IsEditable = 1 OR IsVisible = 1 ) ", new String[]{String.valueOf(iIdProyecto)});
	}


	public static Cursor getCursorNombreLista(int iIdProyecto, String sNombreLista, DBAdapter db) {
		return db.ejecutarQuerySelectNew("select lr.* from ListaRegistro lr join ListaPregunta lp ON lp._id = lr.IdLista " +
				"WHERE lp.Nombre = ? and lp.IdProyecto = ? and (IsEditable = 1 OR IsVisible = 1 )order by lr._id", new String[]{sNombreLista,String.valueOf(iIdProyecto)});
	}

	public static int getCountCreatedKeyValues(DBAdapter adapter, int iIdProject, int iKeyField, int iKeyFieldValue) {
		Cursor cursor = null;
		int count = 0;
		try {
			// Any error returns 0.
			cursor = adapter.ejecutarQuerySelectNew("select count(_id) counter from _RespuestasProyecto_"+iIdProject+" where P"+iKeyField+" = ?", new String[]{String.valueOf(iKeyFieldValue)});
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("counter"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * Obtiene la ubicación del registro precargado
	 * @param db adaptador de la base de datos.
	 * @param iIdProject id del proyecto
	 * @param iIdKeyField id de la pregunta clave
	 * @return registro precargado
	 */
	public static Cursor getPreloadedRecordLocation(DBAdapter db, int iIdProject, int iIdKeyField, String sColumnName) {
		// IsPrecargado is compared with the text 'true'.
		return db.ejecutarQuerySelectNew("select lr.* from ListaRegistro lr join _RespuestasProyecto_"+iIdProject+" rp" +
				" on P"+iIdKeyField+" = lr._id join ListaPregunta lp on lp._id = lr.IdLista where rp.IsPrecargado = 'true' and lp.Nombre = ? group by lr._id", new String[]{sColumnName});
	}

	public static Cursor getLocationsLists(DBAdapter db, int iIdProject, String[] sColumnNames) {
		// Only the first two entries of sColumnNames are used, and there must be at least two.
		return db.ejecutarQuerySelectNew("select lp._id from ListaPregunta lp where lp.Nombre in (?,?) and IdProyecto = ?"
				, new String[]{sColumnNames[0], sColumnNames[1], String.valueOf(iIdProject)});
	}

	public static boolean isExistingRecordList(DBAdapter adapter, String sID, String sIDLIst){
		Cursor cursor = adapter.ejecutarQuerySelectNew("SELECT * FROM ListaRegistro WHERE _id=? AND IdLista=?", new String[]{sID, sIDLIst});
		boolean bReg = cursor.moveToFirst();
		cursor.close();
		return bReg;
	}

	public static void addListaRegistro(DBAdapter adapter, int iId, int iIdLista, String sNombre, int iOrden, int iIsEditable, int iIsVisible, int iIsRegistroUnico){
		adapter.ejecutarQueryNoSelectNew("INSERT OR REPLACE INTO ListaRegistro " +
						"(_id, IdLista, Nombre, Orden, IsEditable, IsVisible, IsRegistroUnicoExcepcion)" +
						" VALUES (?, ?, ?, ?, ?, ?, ?)",
				iId, iIdLista, sNombre, iOrden,
				iIsEditable, iIsVisible, iIsRegistroUnico);
	}


	public static void insertItemNewPoint(DBAdapter adapter, String sNameNewItem, int iIntProjectId) {
		if (Integer.valueOf(Proyecto.getCampo(adapter, "IsCrearNuevoMaestra", iIntProjectId)) == 1) {
			crearItemRegistroNuevo(adapter, sNameNewItem, iIntProjectId);
		} else {
			// When the project does not allow new master items, the record with _id 0 is removed.
			eliminarListaRegistro(adapter, 0, 0);
		}
	}

	public static void crearItemRegistroNuevo(DBAdapter adapter, String sNameNewItem, int iIntProjectId) {

		Cursor cursor = getCursorKeyValues(iIntProjectId, adapter);
		if (cursor.moveToFirst()) {
			// The new item uses _id 0, so INSERT OR REPLACE keeps only one such item. Orden
			// Integer.MAX_VALUE (2147483647) sorts it after every other record. It joins the list
			// of the first key value found, and nothing is written if there is none.
			addListaRegistro(adapter, 0, cursor.getInt(cursor.getColumnIndex("IdLista")),
					sNameNewItem, Integer.MAX_VALUE, 1, 1,1);
		}
	}

	public static void saveMasterField(DBAdapter dbAdapter, JSONObject oDataMaster, int iAnswerTableId, int iIsSended, int iIsCreating, int iEditingEstate) {
		ContentValues oCV = new ContentValues();

		String sDataMaster = oDataMaster.toString();

		oCV.put("_id", iAnswerTableId);
		oCV.put("DataMasterField", sDataMaster);
		oCV.put("IsSended", iIsSended);
		oCV.put("IsCreating", iIsCreating);
		oCV.put("EditingEstate", iEditingEstate);

		// One MasterField row per answer record, replaced on each save.
		dbAdapter.insertarReemplazar("MasterField", oCV);
	}

	public static boolean saveRecordListItem(DBAdapter dbAdapter, JSONObject oRecordListItem) {


		ContentValues oCV = new ContentValues();
		boolean bRes = false;
		try {
			oCV.put("_id", oRecordListItem.getInt("idListaRegistro"));
			oCV.put("IdLista", oRecordListItem.getInt("idListaPregunta"));
			oCV.put("Nombre", oRecordListItem.getString("svalor"));
			oCV.put("Orden", oRecordListItem.getInt("iOrden"));
			oCV.put("IsRegistroUnicoExcepcion", oRecordListItem.getBoolean("IsRegistroUnicoExcepcion") ? 1:0);
			// Records saved from JSON are always editable and visible. A missing key returns false
			// before anything is written.
			oCV.put("IsEditable", 1);
			oCV.put("IsVisible", 1);
		} catch (JSONException e) {
			e.printStackTrace();
			return bRes;
		}


		// A negative result from insertarReemplazar counts as failure.
		if(dbAdapter.insertarReemplazar("ListaRegistro", oCV)>=0)
			bRes = true;

		return bRes;
	}


	public static boolean saveRecordListItem(DBAdapter dbAdapter, int iRecordListId, int iQuestionList, String sValue, int iOrder, int iUniqueRecordException, int iIsEditable, int iIsVisible) {


		ContentValues oCV = new ContentValues();
		boolean bRes = false;

		oCV.put("_id", iRecordListId);
		oCV.put("IdLista", iQuestionList);
		oCV.put("Nombre", sValue);
		oCV.put("Orden", iOrder);
		oCV.put("IsRegistroUnicoExcepcion", iUniqueRecordException);
		oCV.put("IsEditable", iIsEditable);
		oCV.put("IsVisible", iIsVisible);


		if(dbAdapter.insertarReemplazar("ListaRegistro", oCV)>=0)
			bRes = true;

		return bRes;
	}

	/**
	 * Obtiene en json la lista maestra
	 * @param dbAdapter adaptador de la base de datos
	 * @param iAnswerTableId id de la tabla donde se encuentran las respuestas del proyecto
	 * @param sCampo campo que se deseea obtener
	 * @return json con datos
	 */
	public static String getMasterRowFromId(DBAdapter dbAdapter, int iAnswerTableId, String sCampo) {
		Cursor oCursor = null;
		String sValor = "";
		try {
			// Only rows with IsSended = 0 are read. sCampo must be a MasterField column, and any
			// error returns "".
			oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT * FROM MasterField lp WHERE _id = ? and IsSended = 0", new String[]{String.valueOf(iAnswerTableId)});

			if(oCursor.moveToFirst()){
				sValor = oCursor.getString(oCursor.getColumnIndex(sCampo));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally{
			oCursor.close();
		}

		return sValor;
	}

	/**
	 * Obtiene en json la lista maestra
	 * @param dbAdapter adaptador de la base de datos
	 * @param iAnswerTableId id de la tabla donde se encuentran las respuestas del proyecto
	 * @param sCampo campo que se desea obtener
	 * @return numero con valor obtenido
	 */
	public static int getIntMasterRowFromId(DBAdapter dbAdapter, int iAnswerTableId, String sCampo) {
		Cursor oCursor = null;
		int iValor = 0;
		try {
			oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT * FROM MasterField lp WHERE _id = ? and IsSended = 0", new String[]{String.valueOf(iAnswerTableId)});

			if(oCursor.moveToFirst()){
				iValor = oCursor.getInt(oCursor.getColumnIndex(sCampo));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally{
			oCursor.close();
		}

		return iValor;
	}

	/**
	 * Obtiene el numero mínimo de la lista
	 * @param dbAdapter adaptador de base de datos
	 * @param iListId id de la lista
	 * @return número minimo
	 */
	public static int getIntMinValueId(DBAdapter dbAdapter, int iListId) {
		Cursor oCursor = null;
		int iValor = 0;
		try {
			// Returns 0 when nothing is found or the lookup fails.
			oCursor = dbAdapter.ejecutarQuerySelectNew("select min(_id) minid from ListaRegistro where IdLista = ?", new String[]{String.valueOf(iListId)});

			if(oCursor.moveToFirst()){
				iValor = oCursor.getInt(oCursor.getColumnIndex("minid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally{
			oCursor.close();
		}

		return iValor;
	}

	/**
	 * Get value of a master record
	 * @param db data bse manager
	 * @param iIdProject id project
	 * @param iIdKeyField key field question
	 * @param iIdTable table id of record
	 * @param sColumnName field name
	 * @return cursor of master record value
	 */
	public static Cursor getMasterValueByRecordId(DBAdapter db, int iIdProject, int iIdKeyField, int iIdTable, String sColumnName) {
		return db.ejecutarQuerySelectNew("select lr.* from ListaRegistro lr join _RespuestasProyecto_"+iIdProject+" rp" +
				" on P"+iIdKeyField+" = lr._id join ListaPregunta lp on lp._id = lr.IdLista where lp.Nombre = ? and rp._id = ? group by lr._id", new String[]{sColumnName, String.valueOf(iIdTable)});
	}

	public static String getLatLongMasterValue(DBAdapter db, int iIdProject, int iIdKeyField, int iIdTable, String sColumnName) {
		Cursor cursor = null;
		String sValue = "";
		try {
			cursor = getMasterValueByRecordId(db, iIdProject, iIdKeyField, iIdTable, sColumnName);
			if (cursor.moveToFirst()) {
				// A decimal comma becomes a dot so the value uses a dot separator.
				sValue = cursor.getString(cursor.getColumnIndex("Nombre")).replace(",",".");
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sValue;
	}

	public static Cursor getCursorBrinsaItems(DBAdapter bdAdapter, String sDate, int iProjectId) {
		String[] vars = new String[3];
		int iIdPreguntaClave = Proyecto.getIntCampo(bdAdapter, "IdPreguntaEstructuraClave", iProjectId);
		vars[0] = Pregunta.getPropiedadByIdPregunta(bdAdapter, "IdListaPregunta", iIdPreguntaClave);
		String sIdPreguntaFecha = Pregunta.getQuestionByField(bdAdapter, "_id", "Nombre", "Fecha de Visita", iProjectId);
		// The date question is found by its Nombre; a non-numeric id makes parseInt throw.
		vars[1] = Pregunta.getPropiedadByIdPregunta(bdAdapter, "IdListaPregunta", Integer.parseInt(sIdPreguntaFecha));

		// Bind order is the key question's list id, the date question's list id, then the date
		// pattern. Only answer rows in state 7 or 2 with Modificado 0 are listed, one per name.
		String sSelect = "select * from ( " +
				"select lrPDV._id, lrPDV.Nombre, lrPDV.Orden, '' Cantidad from _RespuestasProyecto_"+iProjectId+" rp " +
				"join ListaRegistro lrPDV on lrPDV._id = rp.P"+iIdPreguntaClave+"" +
				" and lrPDV.IdLista = ? where (rp.IdEstado = 7 OR rp" +
				".IdEstado = 2) and rp.Modificado = 0 and " +
				" rp.P"+sIdPreguntaFecha+" = " +
				"(select lrFECHA._id from ListaRegistro lrFECHA where lrFECHA.IdLista = ?  and  lrFECHA.Nombre like ?) " +
				")group by Nombre";
		vars[2] = "%"+sDate+"%";

		return bdAdapter.ejecutarQuerySelectNew(sSelect, vars);
	}

	/**
	 * Get a value of a field giving an ID
	 * @param dbAdapter data base manager
	 * @param sKeyValue record list _id
	 * @param sColumnName field to be searched
	 * @return cursor of a field from a row
	 */
	public static Cursor getValuesFromIdAndColumnName(DBAdapter dbAdapter, String sKeyValue, String sColumnName) {
		// sKeyValue is compared with Nombre, not _id. The self join on the same _id returns rows
		// whose own name equals it, in the list named sColumnName.
		return dbAdapter.ejecutarQuerySelectNew("select distinct lr.*, lp.Nombre from ListaRegistro lr join ListaRegistro " +
				"lr2 on lr2._id = lr._id join ListaPregunta lp on lp._id = lr.IdLista where lr2.Nombre = ? and lp.Nombre = ?",
				new String[]{sKeyValue, sColumnName});
	}

	public static int numPreguntasRelacionadas(DBAdapter dbAdapter, int iIdPregunta) {

		Cursor oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdListaPregunta FROM PreguntaPropiedades WHERE IdPregunta = ?", new String[]{String.valueOf(iIdPregunta)});
		int iQuestionsRelated = 0;

		try {
			if (oCursor.moveToFirst()) {
				int idListaPadre;
				try {
					idListaPadre = oCursor.getInt(0);
				} finally {
					if (oCursor != null) {
						oCursor.close();
					}
				}

				// Counts questions that use this question's list as parent, leaving out those
				// whose own list is the parent.
				oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT COUNT(*) FROM PreguntaPropiedades WHERE IdListaPadre = ? AND IdListaPregunta <> IdListaPadre", new String[]{String.valueOf(idListaPadre)});
				if (oCursor.moveToFirst()) {
					iQuestionsRelated = oCursor.getInt(0);
				}

			}
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}

		return iQuestionsRelated;
	}

	public static void eliminarListaRegistroLista(DBAdapter adapter,int iIdListaPregunta) {
		Log.i("Lista", "Eliminado ListaRegistro");
		adapter.ejecutarQueryNoSelectNew("DELETE FROM ListaRegistro" +
				" WHERE IdLista = ?", iIdListaPregunta);
	}

	public static Cursor listaPregunta4(DBAdapter adapter, int iIdPregunta,String nombre, int iIdLista) {
		// Records must also exist in list iIdLista with exactly that name.
		return adapter.ejecutarQuerySelectNew(" SELECT" +
						"\t lr._id, CASE WHEN lp.IdTipo = 4 THEN ROUND(lr.Nombre, Decimales) " +
						"ELSE lr.Nombre END AS Nombre, lr.Orden "+
						" FROM"+
						"\t\tPregunta p "+
						"			INNER JOIN PreguntaPropiedades pp ON p._id = pp.IdPregunta "+
						"			INNER JOIN ListaPregunta lp ON pp.IdListaPregunta = lp._id "+
						"			INNER JOIN ListaRegistro lr ON pp.IdListaPregunta = lr.IdLista " +
						" WHERE p._id = ?	"+
						"		AND lr.IsEditable = 1 AND lr._id IN (SELECT _id FROM ListaRegistro lre where lre.Nombre = ? AND IdLista = ?)" +
						"GROUP BY lr.Nombre ORDER BY Orden", new String[]{String.valueOf(iIdPregunta), nombre, String.valueOf(iIdLista)});
	}

	/**
	 * Obtiene una lista de registros
	 * @param iIdLista id de la lista a obtener
	 * @param db adaptador de la base de datos
	 * @return cursor con la lista de registros
	 */
	public static Cursor getLista(int iIdLista, DBAdapter db) {
		return db.ejecutarQuerySelectNew("SELECT * FROM ListaRegistro WHERE IdLista = ? AND IsEditable = 1", new String[]{String.valueOf(iIdLista)});
	}

	/**
	 * Consulta la lista de gps del proyecto
	 * @param iIdProyecto id de proyecto
	 * @param db adaptador de la base de datos
	 * @return siempre 0
	 */
	public static int getListaGps(int iIdProyecto, DBAdapter db) {
		Cursor oCursor;
		try {
			oCursor = db.ejecutarQuerySelectNew("SELECT * FROM ListaRegistro lr JOIN Proyecto p ON p.IdListaGps = lr.IdLista WHERE p._id = ? ", new String[]{String.valueOf(iIdProyecto)});
			if (oCursor == null)
				return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		oCursor.close();
		// The result is always 0; the query only runs and its cursor is closed.
		return 0;
	}

	public static void ejecutarUpdateTest(DBAdapter adapter, String sQuery) {
		adapter.ejecutarQueryNoSelectNew(sQuery);
	}

	public static String getListField(DBAdapter dbAdapter, int iQuestionListId, String sField) {
		return dbAdapter.getStringFieldTable("ListaPregunta", sField, iQuestionListId);
	}

	/**
	 * Obtiene un json para usarlo como master field
	 * @param masterField lista de registros
	 * @param iUserId id del usuario que lo esta solicitando
	 * @return json de la lista
	 */
	public static JSONObject getJsonMasterField(HashSet<MasterField> masterField, int iUserId) {
		JSONObject oMaster = new JSONObject();

		// A null set gives an empty object without ArregloNuevoItemMaestra. Items that fail to
		// serialize are skipped.
		if (masterField != null) {
			Iterator<MasterField> iterator = masterField.iterator();
			JSONObject oItem;
			JSONArray oArray = new JSONArray();

			while (iterator.hasNext()) {
				MasterField oMF = iterator.next();
				oItem = new JSONObject();

				try {
					oItem.put("idListaRegistro", oMF.getIntRecordList());
					oItem.put("idListaPregunta", oMF.getIntQuestionList());
					oItem.put("svalor",oMF.getStrName());
					oItem.put("idUsuario", iUserId);
					oItem.put("idPregunta", oMF.getQuestionId());
					oItem.put("bIsKeyValue", oMF.isKeyValue());

					oArray.put(oItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			try {
				oMaster.put("ArregloNuevoItemMaestra", oArray);
			} catch (JSONException e) {
			}
		}
		return oMaster;
	}

	/**
	 * Obtiene un master field desde una base de datos
	 * @param dbAdapter adaptador de la base de datos
	 * @param iAnswerTableId id de la tabla donde obtener todos los elementos
	 * @return master field
	 */
	public static HashSet<MasterField> getMasterFieldFromDB(DBAdapter dbAdapter, int iAnswerTableId) {

		HashSet<MasterField> masterFields = new HashSet<>();

		String masterRowStr = getMasterRowFromId(dbAdapter, iAnswerTableId, "DataMasterField");
		try {


			// A missing row makes masterRowStr "", which fails to parse and gives an empty set. A
			// bad item stops reading and keeps the items before it.
			JSONArray oItemsMaster = new JSONObject(masterRowStr).getJSONArray("ArregloNuevoItemMaestra");
			JSONObject oItemActual;
			for (int i = 0, iSize = oItemsMaster.length(); i < iSize; i++) {
				oItemActual = oItemsMaster.getJSONObject(i);

				masterFields.add(new MasterField(oItemActual.getInt("idListaPregunta"), oItemActual.getInt("idListaRegistro"),
						oItemActual.getString("svalor"), oItemActual.getBoolean("bIsKeyValue"), oItemActual.getInt("idPregunta"), false));
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return masterFields;
	}

	public static void updateMasterField(DBAdapter dbAdapte, int iAnswerTableId, String sField, String sValue) {

		ContentValues oCV = new ContentValues();

		oCV.put("_id", iAnswerTableId);

		oCV.put(sField, sValue);

	}

	/**
	 * Obtiene un registro precargado de la base de datos
	 * @param db adaptador de la base de datos
	 * @param iIdProject id del proyecto de donde consultar
	 * @param iIdKeyField id de la pregunta clave o id de la lista
	 * @param iIdTable id de la tabla con la que se relaciona
	 * @param sColumnName columna a leer
	 * @return registro obtenido
	 */
	public static Cursor getPreloadedRecordLocationById(DBAdapter db, int iIdProject, int iIdKeyField, int iIdTable, String sColumnName) {
		return db.ejecutarQuerySelectNew("select lr.* from ListaRegistro lr join _RespuestasProyecto_"+iIdProject+" rp" +
				" on P"+iIdKeyField+" = lr._id join ListaPregunta lp on lp._id = lr.IdLista where rp.IsPrecargado = 'true' and lp.Nombre = ? and rp._id = ? group by lr._id", new String[]{sColumnName, String.valueOf(iIdTable)});
	}

	public static int agregarListaPregunta(DBAdapter adapter, int iIdListaPregunta, int iIdProyecto, String sNombre,
	                                       int iIdTipo, int iIdTabla, int iOrden, int bIsFiltroRuta
			, JSONArray aListaRegistro, Context cx) {

		return 0;
	}

}
