/*
 * Starts the app: it records the device id and model, makes sure storage read and write
 * permissions are granted, and then, with a network, fetches a configuration from the server and
 * stores it before opening the main screen. The order is checkPermissions, then startSplashFlow,
 * which builds the token through prepareSession and runs FetchConfigTask. The permission callback
 * loops back into checkPermissions until both permissions are granted or a rationale is no longer
 * offered. The reply's version must equal the installed versionName, or the user is sent to the
 * store page instead. Failures end either in a toast that leaves the splash open or in a dialog
 * whose button closes the app.
 */
package com.syrovio.smart.whatsappstatussaver.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrovio.smart.whatsappstatussaver.Model.Splash_Model;
import com.syrovio.smart.whatsappstatussaver.R;
import com.syrovio.smart.whatsappstatussaver.Utils.ApiClient;
import com.syrovio.smart.whatsappstatussaver.Utils.AppConstants;
import com.syrovio.smart.whatsappstatussaver.Utils.EventTracker;
import com.syrovio.smart.whatsappstatussaver.Utils.LoadingDialog;
import com.syrovio.smart.whatsappstatussaver.Utils.SessionHelper;
import com.google.gson.Gson;

import java.util.UUID;

import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    private ImageView splashImage;
    private ApiClient apiClient;
    private LoadingDialog loadingDialog;
    private SessionHelper sessionHelper;
    private String token = "";
    private EventTracker eventTracker;
    /**
     * Set to this activity in onCreate and used by the permission callback to re-read the grant
     * state.
     */
    private Context context;
    private String androidId;
    private String deviceModel;
    private UUID requestId;

    private void createRequestId() {
        requestId = UUID.randomUUID();
    }

    /**
     * Makes a new requestId and builds the token from two string resources. Any exception is
     * swallowed and leaves token as it was, which is "" on the first run.
     */
    private void prepareSession() {
        try {
            createRequestId();
            token = sessionHelper.buildToken(getString(R.string.andoid), getString(R.string.names));

        } catch (Exception err) {
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        sessionHelper = new SessionHelper(Splash.this);
        loadingDialog = new LoadingDialog(Splash.this);
        eventTracker = new EventTracker();
        context = Splash.this;
        // ANDROID_ID and the model are handed to SessionHelper before any request, so later
        // screens such as registration can read them back.
        androidId = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        deviceModel = Build.MODEL;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        apiClient = new ApiClient(this);
        splashImage = findViewById(R.id.splash);
        sessionHelper.setDeviceId(androidId);
        sessionHelper.setDeviceModel(deviceModel);
        // Called last, so every field the flow uses is already set.
        checkPermissions();

    }

    public void checkPermissions() {
        // Runtime permissions exist only from API 23. Below that, install-time grants apply and
        // the flow starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int storagePermission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission1 == PackageManager.PERMISSION_GRANTED && storagePermission2 == PackageManager.PERMISSION_GRANTED) {
                this.startSplashFlow();
            } else {
                // This request code must match the 1111 checked in onRequestPermissionsResult.
                int STORAGE_PERMISSION_CODE = 1111;
                this.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
            }
        } else {
            this.startSplashFlow();
        }
    }

    /**
     * Any alert shown through here ends the app: OK finishes the activity and then calls
     * System.exit(0).
     */
    public void showAlert(Context context, String title, String message, Boolean paramBoolean) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int paramAnonymousInt) {
                Splash.this.finish();
                System.exit(0);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1111) {
            // The grant state is read again from the system rather than from grantResults, so both
            // permissions are checked whichever ones the dialog covered.
            final int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Below API 21 the result is not inspected and checkPermissions runs again. On those
            // versions it takes the pre-23 branch and starts the flow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (writePermission == PackageManager.PERMISSION_GRANTED
                        && readPermission == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // With both permissions granted, checkPermissions now reaches
                        // startSplashFlow.
                        checkPermissions();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // A rationale is still allowed, so the same request is repeated with the
                    // original code. This repeats for as long as the user denies without choosing
                    // "never ask again".
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                } else {
                    // Denied for good ("never ask again"): a new request would be refused at once.
                    showAlert(this, "Storage Permission", "Please allow storage in the app's settings", false);
                }
            } else {
                try {
                    checkPermissions();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * The loading indicator shown here is hidden either on the no-network path below or at the
     * start of handleResponse.
     */
    public void startSplashFlow() {
        if (this.loadingDialog != null) {
            this.loadingDialog.showLoading();
        }
        if (this.apiClient.isNetworkAvailable()) {
            // Must finish before the task starts, because fetchSettings reads token.
            prepareSession();
            new FetchConfigTask().execute();
            return;
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.hideLoading();
        }
        showAlert(this, "Internet Connection", "You don't have internet connection", false);
    }

    /**
     * Fetches the configuration on a worker thread and applies it on the main thread. The
     * overridden callbacks only forward to fetchSettings and handleResponse.
     */
    private class FetchConfigTask extends AsyncTask<Void, Void, Void> {
        String responseText = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void fetchSettings(Void... param) {
            // The query is SPLASH_QUERY_FORMAT with the current token substituted in, and the
            // returned text is kept for handleResponse.
            this.responseText = Splash.this.apiClient.sendRequest(AppConstants.SPLASH_URL,
                    String.format(AppConstants.SPLASH_QUERY_FORMAT, Splash.this.token));
            return null;
        }

        /**
         * Any exception here, such as bad JSON, a missing key or a null Data list, shows "Please
         * Try Again", as an empty answer does.
         */
        protected void handleResponse(Void paramVoid) {
            super.onPostExecute(paramVoid);
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
            try {
                if (this.responseText != null) {
                    if (!this.responseText.equalsIgnoreCase("")) {
                        JSONObject settingsJson = new JSONObject(this.responseText);
                        String appVersionFromConfig = settingsJson.getString("Version");
                        // The installed versionName is compared with the server's value as a plain
                        // string, so "1.0" and "1.0.0" count as different.
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String installedVersion = packageInfo.versionName;
                        // Continue only when the installed version matches the server's version
                        if (appVersionFromConfig.equals(installedVersion)) {
                            // With matching versions but Success not "True", "Please Try Again"
                            // shows and the splash stays.
                            if (settingsJson.getString("Success").equalsIgnoreCase("True")) {
                                // The same reply is parsed a second time, with Gson, into
                                // Splash_Model. The field names there must match the JSON keys for
                                // values to be filled.
                                Splash_Model splashModel = new Gson().fromJson(settingsJson.toString(), Splash_Model.class);
                                // Calling Data.size() fails on a null list before any value below
                                // is saved.
                                eventTracker.logEvent("size", ""+splashModel.Data.size());
                                sessionHelper.setInactiveAll(splashModel.inactive_all);
                                sessionHelper.setTop(splashModel.top);
                                sessionHelper.setBottom(splashModel.bottom);
                                sessionHelper.setChangeType(splashModel.change_type);
                                sessionHelper.setVersion(splashModel.Version);
                                sessionHelper.setViewCount(splashModel.view_cnt);
                                sessionHelper.setViewClick(splashModel.view_click);
                                sessionHelper.setDate(splashModel.Date);

                                // Entries are matched by ads_title, ignoring case. When several
                                // share a title, the last one wins because each match overwrites
                                // the same keys. setAdTitle runs for both banner and interstial
                                // entries, so it ends up holding whichever of those came last. A
                                // null ads_title throws and lands in the catch.
                                for( int i=0;i<splashModel.Data.size();i++){
                                    if(splashModel.Data.get(i).ads_title.equalsIgnoreCase("banner")){
                                        sessionHelper.setBannerAdId(splashModel.Data.get(i).ads_id);
                                        sessionHelper.setBannerAdCode(splashModel.Data.get(i).ads_code);
                                        sessionHelper.setAccountId(splashModel.Data.get(i).account_id);
                                        sessionHelper.setAccountHolder(splashModel.Data.get(i).account_holder);
                                        sessionHelper.setType(splashModel.Data.get(i).type);
                                        sessionHelper.setTypeId(splashModel.Data.get(i).type_id);
                                        sessionHelper.setIsPayable(splashModel.Data.get(i).is_payable);
                                        sessionHelper.setAdTitle(splashModel.Data.get(i).ads_title);
                                    }
                                    if(splashModel.Data.get(i).ads_title.equalsIgnoreCase("interstial")){
                                        sessionHelper.setInterstitialAdId(splashModel.Data.get(i).ads_id);
                                        sessionHelper.setInterstitialAdCode(splashModel.Data.get(i).ads_code);
                                        sessionHelper.setAdTitle(splashModel.Data.get(i).ads_title);
                                    }
                                    if(splashModel.Data.get(i).ads_title.equalsIgnoreCase("banner1")){
                                        sessionHelper.setSecondBannerAdId(splashModel.Data.get(i).ads_id);
                                        sessionHelper.setSecondBannerAdCode(splashModel.Data.get(i).ads_code);
                                        sessionHelper.setSecondBannerTypeId(splashModel.Data.get(i).type_id);
                                    }
                                    if(splashModel.Data.get(i).ads_title.equalsIgnoreCase("interstial1")){
                                        sessionHelper.setSecondInterstitialAdCode(splashModel.Data.get(i).ads_code);
                                    }
                                }

                                // MainActivity starts only after every value is saved, and finish
                                // drops the splash from the back stack.
                                Intent intent2 = new Intent(Splash.this, MainActivity.class);
                                startActivity(intent2);
                                finish();
                            } else {
                                Toast.makeText(Splash.this, "Please Try Again", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // The dialog is not cancelable, so the only way out is the button,
                            // which opens the store page and closes the splash.
                            new AlertDialog.Builder(Splash.this, R.style.AppThemeDialog).setCancelable(false).setTitle(getString(R.string.app_name))
                                    .setMessage("Please Update New Version").setPositiveButton("Done",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // The market scheme needs an installed store app.
                                                // Without one, ActivityNotFoundException is caught
                                                // and the web page opens instead.
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=" + getPackageName())));
                                            } catch (ActivityNotFoundException localActivityNotFoundException) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(
                                                        "http://play.google.com/store/apps/details?id=" + getPackageName())));
                                            }
                                            dialog.dismiss();
                                            Splash.this.finish();
                                        }
                                    }
                            ).show();
                        }
                    } else {
                        Toast.makeText(Splash.this, "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Splash.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception localException) {
                Toast.makeText(Splash.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected Void doInBackground(Void... paramVarArgs) {
            return this.fetchSettings(paramVarArgs);
        }

        @Override
        protected void onPostExecute(Void paramVoid) {
            this.handleResponse(paramVoid);
        }
    }
}
