/* Part of the stand-in for the face liveness SDK (cn.cloudwalk.libproject, stubs/): file work. */
package cn.cloudwalk.libproject.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void mkDir(String path) {
        new File(path).mkdirs();
    }

    public static void writeByteArrayToFile(byte[] data, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
