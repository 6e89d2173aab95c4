/*
 * Fills a dialog list with the languages of one state, reusing the state list's row layout. Each
 * getView call binds one position's name, its tick and its click handler. The tick reads the saved
 * state id and locale from PreferencesHelper on every bind, so rows redrawn after a new choice
 * pick it up. The click handler passes the position together with the whole state and language
 * list, so the listener looks up the chosen language itself.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Language;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.State;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

import java.util.List;

/**
 * Adapter for the language picker of a state, built like StateAdapter. The saved language of the
 * saved state is ticked; tapping a row hands the position, the state and its languages to the
 * listener.
 */
public class LanguageAdapter extends ArrayAdapter<Language> {

    private final Context context;
    private final State state;
    private final List<Language> languages;
    private final OnItemClickListener listener;

    public LanguageAdapter(Context context, State state, List<Language> languages, OnItemClickListener listener) {
        super(context, 0, languages);
        this.context = context;
        this.state = state;
        this.languages = languages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is; only an empty slot gets a freshly inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_state_list_item, parent, false);
        }
        Language language = languages.get(position);
        ((TextView) convertView.findViewById(R.id.tvItemName)).setText(language.getLanguageName());

        ImageView ivSelected = convertView.findViewById(R.id.ivSelected);
        // Both tests must pass: the state must be the saved one and the locale must match ignoring
        // case. A language with a null locale is never ticked. For example, with state 5 saved and
        // locale "hi", only a language of state 5 whose locale is "HI" or "hi" shows the tick.
        boolean selected = state.getId() == PreferencesHelper.getSelectedStateId()
                && language.getLocale() != null && language.getLocale().equalsIgnoreCase(PreferencesHelper.getSelectedLocale());
        // Visibility is set both ways because a recycled row may still show the tick from its
        // previous language.
        ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);

        // The handler is replaced on every bind, so it always captures the position this row now
        // shows.
        convertView.setOnClickListener(v -> listener.onItemClick(position, state, languages));
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, State selectedState, List<Language> totalLanguages);
    }
}
