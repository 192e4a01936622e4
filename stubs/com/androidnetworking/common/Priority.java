/* Stands in for the Fast Android Networking library (com.androidnetworking), which is not served:
   the priority its callers give a request. */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
