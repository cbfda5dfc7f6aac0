/*
 * Exercises getSavedSurveyRecords across levels 0 to 5 and an unknown level, plus getLOCALITIES,
 * against the database shipped with the app. Each test gets a newly opened helper from open.
 * column flattens one key over every row into a single string, so one assertion checks both the
 * contents and the order of a whole result.
 */
package in.gov.torlenia.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The queries on the shipped database, in English (LCode "0") and Hindi (any other LCode). */
@RunWith(RobolectricTestRunner.class)
public class SqlLiteDbHelperTest {
    SqlLiteDbHelper db;

    @Before
    public void open() {
        // A new helper is opened before every test; the tests only read, so they do not depend on
        // each other.
        db = new SqlLiteDbHelper(RuntimeEnvironment.getApplication());
        db.openDataBase();
    }

    /** One key of every row, joined with '|'. */
    static String column(JSONArray rows, String key) throws JSONException {
        // For rows {"a"}, {"b"} this yields "a|b"; an empty array yields "", and a row missing the
        // key makes getString throw.
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            joined.append(i > 0 ? "|" : "").append(rows.getJSONObject(i).getString(key));
        }
        return joined.toString();
    }

    @Test
    public void headsInBothLanguages() throws JSONException {
        // getLOCALITIES gives the English head names in database order.
        assertArrayEquals(new String[]{"Varieties", "Production Technology", "Protection Technology",
                "Equipment & Implements"}, db.getLOCALITIES());
        JSONArray hindi = db.getSavedSurveyRecords("0", "1", null, null);
        assertEquals("किस्में|उत्पादन तकनिकी|सुरक्षा तकनिकी|यन्त्र एवं उपयोग", column(hindi, "Categories1"));
        // The fourth head's image has no ".png", which CustomGrid accepts.
        assertEquals("head_varieties.png|head_production.png|head_protection.png|head_equipment", column(hindi, "Image"));
    }

    @Test
    public void categoriesOfAHeadAlternateRightAndLeftCells() throws JSONException {
        // At level 1 the filter is an English head name; each row carries its category in
        // Categories2 and its parent head in Categories.
        JSONArray english = db.getSavedSurveyRecords("1", "0", "Equipment & Implements", "0");
        assertEquals("Sowing Equipment|Harvesting Equipment", column(english, "Categories2"));
        assertEquals("Equipment & Implements|Equipment & Implements", column(english, "Categories"));
        assertEquals("equipmentright.png|equipmentleft.png", column(english, "Image"));

        // With lang code "1" the head must be given by its Hindi name.
        JSONArray hindi = db.getSavedSurveyRecords("1", "1", "सुरक्षा तकनिकी", "0");
        assertEquals("कीट नियंत्रण|रोग नियंत्रण", column(hindi, "Categories2"));
        assertEquals("protectionright.png|protectionleft.png", column(hindi, "Image"));
        // Image names follow the head, not the language, and alternate right then left from the
        // first row.
        assertEquals("productionright.png|productionleft.png",
                column(db.getSavedSurveyRecords("1", "1", "उत्पादन तकनिकी", "0"), "Image"));
    }

    @Test
    public void secondLevelGivesSubCategoriesInOrderElseTechnologies() throws JSONException {
        // At level 2 a category with sub-categories yields those sub-categories ordered by
        // Orderseq.
        JSONArray sub = db.getSavedSurveyRecords("2", "1", "अनाज", "0");
        assertEquals("गेहूं|धान", column(sub, "Categories3"));
        assertEquals("1|2", column(sub, "Orderseq"));
        assertEquals("varietiesright.png|varietiesleft.png", column(sub, "Image"));
        // Checks the serialized text, so the rows hold no ID key.
        assertFalse(sub.toString().contains("ID"));

        // Vegetables has no sub-categories, so level 2 returns its technologies instead, with ID
        // and NameOfTechnology.
        JSONArray technologies = db.getSavedSurveyRecords("2", "0", "Vegetables", "0");
        assertEquals("4|5", column(technologies, "ID"));
        assertEquals("Tomato variety T-11|Okra variety K-12", column(technologies, "NameOfTechnology"));
        assertEquals("varietiesright.png|varietiesleft.png", column(technologies, "Image"));
    }

    @Test
    public void thirdLevelListsTechnologies() throws JSONException {
        JSONArray technologies = db.getSavedSurveyRecords("3", "1", "गेहूं", "0");
        assertEquals("1|2", column(technologies, "ID"));
        assertEquals("गेहूं किस्म W-101|गेहूं किस्म W-102", column(technologies, "NameOfTechnology"));
        assertEquals("किस्में|किस्में", column(technologies, "Categories"));
    }

    @Test
    public void detailsByNameAloneOrByIdAndName() throws JSONException {
        // An id of "0" looks a technology up by name alone; detail rows have no Image key.
        JSONObject byName = db.getSavedSurveyRecords("4", "0", "Reaper binder", "0").getJSONObject(0);
        assertEquals("Cuts the crop and ties it in bundles.", byName.getString("DescriptionAboutTechnology"));
        assertEquals("Harvests an acre in an hour.", byName.getString("SalientFeature"));
        assertFalse(byName.has("Image"));

        // The name fragment matches both W-101 and W-102; id "2" narrows the result to the one
        // row.
        JSONArray hindi = db.getSavedSurveyRecords("4", "1", "किस्म W-10", "2");
        assertEquals(1, hindi.length());
        assertEquals("110 दिनों में पकती है।", hindi.getJSONObject(0).getString("SalientFeature"));
        // A name that exists combined with an id it does not have returns no rows.
        assertEquals(0, db.getSavedSurveyRecords("4", "0", "Reaper binder", "3").length());
    }

    @Test
    public void wholeTableWithHindiKeysAndUnknownLevels() throws JSONException {
        JSONArray english = db.getSavedSurveyRecords("5", "0", null, null);
        assertEquals(11, english.length());
        // Empty columns come back as "" rather than being left out of the row.
        assertEquals("", english.getJSONObject(10).getString("Categories3"));
        JSONObject hindi = db.getSavedSurveyRecords("5", "1", null, null).getJSONObject(0);
        // In Hindi the whole-table rows use Hindi-suffixed keys and imgHead, and the English
        // column names are absent.
        assertEquals("गेहूं", hindi.getString("Categories3Hindi"));
        assertEquals("head_varieties.png", hindi.getString("imgHead"));
        assertFalse(hindi.has("Categories3"));
        // An unknown level returns an empty array instead of throwing.
        assertEquals(0, db.getSavedSurveyRecords("6", "0", null, null).length());
    }
}
