/*
 * Computes the SHA-1 fingerprint of the first signing certificate of the app's package, found
 * through the SDK's activity context. It returns the fingerprint as uppercase hex pairs joined by
 * colons.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanbero.gamesdk.common.AppSDK;

import java.security.MessageDigest;

/**
 * 应用签名指纹
 */
public class SignCheck {

    /**
     * 签名证书的 SHA1，格式 AA:BB:...；取不到时为 null
     */
    public String getCertificateSHA1Fingerprint() {
        try {
            Context context = AppSDK.getInstance().getActContext();
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // With no signatures the result is null instead of an exception.
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first certificate is used. SHA-1 yields 20 bytes, so the result has 20
            // pairs and 19 colons, 59 characters in all.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // %02X prints a byte as two unsigned hex digits: 10 gives "0A" and -1 gives "FF".
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
