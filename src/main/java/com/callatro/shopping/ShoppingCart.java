/*
 * Holds cart products in one list and separate summary rows in another. Only the product list
 * takes part in iteration, JSON output and the money, volume and count totals. Products enter
 * through add, which keeps a single entry for products equal by Product.equals and drops a product
 * with neither a retail nor an autoship quantity. The JSON constructor feeds each parsed item
 * through add as well.
 */
package com.callatro.shopping;

import com.callatro.enrollment.models.EnrollmentCartItem;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class for a ShopppingCart
 */
public class ShoppingCart implements Iterable< Product> {

    private ArrayList<SummaryItem> mSummeryItemArray = new ArrayList<SummaryItem>();
    private ArrayList<Product> mProductsArray = new ArrayList<Product>();

    public ShoppingCart() {
    }

    /**
     * Parses a JSON array with Gson's default field naming; objects that carry an IsKitItem key
     * become EnrollmentCartItem, and all others become Product.
     */
    ShoppingCart(String cartJsonString)
    {
        JsonParser parser = new JsonParser();
        JsonArray jArray = parser.parse(cartJsonString).getAsJsonArray();
        Gson gson = new Gson();

        for (int x = 0; x < jArray.size(); x++)
        {
            JsonElement e = jArray.get(x);
            if (e.getAsJsonObject().has("IsKitItem"))
            {
                JsonElement element = jArray.get(x);
                EnrollmentCartItem enrollOption1 = gson.fromJson(element, EnrollmentCartItem.class);
                this.add(enrollOption1);
            } else
            {
                Product product = gson.fromJson(e, Product.class);
                this.add(product);
            }
        }
    }


    public Product getCartItem(int position)
    {  return  mProductsArray.get(position);
    }
    public SummaryItem getSummaryItem(int position)
    {  return mSummeryItemArray.get(position);
    }

    // replaces an equal product; products without any quantity are left out
    public void add(Product productInfo)
    {
        // Removing first means an updated product replaces its old entry at the end of the list,
        // and one set to zero quantities simply disappears.
        if (mProductsArray.contains(productInfo))
            mProductsArray.remove(productInfo);

        if (productInfo.quantity != 0 || productInfo.autoshipQuantity != 0)
            mProductsArray.add(productInfo);
    }
    public void addSummaryItem(SummaryItem productInfo)
    {
        mSummeryItemArray.add(productInfo);
    }

    public Product remove(int position) {
        return mProductsArray.remove(position);
    }

    public boolean remove(Product productInfo) {
        return mProductsArray.remove(productInfo);
    }

    /**
     * Sums price times retail quantity, ignoring autoship quantities; for example, 10.0 x 2 plus
     * 5.0 x 1 gives 25.0.
     */
    public double getTotalNoAutoship() {
        double runningTotal = 0;
        for (Product product : mProductsArray) {
            runningTotal += product.price * product.quantity;
        }
        return runningTotal;
    }


    public double getAutoShipTotal() {
        double runningTotal = 0;
        for (Product product : mProductsArray) {
            runningTotal += product.autoshipPrice * product.autoshipQuantity;
        }
        return runningTotal;
    }



    /**
     * Both volume totals weight the same businessVolume field, by retail quantity here and by
     * autoship quantity below.
     */
    public double getBusinessVolumeTotal()
    {
        double runningTotal = 0;
        for (Product product : mProductsArray)
        {
            runningTotal += product.businessVolume * product.quantity;
        }
        return runningTotal;
    }
    public double getAutoshipBusinessVolumeTotal()
    {
        double runningTotal = 0;
        for (Product product : mProductsArray)
        {
            runningTotal += product.businessVolume * product.autoshipQuantity;
        }
        return runningTotal;
    }




    /**
     * Totals the cart as if addProduct replaced its equal entry: a cart line with price 10.0 and
     * quantity 1 counts as 30.0 when addProduct carries quantity 3.
     */
    public double getTotalNoAutoshipIfAdd(Product addProduct)
    {
        double runningTotal = 0;

        for (Product product : mProductsArray)
        {
            if (!product.equals(addProduct))
                runningTotal += product.price * product.quantity;
            else
                runningTotal += addProduct.price * addProduct.quantity;
        }

        return runningTotal;
    }


    /**
     * Applies the same replacement rule as above to autoship price and autoship quantity.
     */
    public double getAutoShipTotalIfAdd(Product addProduct)
    {
        double runningTotal = 0;

        for (Product product : mProductsArray)
        {
            if (!product.equals(addProduct))
                runningTotal += product.autoshipPrice * product.autoshipQuantity;
            else
                runningTotal += addProduct.autoshipPrice * addProduct.autoshipQuantity;
        }

        return runningTotal;
    }

    public int size() {
        return mProductsArray.size();
    }
    public int sizeWithSummary() {
        return mProductsArray.size()+mSummeryItemArray.size();
    }
    public int summarySize() {
        return mSummeryItemArray.size();
    }

    @Override
    public Iterator< Product> iterator() {
        return mProductsArray.iterator();
    }

    /**
     * Serializes only the product list, with upper camel case keys, so the field imageUrl is
     * written as ImageUrl.
     */
    public String toJson()
    {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        String cartJson = gson.toJson(mProductsArray);
        return cartJson;
    }

    /**
     * Returns the live list, so changes made through it bypass the rules in add.
     */
    public ArrayList< Product> getProductsList()
    {
        return mProductsArray;
    }

    /**
     * Removes and returns the first EnrollmentCartItem, or null if there is none. The break after
     * remove is required, because continuing a for-each over a list it has just changed would
     * throw ConcurrentModificationException.
     */
    public EnrollmentCartItem removeEnrollItems() {
        EnrollmentCartItem enrollmentCartItem = null;

        for (Product product : mProductsArray) {
            if (product instanceof EnrollmentCartItem) {
                remove(product);
                enrollmentCartItem = (EnrollmentCartItem) product;
                break;
            } // end if
        } // end for

        return enrollmentCartItem;
    }

    /**
     * Counts retail units rather than entries; for example, quantities 2 and 3 give 5.
     */
    public int getCartCountNotAutoship()
    {
        int runningTotal = 0;

        for (Product product : mProductsArray)
        {
            runningTotal += product.quantity;
        }
        return runningTotal;
    }

}
