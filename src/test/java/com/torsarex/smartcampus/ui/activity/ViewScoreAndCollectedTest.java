/*
 * Robolectric tests for two screens. The score page copies the URL it displays to the clipboard.
 * The favourites page builds its tabs from the saved home menu: with a menu, only entries whose
 * codes have a tab appear, in menu order, and with no menu a fixed set of three tabs appears.
 */
package com.torsarex.smartcampus.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorbera.framework.ServerRule;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.torsarex.smartcampus.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewScoreAndCollectedTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void viewScoreShowsTheOfficeUrlAndCopiesIt() {
        ViewScoreActivity activity = Robolectric.buildActivity(ViewScoreActivity.class).setup().get();
        String url = ((TextView) activity.findViewById(R.id.txtUrl)).getText().toString();
        // The copy button must place the displayed text, unchanged, as the first clip item.
        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Joins each tab's custom-view text with single spaces and trims the trailing space, so the
     * tab order can be compared as one string.
     */
    private String tabs(UserCollectedActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            sb.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void favouritesTabsFollowTheHomeMenuOrAllThreeWithoutOne() {
        // Of the three codes, campusInformation and resource_table produce tabs and other produces
        // none, so two tabs come out in menu order.
        UserPreferences.setHomeMenuAllList(Arrays.asList(
                new Gson().fromJson("{\"code\":\"campusInformation\"}", HomeMenuModel.class),
                new Gson().fromJson("{\"code\":\"other\"}", HomeMenuModel.class),
                new Gson().fromJson("{\"code\":\"resource_table\"}", HomeMenuModel.class)));
        assertEquals("校园头条 资源", tabs(Robolectric.buildActivity(UserCollectedActivity.class).setup().get()));

        // A null menu falls back to all three tabs in a fixed order, which differs from the order
        // a menu gives.
        UserPreferences.setHomeMenuAllList(null);
        assertEquals("资源 校园生活 校园头条", tabs(Robolectric.buildActivity(UserCollectedActivity.class).setup().get()));
    }
}
