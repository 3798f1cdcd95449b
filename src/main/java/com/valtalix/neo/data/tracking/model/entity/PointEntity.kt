/*
 * Holds nine values (an id, a name, a duration, two timestamps kept as strings, coordinates, a
 * project and a user name) and copies them to and from an Android Parcel. writeToParcel and
 * Creator.createFromParcel must use the same field order and the same Parcel calls.
 */
package com.valtalix.neo.data.tracking.model.entity

import android.os.Parcel
import android.os.Parcelable

data class PointEntity(
    val idRegistro: Long,
    val nombre: String,
    val duracion: Double,
    val fechaApertura: String,
    val fechaGuardado: String,
    val latitud: Double,
    val longitud: Double,
    val proyecto: String,
    val usuarioNombre: String
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads these back by position, so adding or reordering a write without
     * matching it there shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(idRegistro)
        out.writeString(nombre)
        out.writeDouble(duracion)
        out.writeString(fechaApertura)
        out.writeString(fechaGuardado)
        out.writeDouble(latitud)
        out.writeDouble(longitud)
        out.writeString(proyecto)
        out.writeString(usuarioNombre)
    }

    class Creator : Parcelable.Creator<PointEntity> {
        /**
         * Each !! holds for parcels from writeToParcel, which writes only non-null String
         * properties.
         */
        override fun createFromParcel(parcel: Parcel): PointEntity =
            PointEntity(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<PointEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointEntity> = Creator()
    }
}
