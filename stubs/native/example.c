/*
 * Stand-in for the FMOD effect library "example" that ResultActivity loads (with the empty stand-ins of
 * libfmod and libstlport_shared). Each of ResultActivity's native methods is handed on, with the calling
 * instance, to the Java stand-in engine org.fmod.EffectEngine; EffectEngine.report comes back here and
 * calls updateScreen(code, progress) on that instance.
 */
#include <stdarg.h>
#include <jni.h>
#include "com_fennero_voicechanger_ResultActivity.h"
#include "org_fmod_EffectEngine.h"

/* Called from the native methods below, so FindClass uses ResultActivity's class loader. */
static void handOn(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass engine = (*env)->FindClass(env, "org/fmod/EffectEngine");
    if (engine == NULL) {
        return;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, engine, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, engine, method, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, engine);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_main
        (JNIEnv *env, jobject thiz, jstring in, jstring out)
{
    handOn(env, "main", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)V", thiz, in, out);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_cancelDecoding(JNIEnv *env, jobject thiz)
{
    handOn(env, "cancelDecoding", "(Ljava/lang/Object;)V", thiz);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_saveAudio(JNIEnv *env, jobject thiz, jint mode)
{
    handOn(env, "saveAudio", "(Ljava/lang/Object;I)V", thiz, mode);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_playAudio(JNIEnv *env, jobject thiz, jint mode)
{
    handOn(env, "playAudio", "(Ljava/lang/Object;I)V", thiz, mode);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateCreate(JNIEnv *env, jobject thiz)
{
    handOn(env, "setStateCreate", "(Ljava/lang/Object;)V", thiz);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateDestroy(JNIEnv *env, jobject thiz)
{
    handOn(env, "setStateDestroy", "(Ljava/lang/Object;)V", thiz);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateStart(JNIEnv *env, jobject thiz)
{
    handOn(env, "setStateStart", "(Ljava/lang/Object;)V", thiz);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateStop(JNIEnv *env, jobject thiz)
{
    handOn(env, "setStateStop", "(Ljava/lang/Object;)V", thiz);
}

JNIEXPORT void JNICALL Java_org_fmod_EffectEngine_report
        (JNIEnv *env, jclass engine, jobject caller, jint code, jint progress)
{
    jclass type = (*env)->GetObjectClass(env, caller);
    jmethodID method = (*env)->GetMethodID(env, type, "updateScreen", "(II)V");
    if (method != NULL) {
        (*env)->CallVoidMethod(env, caller, method, code, progress);
    }
    (*env)->DeleteLocalRef(env, type);
}
