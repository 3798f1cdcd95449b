package com.valtalix.views.activities.records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationListener;
import android.os.BatteryManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.button.MaterialButton;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.data.RegistrosXUsuario;
import com.valtalix.data.Respuestas;
import com.valtalix.utils.Util;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that shows a project's records and builds the agenda dialog used to schedule a new
 * visit.
 */
public class RecordsAct extends Activity implements View.OnClickListener, OnMapReadyCallback, LocationListener
{
    private RecordsAct cInstance;
    private MaterialButton btnViewRecordsDay;
    private SharedPreferences sharedPreferences;
    private DBAdapter mDbAdapter;
    /**
     * Compared with each list question's id; a match is passed to ItemLista as its key-field flag.
     */
    private long mLongIdCampoClave;
    private int idProject;
    private String date;
    /**
     * idRol 7 is the one role for which list questions never take the current date by default.
     */
    private int idUser, idRol;

    /**
     * Builds and shows the new-visit dialog. The record row is inserted before any question is
     * drawn, so every item can be bound to its id. Save fills that row, and Cancel deletes it.
     * visit, when not empty, is an answer value whose lookup result pre-fills plain list
     * questions.
     */
    private void showAgendaNewVisit(Context context, String selectedDate, String visit)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_actualizar_visitas);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        // Transparent window background, so only the dialog layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = dialog.findViewById(R.id.title_schedule_visits);
        LinearLayout llContent = dialog.findViewById(R.id.content_schedule_visits);
        Button btnSave = dialog.findViewById(R.id.btn_save_schedule_visits);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel_schedule_visits);

        tvTitle.setText(cInstance.getString(R.string.ac_registros_agendar_visita));

        try
        {
            int  idProject = cInstance.idProject;
            DBAdapter dbAdapter = cInstance.mDbAdapter;

            // Answers for a project live in a table named per project, e.g. project 12 uses
            // "_RespuestasProyecto_12".
            String tablaRegistro = "_RespuestasProyecto_" + idProject;
            // The new row is dated with the stored internal current date, not the device clock.
            long idTblRespuestas = Registro.agregarRegistro1(dbAdapter, tablaRegistro, 0, 1, "", 0, cInstance.idUser, idProject, sharedPreferences.getString("sFechaActualInterno", null));

            // Links the new record to the current user and project; the id is narrowed to int here
            // and in every later call.
            RegistrosXUsuario.insertarRegistroXusuario(cInstance.mDbAdapter, cInstance.idUser, cInstance.idProject, 0, (int) idTblRespuestas);

            // The agenda's question list is a project setting; only those questions are read, in
            // cursor order.
            String visitas = Proyecto.getCampoAgenda(mDbAdapter, "formQuestions", this.idProject);
            Cursor cVisitas = Pregunta.traerPreguntas(mDbAdapter, this.idProject, visitas);
            ArrayList<Item> esVisit = new ArrayList<>();

            if (cVisitas.moveToFirst()) {
                Item itemVisit;
                int idFiltro = 0;
                // Date used for date questions; replaced by today when the agenda is fixed to the current day
                String sCurrentDate = selectedDate;
                do {
                    itemVisit = null;
                    idFiltro = cVisitas.getInt(cVisitas.getColumnIndex("_id"));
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

                    // Each item is tagged with the question id, or with a prefix plus the id ("H"
                    // list, "F" date, "S" yes/no, "C" GPS), so views can be told apart by type.
                    switch (IdTipo){

                        case 3:

                            // Text question.
                            itemVisit = new ItemTexto(RecordsAct.this.cInstance, idRol, IdCapturaModo, false, IdFormato );
                            itemVisit.setQuestionId(idFiltro);

                            ItemTexto itemTexto = (ItemTexto) itemVisit;
                            itemTexto.setTitle(pregunta);
                            itemTexto.setTagTitle(String.valueOf(idFiltro));
                            itemTexto.setErrorTag(String.valueOf(idFiltro));
                            itemTexto.setIsSingleLined(false);
                            itemTexto.setTag(idFiltro);
                            itemVisit.setComment(Ayuda);
                            itemVisit.setIsMasterField(false);

                            TextView warning7 = itemTexto.getErrorTv();
                            warning7.setText("*");
                            warning7.setVisibility(View.VISIBLE);

                            llContent.addView(itemVisit);
                            break;

                        case 4:
                        case 22:

                            // Type 22 is a numeric item bounded to the int range; type 4 is a
                            // decimal item with no explicit bounds.
                            if (IdTipo == 22) {
                                itemVisit = new ItemNumerico(RecordsAct.this.cInstance, idRol, Decimales, mDbAdapter,
                                        cVisitas.getInt(cVisitas.getColumnIndex("IsCalculada")), Long.valueOf(Integer.MIN_VALUE), Long.valueOf(Integer.MAX_VALUE), false);
                            } else {
                                ItemNumerico itmNumerico = new ItemNumerico(RecordsAct.this.cInstance, idRol, Decimales, mDbAdapter,
                                cVisitas.getInt(cVisitas.getColumnIndex("IsCalculada")), false);
                                itmNumerico.setIsDecimal(true);
                                itemVisit = itmNumerico;
                            }
                            itemVisit.setQuestionId(idFiltro);

                            ItemNumerico itemNumerico = (ItemNumerico) itemVisit;
                            itemNumerico.setTitle(pregunta);
                            itemNumerico.setTagTitle(String.valueOf(idFiltro));
                            itemNumerico.setErrorTag(String.valueOf(idFiltro));
                            itemNumerico.setTag(idFiltro);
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

                            // A list question is drawn only when its list is complete or its
                            // behaviour is 2; otherwise itemVisit stays null for this row.
                            if (Pregunta.isListaCompleta(mDbAdapter, idFiltro) || ComportamientoLista == 2)
                            {
                                String preguntaLista = cVisitas.getString(cVisitas.getColumnIndex("Nombre"));

                                ItemLista itemLista = new ItemLista(RecordsAct.this.cInstance, mDbAdapter, idFiltro, IdListaPregunta, 0,
                                ComportamientoLista, FiltrosRequeridos, idRol, this.idProject, (int) idTblRespuestas, IdCapturaModo, mLongIdCampoClave == idFiltro);

                                itemLista.setIsKeyFiled(false);
                                itemLista.setQuestionId(idFiltro);
                                itemLista.setTitle(preguntaLista);
                                itemLista.setIsMasterField(false);
                                itemLista.setListaModificaRegistros(ListaModificaRegistros);

                                // Defaults to the current date unless the user has role 7.
                                if (isFechaHoraActual == 1 && RecordsAct.this.idRol != 7)
                                    itemLista.setIsCurrentDate(true);

                                itemLista.setTextChanged();
                                itemLista.setTag("H" + idFiltro);
                                itemLista.setComment(Ayuda);

                                // Either any behaviour other than 2, or behaviour 2 on a list
                                // whose parent is itself.
                                if (ComportamientoLista != 2 ||
                                (ComportamientoLista == 2 && IdListaPregunta == IdListaPadre)) {
                                    Pregunta.countColumnasTablaRespuestas(mDbAdapter, IdListaPregunta);

                                    itemLista.updateEventListener(new OnUpdateEventListener(){
                                        @Override
                                        public void onUpdate() {
                                        }
                                    });

                                }

                                // List questions whose list type is 5 take their value from the
                                // agenda date rather than from visit.
                                if ( Lista.getIdTipoByIdPregunta( mDbAdapter, idFiltro ) == 5 ) {

                                    // When the agenda is fixed to today, the date is forced to
                                    // today and the user cannot change it.
                                    if ( Proyecto.getCampoAgenda( mDbAdapter, "AgendaDiaActual", this.idProject ).equals("1") )
                                    {
                                        Date fecha = new Date();
                                        // Locale.US keeps the digits ASCII, e.g. "2024-03-05"
                                        // form, whatever the device locale.
                                        String sFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(fecha);
                                        sCurrentDate = sFecha;
                                        itemLista.isEditable( false );
                                    }

                                    itemLista.setValue(String.valueOf(Lista.validarRespuestaIsEditable(mDbAdapter, idFiltro, sCurrentDate)));

                                }
                                else if (!visit.isEmpty()) {
                                    // Value carries the new record id and the question id after the answer
                                    itemLista.setValue(String.valueOf(Lista.validarRespuestaIsEditable(mDbAdapter, idFiltro, visit) + "," + idTblRespuestas + "," + idFiltro));
                                }

                                TextView warning6 = itemLista.getErrorTv();
                                warning6.setText("*");
                                warning6.setVisibility(View.VISIBLE);

                                llContent.addView(itemLista);
                                itemVisit = itemLista;
                            }
                            break;

                        case 5:
                            itemVisit = new ItemFecha(RecordsAct.this.cInstance, idRol);
                            itemVisit.setQuestionId(idFiltro);

                            ItemFecha itemFecha = (ItemFecha) itemVisit;

                            itemFecha.setTitle(pregunta);
                            itemFecha.setIsMasterField(false);
                            itemFecha.setTag("F" + idFiltro);
                            itemFecha.setComment(Ayuda);
                            itemFecha.updateEventListener(new OnUpdateEventListenerQuestionId() {
                                @Override
                                public void onActualizar(int objectId) {
                                }
                            });

                            // Same rule as date lists: with a fixed daily agenda the date is today
                            // and read-only; otherwise it is the day picked by the user.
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

                        case 6:
                            itemVisit = new ItemHora(RecordsAct.this.cInstance, idRol);

                            itemVisit.setQuestionId(idFiltro);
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

                        case 8:
                            // Yes/no questions shown as a check box (IsTipoCheck 1) get no item
                            // here.
                            if (IsTipoCheck != 1) {

                                itemVisit = new ItemSiNo(RecordsAct.this.cInstance, mDbAdapter, this.idProject, (int) idTblRespuestas, IsValorPredeterminado==1);
                                itemVisit.setQuestionId(idFiltro);

                                ItemSiNo itemSiNo = (ItemSiNo) itemVisit;
                                itemSiNo.setQuestionId(idFiltro);
                                itemSiNo.setDbAdapter(mDbAdapter);
                                itemVisit.setIsMasterField(false);

                                itemSiNo.updateEventListener(new OnUpdateEventListenerQuestionId() {
                                    @Override
                                    public void onActualizar(int objectId) {
                                    }
                                });

                                itemVisit.setTitle(pregunta);
                                itemVisit.setTag("S" + idFiltro);
                                itemVisit.setComment(Ayuda);

                                // Yes/no items expose their error view under a different getter
                                // than the other item types.
                                TextView warning2 = itemSiNo.getTxvError();
                                warning2.setText("*");
                                warning2.setVisibility(View.VISIBLE);

                                llContent.addView(itemVisit);
                            }
                            break;

                        case 17:
                            itemVisit = new ItemGPS(RecordsAct.this.cInstance, idRol);
                            itemVisit.setQuestionId(idFiltro);

                            ItemGPS itemGPS = (ItemGPS) itemVisit;

                            itemGPS.setTitle(pregunta);
                            itemGPS.setTag("C" + idFiltro);
                            itemGPS.setComment(Ayuda);

                            TextView warningGPS = itemGPS.getErrorTv();
                            warningGPS.setText("*");
                            warningGPS.setVisibility(View.VISIBLE);

                            llContent.addView(itemVisit);
                            break;

                        default:
                            break;
                    }

                    // One entry per question row, in cursor order; this list is what Save
                    // validates and writes.
                    esVisit.add(itemVisit);

                } while (cVisitas.moveToNext());


            }

            // Captured by the Save listener, which runs after this method has returned.
            long finalIdTblRespuestas = idTblRespuestas;
            ArrayList<Item> finalEsVisit = esVisit;
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean exist = false;
                    // Every question is required: an empty, null or "0" value counts as
                    // unanswered, so a numeric answer of 0 also blocks saving.
                    for (int a=0;a<finalEsVisit.size();a++)
                    {
                        Item item = finalEsVisit.get( a );
                        String sValue = (item.getValue()!=null)?item.getValue():"";
                        if ( (sValue.isEmpty() || sValue.equals("0")) && !exist)
                        {
                            exist = true;
                        }
                    }

                    // Nothing is written unless every item passes, so a partial save never reaches
                    // the database.
                    if (exist)
                    {
                        Toast.makeText( cInstance, "Todas las preguntas son obligatorias, diligenciar para guardar", Toast.LENGTH_LONG).show();
                    } else {
                        for (int a=0;a<finalEsVisit.size();a++)
                        {
                            Item item = finalEsVisit.get( a );
                            // Each answer is written to the column of its own question in the
                            // record created above.
                            Respuestas.actualizarCampo(mDbAdapter, RecordsAct.this.idProject, item.getQuestionId(), (int) finalIdTblRespuestas, item.getValue());
                        }

                        // Marks the record as modified with state "2" so the sync service started
                        // below picks it up.
                        Registro.actualizarCampoRegistroPrincipales(mDbAdapter, RecordsAct.this.idProject, (int) finalIdTblRespuestas, "Modificado", "2");
                        dialog.dismiss();

                        Util.startSyncService(cInstance, RecordsAct.this.idProject, idUser);

                        // Refreshes whichever agenda view is active: the key-field view when the
                        // records-per-day button is visible, otherwise the second agenda view.
                        if ( btnViewRecordsDay.getVisibility() == View.VISIBLE )
                            showVisitsAgendaKeyField();
                        else
                            showVisitsAgenda2();
                    }
                }
            });

            long finalIdTblRespuestas1 = idTblRespuestas;
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel removes the record inserted when the dialog was built, so an
                    // abandoned visit leaves no row.
                    Registro.eliminarRegistroTodo( mDbAdapter, RecordsAct.this.idProject, (int) finalIdTblRespuestas1);
                    dialog.dismiss();
                }
            });

            // Sized after show(), because the dialog theme applies its own size when the window is
            // shown and would replace an earlier setLayout.
            dialog.show();

            Window window = dialog.getWindow();
            if (window != null)
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        }
        catch (Exception ex)
        {
            // Any failure is only logged, and the dialog is then not shown.
            ex.printStackTrace();
        }
    }

    /**
     * Battery charge as a whole percent, read from the sticky battery broadcast without
     * registering a receiver.
     */
    private int getBatteryPercentage(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // level is scaled to 0–100 before rounding, e.g. level 45 with scale 50 gives 90, and 1 of
        // 3 gives 33.
        return Math.round((level * 100) / (float) scale);
    }

}
