/*
 * Hosts the bed control screen, a two-page pager holding a remote page and a massage page whose
 * fragments report button presses as integer operation codes, which this activity turns into calls
 * on a FunctionPresenter. The presenter is created in onCreate, bound to this activity as its
 * FunctionContract.View and then added as a lifecycle observer. Through the View methods it calls
 * back here to show toasts, dialogs, the voice loading overlay, and permission or Bluetooth
 * requests. Voice control uses the system speech recognizer: operation 524288 launches it with
 * request code 2000, and onActivityResult maps the recognized text to the same presenter commands.
 * A first-run guide overlay is shown when the presenter asks for it and is hidden from one of its
 * own buttons.
 */
package com.solvimex.bedding.rizeii.function;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvimex.bedding.rizeii.R;
import com.solvimex.bedding.rizeii.help.HelpActivity;
import com.solvimex.bedding.rizeii.setting.SettingActivity;
import com.solvimex.bedding.rizeii.util.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import net.gotev.speech.ui.SpeechProgressView;

public class FunctionActivity extends AppCompatActivity implements ControlBaseFragment.OnFragmentInteractionListener, FunctionContract.View {

    @BindView(R.id.function_pager)
    protected ViewPager viewPager;

    @BindView(R.id.function_voice_progress)
    SpeechProgressView progressView;

    @BindView(R.id.function_voice_progress_layout)
    RelativeLayout progressLayout;

    @BindView(R.id.function_layout_container)
    ConstraintLayout constraintLayout;

    @BindView(R.id.function_layout_guide)
    protected FrameLayout guideLayout;

    // 遥控器
    protected LiftRemoteFragment remoteFragment = new LiftRemoteFragment();
    // 按摩
    protected MassageFragment massageFragment = new MassageFragment();

