package theme;

import com.brasanex.cribbage.R;

/** Theme of the app's AlertDialogs. */
public final class AlertTheme {
    public static final int dialog = R.style.alertDialog;
}
