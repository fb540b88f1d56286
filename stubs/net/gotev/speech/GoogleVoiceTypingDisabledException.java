// Stand-in for net.gotev.speech (no registry serves it): the recognizer may not be used.
package net.gotev.speech;

public class GoogleVoiceTypingDisabledException extends Exception {
}
