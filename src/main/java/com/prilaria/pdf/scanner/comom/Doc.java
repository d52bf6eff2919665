package com.prilaria.pdf.scanner.comom;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One page. The pages of one document share its createTime and name; sortIndex is the stored page
 * order within the document.
 */
@Entity
public class Doc implements Parcelable {

    @Id(autoincrement = true)
    private Long id;
    public String name;
    public String path;
    public String croppedPath;
    public String thumbPath;
    public long createTime;
    public long updateTime;
    public int sortIndex;

    /** Number of pages of the document, filled in by the presenter for the top-level list. */
    @Transient
    public int pageCount;

    @Generated(hash = 1076400386)
    public Doc(Long id, String name, String path, String croppedPath, String thumbPath,
            long createTime, long updateTime, int sortIndex) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.croppedPath = croppedPath;
        this.thumbPath = thumbPath;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.sortIndex = sortIndex;
    }

    @Generated(hash = 1231986993)
    public Doc() {
    }

    protected Doc(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        name = in.readString();
        path = in.readString();
        croppedPath = in.readString();
        thumbPath = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        sortIndex = in.readInt();
        pageCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(croppedPath);
        dest.writeString(thumbPath);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(sortIndex);
        dest.writeInt(pageCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Doc> CREATOR = new Creator<Doc>() {
        @Override
        public Doc createFromParcel(Parcel in) {
            return new Doc(in);
        }

        @Override
        public Doc[] newArray(int size) {
            return new Doc[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCroppedPath() {
        return this.croppedPath;
    }

    public void setCroppedPath(String croppedPath) {
        this.croppedPath = croppedPath;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public String toString() {
        return "Doc{id=" + id + ", name='" + name + "', path='" + path + "', croppedPath='" + croppedPath
                + "', thumbPath='" + thumbPath + "', createTime=" + createTime + ", updateTime=" + updateTime
                + ", sortIndex=" + sortIndex + "}";
    }
}
