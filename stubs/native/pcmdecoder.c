/*
 * Stand-in for libpcmdecoder.so, the native side of com.telmerex.imusic.ksong.KSongPcmDecoder
 * (karaoke preview and mix), which can't be had. It reads a raw 16-bit little-endian PCM file.
 * Two slots (KSongPcmDecoder.PCM_DECODER_INDEX FIRST and SECOND). setup's two numbers are what
 * its callers (KSongPlayer.setDataSource, KSongUtil.mix) hand it: the file's sample rate and
 * channel count. Positions count 16-bit samples of all channels together.
 */
#include <jni.h>
#include <stdio.h>

#define DECODER_EOF (-2)
#define DECODER_ERROR (-3)

static struct slot {
    FILE *file;
    long rate, channels, total, position;
} slots[2];

static struct slot *slot_at(jint index) {
    return index >= 0 && index < 2 && slots[index].file ? &slots[index] : NULL;
}

static long seek_slot(struct slot *s, long position) {
    s->position = position < 0 ? 0 : position > s->total ? s->total : position;
    fseek(s->file, s->position * 2, SEEK_SET);
    return s->position;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_KSongPcmDecoder_setup(JNIEnv *env, jobject self, jint index, jstring path, jint start, jint end) {
    if (index < 0 || index >= 2) return;
    struct slot *s = &slots[index];
    if (s->file) fclose(s->file);
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    s->file = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    s->rate = start > 0 ? start : 44100;
    s->channels = end > 0 ? end : 2;
    s->total = 0;
    s->position = 0;
    if (s->file && fseek(s->file, 0, SEEK_END) == 0) {
        s->total = ftell(s->file) / 2;
        fseek(s->file, 0, SEEK_SET);
    }
}

/* Fills buf from its start with up to `offset` samples (the callers pass the count there). */
JNIEXPORT jint JNICALL Java_com_telmerex_imusic_ksong_KSongPcmDecoder_getSamples(JNIEnv *env, jobject self, jint index, jshortArray buf, jint offset) {
    struct slot *s = slot_at(index);
    if (!s) return DECODER_ERROR;
    jsize want = (*env)->GetArrayLength(env, buf);
    if (offset < want) want = offset;
    if (want <= 0) return 0;
    jshort *out = (*env)->GetShortArrayElements(env, buf, NULL);
    unsigned char bytes[4096];
    jsize got = 0;
    while (got < want) {
        size_t chunk = (size_t) (want - got) > sizeof bytes / 2 ? sizeof bytes / 2 : (size_t) (want - got);
        size_t n = fread(bytes, 2, chunk, s->file);
        for (size_t i = 0; i < n; i++) out[got + i] = (jshort) (bytes[2 * i] | bytes[2 * i + 1] << 8);
        got += (jsize) n;
        if (n < chunk) break;
    }
    (*env)->ReleaseShortArrayElements(env, buf, out, 0);
    s->position += got;
    return got == 0 ? DECODER_EOF : got;
}

/* position in milliseconds; answers the sample reached. */
JNIEXPORT jlong JNICALL Java_com_telmerex_imusic_ksong_KSongPcmDecoder_seekTo(JNIEnv *env, jobject self, jint index, jlong position) {
    struct slot *s = slot_at(index);
    return s ? seek_slot(s, (long) (position * s->rate / 1000) * s->channels) : DECODER_ERROR;
}

JNIEXPORT jlong JNICALL Java_com_telmerex_imusic_ksong_KSongPcmDecoder_seekToSample(JNIEnv *env, jobject self, jint index, jlong sampleIndex) {
    struct slot *s = slot_at(index);
    return s ? seek_slot(s, (long) sampleIndex) : DECODER_ERROR;
}

JNIEXPORT jint JNICALL Java_com_telmerex_imusic_ksong_KSongPcmDecoder_getDurationSeconds(JNIEnv *env, jobject self, jint index) {
    struct slot *s = slot_at(index);
    return s ? (jint) (s->total / (s->rate * s->channels)) : 0;
}
