/*
 * One callback that receives a window as a DataRect in data coordinates.
 */
package listener;

import model.DataRect;

public interface WindowChangeListener {
    void onWindowChanged(DataRect window);
}
