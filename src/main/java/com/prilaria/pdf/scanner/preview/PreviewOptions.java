/*
 * Carries the preview screen's inputs across an Intent as a Parcelable. The builder gathers a
 * type, the pages, a start position and a fromMain flag, and build copies them into an immutable
 * options object. writeToParcel and the Parcel constructor must keep the same field order: type,
 * docs, position, then fromMain as a byte.
 */
package com.prilaria.pdf.scanner.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilaria.pdf.scanner.comom.Doc;

import java.util.ArrayList;
import java.util.List;

/**
 * What the preview shows: the pages, the one to open at and where it was opened from. Type 1 is a
 * stored document's pages; 0, the default, the unsaved pages of a batch capture.
 */
public class PreviewOptions implements Parcelable {

    private int type;
    private ArrayList<Doc> docs;
    private int position;
    private boolean fromMain;

    private PreviewOptions(PreviewOptionsBuilder builder) {
        type = builder.type;
        // Shares the builder's list instead of copying it again; setDocs already made a copy.
        docs = builder.docs;
        position = builder.position;
        fromMain = builder.fromMain;
    }

    protected PreviewOptions(Parcel in) {
        type = in.readInt();
        // Must read in the order that writeToParcel writes; a change of order would shift every
        // later field.
        docs = in.createTypedArrayList(Doc.CREATOR);
        position = in.readInt();
        // fromMain is written as one byte, 1 or 0, because Parcel has no boolean writer here.
        fromMain = in.readByte() != 0;
    }

    public int getType() {
        return type;
    }

    public ArrayList<Doc> getDocs() {
        return docs;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFromMain() {
        return fromMain;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeTypedList(docs);
        dest.writeInt(position);
        dest.writeByte((byte) (fromMain ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewOptions> CREATOR = new Creator<PreviewOptions>() {
        @Override
        public PreviewOptions createFromParcel(Parcel in) {
            return new PreviewOptions(in);
        }

        @Override
        public PreviewOptions[] newArray(int size) {
            return new PreviewOptions[size];
        }
    };

    public static class PreviewOptionsBuilder {

        /**
         * Unset fields default to type 0, no pages, position 0 and fromMain false.
         */
        private int type;
        private ArrayList<Doc> docs = new ArrayList<>();
        private int position;
        private boolean fromMain;

        public PreviewOptionsBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PreviewOptionsBuilder setDocs(List<Doc> docs) {
            // Copies the list, so later changes to the caller's list do not reach the options.
            this.docs = new ArrayList<>(docs);
            return this;
        }

        public PreviewOptionsBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public PreviewOptionsBuilder setFromMain(boolean fromMain) {
            this.fromMain = fromMain;
            return this;
        }

        public PreviewOptions build() {
            return new PreviewOptions(this);
        }
    }
}
