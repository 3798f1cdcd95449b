package com.valtalix.views.activities.records;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TabHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.GpsTrack;
import com.valtalix.data.Lista;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.data.Sketch;
import com.valtalix.services.gps.GPSLocation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordsAct extends Activity implements View.OnClickListener, OnMapReadyCallback, LocationListener {
    
	private RecordsAct cInstance;
	private DBAdapter mDbAdapter;
	
	private int idUser;
	private int idProject;
	private boolean isDownloading = false;

	private int totalRecordForSelectedProject = 0;
	private int totalPages = 0;  
	private String syncDate = "";  
	private int downloadedRecordsNumber = 0; 
	private boolean canContinue = true;
	GoogleMap googleMap = null;
    
    private String[] mStrCampos;
    
    private GPSLocation mLocationClaimant;
    
    //Variables for map...
    private TabHost mTabs;
    
    /** Determina si se debe guardar un nuevo registro para una clave manejada como única... */
    private boolean isUniqueRecordByKeyField;
    
    //Map key value to markers for handle clicking in this markers
    private Map<Marker, Object[]> mMyMasterMarkers;
    
    //Last marker selected to tint
    private Marker mLastMarker;
    
    private volatile int mIntKeyValue;
    
    private long mLongIdCampoClave;

    private boolean flagRefreshMap;

    private Handler sHandler;
   
    private String errorTitle;
    private String errorMessage;
	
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
                            // Local column names are the question id prefixed with "P", e.g. Id
                            // "15" maps to "P15".
                            String campoIntegrado = "P"+nombreCampoJSON;

                            int tipoPregunta = Pregunta.getTipoPregunta(mDbAdapter, idProject, nombreCampoJSON);

                            //Si es lista (7), registrar el valor de la lista si aún no existe localmente...
                            if(tipoPregunta == 7 && !valorCampoRsJSON.equals("") && !valorCampoValorJSON.equals("null")){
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
                                // For example "3,5" becomes "3.5".
                                valorCampoRsJSON = valorCampoRsJSON.replace(",", ".");
                            }
                            valores.add(new String[]{campoIntegrado,valorCampoRsJSON});
						}
					}

					// If one record fails to save, the whole load returns false. Records saved
					// earlier in the page remain stored.
					if (!Registro.agregarRegistroOnLine(mDbAdapter, idProject, iIdJSON, iIdEstadoJson, sFechaModificadoJSON, bEliminadoJson, mStrCampos, valores,
							idUser, 0, bIsEditableJson, bIsSupervisadoJson, bIsPrecargadoJson, PlataformaUltimoGuardadoJson)) {
						return false;
					}
					// Message 4 reports progress once per saved record. canContinue is checked
					// only after the save, so the current record is kept before stopping.
					this.downloadedRecordsNumber++;
					sHandler.sendEmptyMessage(4);
					if (!canContinue)
						return false;

                    //Register the records for calls if there are any
                    if (!jObj.isNull("aRespuestasListaLlamadas")){

                        // These five lists are parallel. Index s in each one describes the same
                        // call group, so they must always be added to together.
                        ArrayList<Integer> records = new ArrayList<>();
                        ArrayList<Integer> ids = new ArrayList<>();
                        ArrayList<String> phones = new ArrayList<>();
                        ArrayList<Long> dateTime = new ArrayList<>();
                        ArrayList<Long> duration = new ArrayList<>();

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
                            // If a date fails to parse, its millis stay 0 and the call is still
                            // grouped and stored.
                            try {
                                Date dateStart = formatterSql.parse(inicio);
                                dateInicio = dateStart.getTime();
                                Date dateEnd = formatterSql.parse(fin);
                                dateFin = dateEnd.getTime();
                            }catch (ParseException ex){
                                ex.printStackTrace();
                            }

                            // Only states "1" and "2" add duration. Any other state still creates
                            // or updates the entry, but adds 0 ms.
                            if(stateCall.equals("1") || stateCall.equals("2")){
                                callDuration = dateFin - dateInicio;
                            }

                            // Calls are grouped by record, question and phone. A repeat of the
                            // same three adds its duration and keeps the latest end time, so two
                            // calls for the same key of 60000 ms and 30000 ms end up as one entry
                            // of 90000 ms.
                            if(records.size() == 0){
                                records.add(registro);
                                ids.add(idCampo);
                                phones.add(phone);
                                dateTime.add(dateFin);
                                duration.add(callDuration);
                            }else{
                                // The contains() checks only say that each value appears
                                // somewhere. The loop below confirms that all three match at the
                                // same index before merging.
                                if(records.contains(registro) && ids.contains(idCampo) && phones.contains(phone)){
                                    boolean isOnlyOne = false;
                                    int positionFound = -1;
                                    String str1 = registro + "." + idCampo + "." + phone;
                                    for (int x = 0; x < records.size(); x++) {
                                        String str2 = records.get(x) + "." + ids.get(x) + "." + phones.get(x);
                                        if(str1.equals(str2)){
                                            isOnlyOne = true;
                                            positionFound = x;
                                            break;
                                        }
                                    }
                                    if(!isOnlyOne){
                                        records.add(registro);
                                        ids.add(idCampo);
                                        phones.add(phone);
                                        dateTime.add(dateFin);
                                        duration.add(callDuration);
                                    }else{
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
                        for (int s = 0; s < records.size(); s ++) {
                            int idTable = Registro.getTableIdFromSyncRegistro(mDbAdapter, records.get(s));
                            // The duration is stored as minutes with a comma decimal, e.g. 90000
                            // ms becomes 1.5, which is written "1,5". The same string is used for
                            // the existence check, the insert and the update, so these must stay
                            // built alike.
                            if(!Registro.isExistentCallRecord(mDbAdapter,idTable,idProject,idUser,records.get(s),ids.get(s),phones.get(s),String.valueOf((double)duration.get(s) / 60000).replace(".", ","))){
                                // dateTime holds epoch milliseconds as Long.
                                // DateFormat.format(Object) accepts a Number as millis, so no Date
                                // wrapper is needed.
                                Registro.addCallRecord(mDbAdapter,idTable,idProject,idUser,records.get(s),ids.get(s),phones.get(s),formatterSql.format(dateTime.get(s)),String.valueOf((double)duration.get(s) / 60000).replace(".", ","));
                            }else{
                                Registro.updateCallRecord(mDbAdapter,records.get(s),idTable,idProject,idUser,ids.get(s),phones.get(s),formatterSql.format(dateTime.get(s)),String.valueOf((double)duration.get(s) / 60000).replace(".", ","));
                            }
                        }
                    }
                }
            }
		} catch (JSONException e) {
			// A JSONException mid-page returns false, but the records saved before it are not
			// rolled back.
			e.printStackTrace();
			seCargo = false;
		}
		return seCargo;
	}

	private String recordsDate(){
		String fecha = "";
		Date date = new Date();
		// US locale keeps the month/day and 24-hour time digits independent of the device
		// language.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
		fecha =  format.format(date);
		return fecha;
	}
    
    private void checkEmptyLists() {
        // Empty lists take precedence over missing backgrounds, so only one warning is shown. The
        // title and message are set before message 18 is sent because the handler reads them from
        // these fields.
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
        // Any exception while coloring is swallowed, which leaves the marker with its previous
        // icon.
        try{
			if(isPreload){
				// With more than one record and no stars, the marker turns green if
				// VerRegistrosMapa is "1" or if a record was modified today. Otherwise the icon is
				// left as it is.
				if(pIntCountRecords > 1){
					if(pStarCount > 0){
                        // State 7 turns the marker green even when it has stars.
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
					    int idEstado = Integer.valueOf(Registro.getIdStateOfRecord(mDbAdapter, idProject, pStrIdRegistro));
					    // The hue follows the record state. An unlisted state keeps hue 0, the
					    // same as state 1.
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
					if(pStarCount > 0){
						pMarker.setIcon(getFavoriteIcon(pStarCount));
					}else{
						pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					}
				}
			}else{
			 // Verificar si se debe mantener un registro para la clave integrada... 
			    boolean isPrincipal = Lista.getValorListaRegistro(mDbAdapter, mIntKeyValue, (int)mLongIdCampoClave, "Nombre").equals("1");
				// Under the unique-record rule, a non-principal key that already has a record is
				// shown green.
				if(isUniqueRecordByKeyField && !isPrincipal){
					if(pIntCountRecords > 0){
						pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
					} else if(pStarCount > 0){
						pMarker.setIcon(getFavoriteIcon(pStarCount));
                    }else{
                        pMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					}
			    }else {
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
                // Star counts outside 1 to 15, including 0 and negatives, fall back to the plain
                // red marker.
                return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        }
        return vectorToBitmap(R.drawable.star_icon, Color.parseColor(color));
    }

	@Override
	public void onMapReady(final GoogleMap map) {

        googleMap = map;
        // This needs location permission already granted, or the map throws a SecurityException.
        googleMap.setMyLocationEnabled(true);
		mTabs.setCurrentTab(1);
		// The listeners are attached only after drawMarkers, so clicks always find
		// mMyMasterMarkers filled.
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				drawMarkers();
				flagRefreshMap = true;
				
				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker pMarker) {
						Object[] lArray = mMyMasterMarkers.get(pMarker);
						if(lArray != null){
							mIntKeyValue = (Integer)lArray[0];
							String sIntKeyValue = (String)lArray[1];
							// The cached count in slot 3 is refreshed on every click, so the
							// info-window action sees the current number.
							int iKeyValueCount = Lista.getCountCreatedKeyValues(mDbAdapter, idProject, (int)mLongIdCampoClave, mIntKeyValue);
							lArray[3] = iKeyValueCount;
							pMarker.setSnippet(sIntKeyValue + " - " + iKeyValueCount );

						}
						 // Returning false keeps the map's default behavior of centering the
						 // camera and opening the info window.
						 return false;
					}
				});
				
				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(final Marker pMarker) {
						// New records are blocked while a download is running.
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
					    // The URI has the form "geo:lat,lng?q=lat,lng". The query part makes map
					    // apps drop a pin at that point and not just center there.
					    Uri geoLocation = Uri.parse("geo:".concat(String.valueOf(marker.getPosition().latitude)).concat(",")
			                   .concat(String.valueOf(marker.getPosition().longitude)).concat("?q=")
			                   .concat(String.valueOf(marker.getPosition().latitude)).concat(",")
			                   .concat(String.valueOf(marker.getPosition().longitude)));
					    Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);
					    startActivity(Intent.createChooser(intent, getString(R.string.select_app_to_open)));
					
					}
				});
				
				googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
					
					@Override
					public void onMyLocationChange(Location pLocation) {
						
						if(mLocationClaimant != null)
							mLocationClaimant.setLocation(pLocation, false);
						// Every location change reported by the map is also saved as a tracking
						// point.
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
		
		// Marker data layout: [0] key id (Integer), [1] key text, [2] preload flag, [3] record
		// count, [4] and [5] strings passed to the proximity check.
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
            if (bIsPreload){
				mIntKeyValue = (Integer)lArray[0];	
				AlertDialog dialog = showRecordsLocated((String)lArray[1]);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// On cancel, the marker is recolored as starless, using the record count
						// captured at click time.
						colorMarker(pMarker, bIsPreload, 0, iCountRecords, mIntKeyValue, "");
						
					}
				});
				dialog.show();
				mLastMarker = pMarker;
			}else{
				final int iMaxDistance = Proyecto.getIntCampo(mDbAdapter, "maxDistanceTo", idProject);
				final String idQuestionSkipProximity = Proyecto.getCampo(mDbAdapter, "IdPreguntaProximidad", idProject);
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
				Location loc = googlemap.getMyLocation();
				String locationLatLong = "";
				if (loc != null)
					locationLatLong = loc.getLatitude()+","+loc.getLongitude()+","+loc.getAltitude()+","+loc.getAccuracy();
				// With a distance limit, a fresh GPS fix is captured before the task runs. Without
				// one, the task runs at once with the map's last location as
				// "lat,lng,alt,accuracy", or "" if there is none.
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
	 * Counts this key's records whose FechaModificado falls on today. It returns 0 on any cursor
	 * error, and the cursor is always closed.
	 */
	private int getRecordsDateBy(String pKeyValue){
		int iCount = 0;
		Cursor crtq = Registro.getRecordByDateField(mDbAdapter, idProject, "FechaModificado", new Date(), String.valueOf(mLongIdCampoClave), pKeyValue);
        try {
    		 if(crtq.moveToFirst()){
    			// Se cuentan los registros de hoy...
    			 iCount = crtq.getCount();
    		 } 
        } catch (Exception e) {
 		} finally {
 			crtq.close();
 		}
		return iCount;
	}

}
