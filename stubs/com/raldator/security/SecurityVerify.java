/*
 * Stand-in for the host's security check (the maker's check can't be had and no key is made for
 * it): it always refuses.
 */
package com.raldator.security;

public class SecurityVerify {
    public static boolean securityPackageName(String packageName, String security) {
        return false;
    }
}
