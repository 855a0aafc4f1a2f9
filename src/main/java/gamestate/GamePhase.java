package gamestate;

/**
 * Phases of a game as saved with the table; a larger value is a later phase. A phase of 0 or
 * below is never saved. The STATE_ names are the saved phases a resume starts from.
 */
public class GamePhase {
    public static final int NONE = -1;
    public static final int BETTING = 1;
    public static final int DEALER_CHOSEN = 2;
    public static final int CARDS_DEALT = 3;
    public static final int starterOpened = 4;
    public static final int PEGGING = 5;
    public static final int COLLECTING_HANDS = 6;
    public static final int roundEnded = 7;
    public static final int winnerFound = 8;

    // Deck not created yet, so no card views are rebuilt.
    public static final int NO_CARDS_PHASE = BETTING;
    // Later phases turn the cut cards down.
    public static final int PICK_RESET_PHASE = DEALER_CHOSEN;
    // From here on the crib cards are out of sight.
    public static final int CRIB_HIDDEN_PHASE = starterOpened;

    public static final int STATE_START = BETTING;
    public static final int STATE_DEALT = DEALER_CHOSEN;
    public static final int STATE_DEALER = CARDS_DEALT;
    public static final int STATE_SELECT = PEGGING;
    public static final int STATE_PLAY = COLLECTING_HANDS;
    public static final int STATE_UPDATE = roundEnded;
    public static final int STATE_END = winnerFound;
}
