/*
 * Shows local image files as a list, one row per path string in the caller's list. Each bind
 * decodes the file at a reduced size through decodeFile, shows it, and titles the row "Memory N"
 * counting from 1. Tapping a row's cross icon removes that path from the list and refreshes the
 * rows below. The adapter and its caller share one list object, so changes made by either side
 * show up in the other.
 */
package com.welroza.clip_user_app.MemoriesAlbums.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.MemoriesAlbums.Activities.MemoriesMainActivity;
import com.welroza.clip_user_app.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class MemoryPhotosAdapter extends RecyclerView.Adapter<MemoryPhotosAdapter.UriViewHolder> {

    private List<String> mPaths;
    private final Context ctx;

    /**
     * Stores the caller's list reference without copying it, so a removal here also shrinks the
     * caller's list.
     */
    public MemoryPhotosAdapter(MemoriesMainActivity ctx,List<String> paths) {
        mPaths = paths;
        this.ctx=ctx;
    }

    @Override
    public UriViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new UriViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uri_item_static, parent, false));
    }

    @Override
    public void onBindViewHolder(UriViewHolder holder, final int position) {

        File imgFile = new  File(mPaths.get(position));

        // A missing file clears the recycled holder's image; its title and listeners are still
        // set for this row.
        if(imgFile.exists()){

            // decodeFile returns null if the file cannot be opened or decoded, and setting a null
            // bitmap leaves the row blank.
            Bitmap myBitmap = decodeFile(imgFile.getAbsolutePath());

            holder.images.setImageBitmap(myBitmap)  ;;

            Log.d("qwerty", "onBindViewHolder:imgFile.getAbsolutePath() "+ imgFile.getAbsolutePath() );
        } else {
            holder.images.setImageBitmap(null);
        }

            // Positions start at 0, so the first row reads "Memory 1".
            holder.titel.setText("Memory "+(position+1));

            holder.holderr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The listener removes by the position passed to this bind call, not by a position
            // read at click time.
            holder.cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//to here its the path of image which u want to delete

                    String path=mPaths.get(position);
                    mPaths.remove(position);

                    // notifyItemRemoved animates the row away, and the range notice rebinds the
                    // rows that moved up so their titles and positions update. For example,
                    // removing index 1 from four paths leaves three and rebinds indices 1 to 3.
                    // notifyDataSetChanged then rebinds every row.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mPaths.size());

                    notifyDataSetChanged();

                }
            });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mPaths == null ? 0 : mPaths.size();
    }

    static class UriViewHolder extends RecyclerView.ViewHolder {
        private TextView mPath, mUri,titel;
        private ImageView images,cross;
        private RelativeLayout holderr;

        UriViewHolder(View itemView) {
            super(itemView);
            titel=    itemView.findViewById(R.id.titel) ;
            images=  itemView.findViewById(R.id.images)  ;
            cross=   itemView.findViewById(R.id.cross)  ;
            holderr=     itemView.findViewById(R.id.holder) ;



        }}

    /**
     * Reads the image in two passes. The first reads only its dimensions, and the second decodes
     * pixels with a power-of-two sample size that brings the longer side to 600 or less. For
     * example, 2400x1800 gives 600/2400 = 0.25, log base 0.5 of 0.25 is 2, so scale = 4 and the
     * result is 600x450. Any exception returns null.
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
            // If both sides are already 600 or less, the image decodes at full size with scale 1.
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
