package unnamed;

/**
 * Marks the listener of a send or prompt result (PromptListener). No caller invokes a method
 * through this type.
 */
public interface SendResultListener {
}
