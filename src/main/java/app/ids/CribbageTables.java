package app.ids;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The board's holes as fractions of the board size, taken leftwards and upwards from the screen
 * centre: a view lands at centreX - boardWidth * x, centreY - boardHeight * y (board 340 x 126
 * units). Each seat has a lane of four rows of 30 holes in groups of five, run as a serpentine
 * from its top row down; hole 120 is the finish left of the last row and the two pegs start left
 * of the first row. The computer's lane fills the upper half, the human's the lower half.
 */
public class CribbageTables {
    private static final float BOARD_WIDTH = 340f;
    private static final float BOARD_HEIGHT = 126f;

    // The 121 holes: human X, human Y, computer X, computer Y.
    public static final float[] handSlotFirst = new float[121];
    public static final float[] handSlotSecond = new float[121];
    public static final float[] handSlotThird = new float[121];
    public static final float[] handSlotFourth = new float[121];
    // Start places of the two pegs, in the same order.
    public static final float[] opponentSlotFirst = new float[2];
    public static final float[] opponentSlotSecond = new float[2];
    public static final float[] opponentSlotThird = new float[2];
    public static final float[] opponentSlotFourth = new float[2];
    // rotationX of each hole's dot; the board lies flat.
    public static final float[] centerSlot = new float[121];

    // Filled by the game screen's onCreate.
    public static final ArrayList handSlots = new ArrayList();
    public static final ArrayList opponentSlots = new ArrayList();
    public static final ArrayList centerSlots = new ArrayList();
    public static final ArrayList pegHomePositions = handSlots;
    public static final ArrayList pegTrackPositions = opponentSlots;
    public static final ArrayList finishPositions = centerSlots;

    // A later hole never lies higher on screen, so at every hole the peg further on goes on top.
    public static final boolean[] humanFront = new boolean[121];
    public static final boolean[] computerFront = new boolean[121];
    public static final boolean[] humanFrontHoles = humanFront;
    public static final boolean[] humanPegOnTop = humanFront;
    public static final boolean[] opponentFrontHoles = computerFront;
    public static final boolean[] computerPegOnTop = computerFront;

    static {
        layLane(handSlotFirst, handSlotSecond, opponentSlotFirst, opponentSlotSecond, 80);
        layLane(handSlotThird, handSlotFourth, opponentSlotThird, opponentSlotFourth, 22);
        Arrays.fill(humanFront, true);
        Arrays.fill(computerFront, true);
    }

    private static void layLane(float[] x, float[] y, float[] pegX, float[] pegY, float top) {
        for (int hole = 0; hole < 120; hole++) {
            int row = hole / 30;
            int column = row % 2 == 0 ? hole % 30 : 29 - hole % 30;
            x[hole] = fractionX(36 + 9 * column + 6 * (column / 5));
            y[hole] = fractionY(top + 12 * row);
        }
        x[120] = fractionX(20);
        y[120] = fractionY(top + 36);
        pegX[0] = fractionX(12);
        pegX[1] = fractionX(24);
        pegY[0] = fractionY(top);
        pegY[1] = fractionY(top);
    }

    private static float fractionX(float u) {
        return 0.5f - u / BOARD_WIDTH;
    }

    private static float fractionY(float v) {
        return 0.5f - v / BOARD_HEIGHT;
    }
}
