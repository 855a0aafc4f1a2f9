package app.ids;

import com.brasanex.cribbage.R;

/** View ids of the Higher/Lower panel that differ from ResourceIds. */
public final class RId {
    public static final int betLabel = R.id.hl_betLabel;
    public static final int deckCard = R.id.hl_deckCard;
    public static final int headerIcon = R.id.hl_headerIcon;
}
