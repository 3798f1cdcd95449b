package com.valtalix.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtalix.R;

/**
 * Adapter of a screen's bottom menu (a GridView): one cell per option, its icon over its label.
 * The position of a cell is the index of its option in the arrays.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final Integer[] mIaImagenes;
    private final String[] mSaTextos;

    /**
     * @param context   Context
     * @param iaImagenes drawable of each option
     * @param saTextos   label of each option, in the same order
     */
    public ImageAdapter(Context context, Integer[] iaImagenes, String[] saTextos) {
        mContext = context;
        mIaImagenes = iaImagenes;
        mSaTextos = saTextos;
    }

    @Override
    public int getCount() {
        return mIaImagenes.length;
    }

    @Override
    public Object getItem(int position) {
        return mSaTextos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.icon, parent, false);
        }
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(mIaImagenes[position]);
        ((TextView) view.findViewById(R.id.icon_text)).setText(mSaTextos[position]);
        return view;
    }
}
