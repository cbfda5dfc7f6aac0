/*
 * Introductory screen that applies the saved language before its layout is built. It reads
 * "language" from the "PUSA_AGRITECH" preferences (default "en") and sets it as the default locale
 * and resource configuration. For any code other than "en" it swaps in the Hindi header, footer,
 * button and background drawables. The continue button opens MainActivity and closes this screen.
 * The database is opened in `onCreate` and closed in `onDestroy`.
 */
package in.gov.torlenia.pusaagri_tech;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.gov.torlenia.helper.SqlLiteDbHelper;

import java.util.Locale;

public class Activity_About extends AppCompatActivity {
    Button Cont;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    SqlLiteDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
        getSupportActionBar().setTitle("");
        // The same preferences file FragmentItems reads its language settings from.
        pref = getSharedPreferences("PUSA_AGRITECH", MODE_PRIVATE);
        editor = pref.edit();
        String languageToLoad = pref.getString("language", "en");
        if (!languageToLoad.equals("en")) {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header_hindi));
            getSupportActionBar().setTitle("");
        }
        // Must run before `setContentView`, or the layout would inflate with strings from the
        // previous locale.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_about);
        Cont = (Button) findViewById(R.id.button_continue);
        // These lookups come after `setContentView`; before it, `findViewById` would find nothing.
        if (!languageToLoad.equals("en")) {
            TextView t = (TextView) findViewById(R.id.textView1);
            t.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_hindi));
            Cont.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_hindi));
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_hindi));
        }
        Cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Activity_About.this, MainActivity.class);
                startActivity(in);
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return here.
                finish();

            }
        });
        dbHelper = new SqlLiteDbHelper(this);
        // Opened here and closed in `onDestroy`.
        dbHelper.openDataBase();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

}
