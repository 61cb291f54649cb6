/*
 * Serves a full-screen dictionary page from the app's assets in a WebView and answers its queries
 * from a bundled SQLite database. On create, the database file is copied from assets into the
 * app's database folder if it is absent. Only after that is the page loaded and a bridge object
 * registered under the name runAndroid. Page script calls check with a command and up to two text
 * arguments, and check routes the call to one query method. Each query method opens the file, runs
 * one SQL statement, turns each row into a JSON object of column-to-text values, closes the file
 * and returns the JSON, which check sends back as a string.
 */
package com.fensato.zidian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Absolute path under the app's private data folder for package com.fensato.zidian;
     * copyDBToDatabases writes the file here and every query opens it by this same path, so they
     * must agree.
     */
    private static final String DB_PATH = "/data/data/com.fensato.zidian/databases/";//设定数据库存储的路径，这里使用的是默认路径
    private static final String DB_NAME = "xhzd.db";//设置数据库名称
    /**
     * Becomes true only when the database file was already present at start, meaning no copy was
     * made on this launch; after a fresh copy it stays false.
     */
    public Boolean IS_LOADDB=false;
    private WebView webView;

    /**
     * Client for page loads inside the WebView; the start hook does nothing, and the only
     * behaviour added is refusing pages that have certificate errors.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        //页面加载开始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {  //证书错误时取消加载
            // The base call cancels the load by default, and cancel is called again right after,
            // so the load stops instead of proceeding with the bad certificate.
            super.onReceivedSslError(view, handler, error);
            handler.cancel();// Android默认的处理方式
            handler.handleMessage(null);

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatConfig.setDebugEnable(false);//关闭腾讯统计的调试模式
        StatService.registerActivityLifecycleCallbacks(this.getApplication());
        try {
            // The database is copied before the page loads so that the first bridge call finds the
            // file. If the copy fails, the activity closes, and the next start copies again.
            copyDBToDatabases(this);//加载默认数据库
        } catch (IOException e) {
            Log.d("error", "onCreate: ");
            finish();
            return;
        }
        //让webview全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        // Window features such as the no-title request above must be set before content is
        // attached, which is why this call comes after them; requesting a feature later throws.
        setContentView(R.layout.activity_main);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(webViewClient);
        // JavaScript must be on for the page script and the bridge to run, and DOM storage lets
        // the page keep localStorage data; the bridge is added before loadUrl because injected
        // objects only appear in script on the next page load.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);//webview支持启用localstorge本地存储
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //绑定java方法到js runAndroid为对象名，JSInterface为类名
        webView.addJavascriptInterface(new JSInterface(), "runAndroid");
        //加载本地
        webView.loadUrl("file:///android_asset/web/index.html");

    }

    //网页端js调用查询语句
    private JSONObject search(String arg) {
        // Finds characters whose zi column equals arg exactly or whose py column contains arg
        // wrapped in '#' marks. For arg "ma", the second pattern is %#ma#%, so a py value holding
        // #ma# matches and one holding only #mai# does not. The result is {"datas": [rows],
        // "count": n}, where n counts the rows read.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
        Cursor cursor = db.rawQuery("select id,pinyin,bushou,bihua,zi  from xhzd_surnfu where zi = ? or py like (?)", new String[]{String.valueOf(arg), "%#" + arg + "#%"});
        JSONArray datas = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        int i = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject jsonObj1 = new JSONObject();
                i++;
                // Every column is read as text, so numeric columns such as id arrive in JSON as
                // strings. A SQL NULL gives a null value, and org.json's put removes the key
                // instead of storing it, so that row object simply lacks the column. The same
                // row-to-object loop is repeated in each query below.
                for (int j = 0; j < columnCount; j++) {
                    if (cursor.getColumnName(j) != null) {
                        try {
                            jsonObj1.put(cursor.getColumnName(j), cursor.getString(j));

                        } catch (Exception e) {
                            Log.d("getDatas", e.getMessage());
                        }
                    } else {
                        continue;
                    }
                }
                datas.put(jsonObj1);    //多条数据类似二维数组
            }
        }
        try {
            jsonObject.put("datas", datas);
            jsonObject.put("count", i);
        } catch (Exception e) {
            Log.d("getDatas", e.getMessage());
        }
        cursor.close();
        db.close();
        return jsonObject;
    }
/**
 * Lists every character whose bihua column equals arg, as objects with id, pinyin, zi and bushou,
 * in the order the database returns them.
 */
