/*
 * Stand-in for the game's native side (the C++ cocos2d-x game is not in this repository): the
 * JNI callbacks that the Java managers call with their results. Each prints one line through
 * java.lang.System.out, "<callback>: <value>", looking System.out up on every call.
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *name, jobject value) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    char prefix[64];
    snprintf(prefix, sizeof prefix, "%s: ", name);
    jobject text = (*env)->CallStaticObjectMethod(env, string, valueOf, value);
    jobject line = (*env)->CallObjectMethod(env, (*env)->NewStringUTF(env, prefix), concat, text);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"), line);
}

JNIEXPORT void JNICALL Java_cn_welrimex_alipay_AlipayManager_alipayCallback(JNIEnv *env, jclass cls, jint resultCode) {
    char number[16];
    snprintf(number, sizeof number, "%d", resultCode);
    print(env, "alipayCallback", (*env)->NewStringUTF(env, number));
}

JNIEXPORT void JNICALL Java_cn_welrimex_amap_1location_AMapLocationManager_locationCallback(JNIEnv *env, jclass cls, jstring text) {
    print(env, "locationCallback", text);
}

JNIEXPORT void JNICALL Java_cn_welrimex_amap_1location_AMapLocationManager_distanceCallback(JNIEnv *env, jclass cls, jstring text) {
    print(env, "distanceCallback", text);
}

JNIEXPORT void JNICALL Java_cn_welrimex_amap_1view_AMapViewManager_traceCallback(JNIEnv *env, jclass cls, jstring text) {
    print(env, "traceCallback", text);
}

JNIEXPORT void JNICALL Java_cn_welrimex_faceRecognition_FaceManager_faceCallback(JNIEnv *env, jclass cls, jstring text) {
    print(env, "faceCallback", text);
}
