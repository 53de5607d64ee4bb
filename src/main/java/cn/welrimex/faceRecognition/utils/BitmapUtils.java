package cn.welrimex.faceRecognition.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class BitmapUtils {

    /** The picture file as Base64, encoded as compareFace encodes the downloaded photo; null if unreadable. */
    public static String getImageStr(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
