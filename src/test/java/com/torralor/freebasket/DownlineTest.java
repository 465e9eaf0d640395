/*
 * Builds a small member tree through ShopTest and logs in. It then opens Working_Level and
 * AllDownline and compares the rendered rows, and the intents they fire, with fixed strings.
 */
package com.torralor.freebasket;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Working_Level and AllDownline over the members' uplines. */
public class DownlineTest extends ShopTest {

    /** Each row as "num id1|dt1|dt3". */
    static String rows(android.app.Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        // A null adapter is read as zero rows, so a screen that never set one gives "".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.num)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.id1)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.dt1)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.dt3)).getText()).append('\n');
        }
        return rows.toString();
    }

    /**
     * 100000001 has 100000002 to 100000005 directly below it, 100000006 sits under 100000002, and
     * 100000007 is a second root, making seven members in all.
     */
    static void tree() throws Exception {
        member("100000001", "", "9000000001", "p", "0");
        for (int i = 2; i <= 5; i++) {
            member("10000000" + i, "100000001", "900000000" + i, "p", "0");
        }
        member("100000006", "100000002", "9000000006", "p", "0");
        member("100000007", "", "9000000007", "p", "0");
    }

    @Test
    public void workingLevelShowsTotalsAndOpensLevel() throws Exception {
        tree();
        login("100000001", "9000000001");
        int sessions = sessions();
        Working_Level levels = start(Working_Level.class, null);
        // Opening the level screen must leave the sessions() count from ShopTest unchanged.
        assertEquals(sessions, sessions());
        // Level 1 shows 4 / 4 and 100.00 %. Level 2 shows 16 / 1, and 1 / 16 gives 6.25 %.
        assertEquals("1. Level 1|4 / 4 Downline|100.00 %\n2. Level 2|16 / 1 Downline|6.25 %\n", rows(levels));

        ListView list = levels.findViewById(R.id.listview);
        // Clicking position 1 must open AllDownline with "Level 2" as its name extra.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = next(levels);
        assertEquals(AllDownline.class.getName(), intent.getComponent().getClassName());
        assertEquals("Level 2", intent.getStringExtra("name"));

        login("100000002", "9000000002");
        // For 100000002, the single member below it gives 1 / 3 = 33.33 %, rounded to two places.
        assertEquals("1. Level 1|3 / 1 Downline|33.33 %\n", rows(start(Working_Level.class, null)));
    }

    @Test
    public void allDownlineListsALevelOrEveryone() throws Exception {
        tree();
        login("100000001", "9000000001");
        assertEquals("1. 100000006|Member 100000006|9000000006\n", rows(start(AllDownline.class, "Level 2")));
        // Level 1 lists the four direct members, while "All" lists seven, the same number of rows
        // that tree() inserts.
        assertEquals(4, start(AllDownline.class, "Level 1").<ListView>findViewById(R.id.listview).getAdapter().getCount());
        AllDownline all = start(AllDownline.class, "All");
        assertEquals(7, all.<ListView>findViewById(R.id.listview).getAdapter().getCount());
        click(all, R.id.bt2);
        assertEquals(Payment.class.getName(), next(all).getComponent().getClassName());

        // A level with no members leaves the adapter empty, so no rows render.
        assertEquals("", rows(start(AllDownline.class, "Level 3")));
    }
}
