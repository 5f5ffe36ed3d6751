package com.seltavo.nfc_sdk_helper;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
    /**
     * Creates only the last path element; the parent must already exist, and a failed mkdir is not
     * reported.
     */
    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists())
            file.mkdir();
    }

    /**
     * Copies a classpath resource under /res/raw/ to destFile. Errors are printed and swallowed,
     * so callers get no failure signal; a missing resource writes no file and a failed copy is
     * removed. A bufSize of 0 writes an empty file.
     */
    public static void copyRawResource(Context context,
                                       String destFile,
                                       String srcFile, int bufSize) {
        // If file exists, skip
        File file = new File(destFile);
        // An existing file is kept as it is, even if the resource has changed.
        if(file.exists())
            return;

        try {
            String rawFile = "/res/raw/" + srcFile;
            InputStream inputStream = context.getClass().getResourceAsStream(rawFile);
            if (inputStream == null)
                throw new FileNotFoundException(rawFile);
            FileOutputStream outputStream = new FileOutputStream(destFile);

            try {
                byte[] b = new byte[bufSize];
                int r = 0;
                while((r = inputStream.read(b)) > 0)
                    outputStream.write(b, 0, r);
            } finally {
                outputStream.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A partly written file would be kept by the exists check above.
            file.delete();
            e.printStackTrace();
        }
    }

    /**
     * Two hex chars make one byte, and an odd trailing char is ignored. Example: "1aF0" gives
     * {0x1A, (byte)0xF0}.
     */
    public static byte[] hexToBytes(String hex) {
        int charIndex = 0;
        byte value = 0;
        byte[]byteArray = new byte[hex.length()/2];
        for (int i = 0; i < byteArray.length; i++) {
            value = (byte)(hexCharValue(hex.charAt(charIndex++)));
            value <<= 4;
            value |= hexCharValue(hex.charAt(charIndex++));
            byteArray[i] = value;
        }

        return byteArray;
    }

    /**
     * Case-insensitive. The mask keeps any char in 0..15, so non-hex input yields a value instead
     * of an error.
     */
    public static int hexCharValue(char hex) {
        if (hex >= 'a') {
            return (hex - 'a' + 10) & 0x0f;
        } else if (hex >= 'A') {
            return (hex - 'A' + 10) & 0x0f;
        }
        return (hex - '0') & 0x0f;
    }

}
