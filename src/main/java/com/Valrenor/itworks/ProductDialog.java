/*
 * Shows one cart item, received as a JSON string in the "cartitem" extra, and lets the user change
 * its order and autoship quantities. onCreate parses the item, fills in the title, price, HTML
 * details and image, and wires the plus and minus buttons so they change two int fields and redraw
 * their labels. Done and delete both write those fields into the same JSON object as "Quantity"
 * and "AutoshipQuantity" and return the object under "cartitem" with RESULT_OK. Delete sets both
 * counts to zero first. Close finishes without setting a result, so the caller gets Android's
 * default cancelled result.
 */
package com.Valrenor.itworks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import dalteza.JSONObject;

import objects.Product;

import utilities.Utilities;

public class ProductDialog extends ActivFrag {

    JSONObject product;
    /**
     * The parsed cart item. It is edited in place and returned whole, so keys this screen does not
     * touch go back as they came.
     */
    JSONObject selecteditem;
    /**
     * Working counts shown on screen. They reach selecteditem only when done or delete is pressed.
     */
    private int selectedItemQty, selectedItemQtyAutoship;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_dialog);
        Bundle extras = getIntent().getExtras();
        String cartitem = "";
        if (extras != null) {
            cartitem = extras.getString("cartitem");
        }
        selecteditem = Utilities.GetJson(cartitem);

        TextView prod_title = (TextView)findViewById(R.id.prod_title);

        selectedItemQty = selecteditem.getInt("Quantity");
        selectedItemQtyAutoship = selecteditem.getInt("AutoshipQuantity");

        Button deletebutton = (Button)findViewById(R.id.deletebutton);

        TextView prodpricescr = (TextView)findViewById(R.id.pricepopup);

        // The delete button is made visible only when the item already has some quantity.
        // Otherwise it keeps the visibility set in the layout.
        if(selectedItemQty > 0 || selectedItemQtyAutoship > 0){
            deletebutton.setVisibility(View.VISIBLE);
        }

        deletebutton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Zeroing both counts before writing them back tells the caller to drop the item.
                // For example, 3 ordered and 2 on autoship come back as 0 and 0.
                selectedItemQty = 0;
                selectedItemQtyAutoship = 0;

                Product finaledit = new Product();

                finaledit.code         = selecteditem.getString("ItemCode");
                finaledit.title        = selecteditem.getString("Name");
                finaledit.autoshipqty  = selectedItemQtyAutoship;
                finaledit.qty          = selectedItemQty;
                selecteditem.put("Quantity", selectedItemQty);
                selecteditem.put("AutoshipQuantity", selectedItemQtyAutoship);
                Intent returnIntent = new Intent();

                // The result is the whole item serialised as JSON, not only the two counts.
                returnIntent.putExtra("cartitem", selecteditem.toString());

                setResult(RESULT_OK, returnIntent);

                finish();
            }
        });

        prod_title.setText(selecteditem.getString("Name"));
        prodpricescr.setText(selecteditem.getString("PriceFormatted"));


        RelativeLayout popupoptions2 = (RelativeLayout)findViewById(R.id.popupoptions2);

        selectedItemQty = selecteditem.getInt("Quantity");
        selectedItemQtyAutoship = selecteditem.getInt("AutoshipQuantity");

        // The autoship row is shown or hidden only when the item carries AllowOnAutoOrder. Without
        // that key, the layout's default visibility stays.
        if(selecteditem.has("AllowOnAutoOrder")) {
            if (selecteditem.getBoolean("AllowOnAutoOrder")) {
                popupoptions2.setVisibility(View.VISIBLE);
            } else {
                popupoptions2.setVisibility(View.GONE);
                selectedItemQtyAutoship = 0;
            }
        }

        TextView mTextDetailQty = (TextView)findViewById(R.id.qtycart);
        TextView mTextDetailQty2 = (TextView)findViewById(R.id.qtycartauto);
        mTextDetailQty.setText(getString(R.string.ENROLL_ORDER_QTY_TEXT)+" X"+selectedItemQty);
        mTextDetailQty2.setText(getString(R.string.ENROLL_AUTOSHIP_QTY_TEXT)+" X"+selectedItemQtyAutoship);
        
        WebView prod_dets = (WebView)findViewById(R.id.textpopup);

        // Details is treated as HTML markup, not plain text.
        prod_dets.loadDataWithBaseURL(null, selecteditem.getString("Details"), "text/html", "utf-8", null);

        TextView closebutton = (TextView)findViewById(R.id.closebutton);
        TextView qtycart = (TextView)findViewById(R.id.qtycart);
        TextView qtycartauto = (TextView)findViewById(R.id.qtycartauto);
        Button plus = (Button)findViewById(R.id.plus);
        Button minus = (Button)findViewById(R.id.minus);
        Button plus2 = (Button)findViewById(R.id.plus2);
        Button minus2 = (Button)findViewById(R.id.minus2);

        plus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Plus has no upper bound. Each press adds one and redraws the label.
                selectedItemQty++;
                TextView mTextDetailQty = (TextView)findViewById(R.id.qtycart);
                mTextDetailQty.setText(getString(R.string.ENROLL_ORDER_QTY_TEXT)+" X"+selectedItemQty);
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedItemQty--;
                // The clamp keeps the count from going negative: at 0, pressing minus gives -1,
                // which is reset to 0.
                if(selectedItemQty < 0) selectedItemQty = 0;
                TextView mTextDetailQty = (TextView)findViewById(R.id.qtycart);
                mTextDetailQty.setText(getString(R.string.ENROLL_ORDER_QTY_TEXT)+" X"+selectedItemQty);
            }
        });

        plus2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedItemQtyAutoship++;
                TextView mTextDetailQty2 = (TextView)findViewById(R.id.qtycartauto);
                mTextDetailQty2.setText(getString(R.string.ENROLL_AUTOSHIP_QTY_TEXT)+" X"+selectedItemQtyAutoship);
            }
        });

        minus2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedItemQtyAutoship--;
                // Same floor as the order count: the autoship count never drops below 0.
                if(selectedItemQtyAutoship < 0) selectedItemQtyAutoship = 0;
                TextView mTextDetailQty2 = (TextView)findViewById(R.id.qtycartauto);
                mTextDetailQty2.setText(getString(R.string.ENROLL_AUTOSHIP_QTY_TEXT)+" X"+selectedItemQtyAutoship);
            }
        });

        closebutton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                /* Get'em out! */
                finish();
            }
        });

        Button buttondone = (Button)findViewById(R.id.buttondone);
        buttondone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                /* Get'em out! */
                Product finaledit = new Product();

                finaledit.code         = selecteditem.getString("ItemCode");
                finaledit.title        = selecteditem.getString("Name");
                finaledit.autoshipqty  = selectedItemQtyAutoship;
                finaledit.qty          = selectedItemQty;
                // Counts are written into the JSON right before returning, so the caller sees the
                // values as they stood when done was tapped.
                selecteditem.put("Quantity", selectedItemQty);
                selecteditem.put("AutoshipQuantity", selectedItemQtyAutoship);
                Intent returnIntent = new Intent();

                returnIntent.putExtra("cartitem", selecteditem.toString());

                setResult(RESULT_OK, returnIntent);

                finish();
            }
        });

        SimpleDraweeView prodimg = (SimpleDraweeView)findViewById(R.id.popupimage);
        Uri uri = Uri.parse(selecteditem.getString("ImageUrl"));
        prodimg.setImageURI(uri);



        // These reads set the starting counts the buttons work from. A missing "Quantity" starts
        // at 1, a missing "AutoshipQuantity" starts at 0, and both labels are redrawn to match.
        if(selecteditem.has("Quantity")) {
            selectedItemQty = selecteditem.getInt("Quantity");
        } else {
            selectedItemQty = 1;
        }
        if(selecteditem.has("AutoshipQuantity")) {
            selectedItemQtyAutoship = selecteditem.getInt("AutoshipQuantity");
        } else {
            selectedItemQtyAutoship = 0;
        }
        qtycart.setText(getString(R.string.ENROLL_ORDER_QTY_TEXT)+" X"+selectedItemQty);
        qtycartauto.setText(getString(R.string.ENROLL_AUTOSHIP_QTY_TEXT)+" X"+selectedItemQtyAutoship);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_dialog, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings action is consumed and does nothing else.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
