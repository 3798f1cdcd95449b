/*
 * Shows a paged table of one project's records and, when the project has a map, a second tab with
 * one marker per key-field location. onCreate wires the view model, the bottom menu, the paging
 * buttons and the map, then starts a download. In that download a producer and a consumer share
 * one Buffer and drive the screen through "action:value" strings delivered as Resource.Success.
 * Most redraws follow the same pair of steps: clear the table, then refill it with the current
 * page from the view model's cursor. Marker clicks set mIntKeyValue, and info-window clicks either
 * list a preloaded location's records or run a proximity check before RecordInfoAct opens a new
 * record. While isDownloading is true, leaving, filtering, creating and opening records are
 * blocked.
 */
package com.valtalix.cleanarchitecture.records.presentation

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.SQLException
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TabHost
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.valtalix.R
import com.valtalix.cleanarchitecture.base.CustomProgressDialog
import com.valtalix.cleanarchitecture.base.Resource
import com.valtalix.cleanarchitecture.login.presentation.LoginActivity
import com.valtalix.databinding.ActRecordsMapsBinding
import com.valtalix.network.sync.EnviarDatosOffline
import com.valtalix.services.gps.GPSLocation
import com.valtalix.utils.Buffer
import com.valtalix.utils.ImageAdapter
import com.valtalix.views.activities.brinsa.BrinsaReportAct
import com.valtalix.cleanarchitecture.filter.presentation.FilterActivity
import com.valtalix.views.activities.records.RecordInfoAct

/**
 * Works as a LocationListener that moves the camera on the first network fix once the map exists,
 * and as an OnMapReadyCallback that builds the markers. The view model holds paging, ids and all
 * database reads; this class keeps the views, the dialogs and the marker table.
 */
class RecordsActivity : AppCompatActivity(), LocationListener, OnMapReadyCallback {

    private lateinit var binding: ActRecordsMapsBinding
    private lateinit var locationManager: LocationManager
    private lateinit var googleMap: GoogleMap
    /**
     * Set in onCreate and read with !! afterwards, so it must not be touched before onCreate has
     * run.
     */
    private var recordsTable: TableLayout? = null
    private lateinit var recordsActivityViewModel: RecordsActivityViewModel
    /**
     * Adapter for the five-item bottom grid built in createMenu; the click handler in
     * setBottomMenu depends on item positions, not labels.
     */
    private var bottomMenu: ImageAdapter? = null
    private lateinit var stateLayout: LinearLayout
    private lateinit var backButton: ImageButton
    private lateinit var nextButton: ImageButton
    private var sharedPreferences: SharedPreferences? = null
    private var mTabs: TabHost? = null
    /**
     * Maps each map marker to six values: [0] key-field value (Int), [1] description (String), [2]
     * preloaded flag (Boolean), [3] record count (Int, 0 until the marker is clicked), [4]
     * latitude and [5] longitude as dot-decimal strings. It is created in initMap, which runs in
     * onCreate, so onResume can always read it.
     */
    private lateinit var mMyMasterMarkers: MutableMap<Marker, Array<Any?>>
    /**
     * Only assigned when the view model enables the refresh button, so code outside its own
     * listeners checks isInitialized before using it.
     */
    private lateinit var mBtnRefreshRecords: ImageButton
    /**
     * Assigned only when the view model enables the report button; it is not read anywhere else.
     */
    private lateinit var mBtnBrinsaReport: ImageButton
    /**
     * Status line of the download panel; it shows progress text or the sync error message.
     */
    private lateinit var downloadStateTv: TextView;
    private var progressBar: ProgressBar? = null

    private var lStrCampos: ArrayList<String>? = null
    private var projectNameTv: TextView? = null
    private var recordNumber: TextView? = null
    private var pendingMediaTv: TextView? = null
    private var pendingRecordsTv: TextView? = null
    private var pendingRecordBecauseOf: TextView? = null
    private var deletePendingRecords: TextView? = null
    private var userEmailTv: TextView? = null
    private var userImeiTv: TextView? = null
    private var userDateTv: TextView? = null
    /**
     * _id of the last table row the user tapped; it is passed to the proximity check in
     * onInfoWindowClick and captureGPSLocation.
     */
    private var idSelectedRecord = 0
    /**
     * Set once in initMap; onLocationChanged uses it so the camera moves only for projects that
     * show the map tab.
     */
    private var projectHasMap = false
    /**
     * Reset to 0 in onResume and passed to the view model's pending-data check. A
     * "pendingForSync:n" message can later overwrite it with n.
     */
    private var pendingForSync = 0
    /**
     * Set from the "isDownloading:true/false" messages and cleared on "ERROR". The back, filter,
     * new-record and row handlers check it before acting.
     */
    private var isDownloading = false
    /**
     * Created in onCreate with 50000 and replaced by a new instance on every captureGPSLocation
     * call. The map's my-location listener feeds positions into whichever instance is current.
     */
    private var mLocationClaimant: GPSLocation? = null
    /**
     * Key-field value of the marker being worked with. Marker clicks set it, the menu's "new" item
     * sets it to 0, and it is sent to RecordInfoAct as iIdKeyValue and used in onResume to recolor
     * the last marker.
     */
    @Volatile
    private var mIntKeyValue: Int = 0


    /**
     * Option codes for the progress dialog method only. Their values overlap GO_TO_DIALOG and
     * TASK_DIALOG, but the two sets are never passed to the same method.
     */
    private val OPEN_PROGRESS_DIALOG = 0
    private val CLOSE_PROGRESS_DIALOG = 1
    /**
     * Type codes for the dialog method. Each code with a branch there adds its own buttons; every
     * dialog still gets the optional title and message.
     */
    private val GO_TO_DIALOG = 0
    private val TASK_DIALOG = 1
    private val STOP_SYNC_DIALOG = 2
    private val MESSAGE_DIALOG = 3
    private val LEAVE_DIALOG = 4
    private val PROCEED_DELETION_DIALOG = 5
    private val NEW_RECORD_DIALOG = 6
    private val ERROR_DIALOG = 7
    private val DOUBLE_RECORD_DIALOG = 8
    private val EMPTY_LISTS_DIALOG = 9
    private val LOCATION_RECORDS_DIALOG = 10
    private val OPTIONS_DIALOG = 12

    /**
     * Used only in the upper bounds for the next button and the go-to dialog, as numberOfRecords *
     * 50 / 10 in integer arithmetic.
     */
    val REGISTER_DOWNLOAD_PER_PAGE = 50
    /**
     * Rows per table page. Page p shows records 10*(p-1)+1 to 10*p, so page 3 covers 21 to 30.
     */
    private val RECORDS_PER_PAGE = 10
    /**
     * Request code for the filter screen; onActivityResult redraws the table when this code comes
     * back.
     */
    private val FILTER_INTENT = 1

    /**
     * One dialog instance is reused, so every OPEN must be matched by a CLOSE through the progress
     * dialog method.
     */
    private val progressDialog: CustomProgressDialog = CustomProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActRecordsMapsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.hide()

