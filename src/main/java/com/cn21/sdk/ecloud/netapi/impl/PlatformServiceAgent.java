/*
 * Exposes the platform's folder, file, upload, account and head-portrait operations by wrapping
 * each call's arguments in a dedicated request object and handing it, together with the currently
 * held session, to the inherited send method. Shorter overloads fill their missing arguments with
 * fixed values (0, false or null) and delegate to a fuller overload, so each request type is built
 * in one place per variant. The session field is read at call time by every request method, so
 * swapping it with resetSession changes which session later calls use. The File-based
 * head-portrait upload checks the file, decodes and scales it to 140x140, then passes the result
 * to the Bitmap-based upload, which checks the dimensions before sending.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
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
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.BatchGetFileDownloadUrlRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.BatchGetHeadPortraitRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CommitUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CopyFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateShareLinkRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.DeleteFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.DeleteFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFileDownloadUrlRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFileInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFolderInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUploadFileStatusRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUserInfoExtRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUserInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.ListFilesRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.MoveFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.MoveFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.RenameFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.RenameFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.SaveAsMailRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.SearchFilesRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UploadUserHeadPortraitRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UserSignCheckRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UserSignRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * 一个平台基础服务接口的实现，包括目录，文件，断点上传等基础Rest接口
 * 
 * @see PlatformService
 */
public final class PlatformServiceAgent extends AbstractECloudService<BasicServiceParams> implements PlatformService {

	/**
	 * 默认的连接超时时间
	 */
	private final static int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	
	/**
	 * 默认的发送超时时间
	 */
	private final static int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	
	/**
	 * 默认的接受超时时间
	 */
	private final static int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
	
	/**
	 * 当前使用的会话
	 */
	private Session mSession;
	
	/**
	 * 构造函数
	 * @param session 服务会话
	 */
	public PlatformServiceAgent(Session session) {
		// Only a reference is kept; nothing here checks it, and each request method reads this
		// field when it runs rather than capturing it now.
		mSession = session;
		this.mParams = new BasicServiceParams();
		
		// All three defaults come from ECloudConfig and must be set before applyServiceParams
		// below, so that the parameters it applies already carry them.
		this.mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		this.mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		this.mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		// Runs last, after the three timeouts are in place; calling it earlier would apply a
		// parameter object without those defaults.
		this.applyServiceParams(mParams);
	}
	
