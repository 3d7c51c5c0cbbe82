/*
 * Home screen: each of its three public handlers, wired to a button, starts one screen with no
 * extras, namely data collection, the sales form or the sales web view.
 */
package lk.com.slt.getcdma6;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void nextaction(View view){
        Intent intent = new Intent(this, GetCDMAdataActivity.class);
        startActivity(intent);
    }

    public void salesaction(View view){
        Intent intent = new Intent(this, SalesActivity.class);
        startActivity(intent);
    }

    public void webviewaction(View view){
        Intent intent = new Intent(this, SalesWebviewActivity.class);
        startActivity(intent);
    }
}
