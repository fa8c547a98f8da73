/*
 * Keeps a reference to the TextView that shows a country name.
 */
package com.callatro.enrollment.models;

import android.widget.TextView;

public class EnrollmentCountryViewHolder {

    public TextView tvCountryName;
}
