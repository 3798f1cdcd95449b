/*
 * Lists the companies of one regional and opens the projects of the one the user taps. onCreate
 * reads the user, role, regional and tracking flag from the extras, loads the companies once into
 * two parallel lists, and shows them in a RecyclerView placed as the only tab of a TabHost. The
 * adapter reads those lists at bind time, and a tap hands the company id and the stored extras to
 * ProjectsAct. The static instance is set on creation and cleared on destruction only while it
 * still points at this activity.
 */
package com.valtalix.views.activities.admin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Empresa;
import com.valtalix.databinding.ActRegionalEnterpriseBinding;
import com.valtalix.databinding.FragmentEnterpriseBinding;
import com.valtalix.databinding.ItemListRegionalEnterpriseBinding;
import com.valtalix.views.activities.projects.ProjectsAct;

import java.util.ArrayList;
import java.util.List;

/**
 * Empresas de la regional del administrador regional: al elegir una se abren sus proyectos.
 * La pantalla de ingreso la abre como RegionalEnterpriseActivity.
 */
public class RegionalEnterpriseAct extends Activity {

    /** Instancia abierta, para que la pantalla de registros la cierre al salir. */
    public static RegionalEnterpriseAct sInstancia;

    /**
     * Filled from the launching intent's extras; with no extras bundle they stay 0 and false, and
     * a missing key also reads as 0 or false.
     */
    private int mIntIdUsuario;
    private int mIntIdRol;
    private int mIntIdRegional;
    private boolean mIsConsultaTracking;

    /** Empresas de la regional: id y nombre, en el orden de la lista. */
    private final List<Integer> mIdEmpresas = new ArrayList<>();
    /**
     * Same length and order as mIdEmpresas, so an adapter position indexes both lists.
     */
    private final List<String> mNombreEmpresas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A later instance overwrites this reference, which is why onDestroy clears it only when
        // it is still this one.
        sInstancia = this;

        ActRegionalEnterpriseBinding binding = ActRegionalEnterpriseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mIntIdUsuario = extras.getInt("IdUsuario");
            mIntIdRol = extras.getInt("IdRol");
            mIntIdRegional = extras.getInt("IdRegional");
            mIsConsultaTracking = extras.getBoolean("bConsultaTracking");
        }

        // Must run before the adapter is attached and before the empty check below, since both
        // read the lists filled here.
        cargarEmpresas(new DBAdapter(this).open());

        FragmentEnterpriseBinding fragment = FragmentEnterpriseBinding.inflate(getLayoutInflater());
        fragment.rvEnterprise.setLayoutManager(new LinearLayoutManager(this));
        fragment.rvEnterprise.setAdapter(new EmpresaAdapter());

        // setup() has to be called before addTab when the TabHost is not hosted by a TabActivity.
        binding.tabhost.setup();
        binding.tabhost.addTab(binding.tabhost.newTabSpec("empresas")
                .setIndicator(getString(R.string.title_businesses))
                .setContent(tag -> fragment.getRoot()));

        // An empty company list shows the no-data message in place of the selection prompt.
        binding.acRegEmpTxvEmpresa.setText(mIdEmpresas.isEmpty()
                ? R.string.error_empty_enterprises_data : R.string.label_select_business);
    }

    @Override
    protected void onDestroy() {
        // If a newer instance has already replaced the reference, clearing it here would lose that
        // instance.
        if (sInstancia == this) {
            sInstancia = null;
        }
        super.onDestroy();
    }

    private void cargarEmpresas(DBAdapter dbAdapter) {
        Cursor cursor = Empresa.getEmpresasRegional(dbAdapter, mIntIdRegional);
        try {
            // La consulta deja el cursor en la primera fila.
            cursor.moveToPosition(-1);
            // Because of the reset to -1, the first moveToNext lands on row 0, so the first
            // company is not skipped.
            while (cursor.moveToNext()) {
                mIdEmpresas.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                mNombreEmpresas.add(cursor.getString(cursor.getColumnIndexOrThrow("Nombre")));
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws because a column is missing.
            cursor.close();
        }
    }

    /**
     * Abre los proyectos de la empresa elegida.
     */
    private void abrirProyectos(int iIdEmpresa) {
        Intent intent = new Intent(this, ProjectsAct.class);
        intent.putExtra("IdUsuario", mIntIdUsuario);
        intent.putExtra("IdRegional", mIntIdRegional);
        intent.putExtra("IdEmpresa", iIdEmpresa);
        // The outgoing keys differ from the incoming ones: the role goes as "iIdRol" and the
        // tracking flag as "canGetTracking".
        intent.putExtra("iIdRol", mIntIdRol);
        intent.putExtra("canGetTracking", mIsConsultaTracking);
        startActivity(intent);
    }

    private class EmpresaAdapter extends RecyclerView.Adapter<EmpresaAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ItemListRegionalEnterpriseBinding item;

            Holder(ItemListRegionalEnterpriseBinding item) {
                super(item.getRoot());
                this.item = item;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemListRegionalEnterpriseBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.item.tvItem.setText(mNombreEmpresas.get(position));
            // The position is read when the click happens, not when the row is bound, so a
            // recycled holder opens the company it currently shows.
            holder.item.getRoot().setOnClickListener(v -> abrirProyectos(mIdEmpresas.get(holder.getAdapterPosition())));
        }

        @Override
        public int getItemCount() {
            // Both lists are filled together, so this count also bounds mNombreEmpresas.
            return mIdEmpresas.size();
        }
    }
}
