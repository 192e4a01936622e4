package com.solmera.Setting;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.abc_vpn.R;

import java.util.ArrayList;
import java.util.Collections;

public class AllAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_apps);
        PackageManager packageManager = getPackageManager();
        ArrayList<String> appNames = new ArrayList<>();
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            appNames.add(applicationInfo.loadLabel(packageManager).toString());
        }
        Collections.sort(appNames, String.CASE_INSENSITIVE_ORDER);
        ListView appList = findViewById(R.id.all_apps_list);
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
    }
}
