/*
 * Static helpers shared across the SDK. Most of them read the Android context or config objects
 * from AppSDK.getInstance(). Persistent values go through setObjectByKey and getObjectByKey. These
 * write each value as JSON to a cache-directory file named by the MD5 of its key and also to the
 * shared-preferences file. The lazily created identifiers (distinct ID, device ID, UDID) are built
 * on that pair. The request helpers fill in common parameters and append query parameters to URLs,
 * and codeBase64 chains Base64, the code-book half swap, key sampling and XOR. The remaining
 * helpers cover bitmap scaling and compression, file copying, age from birth dates, network type,
 * version info and JSON conversion.
 */
package com.lanbero.gamesdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Cached display density used by dpToPixel; 0.0f means it has not been read yet.
     */
    private static float scale = 0.0f;

    /**
     * Name of the shared-preferences file used by every putPre and getPre helper. It is public and
     * not final, so changing it redirects all later reads and writes.
     */
    public static String PREFERENCE_NAME = "XY_SP_CONFIG_FILE";
    /**
     * Sub-folder under the app cache directory that holds one file per key stored by
     * setObjectByKey.
     */
    private static final String configPath_pre = "/config/";


    /**
     * Returns the first half of the string, or null when its length is odd. For example, "abcd"
     * gives "ab".
     */
    public static String leftSide(String CodeBook) {
        if (CodeBook.length() % 2 != 0) {
            return null;
        }
        return CodeBook.substring(0, CodeBook.length() / 2);
    }

    /**
     * Returns the second half of the string, or null when its length is odd. For example, "abcd"
     * gives "cd".
     */
    public static String rightSide(String CodeBook) {
        if (CodeBook.length() % 2 != 0) {
            return null;
        }
        return CodeBook.substring(CodeBook.length() / 2, CodeBook.length());
    }

    // Recursively swaps the halves of the code book the given number of times.
    public static String transCode(String CodeBook, int Times) {
        // Each level swaps the halves and recurses into both. For "abcd", Times 1 gives "cdab",
        // and Times 2 gives "dc" + "ba" = "dcba". Every split is exact only when the length is
        // divisible by 2 to the power Times.
        if (Times > 0) {
            int transTimes = Times - 1;
            CodeBook = Utils.transCode(Utils.rightSide(CodeBook),
                    transTimes)
                    + Utils.transCode(Utils.leftSide(CodeBook),
                    transTimes);
        }
        return CodeBook;
    }

    /**
     * Builds a key by taking every KeyOffset-th character, starting at index 0.
     */
    public static String getCodeKey(String codeBook, int KeyOffset) {
        char[] codeChars = codeBook.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();

        // The key has length / KeyOffset characters, using integer division. For "abcdefgh" with
        // offset 3, that is 2 characters, taken from indices 0 and 3, giving "ad". An offset of
        // zero throws ArithmeticException here.
        int keyLenght = codeBook.length() / KeyOffset;

        for (int i = 0; i < keyLenght; i++) {
            stringBuilder.append(codeChars[i * KeyOffset]);
        }

        return stringBuilder.toString();
    }

    // XORs the data with the key, starting at a key position derived from KeyStart.
    public static String dealWithString(String stringData, String keyString) {

        if (stringData == null || keyString == null) {
            return null;
        }
        char[] faceDataChars = stringData.toCharArray();
        char[] keyStringChars = keyString.toCharArray();
        char[] resultCodeChars = new char[faceDataChars.length];

        int keyPos = 0;

        // The starting key index is the key length shifted right by KeyStart. A key of length 8
        // with KeyStart 1 starts at index 4. With KeyStart 0 the start equals the length, so the
        // loop wraps to index 0 on the first character.
        int keyIntervalLength = keyString.length() >> AppSDK.getInstance().getCodeConfig().KeyStart;
        keyPos += keyIntervalLength;

        // keyPos advances with each data character and wraps to 0 at the end of the key, so the
        // key repeats as often as the data needs.
        for (int charPos = 0; charPos < faceDataChars.length; charPos++, keyPos++) {
            if (keyPos >= keyStringChars.length) {
                keyPos = 0;
            }
            // XOR is its own inverse, so calling dealWithString again with the same key and the
            // same KeyStart restores the original text.
            resultCodeChars[charPos] = (char) (faceDataChars[charPos] ^ keyStringChars[keyPos]);

        }
        return new String(resultCodeChars);
    }


    /**
     * Encodes the text as Base64 and then XORs it with a key. The key is built by swapping the
     * configured code book Times over and sampling every KeyOffset-th character. The result can
     * hold non-printable characters. The method returns null when no code book is configured.
     */
    public static String codeBase64(String str) {
        String re = Utils.encodeBase64(str);

        if (AppSDK.getInstance().getCodeConfig().CodeBook != null) {
            String tmpString = Utils.transCode(AppSDK.getInstance().getCodeConfig().CodeBook, AppSDK.getInstance().getCodeConfig().Times);

            String keyRes = Utils.getCodeKey(tmpString, AppSDK.getInstance().getCodeConfig().KeyOffset);

            String finalString = Utils.dealWithString(re, keyRes);

            return finalString;

        }
        return null;
    }

    /**
     * Encodes the UTF-8 bytes without line breaks, so the output is one line. A null input gives
     * null.
     */
    public static String encodeBase64(String str) {

        if (str != null) {

            byte[] bt = str.getBytes(StandardCharsets.UTF_8);
            if (bt != null) {
                return Base64.encodeToString(bt, Base64.NO_WRAP);
            }
        }
        return null;
    }

    /**
     * Decodes single-line Base64. Android's Base64.decode throws IllegalArgumentException on
     * malformed input, and that exception is not caught here.
     */
    public static String decodeBase64(String str) {
        if (str != null) {

            byte[] bt = Base64.decode(str, Base64.NO_WRAP);
            if (bt != null) {
                Log.d(TAG, "Base64 length =" + bt.length);
                // The bytes are turned into text with the platform default charset, not an
                // explicitly named one.
                return new String(bt);
            }
        }
        return null;
    }

    /**
     * Shows a long toast centered on screen, using the SDK's activity context. A short variant
     * follows.
     */
    public static void showToast(String toastStr) {
        Toast toast =
                Toast.makeText(AppSDK.getInstance().getActContext(), toastStr, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(String toastStr) {
        Toast toast =
                Toast.makeText(AppSDK.getInstance().getActContext(), toastStr, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Creates the directory and any missing parents. The result of mkdirs is ignored, so a failure
     * is silent, and a null path does nothing.
     */
    public static void makeDirs(String path) {
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Starts a GET download into dstDir/dstName through EasyHttp, tied to the SDK activity
     * lifecycle. The mdt value is passed to the builder's md5 setting, and progress and results go
     * to the listener.
     */
    public static void downloadFile(
            String uri, String dstDir, String dstName, String mdt, OnDownloadListener listener) {
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle())
                .url(uri)
                .md5(mdt)
                .method(HttpMethod.GET)
                .file(new File(dstDir, dstName))
                .listener(listener)
                .start();
    }

    public static String getChannel() {
        return Utils.getMetaDataValue("CHANNEL");
    }

    /**
     * Reads a meta-data entry from the application's manifest. It returns null when there is no
     * meta-data, when the key is missing, or when the package lookup fails.
     */
    public static String getMetaDataValue(String metaDataName) {
        try {
            Bundle metaData =
                    AppSDK.getInstance()
                            .getActContext()
                            .getPackageManager()
                            .getApplicationInfo(
                                    AppSDK.getInstance().getActContext().getPackageName(),
                                    PackageManager.GET_META_DATA)
                            .metaData;
            if (metaData != null) {
                // Bundle.getString returns null when the entry holds a non-string value, such as a
                // number.
                return metaData.getString(metaDataName);
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the brightness for this activity's window only, not the system setting.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Values at or outside the open range 0 to 1 reset the window to the system brightness.
        // For example, 0.5 is applied as is, while 0 or 1.0 fall back to the system value.
        if (brightness <= 0 || brightness >= 1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = brightness;
        }
        window.setAttributes(lp);
    }

    public static float getScreenBrightness(final Activity activity) {
        // Reads the system brightness setting, using 125 when the setting is absent.
        int nowBrightnessValue =
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        // Scales the 0 to 255 setting to 0 to 1. For example, 255 gives 1.0 and 125 gives about
        // 0.49.
        return nowBrightnessValue / 255f;
    }

    /**
     * apply() writes to disk asynchronously, but later reads in this process already see the new
     * value.
     */
    public static void putPreString(String key, String value) {
        SharedPreferences config =
                AppSDK.getInstance()
                        .getActContext()
                        .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getPreString(String key) {
        SharedPreferences config =
                AppSDK.getInstance()
                        .getActContext()
                        .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key yields an empty string, never null. getObjectByKey relies on this: Gson
        // turns an empty string into null.
        return config.getString(key, "");
    }

    public static void putPreBoolean(String key, boolean value) {
        SharedPreferences config =
                AppSDK.getInstance()
                        .getActContext()
                        .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getPreBoolean(String key, boolean def) {
        SharedPreferences config =
                AppSDK.getInstance()
                        .getActContext()
                        .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return config.getBoolean(key, def);
    }

    /**
     * Returns the persisted distinct ID, creating and storing "DID-" plus a random UUID the first
     * time. It also regenerates the ID after removeDistinctId, because getObjectByKey then yields
     * null.
     */
    public static String getDistinctId() {
        String distinctId = Utils.getObjectByKey("distinctId", String.class);
        if (distinctId == null) {
            distinctId = "DID-" + UUID.randomUUID();
            Utils.setObjectByKey("distinctId", distinctId);
        }
        return distinctId;
    }

    public static void removeDistinctId() {
        Utils.removeObjectByKey("distinctId");
    }

    /**
     * Returns the persisted device ID, creating it on first use. A new ID is the 32-character MD5
     * hex of "Device-" plus a random UUID.
     */
    public static String getDeviceID() {
        String AndroidDeviceID = Utils.getObjectByKey("AndroidDeviceID", String.class);
        if (AndroidDeviceID == null) {
            AndroidDeviceID = Utils.stringToMd5("Device-" + UUID.randomUUID().toString());
            boolean isOk = Utils.setObjectByKey("AndroidDeviceID", AndroidDeviceID);
            if (isOk) {

            }
        }
        return AndroidDeviceID;
    }

    /**
     * Replaces the stored device ID. The old value is removed before the write, so a null argument
     * leaves no ID stored and returns false, and getDeviceID then generates a new one.
     */
    public static boolean setDeviceID(String deviceID) {
        Utils.removeObjectByKey("AndroidDeviceID");
        boolean isOk = Utils.setObjectByKey("AndroidDeviceID", deviceID);
        return isOk;
    }

    public static void removeDeviceID() {
        Utils.removeObjectByKey("AndroidDeviceID");
    }

    /**
     * Returns the stored UDID, or null when none exists. Unlike createUDID, it never creates one.
     */
    public static String getUDID() {
        String value = Utils.getObjectByKey("udid", String.class);
        return value;
    }

    /**
     * Returns the stored UDID, creating and storing "UD-" plus a random UUID when absent.
     */
    public static String createUDID() {
        String value = Utils.getObjectByKey("udid", String.class);
        if (value == null) {
            value = "UD-" + UUID.randomUUID().toString();
            Utils.setObjectByKey("udid", value);
        }
        return value;
    }

    /**
     * Clears the UDID only when one is currently stored.
     */
    public static void removeUDID() {
        String value = Utils.getObjectByKey("udid", String.class);
        if (value != null) {
            Utils.removeObjectByKey("udid");
        }
    }

    /**
     * Returns a carrier name derived from the SIM subscriber ID, or "other".
     */
    public static String getProvidersName() {
        String ProvidersName = "other";
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)
                            AppSDK.getInstance().getActContext().getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            System.out.println(IMSI);
            // Maps the leading digits of the subscriber ID to one of three carrier names. Any
            // other prefix keeps "other". A null ID, a missing permission or any other exception
            // is swallowed by the empty catch and also returns "other".
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46004") || IMSI.startsWith("46007")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                ProvidersName = "中国电信";
            }
        } catch (Exception e) {
        }
        return ProvidersName;
    }

    /**
     * Collects app version name and code together with OS release, brand and model. If the package
     * lookup fails, the map is returned empty instead of throwing.
     */
    public static Map<String, String> getDeviceInfo() {
        Map<String, String> map = new HashMap();
        try {
            PackageInfo info =
                    AppSDK.getInstance()
                            .getActContext()
                            .getPackageManager()
                            .getPackageInfo(AppSDK.getInstance().getActContext().getPackageName(), 0);
            map.put("version", info.versionName);
            map.put("build", String.valueOf(info.versionCode));
            map.put("platform", "android");
            String versionName = android.os.Build.VERSION.RELEASE;
            map.put("system", "Android " + versionName);
            map.put("brand", android.os.Build.BRAND);
            String model = android.os.Build.MODEL;
            map.put("model", model + " Android" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Loads an image file scaled to the target size. With crop false, the image fits inside height
     * by width and keeps its aspect ratio. With crop true, it is scaled to cover the target and
     * then center-cut to exactly width by height. The method returns null when decoding fails or
     * memory runs out.
     */
    public static Bitmap extractThumbBitmap(
            final String filePath, final int height, final int width, final boolean crop) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass reads only the image dimensions into options, with no pixel
            // allocation.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            double beHeight = options.outHeight * 1.0 / height;
            double beWidth = options.outWidth * 1.0 / width;
            // beHeight and beWidth are how many times larger the source is than the target on each
            // side. Crop takes the smaller ratio, so both sides stay at least the target size,
            // while fit takes the larger. The value is truncated to an int.
            options.inSampleSize = (int) (crop ? (beHeight > beWidth ? beWidth : beHeight) : (beHeight < beWidth ? beWidth : beHeight));
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // Raises the sample size until the source pixel count divided by the sample size is at
            // most 512 KiB pixels. For a 4000x3000 source this ends at 23. The decoder then rounds
            // the sample size down to a power of two.
            while (options.outHeight * options.outWidth / options.inSampleSize > 512 * 1024) {
                options.inSampleSize++;
            }

            int newHeight = height;
            int newWidth = width;
            // Picks which side matches the target exactly and scales the other by the source
            // aspect ratio. For a 2000x1000 source at 500x500: crop gives 1000x500, and fit gives
            // 500x250.
            if (crop ? (beHeight > beWidth) : (beHeight < beWidth)) {
                newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
            } else {
                newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
            }

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return null;
            }
            final Bitmap bmpToRecycle = bitmap;
            bitmap = Bitmap.createScaledBitmap(bmpToRecycle, newWidth, newHeight, true);
            if (bitmap != null) {
                bmpToRecycle.recycle();
            } else {
                bitmap = bmpToRecycle;
            }

            if (crop) {
                final Bitmap finalBmp = bitmap;
                // Cuts the centered width by height region. In the 1000x500 example above, x
                // starts at (1000-500)>>1 = 250 and y at 0.
                bitmap = Bitmap.createBitmap(finalBmp, (finalBmp.getWidth() - width) >> 1, (finalBmp.getHeight() - height) >> 1, width, height);
                if (bitmap == null) {
                    bitmap = finalBmp;
                } else {
                    finalBmp.recycle();
                }
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Takes the current JPEG size in kilobytes and returns how much to lower the quality. Above
     * 1000 the step is 60, above 750 it is 40, above 500 it is 20, and otherwise it is 10.
     */
    private static int setSubstractSize(int imageMB) {
        if (imageMB > 1000) {
            return 60;
        } else if (imageMB > 750) {
            return 40;
        } else if (imageMB > 500) {
            return 20;
        }
        return 10;
    }

    /**
     * Decodes the image at a reduced size, using a whole-number sample size based on the target
     * dimensions.
     */
    private static Bitmap compressByResolution(String imgPath, int width, int height) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, newOpts);

        int imageWidth = newOpts.outWidth;
        int imageHeight = newOpts.outHeight;

        int scaleX = imageWidth / width;
        int scaleY = imageHeight / height;
        // Uses the smaller of the two integer ratios, so the decoded image is not sampled below
        // the target on either side. Sources smaller than the target, or ones whose bounds could
        // not be read, get 1. For example, 4096x2880 at 1024x720 gives 4.
        int scaling = (scaleX >= scaleY) ? scaleY : scaleX;
        if (scaling < 1) {
            scaling = 1;
        }

        newOpts.inSampleSize = scaling;
        newOpts.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imgPath, newOpts);
    }

    /**
     * Produces JPEG bytes of the image, sampled toward 1024x720 and compressed to at most 64 KiB
     * where possible. It returns null when the file cannot be decoded.
     */
    public static byte[] extractThumbBytes(final String filePath) {
        final int targetWidth = 1024;
        final int targetHeight = 720;

        Bitmap bitmap = compressByResolution(filePath, targetWidth, targetHeight);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Starts at quality 80 and re-encodes with a size-dependent step until the output fits 64
        // KiB or the quality reaches 0. For example, 800 KB drops the quality by 40, and 200 KB by
        // 10. At quality 0 the loop stops even if the output is still larger.
        while (stream.toByteArray().length > 64 * 1024 && quality > 0) {
            int imageMB = stream.toByteArray().length / 1024;
            int substractSize = setSubstractSize(imageMB);

            stream.reset();
            // Clamps at 0 so the last attempt uses the lowest quality instead of a negative value.
            quality = Math.max(quality - substractSize, 0);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
        }
        bitmap.recycle();
        return bytes;
    }

    /**
     * Rounds the initial sample size to a value the decoder can use.
     */
    public static int computeSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Values up to 8 round up to the next power of two, so 3 becomes 4 and 8 stays 8.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Values above 8 round up to a multiple of 8, so 11 becomes 16 and 17 becomes 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * -1 for either argument means that limit is not applied.
     */
    private static int computeInitialSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest sample size that keeps the pixel count under maxNumOfPixels.
        // For 4000x3000 with a limit of 1,000,000, that is ceil(sqrt(12)) = 4.
        int lowerBound =
                (maxNumOfPixels == -1)
                        ? 1
                        : (int) Math.ceil(Math.sqrt((w * h) / maxNumOfPixels));
        // upperBound is the largest sample size that keeps the shorter side at least
        // minSideLength. For 4000x3000 with 500, that is min(8, 6) = 6. Without that limit it is
        // 128.
        int upperBound =
                (minSideLength == -1)
                        ? 128
                        : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the two bounds conflict, the pixel limit wins. Otherwise minSideLength, if given,
        // takes precedence, so the example above returns 6, or 4 without a side limit.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Writes the bitmap as PNG into a download folder under the app-specific external files
     * directory. It returns the file path, or null on failure. An existing file with the same name
     * is overwritten.
     */
    public static String saveBitmapToFile(String fileName, Bitmap bitmap) {
        File filePath =
                new File(
                        AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/" + fileName);
        File destDir = new File(AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // PNG is lossless, so Android ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            return filePath.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes the bitmap as PNG bytes and optionally recycles it. A null bitmap yields an empty
     * array. The quality 40 has no effect for PNG.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bmp != null) {
            Log.d(TAG, "compress");
            bmp.compress(Bitmap.CompressFormat.PNG, 40, output);
            if (needRecycle) {
                bmp.recycle();
            }
        }
        byte[] buffer = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static boolean isScreenOrientationPortrait() {
        return AppSDK.getInstance().getActContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Converts dp to pixels with the display density, which is read once and cached in scale. The
     * result is truncated: at density 2.75, 10 dp gives 27.
     */
    public static int dpToPixel(float dp) {
        if (scale == 0.0f) {
            scale =
                    AppSDK.getInstance()
                            .getActContext()
                            .getResources()
                            .getDisplayMetrics()
                            .density;
        }
        return (int) (scale * dp);
    }

    /**
     * Copies the file into a fixed folder under the public external storage DCIM directory, always
     * as shareImg.png, so each call replaces the previous copy. It returns the new path, or null
     * when the source is missing or copying fails.
     */
    public static String copyFileToSDCard(String src) {
        File file = new File(src);
        if (!file.exists()) {
            return null;
        }

        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Selbeza/";

        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dest = new File(folder + "shareImg.png");

        try (FileInputStream fis = new FileInputStream(file);
             FileOutputStream fos = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fis.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return (folder + "shareImg.png");
    }

    /**
     * Extracts the birth date digits as yyyyMMdd from an ID-card number. It returns an empty
     * string for empty input or fewer than 15 characters.
     */
    public static String getBirthDay(String idCard) {
        if (!TextUtils.isEmpty(idCard) && idCard.length() >= 15) {
            // The 15-character form holds a two-digit year at positions 6 to 11, so "19" is
            // prefixed. Longer inputs take the eight characters at positions 6 to 13.
            if (idCard.length() == 15) {
                return "19" + idCard.substring(6, 12);
            }
            return idCard.substring(6, 14);
        }
        return "";
    }

    /**
     * A null format falls back to yyyy-MM-dd. SimpleDateFormat uses the default locale and throws
     * ParseException on text it cannot parse.
     */
    public static Date str2Date(String strDate, String format) throws ParseException {
        String pattern = format == null ? "yyyy-MM-dd" : format;
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.parse(strDate);
    }

    /**
     * Returns 0 on any failure, including unparseable text or a birth date in the future.
     */
    public static int getAgeByFormat(String birthTimeString, String foramt) {
        int age = 0;
        try {

            age = getAgeByBirth(str2Date(birthTimeString, foramt));
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * Computes whole years between the birth date and now. It throws IllegalArgumentException when
     * the birth date lies after the current time.
     */
    public static int getAgeByBirth(Date birthday) throws ParseException {
        int age = 0;
        Calendar now = Calendar.getInstance();
        if (now.getTime().before(birthday)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int ny, ty, td;
        ny = now.get(Calendar.YEAR);
        int nm = now.get(Calendar.MONTH);
        int nd = now.get(Calendar.DAY_OF_MONTH);
        now.setTime(birthday);
        ty = now.get(Calendar.YEAR);
        int tm = now.get(Calendar.MONTH);
        td = now.get(Calendar.DAY_OF_MONTH);
        age = ny - ty;
        // The year difference counts only once the birthday has been reached this year. If today
        // is the 10th and the birthday is the 15th of the same month, one year is subtracted.
        if (nm > tm || (nm == tm && nd >= td)) {

        } else {
            age--;
        }

        return age;
    }

    /**
     * Class.forName also initializes the class. Only Exceptions are caught, so linkage or
     * initializer Errors propagate to the caller.
     */
    public static boolean isSupportClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the file's bytes as single-line Base64. It returns null for an empty path or any
     * read failure.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data;
        String result = null;
        try {
            is = new FileInputStream(path);
            data = new byte[is.available()];
            is.read(data);
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Parses the text as a JSON object into a map, with each value cast unchecked to V. Nested
     * objects and arrays stay as org.json types. Malformed input yields an empty map.
     */
    public static <V> Map<String, V> jsonStrToMap(String url) {
        Map<String, V> res = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(url);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                V val = (V) jsonObject.get(key);
                res.put(key, val);
            }
        } catch (Exception e) {

        }
        return res;
    }

    // Reads the cached file first and falls back to shared preferences.
    public static <T> T getObjectByKey(String key, Class<T> type) {
        // The cache file name is the MD5 of the trimmed key. Only this lookup and isExistenceFile
        // trim, so a key with surrounding spaces reaches a different file than setObjectByKey and
        // removeObjectByKey use.
        String fileTmp = Utils.stringToMd5(key.trim());
        InputStream inputStream = null;
        try {
            inputStream =
                    new FileInputStream(
                            AppSDK.getInstance().getActContext().getCacheDir()
                                    + Utils.configPath_pre
                                    + fileTmp);
            // getString never returns null, so once the file opens, its contents decide the
            // result. An empty file gives null, and the preferences are not consulted.
            String jsonString = Utils.getString(inputStream);
            if (jsonString != null) {
                return GsonFactory.getSingletonGson().fromJson(jsonString, type);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the cache file is missing. A missing or cleared preference is an empty
        // string, which Gson turns into null. Malformed JSON here throws from Gson.
        String jsonString = Utils.getPreString(key);
        return GsonFactory.getSingletonGson().fromJson(jsonString, type);
    }

    /**
     * Deletes a value stored by setObjectByKey from both places.
     */
    public static void removeObjectByKey(String key) {
        String fileTmp = Utils.stringToMd5(key);
        // The preference is overwritten with an empty string, not removed. getObjectByKey reads
        // that as null.
        Utils.putPreString(key, "");
        File file =
                new File(AppSDK.getInstance().getActContext().getCacheDir() + configPath_pre + fileTmp);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Stores the object as Gson JSON in the preferences and in the keyed cache file. It returns
     * true only when the file write succeeded, and false for a null object or an I/O failure.
     */
    public static boolean setObjectByKey(String key, Object object) {
        if (object == null) {
            return false;
        }
        String fileTmp = Utils.stringToMd5(key);
        File cacheDir = new File(AppSDK.getInstance().getActContext().getCacheDir() + configPath_pre);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        boolean availbale = false;
        // Opening the stream creates or truncates the key's file before serialization starts.
        try (OutputStream outputStream =
                    new FileOutputStream(
                            new File(AppSDK.getInstance().getActContext().getCacheDir() + configPath_pre + fileTmp))) {
            String messageData = objectToJson(object);

            // The preference is written before the file. A later file failure still leaves the
            // preference copy, which getObjectByKey falls back to when the file is missing.
            Utils.putPreString(key, messageData);

            if (messageData != null) {
                outputStream.write(messageData.getBytes());
                outputStream.flush();
                availbale = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            availbale = false;
        } catch (IOException e) {
            e.printStackTrace();
            availbale = false;
        }
        return availbale;
    }

    /**
     * Returns the value divided by 100, with a minimum of 1. For example, 250 gives 2, while 99, 0
     * and negative values give 1.
     */
    public static int handleMoney(int money) {
        if (money < 100) {
            return 1;
        } else {
            // money / 100 is already integer division, so Math.floor does not change the result.
            return (new Double(Math.floor(money / 100))).intValue();
        }
    }

    /**
     * Shows the amount divided by 100 with two decimals, so 1999 becomes "19.99". DecimalFormat
     * uses the default locale's decimal separator.
     */
    public static String getFormatAmount(int amount) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(amount * 0.01);
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G" or "5G" from the active network. A missing context, no
     * connection, other transports or unknown mobile subtypes give "unknown".
     */
    public static String getNetWorkType(Activity context) {
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                String type = info.getTypeName();
                if (type.equalsIgnoreCase("WIFI")) {
                    return "WIFI";
                } else if (type.equalsIgnoreCase("MOBILE")) {
                    // The subtype comes from the mobile network entry itself, and the switch
                    // groups the telephony subtypes by generation.
                    NetworkInfo newInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (newInfo != null && newInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        int subType = newInfo.getSubtype();
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return "2G";
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                return "3G";
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return "4G";
                            case TelephonyManager.NETWORK_TYPE_NR:
                                return "5G";
                            default:
                                return "unknown";
                        }
                    }
                }
            }
        }
        return "unknown";
    }

    /**
     * Reports whether an active network exists and is available. It does not check that the
     * network is connected.
     */
    public static boolean isNetworkConnected() {

        ConnectivityManager manager =
                (ConnectivityManager)
                        AppSDK.getInstance().getActContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null) {
            return false;
        }
        // isAvailable can be true while a connection is still being set up.
        return networkinfo.isAvailable();
    }

    public static Map<String, Object> getCommonParams() {
        return getCommonParams(new HashMap<String, Object>());
    }

    /**
     * Adds game, channel, device and identifier fields to the given map and returns that same map.
     * Existing keys with the same names are overwritten, and a null map is returned unchanged.
     */
    public static Map<String, Object> getCommonParams(Map<String, Object> map) {
        if (map != null) {
            map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            if (AppSDK.getInstance().getAppSDKConfig().Channel != null) {
                map.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            }
            map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            // getAndroidID replaces a null or one specific value with an empty string.
            map.put("androidId", String.valueOf(getAndroidID()));
            map.put("sysInfo", "{\"system\":\"Android\"}");
            map.put("signPrint", new SignCheck().getCertificateSHA1Fingerprint());
            map.put("distinctId", Utils.getDistinctId());
            if (AppSDK.getInstance().getAppSDKConfig().isSupportOAID) {
                map.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);
            }
            // Added last, so its "androidId" entry, read directly from Settings, replaces the
            // value set above whenever that read succeeded.
            Map<String, Object> tmpMap = Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext());
            map.putAll(tmpMap);
        }
        return map;
    }

    /**
     * Appends gameId, a Unix timestamp in seconds, the SDK version, the crypt version, fixed
     * platform values, the device ID and the package name as query parameters. It returns null
     * when the URL, game ID or body is null.
     */
    public static String signUrl(String requestUrl, String bodyString) {
        String combGameId = null;
        String gameVersion = "android-" + AppSDK.getInstance().getAppSDKConfig().SdkVersion;


        String subGameId = Utils.getPreString("subGameId");
        // A stored subGameId that differs from the configured GameID replaces it in the shared
        // config, so it persists for every later call.
        if (!(TextUtils.isEmpty(subGameId) || subGameId.equals(AppSDK.getInstance().getAppSDKConfig().GameID))) {
            AppSDK.getInstance().getAppSDKConfig().GameID = subGameId;
        }

        combGameId = AppSDK.getInstance().getAppSDKConfig().GameID;

        String cryptVersion = AppSDK.getInstance().getAppSDKConfig().CryptVersion;

        Log.d("TAG", "url= " + requestUrl);
        Log.d("TAG", "gameVersion= " + gameVersion);
        Log.d("TAG", "gameId= " + combGameId);
        Log.d("TAG", "body= " + bodyString);

        if (requestUrl != null && combGameId != null && bodyString != null) {
            // The timestamp is whole seconds, computed fresh on each call.
            long requestTs = (long) System.currentTimeMillis() / 1000;
            String appendString = null;
            // A URL that already has a query string continues it with "&". Otherwise the
            // parameters start with "?". Values are appended without URL encoding.
            if (requestUrl.contains("?")) {
                appendString =
                        requestUrl
                                + "&gameId="
                                + combGameId
                                + "&timestamp="
                                + String.valueOf(requestTs)
                                + "&version="
                                + gameVersion
                                + "&cryptVersion="
                                + cryptVersion
                                + "&gameTp=app"
                                + "&system=android"
                                + "&deviceUniqueId="
                                + getDeviceID()
                                + "&packageName="
                                + AppSDK.getInstance().getActContext().getPackageName();

            } else {
                appendString =
                        requestUrl
                                + "?gameId="
                                + combGameId
                                + "&timestamp="
                                + String.valueOf(requestTs)
                                + "&version="
                                + gameVersion
                                + "&cryptVersion="
                                + cryptVersion
                                + "&gameTp=app"
                                + "&system=android"
                                + "&deviceUniqueId="
                                + getDeviceID()
                                + "&packageName="
                                + AppSDK.getInstance().getActContext().getPackageName();
            }

            return appendString;

        }
        return null;
    }

    /**
     * Same as signUrl, except the game ID goes under combGameId, the body comes from the map, and
     * no stored subGameId is applied.
     */
    public static String signInitUrl(String requestUrl, Map params) {
        String bodyString = mapToJson(params);
        String gameVersion = "android-" + AppSDK.getInstance().getAppSDKConfig().SdkVersion;
        String combGameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        String cryptVersion = AppSDK.getInstance().getAppSDKConfig().CryptVersion;

        Log.d("TAG", "url= " + requestUrl);
        Log.d("TAG", "gameVersion= " + gameVersion);
        Log.d("TAG", "combGameId= " + combGameId);
        Log.d("TAG", "body= " + bodyString);

        if (requestUrl != null && combGameId != null && bodyString != null) {
            long requestTs = (long) System.currentTimeMillis() / 1000;
            String appendString = null;
            if (requestUrl.contains("?")) {
                appendString =
                        requestUrl
                                + "&combGameId="
                                + combGameId
                                + "&timestamp="
                                + String.valueOf(requestTs)
                                + "&version="
                                + gameVersion
                                + "&cryptVersion="
                                + cryptVersion
                                + "&gameTp=app"
                                + "&system=android"
                                + "&deviceUniqueId="
                                + getDeviceID()
                                + "&packageName="
                                + AppSDK.getInstance().getActContext().getPackageName();

            } else {
                appendString =
                        requestUrl
                                + "?combGameId="
                                + combGameId
                                + "&timestamp="
                                + String.valueOf(requestTs)
                                + "&version="
                                + gameVersion
                                + "&cryptVersion="
                                + cryptVersion
                                + "&gameTp=app"
                                + "&system=android"
                                + "&deviceUniqueId="
                                + getDeviceID()
                                + "&packageName="
                                + AppSDK.getInstance().getActContext().getPackageName();
            }

            return appendString;

        }
        return null;
    }

    /**
     * Serializes the map with mapToJson and then signs it like the string overload.
     */
    public static String signUrl(String requestUrl, Map params) {
        String jsonString = mapToJson(params);
        return signUrl(requestUrl, jsonString);
    }

    /**
     * Serializes with a new Jackson ObjectMapper on each call. It returns an empty string instead
     * of throwing on failure.
     */
    public static String mapToJson(Map<String, Object> paramsMap) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.writeValueAsString(paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the shared Gson instance and returns null for a null object.
     */
    public static String objectToJson(Object object) {
        if (object != null) {
            String messageData = GsonFactory.getSingletonGson().toJson(object);
            return messageData;
        }
        return null;
    }

    /**
     * Converts the object to a map by writing it to JSON and reading it back, so only fields Gson
     * serializes appear.
     */
    public static Map<String, Object> objectToMap(Object object) {
        String tmpString = GsonFactory.getSingletonGson().toJson(object);
        return GsonFactory.getSingletonGson().fromJson(tmpString, Map.class);
    }

    /**
     * Returns the secure Android ID, with null and one specific value both turned into an empty
     * string.
     */
    public static String getAndroidID() {
        String ANDROID_ID =
                Settings.Secure.getString(
                        AppSDK.getInstance().getActContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if ("9774d56d682e549c".equals(ANDROID_ID)) {
            ANDROID_ID = "";
        }
        if (ANDROID_ID == null) {
            ANDROID_ID = "";
        }
        return ANDROID_ID;
    }

    /**
     * Puts the text on the clipboard as plain text. It returns false if any step throws, for
     * example when the service is unavailable.
     */
    public static boolean copyStr(Context context, String copyStr) {
        try {
            ClipboardManager cm =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks only the cache file for the key. A value kept only in preferences still returns
     * false.
     */
    public static boolean isExistenceFile(String key) {
        String fileTmp = Utils.stringToMd5(key.trim());
        String path = AppSDK.getInstance().getActContext().getCacheDir() + Utils.configPath_pre + fileTmp;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters. It returns an empty
     * string if MD5 is unavailable, and a null input throws.
     */
    public static String stringToMd5(String pswd) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] byteArray = pswd.getBytes(StandardCharsets.UTF_8);
            byte[] md5Bytes = md5.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Single-digit hex values are padded with a leading zero, so byte 0x0a becomes
                // "0a" and the output stays 32 characters.
                int val = md5Bytes[i] & 0xff;
                if (Integer.toHexString(val).length() == 1) {
                    hexValue.append("0").append(Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Reads the stream as UTF-8 and returns all lines joined without separators. It leaves closing
     * the stream to the caller and returns an empty string for an empty stream.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder("");
        String line;
        try {
            // readLine strips line breaks. JSON still parses without them, but multi-line text
            // loses its newlines.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Converts a JSONObject into a HashMap. Nested objects become maps and arrays become lists
     * through fromJson.
     */
    public static Map<String, Object> jsonObjToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = json.get(key);

            retMap.put(key, fromJson(value));
        }
        return retMap;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            list.add(fromJson(value));
        }
        return list;
    }

    /**
     * Dispatches each JSON value: JSONObject.NULL becomes null, objects and arrays are converted
     * recursively, and primitives pass through unchanged.
     */
    private static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return jsonObjToMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            return json;
        }
    }

    /**
     * Returns the text of the first clipboard item, or an empty string when there is no clip, the
     * item has no text, or anything throws.
     */
    public static String getStringFromClip(Context context) {
        try {
            ClipboardManager clipboardManager =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            String clipStr = "";
            if (clipboardManager.hasPrimaryClip()) {
                if (clipboardManager.getPrimaryClip() != null) {
                    clipStr = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                }
            }
            return clipStr;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Always tries to add the raw Android ID. The telephony identifiers are added only when
     * READ_PHONE_STATE is granted, so without it the map holds at most "androidId".
     */
    public static Map<String, Object> getUniqueIDsMap(Context context) {
        Map map = new HashMap<String, Object>();
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = "";
            }
            map.put("androidId", androidId);
        } catch (Exception e) {
        }

        // Returning early here skips every TelephonyManager call that needs this permission.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return map;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "", tmSerial = "";
        String imei = "";
        try {
            if (!TextUtils.isEmpty(tm.getDeviceId())) {
                tmDevice = tm.getDeviceId();
            }
        } catch (Exception e) {
        }

        try {
            if (!TextUtils.isEmpty(tm.getSimSerialNumber())) {
                tmSerial = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
        }

        // From API 26 the IMEI comes from getImei. Earlier versions reuse the getDeviceId value.
        // Each getter that throws leaves its value as an empty string.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!TextUtils.isEmpty(tm.getImei())) {
                    imei = tm.getImei();
                }
            } else {
                imei = tmDevice;
            }
        } catch (Exception e) {
        }

        try {
            map.put("tmDevice", tmDevice);
            map.put("tmSerial", tmSerial);
            map.put("imei", imei);
        } catch (Exception e) {
        }

        return map;
    }

    /**
     * Looks for an older identifier from up to three sources in order. The two files under a
     * hidden folder on external storage are tried first, and only when isReadSDCardUdid is set.
     * The "sdk_device_id" preference is tried next. The method returns null when none has a value.
     */
    public static String getOldUDID() {
        String udid = null;
        // The per-package file is tried first, then a shared file with a fixed name.
        if (AppSDK.getInstance().getAppSDKConfig().isReadSDCardUdid) {
            udid = Utils.readFromSDCard(
                    String.format("%s%s.id",
                            "/.selbeza/", AppSDK.getInstance().getActContext().getPackageName()));
            if (udid == null) {
                udid = Utils.readFromSDCard("/.selbeza/cyxxc.id");
            }
        }
        // Only consulted when no external-storage file produced a value.
        if (udid == null) {
            SharedPreferences pfs =
                    AppSDK.getInstance()
                            .getActContext()
                            .getSharedPreferences("sdk_device_id.xml", Context.MODE_PRIVATE);
            udid = pfs.getString("sdk_device_id", null);
        }
        return udid;
    }

    /**
     * Reads a file relative to the external storage root as text in the default charset. It
     * returns null when storage is not mounted or the read fails.
     */
    private static String readFromSDCard(String uudiFileName) {
        InputStream inputStream = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdFile = new File(Environment.getExternalStorageDirectory(), uudiFileName);
                inputStream = new FileInputStream(sdFile);
                int len = inputStream.available();
                byte[] buffer = new byte[len];
                inputStream.read(buffer);
                return new String(buffer);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the app's version name, or an empty string for a null context or a failed lookup.
     */
    public static String getGameVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String packageName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the app's version code, or 0 when the lookup fails.
     */
    public static int getGameBuildCode(Context context) {
        int versionCode = 0;
        String packageName = context.getPackageName();
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Returns the app's version code, falling back to 1 for a null context or a failed lookup.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 1;
        }
        String packageName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * Returns the default locale's language code, with Chinese split by region. China gives "zhs"
     * and any other country "zht", so the zh-TW locale gives "zht" and English gives "en".
     */
    public static String getSysLanguage() {
        String devLanguage = Locale.getDefault().getLanguage();
        String devCountry = Locale.getDefault().getCountry();
        if (devLanguage.equals("zh")) {
            if (devCountry.equals("CN")) {
                devLanguage += "s";
            } else {
                devLanguage += "t";
            }
        }
        return devLanguage;
    }

    /**
     * URL-decodes as UTF-8. It returns an empty string for null or empty input, and for malformed
     * escapes, which URLDecoder rejects with an exception caught here.
     */
    public static String urlDecoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }
        try {
            return URLDecoder.decode(new String(paramString.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * URL-encodes as UTF-8, turning spaces into "+". It returns an empty string for null or empty
     * input.
     */
    public static String urlEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }
        try {
            return URLEncoder.encode(new String(paramString.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
