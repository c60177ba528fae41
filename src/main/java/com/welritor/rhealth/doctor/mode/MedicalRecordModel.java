/*
 * Holds one medical record, filled either field by field or from a JSON node, along with the local
 * copy of its voice note and a flag for whether it is playing. The JSON constructor reads each
 * field by key. setFile stores a path, isVoiceValid checks the disk on every call, and isEmpty
 * decides whether anything was entered at all.
 */
package com.welritor.rhealth.doctor.mode;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;

/**
 * A medical record: complaint, diagnosis, note, and a voice note kept on the server (voiceUrl)
 * and, once downloaded, in a local file.
 */
public class MedicalRecordModel {
    private String complaint = "";
    private String diagnose = "";
    private String note = "";
    private long created;
    private String voiceUrl = "";
    private File file;
    private boolean playing;

    public MedicalRecordModel() {
    }

    /**
     * Any key absent from node yields "" for the text fields and 0 for created, never null.
     */
    public MedicalRecordModel(JsonNode node) {
        complaint = node.path("chiefcomplaint").asText();
        diagnose = node.path("diagnose").asText();
        note = node.path("note").asText();
        created = node.path("created").asLong();
        voiceUrl = node.path("voiceurl").asText();
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getCreated() {
        return created;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public File getFile() {
        return file;
    }

    /**
     * Takes a path rather than a File and does not check that it exists, so isVoiceValid can still
     * be false after this call.
     */
    public void setFile(String path) {
        this.file = new File(path);
    }

    /**
     * True once the voice note is on this device.
     */
    public boolean isVoiceValid() {
        return file != null && file.exists();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * All four of complaint, diagnose, note and voiceUrl must be empty or null; a record holding
     * only a voice note is not empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(complaint) && TextUtils.isEmpty(diagnose) && TextUtils.isEmpty(note) && TextUtils.isEmpty(voiceUrl);
    }
}
