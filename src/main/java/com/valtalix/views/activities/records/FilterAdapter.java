package com.valtalix.views.activities.records;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtalix.R;

import java.util.ArrayList;

/**
 * Campos de la pantalla de filtros: una fila con el nombre de cada campo, en el orden de la lista
 * (la posicion de una fila es el indice de su campo).
 */
public class FilterAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<FilterModel> mItems;

    public FilterAdapter(Context context, ArrayList<FilterModel> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FilterModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.act_filter_list, parent, false);
        }
        ((TextView) view.findViewById(R.id.filtro_txv_nombre)).setText(mItems.get(position).getsNombre());
        return view;
    }
}
