package Popup;

/**
 * A plain action run when a popup closes or a button confirms.
 */
public interface ActionCallback {
    void onAction();
}
