/*
 * Immutable pair of a class id and a name, set only through the constructor.
 */
package com.tencent.ticsaas.core.tclass;

/**
 * 班级结构中的班级：班级ID和班级名称
 */
public class ClassInfo {
    private int id;
    private String name;

    public ClassInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
