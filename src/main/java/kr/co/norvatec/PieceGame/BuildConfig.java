package kr.co.norvatec.PieceGame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
