/*
 * Robolectric tests of the static UserPreferences store, with BasePreferences initialised on the
 * test application before each test. They check that removing the class list also clears the
 * selected class, and that the role id reads as an empty string, not null, when no role is stored.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.BasePreferences;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.UserRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {

    @Before
    public void setUp() {
        // Runs before each test so that the static preference helpers have an application context
        // to read and write through.
        BasePreferences.init(RuntimeEnvironment.getApplication());
    }

    /** 切换角色时清掉班级缓存：选中的班级也一起清掉 */
    @Test
    public void removingClassListAlsoDropsSelectedClass() {
        // Gson builds two ClazzModel objects that carry only clazzId; the second one becomes the
        // selection.
        List<ClazzModel> classes = new Gson().fromJson("[{\"clazzId\":\"c1\"},{\"clazzId\":\"c2\"}]",
                new TypeToken<List<ClazzModel>>() { }.getType());
        UserPreferences.setClassList(classes);
        UserPreferences.setSelectClass(classes.get(1));
        assertEquals("c2", UserPreferences.getSelectClassId());

        UserPreferences.removeClassList();
        assertNull(UserPreferences.getClassList());
        // After removal the selected id reads as an empty string, not null.
        assertEquals("", UserPreferences.getSelectClassId());
    }

    /** 启动页按角色id是否为空决定先选角色 */
    @Test
    public void roleIdIsEmptyWithoutStoredRole() {
        // The stored role is removed first, so the result does not depend on what an earlier test
        // left behind.
        UserPreferences.removeCurrentUserRole();
        assertEquals("", UserPreferences.getCurrentUserRoleId());
        UserPreferences.setCurrentUserRole(new Gson().fromJson("{\"roleId\":\"2\"}", UserRole.class));
        assertEquals("2", UserPreferences.getCurrentUserRoleId());
    }
}
