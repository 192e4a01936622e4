package com.solmera.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

import opt.log.OmLogger;

public class AppSignature {

    /* SHA-1 of the app's signing certificate, Base64; empty when the package has none. */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                return Base64.encodeToString(md.digest(info.signatures[0].toByteArray()), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            OmLogger.logger.debug("Reading app signature failed", e);
        }
        return "";
    }
}
