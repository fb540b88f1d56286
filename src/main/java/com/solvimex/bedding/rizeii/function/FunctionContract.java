/*
 * Defines the view and presenter contract for the function screen. View lists what the presenter
 * may ask the screen to do, and Presenter lists the commands the screen sends, plus bind and
 * unBind for attaching a view. Presenter extends LifecycleObserver so that FunctionActivity can
 * register it with its lifecycle after binding.
 */
package com.solvimex.bedding.rizeii.function;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import net.gotev.speech.ui.SpeechProgressView;

public interface FunctionContract {
    interface View {
        // Presenter -> View
        void enableBluetooth();
        void requestPermission(String[] permissions);
        void showMsg(String msg);
        void showTip(String msg);
        void showEnableGoogleVoiceTyping();
        void showSpeechNotSupportedDialog();
        void showVoiceLoading(boolean isLoading);
        void goToSettings();

        /**
         * FunctionActivity returns itself here.
         */
        Context getContext();
    }

    interface Presenter extends LifecycleObserver {
        // View -> Presenter

        void startListening(SpeechProgressView progressView);
        void stopListening();
        boolean isListening();
        void setNotFirst();
        boolean didNeedShowGuide();
        void headUp();
        void headDown();
        void footUp();
        void footDown();
        void lumbarUp();
        void lumbarDown();
        void stopMotor();
        void stopAll();
        void lightSwitch();
        void callMemory();
        void callZG();
        void callAnti();
        void callIncline();
        void callFlat();
        void callLounge();
        void saveZG();
        void saveIncline();
        void saveLounge();
        /**
         * Delay in milliseconds; the activity passes 500.
         */
        void delayStop(long millis);
        void massageWave1();
        void massageWave2();
        void massageWave3();
        void massageStop();
        void massageHeadIntensityIncrease();
        void massageFootIntensityIncrease();
        void massageHeadIntensityDecrease();
        void massageFootIntensityDecrease();
        void turnonLight();
        void turnoffLight();
        void massageIntensityIncrease();
        void massageIntensityDecrease();
        void massageFullbody();
        /**
         * FunctionActivity does not launch speech recognition when this returns false.
         */
        boolean checkConnection();
        /**
         * FunctionActivity calls bind(this) in onCreate, before it adds the presenter as a
         * lifecycle observer.
         */
        void bind(FunctionContract.View view);
        void unBind();
    }
}
