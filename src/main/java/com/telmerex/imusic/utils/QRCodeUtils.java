/*
 * Reads the text of a QR code from an image file. scanningImage decodes the file at a reduced size
 * and builds a zxing luminance source. It returns the QRCodeReader result, decoded with a UTF-8
 * character set hint, or null when nothing is found. getStringFromQRCode wraps it and turns a
 * result into its text, and rgb2YUV builds the planar luma buffer used by an extra
 * MultiFormatReader attempt.
 */
package com.telmerex.imusic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.qrcode.decoding.RGBLuminanceSource;

import java.util.Hashtable;

public class QRCodeUtils {
	
    /**
     * Returns null for an empty path, when no code is decoded, or when scanning throws.
     */
    public static String getStringFromQRCode(String picPath){
        String resultString=null;
        if(!TextUtils.isEmpty(picPath)){
        	try {
	            Result result = scanningImage(picPath);
	            if(result != null){
	                resultString = result.getText();
	            }
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        return resultString;
    }  
	 
	public static Result scanningImage(String path) {
      Result result = null;
      if (!TextUtils.isEmpty(path)) {
	      Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	      hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
	
	      BitmapFactory.Options options = new BitmapFactory.Options();
	      options.inJustDecodeBounds = true; // 先获取原大小
	      BitmapFactory.decodeFile(path, options);
	      options.inJustDecodeBounds = false; // 获取新的大小
	      // The sample size scales the image so its height lands near 200 pixels. A
	      // 1000-pixel-high image gives 5, which BitmapFactory rounds down to a power of two, so
	      // it decodes at a quarter size. A 150-pixel image gives 0, which is raised to 1 and
	      // loads at full size.
	      int sampleSize = (int) (options.outHeight / (float) 200);
	      if (sampleSize <= 0)
	          sampleSize = 1;
	      options.inSampleSize = sampleSize;
	      Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
	      Log.i("testtt" , path + "<>tt"+(scanBitmap == null));

	      PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rgb2YUV(scanBitmap), scanBitmap.getWidth(), scanBitmap.getHeight(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight(), false);
	      BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
	      MultiFormatReader multiFormatReader = new MultiFormatReader();
	
	      try {
	          multiFormatReader.decode(bitmap1);
	      } catch (NotFoundException e) {
	          e.printStackTrace();
	      }

	      // The returned result comes from this pass, which reads the bitmap's pixels directly; a
	      // not-found, checksum or format failure leaves result null.
	      RGBLuminanceSource source1 = new RGBLuminanceSource(scanBitmap);
	      BinaryBitmap bitmap2 = new BinaryBitmap(new HybridBinarizer(source1));
	      QRCodeReader reader1 = new QRCodeReader();
	
	      try {
	          result = reader1.decode(bitmap2, hints);
	      } catch (NotFoundException e) {
	          e.printStackTrace();
	      } catch (ChecksumException e) {
	          e.printStackTrace();
	      } catch (FormatException e) {
	          e.printStackTrace();
	      }
      }
	  return result;
	}

	/**
	 * 将rgb转为yuv
	 *
	 * @param bitmap
	 * @return
	 */
	public static byte[] rgb2YUV(Bitmap bitmap) {
	  //先转出来rgb
	  int width = bitmap.getWidth();
	  int height = bitmap.getHeight();
	  int[] pixels = new int[width * height];
	  bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	
	  int len = width * height;
	  // The buffer is sized for a luma plane plus half as many bytes again, so 4×4 pixels give 24
	  // bytes. The loop writes only the first width*height bytes, the luma plane that
	  // PlanarYUVLuminanceSource reads.
	  byte[] yuv = new byte[len * 3 / 2];
	  int y, u, v;
	  for (int i = 0; i < height; i++) {
	      for (int j = 0; j < width; j++) {
	          // The alpha byte is masked off, and the three low bytes feed the weighted sums.
	          int rgb = pixels[i * width + j] & 0x00FFFFFF;
	
	          int r = rgb & 0xFF;
	          int g = (rgb >> 8) & 0xFF;
	          int b = (rgb >> 16) & 0xFF;
	
	          // Integer luma with +128 rounding and an offset of 16: a white pixel gives
	          // (220*255+128)>>8 = 219, plus 16 is 235. Results are clamped to 16..255.
	          y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
	          u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
	          v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
	
	          y = y < 16 ? 16 : (y > 255 ? 255 : y);
	          u = u < 0 ? 0 : (u > 255 ? 255 : u);
	          v = v < 0 ? 0 : (v > 255 ? 255 : v);
	
	          yuv[i * width + j] = (byte) y;
	      }
	  }
	  return yuv;
	}
}
