/*
 * Turns a class-structure reply into one TClassStructInfo. It relies on the base parse for
 * jsonObject and code, returns early on a missing object or a nonzero code, reads the school-level
 * fields from the first row of the "data" array, and folds every row into the grade map. Each row
 * is one grade/class pair, and rows sharing a grade id merge into one grade.
 */
package com.tencent.ticsaas.core.tclass.protocol;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.tclass.ClassInfo;
import com.tencent.ticsaas.core.tclass.GradeInfo;
import com.tencent.ticsaas.core.tclass.TClassStructInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassStructResponse extends BaseResponse {

    /**
     * Created together with the response, so getClassStructInfo returns a non-null object even
     * when parsing stops early.
     */
    TClassStructInfo classStructInfo = new TClassStructInfo();

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        if (jsonObject == null) {
            Logger.e(TAG,"initFromJson: jsonObject is null");
            return;
        }
        // A nonzero code returns before "data" is read, leaving the structure at its defaults.
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            // optJSONArray gives null for a missing or non-array "data", and that case is handled
            // like an empty array.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() < 1) {
                Log.i(TAG,"initFromJsonString: empty data.");
                return;
            }
            int length = jsonArray.length();
            // Only row 0 supplies city, area and school; these keys are not read from the other
            // rows.
            classStructInfo.initFromJson(jsonArray.getJSONObject(0));
            GradeInfo gradeInfo;
            ClassInfo classInfo;
            // Row 0 is visited again here for its grade and class. Example: rows (grade 1, class
            // 10), (grade 1, class 11) and (grade 2, class 20) give grades 1 and 2, with classes
            // 10 and 11 under grade 1.
            for (int i = 0; i < length; i++) {

                JSONObject jsonData = jsonArray.getJSONObject(i);
                String gradeName = jsonData.getString("grade_name");
                int gradeId = jsonData.getInt("grade_id");
                String className = jsonData.getString("class_name");
                int classId = jsonData.getInt("class_id");

                gradeInfo = new GradeInfo(gradeId, gradeName);
                classInfo = new ClassInfo(classId, className);
                classStructInfo.addGradeInfo(gradeInfo, classInfo);
            }
        } catch (JSONException e) {
            // A bad row ends the loop, and grades added from earlier rows stay in the map.
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public TClassStructInfo getClassStructInfo() {
        return classStructInfo;
    }

    @Override
    public String toString() {
        return "{" +
                "\"jsonObject\":" + jsonObject +
                '}';
    }
}
