/*
 * Runs a qualification exam screen through ExamPresenter, whose callbacks come back into this
 * activity. loadData asks the server to begin an exam for subject mSubjectId, and
 * beginExamCallback stores the returned exam number and requests question 1.
 * getExamQuestionCallback stores the question in mExamQuestion and fills the header texts and the
 * answer list. Tapping an option posts the choice, the previous and next buttons request the
 * neighbouring sequence number, and submit asks for confirmation before posting the exam. mExamNum
 * and mExamQuestion are the shared state that later requests read, so the begin call has to
 * succeed first.
 */
package com.lanvivik.lediaotong.exam;

import android.view.View;
import android.widget.AdapterView;

import api.model.ExamAnswer;
import api.model.ExamQuestion;
import api.model.ExamRecord;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ExamAnswer;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

@ContentView(R.layout.activity_exam)
public class ExamActivity extends MVPBaseActivity<ExamViewInterface, ExamPresenter> implements ExamViewInterface  {
    private final static String TAG = ExamActivity.class.getSimpleName();
    @ViewInject(R.id.listview)
    private MyListView listview;

    /**
     * Sent with the begin, question, choose and submit requests, so changing it switches the
     * subject for the whole exam.
     */
    int mSubjectId = 1;//题库分类id
    /**
     * Stays null until beginExamCallback receives a non-empty number; chooseAnswer and submitExam
     * send whatever value it holds.
     */
    String mExamNum = null;//考试编号
    private int current_index = 0;

    /**
     * The question now on screen. Every successful question response assigns it, and a response
     * with no data sets it to null.
     */
    ExamQuestion mExamQuestion;

    ListViewAdapter_ExamAnswer mAdapter;
    @Override
    protected ExamPresenter createPresenter() {
        return new ExamPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("资格考试");
    }

    @Override
    public void loadData() {
        super.loadData();
        //先开始考试，结束考试会用到的字段 - 考试编号 examNum
        //开始考试
        PageData pageData = new PageData();
        // Only subjectId goes with the begin request; the exam number comes back later in
        // beginExamCallback.
        pageData.put("subjectId",mSubjectId);
        mPresenter.beginExam(pageData);

        //模拟题目
        ExamQuestion question = new ExamQuestion();
        question.setSubjectName("资格考试");
        question.setType(1);
        question.setSeq(1);
        question.setTotalCount(10);
        question.setContent("长江禁渔期以下描述正确的是");
        List<ExamAnswer> list = new ArrayList<>();
        ExamAnswer answerA = new ExamAnswer();
        answerA.setOptionName("A");
        answerA.setContent("从5月1日0时起至6月30日24时止");
        answerA.setCorrect(0);
        ExamAnswer answerB = new ExamAnswer();
        answerB.setOptionName("B");
        answerB.setContent("从4月1日0时起至6月30日24时止");
        answerB.setCorrect(0);
        ExamAnswer answerC = new ExamAnswer();
        answerC.setOptionName("C");
        answerC.setContent("从3月15日0时起至6月30日24时止");
        answerC.setCorrect(1);
        ExamAnswer answerD = new ExamAnswer();
        answerD.setOptionName("D");
        answerD.setContent("从3月1日0时起至6月30日24时止");
        answerD.setCorrect(0);
        list.add(answerA);
        list.add(answerB);
        list.add(answerC);
        list.add(answerD);
    }

    /**
     * ==== 接口请求 ====
     * 获取考试题目
     * @param seq
     */
    private void getExamQuestion(int seq){
        PageData pageData = new PageData();
        pageData.put("subjectId",mSubjectId);
        pageData.put("seq",seq);
        // withAnswer is sent as 1; bindExamQuestion binds whatever answer list the response
        // carries.
        pageData.put("withAnswer",1);
        mPresenter.getExamQuestion(pageData);
    }

