/*
 * Stand-in for the vendor's device library quaviria_devctrl_jni (the library is not available
 * here). It implements the natives the app calls: InitDev, and SerialOpen, which connects to the
 * card reader stand-in on the Unix-domain socket named by the Java system property
 * quaviria.cardreader.socket, in place of the serial device, and hands the connection back as a
 * java.io.FileDescriptor. The other natives are not reached and are left out.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

#define SOCKET_PROPERTY "quaviria.cardreader.socket"

/* The stand-in has no hardware to set up. */
JNIEXPORT jint JNICALL
Java_com_quaviria_twoshowinonescreen_QuaviRiaDevCtrl_InitDev(JNIEnv *env, jclass cls)
{
    return 0;
}

static jstring socket_path(JNIEnv *env)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                       "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, SOCKET_PROPERTY);
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get_property, key);
}

/* The device name, baud rate and flags do not apply to a socket. NULL when no connection is made. */
JNIEXPORT jobject JNICALL
Java_com_quaviria_twoshowinonescreen_QuaviRiaDevCtrl_SerialOpen(JNIEnv *env, jclass cls,
                                                              jstring device, jint baudrate, jint flags)
{
    jstring path = socket_path(env);
    if (path == NULL) {
        fprintf(stderr, "quaviria_devctrl_jni: system property " SOCKET_PROPERTY " is not set\n");
        return NULL;
    }
    struct sockaddr_un address = { .sun_family = AF_UNIX };
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    strncpy(address.sun_path, chars, sizeof(address.sun_path) - 1);
    (*env)->ReleaseStringUTFChars(env, path, chars);

    int fd = socket(AF_UNIX, SOCK_STREAM, 0);
    if (fd < 0 || connect(fd, (struct sockaddr *) &address, sizeof(address)) < 0) {
        perror("quaviria_devctrl_jni: card reader");
        if (fd >= 0) {
            close(fd);
        }
        return NULL;
    }

    jclass descriptor_class = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject descriptor = (*env)->NewObject(env, descriptor_class,
                                           (*env)->GetMethodID(env, descriptor_class, "<init>", "()V"));
    (*env)->SetIntField(env, descriptor, (*env)->GetFieldID(env, descriptor_class, "fd", "I"), fd);
    return descriptor;
}
