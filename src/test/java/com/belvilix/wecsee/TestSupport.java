package com.belvilix.wecsee;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import butterknife.internal.DebouncingOnClickListener;
import io.reactivex.Observable;
import standin.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of every part share: the API stand-in, the login at the launcher, clicks and
 * typing, waiting on the main looper (the answers of the servers and of the device arrive there),
 * the screens started, the tip dialog, lists, and the phone's permissions, location and Wi-Fi.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the API stand-in and points the app at it. */
    public static ApiServer startApi() {
        ApiServer api = ApiServer.start(0);
        AccountConfig.setUserSelectAddress(api.baseUrl());
        return api;
    }

    /** A test's API stand-in (a rule): started and pointed at before each test, stopped after it. */
    public static final class Api extends ExternalResource {
        public ApiServer server;

        @Override
        protected void before() {
            server = startApi();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Starts the one activity that the manifest names as the launcher, as Android would. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, launchers.size());
        intent.setClassName(app(), launchers.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Types the account and password on the login screen and presses Log in. */
    public static void enterLogin(Activity login, String account, String password) {
        type(login, R.id.et_login_name, account);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login);
    }

    /**
     * Waits until the login screen opened the home screen (a refusal fails the test) and returns
     * the home screen's intent; the other screens started so far are dropped.
     */
    public static Intent waitForHome(Activity login) throws Exception {
        waitFor(() -> login.isFinishing() || tipDialogText() != null);
        assertNull("login refused: " + tipDialogText(), tipDialogText());
        Intent home = started(MainActivity.class);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            continue;
        }
        return home;
    }

    /** Logs in at the launcher as a person does; returns the intent of the home screen it opened. */
    public static Intent logIn(String account, String password) throws Exception {
        Activity login = startLauncher();
        enterLogin(login, account, password);
        return waitForHome(login);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Clicks as a person does, one click per frame. ButterKnife's listeners drop a click until a
     * task on the main looper re-enables them (a static flag); Robolectric empties the looper
     * between tests, so the flag is set here first.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, 15 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(0, condition);
    }

    /** As waitFor, the looper's clock moving on by clockStepMillis a pass, so that delayed tasks and timers run. */
    public static void waitFor(long clockStepMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMillis));
        }
    }

    /** The first item of an Observable that answers on the main looper. */
    public static <T> T await(Observable<T> observable) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        observable.subscribe(result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The intent that started the latest activity of that class (later ones, such as a permission request, are dropped). */
    public static Intent started(Class<? extends Activity> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail("no " + type.getSimpleName() + " was started");
        return null;
    }

    /** Creates, starts and resumes the activity of the intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The latest started activity of that class, opened. */
    public static <T extends Activity> T next(Class<T> type) {
        return open(type, started(type));
    }

    /** The text of the tip dialog on screen, or null. */
    public static String tipDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView note = (TextView) dialog.findViewById(R.id.tv_dialog_note);
        return note == null ? null : note.getText().toString();
    }

    public static Callable<Boolean> tipDialogIs(final String text) {
        return () -> text.equals(tipDialogText());
    }

    public static Callable<Boolean> toastIs(final String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the list of a BaseQuickAdapter holds n items (0: it shows its empty view). */
    public static void rows(final RecyclerView list, final int n) throws Exception {
        waitFor(() -> {
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            return n == 0 ? adapter.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW
                    : adapter.getItemCount() == n && adapter.getItem(n - 1) != null;
        });
    }

    /** A row of a list, scrolled to; a list that nothing lays out (one in a dialog) is laid out here. */
    public static View row(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> {
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(RecyclerView list, int position, int id) throws Exception {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The views under root that match, in screen order. */
    public static List<View> find(View root, Predicate<View> which) {
        List<View> found = new ArrayList<>();
        if (which.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), which));
            }
        }
        return found;
    }

    /** Clicks the day in a calendar (MaterialCalendarView), as a finger would. */
    public static void pickDay(View calendar, Calendar day) throws Exception {
        final CalendarDay wanted = CalendarDay.from(day);
        Predicate<View> cell = view -> view.getClass().getSimpleName().equals("DayView") && view.isEnabled()
                && wanted.equals(ReflectionHelpers.callInstanceMethod(view, "getDate"));
        waitFor(() -> !find(calendar, cell).isEmpty());
        click(find(calendar, cell).get(0));
    }

    /** yyyyMMdd, as the app names days. */
    public static String ymd(Calendar day) {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(day.getTime());
    }

    public static String today() {
        return ymd(Calendar.getInstance());
    }

    /** A day of this month other than today (the calendars show this month first). */
    public static Calendar anotherDayOfThisMonth() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        return day;
    }

    /** A picture as a camera makes it: a small JPEG of one colour. */
    public static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The device as the local list holds it, or null. */
    public static DeviceInfo stored(String sn) {
        for (DeviceInfo info : UserBindEquipment.getInstance().queryAllBindEquipment()) {
            if (sn.equals(info.getSn())) {
                return info;
            }
        }
        return null;
    }

    public static void allow(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public static void locationOn() {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The phone is on the Wi-Fi network of that name. */
    public static void joinWifi(String ssid) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    /**
     * The support library's FileProvider keeps the storage roots of its first use for good, and
     * each test has its own storage folder: a sharing test forgets the previous test's roots.
     */
    public static void forgetSharedRoots() {
        Map<?, ?> cache = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        synchronized (cache) {
            cache.clear();
        }
    }
}
