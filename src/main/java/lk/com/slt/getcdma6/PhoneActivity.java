package lk.com.slt.getcdma6;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class PhoneActivity extends AppCompatActivity {
    private EditText editText,editText1;
    private static final String SHARED_PREF_NAME = "usernamedata";

    String mobileno;
    String otp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        checkInternetConenction();

        SharedPreferences preferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        mobileno = preferences.getString("mobileno", null);
        otp = preferences.getString("otp", null);

        boolean loggedInval = (mobileno != null) & (otp != null);

        if (loggedInval) {
            Intent i = new Intent(PhoneActivity.this, MainActivity.class);
            startActivity(i);
        }
        }

    public void nextaction(View view){
        editText = (EditText) findViewById(R.id.editTextSN);
        editText1 = (EditText) findViewById(R.id.editTextMobile);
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
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        // Check for network connections; a device without mobile data or Wi-Fi has no info for it
        android.net.NetworkInfo.State mobile = connec.getNetworkInfo(0) == null ? android.net.NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(0).getState();
        android.net.NetworkInfo.State wifi = connec.getNetworkInfo(1) == null ? android.net.NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(1).getState();
        if (mobile == android.net.NetworkInfo.State.CONNECTED || mobile == android.net.NetworkInfo.State.CONNECTING || wifi == android.net.NetworkInfo.State.CONNECTING || wifi == android.net.NetworkInfo.State.CONNECTED) {
            // if connected with internet
            Toast.makeText(this, " Connected ", Toast.LENGTH_LONG).show();
            return true;
        } else if (mobile == android.net.NetworkInfo.State.DISCONNECTED || wifi == android.net.NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(this, " Not Connected ", Toast.LENGTH_LONG).show();
            return false;
        }
        return false;
    }
}
