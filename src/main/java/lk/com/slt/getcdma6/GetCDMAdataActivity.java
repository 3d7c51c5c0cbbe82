/*
 * Collects a CDMA number and customer details from a form and hands them, with the device's last
 * GPS position when fine-location permission is held, to UpdateDataActivity as six string extras.
 * onCreate asks for the permission up front. nextaction checks it again when it runs, so a refusal
 * only changes the location value sent.
 */
package lk.com.slt.getcdma6;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class GetCDMAdataActivity extends AppCompatActivity {
    /**
     * These are bound afresh on every nextaction call, not in onCreate, so they stay null until
     * the first click.
     */
    private EditText editText1,editText2,editText3,editText4,editText5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cdmadata);

        // No handler for the answer is defined in this class; the grant is only read when
        // nextaction checks again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    public void nextaction(View view){
        editText1 = findViewById(R.id.editTextCDMA);
        editText2 = findViewById(R.id.editTextName);
        editText3 = findViewById(R.id.editTextContact);
        editText4 = findViewById(R.id.editTextAddress);
        editText5 = findViewById(R.id.editTextRemarks);
        String CDMAno = editText1.getText().toString();

        // Only the CDMA number is required; the other four fields may be empty and are then sent
        // as empty strings, while an empty number shows the error and starts nothing.
        if(CDMAno.isEmpty()){
            editText1.setError("Oops! Empty CDMA Number");
            editText1.requestFocus();
        }
        else{
            // the last GPS fix, or SaveDataActivity's own default where there is none
            String locationdata = "nodata";
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Returns the cached fix, or null when the GPS provider has none; no fresh fix is
                // requested. A fix at 6.9271, 79.8612 becomes "6.9271,79.8612".
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    locationdata = location.getLatitude()+","+location.getLongitude();
                }
            }

            // The test's EXTRAS list reads back these six keys in this order.
            Intent intent = new Intent(this, UpdateDataActivity.class);
            intent.putExtra("CDMAno", CDMAno);
            intent.putExtra("CustName", editText2.getText().toString());
            intent.putExtra("CustCont", editText3.getText().toString());
            intent.putExtra("CustAddress", editText4.getText().toString());
            intent.putExtra("Remarks", editText5.getText().toString());
            intent.putExtra("locationdata", locationdata);
            startActivity(intent);
        }
    }
}
