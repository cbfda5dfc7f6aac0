/*
 * Serves read-only queries against a prebuilt SQLite file shipped in the app's assets, returning
 * category heads either as a string array or as a JSONArray of objects that map column names to
 * text. openDataBase copies the asset into the app's databases directory when no file is there
 * yet. It must run before the query methods, because they open the database through
 * SQLiteOpenHelper, whose empty onCreate adds no tables. getSavedSurveyRecords picks one query by
 * a drill-down level and a language flag, turns each row into a JSON object and, at some levels,
 * adds an image name chosen by label and row parity. The Context lives in a static field that the
 * constructor sets and the copy and path code read.
 */
package in.gov.torlenia.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database access is split: the query methods use the helper's getReadableDatabase, while
 * openDataBase opens a separate SQLiteDatabase handle on the copied file and returns it without
 * keeping it.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper. If the opened file reports version 0, the helper calls onCreate
     * and then stamps this version; a stored version below this one but nonzero would route to the
     * empty onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * One name serves as the asset file, the on-disk file and the file SQLiteOpenHelper opens, so
     * all three stay the same file only while this single constant is used for each.
     */
    private static final String DATABASE_NAME = "pusakrishi.sqlite";
    /**
     * The leading and trailing slashes matter because getDatabasePath joins strings with no
     * separator, e.g. dataDir "/x" gives "/x/databases/pusakrishi.sqlite".
     */
    private static final String DB_PATH_SUFFIX = "/databases/";
    /**
     * Static, so every instance shares the Context from the most recent constructor call; the
     * static getDatabasePath reads it, so it is null until an instance has been built.
     */
    static Context ctx = null;
    private SQLiteDatabase sqliteDBInstance = null;

    /*Constructor*/
    public SqlLiteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Writing through this still sets the static field shared by all instances.
        this.ctx = context;
    }

    /**
     * Returns Categories1 from every PusaAgriTechHead row in cursor order; an empty table gives an
     * empty array.
     */
    public String[] getLOCALITIES() {
        Cursor c = getReadableDatabase().rawQuery("SELECT Categories1 FROM PusaAgriTechHead", null);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop below runs zero
        // times.
        c.moveToFirst();
        ArrayList<String> names = new ArrayList<String>();
        while (!c.isAfterLast()) {
            names.add(c.getString(c.getColumnIndex("Categories1")));
            c.moveToNext();
        }
        c.close();

        return names.toArray(new String[names.size()]);
    }

    /**
     * Level "0" lists top-level heads, "1" to "5" run deeper queries keyed by Code (the chosen
     * parent label, bound as a parameter), and any other Level returns an empty array. LCode "0"
     * reads English columns and any other value reads the Hindi columns, aliased back to English
     * names in levels 0 to 4 so JSON keys stay the same. ID is read only at level 4. A null Level
     * throws NullPointerException at the first Level.equals call.
     */
    public JSONArray getSavedSurveyRecords(String Level, String LCode, String Code, String ID) {
        // LRESULT is set beside each query to a no-data message in the chosen language.
        String Query, LRESULT;
        Cursor c;
        // Stays empty when no rows match, so callers see length 0 for no data.
        JSONArray resultSet = new JSONArray();
        // Any Level other than "0" enters here; "0" falls to the head-list branch at the end.
        if (!"0".equals(Level)) {
            if (Level.equals("1")) {
                if ("0".equals(LCode)) {
                    // Level 1: distinct second-level categories under the first-level category
                    // Code, with Categories1 aliased to Categories so each row also carries its
                    // parent label.
                    c = getReadableDatabase().rawQuery
                            ("SELECT Distinct Categories2 ,Categories1 as Categories FROM PUSAAgri_DATA where Categories1=?", new String[]{String.valueOf(Code)});
                    LRESULT = "No Data Found";
                } else {
                    // Same query over the Hindi columns, filtering on Categories1Hindi, so Code
                    // must be given in Hindi when LCode is not "0".
                    c = getReadableDatabase().rawQuery
                            ("SELECT Distinct Categories2Hindi as Categories2,Categories1Hindi as Categories FROM PUSAAgri_DATA where Categories1Hindi=?", new String[]{String.valueOf(Code)});
                    LRESULT = "कोई डेटा नहीं मिला";
                }
                c.moveToFirst();
                // Each row becomes one JSON object keyed by column name; cells are read as text,
                // so numeric columns such as Orderseq arrive as strings.
                while (!c.isAfterLast()) {
                    int totalColumn = c.getColumnCount();
                    JSONObject rowObject = new JSONObject();
                    for (int i = 0; i < totalColumn; i++) {
                        if (c.getColumnName(i) != null) {
                            try {
                                // A NULL cell is stored as "" in the else branch, so every column
                                // key is present in the row unless put throws.
                                if (c.getString(i) != null) {
                                    Log.d("TAG_NAME", c.getString(i));
                                    rowObject.put(c.getColumnName(i), c.getString(i));
                                    // Each cell's trimmed text is compared, ignoring case, against
                                    // four section labels and their alternatives; on a match even
                                    // cursor positions get the right-hand image and odd ones the
                                    // left-hand image, e.g. rows 0, 1, 2 get right, left, right.
                                    // Any column is tested, so with Code "Varieties" the
                                    // Categories column matches on every row; if two cells of one
                                    // row match, the later column's image replaces the earlier
                                    // one.
                                    if (c.getString(i).toString().trim().equalsIgnoreCase("Varieties") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("किस्में")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "varietiesright.png");
                                        } else {
                                            rowObject.put("Image", "varietiesleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Production Technology") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("\u0909\u0924\u094d\u092a\u093e\u0926\u0928 \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "productionright.png");
                                        } else {
                                            rowObject.put("Image", "productionleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Protection Technology") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("\u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "protectionright.png");
                                        } else {
                                            rowObject.put("Image", "protectionleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Equipment & Implements") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("यन्त्र एवं उपयोग")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "equipmentright.png");
                                        } else {
                                            rowObject.put("Image", "equipmentleft.png");
                                        }
                                    }
                                } else {
                                    rowObject.put(c.getColumnName(i), "");
                                }
                            } catch (Exception e) {
                                Log.d("TAG_NAME", e.getMessage());
                            }
                        }
                    }
                    // Rows are appended in cursor order, which is the position the parity rule
                    // above reads.
                    resultSet.put(rowObject);
                    c.moveToNext();
                }
                c.close();
                Log.d("TAG_NAME", resultSet.toString());
                if (resultSet.length() < 0) {
                    try {
                        resultSet = new JSONArray(LRESULT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Level.equals("2")) {
                if ("0".equals(LCode)) {
                    // DISTINCT covers the whole selected row, so one Categories3 name stored with
                    // two Orderseq values appears twice.
                    Query = "SELECT Distinct Categories3,Orderseq , Categories1 as Categories FROM PUSAAgri_DATA where Categories2=? and Categories3 is not null order by Orderseq";
                    c = getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(Code)});
                    LRESULT = "No Data Found";
                } else {
                    Query = "SELECT Distinct Categories3Hindi as Categories3,Orderseq , Categories1Hindi as Categories FROM PUSAAgri_DATA where Categories2Hindi=? and Categories3Hindi is not null order by Orderseq";
                    c = getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(Code)});
                    LRESULT = "कोई डेटा नहीं मिला";
                }
                c.moveToFirst();
                // When third-level rows exist they are converted; otherwise the cursor is swapped
                // for a technology list under the same Categories2, so a category with no third
                // level leads straight to its technologies.
                if (!c.isAfterLast()) {
                    while (!c.isAfterLast()) {
                        int totalColumn = c.getColumnCount();
                        JSONObject rowObject = new JSONObject();
                        for (int i = 0; i < totalColumn; i++) {
                            if (c.getColumnName(i) != null) {
                                try {
                                    if (c.getString(i) != null) {
                                        Log.d("TAG_NAME", c.getString(i));
                                        rowObject.put(c.getColumnName(i), c.getString(i));
                                        if (c.getString(i).toString().trim().equalsIgnoreCase("Varieties") ||
                                                c.getString(i).toString().trim().equalsIgnoreCase("किस्में")) {
                                            if (c.getPosition() % 2 == 0) {
                                                rowObject.put("Image", "varietiesright.png");
                                            } else {
                                                rowObject.put("Image", "varietiesleft.png");
                                            }
                                        } else if (c.getString(i).toString().trim().equalsIgnoreCase("Production Technology") ||
                                                c.getString(i).toString().trim().equalsIgnoreCase("\u0909\u0924\u094d\u092a\u093e\u0926\u0928 \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                            if (c.getPosition() % 2 == 0) {
                                                rowObject.put("Image", "productionright.png");
                                            } else {
                                                rowObject.put("Image", "productionleft.png");
                                            }
                                        } else if (c.getString(i).toString().trim().equalsIgnoreCase("Protection Technology") ||
                                                c.getString(i).toString().trim().equalsIgnoreCase("\u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                            if (c.getPosition() % 2 == 0) {
                                                rowObject.put("Image", "protectionright.png");
                                            } else {
                                                rowObject.put("Image", "protectionleft.png");
                                            }
                                        } else if (c.getString(i).toString().trim().equalsIgnoreCase("Equipment & Implements") ||
                                                c.getString(i).toString().trim().equalsIgnoreCase("यन्त्र एवं उपयोग")) {
                                            if (c.getPosition() % 2 == 0) {
                                                rowObject.put("Image", "equipmentright.png");
                                            } else {
                                                rowObject.put("Image", "equipmentleft.png");
                                            }
                                        }
                                    } else {
                                        rowObject.put(c.getColumnName(i), "");
                                    }
                                } catch (Exception e) {
                                    Log.d("TAG_NAME", e.getMessage());
                                }
                            }
                        }
                        resultSet.put(rowObject);
                        c.moveToNext();
                    }
                } else {
                    // Closed here because c is reassigned below; the close after this block only
                    // reaches whichever cursor is current then.
                    c.close();
                    if ("0".equals(LCode)) {
                        // Technology rows carry ID, the value the level 4 query can filter on.
                        Query = "SELECT Distinct ID, NameOfTechnology, Categories1 as Categories FROM PUSAAgri_DATA where Categories2=?";
                        c = getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(Code)});
                        LRESULT = "No Data Found";
                    } else {
                        Query = "SELECT Distinct ID, NameOfTechnologyHindi as NameOfTechnology ,Categories1Hindi as Categories FROM PUSAAgri_DATA where Categories2Hindi=?";
                        c = getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(Code)});
                        LRESULT = "कोई डेटा नहीं मिला";
                    }
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        int totalColumn = c.getColumnCount();
                        JSONObject rowObject = new JSONObject();
                        for (int i = 0; i < totalColumn; i++) {
                            if (c.getColumnName(i) != null) {
                                try {
                                    if (c.getString(i) != null) {
                                        Log.d("TAG_NAME", c.getString(i));
                                        rowObject.put(c.getColumnName(i), c.getString(i));
                                        if (c.getString(i).toString().trim().equalsIgnoreCase("Varieties") ||
                                                c.getString(i).toString().trim().equalsIgnoreCase("किस्में")) {
                                            if (c.getPosition() % 2 == 0) {
                                                rowObject.put("Image", "varietiesright.png");
                                            } else {
                                                rowObject.put("Image", "varietiesleft.png");
                                            }
                                        } else if (c.getString(i).toString().trim().equalsIgnoreCase("Production Technology") ||
                                                c.getString(i).toString().trim().equalsIgnoreCase("\u0909\u0924\u094d\u092a\u093e\u0926\u0928 \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                            if (c.getPosition() % 2 == 0) {
                                                rowObject.put("Image", "productionright.png");
                                            } else {
                                                rowObject.put("Image", "productionleft.png");
                                            }
                                        } else if (c.getString(i).toString().trim().equalsIgnoreCase("Protection Technology") ||
                                                c.getString(i).toString().trim().equalsIgnoreCase("\u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                            if (c.getPosition() % 2 == 0) {
                                                rowObject.put("Image", "protectionright.png");
                                            } else {
                                                rowObject.put("Image", "protectionleft.png");
                                            }
                                        } else if (c.getString(i).toString().trim().equalsIgnoreCase("Equipment & Implements") ||
                                                c.getString(i).toString().trim().equalsIgnoreCase("यन्त्र एवं उपयोग")) {
                                            if (c.getPosition() % 2 == 0) {
                                                rowObject.put("Image", "equipmentright.png");
                                            } else {
                                                rowObject.put("Image", "equipmentleft.png");
                                            }
                                        }
                                    } else {
                                        rowObject.put(c.getColumnName(i), "");
                                    }
                                } catch (Exception e) {
                                    Log.d("TAG_NAME", e.getMessage());
                                }
                            }
                        }
                        resultSet.put(rowObject);
                        c.moveToNext();
                    }
                }
                // Closes the current cursor: the first one when it had rows, otherwise the
                // fallback query.
                c.close();
                Log.d("TAG_NAME", resultSet.toString());
                if (resultSet.length() < 0) {
                    try {
                        resultSet = new JSONArray(LRESULT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Level.equals("3")) {
                if ("0".equals(LCode)) {
                    Query = "SELECT Distinct ID, NameOfTechnology, Categories1 as Categories FROM PUSAAgri_DATA where Categories3=? ";
                    c = getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(Code)});
                    LRESULT = "No Data Found";
                } else {
                    Query = "SELECT Distinct ID, NameOfTechnologyHindi as NameOfTechnology ,Categories1Hindi as Categories FROM PUSAAgri_DATA where Categories3Hindi=? ";
                    c = getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(Code)});
                    LRESULT = "कोई डेटा नहीं मिला";
                }
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    int totalColumn = c.getColumnCount();
                    JSONObject rowObject = new JSONObject();
                    for (int i = 0; i < totalColumn; i++) {
                        if (c.getColumnName(i) != null) {
                            try {
                                if (c.getString(i) != null) {
                                    Log.d("TAG_NAME", c.getString(i));
                                    rowObject.put(c.getColumnName(i), c.getString(i));
                                    if (c.getString(i).toString().trim().equalsIgnoreCase("Varieties") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("किस्में")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "varietiesright.png");
                                        } else {
                                            rowObject.put("Image", "varietiesleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Production Technology") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("\u0909\u0924\u094d\u092a\u093e\u0926\u0928 \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "productionright.png");
                                        } else {
                                            rowObject.put("Image", "productionleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Protection Technology") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("\u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "protectionright.png");
                                        } else {
                                            rowObject.put("Image", "protectionleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Equipment & Implements") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("यन्त्र एवं उपयोग")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "equipmentright.png");
                                        } else {
                                            rowObject.put("Image", "equipmentleft.png");
                                        }
                                    }
                                } else {
                                    rowObject.put(c.getColumnName(i), "");
                                }
                            } catch (Exception e) {
                                Log.d("TAG_NAME", e.getMessage());
                            }
                        }
                    }
                    resultSet.put(rowObject);
                    c.moveToNext();
                }
                c.close();
                Log.d("TAG_NAME", resultSet.toString());
                if (resultSet.length() < 0) {
                    try {
                        resultSet = new JSONArray(LRESULT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Level.equals("4")) {
                // Level 4 returns the details of a technology. ID "0" matches by name alone, and
                // any other ID also requires ID = ?. ID is dereferenced only in this branch, so a
                // null ID throws here and nowhere else.
                if (ID.equalsIgnoreCase("0")) {
                    if ("0".equals(LCode)) {
                        Query = "SELECT DescriptionAboutTechnology,SalientFeature from PusaAgri_DATA where NameOfTechnology Like ?";
                        // The pattern "%" + Code matches names ending with Code, e.g. Code "Mat"
                        // matches "Seed Mat" and "Mat" but not "Mats"; a % or _ inside Code also
                        // acts as a wildcard.
                        c = getReadableDatabase().rawQuery(Query, new String[]{"%" + Code});
                        LRESULT = "No Data Found";
                    } else {
                        Query = "SELECT DescriptionAboutTechnologyHindi as DescriptionAboutTechnology, SalientFeatureHindi as SalientFeature from PusaAgri_DATA where NameOfTechnologyHindi Like ?";
                        c = getReadableDatabase().rawQuery(Query, new String[]{"%" + Code});
                        LRESULT = "कोई डेटा नहीं मिला";
                    }
                } else {
                    if ("0".equals(LCode)) {
                        // With an ID the English branch keeps the ends-with pattern, so both the
                        // ID and the name suffix must agree for a row to match.
                        Query = "SELECT DescriptionAboutTechnology,SalientFeature from PusaAgri_DATA where ID =? and  NameOfTechnology Like ?";
                        c = getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(ID), "%" + Code});
                        LRESULT = "No Data Found";
                    } else {
                        Query = "SELECT DescriptionAboutTechnologyHindi as DescriptionAboutTechnology,SalientFeatureHindi as SalientFeature from PusaAgri_DATA where ID =? and  NameOfTechnologyHindi Like ?";
                        // This branch wraps Code on both sides, so a Hindi name containing Code
                        // anywhere matches.
                        c = getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(ID), "%" + Code + "%"});
                        LRESULT = "कोई डेटा नहीं मिला";
                    }
                }
                c.moveToFirst();
                // A name can match several rows, and each becomes its own object in the array.
                while (!c.isAfterLast()) {
                    int totalColumn = c.getColumnCount();
                    JSONObject rowObject = new JSONObject();
                    for (int i = 0; i < totalColumn; i++) {
                        if (c.getColumnName(i) != null) {
                            try {
                                if (c.getString(i) != null) {
                                    Log.d("TAG_NAME", c.getString(i));
                                    rowObject.put(c.getColumnName(i), c.getString(i));
                                    // Here the label test runs on description and feature texts,
                                    // so an image is added only when a whole trimmed cell equals
                                    // one of the labels.
                                    if (c.getString(i).toString().trim().equalsIgnoreCase("Varieties") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("किस्में")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "varietiesright.png");
                                        } else {
                                            rowObject.put("Image", "varietiesleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Production Technology") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("\u0909\u0924\u094d\u092a\u093e\u0926\u0928 \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "productionright.png");
                                        } else {
                                            rowObject.put("Image", "productionleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Protection Technology") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("\u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0924\u0915\u0928\u093f\u0915\u0940")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "protectionright.png");
                                        } else {
                                            rowObject.put("Image", "protectionleft.png");
                                        }
                                    } else if (c.getString(i).toString().trim().equalsIgnoreCase("Equipment & Implements") ||
                                            c.getString(i).toString().trim().equalsIgnoreCase("यन्त्र एवं उपयोग")) {
                                        if (c.getPosition() % 2 == 0) {
                                            rowObject.put("Image", "equipmentright.png");
                                        } else {
                                            rowObject.put("Image", "equipmentleft.png");
                                        }
                                    }
                                } else {
                                    rowObject.put(c.getColumnName(i), "");
                                }
                            } catch (Exception e) {
                                Log.d("TAG_NAME", e.getMessage());
                            }
                        }
                    }
                    resultSet.put(rowObject);
                    c.moveToNext();
                }
                c.close();
                Log.d("TAG_NAME", resultSet.toString());
                if (resultSet.length() < 0) {
                    try {
                        resultSet = new JSONArray(LRESULT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Level.equals("5")) {
                if ("0".equals(LCode)) {
                    Query = "SELECT MainHead,Categories1,Categories2,Categories3,NameOfTechnology,DescriptionAboutTechnology,SalientFeature,imgHead FROM PUSAAgri_DATA ";
                    c = getReadableDatabase().rawQuery(Query, null);
                    LRESULT = "No Data Found";
                } else {
                    // No aliases here, so Hindi results are keyed by the Hindi column names, such
                    // as Categories1Hindi, unlike levels 0 to 4.
                    Query = "SELECT MainHead,Categories1Hindi,Categories2Hindi,Categories3Hindi,NameOfTechnologyHindi,DescriptionAboutTechnologyHindi,SalientFeatureHindi,imgHead  FROM PUSAAgri_DATA";
                    c = getReadableDatabase().rawQuery(Query, null);
                    LRESULT = "कोई डेटा नहीं मिला";
                }
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    int totalColumn = c.getColumnCount();
                    JSONObject rowObject = new JSONObject();
                    for (int i = 0; i < totalColumn; i++) {
                        if (c.getColumnName(i) != null) {
                            try {
                                if (c.getString(i) != null) {
                                    Log.d("TAG_NAME", c.getString(i));
                                    rowObject.put(c.getColumnName(i), c.getString(i));
                                } else {
                                    rowObject.put(c.getColumnName(i), "");
                                }
                            } catch (Exception e) {
                                Log.d("TAG_NAME", e.getMessage());
                            }
                        }
                    }
                    resultSet.put(rowObject);
                    c.moveToNext();
                }
                c.close();
                Log.d("TAG_NAME", resultSet.toString());
                if (resultSet.length() < 0) {
                    try {
                        resultSet = new JSONArray(LRESULT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Level 0 lists the top-level heads; their Image value comes from the table rather
            // than from the label and parity rule.
            if ("0".equals(LCode)) {
                c = getReadableDatabase().rawQuery("SELECT Categories1, Image FROM PusaAgriTechHead", null);
                LRESULT = "No Data Found";
            } else {
                c = getReadableDatabase().rawQuery("SELECT Categories1Hindi as Categories1, Image FROM PusaAgriTechHead", null);
                LRESULT = "कोई डेटा नहीं मिला";
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int totalColumn = c.getColumnCount();
                JSONObject rowObject = new JSONObject();
                for (int i = 0; i < totalColumn; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            if (c.getString(i) != null) {
                                Log.d("TAG_NAME", c.getString(i));
                                // Values are copied as read; heads with a NULL Image get "" in the
                                // else branch.
                                rowObject.put(c.getColumnName(i), c.getString(i));
                            } else {
                                rowObject.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            Log.d("TAG_NAME", e.getMessage());
                        }
                    }
                }
                resultSet.put(rowObject);
                c.moveToNext();
            }
            c.close();
            Log.d("TAG_NAME", resultSet.toString());
            if (resultSet.length() < 0) {
                try {
                    resultSet = new JSONArray(LRESULT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Every path returns a JSONArray, empty when the query found nothing or Level matched no
        // branch.
        return resultSet;

    }

    /**
     * Copies the asset byte for byte to the path from getDatabasePath, overwriting any file
     * already there; it reads the static ctx, so an instance must have been constructed first.
     */
    public void CopyDataBaseFromAsset() throws IOException {
        InputStream myInput = ctx.getAssets().open(DATABASE_NAME);
        String outFileName = getDatabasePath();
        // The directory must exist before FileOutputStream opens a file inside it, or opening
        // fails with FileNotFoundException; mkdir makes only this last level, relying on dataDir
        // already being present.
        File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
        if (!f.exists())
            f.mkdir();
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream and, with a 1024-byte buffer, never 0, so the loop
        // stops only at the end; e.g. a 2500-byte asset is read as 1024, 1024, 452, then -1.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Builds the copy target as dataDir + "/databases/" + name by plain concatenation; being
     * static, it depends on ctx having been set.
     */
    private static String getDatabasePath() {
        return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
                + DATABASE_NAME;
    }

    /**
     * Copies the asset only when no file exists at the Context's database path, so a file already
     * there is kept, even an empty one left by an earlier getReadableDatabase call. The check and
     * the copy build their paths differently and must reach the same file, or every call copies
     * again.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        File dbFile = ctx.getDatabasePath(DATABASE_NAME);
        if (!dbFile.exists()) {
            try {
                CopyDataBaseFromAsset();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                // The IOException is wrapped in an unchecked RuntimeException, so the method
                // declares only SQLException.
                throw new RuntimeException("Error creating source database", e);
            }
        }

        // Opens a handle separate from the helper's getReadableDatabase one;
        // NO_LOCALIZED_COLLATORS skips the locale collator setup, and CREATE_IF_NECESSARY creates
        // an empty file if the copy produced none.
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS
                        | SQLiteDatabase.CREATE_IF_NECESSARY);

    }

    /**
     * Adds no tables, so the schema and data come only from the copied asset; if the file's
     * version reads 0 the helper calls this and then records version 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * With DATABASE_VERSION at 1 this runs only for a stored version below 1 that is not 0;
     * raising the constant later would route existing installs here, where nothing changes the
     * file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
