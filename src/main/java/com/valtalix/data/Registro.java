/*
 * Manages the per-project answer tables named _RespuestasProyecto_<project> in the local SQLite
 * store reached through DBAdapter, together with the companion tables RegistrosXUsuario (which
 * user sees which row), SyncRegistro (per-row sync flags), Media and RespuestasPreguntaLlamada. A
 * record has two identities: the local _id, which other tables call IdTabla or IdTablaRespuesta,
 * and IdRegistro, which agregarRegistroDuplicarOffLine leaves at 0 until actualizarIdRegistroSync
 * fills it. Writers create or extend answer tables, upsert incoming records, copy records, update
 * single P-columns and set sync flags. Readers concatenate large SELECT statements from a
 * permission join, role filters from Proyecto, user filters from Filtro, an automatic date filter
 * and an ordering fragment. Public methods that return a Cursor leave closing it to the caller.
 */
package com.valtalix.data;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.util.Log;

import com.valtalix.R;
import com.valtalix.utils.Util;
import com.valtalix.views.items.ItemSiNo;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the database behind the DBAdapter each method receives. Column names are
 * built as P<questionId>, PM<questionId> for master values, and
 * P<question>_M<order>_Plan/_Hecho/_Incidencia for materials.
 */
public final class Registro
{
	/**
	 * Private, so the static methods are reached only through the class name.
	 */
	private Registro()
	{
		
	}

    /**
     * Makes sure sNombreTabla exists and has a text column for every non-null name in aCampos.
     * When the table exists, each column is attempted with ALTER TABLE ADD COLUMN, and the
     * SQLException for a column that is already there is swallowed, so repeat calls only add what
     * is new. When the table is absent, a single CREATE TABLE is built with nine fixed bookkeeping
     * columns followed by the fields. For example, aCampos {"P5","P6"} ends in "KeyCreacion text,
     * P5 text, P6 text);".
     */
    public static void validarTablaRespuestas(DBAdapter dbAdapter, String sNombreTabla, String[] aCampos)
    {
        Cursor oCursor = null;
        
        try{
        	// Parameterised lookup of the name in sqlite_master; any row means the table already
        	// exists.
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT name FROM sqlite_master WHERE type='table' AND name = ?", new String[]{sNombreTabla});

            if(oCursor.moveToFirst()){

                // Each ALTER runs in its own try, so one existing column does not stop the
                // remaining ones from being added.
                for (String sCampo: aCampos){
                try{
                    // Null entries are skipped here and in the CREATE branch alike, so aCampos may
                    // contain gaps.
                    if (sCampo != null)
                        dbAdapter.ejecutarQueryNoSelect2("ALTER TABLE " + sNombreTabla + " ADD COLUMN "+ sCampo +" text");
                }
                catch (SQLException SEQLError)
                    {}
             }
            }
            else {
                // Crear la Tabla con estrucutra de las respuestas
                String sQuery = "create table "+ sNombreTabla +" (_id integer primary key autoincrement , IdRegistro integer , IdEstado integer, FechaModificado text, Modificado integer, Eliminar integer, FechaEdtMovil text, IdUsuarioEdita integer, KeyCreacion text";

                // Every field becomes a text column, whatever kind of answer it holds.
                for (String sCampo: aCampos)
                    if (sCampo != null)
                        sQuery += ", " + sCampo + " text";

                // The loop leaves the column list open; the closing parenthesis is added only
                // here.
                dbAdapter.ejecutarQueryNoSelect(sQuery+ ");");

                // SQLite index names share one namespace across the whole database, so the table
                // name is appended to keep each project's index names distinct.
                dbAdapter.ejecutarQueryNoSelect("CREATE INDEX IdRegistro"+sNombreTabla+" ON "+sNombreTabla+"(IdRegistro ASC)");
                // A second index on _id, also suffixed with the table name.
                dbAdapter.ejecutarQueryNoSelect("CREATE INDEX IdRegistro2"+sNombreTabla+" ON "+sNombreTabla+"(_id ASC)");
            
                // aCampos[0] becomes the indexed key column without the null check the loops
                // apply, so callers place a real column name first.
                if (aCampos.length > 0)
                    dbAdapter.ejecutarQueryNoSelect("CREATE INDEX CampoClave"+sNombreTabla+" ON "+sNombreTabla+"("+ aCampos[0]+" ASC)");
            }
        }
        finally
        {
            // The cursor is closed on both the ALTER path and the CREATE path.
            oCursor.close();
        }
    }

    /**
     * Stores one record received with its IdRegistro. When it is flagged deleted, its answer row
     * and user links are removed. Otherwise it is skipped when getModificado reports local
     * changes; if not, the row is upserted in place, then linked in SyncRegistro and
     * RegistrosXUsuario, and the answer count is recorded. Every path returns true.
     */
    public static boolean agregarRegistroOnLine(DBAdapter dbAdapter, int iIdProyecto, int iIdRegistro, int iIdEstado, String sFechaModificado, boolean bEliminado, String[] sCampos, ArrayList<String[]> sValores, int iIdUsuario, int iModificado, boolean isEditable, boolean isSupervisado, boolean isPrecargado, String lastModifier) {
    	
    	
    	ArrayList<String> args = new ArrayList<String>();
    	// Deletion needs a nonzero IdRegistro; a deleted flag with id 0 falls through to the
    	// insert path.
    	if ( bEliminado && iIdRegistro != 0 )
        {
            // Only the answer row and its RegistrosXUsuario links are removed here; Media and
            // SyncRegistro rows are left as they are.
            String Query="DELETE FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro = ?";
            dbAdapter.ejecutarQueryNoSelectNew ( Query,iIdRegistro);
            Query="DELETE FROM RegistrosXUsuario WHERE IdProyecto = ? AND IdRegistro = ?";                		
            dbAdapter.ejecutarQueryNoSelectNew(Query,iIdProyecto,iIdRegistro);
            return true;
        }
        else{
            
        	Log.i("INSERTING RECORD BEFORE", iIdRegistro+"");
        	
            // getModificado is nonzero when the stored row is marked modified or its SyncFirma is
            // 0, so the incoming copy does not overwrite pending local data.
            if(getModificado(dbAdapter,iIdProyecto,iIdRegistro) !=0)
                return true;             
            else{
            	// %s is later replaced by the extra column list. The first value is a subselect
            	// for the current _id of this IdRegistro, so INSERT OR REPLACE rewrites that same
            	// row; when none exists, the subselect gives NULL and SQLite assigns a new _id.
            	String query = "INSERT OR REPLACE INTO _RespuestasProyecto_"+ iIdProyecto +"\t\t  (_id, IdRegistro, IdEstado, FechaModificado, Modificado, IsPrecargado, KeyCreacion %s) VALUES ((SELECT _id FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro = ?), ?, ?, ?, ?, ?, ?";                
                // IdRegistro is bound twice: first for the _id subselect, then for the IdRegistro
                // column itself.
                args.add(iIdRegistro+"");
                args.add(iIdRegistro+"");
                args.add(iIdEstado+"");
                args.add(sFechaModificado);
                args.add(iModificado+"");
                // IsPrecargado is stored as the text "true" or "false" produced by String.valueOf.
                args.add(String.valueOf(isPrecargado));
                // KeyCreacion receives the text "null" whichever way isPrecargado is set.
                if (isPrecargado)
                    args.add("null"); 
                else
                    args.add("null");
                String campos = "";
                
                // Each sValores entry is {columnName, value}. The name joins the column list, and
                // the value is bound through a placeholder.
                for ( int i = 0; i < sValores.size(); i++ )
                {
                    String [] sRegistro = sValores.get(i);

                    campos += ","+ sRegistro[0];
                    query += ", ?";
                    args.add(sRegistro[1]);

                    // The break comes after index 950 is added, so the INSERT carries at most 951
                    // pairs. With the 7 fixed arguments that is at most 958 bound parameters,
                    // below SQLite's long-standing default limit of 999.
                    if (i >= 950)
                        break;
                }

                // Column names are spliced in as identifiers through String.format; only the
                // values travel as bound arguments.
                query = String.format(query, campos)+")";

                dbAdapter.ejecutarQueryNoSelectNew(query,args,new Object[]{});
                
                // Cleared so the follow-up UPDATE binds only its own values.
                args.clear();
                
                //Insertamos los valores mas de los 950 campos
                if (!"".equals(sCampos[1]))
                {
                    // Runs only when sCampos[1] is non-empty, which requires sCampos to hold at
                    // least two elements. IdRegistro is concatenated as a number because this
                    // statement binds only the SET values.
                    query = "UPDATE _RespuestasProyecto_"+ iIdProyecto +"  SET %s WHERE IdRegistro = "+ iIdRegistro;
                    campos = "";
                    String coma = "";

                    // Starts at 951, right after the last index the INSERT took. For example, 1200
                    // entries give 0–950 in the INSERT and 951–1199 (249 columns) here.
                    for ( int i = 951; i < sValores.size(); i++ )
                    {
                        String [] sRegistro = sValores.get(i);

                        campos += coma + sRegistro[0] +" = ? ";
                        
                        args.add(sRegistro[1]);
                        coma = ",";
                        
                    }
                    dbAdapter.ejecutarQueryNoSelectNew(String.format(query, campos),args,new Object[]{});                        
                }
                
                // Must follow the INSERT, because AgregarSyncRegistro finds the local _id by
                // looking up this IdRegistro in the answer table.
                AgregarSyncRegistro(dbAdapter,iIdRegistro,iIdProyecto);

                // Upserts the user link: the first subselect reuses an existing link _id for the
                // same record, project and user, and IdTablaRespuesta is looked up from the answer
                // row just written.
                query = "INSERT OR REPLACE INTO RegistrosXUsuario\t\t(_id, IdUsuario, IdProyecto, IdRegistro, IdTablaRespuesta, IsEditable, IsSupervisado)  VALUES ((SELECT\t_id FROM RegistrosXUsuario WHERE IdRegistro = ? AND IdProyecto = ? AND IdUsuario = ?), \t\t\t?, ?, ?, (SELECT _id FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro = ?), ?, ?)";
                
                // Arguments follow the placeholders in order: record, project and user for the _id
                // subselect; then user, project and record as values; record again for the
                // IdTablaRespuesta subselect; then the two flags as 1 or 0.
                dbAdapter.ejecutarQueryNoSelectNew(query,iIdRegistro,iIdProyecto, iIdUsuario, iIdUsuario, iIdProyecto, iIdRegistro, iIdRegistro, isEditable?1:0,isSupervisado?1:0);
                
                Log.i("Insertin record "+iIdRegistro, query);

                // Writes the number of answer pairs into SyncRegistro's Respuesta column;
                // actualizarItemSync does nothing when iIdRegistro is 0.
                actualizarItemSync(dbAdapter, "Respuesta", iIdRegistro, sValores.size(), iIdProyecto);
            }
        }
        return true;
    }

    /**
     * Attaches IdRegistro to the SyncRegistro row of a local row once both ids are known. When
     * either id is 0, nothing happens, and database errors are swallowed.
     */
    public static void actualizarIdRegistroSync(DBAdapter dbAdapter, int iIdTablaResp, int iIdRegistro,int iIdProyecto){
        if ((iIdTablaResp != 0) && (iIdRegistro != 0)) {
            String sQuery = "UPDATE SyncRegistro SET IdRegistro = " + iIdRegistro + " WHERE IdTabla = ? AND IdProyecto = ?";

            try{
            	dbAdapter.ejecutarQueryNoSelectNew(sQuery,iIdTablaResp,iIdProyecto);                
            }
            catch (Exception e){}
        }
    }


    /**
     * Sets sCampo to iValor only where it is still NULL, so a flag that already has a value keeps
     * it. sCampo is spliced in as a column name, not bound.
     */
    public static void actualizarItemSyncNullTabla(DBAdapter dbAdapter, String sCampo, int iIdTabla, byte iValor, int iIdProyecto){    
        if (iIdTabla == 0)
            return;

        String sQuery = "UPDATE SyncRegistro SET " + sCampo + " = " + iValor + " WHERE IdTabla = ? AND " + sCampo + " IS NULL AND IdProyecto = ?";

        try{
        	dbAdapter.ejecutarQueryNoSelectNew(sQuery,iIdTabla,iIdProyecto);                       
        }
        catch (Exception e){}
    }
    
   
    /**
     * Sets one sync column for one local row. An AlertaEnviado of 0 is turned into 1 when the
     * project has alerts off, so the row is not left waiting for an alert that getRegistrosAlerta
     * would never pick up.
     */
    public static void actualizarItemSyncTabla(DBAdapter dbAdapter, String sCampo, int iIdTabla, byte iValor, int iIdProyecto){    
        if (iIdTabla == 0)
            return;

        if ("AlertaEnviado".equals(sCampo) && iValor==0 && !Proyecto.isAlertas(dbAdapter, iIdProyecto)){
            iValor = 1;
        }
       
        String sQuery = "UPDATE SyncRegistro SET " + sCampo + " = " + iValor + " WHERE IdTabla = ? AND IdProyecto = ?";

        try{
        	dbAdapter.ejecutarQueryNoSelectNew(sQuery,iIdTabla,iIdProyecto);                       
        }
        catch (Exception e){}

    	// Resetting SyncDatos to 0 also gives SyncMedia and SyncFirma the value 1, but only where
    	// they are still NULL; explicit 0s stay pending.
    	if("SyncDatos".equals(sCampo) && iValor == 0){
    		actualizarItemSyncNullTabla(dbAdapter, "SyncMedia", iIdTabla, (byte)1, iIdProyecto);
    		actualizarItemSyncNullTabla(dbAdapter, "SyncFirma", iIdTabla, (byte)1, iIdProyecto);    		    		
    	} 
    }

