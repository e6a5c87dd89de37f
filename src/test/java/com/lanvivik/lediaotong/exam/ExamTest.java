/*
 * Takes the qualification exam through ExamActivity. For each question, the test waits for its
 * sequence number and four options, taps the option by letter, and moves on; at the end it hands
 * in through the confirm dialog. The result is read back as the member's exam state: 2 after a
 * full pass, 1 after a failed hand-in. With five questions, one right answer scores 20, below the
 * 80 needed, which is what the failure toast reports.
 */
package com.lanvivik.lediaotong.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.model.ExamAnswer;

/**
 * The qualification exam: begin, questions one by one, answers, hand in; the result is the member's exam state.
 */
public class ExamTest extends AppTestBase {

    @Test
    public void aMemberAnswersEveryQuestionRightAndPasses() {
        signIn("13800000941");
        ExamActivity exam = launch(ExamActivity.class);
        String[] right = {"D", "A", "B", "C", "D"};
        for (int seq = 1; seq <= right.length; seq++) {
            String at = String.valueOf(seq);
            // The sequence label and the four options are waited for because each question loads
            // after moving on.
            waitFor(() -> at.equals(text(exam, R.id.tv_seq)) && count(exam, R.id.listview) == 4);
            assertEquals("5", text(exam, R.id.tv_totalCount));
            answer(exam, right[seq - 1]);
            // After the last question there is no next tap; the exam is handed in from there.
            if (seq < right.length) tap(exam.findViewById(R.id.btn_next));
        }
        assertEquals("垂钓资格考试", text(exam, R.id.tv_subject));

        handIn(exam);
        waitFor(exam::isFinishing);
        assertEquals(2, examState());
    }

    @Test
    public void tooFewRightAnswersFailWithTheScore() {
        signIn("13800000941");
        ExamActivity exam = launch(ExamActivity.class);
        waitFor(() -> count(exam, R.id.listview) == 4);
        answer(exam, "D");
        handIn(exam);
        // One right answer out of five gives 20 points, so the exam fails and the screen stays
        // open.
        waitFor(() -> "考试未通过，得分20分（80分及格），请重新考试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exam.isFinishing());
        assertEquals(1, examState());
    }

    @Test
    public void theFirstQuestionHasNoPreviousOne() {
        signIn("13800000941");
        ExamActivity exam = launch(ExamActivity.class);
        waitFor(() -> count(exam, R.id.listview) == 4);
        tap(exam.findViewById(R.id.btn_pre));
        assertEquals("当前为第一题", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Taps the option of the current question (the next tap comes 310 ms later, after the server has it). */
    private static void answer(ExamActivity exam, String option) {
        ListView list = exam.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(((ExamAnswer) list.getAdapter().getItem(i)).getOptionName())) {
                // performItemClick with position and id both set to i fires the list's item
                // listener as a user tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A missing option letter fails the test instead of leaving the question silently
        // unanswered.
        throw new AssertionError(option + " not offered");
    }

    /** Hands the exam in through the confirmation dialog. */
    private static void handIn(ExamActivity exam) {
        tap(exam.findViewById(R.id.btn_submit));
        // The confirm button is clicked directly on the latest dialog, without a separate tap
        // helper.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    private static int examState() {
        return memberModel().getMember().getExamState();
    }
}
