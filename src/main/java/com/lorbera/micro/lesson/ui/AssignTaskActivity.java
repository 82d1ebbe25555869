/*
 * Lets a teacher assign pre-class guided study: it loads the lesson list, shows each lesson as a
 * radio button, and when a lesson is clicked it fetches that lesson's classes and shows them as
 * checkboxes. The user also picks whether feedback is needed and a deadline, which is either the
 * end of today or a time chosen in a picker. The next button checks all of these, then starts
 * SecondAssignActivity with the chosen class ids joined by commas. Lesson buttons and class
 * checkboxes use their position in lesson and classtask as their view id, and every lookup depends
 * on that. When the next screen returns RESULT_OK for request 1, this screen finishes too.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.FlowLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ClassTaskModel;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonTaskModel;
import com.lorbera.micro.lesson.ui.widget.LineWrapRadioGroup;
import com.lorbera.user.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * 描述：布置课前导学
 */

public class AssignTaskActivity extends BaseActivity {

    /**
     * Filled by addRadioView with one button per entry of lessonList; each button's id is its
     * index in lesson.
     */
    private LineWrapRadioGroup rg_lesson;
    /**
     * Every child is a CheckBox whose id is its index in classtask; several loops cast each child
     * to CheckBox.
     */
    private FlowLayout ll_class;
    private TextView check_all, tv_next,tv_select_time;
    private LessonDirChapterModel chapterModel;
    private LinearLayout ll_lesson, ll_class_all;
    private RadioGroup rg_feed;
    private RadioGroup rg_time;
    private RelativeLayout rl_select_time;
    /**
     * Net count written by the checkbox listener: plus one for each checked box, minus one for
     * each unchecked box.
     */
    private int checkCount;
    /**
     * Mirrors the selected state of check_all, so the next tap on it knows whether to check or
     * clear every class.
     */
    private boolean isAll;
    /**
     * Backs the lesson buttons; onSuccess replaces it with the fetched list, either whole or
     * filtered.
     */
    private ArrayList<LessonTaskModel> lesson = new ArrayList<>();
    /**
     * Backs the class checkboxes; replaced on each class response for the current lesson.
     */
    private ArrayList<ClassTaskModel> classtask = new ArrayList<>();
    /**
     * Together with gradeList, emptied and refilled from the checked boxes on every tap of next.
     */
    private ArrayList<String> classList;
    private ArrayList<String> gradeList;
    private ArrayList<String> lessonList;

    private String microId;
    /**
     * Holds the distinct grade ids of the checked classes; more than one means the classes span
     * grades.
     */
    private HashSet<String> hashSet;

    /**
     * Id for the next checkbox; reset to 0 when a new class list arrives so ids match classtask
     * indexes again.
     */
    private int checkId;

    /**
     * "0" for no feedback, "1" for feedback; set by the rg_feed listener.
     */
    private String isSubmit;

    /**
     * Id of the lesson last clicked, as a string; class responses for any other lesson are
     * dropped.
     */
    private String lessonId;
    /**
     * Checked class ids joined by commas, such as "12,15".
     */
    private String classId;

    /**
     * Deadline text in "yyyy-MM-dd HH:mm" form, as sent to the next screen.
     */
    private String endDate;

    /**
     * Taken when the activity is created; lower bound of the time picker.
     */
    Calendar startDate = Calendar.getInstance();
    /**
     * Upper bound of the picker, reset to startDate plus one year each time the picker opens.
     */
    Calendar endDatess = Calendar.getInstance();



    /**
     * Together with subjectId, a nonzero value limits the lesson list to that subject.
     */
    private int type=0;
    /**
     * -1 means no subject was passed; clicking a lesson overwrites it with that lesson's subject.
     */
    private int subjectId=-1;

    @Override
    protected void getBundleExtras(Bundle extras) {
        subjectId = extras.getInt("subjectId", -1);
        type = extras.getInt("type", 0);
        microId=extras.getString("microId");

        // When present, the next screen is started with type 2 and receives this chapter and
        // microId.
        chapterModel = extras.getParcelable("bean");
        // When set, only the class with this id is listed, and it comes up already checked.
        detailClassId = extras.getString("detailClassId",null);
    }