    /**
     * String overload: sValor is concatenated as raw SQL, so callers pass a literal such as NULL
     * or a quoted string. Unlike the byte overload, it neither adjusts AlertaEnviado nor fills
     * media or signature flags.
     */
    public static void actualizarItemSyncTabla(DBAdapter dbAdapter, String sCampo, int iIdTabla, String sValor, int iIdProyecto){        
        
    	if (iIdTabla == 0)
            return;

        String sQuery = "UPDATE SyncRegistro SET " + sCampo + " = " + sValor + " WHERE IdTabla = ? AND IdProyecto = ?";
        
        try{        	
        	dbAdapter.ejecutarQueryNoSelectNew(sQuery,iIdTabla,iIdProyecto);                
        }
        catch (Exception e){}
    }

    /**
     * Removes the Media rows of one question in one local row; idTabla 0 is ignored and errors are
     * swallowed.
     */
    public static void deleteMedia(DBAdapter dbAdapter, int idTabla, int iIdProyecto, int idPregunta){
    	if (idTabla == 0)
            return;

    	try{        	
        	dbAdapter.ejecutarQueryNoSelectNew("delete from media where IdTablaResp = ? and IdProyecto = ? and IdPregunta = ?",idTabla,iIdProyecto,idPregunta);                
        }
        catch (Exception e){}
    }  
    
    /**
     * Applies to every SyncRegistro row of the project at once, with the same AlertaEnviado
     * adjustment as the per-row setters.
     */
    public static void actualizarItemSyncProyecto(DBAdapter dbAdapter, String sCampo, byte iValor, int iIdProyecto){    	

    	if ("AlertaEnviado".equals(sCampo) && iValor==0 && !Proyecto.isAlertas(dbAdapter, iIdProyecto)){
            iValor = 1;
        }
    	
        String sQuery = "UPDATE SyncRegistro SET " + sCampo + " = " + iValor + " WHERE IdProyecto = ?";                
        
        try{
        	dbAdapter.ejecutarQueryNoSelectNew(sQuery,iIdProyecto);                
        }
        catch (Exception e){}
    }

    /**
     * Keyed by IdRegistro rather than local _id. Zero is rejected because several rows can carry
     * IdRegistro 0, and an update keyed on 0 would touch all of them.
     */
    public static void actualizarItemSync(DBAdapter dbAdapter, String sCampo, int iIdRegistro, int iValor, int iIdProyecto){        
        
    	if (iIdRegistro == 0)
            return;

    	if ("AlertaEnviado".equals(sCampo) && iValor==0 && !Proyecto.isAlertas(dbAdapter, iIdProyecto)){
            iValor = 1;
        }
    	
        String sQuery = "UPDATE SyncRegistro SET " + sCampo + " = " + iValor + " WHERE IdRegistro = ? AND IdProyecto = ?";
        
        try{
        	dbAdapter.ejecutarQueryNoSelectNew(sQuery,iIdRegistro,iIdProyecto);                
        }
        catch (Exception e){}        
        
    }
    
    /**
     * Creates the SyncRegistro row for a freshly inserted local row: IsNuevo 1, AlertaEnviado 0.
     * The SyncDatos, SyncMedia and SyncFirma flags are not set here.
     */
    public static void AgregarSyncRegistro(DBAdapter dbAdapter,long iIdTabla, int iIdRegistro, int iIdProyecto){
		
    	ContentValues oValores = new ContentValues();

		oValores.put("IdRegistro", iIdRegistro);
		oValores.put("IdTabla", iIdTabla);
		oValores.put("AlertaEnviado", 0);
		oValores.put("IsNuevo", 1);
		oValores.put("IdProyecto", iIdProyecto);
		    		
		dbAdapter.insertarDato(oValores, "SyncRegistro");		 	
    }
    
    /**
     * Registers a record that came in with its IdRegistro as fully synced: all three sync flags 1,
     * IsNuevo 0, AlertaEnviado 1. This happens only when isSyncRegistroNuevo returns 0, so a row
     * still marked new is left untouched.
     */
    public static void AgregarSyncRegistro(DBAdapter dbAdapter,int iIdRegistro, int iIdProyecto){
    	
    	String Query = "";

    	int isNuevo;

    	isNuevo = isSyncRegistroNuevo(dbAdapter, iIdRegistro, iIdProyecto);
    	if (isNuevo == 0){
    		Query = "INSERT OR REPLACE INTO SyncRegistro (IdTabla,IdRegistro,SyncDatos,SyncMedia,SyncFirma,IsNuevo,AlertaEnviado,IdProyecto) VALUES ((SELECT _id FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro = ?),?,1,1,1,0,1,?)";
    		ArrayList<String> args = new ArrayList<String>();
    		// The three bound values are the record id for the _id subselect, the record id again
    		// for the IdRegistro column, and the project.
    		args.add(String.valueOf(iIdRegistro));
    		args.add(String.valueOf(iIdRegistro));
    		args.add(String.valueOf(iIdProyecto));
    		dbAdapter.ejecutarQueryNoSelectNew(Query,args,new Object[]{});
    	}
    }
    
    /**
     * Reads IsNuevo for a record. It returns 0 when iIdRegistro is not positive, when no row
     * matches, or when the query fails. Short-circuiting means moveToFirst is never reached for
     * ids of 0 or less.
     */
    private static int isSyncRegistroNuevo(DBAdapter dbAdapter, int iIdRegistro, int iIdProyecto){
        Cursor oCursor = null;
        int esNuevo = 0;
        
        try{      
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IsNuevo FROM SyncRegistro WHERE IdProyecto = ? AND IdRegistro = ?", new String[]{String.valueOf(iIdProyecto), String.valueOf(iIdRegistro)});
            
            if(iIdRegistro > 0 && oCursor.moveToFirst()){         
               esNuevo = oCursor.getInt(0);
            }
            return esNuevo;
        }
        catch (Exception oError){
        	oError.printStackTrace();
        }
        finally{
        	if(oCursor != null)
        		oCursor.close();
        }                
        return esNuevo;
    }
    
    /**
     * Returns an open cursor over the sync flags of one local row; the caller closes it.
     */
    public static Cursor syncRegistroMedia(DBAdapter dbAdapter, int idTable, int iIdProyecto){
    	return dbAdapter.ejecutarQuerySelectNew("SELECT IdRegistro, SyncDatos, SyncMedia, SyncFirma FROM SyncRegistro WHERE IdProyecto = ? AND IdTabla = ?", new String[]{String.valueOf(iIdProyecto), String.valueOf(idTable)});
    }
    
    /**
     * Reads one SyncRegistro column as text for a local row. It returns "" when no row matches or
     * the query fails. sCampo is spliced in as a column name.
     */
    public static String getSyncRegistroCampo(DBAdapter dbAdapter, int iIdTabla, int iIdProyecto, String sCampo){
        Cursor oCursor = null;

        String sValor = "";
        
        try
        {
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT "+ sCampo +" FROM SyncRegistro  WHERE IdTabla = ? AND IdProyecto = ?", new String[]{String.valueOf(iIdTabla),String.valueOf(iIdProyecto)});
            
            if(oCursor.moveToFirst()){         
                sValor = oCursor.getString(oCursor.getColumnIndex(sCampo));
            }
            return  sValor;
        }
        catch (Exception oError)
        {
        	oError.printStackTrace();
        }
        finally
        {
        	if(oCursor != null)
        		oCursor.close();
        }                
        return sValor;
    }
    
    /**
     * Searches by IdRegistro alone, across all projects, and takes the first match; -1 means no
     * SyncRegistro row has that id.
     */
    public static int getTableIdFromSyncRegistro(DBAdapter dbAdapter, int recordId){
    	int IdTable = -1;
    	Cursor oCursor = dbAdapter.ejecutarQuerySelect("SELECT IdTabla FROM SyncRegistro WHERE IdRegistro="+recordId);
    	if (oCursor.moveToFirst()){
    		IdTable =  oCursor.getInt(oCursor.getColumnIndex("IdTabla"));    		
    	}
    	oCursor.close();
    	return IdTable;
    }

    /**
     * Stamps the IdRegistro onto the call-history row that matches every given detail: table,
     * project, user, question, number, time and duration. Errors are swallowed.
     */
    public static void updateRecordIdOnCallHistories(DBAdapter dbAdapter, int recordId, int idTable, int idProyecto, int idUser, int idQuestion, String cellularNumber, String dateTime, String duration)
    {    	    	    	
    	String querySQL =  "UPDATE RespuestasPreguntaLlamada SET IdRegistro="+recordId+" WHERE IdTabla=? AND IdProyecto=? AND IdUsuario=? AND IdPregunta=? AND NumeroTelefonico=? AND FechaHoraUltimaLlamada=? AND Duracion=?";
    	
    	try{
    		dbAdapter.ejecutarQueryNoSelectNew(querySQL,idTable,idProyecto,idUser,idQuestion,cellularNumber,dateTime,duration);
    	}
    	catch (Exception e){}
    	
    }
    
    /**
     * Refreshes time and duration of an existing call row. idTablaRespuesta is compared against
     * the IdRegistro column, matching the way addCallRecord stores it.
     */
    public static void updateCallRecord(DBAdapter dbAdapter, int idTablaRespuesta, int idTable, int idProyecto, int idUser, int idQuestion, String cellularNumber, String dateTime, String duration)
    {
    	String querySQL =  "UPDATE RespuestasPreguntaLlamada SET FechaHoraUltimaLlamada=?, Duracion=? WHERE IdTabla=? AND IdProyecto=? AND IdUsuario=? AND IdRegistro = ? AND IdPregunta=? AND NumeroTelefonico=?";
    	try{
    		dbAdapter.ejecutarQueryNoSelectNew(querySQL,dateTime,duration,idTable,idProyecto,idUser,idTablaRespuesta,idQuestion,cellularNumber);
    	}
    	catch (Exception e){}
    }
    
    /**
     * True when at least one call row matches table, project, user, record, question and number;
     * the cursor is closed before returning.
     */
    public static boolean isExistentCallRecord(DBAdapter dbAdapter, int idTable, int idProyecto, int idUser, int idTablaRespuesta, int idQuestion, String cellularNumber, String duration)
    {
    	boolean existRecord = false;
    	    	
    	Cursor cLlamada = dbAdapter.ejecutarQuerySelectNew("SELECT * FROM RespuestasPreguntaLlamada WHERE IdTabla=? AND IdProyecto=? AND IdUsuario=? AND IdRegistro=? AND IdPregunta=? AND NumeroTelefonico=?", new String[]{String.valueOf(idTable),String.valueOf(idProyecto),String.valueOf(idUser),String.valueOf(idTablaRespuesta),String.valueOf(idQuestion),cellularNumber});
    	if (cLlamada.moveToFirst())
    	{
    		existRecord = true;
    	}
    	cLlamada.close();
    	return existRecord;
    }
    
    /**
     * Stores idTablaRespuesta in the IdRegistro column, and treats a result of -1 from
     * insertarDato as failure.
     */
    public static boolean addCallRecord(DBAdapter dbAdapter, int idTable, int idProyecto, int idUser, int idTablaRespuesta, int idQuestion, String cellularNumber, String dateTime, String duration)
    {
    	ContentValues llamada = new ContentValues();
    	
    	llamada.put("IdTabla", idTable);
    	llamada.put("IdRegistro", idTablaRespuesta);
    	llamada.put("IdProyecto", idProyecto);
    	llamada.put("IdUsuario", idUser);
    	llamada.put("IdPregunta", idQuestion);
    	llamada.put("NumeroTelefonico", cellularNumber);
    	llamada.put("FechaHoraUltimaLlamada", dateTime);
    	llamada.put("Duracion", duration);
    	
    	long idLlamada = dbAdapter.insertarDato(llamada, "RespuestasPreguntaLlamada");
    	
    	return (idLlamada != -1);
    }
    
    /**
     * Inserts a new answer row with its bookkeeping columns, then creates its SyncRegistro row
     * through the long overload using the new _id. The new _id is returned, so callers can write
     * answers and links against it.
     */
    public static long agregarRegistro1(DBAdapter dbAdapter, String sNombreTabla, int iIdRegistro, int iIdEstado, String sFechaModificado, int iModificado, int iIdUsuario, int iIdProyecto, String sFechaEdtMovilInterno){
        
    	ContentValues oValores = new ContentValues();
       
    	oValores.put("IdRegistro",iIdRegistro);
        oValores.put("IdEstado",iIdEstado);
        oValores.put("FechaModificado", sFechaModificado);
        oValores.put("FechaEdtMovilInterno", sFechaEdtMovilInterno);
        oValores.put("Modificado", iModificado);
        oValores.put("IdUsuarioEdita", iIdUsuario);
        
        Date now = new Date(); 
        
        // KeyCreacion is the user id, a dash, then the current time down to milliseconds.
        // Locale.US keeps the digits ASCII on any device. Two keys from the same user differ
        // unless both are created in the same millisecond.
        String keyCreacion = iIdUsuario+"-"+new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(now);
        
        oValores.put("KeyCreacion",keyCreacion);
         
        long iIdTabla = dbAdapter.insertarDato(oValores, sNombreTabla);
        
        AgregarSyncRegistro(dbAdapter,iIdTabla,iIdRegistro,iIdProyecto);

        return iIdTabla;
    }
    

