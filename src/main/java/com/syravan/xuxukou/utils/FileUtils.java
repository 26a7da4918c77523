/*
 * Writes text to a file as UTF-8, either appending or overwriting, and reports the outcome as a
 * boolean instead of throwing.
 */
package com.syravan.xuxukou.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文本文件读写
 */
public class FileUtils {

	/**
	 * 把文本写入文件，append为false时覆盖原文件
	 */
	public static boolean appendStringToFile(String path, String text,
			boolean append) {
		Writer writer = null;
		try {
			// append goes to FileOutputStream: true adds at the end, false truncates the file
			// first.
			writer = new OutputStreamWriter(new FileOutputStream(path, append),
					"UTF-8");
			writer.write(text);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// writer stays null when opening failed. A close failure is only logged and doesn't
			// change an already chosen true.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