    protected FunctionPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function);
        ButterKnife.bind(this);

        // The list order sets the page order: remoteFragment becomes page 0 and massageFragment
        // page 1 of the pager.
        List<ControlBaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(this.remoteFragment);
        fragmentList.add(this.massageFragment);

        this.adapter = new FunctionPagerAdapter(getSupportFragmentManager(), fragmentList);
        this.viewPager.setAdapter(this.adapter);

        // The presenter is bound to this view before it is added as a lifecycle observer, so it
        // already holds the view when lifecycle events reach it. It must also exist before the
        // guide check below and before any fragment or button callback, since they all use it
        // without a null check.
        presenter = new FunctionPresenter();
        presenter.bind(this);
        getLifecycle().addObserver(presenter);

        // The guide is only made visible here; onNoticeBtnClick hides it again when the
        // function_btn_right_app button is pressed.
        if(presenter.didNeedShowGuide()) {
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.function_btn_help, R.id.function_btn_setting})
    protected void onBtnClick(View btnView) {
        Intent intent = null;
        switch (btnView.getId()) {
            // The help and setting buttons share this handler and are told apart by id; any other
            // id leaves intent null, so the check below starts nothing.
            case R.id.function_btn_help :
                intent = new Intent(this, HelpActivity.class);
                break;
            case R.id.function_btn_setting :
                intent = new Intent(this, SettingActivity.class);
                break;
            default:
                break;
        }

        if(intent != null) {
            startActivity(intent);
        }
    }

    @OnClick({R.id.function_btn_right_app, R.id.function_btn_another_app})
    public void onNoticeBtnClick(View btn) {
        // The right-app button dismisses the guide and reports it through presenter.setNotFirst.
        // The other button opens a Play Store details page through a market URI.
        if(btn.getId() == R.id.function_btn_right_app) {
            guideLayout.setVisibility(View.GONE);
            presenter.setNotFirst();
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.bedapp")));
        }
    }

    @Override
    public void onFragmentInteraction(int operation) {
        // Codes 1 through 8388608 are single powers of two, except the three save commands, which
        // add 2048 to the matching recall code. For example, 2304 is 256 + 2048 (callZG to
        // saveZG), 3072 is 1024 + 2048 (callIncline to saveIncline) and 6144 is 4096 + 2048
        // (callLounge to saveLounge). Each code is matched exactly, so any other combination falls
        // through to default and does nothing.
        switch (operation) {
            case 1 :
                presenter.headUp();
                break;
            case 2 :
                presenter.headDown();
                break;
            case 4 :
                presenter.footUp();
                break;
            case 8 :
                presenter.footDown();
                break;
            case 16:
                presenter.lumbarUp();
                break;
            case 32:
                presenter.lumbarDown();
                break;
            case 64:
                presenter.stopMotor();
                break;
            case 128:
                presenter.lightSwitch();
                break;
            case 256:
                presenter.callZG();
                break;
            case 512:
                presenter.callAnti();
                break;
            case 1024:
                presenter.callIncline();
                break;
            case 2048:
                presenter.callFlat();
                break;
            case 2304:
                presenter.saveZG();
                break;
            case 3072:
                presenter.saveIncline();
                break;
            case 4096:
                presenter.callLounge();
                break;
            case 6144:
                presenter.saveLounge();
                break;
            case 8192:
                presenter.massageWave1();
                break;
            case 16384:
                presenter.massageWave2();
                break;
            case 32768:
                presenter.massageWave3();
                break;
            case 262144:
                presenter.massageStop();
                break;
            // speech start activity
            case 524288:
                // If the presenter reports no connection, the recognizer is never started and the
                // method returns here.
                if(!presenter.checkConnection()) return;
                try {
                    // Request code 2000 is the one onActivityResult checks for. The recognizer is
                    // asked for US English, matching the English phrases that handleVoiceCommander
                    // accepts.
                    Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                    startActivityForResult(speechRecognizerIntent, 2000);
                } catch (ActivityNotFoundException exception) {
                    exception.printStackTrace();
                    showSpeechNotSupportedDialog();
                }
                break;
            case 1048576:
                presenter.massageHeadIntensityIncrease();
                break;
            case 2097152:
                presenter.massageHeadIntensityDecrease();
                break;
            case 4194304:
                presenter.massageFootIntensityIncrease();
                break;
            case 8388608:
                presenter.massageFootIntensityDecrease();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first ends an active listening session and keeps the screen open; only a press
        // while not listening closes the activity.
        if(presenter.isListening()) {
            presenter.stopListening();
        } else {
            finish();
        }
    }

    private static final String TAG = "2333";

    // Request Permission and enableBluetooth
    @Override
    public void requestPermission(String[] permissions) {
        // Request code 123 is the only code that onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, permissions,123);
    }

    @Override
    public void enableBluetooth() {
        // The request is started with startActivity rather than for a result, so this activity
        // gets no callback telling it whether the user turned Bluetooth on.
        Intent launchIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
    }

    @Override
    public void showMsg(@NonNull String msg) {
        Toasty.normal(this, msg).show();
    }

    @Override
    public void showTip(@NonNull String msg) {
        // The OK listener is empty; AlertDialog buttons dismiss the dialog on their own, so OK
        // only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(FunctionActivity.this);
        builder.setTitle(getString(R.string.info));
        builder.setMessage(msg);
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void showEnableGoogleVoiceTyping() {
        // The dialog is not cancelable, so back presses and outside taps are ignored. The yes
        // button, whose listener does nothing beyond the automatic dismissal, is the only way to
        // close it.
        new AlertDialog.Builder(FunctionActivity.this)
                .setMessage(R.string.enable_google_voice_typing)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void showSpeechNotSupportedDialog() {
        // One listener serves both buttons and tells them apart by which. Yes calls
        // Utils.redirectUserToGoogleAppOnPlayStore and then finishes this activity; no only
        // dismisses the dialog and leaves the screen open.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Utils.redirectUserToGoogleAppOnPlayStore(FunctionActivity.this);
                    finish();
                }

            }
        };

        new AlertDialog.Builder(FunctionActivity.this)
                .setMessage(R.string.speech_not_available)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, onClickListener)
                .setNegativeButton(R.string.no, onClickListener)
                .show();
    }

    @Override
    public void showVoiceLoading(boolean isLoading) {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout while it is hidden.
        progressLayout.setVisibility(isLoading? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void goToSettings() {
        // 消息框提示并将页面导航至设置页面
        final AlertDialog.Builder builder = new AlertDialog.Builder(FunctionActivity.this);
        builder.setTitle(getString(R.string.info));
        builder.setMessage(this.getString(R.string.tip_connect));
        // Only the OK button opens SettingActivity. The dialog stays cancelable, so dismissing it
        // with back does not navigate.
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FunctionActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }

    private boolean checkAppInstalled(Context context, String packageName) {
        // Null and empty names return false without asking the package manager. Otherwise the
        // lookup with flags 0 either returns info, giving true, or throws NameNotFoundException;
        // that exception is logged and leaves info null, giving false.
        if (packageName == null || "".equals(packageName))
            return false;
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        }
        return true;
    }

    /**
     * This field is assigned in onCreate, and every handler in this class dereferences it without
     * a null check.
     */
    FunctionPresenter presenter;


    // ------------------------------------------------------------------------ //
    // 					    Handle Voice Command										//
    // ------------------------------------------------------------------------ //
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the 2000 request sent from the speech case are handled, and a null data
        // intent is ignored.
        if (requestCode == 2000 && data != null) {

            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(results == null || results.size() <= 0) return;

            // The recognizer returns alternative transcriptions. Each one is lowercased with its
            // spaces removed and tried in order, and the loop stops at the first that
            // handleVoiceCommander accepts. Every rejected alternative shows its own not-supported
            // toast before the next is tried.
            for(String result : results) {
                Log.e(TAG, result);
                if(TextUtils.isEmpty(result)) continue;
                boolean isSupport = handleVoiceCommander(result.toLowerCase().replace(" ", ""));
                if(isSupport) break;
            }
        }
    }

    private boolean handleVoiceCommander(String result) {

        // The text is normalized again so raw text works as well; for example, "Zero Gravity"
        // becomes "zerogravity" and triggers callZG.
        result = result.toLowerCase().replace(" ", "");
        Log.e("speech", "result: " + result);

        // Several cases accept alternative transcriptions of one command, such as the extra
        // headDown spellings and "snow" or "snore" for callAnti. Stop and the direct head and foot
        // commands send a single call. Each preset, massage and light command is followed by
        // presenter.delayStop(500).
        switch (result) {
            case "stop" :
                presenter.stopMotor();
                break;
            case "headup" :
                presenter.headUp();
                break;
            case "headdown" :
            case "headeddown":
            case "hadtodown":
            case "headthatdown":
            case "heatherdown":
                presenter.headDown();
                break;
            case "footup" :
                presenter.footUp();
                break;
            case "footdown" :
                presenter.footDown();
                break;
            case "lounge" :
                presenter.callLounge();
                presenter.delayStop(500);
                break;
            case "zerogravity" :
                presenter.callZG();
                presenter.delayStop(500);
                break;
            case "antisnore" :
            case "snow" :
            case "snore":
                presenter.callAnti();
                presenter.delayStop(500);
                break;
            case "flat" :
                presenter.callFlat();
                presenter.delayStop(500);
                break;
            case "massagestart" :
                presenter.massageFullbody();
                presenter.delayStop(500);
                break;
            case "waveone" :
            case "wave1" :
                presenter.massageWave1();
                presenter.delayStop(500);
                break;
            case "wavetwo" :
            case "wave2" :
                presenter.massageWave2();
                presenter.delayStop(500);
                break;
            case "wavethree" :
            case "wave3" :
                presenter.massageWave3();
                presenter.delayStop(500);
                break;
            case "massagestop" :
                presenter.massageStop();
                presenter.delayStop(500);
                break;
            case "massageup" :
                presenter.massageIntensityIncrease();
                presenter.delayStop(500);
                break;
            case "massagedown" :
                presenter.massageIntensityDecrease();
                presenter.delayStop(500);
                break;
            case "lighton" :
            case "lightson" :
                presenter.turnonLight();
                presenter.delayStop(500);
                break;
            case "lightoff" :
            case "lightsoff" :
                presenter.turnoffLight();
                presenter.delayStop(500);
                break;
            case "togglelight" :
            case "togglelights" :
                presenter.lightSwitch();
                presenter.delayStop(500);
                break;
            default:
                // Returning false lets onActivityResult try the next alternative, while true after
                // any matched case ends the search.
                showMsg(getString(R.string.voice_not_support));
                return false;
        }
        return true;
    }

    //	------------------------------------   Permission Handle	 ------------------------------------//

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code get only the super call.
        if(requestCode != 123) return;

        // A dialog is built and shown for each denied permission, so two denials stack two
        // dialogs.
        for(int i = 0; i < permissions.length; i ++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FunctionActivity.this);
                builder.setTitle("Tips");
                builder.setMessage("We some permissions to work.");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns this activity itself as the presenter's Context.
        return this;
    }

}
