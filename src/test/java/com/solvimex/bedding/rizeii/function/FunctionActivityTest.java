/*
 * Robolectric tests drive FunctionActivity end to end: shadows stand in for the Bluetooth adapter,
 * GATT client and scanner, the tests press buttons and answer the speech recognizer, then check
 * the newest 4-byte command written. startConnected saves an address, grants permissions and
 * completes a connection offering the command service, so presenter writes reach the shadow GATT;
 * written decodes the newest write. Main-looper work such as posted messages and delayed stops
 * runs only when idle or later advance the looper.
 */
package com.solvimex.bedding.rizeii.function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvimex.bedding.rizeii.R;
import com.solvimex.bedding.rizeii.help.HelpActivity;
import com.solvimex.bedding.rizeii.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {
    private static final String BED = "00:11:22:33:44:55";
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ActivityController<FunctionActivity> controller;
    private FunctionActivity activity;
    private BluetoothGatt gatt;

    private FunctionActivity start() {
        // setup runs create, start and resume, so the presenter's onResume checks and connect
        // attempt happen inside this call.
        controller = Robolectric.buildActivity(FunctionActivity.class).setup();
        return activity = controller.get();
    }

    /** Starts the app with a saved bed that connects and offers the command characteristic. */
    private void startConnected() {
        // Bluetooth, permissions and the saved address must be in place before start, because
        // onResume makes its only connect attempt then.
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        RuntimeEnvironment.getApplication().getSharedPreferences(FunctionPresenter.PREFS, 0)
                .edit().putString(FunctionPresenter.KEY_ADDRESS, BED).commit();
        start();
        gatt = shadowOf(adapter.getRemoteDevice(BED)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(FunctionPresenter.SERVICE_UUID, 0);
        service.addCharacteristic(new BluetoothGattCharacteristic(FunctionPresenter.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is added before the connection is notified, since the presenter starts
        // discovery on connect and looks the characteristic up from the result.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(BED);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later() {
        // Advances the main looper's clock by 500 ms, running delayed tasks due by then, such as a
        // delayed stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int written() {
        byte[] bytes = shadowOf(gatt).getLatestWrittenBytes();
        // Reads back big-endian like the presenter's write: bytes 00 00 09 00 give 2304; -1 means
        // nothing has been written on this client.
        return bytes == null ? -1 : ByteBuffer.wrap(bytes).getInt();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void touch(View button, int action) {
        // The event goes through the view's touch listener, which ControlBaseFragment sets on each
        // coded button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Presses the voice button and answers the recognizer that it starts. */
    private void voice(String... results) {
        // 524288 is the voice button's code; the activity answers it by starting a recognizer for
        // a result, which the next line returns with the given phrases.
        activity.onFragmentInteraction(524288);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results))));
    }

    private static AlertDialog dialog(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private void clickDialog(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithRemoteAndMassagePagesAndGuideOnFirstStartOnly() {
        start();
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(activity.adapter.getItem(0) instanceof LiftRemoteFragment);
        assertTrue(activity.adapter.getItem(1) instanceof MassageFragment);
        assertEquals(View.VISIBLE, activity.guideLayout.getVisibility());
        click(R.id.function_btn_right_app);
        assertEquals(View.GONE, activity.guideLayout.getVisibility());
        // A fresh activity reads the flag the earlier click stored, so the guide stays hidden.
        assertEquals(View.GONE, start().guideLayout.getVisibility());
    }

    @Test
    public void buttonsOpenStoreListingHelpAndSettings() {
        start();
        click(R.id.function_btn_another_app);
        assertEquals("market://details?id=com.example.bedapp", next().getDataString());
        click(R.id.function_btn_help);
        Intent help = next();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ArrayList<View> found = new ArrayList<>();
        helpActivity.getWindow().getDecorView().findViewsWithText(found, "zero gravity", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        click(R.id.function_btn_setting);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void remotePageSendsHeldCodesAndStopOnRelease() {
        startConnected();
        View page = activity.remoteFragment.getView();
        touch(page.findViewById(R.id.remote_head_up), MotionEvent.ACTION_DOWN);
        assertEquals(1, written());
        touch(page.findViewById(R.id.remote_head_up), MotionEvent.ACTION_UP);
        // Releasing the only held button sends 64 to the activity, which reaches the bed as key 0.
        assertEquals(0, written());
        touch(page.findViewById(R.id.remote_zero_g), MotionEvent.ACTION_DOWN);
        assertEquals(256, written());
        touch(page.findViewById(R.id.remote_flat), MotionEvent.ACTION_DOWN);
        // Holding zero gravity and flat together ORs them: 256 | 2048 = 2304, the same key as
        // saving zero gravity.
        assertEquals(2304, written());
        touch(page.findViewById(R.id.remote_flat), MotionEvent.ACTION_UP);
        // Flat's release leaves zero gravity held, so no callback fires and the newest write is
        // still 2304.
        assertEquals(2304, written());
        touch(page.findViewById(R.id.remote_zero_g), MotionEvent.ACTION_UP);
        assertEquals(0, written());
        touch(page.findViewById(R.id.remote_voice), MotionEvent.ACTION_DOWN);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void massagePageSendsItsCodes() {
        startConnected();
        View page = activity.massageFragment.getView();
        touch(page.findViewById(R.id.massage_wave_1), MotionEvent.ACTION_DOWN);
        assertEquals(8192, written());
        touch(page.findViewById(R.id.massage_wave_1), MotionEvent.ACTION_UP);
        touch(page.findViewById(R.id.massage_foot_up), MotionEvent.ACTION_DOWN);
        assertEquals(4194304, written());
    }

    @Test
    public void voiceResultsBecomeBedCommands() {
        startConnected();
        voice("Head Up");
        // The mixed-case phrase still gives key 1.
        assertEquals(1, written());
        voice("stop");
        assertEquals(0, written());
        voice("zero gravity");
        assertEquals(256, written());
        later();
        assertEquals(0, written());
        voice("lights on");
        assertEquals(128, written());
        later();
        voice("lights on");
        // The light is already on, so the second request writes nothing and the newest write is
        // still the delayed 0.
        assertEquals(0, written());
        voice("open the window", "flat");
        // Of two alternatives, the unmatched one raises the not-supported toast and flat still
        // sends 2048.
        assertEquals(activity.getString(R.string.voice_not_support), ShadowToast.getTextOfLatestToast());
        assertEquals(2048, written());
        later();
        voice("open the window");
        // The 0 comes from the delayed stop run by later; the unmatched phrase writes nothing.
        assertEquals(0, written());
    }

    @Test
    public void saveCodesAndLightFlagFollowTheRules() {
        startConnected();
        activity.onFragmentInteraction(3072);
        // 3072 is 1024 | 2048, saving incline; 6144 below is 4096 | 2048, saving lounge.
        assertEquals(3072, written());
        activity.onFragmentInteraction(6144);
        assertEquals(6144, written());
        activity.presenter.turnoffLight();
        // The light flag starts off, so turning it off writes nothing.
        assertEquals(6144, written());
        activity.presenter.massageIntensityDecrease();
        assertEquals(2097152 | 8388608, written());
    }

    @Test
    public void withoutConnectionCommandsAskToConnectAndStopsStaySilent() {
        startConnected();
        // A disconnect clears the command characteristic, so the presenter counts as not
        // connected.
        shadowOf(gatt).notifyDisconnection(BED);
        idle();
        activity.presenter.stopMotor();
        activity.presenter.delayStop(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Neither stop wrote or opened a dialog, since stopMotor skips the connect prompt.
        assertEquals(-1, written());
        assertNull(ShadowDialog.getLatestDialog());
        activity.onFragmentInteraction(524288);
        // The voice code now asks to connect; the negative button leads to settings, and only that
        // one activity is started.
        clickDialog(dialog(R.string.tip_connect), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
    }

    @Test
    public void withoutRecognizerOffersTheGoogleApp() {
        startConnected();
        // With activity checks on, starting an intent nothing resolves throws
        // ActivityNotFoundException, as on a device without a recognizer; checks go off again
        // before the store page opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onFragmentInteraction(524288);
        shadowOf(activity.getApplication()).checkActivities(false);
        clickDialog(dialog(R.string.speech_not_available), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.google.android.googlequicksearchbox", next().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listeningWithoutRecognizerEndsAndBackClosesTheScreen() {
        start();
        activity.presenter.startListening(activity.progressView);
        // No recognition service exists here, so Speech throws SpeechRecognitionNotAvailable and
        // the presenter hides the loading view and shows the dialog.
        dialog(R.string.speech_not_available);
        assertEquals(View.INVISIBLE, activity.progressLayout.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startUpChecksAskForBluetoothAndPermissions() {
        shadowOf(adapter).setEnabled(false);
        start();
        // A disabled adapter makes onResume ask to enable Bluetooth and return before permissions.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next().getAction());
        shadowOf(adapter).setEnabled(true);
        // Pausing and resuming reruns onResume, which now requests both missing permissions in the
        // presenter's order.
        controller.pause().resume();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // -1 is PERMISSION_DENIED; a denial makes the activity show a dialog.
        activity.onRequestPermissionsResult(123, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {-1});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsListEachBedOnceAndTheChosenOneConnects() {
        shadowOf(adapter).setEnabled(true);
        start();
        click(R.id.function_btn_setting);
        String[] found = {BED, "66:77:88:99:AA:BB", BED};
        for (int i = 0; i < found.length; i++) {
            // The shadow scanner holds these results and reports them once the settings screen
            // starts its scan; the repeated address must yield one row.
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(found[i]), null, -50 - i, 0));
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next()).setup().get();
        ListView list = settings.findViewById(R.id.setting_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second address; the click saves it and finishes settings.
        list.performItemClick(null, 1, 1);
        assertTrue(settings.isFinishing());
        controller.pause().resume();
        // With no client yet, the next resume connects to exactly the chosen device.
        assertEquals(1, shadowOf(adapter.getRemoteDevice("66:77:88:99:AA:BB")).getBluetoothGatts().size());
    }

    @Test
    public void settingsWithBluetoothOffShowMessageAndDoNotScan() {
        shadowOf(adapter).setEnabled(false);
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bluetooth_off), ShadowToast.getTextOfLatestToast());
        // Enabled only to obtain a scanner to inspect; the settings screen never started a scan.
        shadowOf(adapter).setEnabled(true);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }
}
