/*
 * Entry screen for sign-in. On creation it toasts the connectivity state. If a mobile number and
 * an OTP are both already saved in the shared "usernamedata" preferences, it starts MainActivity
 * at once. Otherwise the user types a service number and a mobile number, and nextaction hands
 * both to PhoneVerifyActivity as the "username" and "mobileno" extras. The "otp" key is written
 * only after PhoneVerify2Activity gets a "true" reply, so an unfinished sign-in brings the user
 * back here.
 */
package lk.com.slt.getcdma6;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class PhoneActivity extends AppCompatActivity {
    private EditText editText,editText1;
    /**
     * The verify and upload screens use the same preferences file name. The "mobileno" and "otp"
     * keys read here are written by those screens.
     */
    private static final String SHARED_PREF_NAME = "usernamedata";

    String mobileno;
    String otp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        checkInternetConnection();

        SharedPreferences preferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        mobileno = preferences.getString("mobileno", null);
        otp = preferences.getString("otp", null);

        // Both keys are needed. "mobileno" is saved as soon as an OTP is requested, so it alone
        // does not mean sign-in finished. This activity stays on the back stack, since finish is
        // not called.
        if (mobileno != null && otp != null) {
            Intent i = new Intent(PhoneActivity.this, MainActivity.class);
            startActivity(i);
        }
        }

    /**
     * Runs from the layout's click handler. The checks run in order, so only the first empty field
     * gets an error and focus.
     */
    public void nextaction(View view){
        editText = findViewById(R.id.editTextSN);
        editText1 = findViewById(R.id.editTextMobile);
        String username = editText.getText().toString();
        String mobileno = editText1.getText().toString();

        if(username.isEmpty()){
            editText.setError("Oops! Empty Service Number");
            editText.requestFocus();
        }

        else if(mobileno.isEmpty()){
            editText1.setError("Oops! Empty Mobile Number");
            editText1.requestFocus();
        }

        else if(mobileno!=null & username!=null){

            Intent intent = new Intent(this, PhoneVerifyActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("mobileno",mobileno);
            startActivity(intent);

        }

    }
    /**
     * Returns true when mobile data or Wi-Fi is connected or connecting. A null NetworkInfo for a
     * type is treated as UNKNOWN, so a device without that radio does not throw. Example: Wi-Fi
     * CONNECTED and mobile UNKNOWN gives true.
     */
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections; a device without mobile data or Wi-Fi has no info for it
        NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED) {
            // if connected with internet
            Toast.makeText(this, " Connected ", Toast.LENGTH_LONG).show();
            return true;
        } else if (mobile == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(this, " Not Connected ", Toast.LENGTH_LONG).show();
            return false;
        }
        return false;
    }
}
