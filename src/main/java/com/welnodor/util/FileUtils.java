/*
 * Static helpers for files on the device: directory trees are counted, measured and emptied, byte
 * counts become readable size text, and bitmaps are saved as JPEG files. saveImg relies on
 * createFolder and getPhotoFileName, and a getFolderSize total can go straight into getFormatSize.
 * Errors are mostly printed and swallowed, so callers see 0, null or an unchanged file system
 * instead of exceptions.
 */
package com.welnodor.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welnodor.GlobalContanst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

 /**
 * 文件操作辅助类
 * 
 */
public class FileUtils {

    private static String tag = "FileUtils";
    private static String baseDir = null;
    private String        storageRoot = null;

    public FileUtils() {

        baseDir = this.storageRoot + "kuke/";
    }
    
    /**
     * Counts only the regular files directly inside the directory, not those in subfolders. A
     * missing path or a non-directory makes listFiles return null, which gives 0.
     */
    public static int countFile(String url){
        File efile  = new File(url);
        File[] listFiles = efile.listFiles();
        if (listFiles == null) {
            return 0;
        }
        int folder = 0;
        int file = 0;
        for(int i = 0; i < listFiles.length; i++) {
          if(!listFiles[i].isFile()) {
            folder ++;
          } else {
            file ++;
          }
        }
        
        return file;
      }

	/**
	 * 新建目录
	 * 
	 * @param folderPath
	 *            目录
	 * @return 返回目录创建后的路径
	 */
	public static File createFolder(String folderPath) {
		File destDir = new File(folderPath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return destDir;
	}

    /**
     * 删除指定路径下的文件
     * @param filePath 文件或目录路径
     * @param deleteThisPath 是否同时删除该路径本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    // Each child is deleted with deleteThisPath true, so the whole subtree is
                    // removed bottom-up before this path is considered.
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                // A directory is removed only if it is empty after the recursion, so one child
                // that can't be deleted keeps all its ancestors.
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取得文件夹大小
     * @param f 文件夹
     * @return 字节数
     */
    public static long getFolderSize(File f) {
        long size = 0;
        try {
            // A path that can't be listed makes listFiles return null. The resulting exception is
            // caught, so such a path counts as 0 bytes.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }



    /**
     * 转换文件大小
     * 
     * @param fileS 字节数
     * @return B/K/M/G/T
     */
    public static String getFormatSize(double fileS) {
        // Each unit step divides by 1024. For example, 1536 bytes gives kiloByte 1.5, which is
        // under 1 megabyte and prints as "1.50K".
        double kiloByte = fileS / 1024;
        if (kiloByte < 1) {
            return fileS + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // setScale mode 4 is BigDecimal.ROUND_HALF_UP, giving two decimals. Going through
            // Double.toString keeps the shortest decimal form of the double.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, 4).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, 4).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, 4).toPlainString() + "G";
        }
        return new BigDecimal(teraBytes).setScale(2, 4).toPlainString() + "T";
    }

	/**
	 * 生成jpg图片文件名
	 * 
	 * @param urls 文件名,为空时使用当前时间
	 * @return 图片文件名
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getPhotoFileName(String urls) {
		String fileName = "";
		if (TextUtils.isEmpty(urls)) {
			// "IMG_" is joined with the current milliseconds and ".jpg", so two calls in the same
			// millisecond get the same name.
			fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
		} else {
			fileName = "IMG_" + urls + ".jpg";
		}
		return fileName;
	}

	public static File saveImg(Bitmap bitmap, String urls) {
		File file = null;
		FileOutputStream outputStream = null;
		try {
			createFolder(GlobalContanst.IMG_FOLDER_PATH);
			file = new File(GlobalContanst.IMG_FOLDER_PATH,
					getPhotoFileName(urls));
			if (file.exists()) {
				file.delete();
			}
			// The stream is kept in a local variable, so each call uses its own.
			outputStream = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality. A false result is turned into an exception,
			// so the catch block closes the stream and returns null.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
				throw new IOException("compress failed");
			}
			outputStream.flush();
			outputStream.close();
			file = new File(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception ignored) {
				}
			}
			file = null;
		}
		// If saving fails, null is returned.
		return file;
	}
	
	/**
	 * 获取当前文件的名字例如：flower
	 * @param filePath /storage/emulated/0/kuke//Flower/flower.jpg
	 * @return 不含目录和后缀的文件名
	 */
	public static String getFileName(String filePath) {
		String fileName = null;
		// Returns null when the path has no '/' or when the file name itself has no '.'.
		int lastIndexOf = filePath.lastIndexOf("/");
		int lastIndexOf2 = filePath.lastIndexOf(".");
		if(lastIndexOf != -1 && lastIndexOf2 > lastIndexOf){
			// For "/a/b/x.tar.gz" the cut is made at the last '.', giving "x.tar".
			fileName = filePath.substring(lastIndexOf+1, lastIndexOf2);
		}
		return  fileName;
	}
}
