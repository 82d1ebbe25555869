/*
 * Extends the home tab with a label for the currently selected class and a class picker dialog.
 * The label reads the selection from user preferences on init, after the class list first loads
 * and after every change. selectClazz stores the chosen class, fires clazzChanged and then calls
 * the menu's callback.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.adapter.HomeMenuPagerAdapter;

import java.util.List;

/**
 * 首页（教师、园长）：功能菜单与当前班级；班级相关的菜单先选班级
 */
public class MainHomeFragmentDirectors extends BaseMainHomeFragment {

    private TextView tv_home_clazz_name;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_tab_home_directors;
    }

    @Override
    protected void initViewsAndEvents() {
        // Runs first, so the base views exist and menu and class loading have started.
        super.initViewsAndEvents();
        tv_home_clazz_name = $(R.id.tv_home_clazz_name);
        // Shows any selection already stored, before the class request returns.
        showClazzName();
    }

    @Override
    protected void clazzInited(boolean hasClazzs) {
        super.clazzInited(hasClazzs);
        showClazzName();
    }

    @Override
    protected void clazzChanged(boolean hasClazzs) {
        super.clazzChanged(hasClazzs);
        showClazzName();
    }

    private void showClazzName() {
        ClazzModel clazz = UserPreferences.getSelectClass();
        // A null selection shows the no-class text.
        tv_home_clazz_name.setText(clazz == null ? "暂无班级" : clazz.getClazzName());
    }

    /**
     * 选择班级对话框，选中后设为当前班级并回调
     */
    public void selectClazz(final HomeMenuPagerAdapter.Callback callback) {
        final List<ClazzModel> clazzs = UserPreferences.getClassList();
        // With no stored classes a toast is shown and the callback is not invoked.
        if (clazzs == null || clazzs.isEmpty()) {
            mToast.showMessage("暂无班级");
            return;
        }
        // names keeps the same order as clazzs, so the dialog's index picks the matching class.
        String[] names = new String[clazzs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = clazzs.get(i).getClazzName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle("选择班级")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection is stored before clazzChanged so the label reads the new
                        // class; the callback runs last.
                        UserPreferences.setSelectClass(clazzs.get(which));
                        clazzChanged(true);
                        callback.success();
                    }
                })
                .show();
    }
}
