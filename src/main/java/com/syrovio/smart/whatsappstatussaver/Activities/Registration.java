/*
 * Registers a user: it collects a name, mobile number, password, confirmation and an optional
 * referral code, checks them on the device, and then posts them as a form on a background task. A
 * tap on the register button runs validateInput first. Only when that returns "True" and the
 * network is up are the fields copied into the activity's string fields and a token built. The
 * token is then wrapped with two parts of the fresh requestId. RegisterTask reads those fields off
 * the main thread, and its reply handling decides whether the screen closes.
 */
package com.syrovio.smart.whatsappstatussaver.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Toast;

import com.syrovio.smart.whatsappstatussaver.R;
import com.syrovio.smart.whatsappstatussaver.Utils.ApiClient;
import com.syrovio.smart.whatsappstatussaver.Utils.AppConstants;
import com.syrovio.smart.whatsappstatussaver.Utils.LoadingDialog;
import com.syrovio.smart.whatsappstatussaver.Utils.SessionHelper;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class Registration extends AppCompatActivity {
    private ApiClient apiClient;
    private LoadingDialog loadingDialog;
    private SessionHelper sessionHelper;
    private String lastResponse = "";
    //<editor-fold desc="variable declaration">
    private AppCompatEditText nameInput,mobileInput,passwordInput,confirmPasswordInput,referralCodeInput;
    private AppCompatButton registerButton;
    //</editor-fold>
    //<editor-fold desc="string variable">
    private String token="";
    private String userName ="";
    private String spareText="";
    private String password="";
    private String mobileNumber="";
    //</editor-fold>
    private UUID requestId;
    /**
     * Makes a new requestId first and then encodes the token from a string resource and
     * mobileNumber. mobileNumber must already hold this submission's value, and the caller relies
     * on requestId being new for the wrapping step.
     */
    private void generateToken()
    {
        createRequestId();
        token = sessionHelper.encodeToken(getString(R.string.marsh),mobileNumber);
    }
    // Returns "True" when all fields are valid, otherwise the message to show
    private String validateInput()
    {
        // This starting value is never returned: each failing check returns its own message, and
        // reaching the end returns "True".
        String result="False";
        // Both conditions test for an empty trimmed name, so a name made only of spaces fails
        // here.
        if(nameInput.getText().toString().trim().length()==0 || nameInput.getText().toString().trim().equalsIgnoreCase("")) { result = getString(R.string.enterName); return result; }
        // The number needs at least ten characters after trimming. Only the ends are trimmed and
        // no digit check is made, so "98765 4321" (5 + 1 + 4 = 10 characters) passes.
        if(mobileInput.getText().toString().trim().length()<10 || mobileInput.getText().toString().trim().equalsIgnoreCase("")) { result = getString(R.string.entermobnum); return result; }
        // The length is taken after trimming, so "  abc  " counts as 3 characters and gets the
        // minimum-length message.
        if(passwordInput.getText().toString().trim().length()<6) { result = getString(R.string.minipAss); return result; }
        if (passwordInput.getText().toString().trim().length()>=6 && !passwordInput.getText().toString().trim().equalsIgnoreCase("")) {
            // The confirmation must also reach six trimmed characters before the two passwords are
            // compared.
            if(confirmPasswordInput.getText().toString().trim().length()<6 || confirmPasswordInput.getText().toString().trim().equalsIgnoreCase("")) { result = getString(R.string.enterConfirmPAssword); return result; }
        }else{ result = getString(R.string.enterPassword); return result;
        }
        // The two passwords are compared after trimming, with case.
        if(!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())){result= getString(R.string.passwordnotMathch);return result;}
        result = "True";
        return result;
    }
    private void createRequestId() {
        requestId = UUID.randomUUID();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        loadingDialog = new LoadingDialog(Registration.this);
        apiClient=new ApiClient(Registration.this);
        sessionHelper=new SessionHelper(Registration.this);
        nameInput = findViewById(R.id.name);
        mobileInput = findViewById(R.id.mobile);
        passwordInput=findViewById(R.id.password);
        confirmPasswordInput=findViewById(R.id.conf_pass);
        referralCodeInput=findViewById(R.id.ref_code);
        registerButton=findViewById(R.id.register);
        apiClient.isNetworkAvailable();
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = validateInput();
                // The loading indicator appears before the validation result is checked, so each
                // failing branch below has to hide it again.
                if(loadingDialog!=null){loadingDialog.showLoading();}
                // validateInput returns "True" only when every check passes, and this test ignores
                // case. Any other string is a message meant for the user.
                if (result.equalsIgnoreCase("true"))
                {
                    if (apiClient.isNetworkAvailable())
                    {
                        // The name is trimmed, but the mobile number and password are stored as
                        // typed, so spaces at the ends that passed validation are sent as well.
                        userName = nameInput.getText().toString().trim();
                        mobileNumber = mobileInput.getText().toString();
                        password=passwordInput.getText().toString();
                        // Must come after mobileNumber is set, because the token encodes it. Must
                        // come before the wrapping below, because it creates the requestId used
                        // there.
                        generateToken();
                        lastResponse = "";
                        // Wrap the token with two parts of the request id
                        token = sessionHelper.getTokenPart(requestId.toString().replace("-", ""),1) + token +
                                sessionHelper.getTokenPart(requestId.toString().replace("-", ""),2);
                        new Registration.RegisterTask().execute();
                    }
                    else
                    {
                        if(loadingDialog!=null){loadingDialog.hideLoading();}
                        Toast.makeText(Registration.this,"Internet Connection Does not Found",Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    if(loadingDialog!=null){loadingDialog.hideLoading();}
                    // Here result is the message that validateInput returned for the first failing
                    // field.
                    Toast.makeText(Registration.this,""+result,Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Runs the form post on a worker thread and handles the reply on the main thread.
     * doInBackground and onPostExecute only forward to submitRegistration and handleResponse.
     */
    private class RegisterTask extends AsyncTask<Void,Void,Void> {
        /**
         * Filled by submitRegistration and read by handleResponse. It stays "" if nothing is
         * assigned, and handleResponse also copes with null.
         */
        String responseText = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void submitRegistration(Void... params) {
            // Parallel lists: the name at each index of parameter goes with the value at the same
            // index of values, so every add must stay paired and in step.
            ArrayList<String> parameter = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            parameter.add(AppConstants.PARAM_NAME);
            values.add(userName);
            parameter.add(AppConstants.PARAM_MOBILE);
            values.add(mobileNumber);
            parameter.add(AppConstants.PARAM_PASSWORD);
            values.add(password);
            parameter.add(AppConstants.PARAM_REFERRAL_CODE);
            // Read from the field at send time, untrimmed, and may be empty because validateInput
            // does not check it.
            values.add(referralCodeInput.getText().toString());
            parameter.add(AppConstants.PARAM_TOKEN);
            values.add(token);
            parameter.add(AppConstants.PARAM_DEVICE_ID);
            values.add(sessionHelper.getDeviceId());
            parameter.add(AppConstants.PARAM_DEVICE_MODEL);
            values.add(sessionHelper.getDeviceModel());
            // The unique-id slot carries the same device id as the device-id slot above.
            parameter.add(AppConstants.PARAM_UNIQUE_ID);
            values.add(sessionHelper.getDeviceId());
            // The text returned by postForm becomes responseText, which handleResponse parses on
            // the main thread.
            responseText = apiClient.postForm("" + AppConstants.REGISTER_URL, "", parameter, values);
            return null;
        }
        /**
         * A null or empty response, a JSON or a missing-key error shows "Try Again". Only Success
         * "True", in any case, closes the screen.
         */
        protected void handleResponse(Void param) {
            super.onPostExecute(param);
            // Hidden before anything else, so the indicator shown on click goes away whatever the
            // reply holds.
            if(loadingDialog!=null){loadingDialog.hideLoading();}
            if (responseText != null) {
                if (!responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject result = new JSONObject(responseText);
                        if(result.getString("Success").equalsIgnoreCase("True"))
                        {
                            // The toast is queued before finish, so the server's message stays
                            // visible after the screen closes.
                            Toast.makeText(Registration.this, "" + result.getString("Message"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else
                        {
                            Toast.makeText(Registration.this, "" + result.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                        Toast.makeText(Registration.this, "Try Again", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(Registration.this, "Try Again", Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(Registration.this, "Try Again", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            return submitRegistration(params);
        }
        @Override
        protected void onPostExecute(Void param) {
            handleResponse(param);
        }
    }

}
