package com.valtalix.views.activities.brinsa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Proyecto;

/**
 * Reporte Brinsa del proyecto que abre la pantalla de registros (extra iProjectId): su titulo y
 * el nombre del proyecto.
 */
public class BrinsaReportAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_brinsa_report);

        int iProjectId = getIntent().getIntExtra("iProjectId", 0);
        DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
        if (!dbAdapter.isOpen())
            dbAdapter.open();
        TextView txvProyecto = findViewById(R.id.textView1);
        txvProyecto.setText(Proyecto.getCampo(dbAdapter, "Nombre", iProjectId));
    }
}
