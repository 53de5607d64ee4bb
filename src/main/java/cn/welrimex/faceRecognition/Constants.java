package cn.welrimex.faceRecognition;

public class Constants {
    // To be set: the keys that the face-matching service issues to this app.
    public static final String RSA_KEY = "";
    public static final String PRIVATE_RSA = "";
}
