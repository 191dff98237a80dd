/*
 * Stand-in for libheadsign.so, the native side of com.fenberen.crypt.utils.Native (the upload
 * requests' "headsign" header), which can't be had. Its signs are an MD5 (md5.h) of what it is
 * handed, with no key of its own.
 */
#include "md5.h"

/* Nothing in the app calls it; the data is left as it is and its length answered. */
JNIEXPORT jint JNICALL Java_com_fenberen_crypt_utils_Native_convertIMF(JNIEnv *env, jclass cls, jbyteArray data, jstring key, jint offset, jint length) {
    return length;
}

JNIEXPORT jstring JNICALL Java_com_fenberen_crypt_utils_Native_getHeadSign(JNIEnv *env, jclass cls, jstring data, jstring key, jstring version) {
    md5_t m; char hex[33];
    md5_init(&m);
    md5_string(env, &m, data);
    md5_string(env, &m, key);
    md5_string(env, &m, version);
    md5_hex(&m, hex);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_fenberen_crypt_utils_Native_getProtocol(JNIEnv *env, jclass cls, jstring data) {
    md5_t m; char hex[33];
    md5_init(&m);
    md5_string(env, &m, data);
    md5_hex(&m, hex);
    return (*env)->NewStringUTF(env, hex);
}
