/*
 * Holds one audio item's media-store id, artist, title, path and duration so it can be passed
 * between components as a Parcelable, sorted by title, and turned into media-store and album-art
 * URIs. Equality and hashing use all five fields, while ordering uses the title alone.
 */
package com.valsavio.voicechanger.model;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class SoundDetail implements Parcelable, Comparable
{
    private int id;
    private String artist;
    private String title;
    private String path;
    private long duration;

    /**
     * Throws ClassCastException for anything that is not a SoundDetail and NullPointerException
     * when either title is null; two items whose titles differ only in case compare as 0 even when
     * equals returns false.
     */
    @Override
    public int compareTo(Object obj)
    {
        SoundDetail details = (SoundDetail) obj;
        return compareByTitle(details);
    }

    public SoundDetail(int id, String artist, String title, String path, long duration)
    {
        this.id = id;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Leaves id at 0 and artist null.
     */
    public SoundDetail(String title, String path, long duration)
    {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, artist, title, path, duration;
     * changing one order without the other shifts every field.
     */
    protected SoundDetail(Parcel in)
    {
        this.id = in.readInt();
        this.artist = in.readString();
        this.title = in.readString();
        this.path = in.readString();
        this.duration = in.readLong();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<SoundDetail> CREATOR = new Creator<SoundDetail>()
    {
        @Override
        public SoundDetail createFromParcel(Parcel in)
        {
            return readFromParcel(in);
        }

        @Override
        public SoundDetail[] newArray(int size)
        {
            return newSoundDetailArray(size);
        }

        public SoundDetail readFromParcel(Parcel in)
        {
            return new SoundDetail(in);
        }

        public SoundDetail[] newSoundDetailArray(int size)
        {
            return new SoundDetail[size];
        }
    };

    public String getArtist()
    {
        return artist;
    }

    public String getTitle()
    {
        return title;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * The media-store row id, or -1 for a file that is not in the media store.
     */
    public int getSoundId()
    {
        return id;
    }

    /**
     * The content URI of the media-store row of this sound.
     */
    public String getMediaUri()
    {
        // Appends the id to the external audio content URI; for id 42 the result ends in "/42".
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
    }

    /**
     * The album art of the media-store row, or null for a file that is not in the media store.
     */
    public Uri getAlbumArtUri()
    {
        // Only -1 gives null; any other id, including 0, gets "/albumart" added, so 42 gives
        // ".../42/albumart".
        return id == -1 ? null : Uri.parse(getMediaUri() + "/albumart");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // getClass rather than instanceof means a subclass instance never equals a plain
        // SoundDetail.
        if (o == null || getClass() != o.getClass())
            return false;

        SoundDetail details = (SoundDetail) o;

        if (this.id != details.id)
            return false;
        if (this.duration != details.duration)
            return false;
        if (this.artist != null ? !this.artist.equals(details.artist) : details.artist != null)
            return false;
        if (this.title != null ? !this.title.equals(details.title) : details.title != null)
            return false;
        return this.path != null ? this.path.equals(details.path) : details.path == null;

    }

    @Override
    public int hashCode()
    {
        int result = this.id;
        result = 31 * result + (this.artist != null ? this.artist.hashCode() : 0);
        result = 31 * result + (this.title != null ? this.title.hashCode() : 0);
        result = 31 * result + (this.path != null ? this.path.hashCode() : 0);
        // Folds the 64-bit duration into an int by xoring its high and low halves, as
        // Long.hashCode does.
        result = 31 * result + (int) (this.duration ^ this.duration >>> 32);
        return result;
    }

    @Override
    public String toString()
    {
        return "SoundDetail{" + "id=" + this.id + ", artist=\'" + this.artist + '\'' + ", title=\'" + this.title + '\'' + ", path=\'" + this.path + '\'' + ", duration=" + this.duration + '}';
    }

    // Compares by title, ignoring case
    public int compareByTitle(SoundDetail o)
    {
        return getTitle().compareToIgnoreCase(o.getTitle());
    }

    @Override
    public int describeContents()
    {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeString(this.artist);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeLong(this.duration);
    }
}
