/*
 * Shows hotel images in a RecyclerView. Each row loads its picture with Glide from the stored path
 * and shows its description as a caption. Tapping a picture starts FullScreenImage with the path
 * of every item and the tapped index. The cross button removes that item from the list the caller
 * passed in, because the adapter keeps that list rather than a copy. decodeFile is a standalone
 * helper that reads a local image file at a reduced size.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.MemoriesAlbums.Data.FullScreenImage;
import com.welroza.clip_user_app.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ShowImageAdapter extends RecyclerView.Adapter<ShowImageAdapter.UriViewHolder> {

    /**
     * The caller's list itself, so removals made by the cross button also show up in it.
     */
    private ArrayList<HotelImages> mPaths;
    private Context ctx;

    public ShowImageAdapter(Context context, ArrayList<HotelImages> dataSet) {
        this.mPaths = dataSet;
        ctx = context;
    }

    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UriViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_imagw_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final UriViewHolder holder, final int position) {

        Glide.with(ctx).load((mPaths.get(position)).getImagepath()).into(holder.images);

        holder.titel.setText((mPaths.get(position)).getImagedesc());

        holder.images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent gotoFullScreenActivity = new Intent(ctx, FullScreenImage.class);
                // Collects the path of every item in list order, so the full-screen screen can
                // page through all of them and start at pos.
                String[] imgfrompath = new String[mPaths.size()];
                for (int i = 0; i < mPaths.size(); i++) {
                    imgfrompath[i] = mPaths.get(i).getImagepath();
                }
                gotoFullScreenActivity.putExtra("path_url", imgfrompath);
                gotoFullScreenActivity.putExtra("path", "");
                gotoFullScreenActivity.putExtra("pos", position);
                ctx.startActivity(gotoFullScreenActivity);

            }
        });

        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time because earlier removals shift items. NO_POSITION means the
                // row is no longer bound to an item, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                mPaths.remove(pos);
                notifyItemRemoved(pos);
                // Rebinds every row from the removed index to the end, so the position each of
                // their click handlers captured is refreshed.
                notifyItemRangeChanged(pos, mPaths.size());
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return (null != mPaths ? mPaths.size() : 0);
    }

    static class UriViewHolder extends RecyclerView.ViewHolder {
        private TextView mUri;
        private TextView mPath;
        private TextView titel;
        private ImageView images;
        private ImageView cross;
        private RelativeLayout holderr;

        UriViewHolder(View itemView) {
            super(itemView);

            titel = (TextView) itemView.findViewById(R.id.titel);
            images = itemView.findViewById(R.id.images);
            cross = itemView.findViewById(R.id.cross);
            holderr = itemView.findViewById(R.id.holder);

        }
    }

    private Bitmap decodeFile(String filePath) {
        //Decode image size
        File f = new File(filePath);

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the width and height into outWidth and outHeight, without
            // allocating pixels.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;

            if (o.outHeight > 600 || o.outWidth > 600) {
                // Picks the smallest power of two that brings the longer side to 600 or below. A
                // 2400-pixel side gives 600/2400 = 0.25, and log base 0.5 of that is 2, so scale
                // is 4. A 1000-pixel side gives 0.737, rounded up to 1, so scale is 2 and the
                // decoded side is 500.
                scale = (int) Math.pow(2, (int) Math.ceil(Math.log(600 / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fis, null, o2);
            try {
                fis.close();
            } catch (Exception e) {
            }

            return b;
        } catch (Exception e) {
        }
        // Any exception while opening or decoding lands here, so the caller gets null.
        return null;
    }
}
