/*
 * Runs the login screen: it inflates the view binding, gets a LoginViewModel and reacts to each
 * LiveData it returns as Resource.Loading, Success or Failure. Text watchers and focus listeners
 * tint the field icons, set field errors and keep the login button enabled only while both fields
 * pass the view model's validators. Pressing login runs authValidate, which opens the shared
 * progress dialog and calls Login; Login closes it and turns the integer result code into
 * navigation or an alert. Every alert goes through valtaLixDialogs, and the data-deletion flow
 * chains three of its dialog types before calling deleteAppData. binding and loginViewModel are
 * set in onCreate, and every listener and observer depends on them.
 */
package com.valtalix.cleanarchitecture.login.presentation

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseApp
import com.valtalix.R
import com.valtalix.views.activities.admin.RegionalEnterpriseAct as RegionalEnterpriseActivity
import com.valtalix.cleanarchitecture.base.BaseSevenActivity
import com.valtalix.cleanarchitecture.base.CustomProgressDialog
import com.valtalix.cleanarchitecture.base.Resource
import com.valtalix.cleanarchitecture.login.implementation.model.User
import com.valtalix.data.Usuario
import com.valtalix.databinding.ActLoginBinding
import com.valtalix.utils.Preference
import com.valtalix.views.activities.projects.ProjectsAct
import com.valtalix.views.activities.recover.RecoverPasswordAct
import com.valtalix.views.activities.security.RegexHelper
import com.valtalix.views.activities.security.SqlInjectionHelper

import java.util.Locale

class LoginActivity : BaseSevenActivity() {
    /**
     * Commands for valtaLixProgressDialog: 0 shows the spinner and 1 dismisses it. Any other value
     * does nothing.
     */
    private var OPEN_PROGRESS_DIALOG = 0
    private val CLOSE_PROGRESS_DIALOG = 1

    //Dialogs types

    private val SUCCESS_DIALOG = 1
    /**
     * Dialog type codes compared in valtaLixDialogs. Types 1, 2 and 3 all get the same single
     * dismiss button, so they differ only in the title and message the caller passes.
     */
    private val WARNING_DIALOG = 2
    private val ERROR_DIALOG = 3
    private val UPDATE_DIALOG = 4
    private val UPDATE_NOW_DIALOG = 5
    /**
     * Shares the value 2 with WARNING_DIALOG, so valtaLixDialogs cannot tell the two apart and
     * shows it as a warning.
     */
    private val NO_PROJECTS_DIALOG = 2
    /**
     * These types build multi-step or list dialogs in valtaLixDialogs. The deletion type leads to
     * the password type.
     */
    private val APP_DATA_DELETION_DIALOG = 7
    private val PASSWORD_REQUEST_DIALOG = 8
    private val LANGUAGE_DIALOG = 9

    /**
     * Both are assigned in onCreate before any listener or observer is registered. Reading either
     * one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActLoginBinding
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Holds the email that the user observer last delivered, as a copy of what was written into
     * the email field.
     */
    private var emailUserTemp = ""
    private var isDoubleTap = false

    /**
     * A single shared instance, so valtaLixProgressDialog's open and close calls act on the same
     * dialog.
     */
    private val progressDialog = CustomProgressDialog()

