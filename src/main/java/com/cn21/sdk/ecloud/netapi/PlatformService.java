package com.cn21.sdk.ecloud.netapi;

import android.graphics.Bitmap;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.bean.ShareLinkList;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.bean.UserExtList;
import com.cn21.sdk.ecloud.netapi.bean.UserInfo;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.bean.UserSignResult;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/** The cloud drive calls: account, folders, files, uploads, sharing, sign-in bonus. */
public interface PlatformService extends ECloudService {
    UserInfo getUserInfo() throws ECloudResponseException, IOException, CancellationException;

    ListFiles listFiles(Long folderId, int pageNum, int pageSize, int orderBy, int orderType, String mediaFile , Boolean descending, Integer mediaType, Integer iconOption) throws ECloudResponseException, IOException, CancellationException;

    String getFileDownloadUrl(long fileId) throws ECloudResponseException, IOException, CancellationException;

    Folder createFolder(Long parentId, String folderName) throws ECloudResponseException, IOException, CancellationException;

    Folder createFolder(Long parentId, String accessCode ,String folderName) throws ECloudResponseException, IOException, CancellationException;

    UploadFile createUploadFile(Long parentId, Long parentDigestId, String fileName, long fileSize, String fileMd5, long sliceSize, String sliceMd5) throws ECloudResponseException, IOException, CancellationException;

    UploadFile createUploadFile(Long parentId, Long parentDigestId, String fileName, long fileSize, String fileMd5, long sliceSize, String sliceMd5, int isLog) throws ECloudResponseException, IOException, CancellationException;

    UploadFile createUploadFile(Long parentId, Long parentDigestId, String fileName, long fileSize, String fileMd5, long sliceSize, String sliceMd5, int isLog, int captchaType) throws ECloudResponseException, IOException, CancellationException;

    UploadFileStatus getUploadFileStatus(long uploadFileId) throws ECloudResponseException, IOException, CancellationException;

    File commitUploadFile(long uploadFileId, String fileMd5) throws ECloudResponseException, IOException, CancellationException;

    File commitUploadFile(long uploadFileId, String fileMd5, int dataType) throws ECloudResponseException, IOException, CancellationException;

    Folder renameFolder(long folderId, String destFolderName) throws ECloudResponseException, IOException, CancellationException;

    File renameFile(long fileId, String destFileName) throws ECloudResponseException, IOException, CancellationException;

    Folder moveFolder(long srcFolderId, String destFolderName, long destParentId) throws ECloudResponseException, IOException, CancellationException;

    File moveFile(long srcFileId, String destFileName, long destParentId) throws ECloudResponseException, IOException, CancellationException;

    File copyFile(long srcFileId, String destFileName, long destParentId) throws ECloudResponseException, IOException, CancellationException;

    void deleteFolder(long folderId) throws ECloudResponseException, IOException, CancellationException;

    void deleteFile(long fileId) throws ECloudResponseException, IOException, CancellationException;

    void deleteFolder(long folderId, boolean destroy) throws ECloudResponseException, IOException, CancellationException;

    void deleteFile(long fileId, boolean destroy) throws ECloudResponseException, IOException, CancellationException;

    UserInfoExt getUserInfoExt() throws ECloudResponseException, IOException, CancellationException;

    Folder getFolderInfo(long folderId) throws ECloudResponseException, IOException, CancellationException;

    Folder getFolderInfo(String folderPath) throws ECloudResponseException, IOException, CancellationException;

    File getFileInfo(long fileId, int addProductCode , int iconOption) throws ECloudResponseException, IOException, CancellationException;

    File getFileInfo(String filePath, int addProductCode , int iconOption) throws ECloudResponseException, IOException, CancellationException;

    FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean encryptionType, int expireSeconds) throws ECloudResponseException, IOException, CancellationException;

    FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean encryptionType) throws ECloudResponseException, IOException, CancellationException;

    ShareLinkList createShareLink(long[] fileIds) throws ECloudResponseException, IOException, CancellationException;

    UserInfoExt uploadUserHeadPortrait(Bitmap bitmap) throws ECloudResponseException, IOException, CancellationException;

    ListFiles searchFiles(Long startTime, String fileType, Integer pageNum, Integer pageSize, Integer iconOption, Integer isReturnThumbnailUrl, Integer isDescending, String filename, boolean isFile, Integer withVersion, Integer mediaType) throws ECloudResponseException, IOException, CancellationException;

    UserExtList batchGetHeadPortrait(String[] userNameList) throws ECloudResponseException, IOException, CancellationException;

    UserInfoExt uploadUserHeadPortrait(java.io.File headPortraitFile) throws ECloudResponseException, IOException, CancellationException;

    int userSignCheck() throws ECloudResponseException, IOException, CancellationException;

    UserSignResult userSign() throws ECloudResponseException, IOException, CancellationException;

    void saveAsMail(String mailMsg) throws ECloudResponseException, IOException, CancellationException;

    String getFileDownloadUrl(long fileId, int dataType) throws ECloudResponseException, IOException, CancellationException;
}
