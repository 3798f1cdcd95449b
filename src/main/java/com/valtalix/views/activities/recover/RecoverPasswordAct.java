/*
 * Lets a user ask for a password reset by email. The address is checked locally, then sent to the
 * server on a background thread, and the answer comes back to the UI thread as a string resource
 * id shown in a dialog. Only a successful reset closes the screen.
 */
package com.valtalix.views.activities.recover;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.valtalix.R;
import com.valtalix.cleanarchitecture.base.CustomProgressDialog;
import com.valtalix.databinding.ActRecoverBinding;
import com.valtalix.network.connection.ConnectionException;
import com.valtalix.network.connection.WebServices;
import com.valtalix.views.activities.security.RegexHelper;

import org.json.JSONObject;

/**
 * Recuperación de la contraseña: pide al servidor una nueva contraseña para el correo escrito y
 * muestra la respuesta.
 */
public class RecoverPasswordAct extends Activity {

    private ActRecoverBinding binding;
    private final CustomProgressDialog progressDialog = new CustomProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActRecoverBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // El correo que el usuario ya escribió en la pantalla de ingreso.
        String sEmail = getIntent().getStringExtra("email");
        if (sEmail != null) {
            binding.textEmail.setText(sEmail);
        }

        binding.recoverBtn.setOnClickListener(v -> recuperarClave());
    }

    private void recuperarClave() {
        // The field's text may be null, which counts as empty. Trimming drops surrounding spaces
        // before the address is checked and sent.
        final String sEmail = binding.textEmail.getText() == null ? ""
                : binding.textEmail.getText().toString().trim();

        if (sEmail.isEmpty()) {
            binding.inputLayoutEmail.setError(getString(R.string.error_empty_email));
            return;
        }
        if (!RegexHelper.isValidEmail(sEmail)) {
            binding.inputLayoutEmail.setError(getString(R.string.error_wrong_email));
            return;
        }
        // Clears an error left by an earlier invalid attempt.
        binding.inputLayoutEmail.setError(null);

        progressDialog.show(this, getString(R.string.sending_password_reset_request));
        // The server call runs off the UI thread. The progress dialog stays up until
        // mostrarResultado dismisses it.
        new Thread(() -> {
            int iMensaje;
            try {
                JSONObject oRespuesta = WebServices.recuperarClave(sEmail, getApplicationContext());
                // optBoolean gives false when bRespuesta is missing or is not a boolean, so such a
                // reply is reported as a failed reset.
                iMensaje = oRespuesta.optBoolean("bRespuesta")
                        ? R.string.successful_password_reset : R.string.error_occurred_password_reset;
            } catch (ConnectionException e) {
                iMensaje = R.string.error_network_password_reset;
            }
            // iMensaje is assigned in both the try and the catch, so it is not effectively final.
            // This copy lets the lambda capture it.
            final int iResultado = iMensaje;
            runOnUiThread(() -> mostrarResultado(iResultado));
        }).start();
    }

    private void mostrarResultado(int iMensaje) {
        progressDialog.dismissDialog();
        // The progress dialog is closed first in every case. The result dialog is skipped if the
        // activity is already finishing when the answer arrives.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this, R.style.AlertDialogStyle_ValtaLix)
                .setTitle(R.string.title_password_reset)
                .setMessage(iMensaje)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Con la nueva contraseña enviada se vuelve a la pantalla de ingreso.
                    if (iMensaje == R.string.successful_password_reset) {
                        finish();
                    }
                })
                .show();
    }
}
