/*
 * Static helpers for files kept in an "xuxukou" folder: locating or creating that folder, saving a
 * Bitmap as PNG, loading a PNG back as a Drawable, finding a stored head_portrait.png, and reading
 * a file's bytes whole or as a base64 string. getFileAsBase64String builds on getFileAsByte, and
 * getImageExist builds on getPngPic. Failures mostly print a stack trace and return an empty
 * string, null or false rather than throwing; writeByte2File is the only method that throws.
 */
package com.syravan.xuxukou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExternalStorageUtil {

    private  static final String DIR = "xuxukou";// 外部路径文件夹名

    /**
     * Creates the folder with any missing parents when absent and returns the path string whether
     * or not that creation succeeded.
     */
    public static String getAppExternalStorageDir() {
        String path = Environment.getExternalStorageDirectory() + "/" + DIR;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * Returns "" when the file is missing or when reading or encoding throws, since the exception
     * is caught and the initial value is kept.
     */
    public static String getFileAsBase64String(String sourcePath) {
        String result = "";
        File file = new File(sourcePath);
        if (!file.exists()) {
            return result;
        }
        try {
            byte[] datas = getFileAsByte(file);
            result = new String(BASE64.encode(datas));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 将图片以PNG格式保存到指定路径
     *
     * @param path        目标文件路径
     * @param photoToSave 要保存的图片
     * @return 写入成功返回true
     */
    public static boolean savePngPic(String path, Bitmap photoToSave) {//保存图片
        String sdStatus = Environment.getExternalStorageState();
        // Returns false without writing anything when external storage is not mounted.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {// 检测sd是否可用
            return false;
        }
        BufferedOutputStream buf = null;
        try {
            File file = new File(path);
            buf = new BufferedOutputStream(new FileOutputStream(file), 1024);
            // The whole image is compressed into memory before being written; PNG is lossless, so
            // the quality value 90 has no effect.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            photoToSave.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
            byte[] bb = byteArrayOutputStream.toByteArray();
            buf.write(bb, 0, bb.length);
            // The finally block still runs after this return and closes the buffered stream,
            // flushing it; a failure there is only printed, so true is still returned.
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns null when the file cannot be opened; the stream is closed once it is decoded.
     */
    public static Drawable getPngPic(String path) {


        Drawable drawable = null;
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(path);
            Bitmap bmp = BitmapFactory.decodeStream(fileInputStream);
            // decodeStream returns null for data it cannot decode, and that null Bitmap is still
            // wrapped, so a non-null result does not prove an image was read.
            drawable = new BitmapDrawable(bmp);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawable;

    }

    /**
     * Looks under the external storage root when it is mounted, otherwise under the app's external
     * cache folder; returns null when the folder or the file is absent.
     */
    public static Drawable getImageExist(Context context) {
        Drawable drawable = null;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File rootpath = android.os.Environment.getExternalStorageDirectory();
            File imageDir = new File(rootpath + "/xuxukou");
            if (imageDir.exists()) {

                File imageFile = new File(imageDir, "head_portrait.png");
                if (imageFile.exists())
                    drawable = getPngPic(rootpath + "/xuxukou/head_portrait.png");

            }
        } else {//sd未加载，读外部缓存路径
            File rootpath = context.getExternalCacheDir();
            File imageDir = new File(rootpath + "/xuxukou");
            if (imageDir.exists()) {

                File imageFile = new File(imageDir, "head_portrait.png");
                if (imageFile.exists())
                    drawable = getPngPic(rootpath + "/xuxukou/head_portrait.png");

            }
        }
        return drawable;
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Works only for BitmapDrawable: any other Drawable throws ClassCastException, and null
        // throws NullPointerException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * 字节数组写入到文件，需要传递字节数组和目标文件
     *
     * @param data       字节数组
     * @param targetFile 目标文件
     * @throws FileNotFoundException 找不到目标文件，目录文件或无法创建文件
     * @throws IOException           当写入操作过程发生异常是，抛出此异常
     */
    public static void writeByte2File(byte[] data, File targetFile)
            throws IOException {
        FileOutputStream out = null;
        try {
            // Opening without append truncates an existing file, so its old contents are replaced.
            out = new FileOutputStream(targetFile);
            out.write(data);

        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 从指定file文件内获取字节消息
     */
    public static byte[] getFileAsByte(File file) {
        // Reads the file twice: first one byte at a time to count its length, so a 3-byte file
        // gives num 3 after the fourth read returns -1, then into an array of exactly that size.
        if (file != null && file.exists()) {
            byte[] buf = new byte[1];
            int num = 0;
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                while (in.read(buf) > 0) {
                    num++;
                }

                buf = new byte[num];
                // The first stream is closed before the variable is reassigned, leaving the
                // finally block only the second stream to close.
                in.close();
                in = new FileInputStream(file);
                in.read(buf);
                return buf;

            } catch (FileNotFoundException e) {
                // Covers a file that vanishes between the exists check and opening; the method
                // then falls through to return null.
                System.out.println("文件未找到！！");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        System.out.println("关闭文件流失败！！");
                    }
                }

            }

        }
        return null;
    }
}
