/*
 * Holds a record of 23 string fields (identifiers, name, times, status, audit names,
 * result-publish data, a category and four win-number values) and lets it pass between Android
 * components as a Parcelable. writeToParcel writes 21 of the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR calls that constructor when the
 * framework rebuilds an instance. The two category fields sit outside this path: neither
 * constructor nor the parcel code touches them, so only their setters fill them.
 */
package com.cydano.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Schedule implements Parcelable {

    /**
     * All fields are package-private and start as null, and none is parsed or checked, so times,
     * status and numbers hold whatever text the caller supplies. CATEGORY_ID and CATEGORY_NAME,
     * declared last, are the only fields filled solely by setters.
     */
    String ID,
            GAME_MASTER_SCHEDULE_ID,
            NAME,
            START_TIME,
            END_TIME,
            RESULT_TIME,
            STATUS,
            CREATED_AT,
            UPDATED_AT,
            CREATED_BY,
            UPDATED_BY,
            RESULT_PUBLISH,
            GAME_WIN_NUMBER,
            GAME_WIN_NUMBER_1,
            GAME_WIN_NUMBER_2,
            GAME_WIN_NUMBER_3,
            RESULT_PUBLISH_TIME,
            CREATED_BY_FIRST_NAME,
            CREATED_BY_LAST_NAME,
            UPDATED_BY_FIRST_NAME,
            UPDATED_BY_LAST_NAME,
            CATEGORY_ID, CATEGORY_NAME;

    @Override
    public String toString() {
        // Prints only the four win-number fields, so two schedules with different IDs or times can
        // print identically. A null field prints as the text null, for example
        // GAME_WIN_NUMBER='null'.
        return "Schedule{" +
               "GAME_WIN_NUMBER='" + GAME_WIN_NUMBER + '\'' +
               ", GAME_WIN_NUMBER_1='" + GAME_WIN_NUMBER_1 + '\'' +
               ", GAME_WIN_NUMBER_2='" + GAME_WIN_NUMBER_2 + '\'' +
               ", GAME_WIN_NUMBER_3='" + GAME_WIN_NUMBER_3 + '\'' +
               '}';
    }

    /**
     * The framework calls createFromParcel to rebuild a Schedule from bytes written by
     * writeToParcel, and newArray to size arrays when reading typed arrays. Slots in that array
     * start null until filled.
     */
    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    /**
     * Sets 21 of the 23 fields, in the order the fields are declared, and leaves both category
     * fields null. Every parameter is a String, so swapping two arguments still compiles and
     * silently stores values in the wrong fields.
     */
    public Schedule(String ID, String GAME_MASTER_SCHEDULE_ID,
                    String NAME,
                    String START_TIME,
                    String END_TIME,
                    String RESULT_TIME,
                    String STATUS,
                    String CREATED_AT,
                    String UPDATED_AT,
                    String CREATED_BY,
                    String UPDATED_BY,
                    String RESULT_PUBLISH,
                    String GAME_WIN_NUMBER,
                    String GAME_WIN_NUMBER_1, String GAME_WIN_NUMBER_2,
                    String GAME_WIN_NUMBER_3,
                    String RESULT_PUBLISH_TIME,
                    String CREATED_BY_FIRST_NAME,
                    String CREATED_BY_LAST_NAME,
                    String UPDATED_BY_FIRST_NAME,
                    String UPDATED_BY_LAST_NAME) {
        this.ID = ID;
        this.GAME_MASTER_SCHEDULE_ID = GAME_MASTER_SCHEDULE_ID;
        this.NAME = NAME;
        this.START_TIME = START_TIME;
        this.END_TIME = END_TIME;
        this.RESULT_TIME = RESULT_TIME;
        this.STATUS = STATUS;
        this.CREATED_AT = CREATED_AT;
        this.UPDATED_AT = UPDATED_AT;
        this.CREATED_BY = CREATED_BY;
        this.UPDATED_BY = UPDATED_BY;
        this.RESULT_PUBLISH = RESULT_PUBLISH;
        this.GAME_WIN_NUMBER = GAME_WIN_NUMBER;
        this.GAME_WIN_NUMBER_1 = GAME_WIN_NUMBER_1;
        this.GAME_WIN_NUMBER_2 = GAME_WIN_NUMBER_2;
        this.GAME_WIN_NUMBER_3 = GAME_WIN_NUMBER_3;
        this.RESULT_PUBLISH_TIME = RESULT_PUBLISH_TIME;
        this.CREATED_BY_FIRST_NAME = CREATED_BY_FIRST_NAME;
        this.CREATED_BY_LAST_NAME = CREATED_BY_LAST_NAME;
        this.UPDATED_BY_FIRST_NAME = UPDATED_BY_FIRST_NAME;
        this.UPDATED_BY_LAST_NAME = UPDATED_BY_LAST_NAME;
    }

    /**
     * Leaves every field null, so each getter returns null until its setter runs.
     */
    public Schedule() {
    }

    /**
     * Reads 21 strings in exactly the order writeToParcel writes them. Parcel stores values by
     * position, not by name, so reordering, adding or dropping a read without the matching write
     * shifts every later field into the wrong slot. A null written with writeString reads back as
     * null.
     */
    protected Schedule(Parcel in) {
        ID = in.readString();
        GAME_MASTER_SCHEDULE_ID = in.readString();
        NAME = in.readString();
        START_TIME = in.readString();
        END_TIME = in.readString();
        RESULT_TIME = in.readString();
        STATUS = in.readString();
        CREATED_AT = in.readString();
        UPDATED_AT = in.readString();
        CREATED_BY = in.readString();
        UPDATED_BY = in.readString();
        RESULT_PUBLISH = in.readString();
        GAME_WIN_NUMBER = in.readString();
        GAME_WIN_NUMBER_1 = in.readString();
        GAME_WIN_NUMBER_2 = in.readString();
        GAME_WIN_NUMBER_3 = in.readString();
        RESULT_PUBLISH_TIME = in.readString();
        CREATED_BY_FIRST_NAME = in.readString();
        CREATED_BY_LAST_NAME = in.readString();
        UPDATED_BY_FIRST_NAME = in.readString();
        UPDATED_BY_LAST_NAME = in.readString();
    }

    /**
     * Category values are not parceled, so on a Schedule rebuilt through CREATOR this returns null
     * until setCATEGORY_ID is called again.
     */
    public String getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public void setCATEGORY_ID(String CATEGORY_ID) {
        this.CATEGORY_ID = CATEGORY_ID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGAME_MASTER_SCHEDULE_ID() {
        return GAME_MASTER_SCHEDULE_ID;
    }

    public void setGAME_MASTER_SCHEDULE_ID(String GAME_MASTER_SCHEDULE_ID) {
        this.GAME_MASTER_SCHEDULE_ID = GAME_MASTER_SCHEDULE_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(String START_TIME) {
        this.START_TIME = START_TIME;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }

    public String getRESULT_TIME() {
        return RESULT_TIME;
    }

    public void setRESULT_TIME(String RESULT_TIME) {
        this.RESULT_TIME = RESULT_TIME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCREATED_AT() {
        return CREATED_AT;
    }

    public void setCREATED_AT(String CREATED_AT) {
        this.CREATED_AT = CREATED_AT;
    }

    public String getUPDATED_AT() {
        return UPDATED_AT;
    }

    public void setUPDATED_AT(String UPDATED_AT) {
        this.UPDATED_AT = UPDATED_AT;
    }

    public String getCREATED_BY() {
        return CREATED_BY;
    }

    public void setCREATED_BY(String CREATED_BY) {
        this.CREATED_BY = CREATED_BY;
    }

    public String getUPDATED_BY() {
        return UPDATED_BY;
    }

    public void setUPDATED_BY(String UPDATED_BY) {
        this.UPDATED_BY = UPDATED_BY;
    }

    public String getRESULT_PUBLISH() {
        return RESULT_PUBLISH;
    }

    public void setRESULT_PUBLISH(String RESULT_PUBLISH) {
        this.RESULT_PUBLISH = RESULT_PUBLISH;
    }

    /**
     * GAME_WIN_NUMBER and the three numbered variants are independent strings: setting one never
     * changes another, and none is checked for format.
     */
    public String getGAME_WIN_NUMBER() {
        return GAME_WIN_NUMBER;
    }

    public void setGAME_WIN_NUMBER(String GAME_WIN_NUMBER) {
        this.GAME_WIN_NUMBER = GAME_WIN_NUMBER;
    }

    public String getGAME_WIN_NUMBER_1() {
        return GAME_WIN_NUMBER_1;
    }

    public void setGAME_WIN_NUMBER_1(String GAME_WIN_NUMBER_1) {
        this.GAME_WIN_NUMBER_1 = GAME_WIN_NUMBER_1;
    }

    public String getGAME_WIN_NUMBER_2() {
        return GAME_WIN_NUMBER_2;
    }

    public void setGAME_WIN_NUMBER_2(String GAME_WIN_NUMBER_2) {
        this.GAME_WIN_NUMBER_2 = GAME_WIN_NUMBER_2;
    }

    public String getGAME_WIN_NUMBER_3() {
        return GAME_WIN_NUMBER_3;
    }

    public void setGAME_WIN_NUMBER_3(String GAME_WIN_NUMBER_3) {
        this.GAME_WIN_NUMBER_3 = GAME_WIN_NUMBER_3;
    }

    public String getRESULT_PUBLISH_TIME() {
        return RESULT_PUBLISH_TIME;
    }

    public void setRESULT_PUBLISH_TIME(String RESULT_PUBLISH_TIME) {
        this.RESULT_PUBLISH_TIME = RESULT_PUBLISH_TIME;
    }

    public String getCREATED_BY_FIRST_NAME() {
        return CREATED_BY_FIRST_NAME;
    }

    public void setCREATED_BY_FIRST_NAME(String CREATED_BY_FIRST_NAME) {
        this.CREATED_BY_FIRST_NAME = CREATED_BY_FIRST_NAME;
    }

    public String getCREATED_BY_LAST_NAME() {
        return CREATED_BY_LAST_NAME;
    }

    public void setCREATED_BY_LAST_NAME(String CREATED_BY_LAST_NAME) {
        this.CREATED_BY_LAST_NAME = CREATED_BY_LAST_NAME;
    }

    public String getUPDATED_BY_FIRST_NAME() {
        return UPDATED_BY_FIRST_NAME;
    }

    public void setUPDATED_BY_FIRST_NAME(String UPDATED_BY_FIRST_NAME) {
        this.UPDATED_BY_FIRST_NAME = UPDATED_BY_FIRST_NAME;
    }

    public String getUPDATED_BY_LAST_NAME() {
        return UPDATED_BY_LAST_NAME;
    }

    public void setUPDATED_BY_LAST_NAME(String UPDATED_BY_LAST_NAME) {
        this.UPDATED_BY_LAST_NAME = UPDATED_BY_LAST_NAME;
    }

    public String getCATEGORY_NAME() {
        return CATEGORY_NAME;
    }

    /**
     * Like setCATEGORY_ID, this is the only way the category name gets set, so a Schedule built by
     * either constructor or read from a Parcel keeps it null until this runs.
     */
    public void setCATEGORY_NAME(String CATEGORY_NAME) {
        this.CATEGORY_NAME = CATEGORY_NAME;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, since every value is a plain string. A field added to the
     * parcel must be written here and read in the Parcel constructor at the same position, or the
     * fields read after it come back misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(GAME_MASTER_SCHEDULE_ID);
        dest.writeString(NAME);
        dest.writeString(START_TIME);
        dest.writeString(END_TIME);
        dest.writeString(RESULT_TIME);
        dest.writeString(STATUS);
        dest.writeString(CREATED_AT);
        dest.writeString(UPDATED_AT);
        dest.writeString(CREATED_BY);
        dest.writeString(UPDATED_BY);
        dest.writeString(RESULT_PUBLISH);
        dest.writeString(GAME_WIN_NUMBER);
        dest.writeString(GAME_WIN_NUMBER_1);
        dest.writeString(GAME_WIN_NUMBER_2);
        dest.writeString(GAME_WIN_NUMBER_3);
        dest.writeString(RESULT_PUBLISH_TIME);
        dest.writeString(CREATED_BY_FIRST_NAME);
        dest.writeString(CREATED_BY_LAST_NAME);
        dest.writeString(UPDATED_BY_FIRST_NAME);
        // This is the last value written, so the Parcel constructor must end with the matching
        // UPDATED_BY_LAST_NAME read. CATEGORY_ID and CATEGORY_NAME are not written after it.
        dest.writeString(UPDATED_BY_LAST_NAME);
    }
}
