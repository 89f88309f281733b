/*
 * Stand-in for Firebase Instance ID: the result that carries the token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
