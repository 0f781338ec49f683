/*
 * Callback for switching an overlay's enabled and visible states separately.
 */
package app.overlay;

public interface OverlayToggleListener {
    public void setOverlayEnabled(boolean isChecked);
    public void setOverlayVisible(boolean isChecked);
}
