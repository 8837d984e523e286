/* Stand-in for LogUtils' file engine (com.apkfuns.log2file, not served here): appends a line to a file. */
package com.apkfuns.log2file;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogFileEngineFactory {

    public LogFileEngineFactory(Context context) {
    }

    public void writeToFile(File logFile, String line) {
        logFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
