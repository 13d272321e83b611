// Stand-in for EasyPhotos (not to be had from Maven Central): instead of an album screen, start() hands back at once
// the newest picture of the device's Pictures folder, or cancels when there are none.
package com.huantansheng.easyphotos.builder;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumBuilder {
    // the code sets no count, so one picture, the album's default
    private final int count = 1;
    private boolean originalChecked;
    private boolean originalUsable;

    /** No puzzle screen in the stand-in: changes nothing. */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        originalChecked = isChecked;
        originalUsable = usable;
        return this;
    }

    public void start(SelectCallback callback) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList<Photo> photos = new ArrayList<>();
        for (File file : files) {
            if (photos.size() >= count) break;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            photos.add(new Photo(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), file.lastModified(),
                    bounds.outWidth, bounds.outHeight, file.length(), mimeType(file)));
        }
        if (photos.isEmpty()) callback.onCancel();
        else callback.onResult(photos, originalChecked && originalUsable);
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, out);
            else if (mimeType(child).startsWith("image/")) out.add(child);
        }
    }

    private static String mimeType(File file) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            default:
                return "";
        }
    }
}
