package com.valtalix.views.activities.records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.button.MaterialButton;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Filtro;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.data.Sesion;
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
 * Activity for the project's records. It is its own click listener and also receives map-ready and
 * location callbacks.
 */
public class RecordsAct extends Activity implements OnClickListener, OnMapReadyCallback, LocationListener {

    private RecordsAct cInstance;



    private TabHost mTabs;

    private long mLongIdCampoClave;

    private DBAdapter mDbAdapter;

    private MaterialButton btnViewRecordsDay;

    private int idUser, idProject, idRol;
    private String date;


    /**
     * Background thread that only posts messages 50 and then 51 to sHandler. The handler receives
     * them in that order, on the handler's thread rather than this one.
     */
    private class ThreadShowRecords extends Thread {
        ThreadShowRecords() {
            setName("RecordsAct.ThreadShowRecords");
        }

        @Override
        public void run() {
            sHandler.sendEmptyMessage(50);
            sHandler.sendEmptyMessage(51);
        }
    }


    /**
     * Dialog for editing the agenda questions of record idTabla. There is one input per question
     * row, each prefilled with that record's current answer. Every question is treated as
     * required, and saving is refused while any answer is empty or "0".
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
            // The project's agenda setting "formQuestions" decides which questions go into the
            // dialog.
            String autoKeyField = Proyecto.getCampoAgenda(mDbAdapter, "formQuestions", idProject);
            Cursor c = Pregunta.traerPreguntas(mDbAdapter, idProject, autoKeyField);
            final ArrayList<Item> qList = new ArrayList<>();
            if (c.moveToFirst()) {

                do {
                    final int id = c.getInt(c.getColumnIndex("_id"));
                    final int prov = c.getInt(c.getColumnIndex("IdTipo"));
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
                    // IdTipo picks the input view: 3 text, 5 date, 6 hour, 7 list, 8 yes/no, 17
                    // GPS, and 4 or 22 numeric. Any other type adds no view and leaves item null.
                    switch (prov) {
                        case 3: {//TEXTO
                            // Multi-line text input. Its tag is the bare Integer id, while other
                            // types use a one-letter prefix on the id.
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
                            // The "*" marker is shown on every input, which matches the save rule
                            // that all of them must be filled.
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
                            // A list is only shown when its options are complete or its behaviour
                            // is 2. Otherwise no view is added for it.
                            if (Pregunta.isListaCompleta(mDbAdapter, id) || lstingOptions == 2) {
                                String section_name = c.getString(c.getColumnIndex("Nombre"));
                                // The last argument is true only when this question is the
                                // record's key field.
                                item = new ItemLista(cInstance, mDbAdapter, id, mlIdListaPregunta, 0, lstingOptions, requiredFilter, idRol, idProject, idTabla, IdCapturaModo, mLongIdCampoClave == (long) id);
                                ((ItemLista) item).setIsKeyFiled(false);
                                ((ItemLista) item).setQuestionId(id);
                                ((ItemLista) item).setTitle(section_name);
                                ((ItemLista) item).setIsMasterField(false);
                                ((ItemLista) item).setListaModificaRegistros(listaModificaRegistros);
                                // Role 7 never gets the current date filled in automatically.
                                if (fechaHoraActual == 1 && idRol != 7)
                                    ((ItemLista) item).setIsCurrentDate(true);

                                ((ItemLista) item).setTextChanged();
                                ((ItemLista) item).setTag("H" + id);
                                item.setComment(comment);
                                ((ItemLista) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, "" + id, idTabla));
                                // This is the same as lstingOptions != 2 || mlIdListaPregunta ==
                                // IdListaPadre. Only those lists get an update listener, and the
                                // listener does nothing.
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
                            // Single-check yes/no questions get no view in this dialog.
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
                            // Type 22 is bounded to the int range. Type 4 has no bounds and is
                            // marked as decimal.
                            if (prov == 22) {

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
                            ((ItemNumerico) item).setTypeId(prov);
                            ((ItemNumerico) item).setIsMasterField(false);
                            ((ItemNumerico) item).setValue(Respuestas.campoPregunta2(mDbAdapter, idProject, "" + id, idTabla));
                            TextView errorTag1 = ((ItemNumerico) item).getErrorTv();
                            errorTag1.setText("*");
                            errorTag1.setVisibility(View.VISIBLE);
                            contentSchedule.addView(item);
                            break;
                        }
                    }

                    qList.add(item);

                } while (c.moveToNext());
            }

            // The click handlers read these final copies, so they see the list as built here.
            final ArrayList<Item> questionsVisit = qList;
            final Dialog finalDialog = dialog;

            btnSaveSchedule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation pass. A null value counts as empty. "0" also counts as empty, so
                    // a zero number, or any input whose value is "0", blocks saving.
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
                    // Nothing is written unless every answer passed. A rejected save leaves the
                    // dialog open.
                    if (emptyFlag != 0) { // hay un campo obligatorio por  diligenciar
                        Toast.makeText(cInstance, "Todas las preguntas son obligatorias,"
                                + " diligenciar para guardadar", Toast.LENGTH_LONG).show();
                    } else {
                        // Answers are written before the sync service starts, so the sync picks up
                        // the new values.
                        for (int i = 0; i < questionsVisit.size(); i++) {
                            Item item = questionsVisit.get(i);
                            Respuestas.actualizarCampo(mDbAdapter, idProject, item.getQuestionId(), idTabla, item.getValue());
                        }
                        // The record is marked with Modificado "2" and the editing user, besides
                        // its answers.
                        Registro.actualizarCampoRegistroPrincipales(mDbAdapter, idProject, idTabla, "Modificado", "2");
                        Registro.actualizarCampoRegistroPrincipales(mDbAdapter, idProject, idTabla, "IdUsuarioEdita", idUser + "");
                        finalDialog.dismiss();
                        Util.startSyncService(cInstance, idProject, idUser);
                        // Refreshes whichever agenda view is active; the visibility of
                        // btnViewRecordsDay tells which one that is.
                        if (btnViewRecordsDay.getVisibility() == View.VISIBLE)
                            showVisitsAgendaKeyField();
                        else
                            showVisitsAgenda2();
                    }
                }
            });
            final Dialog finalDialog1 = dialog;
            btnCancelSchedule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog1.dismiss();
                }
            });
            // The size is set after show() so it overrides the layout's own width: full width,
            // with height wrapping the content.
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
     * Day dialog of the agenda. date must be "yyyy-MM-dd". sAutomaticFilterField must parse as a
     * long, because it is parsed when "see visits of the day" is tapped.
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
            // Day names use the session's language, not the device locale.
            Locale spanishLocale = new Locale(Sesion.getIdioma(mDbAdapter, getResources()));
            Date mFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            // The pattern gives the weekday name, day, month name and year, separated by commas.
            // The first letter is upper-cased because some languages write day names in lower
            // case. If parsing fails, the title stays empty.
            dateFormated = new SimpleDateFormat("EEEE d',' MMMM',' yyyy", spanishLocale).format(mFecha);
            txvDate.setText(dateFormated.substring(0, 1).toUpperCase() + dateFormated.substring(1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String allowsCreateVisits = Proyecto.getCampoAgenda(mDbAdapter, "allowsCreateVisits", idProject);
        // Only the value "0" hides scheduling a new visit; any other value keeps it.
        if (allowsCreateVisits.equals("0")) {
            txvProgramarVisita.setVisibility(View.GONE);
        }


        txvProgramarVisita.setOnClickListener(
                v -> {
                    // Closes this dialog before opening the new-visit one, so the two never stack.
                    dialog.dismiss();
                    showAgendaNewVisit(context, date,"");
                }
        );

        //Ir hacia Visitas con el día clickeado
        txvVerVisitasDia.setOnClickListener(
                v -> {
                    // Replaces the user's filters with a filter on this day.
                    Filtro.borrarFiltroRegistroUsuario(mDbAdapter, idUser);
                    Cursor c = Filtro.getFiltroIdQuestion(mDbAdapter, idProject, Long.parseLong(sAutomaticFilterField));
                    // Stays 0 when there is no filter row for the field. With several rows, the
                    // last one wins.
                    int lFilterQuestionId = 0;
                    if (c.moveToFirst())
                        do {
                            lFilterQuestionId = c.getInt(c.getColumnIndex("_id"));
                        } while (c.moveToNext());
                    int questionType = Pregunta.getTipoPregunta(mDbAdapter, idProject, sAutomaticFilterField);
                    int isDateTime = 0;
                    // isDateTime is 1 only for question type 7.
                    if (questionType == 7) {
                        isDateTime = 1;
                    }
                    // Both filter rows are built from the clicked date and the same filter
                    // question.
                    Filtro.insertarFiltroRespuesta(mDbAdapter, 0, lFilterQuestionId, idUser, -2, 4, 1, 0, 0, date, isDateTime);
                    Filtro.insertarFiltroRespuesta(mDbAdapter, 0, lFilterQuestionId, idUser, 2, 2, 1, 0, 0, date, isDateTime);
                    // Switches to the first tab before the records are reloaded and the markers
                    // redrawn with the new filter.
                    mTabs.setCurrentTab(0);
                    dialog.cancel();
                    new ThreadShowRecords().start();
                    drawMarkers();
                }
        );

        // Fills the dialog with that day's visits before it is shown.
        showVisitsDay(context, dialog, date);

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The size is set after show() so it overrides the layout's own width.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


}