	/**
	 * 重置Session
	 * @param session 服务会话
	 */
	public void resetSession(Session session) {
		// The inherited reset runs while the old session is still held, and only then is the new
		// session stored, so any request method called afterwards uses the new one.
		reset();
		mSession = session;
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#getUserInfo()
	 */
	@Override
	public UserInfo getUserInfo() throws ECloudResponseException, IOException,
			CancellationException {
		// Returns whatever send produces for this request; response and I/O failures and
		// cancellation propagate as the declared exceptions.
		return send(new GetUserInfoRequest(), mSession);
	}

	@Override
	public ListFiles listFiles(Long folderId, int pageNum, int pageSize,
			int orderBy, int orderType, String mediaFile , 
			Boolean descending, Integer mediaType, Integer iconOption) throws ECloudResponseException,
			IOException, CancellationException {
		// The second constructor argument is always 0 here; the caller cannot set it through this
		// method.
		return send(new ListFilesRequest(folderId, 0, pageNum, pageSize, orderBy, orderType, mediaFile, 
				descending, mediaType, iconOption), mSession);
	}

	@Override
	public String getFileDownloadUrl(long fileId)
			throws ECloudResponseException, IOException, CancellationException {
		// Same as calling the two-argument overload below with dataType 0.
		return getFileDownloadUrl(fileId, 0);
	}

	@Override
	public Folder createFolder(Long parentId, String folderName)
			throws ECloudResponseException, IOException, CancellationException {
		// Equivalent to the three-argument overload with a null accessCode.
		return send(new CreateFolderRequest(parentId, null, folderName),
				mSession);
	}
	
	@Override
	public Folder createFolder(Long parentId, String accessCode ,String folderName)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new CreateFolderRequest(parentId, accessCode, folderName),
				mSession);
	}

	@Override
	public UploadFile createUploadFile(Long parentId, Long parentDigestId,
			String fileName, long fileSize, String fileMd5, long sliceSize,
			String sliceMd5) throws ECloudResponseException, IOException,
			CancellationException {
		// Delegates with isLog 0, which in turn delegates with captchaType 0, so a seven-argument
		// call ends in the nine-argument overload with both set to 0.
		return createUploadFile(parentId, parentDigestId, fileName, fileSize, fileMd5, sliceSize, sliceMd5, 0);
	}

	@Override
	public UploadFile createUploadFile(Long parentId, Long parentDigestId,
			String fileName, long fileSize, String fileMd5, long sliceSize,
			String sliceMd5, int isLog) throws ECloudResponseException, IOException, CancellationException {
		return createUploadFile(parentId, parentDigestId, fileName, fileSize, fileMd5, sliceSize, sliceMd5, isLog, 0);
	}

	@Override
	public UploadFile createUploadFile(Long parentId, Long parentDigestId,
			String fileName, long fileSize, String fileMd5, long sliceSize,
			String sliceMd5, int isLog, int captchaType) throws ECloudResponseException, IOException, CancellationException {
		// The only overload that builds a CreateUploadFileRequest; the shorter ones all arrive
		// here.
		return send(new CreateUploadFileRequest(parentId, parentDigestId,
				fileName, fileSize, fileMd5, sliceSize, sliceMd5, isLog, captchaType), mSession);
	}

	@Override
	public UploadFileStatus getUploadFileStatus(long uploadFileId)
			throws ECloudResponseException, IOException, CancellationException {
		// Looks up an upload by the numeric uploadFileId the caller holds; the request carries
		// only that id.
		return send(new GetUploadFileStatusRequest(uploadFileId), mSession);
	}

	@Override
	public File commitUploadFile(long uploadFileId, String fileMd5)
			throws ECloudResponseException, IOException, CancellationException {
		// Same as the three-argument overload with dataType 0; both pass null as the third request
		// argument.
		return send(new CommitUploadFileRequest(uploadFileId, fileMd5, null, 0), mSession);
	}
	
	@Override
	public File commitUploadFile(long uploadFileId, String fileMd5, int dataType)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new CommitUploadFileRequest(uploadFileId, fileMd5, null, dataType), mSession);
	}

	@Override
	public Folder renameFolder(long folderId, String destFolderName)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new RenameFolderRequest(folderId, destFolderName), mSession);
	}

	@Override
	public File renameFile(long fileId, String destFileName)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new RenameFileRequest(fileId, destFileName), mSession);
	}

	@Override
	public Folder moveFolder(long srcFolderId, String destFolderName,
			long destParentId) throws ECloudResponseException, IOException,
			CancellationException {
		// The request receives both the destination name and the destination parent id in one
		// call.
		return send(new MoveFolderRequest(srcFolderId, destFolderName,
				destParentId), mSession);
	}

	@Override
	public File moveFile(long srcFileId, String destFileName, long destParentId)
			throws ECloudResponseException, IOException, CancellationException {
		return send(
				new MoveFileRequest(srcFileId, destFileName, destParentId),
				mSession);
	}

	@Override
	public File copyFile(long srcFileId, String destFileName, long destParentId)
			throws ECloudResponseException, IOException, CancellationException {
		return send(
				new CopyFileRequest(srcFileId, destFileName, destParentId),
				mSession);
	}

	@Override
	public void deleteFolder(long folderId) throws ECloudResponseException,
			IOException, CancellationException {
		// Uses destroy false, so it matches deleteFolder(folderId, false); the same holds for
		// deleteFile below.
		send(new DeleteFolderRequest(folderId, false), mSession);
	}

	@Override
	public void deleteFile(long fileId) throws ECloudResponseException,
			IOException, CancellationException {
		send(new DeleteFileRequest(fileId, false), mSession);
	}
	
	@Override
	public void deleteFolder(long folderId, boolean destroy) throws ECloudResponseException,
			IOException, CancellationException {
		send(new DeleteFolderRequest(folderId, destroy), mSession);
	}

	@Override
	public void deleteFile(long fileId, boolean destroy) throws ECloudResponseException,
			IOException, CancellationException {
		send(new DeleteFileRequest(fileId, destroy), mSession);
	}
	

	@Override
	public UserInfoExt getUserInfoExt() throws ECloudResponseException,
			IOException, CancellationException{
		return send(new GetUserInfoExtRequest(), mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#getFolderInfo(long)
	 */
	@Override
	public Folder getFolderInfo(long folderId) throws ECloudResponseException,
			IOException, CancellationException {
		return send(new GetFolderInfoRequest(folderId), mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#getFolderInfo(java.lang.String)
	 */
	@Override
	public Folder getFolderInfo(String folderPath)
			throws ECloudResponseException, IOException, CancellationException {
		// Path-based lookup; it differs from the id-based overload above only in which
		// GetFolderInfoRequest constructor is used.
		return send(new GetFolderInfoRequest(folderPath), mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#getFileInfo(long, int, int)
	 */
	@Override
	public File getFileInfo(long fileId, int addProductCode , int iconOption) throws ECloudResponseException,
			IOException, CancellationException {
		return send(new GetFileInfoRequest(fileId, addProductCode ,iconOption), mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#getFileInfo(java.lang.String, int, int)
	 */
	@Override
	public File getFileInfo(String filePath, int addProductCode , int iconOption)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new GetFileInfoRequest(filePath, addProductCode ,iconOption), mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#batchGetFileDownloadUrl(long[], boolean, int)
	 */
	@Override
	public FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds,
			boolean encryptionType, int expireSeconds)
			throws ECloudResponseException, IOException, CancellationException {
		// Passes expireSeconds to the request; the overload below omits it and uses the
		// two-argument constructor instead.
		return send(new BatchGetFileDownloadUrlRequest(fileIds, encryptionType,
				expireSeconds), mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#batchGetFileDownloadUrl(long[], boolean)
	 */
	@Override
	public FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds,
			boolean encryptionType) throws ECloudResponseException,
			IOException, CancellationException {
		// No expiry value is given here, so whatever the two-argument request constructor uses
		// applies.
		return send(new BatchGetFileDownloadUrlRequest(fileIds, encryptionType),
				mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#createShareLink(long[])
	 */
	@Override
	public ShareLinkList createShareLink(long[] fileIds)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new CreateShareLinkRequest(fileIds), mSession);
	}
	
	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#uploadUserHeadPortrait(android.graphics.Bitmap)
	 */
	@Override
	public UserInfoExt uploadUserHeadPortrait(Bitmap bitmap) throws ECloudResponseException,
			IOException, CancellationException {
		// A null bitmap is rejected with IllegalArgumentException before any logging or network
		// call.
		if(bitmap == null){
			throw new IllegalArgumentException("bitmap is null");
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		DLog.i("uploadUserHeadPortrait", "width="+width+" height="+height);
		// Only an exact 140x140 bitmap passes; 140x141 or 280x280 is rejected. Only the dimensions
		// are tested on this path, while the 128 KB file-size limit is checked by the File
		// overload before decoding.
		if(width != 140 || height != 140){
			throw new IllegalArgumentException("the resolution of bitmap must 140x140 and size <= 128KB");
		}
		
		return send(new UploadUserHeadPortraitRequest(bitmap), mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#searchFiles(java.lang.Long, java.lang.String, java.lang.Integer, java.lang.Integer, java.lang.Integer, java.lang.Integer, java.lang.Integer, java.lang.String, boolean, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public ListFiles searchFiles(Long startTime, String fileType, Integer pageNum,
			Integer pageSize, Integer iconOption, Integer isReturnThumbnailUrl,
			Integer isDescending, String filename, boolean isFile,
			Integer withVersion, Integer mediaType)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new SearchFilesRequest(startTime, fileType, pageNum, pageSize, iconOption, isReturnThumbnailUrl,
				isDescending, filename, isFile, withVersion, mediaType), mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#batchGetHeadPortrait(java.lang.String[])
	 */
	@Override
	public UserExtList batchGetHeadPortrait(String[] userNameList)
			throws ECloudResponseException, IOException, CancellationException {
		
		return send(new BatchGetHeadPortraitRequest(userNameList), mSession);
	}
	
	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#uploadUserHeadPortrait(java.io.File)
	 */
	@Override
	public UserInfoExt uploadUserHeadPortrait(java.io.File headPortraitFile)
			throws ECloudResponseException, IOException, CancellationException {
		// A null reference and a path that does not exist both fail here, before any size check or
		// decoding.
		if(headPortraitFile == null || !headPortraitFile.exists()){
			throw new IllegalArgumentException("file is null or file is not exist");
		}
		
		// The limit is 128*1024 = 131072 bytes; a file of exactly 131072 bytes passes and one of
		// 131073 bytes is rejected.
		if(headPortraitFile.length() > 128*1024){
			throw new IllegalArgumentException("the size of file too large and must < 128KB");
		}
		
		//extract the bitmap, sampled down towards 140x140
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode below only fills outWidth and outHeight and
		// allocates no pixels, so the sample size can be chosen cheaply.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(headPortraitFile.getAbsolutePath(), options);
		// Averages the two integer ratios to 140. For a 1000x1000 image this is (7+7)/2 = 7, which
		// BitmapFactory rounds down to the power of two 4, giving 250x250. For a 100x100 image it
		// is 0, which BitmapFactory treats as 1.
		options.inSampleSize = (options.outWidth/140 + options.outHeight/140)/2;
		// Must be cleared before the second decode, or it would again return no bitmap.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(headPortraitFile.getAbsolutePath(), 
				options);
		// decodeFile returns null when the file is not an image it can decode, so such files fail
		// here instead of in createScaledBitmap.
		if(bitmap == null){
			throw new IllegalArgumentException("file is not a decodable image");
		}
		// Forces exactly 140x140, stretching when the aspect ratio differs, with filtering
		// enabled. This is what lets the dimension check in the Bitmap overload pass.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
		// The intermediate decoded bitmap is no longer needed once the scaled copy exists, so its
		// pixel memory is released right away, unless scaling returned the same bitmap.
		if(scaledBitmap != bitmap){
			bitmap.recycle();
		}
		
		// Delegates to the Bitmap overload, whose null and 140x140 checks now always pass, so it
		// only logs and sends.
		return this.uploadUserHeadPortrait(scaledBitmap);
	}

	@Override
	public int userSignCheck() throws ECloudResponseException, IOException,
			CancellationException {
		
		// The integer produced by send is returned unchanged; this method does not interpret it.
		return send(new UserSignCheckRequest(), mSession);
	}

	@Override
	public UserSignResult userSign() throws ECloudResponseException,
			IOException, CancellationException {
		
		// Both request arguments are fixed to null, so a caller cannot supply them through this
		// method.
		return send(new UserSignRequest(null, null), mSession);
	}

	@Override
	public void saveAsMail(String mailMsg) throws ECloudResponseException,
			IOException, CancellationException {
		
		// Any result of send is discarded; success is signalled only by returning without an
		// exception.
		send(new SaveAsMailRequest(mailMsg), mSession);
		
	}

	@Override
	public String getFileDownloadUrl(long fileId, int dataType)
			throws ECloudResponseException, IOException, CancellationException {
		// The only place a GetFileDownloadUrlRequest is built; the one-argument overload reaches
		// it with dataType 0.
		return send(new GetFileDownloadUrlRequest(fileId, dataType), mSession);
	}

}
