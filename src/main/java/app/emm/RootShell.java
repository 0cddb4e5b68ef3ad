/*
 * Detects root in two ways. isRootAvailable only looks for an su file in a fixed list of
 * directories. rootCheckTask starts su, probes it with id and, on success, keeps the process and
 * its streams open. rooted and the stream fields are written by that task. The shared instance is
 * created eagerly and returned by getInstance.
 */
package app.emm;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * RootShell
 * 用于检测Root环境，并保留su进程的管道。
 *
 */
public class RootShell {
    private static RootShell instance = new RootShell();

    private DataOutputStream outputStream = null; // 输出流，用来让su执行shell
    private DataInputStream inputStream = null; // 输入流
    private DataInputStream errorStream = null; // 错误流
    private Process process = null; // 子进程
    /**
     * Set only by rootCheckTask; stays false until it has run.
     */
    private boolean rooted = false; // 当前是否拥有root权限

    private Thread thread = null;
    private Object stateLock = new Object();
    private Object pipeLock = new Object();

    private static final String[] rootPaths = {
            "/sbin/",
            "/system/bin/",
            "/system/xbin/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/"
    };

    public static RootShell getInstance() {
        return instance;
    }

    /**
     * 检查用于DataOutputStream/Process管道是否处于准备好的状态。
     */
    private static boolean checkRootAccess(final DataOutputStream dos, final DataInputStream dis,
                                           final DataInputStream err) {
        // A missing pipe is reported as not rooted without writing anything.
        if (dos == null) return false;

        try {
            // Sends id to the su shell and reads one line back; a root shell answers with uid=0 or
            // the word root.
            dos.writeBytes("id\n");
            dos.flush();

            // If the shell has closed, readLine returns null and contains throws
            // NullPointerException; that escapes this method and ends the retry loop through the
            // general catch in rootCheckTask.
            String line = dis.readLine();
            if (line.contains("root") || line.contains("uid=0")) {
                return true;
            } else {
                // On a non-root answer, one byte of the error stream is read on a separate thread
                // before returning false.
                new Thread() {
                    public void run() {
                        try {
                            err.read();
                        } catch (IOException e) {
                            NsLog.e("SuExecUtil", "exception:" + e);
                        }
                    }
                }.start();
                return false;
            }
        } catch (IOException e) {
            NsLog.e("SuExecUtil", "exception:" + e);
            return false;
        }
    }

    /**
     * 查找某个程序的完整路径
     */
    private String findBinaryPath(String name) {
        String tmp = "";

        // A name that already contains a slash is returned unchanged, without checking that it
        // exists.
        if (name.indexOf('/') != -1) return name;

        // Directories are tried in order and the first existing file wins; null means none was
        // found.
        for (int i = 0; i < rootPaths.length; i++) {
            try {
                tmp = rootPaths[i] + name;
                if (new File(tmp).exists()) {
                    return tmp;
                }
            } catch (Exception e) {
                NsLog.e("SuExecUtil", "exception:" + e);
            }
        }

        return null;
    }

    /**
     * 检测是否具备Root环境
     */
    Runnable rootCheckTask = new Runnable() {
        @Override
        public void run() {
            // Runs only when no process or output pipe is held, so running it again after a
            // success does nothing.
            if (process == null || outputStream == null) {
                final int maxRetry = 5; // 最多重试5次
                boolean checked = false;
                DataOutputStream tmpOutputStream = null;
                DataInputStream tmpInputStream = null;
                DataInputStream errInputStream = null;
                Process tmpProcess = null;

                try {
                    ProcessBuilder builder = new ProcessBuilder("su");
                    // stderr is merged into stdout, so both the id reply and any su error text
                    // arrive on the input stream.
                    builder.redirectErrorStream(true);
                    tmpProcess = builder.start();

                    tmpOutputStream = new DataOutputStream(tmpProcess.getOutputStream());
                    tmpInputStream = new DataInputStream(tmpProcess.getInputStream());
                    errInputStream = new DataInputStream(tmpProcess.getErrorStream());

                    // su执行后，不一定能立即就绪，所以做重试处理来等待su处理完成
                    int tmpRetry = 0;
                    // Up to five probes with a 100 ms sleep after each failure, at most about 500
                    // ms of waiting.
                    for (; tmpRetry < maxRetry; ++tmpRetry) {
                        if (checkRootAccess(tmpOutputStream, tmpInputStream, errInputStream)) {
                            checked = true;
                            break;
                        }
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    NsLog.e("SuExecUtil", "exception:" + e);
                }

                // Any failure closes what was opened and destroys su, so no half-open pipe is
                // kept.
                if (tmpProcess == null || tmpInputStream == null || tmpOutputStream == null || !checked) {
                    if (tmpInputStream != null) {
                        try {
                            tmpInputStream.close();
                        } catch (IOException e) {
                            NsLog.e("SuExecUtil", "exception:" + e);
                        }
                        tmpInputStream = null;
                    }

                    if (tmpOutputStream != null) {
                        try {
                            tmpOutputStream.close();
                        } catch (IOException e) {
                            NsLog.e("SuExecUtil", "exception:" + e);
                        }
                        tmpOutputStream = null;
                    }

                    if (tmpProcess != null) {
                        tmpProcess.destroy();
                        tmpProcess = null;
                    }

                    rooted = false;
                } else {
                    rooted = true;
                }

                // The fields are set together under the instance lock; after a failure, process,
                // input and output are null, so the next run tries again.
                synchronized (RootShell.this) {
                    process = tmpProcess;
                    inputStream = tmpInputStream;
                    outputStream = tmpOutputStream;
                    errorStream = errInputStream;
                    thread = null;
                }
            }
        }
    };

    /**
     * 检测是否具备Root权限
     */
    public boolean isRootAvailable() {
        // Only checks that a file named su exists in a known directory; it does not run it.
        String path = findBinaryPath("su");
        NsLog.d("SuExecUtil", "rootpath = " + path);
        // findBinaryPath returns a path with at least the directory prefix or null, so the null
        // test decides the result.
        return (path != null && path.length() > 0);
    }

}
