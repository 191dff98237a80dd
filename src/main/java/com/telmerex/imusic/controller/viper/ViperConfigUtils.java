/*
 * Stores and applies audio-effect settings, mirroring each change into ViPERFXConfig while
 * persisting it through ViperSPFUtil string keys. Two independent switches exist: the sound-effect
 * mode, whose chosen type is stored by enum ordinal, and the normal equalizer, which applies a
 * ViperInfo. On startup initViperSettings replays whichever switch is on, once. Band edits write
 * one record to both the default slot and the fast-save slot; saveAsNewUserDefineViperInfo later
 * moves the fast-save record into the named user list. That list is one '#'-joined name string
 * plus one JSON entry per name under a prefixed key, and a rename dialog with a length check
 * supports naming.
 */
package com.telmerex.imusic.controller.viper;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ViperConfigUtils {

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static ViperConfigUtils instance;
    /**
     * Set only after initViperSettings finishes without an exception, so a failed attempt runs
     * again on the next call.
     */
    private boolean settingsInitialized = false;

    private ViperConfigUtils() {
    }

    public static ViperConfigUtils getInstance() {
        if (instance == null) {
            instance = new ViperConfigUtils();
        }
        return instance;
    }

    /**
     * 音效配置
     */
    public boolean isViperSoundEffectEnable() {
        // Returns false when the key has never been written.
        return ViperSPFUtil.getBooleanConfig(ImusicApplication.getInstence(), "viper_sound_effect_enable", false);
    }

    public void initViperSettings() {
        if (settingsInitialized) return;
        // Sound-effect mode wins when both flags are on; the normal equalizer is applied only when
        // sound-effect mode is off. If neither flag is on, nothing is applied, but the settings
        // still count as initialized.
        try {
            if (isViperSoundEffectEnable()) {
                ViPERFXConfig.settingViperSoundEffectType(getInUseViperSoundEffectType());
            } else if (isViperNormalSoundEffectEnable()) {
                ViPERFXConfig.openViperNormalSoundEffect();
                // Falls back to the Acoustic preset when no valid default record is stored.
                ViperInfo info = getDefaultViperInfo();
                if (info != null) {
                    ViPERFXConfig.settingViperInfo(info);
                }
            }
            settingsInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configViperSoundEffectEnable(ViperSoundEffectType type) {
        // The type is saved after it is applied; a null type leaves the previously stored ordinal
        // in place because saveInUseViperSoundEffcetType ignores null.
        ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_sound_effect_enable", true);
        ViPERFXConfig.settingViperSoundEffectType(type);
        saveInUseViperSoundEffcetType(type);
    }

    public void configViperSoundEffectDisable() {
        // The engine is closed first, then the stored flag is cleared, so the next startup skips
        // sound-effect mode.
        ViPERFXConfig.closeViperSoundEffect();
        ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_sound_effect_enable", false);
    }

    /**
     * 普通均衡器配置
     */
    public boolean isViperNormalSoundEffectEnable() {
        return ViperSPFUtil.getBooleanConfig(ImusicApplication.getInstence(), "viper_normal_sound_effect_enable", false);
    }

    public void configViperNormalSoundEffectEnable(ViperInfo info) {
        ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_normal_sound_effect_enable", true);
        ViPERFXConfig.openViperNormalSoundEffect();
        ViPERFXConfig.settingViperInfo(info);
    }

    public void configViperNormalSoundEffectDisable() {
        ViPERFXConfig.closeViperNormalSoundEffect();
        ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_normal_sound_effect_enable", false);
    }

    /**
     * 正在使用的音效类型配置
     */
    public void configInUseViperSoundEffcetType(ViperSoundEffectType type) {
        ViPERFXConfig.settingViperSoundEffectType(type);
        saveInUseViperSoundEffcetType(type);
    }

    public void saveInUseViperSoundEffcetType(ViperSoundEffectType type) {
        // Null is ignored, so the last saved type survives.
        if (type == null) return;
        ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_in_use_sound_effect_config", type.ordinal());
    }

    public ViperSoundEffectType getInUseViperSoundEffectType() {
        // Defaults to SURROUND's ordinal. The stored number indexes values() directly, so
        // reordering the enum changes what existing saved settings mean.
        int type = ViperSPFUtil.getIntConfig(ImusicApplication.getInstence(), "viper_in_use_sound_effect_config", ViperSoundEffectType.SURROUND.ordinal());
        return ViperSoundEffectType.values()[type];
    }

    /**
     * 预设和用户自定义音效的ViperInfo配置
     */
    // 平直预设ViperInfo
    public ViperInfo getFlatPresetViperInfo() {
        // All ten bands are 0, and the name comes from the same table as the other presets.
        ViperInfo info = new ViperInfo();
        info.bands = getPresetBands(ViperPresetSoundEffectType.FLAT);
        info.name = getNameByPresetSoundEffectType(ViperPresetSoundEffectType.FLAT);
        info.isPreset = true;
        info.type = ViperPresetSoundEffectType.FLAT.ordinal();
        return info;
    }

    // 流行(声学)预设ViperInfo
    private ViperInfo getAcousticPresetViperInfo() {
        ViperInfo info = new ViperInfo();
        info.bands = getPresetBands(ViperPresetSoundEffectType.ACOUSTIC);
        info.name = getNameByPresetSoundEffectType(ViperPresetSoundEffectType.ACOUSTIC);
        info.isPreset = true;
        info.type = ViperPresetSoundEffectType.ACOUSTIC.ordinal();
        return info;
    }

    // 部分预设ViperInfo（不含"平直"）
    public List<ViperInfo> getPresetViperInfoListBesideFlat() {
        // Presets come back in this fixed order. Bass, surround and channel balance are explicitly
        // zeroed, unlike the Flat and Acoustic builders, which leave ViperInfo's own field
        // defaults.
        List<ViperInfo> presetList = new ArrayList<>();
        List<ViperPresetSoundEffectType> typeList = new ArrayList<>();
        typeList.add(ViperPresetSoundEffectType.ACOUSTIC);
        typeList.add(ViperPresetSoundEffectType.RANDB);
        typeList.add(ViperPresetSoundEffectType.ROCK);
        typeList.add(ViperPresetSoundEffectType.CLASSICAL);
        typeList.add(ViperPresetSoundEffectType.VOCAL_BOOSTER);
        typeList.add(ViperPresetSoundEffectType.BASS_BOOSTER);
        typeList.add(ViperPresetSoundEffectType.TREBLE_REDUCER);
        int invalidSize = typeList.size();
        for (int i = 0; i < invalidSize; i++) {
            ViperPresetSoundEffectType type = typeList.get(i);
            ViperInfo info = new ViperInfo();
            info.bands = getPresetBands(type);
            info.name = getNameByPresetSoundEffectType(type);
            info.isPreset = true;
            info.type = type.ordinal();
            info.bassLevel = 0;
            info.surroundLevel = 0;
            info.channelBalanceLevel = 0;
            presetList.add(info);
        }

        return presetList;
    }

    /**
     * The boolean tells the rename dialog whether the entered name is accepted; the keyboard is
     * hidden only when it is.
     */
    interface OnOkBtnClickListener {
        boolean onOkBtnClickListener(String inputString);
    }

    public void saveUserDefineViperInfo(ViperInfo info, String oldName) {
        // Works as a rename: the old entry goes first, then the new name is put at the front. For
        // example, renaming A to B turns "A#C" into "C" and then "B#C". An empty oldName skips
        // removal. An empty new name removes the old entry and saves nothing.
        removeUserDefineViperInfoByName(oldName);
        if (!TextUtils.isEmpty(info.name)) {
            addUserDefineViperInfoName(info.name);
            ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_user_define_viper_info_config_prefix" + info.name, info.toJSONString());
        }
    }

    public void removeUserDefineViperInfoByName(String name) {
        // Drops both the name from the list and its JSON entry; an empty name does nothing.
        if (!TextUtils.isEmpty(name)) {
            removeUserDefineViperInfoName(name);
            ViperSPFUtil.removeConfig(ImusicApplication.getInstence(), "viper_user_define_viper_info_config_prefix" + name);
        }
    }

    private void removeUserDefineViperInfoName(String name) {
        List<String> nameList = getUserDefineViperInfoNameList();
        if (nameList.contains(name)) {
            // List.remove(Object) drops only the first matching entry.
            nameList.remove(name);
            saveUserDefineViperInfoNameList(nameList);
        }
    }

    private void addUserDefineViperInfoName(String name) {
        List<String> nameList = getUserDefineViperInfoNameList();
        // A name already present keeps its position, but the list string is still rewritten.
        if (!nameList.contains(name)) {
            nameList.add(0, name);
        }
        saveUserDefineViperInfoNameList(nameList);
    }

    public List<String> getUserDefineViperInfoNameList() {
        List<String> nameList = new ArrayList<>();
        // Names are joined with '#'. An empty string means no user-defined records.
        String nameListString = ViperSPFUtil.getStringConfig(ImusicApplication.getInstence(), "viper_user_define_viper_info_name_list_config", "");
        if (!TextUtils.isEmpty(nameListString)) {
            if (!nameListString.contains("#")) {
                nameList.add(nameListString);
            } else {
                // split drops trailing empty pieces and the loop skips inner ones, so "A##B#"
                // yields [A, B].
                String[] nameArray = nameListString.split("#");
                if (nameArray != null) {
                    int invalidSize = nameArray.length;
                    for (int i = 0; i < invalidSize; i++) {
                        if (!TextUtils.isEmpty(nameArray[i])) {
                            nameList.add(nameArray[i]);
                        }
                    }
                }
            }
        }
        return nameList;
    }

    public List<ViperInfo> getUserDefineViperInfoList() {
        List<String> nameList = getUserDefineViperInfoNameList();
        List<ViperInfo> infoList = new ArrayList<>();
        int invalidSize = nameList.size();
        for (int i = 0; i < invalidSize; i++) {
            // Names whose JSON entry is missing or fails to parse are skipped, so the result can
            // be shorter than the name list.
            ViperInfo info = getUserDefineViperInfo(nameList.get(i));
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private ViperInfo getUserDefineViperInfo(String name) {
        ViperInfo info = null;
        if (!TextUtils.isEmpty(name)) {
            String jsonString = ViperSPFUtil.getStringConfig(ImusicApplication.getInstence(), "viper_user_define_viper_info_config_prefix" + name, "");
            if (!TextUtils.isEmpty(jsonString)) {
                info = new ViperInfo();
                try {
                    info.fromJSONString(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported as no record rather than a half-filled object.
                    info = null;
                }
            }
        }
        return info;
    }

    private void saveUserDefineViperInfoNameList(List<String> nameList) {
        StringBuilder builder = new StringBuilder();
        if (nameList != null) {
            int invalidSize = nameList.size();
            for (int i = 0; i < invalidSize; i++) {
                builder.append(nameList.get(i));
                // A separator goes only between entries; an empty list writes "", which the reader
                // treats as no names.
                if (invalidSize > 1 && i != invalidSize - 1) {
                    builder.append("#");
                }
            }
        }
        ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_user_define_viper_info_name_list_config", builder.toString());
    }

    public ViperInfo getDefaultViperInfo() {
        ViperInfo info = new ViperInfo();
        boolean isValid = false;
        // Any exception while parsing leaves isValid false, and the object is replaced below.
        String jsonString = ViperSPFUtil.getStringConfig(ImusicApplication.getInstence(), "viper_default_viper_info_config", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                info.fromJSONString(jsonString);
                isValid = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 读取失败，或类型为BASS_REDUCER、DEEP、SMALL_SPEAKERS、TREBLE_BOOSTER时，使用"流行"预设
        if (!isValid ||
                info.type == ViperPresetSoundEffectType.BASS_REDUCER.ordinal() ||
                info.type == ViperPresetSoundEffectType.DEEP.ordinal() ||
                info.type == ViperPresetSoundEffectType.SMALL_SPEAKERS.ordinal() ||
                info.type == ViperPresetSoundEffectType.TREBLE_BOOSTER.ordinal()) {
            // The four excluded types are exactly the presets missing from
            // getPresetViperInfoListBesideFlat, so a stored default is always either a preset
            // still offered or a custom record.
            info = getAcousticPresetViperInfo();
        }
        return info;
    }

    public void saveDefaultViperInfo(ViperInfo info) {
        if (info != null) {
            ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_default_viper_info_config", info.toJSONString());
        } else {
            // An empty string makes getDefaultViperInfo fall back to the Acoustic preset.
            ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_default_viper_info_config", "");
        }
    }

    public void saveFastSaveViperInfo(ViperInfo info) {
        if (info != null) {
            ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_user_define_viper_info_fastsave_config", info.toJSONString());
        } else {
            // An empty string makes getFastSaveViperInfo return null.
            ViperSPFUtil.setConfig(ImusicApplication.getInstence(), "viper_user_define_viper_info_fastsave_config", "");
        }
    }

    public void saveAsNewUserDefineViperInfo(ViperInfo info) {
        // Only a fast-save record is promoted, and its flags and type are changed on the caller's
        // object. The fast-save slot is cleared, then the record is added under its current name;
        // the empty oldName skips any removal.
        if (info == null || !info.isFastSave) return;
        info.isFastSave = false;
        info.isPreset = false;
        info.type = ViperPresetSoundEffectType.USER_DEFINE.ordinal();

        saveFastSaveViperInfo(null);
        saveUserDefineViperInfo(info, "");
    }

    public ViperInfo getFastSaveViperInfo() {
        ViperInfo fastSaveViperInfo = null;
        // Returns null when the slot is empty or its JSON fails to parse.
        String jsonString = ViperSPFUtil.getStringConfig(ImusicApplication.getInstence(), "viper_user_define_viper_info_fastsave_config", "");
        if (!TextUtils.isEmpty(jsonString)) {
            fastSaveViperInfo = new ViperInfo();
            try {
                fastSaveViperInfo.fromJSONString(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                fastSaveViperInfo = null;
            }
        }
        return fastSaveViperInfo;
    }

    public void updateBandAndFastSave(ViperInfo info, int bandIndex, float bandLevel) {
        if (info == null) return;
        if (info.bands == null) return;
        if (bandIndex < 0 || bandIndex >= info.bands.length) return;
        // Levels outside -12 to 12 inclusive are ignored silently, for example 12.5. NaN is also
        // rejected because both comparisons are false.
        if (!(bandLevel >= -12.0f && bandLevel <= 12.0f)) return;

        info.bands[bandIndex] = bandLevel;
        updateViperInfoToFastSave(info);
    }

    public void updateViperInfoToFastSave(ViperInfo info) {
        if (info == null) return;

        // 从预设或者快速保存记录中更新的，为用户自定义
        if (!info.isFastSave) {
            // The first edit of a preset or other non-fast-save record gets a fresh generated
            // name; later edits of the fast-save record keep that name.
            info.name = generateUserDefineViperInfoName();
        }
        info.isFastSave = true;
        info.isPreset = false;
        info.type = ViperPresetSoundEffectType.USER_DEFINE.ordinal();

        // Default and fast-save hold the same record, so the edit becomes the startup default.
        saveDefaultViperInfo(info);
        saveFastSaveViperInfo(info);
    }

    public void resetBandAndFastSave(ViperInfo info) {
        if (info == null) return;
        // Every band is reset to 0 using the Flat values, then the record is saved just as an edit
        // would be, before the engine's bands are reset.
        info.bands = getPresetBands(ViperPresetSoundEffectType.FLAT);

        // 从预设或者快速保存记录中更新的，为用户自定义
        if (!info.isFastSave) {
            info.name = generateUserDefineViperInfoName();
        }
        info.isFastSave = true;
        info.isPreset = false;
        info.type = ViperPresetSoundEffectType.USER_DEFINE.ordinal();

        saveDefaultViperInfo(info);
        saveFastSaveViperInfo(info);

        ViPERFXConfig.resetEQBand();
    }

    private String generateUserDefineViperInfoName() {
        // Picks the smallest "自定义N" counting from 1 that is not a saved name; with 自定义1 and 自定义3
        // saved it returns 自定义2. Only names in the user list are checked.
        List<String> nameList = getUserDefineViperInfoNameList();
        int index = 1;
        while (true) {
            String candidateName = "自定义" + index;
            boolean containsName = false;
            for (int i = 0; i < nameList.size(); i++) {
                if (TextUtils.equals(nameList.get(i), candidateName)) {
                    containsName = true;
                    break;
                }
            }
            if (!containsName) return candidateName;
            index++;
        }
    }

    /**
     * 根据预设音效类型获取预设的BANDS
     */
    private float[] getPresetBands(ViperPresetSoundEffectType type) {
        float[] bands = null;
        // Each preset has ten band levels, all within the -12 to 12 range that
        // updateBandAndFastSave allows. USER_DEFINE and any other type return null.
        switch (type) {
            case FLAT:
                bands = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                break;
            case ACOUSTIC:
                bands = new float[]{4.5f, 4.5f, 3.5f, 1.2f, 1f, 0.5f, 1.4f, 1.75f, 3.5f, 2.5f};
                break;
            case CLASSICAL:
                bands = new float[]{4f, 4f, 3.25f, 1f, 0, 0, -1f, -0.5f, 2f, 3.5f};
                break;
            case RANDB:
                bands = new float[]{5.5f, 5.5f, 3.5f, 0, 0, 0, 0, -1.75f, 1.5f, 2.5f};
                break;
            case ROCK:
                bands = new float[]{4.5f, 4.5f, 2.75f, 0, 0, 0, 0, -0.5f, 2.75f, 4f};
                break;
            case VOCAL_BOOSTER:
                bands = new float[]{-2.5f, -2.5f, 0, 0, 0, 0, 0.6f, 3.5f, 1.5f, -2f};
                break;
            case BASS_BOOSTER:
                bands = new float[]{10f, 6.5f, 4, 0, 0, 0, 0, 0, 0, 0};
                break;
            case BASS_REDUCER:
                bands = new float[]{-10.5f, -6.5f, -4, 0, 0, 0, 0, 0, 0, 0};
                break;
            case DEEP:
                bands = new float[]{4f, 4f, 0.5f, 0, 0, 0, 0, 1.5f, -4f, -4.5f};
                break;
            case SMALL_SPEAKERS:
                bands = new float[]{6.5f, 6.5f, 4f, 0, 0, 0, 0, 0, -6.5f, -4f};
                break;
            case TREBLE_BOOSTER:
                bands = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 4f, 6.5f};
                break;
            case TREBLE_REDUCER:
                bands = new float[]{0, 0, 0, 0, 0, 0, 0, 0, -6.5f, -4f};
                break;
            default:
                break;
        }
        return bands;
    }

    /**
     * 根据预设音效类型获取预设的音效名称
     */
    public String getNameByPresetSoundEffectType(ViperPresetSoundEffectType type) {
        String name = null;
        // USER_DEFINE has a name here but no bands in getPresetBands.
        switch (type) {
            case FLAT:
                name = "无";
                break;
            case ACOUSTIC:
                name = "流行";
                break;
            case CLASSICAL:
                name = "古典";
                break;
            case RANDB:
                name = "舞曲";
                break;
            case ROCK:
                name = "摇滚";
                break;
            case VOCAL_BOOSTER:
                name = "明亮";
                break;
            case BASS_BOOSTER:
                name = "深沉";
                break;
            case BASS_REDUCER:
                name = "休闲";
                break;
            case DEEP:
                name = "爵士";
                break;
            case SMALL_SPEAKERS:
                name = "蓝调";
                break;
            case TREBLE_BOOSTER:
                name = "嘻哈";
                break;
            case TREBLE_REDUCER:
                name = "柔和";
                break;
            case USER_DEFINE:
                name = "自定义";
                break;
            default:
                break;
        }

        return name;
    }

    public void showViperInfoRenameDialog(Activity activity, ViperInfo info, OnOkBtnClickListener listener) {
        if (info == null || activity == null || activity.isRestricted() || activity.isFinishing())
            return;

        // A vertical layout holding one single-line text field is passed to DialogManager as the
        // dialog body.
        LinearLayout parentLayout = new LinearLayout(activity);
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        EditText editText = new EditText(activity);
        editText.setPadding(ViewUtil.dip2px(activity, 10), 0, 0, 0);
        // addView must come before the casts below, because the field only gets
        // LinearLayout.LayoutParams once it is added to the LinearLayout.
        parentLayout.addView(editText);
        ((LinearLayout.LayoutParams) editText.getLayoutParams()).topMargin = ViewUtil.dip2px(activity, 16);
        ((LinearLayout.LayoutParams) editText.getLayoutParams()).bottomMargin = ViewUtil.dip2px(activity, 16);
        editText.setSingleLine();
        // The 10-character cap matches the plain-length limit in isValidViperInfoName.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        ((LinearLayout.LayoutParams) editText.getLayoutParams()).weight = -1.0f;
        ((LinearLayout.LayoutParams) editText.getLayoutParams()).height = ViewUtil.dip2px(activity, 35);
        if (!TextUtils.isEmpty(info.name)) {
            editText.setText(info.name);
            // Prefills the current name with the cursor placed at its end.
            editText.setSelection(info.name.length());
        }

        DialogManager.showDialog(activity, "音效名称", "NONE", parentLayout,
                "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        // The text is trimmed before the listener sees it. The listener's verdict
                        // is returned to DialogManager; without a listener, any text is accepted.
                        String textString = editText.getText().toString().trim();
                        if (listener != null) {
                            boolean isValidName = listener.onOkBtnClickListener(textString);
                            if (isValidName) {
                                AppUtils.hideInputKeyboard(activity, editText);
                            }
                            return isValidName;
                        }
                        AppUtils.hideInputKeyboard(activity, editText);
                        return true;
                    }
                }, "取消",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        // Cancel always hides the keyboard and returns true.
                        AppUtils.hideInputKeyboard(activity, editText);
                        return true;
                    }
                }, null, false);
    }

    public boolean isValidViperInfoName(String inputString) {
        // Null or empty names are rejected.
        if (TextUtils.isEmpty(inputString)) return false;

        int strLength = inputString.length();
        int totalChineseCount = Pinyin4JUtil.calcChineseCharCount(inputString);
        // The length plus the count from Pinyin4JUtil.calcChineseCharCount must not exceed 10. For
        // example, length 6 with a count of 4 gives 10 and passes, while length 7 with a count of
        // 4 gives 11 and fails.
        return strLength <= 10 && (strLength + totalChineseCount <= 10);
    }
}
