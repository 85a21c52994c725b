package app.audio;

import com.raldator.player.video.player.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide player settings: the config every VideoPlayer reads, whether playing over mobile
 * data was allowed, and the players registered by tag.
 */
public class PlayerRegistry {
    public static final PlayerRegistry instance = new PlayerRegistry();
    public VideoPlayerConfig config = VideoPlayerConfig.builder().build();
    public boolean playAllowed;
    public final Map<String, VideoPlayer> players = new HashMap<>();

    public static PlayerRegistry getInstance() {
        return instance;
    }

    public void add(VideoPlayer player, String tag) {
        players.put(tag, player);
    }
}
