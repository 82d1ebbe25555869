/*
 * Middle-school teacher variant of the "my" screen. After the base setup it labels the role and
 * shows the homework, class and timetable entries. With an empty home menu list all three are
 * shown; otherwise only those whose codes appear in the list are shown. Its own initEvent then
 * points each entry at a route opened through startNativeWeb.
 */
package com.lorbera.user.ui.fragment;

import android.view.View;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;

/**
 * @desc 我的（中学教师）
 *
 */
public class MainUserFragmentMiddleSchool extends BaseMainUserFragment {
    @Override
    protected void initViewsAndEvents() {
        // Must run first, since it binds the three teacher entries and tv_user_role_left used
        // below.
        super.initViewsAndEvents();

        tv_user_role_left.setText("教师");
        if(ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())){
            ll_user_teacher_publish_record.setVisibility(View.VISIBLE);
            ll_user_teacher_class.setVisibility(View.VISIBLE);
            ll_user_teacher_class_schedule.setVisibility(View.VISIBLE);
        }else {
            ll_user_teacher_publish_record.setVisibility(View.GONE);
            ll_user_teacher_class.setVisibility(View.GONE);
            ll_user_teacher_class_schedule.setVisibility(View.GONE);
           // Codes map to entries: "assignment" to homework records, "classCircle" to class,
           // "syllabus" to timetable; unmatched codes leave everything hidden.
           for (int i=0;i<UserPreferences.getHomeMenuAllList().size();i++) {
               if("assignment".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())){
                   ll_user_teacher_publish_record.setVisibility(View.VISIBLE);
               }else if("classCircle".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())){
                   ll_user_teacher_class.setVisibility(View.VISIBLE);
               }else if("syllabus".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())){
                   ll_user_teacher_class_schedule.setVisibility(View.VISIBLE);
               }
           }
        }

        // Calls this class's private initEvent; the base class wires its own handlers separately
        // during super.initViewsAndEvents.
        initEvent();

    }

    /**
     * Each entry hands a fixed route name to startNativeWeb with no extra arguments.
     */
    private void initEvent() {
        //作业
        ll_user_teacher_publish_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameworkLibManager.getLibListener().startNativeWeb(mContext,"homework-history-work",null);
            }
        });
        //课表
        ll_user_teacher_class_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameworkLibManager.getLibListener().startNativeWeb(mContext,"course-table",null);
            }
        });
        //班级
        ll_user_teacher_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameworkLibManager.getLibListener().startNativeWeb(mContext,"myclass",null);
            }
        });


    }
}
