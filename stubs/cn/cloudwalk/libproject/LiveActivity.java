/*
 * Part of the stand-in for the face liveness SDK (cn.cloudwalk.libproject, stubs/): the liveness
 * screen. The camera is a device and is not rebuilt: the camera's picture is the file named by
 * the system property face.camera. Its bytes go to the result callback as the best face and the
 * clipped best face, liveness passed; with no such file, liveness is not passed and there are no
 * images.
 */
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.cloudwalk.libproject.callback.ResultCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class LiveActivity extends Activity {
    public static final String CAMERA_PICTURE = "face.camera";
    public static LiveActivity mLiveActivity;
    public static ResultCallBack resultCallBack;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveActivity = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                byte[] picture = takePicture();
                if (picture == null) {
                    resultCallBack.result(false, false, "", 0, 0, null, null, null);
                } else {
                    resultCallBack.result(true, false, "", 0, 0, picture, picture, null);
                }
            }
        });
    }

    private static byte[] takePicture() {
        String path = System.getProperty(CAMERA_PICTURE);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
