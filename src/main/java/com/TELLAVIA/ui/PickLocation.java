/*
 * An activity that only calls the base onCreate and sets no layout.
 */
package com.TELLAVIA.ui;

import android.app.Activity;
import android.os.Bundle;

public class PickLocation extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
