/*
 * Tests DocumentActivity opened with IdProyecto and IdUsuario extras while its web requests go to
 * a local WebServiceStandIn server. Each test gets its own server, started in iniciar and pointed
 * to through a system property that detener clears again. Because the document query finishes off
 * the main thread, esperar keeps running the main looper until the screen shows a result. The
 * tests cover a project with two documents, whose first row opens a browser intent; a project with
 * none, which shows a toast; and failed replies, which show an error dialog and leave the list
 * unset.
 */
package com.valtalix.cleanarchitecture.Documents.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtalix.R;
import com.valtalix.network.connection.WebServices;
import com.valtalix.standin.WebServiceStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * DocumentActivity as RecordsAct opens it (IdProyecto, IdUsuario), against the stand-in server on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DocumentActivityTest {

    private WebServiceStandIn servidor;

    @Before
    public void iniciar() throws Exception {
        servidor = WebServiceStandIn.iniciar(0);
        // The app finds the server through the system property named by
        // WebServices.PROPIEDAD_HOST, so it must be set before any activity is built.
        System.setProperty(WebServices.PROPIEDAD_HOST, servidor.getUrl());
    }

    @After
    public void detener() {
        servidor.detener();
        // The property is cleared so a later test in the same JVM does not reach a server that has
        // been stopped.
        System.clearProperty(WebServices.PROPIEDAD_HOST);
    }

    private DocumentActivity abrir(int iIdProyecto, int iIdUsuario) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("IdProyecto", iIdProyecto);
        intent.putExtra("IdUsuario", iIdUsuario);
        // setup() runs the activity through create, start and resume, so the query has already
        // been sent when this returns.
        return Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the query runs on an IO thread). */
    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // The deadline is 15 seconds; a condition still false by then fails the test with "timed
        // out".
        long fin = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < fin) {
            // Idling runs the tasks posted to the main thread, which is where the result of the
            // background query is delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            // The short sleep gives the background thread time to finish between idles.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void listaLosDocumentosDelProyectoYAbreElTocado() throws Exception {
        DocumentActivity activity = abrir(100, 11);
        RecyclerView rv = activity.findViewById(R.id.rv_documents);
        esperar(() -> rv.getAdapter() != null);
        // Without a measure and a layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);

        assertEquals(2, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder primero = rv.findViewHolderForAdapterPosition(0);
        assertEquals("Manual de visita", ((TextView) primero.itemView.findViewById(R.id.txv_name_documents)).getText().toString());
        assertEquals("Precios marzo", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txv_name_documents)).getText().toString());

        primero.itemView.performClick();
        // Robolectric records started intents instead of launching them, so the document's intent
        // can be inspected here.
        Intent abierto = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        // The document link is resolved against the server's URL: the expected value is the host
        // plus the path "documentos/manual-visita.pdf".
        assertEquals(servidor.getUrl() + "documentos/manual-visita.pdf", abierto.getDataString());
        // A successful list must not show the no-results toast that the empty project gets.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.message_no_result_were_found)));
    }

    @Test
    public void unProyectoSinDocumentosLoDice() throws Exception {
        DocumentActivity activity = abrir(101, 10);
        RecyclerView rv = activity.findViewById(R.id.rv_documents);
        esperar(() -> rv.getAdapter() != null);

        // An empty reply still sets an adapter with 0 rows, which is what tells it apart from an
        // error.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.message_no_result_were_found), ShadowToast.getTextOfLatestToast());
    }

    /** No reply, and a reply without the list (what a timeout leaves), are errors, not "no documents". */
    @Test
    public void unErrorDelServidorSeMuestra() throws Exception {
        // Both fixed replies are run through the same checks, each on a newly opened activity.
        for (String sRespuesta : new String[]{"-1", "{}"}) {
            servidor.setRespuestaFija(sRespuesta);
            DocumentActivity activity = abrir(100, 11);
            esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.error_cx), shadowOf(dialog).getMessage().toString());
            // On an error no adapter is set, unlike the empty project, where an adapter with 0
            // rows is set.
            assertNull(((RecyclerView) activity.findViewById(R.id.rv_documents)).getAdapter());
            assertFalse(activity.isFinishing());
            // Resetting forgets this dialog, so the next pass waits for a dialog of its own.
            ShadowAlertDialog.reset();
        }
    }
}
