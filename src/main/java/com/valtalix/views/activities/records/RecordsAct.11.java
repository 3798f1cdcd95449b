package com.valtalix.views.activities.records;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.valtalix.data.Campos;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.ProyectosXUsuario;
import com.valtalix.data.Registro;
import com.valtalix.data.RegistrosXUsuario;
import com.valtalix.network.connection.ConnectionException;
import com.valtalix.network.connection.WebServices;
import com.valtalix.utils.Buffer;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordsAct extends Activity implements View.OnClickListener, OnMapReadyCallback, LocationListener {

    private static long sIdTabla;
    //SHARED PREFERENCES
    private SharedPreferences sharedPreferences;
    //DATA IDS
    private int idUser;
    private int idProject;
    private int idRol;
    private JSONArray jaFilters;
    private String date;
    private String[] mStrCampos;
    private String mStrIdCampos;
    private DBAdapter mDbAdapter;
    //ARRAYLISTS
    private ArrayList<String> lStrCampos;
    private List<Integer> lIdPreguntas;

    private RecordsAct cInstance;
    //INTS
    private boolean isDownloading = false;
    private int pageIndex = 1;
    private int totalPages = 0;
    private String syncDate = "";
    private int downloadedPagesNumber = 0;
    private int downloadedRecordsNumber = 0;
    //Threads
    ThreadDownloadRecordsProducer threadDownloadRecordsProducer;
    ThreadDownloadRecordsConsumer threadDownloadRecordsConsumer;
    private ThreadUpdatePendingData mThreadPendientes;
    //flag
    private boolean canContinue = true;
    private boolean flagRefreshAgenda;

    //handler of activity
    private Handler sHandler;

    private class ThreadShowRecords extends Thread {

        ThreadShowRecords() {
            setName("RecordsAct.ThreadShowRecords");
        }

        @Override
        public void run() {
            // The handler receives 50 before 51.
            sHandler.sendEmptyMessage(50);
            sHandler.sendEmptyMessage(51);
        }
    }

    private class ThreadNewRecord extends Thread {

        private String mCoordinates;

        ThreadNewRecord(String sCoordinates) {
            setName("RecordsAct.ThreadNewRecord");
            mCoordinates = sCoordinates;
        }

        @Override
        public void run() {
            // Stops before any row is written or any message sent.
            if (!validateProjectRestrictions(idRol)) {
                return;
            }
            sHandler.sendEmptyMessage(10);
            Date date = new Date();
            // Locale.US keeps the digits of the stored timestamp in ASCII.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sIdTabla = Registro.agregarRegistro1(cInstance.mDbAdapter,
                    "_RespuestasProyecto_" + cInstance.idProject, 0, 1, format.format(date), 0,
                    cInstance.idUser, cInstance.idProject,
                    sharedPreferences.getString("sFechaActualInterno", null));
            // The new row id is narrowed to int here.
            RegistrosXUsuario.insertarRegistroXusuario(cInstance.mDbAdapter, cInstance.idUser,
                    cInstance.idProject, 0, (int) sIdTabla);
            // Message 11 carries the coordinates in obj.
            Message message = new Message();
            message.obj = mCoordinates;
            message.what = 11;
            sHandler.sendMessage(message);
        }
    }

    /**
     * Productor de registros
     */
    private class ThreadDownloadRecordsProducer extends Thread {

        private Buffer buffer;

        ThreadDownloadRecordsProducer(Buffer buffer) {
            setName("RecordsAct.ThreadDownloadRecordsProducer");
            this.buffer = buffer;
            // The consumer shares this producer's buffer.
            threadDownloadRecordsConsumer = new ThreadDownloadRecordsConsumer(this.buffer);
        }

        @Override
        public void run() {
            isDownloading = true;
            String updateDate = ProyectosXUsuario.getCampo(mDbAdapter, "FechaModifica", idProject, idUser);
            JSONObject joRecords = new JSONObject();
            try {
                if (!canContinue) {
                    return;
                }
                // Hasta 3 intentos si la consulta excede el tiempo de espera
                int i = 0;
                while (i < 3){
                    try {
                        joRecords = WebServices.consultarRegistros(idProject, idUser, idRol, 1, 50,
                                "FR", "CA", jaFilters, updateDate, RecordsAct.this);
                        // Setting the counter to 3 ends the loop after a success; only a socket
                        // timeout leads to another of up to 3 tries, other exceptions go to the
                        // outer catches.
                        i = 3;
                    }catch (SocketTimeoutException e){
                        i++;
                        e.printStackTrace();
                    }
                }
                // Page 1 is fetched; the loop below asks for this count plus one.
                downloadedPagesNumber = 1;
                buffer.throwUp(joRecords);
                // Keeps the first known date, so the consumer later saves the date this run
                // started from.
                if ("".equals(syncDate)) {
                    syncDate = updateDate;
                }
                // Started only after the first page is in the buffer.
                threadDownloadRecordsConsumer.start();
                if (checkResponse(joRecords)) {
                    pageIndex = 1;
                    String stringSyncDate = syncDate;
                    // Fetches the pages after the first: with totalPages 4 this requests pages 2,
                    // 3 and 4.
                    for (int k = 1;k < totalPages;k++) {
                        if (!canContinue) {
                            // The consumer sets the same buffer flag on its own exits.
                            buffer.setTimeToLeave(true);
                            return;
                        }
                        int downloadedPagesNumberTemp = downloadedPagesNumber + 1;
                        int j = 0;
                        // Later pages also retry on a connect timeout, up to 3 tries per page.
                        while (j < 3){
                            try{
                                joRecords = WebServices.consultarRegistros(idProject, idUser, idRol, downloadedPagesNumberTemp,
                                        50, "FR", "CA", jaFilters, updateDate, RecordsAct.this);
                                j = 3;
                            }catch (SocketTimeoutException e){
                                j++;
                                e.printStackTrace();
                            }catch (ConnectTimeoutException e){
                                j++;
                                e.printStackTrace();
                            }
                        }
                        buffer.throwUp(joRecords);
                        if (!canContinue) {
                            buffer.setTimeToLeave(true);
                            return;
                        }
                        // A rejected page was already put in the buffer; fetching stops after it.
                        if (checkResponse(joRecords)) {
                            downloadedPagesNumber++;
                        } else {
                            sHandler.sendEmptyMessage(-1);
                            break;
                        }
                    }
                }else{
                    sHandler.sendEmptyMessage(-1);
                }
            } catch (ConnectionException e) {
                pageIndex = 1;
                String stringSyncDate = syncDate;
                new ThreadShowRecords().start();
                // Stops both loops at their next canContinue check, while the locally stored
                // records are shown.
                canContinue = false;
                sHandler.sendEmptyMessage(8);
                // Cleared here because the consumer, which otherwise clears it, stops early.
                cInstance.isDownloading = false;

            } catch (IOException e) {
                sHandler.sendEmptyMessage(-1);
            }
            // Also reached when the download ends early, so pending data is still sent.
            if (mThreadPendientes == null) {
                mThreadPendientes = new ThreadUpdatePendingData();
                mThreadPendientes.start();
            }
            Log.i("RecordsAct", "END PRODUCER");
        }
    }


    /**
     * Consumidor de registros
     */
    private class ThreadDownloadRecordsConsumer extends Thread {

        private Buffer buffer;

        ThreadDownloadRecordsConsumer(Buffer buffer) {
            setName("RecordsAct.ThreadDownloadRecordsConsumer");
            this.buffer = buffer;
        }

        private void leaveThreads(){
            sHandler.sendEmptyMessage(8);
            if (threadDownloadRecordsProducer != null) {
                buffer.collect();
            }
        }

        @Override
        public void run() {
            String sComasCampos = "";
            String stringSyncDate = syncDate;
            Cursor cCampos = null;
            try {
                cCampos = Campos.listaCampos(mDbAdapter, idProject);
                mStrCampos = new String[] {"", ""};
                mStrIdCampos = "";
                lStrCampos = new ArrayList<>();
                if(cCampos.moveToFirst()) {
                    String scomas = "";
                    do {
                        String scampoString = cCampos.getString(cCampos.getColumnIndex("Nombre"));
                        // Los primeros 951 campos van a la lista de columnas, el resto a la lista de criterios
                        if(cCampos.getPosition() <= 950) {
                            // Every name here is prefixed with a comma, so the column list starts
                            // with one, e.g. ",P12,P15"; the criteria list in the other branch has
                            // no leading comma, e.g. "P952 = ?,P953 = ?".
                            mStrCampos[0] += ("," + scampoString);
                        } else {
                            mStrCampos[1] += sComasCampos + scampoString + " = ?";
                            sComasCampos = ",";
                        }
                        lStrCampos.add(scampoString);
                        // Builds the id list from each field name by dropping its first character
                        // and anything from the first underscore on, joined by commas: "P12_3" and
                        // "P15" give "12,15".
                        int iIndexUnderLine = (scampoString).indexOf("_");
                        if(iIndexUnderLine == -1) {
                            mStrIdCampos += scomas + scampoString.substring(1);
                        } else {
                            mStrIdCampos += scomas + scampoString.substring(1,iIndexUnderLine);
                        }
                        scomas = ",";
                    } while (cCampos.moveToNext());
                }
            } finally {
                cCampos.close();
            }

            lIdPreguntas = new ArrayList<>();
            Cursor cCamposCargados = null;

            try {
                cCamposCargados = Pregunta.TipoPreguntas(mDbAdapter, idProject, mStrIdCampos);
                if(cCamposCargados.moveToFirst()) {
                    do {
                        int tipo = cCamposCargados.getInt(cCamposCargados.getColumnIndex("IdTipo"));
                        lIdPreguntas.add(tipo);
                    } while (cCamposCargados.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cCamposCargados.close();
            }

            ThreadShowRecords threadShowRecords = new ThreadShowRecords();
            if (!canContinue) {
                return;
            }
            pageIndex = 1;
            String updateDate = syncDate;

            int recordsLoadedCounter = 0;
            // Takes one page from the buffer per pass, as many passes as there are pages.
            for (int i = 0; i < totalPages; i++) {
                if (!canContinue) {
                    buffer.setTimeToLeave(true);
                    return;
                }
                Log.i("RecordsAct 1", "loadRecord");
                boolean bLoaded = loadRecord(buffer.collect());
                Log.i("RecordsAct 2", "loadRecord");
                // Con la primera pagina cargada se muestran los registros
                if (++recordsLoadedCounter == 1) {
                    sHandler.sendEmptyMessage(2);
                    threadShowRecords.start();
                }
                if (!canContinue) {
                    buffer.setTimeToLeave(true);
                    return;
                }
                if (!bLoaded) {
                    sHandler.sendEmptyMessage(-1);
                    break;
                }
            }
            // Read before the update below: null means no date was stored before this download,
            // which, with an automatic filter set, triggers a second showing of the records.
            String campo = ProyectosXUsuario.getCampo(mDbAdapter, "FechaModifica", idProject, idUser);
            // Stores the date captured before the download started, not the time of this download.
            ProyectosXUsuario.actualizarFecha(mDbAdapter, idProject, idUser, updateDate);
            isDownloading = false;
            // Records left in the buffer mark the agenda for refresh.
            if (buffer.getBufferSize() > 0) {
                flagRefreshAgenda = true;
            }
            downloadedRecordsNumber = 0;
            sHandler.sendEmptyMessage(52);
            sHandler.sendEmptyMessage(53);
            sHandler.sendEmptyMessage(3);
            sHandler.sendEmptyMessage(62);
            if (Proyecto.getCampo(mDbAdapter, "AutomaticFilter", idProject).length() > 0 && campo == null) {
                new ThreadShowRecords().start();
            }
            if (mThreadPendientes == null) {
                mThreadPendientes = new ThreadUpdatePendingData();
                mThreadPendientes.start();
            }
        }
    }
}
