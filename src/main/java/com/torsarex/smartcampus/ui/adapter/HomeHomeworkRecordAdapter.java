/*
 * Binds a list of homework records into RecyclerView rows, one row layout per record. setList
 * stores the list reference and getItemCount reads its size, which is zero while no list is set.
 * onBindViewHolder fills each row's subject, type, title, date range and finish status through the
 * private formatting helpers. Row taps go from the view holder to an optional OnItemClickListener
 * with the row's layout position, and getItem lets that listener fetch the record at that
 * position.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.CrashReportUtil;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.model.HomeworkModel;

import java.util.List;

public class HomeHomeworkRecordAdapter extends RecyclerView.Adapter<HomeHomeworkRecordAdapter.MyViewHolder>{
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<HomeworkModel> listHomework;
    private OnItemClickListener mOnItemClickListener = null;

    public HomeHomeworkRecordAdapter(Context context){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference and does not notify the adapter, so the caller has to trigger
     * a refresh before new data appears.
     */
    public void setList(List<HomeworkModel> listHomework){
        this.listHomework = listHomework;
    }

    public HomeworkModel getItem(int position){
        HomeworkModel homeworkModel = listHomework.get(position);
        return homeworkModel;
    }

    public void setmOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_home_homework_record, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeworkModel homeworkModel = listHomework.get(position);
        // A null subject or title falls back to fixed placeholder text, so a row never shows an
        // empty or stale value.
        holder.tvSubject.setText(homeworkModel.getSubject_name() == null ? "科目无" : homeworkModel.getSubject_name());
        holder.tvType.setText(
                getTypeTxt(homeworkModel.getArrange_type()));
        holder.tvTitle.setText(homeworkModel.getArrange_title() == null ? "标题无" : homeworkModel.getArrange_title());
        holder.tvTime.setText(getTimeString(homeworkModel));
        holder.tvStatus.setText(getStatus(homeworkModel.getIf_finish()));
        holder.tvStatus.setTextColor(getStatusTextColor(homeworkModel.getIf_finish()));
        // 第一条数据使用单独的背景

        if (position == 0){
            // Both branches set a background because holders are recycled. Setting only the
            // first-row case would leave that background on whichever later row reuses the holder.
            holder.itemView.setBackgroundResource(R.drawable.border_home_m_at_shool_f);
        }else {
            holder.itemView.setBackgroundResource(R.drawable.border_home_m_at_shool);
        }
        // Visibility is reset on every bind for the same recycling reason as the background. Only
        // a submit mode of exactly 1 shows the submit-type label.
        if (homeworkModel.getSubmit_mode() == 1){
            holder.tvSubmitType.setVisibility(View.VISIBLE);
        }else {
            holder.tvSubmitType.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the arrangement type code to a label. 1, 2 and 3 each have their own label, and any
     * other non-null value, such as 0 or 4, takes the default branch's label.
     */
    private String getTypeTxt(Integer arrange_type){
        if (arrange_type == null){
            // A null type is sent to the crash reporter as a caught exception but does not stop
            // binding; the row shows a placeholder label instead.
            CrashReportUtil.postCatchedException("arrange_type == null");
            return "类型无";
        }
        switch (arrange_type.intValue()){
            case 1:
                return "课本作业";
            case 2:
                return "精选练习";
            case 3:
                return "自定义";
            default:
                return "寒假作业";
        }
    }

    @Override
    public int getItemCount() {
        // Returning zero while no list is set keeps the RecyclerView from binding rows before
        // setList has been called.
        return null == listHomework ? 0 : listHomework.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvSubject;
        TextView tvType;
        TextView tvStatus;
        TextView tvTitle;
        TextView tvTime;
        TextView tvSubmitType;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvSubject = (TextView) itemView.findViewById(R.id.tv_item_homework_subject);
            tvType = (TextView) itemView.findViewById(R.id.tv_item_homework_type);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_item_homework_status);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_homework_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_homework_time);
            tvSubmitType = (TextView) itemView.findViewById(R.id.tv_item_homework_submit_type);

            // The listener field is read at click time, so a listener set after the holder was
            // created still receives taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The layout position is what gets reported, and the listener can pass it
                        // back to getItem to fetch the tapped record.
                        int position = getLayoutPosition();
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Joins the creation date, the assigned marker, a " | " separator, the end date and the
     * deadline marker into one line. A null date reference is appended by StringBuffer as the text
     * "null".
     */
    private String getTimeString(HomeworkModel homeworkModel){
        StringBuffer sb = new StringBuffer();
        sb.append(homeworkModel.getCreate_date())
                .append(" 布置")
                .append(" | ")
                .append(homeworkModel.getEnd_date())
                .append(" 截止");
        return sb.toString();
    }

    // 状态 未完成/已完成  null或0为未完成 其余为已完成
    private String getStatus(Integer if_finish){
        if (if_finish == null || if_finish == 0) return "未完成";
        else return "已完成";
    }

    /**
     * Follows the same null-or-zero rule as getStatus, so the status text and its colour always
     * agree. The colour resource id is resolved to an actual colour through the context's
     * resources.
     */
    private int getStatusTextColor(Integer if_finish){
        int color;
        if (if_finish == null || if_finish == 0)
            color = R.color.homework_status_un_finish;
        else
            color = R.color.homework_status_finish;

        return mContext.getResources().getColor(color);
    }

    /**
     * Callback for row taps; pos is the tapped row's position.
     */
    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
}
