/*
 * Stand-in for the vendor's DES library quaviria_des_jni (the library is not available here): it
 * lets QuaviRiaDes load. No code path calls its natives (DesCard, RunDes, MacAnyLength), so none is
 * implemented.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
