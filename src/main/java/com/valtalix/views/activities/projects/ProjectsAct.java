/*
 * Lists the projects of one user in one company and opens the records screen for the tapped
 * project, with a menu cell that asks before sending pending data to the server. onCreate copies
 * the login values from the intent extras, opens a DBAdapter, fills two parallel lists from the
 * database and only then binds the list and the menu, because the inner adapter reads those lists
 * directly. The static instance field lets other screens reach the open activity, and onDestroy
 * clears it only if it still points to this one.
 */
package com.valtalix.views.activities.projects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Empresa;
import com.valtalix.data.Proyecto;
import com.valtalix.databinding.ActProjectBinding;
import com.valtalix.databinding.ItemProjectBinding;
import com.valtalix.network.sync.SyncData;
import com.valtalix.utils.ImageAdapter;
import com.valtalix.views.activities.records.RecordsAct;

import java.util.ArrayList;
import java.util.List;

/**
 * Proyectos del usuario en la empresa con la que ingresó (o que eligió el administrador regional).
 */
public class ProjectsAct extends Activity {

    /** Instancia abierta: la pantalla de registros la cierra al salir y le pide sincronizar. */
    public static ProjectsAct cInstance;

    /** Hilos que suben las fotos y las firmas pendientes; null mientras ninguno corre. */
    public static Thread sHiloUploadMedia;
    public static Thread sHiloUploadSignature;

    /**
     * Opened once in onCreate and shared by the project query, the company name lookup and every
     * SyncData started here.
     */
    private DBAdapter mDbAdapter;

    /**
     * Copied from the launching intent; if it carries no extras, the ints stay 0, the booleans
     * false and the strings null, so the queries run with id 0.
     */
    private int idUser;
    private int idRegional;
    private int idEnterprise;
    private int idRol;
    private boolean canSendDB;
    private boolean useGeofences;
    private boolean manageGeofences;
    private String userName;
    private String userEmail;
    private boolean canAccessDashboard;
    private boolean canAccessDashboardPBI;
    private boolean canGetTracking;

    /** Proyectos mostrados: id y nombre, en el orden de la lista. */
    private final List<Integer> mIdProyectos = new ArrayList<>();
    /**
     * Parallel to mIdProyectos: index i of both lists describes the same project, and a list row's
     * position indexes both. Only cargarProyectos adds to them, once in onCreate.
     */
    private final List<String> mNombreProyectos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so a newer instance replaces an older one in the static field.
        cInstance = this;

        ActProjectBinding binding = ActProjectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idUser = extras.getInt("IdUsuario");
            idRegional = extras.getInt("IdRegional");
            idEnterprise = extras.getInt("IdEmpresa");
            idRol = extras.getInt("iIdRol");
            canSendDB = extras.getBoolean("canSendDB");
            useGeofences = extras.getBoolean("useGeofences");
            manageGeofences = extras.getBoolean("manageGeofences");
            userName = extras.getString("userName", "");
            userEmail = extras.getString("userEmail", "");
            canAccessDashboard = extras.getBoolean("canAccessDashboard");
            canAccessDashboardPBI = extras.getBoolean("canAccessDashboardPBI");
            canGetTracking = extras.getBoolean("canGetTracking");
        }

        // It must be open before cargarProyectos and Empresa.getNombre, since both query through
        // it.
        mDbAdapter = new DBAdapter(this).open();
        cargarProyectos();

        binding.enterpriseNameTv.setText(Empresa.getNombre(mDbAdapter, idEnterprise));
        binding.pendingRecordsTv.setVisibility(View.GONE);
        binding.acProyectoTvProyectos.setAdapter(new ProyectoAdapter());
        binding.acProyectoTvProyectos.setOnItemClickListener((parent, view, position, id) -> abrirRegistros(position));
        // Menú: sincronizar (la celda R.integer.tarea_proyecto_sincronizar) pregunta y envía lo pendiente.
        binding.acProyectoGvMenu.setAdapter(new ImageAdapter(this, new Integer[]{R.drawable.ic_send},
                new String[]{getString(R.string.ac_proyecto_tarea_sincronizar)}));
        binding.acProyectoGvMenu.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped position is compared with a resource value, so the resources decide which
            // cell syncs. The menu has a single cell at position 0, so the dialog opens only when
            // that integer is 0.
            if (position == getResources().getInteger(R.integer.tarea_proyecto_sincronizar)) {
                new AlertDialog.Builder(this, R.style.AlertDialogStyle).setTitle(R.string.title_synchronize)
                        .setMessage(R.string.wanna_data_sync).setPositiveButton(R.string.yes, (dialog, which) -> syncTables())
                        .setNegativeButton(R.string.no, null).show();
            }
        });
        // Reuses the pending-records text view, hidden just above, to show the empty-list message
        // when the query returned no projects.
        if (mIdProyectos.isEmpty()) {
            binding.pendingRecordsTv.setText(R.string.label_empty_project_list);
            binding.pendingRecordsTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static field; clearing it without this
        // check would drop that newer one.
        if (cInstance == this) {
            cInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Envía al servidor lo pendiente de todos los proyectos del usuario (SyncData), con un
     * diálogo de progreso.
     */
    public void syncTables() {
        // Runs from the dialog's yes button; each call starts a new SyncData for the user's id.
        new SyncData(this, mDbAdapter, idUser).start();
    }

    /** Abre la pantalla de registros del proyecto tocado. */
    private void abrirRegistros(int position) {
        Intent intent = new Intent(this, RecordsAct.class);
        intent.putExtra("IdUsuario", idUser);
        intent.putExtra("IdRegional", idRegional);
        intent.putExtra("IdEmpresa", idEnterprise);
        // The position from the list click indexes mIdProyectos, whose order matches the rows
        // shown.
        intent.putExtra("IdProyecto", mIdProyectos.get(position));
        intent.putExtra("iIdRol", idRol);
        // The same flag goes out under a different key than the one this screen read it from.
        intent.putExtra("bIsDashboard", canAccessDashboard);
        intent.putExtra("canAccessDashboardPBI", canAccessDashboardPBI);
        intent.putExtra("useGeofences", useGeofences);
        startActivity(intent);
    }

    private void cargarProyectos() {
        Cursor cursor = Proyecto.getProyectosUsuario(mDbAdapter, idUser, idEnterprise);
        try {
            // La consulta deja el cursor en la primera fila.
            cursor.moveToPosition(-1);
            // After the rewind to -1, the first moveToNext lands on row 0; without it the first
            // project would be skipped.
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks the
                // column.
                mIdProyectos.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                mNombreProyectos.add(cursor.getString(cursor.getColumnIndexOrThrow("Nombre")));
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is closed in both cases.
            cursor.close();
        }
    }

    /**
     * Row id is the project's _id and the item is its name, both read from the outer lists.
     */
    private class ProyectoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mIdProyectos.size();
        }

        @Override
        public Object getItem(int position) {
            return mNombreProyectos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mIdProyectos.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemProjectBinding item = convertView == null
                    ? ItemProjectBinding.inflate(getLayoutInflater(), parent, false)
                    : ItemProjectBinding.bind(convertView);
            item.projectDescription.setText(mNombreProyectos.get(position));
            // This screen never shows per-project pending counts, so the block is hidden on every
            // row, recycled ones included.
            item.pendingLayout.setVisibility(View.GONE);
            return item.getRoot();
        }
    }
}
