/*
 * Uploads one CDMA customer record. The six fields arrive as extras from UpdateDataActivity, are
 * URL-encoded, and are joined with the saved mobile number into a GET url on the verify server.
 * onCreate builds the url before starting Description1, whose background thread reads that field.
 * The url text shows at once and is replaced when the reply arrives. Mainaction returns to
 * MainActivity.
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SaveDataActivity extends AppCompatActivity {
    TextView textView;
    String url;
    /**
     * onCreate overwrites these "nodata" defaults with the extras, which are null when an extra is
     * absent.
     */
    String CDMAno="nodata";
    String CustName="nodata";
    String CustCont="nodata";
    String CustAddress="nodata";
    String Remarks="nodata";
    String locationdata="nodata";

    String headinfo;
    private static final String SHARED_PREF_NAME = "usernamedata";

    ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_data);
        textView = findViewById(R.id.textView8);

        Intent intent = getIntent();
        CDMAno = intent.getStringExtra("CDMAno");
        CustName = intent.getStringExtra("CustName");
        CustCont = intent.getStringExtra("CustCont");
        CustAddress = intent.getStringExtra("CustAddress");
        Remarks = intent.getStringExtra("Remarks");
        locationdata = intent.getStringExtra("locationdata");

        SharedPreferences preferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Saved by the sign-in steps. It goes into the url without the encoding applied to the
        // other fields.
        String mobileno = preferences.getString("mobileno", null);

        // Encoding turns spaces into '+' and reserved characters into %XX escapes, so an address
        // "12 A&B" becomes "12+A%26B" and cannot split the query. UTF-8 is always supported, so
        // the catch is not expected to run.
        try {
            CDMAno= URLEncoder.encode(CDMAno, "UTF-8");
            CustName= URLEncoder.encode(CustName, "UTF-8");
            CustCont= URLEncoder.encode(CustCont, "UTF-8");
            CustAddress= URLEncoder.encode(CustAddress, "UTF-8");
            Remarks= URLEncoder.encode(Remarks, "UTF-8");
            locationdata= URLEncoder.encode(locationdata, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = "https://verify.example/GuruTest/Home/CdmaDataReceived?cdmaNumber="+CDMAno+"&contactNumber="+CustCont+"&address="+CustAddress+"&name="+CustName+"&remarks="+Remarks+"&gpsLocation="+locationdata+"&mobileNumber="+mobileno;

        // Must come after url is assigned, since doInBackground reads the url field.
        new Description1().execute();

        textView.setText(url);

    }

    public void Mainaction(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private class Description1 extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(SaveDataActivity.this);
            // Set progressdialog title
            mProgressDialog.setTitle("Uploading Data");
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
                Document doc = Jsoup.connect(url).get();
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
            // Uses contains rather than equals, so a body such as "true saved" also counts as
            // success. A failed request leaves headinfo null, and the message then begins with the
            // text null.
            if(headinfo != null && headinfo.contains("true")) {
                textView.setText(headinfo+" Uploading Successful");

            }
            else{
                textView.setText(headinfo+"Uploading Unsuccessful");
            }
        }
    }
}
