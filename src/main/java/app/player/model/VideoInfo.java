/*
 * Mutable record of one video item: id, path, name, a resolution string, size, date and duration.
 * Name and path can be changed, and toString gives a one-line key:value summary. Unlike MediaInfo
 * it is not Serializable and has no author or album id.
 */
package app.player.model;

import androidx.annotation.NonNull;

import app.audio.StringBuilderUtils;

public class VideoInfo {
    /**
     * These defaults are never seen, because the only constructor assigns every field.
     */
    public int id = 0;
    public String path = null;
    public String name = null;
    public String resolution = null;
    public long size = 0;
    public long date = 0;
    public long duration = 0;

    public VideoInfo(int id, String path, String name, String resolution, long size, long date, long duration) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @NonNull
    @Override
    public String toString() {
        // Fields are joined as comma-separated key:value pairs in declaration order, including
        // resolution.
        return StringBuilderUtils.newBuilder("id:").append(id)
                .append(",path:").append(path)
                .append(",name:").append(name)
                .append(",resolution:").append(resolution)
                .append(",size:").append(size)
                .append(",date:").append(date)
                .append(",duration:").append(duration).toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
