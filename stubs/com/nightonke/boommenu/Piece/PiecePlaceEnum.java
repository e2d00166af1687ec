// Stand-in for BoomMenu's PiecePlaceEnum: how many buttons the menu holds.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    HAM_3(3);

    private final int pieces;

    PiecePlaceEnum(int pieces) { this.pieces = pieces; }

    public int pieceNumber() { return pieces; }
}