    /**
     * The order matters here. The binding must exist before any observer touches views, and
     * init(this) runs on the view model before any LiveData is requested from it or any listener
     * can call its validators.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FirebaseApp.initializeApp(this)
        binding = ActLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view model is scoped to this activity, so the same instance comes back after
        // recreate(), for example after a language change.
        loginViewModel = ViewModelProviders.of(this)[LoginViewModel::class.java]
        loginViewModel.init(this)

        // quitar el title principal
        supportActionBar?.hide()

        // A Success payload is taken as the saved email and written into the email field. That
        // setText fires the email text watcher, which re-tints the icon and recomputes the login
        // button state.
        loginViewModel.user.observe(this, Observer {
            when (it) {
                is Resource.Loading -> {}
                is Resource.Success -> {
                    emailUserTemp = it.data as String
                    binding.textEmail.setText(emailUserTemp)
                }
                is Resource.Failure -> {
                    Toast.makeText(
                        this,
                        "Ocurrio un error ${it.exception.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.e("ERROR getUser:", it.exception.message.toString())
                }
            }
        })

        initializeTextChangedListeners()

        // Fills the version label at the bottom of the screen. A failure only shows a toast and
        // leaves the label unchanged.
        loginViewModel.getversion(this@LoginActivity)
            .observe(this) {
                when (it) {
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        binding.loginVersionTv.text = it.data
                    }
                    is Resource.Failure -> {
                        Toast.makeText(
                            this@LoginActivity,
                            "Ocurrio un error ${it.exception.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.e("ERROR getVersion:", it.exception.message.toString())
                    }
                }
            }

        // The deletion dialog is offered only when deleteData() returns true. A false result makes
        // the logo tap do nothing.
        binding.loginLogo.setOnClickListener{
            if(loginViewModel.deleteData()){
                valtaLixDialogs(APP_DATA_DELETION_DIALOG,getString(R.string.title_are_you_sure),getString(
                    R.string.dialog_content_app_data_deletion))
            }
        }

        binding.PrivacyPoliciesTv.setOnClickListener{
            valtaLixPrivacyPolicies()
        }

        binding.loginVersionTv.setOnClickListener {
            valtaLixAbout()
        }

        // All pre-checks and the network login start from here. The button is enabled only while
        // updateLoginButtonState allows it.
        binding.loginBtn.setOnClickListener {
            authValidate()
        }

        // Passes the typed email, which may be empty, to the recovery screen under the extra key
        // email.
        binding.forgotPasswordTv.setOnClickListener {
            val intent = Intent(this@LoginActivity, RecoverPasswordAct::class.java)
            intent.putExtra("email", binding.textEmail.text.toString())
            startActivity(intent)
        }

        binding.loginHelpTv.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example")))
        }

        // An empty message keeps valtaLixDialogs from calling setMessage. AlertDialog shows a
        // message in place of an item list, so passing a message would hide the language choices.
        binding.loginLanguageTv.setOnClickListener {
            valtaLixDialogs(LANGUAGE_DIALOG, getString(R.string.title_choose_language), "")
        }
    }

    /**
     * Shows a titled spinner dialog with a message. No reference to it is kept, so no code here
     * can dismiss it later.
     */
    private fun UpdateVersionDialog(title: String?, body: String?) {
        val dialog = ProgressDialog(this)
        dialog.setTitle(title)
        dialog.setMessage(body)
        dialog.show()
    }

