/*
 * Screen shown for an expired session: it sets an empty layout, suppresses the usual transition
 * with the stay animation, and shows a dialog whose only way out is opening login with the
 * activity stack cleared.
 */
package com.dravora.app.common

import android.app.AlertDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dravora.app.R

class ExpiredSessionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = ConstraintLayout(this)
        setContentView(layout)
        overridePendingTransition(R.anim.stay, R.anim.stay)

        // setCancelable(false) stops back presses and outside taps from dismissing it.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.expired_session)
            .setMessage(R.string.login_needed)
            .setPositiveButton(R.string.accept) { _, _ ->
                Navigator.startLoginActivity(this@ExpiredSessionActivity, true)
            }
            .show()
    }
}
