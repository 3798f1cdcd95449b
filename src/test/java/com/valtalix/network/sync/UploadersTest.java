/*
 * Runs the two upload threads the records screen starts against a record downloaded from the
 * server, then checks both sides. Each test gets a new fixture, closed afterwards, which stops any
 * leftover sending thread, the database and the server. The test writes photo and sketch rows
 * straight into the Media table and a signature path into the record's answer. It marks SyncMedia
 * and SyncFirma as pending (0) and starts both uploaders on project 100. Once both threads are
 * joined, it asserts the server's media entries and files, the local Enviado and IdMedia columns,
 * which local files were deleted, and the signature answer rewritten to a zip name.
 */
package com.valtalix.network.sync;

import static com.valtalix.network.sync.SyncFixture.PROYECTO;
import static com.valtalix.network.sync.SyncFixture.TABLA;
import static com.valtalix.network.sync.SyncFixture.respuesta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;

import com.valtalix.data.Registro;
import com.valtalix.network.uploader.UploadMedia;
import com.valtalix.network.uploader.UploadSignature;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The uploaders the records screen starts (RecordsAct: UploadMedia over the app's external files
 * directory, UploadSignature over its private "signature" directory) on a record of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadersTest {

    /**
     * A new fixture per test: it signs in, holds the server and opens the database adapter the
     * uploaders are given.
     */
    private SyncFixture f;

    @Before
    public void iniciar() throws Exception {
        f = new SyncFixture();
    }

    @After
    public void cerrar() throws Exception {
        // Closing the fixture also stops any EnviarDatosOffline thread still alive, so a failed
        // test cannot leave sends running into the next one.
        f.cerrar();
    }

    private File archivo(String sNombre) throws Exception {
        // Files go in the cache directory with the text "imagen <name>", so each is non-empty and
        // the later check that the server stored more than zero bytes is meaningful.
        File archivo = new File(f.context.getCacheDir(), sNombre);
        Files.write(archivo.toPath(), ("imagen " + sNombre).getBytes());
        return archivo;
    }

    /** A photo (IdTipo 1) or sketch (4) taken in the record, as the camera screen stores it. */
    private int media(int iIdTabla, int iTipo, File archivo, String sKeyCreacion) {
        // The row ties the file to question 1005 of record 5001 and, through IdTablaResp, to the
        // local answers row; UrlPequena holds the file's absolute path.
        ContentValues v = new ContentValues();
        v.put("IdPregunta", 1005);
        v.put("IdRegistro", 5001);
        v.put("IdTablaResp", iIdTabla);
        v.put("IdProyecto", PROYECTO);
        v.put("IdTipo", iTipo);
        v.put("UrlPequena", archivo.getAbsolutePath());
        v.put("Descripcion", "Fachada");
        v.put("KeyCreacion", sKeyCreacion);
        // The cast keeps the new row's _id, which the assertions use to read Enviado and IdMedia
        // back.
        return (int) f.db.insertarDato(v, "Media");
    }

    private JSONObject mediaServidor(String sNombre) throws Exception {
        // Linear search of the server's media table by file name; null when nothing matches, which
        // the caller turns into a failed assertNotNull.
        JSONArray aMedia = f.servidor.tabla("media");
        for (int i = 0; i < aMedia.length(); i++)
            if (sNombre.equals(aMedia.getJSONObject(i).optString("sNombre")))
                return aMedia.getJSONObject(i);
        return null;
    }

    @Test
    public void fotosBocetoYFirmaSeSubenYQuedanEnviados() throws Exception {
        int iIdTabla = f.registroDescargado(5001);
        File foto = archivo("foto1.jpg"), original = archivo("foto2.jpg"), boceto = archivo("boceto.png"), firma = archivo("firma.png");
        int iFoto = media(iIdTabla, 1, foto, "10-2024-05-02-01");
        // Both photos are type 1 and differ only in file and KeyCreacion; the assertions expect
        // the server to record this one as "original" and the first as "foto".
        int iOriginal = media(iIdTabla, 1, original, "10-2024-05-02-07");
        int iBoceto = media(iIdTabla, 4, boceto, "10-2024-05-02-02");
        // The signature answer starts as the PNG's local path; after the upload it must hold the
        // zip name the server knows.
        Registro.actualizarCampoRegistro2(f.db, PROYECTO, iIdTabla, "1006", firma.getAbsolutePath());
        // 0 in SyncMedia and SyncFirma marks the record's media and signature as pending; both
        // must read 1 after the pass.
        Registro.actualizarItemSyncTabla(f.db, "SyncMedia", iIdTabla, (byte) 0, PROYECTO);
        Registro.actualizarItemSyncTabla(f.db, "SyncFirma", iIdTabla, (byte) 0, PROYECTO);

        UploadMedia uploadMedia = new UploadMedia(f.db, f.context.getExternalFilesDir(null).getAbsolutePath());
        uploadMedia.setIdProject(PROYECTO);
        uploadMedia.start();
        // The signature uploader reads the app's private "signature" directory, obtained through a
        // ContextWrapper.
        UploadSignature uploadSignature = new UploadSignature(f.db, new ContextWrapper(f.context).getDir("signature", Context.MODE_PRIVATE));
        uploadSignature.setIdProject(PROYECTO);
        uploadSignature.start();
        // Each join waits 20 s at most, so a stuck uploader makes the assertions below fail
        // instead of hanging the run.
        uploadMedia.join(20000);
        uploadSignature.join(20000);

        // Each pair is a local Media _id and an index into the parallel arrays of file names and
        // expected server types.
        for (int[] m : new int[][]{{iFoto, 0}, {iOriginal, 1}, {iBoceto, 2}}) {
            String sNombre = new String[]{"foto1.jpg", "foto2.jpg", "boceto.png"}[m[1]];
            JSONObject oServidor = mediaServidor(sNombre);
            assertNotNull(sNombre, oServidor);
            assertEquals(new String[]{"foto", "original", "sketch"}[m[1]], oServidor.getString("sTipo"));
            assertEquals(5001, oServidor.getInt("iIdRegistro"));
            assertTrue(f.servidor.getArchivo(oServidor.getString("sArchivo")).length > 0);
            assertEquals(1, f.entero("SELECT Enviado FROM Media WHERE _id = " + m[0]));
            // The local row must carry the server's media id, linking the two copies.
            assertEquals(oServidor.getInt("iId"), f.entero("SELECT IdMedia FROM Media WHERE _id = " + m[0]));
        }
        // Sent photos leave the device; the sketch stays
        assertFalse(foto.exists());
        assertFalse(original.exists());
        assertTrue(boceto.exists());

        // The zip name is built from record 5001 and question 1006, and the same value must be the
        // server record's answer.
        String sFirma = f.texto("SELECT P1006 FROM " + TABLA + " WHERE _id = " + iIdTabla);
        assertEquals("5001_1006_signature.zip", sFirma);
        assertEquals(sFirma, respuesta(f.servidor.buscar("registros", "iId", 5001), 1006));
        assertTrue(f.servidor.getArchivo(sFirma).length > 0);
        assertEquals(1, f.entero("SELECT SyncMedia FROM SyncRegistro WHERE IdTabla = " + iIdTabla));
        assertEquals(1, f.entero("SELECT SyncFirma FROM SyncRegistro WHERE IdTabla = " + iIdTabla));
    }
}
