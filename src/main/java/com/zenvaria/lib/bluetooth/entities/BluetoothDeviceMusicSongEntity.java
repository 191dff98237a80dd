package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The BluetoothDeviceMusicSongEntity class is a data entity class
 * of saving song of music data class
 * This class has been implemented {@link Serializable}
 * @see Serializable
 * @see BluzManagerData.MusicEntry
 */
public class BluetoothDeviceMusicSongEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = -1086947730430076388L;

    private int index;

    private String name;

    private String artist;

    private String title;

    private String album;

    private String genre;

    private String mimeType;

    /**
     * Set only by the MusicEntry conversion; entities built from PListEntry keep the default
     * false.
     */
    private boolean lyric;

    /**
     * @return the lyric flag of this music
     */
    public boolean isLyric() {
        return lyric;
    }

    /**
     * @param lyric the lyric flag of this music
     */
    public void setLyric(boolean lyric) {
        this.lyric = lyric;
    }

    /**
     * @return the album name String
     */
    public String getAlbum() {
        return album;
    }

    /**
     * @return the artist name String
     */
    public String getArtist() {
        return artist;
    }

    /**
     * @return the genre name String
     */
    public String getGenre() {
        return genre;
    }

    /**
     * @return the index stored in the Bluetooth Audio Device
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return the mimeType String
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return the name String
     */
    public String getName() {
        return name;
    }

    /**
     * @return the title String
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param album the album name of the music item
     */
    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * @param artist the artist name of this music item
     */
    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * @param genre the genre name of this item
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * @param index the index of this item
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param mimeType the mime type of this item
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * @param name the name of this item
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param title title of this item
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * from the adapter class we got a {@link BluzManagerData.MusicEntry},
     * if it's not null we will make an instance of {@link BluetoothDeviceMusicSongEntity}
     * and convert to {@link BluetoothDeviceMusicSongEntity} for our use
     *
     * @param model the model data of a music
     * @return {@link BluetoothDeviceMusicSongEntity}, or null if the entry is null
     */
    public static BluetoothDeviceMusicSongEntity from(BluzManagerData.MusicEntry model) {
        // Stays null when the entry is null, so callers must check the result before use.
        BluetoothDeviceMusicSongEntity bluetoothDeviceMusicSongEntity = null;
        if (model != null) {
            bluetoothDeviceMusicSongEntity = new BluetoothDeviceMusicSongEntity();
            bluetoothDeviceMusicSongEntity.setAlbum(model.album);
            bluetoothDeviceMusicSongEntity.setArtist(model.artist);
            bluetoothDeviceMusicSongEntity.setGenre(model.genre);
            bluetoothDeviceMusicSongEntity.setIndex(model.index);
            bluetoothDeviceMusicSongEntity.setMimeType(model.mimeType);
            bluetoothDeviceMusicSongEntity.setName(model.name);
            bluetoothDeviceMusicSongEntity.setTitle(model.title);
            bluetoothDeviceMusicSongEntity.setLyric(model.lyric);
        }
        return bluetoothDeviceMusicSongEntity;
    }

    /**
     * converts a list of <code>Model</code> playlist entries
     *
     * @param pListEntries a list of {@link BluzManagerData.PListEntry} object
     * @return a list of {@link BluetoothDeviceMusicSongEntity} items, or null if the list is null
     */
    public static List<BluetoothDeviceMusicSongEntity> from(List<BluzManagerData.PListEntry> pListEntries) {
        // Built before the null check but returned only for a non-null input; an empty input gives
        // an empty list, a null input gives null.
        List<BluetoothDeviceMusicSongEntity> list = new ArrayList<BluetoothDeviceMusicSongEntity>();
        BluetoothDeviceMusicSongEntity bluetoothDeviceMusicSongEntity;
        if (pListEntries != null) {
            for (int i = 0; i < pListEntries.size(); i++) {
                // A null element in the input list throws NullPointerException on the field reads
                // below; the lyric flag is not copied here.
                bluetoothDeviceMusicSongEntity = new BluetoothDeviceMusicSongEntity();
                bluetoothDeviceMusicSongEntity.setAlbum(pListEntries.get(i).album);
                bluetoothDeviceMusicSongEntity.setArtist(pListEntries.get(i).artist);
                bluetoothDeviceMusicSongEntity.setGenre(pListEntries.get(i).genre);
                bluetoothDeviceMusicSongEntity.setIndex(pListEntries.get(i).index);
                bluetoothDeviceMusicSongEntity.setMimeType(pListEntries.get(i).mimeType);
                bluetoothDeviceMusicSongEntity.setName(pListEntries.get(i).name);
                bluetoothDeviceMusicSongEntity.setTitle(pListEntries.get(i).title);
                list.add(bluetoothDeviceMusicSongEntity);
            }
            return list;
        }
        return null;
    }

    /**
     *
     * converts music items which are instances of {@link BluetoothDeviceMusicSongEntity}
     * to the <code>Model</code> class
     *
     * @param musicSongEntities a list of {@link BluetoothDeviceMusicSongEntity} object
     * @return a list of {@link BluzManagerData.PListEntry} to be sent to the bluetooth audio device,
     * or null if the list is null
     */
    public static List<BluzManagerData.PListEntry> to(List<BluetoothDeviceMusicSongEntity> musicSongEntities) {
        // Built before the null check but returned only for a non-null input; an empty input gives
        // an empty list, a null input gives null.
        List<BluzManagerData.PListEntry> list = new ArrayList<BluzManagerData.PListEntry>();
        BluzManagerData.PListEntry pListEntry;
        if (musicSongEntities != null) {
            for (int i = 0; i < musicSongEntities.size(); i++) {
                // The lyric flag is not carried over, so a round trip through PListEntry drops it.
                pListEntry = new BluzManagerData.PListEntry();
                pListEntry.album = musicSongEntities.get(i).getAlbum();
                pListEntry.artist = musicSongEntities.get(i).getArtist();
                pListEntry.genre = musicSongEntities.get(i).getGenre();
                pListEntry.index = musicSongEntities.get(i).getIndex();
                pListEntry.mimeType = musicSongEntities.get(i).getMimeType();
                pListEntry.name = musicSongEntities.get(i).getName();
                pListEntry.title = musicSongEntities.get(i).getTitle();
                list.add(pListEntry);
            }
            return list;
        }
        return null;
    }
}
