/*
 * Shows a list of required enrollment products loaded from the server, lets the user mark one with
 * a check, and on Continue stores the chosen product in Main.enrollobj.loyalkit before opening
 * TrainingHome. onCreate sends a screen view, sets up the cart badge, wires the Continue button
 * and starts GetRequiredProducts. A successful response fills requiredProducts, and
 * SetRequiredProducts binds it to the ListView through adpt. Row taps update selecteditemindex and
 * redraw the list. requiredProducts and selecteditemindex are shared by the Continue handler, the
 * row click listener and adpt.getView.
 */
package com.Valrenor.itworks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.readystatesoftware.viewbadger.BadgeView;

import dalteza.JSONArray;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

import utilities.Utilities;

public class ActivRequiredEnrollProducts extends ActivFrag {

    /**
     * Anchored to the cart button at its top-right corner with a red background; no count or text
     * is set on it here.
     */
    BadgeView badge;

    private ProgressDialog dialogLoadRequiredProducts;

    public JSONArray requiredProducts;
    public static final String TAG = "ActivRequiredEnrollProd";
    private int EnrollmentProductsID = 0;
    private String EnumKey = "";
    /**
     * Set while a request is in flight so GetRequiredProducts does not start a second one; both
     * response callbacks reset it.
     */
    private boolean LoadingRequiredProducts = false;

    public View popup;
    /**
     * Decides whether the back key only hides the popup or closes the screen.
     */
    private boolean popupvisible = false;

