package com.valtalix.views.activities.records;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.button.MaterialButton;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Filtro;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.network.downloader.DownloadResult;
import com.valtalix.network.sync.EnviarDatosOffline;
import com.valtalix.network.uploader.UploadMedia;
import com.valtalix.network.uploader.UploadSignature;
import com.valtalix.services.gps.GPSLocation;
import com.valtalix.utils.ImageAdapter;
import com.valtalix.views.activities.projects.ProjectsAct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import org.json.JSONArray;

/**
 * Actividades para el manejo de registros dentro de la aplicación de cliente de
 * campo
 */
public class RecordsAct extends Activity implements View.OnClickListener,
        OnMapReadyCallback, LocationListener {

    private static final int CONSULTANT_ROLE = 7;

    //Indicar cuantos registros se dibujan por página
    private static final int RECORDS_PER_PAGE = 10;
    public static final int QUESTION_NUMBER = 950;

    public static final int REGISTER_DOWNLOAD_PER_PAGE = 50;
    private static final int DOCUMENTS_INTENT = 1;
    private static final int FILTER_INTENT = 1;


    // Identificadores Dialogo
    private static final int GO_TO_DIALOG = 0;
    /**
     * These ids are passed to showDialog and dismissDialog, which keep one managed dialog per id,
     * so every value in this list must stay distinct.
     */
    private static final int TASK_DIALOG = 1;
    private static final int STOP_SYNC_DIALOG = 2;
    private static final int MESSAGE_DIALOG = 3;
    private static final int LEAVE_DIALOG = 4;
    private static final int PROCEED_DELETION_DIALOG = 5;
    private static final int NEW_RECORD_DIALOG = 6;
    private static final int ERROR_DIALOG = 7;
    private static final int DOUBLE_RECORD_DIALOG = 8;
    private static final int EMPTY_LISTS_DIALOG = 9;
    private static final int LOCATION_RECORDS_DIALOG = 10;
    private static final int PROGRESS_DIALOG = 11;
    private static final int OPTIONS_DIALOG = 12;
    private static final int DIALOGO_BYPASS_PROXIMITY_CONTROL = 13;

    //Indicar cuantas veces se correra la funcion que descarga registros haciendo el recuento previamente
    private static final int TRIES_NUMBER = 3;
    private static UploadMedia uploadMedia;
    private static UploadSignature uploadSignature;

    private DBAdapter mDbAdapter;
    private LocationManager locationManager; //Location manager to obtain gps coordinates to display them
    private GPSLocation mLocationClaimant;

    /**
     * Volatile so that a value written on another thread is seen when it is put into the
     * new-record intent and read back on the UI thread.
     */
    private volatile int mIntKeyValue = 0;
    private static long sIdTabla;

    private String[] mStrCampos;
    private String mStrIdCampos;
    /**
     * Being static, these counters are shared by all instances of this screen and outlive any one
     * of them. The handler reads them directly when building its labels.
     */
    private static int pendingRecords;
    private static int  pendingPhotoVideo;
    private static int pendingForSync;
    private static int pendingDeletedRecord;

    //Variables de datos/control

    private static DownloadResult sDownloadResult;

    private int idUser, idRegional, idEnterprise, idProject, idRol,  idRolOperative;
    private String imei, email, date;
    private TextView ac_registros_txv_no_registros, ac_registros_txv_filtro;

    private int idFilterKeyField;
    /**
     * pageIndex is 1-based, and both the range label and the back/next visibility rules depend on
     * that.
     */
    private int pageIndex = 1, totalRecordForSelectedProject = 0, totalMediaForSelectedProject = 0, totalPages = 0, idVisita = 0, idSelectedRecord = 0;
    private int downloadedPagesNumber = 0, downloadedRecordsNumber = 0, downloadedMediaNumber = 0;

    private long mLongIdCampoClave;
    private boolean isUniqueRecordByKeyField;

    //Botones
    private ImageButton backButton;
    private ImageButton nextButton;
    private ImageButton mBtnRefreshRecords;
    private ImageButton mBtnBrinsaReport;
    private MaterialButton btnViewRecordsDay;

    private TextView pendingRecordsTv;
    private TextView pendingRecordBecauseOf;
    private TextView deletePendingRecords;
    private TextView pendingMediaTv;

    private TextView recordNumber;

    private ImageAdapter bottomMenu;
    private TableLayout recordsTable;

    private SharedPreferences sharedPreferences; //Manage data information

    //Status download controller
    private LinearLayout stateLayout = null;
    private TextView projectNameTv;
    private TextView userEmailTv;
    private TextView userImeiTv;
    private TextView userDateTv;
    private TextView downloadStateTv = null;
    private ProgressBar progressBar;
    private String syncDate = "";
    /**
     * Set while records are being downloaded, and cleared by message -1 on a sync error.
     */
    private boolean isDownloading = false;
    ThreadDownloadRecordsProducer threadDownloadRecordsProducer;
    ThreadDownloadRecordsConsumer threadDownloadRecordsConsumer;

    private ProgressDialog progressDialog;

    //Search screen size
    int viewHeight = 0;
    float screenWidth = 0;
    private TabHost mTabs;

    private static Semaphore semaphoreDescargas;

    private MaterialCalendarView calendarView;

    private boolean canContinue = true;
    private boolean canAccessDashboard = false;
    private boolean canGetDashboardPBI = false;

    //Error message var

    private String errorTitle, errorMessage;

    GoogleMap googleMap = null;
    private Marker mLastMarker;

    //Markers Map
    private Map<Marker, Object[]> mMyMasterMarkers;
    private boolean projectHasMap = false;

    private final String LATITUDE_NAME  = "LATITUDE";
    private final String LONGITUDE_NAME = "LONGITUDE";
    private final String FAVORITE_NAME  = "Favorito";
    private static boolean isMockLocation = false;

    public static double dLatitud; //Latitude for current claimant location
    public static double dLongitud; //Longitude for current claimant location
    private static String gpsDate = "";
    private boolean useGeofences = false;

    private List<Integer> lIdPreguntas;
    private ArrayList<String> lStrCampos;
    private JSONArray jaFilters;
    private boolean skipProximity = false;

    private boolean flagRefreshMap = false;
    private RecordsAct cInstance;

    private boolean flagRefreshAgenda = true;


    /** Handles the main behavior responsive of events triggered in this screen **/

    private ThreadUpdatePendingData mThreadPendientes;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity. Every
     * case below touches views and dialogs, so background threads must post a message code here
     * and never update the UI themselves.
     */
    private Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message mensaje) {

            // Messages can still arrive after the screen starts closing, so they are dropped here
            // rather than touching dialogs and views of a finishing activity. cInstance must
            // already be set before the first message is handled, or this line throws.
            if (cInstance.isFinishing()) {
                return;
            }

            // It displays the corresponding message according to the given event.
            switch (mensaje.what) {
                // Builds the "from - to of total" label for a 1-based pageIndex. For example, page
                // 2 with 10 per page and 15 records gives 11 - 15 of 15, because the upper bound
                // is capped at the total.
                case 3:
                    int totalRegistros = Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.idRol);
                    int inicio = cInstance.pageIndex * RECORDS_PER_PAGE - RECORDS_PER_PAGE + 1;
                    int fin = cInstance.pageIndex * RECORDS_PER_PAGE > totalRegistros ? totalRegistros : cInstance.pageIndex * RECORDS_PER_PAGE;
                    cInstance.recordNumber.setText(cInstance.getString(R.string.ac_registros) + "\n" + inicio + " - "+ fin + " " + cInstance.getString(R.string.ac_registros_de) + " " + totalRegistros);
                    break;
                case 4:
                    // A total of 0 means the count is not known yet, so "?" is shown instead of a
                    // misleading "of 0".
                    if (cInstance.totalRecordForSelectedProject > 0) {
                        cInstance.downloadStateTv.setText(cInstance.getString(R.string.ac_registros_descargando_registros) + " " + cInstance.downloadedRecordsNumber + " de " + cInstance.totalRecordForSelectedProject);
                        Log.i("RecordsAct , txvestado", cInstance.getString(R.string.ac_registros_descargando_registros) + " " + cInstance.downloadedRecordsNumber + " de " + cInstance.totalRecordForSelectedProject);
                    } else {
                        cInstance.downloadStateTv.setText(cInstance.getString(R.string.ac_registros_descargando_registros) + " " + cInstance.downloadedRecordsNumber + " de ?");
                    }
                    break;
                case 7:
                    cInstance.showDialog(MESSAGE_DIALOG);
                    break;
                case -1:
                    cInstance.downloadStateTv.setText(
                            R.string.ac_registros_error_sincronizar);
                    cInstance.progressBar.setVisibility(View.GONE);
                    // Clears the downloading flag so this error does not leave a download marked
                    // as still running.
                    cInstance.isDownloading = false;

                    break;
                case 60:
                    cInstance.downloadStateTv.setText(
                            R.string.ac_registros_descargando_media);
                    break;
                case 61:
                    // Same rule as the record counter: without a known media total the label ends
                    // in "?".
                    if (cInstance.totalMediaForSelectedProject > 0) {
                        cInstance.downloadStateTv.setText(cInstance.getString(R.string.ac_registros_descargando_media) + " " + cInstance.downloadedMediaNumber + " de " + cInstance.totalMediaForSelectedProject);
                    } else {
                        cInstance.downloadStateTv.setText(cInstance.getString(R.string.ac_registros_descargando_media) + " " + cInstance.downloadedMediaNumber + " de ?");
                    }
                    break;

                case 8:
                    // Download finished: the spinner is hidden and the status shows that the
                    // offline list is in use.
                    cInstance.progressBar.setVisibility(View.GONE);
                    cInstance.downloadStateTv.setText(cInstance.getString(R.string.ac_registros_lista_offline));
                    break;
                case 10:
                    cInstance.errorMessage = cInstance.getString(R.string.ac_registros_nuevo_registro);
                    cInstance.showDialog(NEW_RECORD_DIALOG);
                    break;
                case 11:
                    // Dismissing and then removing the managed dialog makes showDialog rebuild it
                    // the next time instead of reusing the old instance.
                    cInstance.dismissDialog(NEW_RECORD_DIALOG);
                    cInstance.removeDialog(NEW_RECORD_DIALOG);

                    Intent iVerFormulario = new Intent(cInstance, RecordInfoAct.class);
                    iVerFormulario.putExtra("IdUsuario", cInstance.idUser);
                    iVerFormulario.putExtra("IdRegional", cInstance.idRegional);
                    iVerFormulario.putExtra("IdEmpresa", cInstance.idEnterprise);
                    iVerFormulario.putExtra("IdProyecto", cInstance.idProject);
                    iVerFormulario.putExtra("iIdRol", cInstance.idRol);
                    iVerFormulario.putExtra("iOrigen", 0);
                    iVerFormulario.putExtra("lIdTabla", sIdTabla);
                    iVerFormulario.putExtra("sTarea", "NUEVO");
                    iVerFormulario.putExtra("iIdKeyValue", cInstance.mIntKeyValue);
                    // mensaje.obj must be a String or null, since any other type fails this cast.
                    iVerFormulario.putExtra("sCoordinates", (String) mensaje.obj);
                    iVerFormulario.putExtra("useGeofences", useGeofences);
                    iVerFormulario.putExtra("canAccessDashboardPBI", canGetDashboardPBI);
                    cInstance.startActivity(iVerFormulario);
                    break;
                case 20:
                    Bundle b = new Bundle();
                    b.putInt("mIntKeyValue", cInstance.mIntKeyValue);
                    break;
                case -2:
                    cInstance.dismissDialog(NEW_RECORD_DIALOG);
                    cInstance.removeDialog(NEW_RECORD_DIALOG);
                    cInstance.showDialog(ERROR_DIALOG);
                    break;
                case -3:
                    cInstance.dismissDialog(PROGRESS_DIALOG);
                    cInstance.removeDialog(PROGRESS_DIALOG);
                    cInstance.showDialog(ERROR_DIALOG);
                    break;
                case 5:
                    // dismissDialog throws IllegalArgumentException when this id was never shown,
                    // which is why the error is caught rather than left to end the handler.
                    try {
                        cInstance.dismissDialog(PROGRESS_DIALOG);
                        cInstance.removeDialog(PROGRESS_DIALOG);
                        cInstance.showDialog(DIALOGO_BYPASS_PROXIMITY_CONTROL);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    try {
                        cInstance.showDialog(PROGRESS_DIALOG);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    cInstance.stateLayout.setVisibility(View.GONE);

                    break;
                case 2:

                    // Download start: shows the status panel with project, user and date, and
                    // clears the record table and paging buttons so stale rows are not shown
                    // during the download.
                    cInstance.stateLayout.setVisibility(View.VISIBLE);
                    cInstance.projectNameTv.setText(cInstance.mDbAdapter.getStringFieldTable("Proyecto", "Nombre", cInstance.idProject));
                    cInstance.downloadStateTv.setText(R.string.ac_registros_descargando_registros);

                    cInstance.userEmailTv.setText(cInstance.email);
                    cInstance.userImeiTv.setText(cInstance.imei);
                    cInstance.userDateTv.setText(cInstance.getString(R.string.hoy)+" "+cInstance.date);

                    // Case 50 also clears the table, but without changing the status panel.
                    cInstance.recordsTable.removeAllViews();
                    cInstance.backButton.setVisibility(View.INVISIBLE);
                    cInstance.nextButton.setVisibility(View.INVISIBLE);

                    break;
                case 21:
                    cInstance.showDialog(TASK_DIALOG);
                    break;
                case 12:
                    cInstance.pendingMediaTv.setVisibility(View.VISIBLE);
                    cInstance.pendingMediaTv.setText(cInstance.getString(R.string.ac_registros_fotos_pendientes) + pendingPhotoVideo);
                    break;
                // Falls through to case 14 on purpose. Hiding the media counter still refreshes
                // the pending-records text.
                case 13:
                    cInstance.pendingMediaTv.setVisibility(View.GONE);
                    // continúa mostrando los registros pendientes
                case 14:
                    cInstance.pendingRecordsTv.setVisibility(View.VISIBLE);
                    cInstance.pendingRecordsTv.setText(cInstance.getString(R.string.ac_registros_registros_pendientes) + pendingRecords);
                    // "".equals also tolerates null. The reason line is only shown here and is
                    // never hidden in this case, so an older text stays visible until case 15
                    // hides it.
                    if (!"".equals(EnviarDatosOffline.sRegistroPendiente)) {
                        cInstance.pendingRecordBecauseOf.setVisibility(View.VISIBLE);
                        cInstance.pendingRecordBecauseOf.setText(EnviarDatosOffline.sRegistroPendiente);
                    }
                    break;
                case 15:
                    cInstance.pendingRecordsTv.setVisibility(View.GONE);
                    cInstance.pendingRecordBecauseOf.setVisibility(View.GONE);
                    break;
                // Closes the paging cycle started by case 51. The refresh button is enabled again,
                // and -4 is queued so the progress dialog closes after this message.
                case 62:

                    mBtnRefreshRecords.setEnabled(true);

                    try {
                        sHandler.sendEmptyMessage(-4);
                    } catch (Exception e) {
                    }
                    break;
                case 50:
                    cInstance.recordsTable.removeAllViews();
                    break;
                case 51:
                    // The range label is queued first, so it is processed after this page has been
                    // drawn.
                    sHandler.sendEmptyMessage(3);
                    Cursor cRegPagina = null;
                    try {
                        int campoFiltro = 0;
                        cRegPagina = Registro.registrosPagina(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.pageIndex, RECORDS_PER_PAGE, cInstance.idRolOperative);
                        ac_registros_txv_no_registros = (TextView) findViewById(R.id.ac_registros_txv_no_registros);
                        if(cRegPagina.getCount()==0){
                            ac_registros_txv_no_registros.setVisibility(View.VISIBLE);
                        }else{
                            ac_registros_txv_no_registros.setVisibility(View.GONE);
                        }
                        ac_registros_txv_filtro = (TextView) findViewById(R.id.ac_registros_txv_filtro);
                        if(Integer.parseInt(Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject))>0){
                            String idCampoAgenda = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
                            Cursor cFiltro = Filtro.getFiltroIdQuestion(mDbAdapter, idProject, Long.parseLong(idCampoAgenda));
                            if (cFiltro.moveToFirst()) {
                                do{
                                    // When several filter rows match, the _ID of the last row
                                    // wins. With no rows, campoFiltro stays 0.
                                    campoFiltro =  cFiltro.getInt(cFiltro.getColumnIndex(BaseColumns._ID));
                                }while(cFiltro.moveToNext());
                            }
                            ac_registros_txv_filtro.setVisibility(View.VISIBLE);
                            ac_registros_txv_filtro.setText(cInstance.getString(R.string.fecha_registros)+" "+Filtro.getFiltroRespuesta(mDbAdapter, campoFiltro, idUser));
                        }

                        // An empty page leaves the table and the paging buttons as they were; only
                        // the "no records" text changes.
                        if (cRegPagina.moveToFirst()) {
                            createRecordsTable(cInstance.recordsTable, cRegPagina, true);
                            if (cInstance.pageIndex > 1) {
                                cInstance.backButton.setVisibility(View.VISIBLE);
                            } else {
                                cInstance.backButton.setVisibility(View.INVISIBLE);
                            }
                            // Hides "next" once the page reaches the total divided by 10 as a
                            // double. With 25 records, page 3 hides it (3 >= 2.5). With 20
                            // records, page 2 already hides it (2 >= 2.0).
                            if (cInstance.pageIndex >= Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.idRol) / (double) RECORDS_PER_PAGE) {
                                cInstance.nextButton.setVisibility(View.INVISIBLE);
                            } else {
                                cInstance.nextButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        // The page cursor is closed in every path, including after an
                        // SQLException.
                        if (cRegPagina != null) {
                            cRegPagina.close();
                        }
                    }
                    // Sent even when the query failed, so the refresh button and the progress
                    // dialog are never left in their busy state.
                    sHandler.sendEmptyMessage(62);
                    break;
                case 16:
                    if (!"".equals(EnviarDatosOffline.sRegistroPendiente)) {
                        cInstance.deletePendingRecords.setVisibility(View.VISIBLE);
                        cInstance.deletePendingRecords.setText(cInstance.getString(R.string.eliminando) + ", " + EnviarDatosOffline.sRegistroPendiente);
                    }
                    break;
                case 17:
                    cInstance.deletePendingRecords.setVisibility(View.GONE);
                    break;
                case 19:
                    // Depends on ProjectsAct.cInstance being non-null at the moment this message
                    // is handled.
                    ProjectsAct.cInstance.syncTables();
                    break;
                case 23:
                    try {
                        // Returns to the first tab, with IllegalArgumentException caught in the
                        // same way as the dialog cases.
                        mTabs.setCurrentTab(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                case -4:
                    try {
                        cInstance.dismissDialog(PROGRESS_DIALOG);
                        cInstance.removeDialog(PROGRESS_DIALOG);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                case 18:
                    cInstance.showDialog(EMPTY_LISTS_DIALOG);
                    break;
                case 53:
                    drawMarkers();
                    break;
                case 22:
                    try {
                        // Only changes the text of an existing progress dialog, so progressDialog
                        // must already have been created before this message.
                        cInstance.progressDialog.setMessage(cInstance.getString(R.string.ac_pagina_actualizar_gps));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                case 52:
                    cInstance.stateLayout.setVisibility(View.GONE);
                    break;
            }

        }

    };

}
