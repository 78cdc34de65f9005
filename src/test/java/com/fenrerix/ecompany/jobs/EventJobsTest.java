/*
 * Drives the events and live screens under Robolectric, starting activities through Jobs, tapping
 * views inside adapter rows and polling with waitFor until the server's replies show up on screen.
 * Row views are rebuilt with getView each time they are needed, so every check sees the adapter's
 * current data. Logging in, verification level and follow or enrol state all go through Jobs and
 * Api. Server-side changes during a live event are pushed through host requests, and the page is
 * expected to pick them up by polling on its own.
 */
package com.fenrerix.ecompany.jobs;

import static com.fenrerix.ecompany.Jobs.click;
import static com.fenrerix.ecompany.Jobs.count;
import static com.fenrerix.ecompany.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrerix.ecompany.OnDevice;
import com.fenrerix.ecompany.Jobs;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.JoinMove;
import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.activity.LoginActivity;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.activity.MyMove;
import com.fenrerix.ecompany.activity.PersonalAuthenticate;
import com.fenrerix.ecompany.activity.ResearchIntention;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.fragment.MyResearchFragment;
import com.fenrerix.ecompany.fragment.MyWatchFragment;
import com.fenrerix.ecompany.model.LiveInterviewModel;
import com.fenrerix.ecompany.model.LivingActiveModel;
import com.fenrerix.ecompany.model.MoveBaseModel;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.netapi.Api;
import com.jzxiang.pickerview.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Scanner;

