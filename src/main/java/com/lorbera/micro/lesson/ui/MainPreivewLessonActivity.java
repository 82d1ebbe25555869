/*
 * Hosts a one-page lesson pager with a term selector and action buttons, built around a single
 * PreivewLessonFragment. At start it requests the term list. On success it shows and stores the
 * term flagged by getIfSeleted() == 1, or the first term if none is flagged, and posts an
 * EventCenter with code 300 carrying that term's id. The term dialog lets the user switch termId
 * and the header label. The more-task popup posts code 500 events and returns to the first tab.
 * termId is passed on when opening AssignTaskActivity, and finish saves the selected tab index to
 * UserPreferences.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.zhouwei.library.CustomPopWindow;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.TremListModel;
import com.lorbera.micro.lesson.ui.fragment.MicroLessonListFragment;
import com.lorbera.micro.lesson.ui.fragment.PreivewLessonFragment;
import com.lorbera.micro.lesson.ui.widget.tablayout.TabLayout;
import com.lorbera.micro.ui.FileSelectActivity;
import com.lorbera.micro.ui.RecordReadyActivity;
import com.lorbera.user.UserPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainPreivewLessonActivity extends BaseActivity {

    String TAG=MainPreivewLessonActivity.class.getSimpleName()+"_";
    private LinearLayout  button_layout;
    private Fragment[] fragments;
    private String[] titleArry;
    private MyViewPagerAdappter myViewPagerAdappter;
    private TabLayout tab_micro_lesson;
    private ViewPager vp_micro_lesson;
    private TextView tv_my_lesson;
    private TextView tv_trem;
    private boolean isPreview = false;
    private RelativeLayout im_more_task;
    private LinearLayout ll_record_vedio;
    private LinearLayout ll_assign_task;
    /**
     * Holds the term list from the last successful getTremList response. TremAdapter indexes it
     * directly and showDownPop checks its size.
     */
    private ArrayList<TremListModel> result;
    /**
     * Set by showDownPop so that TremHolder's click handler can dismiss the picker after a term is
     * chosen.
     */
    private AlertDialog dialog;
    /**
     * Id of the term shown in the header. It stays null until getTremList returns a non-empty
     * list, and it is sent as the termId extra to AssignTaskActivity.
     */
    private String termId;
    /**
     * Set to 1 when initLesson finds a flagged term and 0 otherwise; it decides whether the
     * first-entry fallback runs.
     */
    private int isSeleted=0;
    private int  from;
    private ImageView tv_create;
    /**
     * 课时列表--三条
     */
    public static final int LESSON_SIZE_IN_HOME = 3;
    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to 0 when the extras carry no "from" key.
        from = extras.getInt("from", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_preivew_lesson_layout;
    }

    @Override
    protected void initViewsAndEvents() {

        // Starts as an empty list, not null. The term button's null check therefore passes, and
        // showDownPop returns early until real data arrives.
        result = new ArrayList<>();
        tv_my_lesson = $(R.id.tv_my_lesson);
        im_more_task = $(R.id.im_more_task);
        button_layout = $(R.id.button_layout);
        ll_record_vedio = $(R.id.ll_record_vedio);
        tv_trem = $(R.id.tv_trem);
        ll_assign_task = $(R.id.ll_assign_task);
        tv_create = $(R.id.tv_create);

        im_more_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindowMore(v);
            }
        });
        tv_trem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FileSelectActivity.class));
            }
        });
        // Starts the term request. Its callbacks write only tv_my_lesson and fields, and
        // tv_my_lesson is already bound above.
        initLesson();
        titleArry = new String[]{"课前导学"};
        fragments = new Fragment[]{new PreivewLessonFragment()};
        tab_micro_lesson = $(R.id.tab_micro_lesson);
        vp_micro_lesson = $(R.id.vp_micro_lesson);
        initTab(tab_micro_lesson, titleArry);
        myViewPagerAdappter = new MyViewPagerAdappter(getSupportFragmentManager());
        // The offscreen limit equals the page count, so every fragment stays created. With the
        // single title this is 1.
        vp_micro_lesson.setOffscreenPageLimit(titleArry.length);
        vp_micro_lesson.setPageTransformer(false, null);
        vp_micro_lesson.setAdapter(myViewPagerAdappter);
        tab_micro_lesson.setupWithViewPager(vp_micro_lesson);
        initEvent();
        tab_micro_lesson.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches the only title. Selecting it applies the same visibility set as below:
                // action bar, more button and assign button shown; record button and create icon
                // hidden.
                if (tab.getText().equals("课前导学")) {
                    button_layout.setVisibility(View.VISIBLE);
                    im_more_task.setVisibility(View.VISIBLE);
                    ll_assign_task.setVisibility(View.VISIBLE);
                    ll_record_vedio.setVisibility(View.GONE);
                    tv_create.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
       // Applies the first-tab state directly, so the bar is correct without waiting for a tab
       // selection callback.
       button_layout.setVisibility(View.VISIBLE);
        im_more_task.setVisibility(View.VISIBLE);
        ll_assign_task.setVisibility(View.VISIBLE);
        ll_record_vedio.setVisibility(View.GONE);
        tv_create.setVisibility(View.GONE);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
       // Event code 100 moves both the pager and the tab strip back to the first page.
       if (eventCenter.getEventCode() == 100){
            vp_micro_lesson.setCurrentItem(0);
            tab_micro_lesson.getTabAt(0).select();
        }
    }

    private void initLesson() {
        ApiLesson.getTremList(mContext, new ApiBase.ResponseMoldel<ArrayList<TremListModel>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the server message is shown in a dialog, and result and termId keep
                // their previous values.
                mDialog.showMsgDialog(null, errorMsg);
            }

            @Override
            public void onSuccess(ArrayList<TremListModel> lessonModels) {
                result= lessonModels;
                // Example: for [A (flag 0), B (flag 1)], the loop sets isSeleted to 0 on A, then 1
                // on B, shows B, posts 300 with B's id and stops. An empty list shows the
                // placeholder text and leaves termId unchanged.
                if (result.size()>0){
                    for (TremListModel model:result) {
                       if (model.getIfSeleted() == 1){
                           isSeleted = 1;
                           //我的学期
                           tv_my_lesson.setText(model.getName());
                           termId = model.getId();
                           EventBus.getDefault().post(new EventCenter<>(300, model.getId()));
                           break;
                       }else {
                           isSeleted= 0;
                       }
                    }
                    // No entry was flagged, so the first term becomes the shown one and its id is
                    // posted with the same event code 300.
                    if (isSeleted != 1){
                        //我的学期
                        tv_my_lesson.setText(result.get(0).getName());
                        termId = result.get(0).getId();
                        EventBus.getDefault().post(new EventCenter(300, result.get(0).getId()+""));
                    }
                }else {
                    //我的学期
                    tv_my_lesson.setText("暂无学期");
                }
            }
        });
    }

    /**
     * Adds one text tab per title, in array order, so tab index i matches fragments[i].
     */
    private void initTab(TabLayout tab_micro_lesson, String[] titleArray) {
        for (int i = 0; i < titleArray.length; i++) {
            tab_micro_lesson.addTab(tab_micro_lesson.newTab().setText(titleArray[i]));
        }
    }

    private void initEvent() {
        $(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        $(R.id.ll_record_vedio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RecordReadyActivity.class));
            }
        });
        $(R.id.ll_assign_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // termId may still be null here if the term list has not loaded or came back
                // empty.
                startActivity(new Intent(mContext,AssignTaskActivity.class).putExtra("termId",termId));
            }
        });
        $(R.id.ll_select_term).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because result is created non-null, this branch opens showDownPop in practice,
                // and showDownPop itself does nothing for one term or none.
                if (result!= null){
                    showDownPop();
                }else {
                    mToast.showMessage("暂无学期可选择");
                }
            }
        });
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameworkLibManager.getLibListener().startNativeWeb(MainPreivewLessonActivity.this.mContext, "micro-create", null);
            }
        });
    }

    /**
     * popuwindow
     */
    private void ShowMorePop() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_lesson_list_more, null);
        // The popup spans the full width and drops down below the view with id show. Its two
        // entries close it before starting their activity.
        final CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(view)
                .size(RecyclerView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown($(R.id.show));
        $(view, R.id.tv_my_lesson_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
                isPreview = true;
                startActivity(new Intent(mContext, MyOrderActivity.class));
            }
        });
        $(view, R.id.tv_my_lesson_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
                Intent intent = new Intent(mContext, ApplySellFlowActivity.class);
                startActivity( intent);

            }
        });
    }

    /**
     * popuwindow
     */
    private void showDownPop() {
        // With zero or one term there is nothing to switch to, so no dialog is shown.
        if (result.size() <=1){
            return;
        }
        if (result != null && result.size() > 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dia_trem, null);
            //widget中的控件
            RecyclerView recyclerView = view.findViewById(R.id.ry_trem);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            TremAdapter tremAdapter = new TremAdapter();
            recyclerView.setAdapter(tremAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return false;
                }
                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
             // Kept in the field rather than a local variable, because the holder's item click
             // needs it to close the picker.
             dialog = new AlertDialog.Builder(mContext).setView(view).create();
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCanceledOnTouchOutside(true);
        }

    }
    /**
     * Binds term names straight from result by position. It keeps no copy, so it always reflects
     * the list the field holds.
     */
    public class TremAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_trem, parent, false);
            TremHolder recordTabHolder = new TremHolder(view);
            return recordTabHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TremHolder tremHolder = (TremHolder) holder;
            tremHolder.tv_trem.setText(result.get(position).getName());
        }
        @Override
        public int getItemCount() {
            return result.size();
        }
        class TremHolder extends RecyclerView.ViewHolder {
            TextView tv_trem;

            public TremHolder(View itemView) {
                super(itemView);
                tv_trem = itemView.findViewById(R.id.tv_trem);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition indexes the same list the adapter counts. The tap
                        // updates termId and the header label, then closes the dialog.
                        TremListModel tremListModel = result.get(getLayoutPosition());
                        //我的学期
                        termId = tremListModel.getId();
                        tv_my_lesson.setText(tremListModel.getName());
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {

        // Changes the alpha of the activity's whole window. A value of exactly 1 clears
        // FLAG_DIM_BEHIND and any other value sets it. For example, 0.9 applies while the
        // more-task popup is open, and its dismiss listener passes 1f to restore full opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }


    public void showPopwindowMore(View anchor) {
        setBackgroundAlpha(MainPreivewLessonActivity.this, 0.9f);
        View view = View.inflate(mContext, R.layout.popup_more_task, null);
        // The popup is focusable (last argument true) and has a non-null transparent background,
        // so taps outside and the back key can dismiss it on platforms where PopupWindow needs a
        // background for that.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);
        // Restores window opacity however the popup closes, whether by an outside tap, the back
        // key or an item click.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(MainPreivewLessonActivity.this, 1f);
            }
        });
        TextView tv_history = (TextView) view.findViewById(R.id.tv_history);
        TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history entry posts code 500 with value 2 and the current entry posts 500
                // with value 1. Both then return to the first page before closing.
                EventBus.getDefault().post(new EventCenter<>(500,2));
                vp_micro_lesson.setCurrentItem(0);
                tab_micro_lesson.getTabAt(0).select();
                popupWindow.dismiss();
            }
        });
        tv_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCenter<>(500,1));
                vp_micro_lesson.setCurrentItem(0);
                tab_micro_lesson.getTabAt(0).select();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Serves the fixed fragments and titles arrays by position, so each page keeps the instance
     * created in initViewsAndEvents.
     */
    private class MyViewPagerAdappter extends FragmentPagerAdapter {

        public MyViewPagerAdappter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArry[position];
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only to the fragment on the current page. With one page that is always
        // fragments[0].
        fragments[vp_micro_lesson.getCurrentItem()].onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void finish() {
        // Saves the index of the selected tab before closing. With a single tab the stored value
        // can only be 0.
        for (int i = 0; i < tab_micro_lesson.getTabCount(); i++) {
            if (tab_micro_lesson.getTabAt(i).isSelected()) {
                UserPreferences.setHistoryPage(i);
            }
        }
        super.finish();

    }
}
