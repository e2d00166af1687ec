/*
 * Loads the page from the url extra into an in-app WebView with JavaScript on and titles it with
 * the from extra. Back, from either the arrow or the system key, steps through the page history
 * before leaving the screen.
 */
package com.welroza.clip_user_app.Settings;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welroza.clip_user_app.R;

/**
 * Shows the page named by the "url" extra, titled with the "from" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.web_view_page);
        TextView title = (TextView) findViewById(R.id.title);
        ImageView backbutton = (ImageView) findViewById(R.id.backbutton);
        web_view = (WebView) findViewById(R.id.web_view);

        String from = getIntent().getStringExtra("from");
        String url = getIntent().getStringExtra("url");
        title.setText(from == null ? "" : from);
        web_view.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, followed links load inside this WebView instead of going
        // to an external browser.
        web_view.setWebViewClient(new WebViewClient());
        // A missing url leaves the WebView blank rather than failing.
        if (url != null) {
            web_view.loadUrl(url);
        }
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // History is popped first; the activity closes only when there is no earlier page.
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
