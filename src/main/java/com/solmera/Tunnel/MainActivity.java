package com.solmera.Tunnel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmera.NewDashboard.ConnectActivity;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ConnectActivity.class));
        finish();
    }
}
