/*
 * Home screen with two buttons: "tech" opens MainActivity and "about" shows a "Not Implemented"
 * toast.
 */
package in.gov.torlenia.pusaagri_tech;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ActivityHome extends AppCompatActivity {
    Button tech, aboutUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The buttons must be found before `UpdateView` attaches listeners to them.
        intializeViews();
        UpdateView();
    }

    void intializeViews() {
        tech = (Button) findViewById(R.id.button_tech);
        aboutUs = (Button) findViewById(R.id.button_about);
    }

    void UpdateView() {
        tech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home screen is not finished, so Back from MainActivity returns here.
                Intent in = new Intent(ActivityHome.this, MainActivity.class);
                startActivity(in);

            }
        });

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("Not Implemented");

            }
        });
    }

    void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
