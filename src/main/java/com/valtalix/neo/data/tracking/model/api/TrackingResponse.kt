/*
 * Wraps a tracking reply: summary and trackingList come from named JSON lists, while
 * trackingPoints and trackingRecords are nullable and reassignable.
 */
package com.valtalix.neo.data.tracking.model.api

import com.google.gson.annotations.SerializedName

class TrackingResponse (
    @SerializedName("ListaTotalesTracking") val summary: List<Summary>,
    @SerializedName("ListaPuntosTracking") val trackingList: List<Point>,
    var trackingPoints: List<Tracking>?,
    var trackingRecords: List<Tracking>?,
    ){
}
