/*
 * Drives the app with Robolectric from its launcher activity, screen by screen: it sets field
 * text, clicks buttons and opens the intent each click starts, as Android would. Network steps go
 * to HTTPS servers on the example hosts, which must already be running. Tests that use them wait
 * out the screen's progress dialog, then read the code the SMS gateway appended to
 * target/stub/sms.txt or the last line of records.txt. The shared preferences file "usernamedata"
 * carries the login between screens. home() seeds a saved number and code there, so the launcher
 * forwards to MainActivity.
 */
package lk.com.slt.getcdma6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// The jobs from the app's start, against the servers' stand-in that stubs/run.sh starts.
@RunWith(RobolectricTestRunner.class)
public class GetCdmaTest {
    /**
     * Both sales screens are expected to load this address, which the server answers with a page
     * titled "Sales form".
     */
    static final String SALES = "https://sales.example/ESSP_Forms/Default.aspx";
    /**
     * Same order as data collection puts them. collect() joins their values with '|' in this
     * order, and uploadRefused() sets each one to "".
     */
    static final String[] EXTRAS = {"CDMAno", "CustName", "CustCont", "CustAddress", "Remarks", "locationdata"};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The login screens write reference, key_username, mobileno and otp here. Robolectric gives
     * each test a fresh application, so the file starts empty unless the test seeds it.
     */
    static SharedPreferences saved() {
        return app().getSharedPreferences("usernamedata", Context.MODE_PRIVATE);
    }

