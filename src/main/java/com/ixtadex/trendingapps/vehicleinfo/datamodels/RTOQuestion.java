/*
 * Holds one question record: a numeric id, question text, answer text and an image URL string, all
 * read-only once built.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class RTOQuestion implements Serializable {

    /**
     * Primitive, so it reads as 0 when the source data gives no id.
     */
    private int id;
    private String question;
    private String answer;
    private String imageUrl;

    @Override
    public String toString() {
        return "RTOQuestion{" +
                "id=" + id +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuestion() {
        return question;
    }
}
