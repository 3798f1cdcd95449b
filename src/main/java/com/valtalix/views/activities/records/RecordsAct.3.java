package com.valtalix.views.activities.records;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Filtro;
import com.valtalix.data.Lista;
import com.valtalix.data.PermisoRolEstado;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.data.RegistrosXUsuario;
import com.valtalix.data.Respuestas;
import com.valtalix.data.Sesion;
import com.valtalix.network.downloader.DownloadResult;
import com.valtalix.utils.DeleteRecord;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Records screen for one project, user and role. Its dialogs are managed through
 * showDialog/onCreateDialog with integer ids from 0 to 13.
 */
public class RecordsAct extends Activity implements View.OnClickListener, OnMapReadyCallback, LocationListener {

    private TabHost mTabs;

    private int idProject;
    private int idRol;
    private int idUser;
    private int pageIndex = 1;
    private int idFilterKeyField;
    private int idSelectedRecord = 0;

    private RecordsAct cInstance;
    private ProgressDialog progressDialog;
    private DBAdapter mDbAdapter;

    private String errorMessage;
    private String errorTitle;
    private String date;
    private long mLongIdCampoClave;
    private static DownloadResult sDownloadResult;
    private static Semaphore semaphoreDescargas;
    private volatile int mIntKeyValue;

    private boolean canContinue = true;
    private boolean skipProximity;

    private Handler sHandler;

    /**
     * This thread only posts messages 50 and 51 to sHandler, which does the work. Both go through
     * one handler queue, so 51 is always handled after 50.
     */
    private class ThreadShowRecords extends Thread {
        ThreadShowRecords() {
            setName("RecordsAct.ThreadShowRecords");
        }

        @Override
        public void run() {
            // 50: show the loading dialog, 51: show the records
            sHandler.sendEmptyMessage(50);
            sHandler.sendEmptyMessage(51);
        }
    }

    /**
     * Builds every dialog this activity shows through showDialog, keyed by id. Ids 10 and 11 fall
     * through to a shared non-cancelable spinner at the end, and any unknown id yields null.
     */
    @SuppressLint("InflateParams")
    @Override
    protected Dialog onCreateDialog(int id, final Bundle pArgs) {

        // ningún cuadro de dialogo debe ser mostrado si la actividad va a ser destruida.
        if (!isFinishing()) {
            // The language is applied before any getString call below, so every text in the dialog
            // being built follows the session language.
            setLanguage(Sesion.getIdioma(mDbAdapter, getResources()));

            switch (id) {
                case 0: // page selection
                    AlertDialog.Builder builderPaging = new AlertDialog.Builder(cInstance, R.style.AlertDialogStyle);

                    LayoutInflater inflaterPaging = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutPagina = inflaterPaging.inflate(R.layout.dialog_page, (ViewGroup) findViewById(R.id.layout_pagina));

                    final TextView txvPagina = (TextView) layoutPagina.findViewById(R.id.txv_pagina);

                    final SeekBar seekPagina = (SeekBar) layoutPagina.findViewById(R.id.seek_pagina);

                    builderPaging.setTitle(getString(R.string.ac_registros_seleccione_pagina));
                    builderPaging.setView(layoutPagina);

                    // The highest seek position is the record count divided by 10, rounded to
                    // nearest, minus one, because positions start at 0. For example, 25 records
                    // give round(2.5) = 3, so the max is 2 and the label shows pages 1 to 3.
                    seekPagina.setMax((int) Math.round((double) Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.idRol) / 10.0) - 1);
                    seekPagina.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onProgressChanged(SeekBar pSeekBar, int progress, boolean fromUser) {
                            // The label is one more than the progress because pages are numbered
                            // from 1.
                            txvPagina.setText("" + (progress + 1));
                        }
                    });

                    builderPaging.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Managed dialogs are built once per id and cached until removeDialog.
                            // Pairing dismissDialog with removeDialog makes the next showDialog
                            // rebuild the dialog, so it picks up the current record count,
                            // idSelectedRecord, errorTitle and errorMessage.
                            dismissDialog(0);
                            removeDialog(0);

