/*
 * Exception that carries a numeric reason code next to its message, for error replies from the
 * service. Reason codes are int constants from 1 to 28. The string constructor maps a reason name
 * to its code through parseReason. The int constructor stores the code as given, and the
 * message-only constructor defaults it to UnknownError. Callers read the code with getReason and
 * compare it with the constants.
 */
package com.cn21.sdk.ecloud.netapi.exception;

public class ECloudResponseException extends Exception {
	public static final int AccessDenyOfHighFrequency = 1;

	public static final int FileAlreadyExists = 2;

	public static final int FileNotFound = 3;

	public static final int FileTooLarge = 4;

	public static final int InsufficientStorageSpace = 5;

	public static final int InternalError = 6;

	public static final int InvalidArgument = 7;

	public static final int InvalidPassword = 8;

	public static final int InvalidSessionKey = 9;

	public static final int InvalidSignature = 10;

	public static final int MoveFileValidError = 11;

	public static final int NoSuchUser = 12;

	public static final int ParentNotFolder = 13;

	public static final int PermissionDenied = 14;

	public static final int ServiceNotOpen = 15;

	public static final int UploadFileVerifyFailed = 16;

	/**
	 * Also the code for any unrecognised reason name and for the message-only constructor.
	 */
	public static final int UnknownError = 17;

	public static final int UploadFileNotFound = 18;

	public static final int UploadFileSaveFailed = 19;

	public static final int InvalidVerifyCode = 20;

	public static final int SafeAccessLoginTimeout = 21;
	
	public static final int NoMicroblogBind = 22;
	
	public static final int MicroblogAuthFailed = 23;
	
	public static final int AppSignatureVerifyFailed = 24;
	
	public static final int AppSaleProdVerifyFailed = 25;
	
	public static final int SaleProdNotFound = 26;
	
	public static final int InfosecuMD5CheckError = 27;
	
	public static final int InfoSecurityErrorCode = 28;

	/**
	 * Set only by a constructor; no setter exists, so it never changes afterwards.
	 */
	private int mErrorCode;

	/**
	 * The reason must not be null, because parseReason calls equals on it; an unknown name such as
	 * "Foo" becomes UnknownError (17).
	 */
	public ECloudResponseException(String reason, String message) {
		super(message);
		mErrorCode = parseReason(reason);
	}

	/**
	 * Stores the code unchecked, so a value outside 1 to 28 is kept as it is.
	 */
	public ECloudResponseException(int reason, String message) {
		super(message);
		mErrorCode = reason;
	}

	public ECloudResponseException(String message) {
		super(message);
		mErrorCode = UnknownError;
	}

	public int getReason() {
		return mErrorCode;
	}

	/**
	 * Compares the exact, case-sensitive constant name with each branch in turn; for example
	 * "FileNotFound" returns 3, while "filenotfound" falls through to UnknownError. A new constant
	 * also needs its own branch here, or its name maps to UnknownError.
	 */
	protected static final int parseReason(String reason) {

		if (reason.equals("AccessDenyOfHighFrequency")) {
			return AccessDenyOfHighFrequency;
		} else if (reason.equals("FileAlreadyExists")) {
			return FileAlreadyExists;
		} else if (reason.equals("FileNotFound")) {
			return FileNotFound;
		} else if (reason.equals("FileTooLarge")) {
			return FileTooLarge;
		} else if (reason.equals("InsufficientStorageSpace")) {
			return InsufficientStorageSpace;
		} else if (reason.equals("InternalError")) {
			return InternalError;
		} else if (reason.equals("InvalidArgument")) {
			return InvalidArgument;
		} else if (reason.equals("InvalidPassword")) {
			return InvalidPassword;
		} else if (reason.equals("InvalidSessionKey")) {
			return InvalidSessionKey;
		} else if (reason.equals("InvalidSignature")) {
			return InvalidSignature;
		} else if (reason.equals("MoveFileValidError")) {
			return MoveFileValidError;
		} else if (reason.equals("NoSuchUser")) {
			return NoSuchUser;
		} else if (reason.equals("ParentNotFolder")) {
			return ParentNotFolder;
		} else if (reason.equals("PermissionDenied")) {
			return PermissionDenied;
		} else if (reason.equals("ServiceNotOpen")) {
			return ServiceNotOpen;
		} else if (reason.equals("UploadFileVerifyFailed")) {
			return UploadFileVerifyFailed;
		} else if (reason.equals("UnknownError")) {
			return UnknownError;
		} else if (reason.equals("UploadFileNotFound")) {
			return UploadFileNotFound;
		}else if (reason.equals("UploadFileSaveFailed")) {
			return UploadFileSaveFailed;
		}else if (reason.equals("InvalidVerifyCode")) {
			return InvalidVerifyCode;
		}else if (reason.equals("SafeAccessLoginTimeout")) {
			return SafeAccessLoginTimeout;
		}else if (reason.equals("NoMicroblogBind")) {
			return NoMicroblogBind;
		}else if (reason.equals("MicroblogAuthFailed")) {
			return MicroblogAuthFailed;
		}else if (reason.equals("AppSignatureVerifyFailed")) {
			return AppSignatureVerifyFailed;
		}else if (reason.equals("AppSaleProdVerifyFailed")) {
			return AppSaleProdVerifyFailed;
		}else if (reason.equals("SaleProdNotFound")) {
			return SaleProdNotFound;
		}else if (reason.equals("InfosecuMD5CheckError")) {
			return InfosecuMD5CheckError;
		}else if (reason.equals("InfoSecurityErrorCode")) {
			return InfoSecurityErrorCode;
		}

		// Any name that matched no branch ends up here.
		return UnknownError;

	}
}