private JSONArray getBhList(String arg) {
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
    Cursor cursor = db.rawQuery("select id,pinyin,zi,bushou from xhzd_surnfu where   bihua = ? ", new String[]{String.valueOf(arg)});
    JSONArray result = new JSONArray();

    if (cursor != null) {
        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            JSONObject jsonObj = new JSONObject();
            for (int j = 0; j < columnCount; j++) {
                if (cursor.getColumnName(j) != null) {
                    try {
                        jsonObj.put(cursor.getColumnName(j), cursor.getString(j));

                    } catch (Exception e) {
                        Log.d("getDatas", e.getMessage());
                    }
                } else {
                    continue;
                }
            }

            result.put(jsonObj);    //多条数据类似二维数组
        }
    }

    cursor.close();
    db.close();
    return result;


}
    /**
     * Groups the characters under radical arg by strokes beyond a given count. arg1 is parsed as
     * that count, and each row's bihua minus it picks the key: with arg1 "3", a bihua of 7 goes
     * under "4". Keys "0" to "15" hold differences 0 to 15, "16" holds any difference of 16 or
     * more, and rows with a negative difference appear under no key.
     */
    private JSONObject getBsArtcile(String arg, String arg1) {
        JSONArray BHList = new JSONArray();
        JSONObject BHlists = new JSONObject();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
        Cursor cursor = db.rawQuery("select id,pinyin,zi,bihua from xhzd_surnfu where   bushou = ? ", new String[]{String.valueOf(arg)});


        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject jsonObj = new JSONObject();
                for (int j = 0; j < columnCount; j++) {
                    if (cursor.getColumnName(j) != null) {
                        try {
                            jsonObj.put(cursor.getColumnName(j), cursor.getString(j));

                        } catch (Exception e) {
                            Log.d("getDatas", e.getMessage());
                        }
                    } else {
                        continue;
                    }
                }

                BHList.put(jsonObj);    //多条数据类似二维数组
            }
        }
        try {
            // Each pass scans all rows again for one key and rebuilds "16" from scratch, so that
            // key holds the same rows whichever pass wrote it last. If arg1 or a bihua is not a
            // number, the exception ends the loop and keys not yet written are absent. With no
            // rows, arg1 is never parsed and all 17 keys hold empty arrays.
            for (int i = 0; i < 16; i++) {
                JSONArray bh = new JSONArray();
                JSONArray bhend = new JSONArray();
                for (int j = 0; j < BHList.length(); j++
                ) {
                    JSONObject BHlist = BHList.getJSONObject(j);
                    Integer bihua = BHlist.getInt("bihua");
                    Integer strokes = Integer.parseInt(arg1);
                    if (bihua - strokes == i) {
                        bh.put(BHlist);
                    } else if (bihua - strokes > 15) {
                        bhend.put(BHlist);
                    }


                }
                BHlists.put(Integer.toString(i), bh);
                BHlists.put("16", bhend);

            }
        }catch (Exception e) {
            Log.d("getDatas", e.getMessage());
        }
        cursor.close();
        db.close();
        return BHlists;
    }

    //    查询
    private JSONObject getPYList(String arg, String arg1) {
        // Returns an object keyed by each comma-separated entry of arg1. Each key holds the rows
        // whose py column contains #arg# and whose comma-separated pinyin list has that entry.
        // With arg1 "hǎo,hào", a row whose pinyin is "hǎo,hào" appears under both keys, and a
        // repeated entry in arg1 just rewrites its key with the same rows.
        JSONObject pyList = new JSONObject();    //查询结果page
        String[] argList = arg1.split(",");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
        Cursor cursor = db.rawQuery("select id,pinyin,zi from xhzd_surnfu where   py like (?) ", new String[]{"%#" + arg + "#%"});
        JSONArray datas = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject jsonObj1 = new JSONObject();
                for (int j = 0; j < columnCount; j++) {
                    if (cursor.getColumnName(j) != null) {
                        try {
                            jsonObj1.put(cursor.getColumnName(j), cursor.getString(j));

                        } catch (Exception e) {
                            Log.d("getDatas", e.getMessage());
                        }
                    } else {
                        continue;
                    }
                }

                datas.put(jsonObj1);    //多条数据类似二维数组
            }
        }
        try {
            for (int i = 0; i < argList.length; i++) {
            JSONArray new_datas = new JSONArray();

                for (int j = 0; j < datas.length(); j++) {
                    JSONObject obj = datas.getJSONObject(j);

                    String pinyin = obj.getString("pinyin");
                    // Whole-entry match: contains compares full strings, so "ma" does not match a
                    // pinyin list holding only "mā".
                    if (Arrays.asList(pinyin.split(",")).contains(argList[i])) {
                        new_datas.put(obj);
                    }
                }
                pyList.put(argList[i], new_datas);
            }


        } catch (Exception e) {
            Log.d("getDatas", e.getMessage());
        }
        cursor.close();
        db.close();
        return pyList;
    }

    //    查询单字详情
    private JSONObject getZiInfo(String arg) {
        // Returns every column of the row whose id equals arg, or null when no row matches; check
        // passes that null through String.valueOf, so the page receives the text null for an
        // unknown id.
        JSONObject ziInfo = new JSONObject();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
        Cursor cursor = db.rawQuery("select * from xhzd_surnfu where id=?", new String[]{arg});
        Log.d("database", "onCreate: " + cursor);
        if (cursor.moveToFirst()) {
            int columnCount = cursor.getColumnCount();
            for (int j = 0; j < columnCount; j++) {
                if (cursor.getColumnName(j) != null) {
                    try {
                        ziInfo.put(cursor.getColumnName(j), cursor.getString(j));

                    } catch (Exception e) {
                        Log.d("getDatas", e.getMessage());
                    }
                } else {
                    continue;
                }
            }

        } else {
            ziInfo = null;
        }
        cursor.close();
        db.close();
        return ziInfo;
    }

    //查询检索词汇
    private JSONArray getCi(String arg) {
        // Substring search over the ci column of xhzd_ci. arg is wrapped in %, so any row
        // containing it anywhere matches, and an empty arg matches every row. LIKE also treats any
        // % or _ inside arg as wildcards, since they are not escaped.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
        Log.d("ci", "getCi: " + arg);
        Cursor cursor = db.rawQuery("select * from xhzd_ci where   ci like ? ", new String[]{"%" + arg + "%"});
        JSONArray result = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject jsonObj = new JSONObject();
                for (int j = 0; j < columnCount; j++) {
                    if (cursor.getColumnName(j) != null ) {
                        try {

                            jsonObj.put(cursor.getColumnName(j), cursor.getString(j));

                        } catch (Exception e) {
                            Log.d("getDatas", e.getMessage());
                        }
                    } else {
                        continue;
                    }
                }

                result.put(jsonObj);    //多条数据类似二维数组
            }
        }
        cursor.close();
        db.close();
        return result;
    }

    //    查询检索成语
    private JSONArray getidiom(String word) {
        // Same substring search as getCi, over the word column of xhzd_idiom, returning every
        // column of each matching idiom.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
        Log.d("ci", "getCi: " + word);
        Cursor cursor = db.rawQuery("select * from xhzd_idiom where   word like ? ", new String[]{"%" + word + "%"});
        JSONArray result = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject jsonObj = new JSONObject();
                for (int j = 0; j < columnCount; j++) {
                    if (cursor.getColumnName(j) != null ) {
                        try {

                            jsonObj.put(cursor.getColumnName(j), cursor.getString(j));

                        } catch (Exception e) {
                            Log.d("getDatas", e.getMessage());
                        }
                    } else {
                        continue;
                    }
                }

                result.put(jsonObj);    //多条数据类似二维数组
            }
        }
        cursor.close();
        db.close();
        return result;

    }

