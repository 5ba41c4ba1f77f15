/*
 * Usable wherever a WindowChangeListener is required but no reaction is wanted.
 */
package listener;

import model.DataRect;

/**
 * Ignores every change.
 */
public class DefaultWindowChangeListener implements WindowChangeListener {
    @Override
    public void onWindowChanged(DataRect window) {
    }
}
