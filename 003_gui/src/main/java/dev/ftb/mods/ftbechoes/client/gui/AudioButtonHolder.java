/*
 * Declares a single callback, onAudioStart, through which an implementer receives an AudioButton.
 */
package dev.ftb.mods.ftbechoes.client.gui;

import dev.ftb.mods.ftbechoes.client.gui.widget.AudioButton;

public interface AudioButtonHolder {
    void onAudioStart(AudioButton button);
}
