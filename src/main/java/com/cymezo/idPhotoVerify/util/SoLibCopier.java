/*
 * Copies native .so libraries from a source folder tree into the app's private libs directory.
 * ensureSoLibs looks in the target for a file whose name contains photo.so and, if none is found,
 * calls copyDirectory. copyDirectory walks the source recursively, recreating each subfolder under
 * the target and passing every file whose name contains .so to copyFile. Results are reported as 0
 * or -1 rather than thrown.
 */
package com.cymezo.idPhotoVerify.util;

import android.content.Context;
import android.util.Log;

import com.cymezo.idPhotoVerify.IDApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SoLibCopier {


    /**
     * Read once, when the class is initialised, so the application context reference must already
     * hold the context before any method here is first used.
     */
    private static Context appContext = IDApplication.appContextRef.get();

    public static int copyDirectory(String sourceDir, String saveDir) {
        File sourceFolder = new File(sourceDir);
        if (!sourceFolder.exists()) {
            return -1;
        }
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = sourceFolder.listFiles();
        if (files == null) {
            Log.d("soFile---", "未获取到文件");
            return -1;
        }
        File targetDir = new File(saveDir);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // The -1 results of nested copies and of copyFile are not checked, so a return of 0 only
        // means the top source folder was listed.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                Log.e("当前项为子目录 进行递归", "copyFile: ");
                copyDirectory(files[i].getPath() + "/", saveDir + File.separator + files[i].getName() + "/");

            } else {
                // contains matches anywhere in the name, so a name such as libx.so.1 is copied as
                // well.
                if (files[i].getName().contains(".so")) {
                    Log.e("当前项为文件则进行文件拷贝", "copyFile: ");
                    copyFile(files[i].getPath(), saveDir + File.separator + files[i].getName());
                }
            }
        }
        return 0;
    }

    public static int copyFile(String sourceFile, String saveFile) {


        Log.d("要复制到", saveFile);
        try (FileInputStream finput = new FileInputStream(sourceFile);
             FileOutputStream fout = new FileOutputStream(saveFile)) {
            // The whole file is buffered in memory and written in a single call. Any exception,
            // including a missing source or an unwritable target, makes the method return -1.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int len = 0;
            byte[] buff = new byte[1024];
            while ((len = finput.read(buff, 0, 1024)) != -1) {
                bout.write(buff, 0, len);
            }
            fout.write(bout.toByteArray());
            bout.close();
            return 0;

        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean hasFileNamed(String nameContains, File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return false;
        boolean found = false;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().contains(nameContains))
                found = true;
        }
        return found;
    }

    public static void ensureSoLibs(String sourceDir) {
        // getDir creates the private libs directory if it does not exist yet, so the listing below
        // sees an empty folder on first use.
        File targetDir = appContext.getDir("libs", Context.MODE_PRIVATE);
        if (
                !hasFileNamed("photo.so", targetDir) ||
                        !hasFileNamed("photo.so", targetDir)
        ) {
            copyDirectory(sourceDir, targetDir.getAbsolutePath());
        }
    }
}
