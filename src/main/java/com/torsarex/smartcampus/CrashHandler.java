/*
 * A singleton uncaught-exception handler. init installs it process-wide and remembers the previous
 * default handler. Each crash is written to a timestamped file under files/crash and then handed
 * to that previous handler.
 */
package com.torsarex.smartcampus;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把异常堆栈写入应用目录下的crash文件，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Uses the application context, so the handler holds on to no activity.
        this.context = context.getApplicationContext();
        // Guards against repeated init: without this check, a second call would store this handler
        // as its own default and recurse on the next crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        // One file per second: two crashes in the same second write to the same name, and
        // FileWriter truncates the file.
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".txt";
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashHandler", "保存异常信息失败", e);
        }
        if (defaultHandler != null) {
            // Chaining to the previous handler keeps the platform's normal crash handling.
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
