/*
 * Drives a RecyclerView list in which each row is a RecordModel whose own view type picks a
 * header, a date-divider or a recording row layout. The header row builds a two-tab TabLayout and
 * two date fields; choosing a tab or completing a date range writes adapter state (isOriginal,
 * startTime, endTime) and then calls the host FileSelectActivity's initData. Recording rows read
 * isOriginal at bind time to decide whether the status text, the range text and the options button
 * appear. Play and option taps go with the row position to an OnItemClickListener. Rows come in
 * through setList, which refills the list the adapter holds.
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
import com.lorbera.micro.ui.FileSelectActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One list holds header, date-divider and recording rows, so every position, including those
     * passed to the click callbacks, counts the header and divider rows too.
     */
    private List<RecordModel> listData;
    /**
     * Uses the same yyyy-MM-dd shape that the date picker callback builds, so the stored start and
     * end strings parse back into dates for the range checks.
     */
    private SimpleDateFormat simpleDateFormat;
    private FileSelectActivity context;
    public static final int VIEW_TYPE_ITEM = 0;
    //header
    public static final int VIEW_TYPE_HEADER = 1;
    //加载状态
    public static final int LAOD_STATUS_LOADING = 10;
    public static final int LAOD_STATUS_ERROR = 11;
    public static final int LAOD_STATUS_EMPTY = 12;
    public static final int LAOD_STATUS_SUCCESS = 13;
    public static final int VIEW_TYPE_TIME = 2;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Starts true to match the first tab, which setTabs styles as selected; only onTabSelected
     * changes it afterwards, and bindItemView reads it on each bind.
     */
    private boolean isOriginal=true;
    /**
     * Null until the user picks a date; after that a yyyy-MM-dd string. Exposed through the
     * getters above.
     */
    private String startTime;
    private String endTime;

    /**
     * The concrete FileSelectActivity is kept, not a plain Context, because the tab and date
     * callbacks call its initData.
     */
    public FileSelectAdapter(FileSelectActivity context, List<RecordModel> listData) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.listData = listData;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public boolean isOriginal(){
        return isOriginal;
    }

    public String getStartTime(){
        return startTime;
    }
    public String getEndTime(){
        return endTime;
    }

    /**
     * Refills the existing list instance instead of replacing it, and a null or empty input leaves
     * it empty. Because clear runs first, passing the adapter's own list empties it. Nothing here
     * notifies the RecyclerView, so rows redraw only after a notify call.
     */
    public void setList(List<RecordModel> list) {
        if (listData == null) {
            listData = new ArrayList<>();
        }
        listData.clear();
        if (list != null && list.size() > 0) {
            listData.addAll(list);
        }
    }

    //设置回调监听
    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Any view type other than header or time falls through to the recording-row layout, so an
     * unknown value from RecordModel still gets an item holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = mLayoutInflater.inflate(R.layout.item_file_select_header, parent, false);
            return new ViewHolderHeader(view);
        } else if (viewType == VIEW_TYPE_TIME) {
            View view = mLayoutInflater.inflate(R.layout.item_file_select_time, parent, false);
            return new ViewHolderTime(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_record_file_list, parent, false);
            return new ViewHolderItem(view);
        }
    }


    /**
     * Holds one recording row; the two click listeners are set once per holder and read the row
     * position at click time, so a recycled holder still reports its current row.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView tvFileName;
        private RoundedImageView video_image;
        private TextView tvTime;
        private TextView tvStatus;
        private RelativeLayout more;
        private TextView tv_startTime;
        private ImageView iv_more;

        public ViewHolderItem(@NonNull View view) {
            super(view);
            tvFileName = view.findViewById(R.id.tvFileName);
            video_image = view.findViewById(R.id.video_image);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvTime = view.findViewById(R.id.tvTime);
            more = view.findViewById(R.id.more);
            name = view.findViewById(R.id.name);
            iv_more = view.findViewById(R.id.iv_more);
            tv_startTime = view.findViewById(R.id.tv_startTime);
            video_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickPlayVideo(v, getLayoutPosition());
                    }
                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClickOption(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * item显示类型
     */
    @Override
    public int getItemViewType(int position) {
        // The row's type comes from the model itself, so its values must match VIEW_TYPE_ITEM,
        // VIEW_TYPE_HEADER and VIEW_TYPE_TIME for the casts in onBindViewHolder to hold.
        RecordModel item = listData.get(position);
        return item.getViewType();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordModel item = listData.get(position);
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            ViewHolderHeader itemHeader = (ViewHolderHeader) holder;
            // A load status of 0 hides the state view; any other value is shown and passed
            // straight to MultiStateView as its state.
            if (item.getLoadStatus() == 0) {
                itemHeader.multiStateView.setVisibility(View.GONE);
            } else {
                itemHeader.multiStateView.setVisibility(View.VISIBLE);
                itemHeader.multiStateView.setViewState(item.getLoadStatus());
            }
        } else if (viewType == VIEW_TYPE_TIME) {
            ViewHolderTime itemTime = (ViewHolderTime) holder;
            itemTime.tv_upload_time.setText(item.getCreatedTimeYMD()+"  "+item.getWeekName());
        } else {
            ViewHolderItem execute = (ViewHolderItem) holder;
            bindItemView(execute, item);
        }
    }

    /**
     * Both branches set every view whose visibility the other branch changes, so a recycled holder
     * never keeps a state from its previous tab.
     */
    private void bindItemView(ViewHolderItem holder, RecordModel item) {
        holder.name.setText(item.getClazzName()+"  "+item.getSubjectName());
        holder.tvFileName.setText(item.getName());
        holder.tvTime.setText("时长："+parseTimeStr(item.getDuration()));
        ImageLoaderHelper.displayImage(context, item.getCoverAddress(), holder.video_image);
        // On the non-original tab, the status and start-time rows are hidden. The options button
        // and its icon are shown, even on a recycled row.
        if(!isOriginal){
            holder.tvStatus.setVisibility(View.GONE);
            holder.tv_startTime.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
            holder.iv_more.setVisibility(View.VISIBLE);
        }else{
            // The range line joins the model's begin and end strings as they are, with no
            // formatting.
            holder.tv_startTime.setVisibility(View.VISIBLE);
            holder.tv_startTime.setText("起止时间："+item.getBeginTime()+"至"+item.getEndTime());
            holder.tvStatus.setVisibility(View.VISIBLE);
            // Status 1 makes the options area INVISIBLE, which keeps its space in the layout.
            // Status 2 shows it with its icon. Any other value counts as failed and shows the area
            // without the icon.
            if(item.getStatus()==1){
                holder.tvStatus.setText("课件生成中");
                holder.tvStatus.setTextColor(Color.parseColor("#FE5002"));
                holder.more.setVisibility(View.INVISIBLE);
            }else if(item.getStatus()==2){
                holder.tvStatus.setText("课件生成完成");
                holder.tvStatus.setTextColor(Color.parseColor("#00C250"));
                holder.more.setVisibility(View.VISIBLE);
                holder.iv_more.setVisibility(View.VISIBLE);
            }else{
                holder.tvStatus.setText("课件生成失败");
                holder.tvStatus.setTextColor(Color.parseColor("#FF1E1E"));
                holder.more.setVisibility(View.VISIBLE);
                holder.iv_more.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }


    /**
     * 将秒数格式化为 分:秒
     */
    protected String parseTimeStr(long time) {
        // Minutes are not wrapped into hours, so 3725 seconds gives 62 minutes and 5 seconds,
        // shown as "62:05".
        long minute = time / 60;
        long second = time % 60;
        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String secondStr = second < 10 ? "0" + second : second + "";
        return (minuteStr + ":" + secondStr);
    }

    /**
     * Builds the two tabs with custom views. The first gets the selected style by hand because no
     * selection listener is registered yet, so adding tabs cannot trigger a reload.
     */
    private void setTabs(TabLayout mTabLayout) {
        List<String> titles = new ArrayList<>();
        titles.add("源课件");
        titles.add("已剪辑");
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View inflate = LayoutInflater.from(context).inflate(R.layout.tab_item_record, null);
            tab.setCustomView(inflate);
            TextView tv_tab = inflate.findViewById(R.id.tv_tab);
            tv_tab.setText(titles.get(i));
            View view_icon = inflate.findViewById(R.id.view_icon);
            if (i == 0) {
                setTabLayoutTextStyle(tv_tab, true);
                view_icon.setBackground(context.getResources().getDrawable(R.drawable.bg_record_tab_1));
            } else {
                setTabLayoutTextStyle(tv_tab, false);
                view_icon.setBackground(context.getResources().getDrawable(R.drawable.bg_record_tab_0));
            }
            mTabLayout.addTab(tab);
        }

    }


    /**
     * Restyles the custom tab views on each change. A selection also sets isOriginal from the tab
     * index and reloads through the activity. Reselecting the current tab does nothing.
     */
    private void addTabSelectedListener(TabLayout mTabLayout) {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tv_tab = customView.findViewById(R.id.tv_tab);
                setTabLayoutTextStyle(tv_tab, true);
                View view_icon = customView.findViewById(R.id.view_icon);
                view_icon.setBackground(context.getResources().getDrawable(R.drawable.bg_record_tab_1));
                // Index 0 is the first tab; any other index switches the rows to the non-original
                // layout on their next bind.
                isOriginal=tab.getPosition()==0? true:false;
                context.initData();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tv_tab = customView.findViewById(R.id.tv_tab);
                setTabLayoutTextStyle(tv_tab, false);
                View view_icon = customView.findViewById(R.id.view_icon);
                view_icon.setBackground(context.getResources().getDrawable(R.drawable.bg_record_tab_0));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Selected tabs use bold text in the default color; unselected tabs use normal weight in the
     * gray color.
     */
    private void setTabLayoutTextStyle(TextView tv_tab, boolean select) {
        if (select) {
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_tab.setTextColor(context.getResources().getColor(R.color.text_default_color));
        } else {
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_tab.setTextColor(context.getResources().getColor(R.color.text_default_color_gray));
        }
    }

    //回调接口
    public interface OnItemClickListener {
        //点击播放视频
        void onClickPlayVideo(View view, int position);

        //点击操作
        void onClickOption(View view, int position);
    }

    /**
     * Tabs, tab listener and date-field clicks are wired in the constructor, so they run once per
     * created header holder. onBindViewHolder only updates the state view and never rewrites the
     * two date texts.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView tv_start_time;
        private TextView tv_end_time;
        private TabLayout mTabLayout;
        private MultiStateView multiStateView;

        public ViewHolderHeader(@NonNull View view) {
            super(view);
            tv_start_time = view.findViewById(R.id.tv_start_time);
            tv_end_time = view.findViewById(R.id.tv_end_time);
            mTabLayout = view.findViewById(R.id.tablayout);
            multiStateView = view.findViewById(R.id.multiStateView);
            setTabs(mTabLayout);
            addTabSelectedListener(mTabLayout);
            tv_start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   getPickupTime(tv_start_time,tv_end_time,true);
                }
            });
            tv_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   getPickupTime(tv_start_time,tv_end_time,false);
                }
            });
        }
    }

    /**
     * Fourteen days in milliseconds, 14·24·60·60·1000 = 1,209,600,000, which still fits in an int.
     * It caps the span between the start and end dates.
     */
    int TIME_MILLIS_FIFTEEN = 14*24 * 60 * 60 * 1000;
    /**
     * A true flag edits the start date, false edits the end date. The dialog opens on the stored
     * date for that side, or today, and its callback both updates the label and stores the string
     * in the adapter.
     */
    private void getPickupTime(TextView tv_start_time,TextView tv_end_time, boolean isGreenTideTime) {
        Calendar mCalendar = getCalendar(isGreenTideTime);
        int mYear = mCalendar.get(Calendar.YEAR);
        int mMonth = mCalendar.get(Calendar.MONTH);
        int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                // The local name shadows the startTime field, which is why the field is reached
                // through FileSelectAdapter.this below. The month comes in zero-based and both
                // parts are zero-padded, so month index 2 and day 7 become "03" and "07".
                String startTime = i + "-" + (i1 + 1 < 10 ? "0" + (i1 + 1) : (i1 + 1)) + "-" + (i2 < 10 ? "0" + i2 : i2 + "");
                if (isGreenTideTime) {
                    tv_start_time.setText(startTime);
                } else {
                    tv_end_time.setText(startTime);
                }
                // Choosing a start date stores the start and may clear an end date that no longer
                // fits. It reloads only while an end date is still set.
                if(isGreenTideTime){
                    FileSelectAdapter.this.startTime=startTime;
                    try {
                        // A new start date is checked against an existing end date. An end date
                        // before the start is cleared, and so is one more than fourteen days after
                        // it. A negative difference can only trip the first check.
                        if(!TextUtils.isEmpty(endTime)){
                            long endTimeMillis = simpleDateFormat.parse(endTime).getTime();
                            long startTimeMillis = simpleDateFormat.parse(FileSelectAdapter.this.startTime).getTime();
                            if(endTimeMillis<startTimeMillis){
                                endTime=null;
                                tv_end_time.setText("");
                            }
                            if((endTimeMillis-startTimeMillis)>TIME_MILLIS_FIFTEEN){
                                endTime=null;
                                tv_end_time.setText("");
                            }
                        }
                    } catch (ParseException parseException) {
                        // If either string fails to parse, the end date is left unchanged, so the
                        // reload below still runs.
                        parseException.printStackTrace();
                    }
                    // Reloads only when a full range remains; if the end date was just cleared,
                    // the user must pick it again.
                    if(!TextUtils.isEmpty(endTime)){
                        context.initData();
                    }
                }else{
                    // The end picker's own limits, set below, already keep this date on or after
                    // the start and within fourteen days of it, so no check runs here.
                    FileSelectAdapter.this.endTime=startTime;
                    if(!TextUtils.isEmpty(FileSelectAdapter.this.startTime)){
                        context.initData();
                    }
                }
            }
        }, mYear, mMonth, mDay);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The start date is capped at now but not at the end date; a conflicting end date is
        // cleared in the callback instead.
        if (isGreenTideTime) {
            datePicker.setMaxDate(System.currentTimeMillis());
        } else {
            if(TextUtils.isEmpty(startTime)){
                datePicker.setMaxDate(System.currentTimeMillis());
            }else{
                try {
                    // With a start date, the end date can fall from the start up to fourteen days
                    // later or now, whichever is earlier. If parsing fails, the picker gets no
                    // limits at all.
                    long timeMillis = simpleDateFormat.parse(startTime).getTime();
                    datePicker.setMinDate(timeMillis);
                    datePicker.setMaxDate(Math.min(timeMillis+TIME_MILLIS_FIFTEEN,System.currentTimeMillis()));
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
        }
        datePickerDialog.show();
    }

    /**
     * Returns today by default. A stored date for the chosen side replaces it, and a parse failure
     * keeps today.
     */
    private Calendar getCalendar(boolean isGreenTideTime) {
        Calendar calendar = Calendar.getInstance();
        if (isGreenTideTime) {
            if (!TextUtils.isEmpty(startTime)) {
                try {
                    calendar.setTime(simpleDateFormat.parse(startTime));
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(endTime)) {
                try {
                    calendar.setTime(simpleDateFormat.parse(endTime));
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
        }
        return calendar;
    }

    /**
     * Holds a divider row that shows the model's created date and week name.
     */
    class ViewHolderTime extends RecyclerView.ViewHolder {

        private TextView tv_upload_time;

        public ViewHolderTime(@NonNull View view) {
            super(view);
            tv_upload_time = view.findViewById(R.id.tv_upload_time);

        }
    }


}
