/*
 * Shows a full-screen login dialog whose buttons close it, submit credentials, open a signup
 * dialog or start a password reset. A login click reads the email and password fields, builds a
 * JSON body with device details, and launches performLogin on the IO dispatcher in the supplied
 * scope. performLogin posts the body, stores the returned id and token on a 200 response and
 * dismisses the dialog, or else shows an error dialog on the main thread. The login button stays
 * unclickable while a request is in flight.
 */
package io.neun

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class LoginDialog(val activity: Activity, private val scope: CoroutineScope) : Dialog(activity),
    View.OnClickListener {

    /**
     * These are assigned in onCreate, and onClick relies on that having run first.
     */
    private lateinit var closeButton: ImageButton
    private lateinit var loginButton: Button
    private lateinit var registerButton: Button
    private lateinit var resetPasswordButton: Button
    private lateinit var emailField: EditText
    private lateinit var passwordField: EditText

    /**
     * Runs inside Dispatchers.IO and switches to Dispatchers.Main for every view change. The
     * caller passes in this dialog and its login button.
     */
    suspend fun performLogin(
        hostActivity: Activity,
        data: JSONObject,
        url: String,
        loginButton: Button,
        dialog: Dialog
    ) {
        // Timeouts, unknown hosts and other I/O errors leave this null, which becomes status 0 below and shows the
        // generic error message.
        var httpResponse: HttpClient2.HttpResponse?
        httpResponse = try {
            val httpClient = HttpClient2()
            httpClient.postJson(
                url, 10000, data
            )
        } catch (ste: SocketTimeoutException) {
            null
        } catch (uhe: UnknownHostException) {
            null
        } catch (ioe: java.io.IOException) {
            null
        }

        val code: Int
        if (httpResponse != null) code = httpResponse.statusCode
        else code = 0

        val response = httpResponse?.body


        // Only 200 counts as success, so any other status, including other 2xx codes, goes to the
        // error branch.
        if (code == 200) {
            try {
                if (response != null) {
                    val jObject = JSONObject(response)
                    // A missing or mistyped id or token throws JSONException, which is caught
                    // below as Login Error - 2.
                    val id = jObject.getInt("id")
                    val token = jObject.getString("token")
                    val tokenStore = TokenStore()
                    tokenStore.saveToken(hostActivity, id, token)
                    withContext(Dispatchers.Main) {
                        loginButton.isClickable = true
                        dialog.dismiss()
                    }
                    // Returning here skips the final re-enable block, because the button was
                    // already made clickable before dismissing.
                    return
                } else {
                    withContext(Dispatchers.Main) {
                        AccountDialogs().showLoginErrorDialog(hostActivity, "Login Error - 1")
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    AccountDialogs().showLoginErrorDialog(hostActivity, "Login Error - 2")
                }
            }

        } else {
            // For example, a 401 whose body is {"message":"Bad password"} shows that text, while a
            // body that is not JSON or has no message keeps this default.
            var message = "Login Error - 3"
            if (response != null) {
                try {
                    val errorObject = JSONObject(response)
                    message = errorObject.getString("message")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            withContext(Dispatchers.Main) {
                AccountDialogs().showLoginErrorDialog(hostActivity, message)
            }
        }
        // Reached after every failure path, so the user can retry.
        withContext(Dispatchers.Main) {
            loginButton.isClickable = true
        }
    }

    override fun onClick(view: View) {
        if (view.id == ResourceIds.closeButton) dismiss()
        else if (view.id == ResourceIds.loginButton) {
            // Blocks repeated submits, and each path below either restores clickability here or
            // leaves it to performLogin.
            loginButton.isClickable = false
            val email = emailField.text.toString()
            val password = passwordField.text.toString()
            // Compares against the empty string, so a field holding only spaces still passes.
            if (email.equals("", ignoreCase = true) || password.equals("", ignoreCase = true)) {
                AccountDialogs().showMissingInfoDialog(activity)
                loginButton.isClickable = true
            } else {
                // Each field is put inside its own try, so one failure does not stop the rest from
                // being added.
                val data = JSONObject()
                try {
                    data.put("email", email)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    data.put("password", password)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    // The broader Exception catch also covers failures from TokenStore().getUuid,
                    // which leaves uuid out of the body.
                    data.put("uuid", TokenStore().getUuid(activity))
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    data.put("device", Build.MANUFACTURER + " " + Build.MODEL)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    data.put("os", Build.VERSION.RELEASE)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val baseUrl: String = ApiBase.url(activity, "https://api.vendor.example")
                val url = String.format(java.util.Locale.ENGLISH, "%s/login", baseUrl)
                // The coroutine runs in the dialog's scope, with the network call on the IO
                // dispatcher.
                scope.launch {
                    withContext(Dispatchers.IO) {
                        performLogin(activity, data, url, loginButton, this@LoginDialog)
                    }
                }

            }
        } else if (view.id == ResourceIds.registerButton) {
            // The signup dialog shares the same scope and gets a transparent window background,
            // and it is shown before this one is dismissed.
            val signupDialog = SignupDialog(activity, scope)
            val window: Window? = signupDialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            signupDialog.show()
            this.dismiss()
        } else if (view.id == ResourceIds.resetPasswordButton) {
            AccountDialogs().showEmailInputDialog(activity, scope)
            Analytics.logEvent(activity, "user_account_reset_password", null, false, true)
            this.dismiss()
        } else dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(LayoutIds.loginDialog)
        val window: Window? = this.window
        window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        closeButton = findViewById(ResourceIds.closeButton)
        closeButton.setOnClickListener(this)
        loginButton = findViewById(ResourceIds.loginButton)
        loginButton.setOnClickListener(this)
        registerButton = findViewById(ResourceIds.registerButton)
        registerButton.setOnClickListener(this)
        resetPasswordButton = findViewById(ResourceIds.resetPasswordButton)
        resetPasswordButton.setOnClickListener(this)
        // The text fields get no listeners, and their contents are read only when the login button
        // is clicked.
        emailField = findViewById(ResourceIds.emailField)
        passwordField = findViewById(ResourceIds.passwordField)
    }
}
