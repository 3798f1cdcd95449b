package com.valtalix.views.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valtalix.databinding.ItemMultiSelectionBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of options, any number of which can be checked (the filter dialog's list, yes/no and
 * incident filters). Options are added with addItem, then setAdapter shows them and
 * setSeleccionados checks those added as selected. Checking an option of type TIPO_TODOS checks
 * or unchecks every option.
 */
public class ItemSeleccionMultiple extends LinearLayout {

    public ListView listaSeleccion;
    private final List<OpcionSeleccionmultiple> mOpciones = new ArrayList<>();

    public ItemSeleccionMultiple(Context context) {
        super(context);
        init(context);
    }

    public ItemSeleccionMultiple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        ItemMultiSelectionBinding binding = ItemMultiSelectionBinding.inflate(LayoutInflater.from(context), this, true);
        listaSeleccion = binding.selmultipleList;
        listaSeleccion.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listaSeleccion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OpcionSeleccionmultiple opcion = mOpciones.get(position);
                boolean isChecked = listaSeleccion.isItemChecked(position);
                opcion.seleccionado = isChecked;
                if (opcion.tipo == OpcionSeleccionmultiple.TIPO_TODOS) {
                    for (int i = 0; i < mOpciones.size(); i++) {
                        mOpciones.get(i).seleccionado = isChecked;
                        listaSeleccion.setItemChecked(i, isChecked);
                    }
                }
            }
        });
    }

    public void eliminarItems() {
        mOpciones.clear();
        listaSeleccion.clearChoices();
    }

    /**
     * @param iTipo TIPO_TODOS for the option that checks all; other values are plain options
     */
    public void addItem(int iId, int iIdPadre, String sNombre, int iTipo, boolean isSeleccionado) {
        mOpciones.add(new OpcionSeleccionmultiple(iId, iIdPadre, sNombre, iTipo, isSeleccionado));
    }

    /**
     * Shows the options added. The list is sized to all its rows, since it sits inside the
     * dialog's scroll view.
     */
    public void setAdapter() {
        ArrayAdapter<OpcionSeleccionmultiple> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, mOpciones);
        listaSeleccion.setAdapter(adapter);
        ajustarAltura(adapter);
    }

    public void setSeleccionados() {
        for (int i = 0; i < mOpciones.size(); i++) {
            listaSeleccion.setItemChecked(i, mOpciones.get(i).seleccionado);
        }
    }

    private void ajustarAltura(ListAdapter adapter) {
        int iAltura = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View fila = adapter.getView(i, null, listaSeleccion);
            fila.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            iAltura += fila.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listaSeleccion.getLayoutParams();
        params.height = iAltura + listaSeleccion.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listaSeleccion.setLayoutParams(params);
    }
}
