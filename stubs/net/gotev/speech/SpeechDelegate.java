// Stand-in for net.gotev.speech (no registry serves it): what Speech reports to its caller.
package net.gotev.speech;

public interface SpeechDelegate {
    /** The best match, or "" when nothing was recognised. */
    void onSpeechResult(String result);
}
