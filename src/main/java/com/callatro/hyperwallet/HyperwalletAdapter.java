/*
 * List adapter over a JSON array of rows, where each row's "itemtype" picks one of four layouts:
 * section header, balance, sort bar or transaction. A separate array of transactions is kept
 * beside the rows. Tapping a label in the sort bar changes SORTINGBY and calls sortdata. sortdata
 * re-sorts that transaction array, rebuilds the rows as every non-transaction row followed by the
 * sorted transactions, and asks the list to redraw. getView inflates a fresh view for each row and
 * fills it from that row's JSON fields, so the sort bar's arrows are repainted from SORTINGBY on
 * every redraw.
 */
package com.callatro.hyperwallet;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.dalteza.JsonAdapter;
import com.callatro.prospector.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyperwalletAdapter extends JsonAdapter {
    /**
     * Sort modes held in SORTINGBY. Each label tap moves between the ascending and descending mode
     * of its own column.
     */
    private static final int DATEASCENDING = 0;
    private static final int DATEDESCENDING = 1;
    private static final int AMOUNTASCENDING = 2;
    private static final int AMOUNTDESCENDING = 3;
    public static final String KeyThumbnailUrl = "imageurl";

    /**
     * Values of a row's "itemtype" field. When that field cannot be read as an int, the row keeps
     * type 0, so getView draws it as a HEADER and sortdata keeps it among the non-transaction
     * rows.
     */
    static int HEADER = 0;
    static int BALANCE = 1;
    static int TRANSACTION = 2;
    static int TRANSACTION_SORT = 3;

    /**
     * Stays -1 unless the constructor receives a positive layout id.
     */
    private int ResourceID = -1;

    /**
     * -1 means no sort has been chosen yet: sortdata then does nothing, and the sort bar shows
     * both arrows dimmed.
     */
    int SORTINGBY = -1;
    private LayoutInflater inflater;
    /**
     * Holds the transactions apart from items. Each sort replaces this array, so the next sort
     * starts from the latest order.
     */
    JSONArray _transactions;
    /**
     * Constructor
     *  @param context    current Context
     * @param resource   row layout resource id
     * @param items   the list of items
     * @param transactions   the list of transactions
     */
    public HyperwalletAdapter(Context context, int resource, JSONArray items, JSONArray transactions) {
        super(context, resource, items);
        inflater = LayoutInflater.from(context);
        _transactions = transactions;
        // A zero or negative resource id leaves ResourceID at -1.
        if (resource > 0) {
            ResourceID = resource;
        }
    }


    /**
     * Copies the array's objects into a list, sorts the list with the comparator and returns a new
     * JSONArray. Entries that are not JSON objects are skipped. Collections.sort is stable, so
     * rows with equal keys keep their input order. With isnumber set, keys "20" and "3" sort as 3
     * then 20; compared as strings they would sort "20" first.
     */
    public static JSONArray sortJsonArray(JSONArray array, final boolean ascending, final String key, final boolean isnumber) {

        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            try {
                jsons.add(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(jsons, new Comparator<JSONObject>() {
            @Override

            public int compare(JSONObject lhs, JSONObject rhs) {
                String lid = null;
                String rid = null;
                try {
                    // A row without the key sorts as "0".
                    lid = lhs.has(key) ? lhs.getString(key) : "0";
                    rid = rhs.has(key) ? rhs.getString(key) : "0";

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if (ascending) {
                    // With isnumber set, every value under the key must parse as a double, or
                    // Double.valueOf throws NumberFormatException out of the sort.
                    return  isnumber?Double.valueOf(lid).compareTo(Double.valueOf(rid)): lid.compareTo(rid);
                } else {
                    // Descending order swaps the two operands instead of negating the result.
                    return  isnumber?Double.valueOf(rid).compareTo(Double.valueOf(lid)): rid.compareTo(lid);
                }
            }
        });
        JSONArray sorted = new JSONArray();
        for (int i = 0; i < jsons.size(); i++) {
            sorted.put(jsons.get(i));
        }
        return sorted;
    }

    @Override
    public int getCount() {
        // Counts every row, including headers, balances and the sort bar, not only transactions.
        return items.length();
    }

    public void sortdata(ImageView datearrow,ImageView amountarrow) {
        // Both arrows are first reset to dimmed down arrows. Only the arrow of the active column
        // is then pointed and brought to full opacity.
        if (SORTINGBY >= 0) {
            amountarrow.setImageResource(R.drawable.arrowdown);
            amountarrow.setAlpha(0.5f);
            datearrow.setImageResource(R.drawable.arrowdown);
            datearrow.setAlpha(0.5f);
            switch (SORTINGBY) {
                case DATEASCENDING:
                    datearrow.setImageResource(R.drawable.arrowup);
                    datearrow.setVisibility(View.VISIBLE);
                    datearrow.setAlpha(1f);
                    // Sorts numerically on "dateint", oldest value first.
                    JSONArray sortedTransactions = sortJsonArray(_transactions, true, "dateint",true);
                    _transactions = sortedTransactions;

                    // Rebuild step. Every row from items whose type is not TRANSACTION is kept in
                    // its original order, and all sorted transactions are appended after those
                    // rows. For example, [header, balance, sortbar, txB, txA] becomes [header,
                    // balance, sortbar, txA, txB]. The transactions shown come from _transactions,
                    // not from the transaction rows dropped from items.
                    JSONArray newdata = new JSONArray();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject payload = null;
                        int itemType = 0;
                        try {
                            payload = items.getJSONObject(i);
                            // If this read fails, itemType stays 0, so the row is kept as a
                            // non-transaction row.
                            itemType = payload.getInt("itemtype");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (itemType != HyperwalletAdapter.TRANSACTION) {
                            newdata.put(payload);
                        }
                    }
                    for (int i = 0; i < _transactions.length(); i++) {
                        try {
                            newdata.put(_transactions.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Swapping in the new array and notifying the list triggers getView for the
                    // new order, which also redraws the sort bar.
                    items = newdata;
                    notifyDataSetChanged();

                    break;

                case DATEDESCENDING:
                    datearrow.setImageResource(R.drawable.arrowdown);
                    datearrow.setVisibility(View.VISIBLE);
                    datearrow.setAlpha(1f);

                    // Same rebuild as the ascending date case, but with the largest "dateint"
                    // first.
                    JSONArray sortedTransactions1 = sortJsonArray(_transactions, false, "dateint",true);
                    _transactions = sortedTransactions1;
                    JSONArray newdata1 = new JSONArray();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject payload = null;
                        int itemType = 0;
                        try {
                            payload = items.getJSONObject(i);
                            itemType = payload.getInt("itemtype");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (itemType != HyperwalletAdapter.TRANSACTION) {
                            newdata1.put(payload);
                        }
                    }
                    for (int i = 0; i < _transactions.length(); i++) {
                        try {
                            newdata1.put(_transactions.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    items = newdata1;
                    notifyDataSetChanged();

                    break;
                case AMOUNTASCENDING:
                    amountarrow.setImageResource(R.drawable.arrowup);
                    amountarrow.setVisibility(View.VISIBLE);
                    amountarrow.setAlpha(1f);


                    // Same rebuild, keyed on "Amount" parsed as a double, so -12.5 sorts before 3.
                    JSONArray sortedTransactions2 = sortJsonArray(_transactions, true, "Amount",true);
                    _transactions = sortedTransactions2;
                    JSONArray newdata2 = new JSONArray();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject payload = null;
                        int itemType = 0;
                        try {
                            payload = items.getJSONObject(i);
                            itemType = payload.getInt("itemtype");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (itemType != HyperwalletAdapter.TRANSACTION) {
                            newdata2.put(payload);
                        }
                    }
                    for (int i = 0; i < _transactions.length(); i++) {
                        try {
                            newdata2.put(_transactions.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    items = newdata2;
                    notifyDataSetChanged();

                    break;
                case AMOUNTDESCENDING:
                    amountarrow.setImageResource(R.drawable.arrowdown);
                    amountarrow.setVisibility(View.VISIBLE);
                    amountarrow.setAlpha(1f);

                    // Same rebuild with the largest "Amount" first.
                    JSONArray sortedTransactions3 = sortJsonArray(_transactions, false, "Amount",true);
                    _transactions = sortedTransactions3;
                    JSONArray newdata3 = new JSONArray();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject payload = null;
                        int itemType = 0;
                        try {
                            payload = items.getJSONObject(i);
                            itemType = payload.getInt("itemtype");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (itemType != HyperwalletAdapter.TRANSACTION) {
                            newdata3.put(payload);
                        }
                    }
                    for (int i = 0; i < _transactions.length(); i++) {
                        try {
                            newdata3.put(_transactions.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    items = newdata3;
                    notifyDataSetChanged();
                    break;

                // Any other SORTINGBY value only leaves both arrows dimmed and the rows unchanged.
                default:
                    break;

            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // No convertView is reused: each call inflates a new layout chosen by the row's type.
        JSONObject payload = null;
        try {
            payload = items.getJSONObject(pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ViewHolder viewHolder = new ViewHolder();

        // read the item type of the row
        int itemType = 0;
        try {
            // An unreadable itemtype leaves 0 here, so the row is drawn as a section header.
            itemType = payload.getInt("itemtype");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (itemType == HEADER) {
            convertView=(inflater.inflate(R.layout.list_hyperwallet_section, null));

            TextView sectiontitle = (TextView) convertView.findViewById(R.id.sectiontitle);
            try {
                sectiontitle.setText(payload.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        } else if (itemType == BALANCE) {
            // All three fields are read inside one try block, so the first missing field stops the
            // fields after it from being set.
            convertView=(inflater.inflate(R.layout.list_item_hyperwallet_balance, null));
            SimpleDraweeView flag = (SimpleDraweeView) convertView.findViewById(R.id.flag);
            TextView label = (TextView) convertView.findViewById(R.id.label);
            TextView value = (TextView) convertView.findViewById(R.id.value);
            try {
                flag.setImageURI(Uri.parse(payload.getString("ImageUrl")));
                label.setText(payload.getString("Name"));
                value.setText(payload.getString("AmountFormatted"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        } else if (itemType == TRANSACTION_SORT) {
            // Both arrows start visible and dimmed. The switch below then brightens the arrow that
            // matches the current SORTINGBY.
            convertView=(inflater.inflate(R.layout.list_hyperwallet_transaction_sort, null));
            final ImageView datearrow = (ImageView) convertView.findViewById(R.id.datearrow);
            final ImageView amountarrow = (ImageView) convertView.findViewById(R.id.amountarrow);

            datearrow.setVisibility(View.VISIBLE);
            amountarrow.setAlpha(0.5f);
            datearrow.setAlpha(0.5f);
            amountarrow.setVisibility(View.VISIBLE);

            convertView.findViewById(R.id.datelabel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From date-ascending a tap moves to date-descending. From any other state,
                    // including -1 or an amount sort, it moves to date-ascending. For example,
                    // SORTINGBY=3 becomes 0.
                    if (SORTINGBY==HyperwalletAdapter.DATEASCENDING) {
                        SORTINGBY=HyperwalletAdapter.DATEDESCENDING;
                    }else{
                        SORTINGBY=HyperwalletAdapter.DATEASCENDING;
                    }
                    sortdata(datearrow,amountarrow);

                }
            });
            convertView.findViewById(R.id.amountlabel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same toggle for the amount column. For example, SORTINGBY=1 becomes 2,
                    // and 2 becomes 3.
                    if (SORTINGBY==HyperwalletAdapter.AMOUNTASCENDING) {
                        SORTINGBY=HyperwalletAdapter.AMOUNTDESCENDING;
                    }else{
                        SORTINGBY=HyperwalletAdapter.AMOUNTASCENDING;
                    }
                    sortdata(datearrow,amountarrow);
                }
            });


            switch (SORTINGBY) {
                case DATEASCENDING:
                    datearrow.setImageResource(R.drawable.arrowup);
                    datearrow.setVisibility(View.VISIBLE);
                    datearrow.setAlpha(1f);
                    break;
                case DATEDESCENDING:
                    datearrow.setImageResource(R.drawable.arrowdown);
                    datearrow.setVisibility(View.VISIBLE);
                    datearrow.setAlpha(1f);
                    break;
                case AMOUNTASCENDING:
                    amountarrow.setImageResource(R.drawable.arrowup);
                    amountarrow.setVisibility(View.VISIBLE);
                    amountarrow.setAlpha(1f);
                    break;
                case AMOUNTDESCENDING:
                    amountarrow.setImageResource(R.drawable.arrowdown);
                    amountarrow.setVisibility(View.VISIBLE);
                    amountarrow.setAlpha(1f);
                    break;

                default:
                    break;

            }
            return convertView;
        } else if (itemType == TRANSACTION) {
            convertView=(inflater.inflate(R.layout.list_hyperwallet_transactions, null));
            SimpleDraweeView flag = (SimpleDraweeView) convertView.findViewById(R.id.flag);
            TextView label = (TextView) convertView.findViewById(R.id.label);
            TextView value = (TextView) convertView.findViewById(R.id.value);
            // Starts at 0, so a row whose "Amount" cannot be read gets the non-negative colour.
            double amount = 0;
            try {
                // If "ImageUrl" is missing, the "Amount" read is skipped too and amount stays 0.
                flag.setImageURI(Uri.parse(payload.getString("ImageUrl")));
                amount = payload.getDouble("Amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Input is an ISO-style local timestamp without a zone. The output shows the month
            // name in the default locale, followed by day and year, with no space after the comma.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat output = new SimpleDateFormat("MMMM dd,yyyy");

            try {
                // If the date fails to parse or a field is missing, neither the label nor the
                // value text is set.
                Date t = sdf.parse(payload.getString("TransactionDate"));
                label.setText(payload.getString("Label") + "\n" + output.format(t));
                value.setText(payload.getString("AmountFormatted"));
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            // Only negative amounts get the first colour; zero and positive amounts get the grey
            // one.
            if (amount < 0) {
                value.setTextColor(Color.parseColor("#7e5018"));
            } else {
                value.setTextColor(Color.parseColor("#777777"));
            }

            return convertView;
        }
        // An itemtype outside 0 to 3 yields null instead of a view.
        return null;
    }

    private static class ViewHolder {
        SimpleDraweeView ImgThumb;
        TextView Headline;
        TextView Title;
    }
}