    // as Android starts the app: the manifest's launcher activity
    static Activity start() throws Exception {
        // loginScreen asserts that this is PhoneActivity; with a saved number and code it starts
        // MainActivity at once.
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static Activity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible. The intent must
        // name a component, or getComponent() gives null and this throws.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    // what a click on the button opens, or null
    static Intent click(Activity from, int button) {
        from.findViewById(button).performClick();
        // Each call takes the oldest start not yet read, so a start left unread from an earlier
        // step would be returned here instead of the click's.
        return shadowOf(from).getNextStartedActivity();
    }

    // a click that opens nothing and puts the error on the field
    static void assertRefused(Activity screen, int button, int field, String error) {
        assertNull(click(screen, button));
        // Throws a NullPointerException, not an assertion failure, if the field has no error set.
        assertEquals(error, field(screen, field).getError().toString());
    }

    static Activity next(Activity from, int button) throws Exception {
        // If the click opened nothing, open gets null and throws.
        return open(click(from, button));
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Compares only the target class; extras are checked separately.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    // lets the screen's AsyncTask have the stand-in's answer
    static void answered(ProgressDialog dialog) throws InterruptedException {
        // Polls at most 200 times 50 ms, about 10 s, and idles the main looper each pass so work
        // posted back to the main thread runs. If the dialog still shows after that, the loop just
        // ends and the caller's asserts fail.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each test passes its own mobile number, so sms() finds that test's code among lines that
     * other tests and earlier runs have appended.
     */
    static PhoneVerifyActivity codeSent(String mobileno) throws Exception {
        Activity login = start();
        field(login, R.id.editTextSN).setText("SN1234");
        field(login, R.id.editTextMobile).setText(mobileno);
        PhoneVerifyActivity verify = (PhoneVerifyActivity) next(login, R.id.buttonNext);
        answered(verify.mProgressDialog);
        return verify;
    }

    static PhoneVerify2Activity verified(PhoneVerifyActivity verify, String code) throws Exception {
        field(verify, R.id.editTextOTP).setText(code);
        PhoneVerify2Activity verify2 = (PhoneVerify2Activity) next(verify, R.id.buttonVerify);
        answered(verify2.mProgressDialog);
        return verify2;
    }

    // the code that the stand-in's SMS gateway sent to the number last
    static String sms(String mobileno) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(Path.of("target/stub/sms.txt"))) {
            // Keeps the last matching line, so the newest code for a number wins, and null if none
            // matches. The prefix includes the space, so "0771000002 004217" gives "004217" but
            // "07710000021 …" never matches "0771000002".
            code = line.startsWith(mobileno + " ") ? line.substring(mobileno.length() + 1) : code;
        }
        return code;
    }

    static Activity home() throws Exception {
        // commit() writes at once, before the launcher reads these two keys. verifyTheCode shows
        // that they are what sends it straight to MainActivity.
        saved().edit().putString("mobileno", "0770000001").putString("otp", "123456").commit();
        // The launcher itself started MainActivity; this opens that intent.
        return open(shadowOf(start()).getNextStartedActivity());
    }

    // data collection from home, with a GPS fix
    static Intent collected() throws Exception {
        // Granting before the screen opens means it starts no permission request, so the click at
        // the end returns the UpdateDataActivity intent directly.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.9271);
        fix.setLongitude(79.8612);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity collect = next(home(), R.id.buttonCollect);
        field(collect, R.id.editTextCDMA).setText("0112345678");
        field(collect, R.id.editTextName).setText("Nimal Perera");
        field(collect, R.id.editTextContact).setText("0771112223");
        field(collect, R.id.editTextAddress).setText("12 Galle Road, Colombo");
        field(collect, R.id.editTextRemarks).setText("near the temple");
        // Returns the intent unopened, so collect can read its extras while review and upload open
        // it.
        return click(collect, R.id.buttonNext);
    }

    @Test
    public void loginScreen() throws Exception {
        Activity login = start();
        assertTrue(login instanceof PhoneActivity);
        // The toast text includes the surrounding spaces exactly.
        assertEquals(" Connected ", ShadowToast.getTextOfLatestToast());

        // The service number is checked before the mobile number, so with both empty the error
        // lands on editTextSN.
        assertRefused(login, R.id.buttonNext, R.id.editTextSN, "Oops! Empty Service Number");
        field(login, R.id.editTextSN).setText("SN1234");
        assertRefused(login, R.id.buttonNext, R.id.editTextMobile, "Oops! Empty Mobile Number");

        field(login, R.id.editTextMobile).setText("0771234567");
        Intent verify = click(login, R.id.buttonNext);
        assertOpens(PhoneVerifyActivity.class, verify);
        assertEquals("SN1234", verify.getStringExtra("username"));
        assertEquals("0771234567", verify.getStringExtra("mobileno"));

        // a Wi-Fi-only tablet, its Wi-Fi off
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // A second launch runs the connectivity check again, which now finds no mobile network.
        start();
        assertEquals(" Not Connected ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendTheCode() throws Exception {
        PhoneVerifyActivity verify = codeSent("0771000001");
        // Once the server answers, the screen shows the reference it returned and saves it along
        // with the service and mobile numbers.
        assertEquals(saved().getString("reference", null), text(verify, R.id.textView2));
        assertEquals("SN1234", saved().getString("key_username", null));
        assertEquals("0771000001", saved().getString("mobileno", null));

        // The code is not checked on this screen; whatever is typed goes on to
        // PhoneVerify2Activity as "otpnum".
        assertRefused(verify, R.id.buttonVerify, R.id.editTextOTP, "Oops! Empty OTP");
        field(verify, R.id.editTextOTP).setText("123456");
        Intent verify2 = click(verify, R.id.buttonVerify);
        assertOpens(PhoneVerify2Activity.class, verify2);
        assertEquals("123456", verify2.getStringExtra("otpnum"));
    }

    @Test
    public void sendTheCodeWithNoAnswer() throws Exception {
        // An empty number makes sendOtp answer with an empty body, which the screen reports as
        // unsuccessful without saving a reference.
        PhoneVerifyActivity verify = (PhoneVerifyActivity) open(new Intent(app(), PhoneVerifyActivity.class).putExtra("mobileno", ""));
        answered(verify.mProgressDialog);
        assertEquals("Login Unsuccessful", text(verify, R.id.textView2));
        assertNull(saved().getString("reference", null));
    }

    @Test
    public void verifyTheCode() throws Exception {
        PhoneVerifyActivity verify = codeSent("0771000002");
        String code = sms("0771000002");
        // The real code read from the gateway file must match the stored reference, number and
        // code for codeReceived to answer "true".
        PhoneVerify2Activity verify2 = verified(verify, code);
        assertEquals("Login Successful", text(verify2, R.id.textView3));
        assertEquals(code, saved().getString("otp", null));
        assertOpens(GetCDMAdataActivity.class, click(verify2, R.id.buttonNext));
        // The code saved as "otp" is what lets the next launch skip the login screen.
        assertOpens(MainActivity.class, shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void verifyAWrongCode() throws Exception {
        // "0" can never equal the six-digit code, so codeReceived answers "false", nothing is
        // saved, and the next launch stays on the login screen.
        verified(codeSent("0771000003"), "0");
        assertNull(saved().getString("otp", null));
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void homeOpensItsScreens() throws Exception {
        Activity home = home();
        assertTrue(home instanceof MainActivity);
        assertOpens(GetCDMAdataActivity.class, click(home, R.id.buttonCollect));
        assertOpens(SalesActivity.class, click(home, R.id.buttonSales));
        assertOpens(SalesWebviewActivity.class, click(home, R.id.buttonWebview));
    }

    @Test
    public void collect() throws Exception {
        Intent review = collected();
        assertOpens(UpdateDataActivity.class, review);
        StringBuilder values = new StringBuilder();
        for (String extra : EXTRAS) {
            values.append(review.getStringExtra(extra)).append('|');
        }
        // Values joined in EXTRAS order; the last one is the fix set in collected().
        assertEquals("0112345678|Nimal Perera|0771112223|12 Galle Road, Colombo|near the temple|6.9271,79.8612|", values.toString());
    }

    @Test
    public void collectAsksForTheLocationAndNeedsACdmaNumber() throws Exception {
        Activity collect = next(home(), R.id.buttonCollect);
        // Robolectric records requestPermissions as a started intent with the names in this extra.
        // It must be read here, or the click below would return it instead of null.
        Intent ask = shadowOf(collect).getNextStartedActivity();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertRefused(collect, R.id.buttonNext, R.id.editTextCDMA, "Oops! Empty CDMA Number");
        field(collect, R.id.editTextCDMA).setText("0112345678");
        // Without the permission grant the screen sends "nodata".
        assertEquals("nodata", click(collect, R.id.buttonNext).getStringExtra("locationdata"));
    }

    @Test
    public void review() throws Exception {
        Activity review = open(collected());
        assertEquals("CDMA No: 0112345678", text(review, R.id.textView1));
        assertEquals("Customer name: Nimal Perera", text(review, R.id.textView2));
        assertEquals("customer contact: 0771112223", text(review, R.id.textView3));
        assertEquals("Customer address: 12 Galle Road, Colombo", text(review, R.id.textView4));
        assertEquals("Remarks: near the temple", text(review, R.id.textView5));
        assertEquals("6.9271,79.8612", text(review, R.id.textView6));
        assertOpens(SaveDataActivity.class, click(review, R.id.buttonNext));
    }

    @Test
    public void upload() throws Exception {
        // The mobile number in the record comes from the "0770000001" that home() saved. The test
        // reads only the last line, because records.txt grows across tests and runs.
        SaveDataActivity upload = (SaveDataActivity) next(open(collected()), R.id.buttonNext);
        answered(upload.mProgressDialog);
        // Asserted exactly: the success text has a space after "true", and the failure text below
        // has none after "false".
        assertEquals("true Uploading Successful", text(upload, R.id.textView8));
        List<String> records = Files.readAllLines(Path.of("target/stub/records.txt"));
        assertEquals("cdmaNumber=0112345678\tname=Nimal Perera\tcontactNumber=0771112223\taddress=12 Galle Road, Colombo"
                + "\tremarks=near the temple\tgpsLocation=6.9271,79.8612\tmobileNumber=0770000001", records.get(records.size() - 1));
        assertOpens(MainActivity.class, click(upload, R.id.buttonHome));
    }

    @Test
    public void uploadRefused() throws Exception {
        // An empty cdmaNumber makes the server answer "false" without writing a record.
        Intent intent = new Intent(app(), SaveDataActivity.class);
        for (String extra : EXTRAS) {
            intent.putExtra(extra, "");
        }
        SaveDataActivity upload = (SaveDataActivity) open(intent);
        answered(upload.mProgressDialog);
        assertEquals("falseUploading Unsuccessful", text(upload, R.id.textView8));
    }

    @Test
    public void salesPage() throws Exception {
        SalesActivity sales = (SalesActivity) next(home(), R.id.buttonSales);
        answered(sales.mProgressDialog);
        ShadowWebView webview = shadowOf(sales.webview);
        // SalesActivity fetches the page itself and loads the HTML with the sales URL as base,
        // rather than loading the URL.
        assertEquals(SALES, webview.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(webview.getLastLoadDataWithBaseURL().data.contains("<title>Sales form</title>"));

        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://sales.example/other"));
        webview.getWebViewClient().shouldOverrideUrlLoading(sales.webview, link);
        // After a link to another page, the last URL loaded is the sales form again.
        assertEquals(SALES, webview.getLastLoadedUrl());
    }

    @Test
    public void salesWebView() throws Exception {
        WebView view = next(home(), R.id.buttonWebview).findViewById(R.id.webView);
        assertEquals(SALES, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The string overload returns true and loads the link in the same view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://sales.example/other"));
        assertEquals("https://sales.example/other", shadowOf(view).getLastLoadedUrl());
    }
}