                            if (seekPagina.getProgress() + 1 < Registro.numRegistros(cInstance.mDbAdapter, cInstance.idProject, cInstance.idUser, cInstance.idRol) * 50 / 10) {
                                // pageIndex is 1-based while the seek progress is 0-based.
                                pageIndex = seekPagina.getProgress() + 1;
                                new ThreadShowRecords().start();

                            }
                        }
                    });

                    return builderPaging.create();
                case 1: // options of the selected record
                    AlertDialog.Builder builderOpt = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    // The title is computed when the dialog is created. Because the dialog is
                    // removed on every close, it follows idSelectedRecord on the next show.
                    builderOpt.setTitle(getString(R.string.ac_registros_nueva_tarea) + " " + String.valueOf(Respuestas.getIdRegistro(mDbAdapter, idProject, idSelectedRecord)));
                    builderOpt.setCancelable(false);
                    builderOpt.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dismissDialog(1);
                                removeDialog(1);
                                return true;
                            }
                            return false;
                        }
                    });
                    // listaOpciones and listaIdTareas are parallel lists. Every option label must
                    // be added together with its task id at the same position, because the click
                    // handler below maps the clicked row index to a task through
                    // listaIdTareas.get(item).
                    ArrayList<String> listaOpciones = new ArrayList<>();
                    final ArrayList<Integer> listaIdTareas = new ArrayList<>();

                    // Role 7 gets only the consult option. The consult task itself also opens the
                    // record under role 7 (openRecord(7) below), whatever the user's role.
                    if (idRol == 7) {
                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));
                    } else {
                        // Edit-related options are considered only when both the per-user flag and
                        // the role/state flag are non-zero. Otherwise the record falls to the
                        // consult-plus-duplicate branch at the end.
                        if ((RegistrosXUsuario.getIsEditable(mDbAdapter, idUser, idProject, idSelectedRecord) != 0) && (PermisoRolEstado.getIsEditable(mDbAdapter, idRol, idProject, idSelectedRecord, idUser) != 0)) {
                            String automaticFilter = Proyecto.getCampo(mDbAdapter, "AutomaticFilter", idProject);
                            String campoAgenda = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);

                            // This local date shadows the field of the same name. Locale.US keeps
                            // the digits ASCII whatever the device locale, because the value is
                            // compared by plain string equality with stored field values.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            String date = sdf.format(new Date());
                            int typeAutomaticFilter = Pregunta.getTipoPregunta(mDbAdapter, idProject, automaticFilter);
                            int typeCampoAgenda = Pregunta.getTipoPregunta(mDbAdapter, idProject, campoAgenda);

                            // Both "0" and "-1" are treated as no automatic filter field. Any
                            // other value is taken as the question whose stored value gates
                            // editing.
                            if (automaticFilter.equals("0") || (automaticFilter.equals("-1"))) {
                                // The scheduling field uses the same "0"/"-1" convention. With
                                // neither field set, the record gets the full option set.
                                if (campoAgenda.equals("0") || campoAgenda.equals("-1")) {
                                    listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_modificar));
                                    listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_modificar));
                                    listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                                    listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));

                                    // This reduces to idRol != 6 || isDuplicar: every other role
                                    // always gets duplicate, and role 6 only when the project
                                    // allows it. The delete check below follows the same rule with
                                    // isEliminar.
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
                                        valorCampoAgenda = Registro.getValorCampo(mDbAdapter, idProject, idSelectedRecord, campoAgenda);
                                    } else {
                                        valorCampoAgenda = Registro.getValorCampo(mDbAdapter, idProject, idSelectedRecord, campoAgenda);
                                        // Non-date fields store a list item id, so the stored
                                        // value and the field id are both parsed as integers. A
                                        // non-numeric value makes Integer.valueOf throw
                                        // NumberFormatException here.
                                        valorCampoAgenda = Lista.getValorListaRegistro(mDbAdapter, Integer.valueOf(valorCampoAgenda), Integer.valueOf(campoAgenda), "Nombre");
                                    }

                                    // These project flags are compared against "1" only. Any other
                                    // value, including empty, leaves the permission off.
                                    String campoAgendaModificarAnteriores = Proyecto.getCampoAgenda(mDbAdapter, "allowsYouToModifyPreviousRecords", idProject);
                                    String campoAgendaModificarPosteriores = Proyecto.getCampoAgenda(mDbAdapter, "allowsYouToModifySubsequentRecords", idProject);
                                    String campoAgendaEditarVisitas = Proyecto.getCampoAgenda(mDbAdapter, "allowsEditVisits", idProject);

                                    // A record scheduled for today gets the full option set
                                    // without checking the earlier/later flags.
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

                                        // For a record not scheduled today, an earlier date is
                                        // editable only with the previous-records flag set to "1",
                                        // and a later date only with the subsequent-records flag.
                                        // The comparison is done by FechaComparacion on the
                                        // yyyy-MM-dd strings.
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

                                            // The reschedule option is offered only on this path,
                                            // for an editable record whose date is not today. It
                                            // is not offered for same-day records.
                                            if (campoAgendaEditarVisitas.equals("1")) {
                                                listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_ir_agenda));
                                                listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_reprogramar));
                                            }
                                        } else {
                                            // If neither flag permits the record's date, only
                                            // consult is offered and duplicate is not.
                                            listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                                            listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));
                                        }
                                    }
                                }
                            } else {
                                String valorFiltroAutomatico;

                                // The automatic filter field is resolved exactly like the
                                // scheduling field. A date type is used as stored, other types
                                // through the list name, with the same NumberFormatException risk
                                // on non-numeric values.
                                if (typeAutomaticFilter == 5) {
                                    valorFiltroAutomatico = Registro.getValorCampo(mDbAdapter, idProject, idSelectedRecord, automaticFilter);
                                } else {
                                    valorFiltroAutomatico = Registro.getValorCampo(mDbAdapter, idProject, idSelectedRecord, automaticFilter);
                                    valorFiltroAutomatico = Lista.getValorListaRegistro(mDbAdapter, Integer.valueOf(valorFiltroAutomatico), Integer.valueOf(automaticFilter), "Nombre");
                                }

                                // Only a filter value equal to today's date unlocks modify and
                                // delete. This branch never offers reschedule.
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
                            // A record that is not editable for this user or role can still be
                            // consulted and, subject to the role 6 rule, duplicated.
                            listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_consultar));
                            listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_consultar));
                            if (idRol != 6 || (idRol == 6 && Proyecto.isDuplicar(mDbAdapter, idProject))) {
                                listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_duplicar));
                                listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_duplicar));
                            }
                        }
                    }

                    // Resend depends on pending retries for the whole project, not on the selected
                    // record. It is offered to every role, including 7.
                    if (Registro.thereIsRetries(cInstance.mDbAdapter, cInstance.idProject)) {
                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_reenviar));
                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_reenviar));
                    }

                    // History is offered whenever the project's key field passes
                    // validateFilterKeyField, for every role.
                    if (validateFilterKeyField(cInstance.mDbAdapter, cInstance.idProject, cInstance.mLongIdCampoClave)) {
                        listaOpciones.add(cInstance.getString(R.string.ac_registros_tarea_Historial));
                        listaIdTareas.add(cInstance.getResources().getInteger(R.integer.tarea_registro_historial));
                    }

                    // Rows are shown in the order they were added, which is the order
                    // listaIdTareas must follow.
                    final CharSequence[] arrayOptions = listaOpciones.toArray(new CharSequence[listaOpciones.size()]);
                    builderOpt.setItems(arrayOptions, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The cases match task ids read from R.integer, not row positions, so
                            // the same task works wherever it appears in the list. A task id with
                            // no case here only closes the options dialog.
                            switch (listaIdTareas.get(item)) {
                                case 0:
                                    openRecord(7);
                                    break;
                                case 1:
                                    openRecord(idRol);
                                    break;
                                case 2:
                                    // Duplicate opens dialog 8 on top without closing the options
                                    // dialog.
                                    showDialog(8);
                                    break;
                                case 3:
                                    // Delete closes and removes the options dialog before the
                                    // confirmation, so dialog 5 is built with the current record.
                                    dismissDialog(1);
                                    removeDialog(1);
                                    showDialog(5);
                                    break;
                                case 4:
                                    resendPending(mDbAdapter, cInstance.idProject);
                                    break;
                                // History replaces the user's record filter. The old filter is
                                // cleared, then one filter is inserted on the key field's list
                                // name, and the list is reloaded.
                                case 5: {
                                    dismissDialog(1);
                                    removeDialog(1);
                                    Filtro.borrarFiltroRegistroUsuario(mDbAdapter, idUser);
                                    // The key field value must be a numeric list item id, or
                                    // Integer.parseInt throws NumberFormatException.
                                    int intIdKeyField = Integer.parseInt(Registro.getValorCampo(cInstance.mDbAdapter, cInstance.idProject, idSelectedRecord, String.valueOf(cInstance.mLongIdCampoClave)));
                                    String sIdKeyField = Lista.getValorListaRegistro(cInstance.mDbAdapter, intIdKeyField, (int) cInstance.mLongIdCampoClave, "Nombre");
                                    Filtro.insertarFiltroRespuesta(mDbAdapter, 0, cInstance.idFilterKeyField, cInstance.idUser, 2, 6, 1, 0, 0, sIdKeyField, 1);
                                    new ThreadShowRecords().start();
                                    break;
                                }

                                case 6: {
                                    dismissDialog(1);
                                    removeDialog(1);
                                    // Reschedule switches to tab 2 before opening the visit
                                    // dialog. The dialog receives today's date in yyyy-MM-dd.
                                    mTabs.setCurrentTab(2);

                                    int intIdKeyField = Integer.parseInt(Registro.getValorCampo(cInstance.mDbAdapter, cInstance.idProject, idSelectedRecord, String.valueOf(cInstance.mLongIdCampoClave)));
                                    String sIdKeyField = Lista.getValorListaRegistro(cInstance.mDbAdapter, intIdKeyField, (int) cInstance.mLongIdCampoClave, "Nombre");
                                    Date d = new Date();
                                    SimpleDateFormat sdf7 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    showVisitaDialog(cInstance, sIdKeyField, Integer.parseInt(String.valueOf(intIdKeyField)), Respuestas.getIdRegistro(mDbAdapter, idProject, idSelectedRecord), idSelectedRecord, sdf7.format(d));
                                    break;
                                }

                                default:
                                    dismissDialog(1);
                                    removeDialog(1);
                                    break;
                            }

                        }
                    });
                    builderOpt.setPositiveButton(cInstance.getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // dismissDialog throws IllegalArgumentException when no dialog with
                            // that id was shown through showDialog. That is the reason dismiss
                            // calls across these handlers are wrapped.
                            try {
                                dismissDialog(1);
                                removeDialog(1);
                            } catch (Exception e) {
                                Log.i("RecordsAct", e.toString());
                            }
                        }
                    });
                    return builderOpt.create();
                case 2: // stop synchronization
                    AlertDialog.Builder builderTimeOut = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderTimeOut.setTitle(R.string.title_alert);
                    builderTimeOut.setMessage(R.string.ac_registros_parar_sincronizacion);
                    builderTimeOut.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(2);
                            removeDialog(2);
                            // canContinue is cleared before finish so that code checking it stops
                            // working for this activity.
                            canContinue = false;
                            finish();
                        }
                    });

                    builderTimeOut.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(2);
                            removeDialog(2);
                        }
                    });

                    return builderTimeOut.create();
                case 3: // result message
                    AlertDialog.Builder builderResult = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderResult.setTitle(errorTitle);
                    builderResult.setMessage(errorMessage);
                    builderResult.setCancelable(false);

                    builderResult.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(3);
                                removeDialog(3);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            // Closing the result message always reloads the record list.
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
                                dismissDialog(4);
                                removeDialog(4);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            // canContinue is cleared before leave(), the same as the stop-sync
                            // confirmation.
                            canContinue = false;
                            leave();
                        }
                    });

                    builderE.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(4);
                                removeDialog(4);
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
                                dismissDialog(5);
                                removeDialog(5);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            // The semaphore and the result are static and recreated on every
                            // confirmed delete, so the DeleteRecord worker and the waiter thread
                            // below share this pair. The semaphore is fair and holds one permit.
                            semaphoreDescargas = new Semaphore(1, true);
                            sDownloadResult = new DownloadResult();
                            // The result starts as true. The "record deleted" dialog 7 is shown
                            // only if it is still true after the permit is acquired.
                            sDownloadResult.put(true);

                            new DeleteRecord(cInstance, cInstance.mDbAdapter, semaphoreDescargas, idSelectedRecord, idProject, idUser, sDownloadResult).start();

                            new Thread(new Runnable() {

                                public void run() {
                                    try {
                                        // If interrupted, the wait ends and the result is checked
                                        // anyway.
                                        semaphoreDescargas.acquire();
                                    } catch (InterruptedException e) {
                                    }

                                    if (sDownloadResult.get()) {
                                        errorTitle = getString(R.string.title_alert);
                                        errorMessage = getString(R.string.ac_registros_registro_eliminado);
                                        showDismissRemoveDialog(7);
                                    }
                                }
                            }).start();
                        }
                    });

                    builderDelete.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(5);
                                removeDialog(5);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    return builderDelete.create();
                case 6: // progress
                    progressDialog = new ProgressDialog(this, R.style.AlertDialogStyle);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The message is fixed when the dialog is created, so errorMessage must be set
                    // before the first showDialog(6).
                    progressDialog.setMessage(errorMessage);
                    return progressDialog;

                case 7: // record deleted
                    AlertDialog.Builder builderRecordDelete = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderRecordDelete.setTitle(errorTitle);
                    builderRecordDelete.setMessage(errorMessage);

                    builderRecordDelete.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dismissDialog(7);
                                removeDialog(7);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    return builderRecordDelete.create();
                case 8: // duplicate options
                    AlertDialog.Builder builderDuplicate = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderDuplicate.setTitle(R.string.ac_registros_tarea_duplicar);
                    builderDuplicate.setCancelable(true);
                    builderDuplicate.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                try {
                                    dismissDialog(8);
                                    removeDialog(8);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                            return false;
                        }
                    });

                    // The item positions must match the order of R.array.duplicar_opciones:
                    // position 0 calls duplicateRecord(false) and position 1 calls
                    // duplicateRecord(true).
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
                case 9: // no data
                    AlertDialog.Builder builderNotData = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderNotData.setTitle(errorTitle);
                    builderNotData.setMessage(errorMessage);

                    builderNotData.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(9);
                            removeDialog(9);
                            // OK goes through leave().
                            leave();
                        }
                    });

                    builderNotData.setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Retry skips leave() and finishes with RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    builderNotData.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            // Dismiss failures here are swallowed so that a cancel still reaches
                            // leave() when the dialog was already dismissed.
                            try {
                                dismissDialog(9);
                                removeDialog(9);
                                leave();
                            } catch (Exception e) {
                            }
                        }
                    });

                    builderNotData.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dismissDialog(9);
                                removeDialog(9);
                                leave();
                            }
                            // Returning false lets the dialog's own key handling continue after
                            // leave().
                            return false;
                        }
                    });
                    return builderNotData.create();

                case 10:
                    // Dialog 10 must be shown with an arguments Bundle. With null args this line
                    // throws NullPointerException before the spinner is built.
                    mIntKeyValue = pArgs.getInt("mIntKeyValue");
                    break;
                case 11:
                    break;

                case 13: { // location too far, allow forcing the record
                    AlertDialog.Builder builderIgnoreLocation = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                    builderIgnoreLocation.setMessage(errorMessage);

                    builderIgnoreLocation.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(13);
                            removeDialog(13);
                        }
                    });

                    // OK only closes the dialog. Forcing the record sets skipProximity before
                    // openRecordInfoActivity runs, so the flag is already set during that call.
                    builderIgnoreLocation.setNegativeButton("Forzar Registro", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog(13);
                            removeDialog(13);
                            skipProximity = true;
                            openRecordInfoActivity(idRol, 0, "");
                        }
                    });

                    return builderIgnoreLocation.create();
                }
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
                                            // errorMessage is set before message 0 is posted, so
                                            // the handler sees the text for this action.
                                            errorMessage = getString(R.string.ac_registros_tarea_reenviando);
                                            sHandler.sendEmptyMessage(0);
                                            resendPending(mDbAdapter, cInstance.idProject);
                                            break;

                                        case 1:
                                            errorMessage = getString(R.string.ac_registros_tarea_refrescando);
                                            sHandler.sendEmptyMessage(0);
                                            refreshRecordsDownload();
                                            break;
                                    }
                                }
                            });

                    builderSync.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Dismissing the choice without picking an item posts message 62 to
                            // the handler.
                            sHandler.sendEmptyMessage(62);
                        }
                    });
                    return builderSync.create();
                }
                default:
                    return null;
            }

            // dialogs 10 and 11 show a non-cancelable progress dialog
            progressDialog = new ProgressDialog(this, R.style.AlertDialogStyle);
            // Shared by ids 10 and 11. It cannot be cancelled by back or by an outside touch, so
            // it stays until removed in code.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(errorMessage);
            progressDialog.setCanceledOnTouchOutside(false);
            return progressDialog;
        }

        return null;
    }
}
