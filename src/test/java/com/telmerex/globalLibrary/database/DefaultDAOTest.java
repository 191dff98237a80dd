package com.telmerex.globalLibrary.database;

import com.telmerex.imusic.controller.more.systemsettings.QualitySettingsModel;
import com.telmerex.imusic.model.SkinInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** An annotated model gets its table, and its rows are saved, found, changed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DefaultDAOTest {
    @Before
    public void forgetTheTablesOfTheLastTestsDatabase() {
        // Each test gets a new database, but the helper keeps the names of the tables it made.
        ReflectionHelpers.<Set<String>>getStaticField(DatabaseHelper.class, "CREATE_TABLE_NAME").clear();
    }

    @Test
    public void savesQueriesAndDeletesRows() {
        DefaultDAO dao = new DefaultDAO(RuntimeEnvironment.getApplication());
        SkinInfo skin = new SkinInfo();
        skin.skinId = 7;
        skin.name = "夜间模式";
        skin.state = SkinInfo.STATE_START;
        dao.insert(skin);

        List<SkinInfo> found = dao.queryToModel(SkinInfo.class, false, "skinId=?", new String[]{"7"}, null);
        assertEquals(1, found.size());
        assertEquals("夜间模式", found.get(0).name);

        SkinInfo saved = found.get(0);
        saved.state = SkinInfo.STATE_END;
        dao.updateByPrimaryKey(saved);
        assertEquals(SkinInfo.STATE_END, dao.queryToModel(SkinInfo.class, false, "skinId=?", new String[]{"7"}, null).get(0).state);

        dao.delete(SkinInfo.class, "skinId=?", new String[]{"7"});
        assertEquals(0, dao.queryCount(SkinInfo.class, false, "skinId=?", new String[]{"7"}, null));
    }

    @Test
    public void readsRowsOfAModelWithABoxedKey() {
        DefaultDAO dao = new DefaultDAO(RuntimeEnvironment.getApplication());
        QualitySettingsModel settings = new QualitySettingsModel();
        settings.setJsonStr("{\"listenConfig\":[]}");
        dao.insert(settings);

        List<QualitySettingsModel> found = dao.queryToModel(QualitySettingsModel.class, false, null, null, null);
        assertEquals(1, found.size());
        assertEquals("{\"listenConfig\":[]}", found.get(0).getJsonStr());
    }
}
