/*
 * Stand-in for libviperfx.so, the ViPER effect engine behind com.brilefen.imusicaudiodsp.ViPERFX
 * (the sound-effect screens and presets), which can't be had. An instance keeps each parameter it
 * is set (format, effect switches, preset, EQ bands and levels); the sound passes through unchanged.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define BANDS 10

struct effects {
    jint rate, channels;
    jint surround, dynamic_bass, clarity, equalizer, global_preset;
    jint bass_boost, surround_boost, balance, eq_preset;
    jfloat bands[BANDS];
};

static struct effects *at(jlong handle) {
    return (struct effects *) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_CreateEffxInstance(JNIEnv *env, jclass cls) {
    struct effects *e = calloc(1, sizeof *e);
    if (e) {
        e->rate = 44100;
        e->channels = 2;
    }
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_FreeEffxInstance(JNIEnv *env, jclass cls, jlong handle) {
    free(at(handle));
}

/* Every format is taken as it is. */
JNIEXPORT jintArray JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_GetEffxSupportedFormatNear(JNIEnv *env, jclass cls, jlong handle, jint samplingRate, jint channels) {
    jint format[2] = {samplingRate, channels};
    jintArray answer = (*env)->NewIntArray(env, 2);
    if (answer) (*env)->SetIntArrayRegion(env, answer, 0, 2, format);
    return answer;
}

JNIEXPORT jint JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_SetEffxSamplingRate(JNIEnv *env, jclass cls, jlong handle, jint samplingRate) {
    if (!at(handle)) return -1;
    at(handle)->rate = samplingRate;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_SetEffxChannels(JNIEnv *env, jclass cls, jlong handle, jint channels) {
    if (!at(handle)) return -1;
    at(handle)->channels = channels;
    return 0;
}

/* The buffer is left as it is; answers the bytes processed. */
JNIEXPORT jint JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_EffxPCMProcess(JNIEnv *env, jclass cls, jlong handle, jbyteArray buffer, jint len) {
    return at(handle) ? len : 0;
}

#define SETTER(name, field, type) \
    JNIEXPORT void JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_##name(JNIEnv *env, jclass cls, jlong handle, type value) { \
        if (at(handle)) at(handle)->field = value; \
    }

SETTER(Enable3DSurroundEffx, surround, jint)
SETTER(EnableDynamicBassEffx, dynamic_bass, jint)
SETTER(EnableClarityEffx, clarity, jint)
SETTER(EnableEqualizerEffx, equalizer, jint)
SETTER(LoadGlobalEffxPreset, global_preset, jint)
SETTER(ConfigEQBassBoost, bass_boost, jint)
SETTER(ConfigEQSurroundBoost, surround_boost, jint)
SETTER(ConfigEQLRBalance, balance, jint)
SETTER(LoadEQPreset, eq_preset, jint)

/* Clears the processing state (after a seek); there is none, and the parameters stay. */
JNIEXPORT void JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_ResetEffx(JNIEnv *env, jclass cls, jlong handle) {
}

JNIEXPORT void JNICALL Java_com_brilefen_imusicaudiodsp_ViPERFX_ConfigEQBand(JNIEnv *env, jclass cls, jlong handle, jint band, jfloat val) {
    if (at(handle) && band >= 0 && band < BANDS) at(handle)->bands[band] = val;
}
