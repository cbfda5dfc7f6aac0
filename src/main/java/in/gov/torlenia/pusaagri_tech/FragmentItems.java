/*
 * Shows one level of a drill-down browser and opens the next level when an item is tapped. Item
 * names, level number, image names and, at level 4, IDs come from the fragment arguments and are
 * shown through CustomGrid. A tap runs `CallApi`, which queries the local database for the tapped
 * item and parses the JSON array it returns. The result becomes either a new FragmentItems one
 * level deeper (level 4 for rows carrying "ID") or, at level 4, a ShowDetails fragment. Each new
 * fragment is added over this one, which is hidden and kept on the back stack. The "LEVELS"
 * argument carries a ">>"-joined trail of tapped names.
 */
package in.gov.torlenia.pusaagri_tech;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import in.gov.torlenia.custom.CustomGrid;
import in.gov.torlenia.helper.SqlLiteDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentItems extends Fragment {
    Context con;
    SqlLiteDbHelper dbHelper;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String[] items, IMAGE;
    String[] IMAGE2;
    GridView griditems;
    final String serviceURL = "http://agri-api.example/API/TECH/API_Agri.aspx";
    /**
     * Depth of this grid; `getInt` gives 0 when the "LEVEL" argument is absent.
     */
    private int LEVEL = 0;
    /**
     * Name of the most recently tapped item. `onPostExecute` reads it for the trail and for the
     * details title.
     */
    String LEVELS = "";
    /**
     * Set only at level 4, with one ID per entry in `items`.
     */
    String[] ID;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        pref = getActivity().getSharedPreferences("PUSA_AGRITECH", MainActivity.MODE_PRIVATE);
        IntializeViews(view);
        UpdateView(view);
        return view;
    }

    private void IntializeViews(View view) {
        con = getActivity();
        dbHelper = new SqlLiteDbHelper(con);
        dbHelper.openDataBase();
        griditems = (GridView) view.findViewById(R.id.gridView_items);
    }

    private void UpdateView(View view) {
        editor = pref.edit();
        // `commit` writes the flag synchronously each time this view is built.
        editor.putString("lang_change", "no").commit();
        String languageToLoad = pref.getString("language", "en");
        if (!languageToLoad.equals("en")) {
            TextView t = (TextView) view.findViewById(R.id.textView1);
            t.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_hindi));
        }
        items = getArguments().getStringArray("items");
        LEVEL = getArguments().getInt("LEVEL");
        IMAGE = getArguments().getStringArray("IMAGE");
        IMAGE2 = getArguments().getStringArray("IMAGELIST");
        // Outside level 4, ID stays null; the click handler indexes it only at level 4.
        if (LEVEL == 4) {
            ID = getArguments().getStringArray("ID");
        }
        CustomGrid adapter;
        // Icon mode when "IMAGE" is given; otherwise a single-column list with background images,
        // or text alone if "IMAGELIST" is also absent.
        if (IMAGE != null) {
            adapter = new CustomGrid(getActivity().getApplicationContext(), items, IMAGE);
        } else {
            adapter = new CustomGrid(IMAGE2, getActivity().getApplicationContext(), items);
            griditems.setNumColumns(1);
        }


        griditems.setAdapter(adapter);
        griditems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LEVELS = items[position];

                if (LEVEL == 4) {
                    // Parameters are level, ID and name. Outside level 4 the ID is sent as "0".
                    new CallApi().execute("" + LEVEL, ID[position], items[position]);
                } else {
                    new CallApi().execute("" + LEVEL, "0", items[position]);
                }


            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in `IntializeViews`.
        dbHelper.close();
    }

    void makeToast(String message) {
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows a progress dialog, runs the database query on a background thread, then parses the
     * JSON result on the UI thread and opens the next fragment.
     */
    private class CallApi extends AsyncTask<String, String, String> {
        String responseString = "";
        private ProgressDialog dlog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dlog = new ProgressDialog(con);
            dlog.setTitle(getResources().getString(R.string.PleaseWait));
            dlog.setMessage(getResources().getString(R.string.FetchingdatafromServer));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Log.d("Ver", "" + Build.VERSION.SDK_INT);
                dlog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dlog.setIndeterminate(true);
                dlog.setProgressNumberFormat(null);
                dlog.setProgressPercentFormat(null);
            }
            // Not cancelable, so the user cannot tap the grid until `onPostExecute` dismisses the
            // dialog.
            dlog.setCancelable(false);

            dlog.show();
        }

        @Override
        protected String doInBackground(String... uri) {
            // Passes level, the stored "lang_code" (default "0"), item name and ID in that order.
            // The result's string form is the JSON array text parsed afterwards.
            responseString = dbHelper.getSavedSurveyRecords(uri[0], pref.getString("lang_code", "0"), uri[2], uri[1]).toString();
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dlog.isShowing())

            {
                dlog.dismiss();
            }

            // These three lists are filled in step, so index i refers to the same row in each.
            final List<String> categories = new ArrayList<>();
            final List<String> ID = new ArrayList<>();
            final List<String> ImageURLLIST = new ArrayList<>();
            JSONObject jsonObject;
            JSONArray jAraay;
            String ImageURL = null, Description = null, SalientFeature = null;
            Log.v("Result>>", responseString);
            try {
                // Rows with an "ID" key (technologies) take the else branch, which always opens
                // LEVEL 4. Any other response opens LEVEL + 1.
                if (!responseString.contains("\"ID\":")) {
                    Log.v("HERE", "1");
                    jAraay = new JSONArray(responseString);
                    // For example, at level 1 each row's name is read from the "Categories2" key.
                    int newLevel = LEVEL + 1;
                    for (int i = 0; i < jAraay.length(); i++) {
                        jsonObject = jAraay.getJSONObject(i);
                        if (LEVEL == 3) {
                            categories.add(jsonObject.getString("NameOfTechnology"));
                            ID.add(jsonObject.getString("ID"));
                            ImageURLLIST.add(jsonObject.getString("Image"));
                            Log.v("IMAGE", ImageURLLIST.get(i));
                        } else if (LEVEL == 4) { // details level: just pass the values on to the details fragment
                            // Each row overwrites these values, so the last row's description and
                            // features are the ones shown.
                            Description = jsonObject.getString("DescriptionAboutTechnology");
                            SalientFeature = jsonObject.getString("SalientFeature");
                            ImageURL = null;
                        } else {
                            categories.add(jsonObject.getString("Categories" + newLevel));
                            ImageURLLIST.add(jsonObject.getString("Image"));
                            Log.v("IMAGE", ImageURLLIST.get(i));

                        }
                    }
                    if (LEVEL == 4) {
                        Fragment fragment = new ShowDetails();
                        Bundle args = new Bundle();
                        args.putString("DESCRIPTION", Description);
                        args.putString("FEATURES", SalientFeature);
                        // The details screen gets this grid's trail unchanged and the tapped name
                        // as its title.
                        args.putString("LEVELS", getArguments().getString("LEVELS"));
                        args.putString("ITEMNAME", LEVELS);
                        args.putString("IMAGE", ImageURL);
                        FragmentManager frgManager = getFragmentManager();
                        fragment.setArguments(args);
                        // Adding and hiding this fragment, rather than replacing it, keeps it
                        // alive. Back pops the transaction and shows it again.
                        frgManager.beginTransaction()
                                .add(R.id.content_frame, fragment).hide(FragmentItems.this)
                                .addToBackStack(fragment.getClass().getName())
                                .commit();
                    } else {
                        // An empty array opens nothing, and the dismissed dialog leaves the user
                        // on the current grid.
                        if (categories.size() >= 1) {
                            Log.v("HERE", "3");
                            Fragment fragment = new FragmentItems();
                            Bundle args = new Bundle();
                            args.putStringArray("items", categories.toArray(new String[categories.size()]));
                            args.putInt("LEVEL", newLevel);
                            args.putStringArray("IMAGELIST", ImageURLLIST.toArray(new String[ImageURLLIST.size()]));
                            // For example, a trail of "Crops" and a tap on "Rice" pass
                            // "Crops>>Rice".
                            args.putString("LEVELS", getArguments().getString("LEVELS") + ">>" + LEVELS);
                            if (LEVEL == 3) {
                                args.putStringArray("ID", ID.toArray(new String[categories.size()]));

                            }
                            FragmentManager frgManager = getFragmentManager();
                            fragment.setArguments(args);
                            frgManager.beginTransaction()
                                    .add(R.id.content_frame, fragment).hide(FragmentItems.this)
                                    .addToBackStack(fragment.getClass().getName())
                                    .commit();
                        }
                    }
                } else {
                    jAraay = new JSONArray(responseString);
                    Log.v("HERE", "2");
                    // Rows carrying "ID" always open level 4, whatever the current level.
                    int newLevel = 4;
                    for (int i = 0; i < jAraay.length(); i++) {
                        jsonObject = jAraay.getJSONObject(i);
                        categories.add(jsonObject.getString("NameOfTechnology"));
                        ID.add(jsonObject.getString("ID"));
                        ImageURLLIST.add(jsonObject.getString("Image"));
                        Log.v("IMAGE", ImageURLLIST.get(i));


                    }
                    if (categories.size() >= 1) {
                        Log.v("HERE", "4");
                        Fragment fragment = new FragmentItems();
                        Bundle args = new Bundle();
                        args.putStringArray("items", categories.toArray(new String[categories.size()]));
                        args.putInt("LEVEL", newLevel);
                        args.putString("LEVELS", getArguments().getString("LEVELS") + ">>" + LEVELS);
                        args.putStringArray("IMAGELIST", ImageURLLIST.toArray(new String[ImageURLLIST.size()]));
                        // Sized by `categories`, which has the same length as `ID` because both
                        // are filled once per row.
                        args.putStringArray("ID", ID.toArray(new String[categories.size()]));
                        FragmentManager frgManager = getFragmentManager();
                        fragment.setArguments(args);
                        frgManager.beginTransaction()
                                .add(R.id.content_frame, fragment).hide(FragmentItems.this)
                                .addToBackStack(fragment.getClass().getName())
                                .commit();

                    }
                }

            } catch (JSONException e) {
                // A parse failure is only printed; no fragment opens and the current grid stays
                // visible.
                e.printStackTrace();
            }
        }
    }
}
