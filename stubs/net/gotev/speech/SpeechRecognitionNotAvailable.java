// Stand-in for net.gotev.speech (no registry serves it): the phone has no speech recognizer.
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {
}
