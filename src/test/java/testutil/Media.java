package testutil;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Real media files made with the machine's ffmpeg, and the device decoder's answers for them.
 */
public final class Media {

    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-second clip: a test picture, with a tone when withAudio, else silent and with no audio track. */
    public static File video(File dir, String name, boolean withAudio) {
        File file = new File(dir, name);
        dir.mkdirs();
        if (withAudio) {
            run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i",
                    "sine=frequency=440", "-t", "1", "-pix_fmt", "yuv420p", file.getPath());
        } else {
            run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1",
                    "-pix_fmt", "yuv420p", file.getPath());
        }
        return file;
    }

    /** Duration in ms as ffprobe reads it from the file, 0 when it can't. */
    public static int durationMs(File file) {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim();
        try {
            return (int) (Double.parseDouble(out) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A sine tone of the given seconds, e.g. an mp3. */
    public static File tone(File file, String seconds) {
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine", "-t", seconds, file.getPath());
        return file;
    }

    /** Lets the shadowed MediaPlayer play the file as a device would, for its real duration, which it returns. */
    public static int decodable(File file) {
        int duration = durationMs(file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return duration;
    }
}
