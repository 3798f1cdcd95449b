package com.valtalix.views.activities.records;

/**
 * Campo filtrable de un proyecto (una fila de la tabla Filtro) como lo lista la pantalla de
 * filtros.
 */
public class FilterModel {

    private final int iId;
    private final String sCampoTabla;
    private final int iIdPregunta;
    private final int iIdTipoPregunta;
    private final int iIdMaterialPregunta;
    private final int iDecimales;
    private final String sNombre;
    private final int iIdListaPregunta;

    /**
     * @param iId                 _id del filtro
     * @param iOrden              orden del filtro en el proyecto
     * @param sCampoTabla         columna de la tabla de respuestas que filtra
     * @param iIdVista            vista del filtro
     * @param iIdPregunta         pregunta del campo (0 para las columnas fijas del registro)
     * @param iIdTipoRespuesta    tipo de respuesta
     * @param iIdTipoPregunta     tipo de la pregunta (decide los controles del dialogo)
     * @param iIdMaterialPregunta material del campo (0 si no es de materiales)
     * @param iDecimales          decimales de un campo numerico
     * @param iIsPlan             si es la columna plan de un material
     * @param iIsHecho            si es la columna hecho de un material
     * @param iIsIncidencia       si es la columna incidencia de un material
     * @param iIdProyecto         proyecto del filtro
     * @param sNombre             titulo que se muestra
     * @param iIdListaPregunta    lista de la pregunta (0 si no tiene)
     */
    public FilterModel(int iId, int iOrden, String sCampoTabla, int iIdVista, int iIdPregunta, int iIdTipoRespuesta,
                       int iIdTipoPregunta, int iIdMaterialPregunta, int iDecimales, int iIsPlan, int iIsHecho,
                       int iIsIncidencia, int iIdProyecto, String sNombre, int iIdListaPregunta) {
        this.iId = iId;
        this.sCampoTabla = sCampoTabla;
        this.iIdPregunta = iIdPregunta;
        this.iIdTipoPregunta = iIdTipoPregunta;
        this.iIdMaterialPregunta = iIdMaterialPregunta;
        this.iDecimales = iDecimales;
        this.sNombre = sNombre;
        this.iIdListaPregunta = iIdListaPregunta;
    }

    public int getId() {
        return iId;
    }

    public String getsCampoTabla() {
        return sCampoTabla;
    }

    public int getiIdPregunta() {
        return iIdPregunta;
    }

    public int getiIdTipoPregunta() {
        return iIdTipoPregunta;
    }

    public int getiIdMaterialPregunta() {
        return iIdMaterialPregunta;
    }

    public int getiDecimales() {
        return iDecimales;
    }

    public String getsNombre() {
        return sNombre;
    }

    public int getiIdListaPregunta() {
        return iIdListaPregunta;
    }
}
