/*
 * Runs FaceManager's face check and face comparison. The liveness screen reads its camera picture
 * from the file named by a system property, and the example folder is served over local HTTP.
 * openFace should save that picture in the app's files and print its path. compareFace downloads a
 * face, compares it with the camera picture and prints 1 or 0, with a toast when the download
 * fails.
 */
package cn.welrimex.faceRecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.cloudwalk.libproject.LiveActivity;
import cn.fisc.libproject.facerecognition.FaceRecognition;

import com.zenreria.driverhand.StartedAppTest;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FaceManagerTest extends StartedAppTest {
    private static final File FACE = new File("example/face.png");
    private String server;

    @Before
    public void serveThePhotos() throws Exception {
        // publicFilePath is static and the first test reads it after openFace, so it is cleared to
        // keep one test's path out of the next.
        FaceManager.publicFilePath = null;
        // server is the base URL under which files in example/ are fetched.
        server = host.serve(new File("example"));
    }

    @After
    public void stopServing() {
        host.stopServing();
    }

    private void camera(String picture) {
        // The liveness screen reads this property; StartedAppTest.restore clears it after each
        // test.
        System.setProperty(LiveActivity.CAMERA_PICTURE, picture);
    }

    @Test
    public void faceCheckSavesTheCameraPictureAndSendsItsPath() throws Exception {
        camera(FACE.getPath());
        FaceManager.openFace();
        host.android();
        String path = FaceManager.publicFilePath + File.separator + "clipedbestface.jpg";
        assertPrinted("faceCallback: " + path);
        assertTrue("kept in the app's own files", path.startsWith(AppActivity.mainActivity.getFilesDir().getPath()));
        assertArrayEquals(Files.readAllBytes(FACE.toPath()), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void sameFaceComparesAsOne() throws Exception {
        camera(FACE.getPath());
        FaceManager.compareFace(server + "/face.png");
        host.android();
        assertPrinted("faceCallback: 1");
    }

    @Test
    public void otherFaceComparesAsZeroAndOpensTheResultScreen() throws Exception {
        // A different picture is expected to score as no match, printing 0 and opening the result
        // screen.
        camera("example/stranger.png");
        FaceManager.compareFace(server + "/face.png");
        host.android();
        assertPrinted("faceCallback: 0");
        FaceResultActivity screen = (FaceResultActivity) host.current();
        host.line("click bt_ok");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedMatchingRequestComparesAsZero() throws Exception {
        // FaceRecognition.getInstance reuses this static field when set, so FaceManager gets the
        // override, whose matching always reports an error.
        Field instance = FaceRecognition.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new FaceRecognition() {
            @Override
            public void startFaceMatching(Context context, String rsaKey, String privateRsa, String face1,
                                          String face2, StringCallback callback) {
                callback.onError(null, new IOException("timeout"), 0);
            }
        });
        try {
            camera(FACE.getPath());
            FaceManager.compareFace(server + "/face.png");
            host.android();
        } finally {
            // Cleared in finally, so getInstance builds a fresh object for later tests even when
            // this one fails.
            instance.set(null, null);
        }
        assertPrinted("faceCallback: 0");
    }

    @Test
    public void failedDownloadShowsAToast() throws Exception {
        int closedPort;
        // Port 0 picks a free loopback port; closing the socket leaves nothing listening there, so
        // the download fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        FaceManager.compareFace("http://127.0.0.1:" + closedPort + "/face.png");
        host.android();
        assertEquals("图片请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertPrinted("faceCallback: 0");
    }
}
