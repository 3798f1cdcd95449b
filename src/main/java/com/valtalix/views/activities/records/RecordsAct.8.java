package com.valtalix.views.activities.records;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.valtalix.R;
import com.valtalix.cleanarchitecture.Documents.presentation.DocumentActivity;
import com.valtalix.cleanarchitecture.filter.presentation.FilterActivity;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Filtro;
import com.valtalix.data.Lista;
import com.valtalix.data.Media;
import com.valtalix.data.Proyecto;
import com.valtalix.data.ProyectosXUsuario;
import com.valtalix.data.Registro;
import com.valtalix.network.downloader.DownloadResult;
import com.valtalix.utils.Buffer;
import com.valtalix.utils.DuplicateRecord;
import com.valtalix.utils.ImageAdapter;
import com.valtalix.utils.Util;
import java.util.concurrent.Semaphore;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordsAct extends Activity implements View.OnClickListener, OnMapReadyCallback, LocationListener {

    private RecordsAct      cInstance;

    // [Subgrupo] Atributos que se inicializan directo
    // Valores que vienen de la actividad que me llama
    private int             idProject;
    private int             idUser;
    private int             idRol;
    private int             idEnterprise;
    private boolean         isDownloading   = false;
    private static Semaphore semaphoreDescargas;
    private static DownloadResult sDownloadResult;

    // [Subgrupo] Atributos que se inicializan despues
    private ImageAdapter    bottomMenu;
    private int             pageIndex       = 1;
    private int             totalRecordForSelectedProject   = 0;
    private int             totalPages      = 0;
    private String          syncDate        = "";
    /** Es el idRegistro que se selecciona desde la vista. */
    private int             idSelectedRecord= 0;
    /** Id del campo clave con el que se consultan las coordenadas del registro master. */
    private long            mLongIdCampoClave;

    /** Id del filtro configurado para la pregunta del campo clave. */
    private int             idFilterKeyField;

    /** Titulo y mensaje de los dialogos de alerta. */
    private String          errorTitle, errorMessage;
    
    ThreadDownloadRecordsProducer threadDownloadRecordsProducer;

    
    /**
     * volatile makes writes from one thread visible to reads on others without locking.
     */
    private volatile int    mIntKeyValue;
    private Handler         sHandler;
    
	private DBAdapter		mDbAdapter;
	
    // --- [/Atributos]

    // --- [Clases Anidadas]Thread's
    
    private class ThreadShowRecords extends Thread {

        ThreadShowRecords(){
            setName("RecordsAct.ThreadShowRecords");
        }
        
        @Override
        public void run() {

            // Both messages go to the same handler, so 50 is handled before 51.
            sHandler.sendEmptyMessage(50);
            sHandler.sendEmptyMessage(51);

        }
    };

    private boolean validateProjectRestrictions(int iIdRol)
    {
        // A value of 1 turns on the matching check below. Any other value skips it.
        int iGPS = Proyecto.getIntCampo(mDbAdapter, "IsGpsOn", idProject);
        int iDatPro = Proyecto.getIntCampo(mDbAdapter, "IsMobileDataOn", idProject);

        // VALIDA QUE TENGA ACTIVO EL GPS
        if (iGPS == 1)
            if(Util.isProviderEnabled(cInstance, "gps") != true)
            {
                errorMessage = cInstance.getString(R.string.ac_gps_requerido);
                // errorMessage is set before message 7 is posted, so the alert shows the matching
                // text.
                sHandler.sendEmptyMessage(7);
                return false;
            }

        // VALIDA QUE TENGA ACTIVO EL USO DE DATOS MOVILES
        if (iDatPro == 1)
            if(Util.checkConnectivity(cInstance, new Integer[]{0, 1}) != true)
            {
                errorMessage = cInstance.getString(R.string.ac_mobile_data_requerido);
                sHandler.sendEmptyMessage(7);
                return false;
            }

        return true;
    }

    private void openRecord(final int iIdRol)
    {
        // dismissDialog throws if dialog 1 was never shown. removeDialog also drops the cached
        // instance, so the next showDialog(1) builds it again.
        this.dismissDialog(1);
        this.removeDialog(1);

        if(!validateProjectRestrictions(iIdRol))
            return;

        try {
            //Obtengo la maxima distancia permitida en el proyecto, y las coordenadas del registro master seleccionado.
            final int               bIsValidateProximity  = Proyecto.getIntCampo(mDbAdapter, "maxDistanceTo", idProject);
            final String            sMasterLatitude       = Lista.getLatLongMasterValue(mDbAdapter, idProject,(int) mLongIdCampoClave, idSelectedRecord, "LATITUDE");
            final String            sMasterLongitude      = Lista.getLatLongMasterValue(mDbAdapter, idProject,(int) mLongIdCampoClave, idSelectedRecord, "LONGITUDE");
            final String            idQuestionSkipProximity = Proyecto.getCampo(mDbAdapter, "IdPreguntaProximidad", idProject);

            //Si no existen latitud y longitud cargar la vista, si es visualización, sino valido vs GPS
            final AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>(){
                @Override
                public Void doInBackground(String... params) {

                    // The key field value passed to openRecordInfoActivity is always 0 on both
                    // paths.
                    Integer iIdKeyFieldValue = 0;
                    // Proximity is not checked when either master coordinate is empty,
                    // maxDistanceTo is zero or negative, or the role is 7. Otherwise the record
                    // opens only if executeGPSProximity returns true.
                    if("".equals(sMasterLatitude) || "".equals(sMasterLongitude) || (bIsValidateProximity<=0) || iIdRol==7){
                        // This runs inside doInBackground, off the main thread, so dialog changes
                        // are posted through the handler instead of being made directly.
                        showDismissRemoveDialog(-4);
                        openRecordInfoActivity(iIdRol, iIdKeyFieldValue, params[0]);
                    }
                    else
                    {
                        // [Logica] Realiza la accion.
                        checkGPS();
                        if (executeGPSProximity(bIsValidateProximity, sMasterLatitude, sMasterLongitude, idQuestionSkipProximity))
                            openRecordInfoActivity(iIdRol, iIdKeyFieldValue, params[0]);
                    }
                    return null;
                }
            };

            // A location is captured only when both master coordinates exist and the role is not
            // 7. This includes projects whose maxDistanceTo is zero or less, where the task then
            // skips the proximity check. Otherwise the task runs at once with an empty argument.
            if ( !"".equals(sMasterLatitude) && !"".equals(sMasterLongitude) && (iIdRol != 7)){
                // errorMessage must be set before message 0 is posted, because the dialog shows
                // this text.
                errorMessage = cInstance.getString(R.string.ac_pagina_actualizar_gps);
                showDismissRemoveDialog(0); //Muestra mensaje.
                captureGPSLocation(task, 60000);
            }
            else
                task.execute("");
        } catch (Exception e) {
        }
    }

    private void duplicateRecord(boolean bDuplicarUltimo){
        this.dismissDialog(1);
        this.removeDialog(1);

        // A new fair semaphore with one permit and a new result object are created on every call.
        // Both are static, so they replace those of any earlier call and of other instances.
        semaphoreDescargas  = new Semaphore(1, true);   //Crea el semaforo y lo libera.
        sDownloadResult     = new DownloadResult();     //Crea el objeto de salida de datos.
        // The result starts as true before the duplicating thread is started.
        sDownloadResult.put(true);                      //Inicia el control como verdadero

        new DuplicateRecord(cInstance, cInstance.mDbAdapter, semaphoreDescargas, idSelectedRecord, idProject, idUser, idSelectedRecord, idEnterprise, idRol, sDownloadResult, bDuplicarUltimo).start();
    }

    private void resendPending(DBAdapter adapter, int iIdProyecto){
        // The project's retry counter is reset to 0 before messages 50 and 51 are queued. That
        // count is what turns the row icon into the untinted error icon once it reaches 3.
        Registro.actualizarItemSyncProyecto(mDbAdapter, "Reintentos", (byte)0, iIdProyecto);
        Thread threadShowRecords = new ThreadShowRecords();
        threadShowRecords.start();
    }

    private Boolean validateFilterKeyField(DBAdapter mDbAdapter, int iIdProyecto, long iIdPregunta){
        //Indica si la pregunta tiene algun filtro configurado, guardando el id del ultimo filtro leido
        Cursor cFiltros = Filtro.getFiltroIdQuestion(mDbAdapter, iIdProyecto, iIdPregunta);
        // The result is true if any row has an id above 0. idFilterKeyField is left with the last
        // row's id even when that id is 0, and it is unchanged when the cursor is empty.
        boolean bSeEncontró = false;
        if(cFiltros.moveToFirst())
            do {
                idFilterKeyField = cFiltros.getInt(cFiltros.getColumnIndex("_id"));
                if(idFilterKeyField > 0){
                    bSeEncontró=true;
                }
            } while (cFiltros.moveToNext());

        return bSeEncontró;
    }

    /**
     * Crea un nuevo registro si el rol del usuario lo permite.
     * @param sCoordinates
     */
    private void createNewRecord(String sCoordinates){
        // Validar si el perfil puede crear registros en el proyecto
        if( !(idRol == 6) || Proyecto.isNuevo(mDbAdapter, idProject)) {
            if(idRol != 7){
                if(isDownloading)
                {
                    errorTitle = getString(R.string.title_alert);
                    errorMessage = getString(R.string.ac_registros_espere_sincronizando);
                    showDialog(3);
                }
                else{
                    new ThreadNewRecord(sCoordinates).start();
                }
            }
        }
    }

    // --- [/Metodos 'Privados']

    private void setBottomMenu()
    {
        GridView giBottomMenu = (GridView) findViewById(R.id.ac_proyecto_gv_menu);
        giBottomMenu.setAdapter(bottomMenu);
        giBottomMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int i, long arg3) {
                switch(i)
                {
                    case 0:
                		/*
                		 * Cierra la actividad, a menos que este descargando, entonces
                		 * muestra un dialogo en su lugar.
                		 */
                        if(isDownloading)
                            showDialog(2);
                        else
                            finish();
                        break;
                    case 1:
                        /*
                         * Carga una vista nueva, para indicar el campo de busqueda y el valor
                         * con el cual se desea filtrar la informacion.
                         */
                        if(isDownloading) {
                            errorTitle      = getString(R.string.title_alert);
                            errorMessage    = getString(R.string.ac_registros_espere_sincronizando);
                            showDialog(3);
                        } else {
                            // The page index is reset to 1 so filtered results start from the
                            // first page.
                            pageIndex       = 1;
                            Intent iiFilter = new Intent(cInstance, FilterActivity.class);
                            iiFilter.putExtra("IdProyecto", idProject);
                            iiFilter.putExtra("IdUsuario", idUser);
                            startActivityForResult(iiFilter, 1);
                        }
                        break;
                    case 2:
                        /*
                         * Crea un nuevo registro si el rol lo permite y la configuracion de
                         * agenda muestra el boton de nuevo registro.
                         */
                        int iIdPreguntaFecha    = Integer.parseInt(Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject));
                        int iButtonCreate       = Integer.parseInt(Proyecto.getCampoAgenda(mDbAdapter, "showNewRegistrationButton", idProject));
                        if( !(idRol == 6) || Proyecto.isNuevo(mDbAdapter, idProject)){
                            if(idRol != 7){
                                // The create action is allowed when no date question is configured
                                // (id 0 or less) or when the button flag is non-zero.
                                if((iIdPreguntaFecha <= 0) || (iButtonCreate != 0)){
                                    // The key value is cleared so the new record does not reuse a
                                    // previous one.
                                    mIntKeyValue = 0;
                                    createNewRecord("");
                                }
                            }
                        }
                        break;
                    case 3:
                        showDialog(0);
                        break;
                    case 4:
                        /*
                         * Muestra los documentos configurados para el proyecto.
                         */
                        Intent iiDocuments = new Intent(cInstance, DocumentActivity.class);
                        iiDocuments.putExtra("IdProyecto", idProject);
                        iiDocuments.putExtra("IdUsuario", idUser);
                        startActivityForResult(iiDocuments, 1);
                    // Case 4 has no break and falls into default, which only breaks.
                    default:break;
                }
            }

        });
    }

    private void createRecordsTable(TableLayout giRecords, Cursor cRegPagina, boolean includeKeyValue)
    {
        // Inicializa las vbles correspondientes a esta funcion.
        String strRecord, strRecordnameState;
        TextView tvIndicative;
        TextView tvRecordInformation;
        int iTemp = 0;
        // do/while reads the current row before moving. The caller must pass a non-empty cursor
        // already positioned on its first row.
        do
        {
            iTemp = cRegPagina.getInt(cRegPagina.getColumnIndex("IdEstado"));
            //1° Crea el Indicativo y su nombre.
            tvIndicative = (TextView) cInstance.getLayoutInflater().inflate(R.layout.item_two_texts, null, false);
            strRecordnameState = getState(iTemp, cRegPagina.getString(cRegPagina.getColumnIndex("NombreEstado")));
            strRecord = cRegPagina.getString(cRegPagina.getColumnIndex("IdRegistro"))+"<br>"+strRecordnameState;

            // If Html.fromHtml fails, the id and the state name are shown as plain text on two
            // lines.
            try{
                tvIndicative.setText(Html.fromHtml(strRecord));
            }
            catch (Exception e) {
                tvIndicative.setText(cRegPagina.getString(cRegPagina.getColumnIndex("IdRegistro"))+"\n"+cRegPagina.getString(cRegPagina.getColumnIndex("NombreEstado")));
            }

            // A row counts as pending if it has new answers (Modificado 1), an IdMedia above 0, or
            // unsent signatures.
            if(cRegPagina.getInt(cRegPagina.getColumnIndex("Modificado"))==1 //Registro con nuevas respuestas
                    || cRegPagina.getInt(cRegPagina.getColumnIndex("IdMedia")) > 0
                    || Media.firmasNoEnviadasRespuesta(cInstance.mDbAdapter,
                    cInstance.idProject, cRegPagina.getInt(cRegPagina.getColumnIndex("_id"))
            ) > 0){//Registro con media para sincronizar
                Drawable drawable = AppCompatResources.getDrawable(cInstance, R.drawable.ic_sync_error);
                // The drawable is wrapped before setTint so the tint does not change the shared
                // resource.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, cInstance.getResources().getColor(R.color.orange));
                tvIndicative.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                int iNumeroReintentos = Registro.getNumeroReintentos(cInstance.mDbAdapter,
                        cRegPagina.getInt(cRegPagina.getColumnIndex("_id")), cInstance.idProject);
                // This replaces the tinted icon with the plain error drawable.
                if(iNumeroReintentos>=3 ) {//Con 3 o mas reintentos se cambia el icono para informar que hay errores en la sincronizacion
                    tvIndicative.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sync_error, 0, 0, 0);
                }
                tvIndicative.setCompoundDrawablePadding(16);
            }
            else//RegistroEnviadoCompletamente
            {
                tvIndicative.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sync_ok, 0, 0, 0);
                tvIndicative.setCompoundDrawablePadding(16);
            }

            // Width 0 with weights 0.35 and 0.65 splits the row 35% / 65% between the two cells.
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 0.35f);
            tvIndicative.setLayoutParams(params);

            // 2° Crea la fila con el indicativo.
            final TableRow rowRecord = (TableRow)cInstance.getLayoutInflater()
                    .inflate(R.layout.item_row_table, giRecords, false);
            rowRecord.addView(tvIndicative);

            // 3° Crea la informacion del registro.
            tvRecordInformation = (TextView) cInstance.getLayoutInflater().inflate(R.layout.item_two_texts, null, false);
            try{

                // Column 0 of the cursor is parsed as the record id. A non-numeric value falls
                // into the catch and leaves the text empty.
                tvRecordInformation.setText(Html.fromHtml(Registro.getVistaRegistro2(
                        cInstance.mDbAdapter, cInstance.idProject,
                        Integer.parseInt(cRegPagina.getString(0)), cInstance.getResources(), includeKeyValue)));
            }
            catch (Exception e) {
                e.printStackTrace();
                tvRecordInformation.setText("");
            }

            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 0.65f);
            tvRecordInformation.setLayoutParams(params);
            rowRecord.addView(tvRecordInformation);
            // The row's view id is the record's _id. The click handler reads it back to choose the
            // record.
            rowRecord.setId(Integer.parseInt(cRegPagina.getString(cRegPagina.getColumnIndex("_id"))));
            rowRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // While downloading, a tap shows the wait alert and does not change the
                    // selection.
                    if(cInstance.isDownloading)
                    {
                        cInstance.errorTitle = cInstance.getString(R.string.title_alert);
                        cInstance.errorMessage = cInstance.getString(R.string.ac_registros_espere_sincronizando);
                        cInstance.showDialog(3);
                    }
                    else
                    {
                        // The selection is stored before message 21 is posted, so whatever handles
                        // 21 sees this record.
                        cInstance.idSelectedRecord = rowRecord.getId();
                        showDismissRemoveDialog(21);
                    }
                }
            });

            giRecords.addView(rowRecord);
        }
        while(cRegPagina.moveToNext());
    }

    // --- [/Metodos Utilitarios]

    // --- [Metodos para Thread's]

    private void showDismissRemoveDialog(int iWhat)
    {
        // Nothing is posted once the activity is finishing.
        if(!isFinishing())
            sHandler.sendEmptyMessage(iWhat);
    }

    private static String getState(int iIdState, String strRecordnameState)
    {
        // States 1 to 7 wrap the name in a font color tag. Any other state returns the name
        // unchanged.
        switch(iIdState)
        {
            case 1:
                strRecordnameState = "<font color = \"#777879\">"+strRecordnameState+"</font>";
                break;
            case 2:
                strRecordnameState = "<font color = \"#3B94B2\">"+strRecordnameState+"</font>";
                break;
            case 3:
                strRecordnameState = "<font color = \"#E91E63\">"+strRecordnameState+"</font>";
                break;
            case 4:
                strRecordnameState = "<font color = \"#FF9800\">"+strRecordnameState+"</font>";
                break;
            case 5:
                strRecordnameState = "<font color = \"#F5F5F5\">"+strRecordnameState+"</font>";
                break;
            case 6:
                strRecordnameState = "<font color = \"#000000\">"+strRecordnameState+"</font>";
                break;
            case 7:
                strRecordnameState = "<font color = \"#4CAF50\">"+strRecordnameState+"</font>";
                break;
            default:break;
        }
        return strRecordnameState;
    }

    private void downloadRecords()
    {
        Buffer buffer = new Buffer();

        threadDownloadRecordsProducer = new ThreadDownloadRecordsProducer(buffer);
        threadDownloadRecordsProducer.start();
    }

    private void refreshRecordsDownload()
    {
        // Message 2 is queued before the stored date for this project and user is cleared and the
        // producer thread starts.
        sHandler.sendEmptyMessage(2);
        ProyectosXUsuario.actualizarFecha2(mDbAdapter, idProject, idUser, "");
        downloadRecords();
    }

    /**
     * Returns true only when the status is REGISTROS_CONSULTA_OK and iTotalRegistros is non-zero.
     * Fields read before a missing key throws keep their new values even though false is returned.
     */
    private boolean checkResponse(JSONObject joResponse)
    {
        if(joResponse == null)
            return false;

        try{
            if(joResponse.getString("sConsultaEstado").equals("REGISTROS_CONSULTA_OK"))
            {
                totalPages                  = joResponse.getInt("iTotalPaginas");
                totalRecordForSelectedProject = joResponse.getInt("iTotalRegistros");
                syncDate                    = joResponse.getString("sFechaModificado");
                // idProject is replaced with the project id sent in the response.
                idProject                   = joResponse.getInt("iIdProyecto");
                int iRecordsLength          = joResponse.getJSONArray("aRegistros").length();

                // When iTotalRegistros is 0 but aRegistros still has entries, for example 2,
                // totalPages becomes 1 and the method still returns false.
                if(totalRecordForSelectedProject == 0)
                {
                    if(iRecordsLength > 0)
                        totalPages = 1;
                    return false;
                }
                return true;
            }
            return false;
        }
        catch (JSONException e){
            e.printStackTrace();
            return false;
        }
    }

}
