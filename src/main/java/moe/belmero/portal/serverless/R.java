package moe.belmero.portal.serverless;

public final class R {
    private R() {
    }
}
