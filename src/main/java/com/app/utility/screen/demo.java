/*
 * Shows the activity_demo layout and adds the over-scroll effect to its scroll view; it keeps no
 * other state.
 */
package com.app.utility.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class demo extends AppCompatActivity {
    ScrollView scroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        scroll = findViewById(R.id.scroll);

        OverScrollDecoratorHelper.setUpOverScroll(scroll);


    }
}
