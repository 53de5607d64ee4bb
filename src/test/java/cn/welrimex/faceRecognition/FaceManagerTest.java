package cn.welrimex.faceRecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.cloudwalk.libproject.LiveActivity;

import com.zenreria.driverhand.JobTest;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FaceManagerTest extends JobTest {
    private static final File FACE = new File("example/face.png");
    private String server;

    @Before
    public void serveThePhotos() throws Exception {
        server = host.serve(new File("example"));
    }

    @After
    public void stopServing() {
        host.stopServing();
    }

    private void camera(String picture) {
        System.setProperty(LiveActivity.CAMERA_PICTURE, picture);
    }

    @Test
    public void faceCheckSavesTheCameraPictureAndSendsItsPath() throws Exception {
        camera(FACE.getPath());
        FaceManager.openFace();
        host.android();
        String path = FaceManager.publicFilePath + File.separator + "clipedbestface.jpg";
        assertPrinted("faceCallback: " + path);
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
        camera("example/stranger.png");
        FaceManager.compareFace(server + "/face.png");
        host.android();
        assertPrinted("faceCallback: 0");
        FaceResultActivity screen = (FaceResultActivity) host.current();
        host.line("click bt_ok");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedDownloadShowsAToast() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        FaceManager.compareFace("http://127.0.0.1:" + closedPort + "/face.png");
        host.android();
        assertEquals("图片请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
