/*
 * Stand-in for libappsignature.so, the native side of com.fenberen.crypt.utils.AppSignature
 * (the karaoke and DIY uploads' signatures), which can't be had. Each answer is an MD5 (md5.h) of
 * what it is handed, with no key of its own: the app's name and version; a file's bytes; a file's
 * digest followed by the name, version and type.
 */
#include "md5.h"

JNIEXPORT jstring JNICALL Java_com_fenberen_crypt_utils_AppSignature_getSign(JNIEnv *env, jclass cls, jstring appName, jstring version) {
    md5_t m; char hex[33];
    md5_init(&m);
    md5_string(env, &m, appName);
    md5_string(env, &m, version);
    md5_hex(&m, hex);
    return (*env)->NewStringUTF(env, hex);
}

/* The file's digest into hex; 0 when it can't be read. */
static int file_digest(JNIEnv *env, jstring path, char hex[33]) {
    if (!path) return 0;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (!file) return 0;
    md5_t m; unsigned char buf[8192]; size_t n;
    md5_init(&m);
    while ((n = fread(buf, 1, sizeof buf, file)) > 0) md5_update(&m, buf, n);
    fclose(file);
    md5_hex(&m, hex);
    return 1;
}

JNIEXPORT jstring JNICALL Java_com_fenberen_crypt_utils_AppSignature_getFileSign(JNIEnv *env, jclass cls, jstring path) {
    char hex[33];
    return file_digest(env, path, hex) ? (*env)->NewStringUTF(env, hex) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_fenberen_crypt_utils_AppSignature_getFileEncryptedStr(JNIEnv *env, jclass cls, jstring path, jstring appName, jstring version, jint type) {
    char file_hex[33], hex[33], type_text[16];
    if (!file_digest(env, path, file_hex)) return NULL;
    md5_t m;
    md5_init(&m);
    md5_update(&m, file_hex, 32);
    md5_string(env, &m, appName);
    md5_string(env, &m, version);
    md5_update(&m, type_text, (size_t) snprintf(type_text, sizeof type_text, "%d", (int) type));
    md5_hex(&m, hex);
    return (*env)->NewStringUTF(env, hex);
}
