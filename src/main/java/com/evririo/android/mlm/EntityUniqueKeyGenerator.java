/*
 * Builds string keys of the form "A-<hex MD5 of a device id>-<time in ms>-<counter>". The device
 * hash is computed once per process and kept in a static field. It comes from ANDROID_ID or from a
 * caller-given id, whichever overload runs first, and both overloads reuse it afterwards. A static
 * counter is incremented before each key, so two keys made in the same millisecond on one thread
 * still differ in their last part.
 */
package com.evririo.android.mlm;

import android.content.Context;
import android.provider.Settings;

import com.evririo.android.library.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EntityUniqueKeyGenerator {
    /**
     * First segment of every key.
     */
    private final static String DEVICE_PREFIX  = "A";

    private static String cachedMD5OfDeviceId;
    /**
     * Starts at 0 and is incremented before use, so the first key of a process ends in 1.
     */
    private static long counter;

    private EntityUniqueKeyGenerator() {
    }

    public static String createUniqueKey(Context context) {
        ensureCachedMD5OfDeviceId(context);
        countUp();

        long currentTimeInMillis = System.currentTimeMillis();
        StringBuilder keyBuilder = new StringBuilder();

        keyBuilder.append(DEVICE_PREFIX)
                .append("-")
                .append(cachedMD5OfDeviceId)
                .append("-")
                .append(currentTimeInMillis)
                .append("-")
                .append(counter);

        Logger.d("Generated unique key: [ " + keyBuilder.toString() + " ]");

        return keyBuilder.toString();
    }

    private static void ensureCachedMD5OfDeviceId(Context context) {
        if(cachedMD5OfDeviceId == null) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.d("Cached MD5 of Device Id not found. Generating new one for " + deviceId);
            cachedMD5OfDeviceId = md5(deviceId);
        } else {
            Logger.d("Cashed MD5 of Device Id is " + cachedMD5OfDeviceId);
        }
    }

    /**
     * Same as the Context overload, but it hashes the given id instead of reading ANDROID_ID.
     */
    public static String createUniqueKey(String deviceId) {
        ensureCachedMD5OfDeviceId(deviceId);
        countUp();

        long currentTimeInMillis = System.currentTimeMillis();
        StringBuilder keyBuilder = new StringBuilder();

        keyBuilder.append(DEVICE_PREFIX)
                .append("-")
                .append(cachedMD5OfDeviceId)
                .append("-")
                .append(currentTimeInMillis)
                .append("-")
                .append(counter);

        Logger.d("Generated unique key: [ " + keyBuilder.toString() + " ]");

        return keyBuilder.toString();
    }

    /**
     * Once a hash is cached, the argument is ignored, even if it differs from the id that was
     * first hashed.
     */
    private static void ensureCachedMD5OfDeviceId(String deviceId) {
        if(cachedMD5OfDeviceId == null) {
            Logger.d("Cached MD5 of Device Id not found. Generating new one for " + deviceId);
            cachedMD5OfDeviceId = md5(deviceId);
        } else {
            Logger.d("Cashed MD5 of Device Id is " + cachedMD5OfDeviceId);
        }
    }

    private static void countUp() {
        Logger.d("Current counter is [" + counter + "]. Counting up.");
        counter++;
    }

    private static String md5(String input) {
        String md5 = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(input.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Bytes below 0x10 give a single hex digit, so the 16-byte digest yields 16 to 32
                // characters; for example, byte 0x0A appends "a", not "0a".
                hexString.append(Integer.toHexString(0xFF & aMessageDigest));
            }
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If MD5 is unavailable, the stack trace is printed and the initial value is returned.
        return md5;
    }
}
