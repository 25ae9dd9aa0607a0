/*
 * Runs the full-screen login form. A login click collects email and password, adds the device
 * UUID, model and OS version, and posts that JSON to the API's /login endpoint on an AsyncTask. A
 * 200 reply carrying id and token is saved through User.setUserCredentials and closes the dialog,
 * while any other outcome shows an error through UserAccount. The other buttons go back, switch to
 * the sign-up dialog or start a password reset, each closing this dialog, and the login button
 * stays unclickable while a request is pending.
 */
package org.torvodor.user;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

public class LogInDialog extends Dialog implements
        View.OnClickListener {
    public Activity activity;
    public Dialog d;
    private Button logIn, signUp, passwordReset, back;
    private EditText email, password;
    public LogInDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_login_view);
        // Stretches the dialog to fill the screen instead of wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);


        back = (Button) findViewById(R.id.login_button_back);
        back.setOnClickListener(this);
        logIn = (Button) findViewById(R.id.login_button_login);
        logIn.setOnClickListener(this);
        signUp = (Button) findViewById(R.id.login_button_signup);
        signUp.setOnClickListener(this);
        passwordReset = (Button) findViewById(R.id.login_button_reset_password);
        passwordReset.setOnClickListener(this);

        email=(EditText) findViewById(R.id.login_email);
        password=(EditText) findViewById(R.id.login_password);
    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int viewId = v.getId();
        if (viewId == R.id.login_button_back) {
            dismiss();
        } else if (viewId == R.id.login_button_login) {
            // Blocks repeated submits while the request runs; every outcome below, including
            // missing input, makes it clickable again.
            logIn.setClickable(false);

            String _email = email.getText().toString();
            String _password = password.getText().toString();

            // Only completely empty fields are rejected; whitespace-only input is sent as is.
            if (!_email.equalsIgnoreCase("") && !_password.equalsIgnoreCase("")) {
                JSONObject user = new JSONObject();
                try {
                    user.put("email", _email);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user.put("password", _password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each field has its own try so one failed put does not stop the others from being
                // added.
                try {
                    user.put("uuid", User.getUuid(activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    user.put("device", Build.MANUFACTURER + " "
                            + Build.MODEL);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    user.put("os", Build.VERSION.RELEASE);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Base URL comes from the API library's API_URL string resource, with /login
                // appended.
                String url = String.format(Locale.ENGLISH, "%s/login", activity.getResources().getString(org.torvodor.speedspotapi.R.string.API_URL));

                // The dialog itself is passed so the task can dismiss it on success; the execute
                // argument is not read.
                new startServerRequest(activity, user, url, logIn, this).execute("");
            } else {
                new UserAccount().informationMissing(activity);
                logIn.setClickable(true);
            }
        } else if (viewId == R.id.login_button_signup) {
            // Shows the sign-up dialog with a transparent window background, then closes this one.
            SignUpDialog signupDialog = new SignUpDialog(activity);
            signupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            signupDialog.show();
            dismiss();
        } else if (viewId == R.id.login_button_reset_password) {
            new UserAccount().resetPasswordDialog(activity);
            AnalyticsEvent.log(activity, AnalyticsEventNames.userAccountResetPassword, null , false, true);
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Posts the login JSON off the main thread and handles the reply on it; holds its own
     * references to the activity, button and dialog it updates.
     */
    private class startServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        Activity activity;
        JSONObject user;
        String url;
        Button logIn;
        Dialog dialog;
        private startServerRequest(Activity activity, JSONObject user, String url, Button button, Dialog dialog){
            this.activity=activity;
            this.user=user;
            this.url=url;
            this.logIn = button;
            this.dialog=dialog;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... strings) {
            // The result map is read through its ResponseCode and Response keys; a null map counts
            // as no reply.
            return new ServerRequests().postJsonRequestWithResponseMap(url, 10000, user);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The appended digit tells failures apart: 1 for a 200 with no body, 2 for a body that
            // is not JSON or lacks id or token, 3 for another status, 4 for no result or status
            // code, e.g. "Login Error - 4".
            String message = "Login Error - ";
            if(result!=null && result.get("ResponseCode")!=null) {
                // The stored code is unboxed as an Integer; a value of another type throws
                // ClassCastException.
                if ((int) result.get("ResponseCode") == 200) {
                    try {
                        if(result.get("Response")!=null) {
                            JSONObject jsonResponse = new JSONObject((String) result.get("Response"));
                            int id = jsonResponse.getInt("id");
                            String token = jsonResponse.getString("token");
                            // Credentials are saved before the dialog closes, so User.loggedIn is
                            // already true for whatever runs next.
                            User.setUserCredentials(activity, id, token);
                            logIn.setClickable(true);
                            dialog.dismiss();
                        }
                        else{
                            // Adding the int 1 to a String appends the digit "1".
                            message += 1;
                            new UserAccount().customLoginError(activity, message);
                            logIn.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        message+=2;
                        new UserAccount().customLoginError(activity, message);
                        logIn.setClickable(true);
                    }
                } else {
                    message += 3;
                    if(result.get("Response")!=null) {
                        try {
                            JSONObject jsonResponseFailed = new JSONObject((String) result.get("Response"));
                            // A server message replaces the whole text, dropping the code 3
                            // suffix.
                            message = jsonResponseFailed.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    new UserAccount().customLoginError(activity, message);
                    logIn.setClickable(true);
                }
            } else {
                message += 4;
                new UserAccount().customLoginError(activity, message);
                logIn.setClickable(true);
            }
        }
    }
}