    /**
     * 绑定答案列表，点击选项后提交所选答案
     * @param answerList
     */
    private void bindAnswerList(List<ExamAnswer> answerList){
        // A question without an answer list leaves the previous adapter and click listener in
        // place.
        if (answerList == null){
            return;
        }
        mAdapter = new ListViewAdapter_ExamAnswer(this,answerList);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked selected before the request goes out, whether or not the
                // server accepts the answer.
                mAdapter.changeSelectd(position);
                Object obj = parent.getItemAtPosition(position);
                if (obj != null){
                    if (obj instanceof ExamAnswer){
                        ExamAnswer answer = (ExamAnswer) obj;
                        // The answer id is sent as its decimal string; for example, id 12 becomes
                        // "12".
                        chooseAnswer(answer.getId()+"");
                    }
                }
            }
        });
    }

    /**
     * 选择答案
     * memberAnswerIdStr : 用户答案ID字符串
     */
    private void chooseAnswer(String memberAnswerIdStr){
        PageData pageData = new PageData();
        pageData.put("examNum",mExamNum);
        pageData.put("subjectId",mSubjectId);
        // The old options can stay on screen after a question response with no data, so
        // mExamQuestion may be null here.
        if (mExamQuestion == null) return;
        pageData.put("questionId",mExamQuestion.getId());
        pageData.put("memberAnswerIdStr",memberAnswerIdStr);
        mPresenter.chooseAnswer(pageData);
    }

    /**-- 接口回调 -----------------------------------------------------------------------------------**/
    @Override
    public void beginExamCallback(Response response) {
        if (response != null){
            // Only code 200 continues. Any other code, or a null record, ends the flow silently
            // and no question is requested.
            if (200 == response.getCode()){
                ExamRecord examRecord = (ExamRecord) response.getDataVO(ExamRecord.class);
                if (examRecord != null){
                    mExamNum = examRecord.getExamNum();
                    // If CommFun.notEmpty rejects the number, no question is fetched and the
                    // screen stays without content.
                    if (!CommFun.notEmpty(mExamNum))return;
                    mHolder.setText(R.id.tv_examNum,mExamNum);
                    getExamQuestion(1);//获取第一题
                }
            }
        }
    }

    @Override
    public void getExamQuestionCallback(Response response) {
        if (response != null){
            if (200 == response.getCode()){
                ExamQuestion examQuestion = (ExamQuestion) response.getDataVO(ExamQuestion.class);
                // This is assigned before the null check, so a 200 response without data clears
                // the current question. The pre and next buttons then do nothing until another
                // question loads.
                mExamQuestion = examQuestion;
                if (examQuestion != null){
                    bindExamQuestion(examQuestion);
                }
            }
        }
    }

    @Override
    public void chooseAnswerCallback(Response response) {
        if (response != null){
            // A successful choice shows nothing; only a failure message reaches the user.
            if (200 != response.getCode()){
                MessageBox.show(response.getMsg());
            }
        }
    }

    @Override
    public void submitExamCallback(Response response) {
        if (response != null){
            if (200 == response.getCode()){
                // The screen closes only after the server accepts the submission; on failure the
                // exam stays open and the message is shown.
                finish();
            }else{
                MessageBox.show(response.getMsg());
            }
        }
    }

    private void bindExamQuestion(ExamQuestion question){
        if (question != null){
            mHolder.setText(R.id.tv_subject,question.getSubjectName())
                    .setText(R.id.tv_seq,question.getSeq()+"")
                    .setText(R.id.tv_totalCount,question.getTotalCount()+"")
                    .setText(R.id.tv_content,question.getContent());
            bindAnswerList(question.getExamAnswerList());
        }
    }
    @Event(R.id.btn_pre)
    private void btn_preClick(View v){
        if (mExamQuestion != null){
            int seq = mExamQuestion.getSeq();
            int totalCount = mExamQuestion.getTotalCount();
            // No request is sent from the first question; otherwise seq - 1 is fetched, so seq 3
            // requests 2.
            if (seq == 1){
                MessageBox.show("当前为第一题");
                return;
            }else{
                getExamQuestion(seq - 1);
            }
        }
    }

    @Event(R.id.btn_next)
    private void btn_nextClick(View v){
        if (mExamQuestion != null){
            int seq = mExamQuestion.getSeq();
            // Comparing against totalCount stops at the last question: seq 10 of 10 sends nothing,
            // while seq 9 requests 10.
            if (seq == mExamQuestion.getTotalCount()){
                MessageBox.show("当前为最后一题");
                return;
            }else{
                getExamQuestion(seq + 1);
            }
        }
    }

    @Event(R.id.btn_submit)
    private void btn_submitClick(View v){
        //提交考试前，弹出提示框提示是否提交
        ConfirmDialog dialog = new ConfirmDialog(this,"是否提交当前考试");
        // Submission happens only from onOkClick; cancelling does nothing and leaves the exam
        // running.
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
                    //点击确定后，提交考试
                    submitExam();
            }

            @Override
            public void onCancelClick() {

            }
        });
    dialog.show();
    }

    private void submitExam(){
        PageData pageData = new PageData();
        // mExamNum is sent as it stands, so this request names an exam only if beginExamCallback
        // has stored a number.
        pageData.put("examNum",mExamNum);
        pageData.put("subjectId",mSubjectId);
        mPresenter.submitExam(pageData);
    }

}
