/*
 * Contract for applying a language ISO code as an Activity's locale and for reporting the current
 * code.
 */
package com.callatro.enrollment.interfaces;

import android.app.Activity;

public interface ILanguage {
    void assignLocale(Activity activity, String languageIso);
    String getLanguageIso();
}
