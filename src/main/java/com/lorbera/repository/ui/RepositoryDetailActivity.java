/*
 * Shows the detail of one resource from the resourceId, resourceType and imageUrl extras.
 * initViewsAndEvents paints the passed image at once, shows a loading dialog and requests the
 * detail. The reply sets the title, and when no image was passed in, it also loads the detail's
 * first image.
 */
package com.lorbera.repository.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.repository.R;
import com.lorbera.repository.api.ApiRepository;
import com.lorbera.repository.model.RepositoryModel;

/**
 * 资源详情：先显示传来的首图，再按资源 id 和类型取详情显示标题
 */
public class RepositoryDetailActivity extends BaseActivity {

    private String resourceId;
    private int resourceType;
    private String imageUrl;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getString gives null for a missing key and getInt gives 0, so an absent imageUrl
        // leads to the fallback in onSuccess.
        resourceId = extras.getString("resourceId");
        resourceType = extras.getInt("resourceType");
        imageUrl = extras.getString("imageUrl");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_repository_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("资源详情", true);
        final ImageView iv_image = $(R.id.iv_image);
        final TextView tv_title = $(R.id.tv_title);
        ImageLoaderHelper.displayImage(mContext, imageUrl, iv_image, R.drawable.repository_default_image);
        // Both onSuccess and onFailure close this dialog, so either reply ends the loading state.
        mDialog.showLoadingDialog();
        ApiRepository.getResourceDetail(mContext, resourceId, resourceType, new ApiBase.ResponseMoldel<RepositoryModel>() {
            @Override
            public void onSuccess(RepositoryModel model) {
                mDialog.closeDialog();
                tv_title.setText(model.getTitle());
                // The detail's image is used only when nothing was passed in and imageURLs is
                // non-null and non-empty; a passed imageUrl is never replaced.
                if (imageUrl == null && model.getImageURLs() != null && !model.getImageURLs().isEmpty()) {
                    ImageLoaderHelper.displayImage(mContext, model.getImageURLs().get(0), iv_image, R.drawable.repository_default_image);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // The server's message is shown as it arrives, with no title.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
