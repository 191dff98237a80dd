package com.telmerex.globalLibrary.database;

import com.telmerex.imusic.model.SkinInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** An annotated model gets its table, and its rows are saved, found, changed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DefaultDAOTest {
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
}
