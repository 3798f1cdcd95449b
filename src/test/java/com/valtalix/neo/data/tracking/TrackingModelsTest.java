/*
 * Checks the tracking model classes in two ways. Gson maps server JSON onto the api models by
 * their serialized key names, and the entity classes write themselves to a Parcel and read back
 * equal. Summary and Point values arrive as JSON strings, while Tracking's Id and Bateria arrive
 * as numbers, and the tests pin both forms. Fields with no key in the JSON stay null.
 */
package com.valtalix.neo.data.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.gson.Gson;
import com.valtalix.neo.data.tracking.mapper.TrackingType;
import com.valtalix.neo.data.tracking.model.api.Point;
import com.valtalix.neo.data.tracking.model.api.Summary;
import com.valtalix.neo.data.tracking.model.api.Tracking;
import com.valtalix.neo.data.tracking.model.api.TrackingResponse;
import com.valtalix.neo.data.tracking.model.api.User;
import com.valtalix.neo.data.tracking.model.entity.PointEntity;
import com.valtalix.neo.data.tracking.model.entity.TrackingEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TrackingModelsTest {

    /**
     * Default Gson with no adapters, so only what the model classes declare drives the mapping.
     */
    private final Gson gson = new Gson();

    @Test
    public void gsonMapsTheTrackingResponseByItsWireKeys() {
        // The summary list comes under ListaTotalesTracking and the points under
        // ListaPuntosTracking.
        String json = "{\"ListaTotalesTracking\":[{\"dispositivos\":\"2\",\"duracion\":\"3.5\","
                + "\"fin\":\"2024-05-02 18:00:00\",\"inicio\":\"2024-05-02 08:00:00\","
                + "\"registrosGPS\":\"7\",\"registrosSinGPS\":\"1\",\"total\":\"8\"}],"
                + "\"ListaPuntosTracking\":[{\"Clave\":\"K-1\",\"Duracion\":\"12\","
                + "\"FechaAperturaFormulario\":\"2024-05-02 09:00:00\","
                + "\"FechaPrimerGuardadoMovil\":\"2024-05-02 09:12:00\",\"IdRegistro\":\"41\","
                + "\"Latitud\":\"4.61\",\"Longitud\":\"-74.08\",\"Proyecto\":\"Visitas\","
                + "\"Usuario\":\"ana\",\"Bateria\":\"80\",\"Tipo\":\"1\",\"Imei\":\"SN-9\","
                + "\"HoraGPS\":\"09:11\",\"OptimaRespuestaGPS\":\"1\",\"UsaAppFakeGPS\":\"0\"}]}";

        TrackingResponse response = gson.fromJson(json, TrackingResponse.class);

        // duracion and inicio are present in the JSON but not asserted.
        Summary summary = response.getSummary().get(0);
        assertEquals("2", summary.getDevices());
        assertEquals("2024-05-02 18:00:00", summary.getEnd());
        assertEquals("7", summary.getRecordsGps());
        assertEquals("1", summary.getRecordsNoGps());
        assertEquals("8", summary.getTotalRecords());
        // Point is compared as a whole, so each of its fifteen values must land in the matching
        // constructor position.
        assertEquals(new Point("K-1", "12", "2024-05-02 09:00:00", "2024-05-02 09:12:00", "41",
                "4.61", "-74.08", "Visitas", "ana", "80", "1", "SN-9", "09:11", "1", "0"),
                response.getTrackingList().get(0));
        // Not in the response: left for the mapper to fill.
        assertNull(response.getTrackingPoints());
        assertNull(response.getTrackingRecords());

        // User reads Id, Email and NombresApellidos; the constructor takes id, then full name,
        // then email.
        User user = gson.fromJson("{\"Id\":5,\"Email\":\"ana@x.co\",\"NombresApellidos\":\"Ana Ruiz\"}",
                User.class);
        assertEquals(new User(5L, "Ana Ruiz", "ana@x.co"), user);
    }

    @Test
    public void gsonReadsTrackingWithIntFieldsAndNoKotlinDefaultType() {
        Tracking tracking = gson.fromJson("{\"Id\":3,\"Latitud\":\"4.6\",\"Longitud\":\"-74.1\","
                + "\"Fecha\":\"2024-05-02 10:00:00\",\"Bateria\":55,\"clave\":\"K-2\"}", Tracking.class);

        // Id and Bateria are JSON numbers here and are read into int fields.
        assertEquals(3, tracking.getId());
        assertEquals(55, tracking.getBateria());
        assertEquals("2024-05-02 10:00:00", tracking.getFecha());
        assertEquals("K-2", tracking.getClave());
        // Gson builds the object without the Kotlin constructor, so the TRACKING default is not set.
        assertNull(tracking.getType());
    }

    @Test
    public void pointAndTrackingEntitiesSurviveAParcelRoundTrip() {
        // Numbers and dates are all distinct, so a field swapped during the parcel round trip
        // would break equality.
        PointEntity point = new PointEntity(41L, "Visita norte", 12.5, "2024-05-02 09:00:00",
                "2024-05-02 09:12:00", 4.61, -74.08, "Visitas", "Ana Ruiz");
        TrackingEntity tracking = new TrackingEntity(3, 4.6, -74.1, new Date(1714640400000L), 55,
                TrackingType.TRACKING, "K-2", 7.25, new Date(1714640000000L),
                new Date(1714640700000L), "SN-9", "09:11", "1", "0");

        Parcel parcel = Parcel.obtain();
        point.writeToParcel(parcel, 0);
        tracking.writeToParcel(parcel, 0);
        // Both objects share one parcel, written in sequence. Rewinding to 0 and reading in the
        // same order is required, because each CREATOR reads from the current position.
        parcel.setDataPosition(0);
        PointEntity pointBack = PointEntity.CREATOR.createFromParcel(parcel);
        TrackingEntity trackingBack = TrackingEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // assertNotSame shows a new instance was built, and assertEquals shows every field
        // survived.
        assertNotSame(point, pointBack);
        assertEquals(point, pointBack);
        assertEquals(tracking, trackingBack);
    }
}
