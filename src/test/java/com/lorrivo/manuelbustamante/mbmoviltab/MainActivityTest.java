package com.lorrivo.manuelbustamante.mbmoviltab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsTheUrlWithNoPrinter() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("usainternet", false).putBoolean("bluetooth", false)
                .putBoolean("epsonprint", false).putBoolean("starbarcode", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wv);
        assertEquals(activity.getString(R.string.mensaje_configurando), ((TextView) activity.findViewById(R.id.txt)).getText().toString());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("http://tienda.example/POSTouch/web/app.php", shadowOf(webView).getLastLoadedUrl());
    }
}
