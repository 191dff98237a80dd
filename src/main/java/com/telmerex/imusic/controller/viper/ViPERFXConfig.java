package com.telmerex.imusic.controller.viper;

import com.brilefen.imusicaudiodsp.ViPERFX;

/**
 * Hands the sound effect settings to the ViPER engine (ViPERFX): the chosen effect type, and the
 * normal effect with its ten equalizer bands, bass, surround and channel balance.
 */
public class ViPERFXConfig {
    private static final int EQ_BAND_COUNT = 10;

    public static void settingViperSoundEffectType(ViperSoundEffectType type) {
        ViPERFX.set3DSurroundEffx(type == ViperSoundEffectType.SURROUND ? 1 : 0);
        ViPERFX.setDynamicBassEffx(type == ViperSoundEffectType.DYNAMIC_BASS ? 1 : 0);
        ViPERFX.setClarityEffx(type == ViperSoundEffectType.CLARITY ? 1 : 0);
    }

    public static void closeViperSoundEffect() {
        settingViperSoundEffectType(null);
    }

    public static void openViperNormalSoundEffect() {
        ViPERFX.setEqualizerEffx(1);
    }

    public static void closeViperNormalSoundEffect() {
        ViPERFX.setEqualizerEffx(0);
    }

    public static void settingViperInfo(ViperInfo info) {
        if (info == null) {
            return;
        }
        for (int band = 0; band < EQ_BAND_COUNT; band++) {
            settingEQBand(band, info.bands != null && band < info.bands.length ? info.bands[band] : 0f);
        }
        settingViperBassLevel(info.bassLevel);
        settingViperSurroundLevel(info.surroundLevel);
        settingViperChannelBalanceLevel(info.channelBalanceLevel);
    }

    public static void settingEQBand(int band, float value) {
        ViPERFX.setConfigEQBand(band, value);
    }

    public static void resetEQBand() {
        for (int band = 0; band < EQ_BAND_COUNT; band++) {
            settingEQBand(band, 0f);
        }
    }

    public static void settingViperBassLevel(int level) {
        ViPERFX.setConfigEQBassBoost(level);
    }

    public static void settingViperSurroundLevel(int level) {
        ViPERFX.setConfigEQSurroundBoost(level);
    }

    public static void settingViperChannelBalanceLevel(int level) {
        ViPERFX.setConfigEQLRBalance(level);
    }
}
