/*
 * Stand-in for the LogUtils library (com.apkfuns.logutils), which no registry here serves: only the calls
 * this app makes. LogUtils.e writes to Android's log and, when log-to-file is on and the level lets it
 * through, appends the line to <path>/<name>, where %d{pattern} in the name format is today's date.
 */
package com.apkfuns.logutils;

import android.util.Log;

import com.apkfuns.log2file.LogFileEngineFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogUtils {

    private static final Log2FileConfig CONFIG = new Log2FileConfig();

    public static Log2FileConfig getLog2FileConfig() {
        return CONFIG;
    }

    public static void e(String msg) {
        Log.e("LogUtils", msg);
        CONFIG.write(Log.ERROR, msg);
    }

    public static class Log2FileConfig {
        private boolean enable;
        private String path;
        private String nameFormat = "%d{yyyyMMdd}.txt";
        private int level = Log.VERBOSE;
        private LogFileEngineFactory engine;

        public Log2FileConfig configLog2FileEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Log2FileConfig configLog2FilePath(String path) {
            this.path = path;
            return this;
        }

        public Log2FileConfig configLog2FileNameFormat(String nameFormat) {
            this.nameFormat = nameFormat;
            return this;
        }

        public Log2FileConfig configLog2FileLevel(int level) {
            this.level = level;
            return this;
        }

        public Log2FileConfig configLogFileEngine(LogFileEngineFactory engine) {
            this.engine = engine;
            return this;
        }

        void write(int priority, String msg) {
            if (!enable || priority < level || path == null || engine == null) {
                return;
            }
            Matcher m = Pattern.compile("%d\\{([^}]*)\\}").matcher(nameFormat);
            String name = m.find()
                    ? m.replaceFirst(new SimpleDateFormat(m.group(1), Locale.US).format(new Date()))
                    : nameFormat;
            engine.writeToFile(new File(path, name), msg);
        }
    }
}
