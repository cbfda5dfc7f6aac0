/*
 * Applies the saved language to the app's resources before the layout is inflated, so the layout
 * and every fragment placed in it load strings and drawables in that locale. It then reads the
 * heads for the saved lang_code from the database into two parallel arrays, names and image names,
 * which FragmentItems receives as arguments. The database helper is opened in onCreate and closed
 * in onDestroy, so it lives exactly as long as the activity. Each onResume checks the lang_change
 * preference and, on "yes", replaces this activity with a fresh instance.
 */
package in.gov.torlenia.pusaagri_tech;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import in.gov.torlenia.helper.SqlLiteDbHelper;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Technology catalogue. It puts the heads grid (LEVEL 1 of FragmentItems) into content_frame, and
 * each tap adds the next level there. The menu opens ViewProfile; when ViewProfile saves with OK
 * ("lang_change" = "yes") this screen is built again in the chosen language.
 */
public class MainActivity extends AppCompatActivity {
    SharedPreferences pref;
    SqlLiteDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
        getSupportActionBar().setTitle("");
        // "language" falls back to "en" and "lang_code" further down falls back to "0", so a first
        // run shows English.
        pref = getSharedPreferences("PUSA_AGRITECH", MODE_PRIVATE);
        String languageToLoad = pref.getString("language", "en");
        // Any saved language other than "en" swaps in the Hindi header drawable.
        if (!languageToLoad.equals("en")) {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header_hindi));
        }
        // The default locale and the resource configuration must change before setContentView, or
        // the inflated views would keep the previous language's strings.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);

        dbHelper = new SqlLiteDbHelper(this);
        dbHelper.openDataBase();
        // Level "0" asks for the heads; lang_code picks whether their names come back in English
        // ("0") or Hindi.
        JSONArray heads = dbHelper.getSavedSurveyRecords("0", pref.getString("lang_code", "0"), null, null);
        // Both arrays are sized to the row count; if a JSONException stops the loop part way, the
        // remaining entries stay null.
        String[] items = new String[heads.length()];
        String[] images = new String[heads.length()];
        try {
            for (int i = 0; i < heads.length(); i++) {
                items[i] = heads.getJSONObject(i).getString("Categories1");
                images[i] = heads.getJSONObject(i).getString("Image");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Fragment fragment = new FragmentItems();
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        // LEVEL 1 marks the heads grid, and LEVELS is the root from which the breadcrumb shown on
        // the details screen is built.
        args.putInt("LEVEL", 1);
        args.putStringArray("IMAGE", images);
        args.putString("LEVELS", "Technologies");
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting a new instance and finishing this one reruns onCreate, so the locale, header
        // and head names are all read again.
        if (pref.getString("lang_change", "no").equals("yes")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(this, ViewProfile.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate.
        dbHelper.close();
    }
}
