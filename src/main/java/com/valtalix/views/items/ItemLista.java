package com.valtalix.views.items;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.Respuestas;
import com.valtalix.databinding.ItemListBinding;
import com.valtalix.databinding.ItemListItemsBinding;
import com.valtalix.databinding.ItemListItemsRowBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List question (IdTipo 7): the answer is one record (ListaRegistro) of the question's list,
 * stored as its _id. It is picked from the dialog the list button opens, or typed with completion
 * once setTextChanged is called. The options are the list's editable records (Lista.listaPregunta5),
 * narrowed by the route filters: the answers this record already has for the project's other
 * route-filter lists of the same table. With FiltrosRequeridos, no option is offered until those
 * are answered. A key question's options show how many records use each one.
 */
public class ItemLista extends Item {

    /**
     * One record of the list. toString is its name, which the completion shows.
     */
    static final class Opcion {
        final String id;
        final String nombre;
        final String cantidad;

        Opcion(String id, String nombre, String cantidad) {
            this.id = id;
            this.nombre = nombre;
            this.cantidad = cantidad;
        }

        @Override
        public String toString() {
            return nombre;
        }
    }

    private ItemListBinding mBinding;
    private DBAdapter mDbAdapter;
    private int mIntIdListaPregunta;
    private int mIntFiltrosRequeridos;
    private int mIntIdProyecto;
    private int mIntIdTabla;
    private boolean mIsClavePregunta;
    private boolean mIsKeyField;
    private boolean mIsCurrentDate;
    private int mIntListaModificaRegistros;
    private String mStrValor = "";
    private String mStrNombre = "";
    private boolean mIsSettingText;
    private OnUpdateEventListener mListener;

