/*
 * Computes MD5 digests as lowercase hex strings, either of a string's bytes or of a file's
 * contents read in chunks. Both methods return an empty string instead of throwing when input is
 * missing or hashing fails.
 */
package com.zaltenor.miaosheng.app.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Returns "" for null or empty input; otherwise the 16-byte digest becomes 32 hex characters,
     * with the string encoded in the platform default charset.
     */
    public static String md5(String data) {

        String result = "";

        if (TextUtils.isEmpty(data)) {

            return result;
        }

        byte[] hash;

        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            hash = digest.digest(data.getBytes());


            for (byte i : hash) {

                // Masking with 0xFF treats the byte as unsigned, so -128 gives "80" rather than
                // "ffffff80"; a byte of 10 gives "a", padded below to "0a".
                String hex = Integer.toHexString(i & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                result += hex;
            }


        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

        return result;
    }

    public static String md5(File data) {

        String result = "";

        // A null, missing or non-regular path yields "" without opening a stream.
        if (data == null || !data.isFile() || !data.exists()) {

            return result;
        }

        FileInputStream fis = null;
        byte[] buffer = new byte[8192];
        int len;

        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(data);

            while ((len = fis.read(buffer)) != -1) {

                digest.update(buffer, 0, len);
            }

            byte[] bytes = digest.digest();

            for (byte b : bytes) {

                String hex = Integer.toHexString(b & 0xFF);

                if (hex.length() == 1) {
                    hex = "0" + hex;
                }

                result += hex;
            }


        } catch (Exception e) {

            // A read failure leaves result as "", because hex conversion runs only after the whole
            // file is digested.
            e.printStackTrace();

        } finally {

            if (fis != null) {

                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
