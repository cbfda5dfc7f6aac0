/*
 * Shows one technology's details in a fragment, filling text views and an image from its
 * arguments: LEVELS, DESCRIPTION, FEATURES, ITEMNAME, and an IMAGE address loaded with Picasso.
 * onCreateView reads preferences first, then looks up the views, then fills them, since filling
 * needs both. When the saved language is not English, the footer gets a Hindi background and the
 * levels text gets a Hindi word.
 */
package in.gov.torlenia.pusaagri_tech;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * A simple {@link Fragment} subclass.
 */
public class ShowDetails extends Fragment {

    ImageView IMAGE;
    TextView levels, description, features, item,des_hide,feat_hide;
    ScrollView sv;
    SharedPreferences pref;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_description,
                container, false);

        // Get Stored SP Values
        pref = getActivity().getSharedPreferences("PUSA_AGRITECH",
                Activity.MODE_PRIVATE);

        IntializeViews(rootView);
        UpdateView(rootView);


        return rootView;
    }

    private void IntializeViews(View rv) {
        levels = (TextView) rv.findViewById(R.id.textView_levels);
        description = (TextView) rv.findViewById(R.id.textView_description);
        features = (TextView) rv.findViewById(R.id.textView_feature);
        item = (TextView) rv.findViewById(R.id.textView_item);
        IMAGE = (ImageView) rv.findViewById(R.id.imageView_IMAGE);
        des_hide = (TextView) rv.findViewById(R.id.textView_description_button);
        feat_hide = (TextView) rv.findViewById(R.id.asdasd);
        sv = (ScrollView) rv.findViewById(R.id.scrollView_id);
    }

    /**
     * The fragment's arguments must be set by whoever creates it.
     */
    private void UpdateView(View rv) {
        // Any language other than "en" takes this branch; LEVELS must be present here because
        // replace is called on it.
        if (!pref.getString("language", "en").equals("en")) {
            TextView t = (TextView) rv.findViewById(R.id.textView1);
            t.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.footer_hindi));
            levels.setText(getArguments().getString("LEVELS")
                    .replace("Technologies", "टेक्नोलॉजीज"));
        } else {
            levels.setText(getArguments().getString("LEVELS"));
        }
        description.setText(getArguments().getString("DESCRIPTION"));

        features.setText(getArguments().getString("FEATURES"));

        item.setText(getArguments().getString("ITEMNAME"));

        // Loading image using library Picasso
        Picasso.with(getActivity().getApplicationContext())
                .load(getArguments().getString("IMAGE")).into(IMAGE);
    }

}
