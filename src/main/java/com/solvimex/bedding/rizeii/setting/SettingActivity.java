/*
 * Scans for Bluetooth LE devices while on screen and lists each one once; tapping a row stores
 * that device's address in the preferences FunctionPresenter reads, then closes. Rows and the
 * devices list are appended together, so a row's position indexes its device. onResume starts the
 * scan and onPause stops it with the same callback.
 */
package com.solvimex.bedding.rizeii.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvimex.bedding.rizeii.R;
import com.solvimex.bedding.rizeii.function.FunctionPresenter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the beds that a Bluetooth LE scan finds; tapping one saves its address for the presenter.
 */
public class SettingActivity extends AppCompatActivity {

    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // BluetoothDevice equality is by address, so repeated results for one bed add no row:
            // three results with one address seen twice give two rows.
            if (devices.contains(device)) return;
            devices.add(device);
            // A device with no name shows the text null above its address.
            adapter.add(device.getName() + "\n" + device.getAddress());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.setting_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The presenter reads this on its next onResume and connects if it has no GATT
                // client yet.
                getSharedPreferences(FunctionPresenter.PREFS, MODE_PRIVATE).edit()
                        .putString(FunctionPresenter.KEY_ADDRESS, devices.get(position).getAddress()).apply();
                Toasty.normal(SettingActivity.this, getString(R.string.bed_saved)).show();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter or a disabled one leaves scanner null, which also keeps onPause from calling
        // stopScan.
        scanner = bluetoothAdapter == null || !bluetoothAdapter.isEnabled() ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            Toasty.normal(this, getString(R.string.bluetooth_off)).show();
        } else {
            scanner.startScan(scanCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanner != null) scanner.stopScan(scanCallback);
    }
}
