/*
 * Mutable, Serializable record of one media item: id, path, display name, author, size, date,
 * duration and album id. Only name and path have setters, and toString gives a one-line key:value
 * summary.
 */
package app.player.model;

import app.audio.StringBuilderUtils;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    public int id;
    public String path;
    public String name;
    public String author;
    public long size;
    public long date;
    public long duration;
    public long albumId;

    /**
     * Stores all eight values as given, with no checks.
     */
    public MediaInfo(int id, String path, String name, String author, long size, long date, long duration, long albumId) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.author = author;
        this.size = size;
        this.date = date;
        this.duration = duration;
        this.albumId = albumId;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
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

    @Override
    public String toString() {
        // Fields are joined as key:value pairs separated by commas in declaration order, e.g.
        // "id:3,path:...,albumId:7".
        return StringBuilderUtils.newBuilder("id:").append(id)
                .append(",path:").append(path)
                .append(",name:").append(name)
                .append(",author:").append(author)
                .append(",size:").append(size)
                .append(",date:").append(date)
                .append(",duration:").append(duration)
                .append(",albumId:").append(albumId).toString();
    }
}
