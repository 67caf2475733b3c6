/*
 * Stand-in for the game's native (C++) side: the JNI functions for the Java `native` methods, each
 * logging what it got through android.util.Log, as the game would log to logcat (tag "game").
 */
#include <jni.h>
#include <stdio.h>

static void log_game(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

#define LOG_GAME(env, ...) do { char text[64]; snprintf(text, sizeof text, __VA_ARGS__); log_game(env, text); } while (0)

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AdmobAdsMgr_nativecanSeeVideo(JNIEnv *env, jclass cls, jint see) {
    LOG_GAME(env, "nativecanSeeVideo(%d)", see);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AdmobAdsMgr_nativecanSeeChaping(JNIEnv *env, jclass cls, jint see) {
    LOG_GAME(env, "nativecanSeeChaping(%d)", see);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AdmobAdsMgr_nativeOnChaPing(JNIEnv *env, jclass cls, jint mode) {
    LOG_GAME(env, "nativeOnChaPing(%d)", mode);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_nativeOnVideoResult(JNIEnv *env, jclass cls, jint type, jint result) {
    LOG_GAME(env, "nativeOnVideoResult(%d, %d)", type, result);
}
