/*
 * Stand-in for the Singular SDK (com.singular.sdk), which Maven Central does not serve: the user
 * details that UserDetailsUtils normalizes and hashes. Only the members the tree calls.
 */
package com.singular.sdk;

public class SingularUserDetails {
    private final String email;
    private final String phoneNumber;

    public SingularUserDetails(String email, String phoneNumber) {
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() { return email; }

    public String getPhoneNumber() { return phoneNumber; }
}
