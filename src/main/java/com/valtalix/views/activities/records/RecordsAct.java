/*
 * Drives the records screen of a field-data project: a paged list of locally stored records, an
 * optional map of key-field locations and an optional agenda calendar of scheduled visits, all
 * shaped by project settings read through DBAdapter. During creation, init starts a producer
 * thread that pages records from the web service into a Buffer while a consumer thread writes each
 * page to the database, and a monitor thread recounts unsent records and media, sleeping ten
 * seconds between passes. Worker threads post integer codes to sHandler, whose main-thread switch
 * redraws the table, the status panel, dialogs and markers. Record actions (open, duplicate,
 * delete, reschedule, create) go through numbered managed dialogs and end in RecordInfoAct or in
 * background helpers that report back through a one-permit semaphore.
 */
package com.valtalix.views.activities.records;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;
import com.valtalix.R;
import com.valtalix.cleanarchitecture.Documents.presentation.DocumentActivity;
import com.valtalix.cleanarchitecture.filter.presentation.FilterActivity;
import com.valtalix.data.Campos;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Filtro;
import com.valtalix.data.GpsTrack;
import com.valtalix.data.Lista;
import com.valtalix.data.Media;
import com.valtalix.data.PermisoRolEstado;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.ProyectosXUsuario;
import com.valtalix.data.Registro;
import com.valtalix.data.RegistrosXUsuario;
import com.valtalix.data.Respuestas;
import com.valtalix.data.Sesion;
import com.valtalix.data.Sketch;
import com.valtalix.data.Usuario;
import com.valtalix.network.connection.ConnectionException;
import com.valtalix.network.connection.WebServices;
import com.valtalix.network.downloader.DownloadResult;
import com.valtalix.network.sync.EnviarDatosOffline;
import com.valtalix.network.uploader.UploadMedia;
import com.valtalix.network.uploader.UploadSignature;
import com.valtalix.services.gps.GPSLocation;
import com.valtalix.utils.Buffer;
import com.valtalix.utils.DeleteRecord;
import com.valtalix.utils.DuplicateRecord;
import com.valtalix.utils.ImageAdapter;
import com.valtalix.utils.Util;
import com.valtalix.views.activities.admin.RegionalEnterpriseAct;
import com.valtalix.views.activities.brinsa.BrinsaReportAct;
import com.valtalix.views.activities.projects.ProjectsAct;
import com.valtalix.views.activities.records.schedule.AllDaysDecorator;
import com.valtalix.views.activities.records.schedule.BorderDecorator;
import com.valtalix.views.activities.records.schedule.DayDecoratorData;
import com.valtalix.views.activities.records.schedule.EventDecorator;
import com.valtalix.views.activities.records.schedule.EventDecoratorMarker;
import com.valtalix.views.activities.records.schedule.LineDecorator;
import com.valtalix.views.activities.records.schedule.Visita;
import com.valtalix.views.activities.records.schedule.VisitaAdapter;
import com.valtalix.views.items.Item;
import com.valtalix.views.items.ItemFecha;
import com.valtalix.views.items.ItemGPS;
import com.valtalix.views.items.ItemHora;
import com.valtalix.views.items.ItemLista;
import com.valtalix.views.items.ItemNumerico;
import com.valtalix.views.items.ItemSiNo;
import com.valtalix.views.items.ItemTexto;
import com.valtalix.views.items.OnUpdateEventListener;
import com.valtalix.views.items.OnUpdateEventListenerQuestionId;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividades para el manejo de registros dentro de la aplicación de cliente de
 * campo
 */
