/*
 * Data access for enrollment: products, cart items, languages, countries and types, plus saving an
 * Enrollment and reporting success as a boolean.
 */
package com.callatro.enrollment.interfaces;

import com.callatro.enrollment.fragments.EnrollmentFragment;
import com.callatro.enrollment.models.Enrollment;

import org.json.JSONArray;

public interface IEnrollment {
    JSONArray getEnrollmentProducts();

    JSONArray getEnrollmentCartItems();

    JSONArray getEnrollmentLanguages(String countryIso);

    void getEnrollmentTermsAndConditions();

    /**
     * Returns nothing, so the countries come back through the given listener.
     */
    void getEnrollmentCountries(EnrollmentFragment.OnEnrollmentCountriesResponseListener listener, boolean isPickupOnly);

    void getEnrollmentTypes(String countryIso, boolean isPickupOnly);

    boolean saveEnrollment(Enrollment enrollment);
}
