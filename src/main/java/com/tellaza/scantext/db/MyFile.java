/*
 * Room entity for one saved scan that is also Parcelable, so a row can ride in an Intent between
 * screens. Room builds rows through the no-argument constructor and its public fields. Android
 * rebuilds a parcel through CREATOR, which calls the Parcel constructor. That constructor must
 * read fields in the exact order writeToParcel writes them.
 */
package com.tellaza.scantext.db;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One saved scan: the picture path, its title, save time, recognised text, view rotation and
 * scan type (0 photo, 1 card, 2 handwriting).
 */
@Entity
public class MyFile implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public String path;
    public String title;
    public String time;
    public String content;
    public float rotate;
    public int type;

    /**
     * Room creates each loaded row with this constructor and then fills the public fields.
     */
    public MyFile() {
    }

    @Ignore
    protected MyFile(Parcel in) {
        // Order is int, four strings, float, int; reading in any other order would mix up the
        // values.
        id = in.readInt();
        path = in.readString();
        title = in.readString();
        time = in.readString();
        content = in.readString();
        rotate = in.readFloat();
        type = in.readInt();
    }

    /**
     * Field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeFloat(rotate);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android looks up this exact static field by name to rebuild a MyFile from a Parcel.
     */
    public static final Creator<MyFile> CREATOR = new Creator<MyFile>() {
        @Override
        public MyFile createFromParcel(Parcel in) {
            return new MyFile(in);
        }

        @Override
        public MyFile[] newArray(int size) {
            return new MyFile[size];
        }
    };
}
