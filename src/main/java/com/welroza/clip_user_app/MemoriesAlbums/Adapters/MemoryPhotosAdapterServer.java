/*
 * Shows remote images as a list, one row per MemoryServer item. Glide loads each item's BigSize
 * URL into its row, the row's loading animation plays, and the title reads "Memory N" counting
 * from 0. Tapping the image or the surrounding frame opens FullScreenImage. It receives every
 * item's BigSize URL in list order, an empty "path" that selects URL paging, and the tapped index.
 * Tapping the cross removes the item from the list that the caller and the adapter share.
 */
package com.welroza.clip_user_app.MemoriesAlbums.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.MemoriesAlbums.Data.FullScreenImage;
import com.welroza.clip_user_app.MemoriesAlbums.Data.MemoryServer;
import com.welroza.clip_user_app.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class MemoryPhotosAdapterServer extends RecyclerView.Adapter<MemoryPhotosAdapterServer.UriViewHolder> {

    private ArrayList<MemoryServer> mPaths;
    private Context ctx;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public MemoryPhotosAdapterServer(Context ctx, ArrayList<MemoryServer> paths) {
        mPaths = paths;
        this.ctx=ctx;
    }

    @Override
    public UriViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new UriViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uri_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UriViewHolder holder, final int position) {
        // Starts the row's loading animation on every bind.
        holder.loading.playAnimation();


        // Loads the full-size URL, not the thumbnail. The new load replaces whatever a recycled
        // holder last displayed.
        Glide.with(ctx).load(mPaths.get(position).getBigSize()) //its BigSize
                .into(holder.images);

        Log.d("pics", "onBindViewHolder:thmb "+mPaths.get(position).getThumbnail());
        Log.d("pics", "onBindViewHolder:full "+mPaths.get(position).getBigSize());

        // Counts from 0 here, so the first row reads "Memory 0".
        holder.titel.setText("Memory "+position);

        holder.images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the position at click time, so earlier removals do not shift the target.
                // NO_POSITION means the row is no longer in the adapter's data, so the click is
                // ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent sendimage=new Intent(ctx,FullScreenImage.class);

                // The array follows list order, so FullScreenImage can use "pos" directly as a
                // page index. If the list has three items and the second is tapped, p has three
                // URLs and pos is 1.
                String[] p=new String[mPaths.size()];

                for(int i=0;i<mPaths.size();i++){
                    p[i]=mPaths.get(i).getBigSize();
                }
                sendimage.putExtra("path_url",p);
                sendimage.putExtra("path","");
                sendimage.putExtra("pos",position);
                ctx.startActivity(sendimage);


            }
        });
        // The frame behind the image opens the same viewer, with the same extras.
        holder.bag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent sendimage=new Intent(ctx,FullScreenImage.class);
                String[] p=new String[mPaths.size()];

                for(int i=0;i<mPaths.size();i++){
                    p[i]=mPaths.get(i).getBigSize();
                }
                sendimage.putExtra("path_url",p);
                sendimage.putExtra("path","");
                sendimage.putExtra("pos",position);
                ctx.startActivity(sendimage);


            }
        });
        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes from the caller's list, since mPaths is the same reference that was
                // passed in. Any later viewer launch sends the shortened array. The position
                // captured at bind time is stale after an earlier removal.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                mPaths.remove(position);

                // notifyItemRemoved animates the row out, and the range notice rebinds the rows
                // that moved up so their titles renumber. notifyDataSetChanged then rebinds all
                // rows.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mPaths.size());

                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mPaths == null ? 0 : mPaths.size();
    }

    /**
     * Besides the views the local adapter uses, this holder also holds the loading animation and
     * the clickable "bag" frame from uri_item.
     */
    static class UriViewHolder extends RecyclerView.ViewHolder {
        private TextView mPath, mUri,titel;
        private ImageView images,cross;
        private RelativeLayout holderr;
        private FrameLayout bag;
        private LottieAnimationView loading;

        UriViewHolder(View itemView) {
            super(itemView);
            titel=    itemView.findViewById(R.id.titel) ;
            images=  itemView.findViewById(R.id.images)  ;
            cross=   itemView.findViewById(R.id.cross)  ;
            holderr=     itemView.findViewById(R.id.holder) ;
            loading= itemView.findViewById(R.id.loading);
            bag=    itemView.findViewById(R.id.bag);



        }}

    /**
     * Decodes a file in two passes, reading the bounds first and then sampling by a power of two
     * so the longer side is at most 600. For example, 1000x800 gives 600/1000 = 0.6, and log base
     * 0.5 of 0.6 is about 0.74, which rounds up to 1. The scale is then 2 and the result is
     * 500x400. Any exception returns null.
     */
    private Bitmap decodeFile(String path){

        //useing bitmap factory to convert image pixcel count for reducing image size on runtime

        try {
            // Decode image size
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(new File(path));
            BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

            int scale = 1;
            if (o2.outHeight > 600 || o2.outWidth > 600) {
                scale = (int) Math.pow(2,
                        (int) Math.ceil(Math.log(600 / (double) Math.max(
                                o2.outHeight, o2.outWidth)) / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options o3 = new BitmapFactory.Options();
            o3.inSampleSize = scale;
            fis = new FileInputStream(new File(path));
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o3);
            try {
                fis.close();
            } catch (Exception ignored) {
            }

            return bitmap;
        } catch (Exception ignored) {

        }
        return null;
    }


}
