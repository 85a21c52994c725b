/*
 * Stand-in for the FFmpeg runner's command task (no Android FFmpeg runner is served that runs off
 * a device): runs the given ffmpeg command with the machine's ffmpeg program on a worker thread
 * and reports its start and end to the listener on the main thread.
 */
package lib.media.command.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class CommandTask {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TaskListener listener;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * command is the whole command line, the program first and the output file last.
     */
    public void execute(String[] command) {
        String outputPath = command[command.length - 1];
        if (listener != null) listener.onTaskStart();
        new Thread(() -> {
            try {
                new ProcessBuilder(command).redirectErrorStream(true).redirectInput(new File("/dev/null"))
                        .redirectOutput(ProcessBuilder.Redirect.to(new File("/dev/null"))).start().waitFor();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mainHandler.post(() -> {
                if (listener != null) listener.onTaskFinish(outputPath);
            });
        }).start();
    }
}
