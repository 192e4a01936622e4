package com.solmera.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.abc_vpn.R;

public class PermissionDialog extends Dialog {

    public PermissionDialog(Activity activity, String message, int requestCode) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_dialog);
        setCancelable(false);
        ((TextView) findViewById(R.id.permission_message)).setText(message);
    }

    public void setYesClickListener(View.OnClickListener listener) {
        findViewById(R.id.permission_yes).setOnClickListener(listener);
    }

    public void setNoClickListener(View.OnClickListener listener) {
        findViewById(R.id.permission_no).setOnClickListener(listener);
    }
}
