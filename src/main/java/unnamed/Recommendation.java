package unnamed;

/**
 * A chat entry for an official (VIP) account. ChatCache.sendRecommendation sends such an entry
 * as a "recommened.vip" card, every other entry as a "recommened.user" card.
 */
public class Recommendation extends ChatThread {
}
