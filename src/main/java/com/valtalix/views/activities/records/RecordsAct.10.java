package com.valtalix.views.activities.records;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.Media;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.network.connection.ConnectionException;
import com.valtalix.services.gps.GPSLocation;
import com.valtalix.views.activities.brinsa.BrinsaReportAct;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordsAct extends Activity implements View.OnClickListener,OnMapReadyCallback,LocationListener{

    /**
     * These are shared by all instances, and 0 means no fix has been taken or it has been
     * consumed.
     */
    public static double dLatitud;
    public static double dLongitud;
	
	private ImageButton mBtnRefreshRecords;
	private ImageButton mBtnBrinsaReport;
	private DBAdapter   mDbAdapter;

    // Control del tamaño de los medios del proyecto a descargar
    private int totalMediaForSelectedProject = 0;
    // Control de las medias descargadas
    private int downloadedMediaNumber = 0;

    // Control de la última fecha de actualización de media
    private String syncDate = "";

    private RecordsAct cInstance ;

    private LocationManager locationManager;
    private Map<Marker, Object[]> mMyMasterMarkers;
    private TabHost mTabs;
    GoogleMap googleMap =null;
    private boolean projectHasMap = false;

    public BitmapDescriptor vectorToBitmap(int id, int color) {
        Drawable vectorDrawable = ContextCompat.getDrawable(cInstance, id);
        if (vectorDrawable != null) {
            vectorDrawable.setTint(color);
            // Bounds must be set before draw, because a drawable with empty bounds draws nothing.
            vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.draw(canvas);
            // Every icon is scaled to a fixed 110×110 px whatever the screen density. The method
            // returns null when the drawable is missing, so callers must handle that.
            bitmap = Bitmap.createScaledBitmap(bitmap, 110, 110, false);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            return null;
        }


    }

    private void addLocations(GoogleMap map,SparseArray<String[]> iListLocations){
        String nombreCampo = null;
        nombreCampo = Proyecto.getCampo(mDbAdapter, "VerRegistrosMapa", idProject);
        Cursor cruRegistros = Registro.totalRecordView(mDbAdapter,idProject,idUser,idRol);

        for(int i=0;i<iListLocations.size();i++){
            // Each location has its own try, so a bad coordinate string or failed lookup drops
            // only that marker. coords holds {latitude, longitude, "true"/"false" preloaded,
            // favorite as an integer string}.
            try{
                int iKey= iListLocations.keyAt(i);
                String[] coords = iListLocations.get(iKey);
                LatLng latlong = new LatLng(Double.parseDouble(coords[0]),Double.parseDouble(coords[1]));
                String sRegistro = Lista.getValorListaRegistro(mDbAdapter,iKey,(int)mLongIdCampoClave,"Nombre");
                Registro.getIdRegistroByValueInColumn(mDbAdapter,idProject,String.valueOf(iKey));
                Boolean isPreloaded = "true".equals(coords[2]) ? true : false;
                int isFavorite = Integer.parseInt(coords[3]);
                int iKeyValueCount =  Registro.totalRecordViewByKeyField(mDbAdapter,
                        idProject, idUser, idRol, (int)mLongIdCampoClave,iKey).getCount();

                Cursor cRecords =  Registro.getIdsRecordsByValueInColumn(mDbAdapter,idProject,String.valueOf(iKey));
                // A key with no records gets a single marker titled with the key itself.
                if(cRecords.getCount()<1){
                    Marker marker = map.addMarker(new MarkerOptions()
                            .title(String.valueOf(iKey))
                            .snippet(sRegistro)
                            .position(latlong));

                    colorMarker(marker,isPreloaded,isFavorite,iKeyValueCount,iKey,"");
                    // The marker data holds {key, name, preloaded, 0, latitude, longitude}, the
                    // same layout in all three branches.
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
                                        // Jumping the outer cursor to its last row makes the
                                        // following moveToNext end the outer loop, so only the
                                        // first visible record that matches gets markers. The
                                        // inner scan over cRecords still runs to its end.
                                        cruRegistros.moveToLast();
                                    }
                                    cRecords.moveToNext();
                                }
                            }
                            cruRegistros.moveToNext();
                        }
                    }
                }
            }catch(Exception e){
                Log.i("Error Add Marker",e.toString());
            }
        }
    }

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
                if (cCursorLat.getCount() == cCursorLat.getCount()) {
                    // Latitude, longitude and favorite rows are paired only by position, so the
                    // queries must return their rows in the same order. A row with an empty
                    // latitude or longitude is skipped, but all cursors still advance.
                    while (!cCursorLat.isAfterLast()) {
                        sValorLatitude = cCursorLat.getString(cCursorLat.getColumnIndex("Nombre"));
                        sValorLongitude =cCursorLng.getString(cCursorLng.getColumnIndex("Nombre"));
                        sValorFavorite = "0";
                        int iKeyValue = cCursorLat.getInt(cCursorLat.getColumnIndex("_id"));
                        // Favorite values are read only when the favorite cursor has as many rows
                        // as the latitude cursor. Otherwise every entry gets "0".
                        if (cCursorLat.getCount() == cCursorLat.getCount() && cCursorLat.getCount() == cCursorFavorite.getCount()){
                            sValorFavorite = cCursorFavorite.getString(cCursorFavorite.getColumnIndex("Nombre"));
                            cCursorFavorite.moveToNext();
                        }
                        if(!"".equals(sValorLongitude) && !"".equals(sValorLatitude)) {
                            // Keys come from the latitude row's _id, and a later put with the same
                            // key replaces the earlier one. Because drawMarkers loads master
                            // locations before preloaded ones, a preloaded location wins when both
                            // share a key. Commas become dots so that a value like "4,65" parses
                            // as 4.65.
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
            // The latitude and longitude cursors passed in are closed here, so callers must not
            // reuse them.
            if (cCursorLat != null && cCursorLng != null) {
                cCursorLat.close();
                cCursorLng.close();
            }
        }
        return iLocations;
    }

    private SparseArray<String[]>  getMasterLocationKeyField(SparseArray<String[]> iLocations){

        Cursor cCursorLat = Lista.getCursorNombreLista(idProject,"LATITUDE",mDbAdapter);
        Cursor cCursorLng =  Lista.getCursorNombreLista(idProject,"LONGITUDE",mDbAdapter);
        Cursor cCursorFavorite =  Lista.getCursorNombreLista(idProject,"Favorito",mDbAdapter);
        return getLocations(iLocations,cCursorLat,cCursorLng,false,cCursorFavorite);
    }

    private SparseArray<String[]>  getPreloadedLocationsKeyField(SparseArray<String[]> iLocations){
        Cursor cCursorLat = Lista.getPreloadedRecordLocation(mDbAdapter,idProject,(int)mLongIdCampoClave,"LATITUDE");
        Cursor cCursorLng =  Lista.getPreloadedRecordLocation(mDbAdapter,idProject,(int)mLongIdCampoClave,"LONGITUDE");
        Cursor cCursorFavorite =  Lista.getPreloadedRecordLocation(mDbAdapter,idProject,(int)mLongIdCampoClave,"Favorito");
        return getLocations(iLocations,cCursorLat,cCursorLng,true,cCursorFavorite);
    }

    private void captureGPSLocation(final AsyncTask<String, ?, ?> openRecordTask,int iTimeOut){
        GPSLocation.LocationResult myLocationResult =
                new GPSLocation.LocationResult(){
                    @Override
                    public void gotLocation(Location location, boolean isRef){
                        SimpleDateFormat oFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                        // These statics are cleared first so values from a previous fix never
                        // survive a failed read.
                        RecordsAct.gpsDate = "";
                        RecordsAct.isMockLocation = false;
                        String strLocationType = "";
                        double dAltitud = 0;
                        float dPrecision = 0;
                        // Each location field is read in its own try, so one failing getter leaves
                        // the others intact. Latitude and longitude fall back to 0, the value that
                        // means no fix.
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
                        // A coordinate of exactly 0 on either axis counts as no fix, so a point on
                        // the equator or prime meridian sends an empty string.
                        if(RecordsAct.dLatitud != 0 && RecordsAct.dLongitud != 0)
                            sCodText = RecordsAct.dLatitud+ ","+RecordsAct.dLongitud+ ","+dAltitud+ ","+dPrecision+ strLocationType;
                        // The AsyncTask receives "lat,lng,altitude,accuracy" plus an optional
                        // ":reference" suffix, e.g. "4.6,-74.08,2600.0,12.5". It receives "" when
                        // there is no fix. An AsyncTask can be executed only once, so this
                        // callback must fire at most once per task.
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
        // The loop stops only on a non-zero latitude. The result is "" only when both coordinates
        // are 0. Waiting can take about 20 s (10 × 2000 ms), which would freeze the UI if called
        // on the main thread.
        return (dLatitud == 0 && dLongitud == 0) ? "" : dLatitud+ ","+dLongitud;
    }


    private boolean executeGPSProximity(int iDistanceMax,
                                        String sMasterLatitude, String sMasterLongitude, String mIdPregSkipProximity) {

        // Missing master coordinates or a zero maximum distance skips the check and dismisses the
        // dialog. On this path the static coordinates are not reset.
        if ("".equals(sMasterLatitude) || "".equals(sMasterLongitude) || iDistanceMax == 0)
            showDismissRemoveDialog(-4);
        else {
            // Without a map no distance is computed, and the method returns true.
            if (projectHasMap) {
                if ((0 != RecordsAct.dLatitud) && (0 != RecordsAct.dLongitud)) {
                    float fCalculatedDistance = Registro.validarDistancia(mDbAdapter, idProject, (int) mLongIdCampoClave, idSelectedRecord, "LATITUDE",
                            "LONGITUDE", RecordsAct.dLatitud, RecordsAct.dLongitud, sMasterLatitude, sMasterLongitude);
                    if (fCalculatedDistance <= iDistanceMax)
                        showDismissRemoveDialog(-4);
                    else {
                        // An empty or "0" skip question posts message -3. Any other value posts 5,
                        // and both carry the same distance text in errorMessage.
                        if (mIdPregSkipProximity.equals("") || mIdPregSkipProximity.equals("0")) {
                            errorMessage = String.format(cInstance.getString(R.string.distance_gps_maestro_error), fCalculatedDistance, iDistanceMax);
                            sHandler.sendEmptyMessage(-3);
                        } else {
                            errorMessage = String.format(cInstance.getString(R.string.distance_gps_maestro_error), fCalculatedDistance, iDistanceMax);
                            sHandler.sendEmptyMessage(5);
                        }
                        // The coordinates are reset on every failure so that the next attempt
                        // needs a fresh fix.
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
        // Buttons are looked up only when shown, so their fields stay null otherwise.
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

        if( Proyecto.isShowRefreshRecordsButton(mDbAdapter,idUser)){
            mBtnRefreshRecords = findViewById(R.id.refreshRecordsTv);
            mBtnRefreshRecords.setVisibility(View.VISIBLE);
            mBtnRefreshRecords.setOnClickListener(
                    new View.OnClickListener(){
                        public void onClick(View v) {
                            // The button is disabled before the dialog opens so that a second tap
                            // cannot open it again.
                            mBtnRefreshRecords.setEnabled(false);
                            showDialog(12);
                        }
                    }
            );
        }
    }

    private void setLanguage(String sIdioma) {
        Resources r  = cInstance.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        Configuration conf = r.getConfiguration();
        Locale locale = new Locale(sIdioma);
        conf.locale = locale;
        // This changes the shared Resources configuration. Strings loaded afterwards use the new
        // locale, and views that already exist keep their text.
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
        if(projectHasMap && googleMap!= null) {
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                            location.getLongitude()), 5);

            googleMap.animateCamera(center);
            // Updates are removed after the first fix that moves the camera, so the map recentres
            // once at zoom 5.
            locationManager.removeUpdates(this);
        }
    }

    private void drawMarkers(){
        try{
            // The map is cleared first so that a redraw does not stack duplicate markers.
            googleMap.clear();
            mTabs.setCurrentTab(0);
            // The location may still be null before the my-location layer has a fix. In that case
            // the camera stays where it was.
            Location myLocation =googleMap.getMyLocation();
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


    private boolean cargarMedia(JSONObject oRegistrosMedia) throws IOException {

        String sMediaSyncResult;
        boolean bCargar = true;

        try{
            // Si el resultado aún no es definitivo, no cargar nada
            sMediaSyncResult = oRegistrosMedia.getString("sConsultaEstado");
            // Any status other than REGISTROS_CONSULTA_OK stores nothing and returns false.
            if(sMediaSyncResult.equals("REGISTROS_CONSULTA_OK"))
                bCargar = true;
            else
                bCargar = false;

            if(bCargar){

                // The total comes from the response field iTotalRegistros, not from the length of
                // aMedia.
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

                    // The counter is never reset here, so it keeps growing across calls.
                    downloadedMediaNumber++;

                    // Actualizar mensaje
                    sHandler.sendEmptyMessage(61);

                    // Clearing canContinue stops after the current item, and the media already
                    // stored stay stored. The method then returns false, as it does on malformed
                    // JSON. It returns true only after the whole array is stored.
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

    private Handler sHandler;
    private int idProject;
    private int idUser;
    private int idRol;
    private boolean canContinue = true;
    private static int pendingPhotoVideo = 0;
    private static int pendingRecords= 0;
    private static int pendingDeletedRecord=0;
    private long mLongIdCampoClave;

    private int idSelectedRecord = 0;
    private static String gpsDate = "";
    private static boolean isMockLocation = false;
    private GPSLocation mLocationClaimant;
    private String errorMessage;

    /**
     * Solicita la actualización de la vista de registros
     */
    private class ThreadShowRecords extends Thread{

        ThreadShowRecords(){
            super();
            this.setName("RecordsAct."+this.getClass().getSimpleName());
        }

        @Override
        public void run() {
            // Message 50 is posted before 51.
            sHandler.sendEmptyMessage(50);
            sHandler.sendEmptyMessage(51);
        }
    }

    private static int pendingForSync = 0;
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

                    cMediaFirmas = Media.mediaNoEnviadasProyecto(mDbAdapter, idProject);
                    pendingPhotoVideo = cMediaFirmas.getCount();

                }finally{
                    cMediaFirmas.close();
                }


                // The photo/video count is unsent media plus unsent signatures. Any count above
                // zero posts 12, and zero posts 13.
                pendingPhotoVideo += Media.firmasNoEnviadasProyecto(mDbAdapter, idProject);

                if (pendingPhotoVideo > 0)
                    sHandler.sendEmptyMessage(12);
                else
                    sHandler.sendEmptyMessage(13);

                iTotal = pendingPhotoVideo;

                Cursor cRespuestaNuevas = null;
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


                // Pending deletions show the pending-records state but are not added to the total
                // compared below.
                if(pendingRecords>0|| pendingDeletedRecord >0)
                    sHandler.sendEmptyMessage(14);
                else
                    sHandler.sendEmptyMessage(15);


                pendingForSyncTmp = iTotal;

                // The record view refresh (50 then 51) is posted only when the total changes, not
                // on every tick. pendingForSync is static, so every instance shares the last
                // total.
                if (pendingForSyncTmp != pendingForSync) {
                    sHandler.sendEmptyMessage(50);
                    sHandler.sendEmptyMessage(51);
                }

                pendingForSync = pendingForSyncTmp;

                try {
                    // The loop polls every 10 s (60000 / 6 = 10000 ms). After stopThread it can
                    // take up to one full sleep before the loop ends. An interrupt is swallowed
                    // and does not end the loop.
                    Thread.sleep(60000 / 6);
                } catch (InterruptedException e) {
                }

            }
        }

        /**
         * Detien el thread que monitorea los datos en fotos y respuestas pendientes por sincronizar
         */
        public void stopThread() {
            // The loop checks this flag only between passes.
            bContinue = false;
        }
    }
}
