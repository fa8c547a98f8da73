/*
 * Holds one product for shopping screens. It is built empty, from a cart JSON object using the
 * KEY_ constants, or from a Parcel so it can pass between Android components. Parcelling writes
 * and reads every field in one fixed order, shared by writeToParcel and the Parcel constructor, so
 * both must change together. Two products are equal when their item codes match. A static factory
 * builds a randomised sample product for display.
 */
package com.callatro.shopping;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Parcelable {

    /**
     * JSON keys for the JSON constructor; CartListAdapter2 also reads rows with the quantity,
     * autoship quantity and image keys.
     */
    public static final String KEY_QUANTITY = "Quantity";
    public static final String KEY_AUTOSHIP_QUANTITY = "AutoshipQuantity";
    public static final String KEY_ITEM_CODE = "ItemCode";
    public static final String KEY_NAME = "Name";
    public static final String KEY_PRICE_FORMATTED = "PriceFormatted";
    public static final String KEY_AUTOSHIP_PRICE_FORMATTED = "AutoshipPriceFormatted";
    public static final String KEY_AUTOSHIP_PRICE = "AutoshipPrice";
    public static final String KEY_PRICE = "Price";
    public static final String KEY_IMAGE_URL = "ImageUrl";
    public static final String KEY_ALLOW_ON_AUTO_ORDER = "AllowOnAutoOrder";


    public int quantity = 0;
    public int defaultQuantity = 0;
    public int autoshipQuantity = 0;
    public int defaultAutoshipQuantity = 0;
    public String imageUrl = "";
    public String itemCode = "";
    public String name = "";
    public String priceFormatted = "";
    public String autoshipPriceFormatted = "";
    public String businessVolumeString = "";
    public String text = "";
    public String details = "";
    public String categoryName = "";
    public String categoryId = "";
    public String productId = "";
    public String currencyString = "";
    public double price = 0;
    public double autoshipPrice = 0;
    public double businessVolume = 0;

    /**
     * Maps this field to the AllowOnAutoOrder key when Gson fills the object; the JSON constructor
     * reads the same key itself.
     */
    @SerializedName(KEY_ALLOW_ON_AUTO_ORDER)
    public boolean isAllowedOnAutoOrder = false;
    public boolean onlyAllowAutoOrder = false;


    public static final String[] LOREM_IPSUM = {"Lorem", "ipsum", "dolor", "sit", "amet", "consectetur", "adipiscing", "elit", "sed", "do", "eiusmod", "tempor", "incididunt", "ut", "labore"};

    public Product() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change in order or type
     * there shifts every later value here.
     */
    protected Product(Parcel in) {
        quantity = in.readInt();
        defaultQuantity = in.readInt();
        autoshipQuantity = in.readInt();
        defaultAutoshipQuantity = in.readInt();
        imageUrl = in.readString();
        itemCode = in.readString();
        name = in.readString();
        priceFormatted = in.readString();
        autoshipPriceFormatted = in.readString();
        businessVolumeString = in.readString();
        text = in.readString();
        details = in.readString();
        categoryName = in.readString();
        categoryId = in.readString();
        productId = in.readString();
        currencyString = in.readString();
        price = in.readDouble();
        autoshipPrice = in.readDouble();
        businessVolume = in.readDouble();
        isAllowedOnAutoOrder = in.readByte() != 0;
        onlyAllowAutoOrder = in.readByte() != 0;
    }

    /**
     * All ten keys are required; a missing key or a wrong type throws JSONException and no product
     * is built. Fields not read here, such as defaultQuantity, text, category and businessVolume,
     * keep their initial values.
     */
    public Product(JSONObject j) throws JSONException {
        this.quantity = j.getInt(KEY_QUANTITY);
        this.autoshipQuantity = j.getInt(KEY_AUTOSHIP_QUANTITY);
        this.itemCode = j.getString(KEY_ITEM_CODE);
        this.name = j.getString(KEY_NAME);
        this.priceFormatted = j.getString(KEY_PRICE_FORMATTED);
        this.autoshipPriceFormatted = j.getString(KEY_AUTOSHIP_PRICE_FORMATTED);
        this.autoshipPrice = j.getDouble(KEY_AUTOSHIP_PRICE);
        this.price = j.getDouble(KEY_PRICE);
        this.imageUrl = j.getString(KEY_IMAGE_URL);
        this.isAllowedOnAutoOrder = j.getBoolean(KEY_ALLOW_ON_AUTO_ORDER);
    }

    /**
     * Equality uses itemCode alone, so two products with the same code but different quantities
     * are equal; for anything else that is not a Product, Object's identity check decides.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Product) {
            return itemCode.equals(((Product) o).itemCode);
        }
        return super.equals(o);
    }

    /**
     * Parsed again from imageUrl on each call.
     */
    public Uri getImageUri() {
        return Uri.parse(imageUrl);
    }

    /**
     * Sample product with fixed fields plus a random image id and name length. numberOfLorem is 0
     * to 14, so the loop reads LOREM_IPSUM indices up to 13 of its 15; e.g. 3 gives "Name Lorem
     * ipsum dolor".
     */
    public static Product getMockProduct() {
        Product aProduct = new Product();
        aProduct.itemCode = "123";
        aProduct.categoryId = "category";
        aProduct.categoryName = "Category Name";
        aProduct.price = (15.50);
        aProduct.priceFormatted = ("$15.50");
        aProduct.text = ("some text");
        aProduct.details = ("some details");
        aProduct.name = ("Name");
        aProduct.imageUrl = ("http://thecatapi.com/api/images/get?image_id=" + (int) (Math.random() * 1000));
        int unusedRandom = (int) (Math.random() * 15);
        int numberOfLorem = (int) (Math.random() * 15);
        for (int x = 0; x < numberOfLorem; x++) {
            aProduct.name += " " + LOREM_IPSUM[x];
        }

        return aProduct;
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are flattened, so the flag value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the parcel layout: four ints, twelve strings, three doubles, then two
        // bytes.
        dest.writeInt(quantity);
        dest.writeInt(defaultQuantity);
        dest.writeInt(autoshipQuantity);
        dest.writeInt(defaultAutoshipQuantity);
        dest.writeString(imageUrl);
        dest.writeString(itemCode);
        dest.writeString(name);
        dest.writeString(priceFormatted);
        dest.writeString(autoshipPriceFormatted);
        dest.writeString(businessVolumeString);
        dest.writeString(text);
        dest.writeString(details);
        dest.writeString(categoryName);
        dest.writeString(categoryId);
        dest.writeString(productId);
        dest.writeString(currencyString);
        dest.writeDouble(price);
        dest.writeDouble(autoshipPrice);
        dest.writeDouble(businessVolume);
        // Each boolean is written as one byte, 1 or 0; the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (isAllowedOnAutoOrder ? 1 : 0));
        dest.writeByte((byte) (onlyAllowAutoOrder ? 1 : 0));
    }

    /**
     * Android uses this static CREATOR to rebuild products and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
