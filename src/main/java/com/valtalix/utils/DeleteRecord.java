/*
 * Deletes one answer record on a worker thread, one instance at a time per shared semaphore. Once
 * it holds a permit and the shared DownloadResult is still true, it asks the web service to delete
 * the record, then removes it locally on success or when there is no connection; otherwise it
 * marks the result false and reports an error. A static Handler drives the dialogs and gives the
 * permit back.
 */
package com.valtalix.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Registro;
import com.valtalix.data.Respuestas;
import com.valtalix.network.connection.ConnectionException;
import com.valtalix.network.connection.WebServices;
import com.valtalix.network.downloader.DownloadResult;

import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteRecord extends Thread {

    private static final String TAG = "DeleteRecord";
    /**
     * Static fields are shared by every instance and the handler, so each new DeleteRecord
     * replaces the context, dialog, texts and semaphore the handler uses.
     */
    private static Context sContext;
    private static String sTituloError;
    private static String sTextoError;
    private static ProgressDialog sDialogo;
    private DBAdapter mDbAdapter;
    private static Semaphore sSemaphore;
    private int mIntIdTablaResp;
    private int mIntIdProyecto;
    private int mIntIdUsuario;
    /**
     * Shared outcome flag: read before any work, set false on any reported failure, left unchanged
     * on success.
     */
    private DownloadResult mDownloadResult;

    public DeleteRecord(Context oContext, DBAdapter dbAdapter, Semaphore oSemaphore,
            int iIdTablaResp, int iIdProyecto, int iIdUsuario, DownloadResult downloadResult) {
        sContext = oContext;
        mDbAdapter = dbAdapter;
        sSemaphore = oSemaphore;
        mIntIdTablaResp = iIdTablaResp;
        mIntIdProyecto = iIdProyecto;
        mIntIdUsuario = iIdUsuario;
        mDownloadResult = downloadResult;
        setName(TAG);
    }

    @Override
    public void run() {
        int iIdRegistro;
        JSONObject oObject;

        try {
            // The permit is not released at the end of run; the handler or the else branch below
            // gives it back, so the next instance also waits through any dialogs.
            sSemaphore.acquire();
        } catch (InterruptedException e) {
        }

        if (mDownloadResult.get()) {
            sHandler.sendEmptyMessage(0);
            oObject = new JSONObject();
            try {
                iIdRegistro = Respuestas.getIdRegistro(mDbAdapter, mIntIdProyecto, mIntIdTablaResp);

                oObject = WebServices.eliminarRegistro(
                                iIdRegistro, mIntIdProyecto, mIntIdUsuario, sContext);

                try {
                    // Only the status REGISTROS_CONSULTA_OK counts as success; any other status
                    // text becomes the error message shown to the user.
                    if (oObject.getString(Constants.JSON_FIELD_MEDIA_CONSULTA_ESTADO).equals(
                            "REGISTROS_CONSULTA_OK")) {
                        Registro.eliminarRegistroTodo(mDbAdapter, mIntIdProyecto, mIntIdTablaResp);
                        sHandler.sendEmptyMessage(1);
                    } else {
                        sTituloError = sContext.getString(R.string.title_check);
                        sTextoError = oObject.getString(Constants.JSON_FIELD_MEDIA_CONSULTA_ESTADO);
                        mDownloadResult.put(false);
                        sHandler.sendEmptyMessage(-1);

                    }
                } catch (JSONException e) {
                    sTituloError = sContext.getString(R.string.title_check);
                    sTextoError = sContext.getString(
                            R.string.eliminar_registro_error_eliminando);
                    mDownloadResult.put(false);
                    sHandler.sendEmptyMessage(-1);
                }
            } catch (ConnectionException e) {
                // Without connection the record is removed locally and flagged as deleted
                Registro.eliminarRegistroUsuario2(mDbAdapter, mIntIdProyecto,
                        mIntIdTablaResp);
                Registro.banderaEliminado(mDbAdapter, mIntIdProyecto,
                        mIntIdTablaResp);
                // The offline path sends message 1 like a success, so the permit is freed and the
                // result stays true.
                sHandler.sendEmptyMessage(1);
            }
        } else {
            // After an earlier failure no dialog is shown, so the permit is returned here
            // directly.
            sSemaphore.release();
        }
    }


    /**
     * Message codes: 0 shows a non-cancelable spinner, 1 closes it and frees the permit, -1 closes
     * it and shows an error whose OK button frees the permit.
     */
    private static Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    sDialogo = new ProgressDialog(sContext,
                            R.style.AlertDialogStyle);
                    sDialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    sDialogo.setMessage(sContext.getString(
                                    R.string.eliminar_registro_eliminando));
                    sDialogo.setCancelable(false);
                    sDialogo.show();
                    break;

                case 1:
                    sDialogo.dismiss();
                    sSemaphore.release();
                    break;

                case -1:
                    sDialogo.dismiss();
                    AlertDialog.Builder oDialogo = new AlertDialog.Builder(sContext,
                            R.style.AlertDialogStyle);
                    oDialogo.setTitle(sTituloError).setCancelable(false)
                            .setMessage(sTextoError)
                            .setNeutralButton(sContext.getText(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dia, int i) {
                                            // Holding the permit until the user presses OK keeps
                                            // the next deletion from starting while the error is
                                            // on screen.
                                            sSemaphore.release();
                                        }
                                    })
                            .show();
                    break;

                default:
                    break;
            }
        }
    };
}
