package com.valtalix.network.sync;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.Media;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.data.Usuario;
import com.valtalix.network.connection.ConnectionException;
import com.valtalix.network.connection.WebServices;
import com.valtalix.utils.Compress;
import com.valtalix.utils.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread that uploads, for each project, pending deletions, new rows and edited rows, then media
 * and signatures. A progress dialog is driven through a static handler; context, dialog and
 * project name are static so the handler can reach them.
 */
public class SyncData extends Thread {
	
	// VARIABLES
	private DBAdapter mDbAdapter;
	private int mIntIdUsuario = 0;
	private int mIntIdRegional = 0;
	private int mIntIdEmpresa = 0;
	private int mIntIdProyecto = 0;
	private ArrayList<Integer> recordIds = new ArrayList<Integer>();
	private ArrayList<Integer> questionIds = new ArrayList<Integer>();
	private ArrayList<String> phones = new ArrayList<String>();
	private ArrayList<Long> lastDateInMillis = new ArrayList<Long>();
	private ArrayList<Double> durationList = new ArrayList<Double>();
	
	// JSONOBJECT Y JSONARRAY que contienen los datos
	private JSONArray maRespuestas;
	/**
	 * These arrays, together with maRespuestas, are replaced for every row before its answers are
	 * generated, since the generate methods only append to them.
	 */
	private JSONArray maRespuestasListasLlamadas;
	private JSONArray maRespuestasMateriales;
	
	// ESTATICAS
	private static final String 	TAG = "SyncData";
	/**
	 * Static and replaced by each constructor call, so the handler and every instance use the
	 * context of the latest SyncData.
	 */
	private static Context 			sContexto;		// CONTEXTO
	private static ProgressDialog 	sDialogo;			// DIALOGO
	private static String 			sNombreProyecto = 	"";
	
	public SyncData (Context pContexto, DBAdapter dbAdapter, int iIdUsuario) {
		sContexto = 		pContexto;
		mDbAdapter = 		dbAdapter;
		mIntIdUsuario = 	iIdUsuario;
		this.setName(TAG);
	}
	
	@Override
	public void run () {
		// Message 0 builds and shows a non-cancelable spinner, message 1 shows the current project
		// and message 2 dismisses it.
		sHandler.sendEmptyMessage(0);
		// OBTENER ID DE REGIONAL DEL USUARIO
		mIntIdRegional = Usuario.getIdRegional(mDbAdapter, mIntIdUsuario);
		// OBTENER ID DE EMPRESA DEL USUARIO
		mIntIdEmpresa = Usuario.getIdEmpresa(mDbAdapter, mIntIdUsuario);
		// CURSOR
		Cursor cursor;
		// OBTENER PROYECTOS SEGUN ROL
		if (mIntIdEmpresa > 0) {
			// A company id above 0 takes precedence over the regional id. With neither, every
			// project is synced.
			cursor = Proyecto.getProyectosByEmpresa(mDbAdapter, mIntIdEmpresa);
		} else {
			if (mIntIdRegional > 0) {
				cursor = Proyecto.getProyectosByRegional(mDbAdapter, mIntIdRegional);
			} else {
				cursor = Proyecto.getProyectosTotal(mDbAdapter);
			}
		}
		// RECORRER PROYECTOS
		try {
			if (cursor.moveToFirst()) {
				do {
					sNombreProyecto = 
							cursor.getString(cursor.getColumnIndex("Nombre"));
					// OBTENER INFORMACION DEL PROYECTO
					mIntIdProyecto = cursor.getInt(cursor.getColumnIndex("_id"));
					// The handler reads sNombreProyecto only when it handles this message, so it
					// may already show a later project's name if the handler runs late.
					sHandler.sendEmptyMessage(1);
					// Projects with nothing pending are skipped entirely, including their media
					// and signatures. Media and signatures go after the answers of the same
					// project, and sendMedia takes each row's record id from
					// Respuestas.getIdRegistro at that point.
					if (Respuestas.getTotalDatosNoEnviados(mDbAdapter, mIntIdProyecto) > 0) {
						// ENVIAR DATOS DEL PROYECTO
						sendOfflineData();
						// ENVIAR MEDIA DEL PROYECTO
						sendMedia();
						// ENVIAR FIRMAS DEL PROYECTO
						sendSignatures();
					}
				} while (cursor.moveToNext());
			}
		} finally {
			// Closed even when a step of a project throws.
			cursor.close();
		}
		// MANDAR MENSAJE QUE TERMINO DE SINCRONIZAR
		sHandler.sendEmptyMessage(2);
		// ABRIR LA FICHA DE LA APP EN LA TIENDA
		try {
			// After the dismiss message the store listing opens through the market scheme. When no
			// app handles that scheme, ActivityNotFoundException falls back to the web address
			// below.
			sContexto.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.valtalix")));
		} catch (android.content.ActivityNotFoundException anfe) {
			sContexto.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.valtalix")));
		}
	}
	
