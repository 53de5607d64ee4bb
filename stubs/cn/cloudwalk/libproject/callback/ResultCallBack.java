/* Part of the stand-in for the face liveness SDK (cn.cloudwalk.libproject, stubs/). */
package cn.cloudwalk.libproject.callback;

import java.util.HashMap;

public interface ResultCallBack {
    void result(boolean isLivePass, boolean isVerfyPass, String faceSessionId, double face_score,
                int resultType, byte[] bestFace, byte[] clipedBestFace, HashMap<Integer, byte[]> liveDatas);
}
