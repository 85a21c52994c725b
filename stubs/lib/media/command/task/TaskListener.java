/*
 * Stand-in for the FFmpeg runner's task listener (no Android FFmpeg runner is served that runs off
 * a device): what CommandTask reports, on the main thread.
 */
package lib.media.command.task;

public interface TaskListener {
    void onTaskStart();

    void onTaskMessage(String progressMessage);

    void onTaskFinish(String outputPath);

    void onTaskProgress(Integer progress);
}