    private String detailClassId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_assign_task;
    }

    @Override
    protected void initViewsAndEvents() {

        // Views must be found and listeners attached before initRadioButton adds the lesson
        // buttons into rg_lesson.
        initView();

        initTitleBar("布置课前导学", true);

        mTitleBarView.setDivingLineVisibility(View.GONE);

        initRadioButton();

    }

    private void initView() {
        rg_lesson = $(R.id.rg_lesson);
        check_all = $(R.id.check_all);
        ll_class = $(R.id.ll_class);
        ll_lesson = $(R.id.ll_lesson);
        rg_feed = $(R.id.rg_feed);
        rg_time = $(R.id.rg_time);
        ll_class_all = $(R.id.ll_class_all);
        rl_select_time = $(R.id.rl_select_time);
        tv_next = $(R.id.tv_next);
        tv_select_time = $(R.id.tv_select_time);

        getTodayZero();
        // Checking or clearing every box also fires each box's own listener, which recalculates
        // isAll.
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAll) {
                    isAll = false;
                    check_all.setSelected(isAll);
                    for (int i = 0; i < ll_class.getChildCount(); i++) {
                        CheckBox cb = ((CheckBox) ll_class.getChildAt(i));
                        cb.setChecked(false);
                    }
                } else {
                    isAll = true;
                    check_all.setSelected(isAll);
                    for (int i = 0; i < ll_class.getChildCount(); i++) {
                        CheckBox cb = ((CheckBox) ll_class.getChildAt(i));
                        cb.setChecked(true);
                    }
                }
            }
        });


        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lists are created in initRadioButton; clearing them here keeps repeated taps
                // from piling up ids.
                if (classList != null && gradeList != null && hashSet != null) {
                    classList.clear();
                    gradeList.clear();
                    hashSet.clear();
                }

                // The checkbox id indexes classtask, because boxes are added in the same order as
                // classtask entries.
                for (int i = 0; i < ll_class.getChildCount(); i++) {
                    CheckBox cb = ((CheckBox) ll_class.getChildAt(i));
                    int id = cb.getId();
                    if (cb.isChecked()) {
                        classList.add(classtask.get(id).getClazzId());
                        gradeList.add(classtask.get(id).getGradeId());
                    }
                }

                String[] strings = classList.toArray(new String[classList.size()]);

                // An empty selection gives "", which the class check below rejects.
                classId = arrToString(strings);


                // The checks run in on-screen order, and the first missing choice stops the tap
                // with a message.
                if (StringUtils.isStringEmpty(lessonId)) {
                    mToast.showMessage("请选择课程！");
                    return;
                }

                if (StringUtils.isStringEmpty(classId)) {
                    mToast.showMessage("请选择班级！");
                    return;
                }

                // The set merges repeated grades: two classes of grade "7" give size 1 and pass,
                // while grades "7" and "8" give size 2 and are refused.
                hashSet.addAll(gradeList);

                if (hashSet.size()>1) {
                    mToast.showMessage("只能选择同年级布置！");
                    return;
                }

                if (StringUtils.isStringEmpty(isSubmit)) {
                    mToast.showMessage("请选择是否需要反馈！");
                    return;
                }

                if (StringUtils.isStringEmpty(endDate)){
                    mToast.showMessage("请选择完成时间！");
                    return;
                }

                Log.d(TAG_LOG, "onClick: classid" + classId);

                Intent intent = new Intent(mContext, SecondAssignActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("lessonId", lessonId);
                intent.putExtra("isSubmit", isSubmit);
                intent.putExtra("endDate", endDate);
                // termId is passed on unchanged from the intent that opened this screen.
                intent.putExtra("termId",getIntent().getStringExtra("termId"));
                // Carries the subject of the lesson last clicked, not necessarily the one passed
                // in.
                intent.putExtra("subjectId","" + subjectId);
                if(chapterModel != null){
                    intent.putExtra("type",2);
                    intent.putExtra("bean",chapterModel);
                    intent.putExtra("microId",microId);
                }else{
                    intent.putExtra("type",0);
                }
                // Request code 1 is what onActivityResult checks before finishing.
                startActivityForResult(intent, 1);

            }
        });


        final RadioButton rb_no = $(R.id.rb_no);
        final RadioButton rb_today = $(R.id.rb_today);

        rg_feed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Other ids are ignored, so isSubmit keeps its previous value.
                if (checkedId == R.id.rb_no) {
                    isSubmit = "0";
                } else if (checkedId == R.id.rb_yes) {
                    isSubmit = "1";
                }
            }
        });


        rg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both choices start from today at 23:59; the custom choice also shows the picker
                // row and puts that value in it.
                if (checkedId == R.id.rb_today) {
                    rl_select_time.setVisibility(View.GONE);
                    endDate = dateToStrLong(getTodayZero());
                } else if (checkedId == R.id.rb_custum) {
                    rl_select_time.setVisibility(View.VISIBLE);
                    endDate = dateToStrLong(getTodayZero());
                    tv_select_time.setText(endDate);
                }

            }
        });

        tv_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows times from the activity's start time up to one year later.
                Date startDates = startDate.getTime();

                endDatess.setTime(startDates);
                endDatess.add(Calendar.YEAR, 1);

                TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The picked time replaces the deadline and is shown in the row.
                        endDate = dateToStrLong(date);
                        tv_select_time.setText(endDate);
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年","月","日","时","分",null)
                        .setRangDate(startDate,endDatess)
                        .build();

                pvTime.show();

            }
        });

        // Checking these fires the group listeners, so isSubmit is "0" and endDate is today at
        // 23:59 before the user touches anything.
        rb_no.setChecked(true);
        rb_today.setChecked(true);
    }

    /**
     * Despite its name, returns today at 23:59; seconds and milliseconds are kept from now, so a
     * call at 10:15:42 gives 23:59:42, which the minute format shows as 23:59.
     */
    private Date getTodayZero() {

        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH), 23, 59);
        return calendar1.getTime();
    }



    public static String dateToStrLong(Date dateDate) {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    // 返回以逗号分隔的字符串
    private String arrToString(String[] ArrString) {
        // A comma goes in only before items after the first: {"12","15"} gives "12,15", one item
        // gives it alone, and an empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ArrString.length; i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(ArrString[i]);
        }
        return sb.toString();
    }

    private void initRadioButton() {
        Log.d(TAG_LOG, "initRadioButton");
        // The lists are created here, before the request, so the next handler finds them ready.
        lessonList = new ArrayList<>();
        classList = new ArrayList<>();
        gradeList = new ArrayList<>();
        hashSet =  new HashSet<>();

        mDialog.showLoadingDialog();

        ApiLesson.getlessonList(mContext, new ApiBase.ResponseMoldel<ArrayList<LessonTaskModel>>() {
            @Override
            public void onFailure(int resultCode, String resultMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, resultMsg);
            }

            @Override
            public void onSuccess(ArrayList<LessonTaskModel> data) {
                mDialog.closeDialog();
                // With a type and subject given, only lessons of that subject are kept; if none
                // match, the full list is used.
                if(type != 0 && subjectId != -1){
                    for (int i = 0;i < data.size(); i++){
                        if(subjectId == data.get(i).getCommonSubjectId()){
                            lesson.add(data.get(i));
                        }
                    }
                    if(ArrayUtil.isEmpty(lesson)){
                        lesson = data;
                    }

                    for (LessonTaskModel model : lesson) {
                        lessonList.add(model.getName());
                    }

                }else{
                    // Without filtering, the fetched list itself backs the buttons, so names and
                    // lesson stay index-aligned.
                    lesson = data;
                    for (LessonTaskModel model : data) {
                        lessonList.add(model.getName());
                    }
                }
                // Called only after lessonList is filled, as button ids are taken from its order.
                addRadioView(rg_lesson);

            }
        });


    }


    /**
     * Each button gets id idx, its position in lessonList, which matches its position in lesson.
     */
    private void addRadioView(RadioGroup rgs) {
        int idx = 0;
        for (String str : lessonList) {
            RadioButton codeBtn = new RadioButton(mContext);

            setRaidBtnAttribute(codeBtn, str, idx);

            rgs.addView(codeBtn);

            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) codeBtn
                    .getLayoutParams();
            // Leaves 20dp to the right of and below each button so wrapped rows stay apart.
            param.setMargins(0,0,DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,20));
            codeBtn.setLayoutParams(param);

            idx++;
        }
        //默认选中第一个
        if (rgs.getChildCount() > 0) {
            // setChecked alone would not run the OnClickListener; performClick does, so the first
            // lesson's classes load at once.
            RadioButton raidoBtn = (RadioButton) rgs.getChildAt(0);

            raidoBtn.setChecked(true);
            raidoBtn.performClick();
        }

    }

    /**
     * 创建圆点RadioButton
     *
     * @param codeBtn
     */
    private void setRaidBtnAttribute(final RadioButton codeBtn, String title,
                                     int idx) {
        // A null button is left as it is.
        if (codeBtn == null) {
            return;
        }
        Drawable drawbale = getResources().getDrawable(
                R.drawable.bg_radio_selector);
        drawbale.setBounds(0, 0, drawbale.getMinimumWidth(), drawbale.getMinimumHeight());
        codeBtn.setCompoundDrawables(drawbale, null, null, null);
        codeBtn.setCompoundDrawablePadding(DensityUtil.dip2px(this,3));
        // The selector drawable on the left replaces the default radio circle.
        codeBtn.setButtonDrawable(null);
        codeBtn.setId(idx);
        codeBtn.setText(title);
        codeBtn.setGravity(Gravity.CENTER);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button id indexes lesson to get the lesson's id, which also marks it as
                // current for the class request.
                lessonId = String.valueOf(lesson.get(codeBtn.getId()).getId());
                // Old checkboxes are removed at once so none linger while the new list loads.
                ll_class.removeAllViews();
                ll_class_all.setVisibility(View.VISIBLE);

                subjectId = lesson.get(codeBtn.getId()).getCommonSubjectId();

                // Starts the asynchronous class request for this lesson.
                addCheckBoxView(lesson.get(codeBtn.getId()).getId());

            }
        });
        // addRadioView reads these params back as LinearLayout.LayoutParams to add its margins.
        codeBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this,25)));

    }

    private void addCheckBoxView(final int lessonid) {

        ApiLesson.getClassList(mContext, lessonid + "", new ApiBase.ResponseMoldel<ArrayList<ClassTaskModel>>() {
            @Override
            public void onFailure(int resultCode, String resultMsg) {
                // A failure for a lesson that is no longer selected is not shown.
                if (!String.valueOf(lessonid).equals(lessonId)) {
                    return;
                }
                mToast.showMessage(resultMsg);
            }

            @Override
            public void onSuccess(ArrayList<ClassTaskModel> data) {
                // If another lesson was clicked after this request began, its reply is dropped so
                // classes of two lessons never mix.
                if (!String.valueOf(lessonid).equals(lessonId)) {
                    return;
                }

                if (classtask != null) {
                    classtask.clear();
                    ll_class.removeAllViews();
                    // Restarting ids at 0 keeps each new box's id equal to its index in classtask.
                    checkId = 0;
                }

                // With a detail class, only matching entries are kept; if none match, the whole
                // list is shown instead.
                if(TextUtils.isEmpty(detailClassId)){
                    classtask = data;
                }else{
                    classtask = new ArrayList<>();
                    for(int i = 0;i < data.size(); i++){
                        if(detailClassId
                                .equals(data.get(i).getClazzId())){
                            classtask.add(data.get(i));
                        }
                    }

                    if(ArrayUtil.isEmpty(classtask)){
                        classtask = data;
                    }
                }

                for (ClassTaskModel classTaskModel : classtask) {

                    // Boxes are added in classtask order, which the id scheme relies on.
                    addCheckbox(classTaskModel.getClazzName());

                }

            }
        });
    }


    private void addCheckbox(String title) {
        CheckBox cb = new CheckBox(mContext);
        cb.setText(title);
        cb.setTextColor(Color.BLACK);
        cb.setTextSize(14);
        // checkId equals this box's index in classtask, because boxes are added in list order.
        cb.setId(checkId);
        cb.setPadding(0, 7, DensityUtil.dip2px(mContext,12), 7);
        cb.setButtonDrawable(null);
        Drawable drawable = this.getResources().getDrawable(
                R.drawable.bg_radio_selector);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        cb.setCompoundDrawables(drawable,null,null,null);
        cb.setCompoundDrawablePadding(DensityUtil.dip2px(this,3));


        // Checked before the listener is attached, so no listener runs; classId is preset to the
        // detail class.
        if(!TextUtils.isEmpty(detailClassId)){
            classId = detailClassId;
            cb.setChecked(true);
        }

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked boxes add one and unchecked ones subtract one, so the total equals
                    // the child count only when all are checked: 3 checked of 3 gives 3, while 2
                    // of 3 gives 1.
                    checkCount = 0;
                    for (int i = 0; i < ll_class.getChildCount(); i++) {
                        CheckBox cb = ((CheckBox) ll_class.getChildAt(i));
                        if (cb.isChecked()) {
                            checkCount++;
                        } else {
                            checkCount--;
                        }
                    }

                    if (checkCount == ll_class.getChildCount()) {
                        check_all.setSelected(true);
                        isAll = true;
                    } else {
                        check_all.setSelected(false);
                        isAll = false;
                    }
                } else {
                    // Clearing any box means not all are checked.
                    isAll = false;
                    check_all.setSelected(isAll);
                }
            }
        });
        // Moves on to the next index before the box is added.
        checkId++;
        ll_class.addView(cb);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // Only a successful result from SecondAssignActivity closes this screen; other results
        // leave it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }


}
