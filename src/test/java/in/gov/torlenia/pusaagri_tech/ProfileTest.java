/*
 * Tests ViewProfile as reached from the catalogue's menu. Before each test, preferences are filled
 * with what a completed registration stores, a registration service is started for the state and
 * district lists, and MainActivity is built. openProfile moves MainActivity to the background, so
 * a later restart and resume runs its onResume check of lang_change. The tests cover saving a new
 * state and district, rejecting the district placeholder, a failed district request, switching to
 * Hindi, and Back without OK restoring the earlier language.
 */
package in.gov.torlenia.pusaagri_tech;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static in.gov.torlenia.pusaagri_tech.BrowseTest.cells;
import static in.gov.torlenia.pusaagri_tech.RegistrationTest.answered;
import static in.gov.torlenia.pusaagri_tech.RegistrationTest.pick;
import static in.gov.torlenia.pusaagri_tech.RegistrationTest.pickState;
import static in.gov.torlenia.pusaagri_tech.RegistrationTest.selected;
import static in.gov.torlenia.pusaagri_tech.RegistrationTest.spinner;
import static in.gov.torlenia.pusaagri_tech.Screens.next;
import static in.gov.torlenia.pusaagri_tech.Screens.prefs;
import static in.gov.torlenia.pusaagri_tech.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import registration.RegistrationService;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    RegistrationService service;
    ActivityController<MainActivity> main;

    /** What registration stored for Lucknow, Uttar Pradesh; then the catalogue, and its menu's Profile. */
    @Before
    public void registeredUserOpensProfile() throws IOException {
        service = Screens.startService();
        // Lists are '#'-joined with a placeholder at index 0, and the selections index into them:
        // state 2 is Uttar Pradesh (code 09) and district 2 is Lucknow (0902).
        prefs().edit().putString("registered", "yes").putString("Name", "Ram Kumar")
                .putString("Mobile", "9876543210").putString("Email", "").putString("CompanyName", "Green Farms")
                .putString("state_names", "State-#Delhi#Uttar Pradesh#Rajasthan").putString("state_codes", "0#07#09#08")
                .putString("district_names", "District-#Agra#Lucknow#Varanasi")
                .putString("district_codes", "0#0901#0902#0903")
                .putString("state_selection", "2").putString("district_selection", "2").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stopService() {
        service.stop();
    }

    ViewProfile openProfile() {
        shadowOf(main.get()).clickMenuItem(R.id.action_profile);
        ViewProfile profile = next(main.get(), ViewProfile.class);
        // Pausing and stopping mirrors MainActivity going behind the profile screen.
        main.pause().stop();
        return profile;
    }

    static String field(ViewProfile profile, int id) {
        return ((EditText) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredProfileAndSavesNewStateAndDistrict() {
        ViewProfile profile = openProfile();
        assertEquals("Ram Kumar", field(profile, R.id.editText_Name));
        assertEquals("9876543210", field(profile, R.id.editText_Number));
        // An empty stored email shows as the text "Email" in the field.
        assertEquals("Email", field(profile, R.id.editText_Email));
        assertEquals("Green Farms", field(profile, R.id.editText_cmpny_name));
        assertEquals("Uttar Pradesh", selected(spinner(profile, R.id.editText_State)));
        assertEquals("Lucknow", selected(spinner(profile, R.id.editText_District)));

        // State 3 is Rajasthan, whose list starts with Jaipur; district 2 is then Jodhpur, code
        // 0802.
        pickState(profile, R.id.editText_State, R.id.editText_District, 3, "Jaipur");
        pick(spinner(profile, R.id.editText_District), 2);
        profile.findViewById(R.id.button_submit).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("3", prefs().getString("state_selection", ""));
        assertEquals("District-#Jaipur#Jodhpur", prefs().getString("district_names", ""));
        assertEquals("0#0801#0802", prefs().getString("district_codes", ""));
        assertEquals("2", prefs().getString("district_selection", ""));
        // OK sets lang_change to "yes" even though the language did not change.
        assertEquals("yes", prefs().getString("lang_change", ""));

        // Resuming MainActivity sees the flag, finishes it and starts a fresh instance.
        main.restart().resume();
        assertTrue(main.get().isFinishing());
        MainActivity rebuilt = next(main.get(), MainActivity.class);
        // Once the catalogue has been rebuilt the flag reads "no" again, so a further resume does
        // not rebuild it a second time.
        assertEquals("no", prefs().getString("lang_change", ""));
        assertEquals("Varieties", cells(rebuilt)[0]);
    }

    @Test
    public void okOnTheDistrictPlaceholderShowsToastAndStays() {
        ViewProfile profile = openProfile();
        // Delhi is state 1; its district stays on the placeholder, so OK is refused and the stored
        // state stays 2.
        pickState(profile, R.id.editText_State, R.id.editText_District, 1, "New Delhi");
        profile.findViewById(R.id.button_submit).performClick();
        assertEquals("-Select District\n", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertEquals("2", prefs().getString("state_selection", ""));
    }

    @Test
    public void failedDistrictListKeepsNoStaleDistrict() {
        ViewProfile profile = openProfile();
        // With the service stopped, the districts for Rajasthan cannot load, and OK must not fall
        // back on the earlier Lucknow.
        service.stop();
        pick(spinner(profile, R.id.editText_State), 3);
        answered();
        profile.findViewById(R.id.button_submit).performClick();
        assertEquals("-Select District\n", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }

    ViewProfile switchToHindi(ViewProfile profile) {
        // Position 1 of the language spinner is Hindi; picking it restarts the profile screen.
        pick(spinner(profile, R.id.spinner), 1);
        assertTrue(profile.isFinishing());
        ViewProfile hindi = next(profile, ViewProfile.class);
        // The restarted screen fetches the lists again in Hindi and picks Lucknow once more.
        waitFor(() -> "लखनऊ".equals(selected(spinner(hindi, R.id.editText_District))));
        return hindi;
    }

    @Test
    public void hindiRefetchesStatesKeepsPicksAndRebuildsTheCatalogue() {
        ViewProfile hindi = switchToHindi(openProfile());
        assertEquals("उत्तर प्रदेश", selected(spinner(hindi, R.id.editText_State)));
        // The placeholder entry is translated as well.
        assertEquals("राज्य-", spinner(hindi, R.id.editText_State).getItemAtPosition(0));
        assertEquals("1", prefs().getString("lang_code", ""));

        hindi.findViewById(R.id.button_submit).performClick();
        // OK stores the Hindi state names in place of the English ones.
        assertEquals("राज्य-#दिल्ली#उत्तर प्रदेश#राजस्थान", prefs().getString("state_names", ""));
        main.restart().resume();
        MainActivity rebuilt = next(main.get(), MainActivity.class);
        assertArrayEquals(new String[]{"किस्में", "उत्पादन तकनिकी", "सुरक्षा तकनिकी", "यन्त्र एवं उपयोग"}, cells(rebuilt));
        assertEquals("hi", prefs().getString("language", ""));
    }

    @Test
    public void backWithoutOkRestoresTheOldLanguage() {
        ViewProfile hindi = switchToHindi(openProfile());
        hindi.onBackPressed();
        // Back without OK puts back the language, lang_code and English state list from before the
        // switch.
        assertEquals("en", prefs().getString("language", ""));
        assertEquals("0", prefs().getString("lang_code", ""));
        assertEquals("State-#Delhi#Uttar Pradesh#Rajasthan", prefs().getString("state_names", ""));
    }

    @Test
    public void eachSwitchStandsAndBackRestoresTheFirstLanguage() {
        ViewProfile shown = openProfile();
        for (String language : new String[]{"hi", "en", "hi", "en"}) {
            pick(spinner(shown, R.id.spinner), language.equals("hi") ? 1 : 0);
            ViewProfile restarted = next(shown, ViewProfile.class);
            // The old instance is destroyed explicitly; its teardown must not overwrite the
            // language the new instance just took.
            getInstrumentation().callActivityOnDestroy(shown);
            assertEquals(language, prefs().getString("language", ""));
            waitFor(() -> (language.equals("hi") ? "लखनऊ" : "Lucknow").equals(selected(spinner(restarted, R.id.editText_District))));
            shown = restarted;
        }
        shown.onBackPressed();
        // The profile was opened in English, so after four switches Back leaves "en".
        assertEquals("en", prefs().getString("language", ""));
    }
}
