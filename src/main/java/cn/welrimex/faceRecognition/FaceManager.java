/*
 * Runs a face capture and comparison flow. compareFace downloads a reference image, keeps it as
 * Base64 in strImg1, sets LiveStartActivity.state to 2, and opens the live-detection SDK through a
 * message posted via AppActivity. The SDK result callback writes the returned frames under
 * publicFilePath and registers them with the media scanner. It then either compares the chosen
 * frame with the reference (state 2) or passes its path to the native faceCallback. Comparison
 * outcomes reach faceResult, which reports "1" or "0" natively and, on "0", posts FACE_RESULT so
 * messageCallback opens FaceResultActivity.
 */
package cn.welrimex.faceRecognition;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.welrimex.faceRecognition.utils.BitmapUtils;
import cn.cloudwalk.libproject.LiveActivity;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.callback.ResultCallBack;
import cn.cloudwalk.libproject.util.FileUtil;
import cn.fisc.entity.IVMBaseEntity;
import cn.fisc.libproject.facerecognition.FaceRecognition;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceManager {
    public static final String TAG = "blank.FaceManager";
    /**
     * Lazily created shared instance returned by ins().
     */
    private static FaceManager s_faceManager = null;
    /**
     * Message codes posted through AppActivity.createMessage and dispatched back into
     * messageCallback.
     */
    public static final int FACE_RESULT = 1;
    public static final int FACE_IMG_FAIL = 2;
    public static final int FACE_OPEN_FACE = 3;
    /**
     * Absolute path of the last captured image handed to faceCallback outside comparison mode.
     */
    static String imgPath;
    /**
     * Last argument given to compareFace, stored even when it is null.
     */
    public static String urlPath;
    /**
     * Base64 text of the downloaded reference image; compareTwoFace receives it as the first face.
     */
    public static String strImg1;
    /**
     * Directory for all captured frames, filled by mkImgDir; the result callback builds every file
     * path from it.
     */
    public static String publicFilePath;
    /**
     * liveLevel and liveCount are passed unchanged to identifyFaceLiveSDK when the capture screen
     * is opened.
     */
    public static int liveLevel = 1;
    public static int liveCount = 1;

    /**
     * Synchronized so that concurrent first calls create a single instance; creation runs
     * mkImgDir, which needs AppActivity.mainActivity to be set already.
     */
    public static synchronized FaceManager ins() {
        if (s_faceManager == null) {
            s_faceManager = new FaceManager();
        }
        return s_faceManager;
    }

    /**
     * Each construction recomputes publicFilePath and creates the directory.
     */
    public FaceManager() {
        mkImgDir();
    }

    /**
     * Only what is read; i and o are ignored, and codes other than the three constants do nothing.
     */
    public void messageCallback(int what, int i, Object o) {
        if (what == FACE_RESULT) {
            Intent intent = new Intent(AppActivity.mainActivity, FaceResultActivity.class);
            AppActivity.mainActivity.startActivity(intent);
        } else if (what == FACE_IMG_FAIL) {
            Toast.makeText(AppActivity.mainActivity, "图片请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else if (what == FACE_OPEN_FACE) {
            // Starts the SDK with LiveStartActivity as its entry screen; the captured images come
            // back through the shared static resultCallBack.
            FaceRecognition.getInstance().identifyFaceLiveSDK(AppActivity.mainActivity,
                    LiveStartActivity.class, liveCount, liveLevel, resultCallBack, null,
                    10);
        }
    }

    /**
     * Receives the SDK's capture result and decides which image represents the face.
     */
    static ResultCallBack resultCallBack = new ResultCallBack() {

        @Override
        public void result(boolean isLivePass, boolean isVerfyPass, String faceSessionId, double face_score,
                           int resultType, byte[] bestFace,
                           byte[] clipedBestFace,
                           HashMap<Integer, byte[]> liveDatas) {
            // Priority for pictureFile: the clipped best face overrides the best face, and
            // live-action frames are used only when neither was returned.
            File pictureFile = null;
            ArrayList<String> imgToScanList = new ArrayList<>();
            if (bestFace != null && bestFace.length > 0) {
                String bestFaceImgName = "bestface.jpg";
                FileUtil.writeByteArrayToFile(bestFace, publicFilePath + File.separator + bestFaceImgName);
                // The existence check after writing keeps files that failed to write out of the
                // media scan list.
                if (new File(publicFilePath + File.separator + bestFaceImgName).exists()) {
                    imgToScanList.add(publicFilePath + File.separator + bestFaceImgName);
                }
                try {
                    pictureFile = new File(publicFilePath + File.separator + bestFaceImgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (clipedBestFace != null && clipedBestFace.length > 0) {
                String clipedBestFaceImgName = "clipedbestface.jpg";
                FileUtil.writeByteArrayToFile(clipedBestFace,
                        publicFilePath + File.separator + clipedBestFaceImgName);
                if (new File(
                        publicFilePath + File.separator + clipedBestFaceImgName).exists()) {
                    imgToScanList.add(
                            publicFilePath + File.separator + clipedBestFaceImgName);
                }

                // Set unconditionally, so a clipped face replaces the best face chosen above.
                pictureFile = new File(
                        publicFilePath + File.separator + clipedBestFaceImgName);
            }
            if (liveDatas != null && liveDatas.size() > 0) {
                Iterator<Map.Entry<Integer, byte[]>> iter = liveDatas.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, byte[]> entry = iter.next();
                    int key = entry.getKey();
                    byte[] val = entry.getValue();
                    // Keys are the SDK's live-action codes for each captured frame
                    String saveName = null;
                    switch (key) {
                        case 600:
                            saveName = "/mouth.jpg";
                            break;
                        case 601:
                            saveName = "/eye.jpg";
                            break;
                        case 602:
                            saveName = "/headup.jpg";
                            break;
                        case 603:
                            saveName = "/headdown.jpg";
                            break;
                        case 604:
                            saveName = "/headleft.jpg";
                            break;
                        case 605:
                            saveName = "/headright.jpg";
                            break;
                    }
                    // saveName already starts with "/", so it is appended to the directory without
                    // File.separator.
                    FileUtil.writeByteArrayToFile(val, publicFilePath + saveName);
                    if (new File(publicFilePath + saveName).exists()) {
                        imgToScanList.add(publicFilePath + saveName);
                    }
                    // Only the first live frame in the map's iteration order is kept as a
                    // fallback.
                    if (pictureFile == null) {
                        pictureFile = new File(publicFilePath + saveName);
                    }
                }
            }
            if (!imgToScanList.isEmpty()) {
                // Absolute paths are passed with null MIME types and no completion listener, so
                // the scan runs without any result being reported here.
                String[] imgToScanFiles = new String[imgToScanList.size()];
                for (int i=0;i<imgToScanList.size();i++) {
                    imgToScanFiles[i] = new File(imgToScanList.get(i)).getAbsolutePath();
                }
                MediaScannerConnection.scanFile(AppActivity.mainActivity, imgToScanFiles, null, null);
            }
            if (pictureFile != null) {
                Log.v(TAG, "path:" + pictureFile.getAbsolutePath());
                // State 2 is set only by compareFace after the reference image has arrived, so
                // this branch compares. Otherwise the path goes straight to native code and the
                // live screen is closed.
                if (LiveStartActivity.state == 2) {
                    String strImg = BitmapUtils.getImageStr(pictureFile.getAbsolutePath());
                    Log.v(TAG, "strImg:" + strImg);
                    compareTwoFace(strImg1, strImg);
                } else {
                    imgPath = pictureFile.getAbsolutePath();
                    faceCallback(imgPath);
                    if (LiveActivity.mLiveActivity != null) {
                        LiveActivity.mLiveActivity.finish();
                    }
                }
            }

        }
    };

    /**
     * The result is the app-private files directory plus "fisc", for example filesDir + "/fisc".
     */
    public static void mkImgDir() {
        publicFilePath =
                new StringBuilder(AppActivity.mainActivity.getFilesDir().getAbsolutePath())
                        .append(File.separator)
                        .append("fisc").toString();
        FileUtil.mkDir(publicFilePath);//创建root 目录
    }

    /**
     * Guards against a null publicFilePath before capture, then asks AppActivity to deliver
     * FACE_OPEN_FACE back to messageCallback.
     */
    public static void openFace() {
        if (publicFilePath == null) {
            mkImgDir();
        }
        AppActivity.ins().createMessage(10, FaceManager.FACE_OPEN_FACE, 0, null);
    }

    /**
     * The download is asynchronous; a null path returns without any request or callback. Any
     * failure reports "0" to native code and posts FACE_IMG_FAIL for the network toast.
     */
    public static void compareFace(String path) {
        urlPath = path;
        Log.v(TAG, "path" + path);
        if (path != null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(path).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.v(TAG, "onFailure....图片请求失败");
                    AppActivity.ins().createMessage(10, FACE_IMG_FAIL, 0, null);
                    faceCallback("0");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status is routed through onFailure, so it gets the same toast and
                    // "0" result as a transport error.
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The whole body is read into memory; Base64.DEFAULT inserts line breaks into
                    // the encoded text.
                    strImg1 = Base64.encodeToString(response.body().bytes(), Base64.DEFAULT);
                    Log.v(TAG, "onResponse....strImg1：" + strImg1);
                    // The state must be set before openFace so that the capture result takes the
                    // comparison branch instead of returning a path.
                    LiveStartActivity.state = 2;
                    openFace();
                }
            });
        }
    }

    /**
     * Resets state to 1 first, so a later capture without a new download returns a path instead of
     * comparing again. Expects LiveActivity.mLiveActivity to be set, because the progress dialog
     * is shown on it.
     */
    public static void compareTwoFace(String faceStr1, String faceStr2) {
        LiveStartActivity.state = 1;
        LiveActivity.mLiveActivity.showProgressDialog("人脸对比中...请稍后");
        FaceRecognition.getInstance()
                .startFaceMatching(AppActivity.mainActivity, Constants.RSA_KEY, Constants.PRIVATE_RSA,
                        faceStr1, faceStr2,
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                Toast.makeText(AppActivity.mainActivity, e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                                FaceManager.ins().faceResult(0);
                                if (LiveActivity.mLiveActivity != null) {
                                    LiveActivity.mLiveActivity.dismissProgressDialog();
                                    LiveActivity.mLiveActivity.finish();
                                }
                            }

                            @Override
                            public void onResponse(String s, int i) {
                                Gson gson = new Gson();
                                IVMBaseEntity entity = gson.fromJson(s, IVMBaseEntity.class);
                                if (entity != null) {
                                    // A resultCd of 0 means the server answered. res is serialized
                                    // back to JSON so that its "rate" field can be read with
                                    // JSONObject.
                                    if (entity.getResultCd() == 0) {
                                        try {
                                            String str = gson.toJson(entity.getRes());
                                            double rate = new JSONObject(str).getDouble("rate");
                                            Log.v(TAG, "比对相似度为:" + rate);
                                            // Similarity below 0.7 fails. For example, 0.69 gives
                                            // faceResult(0) and 0.7 gives faceResult(1).
                                            if (rate < 0.7) {
                                                Toast.makeText(AppActivity.mainActivity,
                                                        "比对失败", Toast.LENGTH_SHORT).show();
                                                ins().faceResult(0);
                                            } else {
                                                FaceManager.ins().faceResult(1);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ins().faceResult(0);
                                        }
                                    } else {
                                        Toast.makeText(AppActivity.mainActivity, entity.getMsg(),
                                                Toast.LENGTH_SHORT).show();
                                        FaceManager.ins().faceResult(0);
                                    }
                                } else {
                                    Toast.makeText(AppActivity.mainActivity, "比对失败",
                                            Toast.LENGTH_SHORT).show();
                                    FaceManager.ins().faceResult(0);
                                }
                                // Runs after every branch of onResponse, closing the dialog and
                                // the live screen whatever the outcome.
                                if (LiveActivity.mLiveActivity != null) {
                                    LiveActivity.mLiveActivity.dismissProgressDialog();
                                    LiveActivity.mLiveActivity.finish();
                                }
                            }
                        });
    }

    /**
     * The pattern keeps at least one integer digit and exactly two decimals, so 0.5 gives "0.50"
     * and 0.876 gives "0.88". The decimal separator follows the default locale.
     */
    public static String save2Num(double face_score) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(face_score);
    }

    /**
     * Always reports the type as a string to native code; only failure (0) also opens
     * FaceResultActivity.
     */
    public void faceResult(int type) {
        System.out.println("faceResult.....type:" + type);
        faceCallback(String.valueOf(type));
        if (type == 0) {
            AppActivity.ins().createMessage(10, FACE_RESULT, 0, null);
        }
    }

    /**
     * Encodes as JPEG at quality 100 and returns null for a null bitmap or an IOException.
     * toByteArray still returns the data after close, because closing a ByteArrayOutputStream has
     * no effect.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Implemented in native code; it receives "0", "1", or an absolute image path.
     */
    public native static void faceCallback(String faceResult);
}
