/*
 * Holds one document's fields as mutable properties, with value equality, copy and toString
 * generated.
 */
package com.valtalix.cleanarchitecture.Documents.implementation.model

data class Document(
    var idDocument: Int,
    var idProject: Int,
    var idUser: Int,
    var name: String,
    var extension: String,
    var modifiedDate: String,
    var type: Int,
    var url: String,
    var userName : String
)
