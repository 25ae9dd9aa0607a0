/*
 * Builds and shows the account dialogs: the account menu, login and logout, the account deletion
 * prompt, the password reset request, and error or notice messages. Most of them use the shared
 * message dialog layout, show only the buttons and input each needs, and set a transparent window
 * background. A password reset starts at the input dialog's submit button and passes email
 * validation. It then runs sendResetEmail on the IO dispatcher, which posts to the forgot path and
 * switches to the main dispatcher for each dialog it shows. Login, logout and deletion are handed
 * to LoginDialog, LogoutHandler and AccountDeleter, and each logs an Analytics event.
 */
package io.neun

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class AccountDialogs {

    /**
     * Asks for the account email and requests a reset mail. Submitting does not close the dialog,
     * because sendResetEmail closes it only after a 200 response. After a failure the user can
     * correct the address and press OK again.
     */
    fun showEmailInputDialog(activity: Activity, scope: CoroutineScope) {
        val emailInputDialog = Dialog(activity)
        emailInputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        emailInputDialog.setContentView(LayoutIds.messageDialog)
        emailInputDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        emailInputDialog.findViewById<TextView>(ResourceIds.messageTitle).setText(StringIds.resetPasswordTitle)
        emailInputDialog.findViewById<TextView>(ResourceIds.messageText).setText(StringIds.resetPasswordMessage)
        val emailInput = emailInputDialog.findViewById<EditText>(ResourceIds.messageInput)
        emailInput.hint = activity.resources.getString(StringIds.emailHint)
        emailInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        emailInput.visibility = View.VISIBLE
        val dismissButton =
            emailInputDialog.findViewById<Button>(ResourceIds.messageCancelButton)
        dismissButton.setText(StringIds.closeLabel)
        dismissButton.visibility = View.VISIBLE
        dismissButton.setOnClickListener {
            emailInputDialog.dismiss()
        }
        val emailButton = emailInputDialog.findViewById<Button>(ResourceIds.messageSubmitButton)
        emailButton.visibility = View.VISIBLE
        emailButton.setText(StringIds.okLabel)
        emailButton.setOnClickListener {
            val email = emailInput.text.toString()
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(email)
                    .matches()
            ) {
                // The request runs in the caller's scope on the IO dispatcher. sendResetEmail
                // itself moves to Dispatchers.Main before it touches any view.
                scope.launch {
                    withContext(
                        Dispatchers.IO) {
                        sendResetEmail(
                            activity,
                            email,
                            emailInputDialog
                        )
                    }
                }
            } else {
                showEmailInvalidDialog(activity, email)
            }
        }
        emailInputDialog.show()
    }

    /**
     * Shows the account menu, whose content depends on whether TokenStore reports a login. When
     * logged out it offers only Login; when logged in it offers Logout and Delete account.
     */
    fun showAccountDialog(activity: Activity, scope: CoroutineScope) {
        val accountDialog = Dialog(activity)
        accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        accountDialog.setContentView(LayoutIds.accountDialog)
        accountDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        accountDialog.findViewById<TextView>(ResourceIds.accountTitle).setText(StringIds.accountTitle)
        accountDialog.findViewById<TextView>(ResourceIds.accountText).setText(StringIds.accountMessage)
        val dismissButton: Button =
            accountDialog.findViewById<Button>(ResourceIds.accountCloseButton)
        dismissButton.setText(StringIds.closeLabel)
        dismissButton.visibility = View.VISIBLE
        dismissButton.setOnClickListener {
            accountDialog.dismiss()
        }

        val loginLogoutButton: Button =
            accountDialog.findViewById<Button>(ResourceIds.accountLoginButton)
        loginLogoutButton.visibility = View.VISIBLE
        // The state read here only picks the button label and whether the delete button is made
        // visible. When logged out, the delete button keeps the visibility the layout gives it and
        // gets no click listener.
        if (!TokenStore().isLoggedIn(activity)) {
            loginLogoutButton.setText(StringIds.loginLabel)
        } else {
            loginLogoutButton.setText(StringIds.logoutLabel)
            val deleteButton: Button =
                accountDialog.findViewById<Button>(ResourceIds.accountDeleteButton)
            deleteButton.setText(StringIds.deleteAccountLabel)
            deleteButton.visibility = View.VISIBLE
            deleteButton.setOnClickListener {
                showDeleteAccountDialog(activity, scope)
                accountDialog.dismiss()
            }
        }
        loginLogoutButton.setOnClickListener {
            // Login state is read again at click time. The action therefore follows the current
            // state even if it changed after the label was set.
            if (!TokenStore().isLoggedIn(activity)) {
                val loginDialog = LoginDialog(activity, scope)
                loginDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                loginDialog.show()
                Analytics.logEvent(activity, "user_account_login_dialog", null, false, true)
            } else {
                LogoutHandler().logout(activity, scope)
                sendHistoryUpdate(activity)
                Analytics.logEvent(activity, "user_account_logout", null, false, true)
            }
            // The account dialog closes after either branch. The login dialog opened above is a
            // separate dialog and stays open.
            accountDialog.dismiss()
        }
        accountDialog.show()
        Analytics.logEvent(activity, "user_account_button", null, false, true)
    }

    /**
     * Delete account after confirming with user
     */
    fun showDeleteAccountDialog(activity: Activity, scope: CoroutineScope) {
        // Uses the same message layout as the error dialogs, but shows the cancel and confirm
        // buttons instead of the OK button.
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(LayoutIds.messageDialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<TextView>(ResourceIds.messageTitle).setText(StringIds.deleteAccountTitle)
        dialog.findViewById<TextView>(ResourceIds.messageText).setText(StringIds.deleteAccountMessage)
        val cancelButton: Button =
            dialog.findViewById<Button>(ResourceIds.messageCancelButton)
        cancelButton.setText(StringIds.deleteCancelLabel)
        cancelButton.visibility = View.VISIBLE
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        val deleteButton: Button =
            dialog.findViewById<Button>(ResourceIds.messageConfirmButton)
        deleteButton.setText(StringIds.deleteConfirmLabel)
        deleteButton.visibility = View.VISIBLE
        deleteButton.setOnClickListener {
            // Only the confirm button starts deletion. Deletion is requested first, then the
            // history update and the analytics event, and then the dialog closes. Cancel only
            // dismisses.
            AccountDeleter().deleteAccount(activity, scope)
            sendHistoryUpdate(activity)
            Analytics.logEvent(activity, "user_account_delete", null, false, true)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shows a message from the caller under the login error title. The reset and signup versions
     * below follow the same steps and differ only in their title and the event they log; the reset
     * version logs none.
     */
    fun showLoginErrorDialog(activity: Activity, message: String) {
        val errorDialog = Dialog(activity)
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        errorDialog.setContentView(LayoutIds.messageDialog)
        errorDialog.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        errorDialog.findViewById<TextView>(ResourceIds.messageTitle).setText(StringIds.loginErrorTitle)
        errorDialog.findViewById<TextView>(ResourceIds.messageText).text = message
        val dismissButton = errorDialog.findViewById<Button>(ResourceIds.messageOkButton)
        dismissButton.setText(StringIds.okLabel)
        dismissButton.visibility = View.VISIBLE
        dismissButton.setOnClickListener {
            errorDialog.dismiss()
        }
        // show is skipped when the activity is finishing, and any exception it throws is
        // discarded. This stops a message raised while the screen is closing from crashing the
        // app. The analytics event is logged either way.
        try {
            if (!activity.isFinishing) {
                errorDialog.show()
            }
        } catch (ignore: Exception) {
        }
        Analytics.logEvent(activity, "user_account_login_error", null, false, true)
    }

    /**
     * sendResetEmail also uses this for its success notice, so that notice appears under the reset
     * password title with the same OK button.
     */
    fun showResetErrorDialog(activity: Activity, message: String) {
        val errorDialog = Dialog(activity)
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        errorDialog.setContentView(LayoutIds.messageDialog)
        errorDialog.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        errorDialog.findViewById<TextView>(ResourceIds.messageTitle).setText(StringIds.resetPasswordTitle)
        errorDialog.findViewById<TextView>(ResourceIds.messageText).text = message
        val dismissButton = errorDialog.findViewById<Button>(ResourceIds.messageOkButton)
        dismissButton.setText(StringIds.okLabel)
        dismissButton.visibility = View.VISIBLE
        dismissButton.setOnClickListener {
            errorDialog.dismiss()
        }
        try {
            if (!activity.isFinishing) {
                errorDialog.show()
            }
        } catch (ignore: Exception) {
        }
    }

    fun showSignupErrorDialog(activity: Activity, message: String) {
        val errorDialog = Dialog(activity)
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        errorDialog.setContentView(LayoutIds.messageDialog)
        errorDialog.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        errorDialog.findViewById<TextView>(ResourceIds.messageTitle)
            .setText(StringIds.signupErrorTitle)
        errorDialog.findViewById<TextView>(ResourceIds.messageText).text = message
        val dismissButton = errorDialog.findViewById<Button>(ResourceIds.messageOkButton)
        dismissButton.setText(StringIds.okLabel)
        dismissButton.visibility = View.VISIBLE
        dismissButton.setOnClickListener {
            errorDialog.dismiss()
        }
        try {
            if (!activity.isFinishing) {
                errorDialog.show()
            }
        } catch (ignore: Exception) {
        }
        Analytics.logEvent(activity, "user_account_signup_error", null, false, true)
    }

    /**
     * The email is formatted into the invalidEmailMessage string using the default locale and
     * shown under the invalid input title.
     */
    fun showEmailInvalidDialog(context: Activity, email: String) {
        val message: String = String.format(
            context.resources.getString(StringIds.invalidEmailMessage),
            email
        )
        val errorDialog = Dialog(context)
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        errorDialog.setContentView(LayoutIds.messageDialog)
        errorDialog.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        errorDialog.findViewById<TextView>(ResourceIds.messageTitle)
            .setText(StringIds.invalidInputTitle)
        errorDialog.findViewById<TextView>(ResourceIds.messageText).text = message
        val dismissButton = errorDialog.findViewById<Button>(ResourceIds.messageOkButton)
        dismissButton.setText(StringIds.okLabel)
        dismissButton.visibility = View.VISIBLE
        dismissButton.setOnClickListener {
            errorDialog.dismiss()
        }
        errorDialog.show()
        Analytics.logEvent(context, "user_account_email_bad", null, false, true)
    }

    /**
     * Posts {"email": email} to the forgot path, appended to the base returned by ApiBase.url. It
     * then shows one of three results: no connection, a success notice, or a server message. The
     * caller runs it on Dispatchers.IO, and each dialog is shown inside
     * withContext(Dispatchers.Main).
     */
    suspend fun sendResetEmail(activity: Activity, email: String, dialog: Dialog) {
        val url =
            String.format(Locale.ENGLISH, "%s/forgot", ApiBase.url(activity, "https://api.service.example"))
        val json = JSONObject()
        json.put("email", email)
        // Stays null when the post throws an IOException. The timeout and unknown host cases are
        // IOException subclasses that are caught separately. Any other exception leaves this
        // function.
        var response: HttpClient2.HttpResponse? = null
        try {
            response = HttpClient2().postJson(
                url,
                10000,
                json
            )
        } catch (e: SocketTimeoutException) {
            /* no network */
        } catch (e: UnknownHostException) {
            /* no network */
        } catch (e: java.io.IOException) {
            /* connection refused or lost */
        }
        if (response == null) {
            withContext(
                Dispatchers.Main) {
                showResetErrorDialog(
                    activity,
                    "Reset Error - no connection"
                )
            }
            return
        }
        // Only status 200 counts as success, and it is the only path that dismisses the input
        // dialog passed in.
        if (response.statusCode() == 200) {
            val message: String = String.format(
                activity.resources.getString(StringIds.resetEmailSentMessage),
                email
            )
            withContext(
                Dispatchers.Main) {
                showResetErrorDialog(activity, message)
                dialog.dismiss()
            }
            return
        }
        // Fallback text for any other status. It is replaced only when the body parses as a JSON
        // object with a "message" field, so {"message":"Unknown user"} shows "Unknown user". A
        // plain text body or a missing field throws JSONException, and the fallback stays.
        var message = "Reset Error - 1"
        if (response.body() != null) {
            try {
                val messageResponse = JSONObject(response.body())
                message = messageResponse.getString("message")
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
        withContext(
            Dispatchers.Main) {
            showResetErrorDialog(activity, message)
        }
    }

    /**
     * Tells the user that required information is missing, using a fixed message and no text from
     * the caller.
     */
    fun showMissingInfoDialog(activity: Activity) {
        val errorDialog = Dialog(activity)
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        errorDialog.setContentView(LayoutIds.messageDialog)
        errorDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        errorDialog.findViewById<TextView>(ResourceIds.messageTitle)
            .setText(StringIds.invalidInputTitle)
        errorDialog.findViewById<TextView>(ResourceIds.messageText)
            .setText(StringIds.missingInfoMessage)
        val dismissButton = errorDialog.findViewById<Button>(ResourceIds.messageOkButton)
        dismissButton.setText(StringIds.okLabel)
        dismissButton.visibility = View.VISIBLE
        dismissButton.setOnClickListener {
            errorDialog.dismiss()
        }
        errorDialog.show()
        Analytics.logEvent(activity, "user_account_missing_info", null, false, true)
    }

    /**
     * Called after logout and after account deletion. Its body only writes a debug log entry.
     */
    fun sendHistoryUpdate(context: Context) {
        DebugLog.log("updateHistroyBroadcast")
    }
}
