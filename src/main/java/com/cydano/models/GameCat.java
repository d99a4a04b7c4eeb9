/*
 * Holds one game category record as strings, together with its schedules kept in three separate
 * forms: a Schedule list, a JSONArray and a single string, none of which is derived from another
 * here. Instances can cross Android component boundaries as a Parcelable, but only the fourteen
 * string fields declared first make that trip, written and read back in one fixed order. Sorting
 * uses compareTo, which orders records by CATEGORY_NAME without regard to case.
 */
package com.cydano.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;

public class GameCat implements Parcelable, Comparable<GameCat> {
    String ID;
    String CATEGORY_ID;
    String NAME;
    String GAME_DATE;
    String STATUS;
    String CREATED_AT;
    String UPDATED_AT;
    String CREATED_BY;
    String UPDATED_BY;
    String CATEGORY_NAME;
    String CREATED_BY_FIRST_NAME;
    String CREATED_BY_LAST_NAME;
    String UPDATED_BY_FIRST_NAME;
    String UPDATED_BY_LAST_NAME;

    /**
     * Stored by reference from the constructor or setSCHEDULES, so later changes to the caller's
     * list show here too; it is null in a copy rebuilt from a Parcel.
     */
    ArrayList<Schedule> SCHEDULES;

    public JSONArray getSCHEDULES_JARR() {
        return SCHEDULES_JARR;
    }

    public void setSCHEDULES_JARR(JSONArray SCHEDULES_JARR) {
        this.SCHEDULES_JARR = SCHEDULES_JARR;
    }

    /**
     * Filled from the constructor's SCHEDULES_JSON argument or from setSCHEDULES_JARR; nothing
     * here keeps it in step with SCHEDULES.
     */
    JSONArray SCHEDULES_JARR;

    /**
     * Boxed Integer, so it reads null until setOB is called; like the schedule fields, it is not
     * carried through the parcel.
     */
    Integer OB;

    /**
     * A third, independent copy of schedule data as text; it is not parcelled, so an unparcelled
     * copy has it null.
     */
    String SCHEDULE_STR;

    /**
     * Leaves every field null; compareTo needs CATEGORY_NAME to be set through the setter first.
     */
    public GameCat() {
    }


    public String getSCHEDULE_STR() {
        return SCHEDULE_STR;
    }

    public void setSCHEDULE_STR(String SCHEDULE_STR) {
        this.SCHEDULE_STR = SCHEDULE_STR;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public void setCATEGORY_ID(String CATEGORY_ID) {
        this.CATEGORY_ID = CATEGORY_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getGAME_DATE() {
        return GAME_DATE;
    }

    public void setGAME_DATE(String GAME_DATE) {
        this.GAME_DATE = GAME_DATE;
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

    public String getCATEGORY_NAME() {
        return CATEGORY_NAME;
    }

    public void setCATEGORY_NAME(String CATEGORY_NAME) {
        this.CATEGORY_NAME = CATEGORY_NAME;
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


    public ArrayList<Schedule> getSCHEDULES() {
        return SCHEDULES;
    }

    public void setSCHEDULES(ArrayList<Schedule> SCHEDULES) {
        this.SCHEDULES = SCHEDULES;
    }

    public Integer getOB() {
        return OB;
    }

    public void setOB(Integer OB) {
        this.OB = OB;
    }

    /**
     * Takes every field in declaration order except OB, which stays null; the JSONArray parameter
     * is stored in SCHEDULES_JARR.
     */
    public GameCat(String id, String category_id, String name,
                   String game_date, String status, String created_at,
                   String updated_at, String created_by, String updated_by,
                   String category_name, String created_by_first_name,
                   String created_by_last_name, String updated_by_first_name,
                   String updated_by_last_name, ArrayList<Schedule> SCHEDULES, JSONArray SCHEDULES_JSON, String SCHEDULE_STR) {
        this.ID = id;
        this.CATEGORY_ID = category_id;
        this.NAME = name;
        this.GAME_DATE = game_date;
        this.STATUS = status;
        this.CREATED_AT = created_at;
        this.UPDATED_AT = updated_at;
        this.CREATED_BY = created_by;
        this.UPDATED_BY = updated_by;
        this.CATEGORY_NAME = category_name;
        this.CREATED_BY_FIRST_NAME = created_by_first_name;
        this.CREATED_BY_LAST_NAME = created_by_last_name;
        this.UPDATED_BY_FIRST_NAME = updated_by_first_name;
        this.UPDATED_BY_LAST_NAME = updated_by_last_name;
        this.SCHEDULES = SCHEDULES;
        this.SCHEDULES_JARR = SCHEDULES_JSON;
        this.SCHEDULE_STR = SCHEDULE_STR;
    }

    // Only the string fields travel through the parcel; schedules are not parcelled.
    protected GameCat(Parcel in) {
        // Reads must follow exactly the order of the writeString calls in writeToParcel, because
        // Parcel strings carry no names: swapping two lines here would silently put each value in
        // the other's field.
        ID = in.readString();
        CATEGORY_ID = in.readString();
        NAME = in.readString();
        GAME_DATE = in.readString();
        STATUS = in.readString();
        CREATED_AT = in.readString();
        UPDATED_AT = in.readString();
        CREATED_BY = in.readString();
        UPDATED_BY = in.readString();
        CATEGORY_NAME = in.readString();
        CREATED_BY_FIRST_NAME = in.readString();
        CREATED_BY_LAST_NAME = in.readString();
        UPDATED_BY_FIRST_NAME = in.readString();
        UPDATED_BY_LAST_NAME = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and comes back as null; a new field must be
        // added at the same position here and in the Parcel constructor.
        dest.writeString(ID);
        dest.writeString(CATEGORY_ID);
        dest.writeString(NAME);
        dest.writeString(GAME_DATE);
        dest.writeString(STATUS);
        dest.writeString(CREATED_AT);
        dest.writeString(UPDATED_AT);
        dest.writeString(CREATED_BY);
        dest.writeString(UPDATED_BY);
        dest.writeString(CATEGORY_NAME);
        dest.writeString(CREATED_BY_FIRST_NAME);
        dest.writeString(CREATED_BY_LAST_NAME);
        dest.writeString(UPDATED_BY_FIRST_NAME);
        dest.writeString(UPDATED_BY_LAST_NAME);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel, and it
     * hands each one to the protected constructor.
     */
    public static final Creator<GameCat> CREATOR = new Creator<GameCat>() {
        @Override
        public GameCat createFromParcel(Parcel in) {
            return new GameCat(in);
        }

        @Override
        public GameCat[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new GameCat[size];
        }
    };

    @Override
    public int compareTo(GameCat other) {

        // Both CATEGORY_NAME values must be non-null, or the string calls throw
        // NullPointerException. For example, "Day" against "DAY" gives 0 from this branch, while
        // "Alpha" against "beta" gives a negative number, which places Alpha first. Records that
        // compare as 0 may still differ in every other field.
        if (this.CATEGORY_NAME.equalsIgnoreCase(other.CATEGORY_NAME)) {
            return 0;
        } else {
            return this.CATEGORY_NAME.compareToIgnoreCase(other.CATEGORY_NAME);
        }
    }
}
