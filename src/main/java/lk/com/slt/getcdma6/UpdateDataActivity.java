/*
 * Confirmation screen for one CDMA record. It shows the six values passed in as extras, each
 * labelled except the location. The fields keep those values so that nextaction can forward the
 * same six extras unchanged to SaveDataActivity, which does the upload.
 */
package lk.com.slt.getcdma6;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class UpdateDataActivity extends AppCompatActivity {
    TextView txtdesc1,txtdesc2,txtdesc3,txtdesc4,txtdesc5,txtdesc6;
    String CDMAno;
    String CustName;
    String CustCont;
    String CustAddress;
    String Remarks;
    /**
     * An absent extra comes through as null and is displayed as the text null.
     */
    String locationdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data);
        Intent intent = getIntent();
        CDMAno = intent.getStringExtra("CDMAno");
        CustName = intent.getStringExtra("CustName");
        CustCont = intent.getStringExtra("CustCont");
        CustAddress = intent.getStringExtra("CustAddress");
        Remarks = intent.getStringExtra("Remarks");
        locationdata = intent.getStringExtra("locationdata");

        txtdesc1 = findViewById(R.id.textView1);
        txtdesc1.setText("CDMA No: "+CDMAno);

        txtdesc2 = findViewById(R.id.textView2);
        txtdesc2.setText("Customer name: "+CustName);

        txtdesc3 = findViewById(R.id.textView3);
        txtdesc3.setText("customer contact: "+CustCont);

        txtdesc4 = findViewById(R.id.textView4);
        txtdesc4.setText("Customer address: "+CustAddress);

        txtdesc5 = findViewById(R.id.textView5);
        txtdesc5.setText("Remarks: "+Remarks);

        txtdesc6 = findViewById(R.id.textView6);
        // Location is shown without a label, exactly as it was received.
        txtdesc6.setText(locationdata);
    }
    /**
     * The extra keys must match the ones SaveDataActivity reads. Renaming one here needs the same
     * change there.
     */
    public void nextaction(View view){
        Intent intent = new Intent(this, SaveDataActivity.class);
        intent.putExtra("CDMAno", CDMAno);
        intent.putExtra("CustName", CustName);
        intent.putExtra("CustCont", CustCont);
        intent.putExtra("CustAddress", CustAddress);
        intent.putExtra("Remarks", Remarks);
        intent.putExtra("locationdata", locationdata);
        startActivity(intent);

    }
}