/** Events and live jobs E1-E5. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest extends OnDevice {

    /**
     * Switches the bottom radio group to the events tab and waits until its list exists and holds
     * 12 rows, the size of the first page.
     */
    private static ListView eventsTab(MainActivity main) throws InterruptedException {
        ((RadioGroup) main.findViewById(R.id.radio_group)).check(R.id.move);
        waitFor("the events", () -> main.findViewById(R.id.move_listview) != null
                && Jobs.adapter((ListView) main.findViewById(R.id.move_listview)).getCount() == 12);
        return main.findViewById(R.id.move_listview);
    }

    /** The upcoming event's row inside the trailer section (row 1). */
    private static View upcoming(ListView list, int index) {
        // getView with a null convertView inflates a new row on each call. A row built before a
        // follow or an enrolment would keep its old state, so callers ask again after every
        // change.
        View trailers = Jobs.adapter(list).getView(1, null, list);
        return ((ViewGroup) trailers.findViewById(R.id.move_sencond_preview_ll)).getChildAt(index);
    }

    @Test
    public void eventsTabShowsNewestUpcomingAndPastPagesAndFollowsWhenLoggedIn() throws Exception {
        MainActivity main = Jobs.start(MainActivity.class, null);
        ListView list = eventsTab(main);
        MyBaseAdapter events = Jobs.adapter(list);
        // Row 0 is the newest event and the first upcoming event sits inside the trailer row. A
        // footer refresh adds the next page of past events, taking the count from 12 to 14.
        assertEquals("上市公司投资者交流会", ((MoveBaseModel) events.getItem(0)).getTitle());
        assertEquals("新能源产业链调研", ((TextView) upcoming(list, 0).findViewById(R.id.second_item_title)).getText().toString());
        events.doRefreshFooter();
        waitFor("the next page of past events", () -> events.getCount() == 14);

        // Following needs a login, so a guest's tap opens the login screen. After logging in, the
        // same tap follows the event, and the server's guanzhu list then holds the event with id
        // 302.
        upcoming(list, 0).findViewById(R.id.second_item_watch).performClick();
        Jobs.next(main, LoginActivity.class);
        Jobs.login(Jobs.register("关注者"), "secret1");
        upcoming(list, 0).findViewById(R.id.second_item_watch).performClick();
        waitFor("the follow", () -> Api.getMyMoveList(main, "guanzhu", 0).size() == 1);
        assertEquals(302, ((MoveBaseModel) Api.getMyMoveList(main, "guanzhu", 0).get(0)).getActivity_id());
    }

    @Test
    public void enrolPassesLoginAndVerificationGatesNeedsAgreementAndCancels() throws Exception {
        MainActivity main = Jobs.start(MainActivity.class, null);
        ListView list = eventsTab(main);
        Jobs.login(Jobs.register("未认证"), "secret1");
        // A freshly registered account is not yet verified, so enrolling shows the toast and opens
        // personal verification.
        upcoming(list, 0).findViewById(R.id.second_item_join).performClick();
        assertEquals("请先完成个人认证", Jobs.toast());
        Jobs.next(main, PersonalAuthenticate.class);

        // The preset account's profile fills the enrolment form's name and company. Submitting is
        // refused until the agreement box is checked.
        Jobs.login("13900000000", "123456");
        upcoming(list, 0).findViewById(R.id.second_item_join).performClick();
        JoinMove join = Jobs.next(main, JoinMove.class);
        assertEquals("王小明", Jobs.text(join, R.id.join_name));
        assertEquals("中信证券", Jobs.text(join, R.id.join_company));
        click(join, R.id.commit_appoint);
        assertEquals("未勾选同意上述说明", Jobs.toast());
        ((CheckBox) join.findViewById(R.id.agree_box)).setChecked(true);
        click(join, R.id.commit_appoint);
        waitFor("the enrolment", join::isFinishing);
        // doRefreshNew reloads the list from the server, and the button text then shows the
        // enrolled state. Tapping it again opens the cancel popup, and after cancelling the
        // server's baoming list must be empty.
        Jobs.adapter(list).doRefreshNew();
        waitFor("the enrolled state", () -> ((Button) upcoming(list, 0).findViewById(R.id.second_item_join)).getText().toString().equals("已报名"));

        upcoming(list, 0).findViewById(R.id.second_item_join).performClick();
        Jobs.popup().getContentView().findViewById(R.id.confirm_cancel).performClick();
        waitFor("the cancellation", () -> "已取消报名".equals(Jobs.toast()));
        assertTrue(Api.getMyMoveList(main, "baoming", 0).isEmpty());
    }

    @Test
    public void researchRequestPicksTimeAndCompanyAndIsListedUnderMyActivities() throws Exception {
        // The survey company table is filled first, because the company field's suggestions are
        // read from it.
        new OperateMyStockTable(RuntimeEnvironment.getApplication()).saveSurveyCompantToDB(Api.getSurveyCompanyList(RuntimeEnvironment.getApplication()));
        MainActivity main = Jobs.start(MainActivity.class, null);
        ListView list = eventsTab(main);
        Jobs.login(Jobs.register("个人"), "secret1");
        // The top-right button needs institutional verification, which a plain registered account
        // lacks. The preset account passes the check and opens the request form.
        main.findViewById(R.id.m_right_button).performClick();
        assertEquals("请先完成机构认证", Jobs.toast());

        Jobs.login("13900000000", "123456");
        main.findViewById(R.id.m_right_button).performClick();
        ResearchIntention research = Jobs.next(main, ResearchIntention.class);
        click(research, R.id.research_time);
        Jobs.idle(200);
        TimePickerDialog picker = (TimePickerDialog) research.getSupportFragmentManager().findFragmentByTag("time");
        // The date is set to one day after the current clock, so the test does not depend on a
        // fixed calendar date.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(100);
        assertTrue(Jobs.text(research, R.id.research_time).length() > 0);
        EditText company = research.findViewById(R.id.research_company);
        // A partial name fills the autocomplete adapter, whose first suggestion must be the full
        // name. The full name is then set as the field's value.
        company.setText("宁德");
        assertEquals("宁德时代", ((android.widget.AutoCompleteTextView) company).getAdapter().getItem(0));
        company.setText("宁德时代");
        ((CheckBox) research.findViewById(R.id.agree_box)).setChecked(true);
        click(research, R.id.commit_appoint);
        waitFor("the request", () -> "调研申请已提交".equals(Jobs.toast()));

        MyMove mine = Jobs.start(MyMove.class, null);
        waitFor("my activity tabs", () -> mine.getSupportFragmentManager().getFragments().size() == 3);
        ListView requests = null;
        for (Fragment tab : mine.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MyResearchFragment) {
                requests = tab.getView().findViewById(R.id.mymove_listview);
            }
        }
        // requests is reassigned inside the loop, so it is copied into an effectively final local
        // that the lambda can capture.
        ListView researchList = requests;
        waitFor("the request in my activities", () -> Jobs.adapter(researchList).getCount() >= 1);
        View request = Jobs.adapter(researchList).getView(0, null, researchList);
        // A new request is shown in the pending-review state, and tapping it reopens the request
        // screen.
        assertEquals("正在审核", ((TextView) request.findViewById(R.id.move_intent_state_tv)).getText().toString());
        request.performClick();
        Jobs.next(mine, ResearchIntention.class);
    }

    private static void host(String action, String params) throws Exception {
        // Sends a GET to the host endpoint for event 301 and reads the whole reply. The delimiter
        // \A makes next return the entire stream. The body is discarded, and reading it only makes
        // the request finish before the test goes on; an empty reply makes next throw
        // NoSuchElementException.
        try (Scanner reply = new Scanner(new URL("http://mobile.news-app.example/host/" + action + "?activity_id=301&" + params).openStream())) {
            reply.useDelimiter("\\A").next();
        }
    }

    @Test
    public void livePageShowsTabsPollsNewAndWithdrawnSpeechesAndPostsComments() throws Exception {
        SendData event = new SendData();
        event.setNewsID(301);
        event.setMoveStatus(5);
        Bundle extras = new Bundle();
        extras.putSerializable("send_activity", event);
        Living living = Jobs.start(Living.class, extras);
        ListView list = living.findViewById(R.id.living_listview);
        MyBaseAdapter rows = Jobs.adapter(list);
        waitFor("the live page", () -> rows.getCount() > 2);
        assertEquals("上市公司投资者交流会", ((MoveBaseModel) rows.getItem(0)).getTitle());
        // The speech count is taken as a baseline before any host action. The page must hold
        // exactly one comment row, and row 2 is a speech row that shows the speaker's role.
        int speeches = count(rows.getList(), LiveInterviewModel.class);
        assertEquals(1, count(rows.getList(), LivingActiveModel.class));
        assertEquals("嘉宾", ((TextView) rows.getView(2, null, list).findViewById(R.id.person_type)).getText().toString());
        // Row 0 is bound once before the check that the comment field has become focusable.
        rows.getView(0, null, list);
        assertTrue(living.findViewById(R.id.living_comment_edit).isFocusable());

        // No refresh is called after a host change. The page's own polling must bring the count to
        // baseline plus one after the new speech, and back to the baseline once the speech in row
        // 2 is withdrawn by its content id.
        host("say", "name=" + URLEncoder.encode("主持人", "UTF-8") + "&content=" + URLEncoder.encode("新的回答", "UTF-8"));
        waitFor("the new speech", () -> count(rows.getList(), LiveInterviewModel.class) == speeches + 1);
        int withdrawn = ((LiveInterviewModel) rows.getList().get(2)).getActivity_content_id();
        host("withdraw", "id=" + withdrawn);
        waitFor("the withdrawn speech to go", () -> count(rows.getList(), LiveInterviewModel.class) == speeches);

        Jobs.login(Jobs.register("网友"), "secret1");
        EditText comment = living.findViewById(R.id.living_comment_edit);
        comment.setText("请问明年的规划？");
        // Sending goes through the IME send action. The server then returns the comment first in
        // the list that getMoveDetailsComments gives for the arguments shown.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the comment", () -> "评论成功，审核后显示".equals(Jobs.toast()));
        assertEquals("请问明年的规划？", ((LivingActiveModel) Api.getMoveDetailsComments(301, 2, 0, 10, living).get(0)).getContent());
    }

    @Test
    public void myActivitiesListFollowedAndEnrolledEventsThatOpenTheLivePage() throws Exception {
        Jobs.login(Jobs.register("活动达人"), "secret1");
        // Follows event 301 on the server through collectOrDiscollect with type 3, before My
        // Activities is opened.
        Api.collectOrDiscollect(301, 3, RuntimeEnvironment.getApplication());
        MyMove mine = Jobs.start(MyMove.class, null);
        waitFor("my activity tabs", () -> mine.getSupportFragmentManager().getFragments().size() == 3);
        ListView watched = null;
        for (Fragment tab : mine.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MyWatchFragment) {
                watched = tab.getView().findViewById(R.id.mymove_listview);
            }
        }
        ListView followed = watched;
        waitFor("the followed event", () -> Jobs.adapter(followed).getCount() == 1);
        View row = Jobs.adapter(followed).getView(0, null, followed);
        assertEquals("已关注", ((TextView) row.findViewById(R.id.move_watched_join)).getText().toString());
        row.performClick();
        // Tapping the followed row opens the live page, and the intent's send_activity must carry
        // event id 301.
        Living living = Jobs.next(mine, Living.class);
        assertEquals(301, ((SendData) living.getIntent().getSerializableExtra("send_activity")).getNewsID());
    }
}
