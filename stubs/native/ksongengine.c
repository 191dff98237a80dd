/*
 * Stand-in for libksongengine.so, the native karaoke engine behind
 * com.telmerex.imusic.ksong.KSongEngine, which can't be had. It mixes two blocks of 16-bit
 * samples by their volumes (0 to 1, as the preview's seek bars set them; both 1 at the start).
 * Both callers (KSongPlayer's play thread, KSongUtil.mix) hand the accompaniment first and the
 * voice second, so the first block takes the accompaniment's volume. The reverb settings are kept;
 * the sound passes through without reverb.
 */
#include <jni.h>

static jboolean reverb_on;
static jint reverb_type;
static jfloat voice_volume = 1, obbligato_volume = 1;

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_KSongEngine_initial(JNIEnv *env, jobject self) {
    reverb_on = JNI_FALSE;
    reverb_type = 0;
    voice_volume = obbligato_volume = 1;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_KSongEngine_setReverbEnable(JNIEnv *env, jobject self, jboolean on) {
    reverb_on = on;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_KSongEngine_setReverbType(JNIEnv *env, jobject self, jint type) {
    reverb_type = type;
}

/* size counts stereo frames (1024 for 2048 samples); answers the samples written to outAll. */
JNIEXPORT jint JNICALL Java_com_telmerex_imusic_ksong_KSongEngine_mixSamples(JNIEnv *env, jobject self, jshortArray obbligato, jshortArray voice, jshortArray outAll, jint size) {
    jsize n = size * 2;
    jsize lengths[3] = {(*env)->GetArrayLength(env, obbligato), (*env)->GetArrayLength(env, voice), (*env)->GetArrayLength(env, outAll)};
    for (int i = 0; i < 3; i++) if (lengths[i] < n) n = lengths[i];
    if (n <= 0) return 0;
    jshort *a = (*env)->GetShortArrayElements(env, obbligato, NULL);
    jshort *v = (*env)->GetShortArrayElements(env, voice, NULL);
    jshort *out = (*env)->GetShortArrayElements(env, outAll, NULL);
    for (jsize i = 0; i < n; i++) {
        float mixed = a[i] * obbligato_volume + v[i] * voice_volume;
        out[i] = (jshort) (mixed > 32767 ? 32767 : mixed < -32768 ? -32768 : mixed);
    }
    (*env)->ReleaseShortArrayElements(env, obbligato, a, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, voice, v, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, outAll, out, 0);
    return n;
}

JNIEXPORT jfloat JNICALL Java_com_telmerex_imusic_ksong_KSongEngine_getVoiceVolumn(JNIEnv *env, jobject self) {
    return voice_volume;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_KSongEngine_setVoiceVolumn(JNIEnv *env, jobject self, jfloat volume) {
    voice_volume = volume;
}

JNIEXPORT jfloat JNICALL Java_com_telmerex_imusic_ksong_KSongEngine_getObbligatoVolumn(JNIEnv *env, jobject self) {
    return obbligato_volume;
}

JNIEXPORT void JNICALL Java_com_telmerex_imusic_ksong_KSongEngine_setObbligatoVolumn(JNIEnv *env, jobject self, jfloat volume) {
    obbligato_volume = volume;
}
