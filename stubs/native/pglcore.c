/*
 * Stand-in for the app's own native core (libpglcore.so): the natives of api.CoreNative,
 * api.CoreNativeInHome, JNIHandler and manager.PglService. It is a plain stand-in: the in-home
 * streaming and LAN socket path (CoreNativeInHome, JNIHandler) has no engine here, so those calls
 * do nothing and JNIHandler's answer -1 (ERR_DEFAULT); the app takes the Parsec path (parsec.c).
 * initClient records its argument, which NativeRecord.initClientArg() (stubs/host, tests only)
 * returns. getSecretId returns a fixed id that is no secret. The signature check never passes.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static char *initClientArg;

#define CORE(ret, name) JNIEXPORT ret JNICALL Java_com_sec_android_app_playgalaxy_link_api_CoreNative_##name
#define HOME(ret, name) JNIEXPORT ret JNICALL Java_com_sec_android_app_playgalaxy_link_api_CoreNativeInHome_##name
#define JNIH(name) JNIEXPORT jint JNICALL Java_com_sec_android_app_playgalaxy_link_JNIHandler_##name

CORE(jstring, getSecretId)(JNIEnv *env, jclass cls, jint cookie) {
    return (*env)->NewStringUTF(env, "pgl-standin-client");
}

HOME(void, initClient)(JNIEnv *env, jclass cls, jstring ip) {
    const char *u = ip ? (*env)->GetStringUTFChars(env, ip, NULL) : NULL;
    pthread_mutex_lock(&mu);
    free(initClientArg);
    initClientArg = u ? strdup(u) : NULL;
    pthread_mutex_unlock(&mu);
    if (u) (*env)->ReleaseStringUTFChars(env, ip, u);
}

HOME(void, initStreaming)(JNIEnv *env, jobject self) { }
HOME(void, stopStreaming)(JNIEnv *env, jclass cls) { }
HOME(void, terminate)(JNIEnv *env, jclass cls) { }
HOME(void, initController)(JNIEnv *env, jclass cls) { }
HOME(void, sendKeyBoard)(JNIEnv *env, jclass cls, jint code, jint down) { }
HOME(void, sendUpdateController)(JNIEnv *env, jclass cls, jintArray ids, jint count) { }
HOME(void, sendButton)(JNIEnv *env, jclass cls, jint id, jint key, jint down) { }
HOME(void, sendMouse)(JNIEnv *env, jclass cls, jint toggle, jint button, jint wheel, jfloat x, jfloat y, jfloat z) { }
HOME(void, sendJoyStickAndDpad)(JNIEnv *env, jclass cls, jint stick, jfloat lx, jfloat ly, jfloat rx, jfloat ry, jfloat lc, jfloat rc, jfloat lt, jfloat rt) { }
HOME(jboolean, setSurface)(JNIEnv *env, jclass cls, jobject surface) { return JNI_FALSE; }
HOME(jboolean, startVideoStreaming)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
HOME(void, setPlayingStreamingMediaPlayer)(JNIEnv *env, jclass cls, jboolean playing) { }

JNIH(StartDiscovery)(JNIEnv *env, jclass cls) { return -1; }
JNIH(StopDiscovery)(JNIEnv *env, jclass cls) { return -1; }
JNIH(CleanDiscovery)(JNIEnv *env, jclass cls) { return -1; }
JNIH(RequestUpdateDiscovery)(JNIEnv *env, jclass cls) { return -1; }
JNIH(Connect)(JNIEnv *env, jclass cls, jstring ip, jint port) { return -1; }
JNIH(Disconnect)(JNIEnv *env, jclass cls) { return -1; }
JNIH(Run)(JNIEnv *env, jclass cls) { return -1; }
JNIH(Pause)(JNIEnv *env, jclass cls) { return -1; }
JNIH(SendPacket)(JNIEnv *env, jclass cls, jint type, jstring msg, jint len) { return -1; }
JNIH(InitClientMain)(JNIEnv *env, jclass cls) { return -1; }

/* The app's signature check: this build carries no signing key that the check accepts, so it always
   refuses, with a SecurityException in its caller. */
JNIEXPORT void JNICALL Java_com_sec_android_app_playgalaxy_link_manager_PglService_checkCorrectSign(JNIEnv *env, jobject self) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/SecurityException"), "signature check refused");
}

/* stubs/host NativeRecord.initClientArg(): the last argument of CoreNativeInHome.initClient, or null. */
JNIEXPORT jstring JNICALL Java_stubs_host_NativeRecord_initClientArg(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&mu);
    jstring s = initClientArg ? (*env)->NewStringUTF(env, initClientArg) : NULL;
    pthread_mutex_unlock(&mu);
    return s;
}
