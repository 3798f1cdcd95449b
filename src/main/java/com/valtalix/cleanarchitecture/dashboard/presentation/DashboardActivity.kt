package com.valtalix.cleanarchitecture.dashboard.presentation

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.valtalix.R
import com.valtalix.cleanarchitecture.base.BaseSevenActivity
import com.valtalix.cleanarchitecture.base.Resource

import java.io.IOException
import java.net.URLEncoder

import org.json.JSONException

class DashboardActivity : BaseSevenActivity() {

    // DashboardViewModel clase de manejo de datos
    private lateinit var dashboardViewModel: DashboardViewModel

    // Control de cargue tipo progresbar
    private val MAX_PROGRESS = 100
    private lateinit var mProgress: ProgressDialog

    // Webview para mostrar el dashboard
    private lateinit var mVewView: WebView

    // Constantes de dialogs
    private var ERROR_DIALOG: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inicialización de clase DashboardViewModel
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)

        // Must run before loadDashboard, because getDashboard needs the email that init loads and
        // the database it opens.
        dashboardViewModel.init(this)

        // layout de la vista
        setContentView(R.layout.act_dashboard)

        // Omitir barra superior.
        supportActionBar?.hide()

        // Control de WebView.
        mVewView = findViewById(R.id.dash_webview)

        mVewView.setWebViewClient(object : WebViewClient() {
            fun onProgressChanged(view: WebView, progress: Int) {
                setProgress(progress * 1000)
                Log.i("progress", progress.toString() + "")
            }

            // This may run for each page in a redirect chain; dismissing a dialog that is already
            // hidden has no effect.
            override fun onPageFinished(view: WebView, url: String) {
                // Ocultar el progressDialog.
                mProgress.dismiss()
            }
        })

        val webSettings = mVewView.settings
        webSettings.javaScriptEnabled = true

        // Consultar dashboard.
        loadDashboard()
    }

    private fun loadDashboard() {

        // Constexto para componentes
        val mContext = this

        // The observer only gets values once the activity is started, after onCreate returns, so
        // mProgress assigned below is set before Loading calls show().
        dashboardViewModel.getDashboard(mContext).observe(this, Observer { resource ->
            var sTokenkfCompanyId = ""
            var sTokenSSOKey = ""

            if(resource is Resource.Loading) {
                mProgress.show()
            } else if(resource is Resource.Success) {

                if (resource != null) {
                    try
                    // Obtenemos los token's de auth.
                    {
                        // If a key is missing, getString throws, an error dialog is shown and the
                        // page is not requested.
                        sTokenSSOKey = resource.data!!.getString("SSOKey")
                        sTokenkfCompanyId = resource.data!!.getString("KFCompanyId")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        mProgress.dismiss()
                        valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_alert), getString(R.string.ac_dashboard_internet))
                        return@Observer
                    }

                    // Lamamos al WebView con los token's consultados.
                    try {
                        loadKlipRequest(sTokenSSOKey, sTokenkfCompanyId)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    // Mostramos dialog error de conexión
                    valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_alert), getString(R.string.ac_dashboard_internet))
                }
            } else if(resource is Resource.Failure) {
                // Ocultamos el progressDialog.
                mProgress.dismiss()
                valtaLixDialogs(ERROR_DIALOG, getString(R.string.title_alert), getString(R.string.ac_dashboard_internet))
            }

        })

        // Cargue de progressDialog.
        mProgress = ProgressDialog(mContext, R.style.AlertDialogStyle)
        mProgress.max = MAX_PROGRESS
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mProgress.setMessage(resources.getString(R.string.ac_dashboard_autenticando))
    }

    /**
     * Muestra un dialog con título y mensaje.
     * @param type tipo de dialog
     * @param title titulo
     * @param message mensaje, se omite si está vacío
     */
    fun valtaLixDialogs(type: Int, title: String, message: String) {

        // Dialogs
        val builder = AlertDialog.Builder(this, R.style.AlertDialogStyle_ValtaLix)

        builder.setTitle(title)
        if (message.isNotEmpty())
            builder.setMessage(message)

        // Error dialogs cannot be closed by back or an outside touch; only the positive button
        // closes them.
        if (type == ERROR_DIALOG){
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.yes) { dialog, which ->
                dialog.dismiss()
            }
        }

        val alertDialog = builder.create()
        alertDialog.show()
        val bpos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val bneu = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        val bneg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        bpos.setTextColor(-0x10000)
        bneu.setTextColor(-0x10000)
        bneg.setTextColor(-0x10000)
    }


    /**
     * Método de consulta a Kfolio
     *
     * @param sSSokey
     * @param sKfCompany
     */
    @Throws(IOException::class)
    private fun loadKlipRequest(sSSokey: String, sKfCompany: String) {
        // Builds sso=<key>&company=<id>&redirect=true, and only the SSO key is URL-encoded, so a
        // key "a+b /" is sent as "a%2Bb+%2F".
        val postParams = StringBuilder()
        postParams.append("sso").append("=").append(URLEncoder.encode(sSSokey, "UTF-8"))
                .append("&").append("company").append("=").append(sKfCompany).append("&")
                .append("redirect").append("=").append("true")

        // The tokens travel in the query string of a plain GET load, and onPageFinished hides the
        // progress dialog when the page ends.
        mVewView.loadUrl("https://app.klipfolio.com/users/sso_auth?" + postParams.toString())
    }
}
