/*
 * Runs one Bluetooth search for Star printers when the screen opens and lists the port names. On a
 * tap it stores that port with StarLine emulation and empty port settings, then closes. mPorts and
 * the adapter rows are built in the same order, so a tapped position indexes its PortInfo.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrivo.manuelbustamante.starprint.portsearch.PrinterSetting;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.starioextension.StarIoExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Star printers that a Bluetooth search finds; the one chosen is saved to PrinterSetting.
 */
public class SearchPortActivity extends ListActivity {

    /**
     * Starts as an empty list, so a failed search still leaves something to iterate and shows an
     * empty screen.
     */
    private List<PortInfo> mPorts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The search runs synchronously inside onCreate; if it throws, mPorts keeps its empty
            // list and the exception message is toasted.
            mPorts = StarIOPort.searchPrinter("BT:", this);
        } catch (StarIOPortException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        List<String> names = new ArrayList<>();
        for (PortInfo port : mPorts) {
            names.add(port.getPortName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Saves the port name with empty settings; later printing code reads it back through
        // PrinterSetting, as MenuTest shows.
        new PrinterSetting(this).write(mPorts.get(position).getPortName(), "", StarIoExt.Emulation.StarLine);
        finish();
    }
}
