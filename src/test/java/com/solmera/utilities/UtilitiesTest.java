package com.solmera.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.app.abc_vpn.R;
import com.solmera.NewDashboard.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void permissionDeniedForGoodOpensDialogWhoseButtonsAct() {
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        ExperimentPermissionClass permissions = new ExperimentPermissionClass(activity, new ExperimentPermissionClass.PermissionCallBacks() {
            public void onPermissionAllowed(int tag) { calls.add("allowed " + tag); }
            public void onPermissionDeny(int tag) { calls.add("deny " + tag); }
            public void onDialogYesButtonIsClicked() { calls.add("yes"); }
            public void onDialogNoButtonIsClicked() { calls.add("no"); }
        });
        int camera = ExperimentPermissionClass.PERMISSIONS_REQUEST_CAMERA;
        permissions.requestPermission(camera);
        permissions.onRequestPermissionsResult(camera, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_allow_camera_permission), ((TextView) dialog.findViewById(R.id.permission_message)).getText().toString());
        dialog.findViewById(R.id.permission_yes).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        permissions.requestPermission(camera); // asked before: straight to the dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_no).performClick();
        assertEquals("[yes, deny 8]", calls.toString());
    }

    @Test
    public void firstAskOfAPermissionShowsTheSystemPromptAfterAnotherWasAnswered() {
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ExperimentPermissionClass permissions = new ExperimentPermissionClass(activity, null);
        int[][] answeredThenAsked = {{ExperimentPermissionClass.PERMISSION_REQUEST_INTERNET, ExperimentPermissionClass.PERMISSIONS_REQUEST_CAMERA},
                {ExperimentPermissionClass.PERMISSIONS_REQUEST_READ_CONTACT, ExperimentPermissionClass.PERMISSIONS_REQUEST_WRITE_CONTACT}};
        for (int[] pair : answeredThenAsked) {
            permissions.requestPermission(pair[0]);
            permissions.onRequestPermissionsResult(pair[0], new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
            permissions.requestPermission(pair[1]);
            assertEquals(pair[1], shadowOf(activity).getLastRequestedPermission().requestCode);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fileLogAndProtectedFileAreWrittenAndReadBack() throws Exception {
        FileLogHelper.getInstance().addLogTag("ConnectActivity");
        File log = new File(Environment.getExternalStorageDirectory(), "logcat/logcat_demo_testing.txt");
        assertEquals("Hi are you there", new String(Files.readAllBytes(log.toPath())));

        File secret = new File(log.getParentFile(), "secret.bin");
        SecretKey key = MoreProtectedEncryption.generateKey("signature", "abcdefghijkl@google.com", "salty");
        MoreProtectedEncryption.saveFile("voucher keys", secret, key);
        assertTrue(!new String(Files.readAllBytes(secret.toPath())).contains("voucher"));
        assertEquals("voucher keys", MoreProtectedEncryption.decodeFile(secret, key));
        assertNull(MoreProtectedEncryption.decodeFile(secret, MoreProtectedEncryption.generateKey("other", "abcdefghijkl@google.com", "salty")));
        assertNull(MoreProtectedEncryption.decodeFile(new File(log.getParentFile(), "missing.bin"), key));
    }

    @Test
    public void messageParserReadsPingAndErrorResponses() {
        MessageParser ping = new MessageParser("{\"MsgType\":20020,\"MsgContent\":{\"Error\":false,\"ValidityInfo\":1893456000000}}");
        assertEquals(false, ping.error);
        assertEquals(1893456000000L, ping.validityInfo);
        MessageParser error = new MessageParser("{\"MsgType\":20020,\"MsgContent\":\"{\\\"Error\\\":true,\\\"ErrorCode\\\":2010}\"}");
        assertEquals(true, error.error);
        assertEquals(2010, error.errorCode);
        MessageParser register = new MessageParser("{\"MsgType\":20000,\"MsgContent\":{\"Error\":false,\"Result\":\"OK\",\"MobileNumber\":\"5550100\",\"key\":\"k1\"}}");
        assertEquals("5550100", register.mobileNumber);
        assertEquals(false, new MessageParser("not json").isJssonPresent);
    }
}
