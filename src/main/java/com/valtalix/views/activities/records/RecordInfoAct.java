/*
 * Shows one record of a project: it reads ids from the launching Intent, fills a header and a
 * state spinner or label from the local database, lists the project's pages, and starts PageAct
 * for the chosen page, closing itself when PageAct reports bSaved. Saving starts from the back key
 * or the bottom menu, goes through DIALOGO_GUARDAR to save(), waits for a GPS fix, and then runs
 * SaveFormThread. That thread checks project restrictions, GPS proximity, form answers and
 * geofences before it writes the state and starts sync. Worker code reaches the screen only
 * through the static sHandler, whose message codes open or close the numbered dialogs built in
 * onCreateDialog, using the static cInstance set in onCreate.
 */
package com.valtalix.views.activities.records;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.PolyUtil;
import com.valtalix.R;
import com.valtalix.cleanarchitecture.base.ValidateLogOut;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Geofence;
import com.valtalix.data.GpsTrack;
import com.valtalix.data.Lista;
import com.valtalix.data.Materiales;
import com.valtalix.data.Media;
import com.valtalix.data.Pagina;
import com.valtalix.data.PermisoRolEstado;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.data.RegistroEstado;
import com.valtalix.data.RegistrosXUsuario;
import com.valtalix.data.Respuestas;
import com.valtalix.data.Sesion;
import com.valtalix.data.Sketch;
import com.valtalix.data.Usuario;
import com.valtalix.data.Vista;
import com.valtalix.services.clock.MyClock;
import com.valtalix.services.gps.GPSLocation;
import com.valtalix.utils.Constants;
import com.valtalix.utils.ImageAdapter;
import com.valtalix.utils.OnPermissionListener;
import com.valtalix.utils.Util;
import com.valtalix.views.activities.admin.RegionalEnterpriseAct;
import com.valtalix.views.activities.page.PageAct;
import com.valtalix.views.activities.page.PageAdapter;
import com.valtalix.views.activities.page.PageModel;
import com.valtalix.views.activities.projects.ProjectsAct;
import com.valtalix.views.items.ItemConditioned;
import com.valtalix.views.items.ValidarItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordInfoAct extends Activity implements
        android.view.View.OnClickListener {
    /**
     * Set in onCreate to the newest instance of this screen. The static handler, every dialog
     * button listener and the worker threads all reach the activity through it, so if two
     * instances exist, the newer one receives every message.
     */
    public static RecordInfoAct cInstance;
    /**
     * The location callback in saveWithGpsLocation fills these before SaveFormThread starts.
     * validateGPS builds the saved coordinate string from them, and executeGPSProximity resets
     * latitude and longitude to 0 after measuring distance. Both being 0 counts as "no fix".
     */
    public static double dLatitud, dLongitud, dAltitude, dAccuracy;
    /**
     * Suffix added to the coordinate string: ":" followed by the gps_item_reference text when the
     * callback flags the fix as its last result, and empty otherwise.
     */
    public static String sIsGpsRef = "";
    private Spinner mSpnEstado;
    private Cursor mCursorEstados = null;
    private int mIntIdRegional;
    /**
     * mIntOrigen equal to 1 makes leave() reopen RecordsAct. mIntTotalPaginas comes from the page
     * cursor count in fillListOfPages, or from Pagina.countPaginas when openFirstPage runs before
     * any list exists.
     */
    private int mIntIdEstado, mIntIdUsuario, mIntIdEmpresa, mIntIdProyecto,
            mIntIdRol, mIntOrigen = 0, mIntTotalPaginas;
    /**
     * mLongIdTabla is the record row id received as "lIdTabla" and is cast to int for every
     * database call. mLongIdCampoClave is the project's key question id, read in init.
     */
    private long mLongIdCampoClave, mLongIdTabla = 0;
    /**
     * mIntIdRegistro is read from the IdRegistro column in onResume and shown as the record code.
     * A positive value selects the SaveFormThread branch that also resets the SyncDatos and
     * AlertaEnviado flags. Until onResume fills it, it stays 0.
     */
    private int mIntIdRegistro = 0, mIntIdTablaClave;
    /**
     * -1 means no state has been chosen yet. changeState picks a starting value only while it is
     * -1, and spinner selections overwrite it. It is forwarded to PageAct as iIdEstado and is the
     * state saved when the spinner is hidden.
     */
    private int mIntIdEstadoTemporal = -1;

    private TextView mTxvCampo1, mTxvCampo1Dato, mTxvCodigoDato,
            mTxvFechaModificadoDato, mTxvProyecto, mTxvEstadoDato;
    private ImageAdapter mImgAdapter;
    private GridView mGridView;
    private ListView mListPagina;
    private SharedPreferences mPrefs;
    private Cursor mCursorPaginas;
    /**
     * Rebuilt empty at the start of each SaveFormThread run; checkForm then appends one JSON
     * object per checked answer (mRespuestas) or per answered material row
     * (mRespuestasMateriales).
     */
    private JSONArray mRespuestas = new JSONArray();
    private JSONArray mRespuestasMateriales = new JSONArray();
    private DBAdapter mDbAdapter;
    /**
     * mStrTarea equal to "NUEVO" makes cancelSaving delete a record with no pending media. The
     * title and text fields are read when onCreateDialog builds a dialog, so they must be set
     * before the handler message that shows it.
     */
    private String mStrTarea = "", mStrTextoMensaje, mStrTituloMensaje;
    /**
     * checkForm inflates a fresh error view on every save attempt. SaveFormThread treats any child
     * in mLlErroresFormulario as a failed validation.
     */
    private View mViewDialogoErrorFormulario;
    private LinearLayout mLlErroresFormulario;
    /**
     * True when the project's IsPaginaPagina field is 1. In that mode only page 1 starts enabled
     * and the others wait for enablePage.
     */
    private boolean mIsPaginaPagina = true;
    /**
     * When non-zero, setKeyField writes this value into the key question's answer for the record.
     */
    private int mIntKeyValue = 0;
    private final String LATITUDE_NAME = "LATITUDE";
    private final String LONGITUDE_NAME = "LONGITUDE";
    /**
     * Each flag is true only when the project column (IsCrearNuevoMaestra or IsEditarPuntos) holds
     * exactly "1". checkForm uses them to decide whether master-table questions are validated.
     */
    private boolean mIsCreateMasterField, mIsEditMasterField;
    private boolean mIsPreloaded = false;
    /**
     * mStrCoordinates arrives from the Intent and is used first by saveLastLocation;
     * mStrLastCoordinates caches the last string used. UpdateAutomaticGPSQuestionTask clears both
     * once it finishes, so the next call fetches a new fix.
     */
    private String mStrCoordinates = "", mStrLastCoordinates = "";
    /**
     * Read from the master row's "EditingEstate" column. checkForm reads it again before
     * validating, and values 1 or 2 switch master-table questions to their "PM" columns.
     */
    private byte mEditingEstate = 0;
    /* Diálogos */
    private static final int PROGRESS_DIALOG = 0, DIALOGO_MENSAJE = 1,
            DIALOGO_GUARDAR = 2, DIALOGO_ERROR_FORMULARIO = 3,
            DIALOGO_INFO_FALTANTE = 4;

    /**
     * mItWasSaved comes from PageAct's "bSaved" result. When it is true, the Yes button of
     * DIALOGO_GUARDAR does not call save() again.
     */
    private boolean mItWasSaved = false, mIsDashboard = false;
    private boolean canGetDashboardPBI = false;

    /**
     * Message codes: -2 and -1 close the progress dialog, then show the form-error dialog or the
     * message dialog. 0 shows progress and 1 closes it. 2 runs calculateAutomaticFields, 3 shows
     * the missing-info dialog, 7 shows the message dialog without touching progress, and 19 asks
     * ProjectsAct to sync. Any other code is ignored, and nothing runs once cInstance is
     * finishing. Worker threads post these codes instead of calling dialog methods directly.
     */
    private static Handler sHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (!cInstance.isFinishing()) {
                switch (msg.what) {
                    // The catch matters because dismissDialog throws IllegalArgumentException when
                    // no dialog with that id was shown through showDialog; without it, for example
                    // when progress was never opened, the app would crash.
                    case -2:
                        try {
                            cInstance.dismissDialog(PROGRESS_DIALOG);
                            cInstance.removeDialog(PROGRESS_DIALOG);
                            cInstance.showDialog(DIALOGO_ERROR_FORMULARIO);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        try {
                            cInstance.dismissDialog(PROGRESS_DIALOG);
                            cInstance.removeDialog(PROGRESS_DIALOG);
                            cInstance.showDialog(DIALOGO_MENSAJE);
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
                        try {
                            cInstance.dismissDialog(PROGRESS_DIALOG);
                            cInstance.removeDialog(PROGRESS_DIALOG);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;

                    // AutomaticGPSThread posts this code once from onCreate, so filling the
                    // automatic GPS fields starts on the handler's thread.
                    case 2:
                        cInstance.calculateAutomaticFields();
                        break;
                    case 3:
                        try {
                            cInstance.showDialog(DIALOGO_INFO_FALTANTE);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        try {
                            cInstance.showDialog(DIALOGO_MENSAJE);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 19:
                        ProjectsAct.cInstance.syncTables();
                        break;
                }
            }
        }
    };
    /**
     * Maps a 1-based page position to whether the page can be opened. It is filled once by
     * initializeEnabledPages while empty, so the flags persist across later onResume rebuilds.
     */
    Map<Integer, Boolean> mPaginasActivas;
    /**
     * Set by saveLastLocation just before asking for location permission;
     * onRequestPermissionsResult calls it only when the permission is granted.
     */
    OnPermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assigned before init, because validateEmptyLists already posts to sHandler, and the
        // handler dereferences cInstance.
        RecordInfoAct.cInstance = this;

        mDbAdapter = new DBAdapter(getApplicationContext());
        if (!mDbAdapter.isOpen()) {
            mDbAdapter.open();
        }

        // Applied before setContentView so the inflated layout and later getString calls use the
        // session language.
        setLanguage(Sesion.getIdioma(mDbAdapter, getResources()));

        setContentView(R.layout.act_info_record);
        Bundle extras = getIntent().getExtras();
        // Without extras, every id stays 0 and the later queries run for project 0 and record 0.
        if (extras != null) {
            mIntIdUsuario = extras.getInt("IdUsuario");
            mIntIdRegional = extras.getInt("IdRegional");
            mIntIdEmpresa = extras.getInt("IdEmpresa");
            mIntIdProyecto = extras.getInt("IdProyecto");
            mIntIdRol = extras.getInt("iIdRol");
            mIntOrigen = extras.getInt("iOrigen");
            mLongIdTabla = extras.getLong("lIdTabla");
            mStrTarea = extras.getString("sTarea");
            mIntKeyValue = extras.getInt("iIdKeyValue");
            // Both calls read project fields, so they depend on mIntIdProyecto and mLongIdTabla
            // having been read just above. mIsPreloaded is true only when the stored value is
            // exactly the string "true".
            this.mIsPaginaPagina = isPageToPage();
            mIsPreloaded = "true".equals(Registro.getTableFieldValue(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla, "IsPrecargado"));

            mStrCoordinates = extras.getString("sCoordinates");

            this.mIsDashboard = extras.getBoolean("bIsDashboard");
            this.canGetDashboardPBI = extras.getBoolean("canAccessDashboardPBI");
            this.useGeofences = extras.getBoolean("useGeofences");
            this.skipProximity = extras.getBoolean("skipProximity");
        }
        FirebaseCrashlytics.getInstance().setUserId(Usuario.getEmail(mDbAdapter, this.mIntIdUsuario));
        // init must come before setBottomMenu, which uses the adapter created in init, and before
        // openFirstPage, which needs the key-field data init reads.
        init();

        setBottomMenu();
        // The thread only posts code 2, so the automatic GPS work runs on the handler's thread
        // after onCreate returns.
        new AutomaticGPSThread().start();
        // May immediately start PageAct for the first page when the project shows an index.
        openFirstPage();

        new ValidateLogOut(this).validateLogOutUser(this.mDbAdapter, this.mIntIdUsuario);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones read in onRestoreInstanceState. Fields not stored here
        // are rebuilt from the Intent in onCreate.
        savedInstanceState.putInt("iIdUsuario", mIntIdUsuario);
        savedInstanceState.putInt("iIdRegional", mIntIdRegional);
        savedInstanceState.putInt("iIdEmpresa", mIntIdEmpresa);
        savedInstanceState.putInt("iIdProyecto", mIntIdProyecto);
        savedInstanceState.putInt("iIdRol", mIntIdRol);
        savedInstanceState.putInt("iOrigen", mIntOrigen);
        savedInstanceState.putLong("lIdTabla", mLongIdTabla);
        savedInstanceState.putInt("iIdEstadoTemporal", mIntIdEstadoTemporal);
        savedInstanceState.putString("sTarea", mStrTarea);
        savedInstanceState.putBoolean("iPaginaPagina", mIsPaginaPagina);
        savedInstanceState.putInt("iIdKeyValue", mIntKeyValue);
        savedInstanceState.putBoolean("bIsPreloaded", mIsPreloaded);
        savedInstanceState.putBoolean("useGeofences", useGeofences);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate and before onResume, so these values replace the ones
        // just read from the Intent, and onResume then works with the restored ids and temporary
        // state.
        mIntIdUsuario = savedInstanceState.getInt("iIdUsuario");
        mIntIdRegional = savedInstanceState.getInt("iIdRegional");
        mIntIdEmpresa = savedInstanceState.getInt("iIdEmpresa");
        mIntIdProyecto = savedInstanceState.getInt("iIdProyecto");
        mIntIdRol = savedInstanceState.getInt("iIdRol");
        mIntOrigen = savedInstanceState.getInt("iOrigen");
        mLongIdTabla = savedInstanceState.getLong("lIdTabla");
        mIntIdEstadoTemporal = savedInstanceState.getInt("iIdEstadoTemporal");
        mStrTarea = savedInstanceState.getString("sTarea");
        mIsPaginaPagina = savedInstanceState.getBoolean("iPaginaPagina");
        mIntKeyValue = savedInstanceState.getInt("iIdKeyValue");
        mIsPreloaded = savedInstanceState.getBoolean("bIsPreloaded");
        useGeofences = savedInstanceState.getBoolean("useGeofences");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code is PageAct from openPage. When it reports "bSaved", the record is
        // finished and this screen closes too.
        if (requestCode == Constants.AC_PAGINA_REQUEST) {
            if (resultCode == RESULT_OK) {
                this.mItWasSaved = data.getBooleanExtra("bSaved", false);
                if (mItWasSaved) {
                    finish();
                }
            }
        }
    }

    /**
     * Runs again every time PageAct returns, so the header, the state and the page counters
     * reflect what PageAct saved.
     */
    protected void onResume() {
        if (!mDbAdapter.isOpen()) {
            mDbAdapter.open();
        }
        mTxvProyecto.setText(mDbAdapter.getStringFieldTable("Proyecto", "Nombre", mIntIdProyecto));

        Cursor cursorPregunta = null;
        try {

            // View 1 of the project names the question shown in the header. Its "Pregunta" column
            // is read both as the column suffix (a string) and as a question id (an int).
            cursorPregunta = Vista.retornarVista(mDbAdapter, mIntIdProyecto, 1);
            if (cursorPregunta.moveToFirst()) {
                try {
                    String sIdPregunta = cursorPregunta.getString(cursorPregunta
                            .getColumnIndexOrThrow("Pregunta"));
                    int iIdPregunta = cursorPregunta.getInt(cursorPregunta
                            .getColumnIndexOrThrow("Pregunta"));

                    mTxvCampo1.setText(Vista.tituloPregunta(mDbAdapter,
                            sIdPregunta, getString(R.string.materiales)));

                    // The first cursor is closed before the variable is reused for the record row;
                    // the finally block then closes that second cursor.
                    if (cursorPregunta != null) {
                        cursorPregunta.close();
                    }
                    // Answers live in a per-project table, for example "_RespuestasProyecto_12"
                    // for project 12, holding one row per record.
                    cursorPregunta = Registro.valorRegistro2(mDbAdapter,
                            "_RespuestasProyecto_" + mIntIdProyecto,
                            (int) mLongIdTabla);
                    if (cursorPregunta.moveToFirst()) {

                        // Revisar si la pregunta a mostrar es tipo lista
                        if (Pregunta.isTipoLista(mDbAdapter, mIntIdProyecto,
                                sIdPregunta)) {
                            mTxvCampo1Dato.setText(Respuestas
                                    .getValorAsociadoListaRespuesta2(mDbAdapter,
                                            mIntIdProyecto, iIdPregunta,
                                            (int) mLongIdTabla, 0, ""));
                        } else if (Pregunta.isTablaRespuestaAsociada(mDbAdapter,
                                mIntIdProyecto, sIdPregunta)) {
                            mTxvCampo1Dato.setText(Respuestas
                                    .getValorAsociadoListaRespuesta2(mDbAdapter,
                                            mIntIdProyecto, iIdPregunta,
                                            (int) mLongIdTabla, 0, ""));
                        } else {
                            mTxvCampo1Dato.setText(cursorPregunta
                                    .getString(cursorPregunta
                                            .getColumnIndex("P"
                                                    + sIdPregunta)));
                        }
                        this.mIntIdRegistro = cursorPregunta.getInt(cursorPregunta
                                .getColumnIndex("IdRegistro"));
                        mTxvCodigoDato.setText(this.mIntIdRegistro + "");
                        mTxvFechaModificadoDato.setText(cursorPregunta
                                .getString(cursorPregunta
                                        .getColumnIndex("FechaModificado")));
                        mIntIdEstado = cursorPregunta.getInt(cursorPregunta
                                .getColumnIndex("IdEstado"));

                        // A result of 0 means the role may not pick a state here, so a fixed label
                        // replaces the spinner. Any other result goes through changeState, which
                        // shows the spinner.
                        if (PermisoRolEstado.getIsPermiteSeleccionar(mDbAdapter,
                                mIntIdRol, mIntIdEstado, mIntIdProyecto,
                                (int) mLongIdTabla, mIntIdUsuario) == 0) {
                            mSpnEstado.setVisibility(View.GONE);
                            mTxvEstadoDato.setVisibility(View.VISIBLE);
                            // In an auto-publishing project, role id 7... rather, role id 6 forces
                            // both the shown and the temporary state to 7, whatever the stored
                            // state is.
                            if (Proyecto.isAutopublicar(mDbAdapter, mIntIdProyecto) && mIntIdRol == 6) {
                                this.mIntIdEstado = 7;
                                this.mIntIdEstadoTemporal = 7;
                            } else {
                                mIntIdEstadoTemporal = mIntIdEstado;
                            }

                            mTxvEstadoDato
                                    .setText(RegistroEstado.nombreEstado(mDbAdapter, mIntIdEstado));

                            // State ids 1 to 7 each get their own text color; any other id keeps
                            // the label's current color.
                            switch (mIntIdEstado) {
                                case 1:
                                    mTxvEstadoDato.setTextColor(getResources().getColor(R.color.textColorPending));
                                    break;
                                case 2:
                                    mTxvEstadoDato.setTextColor(getResources().getColor(R.color.textColorReleased));
                                    break;
                                case 3:
                                    mTxvEstadoDato.setTextColor(getResources().getColor(R.color.textColorSupervised));
                                    break;
                                case 4:
                                    mTxvEstadoDato.setTextColor(getResources().getColor(R.color.textColorToCheck));
                                    break;
                                case 5:
                                    mTxvEstadoDato.setTextColor(getResources().getColor(R.color.textColorHidden));
                                    break;
                                case 6:
                                    mTxvEstadoDato.setTextColor(getResources().getColor(R.color.textColorBlocked));
                                    break;
                                case 7:
                                    mTxvEstadoDato.setTextColor(getResources().getColor(R.color.textColorPublished));
                                    break;
                            }

                        } else {
                            changeState();
                        }
                        // The page list is built only when the record row exists; otherwise
                        // mCursorPaginas stays unset.
                        fillListOfPages();
                    }

                } catch (Exception e) {

                }

            }

        } finally {
            if (cursorPregunta != null) {
                cursorPregunta.close();
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Each close sits in its own try because either cursor may still be null, for example when
        // onResume found no record row, and the second close must still run.
        try {
            mCursorPaginas.close();
        } catch (Exception e) {
        }
        try {
            mCursorEstados.close();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this only the first time an id is shown after removeDialog. That is why
        // every handler path removes the dialog after dismissing it: the next show is rebuilt with
        // the current title and text.
        if (!isFinishing()) {

            setLanguage(Sesion.getIdioma(mDbAdapter, getResources()));

            AlertDialog.Builder builder = null;
            Dialog dialog = null;

            switch (id) {
                case PROGRESS_DIALOG:
                    // Not cancelable, so the spinner stays until a handler code 1, -1 or -2 closes
                    // it.
                    dialog = new ProgressDialog(cInstance, R.style.AlertDialogStyle);
                    ((ProgressDialog) dialog).setCancelable(false);
                    ((ProgressDialog) dialog)
                            .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ((ProgressDialog) dialog).setMessage(mStrTextoMensaje);
                    break;
                case DIALOGO_MENSAJE:
                    builder = new AlertDialog.Builder(cInstance, R.style.AlertDialogStyle);
                    builder.setTitle(mStrTituloMensaje);
                    builder.setMessage(mStrTextoMensaje);
                    builder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    RecordInfoAct.cInstance
                                            .dismissDialog(DIALOGO_MENSAJE);
                                    RecordInfoAct.cInstance
                                            .removeDialog(DIALOGO_MENSAJE);
                                }
                            });
                    dialog = builder.create();
                    break;
                case DIALOGO_GUARDAR:
                    builder = new AlertDialog.Builder(cInstance, R.style.AlertDialogStyle);
                    builder.setTitle(R.string.title_save);
                    builder.setMessage(R.string.wanna_save_data);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Skips a second save when PageAct already reported the record
                                    // as saved.
                                    if (!mItWasSaved) {
                                        save();
                                    }
                                }
                            });
                    builder.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // No keeps the answers but runs the cleanup in cancelSaving
                                    // before leaving.
                                    cancelSaving();
                                }
                            });
                    dialog = builder.create();
                    break;
                case DIALOGO_ERROR_FORMULARIO:
                    builder = new AlertDialog.Builder(cInstance, R.style.AlertDialogStyle);
                    builder.setTitle(R.string.title_check);
                    builder.setView(mViewDialogoErrorFormulario);
                    builder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    RecordInfoAct.cInstance
                                            .dismissDialog(DIALOGO_ERROR_FORMULARIO);
                                    RecordInfoAct.cInstance
                                            .removeDialog(DIALOGO_ERROR_FORMULARIO);
                                }
                            });
                    dialog = builder.create();
                    break;
                case DIALOGO_INFO_FALTANTE:
                    builder = new AlertDialog.Builder(cInstance, R.style.AlertDialogStyle);
                    builder.setTitle(mStrTituloMensaje);
                    builder.setMessage(mStrTextoMensaje);
                    builder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    RecordInfoAct.cInstance
                                            .dismissDialog(DIALOGO_INFO_FALTANTE);
                                    RecordInfoAct.cInstance
                                            .removeDialog(DIALOGO_INFO_FALTANTE);
                                    // OK, cancel and the back key all lead to forceExit, which
                                    // also closes the project and regional screens. Only Retry
                                    // finishes this screen alone, with RESULT_OK.
                                    forceExit();
                                }
                            });

                    builder.setNegativeButton(R.string.retry,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    RecordInfoAct.cInstance.setResult(RESULT_OK);
                                    RecordInfoAct.cInstance.finish();
                                }
                            });

                    dialog = builder.create();

                    // Al cancelar el diálogo se sale
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                RecordInfoAct.cInstance
                                        .dismissDialog(DIALOGO_INFO_FALTANTE);
                                RecordInfoAct.cInstance
                                        .removeDialog(DIALOGO_INFO_FALTANTE);
                                forceExit();
                            } catch (Exception e) {
                            }
                        }
                    });

                    // Al presionar atrás en el diálogo se sale
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                RecordInfoAct.cInstance
                                        .dismissDialog(DIALOGO_INFO_FALTANTE);
                                RecordInfoAct.cInstance
                                        .removeDialog(DIALOGO_INFO_FALTANTE);
                                forceExit();
                            }
                            // Returning false lets the dialog process the key as usual after the
                            // exit has started.
                            return false;
                        }
                    });
                    break;
                default:
                    dialog = null;
                    break;
            }

            return dialog;
        } else
            return null;
    }

    /**
     * True only when the project's IsPaginaPagina field equals 1.
     */
    private boolean isPageToPage() {
        int walkThroughPages = mDbAdapter.getIntFieldTable("Proyecto", "IsPaginaPagina", mIntIdProyecto);
        return walkThroughPages == 1;
    }

    /**
     * Chooses between a fixed "published" label and the state spinner. In an auto-publishing
     * project with role id 6, state 7 is forced. Otherwise a starting state is chosen while
     * mIntIdEstadoTemporal is -1: state 1 becomes 2; state 0 becomes 2 unless the project shows an
     * index (then it stays -1); any other state is kept. For example, a record in state 0 with
     * IsMostrarIndice off starts at 2, and the spinner selects the row whose _id is 2.
     */
    private void changeState() {
        if (Proyecto.isAutopublicar(mDbAdapter, mIntIdProyecto) && mIntIdRol == 6) {
            this.mIntIdEstadoTemporal = 7;
            mSpnEstado.setVisibility(View.GONE);
            mTxvEstadoDato.setVisibility(View.VISIBLE);
            mTxvEstadoDato.setText(RegistroEstado.nombreEstado(mDbAdapter, mIntIdEstadoTemporal));
            mTxvEstadoDato.setTextColor(getResources().getColor(R.color.textColorPublished));
        } else {
            // The -1 test keeps a user's choice, or a restored value, across repeated onResume
            // calls.
            if (mIntIdEstadoTemporal == -1) {
                if (mIntIdEstado == 1) {
                    mIntIdEstadoTemporal = 2;
                } else if (mIntIdEstado == 0) {
                    // Revisar si es índice
                    if (!Proyecto.isMostrarIndice(mDbAdapter, mIntIdProyecto)) {
                        mIntIdEstadoTemporal = 2;
                    }
                } else {
                    mIntIdEstadoTemporal = mIntIdEstado;
                }
            }
            mSpnEstado.setVisibility(View.VISIBLE);
            mTxvEstadoDato.setVisibility(View.GONE);
            fillStates();
        }
    }

    private void init() {

        // Runs before any view lookup; when lists or sketch backgrounds are missing, it queues
        // code 3, which shows the missing-info dialog once onCreate has finished.
        validateEmptyLists();
        mTxvProyecto = findViewById(R.id.projectName);
        mTxvCampo1 = findViewById(R.id.recordField);
        mTxvCampo1Dato = findViewById(R.id.recordFieldInfo);
        mTxvCodigoDato = findViewById(R.id.recordCodeInfo);
        mTxvFechaModificadoDato = findViewById(R.id.lastModifiedRecordInfo);
        mSpnEstado = findViewById(R.id.recordStateSpinner);
        mSpnEstado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                // SimpleCursorAdapter reports the row's "_id" as the item id, so this stores a
                // state id rather than a list position.
                mIntIdEstadoTemporal = (int) id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mTxvEstadoDato = findViewById(R.id.ac_info_registro_txv_estado_dato);

        mListPagina = findViewById(R.id.pagesList);
        // The bottom menu has a single entry; position 0 is handled as "back" in setBottomMenu.
        Integer[] iaItems = {R.drawable.ic_back};
        String[] saText = {getString(R.string.title_records)};
        mImgAdapter = new ImageAdapter(cInstance, iaItems, saText);

        mPaginasActivas = new HashMap<Integer, Boolean>();

        mPrefs = getSharedPreferences("Registro", MODE_PRIVATE);
        mLongIdCampoClave = Registro.obtenerIdPreguntaClaveProyecto(mDbAdapter, mIntIdProyecto);
        // The IdTabla of the key question; checkForm compares each question's table against it to
        // spot master-table questions.
        mIntIdTablaClave = Pregunta.getQuestionListFieldByQuestionId(mDbAdapter, (int) mLongIdCampoClave, "IdTabla");
        mIsCreateMasterField = "1".equals(Proyecto.getCampo(mDbAdapter, "IsCrearNuevoMaestra", mIntIdProyecto));
        mIsEditMasterField = "1".equals(Proyecto.getCampo(mDbAdapter, "IsEditarPuntos", mIntIdProyecto));
        mEditingEstate = (byte) Lista.getIntMasterRowFromId(mDbAdapter, (int) mLongIdTabla, "EditingEstate");

        // updateOpeningHour needs mPrefs, and setKeyField needs mLongIdCampoClave, so both run
        // after those are set.
        updateOpeningHour();
        this.setKeyField();
        Util.startServices(this.getApplicationContext(), mDbAdapter);
        // Logs an opening tracking entry. At this point onResume has not run, so the text holds
        // "open 0".
        GpsTrack.saveTrackingOne(new Location(LocationManager.GPS_PROVIDER), cInstance, mDbAdapter, true, mIntIdUsuario,
                "open " + mIntIdRegistro, Constants.TrakingType.CREATION.toString(), "RecordInfoAct line 717");
    }

    private void fillStates() {
        // The old cursor is closed before the adapter receives a new one, so repeated onResume
        // calls do not pile up open cursors.
        if (mCursorEstados != null) {
            mCursorEstados.close();
        }
        // The list depends on the role and on whether RegistrosXUsuario marks this record as
        // supervised for the user.
        mCursorEstados = RegistroEstado.listaEstados(mDbAdapter, mIntIdRol,
                RegistrosXUsuario.getIsSupervisado(mDbAdapter, mIntIdUsuario, mIntIdProyecto, (int) mLongIdTabla));

        String[] from = new String[]{"Nombre"};
        int[] to = new int[]{android.R.id.text1};
        SimpleCursorAdapter adapterEstados = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_item, mCursorEstados, from, to);
        adapterEstados
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnEstado.setAdapter(adapterEstados);

        // Selects the row whose _id equals the temporary state; when none matches, the position
        // helper returns -1.
        mSpnEstado.setSelection(getAdapterPositionById(mCursorEstados, mIntIdEstadoTemporal + ""));
    }

    /**
     * Walks the cursor from its first row, counting positions until the row's "_id" equals the
     * parsed id. For example, with rows whose _id values are 1, 2 and 7, the id "7" gives position
     * 2. A non-numeric id is compared as 0, an empty id or an empty cursor gives -1, and a read
     * error also ends with -1.
     */
    private int getAdapterPositionById(final Cursor cursor, final String id) {
        int position = 0;
        int intId = 0;
        try {
            intId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
        }

        try {
            if (cursor.moveToFirst() && id.length() > 0) {
                do {
                    if (intId == cursor.getInt(cursor.getColumnIndex("_id"))) {
                        return position;
                    }

                    position++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Marks a 1-based page position as open; fillListOfPages applies it the next time it builds
     * the list.
     */
    public void enablePage(int iIndicePagina) {
        mPaginasActivas.put(iIndicePagina, true);
    }

    /**
     * Needs mIntTotalPaginas to be set first. For example, with 3 pages in page-to-page mode the
     * map becomes {1: true, 2: false, 3: false}; outside that mode, all three are true.
     */
    private void initializeEnabledPages() {
        if (this.mIsPaginaPagina) {
            mPaginasActivas.put(1, true);
            for (int iIndicePagina = 2; iIndicePagina <= mIntTotalPaginas; iIndicePagina++) {
                mPaginasActivas.put(iIndicePagina, false);
            }
        } else {
            for (int iIndicePagina = 1; iIndicePagina <= mIntTotalPaginas; iIndicePagina++) {
                mPaginasActivas.put(iIndicePagina, true);
            }
        }
    }

    /**
     * Only the page-to-page mode consults the map, and the lookup is unboxed, so each position
     * from 1 to mIntTotalPaginas must already be in it. sTotalPreguntas does not affect the
     * result.
     */
    private boolean isPageEnabled(final int iConsecutivoPagina, final String sTotalPreguntas) {
        if (this.mIsPaginaPagina) {
            return mPaginasActivas.get(iConsecutivoPagina);
        }
        return true;
    }

    private void fillListOfPages() {

        // A new cursor is created on every onResume; onPause closes the previous one.
        mCursorPaginas = Pagina.listaPaginas(mDbAdapter, mIntIdProyecto);

        ArrayList<PageModel> pageModels = new ArrayList<PageModel>();
        mIntTotalPaginas = mCursorPaginas.getCount();

        // Filled only on the first build, so pages enabled through enablePage keep their flag when
        // the list is rebuilt.
        if (this.mPaginasActivas.isEmpty()) {
            this.initializeEnabledPages();
        }

        if (mCursorPaginas.moveToFirst()) {
            // The 1-based counter follows cursor order, which is how positions map to keys of
            // mPaginasActivas.
            int consecutivePage = 1;
            do {
                // The answered/total text for each page is computed for this record and shown in
                // the row.
                String sTotalPreguntas = Pregunta.totalPreguntasTotalRespondidas2(mDbAdapter, mIntIdProyecto, mCursorPaginas.getInt(mCursorPaginas
                        .getColumnIndex("_id")), (int) mLongIdTabla);
                final boolean bIsPageEnabled = this.isPageEnabled(consecutivePage, sTotalPreguntas);
                pageModels.add(new PageModel(
                        mCursorPaginas.getInt(mCursorPaginas
                                .getColumnIndex("_id")), mCursorPaginas
                        .getString(mCursorPaginas
                                .getColumnIndex("Nombre")),
                        mCursorPaginas.getInt(mCursorPaginas
                                .getColumnIndex("Orden")),
                        sTotalPreguntas,
                        bIsPageEnabled));
                consecutivePage++;
            } while (mCursorPaginas.moveToNext());
        }

        PageAdapter adapter = new PageAdapter(this, pageModels);
        mListPagina.setOnItemClickListener(mPaginasClickListener);
        mListPagina.setAdapter(adapter);
    }

    /**
     * Forwards the adapter's item id as the page id, and the row position as the selected page
     * index.
     */
    private AdapterView.OnItemClickListener mPaginasClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            openPage((int) id, position);
        }
    };

    /**
     * Forwards the context PageAct needs, including the temporary state as iIdEstado. The result
     * comes back to onActivityResult under AC_PAGINA_REQUEST.
     */
    private void openPage(final int idPagina, final int position) {
        Intent i = new Intent(cInstance, PageAct.class);

        i.putExtra("IdUsuario", mIntIdUsuario);
        i.putExtra("IdRegional", mIntIdRegional);
        i.putExtra("IdEmpresa", mIntIdEmpresa);
        i.putExtra("IdProyecto", mIntIdProyecto);
        i.putExtra("IdPagina", idPagina);
        // Pasar total de páginas y selected page
        i.putExtra("iTotalPaginas", mIntTotalPaginas);
        i.putExtra("iPaginaSeleccionada", position);

        i.putExtra("iIdEstado", this.mIntIdEstadoTemporal);
        i.putExtra("iIdRol", this.mIntIdRol);
        i.putExtra("lIdTabla", this.mLongIdTabla);
        i.putExtra("iOrigen", this.mIntOrigen);
        i.putExtra("iPaginaPagina", this.mIsPaginaPagina);
        i.putExtra("iIdKeyValue", this.mIntKeyValue);
        i.putExtra("bIsPreloaded", mIsPreloaded);
        i.putExtra("bIsDashboard", this.mIsDashboard);
        i.putExtra("canAccessDashboardPBI", this.canGetDashboardPBI);
        i.putExtra("useGeofences", this.useGeofences);
        i.putExtra("skipProximity", this.skipProximity);
        startActivityForResult(i, Constants.AC_PAGINA_REQUEST);
    }

    /**
     * Only projects whose IsMostrarIndice field is 1 open a page on arrival. mIntTotalPaginas is
     * taken from Pagina.countPaginas here because the page list has not been built yet.
     */
    private void openFirstPage() {
        //Show first page
        final int showIndex = mDbAdapter.getIntFieldTable("Proyecto", "IsMostrarIndice", mIntIdProyecto);
        if (showIndex == 1) {
            final int idPagina = Pagina.getIdPrimeraPagina(mDbAdapter, mIntIdProyecto);
            mIntTotalPaginas = Pagina.countPaginas(mDbAdapter, mIntIdProyecto);
            // Sets the temporary state before PageAct is started, so the iIdEstado extra is not
            // left at -1 by default.
            this.changeState();

            // A first-page id of 0 means no page was found, so nothing is opened.
            if (idPagina != 0) {
                this.openPage(idPagina, 0);
            }
        }
    }

    private void setBottomMenu() {
        mGridView = findViewById(R.id.infoRecordMenuGv);
        mGridView.setAdapter(mImgAdapter);
        mGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        switch (position) {
                            case 0:
                                goBack();
                                break;
                        }
                    }
                });
    }

    /**
     * Cleanup when the user declines to save. A "NUEVO" record is deleted when the first column of
     * Registro.syncRegistroMedia's first row is 0. Any other task sets the SyncMedia, SyncFirma
     * and AlertaEnviado flags to 1. With a null task, it only leaves.
     */
    private void cancelSaving() {
        /* Un registro nuevo sin media pendiente se elimina */
        if (mStrTarea != null) {
            if (mStrTarea.equals("NUEVO")) {
                Cursor cursor = Registro.syncRegistroMedia(mDbAdapter, (int) mLongIdTabla, mIntIdProyecto);
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) == 0) {
                        Registro.eliminarRegistroTodo(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla);
                    }
                }
                cursor.close();
            } else {
                Registro.actualizarItemSyncTabla(mDbAdapter, "SyncMedia", (int) mLongIdTabla, (byte) 1, mIntIdProyecto);
                Registro.actualizarItemSyncTabla(mDbAdapter, "SyncFirma", (int) mLongIdTabla, (byte) 1, mIntIdProyecto);
                Registro.actualizarItemSyncTabla(mDbAdapter, "AlertaEnviado", (int) mLongIdTabla, (byte) 1, mIntIdProyecto);
            }
        }
        leave();
    }

    /**
     * Posts code 0 (equal to PROGRESS_DIALOG) to show the spinner, then asks GPSLocation for a
     * fix. The callback copies it into the static coordinate fields and starts SaveFormThread.
     * Each getter sits in its own try, so a null location leaves latitude, longitude, altitude and
     * accuracy at 0, and the reference suffix empty.
     */
    private void saveWithGpsLocation(int iTimeOut) {
        mStrTextoMensaje = cInstance.getString(R.string.saving_data);
        sHandler.sendEmptyMessage(PROGRESS_DIALOG);
        GPSLocation.LocationResult locationResult = new GPSLocation.LocationResult() {
            @Override
            public void gotLocation(Location location, boolean isLastResult) {
                try {
                    dLatitud = location.getLatitude();
                    if (isLastResult) {
                        sIsGpsRef = ":" + RecordInfoAct.this.getResources().getString(R.string.gps_item_reference);
                    } else {
                        sIsGpsRef = "";
                    }
                } catch (Exception e) {
                    dLatitud = 0;
                    sIsGpsRef = "";
                }
                try {
                    dLongitud = location.getLongitude();
                } catch (Exception e1) {
                    dLongitud = 0;
                }
                try {
                    dAltitude = location.getAltitude();
                } catch (Exception e1) {
                    dAltitude = 0;
                }
                try {
                    dAccuracy = location.getAccuracy();
                } catch (Exception e1) {
                    dAccuracy = 0;
                }
                new RecordInfoAct.SaveFormThread().start();

                sHandler.sendEmptyMessage(12);
            }
        };
        GPSLocation myLocation = new GPSLocation(iTimeOut);
        myLocation.getLocation(cInstance, locationResult);
    }

    private void save() {
        // The GPS wait uses 60000 when the project has a positive maxDistanceTo and the master row
        // has both a latitude and a longitude value; otherwise it uses 10000. Both cursors are
        // closed before the wait starts.
        int iProximidadMaxima = Proyecto.getIntCampo(mDbAdapter, "maxDistanceTo", mIntIdProyecto);
        Cursor cursorLatitud = Lista.getMasterValueByRecordId(mDbAdapter, mIntIdProyecto, (int) mLongIdCampoClave, (int) mLongIdTabla, this.LATITUDE_NAME);
        Cursor cursorLongitud = Lista.getMasterValueByRecordId(mDbAdapter, mIntIdProyecto, (int) mLongIdCampoClave, (int) mLongIdTabla, this.LONGITUDE_NAME);
        final boolean hasMasterCoordinates = iProximidadMaxima > 0 && cursorLatitud.moveToFirst() && cursorLongitud.moveToFirst();
        cursorLatitud.close();
        cursorLongitud.close();
        if (hasMasterCoordinates) {
            saveWithGpsLocation(60000);
        } else {
            saveWithGpsLocation(10000);
        }
    }

    /**
     * Origin 1 finishes this screen and opens RecordsAct with the same user, project and role ids;
     * any other origin just finishes.
     */
    private void leave() {
        if (mIntOrigen == 1) {
            cInstance.finish();
            Intent i = new Intent(cInstance, RecordsAct.class);
            i.putExtra("IdUsuario", mIntIdUsuario);
            i.putExtra("IdRegional", mIntIdRegional);
            i.putExtra("IdEmpresa", mIntIdEmpresa);
            i.putExtra("IdProyecto", mIntIdProyecto);
            i.putExtra("iIdRol", mIntIdRol);
            i.putExtra("iIdKeyValue", mIntKeyValue);
            i.putExtra("useGeofences", this.useGeofences);
            startActivity(i);
        } else {
            finish();
        }
    }

    /**
     * Also finishes the static ProjectsAct and RegionalEnterpriseAct instances. A failure there,
     * such as a null instance, is ignored so that the others still close.
     */
    private void forceExit() {
        finish();
        try {
            ProjectsAct.cInstance.finish();
        } catch (Exception e) {
        }
        try {
            RegionalEnterpriseAct.sInstancia.finish();
        } catch (Exception e) {
        }
    }

    /**
     * Role id 7 leaves without the save prompt; every other role sees DIALOGO_GUARDAR.
     */
    private void goBack() {
        if (mIntIdRol == 7) {
            this.finish();
        } else {
            showDialog(DIALOGO_GUARDAR);
        }
    }

    /**
     * For each question returned by Pregunta.getPreguntaCalculadoras, it reads the stored text for
     * this record, evaluates it with Util.assessExpression, and writes the result back into the
     * same question column. The first exception stops the loop, and questions already processed
     * keep their new values.
     */
    private void evaluateCalculatorExpressions() {
        Cursor cursorPreguntas = Pregunta.getPreguntaCalculadoras(mDbAdapter);

        try {
            if (cursorPreguntas.moveToFirst()) {
                do {
                    int iIdPregunta = cursorPreguntas.getInt(cursorPreguntas
                            .getColumnIndex("_id"));
                    int iIdTipo = cursorPreguntas.getInt(cursorPreguntas
                            .getColumnIndex("IdTipo"));
                    String sExpresion = Respuestas.campoPregunta2(mDbAdapter,
                            mIntIdProyecto, "" + iIdPregunta,
                            (int) mLongIdTabla);

                    sExpresion = Util.assessExpression(sExpresion);

                    Registro.actualizarCampoRegistro2(mDbAdapter,
                            mIntIdProyecto, (int) mLongIdTabla, iIdPregunta
                                    + "", sExpresion);
                } while (cursorPreguntas.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursorPreguntas != null) {
                cursorPreguntas.close();
            }
        }
    }

    /**
     * Validates every question Pregunta.preguntasValidar2 returns for the record and adds one
     * clickable error line per failing question to a freshly inflated layout. It also appends the
     * answers to mRespuestas and mRespuestasMateriales. It returns "" when it completes, or an
     * exception's message when one interrupts the loop. SaveFormThread judges the outcome by the
     * number of error views, not by the return value.
     */
    private String checkForm(List<String> conditionHiddenIds) {
        Cursor cursorPreguntas, cursorParametros = null, cursorMateriales = null;
        String sError = "", sValorPregunta = null, sNombrePregunta;
        int iIdPregunta, iIdTipo, iTotalFotos = 0, iPaginaPregunta = 0, iOrdenPagina = 0;

        cursorPreguntas = Pregunta.preguntasValidar2(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla);
        JSONObject jRespuesta = new JSONObject();

        // A new view on each call keeps errors from earlier attempts out of the dialog. The
        // form-error dialog picks up this view because it was removed after its last use.
        mViewDialogoErrorFormulario = LayoutInflater.from(this).inflate(
                R.layout.dialog_validate_page, null);
        mLlErroresFormulario = (LinearLayout) mViewDialogoErrorFormulario
                .findViewById(R.id.dg_valida_pagina_ll_errores);

        try {
            if (cursorPreguntas.moveToFirst()) {
                // Re-read here because PageAct may have changed the master row's editing state
                // since init.
                this.mEditingEstate = (byte) Lista.getIntMasterRowFromId(mDbAdapter, (int) mLongIdTabla, "EditingEstate");
                final byte editingEstate = this.mEditingEstate;
                do {
                    boolean isMasterRow = false;
                    iIdPregunta = cursorPreguntas.getInt(cursorPreguntas
                            .getColumnIndex("IdPregunta"));
                    iIdTipo = cursorPreguntas.getInt(cursorPreguntas
                            .getColumnIndex("IdTipo"));
                    final int iIdTablaPregunta = Pregunta.getQuestionListFieldByQuestionId(mDbAdapter, iIdPregunta, "IdTabla");
                    Respuestas.campoPreguntaInt(mDbAdapter, mIntIdProyecto, mLongIdCampoClave + "", (int) mLongIdTabla);
                    // Las preguntas de otras tablas solo se validan si son de la maestra en edición
                    if (iIdTipo == 7 || iIdTablaPregunta == 0 ||
                            (iIdTablaPregunta == mIntIdTablaClave &&
                                    (this.mIsCreateMasterField || this.mIsEditMasterField) &&
                                    (editingEstate == 1 || editingEstate == 2))) {
                        isMasterRow = iIdTablaPregunta == mIntIdTablaClave;
                        // Photo questions (13) are counted rather than read, and materials (11)
                        // are read per material further down; every other type reads its stored
                        // value.
                        if (iIdTipo == 13) {
                            // Pregunta de tipo foto, recibir el total de fotos
                            iTotalFotos = Media.totalFotos(mDbAdapter,
                                    iIdPregunta, mIntIdRegistro, (int) mLongIdTabla);
                        } else if (iIdTipo != 11) {
                            // While the master row is being edited (state 1 or 2), a master
                            // question's value comes from its "PM" column; otherwise from "P". For
                            // example, question 45 reads "PM45" or "P45".
                            if (isMasterRow && (this.mIsCreateMasterField || this.mIsEditMasterField)) {
                                if (editingEstate == 1 || editingEstate == 2) {
                                    sValorPregunta = cursorPreguntas.getString(cursorPreguntas.getColumnIndex("PM" + iIdPregunta));
                                } else {
                                    sValorPregunta = cursorPreguntas.getString(cursorPreguntas.getColumnIndex("P" + iIdPregunta));
                                }
                            } else {
                                sValorPregunta = cursorPreguntas.getString(cursorPreguntas.getColumnIndex("P" + iIdPregunta));
                            }
                        }

                        sNombrePregunta = cursorPreguntas.getString(cursorPreguntas.getColumnIndex("Nombre"));

                        // Cleared for each question, so a type with no case below, or a list that
                        // is not complete, never adds an error.
                        sError = "";
                        switch (iIdTipo) {
                            case 3: // Texto
                                sError = ValidarItem
                                        .validarTexto(mDbAdapter, sValorPregunta,
                                                iIdPregunta + "", getResources(),
                                                mIntIdProyecto, (int) mLongIdTabla,
                                                conditionHiddenIds, isMasterRow);
                                break;
                            case 4: // Numero
                                sError = ValidarItem
                                        .validarNumero(mDbAdapter,
                                                sValorPregunta, iIdPregunta + "",
                                                getResources(), mIntIdProyecto,
                                                (int) mLongIdTabla,
                                                conditionHiddenIds, isMasterRow);
                                break;
                            case 5: // Fecha
                                sError = ValidarItem
                                        .validarFecha(mDbAdapter,
                                                sValorPregunta, iIdPregunta + "",
                                                getResources(), cInstance,
                                                mIntIdProyecto,
                                                (int) mLongIdTabla,
                                                conditionHiddenIds, isMasterRow);
                                break;
                            case 6: // Hora
                                sError = ValidarItem
                                        .validarHora(mDbAdapter, sValorPregunta,
                                                iIdPregunta + "", getResources(),
                                                conditionHiddenIds);
                                break;
                            case 7: // Lista
                                // Only complete lists are validated; a missing value becomes ""
                                // before the check.
                                if (Pregunta.isListaCompleta(mDbAdapter,
                                        iIdPregunta)) {
                                    if (sValorPregunta == null) {
                                        sValorPregunta = "";
                                    }

                                    sError = ValidarItem
                                            .validarLista(mDbAdapter,
                                                    sValorPregunta,
                                                    iIdPregunta + "",
                                                    getResources(),
                                                    mIntIdProyecto,
                                                    (int) mLongIdTabla,
                                                    conditionHiddenIds);
                                }
                                break;
                            case 8: // Si/No
                                sError = ValidarItem.validarSiNo(mDbAdapter,
                                        sValorPregunta, iIdPregunta + "",
                                        getResources(), mIntIdProyecto,
                                        (int) mLongIdTabla, conditionHiddenIds,
                                        isMasterRow);
                                break;
                            case 11: // Materiales
                                sError = ValidarItem.validarMateriales2(mDbAdapter,
                                        mIntIdProyecto, iIdPregunta + "",
                                        (int) mLongIdTabla, getResources());
                                break;
                            case 13: // Fotos
                                sError = ValidarItem
                                        .validarFotos(mDbAdapter, iTotalFotos,
                                                iIdPregunta + "", getResources(),
                                                mIntIdProyecto, (int) mLongIdTabla,
                                                conditionHiddenIds);
                                break;
                            case 17: // Gps
                                sError = ValidarItem
                                        .validarGPS(mDbAdapter, sValorPregunta,
                                                iIdPregunta + "", getResources(),
                                                conditionHiddenIds);
                                break;
                            case 20: // Firma digital
                                sError = ValidarItem
                                        .validarFirma(mDbAdapter, sValorPregunta,
                                                iIdPregunta + "", getResources(),
                                                conditionHiddenIds);
                                break;
                            // Type 22 goes through the same number validation as type 4, but only
                            // type 4 gets the decimal-point conversion below.
                            case 22:
                                // Numero
                                sError = ValidarItem.validarNumero(mDbAdapter,
                                        sValorPregunta, "" + iIdPregunta,
                                        getResources(), mIntIdProyecto,
                                        (int) mLongIdTabla, conditionHiddenIds,
                                        isMasterRow);
                                break;
                        }

                        // Validators return "" on success; a failure text starts with one
                        // separator character. substring(1) drops that character and each "|"
                        // becomes ",", so "|Required|Too long" is shown as "Required,Too long".
                        if (sError.length() > 0) {
                            // Se fixea la pregunta para errores
                            iPaginaPregunta = Pregunta.paginaPregunta(
                                    mDbAdapter, iIdPregunta);
                            try {
                                cursorParametros = Pagina.datosPagina(
                                        mDbAdapter, iPaginaPregunta);
                                cursorParametros.moveToFirst();
                                // The page's Orden plus one is shown as the page number; with
                                // Orden 0 the line starts with "Pag.1".
                                iOrdenPagina = cursorParametros.getInt(cursorParametros
                                        .getColumnIndex("Orden"));

                            } finally {
                                cursorParametros.close();
                            }

                            // Agregar el error al diálogo
                            TextView tvError = (TextView) this
                                    .getLayoutInflater().inflate(
                                            R.layout.error_text, null, false);
                            SpannableString content = new SpannableString(
                                    "Pag."
                                            + (iOrdenPagina + 1)
                                            + " "
                                            + Html.fromHtml(sNombrePregunta)
                                            + ": " + sError.substring(1)
                                            .replace('|', ','));
                            content.setSpan(new UnderlineSpan(), 0,
                                    content.length(), 0);
                            tvError.setText(content);
                            // The tag packs question id, page id and displayed page number, for
                            // example "45_3_1". A click on the line reaches onClick, which closes
                            // the error dialog.
                            tvError.setTag(iIdPregunta + "_" + iPaginaPregunta
                                    + "_" + (iOrdenPagina + 1));
                            tvError.setOnClickListener(cInstance);
                            mLlErroresFormulario.addView(tvError);
                        }

                        // Number answers are stored with a decimal comma, so "3.5" becomes "3,5".
                        // A null value simply skips the replacement.
                        if (iIdTipo == 4) {
                            // Cambiar punto por coma
                            try {
                                sValorPregunta = sValorPregunta.replace('.', ',');
                            } catch (Exception e) {
                            }
                        }
                        // Materials give one JSON object per material that has an answer row,
                        // taking plan, done and list-row values from its first three columns; null
                        // values become "".
                        if (iIdTipo == 11) {
                            cursorMateriales = Materiales.listaMateriales(mDbAdapter, iIdPregunta + "");
                            try {
                                if (cursorMateriales.moveToFirst()) {
                                    do {
                                        int nOrder = cursorMateriales.getInt(cursorMateriales.getColumnIndex("Orden"));
                                        int nMaterialId = cursorMateriales.getInt(cursorMateriales
                                                .getColumnIndex("_id"));
                                        Cursor cursorRespuesta = Respuestas.materialPregunta2(mDbAdapter,
                                                mIntIdProyecto, iIdPregunta + "", (int) mLongIdTabla,
                                                nOrder);
                                        try {
                                            if (cursorRespuesta.moveToFirst()) {
                                                try {
                                                    JSONObject jRespuestaMateriales = new JSONObject();
                                                    jRespuestaMateriales.put("iIdRegistro", mIntIdRegistro);
                                                    jRespuestaMateriales.put("iIdPregunta", iIdPregunta);
                                                    jRespuestaMateriales.put("iIdMaterial", nMaterialId);
                                                    String sPlan = cursorRespuesta.getString(0);
                                                    String sHecho = cursorRespuesta.getString(1);
                                                    String sIdListaRegistro = cursorRespuesta.getString(2);
                                                    if (sPlan == null) {
                                                        sPlan = "";
                                                    }
                                                    if (sHecho == null) {
                                                        sHecho = "";
                                                    }
                                                    if (sIdListaRegistro == null) {
                                                        sIdListaRegistro = "";
                                                    }
                                                    jRespuestaMateriales.put("iPlan", sPlan);
                                                    jRespuestaMateriales.put("iHecho", sHecho);
                                                    jRespuestaMateriales.put("iIdListaRegistro", sIdListaRegistro);

                                                    mRespuestasMateriales.put(jRespuestaMateriales);
                                                } catch (JSONException e) {
                                                }
                                            }
                                        } finally {
                                            cursorRespuesta.close();
                                        }
                                    } while (cursorMateriales.moveToNext());
                                }
                            } finally {
                                cursorMateriales.close();
                            }
                        } else {
                            if (sValorPregunta == null) {
                                sValorPregunta = "";
                            }

                            // Signatures keep only the text after the last "/", so
                            // "dir/sub/firma.png" becomes "firma.png".
                            if (iIdTipo == 20) {
                                // Firma
                                if (sValorPregunta.length() > 0) {
                                    sValorPregunta = sValorPregunta.substring(sValorPregunta.lastIndexOf('/') + 1);
                                }
                            }
                            // Respuesta en JSON
                            try {
                                jRespuesta = new JSONObject();
                                jRespuesta.put("iIdRegistro",
                                        mIntIdRegistro);
                                jRespuesta.put("iIdPregunta",
                                        iIdPregunta);
                                jRespuesta.put("iIdTipoPreg", iIdTipo);
                                jRespuesta.put("sRespuesta",
                                        sValorPregunta);
                                mRespuestas.put(jRespuesta);
                            } catch (JSONException e) {
                            }
                        }
                    }
                } while (cursorPreguntas.moveToNext());
            }
        } catch (Exception ex) {
            // Error views added before the exception remain in the layout, so SaveFormThread still
            // shows them.
            return ex.getMessage();
        } finally {
            cursorPreguntas.close();
        }
        return "";
    }

    /**
     * The only views given this listener are the error lines built in checkForm; a tap closes the
     * form-error dialog so the user can go fix the question.
     */
    @Override
    public void onClick(View v) {
        this.dismissDialog(DIALOGO_ERROR_FORMULARIO);
        this.removeDialog(DIALOGO_ERROR_FORMULARIO);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same save prompt as the menu and is consumed, so the default
        // finish does not happen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Changes the locale on the shared Resources of cInstance, so every later string lookup uses
     * sIdioma.
     */
    private void setLanguage(String sIdioma) {

        Resources res = cInstance.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration conf = res.getConfiguration();

        conf.locale = new Locale(sIdioma);

        res.updateConfiguration(conf, dm);
    }

    /**
     * Picks the coordinates for the automatic GPS fields in this order: the Intent's string (which
     * is also copied into the cache), then the cached last string, then a fresh GPS fix. A fresh
     * fix is formatted as "lat,long,alt,acc" plus the reference suffix, and becomes "" when
     * latitude or longitude is exactly 0. The task then runs with that string.
     */
    private void saveLastLocation(final AsyncTask<String, ?, ?> aTask) {
        if (mStrCoordinates != null && mStrCoordinates.length() > 0) {
            mStrLastCoordinates = mStrCoordinates;
            aTask.execute(mStrLastCoordinates);
        } else if (mStrLastCoordinates != null && mStrLastCoordinates.length() > 0) {
            aTask.execute(mStrLastCoordinates);
        } else {
            GPSLocation.LocationResult locationResult = new GPSLocation.LocationResult() {
                @Override
                public void gotLocation(Location location, boolean isLastResult) {
                    String sLatitude;
                    String sLongitude = "";
                    String sAltitude = "";
                    String sAccuracy = "";
                    String sIsGpsRef = "";
                    String sGpsLocation = "";

                    try {
                        sLatitude = Double.toString(location.getLatitude());
                        sIsGpsRef = isLastResult ? ":"
                                + RecordInfoAct.this.getResources()
                                .getString(R.string.gps_item_reference) : "";
                    } catch (Exception e) {
                        sLatitude = "";
                    }
                    try {
                        sLongitude = Double.toString(location.getLongitude());
                    } catch (Exception e1) {
                    }
                    try {
                        sAltitude = Double.toString(location.getAltitude());
                    } catch (Exception e1) {
                    }
                    try {
                        sAccuracy = Double.toString(location.getAccuracy());
                    } catch (Exception e1) {
                    }

                    try {
                        if (location.getLatitude() != 0
                                && location.getLongitude() != 0) {

                            sGpsLocation = sLatitude + "," + sLongitude + ","
                                    + sAltitude + "," + sAccuracy + sIsGpsRef;
                        }
                    } catch (Exception ex) {
                    }

                    // The fresh string is also published in Util.sLastLocation for other code to
                    // reuse.
                    Util.sLastLocation = sGpsLocation;
                    mStrLastCoordinates = sGpsLocation;
                    aTask.execute(mStrLastCoordinates);
                }
            };
            GPSLocation myLocation = new GPSLocation(60000);
            // Without fine-location permission, the request is deferred: the listener runs the
            // location call only when onRequestPermissionsResult reports a grant. On denial the
            // task never runs.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.setOnPermissionListener(new OnPermissionListener() {
                    @Override
                    public void onPermissionVerified(int requestCode, int[] grantResults) {
                        myLocation.getLocation(RecordInfoAct.this, locationResult);
                    }
                });
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.MY_PERMISSIONS_REQUEST_SAVE_LAST_LOCATION);
            } else {
                myLocation.getLocation(this, locationResult);
            }
        }
    }

    /**
     * A new task is created on each call because an AsyncTask can be executed only once.
     */
    private void calculateAutomaticFields() {
        saveLastLocation(new UpdateAutomaticGPSQuestionTask());
    }

    /**
     * Empty lists are checked first; sketch backgrounds are checked only when no list is empty, so
     * at most one message is queued. Both paths post code 3, whose OK button leaves through
     * forceExit.
     */
    private void validateEmptyLists() {
        if (Lista.hayListasVacias(mDbAdapter, this.mIntIdProyecto)) {
            this.mStrTituloMensaje = getString(R.string.title_check);
            this.mStrTextoMensaje = getString(R.string.ac_info_registro_listas_vacias);
            sHandler.sendEmptyMessage(3);
        } else {
            if (Sketch.getEmptyFondosCount(mDbAdapter, this.mIntIdProyecto) > 0) {
                this.mStrTituloMensaje = getString(R.string.title_check);
                this.mStrTextoMensaje = getString(R.string.ac_registros_error_fondos);
                sHandler.sendEmptyMessage(3);
            }
        }
    }

    /*
     * MULTITHREADING
     */

    class AutomaticGPSThread extends Thread {
        @Override
        public void run() {
            sHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Runs the whole save off the main thread. In order, it recalculates and evaluates calculated
     * fields, checks project restrictions and GPS proximity, writes the automatic GPS fields,
     * validates the form, checks geofences, then stores signatures and photos, the state and the
     * modified data before starting sync and leaving. Each failing step posts a handler code and
     * returns, so the record keeps its previous state.
     */
    private class SaveFormThread extends Thread {

        SaveFormThread() {
            this.setName("ThreadSaveForm");
        }

        public void run() {
            String sCoordenada = "";
            Date date1 = new Date();
            SimpleDateFormat dateFormat1 = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            // The saved timestamp uses a fixed GMT-5 offset regardless of the device zone; 15:00
            // UTC is written as "10:00:00".
            dateFormat1.setTimeZone(TimeZone.getTimeZone("GMT-5"));
            mRespuestas = new JSONArray();
            mRespuestasMateriales = new JSONArray();
            // Calculated fields are refreshed before validation, so checkForm sees up-to-date
            // values.
            Pregunta.recalculateCalculatedFields(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla);

            evaluateCalculatorExpressions();

            // Preguntas condicionadas ocultas
            List<String> idsPreguntasOcultas = ItemConditioned.hiddenConditionedQuestionIds(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla, 0);

            // Determinar device model
            String sDeviceModel = "";

            try {

                // The text has the form "Android <sdk>, v<versionName>, <manufacturer> <model>";
                // it stays "" if the package lookup fails.
                PackageInfo pkgInfo = RecordInfoAct.this.getPackageManager()
                        .getPackageInfo(RecordInfoAct.this.getPackageName(), 0);
                sDeviceModel = "Android " + Build.VERSION.SDK_INT + ", v"
                        + pkgInfo.versionName + ", " + Build.MANUFACTURER
                        + " " + Build.MODEL;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // validateProjectRestrictions has already posted code 7 with its message; code 1 only
            // closes the progress dialog.
            if (!validateProjectRestrictions(mIntIdRol)) {
                sHandler.sendEmptyMessage(1);
                return;
            }

            sCoordenada = validateGPS();
            // On failure, executeGPSProximity has already posted code -1, which closes progress
            // and shows its message.
            if (!executeGPSProximity(mIntIdRol)) {
                return;
            }
            // The false flag marks this as the save-time write, while
            // UpdateAutomaticGPSQuestionTask passes true.
            Registro.setGpsAutomaticFields(false, sCoordenada, mDbAdapter, mIntIdRol, mIntIdProyecto, (int) mLongIdTabla);

            checkForm(idsPreguntasOcultas);
            // Any error line means the record is not saved; code -2 closes progress and shows the
            // error list.
            if (mLlErroresFormulario.getChildCount() > 0) {
                mStrTituloMensaje = getString(R.string.title_check);
                sHandler.sendEmptyMessage(-2);
                return;
            }

            // Geofence mode needs a coordinate string, and tests its first two comma-separated
            // values as latitude and longitude against each of the user's geofence polygons for
            // the project.
            if (useGeofences) {
                if (sCoordenada.length() <= 0) {
                    mStrTituloMensaje = getString(R.string.title_check);
                    mStrTextoMensaje = getString(R.string.message_error_location_not_received);
                    sHandler.sendEmptyMessage(-1);
                    return;
                }

                ArrayList<String> geofenceNames = new ArrayList<String>();
                Cursor geofenceCursor = Geofence.getDistinctGeofences(mDbAdapter, mIntIdProyecto, mIntIdUsuario);

                if (geofenceCursor.moveToFirst()) {
                    do {
                        geofenceNames.add(geofenceCursor.getString(geofenceCursor.getColumnIndex("NombreGeocerca")));
                    } while (geofenceCursor.moveToNext());
                }
                geofenceCursor.close();

                boolean isInGeofence = false;
                String layerName = "";
                String currentGeofenceName = "";
                String sAdjunctName = "";
                for (int i = 0; i < geofenceNames.size(); i++) {
                    String nombreGeocerca = geofenceNames.get(i);
                    List<LatLng> geofencePolygon = new ArrayList<LatLng>();
                    geofenceCursor = Geofence.getGeofenceCoordinates(mDbAdapter, mIntIdProyecto, mIntIdUsuario, nombreGeocerca);
                    if (geofenceCursor.moveToFirst()) {
                        do {
                            geofencePolygon.add(new LatLng(Double.parseDouble(geofenceCursor.getString(geofenceCursor.getColumnIndex("Latitud"))),
                                    Double.parseDouble(geofenceCursor.getString(geofenceCursor.getColumnIndex("Longitud")))));
                        } while (geofenceCursor.moveToNext());
                        // Uses geodesic edges (last argument true). The first polygon that
                        // contains the point wins: setting i to the list size ends the loop after
                        // this geofence's cursor is closed.
                        isInGeofence = PolyUtil.containsLocation(new LatLng(
                                        Double.parseDouble(sCoordenada.split(",")[0]),
                                        Double.parseDouble(sCoordenada.split(",")[1])),
                                geofencePolygon,
                                true);
                        if (isInGeofence) {
                            geofenceCursor.moveToFirst();
                            layerName = geofenceCursor.getString(geofenceCursor.getColumnIndex("NombreCapa"));
                            sAdjunctName = geofenceCursor.getString(geofenceCursor.getColumnIndex("AnexosGeocerca"));
                            i = geofenceNames.size();
                            currentGeofenceName = nombreGeocerca;
                        }
                    }
                    geofenceCursor.close();
                }

                if (!isInGeofence) {
                    mStrTituloMensaje = getString(R.string.title_check);
                    mStrTextoMensaje = getString(R.string.message_error_outside_geofence);
                    sHandler.sendEmptyMessage(-1);
                    return;
                } else {
                    // The matching geofence name, its layer and its annexes are stored on the
                    // record's main fields.
                    Registro.actualizarCampoRegistroPrincipales(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla, "NombreGeocerca", currentGeofenceName);
                    Registro.actualizarCampoRegistroPrincipales(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla, "NombreCapa", layerName);
                    Registro.actualizarCampoRegistroPrincipales(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla, "Anexos", sAdjunctName);
                }
            }

            // Guardar datos de firma y foto
            Respuestas.guardarFirmasFotosRespuesta(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla);

            // An auto-publishing project with role 6 always saves state 7 and ignores the spinner.
            // Otherwise, while the spinner is shown, its selected item id is used, which is the
            // "_id" of the state row bound by SimpleCursorAdapter; when hidden, the temporary state.
            final int estadoId = Proyecto.isAutopublicar(mDbAdapter, mIntIdProyecto) && mIntIdRol == 6
                    ? 7 : (mSpnEstado.getVisibility() == View.VISIBLE
                    ? (int) mSpnEstado.getSelectedItemId() : mIntIdEstadoTemporal);

            // Cambiar estado
            Registro.cambiarEstado2(mDbAdapter, mIntIdProyecto, (int) mLongIdTabla,
                    estadoId);

            // A positive record id also resets the SyncDatos and AlertaEnviado flags to 0 before
            // the modified data is written. Both branches then close progress, start the sync
            // service and leave.
            if (mIntIdRegistro > 0) {
                try {
                    Registro.actualizarItemSyncTabla(mDbAdapter,
                            "SyncDatos", (int) mLongIdTabla, (byte) 0, mIntIdProyecto);
                    Registro.actualizarItemSyncTabla(mDbAdapter, "AlertaEnviado", (int) mLongIdTabla, (byte) 0, mIntIdProyecto);

                    Respuestas.actualizarModificado(mDbAdapter,
                            mIntIdProyecto, (int) mLongIdTabla, sCoordenada, dateFormat1.format(date1), mIntIdUsuario, Util.getStringCurrentDate(cInstance, true), getApplicationContext());

                    sHandler.sendEmptyMessage(1);

                    Util.startSyncService(cInstance, mIntIdProyecto, mIntIdUsuario);

                    leave();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Respuestas.actualizarModificado(mDbAdapter,
                        mIntIdProyecto, (int) mLongIdTabla, sCoordenada, dateFormat1.format(date1), mIntIdUsuario, Util.getStringCurrentDate(cInstance, true), getApplicationContext());

                sHandler.sendEmptyMessage(1);

                // Iniciar la sincronización
                Util.startSyncService(cInstance, mIntIdProyecto, mIntIdUsuario);

                leave();
            }
        }
    }

    /**
     * Writes the automatic GPS fields in the background with the chosen coordinate string, which
     * may be "" when no fix was usable. Clearing both coordinate fields afterwards makes the next
     * saveLastLocation call take a new fix.
     */
    private class UpdateAutomaticGPSQuestionTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Registro.setGpsAutomaticFields(true, params[0], mDbAdapter, mIntIdRol, mIntIdProyecto, (int) mLongIdTabla);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mStrLastCoordinates = "";
            mStrCoordinates = "";
        }
    }

    /**
     * Stamps the opening date only when FechaApertura is still empty and the role id is not 7, and
     * records the moment in the "Registro" preferences as apertura_time. commit writes
     * synchronously.
     */
    private void updateOpeningHour() {
        if ("".equals(Respuestas.campoPreguntaNuevo(mDbAdapter, mIntIdProyecto, "FechaApertura", (int) mLongIdTabla))
                && mIntIdRol != 7) {
            Registro.actualizarCampoRegistroPrincipales(mDbAdapter, this.mIntIdProyecto, (int) mLongIdTabla, "FechaApertura", Util.getStringCurrentDate(cInstance, false));

            final SharedPreferences.Editor editor = this.mPrefs.edit();

            editor.putLong("apertura_time", System.currentTimeMillis());

            editor.commit();
        }
    }

    /**
     * Writes the key value into the record's key-question column only when a value was passed, so
     * 0 leaves an existing answer untouched.
     */
    private void setKeyField() {
        if (this.mIntKeyValue != 0) {
            Registro.actualizarCampoRegistro2(this.mDbAdapter, this.mIntIdProyecto, (int) this.mLongIdTabla,
                    String.valueOf(this.mLongIdCampoClave), String.valueOf(this.mIntKeyValue));
        }
    }

    /**
     * Arma la cadena de coordenadas tomadas; vacía si no hay ubicación.
     */
    private String validateGPS() {
        // Returns "" only when both latitude and longitude are 0. Otherwise latitude 4.6,
        // longitude -74.1, altitude 2600 and accuracy 12 give "4.6,-74.1,2600.0,12.0", followed by
        // the reference suffix.
        String lastLocation = dLatitud == 0 && dLongitud == 0 ? "" : dLatitud + "," + dLongitud + "," + dAltitude + "," + dAccuracy
                + sIsGpsRef;
        Log.i("validateGPS", "coor: " + lastLocation);
        return lastLocation;
    }

    /**
     * Permite validar que la ubicación enviada y la configurada para el proyecto
     * estén en el rango establecido.
     */
    private boolean executeGPSProximity(final int iIdRol) {
        // The check applies only when the master row has a latitude and a longitude and the
        // project's maxDistanceTo is positive; otherwise it passes. With no fix, it fails with
        // gps_no_tomado_error. When the project shows a map, the measured distance passes if it is
        // below the maximum, or if a proximity question is configured (not "" or "0"). For
        // example, a distance of 250 against a maximum of 100, with no proximity question, fails,
        // and both numbers go into the message.
        int iProximidadMaxima = Proyecto.getIntCampo(this.mDbAdapter, "maxDistanceTo", this.mIntIdProyecto);
        String sLatitud = Lista.getLatLongMasterValue(this.mDbAdapter, mIntIdProyecto, (int) mLongIdCampoClave, (int) mLongIdTabla, this.LATITUDE_NAME);
        String sLongitud = Lista.getLatLongMasterValue(this.mDbAdapter, mIntIdProyecto, (int) mLongIdCampoClave, (int) mLongIdTabla,
                this.LONGITUDE_NAME);
        String sIdPreguntaProximidad = Proyecto.getCampo(mDbAdapter, "IdPreguntaProximidad", mIntIdProyecto);

        if (!"".equals(sLatitud) && !"".equals(sLongitud) && iProximidadMaxima > 0) {
            // Validar que el GPS se haya tomado
            if (dLatitud == 0 && dLongitud == 0) {
                mStrTextoMensaje = cInstance.getString(R.string.gps_no_tomado_error);
                sHandler.sendEmptyMessage(-1);
                return false;
            } else if (Proyecto.isMostrarMapa(this.mDbAdapter, this.mIntIdProyecto, "LATITUDE", "LONGITUDE")) {
                // Medicion de proximidad
                float fDistancia = Registro.validarDistancia(mDbAdapter, mIntIdProyecto, (int) mLongIdCampoClave, (int) mLongIdTabla, this.LATITUDE_NAME,
                        this.LONGITUDE_NAME,
                        dLatitud, dLongitud, sLatitud, sLongitud);

                // The static fix is cleared after measuring, so a later save must obtain a new
                // location.
                dLatitud = dLongitud = 0;

                if (fDistancia < iProximidadMaxima) {
                    return true;
                } else if (!(sIdPreguntaProximidad.equals("") || sIdPreguntaProximidad.equals("0"))) {
                    return true;
                }
                mStrTextoMensaje = String.format(cInstance.getString(R.string.distance_gps_maestro_error), fDistancia, iProximidadMaxima);
                sHandler.sendEmptyMessage(-1);
                return false;
            }
        }
        return true;
    }

    /**
     * Permite validar que el formulario cumpla con las restricciones del
     * proyecto
     *
     * @param iIdRol ID Rol
     */
    private boolean validateProjectRestrictions(final int iIdRol) {
        // Validaciones previas: GPS activado y datos móviles si el proyecto los exige
        int iIsGps = Proyecto.getIntCampo(this.mDbAdapter, "IsGpsOn", this.mIntIdProyecto);
        // A project field of 1 makes the matching requirement active: the GPS provider must be
        // enabled, or a mobile or Wi-Fi connection must be available. Each failure posts code 7,
        // which shows DIALOGO_MENSAJE with whatever title mStrTituloMensaje holds.
        int iIsMobileData = Proyecto.getIntCampo(this.mDbAdapter, "IsMobileDataOn", this.mIntIdProyecto);

        if (iIsGps == 1 && !Util.isProviderEnabled(cInstance, LocationManager.GPS_PROVIDER)) {
            mStrTextoMensaje = cInstance.getString(R.string.ac_gps_requerido);
            sHandler.sendEmptyMessage(7);
            return false;
        } else if (iIsMobileData == 1 && !Util.checkConnectivity(cInstance, new Integer[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})) {
            mStrTextoMensaje = cInstance.getString(R.string.ac_mobile_data_requerido);
            sHandler.sendEmptyMessage(7);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    private void reiniciarReloj() {

        // Starts the MyClock service through its action string only when it is not already
        // running.
        if (!Util.isMyServiceRunning(MyClock.class, getApplicationContext())) {
            Intent cClock = new Intent();
            cClock.setAction("com.valtalix.utilidades.MyClock");
            cClock.putExtras(new Bundle());
            startService(cClock);
        }
    }

    @SuppressWarnings("unused")
    private void mostrarError(final String sTitulo, final String sMensaje) {
        // Sets the title and text before posting -1, so the message dialog is built with them.
        mStrTituloMensaje = sTitulo;
        mStrTextoMensaje = sMensaje;
        sHandler.sendEmptyMessage(-1);
    }

    @SuppressWarnings("unused")
    private void imprimirTabla() {
        // Logs each row's items, name, sync flag and sync date for the project's question lists.
        final Cursor cursor = Lista.getListaPreguntaProyecto1(this.mDbAdapter, this.mIntIdProyecto);

        if (cursor.moveToFirst()) {
            do {
                Log.i("RecordInfoAct", cursor.getString(cursor.getColumnIndex("items")) + " - " + cursor.getString(cursor.getColumnIndex("Nombre")) + " - " +
                        cursor.getString(cursor.getColumnIndex("IsSincronizar")) + " - " + cursor.getString(cursor.getColumnIndex("FechaSync")));
            } while (cursor.moveToNext());
        }
    }

    public void setOnPermissionListener(OnPermissionListener listener) {
        this.mPermissionListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This request code is the one used by saveLastLocation, which sets mPermissionListener
        // before asking. The grant or denial is recorded through GpsTrack either way.
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST_SAVE_LAST_LOCATION) {
            // An empty result array, as when the request is interrupted, is handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionListener.onPermissionVerified(requestCode, grantResults);
                GpsTrack.saveTrackingOne(new Location(LocationManager.GPS_PROVIDER), cInstance, this.mDbAdapter, true, this.mIntIdUsuario,
                        "open " + this.mIntIdRegistro, Constants.TrakingType.PERMISSION.toString(), Constants.Permission.GRANTED.toString());
            } else {
                GpsTrack.saveTrackingOne(new Location(LocationManager.GPS_PROVIDER), cInstance, this.mDbAdapter, true, this.mIntIdUsuario,
                        "open " + this.mIntIdRegistro, Constants.TrakingType.PERMISSION.toString(), Constants.Permission.DENIED.toString());
            }
        }
    }

    /**
     * Read from the Intent and kept across recreation; true makes SaveFormThread require a
     * location inside one of the user's geofences.
     */
    private boolean useGeofences = false;
    /**
     * Read from the Intent and only forwarded to PageAct.
     */
    private boolean skipProximity = false;
}
