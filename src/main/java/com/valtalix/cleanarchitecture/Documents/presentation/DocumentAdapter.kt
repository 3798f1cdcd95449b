/*
 * Binds each Document to a row of the list layout through view binding and forwards a tap on the
 * row to the onClick lambda the activity supplies; the list is fixed when the adapter is built.
 */
package com.valtalix.cleanarchitecture.Documents.presentation

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtalix.cleanarchitecture.Documents.implementation.model.Document
import com.valtalix.databinding.FragmentListDocumentBinding

/**
 * Lista de documentos: nombre, y extensión, fecha de modificación y autor; un toque entrega el
 * documento a onClick.
 */
class DocumentAdapter(
    private val documents: List<Document>,
    private val onClick: (Document) -> Unit
) : RecyclerView.Adapter<DocumentAdapter.DocumentHolder>() {

    class DocumentHolder(val binding: FragmentListDocumentBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentHolder {
        return DocumentHolder(FragmentListDocumentBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: DocumentHolder, position: Int) {
        val document = documents[position]
        holder.binding.txvNameDocuments.text = document.name
        // For extension "pdf" the line reads "PDF · " followed by the modified date and the user
        // name, both as received.
        holder.binding.txvDescriptionDocuments.text =
                document.extension.uppercase() + " · " + document.modifiedDate + " · " + document.userName
        // Set on every bind, so a recycled row hands over the document now at its position.
        holder.binding.root.setOnClickListener { onClick(document) }
    }

    override fun getItemCount(): Int = documents.size
}
