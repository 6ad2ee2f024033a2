/*
 * Transform set up by a direction flag and params, then fed buffers through process.
 */
package unnamed;

public interface Transformer {

	void configure(boolean encrypt, TransformerParams params);

	int getOutputSize();

	int process(byte[] input, int inputOffset, byte[] output, int outputOffset);

	void flush();
}
