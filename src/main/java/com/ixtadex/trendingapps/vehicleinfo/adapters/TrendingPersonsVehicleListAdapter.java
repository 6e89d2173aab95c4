/*
 * Shows a mixed list of TrendingPerson rows and AdView banners, choosing the row layout from each
 * element's runtime type. Person rows show the registration number and, when present, the
 * upper-cased name; a tap reads the row's position from the view tag and passes that person's
 * registration number to TrendingPersonsVehiclesActivity.btnSearchVehicleDetailsClickListener.
 * Banner rows move the list's AdView into the holder's card. Data arrives only through
 * updateListData; until then the list is null and the count is 0.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.TrendingPersonsVehiclesActivity;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.TrendingPerson;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.List;
import java.util.Locale;

public class TrendingPersonsVehicleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int BANNER_AD_VIEW_TYPE = 2;

    private List<Object> personList;
    Activity activity;

    /**
     * personList stays null until updateListData, which getItemCount guards against.
     */
    public TrendingPersonsVehicleListAdapter(Activity activity){

        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){

        if(viewType == ITEM_VIEW_TYPE){

            View view = LayoutInflater.from(activity).inflate(R.layout.row_search_vehicle_history_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_banner_ad_view_item, parent, false);
            return new AdViewItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){

        if(holder instanceof ItemViewHolder){

            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Any element that is not an AdView is cast to TrendingPerson, so other types in the
            // list would throw here.
            TrendingPerson person = (TrendingPerson) personList.get(holder.getAdapterPosition());
            itemHolder.txvRegNo.setText(person.getRegistrationNo());
            // A null or empty name hides the name view; otherwise it is upper-cased with Locale.US
            // so the result does not vary with the device language.
            if(Utils.isNullOrEmpty(person.getPersonName())){
                itemHolder.txvName.setVisibility(View.GONE);
            } else {
                itemHolder.txvName.setText(person.getPersonName().toUpperCase(Locale.US));
                itemHolder.txvName.setVisibility(View.VISIBLE);
            }

            // The position is stored as the tag so ItemViewHolder.onClick can read it back.
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if(holder instanceof AdViewItemHolder){

            AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
            AdView adView = (AdView) personList.get(position);
            // Any ad view left from an earlier binding is cleared before the current one is
            // attached.
            if(itemHolder.layoutAdView.getChildCount() > 0)
                itemHolder.layoutAdView.removeAllViews();

            //remove this view from parent if exists
            if(adView.getParent() != null)
                ((ViewGroup)adView.getParent()).removeView(adView);

            itemHolder.adLayout.setVisibility(View.VISIBLE);
            itemHolder.layoutAdView.setVisibility(View.VISIBLE);
            // A View may have only one parent, so it must be detached from its old parent (done
            // above) before this addView.
            itemHolder.layoutAdView.addView(adView);
        }
    }

    @Override
    public int getItemCount(){

        return personList == null ? 0 : personList.size();
    }

    @Override
    public int getItemViewType(int position){

        // Null entries fall through to ITEM_VIEW_TYPE.
        if(personList.get(position) != null && personList.get(position) instanceof AdView){
            return BANNER_AD_VIEW_TYPE;
        } else
            return ITEM_VIEW_TYPE;
    }

    public void updateListData(List<Object> personList) {

        // The list is kept by reference, not copied; the whole list is redrawn.
        this.personList = personList;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView txvRegNo;
        TextView txvName;

        ItemViewHolder(View itemView){
            super(itemView);

            txvRegNo = itemView.findViewById(R.id.txvRegNo);
            txvName = itemView.findViewById(R.id.txvName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){

            // The tag set during binding is turned back into an int position.
            itemClickListener(Integer.parseInt(v.getTag().toString()));
        }
    }

    static class AdViewItemHolder extends RecyclerView.ViewHolder
    {
        LinearLayout adLayout;
        CardView layoutAdView;

        AdViewItemHolder(View itemView){
            super(itemView);

            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }

    /*
    Item Click Listener
    */

    private void itemClickListener(int position){

        // Guards against a null or empty list and a position past the end, e.g. a tap on position
        // 5 of a 5-element list is ignored.
        if(personList != null && personList.size() > 0 && position < personList.size()) {
            // Taps on banner entries do nothing.
            if (personList.get(position) instanceof AdView) return;

            TrendingPerson person = (TrendingPerson) personList.get(position);
            // The activity must be a TrendingPersonsVehiclesActivity, otherwise the cast below
            // throws ClassCastException.
            if (person != null) {
                ((TrendingPersonsVehiclesActivity) activity).btnSearchVehicleDetailsClickListener(person.getRegistrationNo());
            }
        }
    }
}
