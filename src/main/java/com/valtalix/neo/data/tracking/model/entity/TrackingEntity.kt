/*
 * Holds one tracking reading (position, timestamp, battery, type, key, duration, open and save
 * dates, serial and three GPS-related strings) and copies it to and from an Android Parcel.
 * writeToParcel and Creator.createFromParcel must list the same fields in the same order with
 * matching Parcel calls. Android rebuilds instances through the companion's CREATOR.
 */
package com.valtalix.neo.data.tracking.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.valtalix.neo.data.tracking.mapper.TrackingType
import java.util.Date

data class TrackingEntity(
        val id: Int,
        val latitud: Double,
        val longitud: Double,
        val fecha: Date,
        val bateria: Int,
        val type: TrackingType = TrackingType.TRACKING,
    val clave: String,
    val duration: Double,
        val fechaApertura: Date,
        val fechaGuardado: Date,
    val serial: String,
    val antennaGPS: String,
    val OptimaRespuestaGPS: String,
    val UsaAppFakeGPS: String
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeDouble(latitud)
        out.writeDouble(longitud)
        // Dates are written with Java serialization, so each matching read must cast the result
        // back to Date in the same slot.
        out.writeSerializable(fecha)
        out.writeInt(bateria)
        // The enum is stored by its constant name and rebuilt with valueOf, which throws
        // IllegalArgumentException for a name that TrackingType does not have.
        out.writeString(type.name)
        out.writeString(clave)
        out.writeDouble(duration)
        out.writeSerializable(fechaApertura)
        out.writeSerializable(fechaGuardado)
        out.writeString(serial)
        out.writeString(antennaGPS)
        out.writeString(OptimaRespuestaGPS)
        out.writeString(UsaAppFakeGPS)
    }

    class Creator : Parcelable.Creator<TrackingEntity> {
        /**
         * Each !! relies on writeToParcel writing only non-null strings.
         */
        override fun createFromParcel(parcel: Parcel): TrackingEntity =
            TrackingEntity(
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readSerializable() as Date,
                parcel.readInt(),
                TrackingType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<TrackingEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingEntity> = Creator()
    }

}
