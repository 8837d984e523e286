/*
 * Moves the files of the old external folder into the path from getFileStoragePath, recursing into
 * subfolders and replacing files of the same name, then deletes each emptied source folder.
 */
package com.quanetia.antarviewpro.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileAndroidQUtil {

    /* moves the files of the old external folder into the folder of getFileStoragePath() */
    public static void migrationFile() throws IOException {
        move(new File(Environment.getExternalStorageDirectory(), FileUtils.LOCAL_FILE_ADDRESS),
                new File(FileUtils.getFileStoragePath()));
    }

    private static void move(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        // listFiles is null when the source is missing or not a folder, so then nothing moves.
        if (files != null) {
            for (File file : files) {
                File target = new File(to, file.getName());
                if (file.isDirectory()) {
                    move(file, target);
                } else {
                    Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Runs after the children are gone; File.delete returns false instead of throwing if the
        // folder is not empty.
        from.delete();
    }
}
