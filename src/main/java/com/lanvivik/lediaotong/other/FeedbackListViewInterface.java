/*
 * Lets the presenter hand one parsed page of feedback entries to the screen.
 */
package com.lanvivik.lediaotong.other;

import api.model.Feedback;

import java.util.List;

public interface FeedbackListViewInterface {

    void feedbackListCallback(List<Feedback> lists);

}
