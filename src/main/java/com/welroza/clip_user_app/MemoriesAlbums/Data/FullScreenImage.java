/*
 * A full-screen activity that pages through image URLs passed in its intent and saves the current
 * page to the Download folder on external storage. When "path" is empty, onCreate builds a
 * ViewPager over the "path_url" array and opens it at "pos". The download button asks for storage
 * write permission. If the permission is already granted, it fetches the current page's URL on a
 * new thread in saveimage, decodes it, and hands the bitmap to storeImage. storeImage writes the
 * bitmap to a timestamped file chosen by getOutputMediaFile.
 */
package com.welroza.clip_user_app.MemoriesAlbums.Data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class FullScreenImage extends AppCompatActivity {
private ViewPager mViewPager;
private CustomPagerAdapter mCustomPagerAdapter;
private ViewPager verify;
/**
 * Holds the URLs in page order. Like verify, it is assigned only in the empty-path branch of
 * onCreate, and the download handler reads both.
 */
private String[] path_url;
 /**
  * onRequestPermissionsResult matches on this value.
  */
 private static final int PERMISSION_REQUEST_CODE = 23;
private String TAG="q   wertyu";
    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //layout without limits and translucent navigation bar
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Translucent navigation bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_full_screen_image);

        ImageView ivPreview = findViewById(R.id.backbutton);
        ImageView download = findViewById(R.id.download);
        LottieAnimationView loading=  findViewById(R.id.loading);

        loading.playAnimation();

        // MemoryPhotosAdapterServer sends an empty string here to choose URL paging.
        String path = getIntent().getStringExtra("path");



        // Defaults to the first page when "pos" is missing.
        int pos = getIntent().getIntExtra("pos",0);
        if(path.equalsIgnoreCase("")){
            path_url=getIntent().getStringArrayExtra("path_url");

            Log.d(TAG, "onCreate: "+path_url);
            mCustomPagerAdapter = new CustomPagerAdapter(FullScreenImage.this ,path_url);


            verify =   findViewById(R.id.pager) ;
            verify.setAdapter(mCustomPagerAdapter);
            // Set after setAdapter so the pager already has the page to jump to.
            verify.setCurrentItem(pos);
        }

        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });




        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting is asynchronous, so checkPermission reports only a grant that already
                // existed. On the first tap before any grant nothing downloads, and the user must
                // tap again after allowing.
                requestPermission();
                if(checkPermission()){
                    // The download runs off the UI thread, so the screen stays responsive.
                    final String url = path_url[verify.getCurrentItem()];
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // saveimage, storeImage and getOutputMediaFile all run on this worker
                            // thread. Only the toast is posted back to the UI thread.
                            saveimage(url);
                        }
                    }).start();
                }

            }



        });





    }

    /**
     * Fetches the URL with HttpURLConnection and decodes the response body. An IOException is
     * printed and nothing is saved.
     */
    public void saveimage(final String url) {


        try {

            // Permits the network read below on the calling thread only; the download button calls
            // this from a background thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            // Decodes at full resolution, with no downscaling. Content that is not an image decodes
            // to null and nothing is saved.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);

            if (myBitmap != null) storeImage(myBitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Works like the adapters' two-pass decode, but the size limit is the file's length in bytes
     * rather than a pixel count. For example, a 3000-byte file holding a 4000x3000 image gives
     * 3000/4000 = 0.75, and log base 0.5 of that is about 0.42, which rounds up to 1. The scale is
     * then 2.
     */
    private Bitmap decodeFile(String url){

        //useing bitmap factory to convert image pixcel count for reducing image size on runtime
        File file  = new  File(url);

        long length = file.length();

        int fileSize  = (int) length;


        try {
            // Decode image size
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

            int scale = 1;
            if (o2.outHeight > fileSize|| o2.outWidth > fileSize) {
                scale = (int) Math.pow(2,
                        (int) Math.ceil(Math.log(fileSize / (double) Math.max(
                                o2.outHeight, o2.outWidth)) / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options o3 = new BitmapFactory.Options();
            o3.inSampleSize = scale;
            fis = new FileInputStream(file);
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

    /**
     * Writes the bitmap as PNG to the file from getOutputMediaFile. PNG is lossless, so the
     * quality argument 90 has no effect.
     */
    private void storeImage(Bitmap image) {

        //created file name

        File pictureFile = getOutputMediaFile();
        // A null file means the Download directory did not exist and could not be created.
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: " );
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();

        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }
    /**
     * Picks a file in the Download directory at the external storage root and creates that
     * directory if needed. The name embeds a timestamp to the second, so two saves in the same
     * second get the same name and the later write replaces the earlier file.
     */
    private File getOutputMediaFile() {

        File mediaStorageDir  = new File(Environment.getExternalStorageDirectory()
                + "/Download/");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        File mediaFile;

        String mImageName="Footroue MI_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        // This runs on the download thread, so the toast is posted to the UI thread. It appears
        // when the name is chosen, before storeImage writes any bytes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FullScreenImage.this, "Saved in 'Download' folder", Toast.LENGTH_SHORT).show();
            }
        });
        return mediaFile;
    }



    private boolean checkPermission() {
        // Reports only whether the permission is granted right now.
        return ContextCompat.checkSelfPermission(FullScreenImage.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {

        // If the user has denied before, the app shows a hint instead of asking again. Otherwise
        // the system dialog opens and its answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(FullScreenImage.this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(FullScreenImage.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(FullScreenImage.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults can be empty when the request is interrupted, and the length check
                // treats that as denied. The result is only logged, and the download is not
                // retried.
                boolean locationAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (locationAccepted)
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                else
                    Log.e("value", "Permission Denied, You cannot use local drive .");

                break;
        }
    }

    /**
     * An inner class, so it can use the activity for Glide and for getApplicationContext.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        String[] mResources ;

        public CustomPagerAdapter(Context context,String[] path) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);

            mResources=path;
        }

        @Override
        public int getCount() {
            return mResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view that instantiateItem added, so it is compared by
            // identity.
            return view == object;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item,container,false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);


            String aa=mResources[position];
            // Glide loads the URL into the page's image. onLoadStarted is then called on the
            // returned target with the no-preview drawable.
            Glide.with(FullScreenImage.this)
                    .load(aa)

                    .into(imageView).onLoadStarted(ContextCompat.getDrawable(getApplicationContext(), R.drawable.no_preview_q));



            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast relies on the root of pager_item being a LinearLayout.
            container.removeView((LinearLayout) object);
        }
    }




}
