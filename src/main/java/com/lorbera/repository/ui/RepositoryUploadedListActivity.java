/*
 * Shows the user's uploaded resources as a paged, pull-to-refresh list and lets them select and
 * batch-delete items. PullRefreshAndLoadMoreHelper drives paging by calling loadData with a page
 * number, and loadData hands the fetched items and total back to the helper. The isEdit flag is
 * shared state: the title-right text toggles it, resetViewsAboutEditStatus relabels the title and
 * bottom button from it, and notifyAdapter pushes it to the adapter. Each row's selection lives on
 * its RepositoryModel, so the check listener, getSelectedIds and resetListData all read or write
 * the adapter's list directly.
 */
package com.lorbera.repository.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.repository.R;
import com.lorbera.repository.adapter.RepositoryUploadAdapter;
import com.lorbera.repository.api.ApiRepository;
import com.lorbera.repository.model.RepositoryModel;
import com.lorbera.repository.model.RepositoryTotalModel;

import java.util.List;

/**
 * 我的上传
 */
public class RepositoryUploadedListActivity extends BaseActivity {

	/**
	 * One button serves as both the scan entry and the delete button; its current label decides
	 * what a click does.
	 */
	Button btn_bottom;
	TextView tv_title_right;

	private PtrFrameLayout ptrFrame;
	RecyclerView mRecyclerview;
	private RepositoryUploadAdapter mAdapter;
	private PullRefreshAndLoadMoreHelper<RepositoryUploadAdapter> mPLHelper;

