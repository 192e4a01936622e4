/*
 * Wraps Android runtime permission handling for one Activity around small integer codes. Each code
 * picks a manifest permission string, and the same code is sent as the request code, so results
 * come back tagged with it. requestPermission stores the code and the permission in fields that
 * onRequestPermissionsResult, showAppSettingsDialog and the preference helpers read later. A
 * request must therefore come before those calls, and the Activity must forward its own
 * onRequestPermissionsResult here. A per-permission flag in SharedPreferences records that a
 * request was answered; it separates a first request from a blocked one, which is routed through a
 * PermissionDialog to the app's system settings page.
 */
package com.solmera.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.abc_vpn.R;

public class ExperimentPermissionClass {
    /**
     * Host Activity; it is the Context for permission checks, preferences, string lookups and the
     * dialog, and the target of requestPermissions.
     */
    Activity activity;
    /**
     * Codes 1 to 4 and 6 to 9 each select one permission in every switch below and are also passed
     * as the request code, so results carry the same number; there is no code 5, and any code
     * outside this set matches no case.
     */
    public static final int PERMISSION_REQUEST_INTERNET = 9;
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    public static final int PERMISSIONS_REQUEST_READ_CONTACT = 2;
    public static final int PERMISSIONS_REQUEST_WRITE_CONTACT = 3;
    public static final int PERMISSIONS_REQUEST_FINE_LOCATION = 4;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 6;
    public static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 7;
    public static final int PERMISSIONS_REQUEST_CAMERA = 8;

    /**
     * Most recent settings dialog, kept so closeDialogIfOpen and the click listeners can dismiss
     * it; null until showAppSettingsDialog first runs.
     */
    PermissionDialog dialog = null;
    /**
     * Permission string set by the last checkPermission or requestPermission call;
     * onRequestPermissionsResult reads it, so a checkPermission between a request and its result
     * changes which permission the rationale check uses.
     */
    String permission;
    /**
     * Code from the last requestPermission call; it selects the preference key and the dialog
     * text, and checkPermission does not set it.
     */
    private int permissionType;
    PermissionCallBacks permissionCallBacks;

    /**
     * The int passed to the allow and deny callbacks is the request code, which equals the
     * permission type code, or 0 when the settings dialog had an unmatched type.
     */
    public interface PermissionCallBacks {
        void onPermissionAllowed(int permissionTag);

        void onPermissionDeny(int permissionTag);

        void onDialogYesButtonIsClicked();

        void onDialogNoButtonIsClicked();
    }

    /**
     * permissionCallBacks may be null; every call made on it is guarded by a null check.
     */
    public ExperimentPermissionClass(Activity activity, PermissionCallBacks permissionCallBacks) {
        this.activity = activity;
        this.permissionCallBacks = permissionCallBacks;
    }

