package com.valtalix.views.activities.records;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.ProyectosXUsuario;
import com.valtalix.data.Sesion;
import com.valtalix.data.Usuario;
import com.valtalix.network.uploader.UploadMedia;
import com.valtalix.network.uploader.UploadSignature;
import com.valtalix.views.activities.projects.ProjectsAct;

import java.io.File;
import java.util.Map;

public class RecordsAct extends Activity implements
		View.OnClickListener,
        OnMapReadyCallback,
        LocationListener{
	
	private DBAdapter mDbAdapter;
	private RecordsAct cInstance = null;    // Activity

	private int idUser;
	private int idRegional;
	private int idEnterprise;
	private int idProject;
	private int idRol;
	private int idRolOperative;
	private String email;
	private String date;
	private boolean isDownloading = false;
	private LocationManager locationManager;
	float screenWidth = 0;
	private int pageIndex = 1;
	private boolean canAccessDashboard = false;
	private boolean canGetDashboardPBI = false;
	private boolean useGeofences;

	// Marcadores para los registros del proyecto actual.
	private long mLongIdCampoClave;
	private Marker mLastMarker;
	private Map<Marker, Object[]> mMyMasterMarkers;

	// Variables para actualizar los datos pendientes (PinPending y Uploader).
	private static UploadMedia uploadMedia;
	private static UploadSignature uploadSignature;
	private static int pendingForSync = 0; // Variable que indica si hay algun registro pendiente por sincronizar.
	/**
	 * volatile makes a write from one thread visible to the others.
	 */
	private volatile int mIntKeyValue; // Llave pulsada.

	// Variables para la actualizacion del Mapa de Registros.
	private ThreadUpdatePendingData mThreadPendientes;
	// true=debe refrescar el Mapa de Registros // false=todo esta bien
	private boolean flagRefreshMap;

	private Handler sHandler;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cInstance = this;

		// Abre base de datos.
		mDbAdapter = new DBAdapter(this.getApplicationContext());
		// The guard avoids reopening an adapter that is already open. onResume and
		// onActivityResult repeat the same check.
		if (!mDbAdapter.isOpen())
			mDbAdapter.open();

		// Establece el idioma guardado.
		setLanguage(Sesion.getIdioma(mDbAdapter, getResources()));

		setContentView(R.layout.act_records_maps);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// This requests network updates at most every 500 ms and only after moving 1000 m. This
		// activity receives them as the LocationListener.
		locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 500, 1000, this);

		// Los parametros se pasaran hasta que se hayan pasado todas las actividades precedentes a Registros.
		Bundle extras = getIntent().getExtras();
		// Without extras, every id stays 0 and the flags stay false.
		if (extras != null) {
			this.idUser = extras.getInt("IdUsuario");
			this.idRegional = extras.getInt("IdRegional");
			this.idEnterprise = extras.getInt("IdEmpresa");
			this.idProject = extras.getInt("IdProyecto");
			this.idRol = extras.getInt("iIdRol");
			// This must follow the reads of idProject and idUser, which it uses as lookup keys.
			this.idRolOperative = ProyectosXUsuario.getCampoInt(mDbAdapter, cInstance, "IdRolOperativo", idProject, idUser);
			this.email = Usuario.getEmail(mDbAdapter, idUser);
			this.canAccessDashboard = extras.getBoolean("bIsDashboard");
			this.canGetDashboardPBI = extras.getBoolean("canAccessDashboardPBI");
			this.useGeofences = extras.getBoolean("useGeofences");
		}

		init();
		initMap();

		screenWidth = cInstance.getResources().getDisplayMetrics().widthPixels;

		// Debug.
		FirebaseCrashlytics.getInstance().setUserId(Usuario.getEmail(mDbAdapter, idUser));
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Only these fields are kept across recreation. idRolOperative, email and the dashboard
		// flags are not saved.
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
		// This runs after onStart, so onCreate has already built the screen with the intent
		// values. These keys carry an "i" prefix, unlike the extras read in onCreate.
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
		if (!mDbAdapter.isOpen()) {
			mDbAdapter.open();
		}

		// Dibuja el numero de pendentes en el icono de sincronizacion.
		pendingForSync = 0;
		sHandler.sendEmptyMessage(2);

		// Si hubo actualizaciones en registros mientras se editaba ó agrego un marcador redibuja el mapa y demas.
		if (flagRefreshMap) {
			drawMarkers();
		}

		new ThreadShowRecords().start();

		if (!isDownloading) {
			sHandler.sendEmptyMessage(52);
		}

		// Comprueba que no exista otro hilo corriendo.
		if (mThreadPendientes == null) {
			mThreadPendientes = new ThreadUpdatePendingData();
			mThreadPendientes.start();
		}

		// b. Uploader de imagenes.
		if(ProjectsAct.sHiloUploadMedia == null) {
			if (uploadMedia == null) {
				String extStorageDirectory = cInstance.getExternalFilesDir(null).getAbsolutePath();
				uploadMedia = new UploadMedia(cInstance.mDbAdapter, extStorageDirectory);
				uploadMedia.setIdProject(cInstance.idProject);
				uploadMedia.start();
			}
		}

		// c. Uploader de firmas.
		if(ProjectsAct.sHiloUploadSignature == null) {
			if (uploadSignature == null) {
				ContextWrapper cw = new ContextWrapper(cInstance.getApplicationContext());

				// getDir creates the private directory if it does not exist.
				File path = cw.getDir("signature", Context.MODE_PRIVATE);
				uploadSignature = new UploadSignature(cInstance.mDbAdapter, path);
				uploadSignature.setIdProject(cInstance.idProject);
				uploadSignature.start();
			}
		}

		// Debe mantener el ultimo marcador tocado mientras la app utliza la camara.
		date = recordsDate();
		// objects[2] must hold a Boolean flag for preloading, or the cast fails. A marker with no
		// entry in the map is left uncolored.
		Object[] objects = mMyMasterMarkers.get(mLastMarker);
		if(objects != null) {
			boolean isForPreload = (boolean)objects[2];
			int iKeyValueCount = Lista.getCountCreatedKeyValues(mDbAdapter, idProject, (int) mLongIdCampoClave, mIntKeyValue);
			colorMarker(mLastMarker, isForPreload, 0, iKeyValueCount, mIntKeyValue, "");
		}
		super.onResume();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mDbAdapter.isOpen()) {
			mDbAdapter.open();
		}
			
		// Records are reloaded whatever the resultCode, including when the user cancels.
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
		 * The thread only posts messages. The drawing work happens on the handler's thread, in the
		 * order posted.
		 */
		@Override
		public void run() {
			// 1 = Cargando puntos.
			sHandler.sendEmptyMessage(50);

			// 2 = Calcula rango del mapa.
			sHandler.sendEmptyMessage(51);
		}
	}

}
