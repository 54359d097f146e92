/*
 * Runs the splash screen and starts the main activity only once three conditions hold: the view
 * model's splash timer has fired, Google Play Services is usable, and an auth token is ready. Each
 * of these inputs calls navigateToMainActivity when it changes, and that method checks all three,
 * so whichever arrives last starts the main activity. onResume handles Play Services, and LiveData
 * observers handle the timer and the token. A failed token request shows a retry alert that sends
 * the view model back to fetch the token.
 */
package com.dravora.app.modules.splash

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.dravora.app.R
import com.dravora.app.common.BaseActivity
import com.dravora.app.common.Navigator
import com.dravora.app.model.Resource
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class SplashActivity : BaseActivity<SplashViewModel>() {

    companion object {
        /**
         * Builds an explicit intent that targets this activity, with no extras or flags.
         */
        fun createIntent(context: Context) : Intent {
            return Intent(context, SplashActivity::class.java)
        }

        /**
         * These codes keep the two results apart: 0 comes back through onActivityResult from the
         * Play Services dialog, and 1 through onRequestPermissionsResult.
         */
        private const val PLAY_SERVICES_REQUEST_CODE = 0
        private const val INTERNET_PERMISSION_REQUEST_CODE = 1
    }

    override val layoutId: Int
        get() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentLayout = findViewById<RelativeLayout>(R.id.contentLayout)
        // Both branches hide the status and navigation bars and lay content out behind them; from
        // KitKat on, IMMERSIVE_STICKY also lets bars revealed by a swipe hide again on their own.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            contentLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            contentLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        // Runtime permission checks only exist from Marshmallow; earlier versions grant manifest
        // permissions at install.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if ( ContextCompat.checkSelfPermission(this,
                    Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED ) {
                requestInternetPermission()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A resolved Play Services dialog re-checks the gate, and onResume runs again on return
        // and re-checks Play Services itself.
        if ( requestCode == PLAY_SERVICES_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {
            navigateToMainActivity()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if ( requestCode == INTERNET_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() ) {
            val accessInternetPermissionStatus = grantResults[0]
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so a Play Services fix made in another screen is picked up
        // when the user comes back.
        val googlePlayServicesUpdateResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        // Only these three results get the resolution dialog, and cancelling that dialog finishes
        // the activity; any other result, including SUCCESS, marks the main activity accessible.
        if ( googlePlayServicesUpdateResult == ConnectionResult.SERVICE_MISSING
            || googlePlayServicesUpdateResult == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
            || googlePlayServicesUpdateResult == ConnectionResult.SERVICE_DISABLED ) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, googlePlayServicesUpdateResult,
                SplashActivity.PLAY_SERVICES_REQUEST_CODE, DialogInterface.OnCancelListener { dialog -> finish() }).show()
        } else {
            viewModel.mainActivityAccessible = true
            navigateToMainActivity()
        }
    }

    override fun setUpViews() {
        // The timer firing only re-checks the gate, which still needs the other two conditions.
        viewModel.splashTimeElapsed.observe(this, Observer {
            navigateToMainActivity()
        })

        // A null value is ignored, SUCCESS re-checks the gate, and ERROR shows the retry alert;
        // any other status does nothing.
        viewModel.authTokenReady.observe(this, Observer { resourceReady ->
            if ( resourceReady != null ) {
                if ( resourceReady.getStatus() == Resource.Status.SUCCESS ) {
                    navigateToMainActivity()
                } else if ( resourceReady.getStatus() == Resource.Status.ERROR ) {
                    // Resource.NO_CONNECTION maps to the no-connection message; any other error code
                    // shows the service-unavailable text.
                    showAccessAlert(if ( resourceReady.statusCode == Resource.NO_CONNECTION ) getString(R.string.error_no_connection) else getString(
                        R.string.error_service_unavailable))
                }
            }
        })
    }

    private fun requestInternetPermission() {
        // A request is made only when no rationale is due; when one is due, nothing happens here.
        if ( !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.INTERNET),
                INTERNET_PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * The alert is non-cancelable, so Retry is the only way to close it, and the new result comes
     * back through the authTokenReady observer.
     */
    private fun showAccessAlert(message: String) {
        AlertDialog.Builder(this).setCancelable(false).setMessage(message).setPositiveButton(R.string.retry,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                viewModel.retrieveAuthToken()
            }
        ).show()
    }

    private fun navigateToMainActivity() {
        // The data == true check also fails for a null value or an error Resource with null data;
        // for example, with a stored token and working Play Services, the call from onResume fails
        // only on the timer, and after 2000 ms the timer observer starts the main activity.
        if ( viewModel.splashTimeElapsed.value == true && viewModel.mainActivityAccessible
            && viewModel.authTokenReady.value?.data == true ) {
            Navigator.startMainActivity(this)
        }
    }

}
