/*
 * Empty model type with no fields or methods.
 */
package com.talberen.app.otpscreen.model;

public class OtpModel {

}
