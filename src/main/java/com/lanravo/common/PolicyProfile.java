package com.lanravo.common;

import com.lorsaza.management.common.ArrayUtilities;

/**
 * Represents PCRF policy profile. An array of policy profile properties (in {@code String} format).
 *
 */
public class PolicyProfile {

    /** Policy profile properties (in {@code String} format). */
    private String[] policyStrings;

    public PolicyProfile(String[] policyStrings) {
        // The array is kept by reference without a copy, and a null array is accepted here.
        this.policyStrings = policyStrings;
    }

    /**
     * Returns the profile as an array of policy profile properties (strings).
     */
    public String[] getAsStrings() {
        // Returns the internal array itself, so changes made by the caller alter this profile.
        return policyStrings;
    }

    /**
     * Appends the {@code property} to the policy profile.
     * @throws IllegalArgumentException if the {@code property} is {@code null}
     */
    public void addPolicyProperty(String property) {
        if (property == null)
            throw new IllegalArgumentException("Illegal argument - null values are not allowed.");

        policyStrings = ArrayUtilities.appendToArray(property, policyStrings);
    }
}
