/*
 * Finds the most recently modified JPEG or PNG image in the shared media store and records its
 * folder's modification time as a formatted string for JSON output. queryImageFiles returns the
 * image folders in order of their newest image. refreshLastBuildTime reads the first entry when
 * storage read permission is granted. toJson then writes the stored string under one key.
 */
package com.pelvavik.plugin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于扫描最近一次相册建立时间
 */
public class PictureScanner {

    /**
     * Null until refreshLastBuildTime runs; empty when no image folder or usable time was found.
     */
    public String lastBuildTime;
    public final List<File> queryImageFiles(final Context context){
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.DATA
        };
        // Sorting by DATE_MODIFIED descending puts the newest image first, which makes the first
        // folder added the newest image's folder.
        Cursor cursor = mContentResolver.query(
                mImageUri, projection, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " " + " desc");
        List<String> mDirectories = new ArrayList<>();
        ParcelableStrings mImageBean;
        List<File> fileList = new ArrayList<>();
        try {
            // The first row needs no duplicate check because the list is still empty.
            if (cursor.moveToFirst()) {
                int indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                String id = cursor.getString(indexId);
                int indexDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                String displayName = cursor.getString(indexDisplayName);
                int indexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(indexPath);

                File imageFile = new File(path);
                String dirPath = imageFile.getParent();
                mImageBean = new ParcelableStrings(id, displayName, path, dirPath);
                mDirectories.add(dirPath);
                fileList.add(imageFile.getParentFile());
            }
            while (cursor.moveToNext()) {
                int indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                String id = cursor.getString(indexId);
                int indexDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                String displayName = cursor.getString(indexDisplayName);
                int indexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(indexPath);
                File imageFile = new File(path);
                String dirPath = imageFile.getParent();
                mImageBean = new ParcelableStrings(id, displayName, path, dirPath);
                //判断这个目录是否存在,不存在则加入到列表中,表示这个目录有图片。
                if (!mDirectories.contains(dirPath)) {
                    mDirectories.add(dirPath);
                    // fileList keeps the same order as mDirectories, so index 0 stays the newest
                    // image's folder.
                    fileList.add(imageFile.getParentFile());
                }
            }
        } finally {
            // The cursor is closed even when a row read throws; the exception still propagates to
            // the caller.
            cursor.close();
        }
        return fileList;
    }

    public String toJson(){
        // 增加lastPicBuildTime字段
        JSONObject json = new JSONObject();
        try {
            // org.json removes the key when the value is null, so before a refresh the JSON has no
            // lastPicBuildTime entry.
            json.put("lastPicBuildTime", lastBuildTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void refreshLastBuildTime(Context context){
        try{
            List<File> fileList = null;
            // 检查是否有读存储权限
            if (context.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED){
                // Without the permission, fileList stays null and the time is set to empty.
                fileList = queryImageFiles(context);
            }
            if (fileList != null && fileList.size() > 0){
                // The time is the folder's lastModified, not the image's; File.lastModified gives
                // 0 when it cannot be read, which also yields an empty string.
                long fileModifyTime = fileList.get(0).lastModified();
                if (fileModifyTime != 0){
                    // Formatted as year-month-day with 24-hour time in the device's default time
                    // zone.
                    lastBuildTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fileModifyTime));
                } else {
                    lastBuildTime = "";
                }
            } else {
                lastBuildTime = "";
            }
        } catch (Exception e){
            // On an exception, lastBuildTime keeps its previous value.
            e.printStackTrace();
        }
    }

}
