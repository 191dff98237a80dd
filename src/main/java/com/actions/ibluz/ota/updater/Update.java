/*
 * Packages the part sources for an OTA update together with its listener; OTAUpdater.startUpdate
 * reads both through the protected getters. The Builder gathers a firmware path, per-part file
 * paths, extra PartSource objects and an optional UpdatePartConfig. build checks the file parts
 * against the config, falling back to a built-in four-part layout when none was given. Sources are
 * ordered firmware first, then one FilePartSource for all files, then the extras.
 */
package com.actions.ibluz.ota.updater;

import android.util.Log;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;
import com.actions.ibluz.ota.data.xml.XmlPartParam;
import com.actions.ibluz.ota.data.xml.XmlPartSub;

import ota.part.FilePartSource;
import ota.part.FirmwarePartSource;
import ota.part.PartSource;

import ota.util.ByteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Update {

    /**
     * Returned by getFileVersion when no firmware source is present.
     */
    public final static String NORMAL_PART = "普通分区";

    private final OnUpdateListener listener;
    private final List<PartSource> partManagers;

    /**
     * Only the Builder creates instances, and it passes a fresh list each time.
     */
    private Update(OnUpdateListener listener, List<PartSource> partManagers) {
        this.listener = listener;
        this.partManagers = partManagers;
    }

    /**
     * The first FirmwarePartSource in the list supplies the version; with only files or extra
     * sources, NORMAL_PART is returned.
     */
    public String getFileVersion() {
        String firware = NORMAL_PART;
        for (PartSource s : partManagers) {
            if (s instanceof FirmwarePartSource) {
                firware = ((FirmwarePartSource) s).getCaseVersion();
                break;
            }
        }
        return firware;
    }

    protected OnUpdateListener getListener() {
        return listener;
    }

    protected List<PartSource> getPartManagers() {
        return partManagers;
    }

    /**
     * 升级器构造,
     * <p>
     * 1.按照要求添加固件的路径{@link Update.Builder#addFirmware(String)}，与系统分区对应
     * 2.按照要求添加不同定制文件集合的路径{@link Update.Builder#addFile(byte, String)}与定制文件的分区对应
     * </p>
     */
    public static class Builder {
        private UpdatePartConfig partConfig;
        private OnUpdateListener listener;
        private String firmwarePath;
        /**
         * Keyed by part id, so adding a second file for the same id replaces the first.
         */
        private HashMap<Byte, String> filePaths = new HashMap<>();
        /**
         * Reused across build calls, which is why build clears it and returns a copy.
         */
        private List<PartSource> managers = new ArrayList<>();
        private List<PartSource> extraManagers = new ArrayList<>();

        /**
         * Existence is checked when the path is added, not at build time; a missing file throws
         * IllegalArgumentException here.
         */
        public Builder addFirmware(String firmwarePath) {
            ByteUtils.checkNotNull(firmwarePath, "firmwarePath ==null");
            if (!new File(firmwarePath).exists()) {
                throw new IllegalArgumentException("firmware not exists");
            }
            this.firmwarePath = firmwarePath;
            return this;
        }

        public Builder listener(OnUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Extra sources go after the firmware and file sources, in the order they were added.
         */
        public Builder addPartManager(PartSource manager) {
            extraManagers.add(ByteUtils.checkNotNull(manager, "partManager == null"));
            return this;
        }

        /**
         * 添加文件
         *
         * @param partId   指定的分区id
         * @param filePath 对应文件路径
         * @return 构造器
         */
        public Builder addFile(byte partId, String filePath) {
            ByteUtils.checkNotNull(filePath, "filePath == null");
            if (!new File(filePath).exists()) {
                throw new IllegalArgumentException("file not exists");
            }
            filePaths.put(ByteUtils.checkNotNull(partId, "partId == null"), filePath);
            return this;
        }

        /**
         * 设置升级文件配置
         *
         * @param partConfig 配置
         * @return 构造器
         */
        public Builder partConfig(UpdatePartConfig partConfig) {
            ByteUtils.checkNotNull(partConfig, "updatePartConfig == null");
            this.partConfig = partConfig;
            return this;
        }

        /**
         * 构造Update管理类
         *
         * @return Update
         */
        public Update build() {
            // The collections are created when the fields are declared, so emptiness is checked
            // instead of null; a builder with nothing added does not build.
            if (firmwarePath == null && filePaths.isEmpty() && extraManagers.isEmpty()) {
                throw new NullPointerException("Nothing to update.");
            }
            //默认使用普通的分区..
            if (partConfig == null) {//默认配置
                List<XmlPartConfig> xmlPartConfigList = new ArrayList<>();

                // Default layout: part 0x01 up to 0x10000 bytes (65,536), part 0x02 up to 0x200000
                // (2 MB), and data parts 0x10 and 0x11 up to 0x100000 (1 MB) each, with one named
                // alarm file per data part; every part has the backup flag set to 1.
                XmlPartParam brecParam = new XmlPartParam(0x01, "0x10000");
                XmlPartConfig brecPartConfig = new XmlPartConfig("brec是第一分区，允许最大大小64KB", 0x01, brecParam, null);
                XmlPartParam lfiParam = new XmlPartParam(0x01, "0x200000");
                XmlPartConfig lfiPartConfig = new XmlPartConfig("lfi是第二个分区，允许最大大小2M", 0x02, lfiParam, null);
                XmlPartParam data1Param = new XmlPartParam(0x01, "0x100000");
                XmlPartSub alarm1 = new XmlPartSub("alarm1.mp3");
                List<XmlPartSub> alarm1List = new ArrayList<>();
                alarm1List.add(alarm1);
                XmlPartConfig data1PartConfig = new XmlPartConfig("第一个数据分区，允许最大大小1M", 0x10, data1Param, alarm1List);
                XmlPartParam data2Param = new XmlPartParam(0x01, "0x100000");
                XmlPartSub alarm2 = new XmlPartSub("alarm2.mp3");
                List<XmlPartSub> alarm2List = new ArrayList<>();
                alarm2List.add(alarm2);
                XmlPartConfig data2PartConfig = new XmlPartConfig("第二个数据分区，允许最大大小1M", 0x11, data2Param, alarm2List);


                xmlPartConfigList.add(brecPartConfig);
                xmlPartConfigList.add(lfiPartConfig);
                xmlPartConfigList.add(data1PartConfig);
                xmlPartConfigList.add(data2PartConfig);
                // A failure here is only printed, and partConfig is left unset.
                try {
                    partConfig = new UpdatePartConfig(xmlPartConfigList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (filePaths != null) {
                // Each file is checked for a valid part id and then for its length against that
                // part's limit; the first failure throws IllegalArgumentException naming the part
                // id, so nothing is built.
                for (Map.Entry<Byte, String> e : filePaths.entrySet()) {
                    File f = new File(e.getValue());
                    if (!partConfig.isValidFilePartId(e.getKey())) {
                        throw new IllegalArgumentException("file part id " + e.getKey() + " not valid");
                    }
                    if (!partConfig.isValidFilePartSize(e.getKey(), (int) f.length())) {
                        throw new IllegalArgumentException("file part with id " + e.getKey() + " has a max size limit " + partConfig.getPartMaxSize(e.getKey()) + " , your file is too large");
                    }
                }
            }
            // Clearing first keeps a repeated build from adding the same sources twice.
            managers.clear();
            if (firmwarePath != null) {
                try {
                    // Any failure reading the firmware is rethrown as IllegalArgumentException
                    // without the original cause.
                    FirmwarePartSource firmwarePartSource = new FirmwarePartSource(firmwarePath, partConfig);
                    managers.add(firmwarePartSource);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Init firmware fail");
                }
            }
            if (filePaths != null && filePaths.size() > 0) {
                // A single FilePartSource covers all file parts together.
                FilePartSource filePartStrategy = new FilePartSource(filePaths, partConfig);
                managers.add(filePartStrategy);
            }
            if (extraManagers != null && extraManagers.size() > 0) {
                managers.addAll(extraManagers);
            }
            // The copy keeps this Update's list unchanged when the builder is cleared and built
            // again.
            List<PartSource> managerList = new ArrayList<>(managers);

            Log.d("Update", "build: " + managerList.size());
            return new Update(listener, managerList);
        }
    }
}
