package moe.belmero.portal.serverless;

/**
 * Stand-in for the maker's licence server, which can't be had here: it refuses every code and
 * grants no quota.
 */
final class LicenseServer {
  private LicenseServer() {
  }

  static boolean accepts(String code) {
    return false;
  }

  static int quota(String version) {
    return 0;
  }
}
