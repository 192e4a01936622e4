/* Stands in for the Fast Android Networking library (com.androidnetworking), which is not served:
   the error a failed request reports. */
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
