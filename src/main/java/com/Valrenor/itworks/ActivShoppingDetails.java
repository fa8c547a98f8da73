/*
 * Shows the details of one cart item passed in the launching intent and lets the user pick a
 * quantity, or a size in size mode, from a horizontal gallery. It then posts the item code and
 * quantity to the shopping cart endpoint. onCreate reads the intent extras and calls getDetails to
 * fill the text views, the image pager and its page dots from the cart item, then wires the
 * buttons and the gallery. The gallery adapter and the gallery's click and selection listeners
 * share the sizemode, selecteditem and selecteditemqty fields. purchase sends its request through
 * the application's Volley queue and closes the activity when a response arrives.
 */
package com.Valrenor.itworks;

import adapters.shoppinglistadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import dalteza.JSONArray;
import dalteza.JSONException;
import dalteza.JSONObject;

import utilities.Utilities;

public class ActivShoppingDetails extends ActivFrag {

    /**
     * Both ids are static, so every instance of this activity shares them and they keep their
     * values after it closes. Both start from the intent's ItemCode extra, but only productid
     * changes when a size is picked, while purchase sends groupid.
     */
    private static String groupid = "";
    private static String productid = "";
    public JSONArray dataarray;
    public shoppinglistadapter adapter;
    /**
     * Static, so it is shared across instances; entry i is the dot for pager page i and is rebuilt
     * on each getDetails call.
     */
    static TextView[] mDotsText;
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    public Gallery galleryqty;
    public GalleryImageAdapter gaadapter;
    BadgeView badge;
    public JSONArray sizearray;
    public JSONArray sizeproductids;
    public JSONObject cartitem;
    public View popup;
    /**
     * Gallery position that GalleryImageAdapter draws as selected; in quantity mode position p
     * stands for quantity p + 1.
     */
    public int selecteditem;
    /**
     * Number of quantity cells the gallery offers outside size mode; getDetails raises it to 20
     * before the gallery is built.
     */
    int maxqty = 4;
    public boolean fromcart = false;
    private boolean popupvisible = false;
    /**
     * Quantity that purchase sends. It comes from the gallery position, from the cart item's
     * Quantity in cart mode, or is 0 when the delete button is used.
     */
    public int selecteditemqty = 1;
    /**
     * When true the gallery lists the entries of sizearray instead of quantities. The size row
     * sets it, and the quantity label and quantity text clear it.
     */
    boolean sizemode = false;
    public JSONObject requiredresponse;
    public JSONArray requiredproducts;
    private LinearLayout mDotsLayout;
    private int mDotsCount;

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_detail);

        // Obtain the shared Tracker instance.
        Global application = (Global) getApplication();
        Tracker mTracker = application.getTracker();

        // The screen name must be set before the hit is sent, because the screen view hit takes
        // the tracker's current screen name.
        mTracker.setScreenName("Enroll-ProductDetails");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Both fields read the same extra; productid may later be replaced by a size's product id,
        // while groupid is not.
        groupid = getIntent().getStringExtra("ItemCode");
        productid = getIntent().getStringExtra("ItemCode");
        // cartitem is only assigned when this extra exists, and getDetails reads it without a null
        // check, so the activity expects the extra to be present.
        if (getIntent().hasExtra("cartitem")) {
            cartitem = Utilities.GetJson(getIntent().getStringExtra("cartitem"));
        }
        if (getIntent().hasExtra("fromcart")) {
            // fromcart switches the screen to editing an existing cart line: the quantity is
            // preset and the delete button is shown.
            fromcart = getIntent().getBooleanExtra("fromcart", false);
            Log.d("", cartitem.toString());
        }
        // getDetails() must run before the quantity text is set below, because in cart mode it
        // sets selecteditemqty to the cart quantity; only outside cart mode is it reset to 1.
        getDetails();

        if (!fromcart)
            selecteditemqty = 1;
        // Single-digit quantities get a leading zero, so 1 shows as "01". Larger cart quantities
        // are left as getDetails wrote them, for example "12".
        if (selecteditemqty < 10) {
            Set(R.id.qtytext, "0" + selecteditemqty);
        }

        final Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideView(R.id.qtylayout);
            }
        });
        // This button in the quantity picker only hides the progress view and the picker; the
        // order itself is sent by purchasebutton.
        final Button purchase = (Button) findViewById(R.id.purchase);
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideView(R.id.progress);
                HideView(R.id.qtylayout);
            }
        });

        final Button purchasebutton = (Button) findViewById(R.id.purchasebutton);
        purchasebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });

        // Tapping the size row switches the gallery to sizes. notifyDataSetChanged makes getCount
        // and getView run again under the new mode before the picker is shown.
        LinearLayout selectsize = (LinearLayout) findViewById(R.id.selectsize);
        selectsize.setEnabled(true);
        selectsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizemode = true;
                gaadapter.notifyDataSetChanged();
                ShowView(R.id.qtylayout);
            }
        });
        // The quantity label and the quantity text below both switch the gallery back to
        // quantities in the same way.
        TextView qty_select = (TextView) findViewById(R.id.qtylabel);
        qty_select.setEnabled(true);
        qty_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizemode = false;
                gaadapter.notifyDataSetChanged();
                ShowView(R.id.qtylayout);
            }
        });

        TextView qtytext = (TextView) findViewById(R.id.qtytext);
        qtytext.setEnabled(true);
        qtytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizemode = false;
                gaadapter.notifyDataSetChanged();
                ShowView(R.id.qtylayout);
            }
        });

        galleryqty = (Gallery) findViewById(R.id.gallery1);
        galleryqty.setSpacing(1);
        gaadapter = new GalleryImageAdapter(this);
        galleryqty.setAdapter(gaadapter);
        galleryqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // In size mode the position indexes sizeproductids and sizearray in parallel, so
                // the two arrays must share order and length. A JSON error is only logged, which
                // leaves the previous product id or size text in place.
                if (sizemode) {
                    selecteditem = position;
                    try {
                        productid = sizeproductids.getString(position);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    TextView sku = (TextView) findViewById(R.id.sku);
                    String prod = "<font color=#347aa5>Item: </font>" + " <font color=#000000>" + productid + "</font>";
                    sku.setText(Html.fromHtml(prod));
                    try {
                        Set(R.id.sizetxt, sizearray.getString(position));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    selecteditem = position;
                    // Quantity is the position plus one: position 0 gives 1, shown as "01", and
                    // position 11 gives 12, shown as "12".
                    selecteditemqty = (position + 1);
                    if (selecteditemqty < 10) {
                        Set(R.id.qtytext, "0" + selecteditemqty);
                    } else {
                        Set(R.id.qtytext, "" + selecteditemqty);
                    }
                }
                // Redrawing lets getView give the cell at the new selecteditem the darker
                // background.
                gaadapter.notifyDataSetChanged();
            }
        });

        // The selection listener repeats the click handling so that scrolling a cell into the
        // centre also changes the choice. It also runs for the setSelection call at the end of
        // onCreate.
        galleryqty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Log.v("Changed----->", pos + "");

                // Same as the size branch of the click handler, except that the size text is set
                // before the item line is rewritten.
                if (sizemode) {
                    selecteditem = pos;
                    try {
                        productid = sizeproductids.getString(pos);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Set(R.id.sizetxt, sizearray.getString(pos));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    TextView sku = (TextView) findViewById(R.id.sku);
                    String prod = "<font color=#347aa5>Item: </font>" + " <font color=#000000>" + productid + "</font>";
                    sku.setText(Html.fromHtml(prod));
                } else {
                    selecteditem = pos;
                    selecteditemqty = (pos + 1);
                    if (selecteditemqty < 10) {
                        Set(R.id.qtytext, "0" + selecteditemqty);
                    } else {
                        Set(R.id.qtytext, "" + selecteditemqty);
                    }
                }
                gaadapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting the quantity's position fires onItemSelected, which sets selecteditem to it and,
        // outside size mode, the same quantity: 1, or the cart item's.
        galleryqty.setSelection(selecteditemqty - 1);
    }

    /******
     * PURCHASE TO CART
     *****/
    protected void purchase() {
        // The progress view shown here is hidden again in both the response listener and the error
        // listener.
        ShowView(R.id.progress);
        String RequestURL = "";
        JSONObject object = new JSONObject();
        // The body carries the intent's item code from groupid, not a size's product id. Quantity
        // is 0 when the delete button triggered the call.
        object.put("ItemCode", groupid);
        object.put("Quantity", selecteditemqty);
        Log.d("Save Parameters:", object.toString());

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("app-key", "YOUR_APP_KEY");
        client.addHeader("session-id", Main.sessionID);
        // The country header is added only when Main.CurrentUser is set.
        if (Main.CurrentUser != null) {
            client.addHeader("country", "" + Main.CurrentUser.CountryType);
        }
        // The endpoint is Main's post base URL followed by "shopping/cart".
        RequestURL = Main.GetApiPostUrl() + "shopping/cart";
        // The request body is rebuilt as an org.json object because the Volley request takes that
        // type rather than the dalteza JSONObject; if parsing fails the body is null.
        org.json.JSONObject requestJson = null;
        try {
            requestJson = JSONObjectInstrumentation.init(object.toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        VolleyJsonObjectRequest obj = new VolleyJsonObjectRequest(RequestURL,
                requestJson, new Response.Listener<org.json.JSONObject>() {

            @Override
            public void onResponse(final org.json.JSONObject response) {
                Log.w("rsp", (!(response instanceof org.json.JSONObject)) ? response.toString()
                        : JSONObjectInstrumentation.toString(response));

                HideView(R.id.progress);
                // A Message field, when present, is shown as an alert. finish runs on every
                // successful response, whether or not a message came back.
                if(response != null && response.has("Message")) {
                    try {
                        String strResponse = response.getString("Message");
                        Main.alert(strResponse, ActivShoppingDetails.this);
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the shared Volley handler reports it, and the activity stays
                        // open with the progress view hidden so the user can try again.
                        FragVolley.handleVolleyError(error, ActivShoppingDetails.this);
                        HideView(R.id.progress);
                    }
                });
        ((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(obj);
    }

    /************************** fill the views from the cart item ***********************************/
    private void getDetails() {
        // getDetails reads the cart item keys Name, ItemCode, PriceFormatted, Text and
        // ProductIdsForSizes, plus Quantity in cart mode; the pager later reads ImageUrl from it.
        Set(R.id.title, cartitem.getString("Name"));
        TextView sku = (TextView) findViewById(R.id.sku);
        String prod = "<font color=#347aa5>Item: </font>" + " <font color=#000000>" + cartitem.getString("ItemCode") + "</font>";
        sku.setText(Html.fromHtml(prod));
        Set(R.id.price, cartitem.getString("PriceFormatted"));
        Set(R.id.description, cartitem.getString("Text"));
        // dataarray holds only the cart item, so the pager has one page and the dot row one dot.
        dataarray = new JSONArray();
        dataarray.put(cartitem);
        // The quantity gallery therefore offers quantities 1 to 20.
        maxqty = 20;
        // With sizearray set to null here, the check below takes the else branch and the size row
        // is hidden.
        sizearray = null;
        sizeproductids = cartitem.getJSONArray("ProductIdsForSizes");
        if (sizearray != null && sizearray.length() > 0) {
            try {
                productid = sizeproductids.getString(0);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            sku.setText(Html.fromHtml("<font color=#347aa5>Item: </font>" + " <font color=#000000>" + productid + "</font>"));
            ShowView(R.id.selectsize);
            try {
                Set(R.id.sizetxt, sizearray.getString(0));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            HideView(R.id.selectsize);
        }

        WizardPagerAdapter adapter = new WizardPagerAdapter();
        ViewPager pager = (ViewPager) this.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        mDotsLayout = (LinearLayout) findViewById(R.id.image_count);
        // Removing the old dots keeps a repeated call from adding a second set next to the first.
        if (mDotsLayout.getChildCount() > 0) {
            mDotsLayout.removeAllViews();
        }
        // One dot per pager page; dot 0 is highlighted first because the pager opens on page 0,
        // which requires at least one page.
        mDotsCount = pager.getAdapter().getCount();
        mDotsText = new TextView[mDotsCount];
        int i = 0;
        while (i < mDotsCount) {
            mDotsText[i] = new TextView(this);
            mDotsText[i].setText(".");
            mDotsText[i].setTextSize(45);
            mDotsText[i].setTypeface(null, Typeface.BOLD);
            mDotsText[i].setTextColor(Color.GRAY);

            mDotsLayout.addView(mDotsText[i]);
            i++;
        }

        for (i = 0; i < mDotsCount; i++) {
            mDotsText[i].setTextColor(Color.GRAY);
        }
        mDotsText[0].setTextColor(Color.parseColor("#f3c4d3"));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to grey and then the selected page's dot gets the highlight
                // colour. For example, with three pages, moving to position 1 leaves dots 0 and 2
                // grey.
                for (int i = 0; i < mDotsCount; i++) {
                    mDotsText[i].setTextColor(Color.GRAY);
                }
                mDotsText[position].setTextColor(Color.parseColor("#f3c4d3"));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Cart mode hides the size row, loads the stored quantity with the same zero padding,
        // relabels the purchase button "Update Item" and shows the delete button.
        if (fromcart) {
            HideView(R.id.selectsize);
            selecteditemqty = cartitem.getInt("Quantity");
            if (selecteditemqty < 10) {
                Set(R.id.qtytext, "0" + selecteditemqty);
            } else {
                Set(R.id.qtytext, "" + selecteditemqty);
            }
            Set(R.id.purchasebutton, "Update Item");
            ShowView(R.id.deletebutton);
            final Button deletebutton = (Button) findViewById(R.id.deletebutton);
            deletebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A quantity of zero removes the item from the cart
                    selecteditemqty = 0;
                    purchase();
                }
            });
        } else {
            HideView(R.id.deletebutton);
        }

    }

    /*****************************************************************************/
    public class GalleryImageAdapter extends BaseAdapter {
        private Context mContext;


        public GalleryImageAdapter(Context c) {
            mContext = c;
        }

        /**
         * In size mode the cell count is the number of sizes; otherwise it is maxqty, so 20
         * quantity cells after getDetails.
         */
        public int getCount() {
            return sizemode ? sizearray.length() : maxqty;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            // Each cell is inflated from gallery_qty; its label is the size string in size mode or
            // the one-based quantity otherwise.
            View row = LayoutInflater.from(mContext).inflate(R.layout.gallery_qty, null);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.txtcount);
            RelativeLayout back = (RelativeLayout) row.findViewById(R.id.back);
            if (sizemode) {
                try {
                    holder.title.setText("" + sizearray.getString(index));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else {
                holder.title.setText("" + (index + 1));
            }

            row.setTag(holder);
            Gallery gallery = (Gallery) findViewById(R.id.gallery1);
            // The cell at selecteditem gets the darker grey. The index is compared in the current
            // mode, so after switching modes the same position stays highlighted.
            if (selecteditem == index) {
                back.setBackgroundColor(Color.rgb(128, 128, 128));
            } else {
                back.setBackgroundColor(Color.rgb(170, 170, 170));
            }
            return row;
        }

        private class ViewHolder {
            TextView title;

        }
    }

    /**
     * PagerAdapter showing the item images.
     */
    class WizardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per entry in dataarray.
            return dataarray.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the view that instantiateItem returns, so a view matches only
            // itself.
            return view == o;
        }

        /**
         * This method should create the page for the given position passed to it as an argument.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page layout is inflated without a parent and then added to the pager at index 0.
            final View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gallery_shop, null);

            TextView caption = (TextView) v.findViewById(R.id.caption);
            ImageView img = (ImageView) v.findViewById(R.id.img);
            // The image URL comes from the entry's ImageUrl field, and the caption is always
            // hidden.
            String imageurl = dataarray.getJSONObject(position).getString("ImageUrl");
            Utilities.LoadImage(ActivShoppingDetails.this, img, imageurl);
            caption.setVisibility(View.GONE);

            ((ViewPager) container).addView(v, 0);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
    }
}
