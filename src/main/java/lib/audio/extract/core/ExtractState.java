package lib.audio.extract.core;

import app.player.model.VideoInfo;

/**
 * What the extraction screens share: the video the host chose and the mp3 made from it.
 */
public class ExtractState {
    public static VideoInfo source;
    public static String outputPath;

    /**
     * ffmpeg's arguments that take the audio of src, without its video, into an mp3 at out.
     */
    public static String[] buildExtractCommand(String src, String out) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-vn", "-acodec", "libmp3lame", out};
    }
}
