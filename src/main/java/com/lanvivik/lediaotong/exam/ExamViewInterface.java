/*
 * Callbacks through which ExamPresenter hands the server Response for each exam request back to
 * the screen.
 */
package com.lanvivik.lediaotong.exam;

import api.model.Response;

public interface ExamViewInterface {
    void beginExamCallback(Response response);
    void getExamQuestionCallback(Response response);
    void chooseAnswerCallback(Response response);
    void submitExamCallback(Response response);
}
