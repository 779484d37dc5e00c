/*
 * Reads files whole into bytes or a string, and appends strings to files, creating parent
 * directories when needed. In the string methods a read or write failure is logged and becomes a
 * null result or a no-op, not an exception.
 */
package com.misarel.gsp.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * Read the whole file into a byte array.
	 * 
	 * @param f
	 *            A file to be read.
	 * @return The bytes array read from the file, or null if the file does not exist.
	 */
	public static byte[] readFileToBytes(File f) throws IOException {
		if (!f.exists())
			return null;
		// The buffer is sized from the file length and filled by a single read call. An empty file
		// gives a zero-length read that returns 0, not -1, so an empty array comes back.
		byte[] buff = new byte[(int) f.length()];
		InputStream is = null;
		int total_read = 0;
		try {
			is = new FileInputStream(f);
			total_read = is.read(buff);
			if (total_read == -1) {
				throw new IOException("EOF reached while trying to read the whole file");
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e2) {
			}
		}

		return buff;
	}

	/**
	 * 读取缓存文件
	 */
	public static String readFilesFromCache(String fileUrl) {
		String result = null;
		File file = new File(fileUrl);
		try (FileInputStream in = new FileInputStream(file)) {

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;

			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// Bytes are decoded with the platform default charset, the same charset getBytes uses
			// in writeFilesToCache.
			result = bos.toString();

			bos.close();
		} catch (FileNotFoundException e) {
			HeLog.e(TAG, " 文件不存在 " + e.getMessage(), e);
		} catch (IOException e) {
			HeLog.e(TAG, " 读写异常 " + e.getMessage(), e);
		}

		return result;
	}

	/**
	 * 写缓存
	 */
	public static void writeFilesToCache(String content, String fileName) {

		File file = new File(fileName);
		try {
			if (!file.exists()) {
				File dir = file.getAbsoluteFile().getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				file.createNewFile();
			}
			// The stream opens in append mode, so each call adds to existing content rather than
			// replacing it.
			try (FileOutputStream fos = new FileOutputStream(file, true)) {
				fos.write(content.getBytes());
			}
		} catch (IOException e) {
			HeLog.e(TAG, " 读写异常 " + e.getMessage(), e);

		}
	}

	private static final String SEPARATOR = File.separator;
}
