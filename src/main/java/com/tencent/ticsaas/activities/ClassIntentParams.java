/*
 * Parcelable bundle carrying the company id, class id, user id, user token and user signature
 * between components. It can be filled through the Builder or through the chaining setters.
 * writeToParcel and CREATOR must write and read the fields in the same order (int, long, then the
 * three strings), or values land in the wrong fields.
 */
package com.tencent.ticsaas.activities;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassIntentParams implements Parcelable {
    private int companyId;
    private long classId;
    private String userId;
    private String userToken;
    private String userSig;

    /**
     * Used by CREATOR, which then assigns the fields directly.
     */
    public ClassIntentParams() {

    }

    public ClassIntentParams(Builder builder) {
        this.companyId = builder.companyId;
        this.classId = builder.classId;
        this.userId = builder.userId;
        this.userToken = builder.userToken;
        this.userSig = builder.userSig;
    }

    /**
     * Fields that are not set keep Java defaults, 0 for the ids and null for the strings, and
     * build() does no checking.
     */
    public static final class Builder {

        int companyId;
        long classId;
        String userId;
        String userToken;
        String userSig;

        public Builder companyId(int companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder classId(long classId) {
            this.classId = classId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder userToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        public Builder userSig(String userSig) {
            this.userSig = userSig;
            return this;
        }


        public ClassIntentParams build() {
            return new ClassIntentParams(this);
        }
    }

    public int getCompanyId() {
        return companyId;
    }

    public ClassIntentParams setCompanyId(int companyId) {
        this.companyId = companyId;
        return this;
    }

    public long getClassId() {
        return classId;
    }

    public ClassIntentParams setClassId(long classId) {
        this.classId = classId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public ClassIntentParams setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserToken() {
        return userToken;
    }

    public ClassIntentParams setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    public String getUserSig() {
        return userSig;
    }

    public ClassIntentParams setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }


    /**
     * Reads in exactly the order writeToParcel wrote. A string that was written as null comes back
     * null.
     */
    public static Creator CREATOR = new Creator<ClassIntentParams>() {
        @Override
        public ClassIntentParams createFromParcel(Parcel in) {
            ClassIntentParams params = new ClassIntentParams();
            params.companyId = in.readInt();
            params.classId = in.readLong();
            params.userId = in.readString();
            params.userToken = in.readString();
            params.userSig = in.readString();
            return params;
        }

        @Override
        public ClassIntentParams[] newArray(int size) {
            return new ClassIntentParams[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(companyId);
        parcel.writeLong(classId);
        parcel.writeString(userId);
        parcel.writeString(userToken);
        parcel.writeString(userSig);
    }

}
