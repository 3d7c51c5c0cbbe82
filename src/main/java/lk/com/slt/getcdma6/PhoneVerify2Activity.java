/*
 * Second sign-in step. It takes the typed OTP from the "otpnum" extra and reads the mobile number
 * and server reference that PhoneVerifyActivity saved. It sends all three to the verify server in
 * a background GET. Only a reply body whose own text is a case-insensitive "true" stores the OTP
 * under "otp"; together with "mobileno", that makes PhoneActivity skip sign-in on the next launch.
 * mainaction moves on to GetCDMAdataActivity whatever the result.
 */
package lk.com.slt.getcdma6;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PhoneVerify2Activity extends AppCompatActivity {
    TextView txtdesc;
    /**
     * Body text of the verify reply. It stays null if the request throws.
     */
    String headinfo;
    String mobileno, otp, reference;
    ProgressDialog mProgressDialog;

    private static final String SHARED_PREF_NAME = "usernamedata";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify2);
        Intent intent = getIntent();
        otp = intent.getStringExtra("otpnum");

        SharedPreferences preferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        mobileno = preferences.getString("mobileno", null);
        reference = preferences.getString("reference", null);

        txtdesc = findViewById(R.id.textView3);
        // Shows the three values being sent until the reply replaces this text.
        txtdesc.setText(otp+" "+mobileno+" "+reference);
        // Started after otp, mobileno and reference are filled, because doInBackground reads those
        // fields.
        new Description2().execute();
    }

    public void mainaction(View view){
        Intent intent = new Intent(this, GetCDMAdataActivity.class);
        startActivity(intent);
    }

    private class Description2 extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(PhoneVerify2Activity.this);
            // Set progressdialog title
            mProgressDialog.setTitle("Verifying User");
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Connect to the website
            try {
                Document doc = Jsoup.connect("https://verify.example/GuruTest/Home/CodeReceived?code="+otp+"&mobileNumber="+mobileno+"&reference="+reference).get();
                // ownText takes only the body's direct text, not the text of child elements.
                headinfo = doc.body().ownText();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Set description into TextView
            mProgressDialog.dismiss();
            // Calling equalsIgnoreCase on the literal accepts a null headinfo, so a failed request
            // shows Login Unsuccessful.
            if("true".equalsIgnoreCase(headinfo)) {
                txtdesc.setText("Login Successful");


                // Only the OTP is written here. The mobile number and reference were saved by the
                // previous step.
                SharedPreferences prefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("otp", otp);
                editor.apply();
                editor.commit();

            }
            else{
                txtdesc.setText("Login Unsuccessful");
            }
        }
    }
}
