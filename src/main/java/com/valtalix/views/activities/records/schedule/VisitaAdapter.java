/*
 * Shows a day's visits as a list whose rows are single TextViews. The visit list is kept as
 * passed, and each bind reads the row's Visita from it by position and hands that same object to
 * the listener on a tap.
 */
package com.valtalix.views.activities.records.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtalix.R;

import java.util.List;

/**
 * Lista de las visitas de un dia (dialogo de la agenda): una fila item_visita por visita, con el
 * nombre en el color de la visita. Tocar una fila la entrega al listener.
 */
public class VisitaAdapter extends RecyclerView.Adapter<VisitaAdapter.VisitaViewHolder> {

    /** Recibe la visita tocada. */
    public interface OnVisitaClickListener {
        void onVisitaClick(Visita visita);
    }

    private final List<Visita> listaVisitas;
    private final Context context;
    private final OnVisitaClickListener listener;

    public VisitaAdapter(List<Visita> listaVisitas, Context context, OnVisitaClickListener listener) {
        this.listaVisitas = listaVisitas;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VisitaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_visita must be a TextView, because it is cast directly and used as the
        // whole row.
        TextView txtVisita = (TextView) LayoutInflater.from(context).inflate(R.layout.item_visita, parent, false);
        return new VisitaViewHolder(txtVisita);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitaViewHolder holder, int position) {
        final Visita visita = listaVisitas.get(position);
        // Each row shows the server record id and the key field's name, e.g. id 42 and name
        // "Norte" give "42 - Norte".
        holder.txtVisita.setText(visita.getIdRecord() + " - " + visita.getName());
        holder.txtVisita.setTextColor(visita.getColor());
        // The click listener is set again on each bind, so a recycled row reports the visit it now
        // shows, not the one it showed before.
        holder.txtVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVisitaClick(visita);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaVisitas.size();
    }

    static class VisitaViewHolder extends RecyclerView.ViewHolder {
        final TextView txtVisita;

        VisitaViewHolder(TextView txtVisita) {
            super(txtVisita);
            this.txtVisita = txtVisita;
        }
    }
}
