/*
 * Shows an alert dialog telling the user that a login is needed. Its positive button closes the
 * dialog and then asks Navigator to open the login screen.
 */
package com.dravora.app.common.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import com.dravora.app.R
import com.dravora.app.common.Navigator

class LoginNeededDialog(context: Context) : AlertDialog(context) {

    init {
        setTitle(R.string.login_needed_title)
        setMessage(context.resources.getString(R.string.login_needed_message))
        setButton(DialogInterface.BUTTON_POSITIVE, context.resources.getString(R.string.access),
                { di, _ ->
                    di.dismiss()
                    Navigator.startLoginActivity(context, false)
                }
        )
    }

}
