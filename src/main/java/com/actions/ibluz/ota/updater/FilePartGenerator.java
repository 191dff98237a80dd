/*
 * Builds a custom file-part image from source files by handing them to FilePartGenerateTask, with
 * the app's private files directory as the target folder. generateFilePartWithConfig first checks
 * the part id, the files' total size, each file name and the file count against an
 * UpdatePartConfig, reports the first failed check through the listener and stops;
 * generateFilePart runs no checks. Task success passes the produced path on, and any task failure
 * is reported as ERROR_UNKNOWN.
 */
package com.actions.ibluz.ota.updater;

import android.content.Context;

import ota.util.FileNameUtils;
import ota.util.FilePartGenerateTask;

import java.io.File;
import java.util.List;

/**
 * 生成定制文件分区
 */
public class FilePartGenerator {
    public static final int ERROR_UNKNOWN = 0x99;

    /**
     * 分区Id是无效的
     */
    public static final int ERROR_PART_ID_NOT_VALID = 0x00;

    /**
     * 分区大小是无效的
     */
    public static final int ERROR_FILES_SIZE_NOT_VALID = 0x01;
    /**
     * 源文件数目和提供的文件名数目不匹配
     */
    public static final int ERROR_FILES_NUM_NOT_MATCH = 0x02;
    /**
     * 源文件名和配置的文件名不匹配
     */
    public static final int ERROR_FILE_TYPE_NOT_COMPATIBLE_WITH_PARTID = 0x03;

    private FilePartGenerator() {

    }

    /**
     * 使用配置,生成指定分区的固件
     *
     * @param partId     分区Id
     * @param partConfig 配置
     * @param fileList   源文件列表
     */
    public static void generateFilePartWithConfig(int partId, UpdatePartConfig partConfig, List<String> fileList, Context context, FilePartGenerateListener listener) {
        if (!partConfig.isValidFilePartId(partId)) {
            listener.onGenerateFail(ERROR_PART_ID_NOT_VALID);
            return;
        }
        // File.length gives 0 for a path that does not exist, so a missing file adds nothing to
        // this total.
        int sum = 0;
        for (String filePath : fileList) {
            sum += new File(filePath).length();
        }
        if (!partConfig.isValidFilePartSize(partId, sum)) {
            listener.onGenerateFail(ERROR_FILES_SIZE_NOT_VALID);
            return;
        }
        // Only the name part of each path, from FileNameUtils.getFileName, is matched against the
        // names allowed for the part.
        for (String src : fileList) {
            if (!partConfig.isValidFilePartFileName(partId, FileNameUtils.getFileName(src))) {
                listener.onGenerateFail(ERROR_FILE_TYPE_NOT_COMPATIBLE_WITH_PARTID);
                return;
            }
        }
        // The count check runs after the name check, so three files with allowed names for a part
        // that lists two names fail with ERROR_FILES_NUM_NOT_MATCH; outNames is then passed to the
        // task with the sources.
        final List<String> outNames = partConfig.getPartFileNames(partId);
        if (outNames.size() != fileList.size()) {
            listener.onGenerateFail(ERROR_FILES_NUM_NOT_MATCH);
            return;
        }
        FilePartGenerateTask task = new FilePartGenerateTask(context, context.getFilesDir().getAbsolutePath(), outNames, new FilePartGenerateTask.Callback() {
            @Override
            public void onSuccess(String partFilePath) {
                listener.onGenerateSuccess(partFilePath);
            }

            @Override
            public void onFailure(String message) {
                // The task's failure message is dropped; callers only see ERROR_UNKNOWN.
                listener.onGenerateFail(ERROR_UNKNOWN);
            }
        });
        task.execute(fileList);
    }

    /**
     * No config checks run here, and the task gets no output names, so naming is left to the task.
     */
    public static void generateFilePart(List<String> fileList, Context context, FilePartGenerateListener listener) {
        FilePartGenerateTask task = new FilePartGenerateTask(context, context.getFilesDir().getAbsolutePath(), new FilePartGenerateTask.Callback() {
            @Override
            public void onSuccess(String partFilePath) {
                listener.onGenerateSuccess(partFilePath);
            }

            @Override
            public void onFailure(String message) {
                listener.onGenerateFail(ERROR_UNKNOWN);
            }
        });
        task.execute(fileList);
    }

    public interface FilePartGenerateListener {
        /**
         * 生成成功
         *
         * @param partFilePath 定制文件分区的文件路径
         */
        void onGenerateSuccess(String partFilePath);

        /**
         * 生成失败
         *
         * @param code 失败原因
         */
        void onGenerateFail(int code);
    }
}
