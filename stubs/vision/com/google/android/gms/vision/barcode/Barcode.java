/*
 * Stand-in for Google Play services' vision Barcode: the decoded text of one barcode.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
