/*
 * First sign-in step. It receives the service number and mobile number from PhoneActivity, shows
 * the number, and at once POSTs it as form field "mobileno" to the OTP url in the background. A
 * non-empty reply body is treated as a reference for the sent code. That reference is saved with
 * the username and mobile number in "usernamedata", where PhoneVerify2Activity reads it.
 * mainaction passes the typed OTP on to PhoneVerify2Activity without waiting for the request to
 * finish.
 */
package lk.com.slt.getcdma6;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PhoneVerifyActivity extends AppCompatActivity {
    private EditText editText;
    TextView txtdesc;
    ProgressDialog mProgressDialog;
    /**
     * headinfo holds the reply body text and stays null if the POST throws.
     */
    String username,mobileno,headinfo;

    private static final String SHARED_PREF_NAME = "usernamedata";

    private static final String KEY_NAME = "key_username";

    String url ="https://otp.example/SMSOTP1/sendotp1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);

        Intent intent = getIntent();
         username = intent.getStringExtra("username");
         mobileno = intent.getStringExtra("mobileno");
        txtdesc = findViewById(R.id.textView2);
        txtdesc.setText(mobileno);

        // The mobile number arrives in doInBackground as params[0].
        new Description().execute(mobileno);

    }
    public void mainaction(View view){
        editText = findViewById(R.id.editTextOTP);
        String otpNumber = editText.getText().toString();

        // An empty OTP stops here with an inline error. Any non-empty text is forwarded as typed.
        if(otpNumber.isEmpty()){
            editText.setError("Oops! Empty OTP");
            editText.requestFocus();
        }
        else{
            Intent intent = new Intent(this, PhoneVerify2Activity.class);
            intent.putExtra("otpnum", otpNumber);
            startActivity(intent);

        }

    }

    private class Description extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(PhoneVerifyActivity.this);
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
                // Jsoup sends the data as a form-encoded POST and parses the reply as HTML.
                Document doc = Jsoup.connect(url).data("mobileno",params[0]).post();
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
            // Any non-empty body text counts as success and is both shown and stored. An empty
            // body or a failed request shows Login Unsuccessful and saves nothing.
            if(headinfo != null && !headinfo.isEmpty()) {
                txtdesc.setText(headinfo);

                SharedPreferences prefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(KEY_NAME, username);
                editor.putString("mobileno", mobileno);
                // Stored as "reference"; PhoneVerify2Activity sends it back along with the OTP.
                editor.putString("reference", headinfo);
                editor.apply();
                editor.commit();

            }
            else{
                txtdesc.setText("Login Unsuccessful");
            }
        }
    }
}
