/*
 * Holds one page handed to the editor screen: the Doc, the path of an edited temporary picture,
 * and a rotation in degrees. It travels as a Parcelable. filter is a plain field that is not
 * written to the parcel, so it is null on the receiving side.
 */
package com.prilaria.pdf.scanner.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.filter.FilterItem;

/**
 * One page handed to the editor: the page, its rotation, the temp file of an edit and the chosen
 * filter (the filter stays with this screen and is not parcelled).
 */
public class PreviewWrapper implements Parcelable {

    public Doc image;
    public String tempPath;
    public FilterItem filter;
    /**
     * Defaults to 0 for a new wrapper. It survives parcelling, unlike filter.
     */
    private int rotation;

    public PreviewWrapper(Doc image) {
        this.image = image;
    }

    protected PreviewWrapper(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them: image, tempPath, rotation.
        image = in.readParcelable(Doc.class.getClassLoader());
        tempPath = in.readString();
        rotation = in.readInt();
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(image, flags);
        dest.writeString(tempPath);
        dest.writeInt(rotation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewWrapper> CREATOR = new Creator<PreviewWrapper>() {
        @Override
        public PreviewWrapper createFromParcel(Parcel in) {
            return new PreviewWrapper(in);
        }

        @Override
        public PreviewWrapper[] newArray(int size) {
            return new PreviewWrapper[size];
        }
    };
}
