/*
 * Reads the whole file into memory and returns it as one Base64 line, since NO_WRAP leaves out
 * line breaks; read errors propagate to the caller.
 */
package cn.tormero.travel.utils;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

public class FileUtils {

    public static String fileToBase64(File file) throws Exception {
        return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
    }
}
