/*
 * Robolectric tests of CustomGrid's two layouts: icon mode, built as (context, names, images), and
 * background mode, built as (backgrounds, context, names). cell renders one cell the way a
 * GridView would on first display, and drawable reads back which resource a Drawable was loaded
 * from. Together they let each assertion compare resource ids and padding values instead of
 * pixels.
 */
package in.gov.torlenia.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.gov.torlenia.pusaagri_tech.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomGridTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * A null convertView makes the adapter inflate a new cell on every call, so no state carries
     * over from earlier cells.
     */
    View cell(CustomGrid grid, int position) {
        return grid.getView(position, null, new FrameLayout(context));
    }

    /**
     * The shadow records the resource id the Drawable was created from, which identifies it
     * without drawing it.
     */
    static int drawable(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void iconModeShowsTheNamedDrawableWithOrWithoutPng() {
        CustomGrid grid = new CustomGrid(context, new String[]{"Varieties", "Equipment & Implements"},
                new String[]{"head_varieties.png", "head_equipment"});
        assertEquals(2, grid.getCount());
        View first = cell(grid, 0);
        TextView text = first.findViewById(R.id.textview_item);
        assertEquals("Varieties", text.getText().toString());
        // In icon mode the label has the pusa colour behind it and opaque white text.
        assertEquals(context.getResources().getColor(R.color.pusa), ((ColorDrawable) text.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
        assertEquals(R.drawable.head_varieties, drawable(((ImageView) first.findViewById(R.id.imageView_gridImage)).getDrawable()));
        assertEquals(R.drawable.head_equipment,
                drawable(((ImageView) cell(grid, 1).findViewById(R.id.imageView_gridImage)).getDrawable()));
    }

    @Test
    public void backgroundModePadsLongTextAwayFromTheDrawingSide() {
        String longName = "Integrated Nutrient Management";
        CustomGrid grid = new CustomGrid(new String[]{"productionright.png", "productionleft.png", "productionleft.png"},
                context, new String[]{longName, longName, "Water Management"});
        TextView right = cell(grid, 0).findViewById(R.id.textview_item);
        // The long name is 30 characters, above the twenty-character limit, so 145 pixels of
        // padding go on the left for the right-hand drawable.
        assertEquals(145, right.getPaddingLeft());
        assertEquals(0, right.getPaddingRight());
        assertEquals(R.drawable.productionright, drawable(right.getBackground()));

        View leftCell = cell(grid, 1);
        TextView left = leftCell.findViewById(R.id.textview_item);
        assertEquals(0, left.getPaddingLeft());
        assertEquals(145, left.getPaddingRight());
        assertEquals(R.drawable.productionleft, drawable(left.getBackground()));
        // Background mode hides the icon view entirely.
        assertEquals(View.GONE, leftCell.findViewById(R.id.imageView_gridImage).getVisibility());

        // Twenty characters or fewer keep the cell's own padding on both sides.
        TextView shortText = cell(grid, 2).findViewById(R.id.textview_item);
        // 8 dp converted to pixels with rounding, matching the padding the cell layout gives the
        // label.
        int own = Math.round(8 * context.getResources().getDisplayMetrics().density);
        assertEquals(own, shortText.getPaddingLeft());
        assertEquals(own, shortText.getPaddingRight());

        // The two-argument grid has no backgrounds: its cells show the text alone.
        View plain = cell(new CustomGrid(context, new String[]{"Water Management"}), 0);
        assertEquals("Water Management", ((TextView) plain.findViewById(R.id.textview_item)).getText().toString());
    }
}
