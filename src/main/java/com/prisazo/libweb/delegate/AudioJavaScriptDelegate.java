package com.prisazo.libweb.delegate;

/**
 * The "AndroidAudio" bridge object; a host subclasses it with its own audio calls.
 */
public class AudioJavaScriptDelegate {
}
