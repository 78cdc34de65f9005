/*
 * Feeds hand-written JSON replies to Api.parseOriginalJsonArray and Api.parseOriginalJsonObject
 * and checks the models they build. In a list reply, the reply-level fields end up on particular
 * rows: del_ids can be read from the first row and max_id from the last. An empty data array with
 * del_ids still yields one entry, a DeleteModel. A null reply yields null. In an object reply, a
 * nested array inside data becomes ModelBanner items.
 */
package com.fenrerix.ecompany.netapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrerix.ecompany.model.DeleteModel;
import com.fenrerix.ecompany.model.LiveInterviewModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.ReadModel;
import com.fenrerix.ecompany.model.ModelBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The reply shapes the lists rest on, parsed by Api's helpers and JsonUtils into the real models.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiParseTest {

    @Test
    public void listReplyKeepsMaxIdOnLastRowAndDeletedIdsOnFirst() {
        // The second row leaves out content, attach and audit_time, so parsing has to cope with
        // absent keys.
        List<Model> list = Api.parseOriginalJsonArray("{\"status\":1,\"max_id\":7,\"del_ids\":[3,4],\"data\":["
                + "{\"activity_content_id\":9,\"name\":\"a\",\"content\":\"x\",\"attach\":[\"u1\",\"u2\"],\"audit_time\":100},"
                + "{\"activity_content_id\":8,\"name\":\"b\"}]}", new LiveInterviewModel());
        assertEquals(2, list.size());
        LiveInterviewModel first = (LiveInterviewModel) list.get(0);
        assertEquals(9, first.getActivity_content_id());
        assertEquals(Arrays.asList("u1", "u2"), first.getAttach());
        assertEquals(100L, first.getAudit_time());
        // del_ids sits at the top of the reply, yet it is read back from the first row.
        assertEquals(Arrays.asList(3, 4), first.getDel_ids());
        // max_id, also at the top of the reply, is read from the last row, index 1 of 2.
        assertEquals(7, list.get(1).getMax_id());
    }

    @Test
    public void emptyListWithDeletedIdsGivesADeleteModel() {
        // With data empty, the del_ids still come through: the list's first entry is a DeleteModel
        // holding them.
        List<Model> list = Api.parseOriginalJsonArray("{\"data\":[],\"del_ids\":[5]}", new LiveInterviewModel());
        assertEquals(DeleteModel.class, list.get(0).getClass());
        assertEquals(Arrays.asList(5), list.get(0).getDel_ids());
        // A null reply gives null, not an empty list, so callers must check for null.
        assertNull(Api.parseOriginalJsonArray(null, new LiveInterviewModel()));
    }

    @Test
    public void objectReplyParsesNestedBannersAndMaxId() {
        // Here data is an object, not an array; its application_slide array becomes ModelBanner
        // items on the ReadModel.
        ReadModel read = (ReadModel) Api.parseOriginalJsonObject("{\"max_id\":3,\"data\":{\"application_slide\":"
                + "[{\"news_id\":12,\"title\":\"t\",\"image\":\"i\"}],\"news_list\":[]}}", new ReadModel());
        assertEquals(3, read.getMax_id());
        assertEquals(12, ((ModelBanner) read.getApplication_slide().get(0)).getNews_id());
    }
}
