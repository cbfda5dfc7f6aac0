package in.gov.torlenia.pusaagri_tech;

import static in.gov.torlenia.pusaagri_tech.Screens.next;
import static in.gov.torlenia.pusaagri_tech.Screens.prefs;
import static in.gov.torlenia.pusaagri_tech.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    static Fragment top(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String[] cells(MainActivity main) {
        GridView grid = top(main).getView().findViewById(R.id.gridView_items);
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
        grid.performItemClick(null, java.util.Arrays.asList(cells(main)).indexOf(text), 0);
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
        reflector(RealActivity.class, activity).onBackPressed();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void drillsDownToDetailsAndBackOneLevel() {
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
        assertEquals("Technologies>>Varieties>>Cereals>>Wheat", text(details, R.id.textView_levels));
        assertEquals("Wheat variety W-102", text(details, R.id.textView_item));
        assertEquals("A wheat for late sown fields.", text(details, R.id.textView_description));
        assertEquals("Matures in 110 days.", text(details, R.id.textView_feature));

        back(main);
        waitFor(() -> !(top(main) instanceof ShowDetails));
        assertTrue(top(main).isVisible());
        assertArrayEquals(new String[]{"Wheat variety W-101", "Wheat variety W-102"}, cells(main));
    }
}
