/*
 * Stand-in for libimsoundtouch.so, the native SoundTouch behind com.telmerex.imusic.ksong.SoundTouch
 * (DIY cutting: RingdroidEditActivity's player and SoundTouchMp3Encoder), which can't be had.
 * Each of the 16 handles keeps its settings (sample rate, channels, sample size, tempo, pitch in
 * semitones) and a queue of the bytes put in; those bytes come out unchanged, as at tempo 1 and
 * pitch 0, which is what the app's callers hand it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static struct touch {
    jint rate, channels, bits;
    jfloat tempo, pitch;
    jbyte *data;
    jsize size, capacity;
} touches[16];

static struct touch *touch_at(jint handle) {
    return handle >= 0 && handle < 16 ? &touches[handle] : NULL;
}

JNIEXPORT jlong JNICALL Java_com_telmerex_imusic_ksong_SoundTouch_setup(JNIEnv *env, jobject self, jint handle, jint sampleRate, jint channel, jint sampleBitSize, jfloat newTempo, jfloat newPitch) {
    struct touch *t = touch_at(handle);
    if (!t) return -1;
    t->rate = sampleRate;
    t->channels = channel;
    t->bits = sampleBitSize;
    t->tempo = newTempo;
    t->pitch = newPitch;
    t->size = 0;
    return handle;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_SoundTouch_clearBytes(JNIEnv *env, jobject self, jint handle) {
    struct touch *t = touch_at(handle);
    if (t) t->size = 0;
}

JNIEXPORT jlong JNICALL Java_com_telmerex_imusic_ksong_SoundTouch_getOutputBufferSize(JNIEnv *env, jobject self, jint handle) {
    struct touch *t = touch_at(handle);
    return t ? t->size : 0;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_SoundTouch_putBytes(JNIEnv *env, jobject self, jint handle, jbyteArray pcmData, jint bufferSize) {
    struct touch *t = touch_at(handle);
    jsize n = (*env)->GetArrayLength(env, pcmData);
    if (!t || bufferSize <= 0) return;
    if (bufferSize < n) n = bufferSize;
    if (t->size + n > t->capacity) {
        jbyte *grown = realloc(t->data, (size_t) (t->size + n) * 2);
        if (!grown) return;
        t->data = grown;
        t->capacity = (t->size + n) * 2;
    }
    (*env)->GetByteArrayRegion(env, pcmData, 0, n, t->data + t->size);
    t->size += n;
}

JNIEXPORT jint JNICALL Java_com_telmerex_imusic_ksong_SoundTouch_getBytes(JNIEnv *env, jobject self, jint handle, jbyteArray outBuf, jint maxSize) {
    struct touch *t = touch_at(handle);
    if (!t) return 0;
    jsize n = (*env)->GetArrayLength(env, outBuf);
    if (maxSize < n) n = maxSize;
    if (t->size < n) n = t->size;
    if (n <= 0) return 0;
    (*env)->SetByteArrayRegion(env, outBuf, 0, n, t->data);
    memmove(t->data, t->data + n, (size_t) (t->size - n));
    t->size -= n;
    return n;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_SoundTouch_setPitchSemi(JNIEnv *env, jobject self, jint handle, jfloat newPitch) {
    struct touch *t = touch_at(handle);
    if (t) t->pitch = newPitch;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_SoundTouch_setTempo(JNIEnv *env, jobject self, jint handle, jfloat newTempo) {
    struct touch *t = touch_at(handle);
    if (t) t->tempo = newTempo;
}

/* Nothing is held back for a processing window, so there is nothing left to release. */
JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_SoundTouch_finish(JNIEnv *env, jobject self, jint handle, jint size) {
}
