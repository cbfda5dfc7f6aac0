/*
 * Collects a user's registration details and sends them to a web service, after loading state and
 * district lists from the same service. onCreate applies the stored language, then either leaves
 * for Activity_About when the user is already registered or wires the form. Every request runs
 * through CallApi: doInBackground posts form fields chosen by its first argument, and
 * onPostExecute parses the reply according to buttonflag, which the spinner listeners and
 * doInBackground set. The arrays of names and codes are filled in onPostExecute and read by
 * spinner position on submit, so index 0 of each filled array holds a placeholder.
 */
package in.gov.torlenia.pusaagri_tech;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    Spinner language, state, district, block;
    EditText name, number, cmpnyName, email;
    Button register;
    /**
     * Parallel arrays filled in onPostExecute: the name and the code at one spinner position
     * describe the same entry, so both arrays must come from the same reply.
     */
    String[] statecodes, statenames, districtcodes, districtnames, blockcodes, blocknames;
    String[] langArray = { "English", "Hindi" };
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * langSelection counts skipped language callbacks; buttonflag picks the reply format
     * onPostExecute expects: 0 states, 1 districts, 2 blocks, 3 registration.
     */
    int langSelection = 0, buttonflag = 0;
    /**
     * Non-null only when the activity was restarted by a language change, which turns on
     * reselection of the stored state and district codes.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set Action bar Details
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));

        // Loading Pref Data
        pref = getSharedPreferences("PUSA_AGRITECH", MODE_PRIVATE);
        // The stored language is applied to the resources before setContentView, so the inflated
        // layout and later getString calls use it; "en" is used until a choice is saved.
        String languageToLoad = pref.getString("language", "en");
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.layout_register);
        pref = getSharedPreferences("PUSA_AGRITECH", MODE_PRIVATE);
        editor = pref.edit();
        from = getIntent().getStringExtra("from");

        // Views must be looked up before either branch below, since UpdateView registers listeners
        // on them.
        IntializeViews();

        // Checking if user is registered
        if (pref.getString("registered", "no").equals("no")) {
            UpdateView();
        } else {
            // Already registered: the form is skipped, no request is made, and this screen is
            // removed from the back stack.
            Intent in1 = new Intent(getApplicationContext(), Activity_About.class);
            startActivity(in1);
            // Closing Activity
            finish();
        }
    }

    private void IntializeViews() {
        name = (EditText) findViewById(R.id.editText_Name);
        number = (EditText) findViewById(R.id.editText_Number);
        cmpnyName = (EditText) findViewById(R.id.editText_cmpny_name);
        email = (EditText) findViewById(R.id.editText_email);
        state = (Spinner) findViewById(R.id.spinner_state);
        district = (Spinner) findViewById(R.id.spinner_district);
        block = (Spinner) findViewById(R.id.spinner_block);
        // The block spinner starts hidden and is shown only once a block list is parsed in
        // onPostExecute.
        block.setVisibility(View.GONE);
        language = (Spinner) findViewById(R.id.spinner);
        register = (Button) findViewById(R.id.button_submit);
    }

    /**
     * Starts the state request while buttonflag is still 0, so its reply is parsed as the state
     * list, then wires the language, state, district and submit listeners.
     */
    private void UpdateView() {

        // Getting the Initial Data (STATE)
        new CallApi().execute("state");

        // Setting Language Drop Down
        language.setAdapter(new ArrayAdapter(getApplicationContext(),
                R.layout.layout_customspinner, langArray));
        // lang_code holds "0" or "1" as written by the listener below, which is also the item's
        // position in langArray, so the spinner shows the current language.
        language.setSelection(Integer.parseInt(pref.getString("lang_code",
                "0")));

        // Language Selection
        language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // The first callback comes from the initial selection and is skipped
                if (langSelection > 0) {
                    // Choosing English saves the language, then restarts this activity with the
                    // from extra so onCreate applies the new locale; the state position is
                    // recorded as well.
                    if (pos == 0) {
                        editor.putString("language", "en").commit();
                        editor.putString("lang_code", "0").commit();
                        editor.putString("langItemPosition", "" + pos).commit();
                        editor.putString("state_code_pos", "" + state.getSelectedItemPosition()).commit();
                        // Codes kept from an earlier switch are dropped, so that only this
                        // screen's picks are selected again.
                        editor.remove("state_code_temp").remove("dist_code_temp").commit();
                        // Position 0 is the placeholder, which has no real code. Example: with a
                        // state picked at position 2, statecodes[2] is saved, and after the
                        // restart it is looked up again by code in the new state list.
                        if (state.getSelectedItemPosition() > 0) {
                            editor.putString("state_code_temp", statecodes[state.getSelectedItemPosition()]).commit();
                            if (district.getSelectedItemPosition() > 0) {
                                editor.putString("dist_code_pos", "" + district.getSelectedItemPosition()).commit();
                                editor.putString("dist_code_temp", districtcodes[district.getSelectedItemPosition()]).commit();
                            }
                        }

                        // Calling finish() after starting the new instance leaves only one
                        // registration screen on the stack.
                        Intent in1 = new Intent(getApplicationContext(), RegistrationActivity.class);
                        in1.putExtra("from", "main_change_lang");
                        startActivity(in1);
                        finish();
                    }
                    // Same steps as for English with "hi" and code "1"; the state position is not
                    // saved in this branch.
                    if (pos == 1) {
                        editor.putString("language", "hi").commit();
                        editor.putString("lang_code", "1").commit();
                        editor.putString("langItemPosition", "" + pos).commit();
                        // As for English: the picked state and district are kept by code, and
                        // nothing is read from statecodes while no state is picked.
                        editor.remove("state_code_temp").remove("dist_code_temp").commit();
                        if (state.getSelectedItemPosition() > 0) {
                            editor.putString("state_code_temp", statecodes[state.getSelectedItemPosition()]).commit();
                            if (district.getSelectedItemPosition() > 0) {
                                editor.putString("dist_code_pos", "" + district.getSelectedItemPosition()).commit();
                                editor.putString("dist_code_temp", districtcodes[district.getSelectedItemPosition()]).commit();
                            }
                        }
                        Intent in1 = new Intent(getApplicationContext(), RegistrationActivity.class);
                        in1.putExtra("from", "main_change_lang");
                        startActivity(in1);
                        finish();

                    }
                } else {
                    langSelection++;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // If State Is Selected then call API to get Districts
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Any state change, including to the placeholder, hides the district spinner until
                // a new district list arrives; buttonflag 1 makes the next reply be parsed as
                // districts.
                buttonflag = 1;
                district.setVisibility(View.GONE);
                if (pos > 0) {
                    // statecodes[pos] is sent as StateCD; picking the placeholder at position 0
                    // sends no request.
                    new CallApi().execute("district", statecodes[pos]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // If DISTRICT Is Selected then keep the block list hidden
        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Picking a district marks a block list as the next expected reply and hides the
                // block spinner.
                buttonflag = 2;
                block.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AttemptToRegister();
            }
        });
    }

    /**
     * Counts passed checks in i, and the request is sent only when all five pass. Example: a valid
     * name, number, state and district with an invalid non-empty email give 4 - 1 = 3, so nothing
     * is sent; an empty email counts as passed.
     */
    private void AttemptToRegister() {
        String _error = "";
        int i = 0;

        if (name.getText().toString().trim().length() == 0) {
            name.setError("Enter Name");
        } else {
            i++;
        }

        // The trimmed number must have exactly 10 characters; whether they are digits is not
        // checked here.
        if (number.getText().toString().trim().length() != 10) {
            number.setError("Enter Number");
        } else {
            i++;
        }

        // Position 0 is the placeholder row added in onPostExecute, so it means no state was
        // picked; these messages collect into one toast.
        if (state.getSelectedItemPosition() == 0) {
            _error = _error + "-Select State\n";
        } else {
            i++;
        }

        if (district.getSelectedItemPosition() == 0) {
            _error = _error + "-Select District\n";
        } else {
            i++;
        }

        if (!(checkEmail(email.getText().toString())) && email.getText().toString().length() != 0) {
            email.setError("Enter Valid Email");
            i--;
        } else {
            i++;
        }


        if (i == 5) {
            // Register the user
            new CallApi().execute("submit");
        } else {
            // Only the spinner messages go into _error; text field problems show on the fields
            // themselves, so this toast can be empty.
            Toast.makeText(getApplicationContext(), _error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The ANDROID_ID secure setting, sent as DeviceID with every request.
     */
    String getDeviceId_2() {
        return Settings.Secure.getString(getApplicationContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A one-shot task per request: the first execute argument selects the request (state,
     * district, Block or submit), and a second argument carries the parent code.
     */
    private class CallApi extends AsyncTask<String, String, String> {
        private ProgressDialog dlog;
        /**
         * Stays empty unless the whole reply was read; onPostExecute reads this field as well as
         * its result argument.
         */
        String responseString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dlog = new ProgressDialog(RegistrationActivity.this);
            dlog.setTitle(getResources().getString(R.string.PleaseWait));
            dlog.setMessage(getResources().getString(R.string.FetchingdatafromServer));
            // On API 11 and above the dialog is an indeterminate bar with no count or percent
            // text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                Log.d("Ver", "" + Build.VERSION.SDK_INT + "");
                dlog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dlog.setIndeterminate(true);
                dlog.setProgressNumberFormat(null);
                dlog.setProgressPercentFormat(null);
            }
            // Not cancelable, so the form cannot be used until onPostExecute dismisses the dialog.
            dlog.setCancelable(false);
            dlog.show();

        }

        @Override
        protected String doInBackground(String... uri) {
            String TAG = uri[0];
            HttpClient client = new DefaultHttpClient();
            // A service_url saved in preferences takes precedence over the serviceURL constant.
            HttpPost post = new HttpPost(pref.getString("service_url", serviceURL));
            try {
                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

                // The saved language code goes with every request, whatever its kind.
                urlParameters.add(new BasicNameValuePair("LCode", pref.getString("lang_code", "0")));

                if (TAG.equals("state")) {
                    urlParameters.add(new BasicNameValuePair("Level", "State"));
                }

                if (TAG.equals("district")) {
                    // buttonflag is set again here on the background thread, so onPostExecute
                    // parses by the kind of request sent.
                    buttonflag = 1;
                    urlParameters.add(new BasicNameValuePair("StateCD", uri[1]));
                    urlParameters.add(new BasicNameValuePair("Level", "District"));
                }

                if (TAG.equals("Block")) {
                    buttonflag = 2;
                    urlParameters.add(new BasicNameValuePair("DistrictCD", uri[1]));
                    urlParameters.add(new BasicNameValuePair("Level", "Block"));
                }

                // Submit reads the spinners at send time; their positions index statecodes and
                // districtcodes, so those arrays must already hold the lists shown.
                if (TAG.equals("submit")) {
                    buttonflag = 3;
                    urlParameters.add(new BasicNameValuePair("Name", name.getText().toString()));
                    urlParameters.add(new BasicNameValuePair("Level", "Registration"));
                    urlParameters.add(new BasicNameValuePair("Mobile", number.getText().toString()));
                    urlParameters.add(new BasicNameValuePair("StateCD", statecodes[state.getSelectedItemPosition()]));
                    urlParameters.add(new BasicNameValuePair("DistrictCD", districtcodes[district.getSelectedItemPosition()]));
                    urlParameters.add(new BasicNameValuePair("Email", email.getText().toString()));
                    urlParameters.add(new BasicNameValuePair("CompanyName", cmpnyName.getText().toString()));

                    // Entered values are saved locally before the reply arrives, whether or not
                    // the server accepts them; the state and district names, not the codes, go
                    // under the keys StateCD and DistrictCD.
                    editor.putString("Name", name.getText().toString());
                    editor.putString("Mobile", number.getText().toString());
                    editor.putString("StateCD", statenames[state.getSelectedItemPosition()]);
                    editor.putString("DistrictCD", districtnames[district.getSelectedItemPosition()]);
                    editor.putString("Email", email.getText().toString());
                    editor.putString("CompanyName", cmpnyName.getText().toString());
                    editor.commit();

                }

                for (int i = 0; i < uri.length; i++) {
                    Log.v("URI", uri[i]);
                }

                urlParameters.add(new BasicNameValuePair("DeviceID", getDeviceId_2()));
                Log.e("DeviceID", getDeviceId_2());
                // Fields are sent form-encoded in UTF-8, so names in Hindi or other non-ASCII text
                // keep their characters.
                post.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));
                HttpResponse response = client.execute(post);

                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // Lines are rejoined with "\n" appended to each; the 8 is the reader's buffer size
                // in characters.
                BufferedReader buffReader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = buffReader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                // On any exception responseString stays "". The JSON parse in onPostExecute then
                // throws and is caught, so the spinners keep their previous lists (a failed district
                // request picks the district placeholder), and a submit shows the failure toast.
                responseString = sb.toString();
            } catch (ClientProtocolException e) {
                Log.e("ERROR", "ClientProtocolException");
            } catch (IOException e) {
                // Toasts must be shown on the UI thread, and doInBackground does not run on it.
                RegistrationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.PleaseCheckyourinternetconnection), Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
            // Runs after success or after a caught exception, releasing the client's connections.
            client.getConnectionManager().shutdown();


            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so a parse failure still unblocks the
            // screen.
            if (dlog.isShowing())
                dlog.dismiss();
            Log.v("Result is", responseString);
            JSONArray jAraay;
            List<String> list = new ArrayList<String>();
            List<String> id = new ArrayList<String>();
            int i = 0;
            try {

                // If different Function Call Applied convert string result into different lists
                if (buttonflag == 0) {
                    jAraay = new JSONArray(responseString);
                    while (i < jAraay.length()) {
                        JSONObject jsonObject = jAraay.getJSONObject(i);

                        if (i == 0) {
                            list.add(getResources().getString(R.string.state) + "-");
                            id.add("0");
                        }

                        list.add(jsonObject.getString("StateNM"));
                        id.add(jsonObject.getString("StateCd"));
                        i++;
                    }
                    statenames = list.toArray(new String[list.size()]);
                    // list and id grow together, so the presized array fits both.
                    statecodes = id.toArray(new String[list.size()]);

                    state.setAdapter(new ArrayAdapter(getApplicationContext(),
                            R.layout.layout_customspinner, statenames));

                    // Auto Selection of Stored State value
                    if (from != null) {
                        Log.v("statecode", pref.getString("state_code_temp", "0"));
                        if (!(pref.getString("state_code_temp", "0").equals(0))) {
                            int pos = id.indexOf(pref.getString("state_code_temp", "0"));
                            Log.v("statePos", "" + pos);
                            state.setSelection(pos);
                        }
                    }
                }
                if (buttonflag == 1){
                    // Code here to fetch DISTRICT details by dynamically

                    jAraay = new JSONArray(responseString);
                    while (i < jAraay.length()) {
                        JSONObject jsonObject = jAraay.getJSONObject(i);

                        if (i == 0) {
                            list.add(getResources().getString(R.string.dist) + "-");
                            id.add("0");
                        }

                        list.add(jsonObject.getString("DistrictNM"));
                        id.add(jsonObject.getString("DistrictCD"));

                        i++;
                    }
                    // Shown only after a district list parsed, so a failed parse leaves the
                    // spinner hidden.
                    district.setVisibility(View.VISIBLE);
                    districtnames = list.toArray(new String[list.size()]);
                    districtcodes = id.toArray(new String[list.size()]);

                    district.setAdapter(new ArrayAdapter(getApplicationContext(),
                            R.layout.layout_customspinner, districtnames));

                    // Auto Selection of Stored District value
                    if (getIntent().getStringExtra("from") != null) {
                        if(!(pref.getString("dist_code_temp", "0").equals(0))) {
                            int pos = id.indexOf(pref.getString("dist_code_temp", "0"));
                            district.setSelection(pos);
                        }
                    }
                }

                if (buttonflag == 2){
                    // Code here to fetch BLOCK details by dynamically
                    jAraay = new JSONArray(responseString);
                    while (i < jAraay.length()) {
                        JSONObject jsonObject = jAraay.getJSONObject(i);

                        if (i == 0) {
                            // The block placeholder is a fixed English label, while the state and
                            // district placeholders come from string resources.
                            list.add("Block-");
                            id.add("0");
                        }

                        list.add(jsonObject.getString("blockNameEng"));
                        id.add(jsonObject.getString("blockCode"));

                        i++;
                    }
                    block.setVisibility(View.VISIBLE);
                    blocknames = list.toArray(new String[list.size()]);
                    blockcodes = id.toArray(new String[list.size()]);

                    block.setAdapter(new ArrayAdapter(getApplicationContext(),
                            R.layout.layout_customspinner, blocknames));
                }

                if (buttonflag == 3){
                    Log.v(result, result);
                    // Success is recognized by this phrase in the reply text; any other reply,
                    // including an empty one, shows the failure toast.
                    if (result.contains("You have successfully registered")) {

                        // The lists are stored as #-joined strings together with the picked
                        // positions; "registered" set to "yes" makes onCreate skip this form from
                        // then on.
                        editor.putString("state_names", getArrayasString(statenames));
                        editor.putString("state_codes", getArrayasString(statecodes));
                        editor.putString("district_names", getArrayasString(districtnames));
                        editor.putString("district_codes", getArrayasString(districtcodes));
                        editor.putString("state_selection", ""+state.getSelectedItemPosition());
                        editor.putString("district_selection", ""+district.getSelectedItemPosition());
                        editor.putString("registered", "yes").commit();
                        editor.commit();

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_success), Toast.LENGTH_LONG).show();

                        Intent in1 = new Intent(getApplicationContext(), Activity_About.class);
                        startActivity(in1);
                        // Closing Activity
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_fail), Toast.LENGTH_LONG).show();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // A district list that failed to load leaves the previous state's list behind the
                // hidden spinner: its placeholder is picked, so no stale district is submitted.
                if (buttonflag == 1) {
                    district.setSelection(0);
                }
            }
        }
    }


    private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();

    }

    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

    static final String serviceURL = "https://service.example/api/Registration.aspx";

    /**
     * Joins the values with '#' between items, so [State-, A, B] gives "State-#A#B"; values must
     * hold at least one element, since the last character is cut off.
     */
    public String getArrayasString(String[] values){
        String res = "";
        for (String x: values){
            res += x+"#";
        }
        return res.substring(0, res.length()-1);
    }
}
