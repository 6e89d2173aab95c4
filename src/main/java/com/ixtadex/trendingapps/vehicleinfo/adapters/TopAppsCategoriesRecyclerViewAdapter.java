/*
 * Shows a vertical list of categories, each row holding its own four-column grid of stores. The
 * outer adapter binds a category's name and hands that category's store list to an inner adapter
 * created once per row holder, so recycled rows reuse their grid and only swap data. The inner
 * adapter inflates store cells, loads each icon with Picasso, and on tap either fires an
 * ACTION_VIEW intent or opens a browser tab through Utils. The Context and Activity given to the
 * outer adapter are passed to every inner adapter.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.Category;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.Store;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopAppsCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int ITEM_VIEW_TYPE = 1;

    private List<Category> categoryList;
    Context context;
    Activity activity;

    /**
     * The list starts empty, so getItemCount returns 0 until updateList supplies data.
     */
    public TopAppsCategoriesRecyclerViewAdapter(Context context, Activity activity){
        this.context = context;
        this.activity = activity;
        categoryList = new ArrayList<>();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){

        View view = LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false);
        return new CategoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){

        CategoryItemHolder itemHolder = (CategoryItemHolder) holder;
        // The row's current adapter position is used to look up the category instead of the
        // bind-time position argument.
        Category category = categoryList.get(holder.getAdapterPosition());
        itemHolder.txvCategoryName.setText(category.getName());
        // A recycled holder keeps its inner adapter, so rebinding only replaces the store list
        // that grid shows.
        itemHolder.adapter.setStoreList(category.getStores());
    }

    @Override
    public int getItemCount(){

        return categoryList.size();
    }

    /**
     * The caller's list is kept by reference and the whole list is redrawn; passing null would
     * make getItemCount throw.
     */
    public void updateList(List<Category> categoryList){
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position){

        return ITEM_VIEW_TYPE;
    }

    class CategoryItemHolder extends RecyclerView.ViewHolder
    {
        TextView txvCategoryName;
        StoresRecyclerViewAdapter adapter;

        CategoryItemHolder(View itemView){
            super(itemView);

            txvCategoryName = itemView.findViewById(R.id.txvCategoryName);
            RecyclerView storesRecyclerView = itemView.findViewById(R.id.storesRecyclerView);
            // Four columns per row, so for example ten stores fill three rows of 4, 4 and 2 cells.
            GridLayoutManager manager = new GridLayoutManager(context, 4);
            storesRecyclerView.setLayoutManager(manager);
            storesRecyclerView.setItemViewCacheSize(30);
            // With nested scrolling off, the grid does not scroll on its own inside the outer
            // list.
            storesRecyclerView.setNestedScrollingEnabled(false);
            // Created once per holder and reused across bindings; see setStoreList for how new
            // data is accepted.
            adapter = new StoresRecyclerViewAdapter(context, activity);
            storesRecyclerView.setAdapter(adapter);
        }
    }

    static class StoresRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private List<Store> storeList;
        Context context;
        Activity activity;

        StoresRecyclerViewAdapter(Context context, Activity activity){
            this.context = context;
            this.activity = activity;
            storeList = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){

            View view = LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_store_item, parent, false);
            return new TopStoreItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){

            TopStoreItemViewHolder itemHolder = (TopStoreItemViewHolder) holder;
            final Store store = storeList.get(holder.getAdapterPosition());
            itemHolder.storeName.setText(store.getName());

            //load store icon

            Picasso.with(context)
                    .load(store.getIcon())
                    .placeholder(R.drawable.ic_default_app)
                    .error(R.drawable.ic_default_app)
                    .into(itemHolder.storeIcon);

            itemHolder.layout.setOnClickListener(v -> {

                if(store.getUrl().contains("market://") || (store.getUrl().contains("amazon.in") && GlobalReferenceEngine.amazonOpenOutside)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(store.getUrl()));
                        context.startActivity(intent);
                    } catch (Exception ex){
                        // Any exception from parsing the URI or starting the activity, such as no
                        // app handling the intent, lands here and shows a toast instead of
                        // crashing.
                        ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
                    }
                } else
                    Utils.openBrowserTab(context, activity, store.getUrl());
            });
        }

        @Override
        public int getItemCount(){

            return storeList.size();
        }

        void setStoreList(List<Store> storeList){
            // Reference comparison: passing the same list instance again skips the redraw, so a
            // list changed in place without a new instance is not refreshed by this call.
            if(this.storeList != storeList) {
                this.storeList = storeList;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position){

            return ITEM_VIEW_TYPE;
        }

        static class TopStoreItemViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout layout;
            ImageView storeIcon;
            TextView storeName;

            TopStoreItemViewHolder(View itemView){
                super(itemView);

                // This layout is the cell that receives the click listener set in
                // onBindViewHolder.
                layout = itemView.findViewById(R.id.home_storesl1);
                storeIcon = itemView.findViewById(R.id.storeIcon);
                storeName = itemView.findViewById(R.id.txvStoreName);
            }
        }
    }
}
