/*
 * Centered dialog that shows the details of one RecordClipOrigenFileModel: created time and week,
 * class and subject, file name, duration, start and end times, and a cover image. It closes when
 * the know view is tapped. The caller must hand over the model through setData before the view is
 * built, because initView reads the model directly with no null check.
 */
package com.lorbera.micro.ui.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseDialogFragment;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.model.RecordClipOrigenFileModel;
import com.lorbera.micro.record.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ClipOriginFileFragmentDialog extends BaseDialogFragment {

    private TextView week;
    private TextView subject;
    private RoundedImageView image;
    private TextView file_name;
    private TextView time;
    private TextView start_time;

    private RecordClipOrigenFileModel model;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_clip_origin_file;
    }

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        week = $(R.id.week);
        subject = $(R.id.subject);
        file_name = $(R.id.file_name);
        time = $(R.id.time);
        image = $(R.id.image);
        start_time = $(R.id.start_time);
        // Fields on a line are joined by a full-width space, matching the subject line below.
        week.setText(model.getCreatedTime() + "　" + model.getWeekName());
        subject.setText(model.getClazzName()+"　"+model.getSubjectName());
        file_name.setText(model.getName());
        time.setText("时长："+parseTimeStr(model.getDuration()));
        start_time.setText("起止时间："+model.getBeginTime()+"至"+model.getEndTime());
        ImageLoaderHelper.displayImage(mContext ,model.getCoverAddress(),image);
        $(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained while creating the dialog, before it is shown.
     */
    public ClipOriginFileFragmentDialog setData(RecordClipOrigenFileModel model){
        this.model = model;
        return this;
    }


    /**
     * 时间格式 mm:ss
     * @param times  秒为单位的整数
     * @return 格式：mm:ss
     */
    protected String parseTimeStr(long times){

        // Minutes are not folded into hours, so 3725 gives 62 and 5 and renders as "62:05"; 0
        // gives "00:00".
        long minute =times / 60;
        long second=times%60;
        StringBuilder timeTxt = new StringBuilder();
        timeTxt.append(minute < 10? "0"+minute:minute);
        timeTxt.append(":");
        timeTxt.append(second < 10?"0"+second:second);
        return timeTxt.toString();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
