/*
 * Name and value pair whose fields start as empty strings.
 */
package com.callatro.enrollment.models;

@SuppressWarnings("unused")
public class EnrollmentExtra {
    public String name;
    public String value;

    public EnrollmentExtra() {
        name = "";
        value = "";
    }
}
