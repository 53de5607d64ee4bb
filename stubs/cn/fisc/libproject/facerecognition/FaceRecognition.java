/*
 * Stand-in for the face recognition library and its matching service (cn.fisc, stubs/; not
 * served by any registry). identifyFaceLiveSDK starts the given liveness screen with the result
 * callback. startFaceMatching answers on the main looper as the service does: resultCd 0 and
 * res.rate, the likeness of the two Base64 pictures, 1 for identical pictures and less the more
 * their colours differ; a picture that cannot be read gives resultCd 1.
 */
package cn.fisc.libproject.facerecognition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import cn.cloudwalk.libproject.LiveActivity;
import cn.cloudwalk.libproject.callback.ResultCallBack;

import com.zhy.http.okhttp.callback.StringCallback;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognition {
    private static final int GRID = 16;
    private static FaceRecognition instance;

    public static synchronized FaceRecognition getInstance() {
        if (instance == null) {
            instance = new FaceRecognition();
        }
        return instance;
    }

    /** The live actions, count, level and timeout are the liveness screen's, which the stand-in does not vary. */
    public void identifyFaceLiveSDK(Context context, Class<?> startActivity, int liveCount, int liveLevel,
                                    ResultCallBack callback, Bundle extras, int timeoutSeconds) {
        LiveActivity.resultCallBack = callback;
        context.startActivity(new Intent(context, startActivity));
    }

    /** The RSA keys sign the request to the service, which the stand-in does not call. */
    public void startFaceMatching(Context context, String rsaKey, String privateRsa, final String face1,
                                  final String face2, final StringCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = new JSONObject();
                try {
                    BufferedImage image1 = read(face1);
                    BufferedImage image2 = read(face2);
                    if (image1 == null || image2 == null) {
                        answer.put("resultCd", 1).put("msg", "图片无法识别");
                    } else {
                        answer.put("resultCd", 0).put("msg", "success")
                                .put("res", new JSONObject().put("rate", likeness(image1, image2)));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onResponse(answer.toString(), 0);
            }
        });
    }

    private static BufferedImage read(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** 1 less the mean colour difference of the two pictures, sampled on a grid. */
    private static double likeness(BufferedImage a, BufferedImage b) {
        double difference = 0;
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                int p = a.getRGB(x * a.getWidth() / GRID, y * a.getHeight() / GRID);
                int q = b.getRGB(x * b.getWidth() / GRID, y * b.getHeight() / GRID);
                for (int shift = 0; shift <= 16; shift += 8) {
                    difference += Math.abs((p >> shift & 0xff) - (q >> shift & 0xff));
                }
            }
        }
        return 1 - difference / (GRID * GRID * 3 * 255.0);
    }
}
