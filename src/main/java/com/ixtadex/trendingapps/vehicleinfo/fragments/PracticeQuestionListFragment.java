/*
 * Shows one multiple-choice practice question, found by the position in its arguments in the
 * adapter list of the host PracticeQuestionActivity. onResume fills in the question text, an
 * optional image and up to four ImageRadioButton options, works out which button is correct, and
 * replays any answer already saved. A tap stores the chosen button id on the shared
 * PracticeQuestion model, locks every option and calls checking. checking colours the buttons and
 * reports right or wrong to the activity through ICheckedClickListener. Because the answer is kept
 * on the model and not in the fragment, a rebuilt view comes back locked and coloured.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.PracticeQuestionActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestion;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestionOption;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;
import com.ixtadex.trendingapps.vehicleinfo.widget.ImageRadioButton;

import java.util.List;

public class PracticeQuestionListFragment extends Fragment {

    /**
     * View id of the correct option button, set in onResume from getCorrectAnswerNo, for example
     * answer number 2 gives the id of irbOption3; checking compares the tapped button against it,
     * and it keeps its earlier value (0 at first) when the answer number is outside 0 to 3.
     */
    private int btnId;
    private View view;
    private int position;
    private PracticeQuestion practiceQuestion;
    private TextView txvQuestion;
    private ImageView ivQuestionImage;
    private LinearLayout layoutOptions;
    private ImageRadioButton irbOption1;
    private ImageRadioButton irbOption2;
    private ImageRadioButton irbOption3;
    private ImageRadioButton irbOption4;

    /**
     * The position is stored under the "POSITION" key, which onCreate and onResume read back, so
     * the fragment must be created through this method for getArguments to be non-null.
     */
    public static PracticeQuestionListFragment newInstance(int position) {
        PracticeQuestionListFragment fragment = new PracticeQuestionListFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only when the host activity implements ICheckedClickListener; otherwise it stays null
     * and answers are coloured but never reported.
     */
    ICheckedClickListener mListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() instanceof ICheckedClickListener){
            mListener = (ICheckedClickListener) getActivity();
        }

        position = getArguments().getInt("POSITION");
        // The question stays null when the host is not a PracticeQuestionActivity or its adapter
        // is not ready yet; onResume tries the same lookup again.
        if (getActivity() instanceof  PracticeQuestionActivity && ((PracticeQuestionActivity) getActivity()).adapter != null) {
            practiceQuestion = (PracticeQuestion) ((PracticeQuestionActivity) getActivity()).adapter.practiceQuestionList.get(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_practice_question_item, container, false);
        // initViews must run before initActionListeners, which uses the button fields it fills.
        initViews();
        initActionListeners();
        return view;
    }

    private void initViews() {
        txvQuestion = view.findViewById(R.id.txvQuestion);
        ivQuestionImage = view.findViewById(R.id.ivQuestionImage);
        layoutOptions = view.findViewById(R.id.layoutOptions);
        irbOption1 = view.findViewById(R.id.irbOption1);
        irbOption2 = view.findViewById(R.id.irbOption2);
        irbOption3 = view.findViewById(R.id.irbOption3);
        irbOption4 = view.findViewById(R.id.irbOption4);
    }

    private void initActionListeners() {
        irbOption1.setOnButtonClickListener(listener);
        irbOption2.setOnButtonClickListener(listener);
        irbOption3.setOnButtonClickListener(listener);
        irbOption4.setOnButtonClickListener(listener);

        // Check-change listeners are cleared so that only the click listener reacts to a tap.
        irbOption1.setOnButtonCheckChangeListener(null);
        irbOption2.setOnButtonCheckChangeListener(null);
        irbOption3.setOnButtonCheckChangeListener(null);
        irbOption4.setOnButtonCheckChangeListener(null);
    }

    /**
     * Ignores taps until the question is loaded; the button id is saved on the model before
     * anything else so onResume can replay it, and clearing the click listeners keeps a second tap
     * from changing the answer.
     */
    private ImageRadioButton.IOnClickListener listener = btn -> {
        if (practiceQuestion != null) {
            practiceQuestion.setUserAnswerBtnId(btn.getId());
            layoutOptions.setEnabled(false);
            for (int i = 0; i < layoutOptions.getChildCount(); i++) {
                layoutOptions.getChildAt(i).setClickable(false);
            }

            irbOption1.setOnButtonClickListener(null);
            irbOption2.setOnButtonClickListener(null);
            irbOption3.setOnButtonClickListener(null);
            irbOption4.setOnButtonClickListener(null);

            checking(btn, true);
        }
    };

    /**
     * isOnClick is true for a live tap, which reports the result and may vibrate, and false for a
     * replay, which only restores colours; for example with btnId on irbOption2 and a tap on
     * irbOption4, onChecked(false) is sent, the device vibrates for 300 ms, irbOption4 gets the
     * wrong colour and the switch below gives irbOption2 the right colour.
     */
    private void checking(ImageRadioButton btn, boolean isOnClick) {

        if (btn.getId() == btnId) {
            if (isOnClick && mListener != null) {
                mListener.onChecked(true);
            }
            btn.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
            btn.setButtonTextColor(getResources().getColor(android.R.color.white));
        } else {
            if (isOnClick) {
                if (mListener != null) {
                    mListener.onChecked(false);
                }

                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // Devices without a vibrator skip the vibration, but the wrong-answer colouring
                // still happens.
                if (v.hasVibrator()) {
                    v.vibrate(300);
                }
            }
            btn.setButtonBackgroundColor(getResources().getColor(R.color.wrong_ans_background_color));
            btn.setButtonTextColor(getResources().getColor(android.R.color.white));


            // After a wrong pick the correct button is found by its id and marked as well, so the
            // user sees both their choice and the right answer.
            switch (btnId) {
                case R.id.irbOption1:
                    irbOption1.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
                    irbOption1.setButtonTextColor(getResources().getColor(android.R.color.white));
                    break;
                case R.id.irbOption2:
                    irbOption2.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
                    irbOption2.setButtonTextColor(getResources().getColor(android.R.color.white));
                    break;
                case R.id.irbOption3:
                    irbOption3.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
                    irbOption3.setButtonTextColor(getResources().getColor(android.R.color.white));
                    break;
                case R.id.irbOption4:
                    irbOption4.setButtonBackgroundColor(getResources().getColor(R.color.right_ans_background_color));
                    irbOption4.setButtonTextColor(getResources().getColor(android.R.color.white));
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Starts the recursive cleanup from the root view inflated in onCreateView.
        destroyViews(view);
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Unbind all the resources tied to the fragment's views.
     *
     * @param view the root View of your layout from onCreateView
     */
    private void destroyViews(View view) {
        // Clearing the drawable callback detaches the background from this view before the tree is
        // released.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // All three image setters are cleared so none of the possible image sources stays
            // attached.
            imageView.setImageResource(0);
            imageView.setImageDrawable(null);
            imageView.setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                destroyViews(viewGroup.getChildAt(i));
            }
            // AdapterView does not support removeAllViews and throws
            // UnsupportedOperationException, so its children are cleaned but not removed.
            if (!(view instanceof AdapterView))
                viewGroup.removeAllViews();
        }
    }

    /**
     * The host activity implements this to learn the result of a live tap; isCorrect is true when
     * the tapped button's id equals btnId.
     */
    public interface ICheckedClickListener {
        void onChecked(boolean isCorrect);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the lookup from onCreate in case the activity's adapter was not ready at that
        // point.
        if (practiceQuestion == null) {
            position = getArguments().getInt("POSITION");
            if (getActivity() instanceof  PracticeQuestionActivity && ((PracticeQuestionActivity) getActivity()).adapter != null) {
                practiceQuestion = (PracticeQuestion) ((PracticeQuestionActivity) getActivity()).adapter.practiceQuestionList.get(position);
            }
        }

        // Without a question nothing is bound and the buttons keep their layout defaults.
        if (practiceQuestion == null)
            return;


        // The stored question text goes through EncryptionHandler.decrypt before display; a null
        // or empty result hides the TextView.
        String questionText = EncryptionHandler.decrypt(practiceQuestion.getQuestion());

        if (Utils.isNullOrEmpty(questionText)) {
            txvQuestion.setVisibility(View.GONE);
        } else {
            txvQuestion.setVisibility(View.VISIBLE);
            txvQuestion.setText(questionText);
        }

        if (Utils.isNullOrEmpty(practiceQuestion.getImage())) {
            ivQuestionImage.setVisibility(View.GONE);
        } else {
            ivQuestionImage.setVisibility(View.VISIBLE);
            try {
                // If Utils.loadImage throws, the catch block loads the placeholder into the same
                // view with Picasso.
                Utils.loadImage(getActivity(), practiceQuestion.getImage(), ivQuestionImage, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            } catch (Exception e) {
                Picasso.with(getActivity()).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder).placeholder(R.drawable.ic_icon_placeholder).into(ivQuestionImage);
            }
        }

        List<PracticeQuestionOption> optionsList = practiceQuestion.getOptions();

        // Buttons one to three are always shown, and the fourth only when there are four or more
        // options; for example a three-option question hides irbOption4.
        if (optionsList.size() > 3) {
            irbOption4.setVisibility(View.VISIBLE);
        } else {
            irbOption4.setVisibility(View.GONE);
        }

        // Each index maps to one button. Type names are compared ignoring case: TEXT sets the
        // labelled text, IMAGE sets an empty label plus an image, TEXT_IMAGE sets both. An unknown
        // type leaves that button unchanged, and indexes past 3 are ignored.
        for (int index = 0; index < optionsList.size(); index++) {
            PracticeQuestionOption option = optionsList.get(index);
            if (index == 0) {
                if (option.getOptionType().equalsIgnoreCase("TEXT")) {
                    irbOption1.setButtonText(getString(R.string.format_title_option_1, EncryptionHandler.decrypt(option.getOption())));
                } else if (option.getOptionType().equalsIgnoreCase("IMAGE")) {
                    irbOption1.setButtonText(getString(R.string.format_title_option_1, ""));
                    irbOption1.setButtonImage(getContext(), option.getImage());
                } else if (option.getOptionType().equalsIgnoreCase("TEXT_IMAGE")) {
                    irbOption1.setButtonText(getString(R.string.format_title_option_1, EncryptionHandler.decrypt(option.getOption())));
                    irbOption1.setButtonImage(getContext(), option.getImage());
                }
            } else if (index == 1) {
                if (option.getOptionType().equalsIgnoreCase("TEXT")) {
                    irbOption2.setButtonText(getString(R.string.format_title_option_2, EncryptionHandler.decrypt(option.getOption())));
                } else if (option.getOptionType().equalsIgnoreCase("IMAGE")) {
                    irbOption2.setButtonText(getString(R.string.format_title_option_2, ""));
                    irbOption2.setButtonImage(getContext(), option.getImage());
                } else if (option.getOptionType().equalsIgnoreCase("TEXT_IMAGE")) {
                    irbOption2.setButtonText(getString(R.string.format_title_option_2, EncryptionHandler.decrypt(option.getOption())));
                    irbOption2.setButtonImage(getContext(), option.getImage());
                }
            } else if (index == 2) {
                if (option.getOptionType().equalsIgnoreCase("TEXT")) {
                    irbOption3.setButtonText(getString(R.string.format_title_option_3, EncryptionHandler.decrypt(option.getOption())));
                } else if (option.getOptionType().equalsIgnoreCase("IMAGE")) {
                    irbOption3.setButtonText(getString(R.string.format_title_option_3, ""));
                    irbOption3.setButtonImage(getContext(), option.getImage());
                } else if (option.getOptionType().equalsIgnoreCase("TEXT_IMAGE")) {
                    irbOption3.setButtonText(getString(R.string.format_title_option_3, EncryptionHandler.decrypt(option.getOption())));
                    irbOption3.setButtonImage(getContext(), option.getImage());
                }
            } else if (index == 3) {
                if (option.getOptionType().equalsIgnoreCase("TEXT")) {
                    irbOption4.setButtonText(getString(R.string.format_title_option_4, EncryptionHandler.decrypt(option.getOption())));
                } else if (option.getOptionType().equalsIgnoreCase("IMAGE")) {
                    irbOption4.setButtonText(getString(R.string.format_title_option_4, ""));
                    irbOption4.setButtonImage(getContext(), option.getImage());
                } else if (option.getOptionType().equalsIgnoreCase("TEXT_IMAGE")) {
                    irbOption4.setButtonText(getString(R.string.format_title_option_4, EncryptionHandler.decrypt(option.getOption())));
                    irbOption4.setButtonImage(getContext(), option.getImage());
                }
            }
        }


        // getCorrectAnswerNo is zero-based, with 0 meaning the first option button.
        if (practiceQuestion.getCorrectAnswerNo() == 0) {
            btnId = irbOption1.getId();
        } else if (practiceQuestion.getCorrectAnswerNo() == 1) {
            btnId = irbOption2.getId();
        } else if (practiceQuestion.getCorrectAnswerNo() == 2) {
            btnId = irbOption3.getId();
        } else if (practiceQuestion.getCorrectAnswerNo() == 3) {
            btnId = irbOption4.getId();
        }

        // Replays an answer saved on the model (for example after the view was recreated) with
        // isOnClick false: the colours are restored and the options stay locked.
        if (practiceQuestion.getUserAnswerBtnId() == R.id.irbOption1) {
            detachOptionClickListeners();
            checking(irbOption1, false);
        } else if (practiceQuestion.getUserAnswerBtnId() == R.id.irbOption2) {
            detachOptionClickListeners();
            checking(irbOption2, false);
        } else if (practiceQuestion.getUserAnswerBtnId() == R.id.irbOption3) {
            detachOptionClickListeners();
            checking(irbOption3, false);
        } else if (practiceQuestion.getUserAnswerBtnId() == R.id.irbOption4) {
            detachOptionClickListeners();
            checking(irbOption4, false);
        }
    }

    /**
     * Clears the click listener on all four buttons, the same locking step the click listener
     * performs after a tap.
     */
    private void detachOptionClickListeners() {
        irbOption1.setOnButtonClickListener(null);
        irbOption2.setOnButtonClickListener(null);
        irbOption3.setOnButtonClickListener(null);
        irbOption4.setOnButtonClickListener(null);
    }
}
