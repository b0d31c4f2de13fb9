/*
 * Screen for adjusting the stroke-animation speed. onCreate sets up the action bar, an AnimPanel,
 * an info WebView loaded from a bundled HTML asset, and four buttons sent to
 * AdjustSpeedClickListener with indexes 0 to 3. A LayoutListener is registered for global layout
 * passes of the panel's view tree. The panel's current speed is written to the "AsahiPrefsFile"
 * preferences under "speedfloat" whenever the activity pauses or saves its state.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LayoutListener;

import java.util.ArrayList;

import app.drill.AdjustSpeedClickListener;

public class AdjustAnimSpeed extends AppCompatActivity {

    public AnimPanel animPanel;
    public View answerView;
    public ActionBar actionBar;
    /**
     * Replaced in onCreate by the answer view's tag text; the empty string is only the value
     * before that.
     */
    public String answerTag = "";
    public View infoView;
    public WebView infoWebView;
    public int indexinfo;

    /**
     * Starting speed field; the lifecycle saves store animPanel.speed, not this field.
     */
    public float speed = 8f;
    public SharedPreferences prefs;

    public SeekBar speedSeekBar = null;
    public int unitValue;
    public int count;

    public final Matrix matrix = new Matrix();
    public final PathMeasure pathMeasure = new PathMeasure();

    public AdjustAnimSpeed() {
        new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.adjustanimspeed);

        // Action bar setup is skipped when getSupportActionBar() returns null.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ColorDrawable colorDrawable
                    = new ColorDrawable(Color.parseColor("#FFA2B2C2"));
            actionBar.setBackgroundDrawable(colorDrawable);
        }
        answerView = findViewById(R.id.answerview);
        infoView = findViewById(R.id.infoview);

        // The layout must give answerview a tag, because calling toString on a null tag throws
        // NullPointerException here.
        answerTag = answerView.getTag().toString();
        animPanel = (AnimPanel) findViewById(R.id.svgpanel);

        infoWebView = (WebView) findViewById(R.id.webview_info);
        // Set before loadUrl so that the asset page is decoded as UTF-8.
        infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
        infoWebView.loadUrl("file:///android_asset/infoAnimSpeed.html");
        infoWebView.getSettings().setBuiltInZoomControls(true);

        Button speed_animation = (Button)findViewById(R.id.anim);
        speed_animation.setOnClickListener(new AdjustSpeedClickListener(this, 0));

        Button speed_default = (Button)findViewById(R.id.default_b);
        speed_default.setOnClickListener(new AdjustSpeedClickListener(this, 1));

        Button speed_info = (Button)findViewById(R.id.button_info);
        speed_info.setOnClickListener(new AdjustSpeedClickListener(this, 2));

        Button speed_b2draw = (Button)findViewById(R.id.button_b2d);
        speed_b2draw.setOnClickListener(new AdjustSpeedClickListener(this, 3));

        // prefs has to be assigned here, because onPause and onSaveInstanceState write to it
        // without a null check.
        prefs = this.getSharedPreferences("AsahiPrefsFile", MODE_PRIVATE);

        int MIN_WIDTH = getBaseContext().getResources().getDisplayMetrics().widthPixels;

        final ViewTreeObserver viewTreeObserver = this.animPanel.getViewTreeObserver();
        // Registered on the panel's observer, so the listener, built with 5 and this activity,
        // hears every global layout pass of the panel's tree.
        viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(5, this));
    }



    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns true, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // commit() writes synchronously, so the speed is stored before onPause returns.
        prefs.edit().putFloat("speedfloat",animPanel.speed).commit();

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same speed again when state is saved, so both lifecycle paths store it.
        prefs.edit().putFloat("speedfloat",animPanel.speed).commit();
    }


}
