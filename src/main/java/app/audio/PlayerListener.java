package app.audio;

/**
 * Every callback receives the media path, so one listener can serve several sources.
 */
public interface PlayerListener {

   //视频准备成功
   void onPrepared(String path);

   /**
    * 监听速度播放变化
    */
   void onSpeedChanged(String path, float speed);

   /**
    * 监听播放时间进度
    *
    * @param currentPosition 当前播放时间
    * @param duration        视频总时间
    */
   void onProgress(String path, long currentPosition, long duration);

   /**
    * 监听缓冲变化
    */
   void onBufferingChanged(String path, boolean isBuffering);

   //播放结束
   void onCompletion(String path);

   //播放失败
   void onError(String path);
}
