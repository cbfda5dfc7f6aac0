/*
 * Shows the saved profile from the "PUSA_AGRITECH" preferences and lets the user change the app
 * language and pick a state and district. State and district lists are fetched from a web service
 * by a background task, which posts the level and language code and fills the spinners from the
 * JSON array it gets back. The shared buttonflag field tells that task's result handler which list
 * the response holds. A language pick stores the new language and the current picks, then restarts
 * the screen so it inflates under the new locale. OK saves the lists and selections. Leaving a
 * restarted screen without OK rolls the language back.
 */
package in.gov.torlenia.pusaagri_tech;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps state_names/state_codes and district_names/district_codes as parallel arrays: entry i of a
 * names array belongs to entry i of its codes array. After a fetch, index 0 holds a placeholder
 * with code "0".
 */
public class ViewProfile extends AppCompatActivity {

	EditText name,number,email,company;
	Spinner state,district,language;
	Button ok;
	/**
	 * Counts state-spinner callbacks so the first one, fired by the initial selection, does not
	 * start a district fetch.
	 */
	int stateSelection;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String[] state_names,state_codes,district_names,district_codes;
	/**
	 * 0 means the next response is a state list, 1 a district list and 2 a block list. The state
	 * listener and doInBackground set it before a request is sent.
	 */
	int buttonflag=0;
	int langSelection=0;
	/**
	 * Used only when the preferences hold no "service_url".
	 */
	static final String serviceURL="https://farmer.gov.in/api/pusa-tech/Registration.aspx";
	String[] langArray=new String[]{"English","Hindi"};
	/**
	 * Set by OK and by a language restart. While it is set, back and destroy skip the language
	 * rollback.
	 */
	boolean okPressed=false;
	/**
	 * Non-null only when the screen was started with a "from" extra, which the language restart
	 * always sets.
	 */
	String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar));
		getSupportActionBar().setTitle("");

		// The same preferences file stores the profile, the saved lists, the selections and the
		// language keys read across this class.
		pref=getSharedPreferences("PUSA_AGRITECH", Context.MODE_PRIVATE);
		editor=pref.edit();
		String languageToLoad  = pref.getString("language", "en");
		Log.v("Language:", languageToLoad);
		if(!languageToLoad.equals("en")){
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_hindi));
			getSupportActionBar().setTitle("");
		}
		// The locale is applied to the base resources before setContentView, so the layout
		// inflates with the chosen language's strings.
		Locale locale = new Locale(languageToLoad); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		from=getIntent().getStringExtra("from");
		setContentView(R.layout.layout_viewprofile);
		if(!languageToLoad.equals("en")){
			TextView t = (TextView)findViewById(R.id.textView1);
			t.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.footer_hindi));
		}
		// Views must be bound before UpdateView, which fills and wires them.
		IntializeViews();
		UpdateView();

	}

	/**
	 * Binds the form widgets. It must run after setContentView, because findViewById only finds
	 * views of the inflated layout.
	 */
	private void IntializeViews() {
		pref=getSharedPreferences("PUSA_AGRITECH", Context.MODE_PRIVATE);
		editor=pref.edit();
		name=(EditText)findViewById(R.id.editText_Name);
		number=(EditText)findViewById(R.id.editText_Number);
		state=(Spinner)findViewById(R.id.editText_State);
		district=(Spinner)findViewById(R.id.editText_District);
		language=(Spinner)findViewById(R.id.spinner);
		email=(EditText)findViewById(R.id.editText_Email);
		company=(EditText)findViewById(R.id.editText_cmpny_name);

		ok=(Button)findViewById(R.id.button_submit);
	}
	/**
	 * Sets up the language spinner, fills the fields and spinners from preferences, and starts a
	 * state fetch when the screen came from a language restart. It then restores the saved
	 * selections and wires the state spinner, district spinner and OK listeners.
	 */
	private void UpdateView() {

		language.setAdapter(new ArrayAdapter(getApplicationContext(),R.layout.layout_customspinner,langArray));

		language.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> p, View v, final int position,
									   long id) {
				// The first callback comes from the initial selection, not from the user
				if(langSelection>0){
					// Positions follow langArray: 0 is English, stored as "en" with lang_code "0",
					// and 1 is Hindi with "hi" and "1". lang_code is also the spinner index
					// restored below and the LCode sent to the server.
					if(position==0){
						// Save the current language settings before overwriting them, so that
						// onBackPressed or onDestroy can roll back if the user leaves without
						// pressing OK. A screen restarted by a switch keeps the language saved by
						// the first one.
						if(from==null){
							editor.putString("old_language", pref.getString("language", "en")).commit();
							editor.putString("old_lang_code", pref.getString("lang_code", "0")).commit();
							editor.putString("old_langItemPosition", pref.getString("langItemPosition", "")).commit();
						}
						// Codes kept from an earlier switch are dropped, so that only this
						// screen's picks are selected again.
						editor.remove("state_code_temp").remove("dist_code_temp").commit();
						if(state.getSelectedItemPosition()>0){
							editor.putString("state_code_temp", state_codes[state.getSelectedItemPosition()]).commit();
							if(district.getSelectedItemPosition()>0){
								editor.putString("dist_code_pos", ""+district.getSelectedItemPosition()).commit();
								editor.putString("dist_code_temp", district_codes[district.getSelectedItemPosition()]).commit();
							}
						}
						editor.putString("language", "en").commit();
						editor.putString("lang_code", "0").commit();
						editor.putString("langItemPosition", ""+position).commit();
						// Restarting the activity inflates it again under the new locale. The
						// "from" extra makes the new instance fetch states and enables the
						// rollback on leave. That rollback is the new instance's now: this one's
						// onDestroy must not undo the switch.
						Intent in1=new Intent(getApplicationContext(),ViewProfile.class);
						in1.putExtra("from", "main_change_lang");
						Log.v("code", "0");
						okPressed=true;
						startActivity(in1);
						finish();
					}
					// Same steps as the English branch, but stores "hi" and lang_code "1".
					if(position==1){
						if(from==null){
							editor.putString("old_language", pref.getString("language", "en")).commit();
							editor.putString("old_lang_code", pref.getString("lang_code", "0")).commit();
							editor.putString("old_langItemPosition", pref.getString("langItemPosition", "")).commit();
						}
						editor.remove("state_code_temp").remove("dist_code_temp").commit();
						if(state.getSelectedItemPosition()>0){
							editor.putString("state_code_temp", state_codes[state.getSelectedItemPosition()]).commit();
							if(district.getSelectedItemPosition()>0){
								editor.putString("dist_code_pos", ""+district.getSelectedItemPosition()).commit();
								editor.putString("dist_code_temp", district_codes[district.getSelectedItemPosition()]).commit();
							}
						}
						editor.putString("language", "hi").commit();
						editor.putString("lang_code", "1").commit();
						editor.putString("langItemPosition", ""+position).commit();
						Log.v("code", "1");

						Intent in1=new Intent(getApplicationContext(),ViewProfile.class);
						in1.putExtra("from", "main_change_lang");
						okPressed=true;
						startActivity(in1);
						finish();
					}
				}
				else{
					langSelection++;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> p) {

			}

		});
		// A lang_code of "1" selects Hindi. The callback this triggers is the one langSelection
		// skips.
		language.setSelection(Integer.parseInt(pref.getString("lang_code", "0")));

		// Missing keys show the field's label, such as "Name" or "Number", instead of a value.
		name.setText(pref.getString("Name", "Name"));

		number.setText(pref.getString("Mobile", "Number"));

		// These start as the lists saved by an earlier OK. A language restart replaces the state
		// list with a fresh one in the new language once the fetch returns.
		state_names=getStringasArray(pref.getString("state_names", ""));
		state_codes=getStringasArray(pref.getString("state_codes", ""));
		district_names=getStringasArray(pref.getString("district_names", ""));
		district_codes=getStringasArray(pref.getString("district_codes", ""));

		state.setAdapter(new ArrayAdapter(getApplicationContext(),R.layout.layout_customspinner,state_names));
		district.setAdapter(new ArrayAdapter(getApplicationContext(),R.layout.layout_customspinner,district_names));
		if(getIntent().getStringExtra("from")!=null){
			new CallApi().execute("state");
		}

		// The selections are the decimal positions OK stored; "0" selects the placeholder.
		state.setSelection(Integer.parseInt(pref.getString("state_selection", "0")));
		district.setSelection(Integer.parseInt(pref.getString("district_selection", "0")));

		state.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
									   long id) {
				// After the first callback, every state pick hides the district spinner, since its
				// list belongs to the previous state. Only a real state (pos > 0) fetches
				// districts, so choosing the placeholder leaves the spinner hidden.
				if(stateSelection>0){
					buttonflag=1;
					district.setVisibility(View.GONE);
					if(pos>0){
						new CallApi().execute("district",state_codes[pos]);
					}
				}
				else{
					stateSelection++;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});



		district.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
									   long id) {

				// A district pick sends nothing. It leaves buttonflag alone, which tells
				// onPostExecute how to parse the response still pending (the state list after a
				// language restart).
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// An absent key and a stored empty string both end up showing the "Email" label.
		if(pref.getString("Email", "Email").length()==0){
			email.setText("Email");
		}
		else{
			email.setText(pref.getString("Email", "Email"));
		}
		// Same rule for the company field: empty or absent shows "Company".
		if(pref.getString("CompanyName", "Company").length()==0){
			company.setText("Company");
		}
		else{
			company.setText(pref.getString("CompanyName", "Company"));
		}


		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// i counts valid picks and must reach 2. For example, a chosen state with the
				// district placeholder gives i = 1, and the toast shows only "-Select District".
				int i=0;
				String _error="";
				if(state.getSelectedItemPosition()==0){

					_error=_error+"-Select State\n";
				}
				else{
					i++;
				}
				if(district.getSelectedItemPosition()==0){

					_error=_error+"-Select District\n";
				}
				else{
					i++;
				}
				if(i!=2){
					Toast.makeText(getApplicationContext(), _error, Toast.LENGTH_LONG).show();
				}
				else{
					okPressed=true;

					editor.putString("state_names", getArrayasString(state_names));
					editor.putString("state_codes", getArrayasString(state_codes));
					editor.putString("district_names", getArrayasString(district_names));
					editor.putString("district_codes", getArrayasString(district_codes));
					editor.putString("state_selection", ""+state.getSelectedItemPosition());
					editor.putString("district_selection", ""+district.getSelectedItemPosition());
					// This commit writes every put queued on the editor since the last commit,
					// including the lists and selections above.
					editor.putString("lang_change", "yes").commit();

					editor.commit();
					finish();
				}	
			}
		});

	}

	/****
	 * 
	 * @param string
	 * @return array
	 * 
	 * splits a '#'-joined string into an array
	 */
	public String[] getStringasArray(String string){

		Log.v("a", string);
		return string.split("#");
	}

	/*
	 * Returns the device's ANDROID_ID, or null if it could not be fetched.
	 */
	String getDeviceId_2(){
		return android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * Joins entries with '#' and drops the trailing separator, the inverse of getStringasArray.
	 * For example, {"State-","Bihar"} builds "State-#Bihar#" and returns "State-#Bihar". The array
	 * must be non-empty, or substring(0, -1) throws. An entry holding '#' would split into two
	 * entries when read back.
	 */
	public String getArrayasString(String[] array){
		String returnString="";
		for(String s:array){
			returnString+=s+"#";
		}

		return returnString.substring(0, returnString.length()-1);
	}

	/**
	 * Posts one form request per execute call. Argument 0 is the level ("state", "district" or
	 * "Block"), and argument 1 is the parent code for district and block requests. onPostExecute
	 * then rebuilds the matching spinner on the UI thread.
	 */
	private class CallApi extends AsyncTask<String, String, String>
	{
		private ProgressDialog dlog = null;
		String responseString="";

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits for the request to finish. From
			// Honeycomb on it is an indeterminate horizontal bar with its number and percent text
			// turned off.
			dlog = new ProgressDialog(ViewProfile.this);
			dlog.setTitle(getResources().getString(R.string.PleaseWait));
			dlog.setMessage(getResources().getString(R.string.FetchingdatafromServer));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				Log.d("Ver",""+ Build.VERSION.SDK_INT);
				dlog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dlog.setIndeterminate(true);
				dlog.setProgressNumberFormat(null);
				dlog.setProgressPercentFormat(null);

			}
			dlog.setCancelable(false);
			dlog.show();

		}

		@Override
		protected String doInBackground(String... uri) 
		{
			String TAG=uri[0];

			HttpClient client = new DefaultHttpClient();
			// A "service_url" stored in preferences overrides the built-in address.
			HttpPost post = new HttpPost(pref.getString("service_url", serviceURL));
			try 
			{
				List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
				// LCode carries the current lang_code, so the server answers with names in the
				// chosen language.
				urlParameters.add(new BasicNameValuePair("LCode",pref.getString("lang_code", "0")));
				if(TAG.equals("state"))
				{
					urlParameters.add(new BasicNameValuePair("Level","State"));				}
				if(TAG.equals("district"))
				{
					buttonflag=1;
					urlParameters.add(new BasicNameValuePair("StateCD",uri[1]));
					urlParameters.add(new BasicNameValuePair("Level","District"));
				}
				if(TAG.equals("Block")){
					buttonflag=2;
					urlParameters.add(new BasicNameValuePair("DistrictCD",uri[1]));
					urlParameters.add(new BasicNameValuePair("Level","Block"));
				}
				if(TAG.equals("submit")){

				}
				for(int i=0;i<uri.length;i++){
					Log.v("URI", uri[i]);
				}
				// Every request carries this device's ANDROID_ID.
				urlParameters.add(new BasicNameValuePair("DeviceID", getDeviceId_2()));
				Log.e("DeviceID", getDeviceId_2());
				post.setEntity(new UrlEncodedFormEntity(urlParameters,HTTP.UTF_8));

				HttpResponse response;

				response = client.execute(post);

				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader buffReader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = buffReader.readLine()) != null)
				{
					// Each line gets a newline appended. The JSON parser skips this trailing
					// whitespace.
					sb.append(line + "\n");
				}

				is.close();
				// After an exception responseString stays "". JSONArray("") then throws in
				// onPostExecute, the exception is caught, and the spinners keep their old lists
				// (a failed district request picks the district placeholder).
				responseString=sb.toString();
			}
			catch(ClientProtocolException e)
			{
				Log.e("ERROR", "ClientProtocolException");
			}
			catch (IOException e) 
			{
				// Toasts must be shown on the UI thread, and doInBackground runs on a worker
				// thread.
				runOnUiThread(new Runnable() 
				{

					@Override
					public void run() 
					{

						Toast.makeText(getApplicationContext(),
								getResources()
								.getString(
										R.string.PleaseCheckyourinternetconnection),
										Toast.LENGTH_SHORT).show();
					}

				});
				e.printStackTrace();
			}
			// Runs after a success and after either caught exception, releasing the client's
			// connections.
			client.getConnectionManager().shutdown();
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if (dlog.isShowing()) {
				dlog.dismiss();
			}
			Log.v("Result is", responseString);
			List<String> list = new ArrayList<String>();
			List<String> id = new ArrayList<String>();		

			try
			{
				// Each branch puts a placeholder (the resource label plus "-", code "0") before
				// the first entry. For example, [{"StateNM":"A","StateCd":"10"}] gives names
				// ["<state>-","A"] and codes ["0","10"]. An empty array yields no entries, not
				// even the placeholder.
				if(buttonflag==0)
				{
					JSONArray jAraay = new JSONArray(responseString);
					for(int i=0;i<jAraay.length();i++)
					{
						JSONObject jsonObject = jAraay.getJSONObject(i);
						if (i == 0) {
							list.add(getResources().getString(R.string.state)+"-");
							id.add("0");

						}

						list.add(jsonObject.getString("StateNM"));
						id.add(jsonObject.getString("StateCd"));
					}

					state_names=list.toArray(new String[list.size()]);
					state_codes=id.toArray(new String[list.size()]);
					state.setAdapter(new ArrayAdapter(getApplicationContext(),R.layout.layout_customspinner,state_names));
					// After a language restart, the state saved before the switch is looked up by
					// code in the new list and selected. This fires the state listener, which then
					// fetches that state's districts.
					if(from!=null){
						Log.v("statecode",pref.getString("state_code_temp", "0"));

						if(!pref.getString("state_code_temp", "0").equals(0)){
							int pos=id.indexOf(pref.getString("state_code_temp", "0"));
							Log.v("statePos", ""+pos);
							state.setSelection(pos);
						}
					}
				}
				if(buttonflag==1){
					JSONArray jAraay = new JSONArray(responseString);
					for(int i=0;i<jAraay.length();i++)
					{
						JSONObject jsonObject = jAraay.getJSONObject(i);
						if (i == 0) {
							list.add(getResources().getString(R.string.dist)+"-");
							id.add("0");
						}	
						list.add(jsonObject.getString("DistrictNM"));
						id.add(jsonObject.getString("DistrictCD"));
					}
					// The district spinner was hidden when the state changed, and is shown again
					// only once its new list is in place.
					district.setVisibility(View.VISIBLE);

					district_names=list.toArray(new String[list.size()]);
					district_codes=id.toArray(new String[list.size()]);
					district.setAdapter(new ArrayAdapter(getApplicationContext(),R.layout.layout_customspinner,district_names));

					// After a restart, the district saved before the switch is selected by code in
					// the freshly fetched list.
					if(getIntent().getStringExtra("from")!=null){
						if(!pref.getString("dist_code_temp", "0").equals(0)){
							int pos=id.indexOf(pref.getString("dist_code_temp", "0"));
							district.setSelection(pos);
						}
					}
				}
				// Block responses are parsed into local lists only; no spinner shows them.
				if(buttonflag==2){
					JSONArray jAraay = new JSONArray(responseString);
					for(int i=0;i<jAraay.length();i++)
					{
						JSONObject jsonObject = jAraay.getJSONObject(i);
						if (i == 0) {
							list.add("Block"+"-");
							id.add("0");
						}	
						list.add(jsonObject.getString("blockNameEng"));
						id.add(jsonObject.getString("blockCode"));
					}

				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				// A district list that failed to load leaves the previous state's list behind the
				// hidden spinner: its placeholder is picked, so OK saves no stale district.
				if(buttonflag==1){
					district.setSelection(0);
				}
			}
		}

	}

	/**
	 * super.onBackPressed finishes the screen first. The rollback then restores the language, its
	 * code and its spinner position from the old_ keys saved before the first switch, and applies
	 * that locale again to the base resources.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only a screen opened with a "from" extra and left without OK rolls back. The screen that
		// launched the restart has okPressed set.
		if(!okPressed && getIntent().getStringExtra("from")!=null){
			// Rolls back only when the current language differs from the one saved before the
			// switch.
			if(!pref.getString("language", "en").equals(pref.getString("old_language", ""))){
				Log.v("OnStop", pref.getString("\"language\"", ""));
				editor.putString("language", pref.getString("old_language", "")).commit();
				editor.putString("langItemPosition", pref.getString("old_langItemPosition", "")).commit();
				editor.putString("lang_code", pref.getString("old_lang_code", "")).commit();
				String languageToLoad  = pref.getString("language", "en");
				Locale locale = new Locale(languageToLoad); 
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Repeats the rollback of onBackPressed. After a back press language already equals
		// old_language, so this second run changes nothing. A screen that restarted itself for a
		// switch has okPressed set and leaves the rollback to the new one.
		if(!okPressed && getIntent().getStringExtra("from")!=null){
			if(!pref.getString("language", "en").equals(pref.getString("old_language", ""))){
				Log.v("OnStop", pref.getString("\"language\"", ""));
				editor.putString("language", pref.getString("old_language", "")).commit();
				editor.putString("langItemPosition", pref.getString("old_langItemPosition", "")).commit();
				editor.putString("lang_code", pref.getString("old_lang_code", "")).commit();
				String languageToLoad  = pref.getString("language", "en");
				Locale locale = new Locale(languageToLoad); 
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
}
