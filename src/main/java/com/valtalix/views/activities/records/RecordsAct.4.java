package com.valtalix.views.activities.records;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.button.MaterialButton;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.network.sync.EnviarDatosOffline;
import com.valtalix.services.gps.GPSLocation;
import com.valtalix.utils.ImageAdapter;
import com.valtalix.utils.Util;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Lists a project's records a page at a time, with optional map and agenda tabs. The activity is
 * its own click, map-ready and location listener.
 */
public class RecordsAct extends Activity implements View.OnClickListener, OnMapReadyCallback, LocationListener {

    private RecordsAct cInstance;
    private DBAdapter mDbAdapter;
    private int idProject;
    private int idUser;
    private int idRol;
    private String imei;
    private String date;
    private long mLongIdCampoClave;
    private boolean isUniqueRecordByKeyField;
    /**
     * While true, the back key asks with dialog 2 instead of closing, and the agenda tab does not
     * refresh.
     */
    private boolean isDownloading = false;
    /**
     * Pages are 1-based. The back button never moves below 1.
     */
    private int pageIndex = 1;
    private SharedPreferences sharedPreferences;
    private TextView projectNameTv;
    private TextView recordNumber;
    private TextView pendingMediaTv;
    private TextView pendingRecordBecauseOf;
    private TextView pendingRecordsTv;
    private TextView deletePendingRecords;
    private TextView userEmailTv;
    private TextView userImeiTv;
    private TextView userDateTv;
    private TableLayout recordsTable;
    private GPSLocation mLocationClaimant;
    private ProgressBar progressBar;
    private LinearLayout stateLayout = null;
    private TextView downloadStateTv = null;
    private ImageButton backButton;
    private ImageButton nextButton;
    private ImageAdapter bottomMenu;
    private MaterialButton btnViewRecordsDay;
    private ThreadUpdatePendingData mThreadPendientes;
    private Map<Marker, Object[]> mMyMasterMarkers;
    private TabHost mTabs;

    private boolean projectHasMap = false;
    private boolean flagRefreshAgenda;

    private MaterialCalendarView calendarView;
    /**
     * This stays 0 until the calendar's first layout pass sets it.
     */
    int viewHeight = 0;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back button pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed in both branches, so super never handles it. During a
            // download, the activity only closes through dialog 2.
            if (isDownloading) {
                showDialog(2);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Click on page back button
        if (v.equals(backButton)) {
            if (pageIndex > 1) {
                pageIndex--;
                new ThreadShowRecords().start();
            }
        }
        // Click on page next button
        else if (v.equals(nextButton)) {
            if (pageIndex < Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser,
                    cInstance.idRol) * 50 / 10) {
                pageIndex++;
                new ThreadShowRecords().start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pending-data thread before the activity is torn down.
        mThreadPendientes.stopThread();
        super.onDestroy();
    }

    private void init() {
        checkEmptyLists();
        imei = Util.getDeviceId(cInstance);
        projectNameTv = findViewById(R.id.ac_registros_txv_proyecto);
        // parseInt throws NumberFormatException if the stored agenda value is not an integer
        // string. A value above 0 marks the project as an agenda project.
        int scheduledAgendaId = Integer.parseInt(Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject));
        int showNewRegistrationButton = Integer.parseInt(Proyecto.getCampoAgenda(mDbAdapter, "showNewRegistrationButton", idProject));

        // Roles 6 (on a project that is not new) and 7, or agenda projects hiding the button, get no "new" entry
        if ((idRol == 6 && !Proyecto.isNuevo(mDbAdapter, idProject)) || idRol == 7 || (scheduledAgendaId > 0 && showNewRegistrationButton == 0)) {
            // The blank drawable and empty label keep both menus five entries long, so index 2 is
            // an empty slot here instead of "new".
            bottomMenu = new ImageAdapter(cInstance, new Integer[]{R.drawable.ic_back, R.drawable.ic_filter, R.drawable.nada, R.drawable.ic_go_to, R.drawable.ic_library}, new String[]{getString(R.string.ac_registros_atras), getString(R.string.filter), "", getString(R.string.go_to), getString(R.string.title_documents)});
        } else {
            bottomMenu = new ImageAdapter(cInstance, new Integer[]{R.drawable.ic_back, R.drawable.ic_filter, R.drawable.ic_add_register, R.drawable.ic_go_to, R.drawable.ic_library}, new String[]{getString(R.string.ac_registros_atras), getString(R.string.filter), getString(R.string._new_), getString(R.string.go_to), getString(R.string.title_documents)});
        }
        setBottomMenu(); // Se asignan los eventos a los botones

        // Layout con mensaje de estado
        stateLayout = findViewById(R.id.ac_registros_ll_estado);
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

        backButton = findViewById(R.id.backIb);
        backButton.setOnClickListener(this);
        nextButton = findViewById(R.id.nextIb);
        mTabs = findViewById(android.R.id.tabhost);

        nextButton.setOnClickListener(this);
        mLongIdCampoClave = Registro.obtenerIdPreguntaClaveProyecto(mDbAdapter, idProject);
        // This is true only when the stored value is exactly 1.
        isUniqueRecordByKeyField = Proyecto.getIntCampo(mDbAdapter, "IsRegistroUnicoCampoClave", idProject) == 1;

        downloadRecords();

        // Clears the shared static pending-record text each time this screen initialises.
        EnviarDatosOffline.sRegistroPendiente = "";

        // Read the 'sharePreferences' file
        sharedPreferences = getSharedPreferences("MyClock", 0);

        mLocationClaimant = new GPSLocation(50000);
        initAdditionalButtons();
    }

