/*
 * Drives the catalogue as a user would: it reads the cells of the grid in the fragment on top of
 * content_frame, taps one by its text and waits for the next fragment to arrive. The tests walk
 * from the heads down to ShowDetails in English, step back one level with the platform's Back, and
 * follow a category without sub-categories in Hindi. They also check that Activity_About copies
 * the database only once and shows Hindi artwork, and that ActivityHome opens the catalogue.
 * Language comes from the shared preferences that Screens.prefs exposes, set before each activity
 * starts.
 */
package in.gov.torlenia.pusaagri_tech;

import static in.gov.torlenia.pusaagri_tech.Screens.next;
import static in.gov.torlenia.pusaagri_tech.Screens.prefs;
import static in.gov.torlenia.pusaagri_tech.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.TextView;

import in.gov.torlenia.helper.SqlLiteDbHelper;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    static Fragment top(MainActivity main) {
        // The fragment most recently added to content_frame, which is the level currently shown.
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String[] cells(MainActivity main) {
        GridView grid = top(main).getView().findViewById(R.id.gridView_items);
        // Cells are built from the adapter rather than read from laid-out children, so cells that
        // would sit off-screen are included too.
        String[] texts = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textview_item)).getText().toString();
        }
        return texts;
    }

    /** Taps the cell with this text and waits for the next level to be shown. */
    static void tap(MainActivity main, String text) {
        Fragment before = top(main);
        GridView grid = before.getView().findViewById(R.id.gridView_items);
        // The click is sent by position, found by matching the cell text.
        grid.performItemClick(null, Arrays.asList(cells(main)).indexOf(text), 0);
        // Fragment transactions commit asynchronously, so the test waits until a different
        // fragment object is on top.
        waitFor(() -> top(main) != before);
    }

    /**
     * The platform's Back: Robolectric's shadow of Activity.onBackPressed only finishes, so the real
     * method, which pops the fragment back stack first, is called directly.
     */
    @ForType(Activity.class)
    interface RealActivity {
        @Direct
        void onBackPressed();
    }

    static void back(Activity activity) {
        // The @Direct interface bypasses the shadow and runs Activity's own onBackPressed.
        reflector(RealActivity.class, activity).onBackPressed();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void drillsDownToDetailsAndBackOneLevel() {
        // Text in capitals such as HUMID holds the letters ID, like the ID key of a technology row.
        SQLiteDatabase db = new SqlLiteDbHelper(RuntimeEnvironment.getApplication()).openDataBase();
        db.execSQL("UPDATE PUSAAgri_DATA SET DescriptionAboutTechnology = ? WHERE ID = 2", new Object[]{"A wheat for HUMID fields."});
        db.close();
        // setup runs create, start and resume, so the heads grid is already in place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{"Varieties", "Production Technology", "Protection Technology",
                "Equipment & Implements"}, cells(main));
        tap(main, "Varieties");
        assertArrayEquals(new String[]{"Cereals", "Vegetables"}, cells(main));
        tap(main, "Cereals");
        assertArrayEquals(new String[]{"Wheat", "Rice"}, cells(main));
        tap(main, "Wheat");
        assertArrayEquals(new String[]{"Wheat variety W-101", "Wheat variety W-102"}, cells(main));
        tap(main, "Wheat variety W-102");
        Fragment details = top(main);
        assertTrue(details instanceof ShowDetails);
        // The breadcrumb joins the root and each tapped level with ">>" and leaves out the
        // technology itself.
        assertEquals("Technologies>>Varieties>>Cereals>>Wheat", text(details, R.id.textView_levels));
        assertEquals("Wheat variety W-102", text(details, R.id.textView_item));
        assertEquals("A wheat for HUMID fields.", text(details, R.id.textView_description));
        assertEquals("Matures in 110 days.", text(details, R.id.textView_feature));

        // Back pops only the details fragment, leaving the earlier levels on the stack.
        back(main);
        waitFor(() -> !(top(main) instanceof ShowDetails));
        // The technologies grid comes back visible with the same cells it had before.
        assertTrue(top(main).isVisible());
        assertArrayEquals(new String[]{"Wheat variety W-101", "Wheat variety W-102"}, cells(main));
    }

    @Test
    public void categoryWithoutSubCategoriesListsItsTechnologiesInHindi() {
        // MainActivity reads both keys in onCreate, so they must be committed before the activity
        // is built.
        prefs().edit().putString("language", "hi").putString("lang_code", "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{"किस्में", "उत्पादन तकनिकी", "सुरक्षा तकनिकी", "यन्त्र एवं उपयोग"}, cells(main));
        tap(main, "किस्में");
        assertArrayEquals(new String[]{"अनाज", "सब्जियां"}, cells(main));
        // Vegetables has no sub-categories, so one tap goes straight to technologies and the
        // breadcrumb has one level fewer.
        tap(main, "सब्जियां");
        assertArrayEquals(new String[]{"टमाटर किस्म T-11", "भिंडी किस्म K-12"}, cells(main));
        tap(main, "भिंडी किस्म K-12");
        Fragment details = top(main);
        assertEquals("टेक्नोलॉजीज>>किस्में>>सब्जियां", text(details, R.id.textView_levels));
        assertEquals("गर्मी और बरसात के मौसम के लिए भिंडी।", text(details, R.id.textView_description));
        assertEquals("पीला शिरा मोज़ेक सहनशील।", text(details, R.id.textView_feature));
        // The "Salient features" label is translated as well; asdasd is the id the layout gives
        // it.
        assertEquals("मुख्य विशेषताएं", text(details, R.id.asdasd));
    }

    @Test
    public void aboutContinuesToTheCatalogueAndCopiesTheDatabaseOnce() {
        Activity_About about = Robolectric.buildActivity(Activity_About.class).setup().get();
        about.findViewById(R.id.button_continue).performClick();
        // Continue finishes About, so Back from the catalogue does not return to it.
        assertTrue(about.isFinishing());
        next(about, MainActivity.class);

        // A second start finds the copy and keeps it, changes and all.
        File copy = about.getDatabasePath("pusakrishi.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM PusaAgriTechHead WHERE Categories1 = ?", new Object[]{"Varieties"});
        db.close();
        Robolectric.buildActivity(Activity_About.class).setup();
        // Four heads less the deleted one leaves three, so the second start did not copy the
        // shipped file again.
        assertEquals(3, new SqlLiteDbHelper(about).getLOCALITIES().length);
    }

    @Test
    public void aboutInHindi() {
        // Only the language is set; About reads no lang_code.
        prefs().edit().putString("language", "hi").commit();
        Activity_About about = Robolectric.buildActivity(Activity_About.class).setup().get();
        assertEquals(about.getString(R.string.about_text), text(about, R.id.textView1));
        assertTrue(text(about, R.id.textView1).startsWith("इस सूची"));
        // Both the layout background and the button switch to their Hindi drawables.
        assertEquals(R.drawable.bg_hindi, shadowOf(about.findViewById(R.id.ll).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.btn_hindi, shadowOf(about.findViewById(R.id.button_continue).getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeOpensTheCatalogueAndAboutIsNotImplemented() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.findViewById(R.id.button_about).performClick();
        // The About button on Home only shows a toast.
        assertEquals("Not Implemented", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.button_tech).performClick();
        // Unlike About, Home stays open under the catalogue.
        assertFalse(home.isFinishing());
        next(home, MainActivity.class);
    }
}
