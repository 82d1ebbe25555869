/*
 * Shows a single-tab micro-lesson screen whose page is a MicroLessonListFragment and lets the user
 * pick the active term. On start it asks ApiLesson for the term list, chooses the flagged or else
 * first term, shows its name and broadcasts its id on the default EventBus with code 300. Picking
 * a term in the drop-down dialog repeats the same label, id and broadcast. The header buttons open
 * recording, task, file, order, sell and create screens, and the selected tab index is saved to
 * UserPreferences when the screen finishes.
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
import com.lorbera.micro.lesson.ui.widget.tablayout.TabLayout;
import com.lorbera.micro.ui.FileSelectActivity;
import com.lorbera.micro.ui.RecordReadyActivity;
import com.lorbera.user.UserPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainMicroLessonActivity extends BaseActivity {

    public static final int LESSON_SIZE_IN_HOME = 3;

    /**
     * Tag prefix string; not read anywhere in this class.
     */
    String TAG = "MainMicroLessonActivity_";

    private ViewPager vp_micro_lesson;
    private MyViewPagerAdappter myViewPagerAdappter;
    private TabLayout tab_micro_lesson;
    private Fragment[] fragments;
    private String[] titleArry;


    private ImageView im_more_task, tv_create;
    private LinearLayout button_layout;
    private LinearLayout ll_record_vedio;
    private LinearLayout ll_assign_task;
    private TextView tv_trem;
    private TextView tv_my_lesson;
    /**
     * Term list shared by initLesson, showDownPop, TremAdapter and the term row click. It starts
     * empty and is replaced by the server response, so adapter positions index straight into it.
     */
    private ArrayList<TremListModel> result;
    private String termId;
    /**
     * Set to true only when the order item in the more menu is tapped; it is not read in this
     * class.
     */
    private boolean isPreview = false;
    /**
     * Term picker dialog built in showDownPop and dismissed by the row click in TremHolder, so a
     * row can only be tapped after this has been assigned.
     */
    private AlertDialog dialog;
    private int from;
    /**
     * Ends as 1 only when initLesson's loop breaks on a flagged term; otherwise it stays 0 and the
     * first term is used.
     */
    private int isSeleted = 0;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to 0 when the launching intent carries no "from" extra.
        from = extras.getInt("from", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_micro_lesson_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        // Gives the list an empty value before the request returns, so a tap on the term selector
        // then reaches showDownPop and returns early instead of opening an empty picker.
        result = new ArrayList<>();
        tv_my_lesson = $(R.id.tv_my_lesson);
        im_more_task = $(R.id.im_more_task);
        button_layout = $(R.id.button_layout);
        ll_record_vedio = $(R.id.ll_record_vedio);
        tv_trem = $(R.id.tv_trem);
        ll_assign_task = $(R.id.ll_assign_task);
        tv_create = $(R.id.tv_create);
        tv_trem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FileSelectActivity.class));
            }
        });

        // Runs asynchronously; the fragments and tabs are built below while the request is in
        // flight.
        initLesson();


        // titleArry and fragments are parallel arrays, and the adapter indexes both with the same
        // position, so they must keep equal length and order.
        titleArry = new String[]{"我的课程"};
        fragments = new Fragment[]{new MicroLessonListFragment(),
        };
        tab_micro_lesson = $(R.id.tab_micro_lesson);
        vp_micro_lesson = $(R.id.vp_micro_lesson);
        initTab(tab_micro_lesson, titleArry);
        myViewPagerAdappter = new MyViewPagerAdappter(getSupportFragmentManager());
        // A limit equal to the page count keeps every page alive instead of recreating it on
        // swipe.
        vp_micro_lesson.setOffscreenPageLimit(titleArry.length);
        vp_micro_lesson.setPageTransformer(false, null);
        vp_micro_lesson.setAdapter(myViewPagerAdappter);
        tab_micro_lesson.setupWithViewPager(vp_micro_lesson);
        initEvent();
        tab_micro_lesson.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The branch is chosen by comparing tab text. Only the "我的课程" title exists in
                // titleArry, so the other branches apply only if more titles are added.
                if (tab.getText().equals("课前导学")) {
                    button_layout.setVisibility(View.VISIBLE);
                    im_more_task.setVisibility(View.VISIBLE);
                    ll_assign_task.setVisibility(View.VISIBLE);
                    ll_record_vedio.setVisibility(View.GONE);
                    tv_create.setVisibility(View.GONE);
                } else if (tab.getText().equals("我的课程")) {
                    button_layout.setVisibility(View.VISIBLE);
                    im_more_task.setVisibility(View.INVISIBLE);
                    ll_assign_task.setVisibility(View.GONE);
                    ll_record_vedio.setVisibility(View.VISIBLE);
                    tv_create.setVisibility(View.VISIBLE);
                } else {
                    button_layout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // These lines set the same visibility as the "我的课程" branch, so the first page shows the
        // right buttons even without a tab-selection callback.
        im_more_task.setVisibility(View.INVISIBLE);
        ll_assign_task.setVisibility(View.GONE);
        ll_record_vedio.setVisibility(View.VISIBLE);
        tv_create.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // The event code is read but not used; handling is left to the superclass.
        eventCenter.getEventCode();
    }

    private void initLesson() {
        // On success, the first term whose ifSeleted is 1 wins; otherwise index 0 wins. Example:
        // for flags [0,1,0], the loop sets isSeleted to 0 then 1 and breaks on the second term.
        // For [0,0], isSeleted stays 0, so the fallback picks the first term.
        ApiLesson.getTremList(mContext, new ApiBase.ResponseMoldel<ArrayList<TremListModel>>() {
            @Override
            public void onSuccess(ArrayList<TremListModel> data) {
                result = data;
                if (result.size() > 0) {
                    for (TremListModel model : result) {
                        if (model.getIfSeleted() == 1) {
                            isSeleted = 1;
                            tv_my_lesson.setText(model.getName());
                            termId = model.getId();
                            // Code 300 with the term id is the signal other listeners receive when
                            // the active term changes; the picker row click posts the same event.
                            EventBus.getDefault().post(new EventCenter(300, model.getId()));
                            break;
                        } else {
                            isSeleted = 0;
                        }
                    }
                    if (isSeleted != 1) {
                        tv_my_lesson.setText(result.get(0).getName());
                        termId = result.get(0).getId();
                        EventBus.getDefault().post(new EventCenter(300, String.valueOf(result.get(0).getId())));
                    }

                } else {
                    // With an empty list, termId keeps its previous value and no 300 event is
                    // posted.
                    tv_my_lesson.setText("暂无学期");
                }


            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the error message is shown in a dialog and the term fields are left
                // untouched.
                mDialog.showMsgDialog(null, errorMessage);

            }
        });
    }


    /**
     * Adds one tab per title in array order, so tab index i matches fragments[i].
     */
    private void initTab(TabLayout tabLayout, String[] arry) {
        for (int i = 0; i < arry.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(arry[i]));
        }

    }


    /**
     * Returns the same prebuilt Fragment instances from the fields, so page state belongs to the
     * fragments array.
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

    private void initEvent() {
        $(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        $(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMorePop();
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
                // Passes the current termId, which is null if no term has loaded yet.
                startActivity(new Intent(mContext, AssignTaskActivity.class).putExtra("termId", termId));
            }
        });

        $(R.id.ll_select_term).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null) {
                    showDownPop();

                } else {
                    mToast.showMessage("暂无学期可选择");
                }

            }
        });
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the native web page registered under the "micro-create" key through the
                // framework's lib listener.
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "micro-create", null);
            }
        });
    }


    /**
     * Builds a full-width drop-down under the view with id show. Each menu item dismisses the
     * popup before starting its activity.
     */
    private void ShowMorePop() {
        View morePopView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lesson_list_more, null);
        final CustomPopWindow popWindow = new CustomPopWindow.
                PopupWindowBuilder(getContext())
                .setView(morePopView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown($(R.id.show));
        $(morePopView, R.id.tv_my_lesson_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
                isPreview = true;
                startActivity(new Intent(mContext, MyOrderActivity.class));
            }
        });
        $(morePopView, R.id.tv_my_lesson_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
                Intent intent = new Intent(mContext, ApplySellFlowActivity.class);
                startActivity(intent);

            }
        });
    }


    private void showDownPop() {
        // A list of zero or one term opens no picker, so a choice appears only when there are at
        // least two terms.
        if (result.size() <= 1) {
            return;
        }

        if (result != null && result.size() > 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dia_trem, null);
            RecyclerView ry_trem = view.findViewById(R.id.ry_trem);
            TremAdapter adapter = new TremAdapter();
            ry_trem.setLayoutManager(new LinearLayoutManager(mContext));
            ry_trem.setAdapter(adapter);
            // The touch listener never intercepts and ignores events, so taps reach the row click
            // listeners unchanged.
            ry_trem.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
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
            dialog = new AlertDialog.Builder(mContext)
                    .setView(view)
                    .create();
            dialog.show();
            // Clearing the window background leaves only the inflated dia_trem layout visible;
            // tapping outside cancels the dialog.
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCanceledOnTouchOutside(true);
        }

    }

    /**
     * Lists the names from result. Row positions map one to one to result indexes because
     * getItemCount returns result.size().
     */
    public class TremAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_trem, parent, false);
            return new TremHolder(item);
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
                        // getLayoutPosition gives the row's current index in result. The click
                        // then updates the label and termId, posts the 300 event and closes the
                        // picker dialog.
                        TremListModel model = result.get(getLayoutPosition());
                        tv_my_lesson.setText(model.getName());
                        termId = model.getId();
                        EventBus.getDefault().post(new EventCenter(300, String.valueOf(model.getId())));
                        dialog.dismiss();
                    }
                });
            }
        }

    }


    /**
     * Sets the window alpha and toggles dimming together: exactly 1 clears FLAG_DIM_BEHIND, and
     * any other value, such as the 0.9 used below, adds it. setAttributes applies the changed
     * params.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
        activity.getWindow().setAttributes(lp);

    }


    /**
     * Dims the window to 0.9 while the more-task popup is open; the dismiss listener restores
     * alpha 1 however the popup closes.
     */
    public void showPopwindowMore(View view) {
        setBackgroundAlpha(this, 0.9f);
        //1.构造一个PopupWindow，参数依次是加载的View，宽高
        View inflate = View.inflate(mContext, R.layout.popup_more_task, null);
        // The last argument makes the popup focusable, and with outside touch enabled a tap
        // outside dismisses it.
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        //2.设置显示的位置
        popupWindow.showAsDropDown(view, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(MainMicroLessonActivity.this, 1f);

            }
        });

        TextView tv_history = inflate.findViewById(R.id.tv_history);
        TextView tv_now = inflate.findViewById(R.id.tv_now);


        tv_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 500 carries 1 for the current item and 2 for the history item. Both then
                // return to page 0 and select its tab so pager and tab stay in step.
                EventBus.getDefault().post(new EventCenter(500, 1));
                vp_micro_lesson.setCurrentItem(0);
                tab_micro_lesson.getTabAt(0).select();
                popupWindow.dismiss();

            }
        });
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCenter(500, 2));
                vp_micro_lesson.setCurrentItem(0);
                tab_micro_lesson.getTabAt(0).select();
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to a newly constructed MicroLessonListFragment, not to the instance
        // held in fragments.
        MicroLessonListFragment microLessonListFragment = new MicroLessonListFragment();
        microLessonListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Stores the index of the selected tab before closing; with the single title here that
        // index is 0.
        for (int i = 0; i < tab_micro_lesson.getTabCount(); i++) {
            if (tab_micro_lesson.getTabAt(i).isSelected()){
                UserPreferences.setHistoryPage(i);
            }
        }
        super.finish();
    }

    /**
     * 已选学期的 id；学期列表未返回或为空时为 null
     */
    public String getTermId() {
        return termId;
    }
}
