/* Stand-in for Digits, written for this project (not the vendor's code). */
package com.digits.sdk.android;

import io.fabric.sdk.android.Kit;

public class Digits extends Kit {
}
