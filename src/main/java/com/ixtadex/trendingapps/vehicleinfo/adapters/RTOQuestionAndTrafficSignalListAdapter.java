/*
 * Shows RTO questions, traffic signals or scored exam questions in one kind of row. All items are
 * stored as Object, and every per-type detail is chosen with instanceof checks. setItems copies a
 * new list into allItems and filters it with an empty key. filter copies the matching items into
 * items, which binding reads. type affects only how the answer line is worded.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestion;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestionOption;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOQuestion;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.TrafficSignal;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One list for three screens, chosen by type: "RTO_QUESTIONS" (question and answer),
 * "TRAFFIC_SIGNALS" (sign image and meaning) and "EXAM_QUESTIONS" (the scorecard: question, the
 * user's answer and the correct one). filter keeps the rows whose text contains the keyword.
 */
public class RTOQuestionAndTrafficSignalListAdapter extends RecyclerView.Adapter<RTOQuestionAndTrafficSignalListAdapter.ItemHolder> {

    /**
     * Format strings for options one to four, indexed by a zero-based option number. An option
     * index of 4 or more has no format, so it shows as empty text.
     */
    private static final int[] OPTION_FORMATS = {R.string.format_title_option_1, R.string.format_title_option_2,
            R.string.format_title_option_3, R.string.format_title_option_4};

    private final Context context;
    private final String type;
    /**
     * The full set from the last update; filter never changes it.
     */
    private final List<Object> allItems = new ArrayList<>();
    /**
     * The visible subset, rebuilt by each filter call; positions given to the RecyclerView refer
     * to this list.
     */
    private final List<Object> items = new ArrayList<>();

    public RTOQuestionAndTrafficSignalListAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void updateRTOQuestionList(List<RTOQuestion> list) {
        setItems(list);
    }

    public void updateTrafficSignalList(List<TrafficSignal> list) {
        setItems(list);
    }

    public void updateQuestionList(List<PracticeQuestion> list) {
        setItems(list);
    }

    private void setItems(List<?> list) {
        // A null list clears the adapter instead of throwing.
        allItems.clear();
        if (list != null)
            allItems.addAll(list);
        filter("");
    }

    public void filter(String keyword) {
        // Unlike the RTO office list, this lower-cases with the device's default locale, and it
        // does the same to the row text below.
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.getDefault());
        items.clear();
        for (Object item : allItems) {
            // Null items are dropped. The search text is the title plus the answer, so a traffic
            // signal is matched on its name only, because its answer is empty. A practice question
            // is matched on its question and its formatted correct option.
            if (item != null && (getTitle(item) + " " + getAnswer(item)).toLowerCase(Locale.getDefault()).contains(key))
                items.add(item);
        }
        notifyDataSetChanged();
    }

    private String getTitle(Object item) {
        // Any item that is neither an RTOQuestion nor a TrafficSignal is cast to PracticeQuestion,
        // so another type would throw ClassCastException.
        if (item instanceof RTOQuestion)
            return EncryptionHandler.decrypt(((RTOQuestion) item).getQuestion());
        if (item instanceof TrafficSignal)
            return EncryptionHandler.decrypt(((TrafficSignal) item).getName());
        return EncryptionHandler.decrypt(((PracticeQuestion) item).getQuestion());
    }

    private String getAnswer(Object item) {
        if (item instanceof RTOQuestion)
            return EncryptionHandler.decrypt(((RTOQuestion) item).getAnswer());
        if (item instanceof PracticeQuestion)
            return optionText((PracticeQuestion) item, ((PracticeQuestion) item).getCorrectAnswerNo());
        // TrafficSignal rows have no answer line.
        return "";
    }

    private String optionText(PracticeQuestion question, int index) {
        List<PracticeQuestionOption> options = question.getOptions();
        // The index must fall within both the option list and the four formats. For example, a
        // correct answer number of 2 with four options gives the third format filled with the
        // third option's decrypted text, while -1 or 4 gives "".
        if (options == null || index < 0 || index >= options.size() || index >= OPTION_FORMATS.length)
            return "";
        return context.getString(OPTION_FORMATS[index], EncryptionHandler.decrypt(options.get(index).getOption()));
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_question_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Object item = items.get(position);
        // The title is decrypted again on each bind; filter does the same work separately.
        holder.txvTitle.setText(getTitle(item));

        // RTOQuestion and TrafficSignal rows read getImageUrl, and practice questions read
        // getImage.
        String image = item instanceof RTOQuestion ? ((RTOQuestion) item).getImageUrl()
                : item instanceof TrafficSignal ? ((TrafficSignal) item).getImageUrl() : ((PracticeQuestion) item).getImage();
        if (Utils.isNullOrEmpty(image)) {
            // The image view is hidden or shown on every bind, because a recycled row may still
            // hold the previous item's image.
            holder.ivImage.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            Utils.loadImage(context, image, holder.ivImage, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
        }

        String answer = getAnswer(item);
        // An empty answer hides the line, as it does for every traffic signal and for a question
        // whose correct number matches no option.
        holder.txvAnswer.setVisibility(Utils.isNullOrEmpty(answer) ? View.GONE : View.VISIBLE);
        // Only the exam scorecard wraps the answer in the "correct answer" format; other types
        // show the bare text.
        holder.txvAnswer.setText("EXAM_QUESTIONS".equalsIgnoreCase(type) ? context.getString(R.string.format_correct_answer, answer) : answer);

        if (item instanceof PracticeQuestion) {
            PracticeQuestion question = (PracticeQuestion) item;
            // The user's choice is formatted like the correct one. When it matches no option, the
            // line shows the not-answered text instead.
            String userAnswer = optionText(question, question.getUserAnswerNo());
            // The colour depends only on the two numbers being equal, not on the option text.
            boolean correct = question.getUserAnswerNo() == question.getCorrectAnswerNo();
            holder.txvUserAnswer.setVisibility(View.VISIBLE);
            holder.txvUserAnswer.setText(context.getString(R.string.format_your_answer,
                    Utils.isNullOrEmpty(userAnswer) ? context.getString(R.string.txt_not_answered) : userAnswer));
            holder.txvUserAnswer.setTextColor(ContextCompat.getColor(context, correct ? R.color.right_ans_background_color : R.color.wrong_ans_background_color));
        } else {
            // Non-question rows hide this line, because holders are shared across item types.
            holder.txvUserAnswer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView txvTitle, txvUserAnswer, txvAnswer;
        ImageView ivImage;

        ItemHolder(View itemView) {
            super(itemView);
            txvTitle = itemView.findViewById(R.id.txvItemTitle);
            ivImage = itemView.findViewById(R.id.ivItemImage);
            txvUserAnswer = itemView.findViewById(R.id.txvUserAnswer);
            txvAnswer = itemView.findViewById(R.id.txvItemAnswer);
        }
    }
}
