/*
 * Shows two linked wheels, grade then class, fed from a TClassStructInfo. setClassStructInfo turns
 * the grade map into a tree of PickerNode items and builds an adapter and a selection listener
 * over it; the constructors set neither. The class wheel always reads the classes of the grade
 * selected in the first wheel. A selection reaches the listener as a GradeInfo and a ClassInfo
 * built from the chosen items' id and tag.
 */
package com.tencent.classroom.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.classroom.app.widgets.wheelpicker.adapter.PickerAdapter;
import com.tencent.classroom.app.widgets.wheelpicker.model.CustomItemView;
import com.tencent.classroom.app.widgets.wheelpicker.model.IPickerItemView;
import com.tencent.classroom.app.widgets.wheelpicker.model.PickerNode;
import com.tencent.classroom.app.widgets.wheelpicker.picker.PicketOptions;
import com.tencent.classroom.app.widgets.wheelpicker.picker.WheelPicker;
import com.tencent.ticsaas.core.tclass.ClassInfo;
import com.tencent.ticsaas.core.tclass.GradeInfo;
import com.tencent.ticsaas.core.tclass.TClassStructInfo;

import java.util.ArrayList;
import java.util.List;

public class GradeClassPicker extends WheelPicker {

    private final String TAG = getClass().getSimpleName();

    private TClassStructInfo classStructInfo;
    private OnGradeClassSelectListener onGradeClassSelectListener;

    public GradeClassPicker(Context context) {
        this(context, null);
    }

    public GradeClassPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeClassPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call rebuilds the tree, adapter and listener from scratch; a null or gradeless value
     * shows one placeholder grade and one placeholder class.
     */
    public void setClassStructInfo(TClassStructInfo classStructInfo) {
        this.classStructInfo = classStructInfo;
        init();
    }

    private void init() {
        List<PickerNode<IPickerItemView>> gradeClassInfo = getGradeClassInfo();
        if (gradeClassInfo == null) {
            return;
        }
        PickerAdapter adapter = new PickerAdapter() {
            @Override
            public int numberOfRowsInComponent(int component) {
                // Column 1's row count is the class count of the grade selected in column 0, which
                // is what makes the class wheel follow the grade wheel.
                int selections[] = getSelectedPositions();
                switch (component) {
                    case 0:
                        return gradeClassInfo.size();
                    case 1:
                        return gradeClassInfo.get(selections[0]).getNextLevel().size();
                    default:
                        return 0;
                }
            }

            @Override
            public View onCreateView(ViewGroup parent, int row, int component) {
                int selections[] = getSelectedPositions();
                switch (component) {
                    case 0:
                        return gradeClassInfo.get(row).getData().onCreateView(parent);
                    case 1:
                        // Class rows index into the selected grade's class list, not the whole
                        // tree.
                        return gradeClassInfo.get(selections[0]).getNextLevel()
                                .get(row).getData().onCreateView(parent);
                    default:
                        return null;
                }
            }

            @Override
            public void onBindView(ViewGroup parent, View view, int row, int component) {
                int selections[] = getSelectedPositions();
                switch (component) {
                    case 0:
                        // Binds through the same lookup as onCreateView, passing the row as the
                        // position.
                        gradeClassInfo.get(row).getData().onBindView(parent, view, row);
                        break;
                    case 1:
                        gradeClassInfo.get(selections[0]).getNextLevel()
                                .get(row).getData().onBindView(parent, view, row);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public int numberOfComponentsInWheelPicker(WheelPicker wheelPicker) {
                return 2;
            }
        };

        // Turns linkage on while keeping the current dividedEqually setting.
        setOptions(new PicketOptions.Builder()
                .linkage(true)
                .dividedEqually(getOptions().isDividedEqually())
                .build());
        setAdapter(adapter);

        setOnItemSelectedListener((wheelPicker, selectedPositions) -> {
            // Positions can point past the lists, and such selections are dropped. One case: the
            // grade wheel moves to a grade with 2 classes while the class wheel is still at index
            // 4. Another: a grade with no classes, where every index fails.
            if (selectedPositions[0] >= gradeClassInfo.size() ||
                    selectedPositions[1] >= gradeClassInfo.get(selectedPositions[0]).getNextLevel().size()) {
                return;
            }
            // The casts hold because both tree builders create only CustomItemView data.
            CustomItemView grade = (CustomItemView) gradeClassInfo.get(selectedPositions[0]).getData();
            CustomItemView clazz = (CustomItemView) gradeClassInfo.get(selectedPositions[0]).getNextLevel().get(selectedPositions[1]).getData();
            if (onGradeClassSelectListener != null) {
                onGradeClassSelectListener.OnGradeClassSelected(this, new GradeInfo(grade.getId(), grade.getTag()), new ClassInfo(clazz.getId(), clazz.getTag()));
            }
        });
    }

    private List<PickerNode<IPickerItemView>> getGradeClassInfo() {
        if (classStructInfo == null) {
            return emptyClassInfo();
        }
        if (classStructInfo.getGradeInfos().size() < 1) {
            return emptyClassInfo();
        }
        List<PickerNode<IPickerItemView>> models = new ArrayList<>();
        // Grades appear in the iteration order of the map's values; a grade with no classes gets
        // an empty class level.
        for (GradeInfo gradeInfo : classStructInfo.getGradeInfos().values()) {
            PickerNode<IPickerItemView> model = new PickerNode<>(new CustomItemView(gradeInfo.getId(), gradeInfo.getName()));
            List<PickerNode<IPickerItemView>> subModels = new ArrayList<>();
            for (ClassInfo classInfo : gradeInfo.getClassInfos()) {
                subModels.add(new PickerNode<>(new CustomItemView(classInfo.getId(), classInfo.getName())));
            }
            model.setNextLevel(subModels);
            models.add(model);
        }
        return models;
    }

    private List<PickerNode<IPickerItemView>> emptyClassInfo() {
        List<PickerNode<IPickerItemView>> models = new ArrayList<>();

        // Placeholder ids are -1, so a listener receives a GradeInfo and a ClassInfo with id -1
        // when no structure was given.
        PickerNode<IPickerItemView> model = new PickerNode<>(new CustomItemView(-1, "无年级信息"));
        List<PickerNode<IPickerItemView>> subModels = new ArrayList<>();
        subModels.add(new PickerNode<>(new CustomItemView(-1, "无班级信息")));
        model.setNextLevel(subModels);
        models.add(model);
        return models;
    }

    /**
     * The field is read at each selection, so the listener may be set before or after
     * setClassStructInfo.
     */
    public void setOnGradeClassSelectListener(OnGradeClassSelectListener onGradeClassSelectListener) {
        this.onGradeClassSelectListener = onGradeClassSelectListener;
    }

    public interface OnGradeClassSelectListener {
        void OnGradeClassSelected(GradeClassPicker picker, GradeInfo gradeInfo, ClassInfo classInfo);
    }

}
