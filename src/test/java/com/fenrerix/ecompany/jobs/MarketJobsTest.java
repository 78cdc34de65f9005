/*
 * Drives the market screens under Robolectric: the index tiles, the index detail, the watchlist as
 * a guest and when logged in, stock detail with its PDF announcements, adding and removing stocks,
 * and both searches. A guest's watchlist lives only in the local no_log_stock_table and changes at
 * once. A logged-in user's watchlist is changed through the server and copied into my_stock_table,
 * so those checks poll with waitFor. Lists are measured and laid out by hand where the test needs
 * real child views, and adapter rows are otherwise built with getView. Expected numbers such as
 * page sizes, chart point counts and row orders are the server's data, checked through Api where
 * the screen alone would not prove them.
 */
package com.fenrerix.ecompany.jobs;

import static com.fenrerix.ecompany.Jobs.click;
import static com.fenrerix.ecompany.Jobs.count;
import static com.fenrerix.ecompany.Jobs.stock;
import static com.fenrerix.ecompany.Jobs.type;
import static com.fenrerix.ecompany.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrerix.ecompany.OnDevice;
import com.fenrerix.ecompany.Jobs;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.CompositeIndexDetail;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.adapter.CompositeIndexListViewAdapter;
import com.fenrerix.ecompany.activity.LookPDF;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.activity.SearchArticleAndStocks;
import com.fenrerix.ecompany.activity.SearchStocks;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.activity.StockDetailActivity;
import com.fenrerix.ecompany.adapter.MarketRecyclerViewAdapter;
import com.fenrerix.ecompany.adapter.StockDetailsAdapter;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.BulletinBean;
import com.fenrerix.ecompany.model.F10Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.StockBaseModel;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.widget.itemHelper.SimpleItemTouchHelperCallback;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockIndexModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Market jobs M1-M6: index tiles, index detail, watchlist, stock detail, add and remove, search. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest extends OnDevice {

    private static String tileText(View tile, int id) {
        // The view is assumed to be a TextView; any other view type throws ClassCastException.
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    @Test
    public void indexTilesShowTheThreeIndicesColouredBySignAndOpenTheDetail() throws Exception {
        MainActivity main = Jobs.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.radio_group)).check(R.id.market);
        waitFor("the market tab", () -> main.findViewById(R.id.in1) != null);
        View sh = main.findViewById(R.id.in1);
        waitFor("the index tiles", () -> "上证指数".equals(tileText(sh, R.id.tv_stock_name)));
        assertEquals("深证成指", tileText(main.findViewById(R.id.in2), R.id.tv_stock_name));
        assertEquals("创业板指", tileText(main.findViewById(R.id.in3), R.id.tv_stock_name));
        // Each tile's background colour follows the sign of its change. A positive change uses
        // bg_up_color, a negative one such as -0.35 uses bg_down_color, and exactly 0 uses
        // tingpai_color. The change text must parse as a double, or the test fails with
        // NumberFormatException.
        for (int id : new int[]{R.id.in1, R.id.in2, R.id.in3}) {
            View tile = main.findViewById(id);
            double change = Double.parseDouble(tileText(tile, R.id.tv_stock_updown));
            int colour = main.getResources().getColor(change > 0 ? R.color.bg_up_color : change < 0 ? R.color.bg_down_color : R.color.tingpai_color);
            assertEquals(colour, ((ColorDrawable) tile.getBackground()).getColor());
        }
        sh.performClick();
        Jobs.next(main, CompositeIndexDetail.class);
    }

    private static double rate(Model row) {
        // Strips the percent sign from value3 and parses what is left, so 1.25% gives 1.25. The
        // row must be a StockIndexModel.
        return Double.parseDouble(((StockIndexModel) row).getValue3().replace("%", ""));
    }

    @Test
    public void indexDetailShowsNumbersChartsAndGainersWithoutDuplicatingOnRefresh() throws Exception {
        MainActivity main = Jobs.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.radio_group)).check(R.id.market);
        waitFor("the market tab", () -> main.findViewById(R.id.in1) != null);
        View sh = main.findViewById(R.id.in1);
        waitFor("the index tiles", () -> "上证指数".equals(tileText(sh, R.id.tv_stock_name)));
        sh.performClick();
        CompositeIndexDetail detail = Jobs.next(main, CompositeIndexDetail.class);
        ListView list = detail.findViewById(R.id.comp_listview);
        CompositeIndexListViewAdapter adapter = (CompositeIndexListViewAdapter) Jobs.adapter(list);
        waitFor("the index detail", () -> adapter.getCount() > 2);
        StockIndexModel index = (StockIndexModel) adapter.getItem(0);
        // The detail header must match the tile's price. The up, flat and down counts must add up
        // to the 8 listed stocks, and the time-share chart must hold 240 points.
        assertEquals(tileText(sh, R.id.tv_stock_price), index.getValue1());
        assertTrue(index.getValue7(), index.getValue7().endsWith("亿"));
        assertEquals("15:00", index.getValue8());
        int up = Integer.parseInt(index.getValue10()), flat = Integer.parseInt(index.getValue11()), down = Integer.parseInt(index.getValue12());
        assertEquals(8, up + flat + down);
        assertEquals(240, index.getKlineData().getList().size());
        List<Model> rows = adapter.getList();
        assertEquals(2 + 8, rows.size());
        // Rows 0 and 1 are header rows, so the stock rows are indexes 2 to 9. Starting at 3 and
        // comparing each row with the one before checks that the stocks are in descending order of
        // rate.
        for (int i = 3; i < rows.size(); i++) {
            assertTrue(rate(rows.get(i - 1)) >= rate(rows.get(i)));
        }

        click(detail, R.id.btn_comp_detail_down);
        // The down button re-sorts the list to start from the losers. Comparing rows 2 and 3 shows
        // that the order is now ascending.
        waitFor("the losers", () -> rate(adapter.getList().get(2)) < rate(adapter.getList().get(3)));

        // measure(0, 0) passes two UNSPECIFIED specs. The layout is needed so that child 0, the
        // chart row, exists as a real view whose day K-line button can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View chartRow = list.getChildAt(0);
        chartRow.findViewById(R.id.btn_index_detail_rk).performClick();
        waitFor("the day K-line", () -> ((StockIndexModel) adapter.getItem(0)).getKlineData_k() != null);
        assertEquals(60, ((StockIndexModel) adapter.getItem(0)).getKlineData_k().getList().size());

        // A header refresh must replace the rows, not append to them, so the count after 1500 ms
        // of idle must equal the count before.
        int count = adapter.getCount();
        adapter.doRefreshHeader();
        Jobs.idle(1500);
        assertEquals(count, adapter.getCount());
    }

    /** Lays the list out tall enough for every row (Robolectric's screen is small). */
    private static RecyclerView tall(RecyclerView list) {
        // Uses EXACTLY specs of 480 by 2000. Each waitFor poll lays the list out again, so rows
        // that arrive late also get child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static RecyclerView watchlist(MainActivity main) throws InterruptedException {
        ((RadioGroup) main.findViewById(R.id.radio_group)).check(R.id.market);
        waitFor("the market tab", () -> main.findViewById(R.id.swipe_target) != null);
        RecyclerView list = main.findViewById(R.id.swipe_target);
        // The list counts as ready only when a first child exists and its price text is filled,
        // meaning the quote reply has been bound.
        waitFor("the quotes", () -> tall(list).getChildCount() > 0
                && ((TextView) list.getChildAt(0).findViewById(R.id.tv_stock_price)).getText().length() > 0);
        return list;
    }

    @Test
    public void guestWatchlistShowsQuotesReordersAndDeletesThroughTheSwipeMenu() throws Exception {
        OperateMyStockTable table = new OperateMyStockTable(RuntimeEnvironment.getApplication());
        // Rows are shown in insertion order, so the first row is the first stock added.
        table.addMyStock(stock("300750", "宁德时代"), "no_log_stock_table");
        table.addMyStock(stock("600519", "贵州茅台"), "no_log_stock_table");
        MainActivity main = Jobs.start(MainActivity.class, null);
        RecyclerView list = watchlist(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("宁德时代", ((TextView) list.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());

        // Calling onMove from position 0 to 1 swaps the two rows, and the new order is saved to
        // the guest table. Code 600519 must now come first there.
        new SimpleItemTouchHelperCallback((MarketRecyclerViewAdapter) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("600519", ((StockModel) table.getMyStockList("no_log_stock_table").get(0)).getStockCode());

        // A guest delete goes through the popup's OK button and takes effect at once: both the
        // adapter and the table drop to one row without any wait.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        PopupWindow confirm = Jobs.popup();
        confirm.getContentView().findViewById(R.id.pop_ok).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, table.getMyStockList("no_log_stock_table").size());
    }

    @Test
    public void loggedInWatchlistComesFromTheServerAndDeletesThere() throws Exception {
        Jobs.login(Jobs.register("自选股"), "secret1");
        // Two stocks are added on the server, then the server's list is saved into the local table
        // the watchlist reads.
        Api.collectStock("600036", 1, 2, RuntimeEnvironment.getApplication());
        Api.collectStock("601166", 1, 2, RuntimeEnvironment.getApplication());
        new OperateMyStockTable(RuntimeEnvironment.getApplication()).saveMyStock(Api.mySubscribeStock(RuntimeEnvironment.getApplication()));
        MainActivity main = Jobs.start(MainActivity.class, null);
        RecyclerView list = watchlist(main);
        assertEquals("招商银行", ((TextView) list.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Jobs.popup().getContentView().findViewById(R.id.pop_ok).performClick();
        // Child 1 is tapped after the first confirm, so both rows must still be on screen until
        // the server replies. Both are gone only when the server has removed them, and the
        // server's list must then be empty.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        Jobs.popup().getContentView().findViewById(R.id.pop_ok).performClick();
        waitFor("the server to remove both", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(Api.mySubscribeStock(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void stockDetailShowsQuoteF10NewsAndAnnouncementsThatOpenAsPdf() throws Exception {
        Jobs.login("13800000000", "123456");
        Bundle extras = new Bundle();
        extras.putSerializable("send_activity", stock("600519", "贵州茅台"));
        StockDetailActivity detail = Jobs.start(StockDetailActivity.class, extras);
        StockDetailsAdapter adapter = (StockDetailsAdapter) Jobs.adapter((ListView) detail.findViewById(R.id.sto_listview));
        // Row 0 holds the quote, whose value11 must end with the hundred-million unit, and a
        // 240-point time share. Row 2 holds the F10 data. The first page has 20 announcements, and
        // a footer refresh adds 5 more, making 25.
        waitFor("the stock detail", () -> adapter.getCount() > 3);
        List<Model> rows = adapter.getList();
        StockIndexModel quote = (StockIndexModel) ((StockBaseModel) rows.get(0)).getBase();
        assertTrue(Double.parseDouble(quote.getValue1()) > 0);
        assertTrue(quote.getValue11(), quote.getValue11().endsWith("亿"));
        assertEquals(240, ((StockBaseModel) rows.get(0)).getTimeShareBean().getList().size());
        assertEquals("贵州茅台股份有限公司", ((F10Model) rows.get(2)).getValue0());
        assertEquals("181.10亿", ((F10Model) rows.get(2)).getValue15());
        assertEquals(20, count(rows, BulletinBean.class));
        assertTrue(count(rows, ArticleModel.class) > 0);
        adapter.doRefreshFooter();
        waitFor("the second page of announcements", () -> count(adapter.getList(), BulletinBean.class) == 25);

        ListView list = detail.findViewById(R.id.sto_listview);
        // Finds the adapter index of the first announcement row and clicks its freshly built view,
        // which opens the download dialog.
        int first = adapter.getList().indexOf(adapter.getList().stream().filter(r -> r instanceof BulletinBean).findFirst().get());
        adapter.getView(first, null, list).performClick();
        AlertDialog download = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        download.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the PDF", () -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        LookPDF pdf = Jobs.next(detail, LookPDF.class);
        // The page count is read only after the adapter's download thread has ended, so the PDF is
        // fully written before it is rendered.
        waitFor("the PDF download's thread to end", () -> !Jobs.running(StockDetailsAdapter.class));
        assertEquals("1 / 1", Jobs.text(pdf, R.id.pageCount));
        // collect is called with a null view, so it must not use its argument. It then records one
        // notice in the server's list of collected notices.
        pdf.collect(null);
        waitFor("the collected notice", () -> "收藏成功".equals(Jobs.toast()));
        assertEquals(1, Api.getUserCollectedNotice(pdf, "t").size());
    }

    @Test
    public void addAndRemoveTheOpenStockAsGuestAndLoggedIn() throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("send_activity", stock("000858", "五粮液"));
        StockDetailActivity guest = Jobs.start(StockDetailActivity.class, extras);
        OperateMyStockTable table = new OperateMyStockTable(guest);
        // As a guest, each tap toggles the stock in no_log_stock_table at once. While the stock is
        // added, the button shows the cancle_add image.
        click(guest, R.id.sto_right_button);
        assertTrue(table.stockIsCollected("000858", "no_log_stock_table"));
        assertEquals(R.mipmap.cancle_add, Jobs.image(guest, R.id.sto_right_button));
        click(guest, R.id.sto_right_button);
        assertFalse(table.stockIsCollected("000858", "no_log_stock_table"));

        Jobs.login(Jobs.register("加自选"), "secret1");
        StockDetailActivity user = Jobs.start(StockDetailActivity.class, extras);
        // Logged in, the toggle goes through the server and is only then mirrored into
        // my_stock_table, so both directions are polled.
        click(user, R.id.sto_right_button);
        waitFor("the server to add it", () -> table.stockIsCollected("000858", "my_stock_table"));
        assertEquals("000858", ((StockModel) Api.mySubscribeStock(user).get(0)).getStockCode());
        click(user, R.id.sto_right_button);
        waitFor("the server to remove it", () -> !table.stockIsCollected("000858", "my_stock_table"));
        assertTrue(Api.mySubscribeStock(user).isEmpty());
    }

    @Test
    public void searchStocksKeepsHistoryAndCombinedSearchShowsEmptyStateForNothing() throws Exception {
        new OperateMyStockTable(RuntimeEnvironment.getApplication()).saveStockInfo(Api.getAllStockList(RuntimeEnvironment.getApplication()));
        SearchStocks stocks = Jobs.start(SearchStocks.class, null);
        EditText field = stocks.findViewById(R.id.sear_search_text);
        // Typing the name one step at a time fires the text listener for each prefix, as real
        // typing would, before the search action runs.
        for (String typed : new String[]{"贵", "贵州", "贵州茅", "贵州茅台"}) {
            field.setText(typed);
        }
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = stocks.findViewById(R.id.sear_result_listview);
        waitFor("the stock", () -> results.getAdapter().getCount() > 1);
        // Index 1 is the first stock row. The searched name must also be kept as a key in the
        // search history preferences.
        assertEquals("贵州茅台", ((BaseStockInfo) ((MyBaseAdapter) results.getAdapter()).getList().get(1)).getStockName());
        Jobs.idle(300);
        assertTrue(stocks.getSharedPreferences("search_stock_history", 0).contains("贵州茅台"));
        results.performItemClick(null, 1, 0);
        assertEquals("600519", ((StockModel) Jobs.next(stocks, StockDetailActivity.class).getIntent().getSerializableExtra("send_activity")).getStockCode());

        SearchArticleAndStocks all = Jobs.start(SearchArticleAndStocks.class, null);
        EditText query = all.findViewById(R.id.sa_search_text);
        ListView found = all.findViewById(R.id.sa_result_listview);
        MyBaseAdapter adapter = (MyBaseAdapter) found.getAdapter();
        query.setText("白酒");
        // The last row must be an article, showing that the combined search returned articles as
        // well as stocks. A query with no matches must empty the list.
        waitFor("articles and stocks", () -> adapter.getCount() > 0 && adapter.getList().get(adapter.getCount() - 1) instanceof ArticleModel);
        query.setText("没有这样的内容");
        waitFor("the empty result", () -> adapter.getCount() == 0);
        query.setText("零售业务");
        waitFor("the channel's article", () -> adapter.getCount() > 0 && adapter.getList().get(adapter.getCount() - 1) instanceof ArticleModel);
        found.performItemClick(null, adapter.getCount() - 1, 0);
        // The only article match for this query is expected to open ReadArticle with intelligence
        // id 2.
        assertEquals(2, ((SendData) Jobs.next(all, ReadArticle.class).getIntent().getSerializableExtra("send_activity")).getIntelligenceID());

        Jobs.login(Jobs.register("搜索者"), "secret1");
        SearchStocks banks = Jobs.start(SearchStocks.class, null);
        type(banks, R.id.sear_search_text, "银行");
        ((EditText) banks.findViewById(R.id.sear_search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both searches run as one logged-in user, so the expected counts add up: 2 stocks after
        // the first search, and 4 after the second.
        addTwoAtOnce(banks.findViewById(R.id.sear_result_listview), 2);
        SearchArticleAndStocks medicine = Jobs.start(SearchArticleAndStocks.class, null);
        type(medicine, R.id.sa_search_text, "医");
        addTwoAtOnce(medicine.findViewById(R.id.sa_result_listview), 4);
    }

    /** Taps add on the first two stock rows before either reply is back; both must reach the watchlist. */
    private static void addTwoAtOnce(ListView rows, int watched) throws InterruptedException {
        // Waits until rows 1 and 2 both exist and row 2 is a stock, so both taps land on stock
        // rows.
        waitFor("two stocks", () -> rows.getAdapter().getCount() > 2 && ((MyBaseAdapter) rows.getAdapter()).getList().get(2) instanceof BaseStockInfo);
        View first = rows.getAdapter().getView(1, null, rows), second = rows.getAdapter().getView(2, null, rows);
        // Both taps are made before either reply comes back, so the test fails if one add
        // overwrites or drops the other. The final size of my_stock_table is the total watched so
        // far, not 2.
        first.findViewById(R.id.add_or_delete).performClick();
        second.findViewById(R.id.add_or_delete).performClick();
        OperateMyStockTable table = new OperateMyStockTable(RuntimeEnvironment.getApplication());
        waitFor("both stocks in the watchlist", () -> table.getMyStockList("my_stock_table").size() == watched);
    }
}
