/*
 * Fetches the students of one class by posting the class id to getStudentList under
 * /teacher/student, after RequestEntityBuilder2.build has processed the parameter map; the result
 * is typed as a List of StudentModel.
 */
package com.lorbera.micro.lesson.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.micro.lesson.model.StudentModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生
 * 获取某一班级下的所有学生
 * teacher/student
 */
public class ApiTeacherStudent {

    public static String getBaseUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/student";
    }

    /**
     * 获取某一班级下的所有学生
     *
     * @param context
     */
    public static void getStudentList(Context context, String encryClassId, ApiBase.ResponseMoldel<List<StudentModel>> moldel) {
        Map<String, Object> param = new HashMap<>();
        // The caller's encryClassId is sent under the key clazzId.
        param.put("clazzId", encryClassId);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/getStudentList", param, moldel);
    }
}
