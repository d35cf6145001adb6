/*
 * Feeds a dropdown with place suggestions. getFilter's filter runs autocomplete with the typed
 * text on its worker thread; autocomplete makes a blocking HTTP request and turns the predictions
 * into a list. publishResults then replaces items, the list the base adapter reads, and notifies
 * the dropdown. Each row shows a suggestion's name, and convertResultToString puts that same name
 * into the field when a row is picked.
 */
package com.evririo.android.mlm.events.location;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.GoogleAPIKeysProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suggestions for the place search field. Filtering asks the Places Autocomplete API for the typed
 * text on the filter's background thread; each suggestion keeps the place id and its description.
 */
public class CreateEventLocationAutocompleteListAdapter extends BaseAdapter<GooglePlaceAutoComplete> implements Filterable {

    /**
     * autocomplete appends the encoded text after input= and then adds the key as a second
     * parameter.
     */
    private static final String BASE_PLACES_AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=";

    public CreateEventLocationAutocompleteListAdapter(Activity activity, List<GooglePlaceAutoComplete> items) {
        super(activity, items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(getItem(position).name);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id can point to another place once items is replaced.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint leaves count at 0 and values null, which publishResults
                // handles in its else branch.
                FilterResults result = new FilterResults();
                // A null constraint (the field was cleared) gives no suggestions.
                if (constraint != null) {
                    List<GooglePlaceAutoComplete> places = autocomplete(constraint.toString());
                    result.values = places;
                    // A failed or empty lookup gives count 0, so publishResults clears the list.
                    result.count = places.size();
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Earlier suggestions are always replaced, so a search without matches shows none.
                if (results != null && results.count > 0) {
                    // The worker's list becomes the adapter's list as it is, without a copy.
                    items = (List<GooglePlaceAutoComplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    items = new ArrayList<GooglePlaceAutoComplete>();
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Gives the text the field receives when a suggestion is picked.
                return ((GooglePlaceAutoComplete) resultValue).name;
            }
        };
    }

    /**
     * Runs on the filter thread. Any error is logged and gives an empty list, so the field just
     * shows no suggestions.
     */
    private List<GooglePlaceAutoComplete> autocomplete(String input) {
        List<GooglePlaceAutoComplete> resultList = new ArrayList<GooglePlaceAutoComplete>();
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // Form encoding turns "Main St" into "Main+St"; an unsupported charset would throw an
            // IOException, which is caught below.
            URL url = new URL(BASE_PLACES_AUTOCOMPLETE_URL + URLEncoder.encode(input, "UTF-8")
                    + "&key=" + GoogleAPIKeysProvider.getServerApiKey(getApplicationContext()));
            conn = (HttpURLConnection) url.openConnection();
            // HttpURLConnection throws IOException here for error status codes, so those also end
            // up in the logged, empty path.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }

            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // A body without a status throws JSONException.
            String status = jsonObj.getString("status");
            // Other statuses, such as ZERO_RESULTS, are only logged and give an empty list.
            if ("OK".equalsIgnoreCase(status)) {
                JSONArray predictions = jsonObj.getJSONArray("predictions");
                for (int i = 0; i < predictions.length(); i++) {
                    JSONObject prediction = predictions.getJSONObject(i);
                    // A prediction missing either field throws partway through the loop. The
                    // places added before it are still returned.
                    resultList.add(new GooglePlaceAutoComplete(prediction.getString("place_id"),
                            prediction.getString("description")));
                }
            } else {
                Logger.w("Places autocomplete : status = " + status);
            }
        } catch (IOException e) {
            Logger.e("Error connecting to Places API", e);
        } catch (JSONException e) {
            Logger.e("Cannot process JSON results", e);
        } finally {
            // conn stays null if building the URL or opening the connection failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultList;
    }
}
