/*
 * Cart entry that extends Product with three kit and bundle flags, and carries them through
 * Android Parcels after the Product fields.
 */
package com.callatro.enrollment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.callatro.shopping.Product;

public class EnrollmentCartItem extends Product {

    /**
     * Parcelable needs this to rebuild items; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EnrollmentCartItem> CREATOR = new Parcelable.Creator<EnrollmentCartItem>() {
        @Override
        public EnrollmentCartItem createFromParcel(Parcel source) {
            return new EnrollmentCartItem(source);
        }

        @Override
        public EnrollmentCartItem[] newArray(int size) {
            return new EnrollmentCartItem[size];
        }
    };

    public boolean isKitItem;
    public boolean isWebsiteBundle ;
    public boolean isRequiredKit ;


    public EnrollmentCartItem() {
        isKitItem = false;
        isWebsiteBundle = false;
        isRequiredKit = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the Product fields first and then each flag as one byte, 1 for true and 0 for false.
     * The Parcel constructor must read them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isKitItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWebsiteBundle ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (this.isRequiredKit ? 1 : 0));
    }

    protected EnrollmentCartItem(Parcel in) {
        super(in);
        this.isKitItem = in.readByte() != 0;
        this.isWebsiteBundle = in.readByte() != 0;
        this.isRequiredKit = in.readByte() != 0;
    }
}
