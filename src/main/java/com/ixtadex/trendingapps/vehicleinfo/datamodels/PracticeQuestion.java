/*
 * Models one practice question: its id, type, text, an optional image, a list of options, and the
 * correct answer given both as an option id and as an answer number. Gson fills these from
 * snake_case keys such as correct_answer_id. Three more fields record the user's answer, and they
 * are the only fields with setters, so the same object also stores what the user picked after
 * loading.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PracticeQuestion implements Serializable {

    private int id;
    @SerializedName("question_type")
    private String questionType;
    private String question;
    private String image;
    private List<PracticeQuestionOption> options;
    /**
     * Kept as two independent ints; this class never derives one from the other.
     */
    @SerializedName("correct_answer_id")
    private int correctAnswerId;
    @SerializedName("correct_answer_no")
    private int correctAnswerNo;

    /**
     * These have no SerializedName, so on load they start at 0 unless the JSON has keys matching
     * the field names. After that they change only through the setters below.
     */
    private int userAnswerBtnId;
    private int userAnswerNo;
    private int userAnswerStatus;

    @Override
    public String toString() {
        return "PracticeQuestion{" +
                "id=" + id +
                ", questionType='" + questionType + '\'' +
                ", question='" + question + '\'' +
                ", image='" + image + '\'' +
                ", options=" + options +
                ", correctAnswerId=" + correctAnswerId +
                ", correctAnswerNo=" + correctAnswerNo +
                ", userAnswerBtnId=" + userAnswerBtnId +
                ", userAnswerNo=" + userAnswerNo +
                ", userAnswerStatus=" + userAnswerStatus +
                '}';
    }

    public int getCorrectAnswerId() {
        return correctAnswerId;
    }

    public int getCorrectAnswerNo() {
        return correctAnswerNo;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<PracticeQuestionOption> getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public int getUserAnswerBtnId() {
        return userAnswerBtnId;
    }

    public int getUserAnswerNo() {
        return userAnswerNo;
    }

    public int getUserAnswerStatus() {
        return userAnswerStatus;
    }

    public void setUserAnswerBtnId(int userAnswerBtnId) {
        this.userAnswerBtnId = userAnswerBtnId;
    }

    public void setUserAnswerNo(int userAnswerNo) {
        this.userAnswerNo = userAnswerNo;
    }

    public void setUserAnswerStatus(int userAnswerStatus) {
        this.userAnswerStatus = userAnswerStatus;
    }
}
