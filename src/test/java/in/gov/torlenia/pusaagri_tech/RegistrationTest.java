/*
 * Tests RegistrationActivity, the launcher screen, against a registration service started before
 * and stopped after each test. Its helpers are shared with ProfileTest and LaunchApp: launch
 * starts the app as the launcher does, and pick, pickState and answered wait for the screen to
 * react, because picking a state or a language sets off background requests and restarts. The
 * tests cover a successful registration and what it stores, field validation, a refusal by the
 * service, a failed district request, language switches that restart the screen and keep the
 * picks, and a returning user sent straight to About.
 */
package in.gov.torlenia.pusaagri_tech;

import static in.gov.torlenia.pusaagri_tech.Screens.next;
import static in.gov.torlenia.pusaagri_tech.Screens.prefs;
import static in.gov.torlenia.pusaagri_tech.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import registration.RegistrationService;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    RegistrationService service;

    @Before
    public void startService() throws IOException {
        service = Screens.startService();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Starts the app as the launcher does. */
    static RegistrationActivity launch() {
        // Resolving the launcher intent and asserting its target also checks that the manifest
        // makes this screen the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("in.gov.torlenia.pusaagri_tech");
        assertEquals(RegistrationActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(RegistrationActivity.class, launcher).setup().get();
    }

    static Spinner spinner(android.app.Activity screen, int id) {
        return screen.findViewById(id);
    }

    static String selected(Spinner spinner) {
        // The spinners' adapters hold plain strings.
        return (String) spinner.getSelectedItem();
    }

    /** Picks the entry and waits until the screen has acted on it. */
    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Waiting until the spinner reports the new position gives the screen's selection listener
        // time to run.
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    static RegistrationActivity withStates() {
        RegistrationActivity reg = launch();
        // States load asynchronously; a non-empty spinner means the list has arrived.
        waitFor(() -> spinner(reg, R.id.spinner_state).getCount() > 0);
        return reg;
    }

    /** Picks the state and waits for its districts. */
    static void pickState(android.app.Activity screen, int stateId, int districtId, int position, String firstDistrict) {
        pick(spinner(screen, stateId), position);
        // Requiring the expected first district tells the new state's list apart from a list still
        // left over from an earlier state.
        waitFor(() -> spinner(screen, districtId).getCount() > 1
                && firstDistrict.equals(spinner(screen, districtId).getItemAtPosition(1)));
    }

    static void fill(RegistrationActivity reg, String name, String number, String email) {
        ((EditText) reg.findViewById(R.id.editText_Name)).setText(name);
        ((EditText) reg.findViewById(R.id.editText_Number)).setText(number);
        ((EditText) reg.findViewById(R.id.editText_email)).setText(email);
        ((EditText) reg.findViewById(R.id.editText_cmpny_name)).setText("Green Farms");
    }

    @Test
    public void registersAndOpensAbout() {
        RegistrationActivity reg = withStates();
        assertEquals("State-", selected(spinner(reg, R.id.spinner_state)));
        // Four entries: the placeholder and three states.
        assertEquals(4, spinner(reg, R.id.spinner_state).getCount());
        // State 2 is Uttar Pradesh, whose districts are Agra, Lucknow and Varanasi; district 2 is
        // Lucknow.
        pickState(reg, R.id.spinner_state, R.id.spinner_district, 2, "Agra");
        pick(spinner(reg, R.id.spinner_district), 2);
        fill(reg, "Ram Kumar", "9876543210", "ram@example.org");
        reg.findViewById(R.id.button_submit).performClick();
        // Registration is posted in the background, so the test waits for the screen to finish.
        waitFor(reg::isFinishing);

        Map<String, String> recorded = service.registrations().get(0);
        assertEquals("Ram Kumar", recorded.get("Name"));
        assertEquals("9876543210", recorded.get("Mobile"));
        // The codes sent are the entries at the picked positions: "09" from "0#07#09#08" and
        // "0902" for Lucknow.
        assertEquals("09", recorded.get("StateCD"));
        assertEquals("0902", recorded.get("DistrictCD"));
        assertEquals("ram@example.org", recorded.get("Email"));
        assertEquals("yes", prefs().getString("registered", "no"));
        assertEquals("0#07#09#08", prefs().getString("state_codes", ""));
        assertEquals("District-#Agra#Lucknow#Varanasi", prefs().getString("district_names", ""));
        assertEquals("2", prefs().getString("district_selection", ""));
        // The DistrictCD preference holds the district's name, not its code.
        assertEquals("Lucknow", prefs().getString("DistrictCD", ""));
        assertEquals(reg.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        next(reg, Activity_About.class);
    }

    @Test
    public void fieldErrorsAndMissingPicksSendNothing() {
        RegistrationActivity reg = withStates();
        // A blank name, a nine-digit number and a malformed email each earn a field error.
        fill(reg, " ", "987654321", "not-an-email");
        reg.findViewById(R.id.button_submit).performClick();
        // The toast may be shown after the click returns, so the test waits for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertNotNull(((EditText) reg.findViewById(R.id.editText_Name)).getError());
        assertNotNull(((EditText) reg.findViewById(R.id.editText_Number)).getError());
        assertNotNull(((EditText) reg.findViewById(R.id.editText_email)).getError());
        // No district list is loaded before a state is picked, so only the state is listed.
        assertEquals("-Select State\n", ShadowToast.getTextOfLatestToast());
        // The submit request stores the form before it posts: nothing was stored, nothing sent.
        assertFalse(prefs().contains("Name"));
        assertTrue(service.registrations().isEmpty());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void refusalShowsFailureAndStays() {
        RegistrationActivity reg = withStates();
        // Delhi is state 1, and its district list starts with New Delhi.
        pickState(reg, R.id.spinner_state, R.id.spinner_district, 1, "New Delhi");
        pick(spinner(reg, R.id.spinner_district), 1);
        // Ten characters pass the screen's length check; the service wants ten digits.
        fill(reg, "Ram Kumar", "98765abcde", "");
        reg.findViewById(R.id.button_submit).performClick();
        waitFor(() -> reg.getString(R.string.register_fail).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(service.registrations().isEmpty());
        assertEquals("no", prefs().getString("registered", "no"));
        assertFalse(reg.isFinishing());
    }

    /** Waits until the request that the screen has just sent is over. */
    static void answered() {
        // The screen shows a progress dialog while a request runs; once it is hidden the request
        // is over.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDistrictListDropsTheEarlierDistrict() {
        RegistrationActivity reg = withStates();
        pickState(reg, R.id.spinner_state, R.id.spinner_district, 2, "Agra");
        pick(spinner(reg, R.id.spinner_district), 2);
        // After Lucknow has been picked, stopping the service makes the district request for
        // Rajasthan fail, and submit must not send Lucknow.
        service.stop();
        pick(spinner(reg, R.id.spinner_state), 3);
        answered();
        fill(reg, "Ram Kumar", "9876543210", "");
        reg.findViewById(R.id.button_submit).performClick();
        assertEquals("-Select District\n", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("Name"));
    }

    @Test
    public void hindiWithoutAStateListStillRestarts() {
        // Stopped before launch, so the state list never loads.
        service.stop();
        RegistrationActivity reg = launch();
        answered();
        pick(spinner(reg, R.id.spinner), 1);
        assertTrue(reg.isFinishing());
        assertEquals("hi", prefs().getString("language", ""));
    }

    @Test
    public void languageSwitchRestartsAndPicksTheStateAgain() {
        RegistrationActivity reg = withStates();
        pickState(reg, R.id.spinner_state, R.id.spinner_district, 2, "Agra");
        // Position 1 of the language spinner is Hindi and position 0 is English; either pick
        // restarts the screen.
        pick(spinner(reg, R.id.spinner), 1);
        assertTrue(reg.isFinishing());
        assertEquals("hi", prefs().getString("language", ""));

        RegistrationActivity hindi = next(reg, RegistrationActivity.class);
        // The restarted screen fetches states and districts again in Hindi and picks the same
        // state.
        waitFor(() -> spinner(hindi, R.id.spinner_district).getCount() > 1);
        assertEquals("उत्तर प्रदेश", selected(spinner(hindi, R.id.spinner_state)));
        assertEquals("राज्य-", spinner(hindi, R.id.spinner_state).getItemAtPosition(0));
        assertEquals("आगरा", spinner(hindi, R.id.spinner_district).getItemAtPosition(1));
        assertEquals("Hindi", selected(spinner(hindi, R.id.spinner)));

        // Back to English: the district picked in Hindi is picked again too.
        pick(spinner(hindi, R.id.spinner_district), 3);
        pick(spinner(hindi, R.id.spinner), 0);
        RegistrationActivity english = next(hindi, RegistrationActivity.class);
        waitFor(() -> "Varanasi".equals(selected(spinner(english, R.id.spinner_district))));
        assertEquals("Uttar Pradesh", selected(spinner(english, R.id.spinner_state)));
        // Switching back to English resets lang_code to "0".
        assertEquals("0", prefs().getString("lang_code", ""));
    }

    @Test
    public void returningUserGoesStraightToAbout() {
        // A stored "yes" makes the screen finish at once and open About.
        prefs().edit().putString("registered", "yes").commit();
        RegistrationActivity reg = launch();
        assertTrue(reg.isFinishing());
        next(reg, Activity_About.class);
    }
}
