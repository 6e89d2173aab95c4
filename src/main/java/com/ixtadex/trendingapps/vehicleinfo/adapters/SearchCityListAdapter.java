/*
 * Provides city suggestions for a text-completion list by querying a server with whatever the user
 * has typed. The filter's performFiltering runs on Android's filter worker thread and blocks there
 * on a Volley GET until the reply or error arrives. The JSON is then parsed with Gson, and state
 * and city names are passed through EncryptionHandler.decrypt. publishResults replaces the
 * adapter's items on the UI thread. An optional callback is told whether any suggestion came back.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.City;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CityResponse;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.RequestHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SearchCityListAdapter extends ArrayAdapter<City> implements Filterable {

  /**
   * Stays null until setCallback is called, so both branches of publishResults check it before
   * use.
   */
  private IResultAvailability callback;
  Activity activity;

  public SearchCityListAdapter(Activity activity, int rowResId) {
    super(activity, rowResId);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = LayoutInflater.from(getContext())
          .inflate(R.layout.row_city_list, parent, false);
    }

    City city = getItem(position);

    TextView tvCity = (TextView) convertView.findViewById(R.id.tv_city_name);

    // Upper-casing with Locale.US keeps the displayed name the same whatever the device locale is.
    tvCity.setText(city.getCityName().toUpperCase(Locale.US));

    return convertView;
  }

  @Override
  public Filter getFilter() {
    /*
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();

        // Null, empty or whitespace-only input never reaches the network. The results keep count
        // 0, so publishResults clears the list and reports no data.
        if (constraint != null && constraint.toString().trim().length() > 0) {
          ArrayList<City> listCity = new ArrayList<>();
          try {
            // Any exception thrown while fetching or parsing is caught here, so the list stays
            // empty and is treated as "no suggestions".
            listCity.addAll(runInputStreamRequest(constraint.toString()));
          } catch (Exception e) {
            e.printStackTrace();
          }

          filterResults.values = listCity;
          filterResults.count = listCity.size();
        }
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        //clear old city list
        if (filterResults != null && filterResults.count > 0) {
          //new suggestions
          clear();
          addAll((ArrayList) filterResults.values);
          notifyDataSetChanged();
          if (callback != null) {
            callback.isDataAvailable(true);
          }
        } else {
          if (callback != null) {
            callback.isDataAvailable(false);
          }
          clear();
          notifyDataSetChanged();
        }
      }
    };
    return nameFilter;
  }

  private List<City> runInputStreamRequest(String searchText) {
    // The latch has a count of one, and both the success and the error listener count it down. The
    // await below therefore returns once, whichever listener fires.
    final CountDownLatch latch = new CountDownLatch(1);
    // A fresh queue is created for each search and stopped once the reply has been handled.
    RequestQueue queue = Volley.newRequestQueue(activity);
    // A one-slot array lets the lambdas hand back either the JSONObject or the VolleyError,
    // because captured locals must be effectively final.
    final Object[] data = new Object[1];
    List<City> tempList=new ArrayList<>();
    String citiesUrl =
        GlobalReferenceEngine.prependAPIBaseUrl(
            GlobalReferenceEngine.CITIES_NODE);
    // The search text is URL-encoded and appended to the end of the cities URL, so "New Delhi" is
    // sent as "New%20Delhi".
    citiesUrl = citiesUrl +  Uri.encode(searchText);
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
        citiesUrl, null,
        response -> {
          data[0] = response;
          latch.countDown();
        }, error -> {
      data[0] = error;
      latch.countDown();
    }) {
      /**
       * Builds the request headers from the reversed Android ID.
       */
      @Override
      public Map<String, String> getHeaders() {
        StringBuilder decryptKey = new StringBuilder();
        decryptKey.append(Utils.getAndroidId(activity));
        return RequestHelper.getRequestHeaders(activity, decryptKey.reverse().toString());
      }
    };
    queue.add(jsonObjectRequest);
    try {
      // Volley delivers responses on the main thread, so this wait must happen off the main
      // thread. If it ran on the main thread, the listener could never run and the wait would
      // never end.
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    queue.stop();
    // A network or server error yields an empty list rather than an exception.
    if (data[0] instanceof VolleyError) {
      tempList.clear();

    } else {
      CityResponse cityResponse;
      Gson gson = new Gson();
      JSONObject jsonObject = (JSONObject) data[0];
      cityResponse = gson.fromJson(jsonObject.toString(), CityResponse.class);
      // A null body, a missing data list or an empty data list all yield an empty result.
      if (cityResponse == null || cityResponse.getData() == null || cityResponse.getData().isEmpty()) {
        tempList.clear();
      } else {
        for (City city:cityResponse.getData()){
          // Id and stateId are copied as they are, and only the two name fields go through
          // decrypt.
          tempList.add(new City(city.getId(), city.getStateId(), EncryptionHandler.decrypt(city.getStateName()),EncryptionHandler.decrypt(city.getCityName())));
        }
      }
    }
    return tempList;
  }

  public void setCallback(IResultAvailability callback) {
    this.callback = callback;
  }

  public interface IResultAvailability {
    public void isDataAvailable(boolean isData);
  }
}