public class RecordsAct extends Activity implements View.OnClickListener,
        OnMapReadyCallback, LocationListener {

    /**
     * Role id treated as read-only: it gets only the consult option, no new-record button, and
     * when passed to openRecord it opens the record without the proximity check.
     */
    private static final int CONSULTANT_ROLE = 7;

    //Indicar cuantos registros se dibujan por página
    private static final int RECORDS_PER_PAGE = 10;
    /**
     * Split point for the field list built by the consumer: fields at cursor positions up to this
     * value become columns, later ones become "name = ?" criteria.
     */
    public static final int QUESTION_NUMBER = 950;

    /**
     * Page size asked of the web service; the producer requests pages of this many records and the
     * consumer loads one such page per buffer item.
     */
    public static final int REGISTER_DOWNLOAD_PER_PAGE = 50;
    /**
     * Both request codes are 1, and onActivityResult redraws the list for code 1, so returning
     * from either the documents screen or the filter screen refreshes the table.
     */
    private static final int DOCUMENTS_INTENT = 1;
    private static final int FILTER_INTENT = 1;


    // Identificadores Dialogo
    private static final int GO_TO_DIALOG = 0;
    /**
     * These ids are the case labels of onCreateDialog. Callers close a dialog with dismissDialog
     * followed by removeDialog so that the next showDialog builds it again and picks up the
     * current errorTitle and errorMessage.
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
    /**
     * Shown through handler code 5 when the user is farther than the project's maximum distance
     * and a skip-proximity question is configured; its second button lets the record open anyway.
     */
    private static final int DIALOGO_BYPASS_PROXIMITY_CONTROL = 13;

    //Indicar cuantas veces se correra la funcion que descarga registros haciendo el recuento previamente
    private static final int TRIES_NUMBER = 3;
    /**
     * Kept static so one uploader outlives this activity instance; onResume creates one only when
     * both this field and the matching ProjectsAct thread are null.
     */
    private static UploadMedia uploadMedia;
    private static UploadSignature uploadSignature;

    /**
     * Opened in onCreate and reopened in onResume and onActivityResult when closed; the same
     * adapter is used by the UI thread and by every worker thread in this class.
     */
    private DBAdapter mDbAdapter;
    private LocationManager locationManager; //Location manager to obtain gps coordinates to display them
    /**
     * Replaced by captureGPSLocation with a new timeout each time a fresh fix is requested; the
     * map's location-change listener also pushes fixes into it.
     */
    private GPSLocation mLocationClaimant;

    /**
     * Key-list value id of the marker the user last touched; written by marker and info-window
     * clicks and read when the new-record intent is built. Declared volatile because those reads
     * and writes can happen on different threads.
     */
    private volatile int mIntKeyValue = 0;
    /**
     * Row id of the record inserted by ThreadNewRecord; handler code 11 passes it to RecordInfoAct
     * as lIdTabla.
     */
    private static long sIdTabla;

    /**
     * Two strings built by the consumer before loading pages: index 0 collects comma-prefixed
     * column names, index 1 collects "name = ?" criteria; both are handed to
     * Registro.agregarRegistroOnLine for every record.
     */
    private String[] mStrCampos;
    /**
     * Comma-separated question ids taken from the field names by dropping the first character and
     * any suffix from the first underscore; used to fetch question types.
     */
    private String mStrIdCampos;
    /**
     * Pending counters are static and written by ThreadUpdatePendingData; handler codes 12 and 14
     * read them to fill the pending-media and pending-records labels.
     */
    private static int pendingRecords;
    private static int  pendingPhotoVideo;
    private static int pendingForSync;
    private static int pendingDeletedRecord;

    //Variables de datos/control

    private static DownloadResult sDownloadResult;

    /**
     * Context ids come from the launching intent; idRolOperative is read from ProyectosXUsuario
     * and is the role used when paging records from the database.
     */
    private int idUser, idRegional, idEnterprise, idProject, idRol,  idRolOperative;
    /**
     * Shown in the status panel by handler code 2; date is refreshed in onResume in "MM/dd HH:mm"
     * form.
     */
    private String imei, email, date;
    private TextView ac_registros_txv_no_registros, ac_registros_txv_filtro;

    /**
     * Set as a side effect of validateFilterKeyField to the last filter row id found for the key
     * question; the history task uses it as the filter to insert.
     */
    private int idFilterKeyField;
    /**
     * pageIndex is 1-based; totals come from the server page metadata; idVisita holds the key-list
     * value chosen in the agenda; idSelectedRecord is the table id of the tapped row, taken from
     * the row's view id.
     */
    private int pageIndex = 1, totalRecordForSelectedProject = 0, totalMediaForSelectedProject = 0, totalPages = 0, idVisita = 0, idSelectedRecord = 0;
    /**
     * downloadedRecordsNumber grows by one per record in loadRecord and goes back to 0 when the
     * consumer finishes; handler code 4 shows it against the server total.
     */
    private int downloadedPagesNumber = 0, downloadedRecordsNumber = 0, downloadedMediaNumber = 0;

    /**
     * Id of the project's key question; record columns for it are named "P" followed by this id,
     * and map markers are grouped by its list values.
     */
    private long mLongIdCampoClave;
    /**
     * True when the project setting IsRegistroUnicoCampoClave is 1; then a non-preloaded key value
     * that already has records blocks new records from the map unless its list name is "1".
     */
    private boolean isUniqueRecordByKeyField;

    //Botones
    private ImageButton backButton;
    private ImageButton nextButton;
    /**
     * Assigned only when the project shows the refresh button, otherwise null, which is why
     * handler code 62 checks it before re-enabling it.
     */
    private ImageButton mBtnRefreshRecords;
    private ImageButton mBtnBrinsaReport;
    /**
     * Its visibility tells which agenda view is on screen: visible after showVisitsAgendaKeyField,
     * hidden after returning to the general agenda; save handlers use it to redraw the same view.
     */
    private MaterialButton btnViewRecordsDay;

    private TextView pendingRecordsTv;
    private TextView pendingRecordBecauseOf;
    private TextView deletePendingRecords;
    private TextView pendingMediaTv;

    private TextView recordNumber;

    /**
     * Five cells whose positions match the cases of the grid's onItemClick; slot 2 is a blank
     * drawable when the role or agenda settings forbid new records.
     */
    private ImageAdapter bottomMenu;
    /**
     * Main list table; handler codes 2 and 50 clear it and code 51 fills it with the current page.
     */
    private TableLayout recordsTable;

    /**
     * The "MyClock" preferences supply sFechaActualInterno, passed to Registro.agregarRegistro1
     * whenever a new record row is created.
     */
    private SharedPreferences sharedPreferences; //Manage data information

    //Status download controller
    private LinearLayout stateLayout = null;
    private TextView projectNameTv;
    private TextView userEmailTv;
    private TextView userImeiTv;
    private TextView userDateTv;
    private TextView downloadStateTv = null;
    private ProgressBar progressBar;
    /**
     * Server "sFechaModificado" of the last page accepted by checkResponse; the consumer copies it
     * at start and stores that copy as the project-user update date when all pages are loaded.
     */
    private String syncDate = "";
    /**
     * True from the producer's start until the consumer ends, an error code -1 arrives or the
     * connection fails; while true, back, filter, new record, row taps and info windows show a
     * wait message instead.
     */
    private boolean isDownloading = false;
    /**
     * The producer constructor creates the consumer with the same Buffer; the producer starts it
     * after reading the first page.
     */
    ThreadDownloadRecordsProducer threadDownloadRecordsProducer;
    ThreadDownloadRecordsConsumer threadDownloadRecordsConsumer;

    /**
     * Built by onCreateDialog for the new-record dialog and for dialogs 10 and 11; handler code 22
     * changes its text while it is showing.
     */
    private ProgressDialog progressDialog;

    //Search screen size
    int viewHeight = 0;
    /**
     * Screen width in pixels, set in onCreate after init; agenda decorators size their circles as
     * fixed fractions of it.
     */
    float screenWidth = 0;
    /**
     * Tabs are tagged mitab1 (list), mitab2 (map) and mitab3 (agenda); which exist, and so their
     * indexes, depends on the project's agenda and map settings.
     */
    private TabHost mTabs;

    /**
     * A new one-permit fair semaphore is made for each delete or duplicate and shared with the
     * worker that performs it.
     */
    private static Semaphore semaphoreDescargas;

    /**
     * Only assigned when the project has an agenda date question; every agenda method assumes it
     * was set in initMap.
     */
    private MaterialCalendarView calendarView;

    /**
     * Cleared when the user stops a sync or leaves; the producer and consumer check it between
     * pages and after each record and stop early when it is false.
     */
    private boolean canContinue = true;
    /**
     * Both flags are read from the launching intent and only passed on to RecordInfoAct.
     */
    private boolean canAccessDashboard = false;
    private boolean canGetDashboardPBI = false;

    //Error message var

    private String errorTitle, errorMessage;

    /**
     * Null until onMapReady, which only runs when initMap added a map fragment.
     */
    GoogleMap googleMap = null;
    /**
     * Marker whose info window last opened a record list or a new record; onResume recolors it so
     * a record added meanwhile shows on the map.
     */
    private Marker mLastMarker;

    //Markers Map
    private Map<Marker, Object[]> mMyMasterMarkers;
    /**
     * Set in initMap from the project's LATITUDE/LONGITUDE configuration; decides whether the map
     * tab exists and whether executeGPSProximity measures distance at all.
     */
    private boolean projectHasMap = false;

    private final String LATITUDE_NAME  = "LATITUDE";
    private final String LONGITUDE_NAME = "LONGITUDE";
    private final String FAVORITE_NAME  = "Favorito";
    /**
     * Written by the captureGPSLocation callback from Location.isFromMockProvider.
     */
    private static boolean isMockLocation = false;

    public static double dLatitud; //Latitude for current claimant location
    public static double dLongitud; //Longitude for current claimant location
    /**
     * Fix time of the last captured location in "yyyy-MM-dd HH:mm:ss", empty when it could not be
     * read.
     */
    private static String gpsDate = "";
    /**
     * Read from the intent, saved across recreation and passed on to RecordInfoAct.
     */
    private boolean useGeofences = false;

    /**
     * Question type ids in the order returned for mStrIdCampos, filled by the consumer before
     * pages are loaded.
     */
    private List<Integer> lTiposPregunta;
    /**
     * Field names in cursor order, filled by the consumer alongside mStrCampos.
     */
    private ArrayList<String> lStrCampos;
    private JSONArray jaFilters;
    /**
     * Set when the user chooses to force a record past the distance check; passed to RecordInfoAct
     * as skipProximity.
     */
    private boolean skipProximity = false;

    /**
     * Set after the map's first load; from then on onResume redraws the markers so edits made in
     * other screens appear.
     */
    private boolean flagRefreshMap = false;
    /**
     * This activity, stored first thing in onCreate; the handler and inner classes reach fields
     * through it.
     */
    private RecordsAct cInstance;

    /**
     * Starts true so the first visit to the agenda tab draws it; cleared after drawing and set
     * again by the consumer when the download buffer still holds pages.
     */
    private boolean flagRefreshAgenda = true;


    /** Handles the main behavior responsive of events triggered in this screen **/

    private ThreadUpdatePendingData mThreadPendientes;
    /**
     * Constructed with the activity on the main thread, so messages posted by worker threads run
     * here on the UI thread. Each case number is a private code; several workers also chain codes,
     * for example 51 posts 3 and then 62, and 62 posts -4.
     */
    private Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message mensaje) {

            // Messages may still be queued after finish; skipping them avoids touching views or
            // dialogs of a closing activity.
            if (cInstance.isFinishing()) {
                return;
            }

            // It displays the corresponding message according to the given event.
            switch (mensaje.what) {
                // Builds the "from - to of total" label for the current page. Example: page 2 with
                // 14 records gives 2*10-10+1 = 11 and min(20, 14) = 14, so "11 - 14"; with no
                // records it reads "1 - 0".
                case 3:
                    int totalRegistros = Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.idRol);
                    int inicio = cInstance.pageIndex * RECORDS_PER_PAGE - RECORDS_PER_PAGE + 1;
                    int fin = cInstance.pageIndex * RECORDS_PER_PAGE > totalRegistros ? totalRegistros : cInstance.pageIndex * RECORDS_PER_PAGE;
                    cInstance.recordNumber.setText(cInstance.getString(R.string.ac_registros) + "\n" + inicio + " - "+ fin + " " + cInstance.getString(R.string.ac_registros_de) + " " + totalRegistros);
                    break;
                // Live download progress; while the server total is still 0 the denominator shows
                // "?".
                case 4:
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
                // Download failure: shows the sync error, hides the spinner and lets the screen
                // act normally again by clearing isDownloading.
                case -1:
                    cInstance.downloadStateTv.setText(
                            R.string.ac_registros_error_sincronizar);
                    cInstance.progressBar.setVisibility(View.GONE);
                    cInstance.isDownloading = false;

                    break;
                case 60:
                    cInstance.downloadStateTv.setText(
                            R.string.ac_registros_descargando_media);
                    break;
                // Media download progress, mirroring code 4 with the media counters filled by
                // cargarMedia.
                case 61:
                    if (cInstance.totalMediaForSelectedProject > 0) {
                        cInstance.downloadStateTv.setText(cInstance.getString(R.string.ac_registros_descargando_media) + " " + cInstance.downloadedMediaNumber + " de " + cInstance.totalMediaForSelectedProject);
                    } else {
                        cInstance.downloadStateTv.setText(cInstance.getString(R.string.ac_registros_descargando_media) + " " + cInstance.downloadedMediaNumber + " de ?");
                    }
                    break;

                // Used when the server cannot be reached: the list keeps the locally stored
                // records and the panel says so.
                case 8:
                    cInstance.progressBar.setVisibility(View.GONE);
                    cInstance.downloadStateTv.setText(cInstance.getString(R.string.ac_registros_lista_offline));
                    break;
                // Sent by ThreadNewRecord before it inserts the row; errorMessage must be set here
                // because dialog 6 reads it when it is created.
                case 10:
                    cInstance.errorMessage = cInstance.getString(R.string.ac_registros_nuevo_registro);
                    cInstance.showDialog(NEW_RECORD_DIALOG);
                    break;
                // Second half of record creation: closes the waiting dialog and opens
                // RecordInfoAct in "NUEVO" mode on the row id in sIdTabla, with the key value of
                // the touched marker and the coordinates carried in msg.obj.
                case 11:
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
                    iVerFormulario.putExtra("sCoordinates", (String) mensaje.obj);
                    iVerFormulario.putExtra("useGeofences", useGeofences);
                    iVerFormulario.putExtra("canAccessDashboardPBI", canGetDashboardPBI);
                    cInstance.startActivity(iVerFormulario);
                    break;
                case 20:
                    Bundle b = new Bundle();
                    b.putInt("mIntKeyValue", cInstance.mIntKeyValue);
                    break;
                // Error after a new-record attempt: closes that dialog and shows ERROR_DIALOG with
                // the current errorTitle and errorMessage.
                case -2:
                    cInstance.dismissDialog(NEW_RECORD_DIALOG);
                    cInstance.removeDialog(NEW_RECORD_DIALOG);
                    cInstance.showDialog(ERROR_DIALOG);
                    break;
                // Error while the generic progress dialog is up, used by the distance and GPS
                // checks in executeGPSProximity.
                case -3:
                    cInstance.dismissDialog(PROGRESS_DIALOG);
                    cInstance.removeDialog(PROGRESS_DIALOG);
                    cInstance.showDialog(ERROR_DIALOG);
                    break;
                // Distance too large but skippable: swaps the progress dialog for the bypass
                // dialog. The catch covers the case where no progress dialog was showing.
                case 5:
                    try {
                        cInstance.dismissDialog(PROGRESS_DIALOG);
                        cInstance.removeDialog(PROGRESS_DIALOG);
                        cInstance.showDialog(DIALOGO_BYPASS_PROXIMITY_CONTROL);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                // Shows the generic progress dialog; callers set errorMessage first because the
                // dialog takes its text at creation.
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
                // Prepares the status panel for a download: project name, user e-mail, device id
                // and date, and empties the table and hides paging arrows until records are drawn.
                case 2:

                    cInstance.stateLayout.setVisibility(View.VISIBLE);
                    cInstance.projectNameTv.setText(cInstance.mDbAdapter.getStringFieldTable("Proyecto", "Nombre", cInstance.idProject));
                    cInstance.downloadStateTv.setText(R.string.ac_registros_descargando_registros);

                    cInstance.userEmailTv.setText(cInstance.email);
                    cInstance.userImeiTv.setText(cInstance.imei);
                    cInstance.userDateTv.setText(cInstance.getString(R.string.hoy)+" "+cInstance.date);

                    cInstance.recordsTable.removeAllViews();
                    cInstance.backButton.setVisibility(View.INVISIBLE);
                    cInstance.nextButton.setVisibility(View.INVISIBLE);

                    break;
                // Posted when a row is tapped; opens the options dialog for idSelectedRecord.
                case 21:
                    cInstance.showDialog(TASK_DIALOG);
                    break;
                // Shows the count of unsent photos, videos and signatures computed by the monitor
                // thread.
                case 12:
                    cInstance.pendingMediaTv.setVisibility(View.VISIBLE);
                    cInstance.pendingMediaTv.setText(cInstance.getString(R.string.ac_registros_fotos_pendientes) + pendingPhotoVideo);
                    break;
                // Hides the media label and, by falling into code 14, still refreshes the
                // pending-records label.
                case 13:
                    cInstance.pendingMediaTv.setVisibility(View.GONE);
                    // continúa mostrando los registros pendientes
                case 14:
                    // The pending reason set by EnviarDatosOffline is shown only when it is not
                    // empty.
                    cInstance.pendingRecordsTv.setVisibility(View.VISIBLE);
                    cInstance.pendingRecordsTv.setText(cInstance.getString(R.string.ac_registros_registros_pendientes) + pendingRecords);
                    if (!"".equals(EnviarDatosOffline.sRegistroPendiente)) {
                        cInstance.pendingRecordBecauseOf.setVisibility(View.VISIBLE);
                        cInstance.pendingRecordBecauseOf.setText(EnviarDatosOffline.sRegistroPendiente);
                    }
                    break;
                // Nothing pending: both pending labels are hidden.
                case 15:
                    cInstance.pendingRecordsTv.setVisibility(View.GONE);
                    cInstance.pendingRecordBecauseOf.setVisibility(View.GONE);
                    break;
                // Closes the paging cycle started by case 51. The refresh button, when the user has
                // it, is enabled again, and -4 is queued so the progress dialog closes after this
                // message.
                case 62:

                    if (mBtnRefreshRecords != null)
                        mBtnRefreshRecords.setEnabled(true);

                    try {
                        sHandler.sendEmptyMessage(-4);
                    } catch (Exception e) {
                    }
                    break;
                // First half of a list redraw; ThreadShowRecords posts this before 51 so the old
                // rows are gone before the new page is added.
                case 50:
                    cInstance.recordsTable.removeAllViews();
                    break;
                // Draws the current page on the UI thread: updates the range label, queries the
                // page with the operative role, toggles the empty-list text, shows the agenda
                // filter date, adds rows and sets the paging arrows; it always ends by posting 62.
                case 51:
                    sHandler.sendEmptyMessage(3);
                    Cursor cRegPagina = null;
                    try {
                        int campoFiltro = 0;
                        // Page query uses idRolOperative, while the totals in codes 3 and 51 use
                        // idRol.
                        cRegPagina = Registro.registrosPagina(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.pageIndex, RECORDS_PER_PAGE, cInstance.idRolOperative);
                        ac_registros_txv_no_registros = findViewById(R.id.ac_registros_txv_no_registros);
                        if(cRegPagina.getCount()==0){
                            ac_registros_txv_no_registros.setVisibility(View.VISIBLE);
                        }else{
                            ac_registros_txv_no_registros.setVisibility(View.GONE);
                        }
                        ac_registros_txv_filtro = findViewById(R.id.ac_registros_txv_filtro);
                        // Only for agenda projects: finds the filter row for the scheduling
                        // question (the last row read wins) and shows the date the user filtered
                        // by.
                        if(Integer.parseInt(Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject))>0){
                            String idCampoAgenda = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
                            Cursor cFiltro = Filtro.getFiltroIdQuestion(mDbAdapter, idProject, Long.parseLong(idCampoAgenda));
                            if (cFiltro.moveToFirst()) {
                                do{
                                    campoFiltro =  cFiltro.getInt(cFiltro.getColumnIndex(BaseColumns._ID));
                                }while(cFiltro.moveToNext());
                            }
                            cFiltro.close();
                            ac_registros_txv_filtro.setVisibility(View.VISIBLE);
                            ac_registros_txv_filtro.setText(cInstance.getString(R.string.fecha_registros)+" "+Filtro.getFiltroRespuesta(mDbAdapter, campoFiltro, idUser));
                        }

                        // createRecordsTable reads with do-while, so it is only called once
                        // moveToFirst confirmed a row.
                        if (cRegPagina.moveToFirst()) {
                            createRecordsTable(cInstance.recordsTable, cRegPagina, true);
                            if (cInstance.pageIndex > 1) {
                                cInstance.backButton.setVisibility(View.VISIBLE);
                            } else {
                                cInstance.backButton.setVisibility(View.INVISIBLE);
                            }
                            // The next arrow hides once the page reaches the fractional page
                            // count. Example: 20 records on page 2 gives 2 >= 2.0, hidden; 21
                            // records on page 2 gives 2 >= 2.1 false, so the arrow stays.
                            if (cInstance.pageIndex >= Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.idRol) / (double) RECORDS_PER_PAGE) {
                                cInstance.nextButton.setVisibility(View.INVISIBLE);
                            } else {
                                cInstance.nextButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (cRegPagina != null) {
                            cRegPagina.close();
                        }
                    }
                    // Closes the cycle even when the query threw, so the refresh button and
                    // progress dialog are always released.
                    sHandler.sendEmptyMessage(62);
                    break;
                // Shows which pending record is being deleted, only when EnviarDatosOffline has a
                // name for it.
                case 16:
                    if (!"".equals(EnviarDatosOffline.sRegistroPendiente)) {
                        cInstance.deletePendingRecords.setVisibility(View.VISIBLE);
                        cInstance.deletePendingRecords.setText(cInstance.getString(R.string.eliminando) + ", " + EnviarDatosOffline.sRegistroPendiente);
                    }
                    break;
                case 17:
                    cInstance.deletePendingRecords.setVisibility(View.GONE);
                    break;
                // Delegates a table sync to the projects screen instance.
                case 19:
                    ProjectsAct.cInstance.syncTables();
                    break;
                case 23:
                    try {
                        mTabs.setCurrentTab(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                // Closes the generic progress dialog; the catch covers the case where it was never
                // shown.
                case -4:
                    try {
                        cInstance.dismissDialog(PROGRESS_DIALOG);
                        cInstance.removeDialog(PROGRESS_DIALOG);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                // Opens EMPTY_LISTS_DIALOG with the text checkEmptyLists stored.
                case 18:
                    cInstance.showDialog(EMPTY_LISTS_DIALOG);
                    break;
                // Marker redraw requested by the consumer after all pages are loaded.
                case 53:
                    drawMarkers();
                    break;
                // Updates the text of the progress dialog while a GPS fix is awaited.
                case 22:
                    try {
                        cInstance.progressDialog.setMessage(cInstance.getString(R.string.ac_pagina_actualizar_gps));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                // Hides the status panel once no download is running.
                case 52:
                    cInstance.stateLayout.setVisibility(View.GONE);
                    break;
            }

        }

    };


	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cInstance = this;

		// Abre base de datos.
		mDbAdapter = new DBAdapter(this.getApplicationContext());
		// The adapter may come back already open; opening is skipped in that case.
		if (!mDbAdapter.isOpen())
			mDbAdapter.open();

		// Establece el idioma guardado.
		setLanguage(Sesion.getIdioma(mDbAdapter, getResources()));

		// The saved language is applied first so the layout inflates with the session's strings.
		setContentView(R.layout.act_records_maps);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Network fixes at most every 500 ms or 1000 m; onLocationChanged centers the map on the
		// first one and then unregisters.
		locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 500, 1000, this);

		// Los parametros se pasaran hasta que se hayan pasado todas las actividades precedentes a Registros.
		Bundle extras = getIntent().getExtras();
		// Without extras every id stays 0 and the queries below run for project 0.
		if (extras != null) {
			this.idUser = extras.getInt("IdUsuario");
			this.idRegional = extras.getInt("IdRegional");
			this.idEnterprise = extras.getInt("IdEmpresa");
			this.idProject = extras.getInt("IdProyecto");
			this.idRol = extras.getInt("iIdRol");
			// Reads the operative role for this project and user from the database, not from the
			// intent.
			this.idRolOperative = ProyectosXUsuario.getCampoInt(mDbAdapter, cInstance, "IdRolOperativo", idProject, idUser);
			this.email = Usuario.getEmail(mDbAdapter, idUser);
			this.canAccessDashboard = extras.getBoolean("bIsDashboard");
			this.canGetDashboardPBI = extras.getBoolean("canAccessDashboardPBI");
			this.useGeofences = extras.getBoolean("useGeofences");
		}

		// init must come first: it finds the tab host and starts the download, both of which
		// initMap and onResume rely on.
		init();
		initMap();

		// Taken after init, and read later when agenda decorators compute circle sizes.
		screenWidth = cInstance.getResources().getDisplayMetrics().widthPixels;

		// Debug.
		FirebaseCrashlytics.getInstance().setUserId(Usuario.getEmail(mDbAdapter, idUser));
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Keys here differ from the intent extras; onCreate still reads the intent, and
		// onRestoreInstanceState then overwrites the ids and the page index with these values.
		savedInstanceState.putInt("iIdUsuario", idUser);
		savedInstanceState.putInt("iIdRegional", idRegional);
		savedInstanceState.putInt("iIdEmpresa", idEnterprise);
		savedInstanceState.putInt("iIdProyecto", idProject);
		savedInstanceState.putInt("iPageIndex", pageIndex);
		savedInstanceState.putInt("iIdRol", idRol);
		savedInstanceState.putBoolean("useGeofences", useGeofences);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the values saved above, including pageIndex, so the list reopens on the same
		// page.
		idUser = savedInstanceState.getInt("iIdUsuario");
		idRegional = savedInstanceState.getInt("iIdRegional");
		idEnterprise = savedInstanceState.getInt("iIdEmpresa");
		idProject = savedInstanceState.getInt("iIdProyecto");
		pageIndex = savedInstanceState.getInt("iPageIndex");
		idRol = savedInstanceState.getInt("iIdRol");
		useGeofences = savedInstanceState.getBoolean("useGeofences");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	@Override
	protected void onResume () {
		// The adapter can be closed while another screen was in front; it is reopened before any
		// query below.
		if (!mDbAdapter.isOpen()) {
			mDbAdapter.open();
		}

		// Dibuja el numero de pendentes en el icono de sincronizacion.
		pendingForSync = 0;
		// pendingForSync was zeroed just above, so the monitor's next pass sees a different total
		// whenever anything is pending and triggers a list redraw; code 2 resets the status panel.
		sHandler.sendEmptyMessage(2);

		// Si hubo actualizaciones en registros mientras se editaba ó agrego un marcador redibuja el mapa y demas.
		if (flagRefreshMap) {
			// Only after the map has loaded once; before that drawMarkers would run without the
			// map's first render.
			drawMarkers();
		}

		// Redraws the list so edits made in RecordInfoAct show up on return.
		new ThreadShowRecords().start();

		// When no download is running, the panel code 2 just showed is hidden again.
		if (!isDownloading) {
			sHandler.sendEmptyMessage(52);
		}

		// Comprueba que no exista otro hilo corriendo.
		if (mThreadPendientes == null) {
			// Only one monitor thread is started; onDestroy stops it by clearing its loop flag.
			mThreadPendientes = new ThreadUpdatePendingData();
			mThreadPendientes.start();
		}

		// b. Uploader de imagenes.
		if(ProjectsAct.sHiloUploadMedia == null) {
			// The uploader root is the app-specific external files directory; the uploader is
			// bound to this project id.
			if (uploadMedia == null) {
				String extStorageDirectory = cInstance.getExternalFilesDir(null).getAbsolutePath();
				uploadMedia = new UploadMedia(cInstance.mDbAdapter, extStorageDirectory);
				uploadMedia.setIdProject(cInstance.idProject);
				uploadMedia.start();
			}
		}

		// c. Uploader de firmas.
		if(ProjectsAct.sHiloUploadSignature == null) {
			// Signatures are read from the app-private "signature" directory, created by getDir
			// when missing.
			if (uploadSignature == null) {
				ContextWrapper cw = new ContextWrapper(cInstance.getApplicationContext());

				File path = cw.getDir("signature", Context.MODE_PRIVATE);
				uploadSignature = new UploadSignature(cInstance.mDbAdapter, path);
				uploadSignature.setIdProject(cInstance.idProject);
				uploadSignature.start();
			}
		}

		// Debe mantener el ultimo marcador tocado mientras la app utliza la camara.
		date = recordsDate();
		// mMyMasterMarkers is created at the end of initMap, so this lookup relies on initMap
		// having run. Slot 2 of a marker's array is its preload flag.
		Object[] objects = mMyMasterMarkers.get(mLastMarker);
		if(objects != null) {
			boolean isForPreload = (boolean)objects[2];
			// Counts records already created for the touched key value and recolors the marker
			// with zero stars, so a record added in RecordInfoAct changes its color.
			int iKeyValueCount = Lista.getCountCreatedKeyValues(mDbAdapter, idProject, (int) mLongIdCampoClave, mIntKeyValue);
			colorMarker(mLastMarker, isForPreload, 0, iKeyValueCount, mIntKeyValue, "");
		}
		// Called last, after the refresh work has been queued.
		super.onResume();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mDbAdapter.isOpen()) {
			mDbAdapter.open();
		}
			
		// Code 1 is used for both the filter and the documents screens, so both trigger a redraw;
		// other codes only reopen the database.
		if (requestCode == 1){ // Agregar o modificar Records
			new ThreadShowRecords().start();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	
	// Hilo para dibujar los puntos en el mapa.
	private class ThreadShowRecords extends Thread{
		ThreadShowRecords(){
			// Configura nombre del hilo.
			this.setName("RecordsAct.ThreadShowRecords");
		}
		
		/**
		 * Does no database work itself; both messages run on the main thread in queue order, so
		 * the table is cleared before the new page is drawn.
		 */
		@Override
		public void run() {
			// 1 = Cargando puntos.
			sHandler.sendEmptyMessage(50);

			// 2 = Calcula rango del mapa.
			sHandler.sendEmptyMessage(51);
		}
	}

    @SuppressLint("InflateParams")
    @Override
    protected Dialog onCreateDialog(int id, final Bundle pArgs) {

        // ningún cuadro de dialogo debe ser mostrado si la actividad va a ser destruida.
        if (!isFinishing()) {
            // Re-applies the session language so dialogs built after a configuration change still
            // use it.
            setLanguage(Sesion.getIdioma(mDbAdapter, getResources()));

            switch (id) {
                // Page chooser: a seek bar whose positions 0..n map to pages 1..n+1 and whose
                // label follows the thumb.
                case 0: // page selection
                    AlertDialog.Builder builderPaging = new AlertDialog.Builder(cInstance, R.style.AlertDialogStyle);

                    LayoutInflater inflaterPaging = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutPagina = inflaterPaging.inflate(R.layout.dialog_page, (ViewGroup) findViewById(R.id.layout_pagina));

                    final TextView txvPagina = layoutPagina.findViewById(R.id.txv_pagina);

                    final SeekBar seekPagina = layoutPagina.findViewById(R.id.seek_pagina);

                    builderPaging.setTitle(getString(R.string.ac_registros_seleccione_pagina));
                    builderPaging.setView(layoutPagina);

                    // The highest seek position is the record count divided by 10, rounded up,
                    // minus one, because positions start at 0. For example, 24 records give
                    // ceil(2.4) = 3, so the max is 2 and the label shows pages 1 to 3.
                    seekPagina.setMax((int) Math.ceil((double) Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.idRol) / RECORDS_PER_PAGE) - 1);
                    seekPagina.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onProgressChanged(SeekBar pSeekBar, int progress, boolean fromUser) {
                            txvPagina.setText("" + (progress + 1));
                        }
                    });

                    builderPaging.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(GO_TO_DIALOG);
                            removeDialog(GO_TO_DIALOG);

                            if (seekPagina.getProgress() + 1 < Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.idRol) * REGISTER_DOWNLOAD_PER_PAGE / RECORDS_PER_PAGE) {
                                pageIndex = seekPagina.getProgress() + 1;
                                new ThreadShowRecords().start();

                            }
                        }
                    });

                    return builderPaging.create();
                // Builds the options list for idSelectedRecord. Each label added to listaOpciones
                // has its task id added at the same index of listaIdTareas, so the click handler
                // can look the task up by position.
                case 1: // options of the selected record
                    AlertDialog.Builder builderOpt = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    // Title shows the record's server id, not the local table id.
                    builderOpt.setTitle(getString(R.string.ac_registros_nueva_tarea) + " " + String.valueOf(Respuestas.getIdRegistro(mDbAdapter, idProject, idSelectedRecord)));
                    // Not cancelable, so the back key is handled explicitly below to close and
                    // remove it.
                    builderOpt.setCancelable(false);
                    builderOpt.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dismissDialog(TASK_DIALOG);
                                removeDialog(TASK_DIALOG);
                                return true;
                            }
                            return false;
                        }
                    });
                    ArrayList<String> listaOpciones = new ArrayList<>();
                    final ArrayList<Integer> listaIdTareas = new ArrayList<>();

                    // Consultants only get the consult task, whatever the record's state.
                    if (idRol == CONSULTANT_ROLE) {
                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));
                    } else {
                        // Editing options require the record to be editable both for this user and
                        // for this role's permission in the record's state.
                        if ((RegistrosXUsuario.getIsEditable(mDbAdapter, idUser, idProject, idSelectedRecord) != 0) && (PermisoRolEstado.getIsEditable(mDbAdapter, idRol, idProject, idSelectedRecord, idUser) != 0)) {
                            // A value of "0" or "-1" means the project has no automatic filter or
                            // no agenda date question; both are question ids otherwise.
                            String automaticFilter = Proyecto.getCampo(mDbAdapter, "AutomaticFilter", idProject);
                            String campoAgenda = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);

                            // Today's date in the same yyyy-MM-dd form the stored answers are
                            // compared against.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            String date = sdf.format(new Date());
                            int typeAutomaticFilter = Pregunta.getTipoPregunta(mDbAdapter, idProject, automaticFilter);
                            int typeCampoAgenda = Pregunta.getTipoPregunta(mDbAdapter, idProject, campoAgenda);

                            if (automaticFilter.equals("0") || (automaticFilter.equals("-1"))) {
                                if (campoAgenda.equals("0") || campoAgenda.equals("-1")) {
                                    listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_modificar));
                                    listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_modificar));
                                    listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                                    listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));

                                    // Role 6 only gets duplicate or delete when the project allows
                                    // them; every other role always gets them here.
                                    if (idRol != 6 || (idRol == 6 && Proyecto.isDuplicar(mDbAdapter, idProject))) {
                                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_duplicar));
                                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_duplicar));
                                    }

                                    if (idRol != 6 || (idRol == 6 && Proyecto.isEliminar(mDbAdapter, idProject))) {
                                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_eliminar));
                                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_eliminar));
                                    }
                                } else {
                                    String valorCampoAgenda;
                                    // type 5 holds the date itself, other types point to a list value
                                    if (typeCampoAgenda == 5) {
                                        // Type 5 stores the date in the answer itself; other types
                                        // store a list value id, resolved below to the list item's
                                        // name, which holds the date.
                                        valorCampoAgenda = Registro.getValorCampo(mDbAdapter, idProject, idSelectedRecord, campoAgenda);
                                    } else {
                                        valorCampoAgenda = Registro.getValorCampo(mDbAdapter, idProject, idSelectedRecord, campoAgenda);
                                        valorCampoAgenda = Lista.getValorListaRegistro(mDbAdapter, Integer.valueOf(valorCampoAgenda), Integer.valueOf(campoAgenda), "Nombre");
                                    }

                                    String campoAgendaModificarAnteriores = Proyecto.getCampoAgenda(mDbAdapter, "allowsYouToModifyPreviousRecords", idProject);
                                    String campoAgendaModificarPosteriores = Proyecto.getCampoAgenda(mDbAdapter, "allowsYouToModifySubsequentRecords", idProject);
                                    String campoAgendaEditarVisitas = Proyecto.getCampoAgenda(mDbAdapter, "allowsEditVisits", idProject);

                                    // A visit scheduled for today gets the full set of editing
                                    // tasks.
                                    if (date.equals(valorCampoAgenda)) {
                                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_modificar));
                                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_modificar));
                                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));

                                        if (idRol != 6 || (idRol == 6 && Proyecto.isDuplicar(mDbAdapter, idProject))) {
                                            listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_duplicar));
                                            listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_duplicar));
                                        }

                                        if (idRol != 6 || (idRol == 6 && Proyecto.isEliminar(mDbAdapter, idProject))) {
                                            listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_eliminar));
                                            listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_eliminar));
                                        }
                                    } else {

                                        // A visit on another day is editable only if the project
                                        // allows earlier or later visits; for example a visit
                                        // dated yesterday with allowsYouToModifyPreviousRecords
                                        // "1" gets the full set, otherwise only consult.
                                        if ((campoAgendaModificarAnteriores.equals("1") && FechaComparacion.esMenor(valorCampoAgenda, date)) || (campoAgendaModificarPosteriores.equals("1") && FechaComparacion.esMayor(valorCampoAgenda, date))) {
                                            listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_modificar));
                                            listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_modificar));
                                            listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                                            listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));

                                            if (idRol != 6 || (idRol == 6 && Proyecto.isDuplicar(mDbAdapter, idProject))) {
                                                listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_duplicar));
                                                listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_duplicar));
                                            }

                                            if (idRol != 6 || (idRol == 6 && Proyecto.isEliminar(mDbAdapter, idProject))) {
                                                listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_eliminar));
                                                listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_eliminar));
                                            }

                                            // Rescheduling is offered only when the project lets
                                            // visits be edited.
                                            if (campoAgendaEditarVisitas.equals("1")) {
                                                listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_ir_agenda));
                                                listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_reprogramar));
                                            }
                                        } else {
                                            listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                                            listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));
                                        }
                                    }
                                }
                            } else {
                                String valorFiltroAutomatico;

                                // Same date test as the agenda branch, applied to the automatic
                                // filter question instead.
                                if (typeAutomaticFilter == 5) {
                                    valorFiltroAutomatico = Registro.getValorCampo(mDbAdapter, idProject, idSelectedRecord, automaticFilter);
                                } else {
                                    valorFiltroAutomatico = Registro.getValorCampo(mDbAdapter, idProject, idSelectedRecord, automaticFilter);
                                    valorFiltroAutomatico = Lista.getValorListaRegistro(mDbAdapter, Integer.valueOf(valorFiltroAutomatico), Integer.valueOf(automaticFilter), "Nombre");
                                }

                                if (date.equals(valorFiltroAutomatico)) {
                                    listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_modificar));
                                    listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_modificar));
                                    listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                                    listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));

                                    if (idRol != 6 || (idRol == 6 && Proyecto.isDuplicar(mDbAdapter, idProject))) {
                                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_duplicar));
                                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_duplicar));
                                    }

                                    if (idRol != 6 || (idRol == 6 && Proyecto.isEliminar(mDbAdapter, idProject))) {
                                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_eliminar));
                                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_eliminar));
                                    }
                                } else {
                                    listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                                    listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));
                                }
                            }
                        } else {
                            // Records not editable can still be consulted and, within the role 6
                            // rule, duplicated.
                            listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                            listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));
                            if (idRol != 6 || (idRol == 6 && Proyecto.isDuplicar(mDbAdapter, idProject))) {
                                listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_duplicar));
                                listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_duplicar));
                            }
                        }
                    }

                    // Resend appears when any record of the project has sync retries recorded.
                    if (Registro.thereIsRetries(cInstance.mDbAdapter, cInstance.idProject)) {
                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_reenviar));
                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_reenviar));
                    }

                    // History appears when the key question has a filter configured; the call also
                    // stores that filter id in idFilterKeyField for task 5.
                    if (validateFilterKeyField(cInstance.mDbAdapter, cInstance.idProject, cInstance.mLongIdCampoClave)) {
                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_Historial));
                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_historial));
                    }

                    final CharSequence[] arrayOptions = listaOpciones.toArray(new CharSequence[listaOpciones.size()]);
                    builderOpt.setItems(arrayOptions, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Case labels are compared with the integer resources added above, so
                            // those resources must hold the values 0 to 6 these cases expect.
                            switch (listaIdTareas.get(item)) {
                                case 0:
                                    // Consult opens the record with the consultant role, which
                                    // opens it without the proximity check.
                                    openRecord(CONSULTANT_ROLE);
                                    break;
                                case 1:
                                    openRecord(idRol);
                                    break;
                                case 2:
                                    showDialog(DOUBLE_RECORD_DIALOG);
                                    break;
                                case 3:
                                    // The options dialog is removed before the confirmation so it
                                    // is rebuilt fresh next time.
                                    dismissDialog(TASK_DIALOG);
                                    removeDialog(TASK_DIALOG);
                                    showDialog(PROCEED_DELETION_DIALOG);
                                    break;
                                case 4:
                                    dismissDialog(TASK_DIALOG);
                                    removeDialog(TASK_DIALOG);
                                    // Resetting the retry counter lets the sync process try
                                    // pending records again; the list is then redrawn.
                                    resendPending(mDbAdapter, cInstance.idProject);
                                    break;
                                case 5: {
                                    dismissDialog(TASK_DIALOG);
                                    removeDialog(TASK_DIALOG);
                                    // History: clears this user's filters, adds one filter on the
                                    // key field with the selected record's key name, then redraws
                                    // the list filtered to that key.
                                    Filtro.borrarFiltroRegistroUsuario(mDbAdapter, idUser);
                                    int intIdKeyField = Integer.parseInt(Registro.getValorCampo(cInstance.mDbAdapter, cInstance.idProject, idSelectedRecord, String.valueOf(cInstance.mLongIdCampoClave)));
                                    String sIdKeyField = Lista.getValorListaRegistro(cInstance.mDbAdapter, intIdKeyField, (int) cInstance.mLongIdCampoClave, "Nombre");
                                    Filtro.insertarFiltroRespuesta(mDbAdapter, 0, cInstance.idFilterKeyField, cInstance.idUser, 2, 6, 1, 0, 0, sIdKeyField, 1);
                                    new ThreadShowRecords().start();
                                    break;
                                }

                                case 6: {
                                    dismissDialog(TASK_DIALOG);
                                    removeDialog(TASK_DIALOG);
                                    // Reschedule switches to the agenda tab (the second or
                                    // the third, after the map's) before opening the visit
                                    // dialog. The dialog receives today's date in yyyy-MM-dd.
                                    mTabs.setCurrentTabByTag("mitab3");

                                    // Reads the record's key-field list id and its name to show in
                                    // the visit dialog.
                                    int intIdKeyField = Integer.parseInt(Registro.getValorCampo(cInstance.mDbAdapter, cInstance.idProject, idSelectedRecord, String.valueOf(cInstance.mLongIdCampoClave)));
                                    String sIdKeyField = Lista.getValorListaRegistro(cInstance.mDbAdapter, intIdKeyField, (int) cInstance.mLongIdCampoClave, "Nombre");
                                    Date d = new Date();
                                    SimpleDateFormat sdf7 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    showVisitaDialog(cInstance, sIdKeyField, intIdKeyField, Respuestas.getIdRegistro(mDbAdapter, idProject, idSelectedRecord), idSelectedRecord, sdf7.format(d));
                                    break;
                                }

                                default:
                                    dismissDialog(TASK_DIALOG);
                                    removeDialog(TASK_DIALOG);
                                    break;
                            }

                        }
                    });
                    // Close swallows any exception so a dialog already gone cannot crash the
                    // screen.
                    builderOpt.setPositiveButton(cInstance.getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dismissDialog(TASK_DIALOG);
                                removeDialog(TASK_DIALOG);
                            } catch (Exception e) {
                                Log.i("RecordsAct", e.toString());
                            }
                        }
                    });
                    return builderOpt.create();
                // Stop-sync confirmation: "yes" clears canContinue so the download threads stop at
                // their next check, then finishes the screen.
                case 2: // stop synchronization
                    AlertDialog.Builder builderTimeOut = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderTimeOut.setTitle(R.string.title_alert);
                    builderTimeOut.setMessage(R.string.ac_registros_parar_sincronizacion);
                    builderTimeOut.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(STOP_SYNC_DIALOG);
                            removeDialog(STOP_SYNC_DIALOG);
                            canContinue = false;
                            finish();
                        }
                    });

                    builderTimeOut.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(STOP_SYNC_DIALOG);
                            removeDialog(STOP_SYNC_DIALOG);
                        }
                    });

                    return builderTimeOut.create();
                // Generic message with the current errorTitle and errorMessage; confirming it
                // redraws the list, which shows the effect of deletes and sync results.
                case 3: // result message
                    AlertDialog.Builder builderResult = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderResult.setTitle(errorTitle);
                    builderResult.setMessage(errorMessage);
                    builderResult.setCancelable(false);

                    builderResult.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(MESSAGE_DIALOG);
                                removeDialog(MESSAGE_DIALOG);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            new ThreadShowRecords().start();
                        }
                    });

                    return builderResult.create();
                case 4: // exit confirmation
                    AlertDialog.Builder builderE = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderE.setTitle(R.string.title_alert);
                    builderE.setMessage(R.string.wanna_leave);
                    builderE.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(LEAVE_DIALOG);
                                removeDialog(LEAVE_DIALOG);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            // Downloads are told to stop before leave closes this and the previous
                            // screens.
                            canContinue = false;
                            leave();
                        }
                    });

                    builderE.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(LEAVE_DIALOG);
                                removeDialog(LEAVE_DIALOG);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    return builderE.create();
                case 5: // delete record confirmation
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderDelete.setTitle(R.string.title_alert);
                    builderDelete.setMessage(cInstance.getString(R.string.ac_registros_confirmar_eliminacion) + " " + Respuestas.getIdRegistro(mDbAdapter, idProject, idSelectedRecord));
                    builderDelete.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(PROCEED_DELETION_DIALOG);
                                removeDialog(PROCEED_DELETION_DIALOG);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            // A fresh semaphore and result are made per deletion so an earlier
                            // operation cannot affect this one.
                            semaphoreDescargas = new Semaphore(1, true);
                            sDownloadResult = new DownloadResult();
                            // The result starts true; the confirmation below is shown only if it
                            // is still true after the worker has finished.
                            sDownloadResult.put(true);

                            final DeleteRecord deleteRecord = new DeleteRecord(cInstance, cInstance.mDbAdapter, semaphoreDescargas, idSelectedRecord, idProject, idUser, sDownloadResult);
                            deleteRecord.start();

                            new Thread(new Runnable() {

                                public void run() {
                                    try {
                                        // The worker takes the permit in its run, so the wait for
                                        // it to be released starts once that run has ended. If
                                        // interrupted, the wait ends and the result is checked anyway.
                                        deleteRecord.join();
                                        semaphoreDescargas.acquire();
                                    } catch (InterruptedException e) {
                                    }

                                    if (sDownloadResult.get()) {
                                        errorTitle = getString(R.string.title_alert);
                                        errorMessage = getString(R.string.ac_registros_registro_eliminado);
                                        // Posts code 7, which opens MESSAGE_DIALOG; its OK button
                                        // redraws the list without the deleted record.
                                        showDismissRemoveDialog(7);
                                    }
                                }
                            }).start();
                        }
                    });

                    builderDelete.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(PROCEED_DELETION_DIALOG);
                                removeDialog(PROCEED_DELETION_DIALOG);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    return builderDelete.create();
                // Dialog 6 is the new-record wait dialog; it takes its text from errorMessage when
                // created, which handler code 10 sets first.
                case 6: // progress
                    progressDialog = new ProgressDialog(this, R.style.AlertDialogStyle);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(errorMessage);
                    return progressDialog;

                // Dialog 7 is ERROR_DIALOG, used by codes -2 and -3 with the message the failing
                // step stored.
                case 7: // record deleted
                    AlertDialog.Builder builderRecordDelete = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderRecordDelete.setTitle(errorTitle);
                    builderRecordDelete.setMessage(errorMessage);

                    builderRecordDelete.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(ERROR_DIALOG);
                                removeDialog(ERROR_DIALOG);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    return builderRecordDelete.create();
                // Duplicate menu: the first array entry calls duplicateRecord(false), the second
                // duplicateRecord(true).
                case 8: // duplicate options
                    AlertDialog.Builder builderDuplicate = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderDuplicate.setTitle(R.string.ac_registros_tarea_duplicar);
                    builderDuplicate.setCancelable(true);
                    builderDuplicate.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                try {
                                    dismissDialog(DOUBLE_RECORD_DIALOG);
                                    removeDialog(DOUBLE_RECORD_DIALOG);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                            return false;
                        }
                    });

                    builderDuplicate.setItems(R.array.duplicar_opciones, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    duplicateRecord(false);
                                    break;
                                case 1:
                                    duplicateRecord(true);
                                    break;
                            }
                        }
                    });

                    return builderDuplicate.create();
                // Empty-lists warning: OK, cancel and back all call leave, closing the whole
                // chain; the negative button finishes with RESULT_OK so the caller can act on it.
                case 9: // no data
                    AlertDialog.Builder builderNotData = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderNotData.setTitle(errorTitle);
                    builderNotData.setMessage(errorMessage);

                    builderNotData.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(EMPTY_LISTS_DIALOG);
                            removeDialog(EMPTY_LISTS_DIALOG);
                            leave();
                        }
                    });

                    builderNotData.setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    builderNotData.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            try {
                                dismissDialog(EMPTY_LISTS_DIALOG);
                                removeDialog(EMPTY_LISTS_DIALOG);
                                leave();
                            } catch (Exception e) {
                            }
                        }
                    });

                    builderNotData.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dismissDialog(EMPTY_LISTS_DIALOG);
                                removeDialog(EMPTY_LISTS_DIALOG);
                                leave();
                            }
                            return false;
                        }
                    });
                    return builderNotData.create();

                // Reads the key value from the dialog arguments, then leaves the switch to build
                // the plain progress dialog below; id 11 goes there directly.
                case 10:
                    mIntKeyValue = pArgs.getInt("mIntKeyValue");
                    break;
                case 11:
                    break;

                // Too-far dialog: OK just closes it; the second button sets skipProximity and
                // opens the selected record with the user's role and no coordinates.
                case 13: { // location too far, allow forcing the record
                    AlertDialog.Builder builderIgnoreLocation = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderIgnoreLocation.setMessage(errorMessage);

                    builderIgnoreLocation.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(DIALOGO_BYPASS_PROXIMITY_CONTROL);
                            removeDialog(DIALOGO_BYPASS_PROXIMITY_CONTROL);
                        }
                    });

                    builderIgnoreLocation.setNegativeButton("Forzar Registro", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(DIALOGO_BYPASS_PROXIMITY_CONTROL);
                            removeDialog(DIALOGO_BYPASS_PROXIMITY_CONTROL);
                            skipProximity = true;
                            openRecordInfoActivity(idRol, 0, "");
                        }
                    });

                    return builderIgnoreLocation.create();
                }
                // Sync options of the refresh button: resend pending records or download the
                // records again, each behind the progress dialog.
                case 12: { // resend or refresh
                    AlertDialog.Builder builderSync = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                    builderSync.setTitle(R.string.title_you_wish);
                    builderSync.setCancelable(true);

                    builderSync.setItems(new String[]{

                                    getResources().getString(R.string.ac_registros_tarea_reenviar),
                                    getResources().getString(R.string.ac_registros_tarea_refresh)
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            // errorMessage is set before code 0 so the progress
                                            // dialog shows the matching text.
                                            errorMessage = getString(R.string.ac_registros_tarea_reenviando);
                                            sHandler.sendEmptyMessage(0);
                                            resendPending(mDbAdapter, cInstance.idProject);
                                            break;

                                        case 1:
                                            errorMessage = getString(R.string.ac_registros_tarea_refrescando);
                                            sHandler.sendEmptyMessage(0);
                                            // Starts a new producer and consumer; the consumer's
                                            // final code 62 closes the progress dialog.
                                            refreshRecordsDownload();
                                            break;
                                    }
                                }
                            });

                    // Cancelling still posts 62 so the refresh button, disabled when tapped, is
                    // enabled again.
                    builderSync.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            sHandler.sendEmptyMessage(62);
                        }
                    });
                    return builderSync.create();
                }
                // Unknown ids produce no dialog.
                default:
                    return null;
            }

            // dialogs 10 and 11 show a non-cancelable progress dialog
            progressDialog = new ProgressDialog(this, R.style.AlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(errorMessage);
            // Touching outside must not close it either, so the wait cannot be cut short.
            progressDialog.setCanceledOnTouchOutside(false);
            return progressDialog;
        }

        // A finishing activity gets no dialog.
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back button pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // During a download back asks for confirmation instead of leaving, so stopping the
            // threads is deliberate.
            if (isDownloading) {
                showDialog(STOP_SYNC_DIALOG);
            } else {
                finish();
            }
            // The back key is always consumed here, so the default handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Click on page back button
        if (v.equals(backButton)) {
            // Going back stops at page 1.
            if (pageIndex > 1) {
                pageIndex--;
                new ThreadShowRecords().start();
            }
        }
        // Click on page next button
        else if (v.equals(nextButton)) {
            if (pageIndex < Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser,
                    cInstance.idRol) * REGISTER_DOWNLOAD_PER_PAGE / RECORDS_PER_PAGE) {
                // Moving forward redraws the list on the next page.
                pageIndex++;
                new ThreadShowRecords().start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the monitor loop after its current sleep and stops network location updates; the
        // static uploaders keep running.
        mThreadPendientes.stopThread();
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    private void init() {
        // Runs before any view is looked up; it only posts code 18, so the dialog appears once the
        // layout is up.
        checkEmptyLists();
        imei = Util.getDeviceId(cInstance);
        projectNameTv = findViewById(R.id.ac_registros_txv_proyecto);
        // Both agenda settings are parsed as integers; a value above 0 names the scheduling date
        // question.
        int scheduledAgendaId = Integer.parseInt(Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject));
        int showNewRegistrationButton = Integer.parseInt(Proyecto.getCampoAgenda(mDbAdapter, "showNewRegistrationButton", idProject));

        // Roles 6 (on a project that is not new) and 7, or agenda projects hiding the button, get no "new" entry
        if ((idRol == 6 && !Proyecto.isNuevo(mDbAdapter, idProject)) || idRol == CONSULTANT_ROLE || (scheduledAgendaId > 0 && showNewRegistrationButton == 0)) {
            // Blank third cell: onItemClick case 2 re-checks the same conditions, so tapping it
            // does nothing.
            bottomMenu = new ImageAdapter(cInstance, new Integer[]{R.drawable.ic_back, R.drawable.ic_filter, R.drawable.nada, R.drawable.ic_go_to, R.drawable.ic_library}, new String[]{getString(R.string.ac_registros_atras), getString(R.string.filter), "", getString(R.string.go_to), getString(R.string.title_documents)});
        } else {
            bottomMenu = new ImageAdapter(cInstance, new Integer[]{R.drawable.ic_back, R.drawable.ic_filter, R.drawable.ic_add_register, R.drawable.ic_go_to, R.drawable.ic_library}, new String[]{getString(R.string.ac_registros_atras), getString(R.string.filter), getString(R.string._new_), getString(R.string.go_to), getString(R.string.title_documents)});
        }
        setBottomMenu(); // Se asignan los eventos a los botones

        // Layout con mensaje de estado
        stateLayout = findViewById(R.id.ac_registros_ll_estado);
        // The status panel starts hidden; code 2 shows it when a download begins.
        stateLayout.setVisibility(View.GONE);

        // Progress bar
        progressBar = findViewById(R.id.ac_registros_progressBar);

        // Etiqueta de estado
        downloadStateTv = findViewById(R.id.ac_registros_txv_estado);
        downloadStateTv.setText(R.string.ac_registros_descargando_registros);

        // TextViews
        recordNumber = findViewById(R.id.recordsQuantityTv);
        pendingMediaTv = findViewById(R.id.ac_registros_txv_estado_media);
        pendingRecordsTv = findViewById(R.id.ac_registros_txv_estado_registros);
        pendingRecordBecauseOf = findViewById(R.id.ac_registros_txv_pendientes_registros);
        deletePendingRecords = findViewById(R.id.ac_registros_txv_eliminar_registros);
        userEmailTv = findViewById(R.id.ac_registros_txv_usuario);
        userImeiTv = findViewById(R.id.ac_registros_txv_imei);
        userDateTv = findViewById(R.id.ac_registros_txv_fecha);

        // Tabla de registros
        recordsTable = findViewById(R.id.ac_registros_table_layout);

        // Paging arrows share this activity as click listener; onClick tells them apart by
        // identity.
        backButton = findViewById(R.id.backIb);
        backButton.setOnClickListener(this);
        nextButton = findViewById(R.id.nextIb);
        mTabs = findViewById(android.R.id.tabhost);

        nextButton.setOnClickListener(this);
        // Key question id, needed before the download starts because loaded records and markers
        // refer to it.
        mLongIdCampoClave = Registro.obtenerIdPreguntaClaveProyecto(mDbAdapter, idProject);
        isUniqueRecordByKeyField = Proyecto.getIntCampo(mDbAdapter, "IsRegistroUnicoCampoClave", idProject) == 1;

        // Starts the producer while the rest of init is still running.
        downloadRecords();

        // Clears any pending reason left from an earlier screen so codes 14 and 16 start without
        // one.
        EnviarDatosOffline.sRegistroPendiente = "";

        // Read the 'sharePreferences' file
        sharedPreferences = getSharedPreferences("MyClock", 0);

        // Same constructor captureGPSLocation uses, with its timeout argument.
        mLocationClaimant = new GPSLocation(50000);
        initAdditionalButtons();
    }

    private void initMap() {
        Resources res = getResources();
        // TabHost.setup must run before tabs are added when the host is not inside a TabActivity.
        mTabs.setup();
        projectHasMap = Proyecto.isMostrarMapa(mDbAdapter, idProject, "LATITUDE", "LONGITUDE");
        TabHost.TabSpec spec;

        int scheduledAgendaId =
                Integer.parseInt(
                        Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject));

        // Agenda projects get list, optional map and agenda tabs; projects without agenda get list
        // and map only when the map applies, and otherwise no tabs are added.
        if (scheduledAgendaId > 0) {
            spec = mTabs.newTabSpec("mitab1");
            spec.setContent(R.id.tab_registros);
            spec.setIndicator(getString(R.string.tab_lista), res.getDrawable(android.R.drawable.ic_btn_speak_now));
            mTabs.addTab(spec);

            if (projectHasMap) {
                // The map fragment is added to the map tab's container; onMapReady runs once the
                // map is available.
                MapFragment mapFragment = MapFragment.newInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.tab_mapa, mapFragment);
                fragmentTransaction.commit();
                mapFragment.getMapAsync(this);
                spec = mTabs.newTabSpec("mitab2");
                spec.setContent(R.id.tab_mapa);
                spec.setIndicator(getString(R.string.tab_mapa), res.getDrawable(android.R.drawable.ic_dialog_map));
                mTabs.addTab(spec);
            }
            spec = mTabs.newTabSpec("mitab3");
            spec.setContent(R.id.tab_agenda);
            spec.setIndicator(getString(R.string.tab_agenda), res.getDrawable(android.R.drawable.ic_dialog_map));
            mTabs.addTab(spec);

            // Calendar views exist only in agenda projects; every agenda method below depends on
            // these fields.
            calendarView = findViewById(R.id.calendarView);
            btnViewRecordsDay = findViewById(R.id.btnViewRecords);
            calendarView.setHeaderTextAppearance(R.style.CalendarHeaderText);
            calendarView.setWeekDayTextAppearance(R.style.WeekDayText);
            calendarView.setHeaderTextAppearance(R.style.CalendarText);

            // Weekday header shows the locale's short day name with the first letter upper-cased.
            calendarView.setWeekDayFormatter(new WeekDayFormatter() {
                @Override
                public CharSequence format(int dayOfWeek) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                    String dayOfWeekName = new SimpleDateFormat("EEE", Locale.getDefault())
                            .format(calendar.getTime());
                    dayOfWeekName =
                            dayOfWeekName.substring(0, 1).toUpperCase() + dayOfWeekName.substring(1);
                    return dayOfWeekName;
                }
            });

            // Month title in "MMMM yyyy" with a capital first letter.
            calendarView.setTitleFormatter(new TitleFormatter() {
                @Override
                public CharSequence format(CalendarDay day) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(day.getYear(), day.getMonth(), day.getDay());
                    String monthName = new SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                            .format(calendar.getTime());
                    monthName = monthName.substring(0, 1).toUpperCase() + monthName.substring(1);
                    return monthName;
                }
            });

            // Sizes tiles on the first layout only, as the listener removes itself; a calendar 600
            // px tall gets 100 px tiles, six rows filling its height.
            calendarView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            viewHeight = calendarView.getHeight();
                            int tileHeight = viewHeight / 6;
                            calendarView.setTileHeight(tileHeight);
                        }
                    });
            calendarView.setVisibility(View.VISIBLE);

            // The scheduling question id is passed to the day dialog, which filters the list by
            // it.
            String sAutomaticFilterField =
                    Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
            calendarView.setOnDateChangedListener(
                    new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(
                                MaterialCalendarView widget,
                                CalendarDay date,
                                boolean selected) {
                            int year = date.getYear();
                            int month = date.getMonth();
                            int day = date.getDay();

                            // Month is zero-based; build a yyyy-MM-dd date
                            String monthStr = (month + 1 < 10) ? "0" + (month + 1) : "" + (month + 1);
                            String dayStr = (day < 10) ? "0" + day : "" + day;
                            // Example: year 2030, zero-based month 2 and day 7 give "2030-03-07",
                            // the form the records store.
                            String selectedDate = year + "-" + monthStr + "-" + dayStr;
                            // Counts the user's records on that day; the cursor is closed once
                            // counted.
                            Cursor cDia = Registro.registrosDia(mDbAdapter, idProject, idUser, selectedDate);
                            int iDiaCount = cDia.getCount();
                            cDia.close();
                            // Days with visits open the day dialog; empty days go straight to a
                            // new visit only if the project allows creating visits.
                            if (iDiaCount > 0) {
                                showAgendaDialog(cInstance, selectedDate, sAutomaticFilterField);
                            } else if (Proyecto.getCampoAgenda(mDbAdapter, "allowsCreateVisits", idProject)
                                    .equals("1")) {
                                showAgendaNewVisit(cInstance, selectedDate, "");
                            }
                        }
                    });
        } else if (projectHasMap) {
            // Map-only projects: list tab at index 0 and map tab at index 1.
            spec = mTabs.newTabSpec("mitab1");
            spec.setContent(R.id.tab_registros);
            spec.setIndicator(getString(R.string.tab_lista), res.getDrawable(android.R.drawable.ic_btn_speak_now));
            mTabs.addTab(spec);

            MapFragment mapFragment = MapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.tab_mapa, mapFragment);
            fragmentTransaction.commit();
            mapFragment.getMapAsync(this);
            spec = mTabs.newTabSpec("mitab2");
            spec.setContent(R.id.tab_mapa);
            spec.setIndicator(getString(R.string.tab_mapa), res.getDrawable(android.R.drawable.ic_dialog_map));
            mTabs.addTab(spec);
        }
        // Tab changes refresh lazily: the list redraws every time, the agenda only when no
        // download runs and flagRefreshAgenda is set.
        mTabs.setOnTabChangedListener(
                new TabHost.OnTabChangeListener() {
                    public void onTabChanged(String tabName) {
                        switch (tabName) {
                            case "mitab1":
                                Log.d("TAB", "Se seleccionó Registros");
                                new ThreadShowRecords().start();
                                break;
                            case "mitab2":
                                Log.d("TAB", "Se seleccionó Mapa");
                                break;
                            case "mitab3":
                                if (!isDownloading) {
                                    if (flagRefreshAgenda) {
                                        showVisitsAgenda2();
                                        flagRefreshAgenda = false;
                                    }
                                }
                                Log.d("TAB", "Se seleccionó Agenda");
                                break;
                        }
                        Log.d("TAB", "Índice actual: " + mTabs.getCurrentTab());
                    }
                });

        // Enlarges each tab title; tabs whose layout lacks the standard title view are skipped.
        for (int i = 0; i < mTabs.getTabWidget().getTabCount(); i++) {
            TextView tv =
                    (TextView) mTabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tv != null) {
                tv.setTextSize(16);
            }
        }

        // Created here, so onResume and the marker code require initMap to have run.
        mMyMasterMarkers = new HashMap<>();
    }

    /**
     * New visit on selectedDate: a record row is inserted first, the agenda form questions are
     * drawn into the dialog, Save writes every answer to that row and starts sync, and cancelling
     * deletes the row. A non-empty visit prefills list questions with that key value.
     */
    private void showAgendaNewVisit(Context context, String selectedDate, String visit)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_actualizar_visitas);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = dialog.findViewById(R.id.title_schedule_visits);
        LinearLayout llContent = dialog.findViewById(R.id.content_schedule_visits);
        Button btnSave = dialog.findViewById(R.id.btn_save_schedule_visits);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel_schedule_visits);

        tvTitle.setText(cInstance.getString(R.string.ac_registros_agendar_visita));

        try
        {
            // Local copy shadows the field for the insert below; later lookups use this.idProject
            // explicitly.
            int  idProject = cInstance.idProject;
            DBAdapter dbAdapter = cInstance.mDbAdapter;

            String tablaRegistro = "_RespuestasProyecto_" + idProject;
            // Row is created before the form is shown because list and yes/no items are bound to
            // its table id.
            long idTblRespuestas = Registro.agregarRegistro1(dbAdapter, tablaRegistro, 0, 1, "", 0, cInstance.idUser, idProject, sharedPreferences.getString("sFechaActualInterno", null));

            RegistrosXUsuario.insertarRegistroXusuario(cInstance.mDbAdapter, cInstance.idUser, cInstance.idProject, 0, (int) idTblRespuestas);

            // formQuestions is the project's agenda setting listing the question ids that make up
            // a visit form.
            String visitas = Proyecto.getCampoAgenda(mDbAdapter, "formQuestions", this.idProject);
            Cursor cVisitas = Pregunta.traerPreguntas(mDbAdapter, this.idProject, visitas);
            ArrayList<Item> esVisit = new ArrayList<>();

            if (cVisitas.moveToFirst()) {
                Item itemVisit;
                int idPregunta = 0;
                // Date used for date questions; replaced by today when the agenda is fixed to the current day
                String sCurrentDate = selectedDate;
                do {
                    // Reset each pass so question types not handled below add nothing to the save
                    // list.
                    itemVisit = null;
                    idPregunta = cVisitas.getInt(cVisitas.getColumnIndex("_id"));
                    int IdTipo = cVisitas.getInt(cVisitas.getColumnIndex("IdTipo"));
                    int ComportamientoLista =  cVisitas.getInt(cVisitas.getColumnIndex("ComportamientoLista"));
                    int FiltrosRequeridos = cVisitas.getInt(cVisitas.getColumnIndex("FiltrosRequeridos"));
                    int IsRequerido =  cVisitas.getInt(cVisitas.getColumnIndex("IsRequerido"));
                    int IdFormatoNumerico =  cVisitas.getInt(cVisitas.getColumnIndex("IdFormatoNumerico"));
                    int IdFormato =  cVisitas.getInt(cVisitas.getColumnIndex("IdFormato"));
                    int Decimales =  cVisitas.getInt(cVisitas.getColumnIndex("Decimales"));
                    int IdListaPregunta =  cVisitas.getInt(cVisitas.getColumnIndex("IdListaPregunta"));
                    int isFechaHoraActual = cVisitas.getInt(cVisitas.getColumnIndex("IsFechaHoraActual"));
                    int IdCapturaModo = cVisitas.getInt(cVisitas.getColumnIndex("IdCapturaModo"));
                    int IsTipoCheck = cVisitas.getInt(cVisitas.getColumnIndex("IsTipoCheck"));
                    int IsValorPredeterminado = cVisitas.getInt(cVisitas.getColumnIndex("IsValorPredeterminado"));
                    int IsFotoGaleriaHabilitar = cVisitas.getInt(cVisitas.getColumnIndex("IsFotoGaleriaHabilitar"));
                    int IsSignoSuma = cVisitas.getInt(cVisitas.getColumnIndex("IsSignoSuma"));
                    int IsSketchConsulta = cVisitas.getInt(cVisitas.getColumnIndex("IsSketchConsulta"));
                    int IdListaPadre = cVisitas.getInt(cVisitas.getColumnIndex("IdListaPadre"));
                    String SobreescrituraUnicaFoto = cVisitas.getString(cVisitas.getColumnIndex("SobreescrituraUnicaFoto"));
                    String CalidadResolucion = cVisitas.getString(cVisitas.getColumnIndex("CalidadResolucion"));
                    int AutomaticKeyField = cVisitas.getInt(cVisitas.getColumnIndex("AutomaticKeyField"));
                    int ListaModificaRegistros = cVisitas.getInt(cVisitas.getColumnIndex("ListaModificaRegistros"));
                    String UserMetadataField = cVisitas.getString(cVisitas.getColumnIndex("UserMetadataField"));
                    String pregunta = cVisitas.getString(cVisitas.getColumnIndex("Nombre"));
                    String Ayuda = cVisitas.getString(cVisitas.getColumnIndex("Ayuda"));
                    int IsThumbnail = cVisitas.getInt(cVisitas.getColumnIndex("IsThumbnail"));
                    String LinkSketch = cVisitas.getString(cVisitas.getColumnIndex("LinkSketch"));

                    // Supported types: 3 text, 4 and 22 numeric, 7 list, 5 date, 6 time, 8 yes/no,
                    // 17 GPS; other types are left out of the form.
                    switch (IdTipo){

                        case 3:

                            itemVisit = new ItemTexto(RecordsAct.this.cInstance, idRol, IdCapturaModo, false, IdFormato );
                            itemVisit.setQuestionId(idPregunta);

                            ItemTexto itemTexto = (ItemTexto) itemVisit;
                            itemTexto.setTitle(pregunta);
                            itemTexto.setTagTitle(String.valueOf(idPregunta));
                            itemTexto.setErrorTag(String.valueOf(idPregunta));
                            itemTexto.setIsSingleLined(false);
                            itemTexto.setTag(idPregunta);
                            itemVisit.setComment(Ayuda);
                            itemVisit.setIsMasterField(false);

                            // Every drawn question shows an asterisk because Save requires them
                            // all.
                            TextView warning7 = itemTexto.getErrorTv();
                            warning7.setText("*");
                            warning7.setVisibility(View.VISIBLE);

                            llContent.addView(itemVisit);
                            break;

                        case 4:
                        case 22:

                            // Type 22 gets explicit integer bounds; type 4 is a decimal number.
                            if (IdTipo == 22) {
                                itemVisit = new ItemNumerico(RecordsAct.this.cInstance, idRol, Decimales, mDbAdapter,
                                        cVisitas.getInt(cVisitas.getColumnIndex("IsCalculada")), Long.valueOf(Integer.MIN_VALUE), Long.valueOf(Integer.MAX_VALUE), false);
                            } else {
                                ItemNumerico itmNumerico = new ItemNumerico(RecordsAct.this.cInstance, idRol, Decimales, mDbAdapter,
                                cVisitas.getInt(cVisitas.getColumnIndex("IsCalculada")), false);
                                itmNumerico.setIsDecimal(true);
                                itemVisit = itmNumerico;
                            }
                            itemVisit.setQuestionId(idPregunta);

                            ItemNumerico itemNumerico = (ItemNumerico) itemVisit;
                            itemNumerico.setTitle(pregunta);
                            itemNumerico.setTagTitle(String.valueOf(idPregunta));
                            itemNumerico.setErrorTag(String.valueOf(idPregunta));
                            itemNumerico.setTag(idPregunta);
                            itemVisit.setComment(Ayuda);
                            itemNumerico.setNumericFormatId(IdFormatoNumerico);
                            itemNumerico.setTypeId(IdTipo);
                            itemVisit.setIsMasterField(false);

                            TextView warning13 = itemNumerico.getErrorTv();
                            warning13.setText("*");
                            warning13.setVisibility(View.VISIBLE);

                            llContent.addView(itemNumerico);
                            break;

                        case 7:

                            // Lists are drawn only when their list is complete or their behavior
                            // is 2.
                            if (Pregunta.isListaCompleta(mDbAdapter, idPregunta) || ComportamientoLista == 2)
                            {
                                String preguntaLista = cVisitas.getString(cVisitas.getColumnIndex("Nombre"));

                                // The last argument tells the item whether this question is the
                                // project's key question.
                                ItemLista itemLista = new ItemLista(RecordsAct.this.cInstance, mDbAdapter, idPregunta, IdListaPregunta, 0,
                                ComportamientoLista, FiltrosRequeridos, idRol, this.idProject, (int) idTblRespuestas, IdCapturaModo, mLongIdCampoClave == idPregunta);

                                itemLista.setIsKeyFiled(false);
                                itemLista.setQuestionId(idPregunta);
                                itemLista.setTitle(preguntaLista);
                                itemLista.setIsMasterField(false);
                                itemLista.setListaModificaRegistros(ListaModificaRegistros);

                                if (isFechaHoraActual == 1 && RecordsAct.this.idRol != CONSULTANT_ROLE)
                                    itemLista.setIsCurrentDate(true);

                                itemLista.setTextChanged();
                                itemLista.setTag("H" + idPregunta);
                                itemLista.setComment(Ayuda);

                                // Lists that drive other lists, or behavior-2 lists whose own list
                                // is their parent, get an update listener; here it does nothing.
                                if (ComportamientoLista != 2 ||
                                (ComportamientoLista == 2 && IdListaPregunta == IdListaPadre)) {
                                    Pregunta.countColumnasTablaRespuestas(mDbAdapter, IdListaPregunta);

                                    itemLista.updateEventListener(new OnUpdateEventListener(){
                                        @Override
                                        public void onUpdate() {
                                        }
                                    });

                                }

                                // A list whose list type is 5 holds dates; with AgendaDiaActual
                                // "1" today's date is forced and the item locked.
                                if ( Lista.getIdTipoByIdPregunta( mDbAdapter, idPregunta ) == 5 ) {

                                    if ( Proyecto.getCampoAgenda( mDbAdapter, "AgendaDiaActual", this.idProject ).equals("1") )
                                    {
                                        Date fecha = new Date();
                                        String sFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(fecha);
                                        sCurrentDate = sFecha;
                                        itemLista.isEditable( false );
                                    }

                                    itemLista.setValue(String.valueOf(Lista.validarRespuestaIsEditable(mDbAdapter, idPregunta, sCurrentDate)));

                                }
                                else if (!visit.isEmpty()) {
                                    // Value carries the new record id and the question id after the answer
                                    itemLista.setValue(String.valueOf(Lista.validarRespuestaIsEditable(mDbAdapter, idPregunta, visit) + "," + idTblRespuestas + "," + idPregunta));
                                }

                                TextView warning6 = itemLista.getErrorTv();
                                warning6.setText("*");
                                warning6.setVisibility(View.VISIBLE);

                                llContent.addView(itemLista);
                                itemVisit = itemLista;
                            }
                            break;

                        // sCurrentDate lives outside the loop, so once a date list forced today,
                        // every later date question also gets today.
                        case 5:
                            itemVisit = new ItemFecha(RecordsAct.this.cInstance, idRol);
                            itemVisit.setQuestionId(idPregunta);

                            ItemFecha itemFecha = (ItemFecha) itemVisit;

                            itemFecha.setTitle(pregunta);
                            itemFecha.setIsMasterField(false);
                            itemFecha.setTag("F" + idPregunta);
                            itemFecha.setComment(Ayuda);
                            itemFecha.updateEventListener(new OnUpdateEventListenerQuestionId() {
                                @Override
                                public void onActualizar(int objectId) {
                                }
                            });

                            if ( Proyecto.getCampoAgenda( mDbAdapter, "AgendaDiaActual", this.idProject ).equals("1") )
                            {
                                Date fecha = new Date();
                                String sFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(fecha);
                                sCurrentDate = sFecha;
                                itemFecha.setEditable(false);
                            }

                            itemFecha.setValue(sCurrentDate);
                            itemFecha.getHidden(false, false);

                            TextView warning9 = itemFecha.getErrorTv();
                            warning9.setText("*");
                            warning9.setVisibility(View.VISIBLE);

                            llContent.addView(itemVisit);
                            break;

                        // Time questions start empty, so Save rejects the form until the user
                        // picks a time.
                        case 6:
                            itemVisit = new ItemHora(RecordsAct.this.cInstance, idRol);

                            itemVisit.setQuestionId(idPregunta);
                            itemVisit.setTitle(pregunta);
                            itemVisit.setIsMasterField(false);

                            ItemHora itemHora = (ItemHora) itemVisit;

                            itemHora.updateEventListener(new OnUpdateEventListenerQuestionId(){
                                @Override
                                public void onActualizar(int objectId) {
                                }
                            });

                            itemHora.getHidden(false, false);

                            TextView warning10 = itemHora.getErrorTv();
                            warning10.setText("*");
                            warning10.setVisibility(View.VISIBLE);

                            llContent.addView(itemVisit);
                            break;

                        // Single-check yes/no questions are left out of this form.
                        case 8:
                            if (IsTipoCheck != 1) {

                                itemVisit = new ItemSiNo(RecordsAct.this.cInstance, mDbAdapter, this.idProject, (int) idTblRespuestas, IsValorPredeterminado==1);
                                itemVisit.setQuestionId(idPregunta);

                                ItemSiNo itemSiNo = (ItemSiNo) itemVisit;
                                itemSiNo.setQuestionId(idPregunta);
                                itemSiNo.setDbAdapter(mDbAdapter);
                                itemVisit.setIsMasterField(false);

                                itemSiNo.updateEventListener(new OnUpdateEventListenerQuestionId() {
                                    @Override
                                    public void onActualizar(int objectId) {
                                    }
                                });

                                itemVisit.setTitle(pregunta);
                                itemVisit.setTag("S" + idPregunta);
                                itemVisit.setComment(Ayuda);

                                TextView warning2 = itemSiNo.getTxvError();
                                warning2.setText("*");
                                warning2.setVisibility(View.VISIBLE);

                                llContent.addView(itemVisit);
                            }
                            break;

                        case 17:
                            itemVisit = new ItemGPS(RecordsAct.this.cInstance, idRol);
                            itemVisit.setQuestionId(idPregunta);

                            ItemGPS itemGPS = (ItemGPS) itemVisit;

                            itemGPS.setTitle(pregunta);
                            itemGPS.setTag("C" + idPregunta);
                            itemGPS.setComment(Ayuda);

                            TextView warningGPS = itemGPS.getErrorTv();
                            warningGPS.setText("*");
                            warningGPS.setVisibility(View.VISIBLE);

                            llContent.addView(itemVisit);
                            break;

                        default:
                            break;
                    }

                    // One entry per drawn question, in cursor order; this list is what Save
                    // validates and writes.
                    if (itemVisit != null)
                        esVisit.add(itemVisit);

                } while (cVisitas.moveToNext());


            }

            // Effectively final copies for the listeners below.
            long finalIdTblRespuestas = idTblRespuestas;
            ArrayList<Item> finalEsVisit = esVisit;
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any empty value or "0" blocks the save; an unanswered list, whose value is
                    // "0", counts as empty.
                    boolean exist = false;
                    for (int a=0;a<finalEsVisit.size();a++)
                    {
                        Item item = finalEsVisit.get( a );
                        String sValue = (item.getValue()!=null)?item.getValue():"";
                        if ( (sValue.isEmpty() || sValue.equals("0")) && !exist)
                        {
                            exist = true;
                        }
                    }

                    if (exist)
                    {
                        Toast.makeText( cInstance, "Todas las preguntas son obligatorias, diligenciar para guardar", Toast.LENGTH_LONG).show();
                    } else {
                        // Answers are written to the row created above, each under its question
                        // id.
                        for (int a=0;a<finalEsVisit.size();a++)
                        {
                            Item item = finalEsVisit.get( a );
                            Respuestas.actualizarCampo(mDbAdapter, RecordsAct.this.idProject, item.getQuestionId(), (int) finalIdTblRespuestas, item.getValue());
                        }

                        // Modificado "2" marks the record as changed for the sync process.
                        Registro.actualizarCampoRegistroPrincipales(mDbAdapter, RecordsAct.this.idProject, (int) finalIdTblRespuestas, "Modificado", "2");
                        dialog.dismiss();

                        Util.startSyncService(cInstance, RecordsAct.this.idProject, idUser);

                        // Redraws whichever agenda view is on screen, told apart by the visibility
                        // of btnViewRecordsDay.
                        if ( btnViewRecordsDay.getVisibility() == View.VISIBLE )
                            showVisitsAgendaKeyField();
                        else
                            showVisitsAgenda2();
                    }
                }
            });

            // Back or cancel removes the inserted row; Save closes with dismiss, which does not
            // fire this listener, so the saved row stays.
            dialog.setOnCancelListener(d -> Registro.eliminarRegistroTodo(mDbAdapter, RecordsAct.this.idProject, (int) finalIdTblRespuestas));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Registro.eliminarRegistroTodo( mDbAdapter, RecordsAct.this.idProject, (int) finalIdTblRespuestas);
                    dialog.dismiss();
                }
            });

            dialog.show();

            // Width is set after show so it applies to the shown window.
            Window window = dialog.getWindow();
            if (window != null)
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        }
        catch (Exception ex)
        {
            // Any failure while building the form leaves the dialog unshown.
            ex.printStackTrace();
        }
    }

    /**
     * Reads the sticky battery broadcast without registering a receiver and scales the level to
     * percent; level 37 of scale 50 gives 74.
     */
    private int getBatteryPercentage(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return Math.round((level * 100) / (float) scale);
    }


    /**
     * Edits an existing visit row idTabla: the same form questions are prefilled with stored
     * answers, Save writes them back and records the editing user, and Cancel only closes because
     * the row already existed.
     */
    private void showAgendaReprogramarVisit(final Context context, final int idTabla) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_actualizar_visitas);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final LinearLayout contentSchedule = dialog.findViewById(R.id.content_schedule_visits);
        Button btnSaveSchedule = dialog.findViewById(R.id.btn_save_schedule_visits);
        Button btnCancelSchedule = dialog.findViewById(R.id.btn_cancel_schedule_visits);
        try {
            Date datevisita = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String formQuestions = Proyecto.getCampoAgenda(mDbAdapter, "formQuestions", idProject);
            Cursor c = Pregunta.traerPreguntas(mDbAdapter, idProject, formQuestions);
            final ArrayList<Item> qList = new ArrayList<>();
            if (c.moveToFirst()) {

                do {
                    final int id = c.getInt(c.getColumnIndex("_id"));
                    final int idTipo = c.getInt(c.getColumnIndex("IdTipo"));
                    final int lstingOptions = c.getInt(c.getColumnIndex("ComportamientoLista"));
                    final int requiredFilter = c.getInt(c.getColumnIndex("FiltrosRequeridos"));
                    final int requiredQuestion = c.getInt(c.getColumnIndex("IsRequerido"));
                    final int numericFormatId = c.getInt(c.getColumnIndex("IdFormatoNumerico"));
                    final int IdFormato = c.getInt(c.getColumnIndex("IdFormato"));
                    final int decimales = c.getInt(c.getColumnIndex("Decimales"));
                    final int mlIdListaPregunta = c.getInt(c.getColumnIndex("IdListaPregunta"));
                    int fechaHoraActual = c.getInt(c.getColumnIndex("IsFechaHoraActual"));
                    final int IdCapturaModo = c.getInt(c.getColumnIndex("IdCapturaModo"));
                    final int isSingleCheck = c.getInt(c.getColumnIndex("IsTipoCheck"));
                    int isValorPredeterminado = c.getInt(c.getColumnIndex("IsValorPredeterminado"));
                    int isFotoGaleriaHabilitar = c.getInt(c.getColumnIndex("IsFotoGaleriaHabilitar"));
                    int isSignoSuma = c.getInt(c.getColumnIndex("IsSignoSuma"));
                    int idSketchModo = c.getInt(c.getColumnIndex("IsSketchConsulta"));
                    int IdListaPadre = c.getInt(c.getColumnIndex("IdListaPadre"));
                    String onlyOnePhotoEditable = c.getString(c.getColumnIndex("SobreescrituraUnicaFoto"));
                    String photoResolution = c.getString(c.getColumnIndex("CalidadResolucion"));
                    boolean isNomKeyFieldAutomatic = c.getInt(c.getColumnIndex("AutomaticKeyField")) == 1;
                    int listaModificaRegistros = c.getInt(c.getColumnIndex("ListaModificaRegistros"));
                    String sUserMetadataField = c.getString(c.getColumnIndex("UserMetadataField"));
                    String comment = c.getString(c.getColumnIndex("Ayuda"));
                    int thumbnail = c.getInt(c.getColumnIndex("IsThumbnail"));
                    String linkSketch = c.getString(c.getColumnIndex("LinkSketch"));
                    Item item = null;
                    // Same supported types as the new-visit form, each prefilled from
                    // campoPregunta2 for this row.
                    switch (idTipo) {
                        case 3: {//TEXTO
                            item = new ItemTexto(cInstance, idRol, IdCapturaModo, false, IdFormato);
                            item.setQuestionId(id);
                            ((ItemTexto) item).setTitle(c.getString(c.getColumnIndex("Nombre")));
                            ((ItemTexto) item).setTagTitle(String.valueOf(id));
                            ((ItemTexto) item).setErrorTag(String.valueOf(id));
                            ((ItemTexto) item).setIsSingleLined(false);
                            ((ItemTexto) item).setTag(id);
                            item.setComment(comment);
                            ((ItemTexto) item).setIsMasterField(false);
                            ((ItemTexto) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, "" + id, idTabla));
                            TextView errorTag1 = ((ItemTexto) item).getErrorTv();
                            errorTag1.setText("*");
                            errorTag1.setVisibility(View.VISIBLE);
                            contentSchedule.addView(item);
                            break;
                        }
                        case 5: {//FECHA
                            item = new ItemFecha(cInstance, idRol);
                            item.setQuestionId(id);
                            ((ItemFecha) item).setTitle(c.getString(c.getColumnIndex("Nombre")));
                            ((ItemFecha) item).setIsMasterField(false);
                            ((ItemFecha) item).setTag("F" + id);
                            item.setComment(comment);
                            ((ItemFecha) item).updateEventListener(new OnUpdateEventListenerQuestionId() {
                                @Override
                                public void onActualizar(int idQuestion) {
                                }
                            });
                            ((ItemFecha) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, c.getString(c.getColumnIndex("_id")), idTabla));
                            ((ItemFecha) item).getHidden(false, false);
                            TextView errorTag1 = ((ItemFecha) item).getErrorTv();
                            errorTag1.setText("*");
                            errorTag1.setVisibility(View.VISIBLE);
                            contentSchedule.addView(item);
                            break;
                        }
                        case 6: { //HORA:
                            item = new ItemHora(cInstance, idRol);
                            item.setQuestionId(id);
                            ((ItemHora) item).setTitle(c.getString(c.getColumnIndex("Nombre")));
                            ((ItemHora) item).setIsMasterField(false);
                            ((ItemHora) item).updateEventListener(new OnUpdateEventListenerQuestionId() {
                                @Override
                                public void onActualizar(int idQuestion) {
                                }
                            });
                            ((ItemHora) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, c.getString(c.getColumnIndex("_id")), idTabla));
                            ((ItemHora) item).getHidden(false, false);
                            TextView errorTag1 = ((ItemHora) item).getErrorTv();
                            errorTag1.setText("*");
                            errorTag1.setVisibility(View.VISIBLE);
                            contentSchedule.addView(item);
                            break;
                        }
                        case 7: { // Listas
                            if (Pregunta.isListaCompleta(mDbAdapter, id) || lstingOptions == 2) {
                                String section_name = c.getString(c.getColumnIndex("Nombre"));
                                // List items are bound to the existing row id so their choices
                                // refer to it.
                                item = new ItemLista(cInstance, mDbAdapter, id, mlIdListaPregunta, 0, lstingOptions, requiredFilter, idRol, idProject, idTabla, IdCapturaModo, mLongIdCampoClave == (long) id);
                                ((ItemLista) item).setIsKeyFiled(false);
                                ((ItemLista) item).setQuestionId(id);
                                ((ItemLista) item).setTitle(section_name);
                                ((ItemLista) item).setIsMasterField(false);
                                ((ItemLista) item).setListaModificaRegistros(listaModificaRegistros);
                                if (fechaHoraActual == 1 && idRol != CONSULTANT_ROLE)
                                    ((ItemLista) item).setIsCurrentDate(true);

                                ((ItemLista) item).setTextChanged();
                                ((ItemLista) item).setTag("H" + id);
                                item.setComment(comment);
                                ((ItemLista) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, "" + id, idTabla));
                                if (lstingOptions != 2 || (lstingOptions == 2 && mlIdListaPregunta == IdListaPadre)) {
                                    int fields = Pregunta.countColumnasTablaRespuestas(mDbAdapter, mlIdListaPregunta);

                                    ((ItemLista) item).updateEventListener(new OnUpdateEventListener() {
                                        @Override
                                        public void onUpdate() {

                                        }
                                    });

                                }
                                TextView errorTag1 = ((ItemLista) item).getErrorTv();
                                errorTag1.setText("*");
                                errorTag1.setVisibility(View.VISIBLE);
                                contentSchedule.addView(item);
                            } else {
                                item = null;
                            }
                            break;
                        }
                        case 8: { //Listas Si/NO
                            // Single-check yes/no questions are left out, as in the new-visit
                            // form.
                            if (isSingleCheck == 1) {
                                item = null;
                            } else {
                                item = new ItemSiNo(cInstance, mDbAdapter, idProject, idTabla, isValorPredeterminado == 1);
                                ((ItemSiNo) item).setQuestionId(id);
                                ((ItemSiNo) item).setQuestionId(id);
                                ((ItemSiNo) item).setDbAdapter(mDbAdapter);
                                ((ItemSiNo) item).setIsMasterField(false);
                                ((ItemSiNo) item).updateEventListener(new OnUpdateEventListenerQuestionId() {
                                    @Override
                                    public void onActualizar(int idQuestion) {
                                    }
                                });
                                ((ItemSiNo) item).setTitle(c.getString(c.getColumnIndex("Nombre")));
                                ((ItemSiNo) item).setTag("S" + id);
                                ((ItemSiNo) item).setComment(comment);
                                ((ItemSiNo) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, "" + id, idTabla));
                                TextView errorTag1 = ((ItemSiNo) item).getTxvError();
                                errorTag1.setText("*");
                                errorTag1.setVisibility(View.VISIBLE);
                                contentSchedule.addView(item);
                            }

                            break;
                        }
                        case 17: { //gps
                            item = new ItemGPS(cInstance, idRol);
                            item.setQuestionId(id);
                            ((ItemGPS) item).setTitle(c.getString(c.getColumnIndex("Nombre")));
                            ((ItemGPS) item).setTag("C" + id);
                            item.setComment(comment);
                            ((ItemGPS) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, c.getString(c.getColumnIndex("_id")), idTabla));
                            TextView errorTag1 = ((ItemGPS) item).getErrorTv();
                            errorTag1.setText("*");
                            errorTag1.setVisibility(View.VISIBLE);
                            contentSchedule.addView(item);
                            break;
                        }
                        case 4:
                        case 22: { //NUMERICO
                            if (idTipo == 22) {

                                item = new ItemNumerico(cInstance, idRol, decimales, mDbAdapter, c.getInt(c.getColumnIndex("IsCalculada")), Long.valueOf(Integer.MIN_VALUE), Long.valueOf(Integer.MAX_VALUE), false);
                            } else {
                                item = new ItemNumerico(cInstance, idRol, decimales, mDbAdapter, c.getInt(c.getColumnIndex("IsCalculada")), false);
                                ((ItemNumerico) item).setIsDecimal(true);
                            }

                            item.setQuestionId(id);
                            ((ItemNumerico) item).setTitle(c.getString(c.getColumnIndex("Nombre")));
                            ((ItemNumerico) item).setTagTitle(String.valueOf(id));
                            ((ItemNumerico) item).setErrorTag(String.valueOf(id));
                            ((ItemNumerico) item).setTag(id);
                            item.setComment(comment);
                            ((ItemNumerico) item).setNumericFormatId(numericFormatId);
                            ((ItemNumerico) item).setTypeId(idTipo);
                            ((ItemNumerico) item).setIsMasterField(false);
                            ((ItemNumerico) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, "" + id, idTabla));
                            TextView errorTag1 = ((ItemNumerico) item).getErrorTv();
                            errorTag1.setText("*");
                            errorTag1.setVisibility(View.VISIBLE);
                            contentSchedule.addView(item);
                            break;
                        }
                    }

                    // Only drawn items are kept; they are what Save validates.
                    if (item != null)
                        qList.add(item);

                } while (c.moveToNext());
            }

            final ArrayList<Item> questionsVisit = qList;
            final Dialog finalDialog = dialog;

            btnSaveSchedule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as for new visits: one empty or "0" answer rejects the save.
                    int emptyFlag = 0;
                    for (int i = 0; i < questionsVisit.size(); i++) {
                        String value = "";
                        Item item = questionsVisit.get(i);
                        if (item.getValue() != null)
                            value = item.getValue();
                        if (value.isEmpty() || value.equals("0"))
                            if (emptyFlag == 0) {
                                emptyFlag = 1;
                            }
                    }
                    if (emptyFlag != 0) { // hay un campo obligatorio por  diligenciar
                        Toast.makeText(cInstance, "Todas las preguntas son obligatorias,"
                                + " diligenciar para guardadar", Toast.LENGTH_LONG).show();
                    } else {
                        for (int i = 0; i < questionsVisit.size(); i++) {
                            Item item = questionsVisit.get(i);
                            Respuestas.actualizarCampo(mDbAdapter, idProject, item.getQuestionId(), idTabla, item.getValue());
                        }
                        // Besides marking the row changed, the editing user id is stored on it.
                        Registro.actualizarCampoRegistroPrincipales(mDbAdapter, idProject, idTabla, "Modificado", "2");
                        Registro.actualizarCampoRegistroPrincipales(mDbAdapter, idProject, idTabla, "IdUsuarioEdita", idUser + "");
                        finalDialog.dismiss();
                        Util.startSyncService(cInstance, idProject, idUser);
                        if (btnViewRecordsDay.getVisibility() == View.VISIBLE)
                            showVisitsAgendaKeyField();
                        else
                            showVisitsAgenda2();
                    }
                }
            });
            btnCancelSchedule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                }
            });
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Day dialog for the calendar: shows the date in the session language, lists that day's
     * visits, and offers to show them in the list tab or to schedule a new visit.
     */
    private void showAgendaDialog(final Context context, final String date, final String sAutomaticFilterField) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_agenda);

        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txvDate = dialog.findViewById(R.id.txtDate);
        TextView txvVerVisitasDia = dialog.findViewById(R.id.txtVerVisitasDia);
        TextView txvProgramarVisita = dialog.findViewById(R.id.txtProgramarVisita);
        Button btnClose = dialog.findViewById(R.id.btnClose);

        String dateFormated = "";
        try {
            // The stored date is parsed as yyyy-MM-dd and formatted in the session locale as
            // weekday, day, month and year, capitalized.
            Locale sessionLocale = new Locale(Sesion.getIdioma(mDbAdapter, getResources()));
            Date mFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            dateFormated = new SimpleDateFormat("EEEE d',' MMMM',' yyyy", sessionLocale).format(mFecha);
            txvDate.setText(dateFormated.substring(0, 1).toUpperCase() + dateFormated.substring(1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String allowsCreateVisits = Proyecto.getCampoAgenda(mDbAdapter, "allowsCreateVisits", idProject);
        // The schedule option hides when the project does not allow creating visits.
        if (allowsCreateVisits.equals("0")) {
            txvProgramarVisita.setVisibility(View.GONE);
        }


        txvProgramarVisita.setOnClickListener(
                v -> {
                    dialog.dismiss();
                    showAgendaNewVisit(context, date,"");
                }
        );

        //Ir hacia Visitas con el día clickeado
        txvVerVisitasDia.setOnClickListener(
                v -> {
                    // Replaces this user's filters with two rows for the chosen date on the
                    // scheduling question's filter, then shows the list tab redrawn with them.
                    Filtro.borrarFiltroRegistroUsuario(mDbAdapter, idUser);
                    Cursor c = Filtro.getFiltroIdQuestion(mDbAdapter, idProject, Long.parseLong(sAutomaticFilterField));
                    int lFilterQuestionId = 0;
                    if (c.moveToFirst())
                        do {
                            lFilterQuestionId = c.getInt(c.getColumnIndex("_id"));
                        } while (c.moveToNext());
                    // isDateTime is 1 when the scheduling question is a list question.
                    int questionType = Pregunta.getTipoPregunta(mDbAdapter, idProject, sAutomaticFilterField);
                    int isDateTime = 0;
                    if (questionType == Pregunta.INT_QUESTION_LIST_TYPE) {
                        isDateTime = 1;
                    }
                    Filtro.insertarFiltroRespuesta(mDbAdapter, 0, lFilterQuestionId, idUser, -2, 4, 1, 0, 0, date, isDateTime);
                    Filtro.insertarFiltroRespuesta(mDbAdapter, 0, lFilterQuestionId, idUser, 2, 2, 1, 0, 0, date, isDateTime);
                    mTabs.setCurrentTab(0);
                    dialog.cancel();
                    new ThreadShowRecords().start();
                    drawMarkers();
                }
        );

        // The visit list is filled before the dialog is shown.
        showVisitsDay(context, dialog, date);

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

	private void showVisitsDay(Context context, Dialog cDialog, String sSelectedDay){

		RecyclerView recyclerViewVisitas = cDialog.findViewById(R.id.recyclerViewVisitas);
		recyclerViewVisitas.setLayoutManager(new LinearLayoutManager(cDialog.getContext()));

		List<Visita> listaVisitas = new ArrayList<>();

		// Callers open the day dialog only after registrosDia returned rows for the same day,
		// because the loop below reads the first row without checking.
		Cursor cRegPagina = Registro.registrosDia(mDbAdapter, idProject, idUser, sSelectedDay);

		// Key-field column name, "P" followed by the key question id.
		String slKFieldID = "P" + mLongIdCampoClave;

		TextView txtVisits = cDialog.findViewById(R.id.textView23);
		txtVisits.setText("Visitas: " + cRegPagina.getCount());
		cRegPagina.moveToFirst();

		do {
			int idLista=cRegPagina.getInt(cRegPagina.getColumnIndex(slKFieldID));
			String sLocationName = Lista.getValorListaRegistro(mDbAdapter, cRegPagina.getInt(cRegPagina.getColumnIndex(slKFieldID)), (int) mLongIdCampoClave, "Nombre");
			int estado = cRegPagina.getInt(cRegPagina.getColumnIndex("IdEstado"));
			int fontColor = Color.GRAY;

			// States 2, 3 and 7 use the primary color; any other state is gray.
			if (estado == 2 || estado == 3 || estado == 7) {
				fontColor = ContextCompat.getColor(cInstance, R.color.primaryColor);
			}
			listaVisitas.add(new Visita(
							sLocationName,
							fontColor,
							cRegPagina.getInt(cRegPagina.getColumnIndex("IdRegistro")),
							cRegPagina.getInt(cRegPagina.getColumnIndex("_id")),
							idLista
					)
			);
		}while(cRegPagina.moveToNext());


		// Tapping a visit closes the day dialog and opens that visit's options with its key name,
		// key id, record id and table id.
		VisitaAdapter cVisitaAdapter = new VisitaAdapter(listaVisitas, this,visita -> {

			cDialog.dismiss();
			showVisitaDialog(context,visita.getName(),visita.getIdName(), visita.getIdRecord(),visita.getIdTable(), sSelectedDay);
		});

		recyclerViewVisitas.setAdapter(cVisitaAdapter);
	}

	private void showVisitaDialog(Context context,String sVisitaNombre, int iIdVisita, int iIdRegistro, int iIdRegistroTabla, String sSelectedDay){

		Dialog cVisitaDialog = new Dialog(context);
		cVisitaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cVisitaDialog.setContentView(R.layout.dialog_visita);

		cVisitaDialog.setCancelable(true);

		// Stored so showVisitsAgendaKeyField can filter the calendar to this key value.
		idVisita=iIdVisita;

		Window window = cVisitaDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView opcionTitulo = cVisitaDialog.findViewById(R.id.txtVisitaTitulo);
		TextView opcionNuevaVisita = cVisitaDialog.findViewById(R.id.txtNuevaVisita);
		TextView opcionMoverVisita = cVisitaDialog.findViewById(R.id.txtMoverVisitaActual);
		TextView opcionVisitasAgendadas = cVisitaDialog.findViewById(R.id.txtVerVisitasAgendadas);
		Button btnClose = cVisitaDialog.findViewById(R.id.btnCloseVisita);

		// The button that returns to the general agenda carries the visit name;
		// showVisitsAgendaKeyField makes it visible.
		btnViewRecordsDay.setText(sVisitaNombre);

		String sAllowsEdition = Proyecto.getCampoAgenda(mDbAdapter, "allowsEditVisits", idProject);
		String sAllowsCreateVisits = Proyecto.getCampoAgenda(mDbAdapter, "allowsCreateVisits", idProject);
		// Record state read for this record; state 7 forbids moving the visit.
		int idStateOfRecord=Integer.valueOf(Registro.getIdStateOfRecord(mDbAdapter, idProject, String.valueOf(iIdRegistro)));

		// Deshabilitar opción de mover visita según campo de tabla

		if(sAllowsEdition.equals("0") || idStateOfRecord==7){ // 0 = No, 1 = Si
			opcionMoverVisita.setVisibility(View.GONE); // Ocultar la opción si no está permitida la edición de la visita agendada.
		}

		if(sAllowsCreateVisits.equals("0")){ // 0 = No, 1 = Si
			opcionNuevaVisita.setVisibility(View.GONE); // Ocultar la opción si no está permitida la creación de visitas.
		}

		opcionTitulo.setText(iIdRegistro + " - " + sVisitaNombre);
		// A new visit from here passes the visit name, so its list questions are prefilled with
		// that key value.
		opcionNuevaVisita.setOnClickListener(view -> {
			cVisitaDialog.dismiss();
			showAgendaNewVisit(context,sSelectedDay, sVisitaNombre);
		});
		opcionMoverVisita.setOnClickListener(view -> {
			cVisitaDialog.dismiss();
			showAgendaReprogramarVisit(cInstance, iIdRegistroTabla);
		});
		// Shows on the calendar only the visits of this key value.
		opcionVisitasAgendadas.setOnClickListener(view -> {
			showVisitsAgendaKeyField();
			cVisitaDialog.dismiss();
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cVisitaDialog.dismiss();
			}
		});

		cVisitaDialog.show();

		window = cVisitaDialog.getWindow();

		if(window!=null){
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Redraws the general agenda: the progress dialog opens through code 0, database reads run on
	 * a single-thread executor, and decorators are added on the main thread, which then closes the
	 * progress dialog.
	 */
	private void showVisitsAgenda2(){

		errorMessage = "Cargando días del calendario...";
		sHandler.sendEmptyMessage(0);

		// Old decorators are removed on the main thread before the background work starts.
		calendarView.removeDecorators();

		calendarView.setHeaderTextAppearance(R.style.CalendarHeaderText);
		calendarView.setWeekDayTextAppearance(R.style.WeekDayText);

		calendarView.setWeekDayFormatter(new WeekDayFormatter() {
			@Override
			public CharSequence format(int dayOfWeek) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
				SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
				String dayName = dayFormat.format(calendar.getTime());
				return dayName.substring(0, 1).toUpperCase() + dayName.substring(1); // Capitaliza la primera letra
			}
		});

		calendarView.setTitleFormatter(new  TitleFormatter() {
			@Override
			public CharSequence format(CalendarDay calendarDay) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
				SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
				String formattedDate = monthYearFormat.format(calendar.getTime());
				return formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1); // Capitaliza el mes
			}
		});

		// Ejecutar el procesamiento en un hilo de fondo
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler mainHandler = new Handler(Looper.getMainLooper());

		executor.execute(() -> {
			int green = ContextCompat.getColor(cInstance, R.color.secondaryColor);
			int primaryColor = ContextCompat.getColor(cInstance, R.color.primaryColor);
			// Circle sizes scale with screen width; 1080 px gives 48.6 px for the day circle and
			// 37.8 px for the progress circle.
			float circleSize = screenWidth * 0.045f;
			float circleSizeProgress = screenWidth * 0.035f;
			String getIdKeyScheduling = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
			String idKeySchedulingP = "P" + getIdKeyScheduling;

			Set<CalendarDay> scheduledDays = new HashSet<>();
			List<DayDecoratorData> decoratorsData = new ArrayList<>();

			Cursor cursor = Registro.registrosAgenda(mDbAdapter, idProject, idUser);

			if (cursor.moveToFirst()) {
				do {
					String valorRecord;
					// List-type scheduling questions store a list id whose name is the date; other
					// types store the date text.
					if (Pregunta.getTipoPregunta(mDbAdapter, idProject, getIdKeyScheduling) == Pregunta.INT_QUESTION_LIST_TYPE) {
						int idRecord = cursor.getInt(cursor.getColumnIndex(idKeySchedulingP));
						valorRecord = Lista.getValorListaRegistro(mDbAdapter, idRecord, Integer.parseInt(getIdKeyScheduling), "Nombre");
					} else {
						valorRecord = cursor.getString(cursor.getColumnIndex(idKeySchedulingP));
					}

					if (valorRecord != null && !valorRecord.trim().isEmpty()) {
						// Dates are split on "-" as year, month and day; the month is made
						// zero-based for CalendarDay.
						String[] partes = valorRecord.split("-");
						int year = Integer.parseInt(partes[0]);
						int month = Integer.parseInt(partes[1]);
						int day = Integer.parseInt(partes[2]);
						CalendarDay calendarDay = CalendarDay.from(year, month - 1, day);
						scheduledDays.add(calendarDay);

						// Progress label is the row's finished count over its total_records, both
						// columns of registrosAgenda.
						String progress = cursor.getString(cursor.getColumnIndex("finished")) + "/" + cursor.getString(cursor.getColumnIndex("total_records"));
						decoratorsData.add(new DayDecoratorData(calendarDay, String.valueOf(day), progress));
					}
				} while (cursor.moveToNext());
			}

			// Generar días en el rango (mes anterior, actual y siguiente)
			Calendar calFrom = Calendar.getInstance();
			Calendar calTo = Calendar.getInstance();
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH);
			// Range runs from the first of the previous month to day 31 of the next; a lenient
			// Calendar rolls an over-long day forward, so a 30-day month ends at the first of the
			// month after.
			calFrom.set(year, month-1, 1); // Restar 1 para mes anterior
			calTo.set(year, month+1, 31); // Agregar 1 para mes siguiente

			List<AllDaysDecorator> allDaysDecorators = new ArrayList<>();
			// Days with no visit in the range get the plain decorator, so every shown day has a
			// drawn circle.
			while (!calFrom.after(calTo)) {
				CalendarDay day = CalendarDay.from(calFrom);
				if (!scheduledDays.contains(day)) {
					int dayNumber = calFrom.get(Calendar.DAY_OF_MONTH);
					allDaysDecorators.add(new AllDaysDecorator(day, String.valueOf(dayNumber), green, circleSize));
				}
				calFrom.add(Calendar.DAY_OF_MONTH, 1);
			}

			// Regresar al hilo principal para actualizar la UI
			mainHandler.post(() -> {
				// Added in a fixed order: line decorator, visit days, plain days, then today's
				// border.
				calendarView.addDecorator(new LineDecorator(cInstance));

				for (DayDecoratorData data : decoratorsData) {
					calendarView.addDecorator(new EventDecorator(
							data.day, data.dayNumber, data.progress, green, primaryColor, circleSize, circleSizeProgress));
				}

				for (AllDaysDecorator decorator : allDaysDecorators) {
					calendarView.addDecorator(decorator);
				}

				CalendarDay today = CalendarDay.today();
				int orange = ContextCompat.getColor(cInstance, R.color.orange);
				calendarView.addDecorator(new BorderDecorator(cInstance, today, screenWidth, orange));

				// Closes the progress dialog code 0 opened.
				showDismissRemoveDialog(-4);

			});
		});
	}

	/**
	 * Synchronous version of the general agenda: reads and decorates on the calling thread without
	 * a progress dialog, with the same decorator set.
	 */
	private void showVisitsAgenda(){

		calendarView.removeDecorators();

		calendarView.setHeaderTextAppearance(R.style.CalendarHeaderText);
		calendarView.setWeekDayTextAppearance(R.style.WeekDayText);

		calendarView.addDecorator(new LineDecorator(cInstance));

		int green = ContextCompat.getColor(cInstance, R.color.secondaryColor);
		int primaryColor = ContextCompat.getColor(cInstance, R.color.primaryColor);
		float circleSize = screenWidth * 0.045f;
		float circleSizeProgress = screenWidth * 0.035f;

		Cursor cursor = Registro.registrosAgenda(mDbAdapter, idProject, idUser);

		String getIdKeyScheduling = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
		String idKeySchedulingP = "P" + getIdKeyScheduling;

		Set<CalendarDay> scheduledDays = new HashSet<>();

		if (cursor.moveToFirst()) {
			do {
				String valorRecord;

				if (Pregunta.getTipoPregunta(mDbAdapter, idProject, getIdKeyScheduling) == Pregunta.INT_QUESTION_LIST_TYPE) {
					int idRecord = cursor.getInt(cursor.getColumnIndex(idKeySchedulingP));
					valorRecord = Lista.getValorListaRegistro(mDbAdapter, idRecord, Integer.parseInt(getIdKeyScheduling), "Nombre");
				} else {
					valorRecord = cursor.getString(cursor.getColumnIndex(idKeySchedulingP));
				}

				if (valorRecord != null && !valorRecord.trim().isEmpty()) {
					String[] partes = valorRecord.split("-");

					// Month is reduced by one because CalendarDay months are zero-based.
					int year = Integer.parseInt(partes[0]);     // Año desde índice 0
					int month = Integer.parseInt(partes[1]) - 1; // Mes desde índice 1
					int day = Integer.parseInt(partes[2]);       // Día desde índice 2

					scheduledDays.add(CalendarDay.from(year, month, day));

					/* Para trackear avance de registros de la visita */
					String progress = cursor.getString(cursor.getColumnIndex("finished")) + "/" + cursor.getString(cursor.getColumnIndex("total_records"));

					EventDecorator eventDecorator = new EventDecorator(
							CalendarDay.from(year, month, day),
							Integer.toString(day),
							progress, green, primaryColor, circleSize, circleSizeProgress
					);

					calendarView.addDecorator(eventDecorator);
				}
			} while (cursor.moveToNext());
		}

		/* Obtener el año y mes actual. */
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH) ;

		Calendar calFrom = Calendar.getInstance();
		calFrom.set(year, month - 1, 1);

		Calendar calTo = Calendar.getInstance();
		// Same three-month range as the background version, relying on lenient day rollover.
		calTo.set(year, month + 1, 31);

		while (!calFrom.after(calTo)) {
			CalendarDay day = CalendarDay.from(calFrom);

			if (!scheduledDays.contains(day)) {
				int dayNumber = calFrom.get(Calendar.DAY_OF_MONTH);
				AllDaysDecorator allDaysDecorator = new AllDaysDecorator(
						day,
						String.valueOf(dayNumber),
						green,
						circleSize
				);

				calendarView.addDecorator(allDaysDecorator);
			}

			// Mover al siguiente día
			calFrom.add(Calendar.DAY_OF_MONTH, 1);
		}

		/* Para pintar el borde del día actual. */
		CalendarDay today = CalendarDay.today();

		int orange = ContextCompat.getColor(cInstance, R.color.orange);

		calendarView.addDecorator(new BorderDecorator(cInstance, today, screenWidth, orange));

	}

	/**
	 * Calendar for a single key value (idVisita): each visit day is marked green when its finished
	 * column is not "0" and gray otherwise, the rest of the range gets plain circles, and the
	 * return button is shown.
	 */
	private void showVisitsAgendaKeyField(){

		errorMessage = "Cargando días del calendario...";
		sHandler.sendEmptyMessage(0);

		/* Limpiar el calendario antes de cargar los nuevos datos */
		calendarView.removeDecorators();

		calendarView.setHeaderTextAppearance(R.style.CalendarHeaderText);
		calendarView.setWeekDayTextAppearance(R.style.WeekDayText);

		calendarView.setWeekDayFormatter(new WeekDayFormatter() {
			@Override
			public CharSequence format(int dayOfWeek) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
				SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
				String dayName = dayFormat.format(calendar.getTime());
				return dayName.substring(0, 1).toUpperCase() + dayName.substring(1); // Capitaliza la primera letra
			}
		});

		calendarView.setTitleFormatter(new  TitleFormatter() {
			@Override
			public CharSequence format(CalendarDay calendarDay) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
				SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
				String formattedDate = monthYearFormat.format(calendar.getTime());
				return formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1); // Capitaliza el mes
			}
		});

		// Ejecutar el procesamiento pesado en un hilo separado
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler mainHandler = new Handler(Looper.getMainLooper());

		executor.execute(() -> {
			// Declaración de variables
			int green = ContextCompat.getColor(this, R.color.secondaryColor);
			float circleSize = screenWidth * 0.045f;
			// Fixed bright green for finished visits; the progress dot here is smaller than in the
			// general agenda.
			int qualityGreen = Color.rgb(47, 212, 0);
			float circleSizeProgress = screenWidth * 0.015f;
			// Only records of the chosen key value are read.
			Cursor cursor = Registro.registrosAgendaCampoClave(mDbAdapter, idProject, idUser, (int) mLongIdCampoClave, idVisita);
			String getIdKeyScheduling = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
			String idKeySchedulingP = "P" + getIdKeyScheduling;
			Set<CalendarDay> scheduledDays = new HashSet<>();
			List<EventDecoratorMarker> markers = new ArrayList<>();
			List<AllDaysDecorator> allDaysDecorators = new ArrayList<>();

			// Procesar cursor si tiene registros
			if (cursor.moveToFirst()) {
				do {
					// The scheduling value is always resolved through the list table here, with no
					// question-type check.
					String valorRecord = Lista.getValorListaRegistro(mDbAdapter, cursor.getInt(cursor.getColumnIndex(idKeySchedulingP)), Integer.parseInt(getIdKeyScheduling), "Nombre");

					if (valorRecord != null && !valorRecord.trim().isEmpty()) {
						// Parsear fecha
						String[] partes = valorRecord.split("-");
						int year = Integer.parseInt(partes[0]);
						int month = Integer.parseInt(partes[1]) - 1;
						int day = Integer.parseInt(partes[2]);
						CalendarDay calendarDay = CalendarDay.from(year, month, day);
						scheduledDays.add(calendarDay);

						// Verificar estado (finished)
						String finished = cursor.getString(cursor.getColumnIndex("finished"));

						// Any finished value other than "0" counts as done.
						if (!finished.equals("0")) {
							EventDecoratorMarker eventDecorator = new EventDecoratorMarker(
									calendarDay,
									day + "",
									green,
									qualityGreen,
									circleSize,
									circleSizeProgress
							);
							markers.add(eventDecorator);
						} else {
							EventDecoratorMarker eventDecorator = new EventDecoratorMarker(
									calendarDay,
									day + "",
									green,
									Color.GRAY,
									circleSize,
									circleSizeProgress
							);
							markers.add(eventDecorator);
						}
					}
				} while (cursor.moveToNext());
			}

			// Generar días en el rango
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH) ;
			Calendar calFrom = Calendar.getInstance();
			calFrom.set(year, month - 1, 1);
			Calendar calTo = Calendar.getInstance();
			calTo.set(year, month + 1, 31);

			while (!calFrom.after(calTo)) {
				CalendarDay day = CalendarDay.from(calFrom);
				if (!scheduledDays.contains(day)) {
					int dayNumber = calFrom.get(Calendar.DAY_OF_MONTH);
					AllDaysDecorator allDaysDecorator = new AllDaysDecorator(
							day,
							String.valueOf(dayNumber),
							green,
							circleSize
					);
					allDaysDecorators.add(allDaysDecorator);
				}
				calFrom.add(Calendar.DAY_OF_MONTH, 1);
			}

			// Regresar al hilo principal para actualizar el UI
			mainHandler.post(() -> {

				for(EventDecoratorMarker marker : markers){
					calendarView.addDecorator(marker);
				}
				for (AllDaysDecorator allDaysDecorator : allDaysDecorators) {
					calendarView.addDecorator(allDaysDecorator);
				}

				calendarView.addDecorator(new LineDecorator(this));

				/* Para pintar el borde del día actual. */
				CalendarDay today = CalendarDay.today();
				int orange = ContextCompat.getColor(this, R.color.orange);
				calendarView.addDecorator(new BorderDecorator(this, today, screenWidth, orange));

				/* Listener del boton para volver a la agenda general */
				btnViewRecordsDay.setOnClickListener(v -> {
					// Efecto visual de feedback antes de mostrar la agenda
					v.animate()
							.scaleX(0.98f)
							.scaleY(0.98f)
							.setDuration(80)
							.withEndAction(() ->
									v.animate()
											.scaleX(1f)
											.scaleY(1f)
											.setDuration(80)
											.withEndAction(() -> {
												showVisitsAgenda2();
												this.btnViewRecordsDay.setVisibility(View.GONE);
											})
											.start()
							)
							.start();
				});
				// Shown so the user can return to the general agenda; its click listener was set
				// just above.
				this.btnViewRecordsDay.setVisibility(View.VISIBLE);

				// Closes the progress dialog code 0 opened.
				sHandler.sendEmptyMessage(-4);

			});
		});
	}

	/**
	 * Builds a scrollable table of the records for the current mIntKeyValue, using the same row
	 * builder as the main list but without the key value text.
	 */
	private View getViewRecordsForDialog(String sKeyValue)
	{
		Cursor cRegPagina = Registro.getRecordsByField(mDbAdapter, idProject
				, (int)mLongIdCampoClave, mIntKeyValue, idUser, idRolOperative);


		TableLayout recordsTable = new TableLayout(cInstance);
		recordsTable.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

			}
		});

		final ScrollView scrollView = new ScrollView(cInstance);
		scrollView.addView(recordsTable);

		// The row builder needs a positioned cursor; with no records the scroll view stays empty.
		if (cRegPagina.moveToFirst())
		{
			createRecordsTable(recordsTable, cRegPagina, false);
		}

		return scrollView;
	}


	/**
	 * Dialog listing the records of a preloaded marker; its title is the key value name.
	 */
	private AlertDialog showRecordsLocated(String sKeyValue)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(cInstance,R.style.AlertDialogStyle); //Create the new dialog
		builder.setTitle(sKeyValue)
				.setPositiveButton ("Cerrar", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				} );

		ScrollView sView = (ScrollView) getViewRecordsForDialog(sKeyValue);
		builder.setView(sView);

		AlertDialog dialog = builder.create();

		dialog.getWindow().setLayout(100, WindowManager.LayoutParams.WRAP_CONTENT);

		return  dialog;
	}


	/**
	 * Closes this screen and the projects and regional screens behind it; a failure on either,
	 * such as no instance, is ignored.
	 */
	private void leave()
	{
		this.finish();
		try {ProjectsAct.cInstance.finish();} catch (Exception e) {}
		try {RegionalEnterpriseAct.sInstancia.finish();} catch (Exception e) {}
	}

	/**
	 * Opens the selected record in RecordInfoAct in "CONSULTA" mode; the role passed decides what
	 * the user may do there.
	 */
	private void openRecordInfoActivity(int iIdRol, Integer iIdKeyFieldValue, String sCoordinates)
	{
		Intent gotoRecordInfo = new Intent(cInstance, RecordInfoAct.class);
		gotoRecordInfo.putExtra("IdUsuario", idUser);
		gotoRecordInfo.putExtra("IdRegional", idRegional);
		gotoRecordInfo.putExtra("IdEmpresa", idEnterprise);
		gotoRecordInfo.putExtra("IdProyecto", idProject);
		gotoRecordInfo.putExtra("IdRegistro", idSelectedRecord);
		gotoRecordInfo.putExtra("iIdRol", iIdRol);
		gotoRecordInfo.putExtra("iOrigen", 0);
		gotoRecordInfo.putExtra("lIdTabla", (long)idSelectedRecord);
		gotoRecordInfo.putExtra("sTarea", "CONSULTA");
		gotoRecordInfo.putExtra("iIdKeyValue", iIdKeyFieldValue);
		gotoRecordInfo.putExtra("bIsDashboard", canAccessDashboard);
		gotoRecordInfo.putExtra("canAccessDashboardPBI", canGetDashboardPBI);
		gotoRecordInfo.putExtra("sCoordinates", sCoordinates);
		gotoRecordInfo.putExtra("useGeofences", useGeofences);
		gotoRecordInfo.putExtra("skipProximity", skipProximity);
		startActivity(gotoRecordInfo);
	}

    private boolean validateProjectRestrictions(int iIdRol)
    {
        // Project settings requiring GPS and mobile data before a record opens; a value of 1
        // enforces each.
        int iGPS = Proyecto.getIntCampo(mDbAdapter, "IsGpsOn", idProject);
        int iDatPro = Proyecto.getIntCampo(mDbAdapter, "IsMobileDataOn", idProject);

        // VALIDA QUE TENGA ACTIVO EL GPS
        if (iGPS == 1)
            if(Util.isProviderEnabled(cInstance, "gps") != true)
            {
                errorMessage = cInstance.getString(R.string.ac_gps_requerido);
                // Code 7 shows MESSAGE_DIALOG, with the title left from the last message that set
                // one.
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

    /**
     * Opens the selected record after the project checks; when the master record has coordinates
     * and the user is not a consultant, a fresh GPS fix is taken first and the distance is checked
     * before opening.
     */
    private void openRecord(final int iIdRol)
    {
        this.dismissDialog(TASK_DIALOG);
        this.removeDialog(TASK_DIALOG);

        if(!validateProjectRestrictions(iIdRol))
            return;

        try {
            //Obtengo la maxima distancia permitida en el proyecto, y las coordenadas del registro master seleccionado.
            final int               iMaxDistance  = Proyecto.getIntCampo(mDbAdapter, "maxDistanceTo", idProject);
            final String            sMasterLatitude       = Lista.getLatLongMasterValue(mDbAdapter, idProject,(int) mLongIdCampoClave, idSelectedRecord, "LATITUDE");
            final String            sMasterLongitude      = Lista.getLatLongMasterValue(mDbAdapter, idProject,(int) mLongIdCampoClave, idSelectedRecord, "LONGITUDE");
            final String            idQuestionSkipProximity = Proyecto.getCampo(mDbAdapter, "IdPreguntaProximidad", idProject);

            //Si no existen latitud y longitud cargar la vista, si es visualización, sino valido vs GPS
            final AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>(){
                @Override
                public Void doInBackground(String... params) {

                    Integer iIdKeyFieldValue = 0;
                    // No coordinates, no distance limit or a consultant: the record opens without
                    // any distance check.
                    if("".equals(sMasterLatitude) || "".equals(sMasterLongitude) || (iMaxDistance<=0) || iIdRol == CONSULTANT_ROLE){
                        showDismissRemoveDialog(-4);
                        openRecordInfoActivity(iIdRol, iIdKeyFieldValue, params[0]);
                    }
                    else
                    {
                        // [Logica] Realiza la accion.
                        checkGPS();
                        // Opens only when the distance check passes; otherwise executeGPSProximity
                        // has already queued an error or the bypass dialog.
                        if (executeGPSProximity(iMaxDistance, sMasterLatitude, sMasterLongitude, idQuestionSkipProximity))
                            openRecordInfoActivity(iIdRol, iIdKeyFieldValue, params[0]);
                    }
                    return null;
                }
            };

            // With coordinates and a non-consultant role a fix is always captured, up to the 60000
            // timeout, even when the distance limit is 0; the callback runs the task with the
            // coordinate text.
            if ( !"".equals(sMasterLatitude) && !"".equals(sMasterLongitude) && (iIdRol != CONSULTANT_ROLE)){
                errorMessage = cInstance.getString(R.string.ac_pagina_actualizar_gps);
                showDismissRemoveDialog(0); //Muestra mensaje.
                captureGPSLocation(task, 60000);
            }
            else
                task.execute("");
        } catch (Exception e) {
        }
    }

    /**
     * Duplicates the selected record in a worker thread; the flag picks between the two menu
     * options and the result object starts true.
     */
    private void duplicateRecord(boolean bDuplicarUltimo){
        this.dismissDialog(TASK_DIALOG);
        this.removeDialog(TASK_DIALOG);

        semaphoreDescargas  = new Semaphore(1, true);   //Crea el semaforo y lo libera.
        sDownloadResult     = new DownloadResult();     //Crea el objeto de salida de datos.
        sDownloadResult.put(true);                      //Inicia el control como verdadero

        new DuplicateRecord(cInstance, cInstance.mDbAdapter, semaphoreDescargas, idSelectedRecord, idProject, idUser, idSelectedRecord, idEnterprise, idRol, sDownloadResult, bDuplicarUltimo).start();
    }

    /**
     * Resets the project's retry counter so the sync process tries pending records again, then
     * redraws the list.
     */
    private void resendPending(DBAdapter adapter, int iIdProyecto){
        Registro.actualizarItemSyncProyecto(mDbAdapter, "Reintentos", (byte)0, iIdProyecto);
        new ThreadShowRecords().start();
    }

    /**
     * Returns true when any filter row id for the question is positive; as a side effect
     * idFilterKeyField holds the last id read.
     */
    private Boolean validateFilterKeyField(DBAdapter mDbAdapter, int iIdProyecto, long iIdPregunta){
        //Indica si la pregunta tiene algun filtro configurado, guardando el id del ultimo filtro leido
        Cursor cFiltros = Filtro.getFiltroIdQuestion(mDbAdapter, iIdProyecto, iIdPregunta);
        boolean bSeEncontró = false;
        if(cFiltros.moveToFirst())
            do {
                idFilterKeyField = cFiltros.getInt(cFiltros.getColumnIndex("_id"));
                if(idFilterKeyField > 0){
                    bSeEncontró=true;
                }
            } while (cFiltros.moveToNext());

        cFiltros.close();
        return bSeEncontró;
    }

    /**
     * Crea un nuevo registro si el rol del usuario lo permite.
     * @param sCoordinates
     */
    private void createNewRecord(String sCoordinates){
        // Validar si el perfil puede crear registros en el proyecto
        if( !(idRol == 6) || Proyecto.isNuevo(mDbAdapter, idProject)) {
            // Consultants never create records; during a download the user gets a wait message
            // instead.
            if(idRol != CONSULTANT_ROLE){
                if(isDownloading)
                {
                    errorTitle = getString(R.string.title_alert);
                    errorMessage = getString(R.string.ac_registros_espere_sincronizando);
                    showDialog(MESSAGE_DIALOG);
                }
                else{
                    // Creation runs in a worker because it checks restrictions and inserts rows
                    // before handing off to code 11.
                    new ThreadNewRecord(sCoordinates).start();
                }
            }
        }
    }

    // --- [/Metodos 'Privados']

    private void setBottomMenu()
    {
        // Bottom grid actions by position: 0 back, 1 filter, 2 new record, 3 go to page, 4
        // documents.
        GridView giBottomMenu = findViewById(R.id.ac_proyecto_gv_menu);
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
                            showDialog(STOP_SYNC_DIALOG);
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
                            showDialog(MESSAGE_DIALOG);
                        } else {
                            // Page goes back to 1 because the filter changes which records exist.
                            pageIndex       = 1;
                            Intent iiFilter = new Intent(cInstance, FilterActivity.class);
                            iiFilter.putExtra("IdProyecto", idProject);
                            iiFilter.putExtra("IdUsuario", idUser);
                            startActivityForResult(iiFilter, FILTER_INTENT);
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
                            if(idRol != CONSULTANT_ROLE){
                                if((iIdPreguntaFecha <= 0) || (iButtonCreate != 0)){
                                    // 0 means the new record is not tied to a map marker.
                                    mIntKeyValue = 0;
                                    createNewRecord("");
                                }
                            }
                        }
                        break;
                    case 3:
                        showDialog(GO_TO_DIALOG);
                        break;
                    case 4:
                        /*
                         * Muestra los documentos configurados para el proyecto.
                         */
                        Intent iiDocuments = new Intent(cInstance, DocumentActivity.class);
                        iiDocuments.putExtra("IdProyecto", idProject);
                        iiDocuments.putExtra("IdUsuario", idUser);
                        // Case 4 falls into default, which does nothing.
                        startActivityForResult(iiDocuments, DOCUMENTS_INTENT);
                    default:break;
                }
            }

        });
    }

    /**
     * Appends one row per cursor record, from the current position to the end; the do-while
     * requires the cursor to be on a valid row.
     */
    private void createRecordsTable(TableLayout giRecords, Cursor cRegPagina, boolean includeKeyValue)
    {
        // Inicializa las vbles correspondientes a esta funcion.
        String strRecord, strRecordnameState;
        TextView tvIndicative;
        TextView tvRecordInformation;
        int iIdEstado = 0;
        do
        {
            iIdEstado = cRegPagina.getInt(cRegPagina.getColumnIndex("IdEstado"));
            //1° Crea el Indicativo y su nombre.
            tvIndicative = (TextView) cInstance.getLayoutInflater().inflate(R.layout.item_two_texts, null, false);
            // State name wrapped in an HTML color by state id; the record id and state go on two
            // lines.
            strRecordnameState = getState(iIdEstado, cRegPagina.getString(cRegPagina.getColumnIndex("NombreEstado")));
            strRecord = cRegPagina.getString(cRegPagina.getColumnIndex("IdRegistro"))+"<br>"+strRecordnameState;

            try{
                // If the HTML cannot be rendered the plain id and state name are shown on two
                // lines.
                tvIndicative.setText(Html.fromHtml(strRecord));
            }
            catch (Exception e) {
                tvIndicative.setText(cRegPagina.getString(cRegPagina.getColumnIndex("IdRegistro"))+"\n"+cRegPagina.getString(cRegPagina.getColumnIndex("NombreEstado")));
            }

            // Orange sync-pending icon when the record has new answers, media waiting or unsent
            // signatures; otherwise the sync-ok icon.
            if(cRegPagina.getInt(cRegPagina.getColumnIndex("Modificado"))==1 //Registro con nuevas respuestas
                    || cRegPagina.getInt(cRegPagina.getColumnIndex("IdMedia")) > 0
                    || Media.firmasNoEnviadasRespuesta(cInstance.mDbAdapter,
                    cInstance.idProject, cRegPagina.getInt(cRegPagina.getColumnIndex("_id"))
            ) > 0){//Registro con media para sincronizar
                Drawable drawable = AppCompatResources.getDrawable(cInstance, R.drawable.ic_sync_error);
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, cInstance.getResources().getColor(R.color.orange));
                tvIndicative.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                int iNumeroReintentos = Registro.getNumeroReintentos(cInstance.mDbAdapter,
                        cRegPagina.getInt(cRegPagina.getColumnIndex("_id")), cInstance.idProject);
                // From 3 retries on, the untinted error icon replaces the orange one.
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

            // Columns split 35 percent indicator and 65 percent record summary.
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 0.35f);
            tvIndicative.setLayoutParams(params);

            // 2° Crea la fila con el indicativo.
            final TableRow rowRecord = (TableRow)cInstance.getLayoutInflater()
                    .inflate(R.layout.item_row_table, giRecords, false);
            rowRecord.addView(tvIndicative);

            // 3° Crea la informacion del registro.
            tvRecordInformation = (TextView) cInstance.getLayoutInflater().inflate(R.layout.item_two_texts, null, false);
            try{

                // Column 0 holds the record's table id, used to build its summary view.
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
            // The row's view id is the record's table id, read back on click as idSelectedRecord.
            rowRecord.setId(Integer.parseInt(cRegPagina.getString(cRegPagina.getColumnIndex("_id"))));
            rowRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(cInstance.isDownloading)
                    {
                        cInstance.errorTitle = cInstance.getString(R.string.title_alert);
                        cInstance.errorMessage = cInstance.getString(R.string.ac_registros_espere_sincronizando);
                        cInstance.showDialog(MESSAGE_DIALOG);
                    }
                    else
                    {
                        cInstance.idSelectedRecord = rowRecord.getId();
                        // Code 21 opens the options dialog for the stored record.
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
        // Worker threads use this to post codes; nothing is queued once the activity is finishing.
        if(!isFinishing())
            sHandler.sendEmptyMessage(iWhat);
    }

    private static String getState(int iIdState, String strRecordnameState)
    {
        // States 1 to 7 wrap the name in a font tag with a fixed color; any other state returns
        // the name unchanged.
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
        // Each download uses a new Buffer, shared by the new producer and the consumer it creates.
        Buffer buffer = new Buffer();

        threadDownloadRecordsProducer = new ThreadDownloadRecordsProducer(buffer);
        threadDownloadRecordsProducer.start();
    }

    private void refreshRecordsDownload()
    {
        // The status panel opens before the producer starts; canContinue is set back to true
        // because stopping a previous sync clears it and every download loop checks it.
        sHandler.sendEmptyMessage(2);
        ProyectosXUsuario.actualizarFecha2(mDbAdapter, idProject, idUser, "");
        canContinue = true;
        downloadRecords();
    }

    /**
     * Stores paging metadata from a server page and returns true only for state
     * "REGISTROS_CONSULTA_OK" with a positive total. A null or unreadable response gives false.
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
                idProject                   = joResponse.getInt("iIdProyecto");
                int iRecordsLength          = joResponse.getJSONArray("aRegistros").length();

                // Total 0 with records in the page sets totalPages to 1 but still returns false;
                // the producer then posts -1 while the consumer still loads that one page.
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
	
	/** Método para comprobar si se agregaron registros en una consulta desde el web*/
	private boolean loadRecord(JSONObject pJson) {
		
		boolean seCargo = false;
		ArrayList<String[]> valores;
		try {
			String state = pJson.getString("sConsultaEstado");
            
			if (state.equals("REGISTROS_CONSULTA_OK")) {
				seCargo = true;
				this.totalPages = pJson.getInt("iTotalPaginas");
				this.totalRecordForSelectedProject = pJson.getInt("iTotalRegistros");
				this.syncDate = pJson.getString("sFechaModificado");
				this.idProject = pJson.getInt("iIdProyecto");
				JSONArray jsonArray = pJson.getJSONArray("aRegistros");
				final int jsLength = jsonArray.length();
				JSONObject jObj;
				for (int i = 0; i < jsLength; i++) {
					valores = new ArrayList<>();
					jObj = jsonArray.getJSONObject(i);
					String sFechaModificadoJSON = jObj.getString("sFechaModificado");
					int iIdJSON = jObj.getInt("iId");
					boolean bEliminadoJson = jObj.getBoolean("bEliminado");
					int iIdEstadoJson = jObj.getInt("iIdEstado");
					boolean bIsEditableJson = jObj.getBoolean("bIsEditable");
                    boolean bIsSupervisadoJson = jObj.getBoolean("bIsSupervisado");
                    boolean bIsPrecargadoJson = jObj.getBoolean("bPrecargado");
                    String PlataformaUltimoGuardadoJson = jObj.getString("PlataformaUltimoGuardado");
					if (!jObj.isNull("aRespuestasMapeadas")) {
                        JSONArray jsonCampos = jObj.getJSONArray("aRespuestasMapeadas");

                        int sLength = jsonCampos.length();
						for (int j = 0; j < sLength; j++) {
                            JSONObject campoObj = jsonCampos.getJSONObject(j);
                            String nombreCampoJSON = campoObj.getString("Id");
                            String valorCampoRsJSON = campoObj.getString("Rs");
                            String valorCampoValorJSON = campoObj.getString("Valor");
                            String campoIntegrado = "P"+nombreCampoJSON;

                            // Answer handling depends on the question type looked up for each
                            // field.
                            int tipoPregunta = Pregunta.getTipoPregunta(mDbAdapter, idProject, nombreCampoJSON);

                            //Si es lista (7), registrar el valor de la lista si aún no existe localmente...
                            if(tipoPregunta == Pregunta.INT_QUESTION_LIST_TYPE && !valorCampoRsJSON.equals("") && !valorCampoValorJSON.equals("null")){
                                int idListaPregunta = Lista.getIdListaPregunta(mDbAdapter,Integer.parseInt(nombreCampoJSON));
                                if(!Lista.isExistingRecordList(mDbAdapter,valorCampoRsJSON,String.valueOf(idListaPregunta))){
                                    Lista.addListaRegistro(mDbAdapter, Integer.parseInt(valorCampoRsJSON),idListaPregunta,valorCampoValorJSON,-1,0,1,0);
                                }
                            }
                            //Si es ubicación (20) y no viene valor, obtener el valor del campo en la local...
                            if (tipoPregunta == 20 && "".equals(valorCampoRsJSON)){
                                try {
                                    valorCampoRsJSON = Registro.getValorCampoByIdRegistro(mDbAdapter ,idProject, iIdJSON ,campoIntegrado);
                                } catch (Exception e) { }
                            }

                            //normalize the decimal separator to permit correct parsing in float data type
                            if (tipoPregunta == 4){
                                // Type 4 numbers get a dot as decimal separator, so "3,5" is
                                // stored as "3.5".
                                valorCampoRsJSON = valorCampoRsJSON.replace(",", ".");
                            }
                            valores.add(new String[]{campoIntegrado,valorCampoRsJSON});
						}
					}

					// One failed write stops the whole page, and the consumer then posts -1.
					if (!Registro.agregarRegistroOnLine(mDbAdapter, idProject, iIdJSON, iIdEstadoJson, sFechaModificadoJSON, bEliminadoJson, mStrCampos, valores,
							idUser, 0, bIsEditableJson, bIsSupervisadoJson, bIsPrecargadoJson, PlataformaUltimoGuardadoJson)) {
						return false;
					}
					this.downloadedRecordsNumber++;
					sHandler.sendEmptyMessage(4);
					// Checked after each record, so a stop request ends the page quickly.
					if (!canContinue)
						return false;

                    //Register the records for calls if there are any
                    if (!jObj.isNull("aRespuestasListaLlamadas")){

                        ArrayList<Integer> records = new ArrayList<>();
                        ArrayList<Integer> ids = new ArrayList<>();
                        ArrayList<String> phones = new ArrayList<>();
                        ArrayList<Long> dateTime = new ArrayList<>();
                        ArrayList<Long> duration = new ArrayList<>();

                        // Server call times are parsed in "yyyy-MM-dd HH:mm:ss"; a bad value
                        // leaves that time at 0.
                        SimpleDateFormat formatterSql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        JSONArray jsonCalls = jObj.getJSONArray("aRespuestasListaLlamadas");

                        int cLength = jsonCalls.length();
                        JSONObject singleObj;
                        for (int c = 0; c < cLength; c++) {
                            singleObj = jsonCalls.getJSONObject(c);

                            int registro = singleObj.getInt("sIdRegistro");
                            int idCampo = singleObj.getInt("sIdPregunta");
                            String phone = singleObj.getString("sNumeroTelefonico");
                            String inicio = singleObj.getString("sFechaInicio");
                            String fin = singleObj.getString("sFechaFin");
                            String stateCall = singleObj.getString("sIdEstadoLLamada");

                            long dateInicio = 0, dateFin = 0, callDuration = 0;
                            try {
                                Date dateStart = formatterSql.parse(inicio);
                                dateInicio = dateStart.getTime();
                                Date dateEnd = formatterSql.parse(fin);
                                dateFin = dateEnd.getTime();
                            }catch (ParseException ex){
                                ex.printStackTrace();
                            }

                            // Only call states "1" and "2" contribute duration; other states add
                            // 0.
                            if(stateCall.equals("1") || stateCall.equals("2")){
                                callDuration = dateFin - dateInicio;
                            }

                            if(records.size() == 0){
                                records.add(registro);
                                ids.add(idCampo);
                                phones.add(phone);
                                dateTime.add(dateFin);
                                duration.add(callDuration);
                            }else{
                                // The contains checks only pre-filter; the joined
                                // "record.question.phone" key confirms the exact triple.
                                if(records.contains(registro) && ids.contains(idCampo) && phones.contains(phone)){
                                    boolean isFound = false;
                                    int positionFound = -1;
                                    String str1 = registro + "." + idCampo + "." + phone;
                                    for (int x = 0; x < records.size(); x++) {
                                        String str2 = records.get(x) + "." + ids.get(x) + "." + phones.get(x);
                                        if(str1.equals(str2)){
                                            isFound = true;
                                            positionFound = x;
                                            break;
                                        }
                                    }
                                    if(!isFound){
                                        records.add(registro);
                                        ids.add(idCampo);
                                        phones.add(phone);
                                        dateTime.add(dateFin);
                                        duration.add(callDuration);
                                    }else{
                                        // Example: two calls of 90000 ms and 30000 ms to the same
                                        // number give 120000 ms, stored below as "2,0" minutes.
                                        duration.set(positionFound, duration.get(positionFound) + callDuration);
                                        if (dateTime.get(positionFound) < dateFin) {
                                            dateTime.set(positionFound, dateFin);
                                        }
                                    }
                                }else{
                                    records.add(registro);
                                    ids.add(idCampo);
                                    phones.add(phone);
                                    dateTime.add(dateFin);
                                    duration.add(callDuration);
                                }
                            }
                        }
                        // Stores each merged call: the existence check includes the duration in
                        // minutes with a comma separator; when the check finds the call it is
                        // updated instead of added.
                        for (int s = 0; s < records.size(); s ++) {
                            int idTable = Registro.getTableIdFromSyncRegistro(mDbAdapter, records.get(s));
                            if(!Registro.isExistentCallRecord(mDbAdapter,idTable,idProject,idUser,records.get(s),ids.get(s),phones.get(s),String.valueOf((double)duration.get(s) / 60000).replace(".", ","))){
                                Registro.addCallRecord(mDbAdapter,idTable,idProject,idUser,records.get(s),ids.get(s),phones.get(s),formatterSql.format(dateTime.get(s)),String.valueOf((double)duration.get(s) / 60000).replace(".", ","));
                            }else{
                                Registro.updateCallRecord(mDbAdapter,records.get(s),idTable,idProject,idUser,ids.get(s),phones.get(s),formatterSql.format(dateTime.get(s)),String.valueOf((double)duration.get(s) / 60000).replace(".", ","));
                            }
                        }
                    }
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
			seCargo = false;
		}
		return seCargo;
	}

	/**
	 * Date for the status panel in "MM/dd HH:mm".
	 */
	private String recordsDate(){
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
		return format.format(date);
	}
    
    /**
     * Warns about empty lists first, otherwise about sketches without backgrounds; either posts
     * code 18, which opens the empty-lists dialog.
     */
    private void checkEmptyLists() {
        if(Lista.hayListasVacias(mDbAdapter, idProject)){
            
            errorTitle = getString(R.string.title_check);
            errorMessage = getString(R.string.ac_info_registro_listas_vacias);
            sHandler.sendEmptyMessage(18);
        }else if(Sketch.getEmptyFondosCount(mDbAdapter, idProject) > 0){
            errorTitle = getString(R.string.title_check);
            errorMessage = getString(R.string.ac_registros_error_fondos);
            sHandler.sendEmptyMessage(18);
        }
    }
    
    /**
	 * Colorea un marker.
	 * @param pMarker
	 * @param isPreload
	 * @param pStarCount
	 * @param pIntCountRecords Total de registros para la clave
	 * @param pIntKeyValue IdListaValores
	 * @param pStrIdRegistro Id registro.
	 */
	private void colorMarker(Marker pMarker, boolean isPreload, int pStarCount, int pIntCountRecords, int pIntKeyValue, String pStrIdRegistro){
        try{
			// Preloaded markers are colored by record count and stars; non-preloaded ones by the
			// unique-record rule, today's records and stars.
			if(isPreload){
				// Several records for the key: stars win unless the record is in state 7, which is
				// green; without stars, green when the project shows records on the map or any
				// record was changed today.
				if(pIntCountRecords > 1){
					if(pStarCount > 0){
                        if (Integer.valueOf(Registro.getIdStateOfRecord(mDbAdapter, idProject, pStrIdRegistro)) == 7) {
                            pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                        } else {
                            pMarker.setIcon(getFavoriteIcon(pStarCount));
                        }
					}else{
						// Validar si el proyecto esta configurado para colocar el marker en verde cuando se encuentra mas de un registro para la clave. 
						if(Proyecto.getCampo(mDbAdapter, "VerRegistrosMapa", idProject).equals("1")){
							pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
						}
					// Validar si hay registros con fecha modificado en el día.
						else if(getRecordsDateBy(String.valueOf(pIntKeyValue)) > 0){
							pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
						}
					}
					
				}else if(pIntCountRecords == 1){
					if(pStarCount > 0){
                        if (Integer.valueOf(Registro.getIdStateOfRecord(mDbAdapter, idProject, pStrIdRegistro)) == 7) {
                            pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                        } else {
                            pMarker.setIcon(getFavoriteIcon(pStarCount));
                        }
					}
					else{
					    // One record without stars: hue by its state, 1 red, 2 cyan, 3 magenta, 4
					    // orange, 5 and 6 violet, 7 green; other states give hue 0.
					    int idEstado = Integer.valueOf(Registro.getIdStateOfRecord(mDbAdapter, idProject, pStrIdRegistro));
					    float hue = 0;
					    if(idEstado == 1) hue = 0;
                            else if(idEstado == 2) hue = 180;
                            else if(idEstado == 3) hue = 300;
                            else if(idEstado == 4) hue = 30;
                            else if(idEstado == 5 || idEstado == 6) hue = 270;
                            else if(idEstado == 7) hue = BitmapDescriptorFactory.HUE_GREEN;
                        pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(hue));
					}
				}else{
					// No records: star icon if starred, else red.
					if(pStarCount > 0){
						pMarker.setIcon(getFavoriteIcon(pStarCount));
					}else{
						pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					}
				}
			}else{
			 // Verificar si se debe mantener un registro para la clave integrada... 
			    boolean isPrincipal = Lista.getValorListaRegistro(mDbAdapter, pIntKeyValue, (int)mLongIdCampoClave, "Nombre").equals("1");
				// Unique-record projects: any record makes the key green, else stars, else red.
				if(isUniqueRecordByKeyField && !isPrincipal){
					if(pIntCountRecords > 0){
						pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
					} else if(pStarCount > 0){
						pMarker.setIcon(getFavoriteIcon(pStarCount));
                    }else{
                        pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					}
			    }else {
					// Other projects: green when a record for the key was changed today, then
					// stars, else red.
					if(getRecordsDateBy(String.valueOf(pIntKeyValue)) > 0){
						pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
					} else if(pStarCount > 0){
						if(pIntKeyValue > 0){
							if(!pStrIdRegistro.equals("")){
								// Si el proyecto de agenda muestra los registros del día, el punto se tiñe de verde.
								if(Proyecto.getCampoAgenda(mDbAdapter, "mostrarRegistrosDelDia", idProject).equals("1")){
									pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
								}else{
									pMarker.setIcon(getFavoriteIcon(pStarCount));
								}
								
							}else{
								pMarker.setIcon(getFavoriteIcon(pStarCount));
							}
						}else{
							pMarker.setIcon(getFavoriteIcon(pStarCount));
						}
						
	                }else{
						pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
	                }	
				}
			}
		}catch(Exception ex){
		} 
	}

    /**
     * Get a custom marker with star and color specified by user
     * @param starCount int
     * @return BitmapDescriptor
     */
	private BitmapDescriptor getFavoriteIcon(int starCount) {
	    // Star counts 1 to 15 get a tinted star icon; any other count gets the default red marker.
	    String color;
	    switch (starCount){
            case 1:
                color = "#FF0000";//red
                break;
            case 2:
                color = "#17202A";//black
                break;
            case 3:
                color = "#F5B7B1";//pink
                break;
            case 4:
                color = "#7D3C98";//purple
                break;
            case 5:
                color = "#0D26E4";//blue
                break;
            case 6:
                color = "#cda248";//yellow-light
                break;
            case 7:
                color = "#DAF7A6";//green light
                break;
            case 8:
                color = "#FF6100";//orange
                break;
            case 9:
                color = "#FF00FF";//magenta
                break;
            case 10:
                color = "#6699CC";//blue
                break;
            case 11:
                color = "#0066CC";//blue
                break;
            case 12:
                color = "#006666";//teal
                break;
            case 13:
                color = "#CC99CC";//lilac
                break;
            case 14:
                color = "#DCE21D";//yellow
                break;
            case 15:
                color = "#C9C9C9";//grey
                break;
            default:
                return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        }
        // The star drawable is tinted with the chosen color and turned into a marker bitmap.
        return vectorToBitmap(R.drawable.star_icon, Color.parseColor(color));
    }

	@Override
	public void onMapReady(final GoogleMap map) {

        googleMap = map;
        // Enables the my-location layer, which the platform allows only once location permission
        // is granted.
        googleMap.setMyLocationEnabled(true);
		// Index 1 is the map tab in both layouts that create a map; drawMarkers later switches
		// back to the list tab.
		mTabs.setCurrentTab(1);
		// Markers are drawn after the map finishes loading; from then on onResume redraws them
		// too.
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				drawMarkers();
				flagRefreshMap = true;
				
				// Refreshes the key's record count into slot 3 and the snippet; returning false
				// keeps the default behavior of opening the info window.
				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker pMarker) {
						Object[] lArray = mMyMasterMarkers.get(pMarker);
						if(lArray != null){
							mIntKeyValue = (Integer)lArray[0];
							String sIntKeyValue = (String)lArray[1];
							int iKeyValueCount = Lista.getCountCreatedKeyValues(mDbAdapter, idProject, (int)mLongIdCampoClave, mIntKeyValue);
							lArray[3] = iKeyValueCount;
							pMarker.setSnippet(sIntKeyValue + " - " + iKeyValueCount );

						}
						 return false;
					}
				});
				
				// Info-window taps are blocked during a download, otherwise they create or list
				// records.
				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(final Marker pMarker) {
						if(isDownloading){
							AlertDialog.Builder alerta = new AlertDialog.Builder(cInstance, R.style.AlertDialogStyle);
				            alerta.setTitle(getString(R.string.title_alert));
				            alerta.setMessage(getString(R.string.ac_registros_espere_sincronizando)).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int id) {
				                	dialog.cancel();
				                }
				            }).create().show();
						}else{
							RecordsAct.this.onInfoWindowClick(pMarker, map);
						}
					}

				});
				// Al mantener pulsada la burbuja se abre la ubicación en una app de mapas
				googleMap.setOnInfoWindowLongClickListener(new GoogleMap.OnInfoWindowLongClickListener() {
					
					@Override
					public void onInfoWindowLongClick(Marker marker) {
					    // Builds a geo URI with the marker position as both center and query, and
					    // lets the user choose a maps app.
					    Uri geoLocation = Uri.parse("geo:".concat(String.valueOf(marker.getPosition().latitude)).concat(",")
			                   .concat(String.valueOf(marker.getPosition().longitude)).concat("?q=")
			                   .concat(String.valueOf(marker.getPosition().latitude)).concat(",")
			                   .concat(String.valueOf(marker.getPosition().longitude)));
					    Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);
					    startActivity(Intent.createChooser(intent, getString(R.string.select_app_to_open)));
					
					}
				});
				
				// Each map fix updates the GPS helper and is saved as a tracking point.
				googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
					
					@Override
					public void onMyLocationChange(Location pLocation) {
						
						if(mLocationClaimant != null)
							mLocationClaimant.setLocation(pLocation, false);
						GpsTrack.saveTrackingOne(pLocation, cInstance, mDbAdapter, true, idUser, pLocation.getProvider(), "", "RecordsAct line 1821");
						
					}
				});
			}
		});
	}

	/**
	 * Valida si se puede crear un registro para la clave del marker,
	 * muestra los registros situados si es precargado o crea un nuevo registro.
	 * @param pMarker
	 * @param googlemap
	 */
	private void onInfoWindowClick(final Marker pMarker, GoogleMap googlemap){
		
		// Marker arrays hold: 0 key id, 1 key name, 2 preload flag, 3 record count, 4 latitude, 5
		// longitude.
		Object[] lArray = mMyMasterMarkers.get(pMarker);
		boolean bIsPreload = (Boolean)lArray[2];
		int iCountRecords = (Integer)lArray[3];//Cantidad de registros para la clave.
		mIntKeyValue = (Integer)lArray[0];
		boolean isPrincipal = Lista.getValorListaRegistro(mDbAdapter, mIntKeyValue, (int)mLongIdCampoClave, "Nombre").equals("1");
        //Un registro único si están agrupados por la clave de agenda y "isUniqueRecordByKeyField"
		if(!bIsPreload && iCountRecords > 0 && isUniqueRecordByKeyField && !isPrincipal){
			new AlertDialog.Builder(this, R.style.AlertDialogStyle)
	        .setTitle(R.string.title_check)
	        .setMessage(R.string.ac_registros_registro_unico_message)
	        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
	        .create()
	        .show();
		}else{
            // Preloaded markers list their records; cancelling that dialog recolors the marker.
            if (bIsPreload){
				mIntKeyValue = (Integer)lArray[0];	
				AlertDialog dialog = showRecordsLocated((String)lArray[1]);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						colorMarker(pMarker, bIsPreload, 0, iCountRecords, mIntKeyValue, "");
						
					}
				});
				dialog.show();
				mLastMarker = pMarker;
			}else{
				final int iMaxDistance = Proyecto.getIntCampo(mDbAdapter, "maxDistanceTo", idProject);
				final String idQuestionSkipProximity = Proyecto.getCampo(mDbAdapter, "IdPreguntaProximidad", idProject);
				// New record from a marker: the distance is checked against the marker's own
				// coordinates before the record is created.
				AsyncTask<String, Void, Void> proximityTask = new AsyncTask<String, Void, Void>(){
					@Override
					public Void doInBackground(String... params) {
						if (executeGPSProximity(iMaxDistance, (String)lArray[4], (String)lArray[5], idQuestionSkipProximity)){
							createNewRecord(params[0]);
							mLastMarker = pMarker;	
						}
						return null;		
					}
				};
				// Map location as "lat,lng,altitude,accuracy", used when there is no distance
				// limit.
				Location loc = googlemap.getMyLocation();
				String locationLatLong = "";
				if (loc != null)
					locationLatLong = loc.getLatitude()+","+loc.getLongitude()+","+loc.getAltitude()+","+loc.getAccuracy();
				// With a distance limit a fresh fix is captured, up to the 60000 timeout, and the
				// callback runs the task; otherwise the map location is used directly.
				if (iMaxDistance > 0){
					errorMessage = cInstance.getString(R.string.ac_pagina_actualizar_gps);
					showDismissRemoveDialog(0);
					captureGPSLocation(proximityTask, 60000);
				}else{
					proximityTask.execute(locationLatLong);
				}
			}
		}
	}
	
	/**
	 * Counts records for the key value whose FechaModificado is today; any failure counts as 0,
	 * and the cursor is always closed.
	 */
	private int getRecordsDateBy(String pKeyValue){
		int iCount = 0;
		Cursor cRegistrosHoy = Registro.getRecordByDateField(mDbAdapter, idProject, "FechaModificado", new Date(), String.valueOf(mLongIdCampoClave), pKeyValue);
        try {
    		 if(cRegistrosHoy.moveToFirst()){
    			// Se cuentan los registros de hoy...
    			 iCount = cRegistrosHoy.getCount();
    		 } 
        } catch (Exception e) {
 		} finally {
 			cRegistrosHoy.close();
 		}
		return iCount;
	}

    /**
     * Tints the vector, draws it at its intrinsic size and scales the bitmap to 110 x 110 pixels;
     * returns null when the drawable is missing.
     */
    public BitmapDescriptor vectorToBitmap(int id, int color) {
        Drawable vectorDrawable = ContextCompat.getDrawable(cInstance, id);
        if (vectorDrawable != null) {
            vectorDrawable.setTint(color);
            vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.draw(canvas);
            bitmap = Bitmap.createScaledBitmap(bitmap, 110, 110, false);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            return null;
        }


    }

    /**
     * Adds markers for each location: one per key when it has no records; one per record when the
     * project shows records on the map; otherwise only for records visible to this user. Each
     * marker gets its array in mMyMasterMarkers.
     */
    private void addLocations(GoogleMap map,SparseArray<String[]> iListLocations){
        String nombreCampo = null;
        nombreCampo = Proyecto.getCampo(mDbAdapter, "VerRegistrosMapa", idProject);
        Cursor cruRegistros = Registro.totalRecordView(mDbAdapter,idProject,idUser,idRol);

        for(int i=0;i<iListLocations.size();i++){
            try{
                int iKey= iListLocations.keyAt(i);
                String[] coords = iListLocations.get(iKey);
                LatLng latlong = new LatLng(Double.parseDouble(coords[0]),Double.parseDouble(coords[1]));
                String sRegistro = Lista.getValorListaRegistro(mDbAdapter,iKey,(int)mLongIdCampoClave,"Nombre");
                Registro.getIdRegistroByValueInColumn(mDbAdapter,idProject,String.valueOf(iKey));
                // Location arrays hold latitude, longitude, the preload flag as "true" or "false"
                // and the star count.
                Boolean isPreloaded = "true".equals(coords[2]) ? true : false;
                int isFavorite = Integer.parseInt(coords[3]);
                Cursor cKeyValue =  Registro.totalRecordViewByKeyField(mDbAdapter,
                        idProject, idUser, idRol, (int)mLongIdCampoClave,iKey);
                int iKeyValueCount = cKeyValue.getCount();
                cKeyValue.close();

                Cursor cRecords =  Registro.getIdsRecordsByValueInColumn(mDbAdapter,idProject,String.valueOf(iKey));
                // Keys without records get a single marker titled with the key id.
                if(cRecords.getCount()<1){
                    Marker marker = map.addMarker(new MarkerOptions()
                            .title(String.valueOf(iKey))
                            .snippet(sRegistro)
                            .position(latlong));

                    colorMarker(marker,isPreloaded,isFavorite,iKeyValueCount,iKey,"");
                    mMyMasterMarkers.put(marker, new Object[]{iKey,sRegistro,isPreloaded,0,coords[0],coords[1]});

                }else if(nombreCampo.equals("1")){
                    if (cRecords.moveToFirst()) {
                        while (cRecords.isAfterLast() == false) {
                            String iCurrentKey = cRecords.getString(cRecords.getColumnIndex("IdRegistro"));
                            Marker marker = map.addMarker(new MarkerOptions()
                                    .title(iCurrentKey)
                                    .snippet(sRegistro)
                                    .position(latlong));
                            colorMarker(marker,isPreloaded,isFavorite,iKeyValueCount,iKey,iCurrentKey);
                            mMyMasterMarkers.put(marker, new Object[]{iKey,sRegistro,isPreloaded,0,coords[0], coords[1]});
                            cRecords.moveToNext();
                        }
                    }
                }else{
                    // Solo se muestran los registros visibles para el usuario
                    if (cruRegistros.moveToFirst()) {
                        while (cruRegistros.isAfterLast() == false) {
                            String sKey = cruRegistros.getString(cruRegistros.getColumnIndex("IdRegistro"));
                            if (cRecords.moveToFirst()) {
                                while (cRecords.isAfterLast() == false) {
                                    String iCurrentKey = cRecords.getString(cRecords.getColumnIndex("IdRegistro"));
                                    if (iCurrentKey.equals(sKey)) {
                                        Marker marker = map.addMarker(new MarkerOptions()
                                                .title(sKey)
                                                .snippet(sRegistro)
                                                .position(latlong));
                                        colorMarker(marker,isPreloaded,isFavorite,iKeyValueCount,iKey,iCurrentKey);
                                        mMyMasterMarkers.put(marker, new Object[]{iKey,sRegistro,isPreloaded,0,coords[0], coords[1]});
                                        // Jumping the outer cursor to its last row ends the outer
                                        // loop after the row that matched.
                                        cruRegistros.moveToLast();
                                    }
                                    cRecords.moveToNext();
                                }
                            }
                            cruRegistros.moveToNext();
                        }
                    }
                }
                // Errors on one location are logged and the next location is still drawn.
                cRecords.close();
            }catch(Exception e){
                Log.i("Error Add Marker",e.toString());
            }
        }
        cruRegistros.close();
    }

    /**
     * Pairs latitude and longitude rows by position and stores them under the row id, commas
     * turned into dots, so "4,65" becomes "4.65". Nothing is read unless both cursors have rows
     * and the same count; rows with an empty coordinate are skipped.
     */
    private  SparseArray<String[]> getLocations(SparseArray<String[]> iLocations,
                                                Cursor cCursorLat,
                                                Cursor cCursorLng,
                                                boolean iIsPreloaded,
                                                Cursor cCursorFavorite){
        try {
            String sValorLatitude;
            String sValorLongitude;
            String sValorFavorite ;
            String sIsPreloaded = String.valueOf(iIsPreloaded);
            if (cCursorLat.moveToFirst() && cCursorLng.moveToFirst()) {
                if (cCursorLat.getCount() == cCursorLng.getCount()) {
                    while (!cCursorLat.isAfterLast()) {
                        sValorLatitude = cCursorLat.getString(cCursorLat.getColumnIndex("Nombre"));
                        sValorLongitude =cCursorLng.getString(cCursorLng.getColumnIndex("Nombre"));
                        sValorFavorite = "0";
                        int iKeyValue = cCursorLat.getInt(cCursorLat.getColumnIndex("_id"));
                        // The star value is read only when the favorite cursor has as many rows as
                        // the latitude cursor; otherwise "0" is used.
                        if (cCursorLat.getCount() == cCursorLat.getCount() && cCursorLat.getCount() == cCursorFavorite.getCount()){
                            sValorFavorite = cCursorFavorite.getString(cCursorFavorite.getColumnIndex("Nombre"));
                            cCursorFavorite.moveToNext();
                        }
                        if(!"".equals(sValorLongitude) && !"".equals(sValorLatitude)) {
                            iLocations.put(iKeyValue, new String[]{sValorLatitude.replace(",", "."), sValorLongitude.replace(",", "."),
                                    sIsPreloaded,sValorFavorite});
                        }
                        cCursorLng.moveToNext();
                        cCursorLat.moveToNext();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cCursorLat != null && cCursorLng != null) {
                cCursorLat.close();
                cCursorLng.close();
            }
        }
        return iLocations;
    }

    /**
     * Master key-field locations from the project lists named LATITUDE, LONGITUDE and Favorito,
     * marked as not preloaded.
     */
    private SparseArray<String[]>  getMasterLocationKeyField(SparseArray<String[]> iLocations){

        Cursor cCursorLat = Lista.getCursorNombreLista(idProject,"LATITUDE",mDbAdapter);
        Cursor cCursorLng =  Lista.getCursorNombreLista(idProject,"LONGITUDE",mDbAdapter);
        Cursor cCursorFavorite =  Lista.getCursorNombreLista(idProject,"Favorito",mDbAdapter);
        return getLocations(iLocations,cCursorLat,cCursorLng,false,cCursorFavorite);
    }

    /**
     * Preloaded record locations; drawMarkers adds them after the master ones, so a key present in
     * both keeps the preloaded entry.
     */
    private SparseArray<String[]>  getPreloadedLocationsKeyField(SparseArray<String[]> iLocations){
        Cursor cCursorLat = Lista.getPreloadedRecordLocation(mDbAdapter,idProject,(int)mLongIdCampoClave,"LATITUDE");
        Cursor cCursorLng =  Lista.getPreloadedRecordLocation(mDbAdapter,idProject,(int)mLongIdCampoClave,"LONGITUDE");
        Cursor cCursorFavorite =  Lista.getPreloadedRecordLocation(mDbAdapter,idProject,(int)mLongIdCampoClave,"Favorito");
        return getLocations(iLocations,cCursorLat,cCursorLng,true,cCursorFavorite);
    }

    /**
     * Requests one fix with the given timeout; the callback stores coordinates and fix details in
     * static fields, builds "lat,lng,alt,accuracy" plus a reference tag when applicable, and runs
     * the task with it, or with "" when latitude or longitude is 0.
     */
    private void captureGPSLocation(final AsyncTask<String, ?, ?> openRecordTask,int iTimeOut){
        GPSLocation.LocationResult myLocationResult =
                new GPSLocation.LocationResult(){
                    @Override
                    public void gotLocation(Location location, boolean isRef){
                        SimpleDateFormat oFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                        RecordsAct.gpsDate = "";
                        RecordsAct.isMockLocation = false;
                        String strLocationType = "";
                        double dAltitud = 0;
                        float dPrecision = 0;
                        try{
                            RecordsAct.dLatitud = location.getLatitude();
                            if(isRef)
                                strLocationType = ":" + getResources().getString(R.string.gps_item_reference);
                        }catch(Exception e){
                            RecordsAct.dLatitud = 0;
                        }
                        try{
                            RecordsAct.dLongitud = location.getLongitude();
                        }catch(Exception e){
                            RecordsAct.dLongitud = 0;
                        }
                        try{
                            dAltitud = location.getAltitude();
                        }catch(Exception e){

                        }
                        try{
                            dPrecision = location.getAccuracy();
                        }
                        catch (Exception e) {

                        }
                        try{
                            RecordsAct.gpsDate = oFormat.format(location.getTime());
                        }catch(Exception e){
                            RecordsAct.gpsDate = "";
                        }
                        try{
                            RecordsAct.isMockLocation = location.isFromMockProvider();
                        }catch(Exception e){
                            RecordsAct.isMockLocation = false;
                        }
                        String sCodText = "";
                        if(RecordsAct.dLatitud != 0 && RecordsAct.dLongitud != 0)
                            sCodText = RecordsAct.dLatitud+ ","+RecordsAct.dLongitud+ ","+dAltitud+ ","+dPrecision+ strLocationType;
                        openRecordTask.execute(sCodText);
                    }
                };
        mLocationClaimant = new GPSLocation(iTimeOut);
        mLocationClaimant.getLocation(cInstance, myLocationResult);
    }


    private String checkGPS(){
        // Espera hasta 10 intentos de 2 segundos a que se obtenga la latitud
        for(int i=0; i<10; i++){
            if(dLatitud != 0){
                break;
            }

            try{
                Thread.sleep(2000);
            }catch(Exception e){

            }
        }
        return (dLatitud == 0 && dLongitud == 0) ? "" : dLatitud+ ","+dLongitud;
    }


    private boolean executeGPSProximity(int iDistanceMax,
                                        String sMasterLatitude, String sMasterLongitude, String mIdPregSkipProximity) {

        // With no master coordinates or no limit, it only closes the progress dialog and allows
        // the record.
        if ("".equals(sMasterLatitude) || "".equals(sMasterLongitude) || iDistanceMax == 0)
            showDismissRemoveDialog(-4);
        else {
            // Distance is only measured in map projects; other projects reset the coordinates and
            // allow the record.
            if (projectHasMap) {
                if ((0 != RecordsAct.dLatitud) && (0 != RecordsAct.dLongitud)) {
                    float fCalculatedDistance = Registro.validarDistancia(mDbAdapter, idProject, (int) mLongIdCampoClave, idSelectedRecord, "LATITUDE",
                            "LONGITUDE", RecordsAct.dLatitud, RecordsAct.dLongitud, sMasterLatitude, sMasterLongitude);
                    if (fCalculatedDistance <= iDistanceMax)
                        showDismissRemoveDialog(-4);
                    else {
                        // Without a skip question the error dialog shows (code -3); with one the
                        // bypass dialog shows (code 5); both carry the measured and maximum
                        // distance.
                        if (mIdPregSkipProximity.equals("") || mIdPregSkipProximity.equals("0")) {
                            errorMessage = String.format(cInstance.getString(R.string.distance_gps_maestro_error), fCalculatedDistance, iDistanceMax);
                            sHandler.sendEmptyMessage(-3);
                        } else {
                            errorMessage = String.format(cInstance.getString(R.string.distance_gps_maestro_error), fCalculatedDistance, iDistanceMax);
                            sHandler.sendEmptyMessage(5);
                        }
                        // Coordinates are cleared after each check so the next one needs a fresh
                        // fix.
                        RecordsAct.dLatitud = 0;
                        RecordsAct.dLongitud = 0;
                        return false;
                    }
                } else {
                    errorMessage = cInstance.getString(R.string.gps_no_tomado_error);
                    showDismissRemoveDialog(-3);
                    RecordsAct.dLatitud = 0;
                    RecordsAct.dLongitud = 0;
                    return false;
                }
            }
            RecordsAct.dLatitud = 0;
            RecordsAct.dLongitud = 0;
        }
        return true;
    }

    private void initAdditionalButtons(){
        // The report button appears only when enabled for this user and opens its report screen
        // for this project.
        if( Proyecto.isShowBrinsaReportButton(mDbAdapter,idUser)){
            mBtnBrinsaReport = findViewById(R.id.btn_brinsa_report);
            mBtnBrinsaReport.setVisibility(View.VISIBLE);
            mBtnBrinsaReport.setOnClickListener(
                    new View.OnClickListener(){
                        public void onClick(View v) {
                            Intent cIntent = new Intent(cInstance,BrinsaReportAct.class);
                            cIntent.putExtra("iProjectId",idProject);
                            cInstance.startActivity(cIntent);
                        }
                    }
            );
        }

        // The refresh button disables itself on tap and is enabled again by code 62, whether the
        // dialog is cancelled or its work ends.
        if( Proyecto.isShowRefreshRecordsButton(mDbAdapter,idUser)){
            mBtnRefreshRecords = findViewById(R.id.refreshRecordsTv);
            mBtnRefreshRecords.setVisibility(View.VISIBLE);
            mBtnRefreshRecords.setOnClickListener(
                    new View.OnClickListener(){
                        public void onClick(View v) {
                            mBtnRefreshRecords.setEnabled(false);
                            showDialog(OPTIONS_DIALOG);
                        }
                    }
            );
        }
    }

    private void setLanguage(String sIdioma) {
        // Updates the locale of this activity's resources; callers run it before inflating views
        // or building dialogs.
        Resources r  = cInstance.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        Configuration conf = r.getConfiguration();
        conf.locale = new Locale(sIdioma);
        r.updateConfiguration(conf, metrics);
    }

    /**
     * <p><b>Descripción</b>: Override onLocationChanged with new Location
     * <p><b>entrada</b>:  Location location</p>
     * <p><b>salida</b>: none</p>
     *
     */
    @Override
    public void onLocationChanged(Location location) {
        // Only the first network fix moves the camera, at zoom 5; updates stop once the map is
        // centered, otherwise they continue until onDestroy.
        if(projectHasMap && googleMap!= null) {
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                            location.getLongitude()), 5);

            googleMap.animateCamera(center);
            locationManager.removeUpdates(this);
        }
    }

    private void drawMarkers(){
        try{
            // Rebuilds all markers from scratch and shows the list tab.
            googleMap.clear();
            mTabs.setCurrentTab(0);
            Location myLocation =googleMap.getMyLocation();
            // Centers at zoom 13 on the current location when the map has one.
            if(myLocation!=null){
                LatLng oCurrentLatLng= new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(oCurrentLatLng,13));
            }
            SparseArray<String[]> iListLocations = new SparseArray<>();
            /* Muestra la Maestra en el mapa*/
            if(Proyecto.getCampo(mDbAdapter, "VerMaestraMapa", idProject).equals("1")) {
                getMasterLocationKeyField(iListLocations);
            }

            getPreloadedLocationsKeyField(iListLocations);
            addLocations(googleMap, iListLocations);

        }catch (Exception e){
            Log.i("Error drawMarkers",e.toString());
        }
    }


    /**
     * Stores one media page: each item is added through Media.agregarMedia and progress is posted
     * with code 61; returns false when the state is not OK, the JSON is unreadable or a stop was
     * requested.
     */
    private boolean cargarMedia(JSONObject oRegistrosMedia) throws IOException {

        String sMediaSyncResult;
        boolean bCargar = true;

        try{
            // Si el resultado aún no es definitivo, no cargar nada
            sMediaSyncResult = oRegistrosMedia.getString("sConsultaEstado");
            if(sMediaSyncResult.equals("REGISTROS_CONSULTA_OK"))
                bCargar = true;
            else
                bCargar = false;

            if(bCargar){

                totalMediaForSelectedProject = oRegistrosMedia.getInt("iTotalRegistros");
                syncDate = oRegistrosMedia.getString("sFechaModificado");
                JSONArray registrosSincronizados = oRegistrosMedia.getJSONArray("aMedia");

                // Bloque de carga de información de los registros sincronizados en sincronizar
                for(int i = 0; i < registrosSincronizados.length(); i++){

                    JSONObject cRegistro = registrosSincronizados.getJSONObject(i);
                    int iIdPregunta=cRegistro.getInt("iIdPregunta");
                    String sDescripcion = cRegistro.getString("sDescripcion");
                    int iIdTipo= cRegistro.getInt("iIdTipo");
                    int iIdRegistro= cRegistro.getInt("iIdRegistro");
                    String sImagenGrande = cRegistro.getString("sUrlImagenGrande");
                    String sImagenMediana = cRegistro.getString("sUrlImagenMediana");
                    String sImagenPequena = cRegistro.getString("sUrlImagenPequena");
                    int iIdMedia = cRegistro.getInt("iId");
                    boolean bEliminado = cRegistro.getBoolean("bEliminado");

                    Media.agregarMedia(mDbAdapter,iIdMedia,iIdPregunta,bEliminado,iIdRegistro,sImagenPequena,
                            sImagenMediana,sImagenGrande,sDescripcion,iIdTipo,1,idProject,0,0,"");

                    downloadedMediaNumber++;

                    // Actualizar mensaje
                    sHandler.sendEmptyMessage(61);

                    if(!canContinue)
                        return false;
                }

            }else
                return false;
        }catch(JSONException oException){
            return false;
        }

        return true;
    }

    private void descargarMedia(String sLastSyncMediaDate) throws IOException, ConnectionException {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Monitor loop: counts unsent media and signatures, new and edited answers, damaged answers
     * and deletions; updates the pending labels and redraws the list when the total changes.
     */
    private class ThreadUpdatePendingData extends Thread {

        // Control de ejecución del hilo
        private boolean bContinue;

        ThreadUpdatePendingData() {
            super();
            this.setName("RecordsAct."+this.getClass().getSimpleName());
            bContinue = true;
        }

        public void run() {
            int iTotal = 0;
            int pendingForSyncTmp = 0;
            Cursor cMediaFirmas = null;
            while (bContinue) {
                try{

                    // The cursor is closed in finally even when counting fails.
                    cMediaFirmas = Media.mediaNoEnviadasProyecto(mDbAdapter, idProject);
                    pendingPhotoVideo = cMediaFirmas.getCount();

                }finally{
                    cMediaFirmas.close();
                }


                // Unsent signatures add to the media count.
                pendingPhotoVideo += Media.firmasNoEnviadasProyecto(mDbAdapter, idProject);

                if (pendingPhotoVideo > 0)
                    sHandler.sendEmptyMessage(12);
                else
                    sHandler.sendEmptyMessage(13);

                iTotal = pendingPhotoVideo;

                Cursor cRespuestaNuevas = null;
                // Reset before counting, since the handler may read it at any time.
                pendingRecords = 0;
                    try{
                        cRespuestaNuevas = Respuestas.getRespuestasNuevasNoEnviadas(mDbAdapter, idProject,"");
                        pendingRecords = cRespuestaNuevas.getCount();
                    }finally{
                        cRespuestaNuevas.close();
                    }

                Cursor cRespuestaEditadas = null;

                    try{
                        cRespuestaEditadas = Respuestas.getRespuestasEditadasNoEnviadas(mDbAdapter, idProject);
                        pendingRecords += cRespuestaEditadas.getCount();
                    }finally{
                        cRespuestaEditadas.close();
                    }

                    try{
                        cRespuestaEditadas = Respuestas.getRespuestasPendientesCorruptas(mDbAdapter, idProject);
                        // Damaged pending answers count only toward the total, not toward the
                        // label's pending records.
                        if (cRespuestaEditadas.moveToFirst() )
                            iTotal += cRespuestaEditadas.getCount();
                    }finally{
                        cRespuestaEditadas.close();
                    }

                iTotal += pendingRecords;

                Cursor cRespuestaEliminadas = null;
                pendingDeletedRecord = 0;

                    try{
                        cRespuestaEliminadas= Respuestas.getRespuestasEliminarNoEnviadas(mDbAdapter, idProject);
                        pendingDeletedRecord = cRespuestaEliminadas.getCount();
                    }finally{
                        cRespuestaEliminadas.close();
                    }


                // The records label shows for pending edits or pending deletions.
                if(pendingRecords>0|| pendingDeletedRecord >0)
                    sHandler.sendEmptyMessage(14);
                else
                    sHandler.sendEmptyMessage(15);


                pendingForSyncTmp = iTotal;

                // Redraws the list only when the total changed since the last pass; onResume
                // zeroes the stored total to force this.
                if (pendingForSyncTmp != pendingForSync) {
                    sHandler.sendEmptyMessage(50);
                    sHandler.sendEmptyMessage(51);
                }

                pendingForSync = pendingForSyncTmp;

                try {
                    // 60000 / 6 ms, a 10 s pause between passes.
                    Thread.sleep(60000 / 6);
                } catch (InterruptedException e) {
                }

            }
        }

        /**
         * Detien el thread que monitorea los datos en fotos y respuestas pendientes por sincronizar
         */
        public void stopThread() {
            // The loop ends after its current sleep.
            bContinue = false;
        }
    }

    private class ThreadNewRecord extends Thread {

        private String mCoordinates;

        ThreadNewRecord(String sCoordinates) {
            setName("RecordsAct.ThreadNewRecord");
            mCoordinates = sCoordinates;
        }

        @Override
        public void run() {
            // Creation stops silently when GPS or mobile data is required and off; the check has
            // already queued the message.
            if (!validateProjectRestrictions(idRol)) {
                return;
            }
            // Code 10 shows the wait dialog before the rows are inserted.
            sHandler.sendEmptyMessage(10);
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The new row carries the current time in "yyyy-MM-dd HH:mm:ss" and the stored
            // internal date.
            sIdTabla = Registro.agregarRegistro1(cInstance.mDbAdapter,
                    "_RespuestasProyecto_" + cInstance.idProject, 0, 1, format.format(date), 0,
                    cInstance.idUser, cInstance.idProject,
                    sharedPreferences.getString("sFechaActualInterno", null));
            RegistrosXUsuario.insertarRegistroXusuario(cInstance.mDbAdapter, cInstance.idUser,
                    cInstance.idProject, 0, (int) sIdTabla);
            // Code 11 receives the coordinates in obj and opens the form on sIdTabla.
            Message message = new Message();
            message.obj = mCoordinates;
            message.what = 11;
            sHandler.sendMessage(message);
        }
    }

    /**
     * Productor de registros
     */
    private class ThreadDownloadRecordsProducer extends Thread {

        private Buffer buffer;

        /**
         * The consumer is created with the same buffer but started only once the first page has
         * been read.
         */
        ThreadDownloadRecordsProducer(Buffer buffer) {
            setName("RecordsAct.ThreadDownloadRecordsProducer");
            this.buffer = buffer;
            threadDownloadRecordsConsumer = new ThreadDownloadRecordsConsumer(this.buffer);
        }

        @Override
        public void run() {
            // Marks the download before any network call, so the UI blocks conflicting actions
            // from the start.
            isDownloading = true;
            // Last update date stored for this project and user, sent with each page request.
            String updateDate = ProyectosXUsuario.getCampo(mDbAdapter, "FechaModifica", idProject, idUser);
            JSONObject joRecords = new JSONObject();
            try {
                if (!canContinue) {
                    return;
                }
                // Hasta 3 intentos si la consulta excede el tiempo de espera
                int i = 0;
                // Up to 3 tries on socket timeouts; after 3 failures joRecords stays empty,
                // checkResponse returns false and code -1 is posted.
                while (i < TRIES_NUMBER){
                    try {
                        joRecords = WebServices.consultarRegistros(idProject, idUser, idRol, 1, REGISTER_DOWNLOAD_PER_PAGE,
                                "FR", "CA", jaFilters, updateDate, RecordsAct.this);
                        i = TRIES_NUMBER;
                    }catch (SocketTimeoutException e){
                        i++;
                        e.printStackTrace();
                    }
                }
                // Page 1 is put into the buffer before it is checked, so the consumer always gets
                // it.
                downloadedPagesNumber = 1;
                buffer.throwUp(joRecords);
                // Without a server date, the previous update date is kept.
                if ("".equals(syncDate)) {
                    syncDate = updateDate;
                }
                // Read before the consumer starts: the consumer takes as many pages as totalPages,
                // which checkResponse sets.
                boolean isRespuestaOk = checkResponse(joRecords);
                threadDownloadRecordsConsumer.start();
                if (isRespuestaOk) {
                    pageIndex = 1;
                    String stringSyncDate = syncDate;
                    // Requests pages 2 to totalPages; 120 records at 50 per page give 3 pages, so
                    // pages 2 and 3 are requested here.
                    for (int k = 1;k < totalPages;k++) {
                        if (!canContinue) {
                            buffer.setTimeToLeave(true);
                            return;
                        }
                        // Pages are numbered from 1, so the next page is one past the pages
                        // already accepted.
                        int downloadedPagesNumberTemp = downloadedPagesNumber + 1;
                        int j = 0;
                        joRecords = new JSONObject();
                        while (j < TRIES_NUMBER){
                            try{
                                joRecords = WebServices.consultarRegistros(idProject, idUser, idRol, downloadedPagesNumberTemp,
                                        REGISTER_DOWNLOAD_PER_PAGE, "FR", "CA", jaFilters, updateDate, RecordsAct.this);
                                j = TRIES_NUMBER;
                            }catch (SocketTimeoutException e){
                                j++;
                                e.printStackTrace();
                            }catch (ConnectTimeoutException e){
                                j++;
                                e.printStackTrace();
                            }
                        }
                        // Each page goes to the buffer before its check, matching the consumer's
                        // page count.
                        buffer.throwUp(joRecords);
                        if (!canContinue) {
                            buffer.setTimeToLeave(true);
                            return;
                        }
                        // A page that fails its check stops the paging and posts -1.
                        if (checkResponse(joRecords)) {
                            downloadedPagesNumber++;
                        } else {
                            sHandler.sendEmptyMessage(-1);
                            break;
                        }
                    }
                }else{
                    sHandler.sendEmptyMessage(-1);
                }
            } catch (ConnectionException e) {
                // No connection: the local list is redrawn, downloading stops and code 8 says the
                // list is offline.
                pageIndex = 1;
                String stringSyncDate = syncDate;
                new ThreadShowRecords().start();
                canContinue = false;
                sHandler.sendEmptyMessage(8);
                cInstance.isDownloading = false;

            } catch (IOException e) {
                // I/O failure ends the download with -1.
                sHandler.sendEmptyMessage(-1);
            }
            // Starts the monitor if the activity has not started it yet.
            if (mThreadPendientes == null) {
                mThreadPendientes = new ThreadUpdatePendingData();
                mThreadPendientes.start();
            }
            Log.i("RecordsAct", "END PRODUCER");
        }
    }


    /**
     * Consumidor de registros
     */
    private class ThreadDownloadRecordsConsumer extends Thread {

        private Buffer buffer;

        /**
         * Shares the producer's buffer; pages are taken in the order the producer put them.
         */
        ThreadDownloadRecordsConsumer(Buffer buffer) {
            setName("RecordsAct.ThreadDownloadRecordsConsumer");
            this.buffer = buffer;
        }

        private void leaveThreads(){
            sHandler.sendEmptyMessage(8);
            if (threadDownloadRecordsProducer != null) {
                buffer.collect();
            }
        }

        @Override
        public void run() {
            // Builds the field lists once, then loads totalPages pages, shows the list after the
            // first, and stores the update date with final refresh codes.
            String sComasCampos = "";
            String stringSyncDate = syncDate;
            Cursor cCampos = null;
            try {
                cCampos = Campos.listaCampos(mDbAdapter, idProject);
                // Index 0 starts as "" and gets ",name" for each early field; index 1 gets "name =
                // ?" entries joined by commas.
                mStrCampos = new String[] {"", ""};
                mStrIdCampos = "";
                lStrCampos = new ArrayList<>();
                if(cCampos.moveToFirst()) {
                    String scomas = "";
                    do {
                        String scampoString = cCampos.getString(cCampos.getColumnIndex("Nombre"));
                        // Los primeros 951 campos van a la lista de columnas, el resto a la lista de criterios
                        if(cCampos.getPosition() <= QUESTION_NUMBER) {
                            mStrCampos[0] += ("," + scampoString);
                        } else {
                            mStrCampos[1] += sComasCampos + scampoString + " = ?";
                            sComasCampos = ",";
                        }
                        lStrCampos.add(scampoString);
                        // Field names look like "P123" or "P123_2"; both give question id "123".
                        int iIndexUnderLine = (scampoString).indexOf("_");
                        if(iIndexUnderLine == -1) {
                            mStrIdCampos += scomas + scampoString.substring(1);
                        } else {
                            mStrIdCampos += scomas + scampoString.substring(1,iIndexUnderLine);
                        }
                        scomas = ",";
                    } while (cCampos.moveToNext());
                }
            } finally {
                cCampos.close();
            }

            // Types are fetched for the ids collected above, in the order the query returns them.
            lTiposPregunta = new ArrayList<>();
            Cursor cCamposCargados = null;

            try {
                cCamposCargados = Pregunta.TipoPreguntas(mDbAdapter, idProject, mStrIdCampos);
                if(cCamposCargados.moveToFirst()) {
                    do {
                        lTiposPregunta.add(cCamposCargados.getInt(cCamposCargados.getColumnIndex("IdTipo")));
                    } while (cCamposCargados.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cCamposCargados.close();
            }

            // Created before the loop and started once, after the first page is loaded.
            ThreadShowRecords threadShowRecords = new ThreadShowRecords();
            if (!canContinue) {
                return;
            }
            pageIndex = 1;
            // Taken after the producer checked page 1, so this is page 1's server date, or the
            // previous date when the server sent none; it is the date stored at the end.
            String updateDate = syncDate;

            int recordsLoadedCounter = 0;
            // totalPages is read on each pass, so it follows what the producer's checks stored.
            for (int i = 0; i < totalPages; i++) {
                if (!canContinue) {
                    buffer.setTimeToLeave(true);
                    return;
                }
                Log.i("RecordsAct 1", "loadRecord");
                // Takes the next page the producer put into the buffer and writes its records.
                boolean bLoaded = loadRecord(buffer.collect());
                Log.i("RecordsAct 2", "loadRecord");
                // Con la primera pagina cargada se muestran los registros
                if (++recordsLoadedCounter == 1) {
                    // After the first page the panel and list show, so records appear while later
                    // pages load.
                    sHandler.sendEmptyMessage(2);
                    threadShowRecords.start();
                }
                if (!canContinue) {
                    buffer.setTimeToLeave(true);
                    return;
                }
                // A failed page posts -1 and ends loading; later pages are not read.
                if (!bLoaded) {
                    sHandler.sendEmptyMessage(-1);
                    break;
                }
            }
            // Read before the update; null means this user had no stored date, that is, a first
            // sync.
            String campo = ProyectosXUsuario.getCampo(mDbAdapter, "FechaModifica", idProject, idUser);
            ProyectosXUsuario.actualizarFecha(mDbAdapter, idProject, idUser, updateDate);
            isDownloading = false;
            // Pages still left in the buffer mark the agenda for a redraw on its next visit.
            if (buffer.getBufferSize() > 0) {
                flagRefreshAgenda = true;
            }
            downloadedRecordsNumber = 0;
            // Final codes in order: hide panel, redraw markers, update range label, then 62
            // re-enables refresh and closes any progress dialog.
            sHandler.sendEmptyMessage(52);
            sHandler.sendEmptyMessage(53);
            sHandler.sendEmptyMessage(3);
            sHandler.sendEmptyMessage(62);
            // On a first sync of a project with an automatic filter the list is drawn again.
            if (Proyecto.getCampo(mDbAdapter, "AutomaticFilter", idProject).length() > 0 && campo == null) {
                new ThreadShowRecords().start();
            }
            // Starts the monitor if no earlier step did.
            if (mThreadPendientes == null) {
                mThreadPendientes = new ThreadUpdatePendingData();
                mThreadPendientes.start();
            }
        }
    }
}
