/*
 * Stand-in for the Unity player activity (the Unity engine is not available here): it shows a
 * plain placeholder where the game would run.
 */
package com.misarel.flipbikeio;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setText("Unity player");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(34, 34, 85));
        placeholder.setGravity(Gravity.CENTER);
        setContentView(placeholder);
    }
}
