/*
 * Marks a package with the heart on its ShowResActivity screen, then opens MainActivity's second
 * tab. It checks that the package is the only row listed there and that tapping it opens the same
 * package details. The helpers newUser, text, row, tap and assertPackage come from MainTest, and
 * the package screen is opened through ShowResActivityTest's packageIntent and open.
 */
package ir.dallalia.kodakdana.Pages;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.dallalia.kodakdana.Activity.ShowResActivity;
import ir.dallalia.kodakdana.Activity.ShowResActivityTest;
import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.R;

import static org.junit.Assert.assertEquals;

/** A package marked with the heart is listed on the Favorit tab and opens again from there. */
@RunWith(RobolectricTestRunner.class)
public class FavoritTest {

    @Test
    public void heartedPackageIsListedAndOpensWithItsDetails() {
        MainTest.newUser();
        ShowResActivity pack = ShowResActivityTest.open(ShowResActivityTest.packageIntent("7", "دنیای حیوانات", "10000", "5", "10"));
        pack.findViewById(R.id.img_lik_show).performClick();

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.bottomNavigation)).getChildAt(1).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = a.findViewById(R.id.rec_favorit);
        // The user is new, so the hearted package must be the only row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("دنیای حیوانات", MainTest.text(MainTest.row(list, 0), R.id.row_course_list_title));
        MainTest.tap(list, 0);
        // The opened package must carry the same five values as the intent it was hearted from.
        MainTest.assertPackage(a, "7", "دنیای حیوانات", "10000", "5", "10");
    }
}
