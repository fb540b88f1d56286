/*
 * Connects to the saved bed through a GATT client on resume and turns each remote action into a
 * 4-byte characteristic write. The command field is the shared connection state:
 * onServicesDiscovered sets it once the bed's service is found, a disconnect or onDestroy clears
 * it, and checkConnection, send and stopMotor test it before writing. bind must come first,
 * because onResume, the preference helpers and speech all go through the bound view and the Speech
 * instance that bind creates. Speech results return through speechDelegate and reach the view as
 * text.
 */
package com.solvimex.bedding.rizeii.function;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.solvimex.bedding.rizeii.R;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;
import net.gotev.speech.ui.SpeechProgressView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Drives the bed over Bluetooth LE: every command is its key as 4 big-endian bytes written to the
 * command characteristic; key 0 releases the buttons.
 */
public class FunctionPresenter implements FunctionContract.Presenter, DefaultLifecycleObserver {

    /**
     * onServicesDiscovered looks up the command characteristic only inside this service; without
     * both, the bed counts as not connected.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    // The one SharedPreferences file that SettingActivity writes the bed's address into.
    public static final String PREFS = "bed";
    public static final String KEY_ADDRESS = "address";
    private static final String KEY_NOT_FIRST = "not_first";

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};

    /**
     * GATT callbacks may arrive off the main thread, so showMsg and delayStop post through this
     * main-looper handler before touching the view or writing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FunctionContract.View view;
    private BluetoothGatt gatt;
    /**
     * Non-null only between a successful service discovery and the next disconnect or onDestroy;
     * checkConnection and stopMotor treat it as the sign of a usable connection.
     */
    private BluetoothGattCharacteristic command;
    /**
     * Kept locally and flipped on each light write, starting off; nothing reads the bed's real
     * state, so it only tracks toggles sent from here.
     */
    private boolean lightOn;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else {
                // Any state other than connected clears command, so later sends open settings
                // instead of writing.
                command = null;
                showMsg(R.string.disconnected);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The status argument is not checked; if the service or characteristic is missing,
            // command stays null and no connected message is shown.
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            command = service == null ? null : service.getCharacteristic(COMMAND_UUID);
            if (command != null) showMsg(R.string.connected);
        }
    };

    private final SpeechDelegate speechDelegate = new SpeechDelegate() {
        @Override
        public void onSpeechResult(String result) {
            view.showVoiceLoading(false);
            // An empty result only hides the loading view; any other text goes to the view.
            if (!result.isEmpty()) view.showMsg(result);
        }
    };

    /**
     * Runs on the main looper and rechecks view there, since the presenter may be unbound between
     * the callback and the post running.
     */
    private void showMsg(final int msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) view.showMsg(view.getContext().getString(msg));
            }
        });
    }

    private SharedPreferences prefs() {
        return view.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void bind(FunctionContract.View view) {
        this.view = view;
        // Creates the instance that startListening, stopListening, isListening and onDestroy
        // fetch; Speech.getInstance throws if this has not run.
        Speech.init(view.getContext());
    }

    @Override
    public void unBind() {
        view = null;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Checks run in order and the first two end the method: no adapter shows a tip, a disabled
        // adapter asks the view to enable it, and only then are permissions and the connection
        // handled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            view.showTip(view.getContext().getString(R.string.no_bluetooth));
            return;
        }
        if (!adapter.isEnabled()) {
            view.enableBluetooth();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(view.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) view.requestPermission(missing.toArray(new String[0]));

        String address = prefs().getString(KEY_ADDRESS, null);
        // The gatt check keeps each resume from opening another client; since a disconnect leaves
        // gatt set, a later resume does not reconnect, and a new address is used only while no
        // client exists.
        if (address != null && gatt == null) {
            gatt = adapter.getRemoteDevice(address).connectGatt(view.getContext(), false, gattCallback);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (gatt != null) gatt.close();
        gatt = null;
        command = null;
        Speech.getInstance().shutdown();
        unBind();
    }

    /**
     * Needs command and gatt non-null. ByteBuffer writes big-endian, so key 2304 becomes the bytes
     * 00 00 09 00.
     */
    private void write(int key) {
        command.setValue(ByteBuffer.allocate(4).putInt(key).array());
        gatt.writeCharacteristic(command);
    }

    private void send(int key) {
        if (checkConnection()) write(key);
    }

    @Override
    public boolean checkConnection() {
        // When not connected, the view is sent to settings and false is returned, so callers skip
        // the write.
        if (command != null) return true;
        view.goToSettings();
        return false;
    }

    @Override
    public void startListening(SpeechProgressView progressView) {
        // Shown before the call; only the not-available path hides it here, while a result hides
        // it through speechDelegate.
        view.showVoiceLoading(true);
        try {
            Speech.getInstance().startListening(progressView, speechDelegate);
        } catch (SpeechRecognitionNotAvailable e) {
            view.showVoiceLoading(false);
            view.showSpeechNotSupportedDialog();
        } catch (GoogleVoiceTypingDisabledException e) {
            view.showEnableGoogleVoiceTyping();
        }
    }

    @Override
    public void stopListening() {
        Speech.getInstance().stopListening();
    }

    @Override
    public boolean isListening() {
        return Speech.getInstance().isListening();
    }

    @Override
    public void setNotFirst() {
        prefs().edit().putBoolean(KEY_NOT_FIRST, true).apply();
    }

    @Override
    public boolean didNeedShowGuide() {
        return !prefs().getBoolean(KEY_NOT_FIRST, false);
    }

    @Override public void headUp() { send(1); }
    @Override public void headDown() { send(2); }
    @Override public void footUp() { send(4); }
    @Override public void footDown() { send(8); }
    @Override public void lumbarUp() { send(16); }
    @Override public void lumbarDown() { send(32); }
    @Override public void callZG() { send(256); }
    @Override public void callAnti() { send(512); }
    @Override public void callIncline() { send(1024); }
    @Override public void callFlat() { send(2048); }
    @Override public void callLounge() { send(4096); }
    /**
     * Saving a preset adds the flat bit 2048 to its recall key: 256 | 2048 = 2304, 1024 | 2048 =
     * 3072, 4096 | 2048 = 6144.
     */
    @Override public void saveZG() { send(256 | 2048); }
    @Override public void saveIncline() { send(1024 | 2048); }
    @Override public void saveLounge() { send(4096 | 2048); }
    @Override public void massageWave1() { send(8192); }
    @Override public void massageWave2() { send(16384); }
    @Override public void massageWave3() { send(32768); }
    @Override public void massageFullbody() { send(65536); }
    @Override public void callMemory() { send(131072); }
    @Override public void massageStop() { send(262144); }
    @Override public void massageHeadIntensityIncrease() { send(1048576); }
    @Override public void massageHeadIntensityDecrease() { send(2097152); }
    @Override public void massageFootIntensityIncrease() { send(4194304); }
    @Override public void massageFootIntensityDecrease() { send(8388608); }
    /**
     * Whole-body intensity sends head and foot bits together: 1048576 | 4194304 = 5242880; the
     * decrease below gives 10485760.
     */
    @Override public void massageIntensityIncrease() { send(1048576 | 4194304); }
    @Override public void massageIntensityDecrease() { send(2097152 | 8388608); }

    /**
     * Releases the buttons; written only when connected, and never asks to connect.
     */
    @Override
    public void stopMotor() {
        if (command != null) write(0);
    }

    @Override
    public void stopAll() {
        // massageStop goes through send and may open settings when disconnected, while stopMotor
        // skips checkConnection and then writes nothing.
        massageStop();
        stopMotor();
    }

    @Override
    public void delayStop(long millis) {
        // Not cancelled by onDestroy; when it runs, stopMotor's null check means nothing is
        // written if the connection has gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopMotor();
            }
        }, millis);
    }

    @Override
    public void lightSwitch() {
        if (!checkConnection()) return;
        // The bed gets the same key 128 for on and off; the flag flips only after a write, so a
        // refused call leaves it unchanged.
        write(128);
        lightOn = !lightOn;
    }

    @Override
    public void turnonLight() {
        // Writes only when the flag says off: two calls in a row send 128 once.
        if (!lightOn) lightSwitch();
    }

    @Override
    public void turnoffLight() {
        if (lightOn) lightSwitch();
    }
}
