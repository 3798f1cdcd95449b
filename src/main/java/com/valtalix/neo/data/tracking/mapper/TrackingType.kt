package com.valtalix.neo.data.tracking.mapper

/**
 * Kind of a tracking point. TrackingEntity parcels it by name and reads it back with valueOf, so a
 * constant must not be renamed while parcels written with the old name may still be read.
 */
enum class TrackingType {
    TRACKING
}
