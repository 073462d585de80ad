/*
 * Follows a signed-in user from MainActivity's navigation into the inbox. It waits for the unread
 * badge on navigation row 1 and opens BoxingMessageActivity with the intent that tap started. It
 * then checks the first two messages' titles and Jalali dates and opens one in its dialog. Finally
 * it checks that the badge is hidden once MainActivity is in front again.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;

import static ir.dallalia.kodakdana.MainActivityTest.*;
import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inbox lists the messages with Jalali dates, a tap shows one, and the badge clears. */
@RunWith(RobolectricTestRunner.class)
public class BoxingMessageActivityTest {

    @Test
    public void inboxListsMessagesShowsOneAndClearsTheBadge() {
        TestSupport.standIns();
        TestSupport.mediaInfo(1000);
        TestSupport.signIn("09125553401");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The badge is set asynchronously, so the test polls until it shows instead of asserting
        // right after setup.
        waitFor(() -> row(main.get(), 1).findViewById(R.id.rec_navi_txt_msg).getVisibility() == View.VISIBLE);
        tap(main.get().findViewById(R.id.rec_nav), 1);
        BoxingMessageActivity box = Robolectric.buildActivity(BoxingMessageActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        RecyclerView list = box.findViewById(R.id.rec_vboxing);
        // The adapter is set from a callback, so the list has no rows until this wait ends.
        waitFor(() -> list.getAdapter() != null);
        frames(box);
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("خوش آمدید", text(first, R.id.row_box_title));
        // The newest message carries today's date, formatted in the Jalali calendar the way
        // jalali(...) produces it; the second one has a fixed date.
        assertEquals(jalali(LocalDate.now()), text(first, R.id.row_box_date));
        assertEquals("1397/12/19", text(second, R.id.row_box_date));
        tap(list, 1);
        Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog's text field must show the same body as the tapped row.
        assertEquals(text(second, R.id.row_box_body), text(shown.getWindow().getDecorView(), R.id.ed_confirm_d_box));
        shown.findViewById(R.id.btn_confirm_d_box).performClick();
        box.finish();
        // Taking MainActivity through pause, stop, restart and resume brings it back the way
        // returning from the inbox would, and the badge is checked after that.
        main.pause().stop().restart().start().resume();
        frames(main.get());
        assertEquals(View.INVISIBLE, row(main.get(), 1).findViewById(R.id.rec_navi_txt_msg).getVisibility());
    }
}
