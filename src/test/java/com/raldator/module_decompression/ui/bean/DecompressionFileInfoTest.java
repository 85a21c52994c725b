/*
 * Checks two behaviours of DecompressionFileInfo under Robolectric: the Realm query that filters
 * and orders stored records, and the Parcelable round trip. A small factory builds records with a
 * name, type and creation time. The query test stores three of them and compares the names that
 * come back. The parcel test writes one record and reads a copy back through CREATOR.
 */
package com.raldator.module_decompression.ui.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DecompressionFileInfoTest {

    /**
     * Builds an unsaved record with only the three fields the query test varies; every other field
     * keeps its default.
     */
    private static DecompressionFileInfo info(String name, int type, long createTime) {
        DecompressionFileInfo info = new DecompressionFileInfo();
        info.setName(name);
        info.type = type;
        info.createTime = createTime;
        return info;
    }

    @Test
    public void queryGivesTypeFortyOneNewestFirst() {
        Realm realm = new Realm();
        realm.copyToRealm(info("old", 41, 100));
        realm.copyToRealm(info("other", 7, 300));
        realm.copyToRealm(info("new", 41, 200));

        // Of the three records only the two of type 41 come back, ordered by createTime
        // descending: "new" (200) before "old" (100). "other" is dropped even though it has the
        // largest time, so the filter is on type, not age.
        List<String> names = DecompressionFileInfo.queryFileInfos(realm).stream()
                .map(DecompressionFileInfo::getName).collect(Collectors.toList());

        assertEquals(List.of("new", "old"), names);
    }

    @Test
    public void parcelKeepsPathNameDateAndAlbumOnly() {
        DecompressionFileInfo info = info("a.zip", 41, 5);
        info.setPath("/sdcard/a.zip");
        info.setDate(1234L);
        info.setAlbum("album");
        info.setTitle("title");

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; without this the read would begin after the written
        // data.
        parcel.setDataPosition(0);
        DecompressionFileInfo copy = DecompressionFileInfo.CREATOR.createFromParcel(parcel);

        assertEquals("/sdcard/a.zip", copy.getPath());
        assertEquals("a.zip", copy.getName());
        assertEquals(1234L, copy.getDate());
        assertEquals("album", copy.getAlbum());
        // The title was set but does not survive, and type comes back as 0 rather than 41, so only
        // path, name, date and album are carried across.
        assertNull(copy.getTitle());
        assertEquals(0, copy.getType());
    }
}
