/*
 * Shows the help string as padded text inside a ScrollView built in code, so long text can scroll
 * without a layout file.
 */
package com.solvimex.bedding.rizeii.help;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvimex.bedding.rizeii.R;

/**
 * Shows how to use the remote, the massage page and the voice commands.
 */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // setPadding takes pixels, so this padding does not scale with screen density.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.help);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
