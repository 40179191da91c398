/*
 * Runs forever, sampling the main thread's stack about every 30 ms. It logs the trace when the
 * same stack appears on two samples in a row and passes through code under either of the two
 * package prefixes checked in the loop. Samples whose top frame is in MessageQueue or Surface are
 * skipped, so those states are never reported.
 */
package app.protocol;

import android.os.Looper;

public class MainThreadBlockMonitor extends Thread {
    private Logger log = LoggerFactory.getLogger(MainThreadBlockMonitor.class);

    @Override
    public void run() {
        Thread mainthread = Looper.getMainLooper().getThread();
        String lastStr = null;
        while (true) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                log.error(LogTag.nibaogang, "", e);
            }

            StackTraceElement[] stackTrace = mainthread.getStackTrace();
            if ("android.os.MessageQueue".equals(stackTrace[0].getClassName())
                    || "android.view.Surface".equals(stackTrace[0].getClassName())) {
                continue;
            }
            StringBuilder methodTrace = new StringBuilder().append("==========方法阻塞开始=========\r\n");
            boolean method_found = false;
            for (StackTraceElement line : stackTrace) {
                methodTrace.append(line.getClassName()).append(".").append(line.getMethodName()).append("()[")
                        .append(line.getLineNumber()).append("]\r\n");
                String className = line.getClassName();
                // The first frame under a prefix sets method_found, unless that frame is the GL
                // surface class or the Utility class; in that case the scan stops and the sample
                // is not reported.
                if (!method_found && (className.startsWith("com.selrorix") || className.startsWith("com.fenrovel"))) {
                    if (className.startsWith("com.selrorix.render.lib.SelrorixSystemGlSurfac")
                            || "com.selrorix.common.lib.util.Utility".equals(className)) {
                        break;
                    }
                    method_found = true;
                }
            }

            methodTrace.append("==========方法阻塞结束=========");
            String currentStr = methodTrace.toString();
            // lastStr stays the same while the stack is unchanged, so a stuck stack is logged
            // again on every further sample.
            if (currentStr.equals(lastStr)) {
                if(method_found){
                    log.error(LogTag.nibaogang ,methodTrace.toString()) ;
                }
                continue;
            }
            lastStr = currentStr;
        }
    }
}