//    随机成语检索
    private JSONArray gettj () {
        // Picks three idioms through ORDER BY RANDOM(), keeping only word, pinyin and explanation;
        // a table with fewer than three rows yields them all, and repeated calls can return
        // different sets.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
        Cursor cursor = db.rawQuery("select word,pinyin,explanation from xhzd_idiom  ORDER BY RANDOM() limit 3", null);
        JSONArray result = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject jsonObj = new JSONObject();
                for (int j = 0; j < columnCount; j++) {
                    if (cursor.getColumnName(j) != null ) {
                        try {

                            jsonObj.put(cursor.getColumnName(j), cursor.getString(j));

                        } catch (Exception e) {
                            Log.d("getDatas", e.getMessage());
                        }
                    } else {
                        continue;
                    }
                }

                result.put(jsonObj);    //多条数据类似二维数组
            }
        }
        cursor.close();
        db.close();
        return result;
    }
    //    数据库加载
    public void copyDBToDatabases(Context context) throws IOException {
        // Makes sure the database folder exists, then copies the asset named DB_NAME into it byte
        // for byte unless the file is already there. mkdirs returns false when the folder already
        // exists, so the second call runs on later starts and does nothing.
        File myDir = new File(DB_PATH);
        if (!myDir.mkdirs()) {//创建数据库文件夹
            myDir.mkdirs();
        }
        File db = new File(DB_PATH + DB_NAME);

        // Existence is the only test of a good copy, so an existing file is kept as it is; a
        // failed copy therefore deletes its partial file below, since a later start would
        // otherwise accept it.
        if(db.exists()){
            IS_LOADDB=true;
        }
        else {
            AssetManager am = context.getAssets();//获得Assets资源文件夹对象
            InputStream in = am.open(DB_NAME);//获取指定的db数据文件的输入流
            OutputStream out = null;
            try {
                out = new FileOutputStream(DB_PATH + DB_NAME);//存放在获取到的路径下
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, and each write covers only the count just
                // read, so the last partial chunk is not padded with stale buffer bytes.
                while ((read = in.read(buffer)) > 0) {//读取数据
                    out.write(buffer, 0, read);//写到输出流
                }
                out.flush();//写出缓存
            } catch (IOException e) {
                db.delete();//复制失败时删掉不完整的文件
                throw e;
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
            }
        }
    }

    //    返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the previous page in the WebView history while one exists; with no history
        // left, the default handling runs, which for an activity finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { //改写物理按键——返回的逻辑
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //    js调用java
    private final class JSInterface {
        /**
         * Bridge method the page calls as runAndroid.check(cmd, parm1, param2); the annotation is
         * what exposes it to script. cmd picks the query, parm1 and param2 pass through as that
         * query's arguments, and any cmd not listed returns an empty string. WebView calls bridge
         * methods on its own background thread, not the UI thread.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String check(String cmd, String parm1, String param2) {
            String result = "";
            switch (cmd) {
                case "getPyArtcile":
                    // For getPyArtcile, parm1 is the py search term and param2 the comma-separated
                    // pinyin list that becomes the result's keys.
                    result = getPYList(parm1, param2).toString();
                    break;
                case "getBhArtcile":
                    result = getBhList(parm1).toString();
                    break;
                case "getBsArtcile":
                    // For getBsArtcile, parm1 is the radical and param2 the stroke count
                    // subtracted from each character's total.
                    result = getBsArtcile(parm1, param2).toString();
                    break;
                case "search":
                    result = search(parm1).toString();
                    break;
                case "getCi":
                    result = getCi(parm1).toString();
                    break;
                case "getidiom":
                    result = getidiom(parm1).toString();
                    break;
                case "gettj":
                    result = gettj().toString();
                    break;
                case "getZiInfo":
                    result = String.valueOf(getZiInfo(parm1));
                    break;

            }
            return result;


        }
    }




}
