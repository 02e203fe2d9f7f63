package com.garretix.logo.billing;

/**
 * Stand-in for the billing helper's checked exception (see IabHelper).
 */
public class IabException extends Exception {
}
