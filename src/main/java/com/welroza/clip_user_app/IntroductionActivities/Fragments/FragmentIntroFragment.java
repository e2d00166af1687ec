/*
 * Shows one introduction page: a header, an image from a drawable resource and an HTML explanation
 * in a WebView. A color string is parsed to tint a gradient layer. The four-argument constructor
 * stores the values in fields and in the arguments Bundle. onCreate reads them back from that
 * Bundle, and onCreateView binds them to the inflated introfragment layout.
 */
package com.welroza.clip_user_app.IntroductionActivities.Fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Dashboard.Adapters.OnGoingTripAdapter;
import com.welroza.clip_user_app.Dashboard.Data.OngoingData;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * The lint suppression permits the non-default constructor. The empty constructor is still kept
 * because the framework recreates fragments through it and then restores the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class FragmentIntroFragment extends Fragment {
    private String Header;
    private int res;
    private String desc;
    private String color;
    private RecyclerView ongoingRecyclerView;
    private OnGoingTripAdapter adapter;
    private ArrayList<OngoingData> ongoingTripDataList;
    private int parsedColor;

    public FragmentIntroFragment() {
    }

    /**
     * The Bundle, not the fields, is what survives recreation. Every value given here is therefore
     * also written under the keys header, res, desc and color that onCreate reads.
     */
    public FragmentIntroFragment(String header, int res, String desc,String color) {
        Header = header;
        this.res = res;
        this.desc = desc;
        this.color = color;
        Bundle args = new Bundle();
        args.putString("header", header);
        args.putInt("res", res);
        args.putString("desc", desc);
        args.putString("color", color);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments under these keys. When the fragment is built with the empty
        // constructor and no Bundle is set, getArguments() returns null.
        Header = getArguments().getString("header");
        res = getArguments().getInt("res");
        desc = getArguments().getString("desc");
        color = getArguments().getString("color");
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introfragment, container, false);
        TextView header=(TextView)view.findViewById(R.id.header);
        WebView explanation=(WebView) view.findViewById(R.id.explanation);
        ImageView image=(ImageView)view.findViewById(R.id.image);
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.layout);
        image.setImageDrawable(getActivity().getResources().getDrawable(res));
        header.setText(Header);
        // desc is rendered as HTML markup rather than plain text. The charset in the MIME type
        // makes the WebView decode it as UTF-8.
        explanation.loadData(desc, "text/html; charset=UTF-8", null);
        Random rand = new Random();
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for any string it cannot parse.
        parsedColor = Color.parseColor(color);

        // Tint the gradient layer of the shared background shape
        LayerDrawable ld = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.newshape);
        // The layer is looked up by id and cast. The drawable must hold a layer with id
        // gradientDrawble1 that is a GradientDrawable, or the cast throws ClassCastException.
        GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.gradientDrawble1);
        gd.setColor(parsedColor);

        return view;
    }
}
