/*
 * A full-screen signup dialog that either switches to LoginDialog or checks the entered email and
 * password and posts the form as JSON. onCreate must run before any click, because it binds the
 * lateinit views that onClick reads. On submit, onClick builds the request body, adds device, OS,
 * language and uuid fields, and launches requestSignup on the IO dispatcher in the caller's scope.
 * requestSignup stores the returned id and token through TokenStore and dismisses the dialog, or
 * shows an error dialog. On every path it returns to the Main dispatcher to re-enable the submit
 * button.
 */
package io.neun

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class SignupDialog(val activity: Activity, val scope: CoroutineScope) :
    Dialog(activity), View.OnClickListener {

    /**
     * These views are assigned only in onCreate, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginButton: ImageButton
    private lateinit var submitButton: Button

    private lateinit var firstNameField: EditText
    private lateinit var lastNameField: EditText
    private lateinit var emailField: EditText
    private lateinit var passwordField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutIds.signupDialog)
        // The window is null-safe here, and the layout stretches the dialog to the full screen in
        // both directions.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        loginButton = findViewById(ResourceIds.loginButton)
        // The dialog listens to both buttons, and onClick tells them apart by view id.
        loginButton.setOnClickListener(this@SignupDialog)
        submitButton = findViewById(ResourceIds.submitButton)
        submitButton.setOnClickListener(this@SignupDialog)

        // Edittext
        firstNameField = findViewById(ResourceIds.firstNameInput)
        lastNameField = findViewById(ResourceIds.lastNameInput)
        emailField = findViewById(ResourceIds.emailInput)
        passwordField = findViewById(ResourceIds.passwordInput)
    }

    /**
     * Any click from a view id other than the two buttons just dismisses the dialog.
     */
    override fun onClick(v: View) {
        if (v.id == ResourceIds.loginButton) {
            // Login
            val dialog = LoginDialog(activity, scope)
            // The login dialog shares this activity and scope and gets a transparent background,
            // then this dialog closes, so only one of the two is shown.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dismiss()
        } else if (v.id == ResourceIds.submitButton) {
            // Submit
            submitButton.setClickable(false)
            val firstname = firstNameField.getText().toString()
            val lastname = lastNameField.getText().toString()
            val email = emailField.getText().toString()
            val password = passwordField.getText().toString()
            // Comparing with "" ignoring case is only an emptiness check, so whitespace-only input
            // passes. The first and last names are not required at all.
            if (password.equals("", ignoreCase = true) || email.equals("", ignoreCase = true)) {
                AccountDialogs().showMissingInfoDialog(activity)
                submitButton.setClickable(true)
            } else if (!isValidEmail(email)) {
                AccountDialogs().showEmailInvalidDialog(activity, email)
                submitButton.setClickable(true)
            } else {
                // OK, send request
                val json = JSONObject()
                try {
                    json.put("firstname", firstname)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                try {
                    json.put("lastname", lastname)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                try {
                    json.put("email", email)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                try {
                    json.put("password", password)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                try {
                    // Manufacturer and model are joined by one space, for example "Acme X1".
                    json.put("device", Build.MANUFACTURER + " " + Build.MODEL)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    json.put("os", Build.VERSION.RELEASE)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // getISO3Language returns a three-letter code such as "eng". It can throw
                    // MissingResourceException, which the generic Exception catch absorbs.
                    json.put("language", Locale.getDefault().getISO3Language())
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    json.put("uuid", TokenStore().getUuid(activity))
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The endpoint is whatever base ApiBase.url returns, given the listed default,
                // with "/signup" appended.
                val url = String.format(
                    Locale.ENGLISH,
                    "%s/signup",
                    ApiBase.url(activity, "https://api.account-service.example")
                )
                scope.launch {
                    // Network work runs off the main thread. requestSignup switches back to Main
                    // itself for every UI change.
                    withContext(Dispatchers.IO) {
                        requestSignup(activity, json, url, submitButton, this@SignupDialog)
                    }
                }
            }
        } else {
            // Close
            dismiss()
        }
    }

    private fun isValidEmail(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private suspend fun requestSignup(
        activity: Activity,
        json: JSONObject,
        url: String,
        button: Button,
        dialog: Dialog
    ) {
        // A null response stands for any I/O failure and is handled like a failed status.
        var response: HttpClient2.HttpResponse?
        try {
            // A timeout, unknown host or other I/O error is handled as no response and falls into
            // the error branch.
            response = HttpClient2().post(
                url,
                10000,
                json
            )
        } catch (e: SocketTimeoutException) {
            response = null
        } catch (e: UnknownHostException) {
            response = null
        } catch (e: IOException) {
            response = null
        }

        val statusCode = response?.statusCode()
        val body = response?.body()
        // Any status other than exactly 200, including other 2xx codes, counts as failure. A body
        // such as {"message":"taken"} shows "taken". A missing or unparsable body shows
        // "unknown-error".
        if (statusCode == null || statusCode != 200) {
            var message = "unknown-error"
            if (body != null) {
                try {
                    val errorJson = JSONObject(body)
                    message = errorJson.getString("message")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Dialogs and view state must be touched on the main thread, because this code runs on
            // the IO dispatcher.
            withContext(Dispatchers.Main) {
                AccountDialogs().showSignupErrorDialog(activity, message)
                button.setClickable(true)
            }
            return
        }

        try {
            if (body != null) {
                val jsonObject = JSONObject(body)
                // The 200 body must carry an int "id" and a string "token". If either is missing
                // or mistyped, a JSONException leads to "unknown-2".
                val newUserId = jsonObject.getInt("id")
                val apiToken = jsonObject.getString("token")
                // The credentials are saved before the dialog closes, so a dismissed dialog means
                // the token is already stored.
                TokenStore().save(activity, newUserId, apiToken)
                withContext(Dispatchers.Main) {
                    button.setClickable(true)
                    dialog.dismiss()
                }
                return
            } else {
                // A 200 reply with no body shows "unknown-1". The button is re-enabled by the
                // final block below.
                withContext(Dispatchers.Main) {
                    AccountDialogs().showSignupErrorDialog(activity, "unknown-1")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                AccountDialogs().showSignupErrorDialog(activity, "unknown-2")
                button.setClickable(true)
            }
            return
        }
        // Execution only reaches this point after the null-body case, because every other path has
        // already returned.
        withContext(Dispatchers.Main) {
            button.setClickable(true)
        }
    }
}