    /**
     * Wires validation feedback for both fields. Watchers react on every edit, and focus listeners
     * apply the fuller checks when a field is left.
     */
    fun initializeTextChangedListeners() {
        binding.textEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Restores the normal tint as soon as text appears. afterTextChanged then repeats the
            // decision and also sets or clears the error.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    setDrawableTinted(binding.inputLayoutEmail, R.drawable.ic_user, R.color.primaryColor)
                }
            }

            override fun afterTextChanged(s: Editable) {
                val length = s.toString().length

                // An empty field is red and shows the empty-field error. Any other length clears
                // both, even if the email is malformed, because format is checked only on focus
                // loss.
                if (length == 0) {
                    setDrawableTinted(binding.inputLayoutEmail, R.drawable.ic_user, R.color.red)
                    showInputLayoutError(binding.inputLayoutEmail, getString(R.string.error_empty_field), true)
                } else {
                    setDrawableTinted(binding.inputLayoutEmail, R.drawable.ic_user, R.color.primaryColor)
                    showInputLayoutError(binding.inputLayoutEmail, null, false)
                }

                // Runs after every edit, so the button tracks the current text. For example,
                // deleting the last character disables it.
                updateLoginButtonState()
            }
        })

        // Leaving the field runs the full format check. Entering it clears the error and tint so
        // no error shows while the user is typing.
        binding.textEmail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateEmail()
            } else {
                setDrawableTinted(binding.inputLayoutEmail, R.drawable.ic_user, R.color.primaryColor)
                showInputLayoutError(binding.inputLayoutEmail, null, false)
            }
        }

        binding.textPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only the empty case is handled here, turning the icon red at once. Recovery to
                // the normal tint happens in afterTextChanged.
                if (s.toString().isEmpty()) {
                    setDrawableTinted(binding.inputLayoutPassword, R.drawable.ic_hide_password, R.color.red)
                }
            }

            override fun afterTextChanged(s: Editable) {
                val length = s.toString().length

                if (length == 0) {
                    setDrawableTinted(binding.inputLayoutPassword, R.drawable.ic_hide_password, R.color.red)
                    showInputLayoutError(binding.inputLayoutPassword, getString(R.string.error_empty_field), true)
                } else {
                    setDrawableTinted(binding.inputLayoutPassword, R.drawable.ic_hide_password, R.color.primaryColor)
                    showInputLayoutError(binding.inputLayoutPassword, null, false)
                }

                updateLoginButtonState()
            }
        })

        // Leaving the password field checks emptiness first, then isValidPassword. The third
        // branch keeps any error message that is still enabled and only re-tints the icon.
        binding.textPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (binding.textPassword.text.toString().isEmpty()) {
                    setDrawableTinted(binding.inputLayoutPassword, R.drawable.ic_hide_password, R.color.red)
                    showInputLayoutError(binding.inputLayoutPassword, getString(R.string.error_empty_field), true)
                } else if (!loginViewModel.isValidPassword(binding.textPassword.text.toString())) {
                    setDrawableTinted(binding.inputLayoutPassword, R.drawable.ic_hide_password, R.color.red)
                    showInputLayoutError(binding.inputLayoutPassword, getString(R.string.error_wrong_password), true)
                } else if (binding.inputLayoutPassword.isErrorEnabled) {
                    setDrawableTinted(binding.inputLayoutPassword, R.drawable.ic_hide_password, R.color.red)
                }
            } else {
                // Entering the field restores the normal tint but, unlike the email field, leaves
                // any error message visible.
                setDrawableTinted(binding.inputLayoutPassword, R.drawable.ic_hide_password, R.color.primaryColor)
            }
        }
    }

    private fun validateEmail() {
        val email = binding.textEmail.text.toString().trim { it <= ' ' }

        when {
            email.isEmpty() -> {
                setDrawableTinted(binding.inputLayoutEmail, R.drawable.ic_user, R.color.red)
                showInputLayoutError(binding.inputLayoutEmail, getString(R.string.error_empty_field), true)
            }
            !loginViewModel.isValidEmail(email) -> {
                setDrawableTinted(binding.inputLayoutEmail, R.drawable.ic_user, R.color.red)
                showInputLayoutError(binding.inputLayoutEmail, getString(R.string.error_wrong_email), true)
            }
            else -> {
                setDrawableTinted(binding.inputLayoutEmail, R.drawable.ic_user, R.color.primaryColor)
                // Disabling the error hides it without clearing the stored message.
                binding.inputLayoutEmail.isErrorEnabled = false
            }
        }
    }

    /**
     * For the password layout, resourceId is ignored and the layout's own password-visibility
     * toggle drawable is tinted. Every other layout gets the named resource. The tinted wrapper
     * then becomes the layout's end icon.
     */
    private fun setDrawableTinted(
        inputLayout: TextInputLayout,
        resourceId: Int,
        colorId: Int
    ) {
        var drawable = AppCompatResources.getDrawable(this, resourceId)
        if (inputLayout == binding.inputLayoutPassword) {
            drawable = binding.inputLayoutPassword.passwordVisibilityToggleDrawable
        }
        // The !! means a missing drawable throws NullPointerException here.
        val drawableTint: Drawable = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTint(drawableTint, this.resources.getColor(colorId))
        inputLayout.endIconDrawable = drawableTint
    }

    /**
     * Passing null and false clears the message and collapses the error area. A message with true
     * shows it under the field.
     */
    private fun showInputLayoutError(inputLayout: TextInputLayout, message: String?, isError: Boolean) {
        inputLayout.error = message
        inputLayout.isErrorEnabled = isError
    }

    private fun updateLoginButtonState() {
        binding.loginBtn.isEnabled = binding.textEmail.text.toString().isNotEmpty() &&
                loginViewModel.isValidEmail(binding.textEmail.text.toString()) &&
                binding.textPassword.text.toString().isNotEmpty() &&
                loginViewModel.isValidPassword(binding.textPassword.text.toString())
    }

    /**
     * Checks run in a fixed order, and the first failure shows one error dialog and stops. The
     * order is empty email, empty password, email regex on the trimmed lowercased text, then the
     * SqlInjectionHelper check on the trimmed email and then on the trimmed password. Only when
     * every check passes does it hide the keyboard, show the progress dialog and call Login.
     */
    private fun authValidate() {
        val msg: String

        isDoubleTap = true

        if (binding.textEmail.text!!.isEmpty()) {
            valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_check), getString(R.string.error_email_is_required))
        } else if (binding.textPassword.text!!.isEmpty()) {
            binding.textPassword.requestFocus()
            valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_check), getString(R.string.error_password_is_required))
        } else if (!RegexHelper.isValidEmail(
                binding.textEmail.text.toString().trim { it <= ' ' }.lowercase(Locale.getDefault())
            )
        ) {
            binding.textEmail.requestFocus()
            msg = getString(R.string.error_typed_email_wrong)
            valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_check), msg)
        } else if (!SqlInjectionHelper.isMensajeValido(binding.textEmail.text.toString().trim { it <= ' ' })) {
            binding.textEmail.requestFocus()
            msg = getString(R.string.error_typed_email_wrong)
            valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_check), msg)
        } else if (!SqlInjectionHelper.isMensajeValido(binding.textPassword.text.toString().trim { it <= ' ' })) {
            binding.textPassword.requestFocus()
            msg = getString(R.string.error_typed_password_wrong)
            valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_check), msg)
        } else {
            // The keyboard is hidden through the password field's window token before the spinner
            // appears.
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.textPassword.windowToken, 0)
            valtaLixProgressDialog(OPEN_PROGRESS_DIALOG, getString(R.string.load_login))
            Login()
        }
    }

    /**
     * Chains two requests. If getMessagesUser returns true, only a toast is shown. If it returns
     * false, getUpdateApp is queried, code 0 goes on to Login, codes 1 to 3 show toasts, and any
     * other code is ignored.
     */
    fun messages(){
        loginViewModel.getMessagesUser(this@LoginActivity, binding.textEmail.text.toString())
            .observe(this) {
                when (it) {
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        //VALIDAMOS LA RESPUESTA DEL MENSAJE
                        if (it.data) {
                            Toast.makeText(this@LoginActivity,"Enviar Dialog para actualizacion", Toast.LENGTH_SHORT).show()
                        } else {
                            //VALIDAR NUEVA VERSION
                            loginViewModel.getUpdateApp(this@LoginActivity)
                                .observe(this@LoginActivity, Observer {
                                    when (it) {
                                        is Resource.Loading -> {}
                                        is Resource.Success -> {
                                            //VALIDAMOS LA RESPUESTA DE LA VERSION
                                            when (it.data) {
                                                // Code 0 is the only update result that continues to
                                                // authentication.
                                                0 -> Login()
                                                1 -> {
                                                    //Criticidad 1
                                                    Toast.makeText(this@LoginActivity,"Criticidad 1", Toast.LENGTH_SHORT).show()
                                                }
                                                2 -> {
                                                    //Criticidad 2
                                                    Toast.makeText(this@LoginActivity,"Criticidad 2", Toast.LENGTH_SHORT).show()
                                                }
                                                3 -> {
                                                    //Criticidad 3
                                                    Toast.makeText(this@LoginActivity,"Criticidad 3", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        }


                                        is Resource.Failure -> {
                                            Toast.makeText(
                                                this@LoginActivity,
                                                "Ocurrio un error ${it.exception.message}",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            Log.e("ERROR:", it.exception.message.toString())
                                        }
                                    }
                                })
                        }
                    }
                    is Resource.Failure -> {
                        Toast.makeText(this, "Ocurrio un error ${it.exception.message}", Toast.LENGTH_SHORT).show()
                        Log.e("ERROR:", it.exception.message.toString())
                    }
                }
            }
    }

    /**
     * Observes the authentication result for the raw email and password text. The progress dialog
     * is closed on Success and Failure but not on Loading. dataUser is read from the view model
     * only once a Success arrives, and a code with no branch just closes the spinner without any
     * message.
     */
    fun Login() {

        loginViewModel.getAuthentication(this@LoginActivity, binding.textEmail.text.toString(),
            binding.textPassword.text.toString())
            .observe(this) {
                when (it) {
                    is Resource.Loading -> {}

                    is Resource.Success -> {
                        // Closes the spinner before dispatching so it does not stay over the next
                        // screen or the result dialog.
                        valtaLixProgressDialog(CLOSE_PROGRESS_DIALOG, "");
                        when (it.data) {
                            // Codes 1 and 12 both open the regional screen, and codes 2 and 10
                            // both open the projects screen.
                            1 ->
                                openRegionalActivity(loginViewModel.dataUser)
                            2 -> {
                                openProjectActivity(loginViewModel.dataUser)
                            }
                            4 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_check),
                                getString(R.string.error_login_wrong_email_password))
                            21 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                getString(R.string.error_email_password))
                            22 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                getString(R.string.error_error_interno))
                            17 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                getString(R.string.error_usuario_no_activo))
                            18 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                getString(R.string.error_empresa_inactiva))
                            19 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                getString(R.string.error_empresa_suspendida))
                            23 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                getString(R.string.error_imail_inexistente))
                            20 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                getString(R.string.error_regional_inactiva))
                            5 ->
                                valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_check),
                                    getString(R.string.error_login_wrong_email_password))
                            7 -> valtaLixDialogs(WARNING_DIALOG, "Autenticación",
                                "El usuario no tiene proyectos asignados")
                            // Code 11 shows the view model's own error text, mapped through
                            // messageError.
                            11 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                messageError)
                            12 -> openRegionalActivity(loginViewModel.dataUser)
                            10 -> openProjectActivity(loginViewModel.dataUser)
                            // Codes 3 and 6 share one warning dialog using the error_cx message.
                            6, 3 ->
                                valtaLixDialogs(WARNING_DIALOG, getString(R.string.title_check),
                                    getString(R.string.error_cx))
                            16 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_access_denied),
                                getString(R.string.error_cambio_clave))
                            // Codes 13 to 15 share the lost-connection title and differ only in
                            // which step's message they show.
                            13 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.error_lost_network_connection),
                                getString(R.string.error_lost_network_connection_on_permissions))
                            14 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.error_lost_network_connection),
                                getString(R.string.error_lost_network_connection_on_projects))
                            15 -> valtaLixDialogs(ERROR_DIALOG, getString(R.string.error_lost_network_connection),
                                getString(R.string.error_lost_network_connection_on_regionals))
                        }
                    }

                    is Resource.Failure -> {
                        valtaLixProgressDialog(CLOSE_PROGRESS_DIALOG, "");
                        // SUCCESS_DIALOG gets the same single dismiss button as ERROR_DIALOG, so a
                        // failed request still shows a one-button dialog.
                        valtaLixDialogs(SUCCESS_DIALOG, "Autenticacion","Ocurrio un error ${it.exception.message}");
                        Log.e("ERROR:", it.exception.message.toString())
                    }
                }
            }
    }

    /**
     * Builds every alert with the same style. The title is always set, the message only when
     * non-empty, and the buttons and content depend on type. After showing, it colors the buttons
     * red.
     */
    fun valtaLixDialogs(type: Int, title: String, message: String) {
        val dialog: AlertDialog
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this, R.style.AlertDialogStyle_ValtaLix)

        builder.setTitle(title)
        if (message.isNotEmpty()) {
            builder.setMessage(message)
        }

        if (type == SUCCESS_DIALOG) {
            builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
                dialog.dismiss()
            }
        } else if (type == WARNING_DIALOG) {
            builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
                dialog.dismiss()
            }
        } else if (type == ERROR_DIALOG) {
            builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
                dialog.dismiss()
            }
        } else if (type == APP_DATA_DELETION_DIALOG) {
            // Continues the deletion flow only when the email field has text. For example, with an
            // empty field it shows the restart-not-needed dialog instead of asking for a password.
            builder.setPositiveButton(android.R.string.yes) { _, _ ->
                if (binding.textEmail.length()!=0) {
                    valtaLixDialogs(PASSWORD_REQUEST_DIALOG, getString(R.string.title_restart_app),
                        getString(R.string.dialog_content_restart_app))
                } else {
                    valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_restart_no_needed),
                        getString(R.string.dialog_content_restart_no_needed))
                }
            }
            builder.setNegativeButton(android.R.string.no) { dialog, _ ->
                dialog.dismiss()
            }
        } else if (type == PASSWORD_REQUEST_DIALOG) {
            // Inflate the password layout and set it to be the builder's view
            val dialogView: View = layoutInflater.inflate(R.layout.custom_dialog_layout, null)
            // Not cancelable, so back presses and outside taps cannot close it; only its two
            // buttons can.
            builder.setView(dialogView).setCancelable(false)

            val input = dialogView.findViewById<TextView>(R.id.editTextTextPersonName)

            // Fetches the stored password digest for the email currently in the field. It is not
            // the email used at the last login.
            builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
                loginViewModel.getPassword(binding.textEmail.text.toString()).observe(this, Observer { it ->
                    when(it){
                        is Resource.Loading -> {}
                        is Resource.Success -> {
                            // The typed password is checked against the digest stored for the
                            // current email, with no trimming or case folding. App data is deleted
                            // only on a match; a fetch failure is treated as a denied restart.
                            if (Usuario.esClave(input.text.toString(), it.data)){
                                loginViewModel.deleteAppData(this)
                            }else{
                                valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_restart_denied),
                                    getString(R.string.dialog_content_restart_denied))
                            }
                        }
                        is Resource.Failure -> {
                            valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_restart_denied),
                                getString(R.string.dialog_content_restart_denied))
                        }
                    }
                })
            }
            builder.setNegativeButton(android.R.string.no) { dialog, _ ->
                dialog.dismiss()
            }
        } else if (type == LANGUAGE_DIALOG) {
            // The which index picks from languages_abbreviation, so that array must list the same
            // languages in the same order as languages_array. For example, tapping the second
            // entry uses the second abbreviation.
            builder.setItems(
                R.array.languages_array
            ) { _, which ->
                val selectedLanguage = resources.getStringArray(R.array.languages_abbreviation)[which]

                // Loading opens the spinner, Success recreates the activity so resources reload in
                // the new language, and Failure only logs. The trailing check closes the spinner
                // for every non-Loading state, after recreate() in the same callback.
                loginViewModel.changeLanguage(this@LoginActivity, selectedLanguage).observe(this, Observer {
                    when(it){
                        is Resource.Loading -> {
                            valtaLixProgressDialog(OPEN_PROGRESS_DIALOG, "");
                        }
                        is Resource.Success -> {
                            recreate()
                        }
                        is Resource.Failure -> {
                            Log.e("ERROR getVersion:", it.exception.message.toString())
                        }
                    }
                    if (it !is Resource.Loading) valtaLixProgressDialog(CLOSE_PROGRESS_DIALOG, "");
                })
            }
        }

        // Create the AlertDialog object and show it
        dialog = builder.create()
        // getButton is called only after show(), because AlertDialog creates its button views
        // while showing.
        dialog.show()

        // Change color of the positive, negative and neutral buttons
        val positiveButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val neutralButton: Button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)

        // All three buttons are recolored even when a dialog type defines fewer of them.
        positiveButton.setTextColor(Color.RED)
        negativeButton.setTextColor(Color.RED)
        neutralButton.setTextColor(Color.RED)
    }

    /**
     * Both commands act on the single progressDialog field, so one close dismisses whatever the
     * last open showed.
     */
    fun valtaLixProgressDialog(option: Int, message: String) {
        if (option == OPEN_PROGRESS_DIALOG) {
            progressDialog.show(this, message)
        }
        else if (option == CLOSE_PROGRESS_DIALOG) {
            progressDialog.dismissDialog()
        }
    }

    /**
     * Shows a full-screen about dialog. It reads the version name of this app's own installed
     * package and renders the app description from HTML in compact mode.
     */
    fun valtaLixAbout() {
        val dialog = Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.dialog_about)

        val versionTv = dialog.findViewById<TextView>(R.id.versionTv)
        val pm: PackageManager = this.packageManager
        var pInfo: PackageInfo? = null

        try {
            pInfo = pm.getPackageInfo(this.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        versionTv.text = getString(R.string.version, pInfo!!.versionName)

        val appProducer = dialog.findViewById<TextView>(R.id.appProducer)
        // Html.FROM_HTML_MODE_COMPACT uses the two-argument fromHtml overload, available from API
        // 24.
        appProducer.text = Html.fromHtml(getString(R.string.app_description), Html.FROM_HTML_MODE_COMPACT)
        dialog.show()
    }

    /**
     * Passes the typed email to setupCrashlyticsUserIdentifier and clears the values stored
     * through Preference before opening the projects screen. The role extra here is keyed iIdRol,
     * while openRegionalActivity uses IdRol.
     */
    fun openProjectActivity(user: User){
        loginViewModel.setupCrashlyticsUserIdentifier(this@LoginActivity, binding.textEmail.text.toString())
        Preference().clearValues(applicationContext)

        val intent = Intent(this@LoginActivity, ProjectsAct::class.java)
        intent.putExtra("IdUsuario", user.idUser)
        intent.putExtra("IdRegional", user.idRegional)
        intent.putExtra("IdEmpresa", user.idEnterprise)
        intent.putExtra("iIdRol", user.idRol)
        intent.putExtra("canSendDB", user.canSendDB)
        intent.putExtra("useGeofences", user.useGeoFences)
        intent.putExtra("manageGeofences", user.manageGeofences)
        intent.putExtra("userName", user.sNombresApellidos)
        intent.putExtra("userEmail", user.sEmail)
        intent.putExtra("canAccessDashboard", user.canAccessDashboard)
        intent.putExtra("canAccessDashboardPBI", user.canAccessDashboardPBI)
        intent.putExtra("canGetTracking", user.canConsultTracking)
        startActivity(intent)
    }

    /**
     * Sends a smaller set of user fields than openProjectActivity. Tracking permission goes under
     * bConsultaTracking here and under canGetTracking there.
     */
    fun openRegionalActivity(user: User){
        val intent = Intent(this@LoginActivity, RegionalEnterpriseActivity::class.java)
        intent.putExtra("IdUsuario", user.idUser)
        intent.putExtra("IdRol", user.idRol)
        intent.putExtra("IdRegional", user.idRegional)
        intent.putExtra("IdEmpresa", user.idEnterprise)
        intent.putExtra("bConsultaTracking", user.canConsultTracking)
        startActivity(intent)
    }

    /**
     * Recomputed on each read from the view model's last error. One known code is replaced by the
     * localized email-or-password message, and any other text is returned unchanged.
     */
    val messageError: String
        get() {
            var msgError = loginViewModel.getMessageError(this@LoginActivity)

            if (msgError == "AUTENTICACION_EMAIL_CLAVE_INVALIDA") {
                msgError = getString(R.string.error_email_password)
            }

            return msgError
        }

    private val url = "https://company.example/politica-de-privacidad/"

    /**
     * Hands the policy address to whichever app handles ACTION_VIEW for that URI.
     */
    fun valtaLixPrivacyPolicies() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }
}
