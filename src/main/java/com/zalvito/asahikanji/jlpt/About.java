/*
 * Shows the about layout and wires four buttons to IndexedClickListener, each bound to this
 * activity and its own index from 0 through 3.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import app.drill.IndexedClickListener;

public class About extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        Button a_r = (Button) findViewById(R.id.button_r_b);
        a_r.setOnClickListener(new IndexedClickListener(this, 0));

        Button a_t = (Button) findViewById(R.id.button_a_r);
        // Only the second and third buttons get the platform default button background, overriding
        // whatever the layout gave them.
        a_t.setBackgroundResource(android.R.drawable.btn_default);
        a_t.setOnClickListener(new IndexedClickListener(this, 1));

        Button a_s = (Button) findViewById(R.id.button_a_b);
        a_s.setBackgroundResource(android.R.drawable.btn_default);
        a_s.setOnClickListener(new IndexedClickListener(this, 2));

        Button a_c = (Button) findViewById(R.id.button_a_c);
        a_c.setOnClickListener(new IndexedClickListener(this, 3));
    }

}