    /**
     * @param permissionType 1 for android.permission.READ_PHONE_STATE
     *                       2 for Manifest.permission.READ_CONTACTS
     *                       3 for Manifest.permission.WRITE_CONTACTS
     *                       4 for Manifest.permission.ACCESS_FINE_LOCATION
     *                       6 for Manifest.permission.WRITE_EXTERNAL_STORAGE
     *                       7 for Manifest.permission.RECORD_AUDIO
     *                       8 for Manifest.permission.CAMERA
     *                       9 for Manifest.permission.INTERNET
     * @return true if permission is granted else false
     */
    public boolean checkPermission(int permissionType) {
        // An unmatched code leaves the field holding the previous call's string, or null if none
        // was ever set, and that value is what gets checked.
        switch (permissionType) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
            case PERMISSIONS_REQUEST_READ_CONTACT:
                permission = Manifest.permission.READ_CONTACTS;
                break;
            case PERMISSIONS_REQUEST_WRITE_CONTACT:
                permission = Manifest.permission.WRITE_CONTACTS;
                break;
            case PERMISSIONS_REQUEST_FINE_LOCATION:
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                permission = Manifest.permission.CAMERA;
                break;
            case PERMISSIONS_REQUEST_RECORD_AUDIO:
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case PERMISSION_REQUEST_INTERNET:
                permission = Manifest.permission.INTERNET;
        }
        // Reports grant state only: no prompt is shown and no flag is written, so
        // checkPermission(8) just tests CAMERA.
        return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * @param permissionType 1 for android.permission.READ_PHONE_STATE
     *                       2 for Manifest.permission.READ_CONTACTS
     *                       3 for Manifest.permission.WRITE_CONTACTS
     *                       4 for Manifest.permission.ACCESS_FINE_LOCATION
     *                       6 for Manifest.permission.WRITE_EXTERNAL_STORAGE
     *                       7 for Manifest.permission.RECORD_AUDIO
     *                       8 for Manifest.permission.CAMERA
     *                       9 for Manifest.permission.INTERNET
     */
    public void requestPermission(int permissionType) {
        // Stored before the switch, so the later result handling, dialog and preference helpers
        // all key on this code, even when it matches no case.
        this.permissionType = permissionType;
        switch (permissionType) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
            case PERMISSIONS_REQUEST_READ_CONTACT:
                permission = Manifest.permission.READ_CONTACTS;
                break;
            case PERMISSIONS_REQUEST_WRITE_CONTACT:
                permission = Manifest.permission.WRITE_CONTACTS;
                break;
            case PERMISSIONS_REQUEST_FINE_LOCATION:
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                permission = Manifest.permission.CAMERA;
                break;
            case PERMISSIONS_REQUEST_RECORD_AUDIO:
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case PERMISSION_REQUEST_INTERNET:
                permission = Manifest.permission.INTERNET;
                break;
        }
        // A true rationale means the user denied once without blocking further prompts, so the
        // system prompt can still appear and is requested again directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionType);
        } else {
            // A false rationale covers both a never-asked permission and a blocked one. The saved
            // flag separates them: when it is set the system would not prompt again, so the
            // settings dialog is shown instead.
            if (isPermissionAsked()) {
                showAppSettingsDialog();
            } else {
                // First request; the type code doubles as the request code, so RECORD_AUDIO goes
                // out with request code 7.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionType);
            }
        }
    }

    private static final String TAG = ExperimentPermissionClass.class.getName();

    /**
     * One SharedPreferences file holds a boolean per permission under these keys; the shown code
     * only ever writes true, so once a result arrives the flag stays set.
     */
    private static final String PERMISSION_PREFERENCES = "permission_preferences";
    private static final String PREFERENCES_PERMISSION_PHONE_STATUS = "permission_phone_status";
    private static final String PREFERENCES_PERMISSION_PHONE_CONTACT = "permission_phone_contact";
    private static final String PREFERENCES_PERMISSION_WRITE_CONTACT = "permission_phone_write_contact";
    private static final String PREFERENCES_PERMISSION_FINE_LOCATION = "permission_phone_location";
    private static final String PREFERENCES_PERMISSION_WRITE_EXTERNAL_STORAGE = "permission_phone_write_external_storage";
    private static final String PREFERENCES_PERMISSION_RECORD_AUDIO = "permission_phone_write_record_audio";
    private static final String PREFERENCES_PERMISSION_CAMERA = "permission_phone_camera";
    private static final String PREFERENCES_PERMISSION_INTERNET = "permission_phone_internet";


    /**
     * Writes the flag for the stored permissionType, not for anything passed in; a code with no
     * case writes no key, though the editor is still saved.
     */
    private void savePermissionAsked(boolean isAsked) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PERMISSION_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (permissionType) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
                editor.putBoolean(PREFERENCES_PERMISSION_PHONE_STATUS, isAsked);
                break;
            case PERMISSIONS_REQUEST_READ_CONTACT:
                editor.putBoolean(PREFERENCES_PERMISSION_PHONE_CONTACT, isAsked);
                break;
            case PERMISSIONS_REQUEST_WRITE_CONTACT:
                editor.putBoolean(PREFERENCES_PERMISSION_WRITE_CONTACT, isAsked);
                break;
            case PERMISSIONS_REQUEST_FINE_LOCATION:
                editor.putBoolean(PREFERENCES_PERMISSION_FINE_LOCATION, isAsked);
                break;
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                editor.putBoolean(PREFERENCES_PERMISSION_WRITE_EXTERNAL_STORAGE, isAsked);
                break;
            case PERMISSIONS_REQUEST_RECORD_AUDIO:
                editor.putBoolean(PREFERENCES_PERMISSION_RECORD_AUDIO, isAsked);
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                editor.putBoolean(PREFERENCES_PERMISSION_CAMERA, isAsked);
                break;
            case PERMISSION_REQUEST_INTERNET:
                editor.putBoolean(PREFERENCES_PERMISSION_INTERNET, isAsked);
            default:
                break;
        }
        editor.apply();
        editor.commit();
    }

    public void showAppSettingsDialog() {
        // Dismisses any dialog still showing before the field is replaced, so an earlier dialog is
        // not left on screen without a reference.
        closeDialogIfOpen();
        String msg = null;
        // Declared final and assigned on every branch, including default, because the anonymous
        // click listener below captures it.
        final int requestCode;
        switch (permissionType) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
                requestCode = PERMISSIONS_REQUEST_READ_PHONE_STATE;
                msg = activity.getString(R.string.msg_allow_status_permission);
                break;
            case PERMISSIONS_REQUEST_READ_CONTACT:
                requestCode = PERMISSIONS_REQUEST_READ_CONTACT;
                msg = activity.getString(R.string.msg_allow_read_contact_permission);
                break;
            case PERMISSIONS_REQUEST_WRITE_CONTACT:
                requestCode = PERMISSIONS_REQUEST_WRITE_CONTACT;
                msg = activity.getString(R.string.msg_allow_write_contact_permission);
                break;
            case PERMISSIONS_REQUEST_FINE_LOCATION:
                requestCode = PERMISSIONS_REQUEST_FINE_LOCATION;
                msg = activity.getString(R.string.msg_allow_location_permission);
                break;
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                requestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
                msg = activity.getString(R.string.msg_allow_write_external_storage_permission);
                break;
            case PERMISSIONS_REQUEST_RECORD_AUDIO:
                requestCode = PERMISSIONS_REQUEST_RECORD_AUDIO;
                msg = activity.getString(R.string.msg_allow_record_audio_permission);
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                requestCode = PERMISSIONS_REQUEST_CAMERA;
                msg = activity.getString(R.string.msg_allow_camera_permission);
                break;
            case PERMISSION_REQUEST_INTERNET:
                requestCode = PERMISSION_REQUEST_INTERNET;
                msg = activity.getString(R.string.msg_allow_internet_permission);
                break;
            // An unmatched type yields request code 0 and a null message.
            default:
                requestCode = 0;
        }
        dialog = new PermissionDialog(activity, msg, requestCode);
        dialog.setYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is notified before the settings screen is launched.
                if (permissionCallBacks != null)
                    permissionCallBacks.onDialogYesButtonIsClicked();
                // Opens this app's details page in system settings through a package: URI built
                // from the package name; the flags start it in a new task that keeps no history
                // entry and stays out of recents.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deny callback runs after the dialog closes and carries the same request
                // code, 0 for an unmatched type.
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
                if (permissionCallBacks != null)
                    permissionCallBacks.onPermissionDeny(requestCode);
            }
        });
        dialog.show();
    }

    /**
     * Reads the flag for the stored permissionType; a missing key and an unmatched code both give
     * false, which requestPermission treats as a first request.
     */
    private boolean isPermissionAsked() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PERMISSION_PREFERENCES, Context.MODE_PRIVATE);
        switch (permissionType) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
                return sharedPreferences.getBoolean(PREFERENCES_PERMISSION_PHONE_STATUS, false);
            case PERMISSIONS_REQUEST_READ_CONTACT:
                return sharedPreferences.getBoolean(PREFERENCES_PERMISSION_PHONE_CONTACT, false);
            case PERMISSIONS_REQUEST_WRITE_CONTACT:
                return sharedPreferences.getBoolean(PREFERENCES_PERMISSION_WRITE_CONTACT, false);
            case PERMISSIONS_REQUEST_FINE_LOCATION:
                return sharedPreferences.getBoolean(PREFERENCES_PERMISSION_FINE_LOCATION, false);
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                return sharedPreferences.getBoolean(PREFERENCES_PERMISSION_WRITE_EXTERNAL_STORAGE, false);
            case PERMISSIONS_REQUEST_RECORD_AUDIO:
                return sharedPreferences.getBoolean(PREFERENCES_PERMISSION_RECORD_AUDIO, false);
            case PERMISSIONS_REQUEST_CAMERA:
                return sharedPreferences.getBoolean(PREFERENCES_PERMISSION_CAMERA, false);
            case PERMISSION_REQUEST_INTERNET:
                return sharedPreferences.getBoolean(PREFERENCES_PERMISSION_INTERNET, false);
            default:
        }
        return false;
    }

    /**
     * Only the first grant entry is examined because each request carries one permission. An empty
     * result array triggers no callback and leaves the flag unset.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Granted: the flag is set and onPermissionAllowed gets the request code, for example 4
        // for fine location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            savePermissionAsked(true);
            if (permissionCallBacks != null) {
                permissionCallBacks.onPermissionAllowed(requestCode);
            }
        } else {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Any answered denial also sets the flag, so the next requestPermission that sees
                // a false rationale goes to the settings dialog.
                savePermissionAsked(true);
                // A false rationale right after a denial means further prompts are blocked, so the
                // settings dialog is offered; otherwise the caller is only told of the denial.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    showAppSettingsDialog();
                } else {
                    if (permissionCallBacks != null)
                        permissionCallBacks.onPermissionDeny(requestCode);
                }
            }
        }
    }

    /**
     * Can be called when no dialog exists; it dismisses only a dialog that is showing, and only
     * while the Activity is not finishing.
     */
    public void closeDialogIfOpen() {
        if (!activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
