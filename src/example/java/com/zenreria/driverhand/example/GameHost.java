/*
 * Runs the app under Robolectric as a scripted host. play serves the script's folder over local
 * HTTP, starts AppActivity, then passes each line that is not blank and not a comment to line(),
 * which performs the action and then calls android() so Android's side can settle. android()
 * drains the main looper and turns started activity and service intents into controllers kept in
 * screens and services. It also tears down stopped services and finishing screens, and it repeats
 * until four quiet rounds pass with no OkHttp call running. current() and view() resolve user
 * actions against the newest screen that is still open.
 */
package com.zenreria.driverhand.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.sun.net.httpserver.HttpServer;

import cn.cloudwalk.libproject.LiveActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: under Robolectric, launches AppActivity and plays the host's part from a script
 * (-Dscript=...), one line each: the game's calls ("call Class.method args"), the device ("fix
 * lat lon", "camera picture-file", "wait seconds"), the user ("type id text", "click id", "tap id
 * row", "back") and "map", which prints the maps of the screen. After each line it plays Android's part.
 * "${server}" stands for a server on 127.0.0.1 that serves the script's folder. Prints the game's
 * callbacks, each toast and each screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * Controllers in the order their screens opened; current() searches from the end, and
     * android() removes those that are finishing.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * One controller per service class name, so a second start of the same service reuses it and
     * only delivers another start command.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Set by serve; stopServing stops it.
     */
    private HttpServer server;
    /**
     * Number of shown toasts already accounted for; printToasts raises it to the shadow's total
     * and prints only the latest text.
     */
    private int toasts;
    /**
     * Start ids for startCommand, increased before each use, so the first is 1 and each one
     * differs from every earlier id in this host.
     */
    private int startId;
    /**
     * Time of the last simulated fix; fix keeps each new time at least 1 ms past it.
     */
    private long lastFixTime;

    @Test
    public void play() throws Exception {
        // The default path is relative to the working directory.
        File script = new File(System.getProperty("script", "example/driverhand.txt"));
        // The server starts before the loop so that "${server}" can be substituted, and finally
        // stops it even if a line throws.
        String serverAddress = serve(script.getAbsoluteFile().getParentFile());
        try {
            start();
            for (String line : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8)) {
                // Only a # in the first column marks a comment; an indented one reaches line() and
                // is rejected as unknown.
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    // The echo above shows the placeholder, while the substituted line is what
                    // runs.
                    line(line.replace("${server}", serverAddress));
                }
            }
        } finally {
            stopServing();
        }
    }

    /** Android starts the app: AppActivity opens. */
    public GameHost start() {
        // setup() drives the activity through create, start and resume, so the first screen is
        // live before any script line runs.
        screens.add(Robolectric.buildActivity(AppActivity.class).setup());
        return this;
    }

    public void line(String line) throws Exception {
        // Words are split on runs of whitespace, so "type" sets only one word (words[2]) and
        // ignores any words after it.
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "call":
                call(words);
                break;
            case "fix":
                fix(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                break;
            case "camera":
                // A bare "camera" line stores an empty value under LiveActivity's property key
                // instead of a picture path.
                System.setProperty(LiveActivity.CAMERA_PICTURE, words.length > 1 ? words[1] : "");
                break;
            case "wait":
                // idleFor advances the shadow clock by that many seconds and runs the delayed
                // tasks that fall due in that span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                break;
            case "type":
                ((TextView) view(words[1])).setText(words[2]);
                break;
            case "click":
                view(words[1]).performClick();
                break;
            case "tap": {
                ListView list = (ListView) view(words[1]);
                int row = Integer.parseInt(words[2]);
                // Passes a freshly built row view, the position and the adapter's id for it, as a
                // real tap would hand them to the item-click listener.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
                break;
            }
            case "back":
                current().onBackPressed();
                break;
            case "map":
                printMaps(current().getWindow().getDecorView());
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + line);
        }
        // Every line is followed by android(), so screens, services and posted messages are
        // settled before the next line runs.
        android();
    }

    /** The game calls a static entry point; each argument is converted to its parameter's type. */
    private void call(String[] words) throws Exception {
        // The class is everything before the last dot: "a.b.C.m" gives class a.b.C and method m; a
        // name with no dot makes substring throw.
        int dot = words[1].lastIndexOf('.');
        Class<?> type = Class.forName(words[1].substring(0, dot));
        // getMethods also lists inherited public methods; the first one with a matching name and
        // argument count is used, and invoke with a null target suits static methods only.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(words[1].substring(dot + 1)) && method.getParameterCount() == words.length - 2) {
                Object[] args = new Object[words.length - 2];
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(words[i + 2], method.getParameterTypes()[i]);
                }
                method.invoke(null, args);
                return;
            }
        }
        throw new NoSuchMethodException(words[1]);
    }

    /**
     * Only int, double and boolean are parsed; every other parameter gets the word as a String.
     * The two-character word "" stands for an empty string, because split never yields an empty
     * word there.
     */
    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        return word.equals("\"\"") ? "" : word;
    }

    /** The device's location provider gets a new fix. */
    public void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Two fixes read at clock 1000 get times 1000 and 1001, so times always rise strictly.
        lastFixTime = Math.max(System.currentTimeMillis(), lastFixTime + 1);
        location.setTime(lastFixTime);
        // SystemClock follows the shadow clock under Robolectric, so "wait" lines move this value
        // too.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the location to the listeners registered on the location manager.
        shadowOf(manager).simulateLocation(location);
    }

    /** The screen on top: the newest one that is not closing. */
    public Activity current() {
        // Searches newest first, skipping screens that have called finish.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        throw new IllegalStateException("no screen");
    }

    public View view(String idName) {
        Activity activity = current();
        // An unknown id name resolves to 0, so findViewById gives null and the caller's cast or
        // click fails.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * Android's part: runs the main looper, opens the screens and runs the services that were
     * started, destroys those stopped or closed, and waits for background work to post its result.
     */
    public void android() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Ends only after four rounds in a row with nothing to do and no OkHttp thread; each quiet
        // round sleeps 50 ms, so background work has at least 200 ms to post back, and any
        // activity resets the count.
        for (int quiet = 0; quiet < 4; ) {
            boolean busy = false;
            // Toasts are checked after each task, so a toast is caught close to the task that
            // showed it.
            while (!looper.isIdle()) {
                looper.runOneTask();
                printToasts();
                busy = true;
            }
            // Each started activity intent becomes a set-up controller pushed onto screens, so it
            // becomes current().
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; busy = true) {
                printToasts();
                Class<? extends Activity> screen = classOf(intent).asSubclass(Activity.class);
                System.out.println("screen: " + screen.getSimpleName());
                screens.add(Robolectric.buildActivity(screen, intent).setup());
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; busy = true) {
                String name = intent.getComponent().getClassName();
                // A service is created only on its first start; later starts reuse the same
                // controller.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(classOf(intent).asSubclass(Service.class), intent).create());
                }
                // Delivers the new intent with flags 0 and the next start id.
                services.get(name).withIntent(intent).startCommand(0, ++startId);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; busy = true) {
                // Stopping a service that was never started here is ignored.
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
            printToasts();
            // Iterates over a copy so that finishing screens can be removed from the list inside
            // the loop.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    screens.remove(screen);
                    // Drives the rest of the lifecycle after finish(), as Android would.
                    screen.pause().stop().destroy();
                    busy = true;
                }
            }
            if (busy) {
                quiet = 0;
            } else {
                // While a download thread exists, the quiet count stays at 0.
                quiet = downloading() ? 0 : quiet + 1;
                Thread.sleep(50);
            }
        }
    }

    /** OkHttp names its thread after the address while a call runs, its callback included. */
    private static boolean downloading() {
        // Scans every live thread for an OkHttp call name.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Loads the class named by the intent's component; a missing class becomes an
            // IllegalStateException.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void printToasts() {
        // Only the latest text is printed, so several toasts between two checks show as one line.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printMaps(View view) {
        // Walks the view tree depth first and prints one line for each map view that has a map.
        if (view instanceof TextureMapView && ((TextureMapView) view).getMap() != null) {
            AMap map = ((TextureMapView) view).getMap();
            StringBuilder text = new StringBuilder("map: camera ").append(map.getCameraPosition().target)
                    .append(" zoom ").append(map.getCameraPosition().zoom)
                    .append(", my location ").append(map.isMyLocationEnabled() ? "on" : "off")
                    .append(", shown ").append(view.isShown() ? "yes" : "no");
            for (Marker marker : map.getMapScreenMarkers()) {
                // Untitled markers print only their position.
                text.append(", marker ").append(marker.getTitle() == null ? "" : marker.getTitle() + " ").append(marker.getPosition());
            }
            for (Polyline line : map.getPolylines()) {
                text.append(", line of ").append(line.getPoints().size()).append(" points");
            }
            text.append(", areas ").append(map.getPolygons().size());
            System.out.println(text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printMaps(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Serves the folder on 127.0.0.1, for the game's photo addresses; returns its address. */
    public String serve(File folder) throws IOException {
        // Port 0 lets the system pick a free port, which the returned address reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under the folder: GET /a/b.jpg reads folder/a/b.jpg.
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 sends no body, both for a 404 and for an empty file served with 200.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stopServing() {
        // A delay of 0 stops the server at once, without waiting for exchanges that are still
        // running.
        server.stop(0);
    }
}
