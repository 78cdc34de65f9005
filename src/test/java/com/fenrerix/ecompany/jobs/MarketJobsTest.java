package com.fenrerix.ecompany.jobs;

import static com.fenrerix.ecompany.Jobs.click;
import static com.fenrerix.ecompany.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrerix.ecompany.Device;
import com.fenrerix.ecompany.Jobs;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.Servers;
import com.fenrerix.ecompany.activity.CompositeIndexDetail;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.adapter.CompositeIndexListViewAdapter;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockIndexModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Market jobs M1-M6: index tiles, index detail, watchlist, stock detail, add and remove, search. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.ensureStarted();
    }

    @Before
    public void device() {
        Device.setUp();
    }

    private static String tileText(View tile, int id) {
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
        return Double.parseDouble(((StockIndexModel) row).getValue3().replace("%", ""));
    }

    private static CompositeIndexListViewAdapter adapter(ListView list) {
        return (CompositeIndexListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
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
        CompositeIndexListViewAdapter adapter = adapter(list);
        waitFor("the index detail", () -> adapter.getCount() > 2);
        StockIndexModel index = (StockIndexModel) adapter.getItem(0);
        assertEquals(tileText(sh, R.id.tv_stock_price), index.getValue1());
        int up = Integer.parseInt(index.getValue10()), flat = Integer.parseInt(index.getValue11()), down = Integer.parseInt(index.getValue12());
        assertEquals(8, up + flat + down);
        assertEquals(240, index.getKlineData().getList().size());
        List<Model> rows = adapter.getList();
        assertEquals(2 + 8, rows.size());
        for (int i = 3; i < rows.size(); i++) {
            assertTrue(rate(rows.get(i - 1)) >= rate(rows.get(i)));
        }

        click(detail, R.id.btn_comp_detail_down);
        waitFor("the losers", () -> rate(adapter.getList().get(2)) < rate(adapter.getList().get(3)));

        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View chartRow = list.getChildAt(0);
        chartRow.findViewById(R.id.btn_index_detail_rk).performClick();
        waitFor("the day K-line", () -> ((StockIndexModel) adapter.getItem(0)).getKlineData_k() != null);
        assertEquals(60, ((StockIndexModel) adapter.getItem(0)).getKlineData_k().getList().size());

        int count = adapter.getCount();
        adapter.doRefreshHeader();
        Jobs.idle(1500);
        assertEquals(count, adapter.getCount());
    }
}
