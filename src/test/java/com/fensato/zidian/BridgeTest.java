/*
 * Drives the JavaScript bridge of a freshly launched MainActivity one command at a time and checks
 * each reply against the dictionary the activity copies from the assets. Before each test, start
 * fetches the object the WebView exposes as "runAndroid". check then calls that object's
 * three-string check method by reflection and returns the reply string, which the tests parse as a
 * JSON object or array. column flattens one field of a reply array into a single string, so a
 * whole ordered result fits in one assertion.
 */
package com.fensato.zidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each command of runAndroid.check, called as the page calls it, on the dictionary in the assets. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Typed as Object because the bridge's class is only known at run time, so its method is found
     * by reflection.
     */
    private Object bridge;

    @Before
    public void start() {
        // Reuses MainActivityTest.launch so the activity is fully set up, database copy included,
        // before the bridge is read.
        WebView webView = (WebView) MainActivityTest.launch().findViewById(R.id.webview);
        bridge = shadowOf(webView).getJavascriptInterface("runAndroid");
    }

    private String check(String cmd, String p1, String p2) throws Exception {
        Method check = bridge.getClass().getMethod("check", String.class, String.class, String.class);
        // Lifts the language access check so invoke works whatever the visibility of the bridge's
        // class.
        check.setAccessible(true);
        return (String) check.invoke(bridge, cmd, p1, p2);
    }

    /**
     * Joins the named field of every row with no separator, so one comparison checks order and
     * content together: rows 好 then 号 give "好号", and an empty array gives "". A row without the
     * field makes getString throw a JSONException.
     */
    private static String column(JSONArray rows, String name) throws Exception {
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            values.append(rows.getJSONObject(i).getString(name));
        }
        return values.toString();
    }

    @Test
    public void searchFindsByCharacterAndBySyllable() throws Exception {
        JSONObject found = new JSONObject(check("search", "好", null));
        assertEquals(1, found.getInt("count"));
        JSONObject hao = found.getJSONArray("datas").getJSONObject(0);
        assertEquals("hǎo,hào", hao.getString("pinyin"));
        assertEquals("女", hao.getString("bushou"));
        assertEquals("6", hao.getString("bihua"));
        found = new JSONObject(check("search", "hao", null));
        assertEquals("好号毫蒿", column(found.getJSONArray("datas"), "zi"));
        assertEquals(4, found.getInt("count"));
        // An empty query still answers a JSON object, with count 0 and an empty datas array.
        found = new JSONObject(check("search", "", null));
        assertEquals(0, found.getInt("count"));
        assertEquals(0, found.getJSONArray("datas").length());
    }

    @Test
    public void pinyinGroupsEachCharacterUnderEveryReadingItHas() throws Exception {
        // p2 lists the readings and the reply holds one array per reading, so 好 appears under both
        // hǎo and hào.
        JSONObject hao = new JSONObject(check("getPyArtcile", "hao", "hāo,háo,hǎo,hào"));
        assertEquals("蒿", column(hao.getJSONArray("hāo"), "zi"));
        assertEquals("号毫", column(hao.getJSONArray("háo"), "zi"));
        assertEquals("好", column(hao.getJSONArray("hǎo"), "zi"));
        assertEquals("好号", column(hao.getJSONArray("hào"), "zi"));
        JSONObject an = new JSONObject(check("getPyArtcile", "an", "ān,án,ǎn,àn"));
        assertEquals("广安", column(an.getJSONArray("ān"), "zi"));
        // getJSONArray throws on a missing key, so this shows that a reading with no characters
        // still gets an empty array.
        assertEquals("", column(an.getJSONArray("ǎn"), "zi"));
    }

    @Test
    public void strokesListExactlyThatCount() throws Exception {
        JSONArray six = new JSONArray(check("getBhArtcile", "6", null));
        assertEquals("好妈她安", column(six, "zi"));
        assertEquals("女女女宀", column(six, "bushou"));
    }

    @Test
    public void radicalGroupsByRemainingStrokes() throws Exception {
        JSONObject woman = new JSONObject(check("getBsArtcile", "女", "3"));
        // Keys are stroke counts as strings; key "1" exists though empty, and key "16" shows that
        // groups run past the p2 value.
        assertEquals("女", column(woman.getJSONArray("0"), "zi"));
        assertEquals("", column(woman.getJSONArray("1"), "zi"));
        assertEquals("奶", column(woman.getJSONArray("2"), "zi"));
        assertEquals("好妈她", column(woman.getJSONArray("3"), "zi"));
        assertEquals("孀", column(woman.getJSONArray("16"), "zi"));
    }

    @Test
    public void characterDetailHasEveryColumnOrIsNull() throws Exception {
        JSONObject zi = new JSONObject(check("getZiInfo", "10", null));
        assertEquals("广", zi.getString("zi"));
        assertEquals("guǎng,ān", zi.getString("pinyin"));
        assertEquals("YYGT", zi.getString("wubi"));
        assertEquals("413", zi.getString("bishun"));
        assertTrue(zi.getString("xiangjie").contains("庵"));
        assertEquals(10, zi.length());
        // An unknown id answers the four-letter string "null", not a Java null.
        assertEquals("null", check("getZiInfo", "999", null));
    }

    @Test
    public void wordsContainTheText() throws Exception {
        assertEquals("好人好看", column(new JSONArray(check("getCi", "好", null)), "ci"));
    }

    @Test
    public void idiomsContainTheText() throws Exception {
        assertEquals("安居乐业一路平安", column(new JSONArray(check("getidiom", "安", null)), "word"));
    }

    @Test
    public void recommendationIsThreeDistinctIdioms() throws Exception {
        JSONArray idioms = new JSONArray(check("gettj", null, null));
        assertEquals(3, idioms.length());
        Set<String> words = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            JSONObject idiom = idioms.getJSONObject(i);
            assertEquals(3, idiom.length());
            // Getting each word back first from getidiom ties the recommendation to the same idiom
            // data.
            assertEquals(idiom.getString("word"),
                    new JSONArray(check("getidiom", idiom.getString("word"), null)).getJSONObject(0).getString("word"));
            words.add(idiom.getString("word"));
        }
        // The set stores a repeated word once, so a size of 3 proves the three words differ.
        assertEquals(3, words.size());
    }

    @Test
    public void unknownCommandAnswersEmpty() throws Exception {
        // An unknown command answers an empty string rather than null or JSON.
        assertEquals("", check("nothing", "好", null));
    }
}
