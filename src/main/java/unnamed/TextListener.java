/*
 * Interface of two callbacks, each receiving a string, for success and error outcomes.
 */
package unnamed;

public interface TextListener{
    public abstract void onSuccess(String text);
    public abstract void onError(String text);
}
