/*
 * Runs the full-screen sign-up form. A sign-up click needs a non-empty email and password and an
 * email that matches Android's address pattern; it then posts names, email, password, device
 * model, OS version, language and device UUID as JSON to the API's /signup endpoint on an
 * AsyncTask. A 200 reply with id and token is stored through User.setUserCredentials, logging the
 * new user in and closing the dialog; other outcomes show an error through UserAccount. Back
 * returns to the login dialog.
 */
package org.torvodor.user;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

public class SignUpDialog extends Dialog implements
        View.OnClickListener {
    public Activity activity;
    private Button back, signUp;
    private EditText firstname, lastname, email, password;
    public SignUpDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_signup_view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Only back and sign-up get this listener; the text fields are just read on click.
        back = (Button) findViewById(R.id.signup_button_back);
        back.setOnClickListener(this);
        signUp = (Button) findViewById(R.id.signup_button_signup);
        signUp.setOnClickListener(this);

        firstname = (EditText) findViewById(R.id.signup_firstname);
        lastname = (EditText) findViewById(R.id.signup_lastname);
        email=(EditText) findViewById(R.id.signup_email);
        password=(EditText) findViewById(R.id.signup_password);

    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int viewId = v.getId();
        // Opens a new login dialog with a transparent window background before closing this one.
        if (viewId == R.id.signup_button_back) {
            LogInDialog loginDialog = new LogInDialog(activity);
            loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loginDialog.show();
            dismiss();
        } else if (viewId == R.id.signup_button_signup) {
            // Unclickable until an outcome, a validation failure included, re-enables it.
            signUp.setClickable(false);

            String _fname = firstname.getText().toString();
            String _lname = lastname.getText().toString();
            String _password = password.getText().toString();
            String _email = email.getText().toString();

            // First and last name are optional and may be sent empty; only fully empty email or
            // password count as missing.
            if (!_password.equalsIgnoreCase("") && !_email.equalsIgnoreCase("")) {
                // An email failing the pattern shows the faulty-email message with the typed
                // address and sends nothing.
                if (!isEmailValid(_email)) {
                    new UserAccount().faultyEmail(activity, _email);
                    signUp.setClickable(true);
                } else {
                    // Each put has its own try so one failure does not drop the remaining fields.
                    JSONObject newUser = new JSONObject();
                    try {
                        newUser.put("firstname", _fname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        newUser.put("lastname", _lname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        newUser.put("email", _email);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        newUser.put("password", _password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        newUser.put("device", Build.MANUFACTURER + " "
                                + Build.MODEL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        newUser.put("os", Build.VERSION.RELEASE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // getISO3Language throws MissingResourceException when no three-letter
                        // code exists, which the Exception catch absorbs, leaving the field out.
                        newUser.put("language", Locale.getDefault().getISO3Language());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Same stored UUID as login, created on first use by User.getUuid.
                        newUser.put("uuid", User.getUuid(activity));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String url = String.format(Locale.ENGLISH, "%s/signup", activity.getResources().getString(org.torvodor.speedspotapi.R.string.API_URL));

                    // The dialog is handed to the task so it can be dismissed on success; the
                    // execute argument is ignored.
                    new startServerRequest(activity, newUser, url, signUp, this).execute("");
                }

            } else {
                new UserAccount().informationMissing(activity);
                signUp.setClickable(true);
            }
        } else {
            // Any other clicked view just closes the dialog.
            dismiss();
        }
    }
    /**
     * The whole input must match the pattern; partial matches fail.
     */
    private boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Same flow as the login task: network call in doInBackground, UI updates in onPostExecute on
     * the main thread.
     */
    private class startServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        Activity activity;
        JSONObject user;
        String url;
        Button signUp;
        Dialog dialog;

        private startServerRequest(Activity activity, JSONObject user, String url, Button signUp, Dialog dialog){
            this.activity=activity;
            this.user=user;
            this.url=url;
            this.signUp =signUp;
            this.dialog=dialog;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... strings) {
            // Returns a map read through ResponseCode and Response; a null map is handled as no
            // reply.
            return new ServerRequests().postJsonRequestWithResponseMap(url, 10000, user);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // Suffixes mark the failure: 1 for a 200 with no body, 2 for a body that is not JSON
            // or lacks id or token, error for another status, 4 for no result or status code, e.g.
            // "unknown-4".
            String message = "unknown-";
            if(result!=null && result.get("ResponseCode")!=null) {
                // Unboxes the stored code; a non-Integer value throws ClassCastException.
                if ((int) result.get("ResponseCode") == 200) {
                    try {
                        if(result.get("Response")!=null) {
                            JSONObject jsonResponse = new JSONObject((String) result.get("Response"));
                            int id = jsonResponse.getInt("id");
                            String token = jsonResponse.getString("token");
                            // Saving the credentials here means a successful sign-up leaves the
                            // user logged in.
                            User.setUserCredentials(activity, id, token);
                            signUp.setClickable(true);
                            dialog.dismiss();
                        }
                        else {
                            message+="1";
                            new UserAccount().customSignupError(activity, message);
                            signUp.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        message+="2";
                        new UserAccount().customSignupError(activity, message);
                        signUp.setClickable(true);
                    }
                } else {
                    message+="error";
                    if(result.get("Response")!=null) {
                        try {
                            JSONObject jsonResponseFailed = new JSONObject((String) result.get("Response"));
                            // A server message replaces "unknown-error" entirely.
                            message = jsonResponseFailed.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    new UserAccount().customSignupError(activity, message);
                    signUp.setClickable(true);
                }
            } else {
                message+="4";
                new UserAccount().customSignupError(activity, message);
                signUp.setClickable(true);
            }
        }
    }
}
