package com.callatro.dashboard.card;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory class of cards.
 * Retrieve cards from json text
 * @see JSONArray
 */
public class CardFactory {

    /**
     * Get a list of cards from a Json array
     * @param jsonArray The array of JSON Objects that are linked to cards.
     * @return A list of cards that will be filled with the values obtained from JSON.
     * @throws JSONException
     */
    public static ArrayList<BaseCard> getCardsFromJson(JSONArray jsonArray) throws JSONException {

        ArrayList<BaseCard> baseCardArray = new ArrayList<>();

        // UPPER_CAMEL_CASE maps Java field names to capitalised JSON names, e.g. field title reads
        // JSON "Title" and totalLegsText reads "TotalLegsText".
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.
                UPPER_CAMEL_CASE).create();

        // getJSONObject throws if an element isn't an object, which aborts the whole list.
        for (int x = 0; x < jsonArray.length(); x++) {
            JSONObject jsonObject = jsonArray.getJSONObject(x);
            BaseCard baseCard;

            // Objects without "Key", and keys not matched below, are skipped, so the result can be
            // shorter than the input array.
            if (jsonObject.has("Key")) {
                String cardType = jsonObject.getString("Key");
                switch (cardType) {
                    case BaseCard.CARD_TYPE_AVATAR_001_STRING:
                        // Gson runs the no-arg constructor first, so sections not present in the
                        // JSON keep their cleared values.
                        baseCard = gson.fromJson(jsonObject.toString(), AvatarCard.class);
                        baseCardArray.add(baseCard);
                        break;
                    case BaseCard.CARD_TYPE_PIE_CHART_STRING:
                        baseCard = gson.fromJson(jsonObject.toString(), PieChartCard.class);
                        baseCardArray.add(baseCard);
                        break;
                    case BaseCard.CARD_TYPE_PROSPECTOR_STRING:
                        baseCard = gson.fromJson(jsonObject.toString(), ProspectorCard.class);
                        baseCardArray.add(baseCard);
                        break;
                    case BaseCard.CARD_TYPE_PROGRESS_BAR_WITH_DEADLINE_STRING:
                        baseCard = gson.fromJson(jsonObject.toString(), ProgressBarCard.class);
                        baseCardArray.add(baseCard);
                        break;
                }
            }
        }
        return baseCardArray;
    }
}
