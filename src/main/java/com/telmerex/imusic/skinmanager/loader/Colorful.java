package com.telmerex.imusic.skinmanager.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * The app's theme colours: a primary and an accent colour (each with a darker variant), plus the
 * translucent and night flags. defaults(...) sets what init(...) falls back to; config(...).apply()
 * changes the current theme and keeps it in the "imusic" preferences under
 * SkinManager.PRE_PREFERENCE_KEY, so that it survives a restart.
 */
public class Colorful {
    private static final String PREF_FILE = "imusic";
    private static ThemeDelegate defaultDelegate = new ThemeDelegate(
            new ThemeColor(ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes(), ColorValue.PRIMARYCOLOR_IMUSIC.getDarkColorRes()),
            new ThemeColor(ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes(), ColorValue.PRIMARYCOLOR_IMUSIC.getDarkColorRes()),
            false, false);
    private static ThemeDelegate delegate;

    /** The preset colours, as colour values. */
    public enum ColorValue {
        PRIMARYCOLOR_IMUSIC(0xFF1DB38A, 0xFF16906F),
        PINK(0xFFFF4F7B, 0xFFD63A62),
        DEEP_ORANGE(0xFFFF5722, 0xFFE64A19),
        ORANGE(0xFFFF9800, 0xFFF57C00),
        GREEN(0xFF4CAF50, 0xFF388E3C),
        TEAL(0xFF009688, 0xFF00796B),
        DEEP_PURPLE(0xFF673AB7, 0xFF512DA8),
        PURPLE(0xFF9C27B0, 0xFF7B1FA2);

        private final int color;
        private final int darkColor;

        ColorValue(int color, int darkColor) {
            this.color = color;
            this.darkColor = darkColor;
        }

        public int getColorRes() {
            return color;
        }

        public int getDarkColorRes() {
            return darkColor;
        }
    }

    /** A colour and its darker variant, as colour values. */
    public static class ThemeColor {
        private final int color;
        private final int darkColor;

        public ThemeColor(int color, int darkColor) {
            this.color = color;
            this.darkColor = darkColor;
        }

        public int getColorRes() {
            return color;
        }

        public int getDarkColorRes() {
            return darkColor;
        }

        /** The colour with its alpha set to the fraction given (0..1). */
        public int getAlphColorRes(float alpha) {
            return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    /** The current theme. */
    public static class ThemeDelegate {
        private final ThemeColor primaryColor;
        private final ThemeColor accentColor;
        private final boolean translucent;
        private final boolean night;

        ThemeDelegate(ThemeColor primaryColor, ThemeColor accentColor, boolean translucent, boolean night) {
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
            this.translucent = translucent;
            this.night = night;
        }

        public ThemeColor getPrimaryColor() {
            return primaryColor;
        }

        public ThemeColor getAccentColor() {
            return accentColor;
        }

        public boolean isTranslucent() {
            return translucent;
        }

        public boolean isNight() {
            return night;
        }

        String encode() {
            return primaryColor.color + ":" + primaryColor.darkColor + ":" + accentColor.color + ":"
                    + accentColor.darkColor + ":" + translucent + ":" + night;
        }

        static ThemeDelegate decode(String value) {
            String[] parts = value.split(":");
            return new ThemeDelegate(
                    new ThemeColor(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])),
                    new ThemeColor(Integer.parseInt(parts[2]), Integer.parseInt(parts[3])),
                    Boolean.parseBoolean(parts[4]), Boolean.parseBoolean(parts[5]));
        }
    }

    /** Collects changes to a theme; see defaults(...) and config(...). */
    public static class Builder {
        private final Context context;
        private final boolean isDefaults;
        private ThemeColor primaryColor;
        private ThemeColor accentColor;
        private boolean translucent;
        private boolean night;

        Builder(Context context, ThemeDelegate base, boolean isDefaults) {
            this.context = context;
            this.isDefaults = isDefaults;
            primaryColor = base.primaryColor;
            accentColor = base.accentColor;
            translucent = base.translucent;
            night = base.night;
            if (isDefaults) {
                store();
            }
        }

        public Builder primaryColor(ThemeColor color) {
            primaryColor = color;
            return store();
        }

        public Builder accentColor(ThemeColor color) {
            accentColor = color;
            return store();
        }

        public Builder translucent(boolean translucent) {
            this.translucent = translucent;
            return store();
        }

        public Builder night(boolean night) {
            this.night = night;
            return store();
        }

        private Builder store() {
            if (isDefaults) {
                defaultDelegate = new ThemeDelegate(primaryColor, accentColor, translucent, night);
            }
            return this;
        }

        /** Makes this the current theme and saves it. */
        public void apply() {
            delegate = new ThemeDelegate(primaryColor, accentColor, translucent, night);
            prefs(context).edit().putString(SkinManager.PRE_PREFERENCE_KEY, delegate.encode()).commit();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /** Sets the theme used when none was saved. */
    public static Builder defaults(Context context) {
        return new Builder(context, defaultDelegate, true);
    }

    /** Starts a change of the current theme; apply() saves it. */
    public static Builder config(Context context) {
        return new Builder(context, getThemeDelegate(), false);
    }

    /** Loads the saved theme, or the defaults when none was saved. */
    public static void init(Context context) {
        String saved = prefs(context).getString(SkinManager.PRE_PREFERENCE_KEY, null);
        delegate = defaultDelegate;
        if (!TextUtils.isEmpty(saved)) {
            try {
                delegate = ThemeDelegate.decode(saved);
            } catch (RuntimeException e) {
                delegate = defaultDelegate;
            }
        }
    }

    public static ThemeDelegate getThemeDelegate() {
        return delegate != null ? delegate : defaultDelegate;
    }
}
