/*
 * Holds the school-level location data (city, area, school and app id) read from one JSON object,
 * plus a map from grade id to GradeInfo that callers grow pair by pair with addGradeInfo.
 * initFromJson fills only the six school-level fields. The grade map starts empty and is handed
 * out by reference.
 */
package com.tencent.ticsaas.core.tclass;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校详细信息
 */

public class SchoolInfo implements BaseInfo {

    private final String TAG = getClass().getSimpleName();

    private String               cityName;
    private int                  sdkAppId;
    private String               areaName;
    private int                  areaId;
    private String               schoolName;
    private int                  schoolId;
    private String               gradeName;
    private int                  gradeId;
    private String               className;
    private int                  classId;
    /**
     * Keyed by GradeInfo.id, with one entry per distinct grade holding every class added for it.
     */
    private Map<Integer,GradeInfo> gradeInfoMap = new HashMap<>();

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // A null object returns at once and leaves every field at its previous value.
        if (jsonObject == null) {
            Logger.e(TAG,"initFromJson: invalid jsonObject: " + jsonObject);
            return;
        }
        // getString and getInt throw on a missing key, so the keys are read in order and a failure
        // stops the rest. For example, without "area_name", cityName and sdkAppId are set while
        // the area and school fields keep their earlier values.
        try {
            cityName = jsonObject.getString("city_name");
            sdkAppId = jsonObject.getInt("sdkappid");
            areaName = jsonObject.getString("area_name");
            areaId = jsonObject.getInt("area_id");
            schoolName = jsonObject.getString("school_name");
            schoolId = jsonObject.getInt("school_id");
        } catch (JSONException e) {
            Logger.e(TAG,"initFromJonString: ", e);
        }
    }

    public String getCityName() {
        return cityName;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getClassName() {
        return className;
    }

    public int getClassId() {
        return classId;
    }

    /**
     * Joins the two names with a slash, so grade "G3" and class "C2" give "G3/C2". A null part
     * prints as "null".
     */
    public String getGradeClassName() {
        return gradeName + "/" + className;
    }

    /**
     * Merges by grade id. The first GradeInfo seen for an id is stored and takes the class; a
     * later GradeInfo with the same id is dropped and only its class is added to the stored one.
     * Example: (1,"A") with class 10, then (1,"B") with class 11, leaves one grade named "A"
     * holding classes 10 and 11.
     */
    public void addGradeInfo(GradeInfo gradeInfo, ClassInfo classInfo) {
        // A key mapped to null counts as absent and is replaced.
        if (!gradeInfoMap.containsKey(gradeInfo.id) || gradeInfoMap.get(gradeInfo.id) == null) {
            gradeInfo.addClassInfo(classInfo);
            gradeInfoMap.put(gradeInfo.id, gradeInfo);
        } else {
            gradeInfoMap.get(gradeInfo.id).addClassInfo(classInfo);
        }
    }

    /**
     * Returns the field itself, so a caller's changes change this object's map.
     */
    public Map<Integer,GradeInfo> getGradeInfos() {
        return gradeInfoMap;
    }

    @Override
    public String toString() {
        // The grade pair and the class pair both use the labels name and id, with the grade pair
        // first.
        return "TClassStructInfo{" +
                "cityName='" + cityName + '\'' +
                ", sdkAppId=" + sdkAppId +
                ", areaName='" + areaName + '\'' +
                ", areaId=" + areaId +
                ", schoolName='" + schoolName + '\'' +
                ", schoolId=" + schoolId +
                ", name='" + gradeName + '\'' +
                ", id=" + gradeId +
                ", name='" + className + '\'' +
                ", id=" + classId +
                '}';
    }
}
