/*
 * Shows either a list of airlines or one airline's site in a WebView, switching between the two by
 * visibility. The three arrays are parallel: a single index selects the code matched against the
 * airline extra, the list label and the URL to load. A match in the extra opens the site at once.
 * A click in the list does the same but also sets chosenFromList, which lets back return to the
 * list instead of leaving. Back first walks the WebView history, then returns to the list when the
 * site was reached from it, and otherwise closes.
 */
package com.welroza.clip_user_app.WebCheckin;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.R;

/**
 * Airline web check-in in a WebView. The "airline" extra (operating airline code, sent with
 * from="booking" by the ticket screen) opens that airline's page directly; without it, or for an
 * airline not listed, the list of airlines is shown to choose from.
 */
public class WebCheckinActivity extends AppCompatActivity {

    /**
     * Must keep the same length and order as NAMES and URLS, because open() indexes all three with
     * the same position.
     */
    private static final String[] CODES = {"AI", "6E", "SG", "UK", "I5", "G8"};
    private static final String[] NAMES = {"Air India", "IndiGo", "SpiceJet", "Vistara", "AirAsia India", "GoAir"};
    private static final String[] URLS = {"https://www.airindia.in/", "https://www.goindigo.in/",
            "https://www.spicejet.com/", "https://www.airvistara.com/", "https://www.airasia.co.in/",
            "https://www.goair.in/"};

    private ListView airlines;
    private WebView web_view;
    private TextView title;
    /**
     * Set only when the user picks from the list. A site opened from the extra leaves it false, so
     * back from that site closes the screen instead of showing the list.
     */
    private boolean chosenFromList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.web_checkin);
        title = (TextView) findViewById(R.id.title);
        airlines = (ListView) findViewById(R.id.airlines);
        web_view = (WebView) findViewById(R.id.web_view);
        ImageView backbutton = (ImageView) findViewById(R.id.backbutton);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());

        // List positions equal array indexes because the adapter shows NAMES in their array order.
        airlines.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        airlines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosenFromList = true;
                open(position);
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String airline = getIntent().getStringExtra("airline");
        int index = -1;
        // The match ignores case and surrounding spaces, so " sg " finds index 2. If codes
        // repeated, the last match would win. A null extra skips the loop and leaves index at -1.
        for (int i = 0; airline != null && i < CODES.length; i++) {
            if (CODES[i].equalsIgnoreCase(airline.trim())) index = i;
        }
        if (index >= 0) {
            open(index);
        } else {
            // The toast appears only for a non-empty code that is not listed. A missing or empty
            // extra goes straight to the list.
            if (airline != null && !airline.isEmpty()) {
                Toast.makeText(this, "Web check-in for " + airline + " is not listed, please choose the airline", Toast.LENGTH_SHORT).show();
            }
            showList();
        }
    }

    private void open(int index) {
        title.setText(NAMES[index] + " web check-in");
        airlines.setVisibility(View.GONE);
        web_view.setVisibility(View.VISIBLE);
        web_view.loadUrl(URLS[index]);
    }

    private void showList() {
        title.setText("Web check-in");
        web_view.setVisibility(View.GONE);
        airlines.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The visibility checks are needed because a hidden WebView keeps its history. While the
        // list is showing, back falls through to closing the screen rather than replaying pages.
        if (web_view.getVisibility() == View.VISIBLE && web_view.canGoBack()) {
            web_view.goBack();
        } else if (web_view.getVisibility() == View.VISIBLE && chosenFromList) {
            showList();
        } else {
            super.onBackPressed();
        }
    }
}