    public int selecteditemqtyautoship;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activ_required_enroll_products);

        //------------- initialize the action bar
        Button cart_btn = (Button) findViewById(R.id.cart_btn);

        // Obtain the shared Tracker instance.
        Tracker t = ((Global) getApplication()).getTracker();
        // Every time the activity is created, the shared tracker records a screen view under this
        // name.
        t.setScreenName("Enroll-RequiredProducts");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        badge = new BadgeView(this, cart_btn);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
        badge.setBadgeMargin(5, 0);


        GetIncomingIntent(getIntent());

        selecteditemqtyautoship = 0;
        // Row 0 starts selected, so Continue works without a tap once the list has loaded; the
        // field's initializer of -1 is overwritten here, and the "please select" alert shows while
        // there is no list or if the index goes negative elsewhere.
        selecteditemindex = 0;


        RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.tabs);
        buttoncontinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The index refers to requiredProducts, which stays null until the request
                // succeeds; a tap before then, or after it failed, shows the alert.
                if (requiredProducts != null && selecteditemindex>=0) {

                    // The enrollment cart is cleared each time Continue proceeds, so it is empty
                    // when TrainingHome opens.
                    Main.enrollobj.cart.clear();
                    JSONObject product = requiredProducts.getJSONObject(selecteditemindex).getJSONObject("Product");

                    // A missing or empty Product object (length 0) sets loyalkit to null instead
                    // of storing an empty kit.
                    if (product != null && product.length() > 0) {
                        Main.enrollobj.loyalkit = product;

                    }else{
                        Main.enrollobj.loyalkit = null;
                    }

                    Intent trainingIntent = new Intent(ActivRequiredEnrollProducts.this, TrainingHome.class);
                    startActivity(trainingIntent);
                }else{
                    Main.alertOk(lokl(R.string.ENROLL_REQUIRED_PLEASE_SELECT_TEXT), lokl(R.string.ALERT_TITLE_INFO_TEXT), ActivRequiredEnrollProducts.this);
                }
            }
        });

        GetRequiredProducts();
    }

    /**
     * Check for incoming intent extras
     *
     * @param in
     */
    private void GetIncomingIntent(Intent in) {
        if(in != null){
        Bundle bundle = in.getExtras();
        if (bundle == null) return;}

    }


    /**
     * Does nothing if the popup is already hidden, so calling it twice is harmless.
     */
    public void hidePopUp() {
        if (popupvisible) {
            HideView(R.id.popup);
            popupvisible = false;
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

    private void GetRequiredProducts() {

        // A new request is not started while one is running or while the activity is closing.
        if (LoadingRequiredProducts || isFinishing()) return;


        // Uses port 80 for http and 443 for https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("app-key", "YOUR_APP_KEY");

        // The session, country and language headers come from shared state in Main. The language
        // type is turned into a string by concatenation.
        client.addHeader("session-id", Main.sessionID);

        client.addHeader("Country", Main.enrollobj.EnrollCountry);
        client.addHeader("Language", ""+Main.enrollobj.EnrollLanguageType);

        Log.d(TAG,"GetRequiredProducts: Language:"+Main.enrollobj.EnrollLanguageType);

        LoadingRequiredProducts = true;
        // The dialog has no title or message. Both onSuccess and onFailure dismiss it, and each
        // first checks that it is showing.
        dialogLoadRequiredProducts = ProgressDialog.show(this, null, null);

        // The timeout is given in milliseconds: 30 * 1000 = 30000, which is 30 seconds.
        client.setTimeout(30 * 1000);// 30 sec
        client.get(Main.GetApiPostUrl() + "subenrollmenttypes/20", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String rsp) {

                // The flag is cleared first so a later call can retry whatever the response
                // contains.
                LoadingRequiredProducts = false;
                if (dialogLoadRequiredProducts != null && dialogLoadRequiredProducts.isShowing()) dialogLoadRequiredProducts.dismiss();
                Log.d("required", rsp);
                // If parsing returns null, the list is never bound and Continue keeps showing the
                // "please select" alert.
                requiredProducts = Utilities.GetJsonArray(rsp);
                if (requiredProducts!=null)                SetRequiredProducts();

            }

            @Override
            public void onFailure(Throwable error, String rsp) {
                // On failure requiredProducts keeps its previous value, which is null on the first
                // load.
                LoadingRequiredProducts = false;
                if (dialogLoadRequiredProducts != null && dialogLoadRequiredProducts.isShowing()) dialogLoadRequiredProducts.dismiss();
                Log.d("TAG", "Failure");
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean res=false;
        // Back is always consumed: the first press closes a visible popup, and the next press
        // finishes the activity. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (popupvisible) {
                hidePopUp();
            } else {
                finish();
            }
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    /**
     * A new adapter is built from the current requiredProducts on each call. The click listener
     * reads the same array by position, so rows and data stay in step.
     */
    private void SetRequiredProducts() {
        ListView lv = (ListView) findViewById(R.id.lvRequiredProducts);
        adpt adapter = new adpt(this, R.layout.list_required_kit, requiredProducts);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Storing the tapped position and calling notifyDataSetChanged moves the check mark.
            // For example, tapping the third row sets the index to 2, and only that row draws
            // circlecheck.
            selecteditemindex=position;
                selecteditem = requiredProducts.getJSONObject(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared with adpt.getView and with the Continue handler, which indexes requiredProducts with
     * it.
     */
    public int selecteditemindex=-1;
    public JSONObject selecteditem;

    /**
     * Renders each JSON row with a description, an image, a numbered label and a check image that
     * marks the selected row.
     */
    public class adpt extends JsonAdapter {


        private LayoutInflater inflater;
        private int ResourceID = -1;
        Context _context;

        public adpt(Context context, int resource, JSONArray items) {
            super(context, resource, items);
            inflater = LayoutInflater.from(context);
            // A non-positive resource leaves ResourceID at -1.
            if (resource > 0) ResourceID = resource;
            _context=context;

            // Each image shows the loading drawable until it has been fetched.
            options = new DisplayImageOptions.Builder().
                    showImageOnLoading(R.drawable.loading).
                    build();

            imageLoader = ImageLoader.getInstance();
            config = new ImageLoaderConfiguration.Builder(this.context).build();
            imageLoader.init(config);
        }


        @Override
        public int getCount() {
            // The row count comes straight from the JSON array's length.
            return items.length();
        }

        public static final String KeyThumbnailUrl = "imageurl";
        private int imagesize = 150;
        DisplayImageOptions options ;
        com.nostra13.universalimageloader.core.ImageLoader imageLoader ;
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config  ;


        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled row views reuse their ViewHolder, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceID, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.check = (ImageView) convertView.findViewById(R.id.checkimg);
                holder.checktxt= (TextView) convertView.findViewById(R.id.checktxt);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.qty = (TextView) convertView.findViewById(R.id.qty);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject row = items.getJSONObject(pos);


            // Price and check are reset on every bind because a recycled view still carries the
            // previous row's state. Without the reset, an old check mark could appear on the wrong
            // row.
            holder.price.setText("");
            // The label is numbered from 1; position 0 shows the select text followed by " 1".
            holder.checktxt.setText(_context.getResources().getString(R.string.SELECT_LOYAL_CUSTOMER)+" "+(pos+1));
            holder.check.setImageResource(R.drawable.circleuncheck);

            if (selecteditemindex==pos) holder.check.setImageResource(R.drawable.circlecheck);


            holder.desc.setText( row.getString("Description") );
            // The image URL comes from the row's ImageUrl field. The KeyThumbnailUrl constant is
            // not used for it.
            imageLoader.displayImage(row.getString("ImageUrl"), holder.img, options);

            return convertView;
        }

        /**
         * Caches the row's child views in the view's tag so that getView can rebind them without
         * looking them up again.
         */
        private class ViewHolder {
            ImageView img,check;
            TextView desc, price, qty;
            TextView checktxt;
        }
    }
}
