/*
 * Checked exception: the no-argument form carries the message Invalid data, while the byte form
 * has no message.
 */
package unnamed;

public final class InvalidDataException extends Exception
{

	public InvalidDataException(byte byte0)
	{
	}

	public InvalidDataException()
	{
		super("Invalid data");
	}
}
