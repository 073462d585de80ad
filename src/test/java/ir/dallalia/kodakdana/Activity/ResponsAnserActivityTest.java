/*
 * Tests the questions screen that the package page's support icon opens. A question is sent from
 * one package's screen and must appear as a new last row with its answer hidden. The same intent
 * is then reused with ID "1" to list questions that already have an answer shown. A row bound
 * first to an answered question and then to an unanswered one must hide the answer again.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.dallalia.kodakdana.Pages.MainTest;
import ir.dallalia.kodakdana.R;

import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Questions and answers, opened from the package page's support icon. */
@RunWith(RobolectricTestRunner.class)
public class ResponsAnserActivityTest {

    @Before
    public void setUp() {
        // Each test works as a new server user.
        MainTest.newUser();
    }

    @Test
    public void sendsAQuestionAndListsThePackagesQuestionsWithAnswers() {
        ShowResActivity pack = ShowResActivityTest.open(ShowResActivityTest.packageIntent("4", "نقاشی ساده", "10000", "8", "16"));
        // The support icon starts ResponsAnserActivity; its intent is reused below, first as it is
        // and then with ID "1".
        pack.findViewById(R.id.img_reqans_show).performClick();
        Intent i = shadowOf(pack).getNextStartedActivity();
        ResponsAnserActivity a = Robolectric.buildActivity(ResponsAnserActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.rec_qustion);
        waitFor(() -> list.getAdapter() != null);
        // Count before sending, so the new question's position is known.
        int before = list.getAdapter().getItemCount();

        ((EditText) a.findViewById(R.id.ed_qustion)).setText("از چند سالگی مناسب است؟");
        a.findViewById(R.id.btn_qustion).performClick();
        // The list reloads after sending; the new question is the last row, at position before.
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        assertEquals("سوال شما با موفقیت ارسال شد", ShadowToast.getTextOfLatestToast());
        assertEquals("از چند سالگی مناسب است؟", MainTest.text(MainTest.row(list, before), R.id.fghjghhjghjgj));
        // An unanswered question hides its answer view.
        assertEquals(View.GONE, MainTest.row(list, before).findViewById(R.id.answer_tv).getVisibility());

        // putExtra changes i itself, so this screen lists the questions of id "1".
        RecyclerView answered = Robolectric.buildActivity(ResponsAnserActivity.class, i.putExtra("ID", "1")).setup().get().findViewById(R.id.rec_qustion);
        waitFor(() -> answered.getAdapter() != null);
        assertEquals("پاسخ پشتیبان : برای کودکان چهار تا هفت سال.", MainTest.text(MainTest.row(answered, 0), R.id.answer_tv));
        assertEquals(View.VISIBLE, MainTest.row(answered, 0).findViewById(R.id.answer_tv).getVisibility());
        // that row bound again to the unanswered question, as a recycled row is, shows no answer
        RecyclerView.ViewHolder recycled = answered.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(recycled, before);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.answer_tv).getVisibility());
    }
}
