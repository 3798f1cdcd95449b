package com.valtalix.views.activities.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valtalix.databinding.ItemTwoTextsListBinding;

import java.util.ArrayList;

/**
 * The pages of a record's summary: each row shows the page's name and its answered/total
 * questions. The item id of a row is the page's _id; a page not enabled yet is greyed out and
 * cannot be clicked.
 */
public class PageAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<PageModel> mPages;

    public PageAdapter(Context context, ArrayList<PageModel> pages) {
        mContext = context;
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public PageModel getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mPages.get(position).getId();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return mPages.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemTwoTextsListBinding binding = convertView == null
                ? ItemTwoTextsListBinding.inflate(LayoutInflater.from(mContext), parent, false)
                : ItemTwoTextsListBinding.bind(convertView);
        PageModel page = mPages.get(position);
        binding.listaTexto1.setText(page.getName());
        binding.listaTexto2.setText(page.getTotal());
        binding.getRoot().setEnabled(page.isEnabled());
        binding.listaTexto1.setEnabled(page.isEnabled());
        binding.listaTexto2.setEnabled(page.isEnabled());
        return binding.getRoot();
    }
}
