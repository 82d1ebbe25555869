/*
 * Builds the user's "my" screen. initViewsAndEvents binds the views and fills avatar, name and
 * account from UserPreferences. It then picks which shortcut entries to show from the stored home
 * menu list, wires click handlers through initEvent, and starts network requests for medals, user
 * info, balance and the dynamic menu list. Each request callback writes straight into views or
 * preferences, so results can land in any order after setup. Event codes 105 and 111, and the
 * public updateUnreadMessge and updateUserMenus, refresh the unread badge and the menu list later.
 * onActivityResult re-reads preferences when the detail or wallet screen returns RESULT_OK.
 */
package com.lorbera.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiTeacherPoint;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.TeacherMyRankModel;
import com.lorbera.user.model.TeacherRankModel;
import com.lorbera.user.model.UserMenuModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;
import com.lorbera.user.ui.activity.DownloadActivity;
import com.lorbera.user.ui.activity.FeedBackActivity;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.UserDetailActivity;
import com.lorbera.user.ui.activity.UserRoleSwichActivity;
import com.lorbera.user.ui.activity.file.MyFileActivity;
import com.lorbera.user.ui.activity.message.MainMsgActivity;
import com.lorbera.user.ui.activity.wallet.WalletActivity;
import com.lorbera.user.ui.adapter.UserLevelAdapter;
import com.lorbera.user.ui.adapter.UserMenuAdapter;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseMainUserFragment extends BaseLazyFragment {

    //用户头像，姓名，账号
    protected ImageView iv_user_head;
    /**
     * Both name and account are filled during setup; the account is refreshed again after the
     * detail screen returns OK.
     */
    protected TextView tv_user_name;
    protected TextView tv_user_account;

    //发布记录，我的班级，我的课表
    protected LinearLayout ll_user_teacher_publish_record;
    /**
     * Subclasses decide whether these three teacher entries are visible and what they open; this
     * class only binds them.
     */
    protected LinearLayout ll_user_teacher_class;
    protected LinearLayout ll_user_teacher_class_schedule;
    //荣誉成就
    private ImageView iv_look_honor;
    private RecyclerView recyclerview_level;
    private TextView tv_all_rank;
    /**
     * Container that receives one generated ImageView per medal from addImageview.
     */
    private LinearLayout linearlayout;
    private RecyclerView mRecyclerview;
    protected TextView tv_user_msg_count;

    //用户余额
    private TextView tv_money;
    //查看明细
    private TextView tv_lookover;
    /**
     * Opens SettingActivity; kept protected so subclasses can reach it.
     */
    protected ImageView iv_setting;

    //角色
    protected TextView tv_user_role_left;
    /**
     * Shown only when the user has more than one role; the role switch click checks this
     * visibility before acting.
     */
    private ImageView user_choice_role;
    private LinearLayout ll_user_role_swich;

    //常用入口
    private LinearLayout ll_user_teacher_scholl;
    private LinearLayout ll_user_download;
    private LinearLayout ll_user_upload;
    private LinearLayout ll_user_teacher_fav;
    private LinearLayout ll_user_teacher_file;

    private UserLevelAdapter levelAdapter;
    /**
     * Level of the last entry in the medal list, set before any icon is added; addImageview sizes
     * each icon relative to it.
     */
    private int level;
    /**
     * Created on the first successful menu load and reused afterwards, so the click listener is
     * attached only once.
     */
    private UserMenuAdapter userMenuAdapter;

    /**
     * Request codes for startActivityForResult; onActivityResult handles only the detail and
     * wallet codes.
     */
    public final static int REQUESTCODE_ROLE_SWICH = 100;
    public final static int REQUESTCODE_TO_DETAIL = 101;
    public final static int REQUESTCODE_TO_WALLET = 102;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_user;
    }

    @Override
    protected void initViewsAndEvents() {
        //标题栏
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        initTitleBar("我的");
        iv_setting = (ImageView) $(R.id.iv_setting);

        tv_user_msg_count = (TextView) $(R.id.tv_home_message_count);
        iv_user_head = (ImageView) $(R.id.iv_user_head);
        tv_user_name = (TextView) $(R.id.tv_user_name);
        tv_user_account = (TextView) $(R.id.tv_user_account);
        linearlayout = (LinearLayout) $(R.id.linearlayout);
        user_choice_role = (ImageView) $(R.id.user_choice_role);
        ll_user_role_swich = (LinearLayout) $(R.id.ll_user_role_swich);
        UserModel userInfo = UserPreferences.getUserInfo();

        // Avatar falls back to default_user_head while loading or when the URL gives no image.
        ImageLoaderHelper.displayImage(mContext, userInfo.getImageUrl(), iv_user_head, R.drawable.default_user_head);
        tv_user_account.setText("账号："+userInfo.getAccountNo());
        // A null nickname shows as an empty string instead of the text "null".
        tv_user_name.setText(userInfo.getNickName() == null ? "" :userInfo.getNickName());
        tv_user_role_left = (TextView) $(R.id.tv_user_role_left);

        iv_look_honor = (ImageView) $(R.id.iv_look_honor);
        recyclerview_level = (RecyclerView) $(R.id.recyclerview_level);
        tv_all_rank = (TextView) $(R.id.tv_all_rank);
       //角色
        List<UserRole> roles = userInfo.getRoles();
        // A role picker only makes sense with two or more roles, so a null or single-entry list
        // hides the arrow.
        if(roles != null && roles.size() > 1) {
            user_choice_role.setVisibility(View.VISIBLE);
        } else {
            user_choice_role.setVisibility(View.GONE);
        }
        //发布记录，我的班级，我的课表
        ll_user_teacher_publish_record = (LinearLayout) $(R.id.ll_user_teacher_publish_record);
        ll_user_teacher_class = (LinearLayout) $(R.id.ll_user_teacher_class);
        ll_user_teacher_class_schedule = (LinearLayout) $(R.id.ll_user_teacher_class_schedule);

        //常用入口
        ll_user_teacher_fav = (LinearLayout) $(R.id.ll_user_teacher_fav);
        ll_user_teacher_file = (LinearLayout) $(R.id.ll_user_teacher_file);
        ll_user_teacher_scholl = (LinearLayout) $(R.id.ll_user_teacher_scholl);
        ll_user_download = (LinearLayout) $(R.id.ll_user_download);
        ll_user_upload = (LinearLayout) $(R.id.ll_user_upload);


        // With a non-empty home menu list, all five shortcuts are hidden first and each is shown
        // again only if its code appears in the list, so duplicates are harmless and unknown codes
        // are ignored. With an empty list the layout defaults stay untouched.
        if(!ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())){
            ll_user_teacher_scholl.setVisibility(View.GONE);
            ll_user_teacher_fav.setVisibility(View.GONE);
            ll_user_teacher_file.setVisibility(View.GONE);
            ll_user_download.setVisibility(View.GONE);
            ll_user_upload.setVisibility(View.GONE);
            for (int i=0;i<UserPreferences.getHomeMenuAllList().size();i++) {
                if("campusStyle".equals((UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                    ll_user_teacher_scholl.setVisibility(View.VISIBLE);
                }else if("myCollect_table".equals((UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                    ll_user_teacher_fav.setVisibility(View.VISIBLE);
                }else if("myFile_table".equals((UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                    ll_user_teacher_file.setVisibility(View.VISIBLE);
                }else if("mydownload_table".equals((UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                    ll_user_download.setVisibility(View.VISIBLE);
                }else if("myuploading_table".equals((UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                    ll_user_upload.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs after the menu-list check, so for role id "11" the favorites entry stays hidden
        // even when its code is in the list.
        if(UserPreferences.getCurrentUserRole().getRoleId().equals("11")){
            ll_user_teacher_fav.setVisibility(View.GONE);
        }

        // Runs before tv_money is bound, but only the balance callback touches tv_money, and that
        // arrives later.
        updateLevel();

        tv_money = (TextView) $(R.id.tv_money);
        tv_lookover = (TextView) $(R.id.tv_lookover);

        mRecyclerview = (RecyclerView) $(R.id.recyclerview_menu);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is off so the list scrolls with the outer page instead of on its own.
        mRecyclerview.setNestedScrollingEnabled(false);
        // Binds the base-class click handlers; being private, this is separate from any initEvent
        // a subclass defines, and both run.
        initEvent();

        //消息统计
        MessageHelper.updateUnreadMessge(mContext,tv_user_msg_count,false);
        updateUserInfo();
        getUserMenus();
    }
    /**
     * Fetches the teacher's medals and adds one icon per medal to linearlayout. Nothing is drawn
     * on failure or on an empty list.
     */
    private void updateLevel(){
        ApiTeacherPoint.getTeacherMyRank(mContext,new ApiBase.ResponseMoldel<TeacherMyRankModel>(){
            @Override
            public void onSuccess(TeacherMyRankModel teacherMyRankModel) {
                if(!ArrayUtil.isEmpty(teacherMyRankModel.getLevelMedalList())){
                    // The last entry's level becomes the reference level, and the loop walks from
                    // that entry backwards. Example: entries of levels 1..5 give level = 5.
                    level = teacherMyRankModel.getLevelMedalList().get(teacherMyRankModel.getLevelMedalList().size()-1).getLevel();
                    List<TeacherMyRankModel.LevelMedalList> myRanks = new ArrayList<>();
                    // 从最高等级开始，每枚勋章按数量添加图标
                    for(int i =teacherMyRankModel.getLevelMedalList().size()-1;i>=0 ;i--){
                        // A count of 1 adds a single icon. Any other count repeats the icon that
                        // many times, so a count of 3 adds three icons and a count of 0 adds none.
                        if(teacherMyRankModel.getLevelMedalList().get(i).getNumber() == 1){
                            TeacherMyRankModel.LevelMedalList levelMedalList0 = teacherMyRankModel.getLevelMedalList().get(i);
                            myRanks.add(levelMedalList0 );
                            addImageview(teacherMyRankModel.getLevelMedalList().get(i).getIcon(),teacherMyRankModel.getLevelMedalList().get(i).getLevel());
                        }else{
                            for(int j = 0;j<teacherMyRankModel.getLevelMedalList().get(i).getNumber() ;j++){
                                myRanks.add(teacherMyRankModel.getLevelMedalList().get(i));
                                addImageview(teacherMyRankModel.getLevelMedalList().get(i).getIcon(),teacherMyRankModel.getLevelMedalList().get(i).getLevel());
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    /**
     * @desc 添加勋章图标，等级越低图标越小
     */
    private void addImageview(String icon, int i) {
        // The response can arrive after the host activity has gone; creating views for a finishing
        // or destroyed activity is skipped.
        if(getActivity() == null || (getActivity() != null && getActivity().isDestroyed())|| (getActivity() != null  && getActivity().isFinishing())) {
            return;
        }
        ImageView imageView =  new ImageView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Size shrinks by 3dp per level below the reference. Example: level 5 with a medal of
        // level 3 gives 23 - 3*2 = 17dp, while a level-5 medal stays 23dp; each dp term is
        // converted separately, so pixels may round.
        layoutParams.width = DensityUtil.dip2px(mContext, 23)-DensityUtil.dip2px(mContext, 3)*(level-i) ;
        layoutParams.height = DensityUtil.dip2px(mContext, 23)-DensityUtil.dip2px(mContext, 3)*(level-i) ;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderHelper.displayImage(mContext, icon,imageView);
        linearlayout.addView(imageView);

    }

    /**
     * @desc 更新用户信息
     */
    private void updateUserInfo() {
        TLog.i(TAG_LOG, "updateUserInfo ... ");
        ApiTeacherPoint.getTeacherRank(mContext,new ApiBase.ResponseMoldel<TeacherRankModel>(){
            @Override
            public void onSuccess(TeacherRankModel teacherRankModel) {
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        ApiUser.synchronousUserInfo(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel data) {
                // The synced model is handed to UserHelper; this fragment's labels are not redrawn
                // here.
                UserHelper.updateUserinfo(mContext, data);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

        //查询老师总余额
        ApiUser.getTeacherPrice(mContext,new ApiBase.ResponseMoldel<AllBalanceModel>(){
            @Override
            public void onSuccess(AllBalanceModel allBalanceModel) {
                // The balance is stored as text before display; the wallet return path in
                // onActivityResult reads this same preference back.
                UserPreferences.setUserBalance(String.valueOf(allBalanceModel.getMoney()));
                tv_money.setText(String.valueOf(allBalanceModel.getMoney()));
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Applies the status bar setup again each time the fragment is shown after being
            // hidden, matching the setup at creation.
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        }
    }

    @Override
    protected void onEventComming(EventCenter center) {
        super.onEventComming(center);
        switch (center.getEventCode()) {
            // Event code 105 refreshes the unread message badge; 111 reloads the menu list. Other
            // codes are passed only to the superclass.
            case 105:
                //消息统计
                MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
                break;
            case 111:
                getUserMenus();
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }


    @Override
    protected void onUserVisible() {

    }


    /**
     * 获取用户菜单
     *
     */
    private void getUserMenus() {
        ApiUser.getUserMenus(mContext, new ApiBase.ResponseMoldel<UserMenuModel>() {
            @Override
            public void onSuccess(UserMenuModel data) {
                if (userMenusEmpty(data)) {
                    mRecyclerview.setVisibility(View.GONE);
                } else {
                    mRecyclerview.setVisibility(View.VISIBLE);
                    setAdapter(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mRecyclerview.setVisibility(View.GONE);
                // The failure message is reported through CrashReportUtil as well as hiding the
                // list.
                CrashReportUtil.postCatchedException(msg);
            }
        });
    }

    public void updateUserMenus(){
        getUserMenus();
    }

    private void setAdapter(UserMenuModel data) {
        final List<HomeMenuModel> list = (List<HomeMenuModel>) data.getHighList();

        // On later loads the existing adapter gets the new list and a full refresh, keeping the
        // listener attached at creation.
        if (userMenuAdapter != null) {
            userMenuAdapter.setList(list);
            userMenuAdapter.notifyDataSetChanged();
            return;
        }

        userMenuAdapter = new UserMenuAdapter(mContext, list);
        mRecyclerview.setAdapter(userMenuAdapter);
        userMenuAdapter.setmOnItemClickListener(new UserMenuAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The item is looked up through the adapter at click time, so after a reload it
                // matches the current list.
                final HomeMenuModel menu = userMenuAdapter.getItem(position);
                Integer jumpType = menu.getJumpType();
                // Jump types: 1 opens the micro lesson main page only for code "microTeacher",
                // after setting history page to 1; 2 passes jumpUrl to startNativeWeb; 3 opens
                // WebActivity when jumpUrl is non-empty; 4 shows jumpUrl as a toast; any other
                // value does nothing.
                if(jumpType == 1) {
                    if(menu.getCode().equals("microTeacher")) {
                        UserPreferences.setHistoryPage(1);
                        startActivity(new Intent(mContext,FrameworkLibManager.getLibListener().getMainMicroLessonPage()));
                    }
                } else if(jumpType == 2) {
                    String  args = menu.getJumpUrl();
                    FrameworkLibManager.getLibListener().startNativeWeb(mContext,args,null);
                } else if(jumpType == 3) {
                    String  url = menu.getJumpUrl();
                    if(url != null && !url.equals("")) {
                        WebActivity.actionStart(mContext,url);
                    }
                } else if(jumpType == 4) {
                    String customVal = menu.getJumpUrl();
                    if(customVal == null || customVal.trim().equals("")) {
                        // A blank or missing jumpUrl for type 4 falls back to a fixed notice that
                        // the custom prompt is not configured.
                        customVal = "自定义提示语未配置";
                    }
                    mToast.showMessage(customVal);
                }
            }
        });
    }

    /**
     * True for a null model or a null or empty high list; getUserMenus uses it to decide whether
     * to hide the list.
     */
    private boolean userMenusEmpty(UserMenuModel data) {
        if (data == null) return true;

        List<HomeMenuModel> list = (List<HomeMenuModel>) data.getHighList();
        if (list == null || list.size() == 0) return true;

        return false;
    }

    /**
     * Wires the base screen's click handlers; it needs every view bound first, so
     * initViewsAndEvents calls it after the bindings.
     */
    private void initEvent() {
        ll_user_role_swich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking does nothing for users with a single role, because the arrow is then
                // GONE. The switch screen is started from the host activity, not from this
                // fragment.
                if(user_choice_role.getVisibility() == View.VISIBLE){
                    getActivity().startActivityForResult(new Intent(mContext,UserRoleSwichActivity.class),100);
                }
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SettingActivity.class));
            }
        });

        iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUserDetail();
            }
        });
        // Both the avatar and the whole info area open the same detail screen.
        $(R.id.ll_user_info_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUserDetail();
            }
        });

        //消息
        $(R.id.ll_home_msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen opens on the tab index chosen by MessageHelper.
                MainMsgActivity.startActivity(mContext, MessageHelper.getMsgTabIndex());
            }
        });

        //校园风采
        $(R.id.ll_user_teacher_scholl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "school-style",null);
            }
        });
        //下载中心
        $(R.id.ll_user_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadActivity.startActivity(mContext);
            }
        });
        //上传中心
        $(R.id.ll_user_upload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLibManager.getLibListener().satrtRepositoryUploadActivity(mContext);
            }
        });
        //我的收藏
        ll_user_teacher_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getUserCollectedActivity()));
            }
        });
        //我的文件
        ll_user_teacher_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyFileActivity.class));
            }
        });
        //查看余额明细
        tv_lookover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的钱包
                startActivityForResult(new Intent(mContext, WalletActivity.class), REQUESTCODE_TO_WALLET);
            }
        });
        iv_look_honor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The honor icon and the "all rank" text open the same "teacher-list" page.
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "teacher-list",null);
            }
        });
        tv_all_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "teacher-list",null);
            }
        });

        //举报中心
        $(R.id.ll_user_complain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FeedBackActivity.class).putExtra("title", "举报中心"));
            }
        });
    }

    /**
     * 去用户详情
     */
    private void toUserDetail() {
        // The result arrives in onActivityResult under REQUESTCODE_TO_DETAIL, which reloads avatar
        // and account.
        startActivityForResult(new Intent(mContext, UserDetailActivity.class), REQUESTCODE_TO_DETAIL);
    }

    /**
     * 未读消息
     */
    public void updateUnreadMessge() {
        MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the views unchanged.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUESTCODE_TO_DETAIL) {
                // Reads the stored user info again and redraws avatar and account; the name label
                // is not refreshed here.
                UserModel userInfo = UserPreferences.getUserInfo();
                ImageLoaderHelper.displayImage(mContext, userInfo.getImageUrl(), iv_user_head, R.drawable.default_user_head);
                tv_user_account.setText("账号："+userInfo.getAccountNo());
            } else if(requestCode == REQUESTCODE_TO_WALLET) {
                String lcurrentBalance = UserPreferences.getUserBalance();
                tv_money.setText(lcurrentBalance);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this);
        // Releases the ImmersionBar state kept for this fragment.
        ImmersionBar.destroy(this);
    }


}
