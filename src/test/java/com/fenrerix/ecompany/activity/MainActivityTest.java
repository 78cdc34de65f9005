/*
 * Launches the app through Start.launch, as a user would, and checks that it lands on MainActivity
 * with the four tab labels visible. It then selects each tab in turn and asserts that the fragment
 * container holds the matching fragment class with a created view.
 */
package com.fenrerix.ecompany.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.Start;
import com.fenrerix.ecompany.fragment.EXianFragment;
import com.fenrerix.ecompany.fragment.MarketFragment;
import com.fenrerix.ecompany.fragment.MoveFragment;
import com.fenrerix.ecompany.fragment.RecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startReachesMainAndEachTabOpensItsFragment() throws Exception {
        // The cast fails if the splash flow starts any activity other than MainActivity.
        MainActivity main = (MainActivity) Start.launch();
        assertTrue(Start.visibleTexts(main.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("e线", "推荐", "行情", "活动")));
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        // Tab ids and fragment classes are paired by index, so both arrays must stay in the same
        // order.
        int[] ids = {R.id.e_xian, R.id.recommend, R.id.market, R.id.move};
        Class<?>[] fragments = {EXianFragment.class, RecommendFragment.class, MarketFragment.class, MoveFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.check(ids[i]);
            // Running the looper lets the tab's fragment transaction commit before the container
            // is inspected.
            ShadowLooper.idleMainLooper();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(fragments[i], shown.getClass());
            // A non-null view shows the fragment went through onCreateView, not just that it was
            // added.
            assertNotNull(shown.getView());
        }
    }
}
