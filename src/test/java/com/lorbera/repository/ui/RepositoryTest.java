/*
 * Robolectric tests of the repository screens against a ServerRule stub. The first test covers the
 * my-uploads list: in browse mode a row opens the detail screen, while edit mode turns the shared
 * bottom button into a delete with a count and sends the checked ids. The second test covers the
 * upload screen's scan flow, where a QR result only triggers the bind request when the scanned
 * text has the expected form.
 */
package com.lorbera.repository.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.CaptureActivity;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.repository.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void myUploadsListBatchDeleteAndDetail() {
        // Three rows come back; only the first has a type and an image list, which the detail
        // intent below reads.
        rule.reply("/teacher/repository/listMyUploadResource", TestData.ok("{\"total\":3,\"datas\":["
                + "{\"id\":\"5\",\"title\":\"教案\",\"type\":2,\"imageURLs\":[\"http://x/a.png\"]},{\"id\":\"7\",\"title\":\"课件\"},{\"id\":\"9\",\"title\":\"试卷\"}]}"));
        RepositoryUploadedListActivity activity = Robolectric.buildActivity(RepositoryUploadedListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        rule.await(() -> list.getAdapter().getItemCount() == 3);
        Button bottom = activity.findViewById(R.id.btn_bottom);
        // In browse mode the bottom button is the scan-login button; edit mode relabels the same
        // button.
        assertEquals("扫码登录", bottom.getText().toString());

        // browsing: a row opens the detail with id, type and first image
        TestData.row(list, 0).performClick();
        // The first image of imageURLs is passed as imageUrl, together with the id and the numeric
        // type.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RepositoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("resourceId"));
        assertEquals(2, detail.getIntExtra("resourceType", 0));
        assertEquals("http://x/a.png", detail.getStringExtra("imageUrl"));

        // edit: nothing checked refuses, two checked sends "5,9"
        TestData.titleRight(activity).performClick();
        assertEquals("删除", bottom.getText().toString());
        bottom.performClick();
        // Pressing delete with nothing checked must send no batch-delete request at all.
        assertTrue(rule.server.last("/teacher/repository/batchDeleteMyUploadResource") == null);
        TestData.row(list, 0).findViewById(R.id.cb_check).performClick();
        TestData.row(list, 2).findViewById(R.id.cb_check).performClick();
        // The label shows how many rows are checked.
        assertEquals("删除(2)", bottom.getText().toString());
        rule.reply("/teacher/repository/batchDeleteMyUploadResource", TestData.ok("null"));
        bottom.performClick();
        // The checked ids are joined with commas in row order, so rows 0 and 2 give "5,9".
        assertEquals("5,9", rule.awaitRequest("/teacher/repository/batchDeleteMyUploadResource").params.get("ids"));
        // The label returns to scan login, and at least three requests means one more request
        // followed the first list load and the delete.
        rule.await(() -> "扫码登录".equals(bottom.getText().toString()) && rule.server.requests().size() >= 3);
    }

    @Test
    public void scanLoginBindsOnlyCodesOfTheUploadSite() {
        // The permissions are granted up front, so the scan button leads straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        RepositoryUploadActivity activity = Robolectric.buildActivity(RepositoryUploadActivity.class).setup().get();
        activity.findViewById(R.id.btn_to_scan).performClick();
        // The scan is started for a result, and the same intent is reused below to deliver both
        // scan results.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Text that lacks the expected form is ignored: no bind request is sent.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("rawResultText", "http://other"));
        assertTrue(rule.server.last("/teacher/user/bingQRCodeAndToken") == null);

        rule.reply("/teacher/user/bingQRCodeAndToken", TestData.ok("null"));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("rawResultText", "lorbera:abc"));
        // The raw scanned text is sent unchanged as QRCode.
        assertEquals("lorbera:abc", rule.awaitRequest("/teacher/user/bingQRCodeAndToken").params.get("QRCode"));
        // After a successful bind, the second container becomes visible.
        rule.await(() -> activity.findViewById(R.id.ll_container_2).getVisibility() == View.VISIBLE);
    }
}
