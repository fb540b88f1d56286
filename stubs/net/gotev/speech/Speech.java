// Stand-in for net.gotev.speech (no registry serves it): listens once through
// android.speech.SpeechRecognizer and hands the best match to the delegate.
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import net.gotev.speech.ui.SpeechProgressView;

import java.util.List;

public class Speech {
    private static Speech instance;
    private final Context context;
    private SpeechRecognizer recognizer;
    private boolean listening;

    private Speech(Context context) {
        this.context = context;
    }

    public static Speech init(Context context) {
        instance = new Speech(context);
        return instance;
    }

    public static Speech getInstance() {
        if (instance == null) throw new IllegalStateException("Speech.init was not called");
        return instance;
    }

    /**
     * The progress view is ignored in this stub, whereas the real library animates it with the
     * voice level while listening.
     */
    public void startListening(SpeechProgressView progressView, final SpeechDelegate delegate)
            throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) throw new SpeechRecognitionNotAvailable();
        try {
            if (recognizer == null) recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        } catch (SecurityException e) {
            throw new GoogleVoiceTypingDisabledException();
        }
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float rmsdB) {}
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            // Partial results and level changes are dropped here; the real library forwards them
            // to the delegate's partial-result and level callbacks.
            @Override public void onPartialResults(Bundle partialResults) {}
            @Override public void onEvent(int eventType, Bundle params) {}

            @Override
            public void onError(int error) {
                listening = false;
                delegate.onSpeechResult("");
            }

            @Override
            public void onResults(Bundle results) {
                listening = false;
                List<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                delegate.onSpeechResult(matches == null || matches.isEmpty() ? "" : matches.get(0));
            }
        });
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
        listening = true;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (recognizer != null) recognizer.stopListening();
        listening = false;
    }

    public void shutdown() {
        if (recognizer != null) recognizer.destroy();
        recognizer = null;
        listening = false;
    }
}
