/*
 * Binds product entries from a JSON array to list rows. The constructor copies each element of the
 * array into mArrayList, which getCount and getView read instead of the ArrayAdapter's own
 * storage. When no view is given to reuse, getView inflates the row layout passed to the
 * constructor and caches its child views in a ViewHolder tag. It then fills the name, price,
 * description and item-code text from the entry at that position.
 */
package com.callatro.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.prospector.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shoppinglistadapter extends ArrayAdapter<JSONObject>
{
    public static final String KeyThumbnailUrl = "imageurl";

    /**
     * Holds the parsed entries; getCount returns its size, so the row count follows this list
     * rather than the superclass, which super(context, ListItemUI) leaves empty.
     */
    public ArrayList<JSONObject> mArrayList;
    private LayoutInflater inflater;
    private int imagesize = 150;
    /**
     * Stays -1 unless the constructor receives a positive layout id; getView inflates this id for
     * each new row.
     */
    private int ResourceID = -1;

    /**
     * Kept as the row's tag so a reused row skips the findViewById lookups.
     */
    private static class ViewHolder
    {
        ImageView img;
        TextView sku;
        TextView name;
        TextView price;
        TextView desc;
    }

    public shoppinglistadapter(final Context context, final int ListItemUI, final JSONArray ArrayList)
    {
        super(context, ListItemUI);
        inflater = LayoutInflater.from(context);
        if (ListItemUI > 0)
        {
            ResourceID = ListItemUI;
        }
        // Capacity matches the array, but an element that is not a JSON object makes getJSONObject
        // throw; its trace is printed and it is left out, so with three elements where the second
        // fails, the list holds two and the third moves to index 1.
        mArrayList = new ArrayList<JSONObject>(ArrayList.length());
        for (int x = 0; x < ArrayList.length(); x++)
        {
            try
            {
                mArrayList.add(ArrayList.getJSONObject(x));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount()
    {
        return mArrayList.size();
    }

    @Override
    public View getView(final int pos, View inView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null view means there is no row to reuse, so one is inflated and its children are
        // looked up once.
        if (inView == null)
        {
            holder = new ViewHolder();
            // Inflated with no parent, so the new row is not attached here; the list view adds it.
            inView = inflater.inflate(ResourceID, null);
            holder.img = (ImageView) inView.findViewById(R.id.imgSponsor);
            holder.name = (TextView) inView.findViewById(R.id.title);
            holder.desc = (TextView) inView.findViewById(R.id.desc);
            holder.price = (TextView) inView.findViewById(R.id.price);
            holder.sku = (TextView) inView.findViewById(R.id.sku);
            inView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) inView.getTag();
        }
        // pos runs from 0 to getCount() - 1, indexing mArrayList.
        final JSONObject data = mArrayList.get(pos);
        if (data == null)
        {
            return null;
        }
        try
        {
            // getString throws JSONException when the key is absent; the catch below then leaves
            // that field and the ones after it as the reused row had them.
            String s = data.getString("Name");
            // A JSON null reads back as the text "null", so it is treated as missing. The view
            // is then cleared, so a recycled row shows none of the previous product's text.
            if (s != null && s.equalsIgnoreCase("null") == false)
            {
                holder.name.setText(s);
            }
            else
            {
                holder.name.setText("");
            }
            s = data.getString("PriceFormatted");
            if (s != null && s.equalsIgnoreCase("null") == false)
            {
                holder.price.setText(s);
            }
            else
            {
                holder.price.setText("");
            }
            s = data.getString("Text");
            if (s != null && s.equalsIgnoreCase("null") == false)
            {
                holder.desc.setText(s);
            }
            else
            {
                holder.desc.setText("");
            }
            s = data.getString("ItemCode");
            if (s != null && s.equalsIgnoreCase("null") == false)
            {
                holder.sku.setText(s);
            }
            else
            {
                holder.sku.setText("");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return inView;
    }
}