    /**
     * @param iIdPregunta          the list question
     * @param iIdListaPregunta     its list (ListaPregunta)
     * @param iDecimales           decimals a numeric list's names are shown with
     * @param iComportamiento      the question's ComportamientoLista
     * @param iFiltrosRequeridos   1 when the route filters must be answered before the options show
     * @param iIdProyecto          the record's project
     * @param iIdTabla             the record's row in the project's answer table
     * @param iIdCapturaModo       how the answer is captured (1 picked or typed, the default)
     * @param isClavePregunta      the question is the project's key question
     */
    public ItemLista(Context context, DBAdapter dbAdapter, int iIdPregunta, int iIdListaPregunta, int iDecimales,
                     int iComportamiento, int iFiltrosRequeridos, int iIdRol, int iIdProyecto, int iIdTabla,
                     int iIdCapturaModo, boolean isClavePregunta) {
        super(context);
        mBinding = ItemListBinding.inflate(LayoutInflater.from(context), this, true);
        mTxvTitulo = mBinding.listaTxvTitulo;
        mTxvComment = mBinding.listaTxvComment;
        mTxvError = mBinding.listaTxvError;
        mDbAdapter = dbAdapter;
        setQuestionId(iIdPregunta);
        mIntIdListaPregunta = iIdListaPregunta;
        mIntFiltrosRequeridos = iFiltrosRequeridos;
        mIntIdProyecto = iIdProyecto;
        mIntIdTabla = iIdTabla;
        mIsClavePregunta = isClavePregunta;

        mBinding.listaBtnLista.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarOpciones();
            }
        });
        mBinding.listaAutoEdtValor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seleccionar((Opcion) parent.getItemAtPosition(position));
            }
        });
        isEditable(iIdRol != ROL_CONSULTA);
    }

    /**
     * A route filter: the answer a record has for another list question; it is not shown.
     */
    private ItemLista(Context context, DBAdapter dbAdapter, int iIdPregunta, int iIdListaPregunta, String sValor) {
        super(context);
        mDbAdapter = dbAdapter;
        setQuestionId(iIdPregunta);
        mIntIdListaPregunta = iIdListaPregunta;
        mStrValor = sValor;
        mStrNombre = sValor.isEmpty() ? "" : Lista.getNameFromRecordList(dbAdapter, sValor, String.valueOf(iIdListaPregunta));
    }

    /**
     * True when the question is the field the record is identified by.
     */
    public void setIsKeyFiled(boolean isKeyField) {
        mIsKeyField = isKeyField;
    }

    public void setListaModificaRegistros(int iListaModificaRegistros) {
        mIntListaModificaRegistros = iListaModificaRegistros;
    }

    /**
     * A question of a date list that takes the current date: while it has no answer, its answer
     * is today's record of the list, when the list has one.
     */
    public void setIsCurrentDate(boolean isCurrentDate) {
        mIsCurrentDate = isCurrentDate;
        if (isCurrentDate && mStrValor.isEmpty()) {
            setValue("");
        }
    }

    /**
     * From now on, typed text is the answer when it is the name of an option; the completion
     * offers the options whose names contain it.
     */
    public void setTextChanged() {
        mBinding.listaAutoEdtValor.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, getOpciones()));
        mBinding.listaAutoEdtValor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIsSettingText) {
                    return;
                }
                String sTexto = s.toString().trim();
                Opcion encontrada = null;
                for (Opcion opcion : getOpciones()) {
                    if (opcion.nombre != null && opcion.nombre.trim().equalsIgnoreCase(sTexto)) {
                        encontrada = opcion;
                        break;
                    }
                }
                String sValorAnterior = mStrValor;
                mStrValor = encontrada != null ? encontrada.id : "";
                mStrNombre = encontrada != null ? encontrada.nombre : "";
                if (!mStrValor.equals(sValorAnterior) && mListener != null) {
                    mListener.onUpdate();
                }
            }
        });
    }

    public void updateEventListener(OnUpdateEventListener listener) {
        mListener = listener;
    }

    public void isEditable(boolean isEditable) {
        mBinding.listaAutoEdtValor.setEnabled(isEditable);
        mBinding.listaBtnLista.setEnabled(isEditable);
    }

    /**
     * The options the question offers now.
     */
    List<Opcion> getOpciones() {
        List<Opcion> opciones = new ArrayList<>();
        List<ItemLista> filtrosRuta = getFiltrosRuta();
        if (mIntFiltrosRequeridos == 1) {
            for (ItemLista filtro : filtrosRuta) {
                if (filtro.getValue().isEmpty()) {
                    return opciones;
                }
            }
        }
        Cursor cursor = Lista.listaPregunta5(mDbAdapter, getQuestionId(), mIntIdProyecto, filtrosRuta, mIsClavePregunta);
        try {
            if (cursor.moveToFirst()) {
                do {
                    opciones.add(new Opcion(cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Nombre")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Cantidad"))));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return opciones;
    }

    /**
     * The record's answers to the project's other route-filter questions whose lists belong to
     * the same table as this one.
     */
    private List<ItemLista> getFiltrosRuta() {
        List<ItemLista> filtros = new ArrayList<>();
        int iIdTablaLista = mDbAdapter.getIntFieldTable("ListaPregunta", "IdTabla", mIntIdListaPregunta);
        Cursor cursor = Lista.FiltroRuta(mDbAdapter, mIntIdProyecto);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int iIdPregunta = cursor.getInt(cursor.getColumnIndexOrThrow("IdPregunta"));
                    int iIdLista = cursor.getInt(cursor.getColumnIndexOrThrow("ListaPregunta"));
                    if (iIdPregunta == getQuestionId() || iIdLista == mIntIdListaPregunta
                            || cursor.getInt(cursor.getColumnIndexOrThrow("IdTabla")) != iIdTablaLista) {
                        continue;
                    }
                    String sValor = Respuestas.campoPregunta2(mDbAdapter, mIntIdProyecto, String.valueOf(iIdPregunta), mIntIdTabla);
                    filtros.add(new ItemLista(getContext(), mDbAdapter, iIdPregunta, iIdLista, sValor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return filtros;
    }

    /**
     * Opens the dialog with the options; picking one makes it the answer.
     */
    public AlertDialog mostrarOpciones() {
        final List<Opcion> opciones = getOpciones();
        ItemListItemsBinding lista = ItemListItemsBinding.inflate(LayoutInflater.from(getContext()));
        lista.listaItems.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return opciones.size();
            }

            @Override
            public Object getItem(int position) {
                return opciones.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ItemListItemsRowBinding fila = convertView == null
                        ? ItemListItemsRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                        : ItemListItemsRowBinding.bind(convertView);
                Opcion opcion = opciones.get(position);
                fila.itemValue.setText(opcion.nombre);
                fila.itemCount.setText(opcion.cantidad == null ? "" : opcion.cantidad);
                return fila.getRoot();
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(mTxvTitulo.getText())
                .setView(lista.getRoot())
                .create();
        lista.listaItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seleccionar(opciones.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    private void seleccionar(Opcion opcion) {
        String sValorAnterior = mStrValor;
        mStrValor = opcion.id;
        mStrNombre = opcion.nombre;
        mostrarNombre();
        if (!mStrValor.equals(sValorAnterior) && mListener != null) {
            mListener.onUpdate();
        }
    }

    private void mostrarNombre() {
        mIsSettingText = true;
        mBinding.listaAutoEdtValor.setText(mStrNombre, false);
        mIsSettingText = false;
    }

    public int getListId() {
        return mIntIdListaPregunta;
    }

    /**
     * The name of the chosen record, "" when there is no answer.
     */
    public String getNameValue() {
        return mStrNombre;
    }

    /**
     * The _id of the chosen record, "" when there is no answer.
     */
    @Override
    public String getValue() {
        return mStrValor;
    }

    /**
     * Takes a record's _id; text after a comma is not part of it, and "0" (what Lista's lookups
     * give when nothing matches) is no answer. No answer to a question that takes the current
     * date is today's record.
     */
    @Override
    public void setValue(String sValue) {
        String sId = sValue == null ? "" : sValue.split(",")[0].trim();
        if ("0".equals(sId)) {
            sId = "";
        }
        if (sId.isEmpty() && mIsCurrentDate) {
            int iIdHoy = Lista.validarRespuestaIsEditable(mDbAdapter, getQuestionId(),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            sId = iIdHoy > 0 ? String.valueOf(iIdHoy) : "";
        }
        mStrValor = sId;
        mStrNombre = sId.isEmpty() ? "" : Lista.getNameFromRecordList(mDbAdapter, sId, String.valueOf(mIntIdListaPregunta));
        if (mBinding != null) {
            mostrarNombre();
        }
    }
}