    private void initMap() {
        Resources res = getResources();
        mTabs.setup();
        projectHasMap = Proyecto.isMostrarMapa(mDbAdapter, idProject, "LATITUDE", "LONGITUDE");
        TabHost.TabSpec spec;

        int scheduledAgendaId =
                Integer.parseInt(
                        Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject));

        // Agenda projects get list, optional map and agenda tabs. Map-only projects get list and
        // map. Any other project gets no tabs. The tags mitab1 to mitab3 are matched by string in
        // the tab listener, so renaming one means changing both places.
        if (scheduledAgendaId > 0) {
            spec = mTabs.newTabSpec("mitab1");
            spec.setContent(R.id.tab_registros);
            spec.setIndicator(getString(R.string.tab_lista), res.getDrawable(android.R.drawable.ic_btn_speak_now));
            mTabs.addTab(spec);

            // The map fragment is committed into tab_mapa before that container becomes a tab.
            // getMapAsync later calls onMapReady on this activity.
            if (projectHasMap) {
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

            calendarView = findViewById(R.id.calendarView);
            btnViewRecordsDay = findViewById(R.id.btnViewRecords);
            calendarView.setHeaderTextAppearance(R.style.CalendarHeaderText);
            calendarView.setWeekDayTextAppearance(R.style.WeekDayText);
            calendarView.setHeaderTextAppearance(R.style.CalendarText);

            calendarView.setWeekDayFormatter(new WeekDayFormatter() {
                @Override
                public CharSequence format(int dayOfWeek) {
                    Calendar calendar = Calendar.getInstance();
                    // This takes the current week's day for the given index and shows its short
                    // name in the device locale, with the first letter in upper case.
                    calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                    String dayOfWeekName = new SimpleDateFormat("EEE", Locale.getDefault())
                            .format(calendar.getTime());
                    dayOfWeekName =
                            dayOfWeekName.substring(0, 1).toUpperCase() + dayOfWeekName.substring(1);
                    return dayOfWeekName;
                }
            });

            calendarView.setTitleFormatter(new TitleFormatter() {
                @Override
                public CharSequence format(CalendarDay day) {
                    Calendar calendar = Calendar.getInstance();
                    // The month is passed straight to Calendar.set, which is zero-based, the same
                    // base the date listener below assumes.
                    calendar.set(day.getYear(), day.getMonth(), day.getDay());
                    String monthName = new SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                            .format(calendar.getTime());
                    monthName = monthName.substring(0, 1).toUpperCase() + monthName.substring(1);
                    return monthName;
                }
            });

            calendarView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the tile height is set once.
                            // Otherwise every later layout pass, including one caused by
                            // setTileHeight, would run this again.
                            calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            viewHeight = calendarView.getHeight();
                            // This splits the calendar into six rows. For example, a height of 600
                            // px gives 100 px tiles.
                            int tileHeight = viewHeight / 6;
                            calendarView.setTileHeight(tileHeight);
                        }
                    });
            calendarView.setVisibility(View.VISIBLE);

            // This is read once, when the listener is built. Later changes to the field are not
            // seen until initMap runs again.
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
                            String selectedDate = year + "-" + monthStr + "-" + dayStr;
                            // A day with records opens the agenda dialog. An empty day offers a
                            // new visit only when allowsCreateVisits is the string "1". Otherwise
                            // the tap does nothing.
                            if (Registro.registrosDia(mDbAdapter, idProject, idUser, selectedDate).getCount() > 0) {
                                showAgendaDialog(cInstance, selectedDate, sAutomaticFilterField);
                            } else if (Proyecto.getCampoAgenda(mDbAdapter, "allowsCreateVisits", idProject)
                                    .equals("1")) {
                                showAgendaNewVisit(cInstance, selectedDate, "");
                            }
                        }
                    });
        } else if (projectHasMap) {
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
        mTabs.setOnTabChangedListener(
                new TabHost.OnTabChangeListener() {
                    public void onTabChanged(String tabName) {
                        switch (tabName) {
                            case "mitab1":
                                Log.d("TAB", "Se seleccionó Registros");
                                // Returning to the list tab reloads the current page.
                                new ThreadShowRecords().start();
                                break;
                            case "mitab2":
                                Log.d("TAB", "Se seleccionó Mapa");
                                break;
                            case "mitab3":
                                // The agenda is rebuilt only when no download is running and the
                                // flag is set. Clearing the flag stops later tab switches from
                                // reloading it again.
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

        for (int i = 0; i < mTabs.getTabWidget().getTabCount(); i++) {
            TextView tv =
                    (TextView) mTabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            // Indicators without a title view are skipped.
            if (tv != null) {
                tv.setTextSize(16);
            }
        }

        mMyMasterMarkers = new HashMap<>();
    }

    /**
     * This does no work of its own. It only queues messages 50 and 51 on sHandler, in that order,
     * so the view updates run on the handler's thread.
     */
    private class ThreadShowRecords extends Thread {

        ThreadShowRecords() {
            setName("RecordsAct.ThreadShowRecords");
        }

        public void run() {
            sHandler.sendEmptyMessage(50);
            sHandler.sendEmptyMessage(51);
        }
    }
}