    /**
     * Creates a local copy of a record: IdRegistro 0, Modificado 1, and a link making it editable
     * and unsupervised for iIdUsuario. Answers arrive as JSON objects {iIdPregunta, sRespuesta},
     * and each one is written with its own UPDATE. An item missing a key or holding the wrong type
     * raises JSONException and is skipped on its own.
     */
    public static long agregarRegistroDuplicarOffLine(DBAdapter dbAdapter, int iIdProyecto, int iIdRegistro, int iIdEstado, String sFechaModificado, JSONArray aRespuestas, JSONArray aRespuestasMateriales, int iIdUsuario, String sFechaEdtMovil, String sKey, String sFechaEdtMovilInterno){
    
    	// IdRegistro 0 marks the copy as having no id yet, which is why the listing queries also
    	// admit rows with IdRegistro = 0.
    	long iIdRegistroResp = agregarRegistro1(dbAdapter,"_RespuestasProyecto_"+ iIdProyecto, 0, iIdEstado, sFechaModificado,1,iIdUsuario,iIdProyecto,sFechaEdtMovilInterno);

        //Insertar Respuestas
        for (int i = 0, iLen = aRespuestas.length(); i < iLen; i++)
        {
            try{
                 JSONObject oRespuesta = aRespuestas.getJSONObject(i);
                 // Question 17 writes P17. KeyCreacion is overwritten with sKey, replacing the key
                 // agregarRegistro1 generated.
                 dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET P"+ oRespuesta.getInt("iIdPregunta") +" = ?, KeyCreacion = ? WHERE _id = ?", oRespuesta.getString("sRespuesta"), sKey, (int) iIdRegistroResp);
            }
            catch (JSONException JSONError){}}


        //Insertar Respuestas de Materiales
        for (int i = 0, iLen = aRespuestasMateriales.length(); i < iLen; i++) {
            try{
                JSONObject oRespuesta = aRespuestasMateriales.getJSONObject(i);

                //Validar si Existe Material
                int iMaterialId = Pregunta.getOrdenMaterial(dbAdapter, oRespuesta.getInt("iIdMaterial"));
                if (iMaterialId> 0){
                    try{
                        
                        // For question 17 with material order 3, this sets P17_M3_Plan,
                        // P17_M3_Hecho and P17_M3_Incidencia, the last taken from
                        // iIdListaRegistro.
                        dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET P"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Plan = ?,\t\tP"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Hecho = ?,\t\tP"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Incidencia = ? WHERE _id = ?", oRespuesta.getString("iPlan"), oRespuesta.getString("iHecho"), oRespuesta.getString("iIdListaRegistro"), (int) iIdRegistroResp);
                    	dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET P"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Plan = ?,\t\tP"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Hecho = ?,\t\tP"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Incidencia = ? WHERE _id = ?", oRespuesta.getString("iPlan"), oRespuesta.getString("iHecho"), oRespuesta.getString("iIdListaRegistro"), (int) iIdRegistroResp);
                    }
                    catch (JSONException JSONError){}
                }
            }catch (JSONException JSONError){}
        }

        //Actualizamos el Usuario del Registro
        dbAdapter.ejecutarQueryNoSelectNew("INSERT INTO RegistrosXUsuario (IdUsuario, IdProyecto, IdTablaRespuesta, IsEditable, IdRegistro, IsSupervisado) VALUES (?, ?, ?, 1, 0, 0)", iIdUsuario, iIdProyecto, (int) iIdRegistroResp);

        // The returned _id is the same value written to RegistrosXUsuario.IdTablaRespuesta just
        // above, with IdRegistro 0 there too.
        return  iIdRegistroResp;
    }


    /**
     * Builds the role-specific WHERE fragment. For role 6 (PC days) or role 7 (CO days), a row in
     * state 7 stays visible only while FechaModificado plus N days is still in the future; other
     * states pass. With N = 3, a row changed 2 days ago gives +1 and is kept, while one changed 4
     * days ago gives −1 and is dropped. A null N adds no date clause.
     */
    private static String getQueryFiltro(int iIdRolUsuario, Integer iPCRegistroPublicadoDias, Integer iCORegistroPublicadoDias, Integer bCORegistroPublicado){
        String sSQLFiltro = "";

        if (iIdRolUsuario == 6){
            if(iPCRegistroPublicadoDias != null){
                sSQLFiltro = "  AND ((((julianday(rp.FechaModificado , '+"+ iPCRegistroPublicadoDias +" day') - julianday('now')) > 0) AND IdEstado = 7) OR IdEstado <> 7) ";
            }
        }
        else if (iIdRolUsuario == 7){
            if(iCORegistroPublicadoDias != null){
                sSQLFiltro = "  AND ((((julianday(rp.FechaModificado , '+"+ iCORegistroPublicadoDias +" day') - julianday('now')) > 0) AND IdEstado = 7) OR IdEstado <> 7) ";
             }
        }

        // Role 7 with the flag on is limited to state 7 alone. queryFiltrosUsuario always passes a
        // non-null flag, read with getInt.
        if (bCORegistroPublicado == 1 && iIdRolUsuario == 7)
            sSQLFiltro += " AND rp.IdEstado = 7";

        return sSQLFiltro;
    }

    /**
     * Reads the three visibility settings of the project and turns them into a fragment with a
     * leading space, ready to append. When the project row is missing, it returns just " ".
     */
    public  static String queryFiltrosUsuario(DBAdapter dbAdapter, int iIdRolUsuario, int iIdProyecto){

        Integer    iPCRegistroPublicadoDias = 0;
        Integer    iCORegistroPublicadoDias = 0;
        Integer        bCORegistroPublicado = 0;
        Cursor    oCursor = null;

        try
        {
            oCursor = Proyecto.getProyectoById(dbAdapter, iIdProyecto);

            if (oCursor.moveToFirst()) {
                // isNull is checked first, so a NULL setting becomes a null Integer, which
                // getQueryFiltro treats as having no day limit.
                iPCRegistroPublicadoDias  = oCursor.isNull (oCursor.getColumnIndex ("PCRegistroPublicadoAppDias"   )) ? null : oCursor.getInt (oCursor.getColumnIndex ("PCRegistroPublicadoAppDias"  ));
                iCORegistroPublicadoDias  = oCursor.isNull           (oCursor.getColumnIndex ("CORegistroPublicadoAppDias"   )) ? null : oCursor.getInt(oCursor.getColumnIndex ("CORegistroPublicadoAppDias"  ));
                bCORegistroPublicado      = (oCursor.getInt    		(oCursor.getColumnIndex ("IsCORegistroPublicado"        )));

                return " " + (getQueryFiltro(iIdRolUsuario, iPCRegistroPublicadoDias, iCORegistroPublicadoDias, bCORegistroPublicado));
            }

        }
        finally
        {
            oCursor.close();
        }
        return  " ";
    }

    /**
     * Returns {extra select column, join, ORDER BY body}. With no OrderQuestion set, rows come
     * newest _id first. Otherwise the rows are sorted by an OrderField. That field is the
     * structure-key column when the order question lives in the same IdTabla as the key, and the
     * order question's own column when it does not. When the order question has a list, the rows
     * are sorted by the list entry's Nombre; without one, by the raw value.
     */
    private static String[] getQueryOrderParts(DBAdapter dbAdapter, int iProjectId, int iKeyField){
        String[] sQuery = new String[3];

        int iIDPOrderQuestion = Proyecto.getIntCampo(dbAdapter,"OrderQuestion", iProjectId);

        if (iIDPOrderQuestion > 0){

            String sIdListaPregunta = Pregunta.getPropiedadByIdPregunta(dbAdapter,"IdListaPregunta", iIDPOrderQuestion);

            int iKeyListId   = Pregunta.getQuestionListFieldByQuestionId(dbAdapter,iKeyField,"IdTabla");
            int iOrderListId = Pregunta.getQuestionListFieldByQuestionId(dbAdapter,iIDPOrderQuestion,"IdTabla");
            // Example: key 3, order question 12 with list "5", both in the same IdTabla, gives
            // "JOIN ListaRegistro lrOrder on lrOrder._Id = rp.P3 and lrOrder.IdLista = '5'".
            if (iKeyListId != iOrderListId)
                iKeyField = iIDPOrderQuestion;

            // The length test comes first so parseInt never receives "". A value of "0" means no
            // list and falls to raw-column ordering.
            if (sIdListaPregunta.length() > 0 && Integer.parseInt(sIdListaPregunta) > 0) {
                sQuery[0] = " , lrOrder.Nombre AS OrderField ";
                sQuery[1] = String.format(" JOIN ListaRegistro lrOrder on lrOrder._Id = rp.%s and lrOrder.IdLista = '%s' ", "P" + iKeyField, sIdListaPregunta);
                sQuery[2] = " OrderField ASC ";
            } else {
                sQuery[0] = " ," + "P" + iKeyField + " AS OrderField ";
                sQuery[1] = " ";
                sQuery[2] = " OrderField ASC ";
            }
        } else {
            sQuery[0] = "";
            sQuery[1] = "";
            sQuery[2] = " _id DESC ";
        }

        return sQuery;
    }
    
    /**
     * Same as getQueryOrderParts, except that the order question comes from the agenda setting
     * idQuestionOrdering. parseInt throws NumberFormatException if that setting is not integer
     * text.
     */
    private static String[] getQueryOrderPartsAgenda(DBAdapter dbAdapter, int iProjectId, int iKeyField){
        String[] sQuery = new String[3];

        int iIDPOrderQuestion = Integer.parseInt(Proyecto.getCampoAgenda(dbAdapter,"idQuestionOrdering", iProjectId));

        if (iIDPOrderQuestion > 0){

            String sIdListaPregunta = Pregunta.getPropiedadByIdPregunta(dbAdapter,"IdListaPregunta", iIDPOrderQuestion);

            int iKeyListId   = Pregunta.getQuestionListFieldByQuestionId(dbAdapter,iKeyField,"IdTabla");
            int iOrderListId = Pregunta.getQuestionListFieldByQuestionId(dbAdapter,iIDPOrderQuestion,"IdTabla");
            if (iKeyListId != iOrderListId)
                iKeyField = iIDPOrderQuestion;
       
            if (sIdListaPregunta.length() > 0 && Integer.parseInt(sIdListaPregunta) > 0) {
                sQuery[0] = " , lrOrder.Nombre AS OrderField ";
                sQuery[1] = String.format(" JOIN ListaRegistro lrOrder on lrOrder._Id = rp.%s and lrOrder.IdLista = '%s' ", "P" + iKeyField, sIdListaPregunta);
                sQuery[2] = " OrderField ASC ";
            } else {
                sQuery[0] = " ," + "P" + iKeyField + " AS OrderField ";
                sQuery[1] = " ";
                sQuery[2] = " OrderField ASC ";
            }
        } else {
            sQuery[0] = "";
            sQuery[1] = "";
            sQuery[2] = " _id DESC ";
        }

        return sQuery;
    }

    /**
     * Returns the project's structure-key question id, or 0 when the project row is absent.
     */
    public static int getQuestionStructureKey(DBAdapter dbAdapter, int iIdProyecto){
        Cursor oCursor = null;
        try{
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
            return (oCursor.moveToFirst()) ?  oCursor.getInt(oCursor.getColumnIndex("IdPreguntaEstructuraClave")) : 0;
        }
        finally{
        	oCursor.close();
        }

    }

    /**
     * Builds and runs one page of the record list for a user. The user filters come from Filtro,
     * and the role filter from queryFiltrosUsuario. The automatic date filter is added only when
     * Filtro returns " ", meaning no user filter is active. Pages are 1-based: page 3 with size 20
     * gives LIMIT 20 OFFSET 40.
     */
    public static Cursor registrosPagina(DBAdapter dbAdapter, int iIdProyecto,int iIdUsuario,int iPageIndex, int iTamanoPagina, int iIdRolOperativoUsuario) throws SQLException{

        String sWhereFiltros       = Filtro.getSQLFiltrosRespuesta(dbAdapter,iIdUsuario,iIdProyecto);
        String sWhereFiltroUsuario = queryFiltrosUsuario(dbAdapter, iIdRolOperativoUsuario, iIdProyecto);

        String sQueryTotalReg      = "";


        Cursor oCursor           = null;
        int iIdPreguntaEstructuraClave;

        try{
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
                if (oCursor.moveToFirst()){
                    iIdPreguntaEstructuraClave    = oCursor.getInt(oCursor.getColumnIndex("IdPreguntaEstructuraClave"));
                }else{
                    iIdPreguntaEstructuraClave    = 0;
                }
        }
        finally{
            oCursor.close();
        }

        String[] sQueryParts;
        // idDateQuestionScheduling must be integer text; a positive value marks the project as
        // agenda-driven.
        int iAgendaMostrarFecha = Integer.parseInt(Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", iIdProyecto));
        if (sWhereFiltros.equals(" ") == true)
        {
            // In agenda projects, today's date filter applies unless mostrarRegistrosDelDia is
            // "1". Ordering always uses the agenda variant.
            if (iAgendaMostrarFecha>0){
            	String mostrarRegistrosDelDia = Proyecto.getCampoAgenda(dbAdapter, "mostrarRegistrosDelDia", iIdProyecto);
            	if(!mostrarRegistrosDelDia.equals("1")){
            		sQueryTotalReg = queryFiltroFechaAutoAgenda(dbAdapter, iIdProyecto);
                    sQueryParts = getQueryOrderPartsAgenda(dbAdapter, iIdProyecto, iIdPreguntaEstructuraClave);
            	}else{
            		sQueryParts = getQueryOrderPartsAgenda(dbAdapter, iIdProyecto, iIdPreguntaEstructuraClave);
            	}
            }else{
            	// Non-agenda projects always get the AutomaticFilter date clause and the standard
            	// ordering.
            	sQueryTotalReg = queryFiltroFechaAuto(dbAdapter, iIdProyecto);
            	sQueryParts = getQueryOrderParts(dbAdapter, iIdProyecto, iIdPreguntaEstructuraClave);
            }
        }
        else{
            // With user filters active, no automatic date filter is added; only the ordering is
            // chosen.
            if (iAgendaMostrarFecha>0){
            	sQueryParts = getQueryOrderPartsAgenda(dbAdapter, iIdProyecto, iIdPreguntaEstructuraClave);
            }else{
            	sQueryParts = getQueryOrderParts(dbAdapter, iIdProyecto, iIdPreguntaEstructuraClave);
            }            
        }

        // Grouping RegistrosXUsuario by IdTablaRespuesta keeps one link per local row.
        // PermisosRolEstado requires IsPermiteVer for the user's role, the row state and the
        // supervised flag. The Media join makes IdMedia nonzero while unsent media exist. The key
        // value must be an editable or visible entry of the key question's list. The final IN
        // keeps one row per IdRegistro plus every row with IdRegistro 0.
        String query = "SELECT\t\trp.*, ifnull(m.IdTablaResp, 0)  AS IdMedia, re.Nombre AS NombreEstado"+ sQueryParts[0] + " FROM _RespuestasProyecto_"+ iIdProyecto +" rp\t\t\tINNER JOIN (SELECT * FROM RegistrosXUsuario rxu WHERE rxu.IdProyecto = ? group by rxu.IdTablaRespuesta ) ru ON ru.IdTablaRespuesta = rp._id \t\t\tINNER JOIN Usuario u ON u._id = ru.IdUsuario \t\t\tINNER JOIN RegistroEstado re ON re._id = rp.IdEstado\t\t\tINNER JOIN PermisosRolEstado pre ON pre.IdRol = u.IdRol AND pre.IdRegistroEstado = rp.IdEstado AND pre.IsSupervisor = ru.IsSupervisado \t\t\tLEFT JOIN (SELECT DISTINCT IdTablaResp FROM Media\t\t\t\t\t   WHERE\tIdProyecto = "+ iIdProyecto +"\t\t\t\t\t\t\t\tAND Enviado = 0) m ON m.IdTablaResp = rp._id "+ sQueryParts[1] +" WHERE\tru.IdUsuario = " + iIdUsuario +
        "\t\t\tAND ru.IdProyecto = "+ iIdProyecto +"\t\t\tAND pre.IsPermiteVer = 1\t\t\tAND rp.P"+ iIdPreguntaEstructuraClave +" IN(" +
        "SELECT lr._id\t\t\t\t\t\t"+
        "  FROM\tPreguntaPropiedades pp\t\t\t\t\t\t\t\tLEFT JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta\t\t\t\t\t\t" +
        "  WHERE pp.IdPregunta = "+ iIdPreguntaEstructuraClave +"\t\t\t\t\t\t\t\tAND (IsEditable = 1 OR IsVisible = 1 )) "+ sWhereFiltroUsuario +" " + sWhereFiltros + " " + sQueryTotalReg +" AND rp._id IN (SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" GROUP BY IdRegistro union SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" where IdRegistro = 0) ORDER BY "+ sQueryParts[2] +" LIMIT " + iTamanoPagina + " OFFSET " + (iPageIndex-1)* iTamanoPagina;
        Log.i("Registro", query);
        // The only bound parameter is the project id in the RegistrosXUsuario subquery; all other
        // values are concatenated numbers or fragments.
        return  dbAdapter.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdProyecto)});


    }

    /**
     * Summarises the user's records per agenda date: GROUP BY P<idDateQuestionScheduling> yields
     * total_records and finished, the count of states 2, 3 and 7. A date with 5 rows, 2 of them in
     * state 3, gives total 5 and finished 2. The remaining columns come from one row of each
     * group. No Filtro or role filter, and no editable or visible condition on the key list, apply
     * here.
     */
    public static Cursor registrosAgenda (DBAdapter dbAdapter, int iIdProyecto,int iIdUsuario) throws SQLException{

        Cursor oCursor           =  null;
        int iIdPreguntaEstructuraClave;

        try{
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
                if (oCursor.moveToFirst()){
                    iIdPreguntaEstructuraClave    = oCursor.getInt(oCursor.getColumnIndex("IdPreguntaEstructuraClave"));
                }else{
                    iIdPreguntaEstructuraClave    = 0;
                }
        }
        finally{
            oCursor.close();
        }

        String campoAgenda = Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", iIdProyecto);
        String[] sQueryParts = getQueryOrderParts(dbAdapter, iIdProyecto, iIdPreguntaEstructuraClave); 
	        String query = "SELECT\tCOUNT(*) AS total_records, SUM(CASE WHEN idEstado IN (2, 3, 7) THEN 1 ELSE 0 END) AS finished, rp.*, ifnull(m.IdTablaResp, 0)  AS IdMedia, re.Nombre AS NombreEstado"+ sQueryParts[0] + " FROM _RespuestasProyecto_"+ iIdProyecto +" rp\t\t\tINNER JOIN (SELECT * FROM RegistrosXUsuario rxu WHERE rxu.IdProyecto = ? group by rxu.IdTablaRespuesta ) ru ON ru.IdTablaRespuesta = rp._id \t\t\tINNER JOIN Usuario u ON u._id = ru.IdUsuario \t\t\tINNER JOIN RegistroEstado re ON re._id = rp.IdEstado\t\t\tINNER JOIN PermisosRolEstado pre ON pre.IdRol = u.IdRol AND pre.IdRegistroEstado = rp.IdEstado AND pre.IsSupervisor = ru.IsSupervisado \t\t\tLEFT JOIN (SELECT DISTINCT IdTablaResp FROM Media\t\t\t\t\t   WHERE\tIdProyecto = "+ iIdProyecto +"\t\t\t\t\t\t\t\tAND Enviado = 0) m ON m.IdTablaResp = rp._id "+ sQueryParts[1] +" WHERE\tru.IdUsuario = " + iIdUsuario + "\t\t\tAND ru.IdProyecto = "+ iIdProyecto +"\t\t\tAND pre.IsPermiteVer = 1\t\t\tAND rp.P"+ iIdPreguntaEstructuraClave +" IN(" +
	        "SELECT lr._id\t\t\t\t\t\t"+
	        "  FROM\tPreguntaPropiedades pp\t\t\t\t\t\t\t\tLEFT JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta\t\t\t\t\t\t" +
	        "  WHERE pp.IdPregunta = "+ iIdPreguntaEstructuraClave +") AND rp._id IN (SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" GROUP BY IdRegistro union SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" where IdRegistro = 0) GROUP BY P"+campoAgenda+" ORDER BY "+ sQueryParts[2];
        Log.i("Registro", query);
        return dbAdapter.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Lists the user's records for one day, given as yyyy-MM-dd, through queryFiltroFecha. It uses
     * the standard ordering, and no Filtro or role filter.
     */
    public static Cursor registrosDia (DBAdapter dbAdapter, int iIdProyecto,int iIdUsuario,String day) throws SQLException{

        String    sQueryTotalReg = queryFiltroFecha(dbAdapter, iIdProyecto, day);
        Cursor oCursor           =  null;
        int iIdPreguntaEstructuraClave;

        try{
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
                if (oCursor.moveToFirst()){
                    iIdPreguntaEstructuraClave    = oCursor.getInt(oCursor.getColumnIndex("IdPreguntaEstructuraClave"));
                }else{
                    iIdPreguntaEstructuraClave    = 0;
                }
        }
        finally{
            oCursor.close();
        }

        String[] sQueryParts         = getQueryOrderParts(dbAdapter, iIdProyecto, iIdPreguntaEstructuraClave);        
        String query = "SELECT\t\trp.*, ifnull(m.IdTablaResp, 0)  AS IdMedia, re.Nombre AS NombreEstado"+ sQueryParts[0] + " FROM _RespuestasProyecto_"+ iIdProyecto +" rp\t\t\tINNER JOIN (SELECT * FROM RegistrosXUsuario rxu WHERE rxu.IdProyecto = ? group by rxu.IdTablaRespuesta ) ru ON ru.IdTablaRespuesta = rp._id \t\t\tINNER JOIN Usuario u ON u._id = ru.IdUsuario \t\t\tINNER JOIN RegistroEstado re ON re._id = rp.IdEstado\t\t\tINNER JOIN PermisosRolEstado pre ON pre.IdRol = u.IdRol AND pre.IdRegistroEstado = rp.IdEstado AND pre.IsSupervisor = ru.IsSupervisado \t\t\tLEFT JOIN (SELECT DISTINCT IdTablaResp FROM Media\t\t\t\t\t   WHERE\tIdProyecto = "+ iIdProyecto +"\t\t\t\t\t\t\t\tAND Enviado = 0) m ON m.IdTablaResp = rp._id "+ sQueryParts[1] +" WHERE\tru.IdUsuario = " + iIdUsuario + "\t\t\tAND ru.IdProyecto = "+ iIdProyecto +"\t\t\tAND pre.IsPermiteVer = 1\t\t\tAND rp.P"+ iIdPreguntaEstructuraClave +" IN(" +
	        "SELECT lr._id\t\t\t\t\t\t"+
	        "  FROM\tPreguntaPropiedades pp\t\t\t\t\t\t\t\tLEFT JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta\t\t\t\t\t\t" +
	        "  WHERE pp.IdPregunta = "+ iIdPreguntaEstructuraClave +"\t\t\t\t\t\t\t\t" +
	        "AND (IsEditable = 1 OR IsVisible = 1 )) "+ sQueryTotalReg +"AND rp._id IN (SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" GROUP BY IdRegistro union SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" where IdRegistro = 0)"+"ORDER BY "+ sQueryParts[2];
        Log.i("Registro", query);
        return dbAdapter.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdProyecto)});

    }

    /**
     * Like registrosAgenda, but restricted to rows whose P<pkQuestionID> equals pkValue, and it
     * reports only the finished count per agenda date.
     */
    public static Cursor registrosAgendaCampoClave (DBAdapter dbAdapter, int iIdProyecto,int iIdUsuario,int pkQuestionID,int pkValue) throws SQLException{

        Cursor oCursor           =  null;
        int iIdPreguntaEstructuraClave;

        try{
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
                if (oCursor.moveToFirst()){
                    iIdPreguntaEstructuraClave    = oCursor.getInt(oCursor.getColumnIndex("IdPreguntaEstructuraClave"));
                }else{
                    iIdPreguntaEstructuraClave    = 0;
                }
        }
        finally{
            oCursor.close();
        }

        String campoAgenda = Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", iIdProyecto);
        String[] sQueryParts = getQueryOrderParts(dbAdapter, iIdProyecto, iIdPreguntaEstructuraClave);        
        String query = "SELECT SUM(CASE WHEN idEstado IN (2, 3, 7) THEN 1 ELSE 0 END) AS finished, rp.*, ifnull(m.IdTablaResp, 0)  AS IdMedia, re.Nombre AS NombreEstado"+ sQueryParts[0] + " FROM _RespuestasProyecto_"+ iIdProyecto +" rp\t\t\tINNER JOIN (SELECT * FROM RegistrosXUsuario rxu WHERE rxu.IdProyecto = ? group by rxu.IdTablaRespuesta ) ru ON ru.IdTablaRespuesta = rp._id \t\t\tINNER JOIN Usuario u ON u._id = ru.IdUsuario \t\t\tINNER JOIN RegistroEstado re ON re._id = rp.IdEstado\t\t\tINNER JOIN PermisosRolEstado pre ON pre.IdRol = u.IdRol AND pre.IdRegistroEstado = rp.IdEstado AND pre.IsSupervisor = ru.IsSupervisado \t\t\tLEFT JOIN (SELECT DISTINCT IdTablaResp FROM Media\t\t\t\t\t   WHERE\tIdProyecto = "+ iIdProyecto +"\t\t\t\t\t\t\t\tAND Enviado = 0) m ON m.IdTablaResp = rp._id "+ sQueryParts[1] +" WHERE\tru.IdUsuario = " + iIdUsuario + "\t\t\tAND ru.IdProyecto = "+ iIdProyecto +"\t\t\tAND pre.IsPermiteVer = 1\t\t\tAND rp.P"+ iIdPreguntaEstructuraClave +" IN(" +
	        "SELECT lr._id\t\t\t\t\t\t"+
	        "  FROM\tPreguntaPropiedades pp\t\t\t\t\t\t\t\tLEFT JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta\t\t\t\t\t\t" +
	        "  WHERE pp.IdPregunta = "+ iIdPreguntaEstructuraClave +
	        ") AND rp._id IN (SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" GROUP BY IdRegistro union SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" where IdRegistro = 0) AND P"+pkQuestionID+" = "+pkValue+" GROUP BY P"+campoAgenda+" ORDER BY "+ sQueryParts[2];
        Log.i("Registro", query);
        return dbAdapter.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdProyecto)});

    }

    /**
     * Counts the records the user may see, with the same permission and key-list conditions as the
     * listing. Duplicates are handled differently: every row whose nonzero IdRegistro appears more
     * than once is excluded. For example, IdRegistro 50 stored in two rows adds nothing to this
     * count, while registrosPagina shows one of them. It returns 0 on any exception.
     */
    public static int numRegistros(DBAdapter dbAdapter, int iIdProyecto,int iIdUsuario,int iIdRolUsuario) {

	    Cursor oCursor1		 =  null;
	    int iIdPreguntaEstructuraClave;
	    
	    try{
	    	oCursor1 = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
	        if (oCursor1.moveToFirst()){
	            iIdPreguntaEstructuraClave  = oCursor1.getInt(oCursor1.getColumnIndex("IdPreguntaEstructuraClave"));
	        }else{
	            iIdPreguntaEstructuraClave  = 0;        
	        }
	    }
	    finally{
	        oCursor1.close();
	    }
	    
	    String sWhereFiltros    = Filtro.getSQLFiltrosRespuesta(dbAdapter,iIdUsuario,iIdProyecto);
	    String sFiltroUsuarioRol = queryFiltrosUsuario(dbAdapter, iIdRolUsuario, iIdProyecto);
	    String sQueryTotalReg = "";
	
	    if (sWhereFiltros.equals(" ") == true)
	    {
	        // Same date-filter choice as registrosPagina: agenda projects honour
	        // mostrarRegistrosDelDia, others use AutomaticFilter, and only when no user filter is
	        // active.
	        int iAgendaMostrarFecha = Integer.parseInt(Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", iIdProyecto));
	        if (iAgendaMostrarFecha > 0){
	        	String mostrarRegistrosDelDia = Proyecto.getCampoAgenda(dbAdapter, "mostrarRegistrosDelDia", iIdProyecto);
	        	if(!mostrarRegistrosDelDia.equals("1")){
	        		sQueryTotalReg = queryFiltroFechaAutoAgenda(dbAdapter, iIdProyecto);
	        	}
	        }else{
	        	sQueryTotalReg = queryFiltroFechaAuto(dbAdapter, iIdProyecto);
	        }
	        	
	    }
	
	    Cursor oCursor  =  null;
	    try{        	
	    	String query = "SELECT\t\tCOUNT(rp.IdRegistro)  FROM _RespuestasProyecto_"+iIdProyecto+ " rp\t\t\tINNER JOIN (SELECT * FROM RegistrosXUsuario rxu WHERE rxu.IdProyecto = ? group by rxu.IdTablaRespuesta ) ru ON ru.IdTablaRespuesta = rp._id \t\t\tINNER JOIN Usuario u ON u._id = ru.IdUsuario \t\t\tINNER JOIN PermisosRolEstado pre ON pre.IdRol = u.IdRol AND pre.IdRegistroEstado = rp.IdEstado AND pre.IsSupervisor = ru.IsSupervisado WHERE\tru.IdUsuario = "+iIdUsuario+"\t\t\tAND ru.IdProyecto = "+iIdProyecto+"\t\t\tAND pre.IsPermiteVer = 1\t\t\tAND rp.P"+ iIdPreguntaEstructuraClave +" IN(" +
		        "SELECT lr._id\t\t\t\t\t\t"+
		        "  FROM\tPreguntaPropiedades pp\t\t\t\t\t\t\t\t" +
		        "LEFT JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta\t\t\t\t\t\t" +
		        "  WHERE pp.IdPregunta = "+ iIdPreguntaEstructuraClave +"\t\t\t\t\t\t\t\t" +
		        "AND (IsEditable = 1 OR IsVisible = 1))  AND rp._id NOT IN ( SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro <> 0  GROUP BY IdRegistro HAVING count(_id) > 1 ) " + sFiltroUsuarioRol+ sWhereFiltros + sQueryTotalReg;
	    	oCursor = dbAdapter.ejecutarQuerySelectNew(query, new String[]{String.valueOf(iIdProyecto)});
	
	        int iNumReg = 0;
	        if (oCursor != null){
	              // A COUNT query always yields exactly one row, so the first row holds the total.
	              oCursor.moveToFirst();
	              iNumReg = oCursor.getInt(0);
	        }
	        return iNumReg;
	    }
	    catch (Exception oError){
	    	oError.printStackTrace();
	    }
	    finally{
	    	if (oCursor != null)
	        	oCursor.close();
	    }
	
	    return 0;
    }

    /**
     * Returns the IdRegistro of every record counted the way numRegistros counts them. Here the
     * automatic date filter is skipped when the project's VerRegistrosMapa is "1", instead of
     * checking mostrarRegistrosDelDia. The caller closes the cursor.
     */
    public static Cursor totalRecordView(DBAdapter dbAdapter, int iIdProyecto,int iIdUsuario,int iIdRolUsuario) {
        Cursor oCursor = null;
        int iIdPreguntaEstructuraClave = 0;
        
        try{
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
            if (oCursor.moveToFirst()){
                iIdPreguntaEstructuraClave    = oCursor.getInt(oCursor.getColumnIndex("IdPreguntaEstructuraClave"));
            }
        }
        finally{
            oCursor.close();
        }

        String sWhereFiltros    = Filtro.getSQLFiltrosRespuesta(dbAdapter,iIdUsuario,iIdProyecto);
        String sFiltroUsuarioRol = queryFiltrosUsuario(dbAdapter, iIdRolUsuario, iIdProyecto);
        String sQueryTotalReg = "";

        if (sWhereFiltros.equals(" ") == true){
            int iAgendaMostrarFecha = Integer.parseInt(Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", iIdProyecto));
            if (iAgendaMostrarFecha > 0){
                String VerRegistrosMapa = Proyecto.getCampo(dbAdapter, "VerRegistrosMapa", iIdProyecto);
                if(!VerRegistrosMapa.equals("1")){
                    sQueryTotalReg = queryFiltroFechaAutoAgenda(dbAdapter, iIdProyecto);
                }
            }else{
                String VerRegistrosMapa = Proyecto.getCampo(dbAdapter, "VerRegistrosMapa", iIdProyecto);
                if(!VerRegistrosMapa.equals("1")){
                    sQueryTotalReg = queryFiltroFechaAuto(dbAdapter, iIdProyecto);
                }
            }
        }

        return dbAdapter.ejecutarQuerySelectNew("SELECT rp.IdRegistro  FROM _RespuestasProyecto_"+iIdProyecto+ " rp\t\t\tINNER JOIN (SELECT * FROM RegistrosXUsuario rxu WHERE rxu.IdProyecto = ? group by rxu.IdTablaRespuesta ) ru ON ru.IdTablaRespuesta = rp._id \t\t\tINNER JOIN Usuario u ON u._id = ru.IdUsuario \t\t\tINNER JOIN PermisosRolEstado pre ON pre.IdRol = u.IdRol AND pre.IdRegistroEstado = rp.IdEstado AND pre.IsSupervisor = ru.IsSupervisado WHERE\tru.IdUsuario = "+iIdUsuario+"\t\t\tAND ru.IdProyecto = "+iIdProyecto+"\t\t\tAND pre.IsPermiteVer = 1\t\t\tAND rp.P"+ iIdPreguntaEstructuraClave +" IN(" +
        "SELECT lr._id\t\t\t\t\t\t"+
        "  FROM\tPreguntaPropiedades pp\t\t\t\t\t\t\t\t" +
        "LEFT JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta\t\t\t\t\t\t" +
        "  WHERE pp.IdPregunta = "+ iIdPreguntaEstructuraClave +"\t\t\t\t\t\t\t\t" +
        "AND (IsEditable = 1 OR IsVisible = 1))  AND rp._id NOT IN ( SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro <> 0  GROUP BY IdRegistro HAVING count(_id) > 1 ) " + sFiltroUsuarioRol+ sWhereFiltros + sQueryTotalReg,
        new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Same as totalRecordView, with the added condition rp.P<keyField> = keyFieldValue, both
     * concatenated as numbers.
     */
    public static Cursor totalRecordViewByKeyField(DBAdapter dbAdapter, int iIdProyecto,int iIdUsuario,int iIdRolUsuario, int keyField, int keyFieldValue) {
        Cursor oCursor = null;
        int iIdPreguntaEstructuraClave = 0;

        try{
            oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
            if (oCursor.moveToFirst()){
                iIdPreguntaEstructuraClave    = oCursor.getInt(oCursor.getColumnIndex("IdPreguntaEstructuraClave"));
            }
        }
        finally{
            oCursor.close();
        }

        String sWhereFiltros    = Filtro.getSQLFiltrosRespuesta(dbAdapter,iIdUsuario,iIdProyecto);
        String sFiltroUsuarioRol = queryFiltrosUsuario(dbAdapter, iIdRolUsuario, iIdProyecto);
        String sQueryTotalReg = "";

        if (sWhereFiltros.equals(" ") == true){
            int iAgendaMostrarFecha = Integer.parseInt(Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", iIdProyecto));
            if (iAgendaMostrarFecha > 0){
                String VerRegistrosMapa = Proyecto.getCampo(dbAdapter, "VerRegistrosMapa", iIdProyecto);
                if(!VerRegistrosMapa.equals("1")){
                    sQueryTotalReg = queryFiltroFechaAutoAgenda(dbAdapter, iIdProyecto);
                }
            }else{
                String VerRegistrosMapa = Proyecto.getCampo(dbAdapter, "VerRegistrosMapa", iIdProyecto);
                if(!VerRegistrosMapa.equals("1")){
                    sQueryTotalReg = queryFiltroFechaAuto(dbAdapter, iIdProyecto);
                }
            }
        }

        return dbAdapter.ejecutarQuerySelectNew("SELECT rp.IdRegistro  FROM _RespuestasProyecto_"+iIdProyecto+ " rp\t\t\tINNER JOIN (SELECT * FROM RegistrosXUsuario rxu WHERE rxu.IdProyecto = ? group by rxu.IdTablaRespuesta ) ru ON ru.IdTablaRespuesta = rp._id \t\t\tINNER JOIN Usuario u ON u._id = ru.IdUsuario \t\t\tINNER JOIN PermisosRolEstado pre ON pre.IdRol = u.IdRol AND pre.IdRegistroEstado = rp.IdEstado AND pre.IsSupervisor = ru.IsSupervisado WHERE\tru.IdUsuario = "+iIdUsuario+" AND rp.P"+keyField+" = "+keyFieldValue+ "\t\t\tAND ru.IdProyecto = "+iIdProyecto+"\t\t\tAND pre.IsPermiteVer = 1\t\t\tAND rp.P"+ iIdPreguntaEstructuraClave +" IN(" +
                "SELECT lr._id\t\t\t\t\t\t"+
                "  FROM\tPreguntaPropiedades pp\t\t\t\t\t\t\t\t" +
                "LEFT JOIN ListaRegistro lr ON lr.IdLista = pp.IdListaPregunta\t\t\t\t\t\t" +
                "  WHERE pp.IdPregunta = "+ iIdPreguntaEstructuraClave +"\t\t\t\t\t\t\t\t" +
                "AND (IsEditable = 1 OR IsVisible = 1))  AND rp._id NOT IN ( SELECT _id  FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro <> 0  GROUP BY IdRegistro HAVING count(_id) > 1 ) " + sFiltroUsuarioRol+ sWhereFiltros + sQueryTotalReg,
                new String[]{String.valueOf(iIdProyecto)});
    }

    /**
     * Whole row by local _id from the named table; the caller closes the cursor.
     */
    public static Cursor valorRegistro2(DBAdapter dbAdapter, String sNombreTabla, int iIdTabla){
        return dbAdapter.ejecutarQuerySelectNew("SELECT * FROM "+ sNombreTabla +" WHERE _id = ?", new String[]{String.valueOf(iIdTabla)});
    }

    /**
     * A requested state of 0 is stored as 1, so a row never gets state 0 through this path.
     */
    public static void cambiarEstado2(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, int iIdEstado){
        int idEstado = ((iIdEstado == 0) ? 1 : iIdEstado);

        dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET IdEstado = ? WHERE _id = ?", idEstado, iIdTablaRespuesta);
    }
    
    /**
     * Same lookup as getQuestionStructureKey, widened to long; 0 when the project is missing.
     */
    public static long obtenerIdPreguntaClaveProyecto(DBAdapter dbAdapter, int iIdProyecto){
    	Cursor oCursor = null;
        int iIdPregunta = 0;
        try
        {
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdPreguntaEstructuraClave FROM Proyecto WHERE _id = ?", new String[]{String.valueOf(iIdProyecto)});
            if (oCursor.moveToFirst())
            iIdPregunta    = oCursor.getInt(oCursor.getColumnIndex("IdPreguntaEstructuraClave"));
        }
        finally{
            oCursor.close();
        }
        return iIdPregunta;
    }

    /**
     * Writes P<sCampo> on one row. Single quotes are turned into spaces before binding, so
     * "O'Brien" is stored as "O Brien". It returns false, after printing the stack trace, when the
     * update throws.
     */
    public static boolean actualizarCampoRegistro2(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCampo, String sValor){

        sValor = sValor.replace('\'', ' ');
        String sQuery = "UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET P"+ sCampo +" = ? WHERE _id = ?";
        try{
            dbAdapter.ejecutarQueryNoSelectNew(sQuery,sValor, iIdTablaRespuesta);
        }
        catch (Exception oError){
            oError.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Prefixing "M" makes actualizarCampoRegistro2 write PM<sCampo>; for example, "12" targets
     * PM12.
     */
    public static boolean actualizarCampoRegistroMaestra(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCampo, String sValor){
    
    	return actualizarCampoRegistro2(dbAdapter,iIdProyecto,iIdTablaRespuesta,"M"+sCampo,sValor);
    
    }
    
    /**
     * sCampo is the full column name here, without a P prefix, so it can address bookkeeping
     * columns; quotes become spaces as in actualizarCampoRegistro2.
     */
    public static boolean actualizarCampoRegistroPrincipales(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCampo, String sValor){
        
    	sValor = sValor.replace('\'', ' ');
        String sQuery = "UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET "+ sCampo +" = ? WHERE _id = ?";
        try{
            dbAdapter.ejecutarQueryNoSelectNew(sQuery,sValor, iIdTablaRespuesta);
        }
        catch (Exception oError){
            oError.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sets the three material columns P<sCampo>_M<iOrden>_Plan/_Hecho/_Incidencia of one row in a
     * single UPDATE.
     */
    public static void actualizarMaterialRegistro2(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCampo, int iOrden, String sPlan, String sHecho, int iIncidencia){        
    	dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET\tP"+ sCampo +"_M"+ iOrden +"_Plan = ?,\t\tP"+ sCampo +"_M"+ iOrden +"_Hecho = ?,\t\tP"+ sCampo +"_M"+ iOrden +"_Incidencia = ? WHERE _id = ?", sPlan, sHecho, iIncidencia, iIdTablaRespuesta);
    }

    /**
     * Builds a one-line summary from the project's first five Vista questions, ordered by Orden.
     * The first question appears only when withKeyField is set, and then in bold; the loop starts
     * at moveToNext. Each value is followed by " - " and the final dash is removed. A, B, C with
     * withKeyField gives "<b> A - </b> B -  C ".
     */
    public static String getVistaRegistro2(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, Resources oRes, boolean withKeyField){

        String  sRegistro   = "";
        Cursor oCursor     = null;

        try
        {
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT Pregunta FROM Vista WHERE IdProyecto = ? ORDER BY Orden LIMIT 5", new String[]{String.valueOf(iIdProyecto)});   
            if (oCursor.moveToFirst())
            {
            	
                String sValorRespuesta;                

                if (withKeyField){                	
                	String sIdPregunta  = oCursor.getString(oCursor.getColumnIndex("Pregunta")) ;
                	
                	String prefix = "";
                	// List questions show the associated list value. A NumberFormatException from
                	// the lookup leaves an empty value between the markers.
                	if( Pregunta.isTipoLista(dbAdapter, iIdProyecto, sIdPregunta)){    
	            		try{	            			
							prefix = "<b> "+ Respuestas.getValorAsociadoListaRespuesta2(dbAdapter, iIdProyecto, oCursor.getInt(oCursor.getColumnIndex("Pregunta")), iIdTablaRespuesta, 0, "") +" - ";
						}
	            		catch (NumberFormatException NFError){
	            			prefix = "<b>  - ";
						}
	                } else if( Pregunta.isTablaRespuestaAsociada(dbAdapter,iIdProyecto, sIdPregunta) ){                	
	                	prefix = "<b> "+ Respuestas.getValorAsociadoListaRespuesta2(dbAdapter, iIdProyecto, oCursor.getInt(oCursor.getColumnIndex("Pregunta")), iIdTablaRespuesta, 0, "") +" - ";	                	
	                } else if( Pregunta.getTipoPregunta(dbAdapter, iIdProyecto, sIdPregunta) == 8){
	                	sValorRespuesta = Respuestas.campoPregunta2(dbAdapter, iIdProyecto, sIdPregunta, iIdTablaRespuesta);	
	                	String sinoValue = "";
	                	if(sValorRespuesta.equalsIgnoreCase("True"))
	                		sinoValue = oRes.getString(R.string.sino_si);
	                	else if(sValorRespuesta.equalsIgnoreCase("False"))
	                		sinoValue = oRes.getString(R.string.sino_no);
	                		
	                	prefix = "<b> "+ sinoValue +" - ";
	                } else{
	                	sValorRespuesta = Respuestas.campoPregunta2(dbAdapter, iIdProyecto, sIdPregunta, iIdTablaRespuesta);
	                	prefix = "<b> "+ sValorRespuesta +" - ";
	                }
                	sRegistro = prefix + "</b>";
                }
            	
                // Loops over the remaining Vista questions (up to four more) with the same
                // per-type rules, but without bold.
                if (oCursor.moveToNext()){
                	do{
                		String sIdPregunta  = oCursor.getString(oCursor.getColumnIndex("Pregunta")) ;                		
                		if( Pregunta.isTipoLista(dbAdapter, iIdProyecto, sIdPregunta) ){
		            		try{	            			
		            			String v = Respuestas.getValorAsociadoListaRespuesta2(dbAdapter, iIdProyecto, oCursor.getInt(oCursor.getColumnIndex("Pregunta")), iIdTablaRespuesta, 0, "");
		            			sRegistro = sRegistro + " "+v +" - ";
							}
		            		catch (NumberFormatException NFError){
		            			sRegistro = sRegistro + "  - ";
							}
		                }
		                else if( Pregunta.isTablaRespuestaAsociada(dbAdapter,iIdProyecto, sIdPregunta) ){	                	
		                	sRegistro = sRegistro + " "+ Respuestas.getValorAsociadoListaRespuesta2(dbAdapter, iIdProyecto, oCursor.getInt(oCursor.getColumnIndex("Pregunta")), iIdTablaRespuesta, 0, "") +" - ";
		                }
		                else if( Pregunta.getTipoPregunta(dbAdapter, iIdProyecto, sIdPregunta) == 8){ //SI/NO
		                	sValorRespuesta = Respuestas.campoPregunta2(dbAdapter, iIdProyecto, sIdPregunta, iIdTablaRespuesta);
		                	String sinoValue = "";
		                	if(sValorRespuesta.equalsIgnoreCase("True"))
		                		sinoValue = oRes.getString(R.string.sino_si);
		                	else if(sValorRespuesta.equalsIgnoreCase("False"))
		                		sinoValue = oRes.getString(R.string.sino_no);
		                		
		                	sRegistro = sRegistro + " "+ sinoValue +" - ";
		                } else {
		                	sValorRespuesta = Respuestas.campoPregunta2(dbAdapter, iIdProyecto, sIdPregunta, iIdTablaRespuesta);
		                	sRegistro = sRegistro + " "+ sValorRespuesta +" - ";
		                }
            		}while (oCursor.moveToNext());                                                    
                }
                // Trimmed first, so the trailing "-" is the last character and the return
                // statement can strip it.
                sRegistro = sRegistro.trim();
        	}
        }
        finally
        {
            oCursor.close();
        }
    	// Only one trailing dash is removed; the space before it stays.
    	return (sRegistro.endsWith("-")) ? sRegistro.substring(0,sRegistro.length()-1) : sRegistro; 
    }

    /**
     * Removes a local row and everything tied to it. The delete of links by IdRegistro must run
     * before the answer row is deleted, because its subselect reads IdRegistro from that row. Its
     * "IdRegistro <> 0" keeps it from hitting the links of every row created locally.
     */
    public static void eliminarRegistroTodo(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaResp){
        
    	dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM RegistrosXUsuario WHERE IdProyecto = ? AND IdTablaRespuesta = ?", iIdProyecto, iIdTablaResp);
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM RegistrosXUsuario WHERE IdProyecto = ? AND IdRegistro = (SELECT IdRegistro FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE _id = ?) AND IdRegistro <> 0", iIdProyecto, iIdTablaResp);
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM Media WHERE IdProyecto = ? AND IdTablaResp = ?", iIdProyecto, iIdTablaResp);
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE\t_id = ?", iIdTablaResp);
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM SyncRegistro WHERE IdTabla = ? AND IdProyecto = ?", iIdTablaResp,iIdProyecto);

    }

    /**
     * Removes only the user links, by local id and by IdRegistro; the answer row itself stays.
     */
    public static void eliminarRegistroUsuario2(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaResp)
    {
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM RegistrosXUsuario WHERE IdProyecto = ? AND IdTablaRespuesta = ?", iIdProyecto, iIdTablaResp);
        dbAdapter.ejecutarQueryNoSelectNew("DELETE FROM RegistrosXUsuario WHERE IdProyecto = ? AND IdRegistro = (SELECT IdRegistro FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE _id = ?)", iIdProyecto, iIdTablaResp);
    }

    /**
     * Soft delete: only the Eliminar flag is set, and the row remains in place.
     */
    public static void banderaEliminado(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaResp){
        dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET Eliminar = 1  WHERE _id = ?", iIdTablaResp);
    }

    /**
     * True when sqlite_master lists a table with exactly this name.
     */
    public static boolean existeTablaResp(DBAdapter dbAdapter, String tsNombreTabla){

        Cursor oCursor = null;
        try {
        	oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT name FROM sqlite_master WHERE type='table' AND name= ?",new String[]{tsNombreTabla});            
            return oCursor.moveToFirst();
        }
        finally{
            oCursor.close();
        }
    }

    /**
     * Reports whether the stored copy of a record has local changes. When its SyncRegistro row has
     * SyncFirma 0, the result is 1; otherwise it is the row's Modificado value. It is 0 when the
     * record or its sync row is missing. Only the first joined row is read.
     */
    public static int getModificado(DBAdapter dbAdapter,int iIdProyecto, int iIdRegistro){
        Cursor cursor       = null;
        int modificado   = 0;

        try
        {         
            String querySQL = "SELECT Modificado, sr.SyncFirma FROM _RespuestasProyecto_"+ iIdProyecto +" rp JOIN SyncRegistro sr on sr.IdTabla = rp._id WHERE rp.IdRegistro = ?";

            cursor = dbAdapter.ejecutarQuerySelectNew(querySQL, new String[]{String.valueOf(iIdRegistro)});

            if(cursor.moveToFirst()){
            	modificado = cursor.getInt(cursor.getColumnIndexOrThrow("Modificado"));
            	int syncFirma = cursor.getInt(cursor.getColumnIndexOrThrow("SyncFirma"));
                
                
            	if (syncFirma == 0)
            		return 1;
            }            
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return modificado;
    }


    /**
     * Reads P<sCampo> of one row as text, giving "" both when the row is missing and when the
     * column is NULL.
     */
    public static String getValorCampo(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCampo){
        
    	String sValor   = "";
        Cursor oCursor = null;

        try{            
            oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT P"+ sCampo +" FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE _id = ?", new String[]{String.valueOf(iIdTablaRespuesta)});
            sValor = (oCursor.moveToFirst()) ? oCursor.getString(oCursor.getColumnIndexOrThrow("P"+ sCampo)) : "";
        }
        finally{
        	oCursor.close();
        }

        return (sValor != null) ? sValor : "";
    }
    
    /**
     * Finds IdRegistro by the structure-key value. When several rows match, moveToLast takes the
     * last row of the cursor; "" means no match.
     */
    public static String getIdRegistroByValueInColumn(DBAdapter dbAdapter, int iIdProyecto, String value){

        String  sValor = "";
        Cursor oCursor = null;

        try{

            // getQuestionStructureKey runs its own query first, to find which P column holds the
            // key.
            oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdRegistro FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE P"+ getQuestionStructureKey(dbAdapter, iIdProyecto) +" = ?",  new String[]{value});
            sValor  = (oCursor.moveToLast()) ? oCursor.getString(oCursor.getColumnIndexOrThrow("IdRegistro")) : "";
        }
        finally{
        	oCursor.close();
        }
        return (sValor != null) ? sValor : "";
    }
    
    /**
     * Cursor over every IdRegistro whose structure-key column equals value; the caller closes it.
     */
    public static Cursor getIdsRecordsByValueInColumn(DBAdapter dbAdapter, int iIdProyecto, String value){
        return dbAdapter.ejecutarQuerySelectNew("SELECT IdRegistro FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE P"+ getQuestionStructureKey(dbAdapter, iIdProyecto) +" = ?",  new String[]{value});        
    }
    
    /**
     * State of the first row with this IdRegistro, as text; "" when there is none.
     */
    public static String getIdStateOfRecord(DBAdapter dbAdapter, int iIdProyecto, String recordId){

        String  sValor = "";
        Cursor oCursor = null;

        try{

            oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT IdEstado FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro = ?",  new String[]{recordId});
            sValor  = (oCursor.moveToFirst()) ? oCursor.getString(oCursor.getColumnIndexOrThrow("IdEstado")) : "";
        }
        finally{
        	oCursor.close();
        }
        return (sValor != null) ? sValor : "";
    }
    
    /**
     * Unlike getValorCampo, sCampo is the full column name with no P prefix, and the row is found
     * by IdRegistro.
     */
    public static String getValorCampoByIdRegistro(DBAdapter dbAdapter, int iIdProyecto, int iIdRegistro, String sCampo){
        
    	String sValor   = "";
        Cursor oCursor = null;

        try{            
            oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT "+ sCampo +" FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro = ?", new String[]{String.valueOf(iIdRegistro)});
            sValor = (oCursor.moveToFirst()) ? oCursor.getString(oCursor.getColumnIndexOrThrow(sCampo)) : "";
        }
        finally{
        	oCursor.close();
        }

        return (sValor != null) ? sValor : "";
    }

    /**
     * Full column name, row found by local _id; "" for a missing row or a NULL value.
     */
    public static String getTableFieldValue(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCampo){

        String sValor   = "";
        Cursor oCursor = null;

        try{            
            oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT "+ sCampo +" FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE _id = ?", new String[]{String.valueOf(iIdTablaRespuesta)});
            sValor = (oCursor.moveToFirst()) ? oCursor.getString(oCursor.getColumnIndexOrThrow(sCampo)) : "";
        }
        finally{
        	if(oCursor != null)
        		oCursor.close();
        }

        return (sValor != null) ? sValor : "";
    }
    
    /**
     * Fills P<sCampo> only when it is empty or contains "Ref"; any other existing value is kept.
     * Quotes become spaces first.
     */
    public static void actualizarCampoRegistro3(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCampo, String sValor){

        sValor = sValor.replace('\'', ' ');

		String sValorActual = getValorCampo(dbAdapter, iIdProyecto, iIdTablaRespuesta, sCampo);
    	if (sValorActual.length() == 0 || sValorActual.contains("Ref"))
    		dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET P"+ sCampo +" = ? WHERE _id = ?",sValor, iIdTablaRespuesta);
    }
    
    public void countTotal(DBAdapter dbAdapter, int iIdProyecto){
    	dbAdapter.ejecutarQuerySelect("SELECT * FROM _RespuestasProyecto_"+iIdProyecto);    	
    }
    
    /**
     * In LIKE, "_" matches any single character, so the pattern counts every table whose name
     * contains RespuestasProyecto after at least one character. It returns 0 on error.
     */
    public static int countTabasRespuestasProyecto(DBAdapter dbAdapter){
    	
    	Cursor oCursor = null;    	
        int iNumReg = 0;
        
        try{      	
        	oCursor = dbAdapter.ejecutarQuerySelect("SELECT count(name)  FROM\tsqlite_master  WHERE type = 'table'  AND name LIKE '%_RespuestasProyecto%'");
        
        	if (oCursor != null){
        		if(oCursor.moveToFirst()){
        			iNumReg = oCursor.getInt(0);
        		}
        	}
        }
        catch (Exception oError){
        	oError.printStackTrace();
        }
        finally{
        	oCursor.close();
        }
        return iNumReg;
    }


	/**
	 * dateField is used as the full column name, wrapped in SQLite date(), while fieldName gets
	 * the P prefix. The date is formatted yyyy-MM-dd in Locale.US to match date()'s output.
	 */
	public static Cursor getRecordByDateField(DBAdapter dbAdapter, int projectId, String dateField, Date date, String fieldName, String fieldValue){
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		return dbAdapter.ejecutarQuerySelectNew("select * from _RespuestasProyecto_"+projectId+" where date("+dateField+") = ? and P"+fieldName+" = ?",
				new String[]{format.format(date), fieldValue});
	}

	/**
	 * Returns distinct rows whose P<questionId> equals questionValue and is an entry of that
	 * question's list, linked to the user. The role and user filters apply, and the date filter
	 * uses the same VerRegistrosMapa rule as totalRecordView. No PermisosRolEstado check is
	 * applied here.
	 */
	public static Cursor getRecordsByField(DBAdapter dbAdapter, int projectId, int questionId, int questionValue, int userId, int roleOperativoId) {
		
        String sWhereFiltros    = Filtro.getSQLFiltrosRespuesta(dbAdapter,userId,projectId);
        String sFiltroUsuarioRol = queryFiltrosUsuario(dbAdapter, roleOperativoId, projectId);
        int iAgendaMostrarFecha = Integer.parseInt(Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", projectId));
        String sQueryTotalReg = "";

        if (sWhereFiltros.equals(" ") == true){
            if (iAgendaMostrarFecha > 0){
                String VerRegistrosMapa = Proyecto.getCampo(dbAdapter, "VerRegistrosMapa", projectId);
                if(!VerRegistrosMapa.equals("1")){
                    sQueryTotalReg = queryFiltroFechaAutoAgenda(dbAdapter, projectId);
                }
            }else{
                String VerRegistrosMapa = Proyecto.getCampo(dbAdapter, "VerRegistrosMapa", projectId);
                if(!VerRegistrosMapa.equals("1")){
                    sQueryTotalReg = queryFiltroFechaAuto(dbAdapter, projectId);
                }
            }
        }

		String query = "select distinct rp.*, lr._id AS IdListaRegistro, lr.Nombre,  ifnull(m.IdTablaResp, 0)  AS IdMedia, re.Nombre AS NombreEstado from _RespuestasProyecto_"+projectId+" rp "+
				"join ListaRegistro lr ON lr._id = rp.P"+questionId+" "+
				"join PreguntaPropiedades pp ON pp.IdListaPregunta = lr.IdLista "+
				"join RegistroEstado re ON re._id = rp.IdEstado\t"+
				"LEFT JOIN (SELECT DISTINCT IdTablaResp FROM Media WHERE\tIdProyecto = "+projectId+" AND Enviado = 0) m ON m.IdTablaResp = rp._id "+
				" join RegistrosXUsuario ru ON ru.IdTablaRespuesta = rp._id "+
				" where rp.P"+questionId+" = ? AND pp.IdPregunta = ? AND ru.IdUsuario = "+userId+ sFiltroUsuarioRol+ sWhereFiltros + sQueryTotalReg;
		
		// Bound in placeholder order: first the answer value for rp.P<questionId>, then the
		// question id for pp.IdPregunta.
		return dbAdapter.ejecutarQuerySelectNew(query, new String[]{String.valueOf(questionValue), String.valueOf(questionId)});
	}

	/**
	 * Builds the project's automatic today filter. For a date-type question the column is compared
	 * with today as yyyy-MM-dd. For any other type, Lista.validarRespuestaIsEditable supplies the
	 * id of the list entry for today's date, and no clause is made when that id is not positive.
	 * It returns " " plus the clause, or just " ".
	 */
	private static String queryFiltroFechaAuto(DBAdapter dbAdapter,int iIdProyecto){
    	String AutomaticFilter = Proyecto.getCampo(dbAdapter, "AutomaticFilter", iIdProyecto);
    	String query = "";
    	if(AutomaticFilter != null && !"".equals(AutomaticFilter)){
	        int tipoPreguntaFiltro = Pregunta.getTipoPregunta(dbAdapter, iIdProyecto, AutomaticFilter);
	        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	        String dateActual = format.format(new Date());
	        // parseInt throws NumberFormatException when AutomaticFilter is not integer text.
	        int idAutoFilter = Integer.parseInt(AutomaticFilter);
	        if(idAutoFilter > 0){
	        	
	        	if (tipoPreguntaFiltro == Pregunta.INT_QUESTION_DATE_TYPE){
	        		query = "AND P"+AutomaticFilter+" = '"+dateActual+"'"; 
	        	}else{
	        		int idDateAgenda = Lista.validarRespuestaIsEditable(dbAdapter, idAutoFilter, format.format(new Date()));
	        		if(idDateAgenda>0){
	        			query = "AND P"+AutomaticFilter+" = '"+idDateAgenda+"'";
	        		}
	        	}
	        }
    	}
        return  " "+query;
    }
	
	/**
	 * Same as queryFiltroFechaAuto, keyed on the agenda's idDateQuestionScheduling question
	 * instead of AutomaticFilter.
	 */
	private static String queryFiltroFechaAutoAgenda(DBAdapter dbAdapter,int iIdProyecto){
    	String idQuestionAgenda = Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", iIdProyecto);
    	String query = "";
    	if(idQuestionAgenda != null && !"".equals(idQuestionAgenda)){
    		int questionAgendaType = Pregunta.getTipoPregunta(dbAdapter, iIdProyecto, idQuestionAgenda);
        
	        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	        int idAutoFilter = Integer.parseInt(idQuestionAgenda);
	        String dateActual = format.format(new Date());
	        if(idAutoFilter > 0){
	        	if (questionAgendaType == Pregunta.INT_QUESTION_DATE_TYPE){
	        		query = "AND P"+idQuestionAgenda+" = '"+dateActual+"'"; 
	        	}else{
	        		int idDateAgenda = Lista.validarRespuestaIsEditable(dbAdapter, idAutoFilter, format.format(new Date()));
	        		if(idDateAgenda>0){
	        			query = "AND P"+idQuestionAgenda+" = '"+idDateAgenda+"'";
	        		}
	        	}
	        }
    	}
        return  " "+query;
    }
    
	
    /**
     * Builds the agenda filter for a given day string. Date questions compare against day
     * verbatim; other types parse it as yyyy-MM-dd to find the matching list entry. An unparsable
     * day raises a RuntimeException wrapping the ParseException.
     */
    private static String queryFiltroFecha(DBAdapter dbAdapter,int iIdProyecto, String day){
    	String idQuestionAgenda = Proyecto.getCampoAgenda(dbAdapter,"idDateQuestionScheduling", iIdProyecto);
    	String query = "";
    	if(idQuestionAgenda != null && !"".equals(idQuestionAgenda)){
	        int idAutoFilter = Integer.parseInt(idQuestionAgenda);
	        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	        Date date = null;
	        if(idAutoFilter > 0){
	        	int tipoPregunta = Pregunta.getTipoPregunta(dbAdapter, iIdProyecto, idQuestionAgenda);
	        	if (tipoPregunta == Pregunta.INT_QUESTION_DATE_TYPE){ // campos de tipo fecha
	        		query = "AND P"+idQuestionAgenda+" = '"+day+"'";	        		 
	        	}else{
	        		date = new Date();
					try {
						date = format.parse(day);
					} catch (ParseException e) {
						throw new RuntimeException(e);
					}
					
	        		int idDateAgenda = Lista.validarRespuestaIsEditable(dbAdapter, idAutoFilter, format.format(date));
	        		if(idDateAgenda > 0){
	        			query = "AND P"+idQuestionAgenda+" = '"+idDateAgenda+"'";
	        		}
	        	}
	        }
    	}
        return " "+query;
    }
	
	/**
	 * Distance in metres from the master coordinates to the current position, computed by
	 * Location.distanceBetween. It returns −1 when either master value is blank or not a number.
	 * Identical coordinates give 0.
	 */
	public static float validarDistancia(
			DBAdapter dbAdapter,
			int projectId,
			int latitudeQuestionId,
			int longitudeQuestionId,
			String latitudeQuestionTableValue,
			String longitudeQuestionTableValue,
			double latitude,
			double longitude,			
			String latitudeQuestionMasterValue,			
			String longitudeQuestionMasterValue)
	{
		float distance = -1;
		
		try{
			if(!"".equals(latitudeQuestionMasterValue) && !"".equals(longitudeQuestionMasterValue)){
				double valorCampoLatitud = Double.parseDouble(latitudeQuestionMasterValue);
				double valorCampoLongitud = Double.parseDouble(longitudeQuestionMasterValue);
				
				float[] distancia = new float[1];
				Location.distanceBetween(valorCampoLatitud, valorCampoLongitud, latitude, longitude, distancia);
				
				distance = distancia[0];			
			}
		}catch(Exception e){}
		
		return distance;
	}
	
	/**
	 * Joins with commas the non-empty values of P<limited field> in the other rows (_id differs
	 * from iIdTabla) that share the key value. For example, values "4", "" and "9" give "4,9".
	 */
	public static String getExistingValuesFromKeyFieldAndLimitedField(
			DBAdapter dbAdapter,
			int iIdProyecto,
  		    int iIdPreguntaClaveProyecto,
  		    String sValorClaveProyecto, 
  		    int iIDPreguntaCampoLimitado,
  		    int iIdTabla){
		
		String valores = "";
		
		 Cursor oCursor  =  dbAdapter.ejecutarQuerySelectNew("select P"+iIDPreguntaCampoLimitado+" from _RespuestasProyecto_"+iIdProyecto+" where P"+iIdPreguntaClaveProyecto+" = ? and _id <> ?", new String[]{sValorClaveProyecto, String.valueOf(iIdTabla)});
		 
		 if( oCursor.moveToFirst() ){
			 
			 String separador = "";
			 
			 do {
				 String valor = oCursor.getString(oCursor.getColumnIndex("P"+iIDPreguntaCampoLimitado));
				 if(valor!=null && valor.length()>0){
	        		valores += separador+valor;
	        		separador = ",";
				}  
			} while (oCursor.moveToNext());
		 }
		 
		 oCursor.close();
		 return valores;
	}
	
	/**
	 * Returns the Nombre of the first list entry of the limited question that another row with the
	 * same key already uses and that this row also selects; "" means no overlap. With no existing
	 * values, the SQL becomes "IN ()", which SQLite accepts and which matches nothing.
	 */
	public static String validateRecordLimitedField(
		DBAdapter dbAdapter,
		int iIdProyecto,
  		int iIdPreguntaClaveProyecto,
  		String sValorClaveProyecto, 
  		int iIdPreguntaCampoLimitado,
  		String sValoresCampoLimitado,
  		int iIdTabla){
		
		String valor = "";
		
		ArrayList<String> args = new ArrayList<String>();
		// The question id comes first in args because its "?" is the first placeholder in the
		// text.
		args.add(String.valueOf(iIdPreguntaCampoLimitado));
		
		String query = "select _id, Nombre from ";
		query += "( ";
		query += " select * from ListaRegistro lr join PreguntaPropiedades pp ON pp.IdListaPregunta = lr.IdLista where pp.IdPregunta = ? ";
		// The two agregarMarcadores calls run in the same order as their placeholders appear in
		// the query, so args lines up with the "?" marks.
		query += "and lr._id in ("+agregarMarcadores(getExistingValuesFromKeyFieldAndLimitedField(dbAdapter, iIdProyecto, iIdPreguntaClaveProyecto, sValorClaveProyecto,iIdPreguntaCampoLimitado,iIdTabla), args)+") ";
		query += ") where _id in ("+ agregarMarcadores(sValoresCampoLimitado, args) +")";
		
		Cursor oCursor  =  dbAdapter.ejecutarQuerySelectNew(query, args.toArray(new String[args.size()]));
		
		if( oCursor != null && oCursor.moveToFirst() ){								
			valor =  oCursor.getString(oCursor.getColumnIndex("Nombre"));			
		}
		if( oCursor != null )
			oCursor.close();
		return valor;
	}
	
	/**
	 * Turns a comma list into placeholders and appends the trimmed values to args. For example,
	 * "4, ,9" yields "?,?" and adds "4" and "9"; null or blank input yields "".
	 */
	private static String agregarMarcadores(String sValores, ArrayList<String> args){
		StringBuilder marcadores = new StringBuilder();
		if (sValores != null){
			for (String sValor : sValores.split(",")){
				String v = sValor.trim();
				if (v.length() > 0){
					if (marcadores.length() > 0)
						marcadores.append(",");
					marcadores.append("?");
					args.add(v);
				}
			}
		}
		return marcadores.toString();
	}
	
	/**
	 * Reads the key value and the limited values from row iIdTablaRespuesta itself, then checks
	 * them against the other rows.
	 */
	public static String validateRecordLimitedField(				
		DBAdapter dbAdapter,
		int iIdProyecto,
		int iIdTablaRespuesta,
		int iIDPreguntaCampoLimitado){
	
		int iCampoClave = Proyecto.getIntCampo(dbAdapter, "IdPreguntaEstructuraClave", iIdProyecto);		
		String sValorClaveProyecto = getTableFieldValue(dbAdapter, iIdProyecto, iIdTablaRespuesta,"P"+iCampoClave); 
		String sValoresCampoLimitado = getTableFieldValue(dbAdapter, iIdProyecto, iIdTablaRespuesta,"P"+iIDPreguntaCampoLimitado);
						
		return validateRecordLimitedField(dbAdapter, iIdProyecto, iCampoClave, sValorClaveProyecto, iIDPreguntaCampoLimitado, sValoresCampoLimitado, iIdTablaRespuesta);
		
	}
	
	/**
	 * Reintentos as an int; 0 when the value is missing, NULL or not numeric.
	 */
	public static int getNumeroReintentos(DBAdapter dbAdapter, int idTable, int projectId){
		int reintentos = 0;
		
		String reintentosCampo = getSyncRegistroCampo(dbAdapter, idTable, projectId, "Reintentos");
		
		try{
		reintentos = Integer.parseInt(reintentosCampo);
		}catch(Exception e){}
		
		return reintentos;
	}
	
	/**
	 * True when any SyncRegistro row of the project has reached 3 retries or more.
	 */
	public static boolean thereIsRetries(DBAdapter dbAdapter, int projectId){
		boolean hayReintentos = false;
		
		Cursor oCursor = dbAdapter.ejecutarQuerySelectNew("select * from SyncRegistro where IdProyecto = ? and Reintentos >= 3", new String[]{String.valueOf(projectId)});
		
		if(oCursor != null){
			try{
				if(oCursor.moveToFirst())
					hayReintentos = true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(oCursor != null)
			oCursor.close();
		return hayReintentos;
	}
	
	/**
	 * Writes the gps text into the project's automatic questions, except for role 7. Opening
	 * questions are written on every call, and closing questions only when isOpen is false.
	 * actualizarCampoRegistro3 keeps any existing value that is neither empty nor contains "Ref".
	 */
	public static void setGpsAutomaticFields(boolean isOpen, String gps, DBAdapter dbAdapter, int userRoleId, int projectId, int tableRespuesta)
	{
		Cursor oC = null;
		
		if(userRoleId != 7){
			try{
	        	oC = Pregunta.getInfoPreguntasAutomaticas(dbAdapter, projectId);
				if(oC.moveToFirst()){
					do{
						String pregunta = oC.getString(oC.getColumnIndex("_id"));										
						int esAutomaticoApertura = oC.getInt(oC.getColumnIndex("IsAutomaticOpening"));
						
						// Significa que es automatico con apertura
						if(esAutomaticoApertura == 1){
							Registro.actualizarCampoRegistro3(dbAdapter, projectId, tableRespuesta, pregunta , gps);
						}
						// Significa que es automatico con cierre
						else if(!isOpen && esAutomaticoApertura == 0){
							Registro.actualizarCampoRegistro3(dbAdapter, projectId, tableRespuesta, pregunta , gps);
						}				
					}while (oC.moveToNext()); 
				}								
			}
			finally{
				if(oC != null)
					oC.close();				
			}			
		}
	}
	
	/**
	 * Returns the display value of one field of one row. With an associated answer list and
	 * editing state 0 or 3, the list helper supplies it. Otherwise the P column is read, or the PM
	 * column in edition with state 1 or 2. List ids are then mapped to Nombre and type 8 to
	 * "Si"/"No". Errors are printed, and the value reached so far is returned.
	 */
	public static String getResolvedValue(DBAdapter dbAdapter, int projectId, int fieldId, int recordId, boolean isEdition){
		
		Cursor cur = null;
		String value = "";
		
		boolean isTipoLista = Pregunta.isTipoLista(dbAdapter, projectId, String.valueOf(fieldId));
		int typeQuestion = Pregunta.getTipoPregunta(dbAdapter, projectId, String.valueOf(fieldId));
		// The editing state is read from the master row with this recordId, column EditingEstate,
		// and narrowed to a byte.
		byte state = (byte)Lista.getIntMasterRowFromId(dbAdapter, recordId, "EditingEstate");
		int listaAsociadaId = Pregunta.iIdListaTablaRespuestaAsociada(dbAdapter, projectId, String.valueOf(fieldId));
		
		try{
			if(listaAsociadaId > 0 && (state==0 || state==3)){
				value = Respuestas.getValorAsociadoListaRespuesta2(dbAdapter, projectId, fieldId, recordId, 0, "");
			}else{
				// En edicion de maestra se lee la columna PM
				String prefix = "P";
				if( isEdition && (state == 1 || state == 2) ){			
					prefix = "PM";
				}
				String query = "SELECT "+prefix+fieldId+" FROM _RespuestasProyecto_"+projectId+" WHERE _id = ?";
					
				cur = dbAdapter.ejecutarQuerySelectNew(query, new String[]{String.valueOf(recordId)});
				
				if(cur.moveToFirst()){
					value = cur.getString(cur.getColumnIndexOrThrow(prefix+fieldId));
					if( isTipoLista && !"".equals(value) ){
						// When the stored id is not numeric, parseInt throws before the
						// assignment, so the raw stored text is what gets returned.
						value = Lista.getValorListaRegistro(dbAdapter, Integer.parseInt(value), fieldId, "Nombre");
					}else if(typeQuestion == 8){ //si/no
						// Anything other than ItemSiNo's True text, empty included, becomes "No".
						value = ItemSiNo.Value.True.toString().equals(value) ? "Si" : "No";					
					}												
				}
				// In master edition, the modified marker is stripped through Util, and type 4
				// values become five-decimal numbers; an empty value counts as 0.
				if( isEdition && (state == 1 || state == 2) ){			
					value = Util.getValueWithoutModifiedTag(value, true, null);				
					if( typeQuestion == 4 ){						
						double num  = 0;
						if( !"".equals(value) ) 
							num = Double.parseDouble(value);
						// DecimalFormat follows the device locale; commas are replaced so that
						// "12,50000" becomes "12.50000". The pattern has no grouping, so the only
						// comma possible is the decimal one.
						DecimalFormat formatter = new DecimalFormat("0.00000");
						value = formatter.format(num);
						if(value.contains(","))
							value = value.replace(",", ".");
					}				
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cur!=null)
				cur.close();
		}
		
		return (value != null) ? value : "";
	}
	
	/**
	 * Detects a column by trying to add it. An SQLException means it already exists, giving true.
	 * Otherwise the column has just been created as text and the result is false, so the call
	 * always leaves the column present.
	 */
	public static boolean existTableColumn(DBAdapter dbAdapter, String table, String column){
		boolean exist = true;
		try{           	
        	dbAdapter.ejecutarQueryNoSelect2("ALTER TABLE " + table + " ADD COLUMN "+ column +" text");
        	exist = false;
        }
        catch (SQLException SEQLError){
        	// La columna ya existe.       	
        }
		return exist;
	}	
	
	/**
	 * Upserts a copied record under its IdRegistro, reusing the existing _id when there is one. It
	 * then writes the answers and materials by IdRegistro and upserts the user link with
	 * IsEditable 1. IsSupervisado is copied from the user's link to the source row
	 * iIdTablaRespOrigen. It returns the record's local _id, or 0 if none is found.
	 */
	public static int agregarRegistroDuplicarOnLine(DBAdapter dbAdapter, int iIdProyecto, int iIdRegistro, int iIdEstado, String sFechaModificado, JSONArray aRespuestas, JSONArray aRespuestasMateriales, int iIdUsuario, int iIdTablaRespOrigen, String sKey ){
		
		 String QueryInsert = "INSERT OR REPLACE INTO _RespuestasProyecto_"+ iIdProyecto +"\t\t(_id, IdRegistro, IdEstado, FechaModificado, IdUsuarioEdita, KeyCreacion) VALUES (";
		 Cursor c = null;
		 
		 try{
			 c = dbAdapter.ejecutarQuerySelectNew("SELECT\t_id FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro = ?",new String[]{String.valueOf(iIdRegistro)});
			 if(c.moveToFirst()){
				 QueryInsert += c.getInt(0)+",";
			 }
			 else{
				 QueryInsert += "null,";
			 }			 
		 }
		 finally{
			 if(c != null)
				 c.close();
		 }		 
	 
		 // Values go in as inline literals with single quotes doubled, so D'A becomes 'D''A'; a
		 // null String is written as the text null.
		 QueryInsert += iIdRegistro+","+iIdEstado+", '"+String.valueOf(sFechaModificado).replace("'", "''")+"',"+iIdUsuario+", '"+String.valueOf(sKey).replace("'", "''")+"')";
		 dbAdapter.ejecutarQueryNoSelect3(QueryInsert);
		 
         //Insertar Respuestas
         for (int i = 0, iLen = aRespuestas.length(); i < iLen; i++)
         {
             try{
                 JSONObject oRespuesta = aRespuestas.getJSONObject(i);
                 // Updates by IdRegistro, so every row carrying that id receives the answer.
                 dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET P"+ oRespuesta.getInt("iIdPregunta") +" = ? WHERE IdRegistro = ?", oRespuesta.getString("sRespuesta"), iIdRegistro);
             }
             catch (JSONException JSONError){}
         }

         //Insertar Respuestas de Materiales
         for (int i = 0, iLen = aRespuestasMateriales.length(); i < iLen; i++)
         {
             try{
                 JSONObject oRespuesta = aRespuestasMateriales.getJSONObject(i);

                 //Validar si Existe Material
                 int iMaterialId    = Pregunta.getOrdenMaterial(dbAdapter, oRespuesta.getInt("iIdMaterial"));
                 if (iMaterialId> 0){
                     try{
                    	 
                    	 dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET\t\tP"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Plan = ?,\t\tP"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Hecho = ?,\t\tP"+ oRespuesta.getInt("iIdPregunta")+"_M"+iMaterialId+"_Incidencia = ? WHERE IdRegistro = ?", oRespuesta.getString("iPlan"), oRespuesta.getString("iHecho"), oRespuesta.getString("iIdListaRegistro"), iIdRegistro);
                     }
                     catch (JSONException JSONError){}
                 }
             }
             catch (JSONException JSONError)
             {

             }
         }
         
         //Copiar los registros en RegistrosXUsuario
         try{
        	 c = dbAdapter.ejecutarQuerySelectNew("SELECT\t_id FROM RegistrosXUsuario WHERE IdRegistro = ? AND IdProyecto = ? AND IdUsuario = ?", new String[]{String.valueOf(iIdRegistro), String.valueOf(iIdProyecto), String.valueOf(iIdUsuario)});
		 	String Query1 = "";
			if(c.moveToFirst()){
				 Query1 = "INSERT OR REPLACE INTO RegistrosXUsuario\t\t(_id, IdUsuario, IdProyecto, IdRegistro, IdTablaRespuesta, IsSupervisado, IsEditable) VALUES (";
					Query1 += c.getInt(0)+",";			
			}
			else{
				 Query1 = "INSERT OR REPLACE INTO RegistrosXUsuario\t\t(_id, IdUsuario, IdProyecto, IdRegistro, IdTablaRespuesta, IsSupervisado, IsEditable) VALUES (";
				 Query1 += "null,";
			}			 

			// When the source row has no link for this user, the IsSupervisado subselect yields
			// NULL.
			Query1 += iIdUsuario+","+iIdProyecto+", "+iIdRegistro+", (SELECT _id FROM _RespuestasProyecto_"+iIdProyecto+" WHERE IdRegistro = "+iIdRegistro+"), (SELECT IsSupervisado FROM RegistrosXUsuario  WHERE IdTablaRespuesta = "+iIdTablaRespOrigen+" AND IdProyecto = "+iIdProyecto+" AND IdUsuario = "+iIdUsuario+"), 1)"; 
			 dbAdapter.ejecutarQueryNoSelect(Query1);
			 
         }
         finally{
        	 c.close();
         }
                                 
         try{
			 // The _id is looked up again after all the writes, which also covers the case where
			 // the INSERT assigned a new one.
			 c = dbAdapter.ejecutarQuerySelectNew("SELECT\t_id FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE IdRegistro = ?",new String[]{String.valueOf(iIdRegistro)});
			 if(c.moveToFirst()){
				 return c.getInt(0);
			 }
			 else{
				 return 0;
			 }			 
		 }
		 finally{
			 c.close();
		 }         
		
	}

	/**
	 * KeyCreacion of one local row; "" when the row is missing.
	 */
	public static String getKeyCreacion(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta){
		String value = "";
		
		Cursor oCursor = null;
		try{
			oCursor = dbAdapter.ejecutarQuerySelectNew("SELECT KeyCreacion FROM _RespuestasProyecto_"+ iIdProyecto +" WHERE _id = ?",new String[]{String.valueOf(iIdTablaRespuesta)});
			if(oCursor.moveToFirst()){
				value = oCursor.getString(oCursor.getColumnIndexOrThrow("KeyCreacion"));
			}						
		}
		finally{
			if(oCursor != null) oCursor.close();
		}
		return value;
	}


	/**
	 * Stricter than actualizarCampoRegistro3: it writes only when the field is empty, so a value
	 * containing "Ref" is kept too.
	 */
	public static void actualizarCampoRegistroGps(DBAdapter dbAdapter, int iIdProyecto, int iIdTablaRespuesta, String sCampo, String sValor){

		sValor = sValor.replace('\'', ' ');
		
		if(getValorCampo(dbAdapter, iIdProyecto, iIdTablaRespuesta, sCampo).length()==0)
			dbAdapter.ejecutarQueryNoSelectNew("UPDATE _RespuestasProyecto_"+ iIdProyecto +" SET P"+ sCampo +" = ? WHERE _id = ?",sValor, iIdTablaRespuesta);			
	}
	
    /**
     * Copies the record's IdRegistro onto every Media row of the local row iIdTablaRep.
     */
    public static void actualizarSyncDatosEnviado(DBAdapter dbAdapter, int iIdRegistro , int iIdTablaRep){
		            
    	dbAdapter.ejecutarQueryNoSelectNew("UPDATE Media SET IdRegistro = ? WHERE IdTablaResp = ?", iIdRegistro, iIdTablaRep);
        
    }

	/**
	 * Rows ready for an alert: IdRegistro known, all three sync flags 1, alert not yet sent, and
	 * alerts on for the project. The caller closes the cursor.
	 */
	public static Cursor getRegistrosAlerta(DBAdapter dbAdapter){
    	return dbAdapter.ejecutarQuerySelect2("SELECT * FROM SyncRegistro sr JOIN Proyecto p ON (p._id = sr.IdProyecto) WHERE sr.AlertaEnviado = 0 AND IdRegistro <> 0 AND SyncDatos = 1 AND SyncMedia = 1 AND SyncFirma = 1 AND p.IsAlertas = 1");
    }
}
