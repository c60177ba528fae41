/*
 * Collects a prescription's state as the doctor fills it in, with one setter per screen choice.
 * Complaint, diagnosis and advice are not stored here but forwarded into the held
 * MedicalRecordModel, so replacing that model also replaces those three values. Fees, the end date
 * and the photo list are final objects handed out by reference, and callers change them in place.
 * Nothing validates any value, and contact must be set before getContactId is called.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.rhealth.doctor.common.DecoctionType;
import com.welritor.rhealth.doctor.common.DeliveryType;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The prescription being written: patient, delivery, decoction, doses, fees (sent as
 * SpecialDrug), record, voice note, signature and photos.
 */
public class OrderInfoModel {
    private ContactEntity contact;
    private AddressMode address;
    private ShopMode shop;
    /**
     * Starting choices before the doctor changes anything: home delivery, self decoction and one
     * pair of doses.
     */
    private DeliveryType delivery = DeliveryType.DELIVERY_HOME;
    private DecoctionType decoction = DecoctionType.DECOCTION_SELF;
    private int pairCount = 1;
    /**
     * Filled in place by callers through getFees; this model never reads or writes its entries.
     */
    private final ObjectNode fees = JsonNodeFactory.instance.objectNode();
    /**
     * Kept as the text "0" by default rather than a boolean, and returned exactly as set.
     */
    private String ifDiscount = "0";
    private boolean ifRecordPatient;
    private boolean ifSeeMedicineGrams;
    /**
     * Starts at the moment the model is created; there is no setter, so callers adjust it through
     * getEndDate.
     */
    private final Calendar endDate = Calendar.getInstance();
    private String voiceUrl = "";
    private String doctorAutograph = "";
    /**
     * Starts as an empty record so the complaint, diagnosis and advice accessors work before any
     * record is set.
     */
    private MedicalRecordModel medicalRecordModel = new MedicalRecordModel();
    private final List<String> photos = new ArrayList<>();

    public ContactEntity getContact() {
        return contact;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }

    /**
     * Dereferences contact directly, so setContact must first be called with a non-null value;
     * otherwise this throws NullPointerException.
     */
    public String getContactId() {
        return contact.getContactID();
    }

    /**
     * Returns "" rather than null when no address has been chosen.
     */
    public String getAddressId() {
        return address == null ? "" : address.getAddressId();
    }

    public void setAddress(AddressMode address) {
        this.address = address;
    }

    public ShopMode getShop() {
        return shop;
    }

    public void setShop(ShopMode shop) {
        this.shop = shop;
    }

    public DeliveryType getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryType delivery) {
        this.delivery = delivery;
    }

    public DecoctionType getDecoction() {
        return decoction;
    }

    public void setDecoction(DecoctionType decoction) {
        this.decoction = decoction;
    }

    public int getPairCount() {
        return pairCount;
    }

    public void setPairCount(int pairCount) {
        this.pairCount = pairCount;
    }

    public String getComplaint() {
        return medicalRecordModel.getComplaint();
    }

    public void setComplaint(String complaint) {
        medicalRecordModel.setComplaint(complaint);
    }

    public String getDiagnose() {
        return medicalRecordModel.getDiagnose();
    }

    public void setDiagnose(String diagnose) {
        medicalRecordModel.setDiagnose(diagnose);
    }

    /**
     * Advice is stored as the record's note.
     */
    public String getAdvice() {
        return medicalRecordModel.getNote();
    }

    public void setAdvice(String advice) {
        medicalRecordModel.setNote(advice);
    }

    public ObjectNode getFees() {
        return fees;
    }

    public String getIfDiscount() {
        return ifDiscount;
    }

    public void setIfDiscount(String ifDiscount) {
        this.ifDiscount = ifDiscount;
    }

    public boolean isIfRecordPatient() {
        return ifRecordPatient;
    }

    public void setIfRecordPatient(boolean ifRecordPatient) {
        this.ifRecordPatient = ifRecordPatient;
    }

    public boolean isSeeMedicineGrams() {
        return ifSeeMedicineGrams;
    }

    public void setIfSeeMedicineGrams(boolean ifSeeMedicineGrams) {
        this.ifSeeMedicineGrams = ifSeeMedicineGrams;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getDoctorAutograph() {
        return doctorAutograph;
    }

    public void setDoctorAutograph(String doctorAutograph) {
        this.doctorAutograph = doctorAutograph;
    }

    public MedicalRecordModel getMedicalRecordModel() {
        return medicalRecordModel;
    }

    /**
     * The new record's complaint, diagnose and note become this order's values; passing null makes
     * those accessors throw.
     */
    public void setMedicalRecordModel(MedicalRecordModel medicalRecordModel) {
        this.medicalRecordModel = medicalRecordModel;
    }

    /**
     * Live list: callers add and remove photo entries here directly.
     */
    public List<String> getPhotos() {
        return photos;
    }
}
