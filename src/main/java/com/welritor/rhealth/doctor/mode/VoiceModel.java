/*
 * Holds one voice note's file, length and name. The file and length can be replaced after
 * recording, while the name is fixed at construction.
 */
package com.welritor.rhealth.doctor.mode;

import java.io.File;

/**
 * A recorded voice note: its file, its length in seconds and its label.
 */
public class VoiceModel {
    private File file;
    private int length;
    private final String name;

    /**
     * Nothing checks that the file exists or that length matches it.
     */
    public VoiceModel(File file, int length, String name) {
        this.file = file;
        this.length = length;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }
}