	/**
	 * Funcion que extrae los datos del proyecto seleccionado
	 * para poder enviarlos al servicio web
	 * despues de que termina de convertir en JSONObjects y JSONArrays
	 * los datos invoca el WebServices y le manda los paramentros necesarios
	 * 
	 */
	private void sendOfflineData () {
		// Order per project: deletion requests, then new rows, then edited rows. An exception not
		// caught inside ends the remaining passes for this project only.
		Log.i(TAG, "INICIAR sendOfflineData");
		String 			sUltimaFechaSync;
		String 			sFechaEdtMovil;
		String 			sFechaAperturaMovil;
		String 			sFechaPrimerGuardadoMovil;
		String 			sDataRespuestas;
		JSONObject 		hnDatosProyecto = new JSONObject();
		maRespuestas = 				new JSONArray();
		maRespuestasListasLlamadas = new JSONArray();
		maRespuestasMateriales = 	new JSONArray();
		String 			sVersionDispositivo = "";
		// OBTENER VERSION ANDROID DISPOSITIVO
		PackageInfo pInfo;
		try {
			pInfo = sContexto.getPackageManager().
					getPackageInfo(sContexto.getPackageName(), 0);
			// Layout is "Android <SDK_INT>, v<versionName>, <MANUFACTURER> <MODEL>". It stays
			// empty if the package lookup fails.
			sVersionDispositivo = "Android " + 
					android.os.Build.VERSION.SDK_INT + 
					", v" + 
					pInfo.versionName + 
					", " +
					Build.MANUFACTURER + 
					" " + 
					Build.MODEL;
		} catch (PackageManager.NameNotFoundException e) {}
		try {
			// ELIMINAR RESPUESTAS
			Cursor cNoEnviadasEliminar = null;
			try {
				Log.i(TAG, "INICIAR getRespuestasEliminarNoEnviadas");
				// CONSULTAR RESPUESTAS A ELIMINAR DE ESTE PROYECTO
				cNoEnviadasEliminar = 
						Respuestas.getRespuestasEliminarNoEnviadas(mDbAdapter, mIntIdProyecto);
				// MANDAR A ELIMINAR CADA UNA DE LAS RESPUESTAS
				if (cNoEnviadasEliminar.moveToFirst()) {
					do {                   			
						try {
							// Each pending deletion is sent with the server record id of the row.
							// Connection and JSON errors are swallowed and the next row is tried.
							JSONObject jsonObject = WebServices.eliminarRegistro(
									Respuestas.getIdRegistro(mDbAdapter, mIntIdProyecto, 
											cNoEnviadasEliminar.
											getInt(cNoEnviadasEliminar.
													getColumnIndex("_id"))), 
											mIntIdProyecto, mIntIdUsuario, sContexto);
							try {   							
								// Only REGISTROS_CONSULTA_OK removes the local record. Every other
								// status, and every connection or JSON error, leaves it pending
								// for the next sync.
								if (jsonObject.
										getString("sConsultaEstado").equals("REGISTROS_CONSULTA_OK")) {   								
									// ELIMINAR EL REGISTRO
									Registro.eliminarRegistroTodo(mDbAdapter,
											mIntIdProyecto,
											cNoEnviadasEliminar.
											getInt(cNoEnviadasEliminar.
													getColumnIndex("_id")));   								
								} else {
									// SI EL PROYECTO ESTA ARCHIVADO																	
									if (jsonObject.getString("sConsultaEstado").
											equals("REGISTROS_ELIMINAR_PROYECTO_ARCHIVADO_FINALIZADO")) {
										// These statuses only set the message in
										// EnviarDatosOffline.sRegistroPendiente. A later row's
										// status in the same pass overwrites an earlier one, and
										// unknown statuses change nothing.
										EnviarDatosOffline.
										sRegistroPendiente = 
										sContexto.getString(R.string.ac_info_proyecto_finalizado_archivado);   								
									} else if (jsonObject.getString("sConsultaEstado").
											equals("REGISTROS_ELIMINAR_USUARIO_NO_ASIGNADO_PROYECTO")) {   								
										// SI EL USUARIO NO ESTA ASIGNADO AL PROYECTO
										EnviarDatosOffline.
										sRegistroPendiente = 
										sContexto.getString(R.string.ac_info_usuario_desasignado);
									} else if (jsonObject.getString("sConsultaEstado").
											equals("REGISTROS_ELIMINAR_USUARIO_NO_ACTIVO")) {								
										// SI EL USUARIO APARECE INACTIVO
										EnviarDatosOffline.sRegistroPendiente = 
										sContexto.getString(R.string.ac_info_usuario_inactivo);
									}   								
								}   							
							} catch (JSONException e1) {}   					
						} catch (ConnectionException e) {}
					} while (cNoEnviadasEliminar.moveToNext());    				
				} 
			} finally {
				// CERRAR CURSOR
				cNoEnviadasEliminar.close();
			}
			// CONSULTAR LAS RESPUESTAS NO ENVIADAS DEL PROYECTO
			Cursor cRespuestasNuevasNoEnviadas = null;
			try {
				// CONSULTAR RESPUESTAS DE ESTE PROYECTO
				cRespuestasNuevasNoEnviadas = 
						Respuestas.getRespuestasNuevasNoEnviadas(mDbAdapter, mIntIdProyecto, "");
				// PREGUNTAR SI LA CONSULTA ESTA VACIA
				if (cRespuestasNuevasNoEnviadas.moveToFirst()) {  				
					// IdRegistro QUE MANDO EL SERVIDOR (SE CONSERVA ENTRE REGISTROS)
					int idRegistro = 0;
					do {
						// INICIALIZAR JSONARRAYS
						maRespuestas = new JSONArray();
						maRespuestasListasLlamadas = new JSONArray();
						maRespuestasMateriales = new JSONArray();   					
						// IdTablaResp
						int iIdTablaRespuesta = cRespuestasNuevasNoEnviadas.
								getInt(cRespuestasNuevasNoEnviadas.
										getColumnIndex("_id"));  					
						// FECHAEDTMOVIL
						sFechaEdtMovil = cRespuestasNuevasNoEnviadas.
								getString(cRespuestasNuevasNoEnviadas.
										getColumnIndex("FechaEdtMovil"));   					
						// FECHAAPERTURA
						sFechaAperturaMovil = cRespuestasNuevasNoEnviadas.
								getString(cRespuestasNuevasNoEnviadas.
										getColumnIndex("FechaApertura"));   					
						// FECHAPRIMERGUARDADOMOVIL
						sFechaPrimerGuardadoMovil = cRespuestasNuevasNoEnviadas.
								getString(cRespuestasNuevasNoEnviadas
										.getColumnIndex("FechaPrimerGuardado"));   					
						// NUEVA O EDITADA
						String sModificado = cRespuestasNuevasNoEnviadas.
								getString(cRespuestasNuevasNoEnviadas.
										getColumnIndex("Modificado"));  					
						// GENERAR RESPUESTAS QUE CORRESPONDEN AL SERVICIO
						generateCallHistoryAnswers(iIdTablaRespuesta,0);					
						// New rows have no server id yet, so every answer and material entry is
						// built with iIdRegistro 0. The returned text is empty on success and is
						// sent as the answers string in the request.
						sDataRespuestas = generateAnswers(iIdTablaRespuesta, 0);
						// GENERAR LAS RESPUESTAS DE MATERIAL QUE CORRESPONDEN AL SERVICIO
						generateMaterialAnswers(iIdTablaRespuesta, 0);   					
						try {    						
							// SI AUN NO EXCEDE LOS 3 INTENTOS DE ENVIO, INTENTAR ENVIAR
							int iNumeroReintentos = Registro.getNumeroReintentos(mDbAdapter, iIdTablaRespuesta, mIntIdProyecto);
							// Rows whose stored retry count is above 3 are skipped, so counts 0
							// through 3 still get a send. In a do-while, continue jumps to the
							// moveToNext test, so the loop goes on with the next row instead of
							// ending.
							if (iNumeroReintentos > EnviarDatosOffline.NUMERO_MAX_REINTENTOS) {
								continue;
							}
							// CAMPO FechaPregunta DEL PROYECTO
	                    	sUltimaFechaSync = Proyecto.getCampo(mDbAdapter, "FechaPregunta", mIntIdProyecto);
	                    	// VER SI LA RESPUESTA ES NUEVA O EDITADA
	                    	if (sModificado.equals("1")) {   							
								// jsonObject CONTIENE LA INFORMACION DE LA FUNCION INVOCADA
								JSONObject jsonObject = WebServices.agregarActualizarRespuestas(
									mIntIdProyecto,
									"FR",
									"CA", 
									true, 
									maRespuestas, 
									maRespuestasListasLlamadas, 
									maRespuestasMateriales,
									Respuestas.getGPS(mDbAdapter, iIdTablaRespuesta, mIntIdProyecto),
									cRespuestasNuevasNoEnviadas.
										getInt(cRespuestasNuevasNoEnviadas.
												getColumnIndex("IdUsuarioEdita")),
									sFechaEdtMovil,
									sVersionDispositivo,
									cRespuestasNuevasNoEnviadas.
										getInt(cRespuestasNuevasNoEnviadas.
												getColumnIndex("IdEstado")), 
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("KeyCreacion")), 
									sDataRespuestas, 
									sFechaEdtMovil, 
									sFechaAperturaMovil, 
									sModificado,
									Util.getDeviceId(sContexto),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("Bateria")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("FechaGps")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("GpsEncendido")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("UsaAppFakeGPS")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("PaqueteAppFakeGPS")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("NombreGeocerca")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("NombreCapa")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("Anexos")),
									sUltimaFechaSync,
									sContexto									
									);   							
	                    		try {   								
									// GUARDAR INFORMACION DE LA INTENCION
									String sMensajeEstado = jsonObject.getString("sConsultaEstado");  								
									// SI SE LOGRO ENVIAR LA RESPUESTA
									if (sMensajeEstado.equals("RESPUESTAS_ACTUALIZAR_OK")) {  									
										try {   									
											// A non-numeric sIdRegistroOut throws here, before
											// anything is updated. On this OK branch the catch
											// below then sets the row back to Modificado 1, so the
											// next sync sends it through
											// agregarActualizarRespuestas even if it began as a
											// visit.
											idRegistro = Integer.parseInt(jsonObject.getString("sIdRegistroOut"));   									
											// ACTUALIZAR LA INFORMACION DE LOS MEDIAS
											Media.actualizarOffLineEnviado(mDbAdapter, idRegistro, iIdTablaRespuesta);   									
											// ACTUALIZAR LA INFORMACION DE LA RESPUESTA
											Respuestas.actualizarEnviado(mDbAdapter,
													mIntIdProyecto,
													iIdTablaRespuesta, 
													idRegistro, 
													mIntIdUsuario,
													"");   									
											updateRecordIdOnCallHistories(idRegistro, iIdTablaRespuesta);   									
										} catch (NumberFormatException e) {   									
											// UPDATE MODIFICATION STATE OF THE RECORD
											Respuestas.setModificado(mDbAdapter, mIntIdProyecto, iIdTablaRespuesta, 1);
											// SI EL ID DE REGISTRO NO FUE UN ID_RESPUESTA VALIDO
											e.printStackTrace();   									
										}
									} else {
										// Any status other than RESPUESTAS_ACTUALIZAR_OK still
										// marks the row sent and links its media when
										// sIdRegistroOut parses as an integer. If it does not
										// parse, the row keeps its current state and Modificado
										// value.
										try {
											idRegistro = Integer.parseInt(jsonObject.getString("sIdRegistroOut"));
											// ACTUALIZAR LA INFORMACION DE LOS MEDIAS
											Media.actualizarOffLineEnviado(mDbAdapter, idRegistro, iIdTablaRespuesta);
											// ACTUALIZAR LA INFORMACION DE LA RESPUESTA
											Respuestas.actualizarEnviado(mDbAdapter,
													mIntIdProyecto,
													iIdTablaRespuesta, 
													idRegistro, 
													mIntIdUsuario,
													"");
											updateRecordIdOnCallHistories(idRegistro, iIdTablaRespuesta);
										} catch (NumberFormatException e) {
											// SI EL ID DE REGISTRO NO FUE UN ID_RESPUESTA VALIDO
											e.printStackTrace();
										}
									}   							
									// CONTAR ESE INTENTO DE ENVIO
									EnviarDatosOffline.countAttempts(mDbAdapter,iIdTablaRespuesta, 
											mIntIdProyecto, 
											jsonObject.getString("sIdRegistroOut"));   							
								} catch (JSONException e) {
									// A reply without sConsultaEstado or sIdRegistroOut lands
									// here, so no update is made and the attempt for this row is
									// not counted.
									e.printStackTrace();									
								}
	                    	} else if (sModificado.equals("2")) {
	                    		// jsonObject CONTIENE LA INFORMACION DE LA FUNCION INVOCADA
								JSONObject jsonObject = WebServices.agregarActualizarVisitas(
									mIntIdProyecto,
									"FR",
									"CA", 
									true, 
									maRespuestas, 
									maRespuestasListasLlamadas, 
									maRespuestasMateriales,
									Respuestas.getGPS(mDbAdapter, iIdTablaRespuesta, mIntIdProyecto),
									cRespuestasNuevasNoEnviadas.
										getInt(cRespuestasNuevasNoEnviadas.
												getColumnIndex("IdUsuarioEdita")),
									sFechaEdtMovil,
									sVersionDispositivo,
									cRespuestasNuevasNoEnviadas.
										getInt(cRespuestasNuevasNoEnviadas.
												getColumnIndex("IdEstado")), 
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("KeyCreacion")), 
									sDataRespuestas, 
									sFechaEdtMovil, 
									sFechaAperturaMovil, 
									sModificado,
									Util.getDeviceId(sContexto),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("Bateria")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("FechaGps")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("GpsEncendido")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("UsaAppFakeGPS")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("PaqueteAppFakeGPS")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("NombreGeocerca")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("NombreCapa")),
									cRespuestasNuevasNoEnviadas.
										getString(cRespuestasNuevasNoEnviadas.
												getColumnIndex("Anexos")),
									sUltimaFechaSync,
									sContexto									
									);   							
	                    		// Same handling of the reply as for agregarActualizarRespuestas
	                    		// above, including the reset to Modificado 1 on the OK branch.
	                    		try {   								
									// GUARDAR INFORMACION DE LA INTENCION
									String sMensajeEstado = jsonObject.getString("sConsultaEstado");  								
									// SI SE LOGRO ENVIAR LA RESPUESTA
									if (sMensajeEstado.equals("RESPUESTAS_ACTUALIZAR_OK")) {  									
										try {   									
											idRegistro = Integer.parseInt(jsonObject.getString("sIdRegistroOut"));   									
											// ACTUALIZAR LA INFORMACION DE LOS MEDIAS
											Media.actualizarOffLineEnviado(mDbAdapter, idRegistro, iIdTablaRespuesta);   									
											// ACTUALIZAR LA INFORMACION DE LA RESPUESTA
											Respuestas.actualizarEnviado(mDbAdapter,
													mIntIdProyecto,
													iIdTablaRespuesta, 
													idRegistro, 
													mIntIdUsuario,
													"");   									
											updateRecordIdOnCallHistories(idRegistro, iIdTablaRespuesta);   									
										} catch (NumberFormatException e) {   									
											// UPDATE MODIFICATION STATE OF THE RECORD
											Respuestas.setModificado(mDbAdapter, mIntIdProyecto, iIdTablaRespuesta, 1);
											// SI EL ID DE REGISTRO NO FUE UN ID_RESPUESTA VALIDO
											e.printStackTrace();   									
										}
									} else {
										try {
											idRegistro = Integer.parseInt(jsonObject.getString("sIdRegistroOut"));
											// ACTUALIZAR LA INFORMACION DE LOS MEDIAS
											Media.actualizarOffLineEnviado(mDbAdapter, idRegistro, iIdTablaRespuesta);
											// ACTUALIZAR LA INFORMACION DE LA RESPUESTA
											Respuestas.actualizarEnviado(mDbAdapter,
													mIntIdProyecto,
													iIdTablaRespuesta, 
													idRegistro, 
													mIntIdUsuario,
													"");
											updateRecordIdOnCallHistories(idRegistro, iIdTablaRespuesta);
										} catch (NumberFormatException e) {
											// SI EL ID DE REGISTRO NO FUE UN ID_RESPUESTA VALIDO
											e.printStackTrace();
										}
									}   							
									// CONTAR ESE INTENTO DE ENVIO
									EnviarDatosOffline.countAttempts(mDbAdapter,iIdTablaRespuesta, 
											mIntIdProyecto, 
											jsonObject.getString("sIdRegistroOut"));   							
								} catch (JSONException e) {
									e.printStackTrace();									
								}
	                    	}   						
						} catch (ConnectionException e) {
							// PRINT STACK
							e.printStackTrace();
							// A connection failure ends the pass over new rows. The remaining rows
							// stay unsent for a later sync, and the edited-row pass below still
							// runs.
							break;
						}					
					} while (cRespuestasNuevasNoEnviadas.moveToNext());    				
				}
			} finally {
				// CERRAR CURSOR
				cRespuestasNuevasNoEnviadas.close();
			}
			// CONSULTAR RESPUESTAS  EDITADAS NO ENVIADAS
			Cursor cRespuestasEditadasNoEnviadas = null;
			try {  				
				// CONSULTAR RESPUESTAS DE ESTE PROYECTO
				cRespuestasEditadasNoEnviadas = 
						Respuestas.getRespuestasEditadasNoEnviadas(mDbAdapter, mIntIdProyecto);  				
				// Edited rows carry the server IdRegistro, which goes into every answer and
				// material entry built for them.
				if (cRespuestasEditadasNoEnviadas.moveToFirst()) {  					
					do {
						// INICIALIZAR JSONARRAYS
						maRespuestas = new JSONArray();
						maRespuestasListasLlamadas = new JSONArray();
						maRespuestasMateriales = new JSONArray();   					
						// IdTablaResp
						int iIdTablaRespuesta = cRespuestasEditadasNoEnviadas.
								getInt(cRespuestasEditadasNoEnviadas.
										getColumnIndex("_id")); 					
						// IdRegistro
						int iIdRespuesta = cRespuestasEditadasNoEnviadas.
								getInt(cRespuestasEditadasNoEnviadas.
										getColumnIndex("IdRegistro"));   					
						// sFechaEdtMovil
						String sFechaEdtMovilRegistro = cRespuestasEditadasNoEnviadas.
								getString(cRespuestasEditadasNoEnviadas.
										getColumnIndex("FechaEdtMovil"));
						// FECHAEDTMOVIL
						sFechaEdtMovil = cRespuestasEditadasNoEnviadas.
								getString(cRespuestasEditadasNoEnviadas.
										getColumnIndex("FechaEdtMovil"));   					
						// FECHAAPERTURA
						sFechaAperturaMovil = cRespuestasEditadasNoEnviadas.
								getString(cRespuestasEditadasNoEnviadas.
										getColumnIndex("FechaApertura"));   					
						// FECHAPRIMERGUARDADOMOVIL
						sFechaPrimerGuardadoMovil = cRespuestasEditadasNoEnviadas.
								getString(cRespuestasEditadasNoEnviadas
										.getColumnIndex("FechaPrimerGuardado"));   					
						// GENERAR RESPUESTAS QUE CORRESPONDEN AL SERVICIO
						generateCallHistoryAnswers(iIdTablaRespuesta,iIdRespuesta);
						// The returned text is not sent for edited rows, because the request
						// passes an empty answers string. Their answers travel only in
						// maRespuestas, built with the server record id.
						sDataRespuestas = generateAnswers(iIdTablaRespuesta,iIdRespuesta);   					
						// GENERAR LAS RESPUESTAS DE MATERIAL QUE CORRESPONDEN AL SERVICIO
						generateMaterialAnswers(iIdTablaRespuesta, iIdRespuesta);   					
						// ESTADO MODIFICADO
						String sModificado = cRespuestasEditadasNoEnviadas.
								getString(cRespuestasEditadasNoEnviadas.
										getColumnIndex("Modificado"));   					
						try {  						
							// SI AUN NO EXCEDE LOS 3 INTENTOS DE ENVIO, INTENTAR ENVIAR
							int iNumeroReintentos = Registro.getNumeroReintentos(mDbAdapter, iIdTablaRespuesta, mIntIdProyecto);
							// Same retry rule as for new rows: a count above 3 skips the row, and
							// continue moves on to the next row of the cursor.
							if (iNumeroReintentos > EnviarDatosOffline.NUMERO_MAX_REINTENTOS) {
								continue;
							}   						
							// CAMPO FechaPregunta DEL PROYECTO
	                    	sUltimaFechaSync = Proyecto.getCampo(mDbAdapter, "FechaPregunta", mIntIdProyecto);
	                    	// VER SI LA RESPUESTA ES NUEVA O EDITADA
	                    	if (sModificado.equals("1")) {    							
								// jsonObject CONTIENE LA INFORMACION DE LA FUNCION INVOCADA
								JSONObject jsonObject = WebServices.agregarActualizarRespuestas(
									mIntIdProyecto, 
									"FR",
									"CA", 
									false,
									maRespuestas, 
									maRespuestasListasLlamadas, 
									maRespuestasMateriales,
									Respuestas.getGPS(mDbAdapter, iIdTablaRespuesta, mIntIdProyecto),
									cRespuestasEditadasNoEnviadas.
										getInt(cRespuestasEditadasNoEnviadas.
												getColumnIndex("IdUsuarioEdita")),
									sFechaEdtMovilRegistro,
									sVersionDispositivo,
									cRespuestasEditadasNoEnviadas.
										getInt(cRespuestasEditadasNoEnviadas.
												getColumnIndex("IdEstado")), 
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("KeyCreacion")), 
									"", 	// RESPUESTAS
									sFechaEdtMovil, 
									sFechaAperturaMovil, 
									sModificado,
									Util.getDeviceId(sContexto),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("Bateria")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("FechaGps")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("GpsEncendido")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("UsaAppFakeGPS")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("PaqueteAppFakeGPS")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("NombreGeocerca")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("NombreCapa")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("Anexos")),
									sUltimaFechaSync,
									sContexto									
									);   							
								// Unlike the new-row pass, the attempt is counted with the status
								// text as the last argument, not with sIdRegistroOut.
								try {   								
									// GUARDAR INFORMACION DE LA INTENCION
									String sMensajeEstado = jsonObject.getString("sConsultaEstado");  								
									// IdRegistro QUE MANDO EL SERVIDOR
									int idRegistro = iIdRespuesta;
									// SI SE LOGRO ENVIAR LA RESPUESTA
									if (sMensajeEstado.equals("RESPUESTAS_ACTUALIZAR_OK")) { 									
										// ACTUALIZAR LA INFORMACION DE LA RESPUESTA
										Respuestas.actualizarEnviado(mDbAdapter,
												mIntIdProyecto,
												iIdTablaRespuesta, 
												iIdRespuesta, 
												cRespuestasEditadasNoEnviadas.
													getInt(cRespuestasEditadasNoEnviadas.
															getColumnIndex("IdUsuarioEdita")),
												"");  									
										updateRecordIdOnCallHistories(iIdRespuesta, iIdTablaRespuesta);
										// SI EL ESTADO QUE DEVUELVE EL JSON ES PROCESO OK
										// SIGNIFICA QUE LAS RESPUESTAS SE HAN ENVIADO CORRECTAMENTE.
										if (jsonObject.
												getString("sConsultaEstado").
												equals("RESPUESTAS_ACTUALIZAR_OK")) {  											
											// The row was already marked sent with iIdRespuesta
											// above, so it counts as sent even when sIdRegistroOut
											// is missing or not a number. Only a parsed value
											// replaces the id and updates the media rows.
											try {   									
												idRegistro = Integer.parseInt(jsonObject.getString("sIdRegistroOut")); 											
												// ACTUALIZAR LA INFORMACION DE LA RESPUESTA
												Respuestas.
												actualizarEnviado(mDbAdapter, 
														mIntIdProyecto,
														iIdTablaRespuesta, 
														idRegistro, 
														cRespuestasEditadasNoEnviadas.
															getInt(cRespuestasEditadasNoEnviadas.
																	getColumnIndex("IdUsuarioEdita")),
														"");  										
												updateRecordIdOnCallHistories(idRegistro, iIdTablaRespuesta);   										
												// ACTUALIZAR LA INFORMACION DE LOS MEDIAS
												Media.actualizarOffLineEnviado(mDbAdapter, 
														idRegistro, 
														iIdTablaRespuesta);   									
											} catch (NumberFormatException | JSONException e) {   									
												// SI EL ID DE REGISTRO NO FUE UN ID_RESPUESTA VALIDO
											}
										}
									} else if (jsonObject.getString("sConsultaEstado").
											equals("EL_REGISTRO_NO_ES_EDITABLE_EN_EL_SERVIDOR")) {
										// NO ENVIAR CUANDO EL REGISTRO NO ES EDITABLE EN EL SERVIDOR
										Respuestas.noEnviar(mDbAdapter, mIntIdProyecto, iIdTablaRespuesta);
									}   							
									// CONTAR ESE INTENTO DE ENVIO
									EnviarDatosOffline.countAttempts(mDbAdapter, iIdTablaRespuesta, mIntIdProyecto, jsonObject.getString("sConsultaEstado"));
									
								} catch (JSONException e) {
									// Without sConsultaEstado nothing is marked and no attempt is
									// counted for this row.
									e.printStackTrace();									
								}    							
	                    	} else if(sModificado.equals("2")) {
	                    		// jsonObject CONTIENE LA INFORMACION DE LA FUNCION INVOCADA
								JSONObject jsonObject = WebServices.agregarActualizarVisitas(
									mIntIdProyecto, 
									"FR",
									"CA", 
									false,
									maRespuestas, 
									maRespuestasListasLlamadas, 
									maRespuestasMateriales,
									Respuestas.getGPS(mDbAdapter, iIdTablaRespuesta, mIntIdProyecto),
									cRespuestasEditadasNoEnviadas.
										getInt(cRespuestasEditadasNoEnviadas.
												getColumnIndex("IdUsuarioEdita")),
									sFechaEdtMovilRegistro,
									sVersionDispositivo,
									cRespuestasEditadasNoEnviadas.
										getInt(cRespuestasEditadasNoEnviadas.
												getColumnIndex("IdEstado")), 
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("KeyCreacion")), 
									"", 	// RESPUESTAS
									sFechaEdtMovil, 
									sFechaAperturaMovil, 
									sModificado,
									Util.getDeviceId(sContexto),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("Bateria")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("FechaGps")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("GpsEncendido")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("UsaAppFakeGPS")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("PaqueteAppFakeGPS")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("NombreGeocerca")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("NombreCapa")),
									cRespuestasEditadasNoEnviadas.
										getString(cRespuestasEditadasNoEnviadas.
												getColumnIndex("Anexos")),
									sUltimaFechaSync,
									sContexto									
									);   							
								// Same handling of the reply as for the edited
								// agregarActualizarRespuestas request above.
								try {   								
									// GUARDAR INFORMACION DE LA INTENCION
									String sMensajeEstado = jsonObject.getString("sConsultaEstado");  								
									// IdRegistro QUE MANDO EL SERVIDOR
									int idRegistro = iIdRespuesta;
									// SI SE LOGRO ENVIAR LA RESPUESTA
									if (sMensajeEstado.equals("RESPUESTAS_ACTUALIZAR_OK")) { 									
										// ACTUALIZAR LA INFORMACION DE LA RESPUESTA
										Respuestas.actualizarEnviado(mDbAdapter,
												mIntIdProyecto,
												iIdTablaRespuesta, 
												iIdRespuesta, 
												cRespuestasEditadasNoEnviadas.
													getInt(cRespuestasEditadasNoEnviadas.
															getColumnIndex("IdUsuarioEdita")),
												"");  									
										updateRecordIdOnCallHistories(iIdRespuesta, iIdTablaRespuesta);
										// SI EL ESTADO QUE DEVUELVE EL JSON ES PROCESO OK
										// SIGNIFICA QUE LAS RESPUESTAS SE HAN ENVIADO CORRECTAMENTE.
										if (jsonObject.
												getString("sConsultaEstado").
												equals("RESPUESTAS_ACTUALIZAR_OK")) {  											
											try {   									
												idRegistro = Integer.parseInt(jsonObject.getString("sIdRegistroOut")); 											
												// ACTUALIZAR LA INFORMACION DE LA RESPUESTA
												Respuestas.
												actualizarEnviado(mDbAdapter, 
														mIntIdProyecto,
														iIdTablaRespuesta, 
														idRegistro, 
														cRespuestasEditadasNoEnviadas.
															getInt(cRespuestasEditadasNoEnviadas.
																	getColumnIndex("IdUsuarioEdita")),
														"");  										
												updateRecordIdOnCallHistories(idRegistro, iIdTablaRespuesta);   										
												// ACTUALIZAR LA INFORMACION DE LOS MEDIAS
												Media.actualizarOffLineEnviado(mDbAdapter, 
														idRegistro, 
														iIdTablaRespuesta);   									
											} catch (NumberFormatException | JSONException e) {   									
												// SI EL ID DE REGISTRO NO FUE UN ID_RESPUESTA VALIDO
											}
										}
									} else if (jsonObject.getString("sConsultaEstado").
											equals("EL_REGISTRO_NO_ES_EDITABLE_EN_EL_SERVIDOR")) {
										// NO ENVIAR CUANDO EL REGISTRO NO ES EDITABLE EN EL SERVIDOR
										Respuestas.noEnviar(mDbAdapter, mIntIdProyecto, iIdTablaRespuesta);
									}   							
									// CONTAR ESE INTENTO DE ENVIO
									EnviarDatosOffline.countAttempts(mDbAdapter, iIdTablaRespuesta, mIntIdProyecto, jsonObject.getString("sConsultaEstado"));
									
								} catch (JSONException e) {
									e.printStackTrace();									
								}
	                    	}    						
						} catch (ConnectionException e) {
							// PRINT STACK
							e.printStackTrace();
							// A connection failure ends the pass over edited rows. sendOfflineData
							// then returns normally, and run goes on to media and signatures.
							break;
						}    					
					} while (cRespuestasEditadasNoEnviadas.moveToNext());    				
				}    			
			} finally {
				// CERRAR CURSOR
				cRespuestasEditadasNoEnviadas.close();
			}
			Log.i(TAG, "FINALIZAR getRespuestasEditadasNoEnviadas");              
		}catch(Exception e){
			// Any uncaught error ends the remaining passes for this project, and run continues
			// with sendMedia.
			e.printStackTrace();
		}
	}
	
	/**
	 * Funcion que se encarga de obtener la informacion de fotos
	 * y videos para enviarla a el servicio agregarMedia
	 * 
	 */
	private void sendMedia () {
		// Per question with pending media, videos are listed as metadata only and each photo or
		// sketch is zipped and uploaded one per request. Local rows are updated only on a success
		// status. If the first query fails, the method returns without sending.
		JSONObject 	oMedia = new JSONObject();
		JSONArray 	arrayInfoMedia = new JSONArray();
		// RECORRER DE TODO PREGUNTAS QUE TENGAN MEDIA SIN ENVIARSE
		Cursor cursor = null;
		try {
			cursor = Media.preguntasMediaNoEnviadasProyecto(mDbAdapter, mIntIdProyecto);
		} catch (Exception e) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {  				
				do {   					
					// VARIABLES
					int iIdRegistro = 			cursor.getInt(cursor.getColumnIndex("IdRegistro"));
					int iIdPregunta = 			cursor.getInt(cursor.getColumnIndex("IdPregunta"));
					int iIdTablaRespuestas = 	cursor.getInt(cursor.getColumnIndex("IdTablaResp"));
					// Server record id of the row, used in every upload for this question.
					int iIdRespuesta = 			Respuestas.getIdRegistro(mDbAdapter, mIntIdProyecto, iIdTablaRespuestas);
					Cursor cursorVideos = null;
					// Stays null when the question has no pending videos.
					int[] arrayIdVideos = null;					
					try {   					
						// PREGUNTAR SI HAY VIDEOS NO ENVIADOS DEL PROYECTO
						cursorVideos = Media.listaVideoNoEnviadosProyecto(mDbAdapter, mIntIdProyecto, iIdPregunta, iIdRegistro);
						// ENVIAR LISTA DE VIDEOS
						arrayInfoMedia = new JSONArray();   					
						// VER SI LA CURSOR TIENE DATA
						int i=0;
						if (cursorVideos.moveToFirst()) {
							// Sized from getCount so each index matches one video row in cursor
							// order, which is the order matched against aVideos in the reply.
							arrayIdVideos = new int[cursorVideos.getCount()];
							do {
								// URL DEL MEDIA
								String sUrl = cursorVideos.getString(cursorVideos.getColumnIndex("UrlPequena"));
								oMedia = new JSONObject();
								try {
									// AGREGAR LOS VIDEOS AL ARRAY
									oMedia.put("sUrl", sUrl);
									oMedia.put("sDescripcion", 
											cursorVideos.getString(cursorVideos.getColumnIndex("Descripcion")));
									oMedia.put("sKeyCreacion",
											cursorVideos.getString(cursorVideos.getColumnIndex("KeyCreacion")));
									arrayIdVideos[i] = cursorVideos.getInt(cursorVideos.getColumnIndex("_id"));
									arrayInfoMedia.put(oMedia);
								} catch (JSONException e) {}
								i++;
							} while (cursorVideos.moveToNext());
						}
					} finally {
						cursorVideos.close();
					}
					Cursor cursorFotosSketch = null;
					try {
						// PREGUNTAR SI HAY FOTOS O SKETCH SIN ENVIAR
						cursorFotosSketch = Media.fotosSketchNoEnviados(mDbAdapter, mIntIdProyecto, iIdPregunta, iIdRegistro);
						// ARRAY CON LA LISTA DE IDS
						JSONArray arrayInfoMediaOriginal = new JSONArray();
						// ZIP FILES
						JSONArray arrayInfoMediaOriginales = new JSONArray();
						JSONArray arrayInfoMediaSketch = new JSONArray();   					
						// VER SI LA CURSOR TIENE DATA
						int i=0;
						if (cursorFotosSketch.moveToFirst()) {
							do {									
								// RUTA DE COMPRESION							
								String sArchivo = Environment.getExternalStorageDirectory() + "/media" + i + ".zip";
								new File(sArchivo).delete();
								i++;   								
								// INICIALIZAR ARCHIVOS
								// SE ENVIA UN UNICO ARCHIVO Y SU COMPRIMIDO CADA VEZ (UNO A LA VEZ)
								int arrayIdFotosSketch[] = {-1};
								// One file per request: the id and path arrays hold only the
								// current photo or sketch.
								String sArchivos[] = {""};								
								// INICIALIZAR JSONARRAY
								JSONArray arrayJsonSketch = new JSONArray();
								JSONArray arrayInfoMediaFotos = new JSONArray();
								arrayInfoMediaOriginales = new JSONArray();   								
								// ID DEL MEDIA 
								String sUrlFoto = cursorFotosSketch.getString(cursorFotosSketch.getColumnIndex("UrlPequena"));
								arrayIdFotosSketch[0] = cursorFotosSketch.getInt(cursorFotosSketch.getColumnIndex("_id"));
								// TIPO DE FOTO SKECTH = 4
								if (cursorFotosSketch.getInt(cursorFotosSketch.getColumnIndex("IdTipo")) == 4) {									
									oMedia = new JSONObject();
									try {
										// AGREGAR LOS SKETCH AL ARRAY
										oMedia.put("bIsVertical", cursorFotosSketch.getString(cursorFotosSketch.getColumnIndex("IsVertical")));
										oMedia.put("iId", cursorFotosSketch.getInt(cursorFotosSketch.getColumnIndex("IdMedia")));
										oMedia.put("sNombre", sUrlFoto.substring(sUrlFoto.lastIndexOf("/") + 1));
										oMedia.put("sKeyCreacion", cursorFotosSketch.getString(cursorFotosSketch.getColumnIndex("KeyCreacion")));
									} catch (JSONException e) {}										
									arrayJsonSketch.put(oMedia);
								} else {
									// FOTO
									// KEYCREACION TERMINADA EN -07
									boolean endsWith07 = cursorFotosSketch.getString(cursorFotosSketch.getColumnIndex("KeyCreacion")).endsWith("-07");
									// KeyCreacion ending in -07 routes the photo to
									// uploadOriginalMedia. Every other photo, and every sketch,
									// goes through agregarMedia.
									if (endsWith07) {
										// ESTAS FOTOS SE SUBEN CON uploadOriginalMedia
										oMedia = new JSONObject();
										try {
											oMedia.put("sNombre", sUrlFoto.substring(sUrlFoto.lastIndexOf("/") + 1));
											oMedia.put("sDescripcion", cursorFotosSketch.getString(cursorFotosSketch.getColumnIndex("Descripcion")));
											oMedia.put("sKeyCreacion", cursorFotosSketch.getString(cursorFotosSketch.getColumnIndex("KeyCreacion")));
										} catch (JSONException e) {}										
										arrayInfoMediaOriginales.put(oMedia);																
									} else {
										// ESTAS FOTOS SE ENVIAN CON agregarMedia
										oMedia = new JSONObject();
										try {
											oMedia.put("sNombre", sUrlFoto.substring(sUrlFoto.lastIndexOf("/") + 1));
											oMedia.put("sDescripcion", cursorFotosSketch.getString(cursorFotosSketch.getColumnIndex("Descripcion")));
											oMedia.put("sKeyCreacion", cursorFotosSketch.getString(cursorFotosSketch.getColumnIndex("KeyCreacion")));										
										} catch (JSONException e) {}										
										arrayInfoMediaFotos.put(oMedia);   									
									}		
								}									
								// COMPRESS ZIP FILE
								sArchivos[0] = sUrlFoto;
								Compress compress = new Compress(sArchivos, sArchivo);
								// The zip holds only the current file and is deleted after the
								// reply, whatever the status.
								compress.compress();   									
								if (arrayInfoMediaOriginales.length()>0) {  										
									// SUBIR EL MEDIA ORIGINAL PRIMERO
									JSONObject jsonObject = WebServices.uploadOriginalMedia(
											mIntIdProyecto, iIdRespuesta, iIdPregunta, sArchivo, arrayInfoMediaOriginales);
									try {  											
										// LEER LA INFORMACION QUE DEVOLVIO EL SERVIDOR
										String sInformacionEnviada = jsonObject.getString("sConsultaEstado");
										// SI EL ESTADO DE LA CONSULTA ES CORRECTO
										if (sInformacionEnviada.equals("REGISTROS_CONSULTA_OK")) {   										
											// The row is updated and the original file deleted
											// only on REGISTROS_CONSULTA_OK. Otherwise both stay
											// for the next sync.
											arrayInfoMediaOriginal = jsonObject.getJSONArray("aFotos");
											// SE ACTUALIZA EL REGISTRO DE LA MEDIA QUE SE ENVIO CON LA INFORMACION DEL SERVIDOR
											Media.actualizarEnviadoFotos(mDbAdapter, arrayIdFotosSketch, arrayInfoMediaOriginal);   										
											// EL ARCHIVO ORIGINAL SE DEBE BORRAR DESPUES DE ENVIAR
											new File(sUrlFoto).delete();
										}   										
									} catch (JSONException e) {
										// NO SE GUARDO EN BD EXTERNA
									}   										
								} else {
									// ENVIAR LOS MEDIAS E IMAGENES DEL JSONARRAY arrayInfoMedia
									JSONObject jsonObject = WebServices.agregarMedia(
											mIntIdProyecto, iIdRespuesta, iIdPregunta, sArchivo, 
											arrayInfoMediaFotos, 
											arrayInfoMedia, 
											arrayJsonSketch);   								
									try {
										// LEER LA INFORMACION QUE DEVOLVIO EL SERVIDOR
										String sInformacionEnviada = jsonObject.getString("sConsultaEstado");
										// SI EL ESTADO DE LA CONSULTA ES CORRECTO
										if (sInformacionEnviada.equals("MEDIA_PROCESO_OK")) {			
											JSONArray jsonArrayoVideos = jsonObject.getJSONArray("aVideos");
											JSONArray jsonArrayFotos = jsonObject.getJSONArray("aFotos");
											JSONArray jsonArraySkecth = jsonObject.getJSONArray("aSketch");
											// Videos are marked sent only when this request
											// carried them, that is when arrayIdVideos was filled
											// for this question.
											if (arrayIdVideos != null) {
												// ACTUALIZAR EL ESTADO DE LA INFORMACION DEL MEDIA EN BASE DE DATOS
												Media.actualizarEnviadoVideo(mDbAdapter, arrayIdVideos, jsonArrayoVideos);
											}
											// Sketch replies update the row from aSketch and keep
											// the local file. Photo replies update the row from
											// aFotos and delete the original.
											if (cursorFotosSketch.getInt(cursorFotosSketch.getColumnIndex("IdTipo")) == 4) {
												// ACTUALIZAR EL ESTADO DE LA INFORMACION DEL MEDIA EN BASE DE DATOS
												Media.actualizarEnviadoSkecth(mDbAdapter, arrayIdFotosSketch, jsonArraySkecth);													
											} else {
												// ARRAY CON LOS ID QUE FUERON REGISTRADOS AL ENVIAR A EL SERVICIO
												// ACTUALIZAR EL ESTADO DE LA INFORMACION DEL MEDIA EN BASE DE DATOS
												Media.actualizarEnviadoFotos(mDbAdapter, arrayIdFotosSketch, jsonArrayFotos);
												// EL ARCHIVO ORIGINAL SE DEBE BORRAR DESPUES DE ENVIAR					
												new File(sUrlFoto).delete();	
											}
										}   										
									} catch (JSONException e) {
										// NO SE GUARDO EN BD EXTERNA
									}      								
								}   								
								// delete zip file
								compress.deleteZipFile();									
								// VARIABLES
								if (arrayInfoMediaOriginales.length() == 0) {
									arrayInfoMedia = new JSONArray();
								}
							} while (cursorFotosSketch.moveToNext());
						}
						if (arrayInfoMedia.length() > 0) {
							// SOLO HAY VIDEOS: ENVIARLOS SIN ARCHIVO COMPRIMIDO
							JSONObject jsonObject = WebServices.agregarMedia(
									mIntIdProyecto, iIdRespuesta, iIdPregunta, "", 
									new JSONArray(), 
									arrayInfoMedia, 
									arrayInfoMediaSketch);
							// This path is taken when videos are still unsent after the photos and
							// sketches: the videos are sent with an empty file path and no zip.
							try {
								if (jsonObject.getString("sConsultaEstado").equals("MEDIA_PROCESO_OK")) {
									JSONArray jsonArrayoVideos = jsonObject.getJSONArray("aVideos");
									if (arrayIdVideos != null) {
										// ACTUALIZAR EL ESTADO DE LA INFORMACION DEL MEDIA EN BASE DE DATOS
										Media.actualizarEnviadoVideo(mDbAdapter, arrayIdVideos, jsonArrayoVideos);
									}
								}
							} catch (JSONException e) {}
						}
					} finally {
						cursorFotosSketch.close();
					}				
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// ERROR AL ENVIAR LA MEDIA
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Metodo que envia las fimas que han sido registradas y son pendientes de envio
	 * 
	 */
	private void sendSignatures () {
		// For each signature question, every unsent signature is zipped alone into the app-private
		// signature directory and sent with agregarFirma. The method returns quietly if the
		// question query fails.
		JSONObject 		oSignature = 		new JSONObject();
		ContextWrapper cw = 				new ContextWrapper(sContexto.getApplicationContext()); 
		File directory = 					cw.getDir("signature", Context.MODE_PRIVATE);
		// QUERY ALL SIGNATURE QUESTIONS
		Cursor cQuestions = null;
		try {
			cQuestions = Pregunta.getPreguntasTipoFirma(mDbAdapter, mIntIdProyecto);
		} catch (Exception e) {
			return;
		}
		try {
			if (cQuestions.moveToFirst()) {
				do {									
					// The first column of the question cursor is taken as the question id.
					int iQuestionId = cQuestions.getInt(0);					
					Cursor cSignatures = Respuestas.getFirmasNoEnviadas(mDbAdapter, mIntIdProyecto, iQuestionId);
					try {
						if (cSignatures.moveToFirst()) {								
							do {
								// GET RECORD ID AND ANSWER URL
								int iIdRegistro = cSignatures.getInt(cSignatures.getColumnIndex("IdRegistro"));
								String sAnswerUrl = cSignatures.getString(cSignatures.getColumnIndex("Respuesta"));
								int iIdSignature = cSignatures.getInt(cSignatures.getColumnIndex("_id"));								
								JSONArray arrayInfoMediaSignature = new JSONArray();								
								File zipFirma = new File(directory, "signature.zip");								
								// Removes the zip left by an earlier signature, since that zip is
								// deleted only after a FIRMA_PROCESO_OK reply.
								zipFirma.delete();
								String sArchivos[] = {""};							
								// agregando la signature al array que va a ser enviado como JSON								
								oSignature = new JSONObject();
								try {
									// Only the name after the last slash is sent, so "/x/y/f.png"
									// gives "f.png".
									oSignature.put("sNombre", sAnswerUrl.substring(sAnswerUrl.lastIndexOf("/") + 1));
									oSignature.put("sDescripcion", "Firma");
									arrayInfoMediaSignature.put(oSignature);   								
									// COMPRESS ZIP FILE
									sArchivos[0] = sAnswerUrl;
									Compress compress = new Compress(sArchivos, zipFirma.toString());
									compress.compress();   									
									// SEND
									JSONObject jsonObject = WebServices.agregarFirma(mIntIdProyecto, 
											iIdRegistro, iQuestionId, zipFirma.toString(), arrayInfoMediaSignature, new JSONArray());
									try {
										// Waits two seconds after every upload, so n signatures
										// take at least 2n seconds of this thread.
										Thread.sleep(2000);
									} catch (InterruptedException e) {}
									// LEER LA INFORMACION QUE DEVOLVIO EL SERVIDOR
									String sInformacionEnviada = jsonObject.getString("sConsultaEstado");
									// SI EL ESTADO DE LA CONSULTA ES CORRECTO
									if (sInformacionEnviada.equals("FIRMA_PROCESO_OK")) {
										// UPDATE THE ANSWER URL WITH THE OUTPUT NAME OF THE SERVER
										JSONArray arrayInfoMediaSignatureOut = jsonObject.getJSONArray("aFotos");	
										// When aFotos is empty the answer keeps its local path.
										// Otherwise it takes the server's sNombre, or keeps the
										// local path if that entry has no sNombre.
										if (arrayInfoMediaSignatureOut.length() > 0) {
											try {
												sAnswerUrl = arrayInfoMediaSignatureOut.getJSONObject(0).getString("sNombre");
											} catch (JSONException e) {}
											Respuestas.actualizarCampo(mDbAdapter, mIntIdProyecto, iQuestionId, iIdSignature, sAnswerUrl);
										}
										// The record is left marked with what it still has to send (SyncFirma)
										Respuestas.guardarFirmasFotosRespuesta(mDbAdapter, mIntIdProyecto, iIdSignature);
										// DELETE ZIP FILE
										compress.deleteZipFile();
									}																
								} catch (JSONException e) {}								
							} while (cSignatures.moveToNext());
						}												
					} finally {
						cSignatures.close();
					}					
				} while (cQuestions.moveToNext());
			}
		} catch (Exception e) {
			// ERROR AL ENVIAR LAS FIRMAS
		} finally {
			cQuestions.close();
		}
	}
	
	/********************************************************	 
	 * 							MANDAR DATOS 						*
	 ********************************************************/
	
	/**
	 * Metodo que agrega todas las respuestas de este registro en este proyecto
	 * al JSONArray de respuestas
	 * 
	 */
	private String generateAnswers (int iIdTablaRespuesta, int iIdRespuesta) {
		// Appends one entry per answered question of the row to maRespuestas. Returns an empty
		// string on success or a fixed message when the row has no data. On the first failing
		// column it returns that exception's message instead, and the entries already appended
		// stay in maRespuestas.
		Cursor cRespuestas = Pregunta.getRespuestaTablaResp(mDbAdapter, mIntIdProyecto, iIdTablaRespuesta);
		JSONObject oAnswer = new JSONObject();
		try {
			String 	sResultado = "";
			// VERIFICAR QUE TIENE MAS DE 0 ANSWER
			int iIdTipoPregunta;
			int iIdTipoLista = 0;
			if (cRespuestas.moveToFirst()) {
				// NUMERO DE COLUMNAS DE LA CONSULTA
				int numColumnas = cRespuestas.getColumnCount();
				// Columns before index 6 are not answers. Each later column name is the question
				// id after one leading character, so a name like "x15" gives question 15.
				for (int i = 6; i < numColumnas; i++) { 
					try {
						// NOMBRE DE LA COLUMNA					
						String sNombreIdPregunta = cRespuestas.getColumnName(i);						
						// OMITIR LAS COLUMNAS QUE CONTIENEN "_"
						if (sNombreIdPregunta.contains("_")) {
							continue;
						}									
						// RESPUESTA QUE SE LE VA ENVIAR	a SERVIDOR						
						String sAnswer = cRespuestas.getString(i);					
						// GET QUESTION TYPE (ID DE LA PREGUNTA SIN EL PRIMER CARACTER)
						iIdTipoPregunta = Pregunta.getTipoPregunta(mDbAdapter, mIntIdProyecto, sNombreIdPregunta.substring(1));										
						// Columns whose question type lookup gives 0 or less are not sent. A null
						// answer is sent as an empty string.
						if (iIdTipoPregunta>0) {
							if (sAnswer == null) {
								sAnswer = "";
							}
							// LIST TYPE (IF IT IS A LIST)
							if (iIdTipoPregunta == Pregunta.INT_QUESTION_LIST_TYPE) {
								// For type 7 the list type is looked up only when
								// ListaModificaRegistros is 0. Any parse or lookup error leaves
								// iIdTipoLista at the value it had, normally 0.
								try {
									// ONLY IF THIS LIST DOES NOT MODIFY RECORDS
									String sListModificaRegistros = Pregunta.getPropertyAsociated(
											mDbAdapter, mIntIdProyecto, 
											Integer.parseInt(sNombreIdPregunta.substring(1)), 
											"ListaModificaRegistros");
									if (Integer.parseInt(sListModificaRegistros) == 0) {									
										// RETRIEVE ID LIST PREGUNTA
										String sIdListaPregunta = Pregunta.getPropertyAsociated(
												mDbAdapter, mIntIdProyecto, 
												Integer.parseInt(sNombreIdPregunta.substring(1)), 
												"IdListaPregunta");									
										// IDTIPOLISTA
										iIdTipoLista = Lista.getIdTipo(mDbAdapter, Integer.parseInt(sIdListaPregunta));
									} else {
										iIdTipoLista = 0;
									}
								} catch (Exception e) {}
							}							
							// TIPO 20: ENVIAR SOLO EL NOMBRE DEL ARCHIVO
							if (iIdTipoPregunta == 20 && sAnswer.length() > 0){
								// Type 20 answers hold a path, and only the part after the last
								// slash is sent, so "/dir/file.jpg" gives "file.jpg". Empty
								// answers are left as they are.
								sAnswer = sAnswer.substring(sAnswer.lastIndexOf("/")+1);
							}							
							try {
								oAnswer = new JSONObject();
								oAnswer.put("iIdRegistro", iIdRespuesta);   								
								oAnswer.put("iIdPregunta", sNombreIdPregunta.substring(1));
								oAnswer.put("iIdTipoPreg", iIdTipoPregunta);
								oAnswer.put("iIdTipoLista", iIdTipoLista);   								
								// JSONOBJECT QUE CONTIENE LA RESPUESTA
								oAnswer.put("sRespuesta", sAnswer);
								maRespuestas.put(oAnswer);
								// Reset so a list type never carries over to the next column.
								iIdTipoLista = 0;
							} catch (JSONException e) {}														
						}
					} catch (Exception e) {						
						return e.getMessage();
					}				
				}
			} else {
				sResultado = "no hay respuestas de este usuario en " + mIntIdProyecto;
			}
			return sResultado;
			
		} finally {
			cRespuestas.close();
		}
	}
	
	/**
	 * MANAGE THE CALL DATA PER RECORD, QUESTION AND PHONE
	 * 
	 * */
	private void manageCallHistorySave(JSONObject oCallHistory,int idRecord, double totalDuration) throws JSONException{
		// DECLARE AN FORMAT AND DATE 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		// GET THE QUESTION
		int idQuestion = oCallHistory.getInt("sIdPregunta");
		// GET THE PHONE
		String phone = oCallHistory.getString("sNumeroTelefonico");
		// GET THE END DATETIME
		String lastDate = oCallHistory.getString("sFechaFin");	
		// CONVERT TO MILLIS THE STRING DATE
		long callDateInMillis = 0;
		try {
		    date = formatter.parse(lastDate);
		    callDateInMillis = date.getTime();
		} catch (ParseException ex) {
		    ex.printStackTrace();
		}
		// EVALUATE IF IT IS THE FIRST TIME THIS CALL WAS MANAGED
		if (recordIds.size() == 0) {
			// ADD TO THE LISTS
			recordIds.add(idRecord);
			questionIds.add(idQuestion);
			phones.add(phone);
			lastDateInMillis.add(callDateInMillis);		
			durationList.add(totalDuration);			
			return;
		}
		// EVALUATE IF THE HISTORY BELONS TO AN EXISTENT RECORD, QUESTION AND PHONE
		if ( recordIds.contains(idRecord) && questionIds.contains(idQuestion) && phones.contains(phone) ) {
			// FIND THE POSITION (Index) OF IT (TO UPDATE THE DURATION AND DATETIME)
			boolean existent = false;
			int index = -1;  // IF SOMETHING GOES WRONG THIS WILL GIVE ERROR
			for (int i=0; i<recordIds.size(); i++ ) {
				String oldCall = idRecord+"."+idQuestion+"."+phone;
				String newCall = recordIds.get(i)+"."+questionIds.get(i)+"."+phones.get(i);
				if (oldCall.equals(newCall)) {
					index = i;
					existent = true;
					break;
				}
			}
			if (!existent) {   // IF THERES NO EXISTENT CALL
				// ADD THE DATA OF THE NEW CALL
				recordIds.add(idRecord);
				questionIds.add(idQuestion);
				phones.add(phone);
				lastDateInMillis.add(callDateInMillis);		
				durationList.add(totalDuration);
				return;
			}
			// REPLACE THE PREVIOUS CALL DURATION
			durationList.set(index, totalDuration);
			// UPDATE THE DATETIME
			if (lastDateInMillis.get(index) < callDateInMillis) {
				lastDateInMillis.set(index,callDateInMillis);
			}
		} else {  // NOT EXISTENT
			// ADD THE DATA OF THE NEW CALL
			recordIds.add(idRecord);
			questionIds.add(idQuestion);
			phones.add(phone);
			lastDateInMillis.add(callDateInMillis);		
			durationList.add(totalDuration);
		}		
	}
	
	/**
	 * HERE THE DATA IS SAVED LOCALLY
	 * 
	 * @param idTableRecord : local id of the record saved in local database
	 * 
	 * */
	private void saveCallHistoryLocally(int idTableRecord){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString;
		double duration;
		String durationString;
		for (int i=0; i<recordIds.size(); i++) {
			// CHECK IF THE CALL RECORD EXIST LOCALLY
			boolean existent = Registro.isExistentCallRecord(
					mDbAdapter, 
					idTableRecord, 
					mIntIdProyecto, 
					mIntIdUsuario, 
					recordIds.get(i), 
					questionIds.get(i), 
					phones.get(i),
					String.valueOf(durationList.get(i) / 60.0).replace(".", ","));
			if (!existent) {   // IF DON'T EXIST THEN SAVE IT
				// GET THE DATE IN THE PROPER FORMAT
				dateString = formatter.format( lastDateInMillis.get(i) );
				// GET THE DURATION IN THE AMOUNT OF MINUTES
				duration = durationList.get(i) / 60.0;   
				durationString = String.valueOf(duration).replace(".", ",");
				Registro.addCallRecord(
						mDbAdapter,
						idTableRecord, 
						mIntIdProyecto,
						mIntIdUsuario, 
						recordIds.get(i), 
						questionIds.get(i), 
						phones.get(i), 
						dateString,
						durationString
						);
			} else {  // IF EXIST THEN UPDATE IT
				dateString = formatter.format( lastDateInMillis.get(i) );
				duration = durationList.get(i) / 60.0;  
				durationString = String.valueOf(duration).replace(".", ",");
				Registro.updateCallRecord(
						mDbAdapter,
						recordIds.get(i),   // HERE IS THE MAIN DIFFERENCE
						idTableRecord, 
						mIntIdProyecto,
						mIntIdUsuario, 
						questionIds.get(i), 
						phones.get(i), 
						dateString,
						durationString
						);
			}
			// SAVE THE DURATION ON THE ANSWER	
			Respuestas.actualizarCampo(mDbAdapter, mIntIdProyecto, 
					questionIds.get(i), 
					idTableRecord,
					String.valueOf(durationList.get(i) / 60.0).replace(".", ","));
		}
	}
	
	/**
	 * Construir informacion de las respuestas de tipo material
	 * 
	 */
	private void generateMaterialAnswers (int iIdTablaRespuesta, int iIdRespuesta) {
		// QUERY THE MATERIAL QUESTIONS
		Cursor preguntasTipoMaterial = Pregunta.getPreguntasMaterial(mDbAdapter, mIntIdProyecto);
		// For every material of every material question, appends one entry from the first captured
		// row for this record and Orden. Materials with no captured row are not sent.
		JSONObject oMaterial = new JSONObject();
		try {
			if (preguntasTipoMaterial.moveToFirst()) {
				do {
					// GET THE QUESTION ID
					int iIdPregunta = preguntasTipoMaterial.getInt(preguntasTipoMaterial.getColumnIndex("_id"));
					// QUERY THE MATERIALS OF EACH MATERIAL QUESTION
					Cursor cMateriales = Pregunta.materialesPregunta(mDbAdapter, iIdPregunta);
					try {
						if (cMateriales.moveToFirst()) {
							do {
								// EXTRACT ID MATERIAL AND ORDEN
								int iIdMaterial = cMateriales.getInt(cMateriales.getColumnIndex("_id"));
								int iOrden = cMateriales.getInt(cMateriales.getColumnIndex("Orden"));
								// QUERY THE MATERIAL ANSWERS CAPTURED FOR THIS RECORD, QUESTION AND ORDER
								Cursor cCuantasRespuestas = Respuestas.
										materialPregunta2(mDbAdapter, mIntIdProyecto, iIdPregunta+"", iIdTablaRespuesta, iOrden);
								try {
									// IF SOME RECORD WAS FOUND, THEN PUSH SOME RECORD
									if (cCuantasRespuestas.moveToFirst()) {
										// ADD TO JSONOBJECT									
										oMaterial = new JSONObject();
										try {
											oMaterial.put("iIdRegistro", iIdRespuesta);
											oMaterial.put("iIdPregunta", iIdPregunta);
											oMaterial.put("iIdMaterial", iIdMaterial);	
											// Columns 0, 1 and 2 of materialPregunta2 are read by
											// position as plan, done and list record. Null values
											// are sent as empty strings.
											String iPlan = cCuantasRespuestas.getString(0);
											if (iPlan == null) {
												iPlan = "";
											}
											oMaterial.put("iPlan", iPlan);	
											String iHecho = cCuantasRespuestas.getString(1);
											if (iHecho == null) {
												iHecho = "";
											}
											oMaterial.put("iHecho", iHecho);	
											String iIdListaRegistro = cCuantasRespuestas.getString(2);
											if (iIdListaRegistro == null) {
												iIdListaRegistro = "";
											}
											oMaterial.put("iIdListaRegistro", iIdListaRegistro);
											maRespuestasMateriales.put(oMaterial);
										} catch (JSONException e) {}										
									}									
								} finally {
									cCuantasRespuestas.close();
								}
							} while (cMateriales.moveToNext());
						}
					} finally {
						cMateriales.close();
					}
				} while (preguntasTipoMaterial.moveToNext());
			}			
		} finally {
			preguntasTipoMaterial.close();
		}
	}
	
	/********************************************************	 
	 * 							ELEMENTOS 							*
	 ********************************************************/
	
	// HANDLER
	private static Handler sHandler = new Handler() {
		// The no-argument Handler constructor binds to the looper of the thread that first loads
		// this class, so these cases run there and not on the sync thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// INICIALIZAR DIALOGO
				sDialogo = new ProgressDialog(sContexto);
				sDialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				sDialogo.setMessage(sContexto.getString(R.string.ac_registros_espere_sincronizando));
				sDialogo.setCancelable(false);
				sDialogo.show();
				break;
			case 1:
				// MOSTRAR EL PROYECTO QUE SE ESTA SINCRONIZANDO
				sDialogo.setMessage(String.format(sContexto.getString(R.string.sincronizar_datos_sincronizando), sNombreProyecto));
				break;
			case 2:
				sDialogo.dismiss();
				break;
			}
		}		
	};
	
	private void updateRecordIdOnCallHistories(int idRecord, int idTableAnswerServer){
	}
	
	private void generateCallHistoryAnswers(int iIdTablaRespuesta,int iIdRespuesta){
	}
	
}
