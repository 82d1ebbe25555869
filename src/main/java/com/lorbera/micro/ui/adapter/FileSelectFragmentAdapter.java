/*
 * Turns a flat list of RecordModel rows into a RecyclerView with three kinds of row: a header,
 * date rows and record rows. The header holds two tabs, a start/end date pair and a load-state
 * view. Each model reports its own view type, so whoever builds the list decides the order of
 * header, date and record rows. The header's tabs and date pickers write the shared fields
 * isOriginal, startTime and endTime, then call the owning fragment's initData to reload. Record
 * rows read isOriginal when bound to decide how their status and option button look. Option-button
 * taps go to the registered OnItemClickListener with the row position.
 */
package com.lorbera.micro.ui.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.model.RecordModel;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.fragment.CoursewareListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileSelectFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Values that RecordModel.getViewType is compared against; onCreateViewHolder gives any value
     * other than header or time the record row layout, not only VIEW_TYPE_ITEM.
     */
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_TIME = 2;

    public static final int LAOD_STATUS_LOADING = 10;
    public static final int LAOD_STATUS_ERROR = 11;
    public static final int LAOD_STATUS_EMPTY = 12;
    public static final int LAOD_STATUS_SUCCESS = 13;


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<RecordModel> listData;
    /**
     * True while the first tab ("源课件") is selected and false on the second; it starts true to
     * match the first tab, which setTabs styles as selected.
     */
    private boolean isOriginal = true;
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Both hold "yyyy-MM-dd" strings built in onDateSet, or null before a date is picked; endTime
     * is set back to null when a new start date makes it invalid.
     */
    private String startTime;
    private String endTime;
    private CoursewareListFragment fragment;
    /**
     * Its pattern matches the strings onDateSet builds, so startTime and endTime can be parsed
     * back to millisecond values for range checks and picker bounds.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, which stays below Integer.MAX_VALUE
     * (2,147,483,647), so the int arithmetic does not overflow. It caps how far the end date may
     * lie after the start date.
     */
    int TIME_MILLIS_FIFTEEN = 14 * 24 * 60 * 60 * 1000;

    public FileSelectFragmentAdapter(CoursewareListFragment fragment, Context context, List<RecordModel> list)
    {
        this.fragment = fragment;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // The caller's list is stored without a copy, so setList later clears and refills that
        // same list object.
        listData = list;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public boolean isOriginal()
    {
        return isOriginal;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    /**
     * Replaces the contents in place rather than swapping the reference; a null or empty argument
     * leaves an empty list. No change notification is sent here.
     */
    public void setList(List<RecordModel> list)
    {
        if (listData == null)
        {
            listData = new ArrayList<>();
        }
        listData.clear();

        if (list != null && list.size() > 0)
        {
            listData.addAll(list);
        }
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = null;
        if (viewType == VIEW_TYPE_HEADER)
        {
            view = mLayoutInflater.inflate(R.layout.item_file_select_header, parent, false);

            ViewHolderHeader holder = new ViewHolderHeader(view);
            return holder;
        } else if (viewType == VIEW_TYPE_TIME)
        {
            view = mLayoutInflater.inflate(R.layout.item_file_select_time, parent, false);

            ViewHolderTime holder = new ViewHolderTime(view);
            return holder;
        } else
        {
            view = mLayoutInflater.inflate(R.layout.item_record_file_list, parent, false);

            ViewHolderItem holder = new ViewHolderItem(view);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // The row kind comes from the model itself, so an out-of-range position fails here just as
        // it would in onBindViewHolder.
        return listData.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
    {

        final RecordModel bean = listData.get(position);
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER)
        {
            ViewHolderHeader holder = (ViewHolderHeader) viewHolder;

            // A load status of 0 hides the state view entirely; any other value is shown and
            // passed unchanged to setViewState.
            if (bean.getLoadStatus() == 0)
            {
                holder.multiStateView.setVisibility(View.GONE);
            } else
            {
                holder.multiStateView.setVisibility(View.VISIBLE);
                holder.multiStateView.setViewState(bean.getLoadStatus());
            }
        } else if (viewType == VIEW_TYPE_TIME)
        {
            ViewHolderTime holder = (ViewHolderTime) viewHolder;
            holder.tv_upload_time.setText("日期：" + bean.getCreatedTimeYMD());
        } else
        {
            bindItemView((ViewHolderItem) viewHolder, bean);
        }
    }

    /**
     * Recycled holders keep whatever was set last time, so every branch below sets visibility,
     * enabled state and colour explicitly.
     */
    private void bindItemView(ViewHolderItem holder, RecordModel model)
    {
        holder.tvFileName.setText(model.getName());
        holder.tvTime.setText("时长：" + parseTimeStr(model.getDuration()));


        // On the second tab the status label is hidden and the option button is always enabled,
        // whatever the model's status is.
        if (!isOriginal)
        {
            holder.tvStatus.setVisibility(View.GONE);
            holder.tvOption.setEnabled(true);
            holder.tvOption.setTextColor(Color.parseColor("#149EFF"));
        } else
        {
            holder.tvStatus.setVisibility(View.VISIBLE);
            // Status 1 shows "in progress" and 2 shows "done"; only 2 enables the option button.
            // Every other status, including 0, falls to the failure branch and disables it.
            if (model.getStatus() == 1)
            {
                holder.tvStatus.setText("课件生成中");
                holder.tvStatus.setTextColor(Color.parseColor("#149EFF"));
                holder.tvOption.setEnabled(false);
                holder.tvOption.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (model.getStatus() == 2)
            {
                holder.tvStatus.setText("课件生成完成");
                holder.tvStatus.setTextColor(Color.parseColor("#00C250"));
                holder.tvOption.setEnabled(true);
                holder.tvOption.setTextColor(Color.parseColor("#149EFF"));
            } else
            {
                holder.tvStatus.setText("课件生成失败");
                holder.tvStatus.setTextColor(Color.parseColor("#FF1E1E"));
                holder.tvOption.setEnabled(false);
                holder.tvOption.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Reports 0 when the list is null; setList would otherwise create the list on its first
        // call.
        return listData == null ? 0 : listData.size();
    }

    //格式化时间
    protected String parseTimeStr(long time)
    {

        // The input is split into minutes and seconds with a zero pad below 10, so 125 gives
        // "02:05". Minutes are not folded into hours, so 3725 gives "62:05".
        long minute = time / 60;
        long second = time % 60;
        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String secondStr = second < 10 ? "0" + second : second + "";
        return minuteStr + ":" + secondStr;
    }

    /**
     * Builds the two custom tab views in order; index 0 gets the selected text style and
     * background, matching isOriginal's initial value of true.
     */
    private void setTabs(final TabLayout tabLayout)
    {
        ArrayList<String> list = new ArrayList<>();
        list.add("源课件");
        list.add("已剪辑");
        for (int i = 0; i < list.size(); i++)
        {
            TabLayout.Tab tabAt = tabLayout.newTab();

            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_record, null);
            tabAt.setCustomView(view);

            TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
            tv_tab.setText(list.get(i));

            View view_icon = (View) view.findViewById(R.id.view_icon);

            if (i == 0)
            {
                setTabLayoutTextStyle(tv_tab, true);
                view_icon.setBackground(mContext.getResources().getDrawable(R.drawable.bg_record_tab_1));
            } else
            {
                setTabLayoutTextStyle(tv_tab, false);
                view_icon.setBackground(mContext.getResources().getDrawable(R.drawable.bg_record_tab_0));
            }

            // TabLayout auto-selects the first tab added to an empty layout. Because
            // addTabSelectedListener runs after this method, that selection does not trigger
            // initData while the holder is being built.
            tabLayout.addTab(tabAt);

        }

    }

    /**
     * Swaps text style and background between the old and new tab, and on each new selection sets
     * isOriginal from the tab index before reloading.
     */
    private void addTabSelectedListener(final TabLayout tabLayout)
    {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                View view = tab.getCustomView();
                TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
                setTabLayoutTextStyle(tv_tab, true);
                View view_icon = (View) view.findViewById(R.id.view_icon);
                view_icon.setBackground(mContext.getResources().getDrawable(R.drawable.bg_record_tab_1));

                // isOriginal is updated before initData runs, so the reload and the following
                // rebinds see the new tab.
                isOriginal = tab.getPosition() == 0;
                fragment.initData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                View view = tab.getCustomView();
                TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
                setTabLayoutTextStyle(tv_tab, false);
                View view_icon = (View) view.findViewById(R.id.view_icon);
                view_icon.setBackground(mContext.getResources().getDrawable(R.drawable.bg_record_tab_0));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    /**
     * 切换tab时调整字体样式
     */
    private void setTabLayoutTextStyle(TextView tv, boolean isSelected)
    {
        if (isSelected)
        {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setTextColor(mContext.getResources().getColor(R.color.text_default_color));
        } else
        {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.setTextColor(mContext.getResources().getColor(R.color.text_default_color_gray));
        }
    }

    // 获取选择时间
    private void getPickupTime(final TextView tv_start_time, final TextView tv_end_time, final boolean isStratTime)
    {
        // Preselects the previously picked date for this field, or today if it is unset or
        // unparseable.
        Calendar calendar = getCalendar(isStratTime);
        final int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, which is also what DatePickerDialog expects, so the value
        // is passed through unchanged.
        int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // The listener's month is 0-based. Adding 1 and zero-padding gives "yyyy-MM-dd";
                // month index 2 and day 7 yield "…-03-07".
                month = month + 1;
                String pickerName = "" + year + "-" + (month < 10 ? "0" + month : month + "")
                        + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
                if (isStratTime)
                {
                    tv_start_time.setText(pickerName);
                } else
                {
                    tv_end_time.setText(pickerName);
                }

                if (isStratTime)
                {
                    startTime = pickerName;
                    try
                    {
                        if (!TextUtils.isEmpty(endTime))
                        {
                            long endlong = simpleDateFormat.parse(endTime).getTime();
                            long startlong = simpleDateFormat.parse(startTime).getTime();

                            // Both checks use values computed before either clears endTime. An end
                            // before the new start, or more than 14 days after it, is dropped; a
                            // gap of exactly 14 days is kept.
                            if (endlong < startlong)
                            {
                                endTime = null;
                                tv_end_time.setText("");
                            }

                            if (endlong - startlong > TIME_MILLIS_FIFTEEN)
                            {
                                endTime = null;
                                tv_end_time.setText("");
                            }
                        }
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    // Reloads only if an end date survived the checks above; otherwise the user
                    // must pick a new end date first.
                    if (!TextUtils.isEmpty(endTime))
                    {
                        fragment.initData();
                    }
                } else
                {
                    // Data is reloaded once both dates are set, whichever is picked last.
                    endTime = pickerName;
                    if (!TextUtils.isEmpty(startTime))
                    {
                        fragment.initData();
                    }
                }
            }
        }, year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        if (isStratTime)
        {
            // A start date can be any day up to today; it has no lower bound.
            datePicker.setMaxDate(System.currentTimeMillis());
        } else
        {
            // With no start date, the end picker is limited only to today. Once a start exists,
            // the end must fall between the start and the earlier of start plus 14 days and now.
            if (TextUtils.isEmpty(startTime))
            {
                datePicker.setMaxDate(System.currentTimeMillis());
            } else
            {
                try
                {
                    long startlong = simpleDateFormat.parse(startTime).getTime();
                    datePicker.setMinDate(startlong);
                    datePicker.setMaxDate(Math.min(startlong + TIME_MILLIS_FIFTEEN, System.currentTimeMillis()));
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }
        datePickerDialog.show();
    }

    /**
     * A parse failure is printed and leaves the calendar at the current time, so the dialog still
     * opens on today.
     */
    private Calendar getCalendar(boolean isStartTime)
    {
        Calendar calendar = Calendar.getInstance();
        if (isStartTime)
        {
            if (!TextUtils.isEmpty(startTime))
            {
                try
                {
                    calendar.setTime(simpleDateFormat.parse(startTime));
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        } else
        {
            if (!TextUtils.isEmpty(endTime))
            {
                try
                {
                    calendar.setTime(simpleDateFormat.parse(endTime));
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return calendar;
    }


    class ViewHolderHeader extends RecyclerView.ViewHolder
    {
        private TabLayout mTabLayout;
        private MultiStateView multiStateView;

        private TextView tv_start_time;
        private TextView tv_end_time;

        public ViewHolderHeader(View view)
        {
            super(view);
            tv_start_time = view.findViewById(R.id.tv_start_time);
            tv_end_time = view.findViewById(R.id.tv_end_time);

            mTabLayout = view.findViewById(R.id.tablayout);
            multiStateView = view.findViewById(R.id.multiStateView);

            // Tabs, the tab listener and the date click handlers are wired once per created header
            // holder, not on each bind; onBindViewHolder only updates the state view.
            setTabs(mTabLayout);
            addTabSelectedListener(mTabLayout);

            // Both date fields pass both TextViews, because picking a start date may also need to
            // clear the end field.
            tv_start_time.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getPickupTime(tv_start_time, tv_end_time, true);
                }
            });

            tv_end_time.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getPickupTime(tv_start_time, tv_end_time, false);
                }
            });
        }
    }

    class ViewHolderTime extends RecyclerView.ViewHolder
    {
        private TextView tv_upload_time;

        public ViewHolderTime(View view)
        {
            super(view);
            tv_upload_time = view.findViewById(R.id.tv_upload_time);
        }
    }

    class ViewHolderItem extends RecyclerView.ViewHolder
    {
        private TextView tvFileName;
        private TextView tvStatus;
        private TextView tvTime;
        private TextView tvOption;

        public ViewHolderItem(View view)
        {
            super(view);
            tvFileName = view.findViewById(R.id.tvFileName);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvTime = view.findViewById(R.id.tvTime);
            tvOption = view.findViewById(R.id.tvOption);

            tvOption.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mOnItemClickListener != null)
                    {
                        // The position is the row's place in the full list, counting header and
                        // date rows, so it indexes listData directly.
                        mOnItemClickListener.onClickOption(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener
    {
        void onClickOption(View view, int position);
    }

}
