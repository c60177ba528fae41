/*
 * Carries a photo's URL and note. It is built from JSON, or rebuilt from a Parcel so it can travel
 * in Intents and Bundles.
 */
package com.welritor.rhealth.doctor.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A photo of a photo prescription with its note.
 */
public class PhotoMode implements Parcelable {
    public String photoUrl;
    public String note;

    public PhotoMode(JsonNode node) {
        photoUrl = node.path("photourl").asText();
        note = node.path("note").asText();
    }

    /**
     * Must read the strings in the same order writeToParcel writes them, URL first and then note;
     * swapping either side would mix up the two fields.
     */
    private PhotoMode(Parcel in) {
        photoUrl = in.readString();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoUrl);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are set.
        return 0;
    }

    public static final Creator<PhotoMode> CREATOR = new Creator<PhotoMode>() {
        @Override
        public PhotoMode createFromParcel(Parcel in) {
            return new PhotoMode(in);
        }

        @Override
        public PhotoMode[] newArray(int size) {
            return new PhotoMode[size];
        }
    };
}
