/*
 * Checks that WalletActivity loads the balance and the first page of flows from stubbed replies,
 * stores the balance, and then shows the server's message when a later flow request fails.
 */
package com.lorbera.user.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showsBalanceForTheMinePageAndTheFlowsAndAFailedFlowList() {
        String flows = "/teacher/user/pageTeacherWalletFlowing";
        // Both replies are queued before the activity is built, so the requests made during
        // startup find them.
        rule.reply("/teacher/user/getTeacherPrice", TestData.ok("{\"money\":\"128.50\"}"));
        rule.reply(flows, TestData.ok("{\"total\":1,\"datas\":[{\"title\":\"微课收入\",\"money\":\"+12.00\",\"createTime\":\"2024-05-01\"}]}"));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView money = wallet.findViewById(R.id.tv_money);
        rule.await(() -> "128.50".equals(money.getText().toString()));
        // Once the balance is shown, the activity's result code is expected to be RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(wallet).getResultCode());
        assertEquals("128.50", UserPreferences.getUserBalance());
        RecyclerView rows = wallet.findViewById(R.id.recyclerview);
        rule.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("+12.00", ((TextView) TestData.row(rows, 0).findViewById(R.id.tv_flowing_money)).getText().toString());
        // The first flow request is expected to ask for a page of 20 rows.
        assertEquals("20", rule.server.last(flows).params.get("count"));

        // 积分明细（ApiUser 也发往 pageTeacherWalletFlowing）：失败时显示服务器的话
        rule.reply(flows, "{\"code\":1001,\"info\":\"查询失败\"}");
        wallet.findViewById(R.id.tv_kmoney_flowing).performClick();
        TextView error = ((MultiStateView) wallet.findViewById(R.id.multiStateView))
                .getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
        rule.await(() -> "查询失败".equals(error.getText().toString()));
        // After the failure, the list is expected to be empty and no longer shows the earlier row.
        assertEquals(0, rows.getAdapter().getItemCount());
    }
}