        // The view model must be initialised with the intent extras before createMenu runs,
        // because createMenu reads idRol and isNewProject.
        recordsActivityViewModel = ViewModelProviders.of(this).get(RecordsActivityViewModel::class.java)
        recordsActivityViewModel.init(this, intent.extras)

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Network provider updates, at least 500 ms and 1000 m apart. onLocationChanged removes
        // them after the first fix it uses, and onDestroy removes them again.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1000F,
                this)

        // createMenu also runs checkEmptyLists, which can open the empty-lists dialog before the
        // rest of the screen is set up.
        createMenu()

        stateLayout = findViewById(R.id.ac_registros_ll_estado)
        // The download panel stays hidden until updateProcess shows it; FinishedLoading hides it
        // again.
        stateLayout.visibility = View.GONE

        progressBar = findViewById(R.id.ac_registros_progressBar)
        downloadStateTv = findViewById(R.id.ac_registros_txv_estado)
        downloadStateTv.setText(R.string.ac_registros_descargando_registros)

        recordNumber = findViewById(R.id.recordsQuantityTv)
        pendingMediaTv = findViewById(R.id.ac_registros_txv_estado_media)
        pendingRecordsTv = findViewById(R.id.ac_registros_txv_estado_registros)
        pendingRecordBecauseOf = findViewById(R.id.ac_registros_txv_pendientes_registros)
        deletePendingRecords = findViewById(R.id.ac_registros_txv_eliminar_registros)
        userEmailTv = findViewById(R.id.ac_registros_txv_usuario)
        userImeiTv = findViewById(R.id.ac_registros_txv_imei)
        userDateTv = findViewById(R.id.ac_registros_txv_fecha)
        recordsTable = findViewById(R.id.ac_registros_table_layout)

        backButton = findViewById(R.id.backIb)
        // The back button is only visible when pageIndex > 1 (see addRecordsToTheTable), so this
        // decrement does not go below page 1 through the button.
        backButton.setOnClickListener {
            recordsActivityViewModel.pageIndex -= 1
            deleteDataOfTable()
            addRecordsToTheTable()
        }

        nextButton = findViewById(R.id.nextIb)
        mTabs = findViewById(android.R.id.tabhost)
        nextButton.setOnClickListener {
            // Integer arithmetic; with 25 records the bound is 25 * 50 / 10 = 125, so any page
            // index below 125 is advanced. addRecordsToTheTable hides the button sooner, from the
            // page at or beyond the last one.
            if (recordsActivityViewModel.pageIndex < recordsActivityViewModel.numberOfRecords() *
                REGISTER_DOWNLOAD_PER_PAGE / RECORDS_PER_PAGE
            ) {
                recordsActivityViewModel.pageIndex += 1
                deleteDataOfTable()
                addRecordsToTheTable()
            }
        }

        // Starts the producer side of the download; the producer then asks for the consumer
        // through a "DownloadRecordsConsumer" message.
        downloadRecords()
        // Cleared so the pending-reason line in updatePendingData only shows a reason set after
        // this screen opened.
        EnviarDatosOffline.sRegistroPendiente = ""
        sharedPreferences = getSharedPreferences("MyClock", Context.MODE_PRIVATE)
        // Replaced with a 60000 instance whenever a fresh fix is captured in captureGPSLocation.
        mLocationClaimant = GPSLocation(50000)
        initAdditionalButtons()
        // Must run in onCreate: it creates mMyMasterMarkers, which onResume reads on the first
        // resume.
        initMap()

    }

    override fun onResume() {
        // The pending check below starts from zero each time the screen comes back.
        pendingForSync = 0
        // updateProcess shows the panel and clears the table. The table is refilled right away,
        // and the panel is hidden again unless a download is running.
        updateProcess()
        deleteDataOfTable()
        addRecordsToTheTable()
        if (!isDownloading) {
            FinishedLoading()
        }
        updatePendingData()

        // Starts the media upload from the app's external files directory. Only failures are acted
        // on, by logging them.
        val data = recordsActivityViewModel.uploadMedia(getExternalFilesDir(null)!!.absolutePath)
        data.observe(this) {
            when (it) {
                is Resource.Loading -> {}
                is Resource.Success -> {

                }
                is Resource.Failure -> {
                    Log.e("ERROR getUser:", "${it.exception.message}")
                }
            }
        }
        val cw = ContextWrapper(applicationContext)
        // Private app directory named "signature", created by getDir if missing, from which the
        // view model uploads signatures.
        val directory = cw.getDir("signature", Context.MODE_PRIVATE)
        recordsActivityViewModel.uploadSignature(directory).observe(this) {
            when (it) {
                is Resource.Loading -> {}
                is Resource.Success -> {
                }

                is Resource.Failure -> {
                    Log.e("ERROR getUser:", "${it.exception.message}")

                }
            }
        }
        // Stores a fresh date in the view model; updateProcess shows it the next time it runs.
        recordsActivityViewModel.date = recordsActivityViewModel.recordsDate()

        // After returning from a record screen, the last clicked marker is recolored with the
        // current count for mIntKeyValue. A null lookup, as when no marker was clicked, skips
        // this.
        val lLocationRecordToAdd = mMyMasterMarkers[recordsActivityViewModel.mLastMarker]
        if (lLocationRecordToAdd != null) {
            val lIsUniqueLocation = lLocationRecordToAdd[2] as Boolean
            val lIntCountExistingRecords = recordsActivityViewModel.getCountCreatedKeyValues(mIntKeyValue)
            colorMarker(recordsActivityViewModel.mLastMarker, lIsUniqueLocation, lIntCountExistingRecords, mIntKeyValue)
        }
        super.onResume()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The filter screen reset pageIndex to 1 before it opened, so the table is redrawn from
        // page 1 whatever resultCode comes back.
        if (requestCode == FILTER_INTENT) {
            deleteDataOfTable()
            addRecordsToTheTable()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Asks the view model for pending media and record counts and applies each "action:value"
     * message it posts to the status lines or the table.
     */
    private fun updatePendingData() {
        val aMsg = recordsActivityViewModel.updatePendingData(pendingForSync)
        aMsg.observe(this) {
            when (it) {
                is Resource.Loading -> {}
                is Resource.Success -> {
                    // Each payload needs at least one colon, because the second part is read
                    // unconditionally. For "PendingRecords:4" the action is PendingRecords and the
                    // value is 4; any further colon-separated parts are ignored.
                    val mensaje = it.data.split(":")
                    val action = mensaje[0]
                    val value = mensaje[1]

                    when (action) {
                        "ReloadDataOfTable" -> {
                            deleteDataOfTable()
                            addRecordsToTheTable()
                        }
                        "NoPendingRecords" -> {
                            pendingRecordsTv?.visibility = View.GONE
                            pendingRecordBecauseOf?.visibility = View.GONE
                        }
                        "pendingForSync" -> pendingForSync = value.toInt()
                        "NoPendingPhotoVideo" -> pendingMediaTv?.visibility = View.GONE
                        "PendingPhotoVideo" -> {
                            pendingMediaTv?.visibility = View.VISIBLE
                            // The count arrives as text and is appended directly after the label
                            // string.
                            pendingMediaTv?.text = getString(R.string.ac_registros_fotos_pendientes) + value
                        }
                        "PendingRecords" -> {
                            pendingRecordsTv?.visibility = View.VISIBLE
                            pendingRecordsTv?.text = getString(R.string.ac_registros_registros_pendientes) + value
                            // The reason line is shown only when another component has set a
                            // non-empty pending reason since onCreate cleared it.
                            if ("" != EnviarDatosOffline.sRegistroPendiente) {
                                pendingRecordBecauseOf?.visibility = View.VISIBLE
                                pendingRecordBecauseOf?.text =
                                    EnviarDatosOffline.sRegistroPendiente
                            }
                        }
                    }

                }
                is Resource.Failure -> {
                    Log.e("ERROR getUser:", "${it.exception.message}")
                }
            }
        }
    }

    /**
     * Builds the five bottom-menu items. The third item becomes a blank placeholder for roles that
     * cannot create records, so positions 0 to 4 keep the same meaning in setBottomMenu.
     */
    private fun createMenu() {
        checkEmptyLists()
        projectNameTv = findViewById(R.id.ac_registros_txv_proyecto)

        val mImages: Array<Int>
        val mLabels: Array<String>
        // The "new" item shows unless the role is 7, or the role is 6 on a project that is not
        // new. Role 6 on a new project still gets it.
        if ((recordsActivityViewModel.idRol != 6 || recordsActivityViewModel.isNewProject()) &&
            recordsActivityViewModel.idRol != 7
        ) {
            mImages = arrayOf(R.drawable.ic_back, R.drawable.ic_filter, R.drawable.ic_add_register,
                R.drawable.ic_go_to, R.drawable.ic_go_out)

            mLabels = arrayOf(getString(R.string.ac_registros_atras),
                getString(R.string.filter),
                getString(R.string._new_),
                getString(R.string.go_to),
                getString(R.string.leave))
        } else {
            // The placeholder keeps position 2 in the grid. Tapping it still reaches
            // createNewRecord, which returns at once for these same roles.
            mImages = arrayOf(R.drawable.ic_back, R.drawable.ic_filter, R.drawable.nada,
                R.drawable.ic_go_to, R.drawable.ic_go_out)

            mLabels = arrayOf(getString(R.string.ac_registros_atras), getString(R.string.filter),
                "",
                getString(R.string.go_to), getString(R.string.leave))
        }

        bottomMenu = ImageAdapter(this, mImages, mLabels)
        setBottomMenu()
    }

    /**
     * Hides the download panel; it is called when a download ends or goes offline, and from
     * onResume when no download runs.
     */
    private fun FinishedLoading() {
        stateLayout.visibility = View.GONE
    }

    /**
     * Runs on the consumer's "UpdateTotalOfRecordAndPageNumber" message and computes the same
     * "from - to of total" text as totalOfRecordAndPageNumber.
     */
    private fun UpdateTotalOfRecordAndPageNumber() {
        val lIntRegistros = recordsActivityViewModel.numberOfRecords()
        var lIntHasta = RECORDS_PER_PAGE * recordsActivityViewModel.pageIndex
        val lIntDesde = lIntHasta - RECORDS_PER_PAGE + 1
        if (lIntHasta > lIntRegistros) {
            lIntHasta = lIntRegistros
        }
        val txtToShow = getString(R.string.ac_registros) + "\n" + lIntDesde + " - " + lIntHasta + " " +
                getString(R.string.ac_registros_de) + " " + lIntRegistros
        recordNumber?.text = txtToShow
    }


    /**
     * Sets up the TabHost and, for projects with a map, adds the list tab at index 0 and the map
     * tab at index 1. onMapReady switches between them by those indexes.
     */
    private fun initMap() {
        val lIcon = resources
        mTabs!!.setup()
        projectHasMap = recordsActivityViewModel.isShowMap()

        if (projectHasMap) {

            val spec1 = mTabs!!.newTabSpec("mitab1")
            spec1.setContent(R.id.tab_registros)
            spec1.setIndicator("Lista", lIcon.getDrawable(android.R.drawable.ic_btn_speak_now))
            mTabs!!.addTab(spec1)

            // The framework MapFragment is added with the framework fragmentManager into the map
            // tab's container.
            val lFrFragment = MapFragment.newInstance()
            val lFrManager = fragmentManager

            lFrManager.beginTransaction().add(R.id.tab_mapa, lFrFragment).commit()

            // The map arrives later through onMapReady; until then googleMap is uninitialised,
            // which onLocationChanged checks.
            lFrFragment.getMapAsync(this)

            val spec2 = mTabs!!.newTabSpec("mitab2")
            spec2.setContent(R.id.tab_mapa)

            spec2.setIndicator("Mapa", lIcon.getDrawable(android.R.drawable.ic_dialog_map))
            mTabs!!.addTab(spec2)

            // Redraws the table when the clicked view is the list tab's content.
            mTabs!!.setOnClickListener { v ->
                if (v.id == R.id.tab_registros) {
                    deleteDataOfTable()
                    addRecordsToTheTable()
                }
            }
        }

        // Created even when the project has no map, so onResume's lookup always has a map to read.
        mMyMasterMarkers = mutableMapOf()

    }

    /**
     * Positions map to back, filter, new, go to and leave, in the order createMenu builds the
     * images and labels.
     */
    private fun setBottomMenu() {
        val lGridView = findViewById<GridView>(R.id.ac_proyecto_gv_menu)
        lGridView.adapter = bottomMenu
        lGridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, arg2, _ ->
            if (arg2 == 0) {
                if (isDownloading) {
                    valtaLixDialogs(STOP_SYNC_DIALOG, getString(R.string.title_alert),
                        getString(R.string.ac_registros_parar_sincronizacion))
                } else {
                    finish()
                }
            } else if (arg2 == 1) {
                if (isDownloading) {
                    valtaLixDialogs(MESSAGE_DIALOG, getString(R.string.title_alert),
                        getString(R.string.ac_registros_espere_sincronizando))

                } else {
                    // Paging restarts at the first page, since the filter can change which records
                    // are counted.
                    recordsActivityViewModel.pageIndex = 1
                    val lIntFilter = Intent(this@RecordsActivity,
                        FilterActivity::class.java)
                    lIntFilter.putExtra("IdProyecto", recordsActivityViewModel.idProject)
                    lIntFilter.putExtra("IdUsuario", recordsActivityViewModel.idUser)
                    startActivityForResult(lIntFilter, FILTER_INTENT)
                }
            } else if (arg2 == 2) {

                // Clears the marker key so a record started from the menu is sent to RecordInfoAct
                // with key value 0.
                mIntKeyValue = 0
                createNewRecord("")
            } else if (arg2 == 3) {
                valtaLixDialogs(GO_TO_DIALOG,
                    getString(R.string.ac_registros_seleccione_pagina), "")
            } else if (arg2 == 4) {

                valtaLixDialogs(LEAVE_DIALOG, getString(R.string.title_alert),
                    getString(R.string.wanna_leave))
            }
        }
    }

    /**
     * Moves the camera to the fix at zoom level 5, then stops updates, so only the first fix after
     * the map is ready moves the camera.
     */
    override fun onLocationChanged(location: Location) {
        // The map comes later, from getMapAsync; a fix before it is left to the next one.
        if (projectHasMap && ::googleMap.isInitialized) {
            val zoomPosition = CameraUpdateFactory.newLatLngZoom(
                LatLng(location.latitude, location.longitude),
                5.0f
            )
            googleMap.animateCamera(zoomPosition)
            locationManager.removeUpdates(this)
        }
    }

    /**
     * Required by the LocationListener interface; status changes are ignored.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    /**
     * Stops location updates in case no fix arrived after the map was ready.
     */
    override fun onDestroy() {
        locationManager.removeUpdates(this)
        super.onDestroy()
    }

    /**
     * Opens or closes the shared progress dialog; any other option value does nothing.
     */
    fun valtaLixProgressDialog(option: Int, message: String) {
        if (option == OPEN_PROGRESS_DIALOG) {
            progressDialog.show(this, message)
        } else if (option == CLOSE_PROGRESS_DIALOG) {
            progressDialog.dismissDialog()
        }
    }


    /**
     * Builds and shows one of the app's dialogs. The title and message are set only when
     * non-empty, and the type chooses the buttons, the extra view and the listeners.
     */
    fun valtaLixDialogs(type: Int, title: String, message: String) {
        val dialogo = android.app.AlertDialog.Builder(this, R.style.AlertDialogStyle_ValtaLix)

        if (title.isNotEmpty()) {
            dialogo.setTitle(title)
        }

        if (message.isNotEmpty()) {
            dialogo.setMessage(message)
        }

        if (type == GO_TO_DIALOG) {
            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater

            // The page layout is inflated with a possibly null root looked up in the activity, so
            // its own layout params are kept only if that view exists.
            val layout = inflater.inflate(R.layout.dialog_page,
                findViewById<View>(R.id.layout_pagina) as ViewGroup?)

            val paginaDialog = layout.findViewById<TextView>(R.id.txv_pagina)
            val seekBarPagina = layout.findViewById<SeekBar>(R.id.seek_pagina)

            dialogo.setView(layout)
            // Progress is zero-based and shown as progress + 1. For example, 61 records give
            // ceil(6.1) - 1 = 6, so pages 1 to 7.
            seekBarPagina.max =
                (Math.ceil(recordsActivityViewModel.numberOfRecords()
                    .toDouble() / RECORDS_PER_PAGE)).toInt() - 1
            // Shows the page number selected on the seek bar
            seekBarPagina.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    paginaDialog.text = (progress + 1).toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })

            // The chosen page is applied only when it is below numberOfRecords * 50 / 10;
            // otherwise the dialog just closes.
            dialogo.setPositiveButton(R.string.ok
            ) { dialog, whichButton ->
                dialog.dismiss()
                if (seekBarPagina.progress + 1 < recordsActivityViewModel.numberOfRecords() *
                    REGISTER_DOWNLOAD_PER_PAGE / RECORDS_PER_PAGE
                ) {
                    recordsActivityViewModel.pageIndex = seekBarPagina.progress + 1
                    deleteDataOfTable()
                    addRecordsToTheTable()
                }
            }
        } else if (type == NEW_RECORD_DIALOG) {

            // New-record and error dialogs only offer a button that closes them.
            dialogo.setPositiveButton(android.R.string.yes
            ) { dialog, whichButton -> dialog.dismiss() }

        } else if (type == ERROR_DIALOG) {

            dialogo.setPositiveButton(android.R.string.yes
            ) { dialog, whichButton -> dialog.dismiss() }

        } else if (type == STOP_SYNC_DIALOG) {

            // Confirming stops the download view by finishing the activity; declining keeps it
            // open.
            dialogo.setPositiveButton(android.R.string.yes
            ) { dialog, whichButton ->
                dialog.dismiss()
                finish()
            }

            dialogo.setNegativeButton(android.R.string.no
            ) { dialog, whichButton -> dialog.dismiss() }

        } else if (type == MESSAGE_DIALOG) {

            // An IllegalArgumentException from dismiss is printed and the table is still redrawn.
            dialogo.setPositiveButton(R.string.ok
            ) { dialog, _ ->
                try {
                    dialog.dismiss()
                } catch (illegalArg: IllegalArgumentException) {
                    illegalArg.printStackTrace()
                }
                deleteDataOfTable()
                addRecordsToTheTable()
            }

        } else if (type == LEAVE_DIALOG) {

            // Confirming goes back to the login screen through leave.
            dialogo.setPositiveButton(android.R.string.yes
            ) { dialog, whichButton ->
                dialog.dismiss()
                leave()
            }

            dialogo.setNegativeButton(android.R.string.no
            ) { dialog, whichButton -> dialog.dismiss() }
        } else if (type == EMPTY_LISTS_DIALOG) {

            // OK and cancel both go to login. "Reintentar" instead finishes with RESULT_OK so the
            // screen that opened this one can react.
            dialogo.setPositiveButton(R.string.ok
            ) { dialog, _ ->
                dialog.dismiss()
                leave()
            }

            dialogo.setNegativeButton("Reintentar"
            ) { dialog, _ ->
                dialog.dismiss()
                setResult(RESULT_OK)
                finish()
            }

            // Any exception from leave during cancel is swallowed.
            dialogo.setOnCancelListener {
                try {
                    leave()
                } catch (e: Exception) {
                }
            }

            // The back key dismisses and leaves. Returning false lets the dialog still see the key
            // event.
            dialogo.setOnKeyListener { arg0, keyCode, _ ->
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        arg0.dismiss()
                        leave()
                    }
                }
                false
            }
        } else if (type == OPTIONS_DIALOG) {
            // Offers resend and refresh. The refresh button was disabled when this opened, so
            // cancel enables it again; choosing an item leaves it disabled until
            // addRecordsToTheTable enables it.
            dialogo.setCancelable(true)
            val items =
                arrayOf<CharSequence>(resources.getString(R.string.ac_registros_tarea_reenviar),
                    resources.getString(R.string.ac_registros_tarea_refresh))
            dialogo.setItems(items) { _, item ->
                when (item) {
                    0 -> resendPending()
                    1 -> refreshRecordsDownload()
                }
            }
            dialogo.setOnCancelListener {
                mBtnRefreshRecords.isEnabled = true
            }
        }

        // AlertDialog buttons exist only after show(), so the buttons are looked up after showing.
        val dialog = dialogo.create()
        dialog.show()
        val pButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val nButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val nnButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        // All three buttons are colored, whether or not the chosen type added them.
        pButton.setTextColor(Color.RED)
        nButton.setTextColor(Color.RED)
        nnButton.setTextColor(Color.RED)
    }

    /**
     * SINGLE_TOP and CLEAR_TOP are separate bits, so adding them gives the same value as or-ing
     * them. LoginActivity is brought to the top, the activities above it are cleared, and this one
     * finishes.
     */
    private fun leave() {
        val mIntMain = Intent(this, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(mIntMain)
        finish()
    }

    /**
     * Shows and wires the report and refresh buttons only when the view model enables each one;
     * otherwise their fields stay unassigned.
     */
    private fun initAdditionalButtons() {
        if (recordsActivityViewModel.isShowBrinsaReportButton()) {
            mBtnBrinsaReport = findViewById(R.id.btn_brinsa_report)
            mBtnBrinsaReport.visibility = View.VISIBLE
            mBtnBrinsaReport.setOnClickListener {
                val lIntnBrinsaReport = Intent(this, BrinsaReportAct::class.java)
                lIntnBrinsaReport.putExtra("iProjectId", recordsActivityViewModel.idProject)
                startActivity(lIntnBrinsaReport)
            }
        }

        if (recordsActivityViewModel.isShowRefreshRecordsButton()) {
            mBtnRefreshRecords = findViewById(R.id.refreshRecordsTv)
            mBtnRefreshRecords.visibility = View.VISIBLE
            mBtnRefreshRecords.setOnClickListener {
                // Disabled until the options dialog is cancelled or the next table redraw, so the
                // user cannot open a second options dialog meanwhile.
                mBtnRefreshRecords.isEnabled = false
                valtaLixDialogs(OPTIONS_DIALOG, getString(R.string.title_you_wish), "")
            }
        }
    }

    /**
     * Shows the download panel and empties the table, clears the stored date in the view model
     * with an empty string, and starts a new download.
     */
    private fun refreshRecordsDownload() {
        updateProcess()
        recordsActivityViewModel.updateDate2("")
        downloadRecords()
    }

    /**
     * Runs the producer side of the download and reacts to its messages. The producer and the
     * consumer it starts share the Buffer created here, so each download gets its own buffer.
     */
    private fun downloadRecords() {

        val mBuffer = Buffer()
        recordsActivityViewModel.downloadRecordsProducer(this, mBuffer).observe(this) {
            when (it) {
                is Resource.Loading -> {}
                is Resource.Success -> {
                    // Same "action:value" format as in updatePendingData; "isDownloading:true"
                    // sets the flag from the text after the colon.
                    val mensaje = it.data.split(":")
                    val action = mensaje[0]
                    val value = mensaje[1]
                    when (action) {
                        "DownloadRecordsConsumer" -> { DownloadRecordsConsumer(mBuffer) }
                        "ShowRecords" -> {
                            deleteDataOfTable()
                            addRecordsToTheTable()
                        }
                        "UpdatePendingData" -> { updatePendingData() }
                        "isDownloading" -> { isDownloading = value.toBoolean() }
                        "RECORD_OFFLINE" -> { FinishedLoading() }
                        "ERROR" -> {
                            // A download error shows the sync error text, hides the spinner and
                            // clears isDownloading so the menu and rows work again.
                            downloadStateTv.setText(R.string.ac_registros_error_sincronizar)
                            progressBar?.visibility = View.GONE
                            isDownloading = false
                        }
                    }

                }
                is Resource.Failure -> {
                    Log.e("ERROR getUser:", "${it.exception.message}")
                }
            }

        }

    }

    /**
     * Runs the consumer side on the buffer the producer fills. Its messages update counts,
     * progress text, the table and the panel.
     */
    private fun DownloadRecordsConsumer(mBuffer: Buffer) {

        recordsActivityViewModel.downloadRecordsConsumer(this, mBuffer).observe(this) {
            when (it) {
                is Resource.Loading -> {}
                is Resource.Success -> {
                    // The payload needs a colon even for actions whose value is unused, such as
                    // "Finished Loading".
                    var mensaje = it.data.split(":")
                    var action = mensaje[0]
                    var value = mensaje[1]
                    when (action) {
                        "UpdateTotalOfRecordAndPageNumber" -> { UpdateTotalOfRecordAndPageNumber() }
                        "Finished Loading" -> { FinishedLoading() }
                        "isDownloading" -> { isDownloading = value.toBoolean() }
                        "ShowRecords" -> {
                            deleteDataOfTable()
                            addRecordsToTheTable()
                        }
                        "UpdatePendingData" -> { updatePendingData() }
                        "UpdateProcess" -> { updateProcess() }
                        "ERROR" -> {
                            downloadStateTv.setText(R.string.ac_registros_error_sincronizar)
                            progressBar?.visibility = View.GONE
                            isDownloading = false
                        }
                        "ProcessOfLoad" -> { processOfLoad() }
                        "mBtnRefreshRecords" -> { stateLayout.visibility = View.GONE }
                    }

                }
                is Resource.Failure -> {
                    Log.e("ERROR getUser:", "${it.exception.message}")
                }
            }

        }

    }

    /**
     * Starts a new record with the given coordinates text. An empty string means none, as from the
     * menu.
     */
    private fun createNewRecord(sCoordinates: String) {
        // Roles 7, and 6 on a project that is not new, cannot create records, which matches the
        // blank menu item createMenu gives them.
        if (recordsActivityViewModel.idRol == 6 && !recordsActivityViewModel.isNewProject()) {
            return
        }
        if (recordsActivityViewModel.idRol == 7) {
            return
        }

        // While a download runs, only the wait message is shown.
        if (isDownloading) {
            valtaLixDialogs(MESSAGE_DIALOG, getString(R.string.title_alert),
                getString(R.string.ac_registros_espere_sincronizando))
        } else {
            // The view model posts "NEW_RECORD:text" to open the progress dialog with that text,
            // "FINISH:..." to close it and open the record screen, and "ERROR:text" to show the
            // text.
            recordsActivityViewModel.newRecord(this, sharedPreferences).observe(this) {
                when (it) {
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        var mensaje = it.data.split(":")
                        var action = mensaje[0]
                        var value = mensaje[1]
                        when (action) {
                            "FINISH" -> {
                                valtaLixProgressDialog(CLOSE_PROGRESS_DIALOG, "")
                                openRecordInfoActivity(sCoordinates)
                            }
                            "ERROR" -> { valtaLixDialogs(MESSAGE_DIALOG, "", value) }
                            "NEW_RECORD" -> { valtaLixProgressDialog(OPEN_PROGRESS_DIALOG, value) }
                        }

                    }
                    is Resource.Failure -> {
                        Log.e("ERROR getUser:", "${it.exception.message}")
                    }
                }
            }
        }

    }

    /**
     * Opens RecordInfoAct for a new record ("NUEVO", origin 0). The current mIntKeyValue and the
     * coordinates are passed with the view model's ids, so callers must set mIntKeyValue before
     * calling.
     */
    private fun openRecordInfoActivity(sCoordinates: String) {
        val mIntRecordInfo = Intent(this,
            RecordInfoAct::class.java)
        mIntRecordInfo.putExtra("IdUsuario", recordsActivityViewModel.idUser)
        mIntRecordInfo.putExtra("IdRegional", recordsActivityViewModel.idRegional)
        mIntRecordInfo.putExtra("IdEmpresa", recordsActivityViewModel.idEnterprise)
        mIntRecordInfo.putExtra("IdProyecto", recordsActivityViewModel.idProject)
        mIntRecordInfo.putExtra("iIdRol", recordsActivityViewModel.idRol)
        mIntRecordInfo.putExtra("iOrigen", 0)
        mIntRecordInfo.putExtra("lIdTabla", recordsActivityViewModel.sIdTabla)
        mIntRecordInfo.putExtra("sTarea", "NUEVO")
        mIntRecordInfo.putExtra("iIdKeyValue", mIntKeyValue)
        mIntRecordInfo.putExtra("sCoordinates", sCoordinates)
        mIntRecordInfo.putExtra("useGeofences", recordsActivityViewModel.useGeofences)
        startActivity(mIntRecordInfo)
    }

    /**
     * Removes every row; it is always paired with addRecordsToTheTable to redraw the current page.
     */
    private fun deleteDataOfTable() {
        recordsTable!!.removeAllViews()
    }

    /**
     * Fills the table with the current page and updates the range text and the paging buttons. The
     * refresh button is enabled again on every call, even when the page is empty.
     */
    private fun addRecordsToTheTable() {

        // As RecordsAct once a page is shown: the refresh button, when it shows, is enabled again
        if (::mBtnRefreshRecords.isInitialized) mBtnRefreshRecords.isEnabled = true
        totalOfRecordAndPageNumber()
        var mCursorRegPagina: Cursor? = null

        try {
            // The view model builds the page from its own pageIndex and filters, with 10 rows per
            // page.
            mCursorRegPagina = recordsActivityViewModel.recordsPage(RECORDS_PER_PAGE)
            // An empty page leaves the table empty and the paging buttons unchanged; the finally
            // block still closes the cursor.
            if (!mCursorRegPagina.moveToFirst()) {
                return
            }

            createRecordsTable(recordsTable!!, mCursorRegPagina, true)

            if (recordsActivityViewModel.pageIndex > 1) {
                backButton.visibility = View.VISIBLE
            } else {
                backButton.visibility = View.INVISIBLE
            }
            // Compared as a double: with 25 records the limit is 2.5, so pages 1 and 2 keep the
            // next button and page 3 hides it.
            if (recordsActivityViewModel.pageIndex >= recordsActivityViewModel.numberOfRecords()
                    .toDouble() / RECORDS_PER_PAGE
            ) {
                nextButton.visibility = View.INVISIBLE
            } else {
                nextButton.visibility = View.VISIBLE
            }
        } catch (sqlEx: SQLException) {
            sqlEx.printStackTrace()
        } finally {
            // Runs on every exit, including the early return and a caught SQLException.
            mCursorRegPagina?.close()
        }
    }

    /**
     * Builds the range text. Page 3 of 25 records gives to = 30, clamped to 25, and from = 21, so
     * the text reads "21 - 25 of 25". With 0 records and page 1 it reads "1 - 0 of 0".
     */
    private fun totalOfRecordAndPageNumber() {
        val lTotalOfRecord = recordsActivityViewModel.numberOfRecords()
        var lIntHasta = RECORDS_PER_PAGE * recordsActivityViewModel.pageIndex
        val lIntDesde = lIntHasta - RECORDS_PER_PAGE + 1

        if (lIntHasta > lTotalOfRecord) {
            lIntHasta = lTotalOfRecord
        }

        val txtToShow = getString(R.string.ac_registros) + "\n" + lIntDesde + " - " + lIntHasta + " " +
                getString(R.string.ac_registros_de) + " " + lTotalOfRecord
        recordNumber!!.text = txtToShow
    }

    /**
     * Shows the download panel with the project name, user email, IMEI and stored date. It empties
     * the table and hides both paging buttons until the next redraw sets them.
     */
    private fun updateProcess() {
        stateLayout.visibility = View.VISIBLE
        projectNameTv?.text = recordsActivityViewModel.getStringFieldTable("Proyecto", "Nombre")
        downloadStateTv.setText(R.string.ac_registros_descargando_registros)
        userEmailTv?.text = recordsActivityViewModel.email
        userImeiTv?.text = recordsActivityViewModel.imei
        userDateTv?.text = recordsActivityViewModel.date
        recordsTable!!.removeAllViews()
        backButton.visibility = View.INVISIBLE
        nextButton.visibility = View.INVISIBLE
    }

    /**
     * Shows "downloaded de total" while a total is known, for example "… 120 de 500", and logs the
     * same text. Otherwise the total is shown as "?".
     */
    private fun processOfLoad() {
        if (recordsActivityViewModel.totalRecordForSelectedProject > 0) {
            var lAuxiliarstring = getString(R.string.ac_registros_descargando_registros) + " " +
                    recordsActivityViewModel.downloadedRecordsNumber +
                    " de " + recordsActivityViewModel.totalRecordForSelectedProject
            downloadStateTv.text = lAuxiliarstring

            lAuxiliarstring = getString(R.string.ac_registros_descargando_registros) + " " +
                    recordsActivityViewModel.downloadedRecordsNumber +
                    " de " + recordsActivityViewModel.totalRecordForSelectedProject

            Log.i("RecordsAct , txvestado", lAuxiliarstring)
        } else {
            val lAuxiliarstring = getString(R.string.ac_registros_descargando_registros) + " " +
                    recordsActivityViewModel.downloadedRecordsNumber +
                    " de " + "?"
            downloadStateTv.text = lAuxiliarstring
        }
    }

    /**
     * Opens the empty-lists dialog if any list is empty, or else if any background is missing.
     * Only the first matching check shows a dialog.
     */
    private fun checkEmptyLists() {
        if (recordsActivityViewModel.thereAreEmptyLists()) {
            valtaLixDialogs(EMPTY_LISTS_DIALOG, getString(R.string.title_check), getString(R.string.ac_info_registro_listas_vacias))
        } else if (recordsActivityViewModel.getEmptyBackgroundsCount() > 0) {
            valtaLixDialogs(EMPTY_LISTS_DIALOG, getString(R.string.title_check), getString(R.string.ac_registros_error_fondos))
        }
    }

    /**
     * Stores the map, then briefly selects the map tab (index 1) and returns to the list tab
     * (index 0) when the map reports loaded. The markers and listeners are set up in that loaded
     * callback.
     */
    override fun onMapReady(map: GoogleMap?) {
        if (map != null) {
            googleMap = map
        }
        googleMap.isMyLocationEnabled = true
        mTabs!!.currentTab = 1

        googleMap.setOnMapLoadedCallback {
            mTabs!!.currentTab = 0

            var mLatLng: LatLng
            val mLocation = googleMap.myLocation
            if (mLocation != null) {
                mLatLng = LatLng(mLocation.latitude, mLocation.longitude)
                // Centers on the device's current position at zoom 13 when one is already known;
                // otherwise the camera waits for onLocationChanged.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 13f))
            }

            // Master locations go in first and preloaded ones second. SparseArray.put replaces on
            // an equal key, so a preloaded entry wins over a master entry with the same key value.
            var locations = SparseArray<Array<String>>()
            locations = getMasterLocationKeyField(locations)
            locations = getPreloadedLocationsKeyField(locations)
            addLocations(googleMap, locations)
            // On each click the record count is read again from the view model and shown in the
            // snippet as "description - count". Returning false keeps the map's default click
            // behaviour, opening the info window.
            googleMap.setOnMarkerClickListener { p0 ->
                val markerValues: Array<Any?>? = mMyMasterMarkers[p0]

                if (markerValues != null) {
                    val lIntKeyFieldValue = markerValues[0] as Int
                    val lKeyFieldDescription = markerValues[1] as String
                    mIntKeyValue = lIntKeyFieldValue
                    val lCountOfRecordByKeyField = recordsActivityViewModel.getCountCreatedKeyValues(
                        lIntKeyFieldValue)
                    // The count is cached in slot 3 so onInfoWindowClick can use it without
                    // another query.
                    markerValues[3] = lCountOfRecordByKeyField
                    p0.snippet =
                        lKeyFieldDescription + " - " + lCountOfRecordByKeyField
                }
                false
            }

            // A tap on the info window starts the record flow; see onInfoWindowClick.
            googleMap.setOnInfoWindowClickListener { p0 -> onInfoWindowClick(p0, googleMap) }
            // A long press opens a chooser for any app that handles a geo: URI at the marker's
            // position, used both as the point and as the query.
            googleMap.setOnInfoWindowLongClickListener { p0 ->
                val gmmIntentUri =
                    Uri.parse("geo:${p0.position.latitude},${p0.position.longitude}?q=${p0.position.latitude},${p0.position.longitude}")
                startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, gmmIntentUri),
                    getString(R.string.select_app_to_open)))
            }
            // Each new map location is handed to the current GPSLocation instance and saved as
            // tracking data through the view model.
            googleMap.setOnMyLocationChangeListener { location ->
                mLocationClaimant?.setLocation(location, false)
                recordsActivityViewModel.saveTrackingOne(location, this, "",
                    "RecordsAct line 1821")

            }
        }
    }

    /* ----------------------------------------------------------------------------------------------------------- */
    /*                                                  DE MAPA                                                    */
    /* ----------------------------------------------------------------------------------------------------------- */
    private fun getMasterLocationKeyField(locations: SparseArray<Array<String>>):
            SparseArray<Array<String>> {
        // Reads master-list locations. Their entries are flagged "false", so addLocations treats
        // them as not preloaded.
        return getLocations(locations, recordsActivityViewModel.getCursorNameListLatitude(),
            recordsActivityViewModel.getCursorNameListLongitude(), false)
    }

    private fun getPreloadedLocationsKeyField(locations: SparseArray<Array<String>>):
            SparseArray<Array<String>> {
        // Reads preloaded record locations. Their entries are flagged "true", which becomes slot 2
        // of the marker values.
        return getLocations(locations,
            recordsActivityViewModel.getPreloadedRecordLocationLatitude(),
            recordsActivityViewModel.getPreloadedRecordLocationLongitude(),
            true)
    }

    /**
     * Merges rows from two parallel cursors, one latitude and one longitude, into locations keyed
     * by the latitude cursor's _id. Each value is [lat, lng, preloaded flag]. Both cursors are
     * closed before returning.
     */
    private fun getLocations(locations: SparseArray<Array<String>>,
                             cCursorLat: Cursor?,
                             cCursorLng: Cursor?,
                             iIsPreloaded: Boolean): SparseArray<Array<String>> {

        try {
            if (cCursorLat!!.moveToFirst()) {
                if (cCursorLng!!.moveToFirst()) {
                    // Rows are paired by position, so nothing is added unless both cursors have
                    // the same count.
                    if (cCursorLat.count == cCursorLng.count) {
                        do {

                            val lKeyValue = cCursorLat.getInt(cCursorLat.getColumnIndex("_id"))
                            val lStrLat = cCursorLat.getString(cCursorLat.getColumnIndex("Nombre"))
                            val lStrLng = cCursorLng.getString(cCursorLng.getColumnIndex("Nombre"))
                            val lStrIsPreloaded = iIsPreloaded.toString()

                            // A row with an empty latitude or longitude is skipped, but the
                            // longitude cursor still advances so the pairing stays aligned.
                            if ("" != lStrLat && "" != lStrLng) {
                                val lStrCoordinates = arrayOf(lStrLat.replace(",", "."), lStrLng.replace(",", "."), lStrIsPreloaded)
                                locations.put(lKeyValue, lStrCoordinates)
                            }
                            cCursorLng.moveToNext()
                        } while (cCursorLat.moveToNext())
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is printed, and the locations gathered before it are still returned.
            e.printStackTrace()

        } finally {
            // Cursors are closed only when both are non-null.
            if (cCursorLat != null && cCursorLng != null) {
                cCursorLat.close()
                cCursorLng.close()
            }
        }
        return locations
    }

    /**
     * Adds one marker per location, colors it, and records its six values in mMyMasterMarkers.
     */
    private fun addLocations(googleMap: GoogleMap, locations: SparseArray<Array<String>>) {

        val locationsSize = locations.size()
        var lIntIsUniqueLocation: Boolean
        var lIntCountExistingRecords: Int
        var lKeyFieldValue: Int
        var lKeyFieldRecord: Int
        var lKeyFieldDescription: String
        var newMarkerValues: Array<Any?>
        var lStrCoordinates: Array<String>
        lateinit var keyFieldRegisterName: String

        for (x in 0 until locationsSize) {
            lKeyFieldValue = locations.keyAt(x)
            lStrCoordinates = locations.get(lKeyFieldValue)
            val mLocation = LatLng(lStrCoordinates[0].toDouble(), lStrCoordinates[1].toDouble())

            // The description is shown as the marker snippet and stored in slot 1.
            lKeyFieldDescription = recordsActivityViewModel.getValueListRegister(lKeyFieldValue, "Nombre")

            keyFieldRegisterName = recordsActivityViewModel.getIdRegisterByValueInColumn(lKeyFieldValue.toString())

            lIntIsUniqueLocation = "true" == lStrCoordinates[2]
            lIntCountExistingRecords = recordsActivityViewModel.getCountCreatedKeyValues(
                lKeyFieldValue)
            lKeyFieldRecord = 0
            // The title is the register name found for the key value, or the key value itself when
            // that name is empty.
            val lMarker = googleMap.addMarker(
                MarkerOptions()
                    .title(if ("" == keyFieldRegisterName) lKeyFieldValue.toString() else keyFieldRegisterName)
                    .snippet(lKeyFieldDescription)
                    .position(mLocation))

            colorMarker(lMarker, lIntIsUniqueLocation, lIntCountExistingRecords, lKeyFieldValue)
            newMarkerValues = arrayOf(lKeyFieldValue,
                lKeyFieldDescription,
                lIntIsUniqueLocation,
                lKeyFieldRecord,
                lStrCoordinates[0],
                lStrCoordinates[1])
            // The count slot starts at 0 and is filled on the first marker click.
            mMyMasterMarkers[lMarker!!] = newMarkerValues
        }

    }

    /* ---------------------------------------------------------------------------------------------------*/
    /*                                      COLORES DE MARCADOR                                           */
    /* ---------------------------------------------------------------------------------------------------*/
    private fun colorMarker(marker: Marker?, isForPreload: Boolean, iKeyValueCount: Int, iKeyValue: Int) {
        // Preloaded markers: more than one record gives green (hue 120), exactly one takes its
        // color from that record's state, and none gives red (hue 0).
        if (isForPreload) {
            when {
                iKeyValueCount > 1 -> marker?.setIcon(BitmapDescriptorFactory.defaultMarker(120f))
                iKeyValueCount == 1 -> {
                    val keyFieldRegisterName = recordsActivityViewModel.getIdRegisterByValueInColumn(iKeyValue.toString())

                    val idState = recordsActivityViewModel.getIdStateOfRecord(keyFieldRegisterName)
                    // State 1 red, 2 cyan, 3 magenta, 4 orange, 5 or 6 violet, 7 green; any other
                    // state is red, using the standard marker hues.
                    val colorId = when (idState) {
                        1 -> 0f
                        2 -> 180f
                        3 -> 300f
                        4 -> 30f
                        5, 6 -> 270f
                        7 -> 120f
                        else -> 0f
                    }
                    marker?.setIcon(BitmapDescriptorFactory.defaultMarker(colorId))
                }
                else -> marker?.setIcon(BitmapDescriptorFactory.defaultMarker(0f))
            }
        } else {
            // A list value of "1" in the "Nombre" column for this key allows more records even
            // when records are unique per key field.
            val lAllowOtherRecords = recordsActivityViewModel.getValueListRecord(
                iKeyValue, "Nombre") == "1"

            // Without the uniqueness rule, or when more are allowed, the marker is green if the
            // view model reports any record for this key. Under the rule it is green once the
            // passed count is above 0. Both cases are red otherwise.
            if (!recordsActivityViewModel.isUniqueRecordByKeyField || lAllowOtherRecords) {

                if (recordsActivityViewModel.getRecordsDateBy(iKeyValue.toString()) > 0) {
                    marker?.setIcon(BitmapDescriptorFactory.defaultMarker(120f))
                } else {
                    marker?.setIcon(BitmapDescriptorFactory.defaultMarker(0f))
                }
            } else {
                if (iKeyValueCount > 0) {
                    marker?.setIcon(BitmapDescriptorFactory.defaultMarker(120f))
                } else {
                    marker?.setIcon(BitmapDescriptorFactory.defaultMarker(0f))
                }
            }
        }
    }


    /**
     * Handles a tap on a marker's info window. Preloaded locations open a list of their records;
     * other locations run a proximity check, with a fresh GPS fix when a maximum distance is set,
     * and then start a new record.
     */
    private fun onInfoWindowClick(marker: Marker, googleMap: GoogleMap) {
        // Every marker comes from addLocations, which stores its values, so the lookup is expected
        // to succeed.
        val locationValues: Array<Any?> = mMyMasterMarkers[marker]!!
        val lIsUniqueLocation = locationValues[2] as Boolean
        val lIntCountExistingRecords = locationValues[3] as Int
        mIntKeyValue = locationValues[0] as Int
        val lAllowOtherRecords = recordsActivityViewModel.getValueListRecord(mIntKeyValue, "Nombre") == "1"

        // A non-preloaded location that already has records, under the one-record-per-key rule
        // with no override, shows a warning and stops. The count is the one cached by the last
        // marker click.
        if (!lIsUniqueLocation) {
            if (lIntCountExistingRecords > 0) {
                if (!recordsActivityViewModel.isUniqueRecordByKeyField || lAllowOtherRecords) {
                } else {
                    android.app.AlertDialog.Builder(this,
                        R.style.AlertDialogStyle)
                        .setTitle(R.string.title_check)
                        .setMessage(R.string.ac_registros_registro_unico_message)
                        .setNeutralButton(android.R.string.ok, ({ dialog, _ ->
                            dialog.dismiss()
                        })).create().show()
                    return
                }
            }
        }

        // Preloaded location: the records dialog lists records for mIntKeyValue, and cancelling it
        // recolors the marker with the cached count.
        if (lIsUniqueLocation) {
            mIntKeyValue = locationValues[0] as Int
            val mHacerDialog = showRecordsLocated(locationValues[1] as String)
            mHacerDialog.setOnCancelListener {
                colorMarker(marker, lIsUniqueLocation, lIntCountExistingRecords, mIntKeyValue)
            }
            mHacerDialog.show()
            // Remembered so onResume can recolor this marker after the user returns.
            recordsActivityViewModel.mLastMarker = marker
        } else {
            // The project's maximum distance decides whether a fresh fix is captured first (above
            // 0) or the map's current location is used as is.
            val iMaxDistance =  recordsActivityViewModel.getIntField("maxDistanceTo")
            val myLocation = googleMap.myLocation

            var sCoordinates = ""

            if (myLocation != null) {
                // Format is "lat,lng,altitude,accuracy", for example "1.5,-2.25,10.0,5.0". It
                // stays empty when the map has no location yet.
                sCoordinates = myLocation.latitude.toString() + "," + myLocation.longitude + "," + myLocation.altitude + "," + myLocation.accuracy
            }


            if (iMaxDistance > 0) {
                // The progress dialog opened here is closed in captureGPSLocation's proximity
                // result.
                valtaLixProgressDialog(OPEN_PROGRESS_DIALOG, getString(R.string.ac_pagina_actualizar_gps))
                captureGPSLocation(60000, iMaxDistance, locationValues, marker)
            } else {
                // The check uses the marker's stored coordinates (slots 4 and 5) and the last
                // selected row id.
                val obViewRecord = recordsActivityViewModel.getExecuteGPSProximity(this, iMaxDistance, locationValues[4] as String, locationValues[5] as String, projectHasMap, idSelectedRecord)
                obViewRecord.observe(this) {
                    when (it) {
                        is Resource.Loading -> {}
                        is Resource.Success -> {
                            valtaLixProgressDialog(CLOSE_PROGRESS_DIALOG, "")

                            // Either of these two results allows a new record; the marker is then
                            // remembered for recoloring in onResume.
                            if("INVALID PARAMETERS" == it.data || "FINALIZED" == it.data) {
                                createNewRecord(sCoordinates)
                                recordsActivityViewModel.mLastMarker = marker
                            } else {
                                // Any other result is read as "action:error" and only the error
                                // part is shown. A result without a colon is printed instead of
                                // shown.
                                val mensaje = it.data.split(":")
                                try {
                                    var action = mensaje[0]
                                    var error = mensaje[1]
                                    valtaLixDialogs(ERROR_DIALOG, "", error)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                        is Resource.Failure -> {
                            Log.e("ERROR RecordActivity", "${it.exception.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests a fresh fix with the given timeout. The fix is stored in the view model, the
     * proximity check runs against the marker's coordinates, and a new record starts with the fix
     * as coordinates text.
     */
    private fun captureGPSLocation(iTimeOut: Int, iMaxDistance: Int, markerValues: Array<Any?>, marker: Marker) {
        mLocationClaimant = GPSLocation(iTimeOut)
        val locationResult: GPSLocation.LocationResult = object : GPSLocation.LocationResult() {
            override fun gotLocation(location: Location, isRef: Boolean) {
                var suffix = ""

                try {
                    recordsActivityViewModel.dLatitud = location.latitude
                    // A reference fix gets ":" plus the reference label appended to the
                    // coordinates text.
                    if (isRef)
                        suffix = ":" + resources.getString(R.string.gps_item_reference)
                } catch (e: Exception) {
                    recordsActivityViewModel.dLatitud = 0.0
                }

                try {
                    recordsActivityViewModel.dLongitud = location.longitude
                } catch (e: Exception) {
                    recordsActivityViewModel.dLongitud = 0.0
                }

                var elevation = 0.0
                try {
                    elevation = location.altitude
                } catch (e: Exception) {
                }

                var accuracy = 0f
                try {
                    accuracy = location.accuracy
                } catch (e: Exception) {
                }

                val sCoordinates: String
                // If either coordinate is exactly 0.0, the record is started without coordinates.
                if (recordsActivityViewModel.dLatitud != 0.0 && recordsActivityViewModel.dLongitud != 0.0) {
                    sCoordinates = recordsActivityViewModel.dLatitud.toString() + "," +
                            recordsActivityViewModel.dLongitud + "," + elevation + "," +
                            accuracy + suffix
                } else {
                    sCoordinates = ""
                }

                // Same result handling as the direct branch in onInfoWindowClick; it also closes
                // the progress dialog opened there.
                val observeViewRecord = recordsActivityViewModel.getExecuteGPSProximity(
                    this@RecordsActivity, iMaxDistance, markerValues[4] as String, markerValues[5] as String, projectHasMap, idSelectedRecord)
                observeViewRecord.observe(this@RecordsActivity){
                    when (it) {
                        is Resource.Loading -> {}
                        is Resource.Success -> {
                            valtaLixProgressDialog(CLOSE_PROGRESS_DIALOG, "")

                            if("INVALID PARAMETERS" == it.data || "FINALIZED" == it.data) {
                                createNewRecord(sCoordinates)
                                recordsActivityViewModel.mLastMarker = marker

                            } else {
                                val mensaje = it.data.split(":")
                                try {
                                    var action = mensaje[0]
                                    var error = mensaje[1]
                                    valtaLixDialogs(ERROR_DIALOG, "", error)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                        is Resource.Failure -> {
                            Log.e("ERROR RecordActivity", "${it.exception.message}")
                        }
                    }
                }
            }
        }
        // The callback above runs only when the GPSLocation instance delivers a location.
        mLocationClaimant!!.getLocation(this, locationResult)
    }

    /**
     * Builds, but does not show, a dialog titled with the given text whose body lists the records
     * for mIntKeyValue; the caller shows it after adding its cancel listener.
     */
    private fun showRecordsLocated(sKeyValue: String): AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogStyle)
        builder.setTitle(sKeyValue)
        val scrollView = getViewRecordsForDialog(sKeyValue) as ScrollView
        builder.setView(scrollView)
        val mDialog = builder.create()
        val mWindow = mDialog.window
        mWindow!!.setLayout(100, ViewGroup.LayoutParams.WRAP_CONTENT)

        return mDialog
    }

    /**
     * The records are read for mIntKeyValue, not for the text argument, so the caller must set
     * mIntKeyValue first.
     */
    private fun getViewRecordsForDialog(sKeyValue: String): View {
        var mCursorRegPagina = recordsActivityViewModel.getRecordsByField(mIntKeyValue)
        val mTableLayout = TableLayout(this)

        // Consumes clicks on the table so they are not handled elsewhere
        mTableLayout.setOnClickListener { }

        val mScrollView = ScrollView(this)
        mScrollView.addView(mTableLayout)
        // An empty result gives an empty table inside the scroll view.
        if (mCursorRegPagina.moveToFirst()) {
            createRecordsTable(mTableLayout, mCursorRegPagina, false)
        }

        return mScrollView
    }

    /* ----------------------------------------------------------------------------------------------------------- */
    /*                                        CREACIÓN DE LA TABLA DE REGISTROS                                    */
    /* ----------------------------------------------------------------------------------------------------------- */
    private fun createRecordsTable(recordsTable: TableLayout, cRegPagina: Cursor, includeKeyValue: Boolean) {
        // The loop reads the current row before moving, so the cursor must already be on its first
        // row; both callers check moveToFirst first.
        do {
            val iCurrentStateOfRecord = cRegPagina.getInt(cRegPagina.getColumnIndex("IdEstado"))
            var tvItemTwoTextsMenu = layoutInflater.inflate(R.layout.item_two_texts, null,
                false) as TextView

            val lRegisterId = cRegPagina.getString(cRegPagina.getColumnIndex("IdRegistro"))
            val lStateOfRegister = cRegPagina.getString(cRegPagina.getColumnIndex("NombreEstado"))
            // The left cell shows the record id, a line break, and the state text from the view
            // model, rendered as HTML.
            val htmlAsString = lRegisterId + "<br>" + recordsActivityViewModel.getState(iCurrentStateOfRecord, lStateOfRegister)

            try {

                // If HTML parsing throws, the id and state name are shown as two plain lines
                // instead.
                tvItemTwoTextsMenu.text = Html.fromHtml(htmlAsString)
            } catch (e: Exception) {
                tvItemTwoTextsMenu.text = """
                    ${cRegPagina.getString(cRegPagina.getColumnIndex("IdRegistro"))}
                    ${cRegPagina.getString(cRegPagina.getColumnIndex("NombreEstado"))}
                    """.trimIndent()
            }

            // A record counts as unsynced when it is marked modified, has media, or has unsent
            // signature responses. It then gets an orange-tinted sync-error icon.
            if (cRegPagina.getInt(cRegPagina.getColumnIndex("Modificado")) == 1
                || cRegPagina.getInt(cRegPagina.getColumnIndex("IdMedia")) > 0
                || recordsActivityViewModel.signaturesNotSentResponses(cRegPagina.getInt(cRegPagina.getColumnIndex("_id"))) > 0) {

                val drawableClock = AppCompatResources.getDrawable(this, R.drawable.ic_sync_error)!!
                val wrappedDrawable = DrawableCompat.wrap(drawableClock)
                DrawableCompat.setTint(wrappedDrawable, resources.getColor(R.color.orange))
                tvItemTwoTextsMenu.setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null )
                // From 3 retries on, the tinted icon is replaced with the plain error drawable.
                if (recordsActivityViewModel.numberOfRetries(cRegPagina.getInt(cRegPagina.getColumnIndex("_id"))) >= 3) {
                    tvItemTwoTextsMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sync_error, 0, 0, 0)
                }
                tvItemTwoTextsMenu.setCompoundDrawablePadding(16)
            } else {
                tvItemTwoTextsMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sync_ok, 0, 0, 0)
                tvItemTwoTextsMenu.setCompoundDrawablePadding(16)
            }

            // Weights 0.35 and 0.65 with zero width split each row about one third to two thirds
            // between the two cells.
            var lLnLayParams = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.35f)
            tvItemTwoTextsMenu.layoutParams = lLnLayParams

            // Inflated against the table for layout params but not attached, since addView below
            // adds it.
            val newRow = layoutInflater.inflate(R.layout.item_row_table, recordsTable, false) as TableRow
            newRow.addView(tvItemTwoTextsMenu)



            tvItemTwoTextsMenu = layoutInflater.inflate(R.layout.item_two_texts, null, false) as TextView

            lLnLayParams = TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 0.65f)
            tvItemTwoTextsMenu.layoutParams = lLnLayParams

            try {
                // The first cursor column must hold the numeric record id. If the view model's
                // text fails, the cell is left empty.
                tvItemTwoTextsMenu.text = Html.fromHtml(
                    recordsActivityViewModel.getViewRecord(cRegPagina.getString(0).toInt(), resources, includeKeyValue))
            } catch (e: Exception) {
                e.printStackTrace()
                tvItemTwoTextsMenu.text = ""
            }

            newRow.addView(tvItemTwoTextsMenu)

            // The row id holds the record's _id, which the click handler reads as
            // idSelectedRecord.
            newRow.id = cRegPagina.getString(cRegPagina.getColumnIndex("_id")).toInt()

            // Tapping a row during a download shows the wait message; otherwise it selects the
            // record and opens a task dialog titled with its registration id.
            newRow.setOnClickListener {
                if (isDownloading) {
                    valtaLixDialogs(MESSAGE_DIALOG, getString(R.string.title_alert),
                        getString(R.string.ac_registros_espere_sincronizando))
                } else {
                    idSelectedRecord = newRow.id
                    valtaLixDialogs(TASK_DIALOG, getString(R.string.ac_registros_nueva_tarea) + " " + recordsActivityViewModel.getIdRegistro(idSelectedRecord), "")
                }
            }
            recordsTable.addView(newRow)

        } while (cRegPagina.moveToNext())
    }


    /**
     * Marks pending items for another sync attempt through the view model, then redraws the page
     * so the sync icons update.
     */
    private fun resendPending() {
        recordsActivityViewModel.updateItemSyncProject("Reintentos")
        deleteDataOfTable()
        addRecordsToTheTable()
    }
}
