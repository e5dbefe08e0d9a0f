/*
 * Robolectric tests that drive MainActivity through its WebView and its devices. Each test starts
 * the activity with chosen preferences, then plays page events (console lines, JavaScript alerts,
 * MyHandler bridge calls) or device events (bonded Bluetooth printers, Star drawer state, card
 * swipes, barcode scans). It then checks the dialogs, toasts, printed output and javascript: URLs
 * loaded back into the page. Within one test, preferences and PrinterSetting persist across
 * several start calls, so later starts see earlier writes. MenuTest shares the static helpers.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bixolon.printer.BixolonPrinter;
import com.lorrivo.manuelbustamante.starprint.portsearch.PrinterSetting;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.starioextension.StarIoExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import woyou.aidlservice.jiuiv5.PrinterService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Address the page loads when no "url" preference is set; tests compare loaded URLs against
     * it.
     */
    static final String URL = "http://tienda.example/POSTouch/web/app.php";
    /**
     * Port name used both in PrinterSetting and for the attached StarIOPort, so the app's drawer
     * check reaches the port the test controls.
     */
    static final String STAR_PORT = "BT:Star";

    static MainActivity start(Object... settings) {
        return controller(settings).get();
    }

    /** Starts the app with no internet check, printer or barcode reader, but for the settings given. */
    static ActivityController<MainActivity> controller(Object... settings) {
        // A setting with one of these four keys overrides the default, because it is put into the
        // same editor afterwards.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("usainternet", false).putBoolean("bluetooth", false)
                .putBoolean("epsonprint", false).putBoolean("starbarcode", false);
        // settings alternate key and value. Boolean values are stored as booleans and anything
        // else is cast to String, e.g. ("epsonprint", true, "mac", x) writes one boolean and one
        // string. An odd count throws ArrayIndexOutOfBoundsException, and a value of another type
        // throws ClassCastException.
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] instanceof Boolean) {
                editor.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
            } else {
                editor.putString((String) settings[i], (String) settings[i + 1]);
            }
        }
        // commit writes synchronously, so the values are in place before setup runs onCreate,
        // which reads them.
        editor.commit();
        // setup runs create, start, postCreate, resume and visible in that order, so the returned
        // activity is already on screen.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static WebView page(MainActivity activity) {
        return activity.findViewById(R.id.wv);
    }

    static String lastUrl(MainActivity activity) {
        // The shadow keeps only the latest loadUrl, so assertions see the most recent script, not
        // every one.
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    /** A console.log line of the page. */
    static void log(MainActivity activity, String line) {
        // Plays a line the page logged to its console; the app treats such lines as commands, such
        // as tickets, printBarCode() or getDummy(). Idling the main looper then runs whatever the
        // handler posted.
        shadowOf(page(activity)).getWebChromeClient().onConsoleMessage(new ConsoleMessage(line, "", 1, ConsoleMessage.MessageLevel.LOG));
        shadowMainLooper().idle();
    }

    static MainActivity.JavaScriptInterface myHandler(MainActivity activity) {
        // The object the app registered as "MyHandler"; tests call its methods as the page's
        // JavaScript would.
        return (MainActivity.JavaScriptInterface) shadowOf(page(activity)).getJavascriptInterface("MyHandler");
    }

    static void pairPrinters(String... addresses) {
        // Enables the default adapter and replaces its bonded set with exactly these devices; no
        // arguments gives an empty set.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = new HashSet<>();
        for (String address : addresses) {
            devices.add(adapter.getRemoteDevice(address));
        }
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(devices);
    }

    /** The Star printer chosen in the port search, its drawer open or closed. */
    static StarIOPort starPrinter(boolean drawerOpen) {
        // Saves the port as the search screen would, then attaches a port by that name so the test
        // can set its drawer state through compulsionSwitch.
        new PrinterSetting(RuntimeEnvironment.getApplication()).write(STAR_PORT, "", StarIoExt.Emulation.StarLine);
        StarIOPort port = StarIOPort.attach(STAR_PORT);
        port.status.compulsionSwitch = drawerOpen;
        return port;
    }

    static void click(int button) {
        // Idling afterwards lets work posted by the button listener finish before the test
        // asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowMainLooper().idle();
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs the action up to the app's System.exit, if it calls it. */
    static void untilExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // System.exit first asks the security manager's checkExit; throwing there cancels the
        // exit, so the test JVM keeps running. The two checkPermission overrides allow every other
        // check, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            action.run();
        } catch (SecurityException exited) {
            // Only the exit check's exception is accepted; if no exit happens, the action simply
            // returns.
            assertEquals("System.exit", exited.getMessage());
        } finally {
            // Restored in finally, so later tests run with the normal manager even after a
            // failure.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void startLoadsTheUrlWithNoPrinter() {
        // With all features off, the status text shows the configuring message and the page is
        // visible and loaded at once.
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.mensaje_configurando), ((TextView) activity.findViewById(R.id.txt)).getText().toString());
        assertEquals(View.VISIBLE, page(activity).getVisibility());
        assertEquals(URL, lastUrl(activity));
    }

    @Test
    public void noInternetClosesTheApp() {
        // With "usainternet" on, the test expects the no-internet dialog and a hidden page.
        MainActivity activity = start("usainternet", true);
        assertTrue(latestDialogMessage().startsWith("NO HAY Conexión de Internet !"));
        assertEquals(View.GONE, page(activity).getVisibility());
        // The neutral button exits, so it runs under untilExit, and the activity is finishing
        // afterwards.
        untilExit(() -> click(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bixolonConnectsToTheOnePairedPrinterThenLosesIt() {
        // One bonded device is the case the Bixolon setup accepts: the connected flag is set and
        // the page loads.
        pairPrinters("00:11:22:33:44:55");
        MainActivity activity = start("bluetooth", true);
        assertTrue(activity.mIsConnected);
        assertEquals(View.VISIBLE, page(activity).getVisibility());
        assertEquals(URL, lastUrl(activity));

        // Dropping the printer clears the flag, shows the failure text and hides the page once the
        // looper runs.
        BixolonPrinter.last.disconnect();
        shadowMainLooper().idle();
        assertFalse(activity.mIsConnected);
        assertEquals("IMPRESORA NO PUDO CONECTARSE !!", ((TextView) activity.findViewById(R.id.txt)).getText().toString());
        assertEquals(View.GONE, page(activity).getVisibility());
    }

    @Test
    public void bixolonNeedsExactlyOnePairedPrinter() {
        // Both zero and two bonded devices leave the app unconnected, and each case has its own
        // toast.
        pairPrinters();
        assertFalse(start("bluetooth", true).mIsConnected);
        assertEquals("No paired device", ShadowToast.getTextOfLatestToast());

        pairPrinters("00:11:22:33:44:55", "00:11:22:33:44:66");
        assertFalse(start("bluetooth", true).mIsConnected);
        assertEquals("Hay mas de una impresora apareada!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noBluetoothAdapterAsksToContinue() {
        // With no Bluetooth support the app asks with a titled dialog; the test presses the
        // positive button and then destroys the activity.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<MainActivity> app = controller("bluetooth", true);
        assertEquals("BlueTooth NO EXISTE !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        app.destroy();
    }

    @Test
    public void epsonPrintsOnTheSocketToItsMac() throws Exception {
        String mac = "00:11:22:33:44:77";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The test relies on getting the same socket the app opens for this MAC, and it blocks its
        // connect so that the app's connection waits.
        ShadowBluetoothSocket socket = shadowOf(adapter.getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        socket.blockConnect();
        // Releases the connect after five seconds unless interrupted sooner; unblockConnect runs
        // either way, because the interruption is caught.
        Thread slowPrinter = new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }
            socket.unblockConnect();
        });
        slowPrinter.start();
        MainActivity activity = start("epsonprint", true, "mac", mac);
        // While the connect is blocked nothing has loaded, which shows the page waits for the
        // printer.
        assertEquals(null, lastUrl(activity));
        // Interrupting cuts the sleep short and frees the connect at once.
        slowPrinter.interrupt();
        // Polls up to 500 times at 10 ms, about five seconds, idling the looper so a load posted
        // from the connecting thread can run.
        for (int i = 0; i < 500 && lastUrl(activity) == null; i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
        assertEquals(URL, lastUrl(activity));

        // setResult hands the app a ticket, which must be the first thing written to the socket's
        // output.
        myHandler(activity).setResult("TICKET EPSON");
        InputStream written = socket.getOutputStreamSink();
        // available() is read once, so only bytes written by then are compared.
        byte[] bytes = new byte[written.available()];
        written.read(bytes);
        assertTrue(new String(bytes).startsWith("TICKET EPSON"));
    }

    @Test
    public void pagePrintsOnBixolonOnlyWithTheStarDrawerClosed() {
        pairPrinters("00:11:22:33:44:55");
        // With the drawer closed, the ticket prints on the Bixolon and the page's status field is
        // set to impreso.
        StarIOPort star = starPrinter(false);
        MainActivity activity = start("bluetooth", true);
        log(activity, "TICKET 1");
        assertTrue(BixolonPrinter.last.paper.toString().startsWith("TICKET 1\n"));
        assertTrue(lastUrl(activity).contains("'status').value = 'impreso'"));

        // Opening the drawer on the same port blocks the next ticket and sends the warning to the
        // page instead.
        star.status.compulsionSwitch = true;
        log(activity, "TICKET 2");
        assertFalse(BixolonPrinter.last.paper.toString().contains("TICKET 2"));
        assertTrue(lastUrl(activity).contains("'Gaveta está abierta. NO se puede imprimir !!'"));

        // "BT:None" was never attached, so the status read fails; nothing prints, and the error
        // shows in a dialog and on the page.
        new PrinterSetting(activity).write("BT:None", "", StarIoExt.Emulation.StarLine);
        log(activity, "TICKET 3");
        assertFalse(BixolonPrinter.last.paper.toString().contains("TICKET 3"));
        assertEquals("ERROR !, al obtener el estado de la gaveta", latestDialogMessage());
        assertTrue(lastUrl(activity).contains("'ERROR !, al obtener el estado de la gaveta'"));
    }

    @Test
    public void pageAsksForAPrinterWhenNoneIsChosen() {
        // No printer of any kind is set up, so even with the drawer check off, a ticket line
        // raises the choose-a-printer toast.
        MainActivity activity = start("stardrawer", false);
        log(activity, "TICKET");
        assertEquals(" Seleccione el dispositivo de impresión ", ShadowToast.getTextOfLatestToast());
        // Resetting first proves that the empty line raises its own toast, rather than the earlier
        // one being read again.
        ShadowToast.reset();
        log(activity, "");
        assertEquals(" Seleccione el dispositivo de impresión ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sunmiTicketPrintsOpensTheDrawerAndThanks() {
        PrinterService service = new PrinterService();
        // Registers the service object for the package AidUtil binds to, then reruns the
        // application's onCreate so the bind happens again and receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), service);
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity activity = start();

        // A JSON ticket asking for the drawer (Gabeta "S"), a cut and a display message. The text
        // must print at size 19 in bold and the drawer must open once. The display shows GRACIAS
        // rather than the message given.
        myHandler(activity).setResult("{\"impresion\":{\"ticket\":\"TICKET T1\",\"Gabeta\":\"S\",\"Corte\":\"S\",\"Display\":[{\"mensaje\":\"Hola\"}]}}");
        assertEquals("TICKET T1", service.printed.toString());
        assertEquals(19f, service.size, 0f);
        assertTrue(service.bold);
        assertEquals(1, service.drawerOpened);
        assertEquals("GRACIAS", service.lcdText);

        // Truncated JSON must print nothing more and leave the drawer count at 1.
        myHandler(activity).setResult("{\"impresion\":{\"ticket\":");
        assertEquals("TICKET T1", service.printed.toString());
        assertEquals(1, service.drawerOpened);
    }

    @Test
    public void printBarCodePrintsOnBixolon() {
        pairPrinters("00:11:22:33:44:55");
        MainActivity activity = start("bluetooth", true);
        // The line carries the command name and comma-separated arguments; only the code itself
        // appears on the paper, followed by a completion toast.
        log(activity, "printBarCode(),7501031311309,2,100");
        assertEquals("[7501031311309]\n", BixolonPrinter.last.paper.toString());
        assertEquals("Complete to print", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devicePasswordGoesToThePage() throws Exception {
        MainActivity activity = start("ip", "4.2");
        // getDummy() from the console loads a script that fills ip_password with the "ip"
        // preference.
        log(activity, "getDummy()");
        assertEquals("javascript:var x = document.getElementById('ip_password').value = '4.2'", lastUrl(activity));
        page(activity).loadUrl(URL);
        // The bridge is called from another thread, as WebView does. The last URL stays unchanged
        // until the main looper runs, so the script is posted to the main thread. The console and
        // bridge paths load slightly different scripts, and each is checked exactly.
        Thread bridge = new Thread(() -> myHandler(activity).getDummy());
        bridge.start();
        bridge.join();
        assertEquals(URL, lastUrl(activity));
        shadowMainLooper().idle();
        assertEquals("javascript:document.getElementById('ip_password').value = '4.2'", lastUrl(activity));
    }

    @Test
    public void swipedCardGoesToThePage() {
        pairPrinters("00:11:22:33:44:55");
        MainActivity activity = start("bluetooth", true);
        List<String> loaded = new ArrayList<>();
        // loaded collects what the WebViewClient reports as finished; the test expects exactly the
        // two scripts, in order.
        page(activity).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded.add(url);
            }
        });
        shadowOf(page(activity)).performSuccessfulPageLoadClientCallbacks();

        // getTarjeta arms card reading on the Bixolon; the swipe then delivers two tracks.
        myHandler(activity).getTarjeta();
        shadowMainLooper().idle();
        BixolonPrinter.last.swipe("B4111111111111111^PEREZ/JUAN^2512", "4111111111111111=2512");
        // Idling 100 ms of looper time also runs posts delayed up to then.
        shadowMainLooper().idleFor(java.time.Duration.ofMillis(100));
        // The tracks are rewritten before they reach the page, e.g. ^ becomes & and = becomes ¿,
        // with % or ñ before each track and _ after it; then enviar is clicked.
        assertEquals(List.of(
                "javascript: var y = document.getElementById('track').value = '%B4111111111111111&PEREZ/JUAN&2512_ñ4111111111111111¿2512_'",
                "javascript: var z = document.getElementById('enviar').click()"), loaded);
    }

    @Test
    public void starBarcodeReaderWritesScannedCodesToThePage() {
        // With no Star port chosen, the reader cannot start and the app asks to check the device.
        start("starbarcode", true);
        assertTrue(latestDialogMessage().startsWith("Revise el Dispositivo."));

        StarIOPort star = starPrinter(false);
        // After a port is chosen, a fresh start hooks the reader; a scanned code ending in a
        // newline goes into the page's search field without the newline.
        MainActivity activity = start("starbarcode", true);
        star.scan("7501031311309\n");
        assertEquals("javascript:var x = document.getElementById('menu-input-buscar-por').value = '7501031311309';", lastUrl(activity));
    }

    @Test
    public void pageAlertsShowTheirDialog() {
        MainActivity activity = start();
        JsResult result = new JsResult(confirmed -> { });
        // The title follows the message: "error!" gets "Error !", while "Guardado" gets "Alerta
        // !".
        shadowOf(page(activity)).getWebChromeClient().onJsAlert(page(activity), URL, "error!", result);
        assertEquals("Error !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(page(activity)).getWebChromeClient().onJsAlert(page(activity), URL, "Guardado", result);
        assertEquals("Alerta !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // OK must confirm the JsResult; WebView keeps the page's alert call waiting until the
        // result is confirmed or cancelled.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(result.getResult());
    }
}
