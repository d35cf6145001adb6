/*
 * Fetches a place's name, formatted address and coordinates from the Google Places details web
 * service on a background thread. It then reports the outcome on the UI thread through one of
 * three abstract callbacks that subclasses supply. doInBackground builds the request from the
 * place id and a server key, reads the whole response and parses it. It records the response
 * status and any caught exception in fields, and onPostExecute reads those fields to choose
 * between onException, onSuccess and onFail.
 */
package com.evririo.android.mlm.events.location;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.GoogleAPIKeysProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetGooglePlaceDetailsTask extends AsyncTask<String, Void, GooglePlaceDetails> {

    private static final String BASE_PLACES_DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json?placeid=";

    private Context context;
    /**
     * Written on the background thread and read in onPostExecute; when it is non-null it routes
     * the result to onException.
     */
    private Exception doInBackgroundException;
    /**
     * The "status" string from the response, kept so that onPostExecute can check for OK and pass
     * it to onFail.
     */
    private String status;


    protected GetGooglePlaceDetailsTask(Context context) {
        this.context = context;
    }

    @Override
    protected GooglePlaceDetails doInBackground(String... params) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        GooglePlaceDetails googlePlaceDetails = null;
        try {

            // execute must receive the place id as its first argument. The id is appended to the
            // query string as-is, followed by the key from GoogleAPIKeysProvider.
            URL url = new URL(BASE_PLACES_DETAILS_URL + params[0] + "&key=" + GoogleAPIKeysProvider.getServerApiKey(context.getApplicationContext()));
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads in 1024-character chunks until read returns -1. Only the count actually read
            // is appended, so a short final chunk adds no stale characters from the buffer.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }

            Logger.i("------>>  RESULT: ");
            Logger.logJson(jsonResults.toString());

            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // getString throws JSONException when "status" is absent, so a response without it is
            // reported through onException.
            status = jsonObj.getString("status");


            if ("OK".equalsIgnoreCase(status)) {

                final JSONObject resultJsonObject = jsonObj.getJSONObject("result");

                String name = null;
                if (resultJsonObject.has("name")) {
                    name = resultJsonObject.getString("name");
                }

                String formattedAddress = null;
                if (resultJsonObject.has("formatted_address")) {
                    formattedAddress = resultJsonObject.getString("formatted_address");
                }

                Double lat = null;
                Double lng = null;
                // The coordinates stay null unless both "geometry" and "location" exist. Name and
                // address also stay null when absent, so a successful result can carry null
                // fields.
                boolean jsonObjectHasLocation = resultJsonObject.has("geometry") && resultJsonObject.getJSONObject("geometry").has("location");
                if (jsonObjectHasLocation) {
                    lat = resultJsonObject
                            .getJSONObject("geometry")
                            .getJSONObject("location")
                            .getDouble("lat");


                    lng = resultJsonObject
                            .getJSONObject("geometry")
                            .getJSONObject("location")
                            .getDouble("lng");
                }

                googlePlaceDetails = new GooglePlaceDetails(name, formattedAddress, lat, lng);
            } else {
                Logger.w("Error with Places API key : status = " + status);
                if (jsonObj.has("error_message")) {
                    Logger.w("Error with Places API key : error_message = " + jsonObj.getString("error_message"));
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            doInBackgroundException = e;

        } catch (IOException e) {
            Logger.e("Error connecting to Places API", e);
            doInBackgroundException = e;
        } catch (JSONException e) {
            Logger.e("Cannot process JSON results", e);
            doInBackgroundException = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return googlePlaceDetails;
    }

    @Override
    protected void onPostExecute(GooglePlaceDetails googlePlaceDetails) {
        super.onPostExecute(googlePlaceDetails);
        // A stored exception takes precedence. Otherwise success needs both a non-null result and
        // an OK status, and any other status, such as an API error, goes to onFail as the raw
        // string.
        if (doInBackgroundException != null) {
            onException(doInBackgroundException);
        } else {
            if ((googlePlaceDetails != null && status != null) && "OK".equalsIgnoreCase(status)) {
                onSuccess(googlePlaceDetails);
            } else {
                onFail(status);
            }
        }
    }

    public abstract void onSuccess(@NonNull GooglePlaceDetails googlePlaceDetails);

    public abstract void onFail(@Nullable String status);

    public abstract void onException(@NonNull Exception e);
}
