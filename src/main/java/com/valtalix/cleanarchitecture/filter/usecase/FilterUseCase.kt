/*
 * Sits between the filter screen and IFilterRepository: every method but setLanguage forwards its
 * arguments unchanged and returns the repository's result, so the rules on cursors, ids and
 * database access are the repository's. setLanguage instead edits the Resources configuration of
 * the Context it is given and reads nothing from the repository, so a caller that wants the stored
 * language first gets it with getIdioma and then passes it in.
 */
package com.valtalix.cleanarchitecture.filter.usecase

import android.content.Context
import android.database.Cursor
import com.valtalix.cleanarchitecture.filter.boundary.repository.IFilterRepository
import com.valtalix.data.DBAdapter
import java.util.Locale

/**
 * Passes each call straight to the repository; only setLanguage works on its own.
 */
class FilterUseCase(private val filterRepository: IFilterRepository) {

    fun openDbAdapter(context: Context) {
        filterRepository.openDbAdapter(context)
    }

    fun getDbAdapter(): DBAdapter {
        return filterRepository.getDbAdapter()
    }

    fun getIdioma(context: Context): String {
        return filterRepository.getIdioma(context)
    }

    /**
     * Changes the Resources configuration shared through this context, so strings loaded
     * afterwards use that language.
     */
    fun setLanguage(context: Context, sIdioma: String) {
        val resources = context.resources
        val configuration = resources.configuration
        // Sets the deprecated locale field of the configuration; for "es" the locale becomes
        // Locale("es") with no country.
        configuration.locale = Locale(sIdioma)
        // Without this call the edited configuration would not be applied to the Resources that
        // later strings come from.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun getEmail(idUser: Int): String {
        return filterRepository.getEmail(idUser)
    }

    fun deleteFilterRecordUser(idUser: Int) {
        filterRepository.deleteFilterRecordUser(idUser)
    }

    /**
     * Returns the cursor unclosed, so the caller must close it.
     */
    fun getFilter(idProject: Int): Cursor {
        return filterRepository.getFilter(idProject)
    }

    fun titleMaterial(fieldTable: String): String {
        return filterRepository.titleMaterial(fieldTable)
    }

    fun getIdType(idListQuestion: Int): Int {
        return filterRepository.getIdType(idListQuestion)
    }

    fun getFilterResponse(idItemSelected: Int, idUser: Int): String {
        return filterRepository.getFilterResponse(idItemSelected, idUser)
    }

    fun getFilterResponseNumber(idItemSelected: Int, idUser: Int, idComparator: Int): String {
        return filterRepository.getFilterResponseNumber(idItemSelected, idUser, idComparator)
    }

    /**
     * The Boolean is the repository's own, returned without any check here.
     */
    fun recordFilterResponse(idItemSelected: Int, idUser: Int, answer: String): Boolean {
        return filterRepository.recordFilterResponse(idItemSelected, idUser, answer)
    }

    fun deleteFilterResponse(idItemSelected: Int, idUser: Int) {
        filterRepository.deleteFilterResponse(idItemSelected, idUser)
    }

    /**
     * This and the next two listing calls return open cursors that the caller must close.
     */
    fun listMaterialsFilter(idMaterial: Int, vacio: String, idUser: Int, idFilter: Int): Cursor {
        return filterRepository.listMaterialsFilter(idMaterial, vacio, idUser, idFilter)
    }

    fun listQuestionFilter(idPregunta: Int, vacio: String, idUser: Int, idFilter: Int): Cursor {
        return filterRepository.listQuestionFilter(idPregunta, vacio, idUser, idFilter)
    }

    fun filterState(vacio: String, idUser: Int, idFilter: Int): Cursor {
        return filterRepository.filterState(vacio, idUser, idFilter)
    }

    fun idFilterRecordByUserIdFilter(idFilter: Int, idUser: Int, idComparator: Int): Int {
        return filterRepository.idFilterRecordByUserIdFilter(idFilter, idUser, idComparator)
    }

    /**
     * isRange and isList reach the repository by position only, so keep the argument order when
     * either signature changes.
     */
    fun insertFilterAnswer(
        id: Int, idFilter: Int,
        idUser: Int,
        idOperator: Int,
        idComparator: Int,
        isValor: Int,
        isRange: Int,
        isMultiple: Int,
        answer: String,
        isList: Int
    ) {
        filterRepository.insertFilterAnswer(id, idFilter, idUser, idOperator, idComparator,
            isValor, isRange, isMultiple, answer, isList)
    }

    /**
     * Takes the comparator as well, which deleteFilterResponse does not.
     */
    fun deleteFilterResponseNumber(idItemSelected: Int, idUser: Int, idComparator: Int) {
        filterRepository.deleteFilterResponseNumber(idItemSelected, idUser, idComparator)
    }
}
