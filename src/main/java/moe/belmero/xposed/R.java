package moe.belmero.xposed;

public final class R {
    private R() {}
}
