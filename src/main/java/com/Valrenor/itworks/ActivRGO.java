/*
 * Shows one group offer with a countdown and a purchase flow. onCreate sets up a parallax list
 * with an image header, a ten-entry quantity gallery and the buy, cancel and purchase buttons,
 * then GetRGO downloads the offer named by the "id" extra. The reply fills the list, loads the
 * header image, parses "Expires" and starts a one-second FragTimer whose ticks call
 * UpdateCountdown. selecteditem is shared by the gallery listeners and the adapter, and purchase
 * sends it as the quantity (index + 1) in a Volley POST to "rgo/purchase".
 */
package com.Valrenor.itworks;

import adapters.rgoadapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dalteza.JSONArray;
import dalteza.JSONObject;

import org.json.JSONException;

import utilities.FragTimer;
import utilities.ParallaxScollListView;
import utilities.Utilities;

public class ActivRGO extends ActivFrag {
    private ImageView mImageView;
    private ParallaxScollListView mListView;
    public rgoadapter adapter;
    /**
     * Milliseconds since the epoch. It is seeded from the clock when the offer arrives, then
     * advanced by exactly 1000 per tick rather than reread.
     */
    public long now;
    /**
     * Expiry in epoch milliseconds; stays 0 until an offer reply has been parsed.
     */
    private long expires = 0;
    public TextView timerEt;
    private FragTimer timer;