	/**
	 * Sent with every page request and given to the helper so it can tell from the total whether
	 * more pages remain.
	 */
	final int PAGE_SIZE = 20;
	/**
	 * True while the list shows selection checkboxes.
	 */
	boolean isEdit = false;

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, RepositoryUploadedListActivity.class));
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_repository_uploaded_list;
	}

	@Override
	protected void initViewsAndEvents() {
		initTitleBar("我的上传", true);
		tv_title_right = mTitleBarView.getRightTextView();
		tv_title_right.setText("编辑");
		tv_title_right.setTextColor(getResources().getColor(R.color.global_color));
		btn_bottom = (Button) $(R.id.btn_bottom);
		// 初始化
		initRecycelrView();
		// Must run after initRecycelrView, because mAdapter and btn_bottom listeners depend on
		// objects created there.
		initEvent();
		// 开始加载数据
		mPLHelper.loadingStart(1);
	}

	private void initRecycelrView() {
		MultiStateView multiStateView = (MultiStateView) $(R.id.multiStateView);
		ptrFrame = (PtrFrameLayout) $(R.id.ptrFrame);
		mRecyclerview = (RecyclerView) $(R.id.recyclerview);
		//创建默认的线性LayoutManager
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		mRecyclerview.setLayoutManager(manager);
		mRecyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
		mAdapter = new RepositoryUploadAdapter(mContext);

		// The helper calls loadListData for the first load, pull refresh and load more;
		// checkCanDoRefresh always allows pulling to refresh.
		mPLHelper = new PullRefreshAndLoadMoreHelper<RepositoryUploadAdapter>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
			@Override
			public void loadListData(int pageNum) {
				loadData(pageNum);
			}

			@Override
			public boolean checkCanDoRefresh() {
				return true;
			}
		});
		// add下拉刷新视图
		mPLHelper.addPullToRefrensh(ptrFrame);
		// 空视图（状态2）
		multiStateView.setViewForState(com.lorbera.user.R.layout.empty_repository_view, 2);
		// 设置自定义首次加载和失败视图
		mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
		// State 2 holds the empty layout set above; the null check keeps this from failing if that
		// layout lacks the message view.
		TextView tv_empty_msg = (TextView)multiStateView.getView(2).findViewById(com.lorbera.user.R.id.tv_empty_msg);
		if(tv_empty_msg!=null){
			tv_empty_msg.setText("空空滴，暂无上传内容");
		}
		// addFooterView，加载更多
		mPLHelper.addLoadMoreView();
	}

	private void initEvent() {
		mAdapter.setOnItemClickListener(new RepositoryUploadAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// 进入明细
				RepositoryModel data = mAdapter.getList().get(position);

				Intent intent = new Intent(mContext, RepositoryDetailActivity.class);
				intent.putExtra("resourceId", data.getId());
				intent.putExtra("resourceType", data.getType());
				List<String> imageURLs = data.getImageURLs();
				// The image URL extra is added only when the item has at least one image, so the
				// detail screen may receive no imageUrl.
				if(imageURLs != null && imageURLs.size() > 0){
					intent.putExtra("imageUrl", imageURLs.get(0));
				}
				startActivity(intent);
			}
		});

		mAdapter.setOnCheckedChangeListener(new RepositoryUploadAdapter.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(int position, boolean isChecked) {
				TLog.i(TAG_LOG,"OnCheckedChangeListener ... isChecked："+isChecked);
				List<RepositoryModel> datas = mAdapter.getList();
				// 设置选中状态
				datas.get(position).setCheck(isChecked);
				// 修改删除文本及颜色
				int checkCount = 0;
				// The count is recomputed over all rows on each change rather than tracked; e.g.
				// checking a row while one other is checked gives the label "删除(2)".
				for(RepositoryModel data : datas){
					// 是否选中
					if(data.isCheck()){
						checkCount++;
					}
				}

				// With nothing selected the label is exactly "删除", which the bottom button's click
				// handler treats as no selection.
				if(checkCount == 0) {
					btn_bottom.setText("删除");
					btn_bottom.setBackgroundColor(getResources().getColor(R.color.white));
					btn_bottom.setTextColor(getResources().getColor(R.color.text_default_color));
				} else {
					btn_bottom.setText("删除"+"("+checkCount+")");
					btn_bottom.setBackgroundColor(getResources().getColor(R.color.repository_user_upload_delete_btn_bg));
					btn_bottom.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		btn_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatch by label: "扫码登录" outside edit mode opens the scan screen, a bare "删除"
				// means nothing is selected, and any other label such as "删除(2)" triggers delete.
				String btnText = btn_bottom.getText().toString().trim();
				if(btnText.equals("扫码登录")) {
					// 跳转至扫码界面
					startActivity(new Intent(mContext, RepositoryUploadActivity.class));
				} else {
					if(btnText.equals("删除")){
						mToast.showMessage("请选择删除的项");
					} else {
						delete();
					}
				}
			}
		});

		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//无数据不进行编辑
				if(mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() == 0){
					return;
				}
				// 设置真假值
				isEdit = !isEdit;
				// 列表初始化，全不选状态
				if(! isEdit){
					// Leaving edit mode clears every check flag, so the next edit session starts
					// with nothing selected.
					resetListData();
				}
				// 设置相关按钮显示状态
				resetViewsAboutEditStatus();
				//刷新Adapter
				notifyAdapter();
			}
		});
	}

	private void loadData(int pageNum) {
		TLog.i(TAG_LOG, "loadData .... page:" + pageNum);
		// Page 1 means a first load, refresh or post-delete reload; the button labels are reset
		// from the current isEdit, which this method does not change.
		if (pageNum == 1) {
			// 重置非编辑状态
			resetViewsAboutEditStatus();
		}
		ApiRepository.listMyUploadResource(mContext, pageNum, PAGE_SIZE, new ApiBase.ResponseMoldel<RepositoryTotalModel>() {
			@Override
			public void onSuccess(RepositoryTotalModel model) {
				// The helper uses the total and page size to decide whether a further page can be
				// loaded.
				mPLHelper.loadingSuccessByTotalCount(model.getDatas(), model.getTotal(), PAGE_SIZE);
			}

			@Override
			public void onFailure(int code, String msg) {
				mPLHelper.loadingFail(msg);
			}
		});
	}

	private void delete(){
		String ids = getSelectedIds();
		// getSelectedIds returns null when no row is checked, which TextUtils.isEmpty also
		// catches.
		if(TextUtils.isEmpty(ids)){
			mToast.showMessage("请选择要删除的项");
			return;
		}
		mDialog.showLoadingDialog();
		ApiRepository.batchDeleteMyUploadResource(mContext, ids, new ApiBase.ResponseMoldel<Object>() {

			@Override
			public void onSuccess(Object model) {
				mDialog.closeDialog();
				// After a delete, edit mode ends and page 1 is reloaded; since isEdit is now
				// false, loadData relabels the buttons back to their normal state.
				isEdit = false;
				mAdapter.setEdit(isEdit);
				mPLHelper.resetView();
				mPLHelper.loadingStart(1);
			}

			@Override
			public void onFailure(int code, String msg) {
				mDialog.closeDialog();
				// On failure edit mode and the current selections are kept, so the user can retry.
				mToast.showMessage(msg);
			}
		});
	}

	private String getSelectedIds(){
		// Builds a comma-separated id list, e.g. checked ids 5 and 9 give "5,9" after the trailing
		// comma is removed.
		StringBuffer ids = new StringBuffer();
		List<RepositoryModel> datas = mAdapter.getList();
		for(RepositoryModel data : datas){
			if(data.isCheck()){
				ids.append(data.getId()).append(",");
			}
		}
		// Returns null rather than an empty string when nothing is checked.
		if(ids.length() == 0) return null;
		return ids.deleteCharAt(ids.length()-1).toString();
	}

	/**
	 * 编辑按钮相关视图状态
	 */
	private void resetViewsAboutEditStatus(){
		// In edit mode the delete button starts with no count and neutral colours; otherwise the
		// button returns to the scan entry in the theme colour.
		if(isEdit){
			// 标题
			tv_title_right.setText("取消");
			// 删除按钮
			btn_bottom.setText("删除");
			btn_bottom.setBackgroundColor(getResources().getColor(R.color.white));
			btn_bottom.setTextColor(getResources().getColor(R.color.text_default_color));
		} else {
			// 标题
			tv_title_right.setText("编辑");
			// 重置删除按钮状态
			btn_bottom.setText("扫码登录");
			btn_bottom.setBackgroundColor(getResources().getColor(R.color.global_color));
			btn_bottom.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 刷新
	 */
	private void notifyAdapter(){
		// The adapter needs the edit flag before redrawing so rows show or hide their checkboxes.
		mAdapter.setEdit(isEdit);
		mAdapter.dataSetChange();
	}

	/**
	 * 重置数据
	 */
	private void resetListData(){
		List<RepositoryModel> dataList = mAdapter.getList();
		for(RepositoryModel data : dataList){
			data.setCheck(false);
		}
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	public void onBackPressed() {
		// 取消编辑并且刷新列表
		if(isEdit){
			// Back while editing leaves edit mode and clears selections instead of closing the
			// screen.
			isEdit = false;
			resetViewsAboutEditStatus();
			resetListData();
			notifyAdapter();
			return;
		}
		super.onBackPressed();
	}
}
