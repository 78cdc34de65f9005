/*
 * Runs the news and reading screens end to end under Robolectric: each test starts an activity
 * with Jobs.start, polls with waitFor until server-fed adapters reach an expected row count, then
 * clicks bound row views and checks which activity was started and what SendData or model it
 * carries under "send_activity". The swipe and row helpers give a ListView real bounds and bound
 * rows, so touch and click listeners fire as on a device. openArticle and byNewsId build the extra
 * ReadArticle needs and return only after its first rows load. Tests share no fields; those that
 * comment, collect, pay or subscribe register and log in through Jobs first.
 */
package com.fenrerix.ecompany.jobs;

import static com.fenrerix.ecompany.Jobs.click;
import static com.fenrerix.ecompany.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerix.ecompany.OnDevice;
import com.fenrerix.ecompany.Jobs;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.Comment;
import com.fenrerix.ecompany.activity.ImageWatcher;
import com.fenrerix.ecompany.activity.LookPDF;
import com.fenrerix.ecompany.activity.MyCollection;
import com.fenrerix.ecompany.activity.MySubscribe;
import com.fenrerix.ecompany.fragment.MyCollectArticle;
import com.fenrerix.ecompany.fragment.MyCollectNotice;
import com.fenrerix.ecompany.activity.InformationList;
import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.activity.LoginActivity;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.widget.MyCollectionListView;
import com.fenrerix.ecompany.activity.StockDetailActivity;
import com.fenrerix.ecompany.model.ArticleDetailModel;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.model.CommentModel;
import com.fenrerix.ecompany.model.EXianModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** News and reading jobs N1-N8. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends OnDevice {

    /** Lays the list out tall, then swipes it (up: next page; down: refresh), as a finger would. */
    static void swipe(ListView list, int dy) {
        // A fixed 480 by 20000 size gives the list real bounds before any touch event, since an
        // unmeasured list has zero size and no rows to drag.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        long t = SystemClock.uptimeMillis();
        // Start point depends on direction: a downward drag starts near the top at 100, an upward
        // one low at 600, so dy = -400 runs 600, 400, 200 and stays on screen.
        int from = dy > 0 ? 100 : 600;
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // The MOVE at half of dy, 50 ms after the DOWN and sharing its down time, makes the list
        // see a drag in progress before the UP ends it.
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, from + dy / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, from + dy, 0));
    }

    /** The row view for a position, bound by the list's own adapter. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row on every call, so each
        // call returns a new view whose listeners come from the adapter's own binding.
        return Jobs.adapter(list).getView(position, null, list);
    }

    /**
     * First page holds 10 rows and the next page brings it to 12; an upward swipe pages and a
     * downward one resets to 10. Row 0 is a long flash with a 4-line title, a tag and pictures;
     * rows 1 and 2 open an article and a live page.
     */
    @Test
    public void flashFeedPagesExpandsAndOpensPicturesAndRelatedItems() throws Exception {
        MainActivity main = Jobs.start(MainActivity.class, null);
        // The list view may not exist yet when the activity starts, so the null check comes before
        // the count check.
        waitFor("the feed", () -> main.findViewById(R.id.news_list_view) != null
                && Jobs.adapter((ListView) main.findViewById(R.id.news_list_view)).getCount() == 10);
        ListView list = main.findViewById(R.id.news_list_view);
        MyBaseAdapter feed = Jobs.adapter(list);
        // Upward swipe (dy = -400) asks for the next page, taking the count from 10 to 12; the
        // downward swipe after it refreshes back to 10.
        swipe(list, -400);
        waitFor("the second page", () -> feed.getCount() == 12);
        swipe(list, 400);
        waitFor("the refreshed first page", () -> feed.getCount() == 10);

        View first = row(list, 0);
        // Inside news_title the text is child 0 and the expand toggle child 1; both lookups rely
        // on that order.
        TextView text = (TextView) ((LinearLayout) first.findViewById(R.id.news_title)).getChildAt(0);
        TextView toggle = (TextView) ((LinearLayout) first.findViewById(R.id.news_title)).getChildAt(1);
        assertEquals(4, text.getMaxLines());
        toggle.performClick();
        // Expanding removes the line limit, which TextView reports as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        assertEquals("贵州茅台", ((TextView) ((LinearLayout) first.findViewById(R.id.tag_container)).getChildAt(0)).getText().toString());
        first.findViewById(R.id.pics_container).performClick();
        // Only the class of the started activity is checked here; the returned instance is not
        // used.
        Jobs.next(main, ImageWatcher.class);

        row(list, 1).findViewById(R.id.news_move).performClick();
        // Row 1's move button carries news id 210 to ReadArticle while row 2's leads to Living, so
        // the two rows take different paths.
        assertEquals(210, ((SendData) Jobs.next(main, ReadArticle.class).getIntent().getSerializableExtra("send_activity")).getNewsID());
        row(list, 2).findViewById(R.id.news_move).performClick();
        Jobs.next(main, Living.class);
    }

    /**
     * Flash 112 loads as a list of two rows: the flash itself at index 0 and its one comment at
     * index 1.
     */
    @Test
    public void flashCommentsShowAndPostingIsLoginGatedAndRefusesEmpty() throws Exception {
        Bundle extras = new Bundle();
        EXianModel flash = new EXianModel();
        flash.setNews_id(112);
        extras.putSerializable("send_activity", flash);
        Comment comment = Jobs.start(Comment.class, extras);
        ListView list = comment.findViewById(R.id.comm_listview);
        waitFor("the flash and its comments", () -> Jobs.adapter(list).getCount() == 2);
        assertEquals("操作规模符合预期。", ((CommentModel) Jobs.adapter(list).getList().get(1)).getContent());
        EditText edit = comment.findViewById(R.id.comm_edit);
        edit.setText("好消息");
        // IME_ACTION_SEND on the edit runs the same path as the keyboard's send key; logged out,
        // it must open LoginActivity instead of posting.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Jobs.next(comment, LoginActivity.class);

        Jobs.login(Jobs.register("评论者"), "secret1");
        // With a session, empty text is refused locally with a toast before any post is made.
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空", Jobs.toast());
        edit.setText("好消息");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the comment", () -> "评论成功，审核后显示".equals(Jobs.toast()));
        // Reloading from the first page is needed because the posted comment only shows after a
        // refresh; afterwards it sits at index 1, right after the flash and ahead of the older
        // comment, making three rows.
        Jobs.adapter(list).doRefreshHeader();
        waitFor("the new comment", () -> Jobs.adapter(list).getCount() == 3);
        List<Model> rows = Jobs.adapter(list).getList();
        assertEquals("好消息", ((CommentModel) rows.get(1)).getContent());
    }

    /**
     * Switches the bottom radio group to the recommend tab and returns once read_listview exists
     * and holds 11 rows.
     */
    private static MainActivity recommendTab() throws InterruptedException {
        MainActivity main = Jobs.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.radio_group)).check(R.id.recommend);
        waitFor("the reading list", () -> main.findViewById(R.id.read_listview) != null
                && Jobs.adapter((ListView) main.findViewById(R.id.read_listview)).getCount() == 11);
        return main;
    }

    @Test
    public void readingListOpensTappedArticlesAndBanners() throws Exception {
        MainActivity main = recommendTab();
        ListView list = main.findViewById(R.id.read_listview);
        // The model is read from the adapter's list before the click so the opened article's id
        // can be compared with it.
        ArticleModel second = (ArticleModel) Jobs.adapter(list).getList().get(2);
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(second.getNews_id(), ((SendData) Jobs.next(main, ReadArticle.class).getIntent().getSerializableExtra("send_activity")).getNewsID());
        // Banner pager is the first child of the my_ad container in the list's first child view;
        // its pages are added later, hence the wait below.
        ViewPager pages = (ViewPager) ((ViewGroup) list.getChildAt(0).findViewById(R.id.my_ad)).getChildAt(0);
        waitFor("the banner pictures", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        // The first banner page carries news id 210.
        assertEquals(210, ((SendData) Jobs.next(main, ReadArticle.class).getIntent().getSerializableExtra("send_activity")).getNewsID());
    }

    @Test
    public void channelGridShowsRedDotsAndAChannelOpensItsArticlesAndClearsTheDot() throws Exception {
        // Key "2" in save_has_new is set before the activity starts so the channel grid draws its
        // red dot on first bind.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_has_new", 0).edit().putBoolean("2", true).commit();
        MainActivity main = recommendTab();
        ((RadioGroup) main.findViewById(R.id.recomm_radio)).check(R.id.information);
        waitFor("the channels", () -> main.findViewById(R.id.info_gridview) != null
                && ((GridView) main.findViewById(R.id.info_gridview)).getAdapter().getCount() == 3);
        GridView grid = main.findViewById(R.id.info_gridview);
        MyBaseAdapter channels = (MyBaseAdapter) grid.getAdapter();
        // Position 1 is the channel flagged by key "2"; its title box has the dot as child 1.
        View paid = channels.getView(1, null, grid);
        TextView title = paid.findViewById(R.id.info_title);
        ViewGroup titleBox = (ViewGroup) title.getParent();
        assertEquals(View.VISIBLE, titleBox.getChildAt(1).getVisibility());
        // Binding position 1 into the view made for position 2 drives the convertView reuse path,
        // where fields the local entry changes must be restored.
        View recycled = channels.getView(1, channels.getView(2, null, grid), grid);
        assertEquals("a channel drawn in the local entry's view shows its time", View.VISIBLE, recycled.findViewById(R.id.info_time).getVisibility());
        paid.performClick();
        // Tapping the flagged channel removes its key from save_has_new, not just sets it false,
        // so contains must be false.
        assertFalse(main.getSharedPreferences("save_has_new", 0).contains("2"));
        ReadArticle article = Jobs.next(main, ReadArticle.class);
        ListView body = article.findViewById(R.id.read_article_listview);
        waitFor("the channel's newest article", () -> Jobs.adapter(body).getCount() > 0);
        assertEquals("茅台渠道调研纪要", ((ArticleModel) Jobs.adapter(body).getList().get(0)).getTitle());
        // goto_btn on the first article row leads to InformationList, whose list for this channel
        // holds two articles.
        row(body, 0).findViewById(R.id.goto_btn).performClick();
        InformationList channel = Jobs.next(article, InformationList.class);
        ListView articles = channel.findViewById(R.id.information_listview);
        waitFor("the channel's articles", () -> Jobs.adapter(articles).getCount() == 2);
    }

    /**
     * Puts sendData under "send_activity", starts ReadArticle and returns only after the body list
     * has at least one row, so callers can bind row 0 at once.
     */
    static ReadArticle openArticle(SendData sendData) throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putSerializable("send_activity", sendData);
        ReadArticle article = Jobs.start(ReadArticle.class, extras);
        ListView body = article.findViewById(R.id.read_article_listview);
        waitFor("the article", () -> Jobs.adapter(body).getCount() > 0);
        return article;
    }

    /**
     * Only the news id is set; every other SendData field keeps its default.
     */
    static SendData byNewsId(int newsId) {
        SendData sendData = new SendData();
        sendData.setNewsID(newsId);
        return sendData;
    }

    @Test
    public void articleShowsHtmlWithStockLinksFontSizeRecommendationsAndComments() throws Exception {
        ReadArticle article = openArticle(byNewsId(210));
        ListView body = article.findViewById(R.id.read_article_listview);
        MyBaseAdapter rows = Jobs.adapter(body);
        // Row 0 is the article header and the other 10 rows are comments, giving 1 + 10.
        assertEquals("白酒行业的估值逻辑", ((ArticleModel) rows.getList().get(0)).getTitle());
        assertEquals(1 + 10, rows.getCount());
        View header = row(body, 0);
        WebView web = header.findViewById(R.id.article_web);
        // The shadow records the HTML last passed to loadDataWithBaseURL, which is what the header
        // rendered.
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("核 心 观 点 摘 要"));
        // With (?s) the dots also cross newlines, and the greedy leading .* means the last
        // stockcode href in the page is captured; the whole string becomes that group, and the
        // &amp; entity is turned back into a plain &. If nothing matches, html comes back
        // unchanged.
        String link = html.replaceAll("(?s).*href=\"(stockcode:[^\"]*)\".*", "$1").replace("&amp;", "&");
        // Calling the client directly stands in for a tap on the link; it must open
        // StockDetailActivity for 600519 rather than load the URL.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals("600519", ((StockModel) Jobs.next(article, StockDetailActivity.class).getIntent().getSerializableExtra("send_activity")).getStockCode());

        LinearLayout recommended = header.findViewById(R.id.extends_container);
        // Each recommended child keeps its ArticleDetailModel as the view tag, which gives the id
        // the click should send.
        ArticleDetailModel first = (ArticleDetailModel) recommended.getChildAt(0).getTag();
        recommended.getChildAt(0).performClick();
        assertEquals(first.getNews_id(), ((SendData) Jobs.next(article, ReadArticle.class).getIntent().getSerializableExtra("send_activity")).getNewsID());

        // Zoom is read before the popup so the change is measured against the starting value.
        int zoom = web.getSettings().getTextZoom();
        row(body, 1);
        click(article, R.id.read_right_btn);
        SeekBar font = Jobs.popup().getContentView().findViewById(R.id.font_seek_bar);
        font.setProgress(font.getMax());
        assertTrue(web.getSettings().getTextZoom() > zoom);

        // Loading the next comment page adds two rows, from 1 + 10 to 1 + 12.
        rows.doRefreshFooter();
        waitFor("the second page of comments", () -> rows.getCount() == 1 + 12);

        Jobs.login(Jobs.register("读者"), "secret1");
        EditText edit = article.findViewById(R.id.comment_edit);
        edit.setText("分析得好");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the posted comment", () -> "评论成功，审核后显示".equals(Jobs.toast()));
        // Reads comment page 0 for article "210" from the server and expects the new comment
        // first.
        assertEquals("分析得好", ((CommentModel) Api.getCommentList("t", article, 0, "210", 2).get(0)).getContent());
    }

    @Test
    public void recommendedRowOnAChannelArticleOpensThatRowsArticle() throws Exception {
        SendData channel = new SendData();
        // INFO_PAGE with intelligence id 1 and show channel 1000 opens an article by channel
        // rather than by news id.
        channel.setWhatPage(SendData.INFO_PAGE);
        channel.setIntelligenceID(1);
        channel.setShowChannel(1000);
        ReadArticle article = openArticle(channel);
        ListView body = article.findViewById(R.id.read_article_listview);
        LinearLayout recommended = row(body, 0).findViewById(R.id.extends_container);
        ArticleDetailModel other = (ArticleDetailModel) recommended.getChildAt(0).getTag();
        recommended.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off the queue; it is then started again through
        // openArticle so the new article actually loads.
        Intent intent = Shadows.shadowOf(article).getNextStartedActivity();
        ReadArticle opened = openArticle((SendData) intent.getSerializableExtra("send_activity"));
        // The loaded article's id must equal the tapped row's tag, not the channel article's own
        // id.
        assertEquals(other.getNews_id(), ((ArticleModel) Jobs.adapter((ListView) opened.findViewById(R.id.read_article_listview)).getList().get(0)).getNews_id());
    }

    private static ListView collectionList(MyCollection collection, Class<?> tab) throws InterruptedException {
        // Waits for both collection tabs, then picks the list of the fragment matching tab
        // regardless of fragment order; if none matches, the AssertionError names the class.
        waitFor("the collection tabs", () -> collection.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment fragment : collection.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.my_collection_listview);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void collectAnArticleAndFindItAndACollectedNoticeInMyCollections() throws Exception {
        Jobs.login(Jobs.register("收藏者"), "secret1");
        ReadArticle article = openArticle(byNewsId(209));
        click(article, R.id.article_collect);
        // The collect icon turns to like_it only after the server answers, hence the wait.
        waitFor("the collection", () -> Jobs.image(article, R.id.article_collect) == R.mipmap.like_it);
        // Binding row 0 again rebuilds the header, which must keep the collected icon.
        row(article.findViewById(R.id.read_article_listview), 0);
        assertEquals("a rebound header keeps the collected state", R.mipmap.like_it, Jobs.image(article, R.id.article_collect));
        // Collects a notice straight through the Api so the notices tab has one row.
        Api.collectAdvice("1200000300", "贵州茅台关于召开股东大会的通知", 0, "2026-12-15 18:30:00",
                "http://xinpi.stcn.com/finalpage/2026-12/15/1200000300.PDF", article);

        MyCollection collection = Jobs.start(MyCollection.class, null);
        ListView articles = collectionList(collection, MyCollectArticle.class);
        waitFor("the collected article", () -> Jobs.adapter(articles).getCount() == 1);
        assertEquals(209, ((ArticleModel) Jobs.adapter(articles).getList().get(0)).getNews_id());
        articles.performItemClick(row(articles, 0), 0, 0);
        assertEquals(209, ((SendData) Jobs.next(collection, ReadArticle.class).getIntent().getSerializableExtra("send_activity")).getNewsID());

        ListView notices = collectionList(collection, MyCollectNotice.class);
        waitFor("the collected notice", () -> Jobs.adapter(notices).getCount() == 1);
        notices.performItemClick(row(notices, 0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the notice PDF", () -> Shadows.shadowOf(collection).peekNextStartedActivity() != null);
        Jobs.next(collection, LookPDF.class);
        // Waits for the PDF download thread to end so it does not outlive the test.
        waitFor("the PDF download's thread to end", () -> !Jobs.running(MyCollectionListView.class));

        click(article, R.id.article_collect);
        waitFor("the uncollection", () -> Jobs.image(article, R.id.article_collect) == R.mipmap.not_like_yet);
        // A second tap uncollects, and the server list of collected news must then be empty.
        assertTrue(Api.getUserCollectedNews(article, "t").isEmpty());

        // Collects 209 and 210 through the Api; doRefreshNew then reloads the tab to show both.
        Api.collectOrDiscollect(209, 2, article);
        Api.collectOrDiscollect(210, 2, article);
        Jobs.adapter(articles).doRefreshNew();
        waitFor("two collected articles", () -> Jobs.adapter(articles).getCount() == 2);
        row(articles, 0).findViewById(R.id.collect_state).performClick();
        row(articles, 1).findViewById(R.id.collect_state).performClick();
        waitFor("both taken out of the list", () -> Jobs.adapter(articles).getCount() == 0);
        assertTrue(Api.getUserCollectedNews(article, "t").isEmpty());
    }

    private static ReadArticle paidArticle(int newsId) throws InterruptedException {
        SendData sendData = byNewsId(newsId);
        return openArticle(sendData);
    }

    /**
     * A new account posts a comment on 399 first, then spends 20 points to unlock it, leaving 30;
     * article 398 costs more than 30 and is refused without changing the balance.
     */
    @Test
    public void pricedArticleUnlocksForPointsRefusesWhenTooFewAndSubscribeFollowsTheServer() throws Exception {
        Jobs.login(Jobs.register("付费读者"), "secret1");
        CommentModel comment = new CommentModel();
        comment.setContent("值得一读");
        comment.setNews_type(2);
        comment.setNews_id(399);
        Api.sendNewsComment(comment, RuntimeEnvironment.getApplication());
        ReadArticle article = paidArticle(399);
        ListView body = article.findViewById(R.id.read_article_listview);
        View header = row(body, 0);
        assertEquals("20", ((TextView) header.findViewById(R.id.need_score)).getText().toString());
        row(body, 1);
        header.findViewById(R.id.score_btn).performClick();
        Jobs.popup().getContentView().findViewById(R.id.pop_ok).performClick();
        // Unlock is seen through the header model's is_payIntegral flag turning 1 after the server
        // call.
        waitFor("the unlock", () -> ((ArticleModel) Jobs.adapter(body).getList().get(0)).getIs_payIntegral() == 1);
        assertEquals(30, Api.getUserPoint(article));
        // Row 0 is bound again because only a fresh bind loads the unlocked HTML with the full
        // text.
        WebView web = row(body, 0).findViewById(R.id.article_web);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("详 细 内 容"));

        ReadArticle dear = paidArticle(398);
        View dearHeader = row((ListView) dear.findViewById(R.id.read_article_listview), 0);
        dearHeader.findViewById(R.id.score_btn).performClick();
        Jobs.popup().getContentView().findViewById(R.id.pop_ok).performClick();
        waitFor("the refusal", () -> "积分不足".equals(Jobs.toast()));
        // The refused unlock must leave the balance at 30.
        assertEquals(30, Api.getUserPoint(dear));

        // Uses the header bound before the unlock; its button still reads the unsubscribed text.
        Button subscribe = header.findViewById(R.id.subscribe_btn);
        assertEquals("订阅", subscribe.getText().toString());
        subscribe.performClick();
        waitFor("the subscription", () -> "订阅成功".equals(Jobs.toast()));
        assertEquals(1, Api.checkIsOrderPrivateRead(article).getStatus());
        // Only a rebound header shows the subscribed text, so the label follows the server state
        // on bind.
        assertEquals("已订阅", ((Button) row(body, 0).findViewById(R.id.subscribe_btn)).getText().toString());
    }

    @Test
    public void mySubscriptionNewsFollowsMyStocks() throws Exception {
        Jobs.login(Jobs.register("订阅者"), "secret1");
        // Collecting stock 600036 gives MySubscribe news to show for the user's stocks.
        Api.collectStock("600036", 1, 2, RuntimeEnvironment.getApplication());
        MySubscribe subscribe = Jobs.start(MySubscribe.class, null);
        ListView list = subscribe.findViewById(R.id.my_subscribe_listview);
        waitFor("the news of my stocks", () -> Jobs.adapter(list).getCount() > 0);
        for (Model news : Jobs.adapter(list).getList()) {
            // The title is the failure message, naming any row whose news tag is missing.
            assertTrue(((ArticleModel) news).getTitle(), ((ArticleModel) news).getNews_tag() != null);
        }
        row(list, 0).performClick();
        Jobs.next(subscribe, ReadArticle.class);
    }
}
