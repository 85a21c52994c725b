/*
 * A Realm-stored record of a file with type, name, path, title, album, date and createTime, which
 * can also be passed between components as a Parcelable. queryFileInfos reads the stored records
 * back from a Realm. Only path, name, date and album cross a parcel. writeToParcel writes them and
 * the Parcel constructor reads them in the same order, so type, title and createTime arrive at
 * their defaults.
 */
package com.raldator.module_decompression.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

public class DecompressionFileInfo extends RealmObject implements Parcelable {
    public int type;
    public String name;
    public long date;
    public long createTime;

    public static RealmResults<DecompressionFileInfo> queryFileInfos(Realm realm) {
        // Keeps only records whose type equals 41 and orders them by createTime descending, so the
        // most recently created record comes first; no match gives empty results.
        return realm.where(DecompressionFileInfo.class).equalTo("type", 41).sort("createTime", Sort.DESCENDING).findAll();
    }

    //路径
    public String path;

    public String getPath() {
        return path;
    }

    /**
     * A null path becomes "", so callers can compare or display it without a null check;
     * nameOrEmpty and albumOrEmpty follow the same rule.
     */
    public String pathOrEmpty() {
        return getPath() == null ? "" : getPath();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    //名称
    public String getName() {
        return name;
    }

    public String nameOrEmpty() {
        return getName() == null ? "" : getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String album;

    public String getAlbum() {
        return album;
    }

    public String albumOrEmpty() {
        return getAlbum() == null ? "" : getAlbum();
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getType() {
        return type;
    }

    public DecompressionFileInfo() {
    }

    /**
     * Reads must follow the exact order of writeToParcel (string, string, long, string);
     * reordering one side shifts every later field.
     */
    public DecompressionFileInfo(Parcel in) {
        setPath(in.readString());
        setName(in.readString());
        setDate(in.readLong());
        setAlbum(in.readString());
    }

    public static final Creator<DecompressionFileInfo> CREATOR = new Creator<DecompressionFileInfo>() {
        @Override
        public DecompressionFileInfo createFromParcel(Parcel in) {
            return new DecompressionFileInfo(in);
        }

        @Override
        public DecompressionFileInfo[] newArray(int size) {
            return new DecompressionFileInfo[size];
        }
    };

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPath());
        dest.writeString(getName());
        dest.writeLong(getDate());
        dest.writeString(getAlbum());
    }
}
