/*
 * Lets the user pick a catalogue entry of a lesson and add content to it. The extras give the
 * lesson id, a structure value and, optionally, a file url, name and time. getData loads the
 * upload catalogue, and setAdapter shows it in an expandable list with every group expanded.
 * Tapping "add lesson" on an entry opens VideoEditActivity for a result. That result either closes
 * this screen with RESULT_OK, when a file was passed in, or marks the screen as modified and may
 * ask for a reward. onEventComming also sets modified when event 201 arrives, and it reloads the
 * catalogue for a new lesson id on event -1000.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.hgdendi.expandablerecycleradapter.ViewProducer;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonUploadDirChildModel;
import com.lorbera.micro.lesson.model.LessonUploadDirModel;
import com.lorbera.micro.lesson.ui.adapter.LessonAddDirAdapter;
import com.lorbera.micro.lesson.ui.widget.GifLoadOneTimeGif;
import com.lorbera.micro.manager.ui.VideoEditActivity;
import com.lorbera.user.api.ApiTeacherPoint;
import com.lorbera.user.model.ActionRewardModel;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class LessonAddActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LessonAddDirAdapter mAdapter;
    private String microId;
    /**
     * Passed to the adapter and to VideoEditActivity. A value of 1 makes the lesson id the parent
     * id, and getInt gives 0 when the extra is absent.
     */
    private int structure;
    private AlertDialog builder;//点击添加动画完成的dialog
    /**
     * Request code used when starting VideoEditActivity and matched again in onActivityResult.
     */
    private final int REQUEST_CODE_ADD = 100;
    /**
     * Becomes true after event 201 or after a handled add result when no file was passed in.
     * onBackPressed and the cancel check read it.
     */
    private boolean modified;

    /**
     * 文件Url
     */
    private String fileUrl;
    /**
     * fileName and fileTime travel with fileUrl and are only forwarded to VideoEditActivity.
     * fileTime defaults to 0.
     */
    private String fileName;
    private long fileTime;

    @Override
    protected void getBundleExtras(Bundle extras) {
        microId = extras.getString("micro_id");
        structure = extras.getInt("structure");
        fileUrl = extras.getString("file_url");
        fileName = extras.getString("file_name");
        fileTime = extras.getLong("file_time",0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.lesson_add_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("选择课节", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        // The title-bar back button posts event 600 and finishes directly. It skips onBackPressed,
        // so no RESULT_OK is set here even when modified is true.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCenter(600));
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getData();
    }

    private void getData() {
        // The loading dialog is closed in both callbacks. A failure shows the server message.
        mDialog.showLoadingDialog();
        ApiLesson.getCatalogueByUpload(mContext, microId, new ApiBase.ResponseMoldel<List<LessonUploadDirModel>>() {

            @Override
            public void onSuccess(List<LessonUploadDirModel> models) {
                mDialog.closeDialog();
                setAdapter(models);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, error_msg);
            }
        });
    }

    private void setAdapter(List<LessonUploadDirModel> list) {
        // On a reload, such as after event -1000, the existing adapter gets the new list and
        // expands all again instead of being rebuilt.
        if (mAdapter != null) {
            mAdapter.setmList(list);
            mAdapter.notifyDataSetChanged();
            mAdapter.expandAll();
            return;
        }
        mAdapter = new LessonAddDirAdapter(mContext, list, structure);

        // Supplies the view used when the catalogue list is empty. Binding does nothing because
        // the layout is static.
        mAdapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new DefaultEmptyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.empty_data_view, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

            }
        });

        mAdapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener() {
            @Override
            public void onChildClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean group, Object child) {

            }

            @Override
            public void onChildAddPreClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean group, Object child) {
                LessonUploadDirChildModel model = (LessonUploadDirChildModel) child;

                // The pre-class upload prompt is offered only when a file url was passed in.
                // Otherwise the tap is ignored.
                if(TextUtils.isEmpty(fileUrl)) {
                    return;
                }

                mDialog.showConfirmDialog(null, "您当前选择的目录为：" + model.getName()
                                + "，是否将本视频上传为预习课？",
                        "上传", "取消", new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            }

            @Override
            public void onGroupClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean group) {

            }

            @Override
            public boolean onInterceptGroupExpandEvent(BaseExpandableRecyclerViewAdapter.BaseGroupBean group, boolean isExpand) {
                return false;
            }

            @Override
            public boolean onGroupLongClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean group) {
                return false;
            }

            @Override
            public void onChildAddLessonClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean group, Object child) {
                LessonUploadDirChildModel model = (LessonUploadDirChildModel) child;
                // The adapter holds LessonUploadDirModel groups and LessonUploadDirChildModel
                // children, so these casts match what it shows.
                LessonUploadDirModel lessonUploadDirModel = (LessonUploadDirModel) group;
                tioVideoEditActivityAndUpdateCurrentGroupIndex(lessonUploadDirModel, model);
            }

        });
        recyclerView.setAdapter(mAdapter);
        mAdapter.expandAll();
    }


    private void tioVideoEditActivityAndUpdateCurrentGroupIndex(LessonUploadDirModel model, LessonUploadDirChildModel dirChildModel) {
        String pid = "";
        // With structure 1 the parent id is the lesson id. Any other structure uses the clicked
        // entry's own id.
        if (structure == 1) {
            pid = microId;
        } else {
            pid = dirChildModel.getId();
        }
        // Passes the entry's name, the file data and REQUEST_CODE_ADD. The editor's result comes
        // back in onActivityResult.
        VideoEditActivity.actionStart(this, structure, pid, dirChildModel.getName(),
                fileUrl, fileName, fileTime, REQUEST_CODE_ADD);

    }
    @Override
    public void onBackPressed() {
        // System back reports RESULT_OK to the caller only if something was saved while this
        // screen was open.
        if (modified) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Event -1000 carries a map with actionName and actionParams. Only openMicroAddContent is
        // handled: it switches microId and reloads through setAdapter's reuse path.
        if (eventCenter.getEventCode() == -1000) {
            Map<String, String> map = (Map<String, String>) eventCenter.getData();
            String actionName = map.get("actionName");
            String actionParams = map.get("actionParams");
            if (actionName.equals("openMicroAddContent")) {
                microId = actionParams;
                getData();
            }
        } else if (eventCenter.getEventCode() == 201) {
            // The video editor posts 201 on every save, a draft included, before it closes.
            modified = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case REQUEST_CODE_ADD:
                // A saved draft also comes back as RESULT_CANCELED, after its event 201.
                if (resultCode == Activity.RESULT_CANCELED && !modified) {
                    break;
                }
                // Reached for any result other than a cancel, or for a cancel after a save was
                // signalled. With no file, the screen stays open to add more, sets modified, and
                // result 105 triggers a reward check for "uploadCourseware". With a file, one add
                // is enough, so the screen returns RESULT_OK and closes. Example: a draft saved
                // with a file posts 201, comes back cancelled with modified true, and then
                // finishes with RESULT_OK.
                if (TextUtils.isEmpty(fileUrl)) {
                    if (resultCode == 105) {
                        isReward("uploadCourseware");
                    }
                    modified = true;
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }

    }

    /**
     * 是不是有过奖励
     * @param actionName
     */
    private void isReward(String actionName) {
        // The reward dialog appears only when the returned number is above zero. A failure shows
        // the error message as a toast.
        ApiTeacherPoint.actionReward(actionName, new ApiBase.ResponseMoldel<ActionRewardModel>() {
            @Override
            public void onSuccess(ActionRewardModel actionRewardModel) {
                if(actionRewardModel.getNumber()>0){
                    showRewardDialog(actionRewardModel);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mToast.showMessage(error_msg);
            }
        });
    }

    /**
     * 展示奖励dialog
     */
    private void showRewardDialog(ActionRewardModel actionRewardModel) {
        View v = View.inflate(mContext, com.lorbera.user.R.layout.dialog_reward, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(v).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Called after show(), once the dialog's window exists. Clearing the window background
        // leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(null);

        TextView tv_add_score = v.findViewById(com.lorbera.user.R.id.tv_add_kmoney);
        TextView tv_action_text = v.findViewById(com.lorbera.user.R.id.tv_action_text);
        TextView tv_cancel = v.findViewById(com.lorbera.user.R.id.tv_cancel);

        // The label is built from the reward count. Example: a number of 5 gives "获得5个积分".
        tv_add_score.setText("获得" + actionRewardModel.getNumber() + "个积分");
        tv_action_text.setText(actionRewardModel.getInfo());

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Shows a completion dialog that plays the add animation through GifLoadOneTimeGif and closes
     * itself when playback finishes.
     */
    private void showDia() {
        View v = View.inflate(mContext, R.layout.pop_add_lesson_finish, null);
        builder = new AlertDialog.Builder(mContext).setView(v).create();

        builder.show();
        builder.getWindow().setBackgroundDrawable(null);

        ImageView iv_animation = v.findViewById(R.id.im_animation);
        LinearLayout ll_tv = v.findViewById(R.id.ll_tv);

        // The literal 1 is passed to loadOneTimeGif as given, and the completion callback
        // dismisses the dialog held in builder.
        GifLoadOneTimeGif.loadOneTimeGif(mContext, R.drawable.ic_add_lesson_content, iv_animation, 1, new GifLoadOneTimeGif.GifListener() {
            @Override
            public void gifPlayComplete() {
                builder.dismiss();
            }
        });
    }
}
