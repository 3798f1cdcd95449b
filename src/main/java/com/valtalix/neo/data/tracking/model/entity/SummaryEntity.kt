/*
 * Plain holder for device and record counts, a duration, and nullable start and end dates.
 */
package com.valtalix.neo.data.tracking.model.entity

import java.util.Date

data class SummaryEntity(
        val devices: Int,
        val duration: Double,
        val end: Date?,
        val start: Date?,
        val recordsGps: Int,
        val recordsNoGps: Int
)
