/*
 * Supplies one list row per product, built either from an existing Product list or from a JSON
 * array parsed into Products. Rows come from a layout resource chosen by the caller and are reused
 * through a ViewHolder stored in each row's tag. Each row is filled from the product's image URL,
 * description, name, prices, currency and business volume text.
 */
package com.callatro.shopping;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.prospector.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter to support Products items
 */
public class ProductsAdapter extends ArrayAdapter<Product> {
    public static final String KeyThumbnailUrl = "imageurl";
    /**
     * Backing list that getCount and getItem read in place of ArrayAdapter's own storage, which
     * the constructors leave empty.
     */
    ArrayList<Product> products;

    private LayoutInflater inflater;
    private int ResourceID = -1;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list show up in this adapter.
     */
    public ProductsAdapter(Context context, int resource,
                              ArrayList<Product> items)
    {
        super(context, resource);
        products = items;
        inflater = LayoutInflater.from(context);
        ResourceID = resource;
    }

    /**
     * Each array element is read as a JSON string and mapped with upper camel case keys, so a key
     * ImageUrl fills the field imageUrl. An element that cannot be read is skipped after its stack
     * trace is printed, so the list can end up shorter than the array.
     */
    public ProductsAdapter(Context context, int resource,
                           JSONArray items)
    {
        super(context, resource);

        products = new ArrayList<>();

        int arrayLength = items.length();
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

        for (int x=0;x<arrayLength;x++)
        {
            try {
                String itemJsonString = items.getString(x);
                Product item = gson.fromJson( itemJsonString, Product.class);
                products.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        inflater = LayoutInflater.from(context);
        ResourceID = resource;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    private static class ViewHolder {
        SimpleDraweeView ImgThumb;
        TextView Desc, Title, Price, AutoshipPrice;
        public TextView textViewLeftOfPrice, textViewPVString, textViewPV;
    }

    /**
     * Inflates a row only when no recycled view is offered; otherwise the holder saved in the tag
     * supplies the child views without new lookups.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();

            // Inflated with a null parent, so layout parameters on the layout file's root view are
            // not applied.
            convertView = inflater.inflate(ResourceID, null);

            holder.ImgThumb = (SimpleDraweeView)convertView.findViewById(
                    R.id.imgSponsor);
            holder.Desc = (TextView)convertView.findViewById(R.id.desc);
            holder.Title = (TextView)convertView.findViewById(R.id.title);
            holder.Price = (TextView)convertView.findViewById(R.id.TxtPriceRetail);
            holder.AutoshipPrice = (TextView)convertView.findViewById(R.id.TxtPriceMonthly);
            holder.textViewLeftOfPrice = (TextView)convertView.findViewById(R.id.TxtLabelPriceRetail);
            holder.textViewPVString = (TextView) convertView.findViewById(R.id.textViewPVString);


            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        //Set value for each view of the item
        Product productInfo = products.get(pos);

        String tempString =  productInfo.imageUrl;
        if (tempString != null && tempString.length() > 8 ) {
            // collapse doubled slashes after the scheme part
            tempString = tempString.substring(0, 8) + tempString.substring(8).replace("//", "/");
            holder.ImgThumb.setImageURI(  Uri.parse(tempString)  );
        } else
            holder.ImgThumb.setImageURI(  (Uri) null );

        tempString =  productInfo.text;
        // A field that is null or "null" clears its text view, so a recycled row shows none of the
        // previous product's text.
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            holder.Desc.setText(tempString);
        else
            holder.Desc.setText("");

        tempString =  productInfo.name;
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            holder.Title.setText(tempString);
        else
            holder.Title.setText("");

        tempString =  productInfo.priceFormatted;
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            holder.Price.setText(tempString);
        else
            holder.Price.setText("");

        tempString =  productInfo.autoshipPriceFormatted;
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            holder.AutoshipPrice.setText(tempString);
        else
            holder.AutoshipPrice.setText("");

        tempString =  productInfo.currencyString;
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            holder.textViewLeftOfPrice.setText(tempString);
        else
            holder.textViewLeftOfPrice.setText("");

        tempString =  productInfo.businessVolumeString;
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            holder.textViewPVString.setText(String.valueOf(tempString));
        else
            holder.textViewPVString.setText("");


        return convertView;
    }
}
