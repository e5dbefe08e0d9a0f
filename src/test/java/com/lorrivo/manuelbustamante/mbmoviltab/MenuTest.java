/*
 * Robolectric tests for MainActivity's options menu and back key, built on MainActivityTest's
 * helpers. Protected items go through login. It checks that LoginActivity gets the expected
 * ActivityToOpen code, builds it from that intent, and returns null when nothing was started.
 * Other items are checked through the WebView shadow, the Bixolon paper and whether the activity
 * is finishing.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.URL;
import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.click;
import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.lastUrl;
import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.log;
import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.latestDialogMessage;
import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.page;
import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.pairPrinters;
import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.start;
import static com.lorrivo.manuelbustamante.mbmoviltab.MainActivityTest.untilExit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.bixolon.printer.BixolonPrinter;
import com.starmicronics.stario.StarIOPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Picks the menu item, then gives the password to the LoginActivity it opens; returns what that opens. */
    static Intent login(MainActivity activity, int item, int activityToOpen, String password) {
        // untilExit lets the click complete whether or not the item ends the app.
        untilExit(() -> shadowOf(activity).clickMenuItem(item));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // A default of -1 makes a missing extra fail against every expected code.
        assertEquals(activityToOpen, intent.getIntExtra("ActivityToOpen", -1));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.entrar).performClick();
        // Null when LoginActivity started nothing, as after a wrong password.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void settingsChangeTheNextStart() {
        // "9.9" is not the default "1.1", so the gate refuses and stays open.
        assertNull(login(start(), R.id.action_settings, 0, "9.9"));
        assertEquals("Contraseña incorrecta", ShadowToast.getTextOfLatestToast());

        Intent settings = login(start(), R.id.action_settings, 0, "1.1");
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ((EditTextPreference) screen.findPreference("url")).setText("http://otra.example/pos");
        assertEquals("http://otra.example/pos", lastUrl(start()));
    }

    @Test
    public void portChosenInTheSearchIsUsedByTheDrawerCheck() {
        // Attached with the drawer open before the search runs, so the search lists it and the
        // later drawer check sees it open.
        StarIOPort.attach("BT:Star").status.compulsionSwitch = true;
        Intent search = login(start(), R.id.port_search, 1, "1.1");
        SearchPortActivity screen = Robolectric.buildActivity(SearchPortActivity.class, search).setup().get();
        assertEquals("BT:Star", screen.getListAdapter().getItem(0));
        // Tapping the first row saves this port to PrinterSetting and closes the search.
        shadowOf(screen.getListView()).performItemClick(0);

        // A fresh start then uses the saved port, and the ticket is refused because that port's
        // drawer is open.
        MainActivity activity = start();
        log(activity, "TICKET");
        assertTrue(lastUrl(activity).contains("'Gaveta está abierta. NO se puede imprimir !!'"));
    }

    @Test
    public void bluetoothSettingsOpenBehindThePassword() {
        // Code 2 opens the system Bluetooth settings by intent action rather than by class.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, login(start(), R.id.bluetooth_settings, 2, "1.1").getAction());
    }

    @Test
    public void messageShowsTheUrlAndIp() {
        MainActivity activity = start("ip", "4.2");
        shadowOf(activity).clickMenuItem(R.id.action_message);
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The message screen shows the address the page loaded and the "ip" preference.
        assertEquals("URL: " + URL + "\nIP: 4.2", ((TextView) message.findViewById(R.id.mensaje)).getText().toString());
    }

    @Test
    public void otherItemsWithTheBixolonConnected() {
        pairPrinters("00:11:22:33:44:55");
        MainActivity activity = start("bluetooth", true);
        shadowOf(activity).clickMenuItem(R.id.action_test);
        // The test item prints the activity's sTiquete on the Bixolon.
        assertTrue(BixolonPrinter.last.paper.toString().startsWith(activity.sTiquete));

        // Loading a blank page first shows that reload returns to the configured address, not the
        // current one.
        page(activity).loadUrl("about:blank");
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        assertEquals(URL, lastUrl(activity));
        // Back is checked by counting goBack calls on the shadow.
        shadowOf(page(activity)).setCanGoBack(true);
        shadowOf(activity).clickMenuItem(R.id.action_back);
        assertEquals(1, shadowOf(page(activity)).getGoBackInvocations());

        // The cache item clears the WebView cache and ends the app.
        untilExit(() -> shadowOf(activity).clickMenuItem(R.id.action_cache));
        assertTrue(shadowOf(page(activity)).wasClearCacheCalled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reloadRefusedWithoutThePrinterAndExit() {
        pairPrinters();
        MainActivity activity = start("bluetooth", true);
        // With no bonded printer the Bixolon is not connected, so reload is refused with a toast
        // and nothing loads.
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        assertNull(lastUrl(activity));
        assertEquals("Impresora NO Conectada !. No se puede recargar", ShadowToast.getTextOfLatestToast());

        // Exit ends the app even without a printer.
        untilExit(() -> shadowOf(activity).clickMenuItem(R.id.action_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeClosing() {
        MainActivity activity = start();
        // Back asks first: No closes the dialog and keeps the activity, while Yes exits.
        activity.onBackPressed();
        assertEquals("¿Desea salirse del programa?", latestDialogMessage());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        untilExit(() -> click(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
