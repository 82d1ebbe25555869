/*
 * Describes one home-screen menu button: a button code drawn from the string constants, a display
 * name, an image URL and width, and a jump type and target. The object is passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order and the same presence-byte encoding for the two nullable integers. needSelectClazz is a
 * static lookup over the button codes and does not depend on any instance.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeMenuModel implements Parcelable {


    /**
     * These values are compared by string content against the code field, so changing one here
     * changes which incoming codes match it, including in needSelectClazz.
     */
    public static final String BUTTON_PREVIEW_BEFORE = "previewBefore";//课前预览按钮
    public static final String BUTTON_SUBSTITUTE = "substitute";//代课非代课按钮

    public static final String BUTTON_STATISTICS = "statistics";//统计按钮
    public static final String BUTTON_HOMEWORK_HISTORY = "homeWorkHistory";//作业本记录
    public static final String BUTTON_HOMEWORK = "homeWork";//作业本
    public static final String BUTTON_CAMPUSSTYLE = "campusStyle";//校园风采按钮
    public static final String BUTTON_CLASS_PHOTOS = "classPhotos";//班级相册
    public static final String BUTTON_CORRECT_EXAMINATION_PAPER = "correctExaminationPaper";//批改试卷
    public static final String BUTTON_SYLLABUS = "syllabus";
    public static final String BUTTON_THING = "thing";
    public static final String BUTTON_FINANCE = "finance";//财务管理
    public static final String BUTTON_SAFE_CAMPUS = "safeCampus";//平安校园,安全定位
    public static final String BUTTON_STUDENT_ANALYSIS = "studentAnalysis";
    public static final String BUTTON_VIEW_SCORE = "viewScore";
    public static final String BUTTON_SCHOOL_STATUS = "schoolStatus";
    public static final String BUTTON_SEND_MESSAGE = "sendMessage";
    public static final String BUTTON_CLASS_CIRCLE = "classCircle";
    public static final String BUTTON_TEACHER_LESSON = "teacherLesson";
    public static final String BUTTON_SCORE = "score";

    public final static String BUTTON_MICRO_RECORD = "microRecord";
    //成长记录
    public final static String BUTTON_GROWTH_RECORD = "growthRecord";
    public final static String BUTTON_MICRO = "microTeacher";
    public final static String BUTTON_ATTENDANCE = "attendance";
    public final static String BUTTON_LEADERSYLLABUS = "leaderSyllabus";
    public final static String BUTTON_ASSIGNMENT = "assignment";

    /**
     * attendance	考勤
     * syllabus	课程表
     * previewBefore	课前预览
     * homeWork	作业本
     * homeWorkHistory	作业本记录
     * thing	重要事
     * correctExaminationPaper	批改试卷
     * statistics	平时成绩统计
     * finance	财务管理
     * safeCampus	平安校园
     * studentAnalysis	学生分析
     * classPhotos	班级相册
     * viewScore   查看分数
     * schoolStatus	校园状态
     * sendMessage	发短信
     * substitute	代课非代课设置
     * classCircle	班级圈
     * campusStyle	校园风采
     */
    //按钮的唯一标识
    private String id;
    /**
     * Expected to hold one of the BUTTON_ constant values, which is the kind of string
     * needSelectClazz matches, while name is the text shown.
     */
    private String code;//表示用那个UI按钮
    //实际显示时使用的
    private String name;
    private String imgeUrl;
    private Integer imageWidth;//图片需要显示的宽
    private Integer jumpType;//跳转类型
    private String jumpUrl;//跳转地址

    /**
     * Returns true for exactly six codes: schoolStatus, classPhotos, score, classCircle,
     * leaderSyllabus and syllabus. Every other string returns false, so "syllabus" gives true and
     * "attendance" gives false. A null code throws NullPointerException, because a Java switch on
     * a String dereferences it.
     */
    public static boolean needSelectClazz(String code) {
        switch (code) {
            case HomeMenuModel.BUTTON_SCHOOL_STATUS:
            case HomeMenuModel.BUTTON_CLASS_PHOTOS:
            case HomeMenuModel.BUTTON_SCORE:
            case HomeMenuModel.BUTTON_CLASS_CIRCLE:
            case HomeMenuModel.BUTTON_LEADERSYLLABUS:{
                return true;
            }

            case HomeMenuModel.BUTTON_SYLLABUS:{
                return true;
            }
        }
        return false;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side alone
     * would shift every later value into the wrong field.
     */
    protected HomeMenuModel(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        imgeUrl = in.readString();
        // A leading byte of 0 means the Integer was null and no int follows; any other value means
        // the next int is the width.
        if (in.readByte() == 0) {
            imageWidth = null;
        } else {
            imageWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            jumpType = null;
        } else {
            jumpType = in.readInt();
        }
        jumpUrl = in.readString();
    }

    /**
     * The Android framework uses this to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<HomeMenuModel> CREATOR = new Creator<HomeMenuModel>() {
        @Override
        public HomeMenuModel createFromParcel(Parcel in) {
            return new HomeMenuModel(in);
        }

        @Override
        public HomeMenuModel[] newArray(int size) {
            return new HomeMenuModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgeUrl() {
        return imgeUrl;
    }

    public void setImgeUrl(String imgeUrl) {
        this.imgeUrl = imgeUrl;
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(imgeUrl);
        // A nullable Integer cannot go through writeInt directly, so a presence byte comes first:
        // width 200 is written as byte 1 then int 200, while null is written as a lone byte 0.
        if (imageWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imageWidth);
        }
        if (jumpType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(jumpType);
        }
        dest.writeString(jumpUrl);
    }
}
