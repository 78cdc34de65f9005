/*
 * Exercises OperateMyStockTable on the Robolectric database. It covers the synced watchlist table,
 * the guest table with adding, deleting and reordering, and stock search over saved base info with
 * its added flag. Table names are passed as strings, my_stock_table for the logged-in list and
 * no_log_stock_table for a guest.
 */
package com.fenrerix.ecompany.db;

import static com.fenrerix.ecompany.Jobs.stock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The watchlist tables the market screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class OperateMyStockTableTest {
    private final OperateMyStockTable table = new OperateMyStockTable(RuntimeEnvironment.getApplication());

    @Test
    public void failedSyncKeepsTheWatchlistAnEmptyOneClearsIt() {
        table.saveMyStock(new ArrayList<Model>(Arrays.asList(stock("600519", "贵州茅台"), stock("600036", "招商银行"))));
        // A null list leaves both saved stocks in place, while the empty list below empties the
        // table, so null and empty must be told apart.
        table.saveMyStock(null);
        assertEquals(2, table.getMyStockList("my_stock_table").size());
        table.saveMyStock(Collections.<Model>emptyList());
        assertTrue(table.getMyStockList("my_stock_table").isEmpty());
    }

    @Test
    public void guestTableAddsRemovesAndKeepsTheDraggedOrder() {
        table.addMyStock(stock("600519", "贵州茅台"), "no_log_stock_table");
        table.addMyStock(stock("300750", "宁德时代"), "no_log_stock_table");
        assertTrue(table.stockIsCollected("300750", "no_log_stock_table"));
        // The two tables are separate: a stock added for a guest does not appear in the logged-in
        // watchlist.
        assertFalse(table.stockIsCollected("300750", "my_stock_table"));
        List<Model> list = table.getMyStockList("no_log_stock_table");
        // Swapping stands in for a drag; sortMyStock must persist the new order so a fresh read
        // puts 300750 first.
        Collections.swap(list, 0, 1);
        table.sortMyStock(list, "no_log_stock_table");
        assertEquals("300750", ((StockModel) table.getMyStockList("no_log_stock_table").get(0)).getStockCode());
        // Deleting with a newly built StockModel shows rows are matched by their values, not by
        // object identity.
        table.deleteMyStock(stock("600519", "贵州茅台"), "no_log_stock_table");
        assertEquals(1, table.getMyStockList("no_log_stock_table").size());
    }

    @Test
    public void searchMatchesCodeNameOrLettersAndMarksWhatIsAdded() {
        BaseStockInfo maotai = new BaseStockInfo();
        maotai.setStockCode("600519");
        maotai.setStockName("贵州茅台");
        maotai.setStockLetter("GZMT");
        maotai.setStockFullLetter("guizhoumaotai");
        BaseStockInfo byd = new BaseStockInfo();
        byd.setStockCode("002594");
        byd.setStockName("比亚迪");
        byd.setStockLetter("BYD");
        byd.setStockFullLetter("biyadi");
        table.saveStockInfo(new ArrayList<Model>(Arrays.asList(maotai, byd)));
        table.addMyStock(stock("002594", "比亚迪"), "no_log_stock_table");
        // A code prefix and a name fragment each find the same stock from the saved base info.
        assertEquals("贵州茅台", ((BaseStockInfo) table.searchStock("6005", "no_log_stock_table", 3).get(0)).getStockName());
        assertEquals("600519", ((BaseStockInfo) table.searchStock("茅台", "no_log_stock_table", 3).get(0)).getStockCode());
        BaseStockInfo found = (BaseStockInfo) table.searchStock("BYD", "no_log_stock_table", 3).get(0);
        // 002594 was added to the guest table, so its search result carries the added flag.
        assertTrue(found.isAdd());
        // The full pinyin letters are not searched, so biyadi finds nothing even though it is
        // stored.
        assertTrue(table.searchStock("biyadi", "no_log_stock_table", 3).isEmpty());
    }
}