    /**
     * Zero-based gallery index; the quantity sent is this value plus one, so 0 means 1 item.
     */
    public int selecteditem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgo);
        mListView = (ParallaxScollListView)findViewById(R.id.layout_listview);
        View header = LayoutInflater.from(this).inflate(R.layout.listview_header, null);
        mImageView = (ImageView)header.findViewById(R.id.layout_header_image);
        timerEt = (TextView)findViewById(R.id.timerr);

        mListView.setParallaxImageView(mImageView);

        mListView.addHeaderView(header);

        // An empty adapter lets the list render before the reply; GetRGO's success handler
        // replaces it.
        JSONArray places = new JSONArray();

        adapter = new rgoadapter(this, R.layout.list_menu_section, places);
        mListView.setAdapter(adapter);

        int ID = getIntent().getIntExtra("id", -1);

        GetRGO(ID);

        final Gallery gallery = (Gallery) findViewById(R.id.gallery1);

        gallery.setSpacing(1);
        // getView reads selecteditem, so each listener calls notifyDataSetChanged after changing
        // it to redraw the highlight.
        final GalleryImageAdapter gaadapter = new GalleryImageAdapter(this);

        gallery.setAdapter(gaadapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                selecteditem = position;
                gaadapter.notifyDataSetChanged();
            }
        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                Log.v("Changed----->", "" + pos);
                // Selection changes, such as scrolling the gallery, also update the quantity, not
                // just taps.
                selecteditem = pos;
                gaadapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts with index 0 selected, which means a quantity of 1.
        gallery.setSelection(0);
        Button cancel = (Button) findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideView(R.id.qtylayout);
            }

        });
        Button purchase = (Button) findViewById(R.id.purchase);
        purchase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowView(R.id.progress);
                purchase();
            }

        });

        Button buy_btn = ((Button) findViewById(R.id.buy_btn));
        buy_btn.setEnabled(true);
        buy_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the quantity panel; cancel hides it again and purchase submits from it.
                ShowView(R.id.qtylayout);
            }

        });

    }

    /**
     * Builds the body with the dalteza JSON type, then reparses its text into org.json because the
     * Volley request takes that type; if reparsing throws, the body stays null. Most values are
     * sent as strings, for example selecteditem 2 becomes Quantity "3", while CompanyId is sent as
     * the number 6. Main.CurrentUser is dereferenced without a check, so a user must be set before
     * this runs.
     */
    protected void purchase() {
        JSONObject parameters = new JSONObject();
        ShowView(R.id.progress);
        int ID = getIntent().getIntExtra("id", -1);
        parameters.put("GroupOfferID", "" + ID);
        parameters.put("Quantity", "" + (selecteditem + 1));
        parameters.put("ShippingMethod", "");
        parameters.put("CompanyId", 6);
        parameters.put("language", Main.CurrentUser.LanguageType);
        parameters.put("country", Main.CurrentUser.CountryCode);

        Log.d("Save Parameters:", parameters.toString());
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.addHeader("app-key", "YOUR_APP_KEY");
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("country", "" + Main.CurrentUser.CountryType);

        org.json.JSONObject jsonObject = null;
        try {
            jsonObject = new org.json.JSONObject(parameters.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        final String url = Main.GetApiPostUrl() + "rgo/purchase";

        VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(url, jsonObject, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {

                Log.w("rsp:", response.toString());

                HideView(R.id.progress);
                try {
                    // On success the server's "Msg" text is shown, and pressing OK closes the
                    // screen; a reply without "Msg" only logs the exception, with the progress
                    // view already hidden.
                    Main.alertOk(response.getString("Msg"), "Success", ActivRGO.this, new Main.alertOkListener(){
                        @Override
                        public void OnOk() {
                            finish();
                        }
                    });
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HideView(R.id.progress);
                // Hides the progress view first, then lets FragVolley.handleVolleyError report the
                // failure.
                FragVolley.handleVolleyError(error, ActivRGO.this);
            }
        });
        volleyJsonObjectRequest.addHeaderItem("language",Main.CurrentUser.LanguageType+"");
        ((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(volleyJsonObjectRequest);


    }



    /**
     * Each tick moves now forward one second, clamps the remaining time at zero and splits it into
     * days and zero-padded hours, minutes and seconds in bold. Example: 90061000 ms left gives
     * 90061 s, 1501 min, 25 h and 1 day, and after the modulo steps it shows "<b>1</b> Day
     * <b>01</b>:<b>01</b>:<b>01</b>". Days are never padded, and only exactly 1 uses "Day".
     */
    void UpdateCountdown() {
        now += 1000;
        long time = expires - now;
        if (time <= 0) {
            time = 0;
        }
        int seconds = (int) (time / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int days = hours / 24;
        seconds %= 60;
        minutes %= 60;
        hours %= 24;
        String secondsStr = "<b>" + (seconds < 10 ? "0" : "")
                + String.valueOf(seconds) + "</b>";
        String minutesStr = "<b>" + (minutes < 10 ? "0" : "")
                + String.valueOf(minutes) + "</b>";
        String hoursStr = "<b>" + (hours < 10 ? "0" : "")
                + String.valueOf(hours) + "</b>";
        String daysStr = "<b>" + String.valueOf(days) + "</b>" + " Days";
        if (days == 1)
            daysStr = "<b>" + String.valueOf(days) + "</b>" + " Day";

        hoursStr = hoursStr + ":";
        minutesStr = minutesStr + ":";
        secondsStr = secondsStr + " ";

        String str = new String(daysStr + " " + hoursStr + minutesStr
                + secondsStr);
        str = str.trim();

        timerEt.setText(Html.fromHtml(str));
        // At zero the timer stops, so the display stays at 0 Days 00:00:00.
        if (time == 0) {
            timer.Stop();
        }
    }

    public void GetRGO(final int ID) {
        // Stops any earlier timer first, so two timers never drive UpdateCountdown at once when
        // GetRGO is called again.
        if (timer != null) {
            timer.Stop();
            timer = null;

        }

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        String path = "";
        path = "rgo/groupoffer/";

        client.addHeader("app-key", "YOUR_APP_KEY");
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("country", Main.CurrentUser.CountryCode);
        client.addHeader("language", Main.CurrentUser.LanguageCode);
        client.get(Main.GetApiPostUrl() + path + String.valueOf(ID),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String rsp) {

                        JSONObject o = Utilities.GetJson(rsp);

                        Log.d("success get rgo", rsp);
                        // The single offer object is wrapped in a one-element array because
                        // rgoadapter takes a JSONArray.
                        final JSONArray places = new JSONArray();
                        places.put(o);
                        adapter = new rgoadapter(ActivRGO.this,
                                R.layout.list_menu_section, places);
                        mListView.setAdapter(adapter);
                        Utilities.LoadImage(ActivRGO.this, mImageView,
                                o.getString("ImageUrl"));

                        // The pattern has no zone field, so "Expires" is read in the device's
                        // default time zone.
                        DateFormat f = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

                        Date exp = new Date();
                        try {
                            exp = f.parse(o.getString("Expires"));
                            Utilities.Log("expire date: " + exp.toString());
                        } catch (ParseException e1) {
                            e1.printStackTrace();

                            // If "Expires" cannot be parsed, expiry becomes the current moment, so
                            // the first tick clamps to zero and stops the timer.
                            exp = new Date();
                        }

                        Date nowt = new Date();

                        now = nowt.getTime();

                        expires = exp.getTime();

                        // Ticks every 1000 ms, and that interval must match the 1000 added to now
                        // in UpdateCountdown for the countdown to track real time.
                        timer = new FragTimer(1000, new FragTimer.FragTimerListener() {

                            @Override
                            public void OnTick(long arg0) {
                                UpdateCountdown();
                            }

                            @Override
                            public void OnComplete() {

                            }
                        });

                        timer.start();

                    }

                    @Override
                    public void onFailure(Throwable arg0, String rsp) {
                        Log.d("fail get media", "fail: " + rsp);
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mListView.setViewsBounds(2.0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activ_login_two, menu);
        return true;
    }

    /**
     * Supplies exactly ten quantity cells labelled 1 to 10. Items and IDs are simply their
     * positions, and the cell whose index equals selecteditem gets a different background from the
     * rest.
     */
    public class GalleryImageAdapter extends BaseAdapter {
        private Context mContext;

        public GalleryImageAdapter(Context c) {
            mContext = c;

        }

        @Override
        public int getCount() {

            return 10;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {

            // A new view is inflated on every call and convertView is ignored, so each redraw
            // rebuilds every cell.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gallery_qty, null);

            ViewHolder holder = new ViewHolder();
            holder.title = ((TextView) convertView.findViewById(R.id.txtcount));
            RelativeLayout back = (RelativeLayout) convertView.findViewById(R.id.back);
            holder.title.setText("" + (index + 1));
            convertView.setTag(holder);

            final Gallery gallery = (Gallery) findViewById(R.id.gallery1);
            if (selecteditem == index) {

                back.setBackgroundColor(0xff808080);
            } else {
                back.setBackgroundColor(0xffaaaaaa);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView title;
        }
    }
}
