/*
 * A grade with its id and name, plus the classes added to it one at a time.
 */
package com.tencent.ticsaas.core.tclass;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级信息：年级ID、年级名称和该年级下的班级
 */
public class GradeInfo {
    /**
     * 年级ID；TClassStructInfo 和 SchoolInfo 直接读取此字段
     */
    public int id;
    private String name;
    private List<ClassInfo> classInfos = new ArrayList<>();

    public GradeInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addClassInfo(ClassInfo classInfo) {
        classInfos.add(classInfo);
    }

    /**
     * Returns the internal list, so changes made through it show in this grade.
     */
    public List<ClassInfo> getClassInfos() {
        return classInfos;
    }
}
