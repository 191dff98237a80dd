/*
 * Decodes, rescales and shrinks bitmaps for display. The loaders read raw resources or files as
 * RGB_565. The comppressBitmap overloads share a two-pass decode: a bounds-only pass fills
 * outWidth and outHeight, computeSampleSize turns those, through computeInitialSampleSize, into a
 * power of two or a multiple of 8, and a second pass decodes at that sample size. The Bitmap
 * overloads first encode the image into memory and drop to JPEG quality 50 when that encode
 * exceeds 1024 KB. Every method first lets PatchProxy return a redirected result through
 * changeQuickRedirect.
 */
package com.telmerex.net.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static Bitmap readBitMap(Context context, int resId) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 21680, new Class[]{Context.class, Integer.TYPE}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888, so any
		// transparency in the source is lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// The stream from openRawResource is handed to the decoder and closed afterwards.
		try {
			// decodeStream returns null rather than throwing when the data cannot be decoded, so
			// callers must check the result.
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}

	public static Bitmap readBitMapFromLocal(Context context, String path) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, path}, null, changeQuickRedirect, true, 21681, new Class[]{Context.class, String.class}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 读取本地图片文件
		InputStream is = null;
		try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			// A missing or unreadable path is only logged; is stays null and the method returns
			// null without decoding.
			e.printStackTrace();
		}
		Bitmap bmp = null;
		if (is != null) {
			bmp = BitmapFactory.decodeStream(is, null, opt);
			// Closed right after the single decode; a close failure is only logged and the decoded
			// bitmap is still returned.
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		return bmp;
	}

	/**
	 * Stretches to exactly desWidth by desHeight without keeping aspect ratio, then recycles the
	 * source unless createBitmap returned it unchanged; the caller must use only the returned bitmap.
	 */
	public static Bitmap rescaleBitmap(Bitmap bp, int desWidth, int desHeight) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bp, new Integer(desWidth), new Integer(desHeight)}, null, changeQuickRedirect, true, 21682, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }

		int iWidth = bp.getWidth();
		int iHeight = bp.getHeight();
		Bitmap target = null;
		Matrix matrix = new Matrix();
		matrix.reset();
		// The float casts keep the ratios fractional: a 200x100 source with a 100x100 target
		// scales by 0.5 and 1.0, whereas int division would give 0 and 1.
		matrix.postScale((float) desWidth / iWidth, (float) desHeight / iHeight);
		// Passing true turns on filtering while scaling, which smooths the stretched pixels.
		target = Bitmap.createBitmap(bp, 0, 0, iWidth, iHeight, matrix, true);
		if (bp != null && bp != target && !bp.isRecycled()) {
			bp.recycle();
		}
		return target;
	}

	/**
	 * 将Drawable绘制为Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{drawable}, null, changeQuickRedirect, true, 21683, new Class[]{Drawable.class}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
		// Needs a drawable with positive intrinsic width and height, since createBitmap rejects
		// sizes of zero or below; any opacity other than OPAQUE picks ARGB_8888 so that
		// translucent pixels keep their alpha.
		Bitmap bitmap = Bitmap
				.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Without setBounds the drawable would draw into whatever bounds it last had, so this
		// makes it fill the new bitmap exactly.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 
	 * 功能描述：计算图片解码时的采样率.
	 * 输入参数：
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 *            (minSideLength就是我们想控制的图片大小的最小边大小, 希望等比缩放的图片大小最小边也就是指定的长宽,
	 *            ; maxNumOfPixels是就是我们想控制的图片大小,宽*高)
	 * @return 返回类型：int
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{options, new Integer(minSideLength), new Integer(maxNumOfPixels)}, null, changeQuickRedirect, true, 21684, new Class[]{BitmapFactory.Options.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
    	if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		// 初始值不超过8时取不小于它的最小2的整数次幂,否则向上取8的倍数
		int roundedSize;
		// Worked numbers: initialSize 6 doubles through 1, 2 and 4 to 8; initialSize 8 stays 8;
		// initialSize 13 takes the other branch and becomes (13 + 7) / 8 * 8 = 16; anything of 1
		// or less gives 1.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{options, new Integer(minSideLength), new Integer(maxNumOfPixels)}, null, changeQuickRedirect, true, 21685, new Class[]{BitmapFactory.Options.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
    	if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
		// outWidth and outHeight must already hold the image size, which is why every caller runs
		// a decode with inJustDecodeBounds first; the doubles keep the divisions below fractional.
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that brings w*h under maxNumOfPixels: for 4000x3000
		// and a limit of 1,000,000, sqrt(12) is about 3.46 and rounds up to 4. A value of -1 turns
		// the limit off.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// upperBound is the largest factor that keeps both sides at least minSideLength: for
		// 4000x3000 and 500 it is min(8, 6) = 6. A value of -1 turns it off and uses 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the two bounds conflict the pixel limit wins, so the decoded image may end up with
		// a side shorter than minSideLength.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		// With both limits off the result is 1; with only the side limit set, the 4000x3000 and
		// 500 example returns 6, which computeSampleSize then raises to 8.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	/**
	 * 图片二级压缩: 先按质量压缩, 再按采样率缩放.
	 * 
	 * @param image
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap comppressBitmap(Context context, Bitmap image,
			int reqWidth, int reqHeight) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, image, new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 21686, new Class[]{Context.class, Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A null image returns null before anything is encoded.
		if (image == null)
			return null;
		// This quality-100 encode serves both to measure the size and as the decode input, unless
		// it exceeds the limit below.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// Because of integer division, the quality-50 branch starts at 1025 KB: 1,049,599 bytes
		// divided by 1024 is still 1024, so only 1,049,600 bytes or more re-encode.
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			android.util.Log.i("BitmapUtil", "comppressBitmap reduce bitmap.. 50%");
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds true this call returns null and only fills outWidth and
		// outHeight; it also consumes isBm, which is why a fresh stream is built below.
		BitmapFactory.decodeStream(isBm, null, newOpts);
		// Must be reset before the second decode, or that call would also return bounds only and
		// no bitmap.
		newOpts.inJustDecodeBounds = false;

		newOpts.inSampleSize = computeSampleSize(newOpts, reqWidth, reqHeight);// 计算缩放比

		isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The source image is not recycled, so the caller keeps ownership of both it and the
		// smaller result.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);// 此时返回bm为缩小后的图片,并无需进行二次压缩.进行二次压缩会变的模糊.
		return bitmap;
	}
	/**
	 * As above but picks PNG or JPEG for the first encode; on the over-1024 KB path it re-encodes
	 * as JPEG.
	 */
	public static Bitmap comppressBitmap(Context context, Bitmap image,int reqWidth, int reqHeight,boolean isPng) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, image, new Integer(reqWidth), new Integer(reqHeight), new Byte(isPng ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 21687, new Class[]{Context.class, Bitmap.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (image == null)
			return null;
		if (isPng)
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		else
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			android.util.Log.i("BitmapUtil", "comppressBitmap reduce bitmap.. 50%");
			baos.reset();// 重置baos即清空baos
			// On this path a PNG source's alpha channel is lost, because JPEG stores none.
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;

		newOpts.inSampleSize = computeSampleSize(newOpts, reqWidth, reqHeight);// 计算缩放比

		isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);// 此时返回bm为缩小后的图片,并无需进行二次压缩.进行二次压缩会变的模糊.
		return bitmap;
	}

	// 压缩资源图片.
	public static Bitmap comppressBitmap(Context context, int resId,
			int reqWidth, int reqHeight) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(resId), new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 21688, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the resource's dimensions into options; the second decodeResource below
		// decodes the pixels at the chosen sample size.
		BitmapFactory.decodeResource(context.getResources(),
				resId, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

		return BitmapFactory.decodeResource(context.getResources(), resId,
				options);
	}

	// 图片压缩
	public static Bitmap comppressBitmap(byte[] data, int reqWidth, int reqHeight) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data, new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 21689, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// data must be non-null, because data.length is read before any check; both decodes use
		// the whole array.
		BitmapFactory.decodeByteArray(data, 0, data.length,
				options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
	// 压缩sd卡的图片
	public static Bitmap comppressBitmap(String picPath,   //源文件
			int reqWidth, int reqHeight) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{picPath, new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 21690, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
    	if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A missing or undecodable file makes both decodeFile calls return null, so the method
		// returns null.
		BitmapFactory.decodeFile(picPath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
		return BitmapFactory.decodeFile(picPath, options);
	}

}
