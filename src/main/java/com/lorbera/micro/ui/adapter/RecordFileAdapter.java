/*
 * Binds a mixed list of record models to a RecyclerView, building a header, date-separator or file
 * row from each model's own view type. The header row holds two tabs (source and clipped
 * courseware), a refresh button and start and end date pickers. These write the adapter's
 * isOriginal, startTime and endTime fields and then ask the owning BaseRecordActivity to reload
 * through loadFileList; the activity can read the values back through the public getters. File
 * rows read isOriginal when bound to decide which status and time fields to show. Taps on a row's
 * more button go to an OnItemClickListener with the row's position.
 */
package com.lorbera.micro.ui.adapter;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.model.RecordModel;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.BaseRecordActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A single adapter serves every row kind; the row kind comes from the model, not from the
 * position.
 */
public class RecordFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by RecordModel.getViewType; onCreateViewHolder builds a file row
     * for any value other than header or time.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_TIME = 2;
    /**
     * Header load states: onBindViewHolder hides the state view when a model's load status is 0,
     * and otherwise passes the status unchanged to MultiStateView.setViewState.
     */
    public static final int LAOD_STATUS_LOADING = 10;
    public static final int LAOD_STATUS_ERROR = 11;
    public static final int LAOD_STATUS_EMPTY = 12;
    public static final int LAOD_STATUS_SUCCESS = 13;

    private BaseRecordActivity mActivity;
    private LayoutInflater mLayoutInflater;
    private List<RecordModel> listData;

    /**
     * Picked dates as yyyy-MM-dd strings, null until chosen; endTime is also reset to null when a
     * new start date puts it out of range.
     */
    private String startTime, endTime;
    /**
     * Shared by the picker code to turn the stored strings into milliseconds; a date-only pattern
     * parses to midnight of that day in the default time zone.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Starts true to match the first tab, which is drawn as selected; it is changed only by the
     * tab listener and read by bindItemView.
     */
    private boolean isOriginal = true; //源课件还是剪辑课件
    public boolean isOriginal() {
        return isOriginal;
    }
    public String getStartTime() {
        return startTime;
    }
    public String getEndTime() {
        return endTime;
    }


    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Fourteen days in milliseconds, 14*24*60*60*1000 = 1,209,600,000, which still fits in an int;
     * it caps how far the end date may lie after the start date.
     */
    int TIME_MILLIS_FIFTEEN = 14*24*60*60*1000;


    /**
     * The list is kept by reference, so later setList calls clear and refill the caller's own
     * list.
     */
    public RecordFileAdapter(BaseRecordActivity activity, List<RecordModel> listData) {
        this.mActivity = activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.listData = listData;
        this.simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Replaces the contents in place and creates a list if there was none; null or empty input
     * leaves it empty. It does not notify the RecyclerView, so callers have to.
     */
    public void setList(List<RecordModel> list) {
        if (this.listData == null) {
            this.listData = new ArrayList<>();
        }
        this.listData.clear();
        if (list != null && list.size() > 0) {
            this.listData.addAll(list);
        }
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = mLayoutInflater.inflate(R.layout.item_record_file_header, parent, false);
            return new ViewHolderHeader(view);
        } else if (viewType == VIEW_TYPE_TIME) {
            View view = mLayoutInflater.inflate(R.layout.item_record_time, parent, false);
            return new ViewHolderTime(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_record_file, parent, false);
            return new ViewHolderItem(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each model carries its own row type, so headers, date rows and files share one list and
        // every position counts all of them.
        return listData.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RecordModel item = listData.get(position);
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            ViewHolderHeader holderHeader = (ViewHolderHeader) holder;
            // A load status of 0 removes the header's state view from layout entirely; any other
            // value shows it in that state.
            if (item.getLoadStatus() == 0) {
                holderHeader.multiStateView.setVisibility(View.GONE);
            } else {
                holderHeader.multiStateView.setVisibility(View.VISIBLE);
                holderHeader.multiStateView.setViewState(item.getLoadStatus());
            }
        } else if (viewType == VIEW_TYPE_TIME) {
            ViewHolderTime holderTime = (ViewHolderTime) holder;
            holderTime.tv_upload_time.setText(item.getCreatedTimeYMD() + "  " + item.getWeekName());
        } else {
            bindItemView((ViewHolderItem) holder, item);
        }
    }

    /**
     * Views are recycled between rows, so any visibility set here stays on the view until a later
     * bind sets it again.
     */
    private void bindItemView(ViewHolderItem holder, RecordModel item) {

        holder.name.setText(item.getClazzName()+"  "+item.getSubjectName());
        holder.tvFileName.setText(item.getName());
        holder.tvTime.setText("时长：" + parseTimeStr(item.getDuration()));// 时长
        ImageLoaderHelper.displayImage(mActivity, item.getCoverAddress(), holder.video_image);// 封面图片

        // The clipped tab shows neither generation status nor start/end time. The more button
        // and its arrow are always shown there.
        if (!isOriginal) {
            holder.tvStatus.setVisibility(View.GONE);
            holder.tv_startTime.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
            holder.iv_more.setVisibility(View.VISIBLE);
        } else {
            holder.tv_startTime.setVisibility(View.VISIBLE);
            holder.tv_startTime.setText("起止时间：" + item.getBeginTime() + "至" + item.getEndTime());// 起始时间
            holder.tvStatus.setVisibility(View.VISIBLE);
            // Status 1 means still generating, and the more button becomes invisible but keeps its
            // space. Status 2 shows the button with its arrow. Any other value is shown as failed,
            // with the button but without the arrow.
            if (item.getStatus() == 1) {
                holder.tvStatus.setText("课件生成中");
                holder.tvStatus.setTextColor(Color.parseColor("#FE5002"));
                holder.more.setVisibility(View.INVISIBLE);
            } else {
                if (item.getStatus() == 2) {
                    holder.tvStatus.setText("课件生成完成");
                    holder.tvStatus.setTextColor(Color.parseColor("#00C250"));
                    holder.more.setVisibility(View.VISIBLE);
                    holder.iv_more.setVisibility(View.VISIBLE);
                } else {
                    holder.tvStatus.setText("课件生成失败");
                    holder.tvStatus.setTextColor(Color.parseColor("#FF1E1E"));
                    holder.more.setVisibility(View.VISIBLE);
                    holder.iv_more.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; this can happen only if the constructor got null and
        // setList was never called.
        return listData == null ? 0 : listData.size();
    }

    /**
     * Splits a count into quotient and remainder by 60 and zero-pads each part to two digits;
     * minutes are not wrapped into hours, so 125 gives "02:05" and 3725 gives "62:05".
     */
    protected String parseTimeStr(long value) {

        String minu = value / 60 < 10 ? "0" + value / 60 : "" + value / 60;
        String sce = value % 60 < 10 ? "0" + value % 60 : "" + value % 60;

        return minu + ":" + sce;
    }


    /**
     * Header row; its click listeners are attached once, when the holder is created, and they act
     * on the adapter's shared fields rather than on a bound model.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView tv_start_time, tv_end_time;
        private ImageView iv_refresh;
        private TabLayout mTabLayout;
        private MultiStateView multiStateView;

        public ViewHolderHeader(@NonNull View itemView) {
            super(itemView);

            iv_refresh = itemView.findViewById(R.id.iv_refresh);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            mTabLayout = itemView.findViewById(R.id.tablayout);
            multiStateView = itemView.findViewById(R.id.multiStateView);

            // Tabs are added before the selection listener is attached, so any selection made
            // while they are added does not call loadFileList.
            setTabs(mTabLayout);
            addTabSelectedListener(mTabLayout);

            // 刷新按钮
            iv_refresh.setOnClickListener(v -> {
                // Reloads with the current tab and dates, leaving both unchanged.
                mActivity.loadFileList();
            });
            // 起始时间
            tv_start_time.setOnClickListener(v -> {
                getPickupTime(tv_start_time, tv_end_time, true);
            });
            // 截止时间
            tv_end_time.setOnClickListener(v -> {
                getPickupTime(tv_start_time, tv_end_time, false);
            });
        }
    }

    class ViewHolderTime extends RecyclerView.ViewHolder {
        private TextView tv_upload_time;

        public ViewHolderTime(@NonNull View itemView) {
            super(itemView);
            tv_upload_time = itemView.findViewById(R.id.tv_upload_time);
        }
    }

    /**
     * 添加tab标签
     */
    private void setTabs(TabLayout mTabLayout) {

        // Builds each tab from a custom layout; index 0 starts in the selected style and index 1
        // in the unselected one, in line with isOriginal starting true.
        ArrayList<String> list = new ArrayList<>();
        list.add("源课件");
        list.add("已剪辑");

        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View view = LayoutInflater.from(mActivity).inflate(R.layout.tab_item_record, null);
            tab.setCustomView(view);

            // 标签文字
            TextView tvTitle = ((TextView) view.findViewById(R.id.tv_tab));
            tvTitle.setText(list.get(i));

            // 标签icon
            View viewIcon = view.findViewById(R.id.view_icon);
            if (i == 0) {
                setTabLayoutTextStyle(tvTitle, true);
                viewIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_record_tab_1));
            } else {
                setTabLayoutTextStyle(tvTitle, false);
                viewIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_record_tab_0));
            }

            mTabLayout.addTab(tab);
        }
    }

    /**
     * 添加Tab标签选中监听
     **/
    private void addTabSelectedListener(TabLayout mTabLayout) {
        // Selecting a tab restyles it and reloads, and unselecting only restyles; reselecting does
        // nothing, so tapping the current tab does not reload.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View view = tab.getCustomView();
                TextView tvTitle = ((TextView) view.findViewById(R.id.tv_tab));
                setTabLayoutTextStyle(tvTitle, true);

                View viewIcon = view.findViewById(R.id.view_icon);
                viewIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_record_tab_1));

                // Position 0 means source and anything else means clipped; it is set before
                // loadFileList so that the reload and the binds after it see the new tab.
                isOriginal = tab.getPosition() == 0;
                mActivity.loadFileList();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View view = tab.getCustomView();
                TextView tvTitle = ((TextView) view.findViewById(R.id.tv_tab));
                setTabLayoutTextStyle(tvTitle, false);

                View viewIcon = view.findViewById(R.id.view_icon);
                viewIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_record_tab_0));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * 选中状态
     **/
    private void setTabLayoutTextStyle(TextView textView, boolean select) {
        if (select) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(mActivity.getResources().getColor(R.color.text_default_color));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(mActivity.getResources().getColor(R.color.text_default_color_gray));
        }
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {

        private TextView tvFileName, tvStatus, tvTime, name, tv_startTime;
        private RelativeLayout more;
        private RoundedImageView video_image;
        private ImageView iv_more;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            tvFileName = (TextView) itemView.findViewById(R.id.tvFileName);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            more = (RelativeLayout) itemView.findViewById(R.id.more);
            name = itemView.findViewById(R.id.name);
            iv_more = itemView.findViewById(R.id.iv_more);
            tv_startTime = itemView.findViewById(R.id.tv_startTime);
            video_image = itemView.findViewById(R.id.video_image);

            // 更多选项
            more.setOnClickListener(v -> {
                // getLayoutPosition counts header and date rows too, so the listener gets an index
                // into the full mixed list, not a file-only index.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickOption(v, getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClickOption(View view, int position);
    }

    /**
     * 显示时间选择控件
     */
    private void getPickupTime(TextView tv_start_time, TextView tv_end_time, boolean isStratTime) {

        // The dialog opens on the date already stored for the field being edited, or on today if
        // none is stored or it cannot be parsed.
        Calendar calendar = getCalendar(isStratTime);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is zero-based, hence month + 1; month index 2 and day 5 give
                // the suffix "-03-05", in the same yyyy-MM-dd form that simpleDateFormat parses.
                String value = year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                        + (day < 10 ? "0" + day : day);
                if (isStratTime) {
                    tv_start_time.setText(value);
                } else {
                    tv_end_time.setText(value);
                }

                // Choosing a start date reloads the list only while a valid end date is still
                // set.
                if (isStratTime) {
                    // The new start is stored before the checks below so they compare against it.
                    startTime = value;

                    // 结束时间和开始时间处理
                    try {
                        if (!TextUtils.isEmpty(endTime)) {
                            long endTimeForMM = simpleDateFormat.parse(endTime).getTime();
                            long startTimeForMM = simpleDateFormat.parse(startTime).getTime();

                            // An end earlier than the new start, or more than fourteen days after
                            // it, is dropped along with its label; a start and end twenty days
                            // apart differ by more than TIME_MILLIS_FIFTEEN and so clear endTime.
                            if (endTimeForMM < startTimeForMM) {
                                endTime = null;
                                tv_end_time.setText("");
                            }
                            if (endTimeForMM - startTimeForMM > TIME_MILLIS_FIFTEEN) {
                                endTime = null;
                                tv_end_time.setText("");
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(endTime)) {
                        mActivity.loadFileList();
                    }

                } else {
                    // Picking an end date never clears the start; the bounds set below keep the
                    // end in range whenever a parseable start exists.
                    endTime = value;
                    if (!TextUtils.isEmpty(startTime)) {
                        mActivity.loadFileList();
                    }
                }

            }
        }, year, monthOfYear, dayOfMonth);
        DatePicker datePicker = mDatePicker.getDatePicker();

        // 时间处理
        if (isStratTime) {
            // A start date can be no later than today.
            datePicker.setMaxDate(System.currentTimeMillis());
        } else {
            // Without a start, the end date is only limited to today. With one, it may run from
            // the start day up to fourteen days later, or up to now if that comes first.
            if (TextUtils.isEmpty(startTime)) {
                datePicker.setMaxDate(System.currentTimeMillis());
            } else {
                try {
                    long startTimeForMM = simpleDateFormat.parse(startTime).getTime();
                    datePicker.setMinDate(startTimeForMM);
                    // If the start was three days ago, start plus fourteen days lies in the
                    // future, so the current time becomes the maximum.
                    datePicker.setMaxDate(Math.min(startTimeForMM + TIME_MILLIS_FIFTEEN, System.currentTimeMillis()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        mDatePicker.show();
    }

    /**
     * Returns a calendar at the stored start or end date; an empty or unparseable value leaves it
     * at the current time.
     */
    private Calendar getCalendar(boolean isStartTime) {

        Calendar c = Calendar.getInstance();

        if (isStartTime) {
            if (!TextUtils.isEmpty(startTime)) {
                try {
                    c.setTime(simpleDateFormat.parse(startTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(endTime)) {
                try {
                    c.setTime(simpleDateFormat.parse(endTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return c;
    }

}
