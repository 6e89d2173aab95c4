/*
 * Describes one answer option: its id, a type string, the option text, an optional image and a
 * correctness marker. Gson maps option_type and is_correct_answer onto the camelCase fields.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PracticeQuestionOption implements Serializable {

    private int id;
    @SerializedName("option_type")
    private String optionType;
    @SerializedName("is_correct_answer")
    private int isCorrectAnswer;
    private String image;
    private String option;

    @Override
    public String toString() {
        return "PracticeQuestionOption{" +
                "id=" + id +
                ", optionType='" + optionType + '\'' +
                ", isCorrectAnswer=" + isCorrectAnswer +
                ", image='" + image + '\'' +
                ", option='" + option + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getOption() {
        return option;
    }

    public String getOptionType() {
        return optionType;
    }

    /**
     * Returns the raw int despite the is prefix, so callers compare it with a number rather than
     * using it as a boolean.
     */
    public int isCorrectAnswer() {
        return isCorrectAnswer;
    }
}
