package com.veldelix.doctor.constract;

/**
 * One row of the triage answer history: the question and the answer given. Lists of it are kept
 * as JSON in preferences, so the field names are the stored keys.
 */
public class TimeLineModel {

    private String title;
    private String answer;

    public TimeLineModel(String title, String answer) {
        this.title = title;
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }
}
