package app.webview.overlay;

/**
 * The transitions of WebOverlay.show (None and the Slide_ values) and WebOverlay.hide (None and
 * the hide_Slide_ values).
 */
public enum TransitionType {
    None,
    Slide_Down,
    Slide_Up,
    Slide_Left,
    Slide_Right,
    hide_Slide_Right,
    hide_Slide_Left,
    hide_Slide_Up,
    hide_Slide_Down
}
