/*
 * Builds a single flat list of mixed rows, each object tagged with an "itemtype" that
 * HyperwalletAdapter uses to pick how to draw it. A click is acted on only for balance rows that
 * carry a "Url". GetStatus can run again after the web viewer's done button, and each run replaces
 * the adapter with one built from the new answer.
 */
package com.callatro.hyperwallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.callatro.AppConfig;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HyperWallet screen. GetStatus reads GET hyperwallet ({"Balances": [...], "Transactions":
 * [...]}) into HyperwalletAdapter's rows: a title, the balances, a title, the sort row and the
 * transactions. A balance row opens its wallet page ("Url") in the web viewer over the list; the
 * viewer's close button hides it, its done button hides it and reads the status again.
 */
public class HyperWalletFragment extends Fragment {
    /**
     * Kept as a field so the click listener can reach the WebView and its container after
     * onCreateView returns.
     */
    View _view;
    private OnVolleyInteractionListener volley;
    private ListView listView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        volley = (OnVolleyInteractionListener) ((Activity) context).getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_hyperwallet, container, false);
        _view.findViewById(R.id.btn_webviewer_close).setOnClickListener(new HideWebViewerClickListener(this));
        _view.findViewById(R.id.btn_webviewer_done).setOnClickListener(new HideWebViewerAndStatusClickListener(this));
        listView = (ListView) _view.findViewById(R.id.list_hyperwallet);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            JSONObject item = (JSONObject) parent.getItemAtPosition(position);
            // optInt gives 0 for a missing itemtype. Header, sort and transaction rows, and
            // balances without "Url", are ignored on click.
            if (item.optInt("itemtype") == HyperwalletAdapter.BALANCE && item.has("Url")) {
                ((WebView) _view.findViewById(R.id.webview)).loadUrl(item.optString("Url"));
                _view.findViewById(R.id.webviewer).setVisibility(View.VISIBLE);
            }
        });
        GetStatus();
        return _view;
    }

    void GetStatus() {
        VolleyJsonObjectRequest request = new VolleyJsonObjectRequest(AppConfig.getApiPostUrl() + "hyperwallet",
                response -> {
                    JSONArray items = new JSONArray();
                    // A missing "Transactions" array becomes an empty one, so the loop below and
                    // the adapter never get null.
                    JSONArray transactions = response.optJSONArray("Transactions") != null
                            ? response.optJSONArray("Transactions") : new JSONArray();
                    try {
                        // The puts below set the row order. For example, 2 balances and 3
                        // transactions give 8 rows: a header at 0, balances at 1 and 2, a header
                        // at 3, the sort row at 4 and transactions at 5 to 7.
                        items.put(new JSONObject().put("itemtype", HyperwalletAdapter.HEADER)
                                .put("title", getString(R.string.hyperwallet_balances)));
                        JSONArray balances = response.optJSONArray("Balances");
                        for (int i = 0; balances != null && i < balances.length(); i++) {
                            // put changes the response's own balance object, adding the itemtype
                            // key to it, rather than copying it.
                            items.put(balances.getJSONObject(i).put("itemtype", HyperwalletAdapter.BALANCE));
                        }
                        items.put(new JSONObject().put("itemtype", HyperwalletAdapter.HEADER)
                                .put("title", getString(R.string.hyperwallet_transactions)));
                        items.put(new JSONObject().put("itemtype", HyperwalletAdapter.TRANSACTION_SORT));
                        for (int i = 0; i < transactions.length(); i++) {
                            items.put(transactions.getJSONObject(i).put("itemtype", HyperwalletAdapter.TRANSACTION));
                        }
                    } catch (JSONException e) {
                        // On a JSON error the rows added so far are kept, and the adapter below is
                        // still set with them.
                        e.printStackTrace();
                    }
                    // The adapter also gets the bare transactions array, apart from the tagged
                    // rows.
                    listView.setAdapter(new HyperwalletAdapter(getActivity(), 0, items, transactions));
                },
                error -> FragVolley.handleVolleyError(error, getActivity()));
        // Tagged with this fragment so onDestroyView can cancel the request, including one started
        // again from the done button.
        request.setTag(this);
        volley.getVolleyQueue().add(request);
    }

    @Override
    public void onDestroyView() {
        volley.getVolleyQueue().cancelAll(this);
        super.onDestroyView();
    }
}
