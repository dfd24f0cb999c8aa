/*
 * Small file helpers: copy a file through buffered streams, take the last path segment of a name,
 * write a string into a new file or replace an existing one, and decode an image stream into a
 * Bitmap while saving it as a JPEG file. IO errors are printed and swallowed. Callers learn of
 * failure only through a missing or unchanged file or a null Bitmap.
 */
package com.velritec.fgsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LibFileUtils {


		public static void copyFile(File sourceFile, File targetFile) {
			BufferedInputStream inBuff = null;
			FileInputStream fileInputStream = null;
			BufferedOutputStream outBuff = null;
			FileOutputStream fileOutputStream = null;

			try {
				// 新建文件输入流并对它进行缓冲
				fileInputStream = new FileInputStream(sourceFile);
				inBuff = new BufferedInputStream(fileInputStream);

				// 新建文件输出流并对它进行缓冲
				fileOutputStream = new FileOutputStream(targetFile);
				outBuff = new BufferedOutputStream(fileOutputStream);
				// 缓冲数组
				byte[] b = new byte[1024 * 5];
				int len;
				// Each read moves up to 5120 bytes and returns -1 only at end of file. len can be
				// below the buffer size, so only b[0..len) is written.
				while ((len = inBuff.read(b)) != -1) {
					outBuff.write(b, 0, len);
				}
				// 刷新此缓冲的输出流
				outBuff.flush();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 关闭流
				try {
					// The buffered streams are closed first. Closing them also closes the file
					// streams they wrap, so the later two closes act on streams that are already
					// closed.
					if (inBuff != null)
						inBuff.close();
					if (outBuff != null)
						outBuff.close();
					if (fileOutputStream != null)
						fileOutputStream.close();
					if (fileInputStream != null)
						fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	public static String getFileName(String fileName) {
		// With no slash, lastIndexOf gives -1 and substring(0) returns the whole name; "img/a.png"
		// gives "a.png".
		int index = fileName.lastIndexOf("/");
		return fileName.substring(index+1);
	}

	/**
	 * 更新文件的内容
	 * @param fl
	 * @param fileContent
	 */
	public static void updateFileContent(File fl,String fileContent){
		// Only existing files are rewritten. The file is deleted first, because createFile writes
		// only when the file is absent.
		if(fl.exists()){
			fl.delete();
			createFile(fl,fileContent);
		}
	}

	/**
	 * 创建文件
	 * @param fl
	 */
	public static void createFile(File fl,String fileContent){
		if(!fl.exists()){
			try {
				fl.createNewFile();
				try (FileOutputStream fos = new FileOutputStream(fl)) {
					// getBytes encodes with the platform default charset.
					fos.write(fileContent.getBytes());
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 创建文件
	 * @param url
	 */
	public static void createFile(String url,String fileContent){
		// Nothing happens when LibSysUtils.isEmpty reports the path empty, or when the file
		// already exists.
		if(!LibSysUtils.isEmpty(url)){
			File fl = new File(url);
			if(!fl.exists()){
				try {
					fl.createNewFile();
					try (FileOutputStream fos = new FileOutputStream(fl)) {
						fos.write(fileContent.getBytes());
						fos.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * @Description 将流转为图片并存入临时文件中
	 * @param is 流
	 * @param url 要存入的路径
	 */
	public static Bitmap image2Temp(InputStream is,String url){
		Bitmap bm = null;
		try{
			// decodeStream returns null for data it cannot decode. compress then throws, the outer
			// catch prints the error, and null is returned.
			bm = BitmapFactory.decodeStream(is);
			try {
				File fl = new File(url);
				if(!fl.exists()){
					fl.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(fl);
				// Saves as JPEG at quality 90 of 100, so the file holds re-encoded pixels, not the
				// original bytes.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
				// The input stream is closed here, on the success path only.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bm;
		}catch(Exception e){
			e.printStackTrace();
		}
		return bm;
	}
}
