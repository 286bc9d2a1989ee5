/*
 * Stand-in for the byte-buffer wrapper of the PDF renderer library (obfuscated here as
 * b.b.a.b.b_2), which is not served by any registry. It wraps a java.nio.ByteBuffer (for example a
 * mapped PDF file) so that the PDF file stand-in com.d.a.k can read its bytes.
 */
package b.b.a.b;

import java.nio.ByteBuffer;

public class b_2 {

	private final ByteBuffer buffer;

	private b_2(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	/** Wraps the buffer; its bytes from the current position to the limit are the content. */
	public static b_2 a(ByteBuffer buffer) {
		return new b_2(buffer);
	}

	/** Copies the wrapped content without moving the buffer's position. */
	public byte[] toByteArray() {
		ByteBuffer view = buffer.duplicate();
		byte[] bytes = new byte[view.remaining()];
		view.get(bytes);
		return bytes;
	}
}
