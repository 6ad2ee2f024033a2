package unnamed;

/**
 * Header row of one category of the official-account list (reply 507): its title, e.g.
 * "Work (12)", the category key, the server's total and the number of accounts sent.
 */
final class favHead {
    final String title;
    final int key;
    int total;
    int count;

    favHead(String title, int key) {
        this.title = title;
        this.key = key;
    }

    final void setValues(int total, int count) {
        this.total = total;
        this.count = count;
    }
}
