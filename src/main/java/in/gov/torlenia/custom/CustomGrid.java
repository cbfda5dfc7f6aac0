/*
 * Grid adapter that fills each cell of one layout with a label plus an icon, a per-cell background
 * image, or text alone, chosen by the constructor used. The mode is fixed per instance: `image`
 * non-null means icon mode, `image2` non-null means background mode, and both null means text
 * only. `getCount` follows `text`, and `getView` indexes the image arrays at the same position, so
 * they must be at least as long. Image names have ".png" stripped and are resolved as drawables in
 * the app's own package through `getResourceId`.
 */
package in.gov.torlenia.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.gov.torlenia.pusaagri_tech.R;

import java.io.InputStream;
import java.net.URL;

public class CustomGrid extends BaseAdapter {
    private Context mContext;
    private final String[] text;
    /**
     * Icon names, one per cell. Non-null only when the three-argument (context, text, image)
     * constructor is used.
     */
    private final String[] image;
    /**
     * Background image names, one per cell. Non-null only when the constructor that takes the
     * array first is used.
     */
    private final String[] image2;

    public CustomGrid(Context c, String[] text1, String[] image) {
        mContext = c;
        this.text = text1;
        this.image = image;
        this.image2 = null;

    }

    public CustomGrid(Context c, String[] text1) {
        mContext = c;
        this.text = text1;
        this.image = null;
        this.image2 = null;

    }

    /**
     * Takes the array first so its signature differs from the (Context, String[], String[])
     * constructor.
     */
    public CustomGrid(String[] IMAGE2, Context c, String[] text1) {
        mContext = c;
        this.text = text1;
        this.image = null;
        this.image2 = IMAGE2;

    }


    @Override
    public int getCount() {
        // Sets the cell count from the labels alone; no image array is checked against this
        // length.
        return text.length;
    }

    @Override
    public Object getItem(int position) {
        // Callers get no item object or stable id back, so click handlers must work from the
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // builds the grid cell for each item referenced by the Adapter
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when the grid offers no recycled cell; otherwise the recycled cell's views
        // are refilled below.
        if (convertView == null) {

            grid = inflater.inflate(R.layout.custom_griditem, parent, false);
        } else {
            grid = convertView;

        }


        if (image != null) {
            TextView textView = (TextView) grid
                    .findViewById(R.id.textview_item);
            textView.setText(text[position]);
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.pusa));
            textView.setTextColor(Color.parseColor("#FFFFFF"));

            ImageView imageView = (ImageView) grid
                    .findViewById(R.id.imageView_gridImage);
            Log.v("URL", image[position]);
            // For example, "rice.png" is looked up as drawable "rice"; `getIdentifier` returns 0
            // when no drawable has that name.
            int imageResID = getResourceId(image[position].replace(".png", ""), "drawable", mContext.getPackageName());
            imageView.setImageResource(imageResID);
        } else {
            ImageView imageView = (ImageView) grid
                    .findViewById(R.id.imageView_gridImage);
            // The icon view is hidden in both non-icon modes, so the label takes the whole cell.
            imageView.setVisibility(View.GONE);
            TextView textView = (TextView) grid
                    .findViewById(R.id.textview_item);
            textView.setText(text[position]);
            // The two-argument grid has no backgrounds: its cells show the text alone.
            if (image2 == null) {
                return grid;
            }

            // With a "left" name and a label longer than 20 characters, 145 px of right padding is
            // added; otherwise 145 px of left padding. Shorter labels are left as they are.
            if (image2[position].contains("left")) {
                if (textView.getText().length() > 20) {
                    textView.setPadding(0, 0, 145, 0);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                }
            } else {
                if (textView.getText().length() > 20) {

                    textView.setPadding(145, 0, 0, 0);
                }
            }
            int imageResID = getResourceId(image2[position].replace(".png", ""), "drawable", mContext.getPackageName());
            textView.setBackgroundResource(imageResID);

        }
        return grid;
    }

    /**
     * Returns the id from `getIdentifier`, or -1 if that call throws.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {
            return mContext.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Downloads the first URL's image on a background thread, then on the UI thread sets it as the
     * bitmap of an ImageView or the background of a TextView. Each constructor fills only one of
     * the two view fields.
     */
    class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        TextView bmImageT;


        public ImageDownloader(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        public ImageDownloader(TextView bmImage) {
            this.bmImageT = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap mIcon = null;
            try {
                // Any exception while opening or decoding is logged and leaves the result null.
                InputStream in = new URL(url).openStream();
                mIcon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());

            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (bmImage != null) {
                bmImage.setImageBitmap(result);
            } else {
                // `setBackground` exists only from API 16; older versions use
                // `setBackgroundDrawable`.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bmImageT.setBackground(new BitmapDrawable(mContext.getResources(), result));
                } else {

                    bmImageT.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), result));
                }

            }
        }
    }

    private boolean isEven(int pos) {
        return (pos % 2 == 0) ? true : false;
    }

}
