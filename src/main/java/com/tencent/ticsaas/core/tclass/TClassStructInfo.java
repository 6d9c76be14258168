/*
 * Models a school's class structure: city, area, school and app id read from one JSON object, plus
 * a map from grade id to GradeInfo, each holding its classes. ClassStructResponse fills one of
 * these row by row, TClassManager keeps the result, and RegisterClassStructRequest reads its
 * school-level getters. Grades arrive through addGradeInfo one grade/class pair at a time, so the
 * order of calls decides which GradeInfo object is kept for each id.
 */
package com.tencent.ticsaas.core.tclass;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级结构信息，校区，年级，班级等
 */

public class TClassStructInfo implements BaseInfo {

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
        // Keys are read in order and the first missing one throws, so the fields before it are set
        // and the rest keep their earlier values. For example, without "school_name", schoolName
        // and schoolId stay unchanged.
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
     * Joins the two names with a slash, so grade "G1" and class "C4" give "G1/C4". A null part
     * prints as "null".
     */
    public String getGradeClassName() {
        return gradeName + "/" + className;
    }

    /**
     * Merges by grade id. The first GradeInfo stored for an id keeps its name; a later one with
     * the same id is discarded and only its class is added to the stored grade. Example: (2,"X")
     * with class 20, then (2,"Y") with class 21, gives one grade "X" with classes 20 and 21.
     */
    public void addGradeInfo(GradeInfo gradeInfo, ClassInfo classInfo) {
        // A key present but mapped to null is treated as absent and overwritten.
        if (!gradeInfoMap.containsKey(gradeInfo.id) || gradeInfoMap.get(gradeInfo.id) == null) {
            gradeInfo.addClassInfo(classInfo);
            gradeInfoMap.put(gradeInfo.id, gradeInfo);
        } else {
            gradeInfoMap.get(gradeInfo.id).addClassInfo(classInfo);
        }
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<Integer,GradeInfo> getGradeInfos() {
        return gradeInfoMap;
    }

    @Override
    public String toString() {
        // The grade pair and the class pair share the labels name and id, with the grade pair
        // printed first.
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
