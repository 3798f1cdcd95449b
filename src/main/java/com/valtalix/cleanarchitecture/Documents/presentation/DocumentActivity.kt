/*
 * Shows the documents of one project: onCreate reads the project and user ids from the intent,
 * asks DocumentViewModel for them and reacts to each Resource its LiveData emits. Loading opens
 * the progress dialog; Success closes it and fills the RecyclerView with a DocumentAdapter whose
 * taps open the document's url; Failure closes it, logs the exception and shows a connection
 * alert. The single CustomProgressDialog is shared by those branches and by onDestroy, so
 * whichever dialog is open is the one they close.
 */
package com.valtalix.cleanarchitecture.Documents.presentation

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtalix.R
import com.valtalix.cleanarchitecture.base.BaseSevenActivity
import com.valtalix.cleanarchitecture.base.CustomProgressDialog
import com.valtalix.cleanarchitecture.base.Resource

/**
 * Documentos del proyecto: RecordsAct la abre con IdProyecto e IdUsuario; lista los documentos que
 * devuelve el servidor y abre la url del documento tocado.
 */
class DocumentActivity : BaseSevenActivity() {

    // DocumentViewModel clase de manejo de datos
    private lateinit var documentViewModel: DocumentViewModel

    /**
     * One instance for the whole screen, because dismissDialog only closes the dialog that this
     * same object last showed.
     */
    private val progressDialog = CustomProgressDialog()

    private lateinit var rvDocuments: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // layout de la vista
        setContentView(R.layout.activity_document)

        // Omitir barra superior.
        supportActionBar?.hide()

        // A missing extra becomes 0, and that 0 is sent to the query as it is.
        val idProject = intent.getIntExtra("IdProyecto", 0)
        val idUser = intent.getIntExtra("IdUsuario", 0)

        rvDocuments = findViewById(R.id.rv_documents)!!
        rvDocuments.layoutManager = LinearLayoutManager(this)

        // getDocuments builds a new LiveData on every call, so each run of onCreate, a rotation
        // included, queries the server again.
        documentViewModel = ViewModelProviders.of(this).get(DocumentViewModel::class.java)

        // Consultar documentos.
        documentViewModel.getDocuments(idProject, idUser, applicationContext).observe(this, Observer { resource ->
            when (resource) {
                is Resource.Loading -> {
                    progressDialog.show(this, getString(R.string.title_activity_document))
                }
                is Resource.Success -> {
                    progressDialog.dismissDialog()
                    // The adapter is replaced, not updated, so an empty list still sets one and
                    // clears any rows shown before.
                    rvDocuments.adapter = DocumentAdapter(resource.data) { document -> openDocument(document.url) }
                    if (resource.data.isEmpty()) {
                        Toast.makeText(this, R.string.message_no_result_were_found, Toast.LENGTH_LONG).show()
                    }
                }
                is Resource.Failure -> {
                    progressDialog.dismissDialog()
                    Log.e("ERROR getDocuments:", resource.exception.message.toString())
                    showError()
                }
            }
        })
    }

    /**
     * Abre la url del documento con la aplicación que la atienda.
     */
    private fun openDocument(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Dialog de error de conexión con el servidor.
     */
    private fun showError() {
        AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(R.string.title_alert)
                .setMessage(R.string.error_cx)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    override fun onDestroy() {
        // Closed before super so that no progress dialog stays open over a destroyed activity.
        progressDialog.dismissDialog()
        super.onDestroy()
    }
}
