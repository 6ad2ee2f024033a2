/*
 * Decodes a GIF stream into full-canvas MIDP Images, one per frame, each paired with a delay in
 * milliseconds. read resets the frame list and parses the header and global color table, then
 * readContents walks the blocks. A graphic control extension sets disposal, transparency and delay
 * for the next image, and each image descriptor goes to readImage, which LZW-decodes the color
 * indices and composites them over the prior frame. Each stage reports failure by setting status,
 * and the loops check it so decoding halts at the first error. Previous-frame bounds, image and
 * disposal are kept in fields, so frames depend on being decoded in stream order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GifDecoder {

    private DataInputStream input;

    /**
     * 0 means success, 1 a malformed or short stream, and 2 a null stream; read returns this
     * value.
     */
    private int status;

    private int width;
    private int height;
    private boolean hasGlobalColorTable;
    private int globalColorTableSize;
    private int[] globalColorTable;
    private int[] localColorTable;
    /**
     * Points at whichever of the global or local table the current image uses, so changes made
     * through it also change that table.
     */
    private int[] activeColorTable;
    private int backgroundIndex;
    private int backgroundColor;
    /**
     * Background color in effect when the previous frame was drawn; it fills that frame's area
     * when its disposal is 2.
     */
    private int previousBackgroundColor;

    private boolean hasLocalColorTable;
    private boolean interlaced;
    private int localColorTableSize;

    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;

    /**
     * Bounds of the previous frame, needed to clear its area under disposal method 2.
     */
    private int prevFrameX;
    private int prevFrameY;
    private int prevFrameWidth;
    private int prevFrameHeight;

    private Image currentImage;
    /**
     * Last composed frame, whose pixels start the next frame unless disposal 3 selects an older
     * one.
     */
    private Image previousImage;

    /**
     * A sub-block size is a single byte, so 256 bytes hold any sub-block.
     */
    private byte[] blockBuffer = new byte[256];
    private int blockSize = 0;
    private int disposalMethod = 0;
    /**
     * Disposal method of the previous image, applied before drawing the current one; the default 0
     * means nothing was drawn yet or no control extension preceded that image.
     */
    private int lastDisposal;
    private boolean hasTransparency = false;
    private int delay = 0;
    private int transparentIndex;

    /**
     * LZW dictionary indexed by code, holding each string's prefix code and last byte; 4096
     * entries cover every 12-bit code.
     */
    private short[] prefixTable;
    private byte[] suffixTable;
    /**
     * Decoded strings are pushed here back to front and popped in order, one pixel per pop.
     */
    private byte[] pixelStack;
    private byte[] pixelIndices;
    private int[] pixels;
    private int[] previousPixels;

    private Vector frames;
    private int frameCount;
    /**
     * When set, readContents stops after the first image, and firstFrameSeen records that it was
     * decoded.
     */
    private boolean firstFrameOnly = false;
    private boolean firstFrameSeen = false;

    public GifDecoder(boolean stopAfterFirstFrame) {
        this.firstFrameOnly = stopAfterFirstFrame;
    }

    private GifDecoder() {
    }

    /**
     * Returns the stored delay in milliseconds, or -1 when the index is outside 0 to frameCount-1;
     * the result is also written to the delay field.
     */
    public final int getDelay(int frameIndex) {
        delay = -1;
        if ((frameIndex >= 0) && (frameIndex < frameCount)) {
            delay = ((GifFrame) frames.elementAt(frameIndex)).delay;
        }
        return delay;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * Returns null for an index outside the decoded range.
     */
    public final Image getFrame(int frameIndex) {
        Image frameImage = null;
        if ((frameIndex >= 0) && (frameIndex < frameCount)) {
            frameImage = ((GifFrame) frames.elementAt(frameIndex)).image;
        }

        return frameImage;
    }

    /**
     * Returns the final status; a non-null stream is closed whether or not decoding succeeded.
     */
    public final int read(InputStream inputStream) {
        status = 0;

        frameCount = 0;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;

        if (inputStream != null) {
            if ((inputStream instanceof DataInputStream)) {
                input = (DataInputStream) inputStream;
            } else {
                input = new DataInputStream(inputStream);
            }

            readHeader();

            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }

        try {
            if (inputStream != null) {
                inputStream.close();
                input.close();
            }
        } catch (IOException ioe) {
        }

        return status;
    }

    private boolean hasError() {
        return status != 0;
    }

    /**
     * At end of stream read returns -1 without setting status, so callers see -1 as a value; only
     * an IOException marks an error.
     */
    private int readByte() {
        int value = 0;
        try {
            value = input.read();
        } catch (IOException ioe) {
            status = 1;
        }
        return value;
    }

    /**
     * Reads a size byte, then that many bytes into blockBuffer, looping because read may return
     * fewer bytes. A size of 0 or -1 reads nothing and returns 0, and a block cut short sets
     * status 1.
     */
    private int readBlock() {
        blockSize = readByte();
        int totalRead = 0;
        if (blockSize > 0) {
            try {
                while (totalRead < blockSize) {
                    int bytesRead = input.read(blockBuffer, totalRead, blockSize - totalRead);
                    if (bytesRead == -1) {
                        break;
                    }
                    totalRead += bytesRead;
                }
            } catch (IOException ioe) {
            }
            if (totalRead < blockSize) {

                status = 1;
            }
        }

        return totalRead;
    }

    /**
     * Reads numColors RGB triplets as opaque ARGB, so bytes 255, 128, 0 become 0xFFFF8000. The
     * table has 256 entries so any 8-bit index is in range, and unused entries stay 0, which
     * drawing treats as transparent. A short read sets status 1 and returns null.
     */
    private int[] readColorTable(int numColors) {
        int byteCount = numColors * 3;
        int[] colorTable = null;


        byte[] tempBuffer = new byte[byteCount];
        int bytesRead = 0;

        try {
            while (bytesRead < byteCount) {
                tempBuffer[bytesRead] = input.readByte();
                bytesRead++;
            }
        } catch (IOException ioe) {
        }

        if (bytesRead < byteCount) {
            status = 1;
        } else {

            colorTable = new int[256];
            int j = 0;
            bytesRead = 0;
            while (j < numColors) {
                int r = tempBuffer[bytesRead++] & 0xFF;
                int g = tempBuffer[bytesRead++] & 0xFF;
                int b = tempBuffer[bytesRead++] & 0xFF;
                colorTable[j++] = (0xFF000000 | (r << 16) | (g << 8) | b);
            }
        }

        return colorTable;
    }

    private void readContents() {

        boolean done = false;
        // Each pass reads one block introducer; an unrecognised byte, including -1 at end of
        // stream, falls to the default case and sets status 1.
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {
                case 33: /* Extension Introducer */ {
                    int extensionLabel = readByte();
                    switch (extensionLabel) {
                        case 249: /* Graphic Control Label */ {
                            // Skips the block size byte.
                            readByte();

                            int packedFields = readByte();
                            // Disposal occupies bits 2 to 4; the unspecified value 0 is treated as
                            // 1, which leaves the frame in place.
                            disposalMethod = (packedFields & 0x1C) >> 2;

                            if (disposalMethod == 0) {
                                disposalMethod = 1;
                            }

                            hasTransparency = (packedFields & 0x1) != 0;

                            // The delay is stored in hundredths of a second, so 5 becomes 50 ms.
                            delay = readShort() * 10;
                            /* Set frame rate to milliseconds */

                            transparentIndex = readByte();
                            // Consumes the block terminator.
                            readByte();
                            break;
                        }
                        case 255: {

                            // The first sub-block holds the 11-byte application identifier; both
                            // branches then skip the remaining sub-blocks, so no application data
                            // is kept.
                            readBlock();

                            String appId = "";
                            for (int j = 0; j < 11; j++) {
                                appId += (char) blockBuffer[j];
                            }

                            if (appId.equals(EXTENSION_LABEL_NETSCAPE)) {

                                skipAppBlocks();

                            } else {

                                skipBlocks();
                            }
                            break;
                        }
                        default: /* Unknown Extension Label */ {
                            skipBlocks();
                            break;
                        }
                    }
                    break;
                }
                case 44: /* Image Separator */
                {
                    // In first-frame mode decoding ends after one image; otherwise each image is
                    // decoded.
                    if (firstFrameOnly) {
                        if (!firstFrameSeen) {
                            readImage();
                            firstFrameSeen = true;
                            done = true;
                        }
                    } else {
                        readImage();
                    }
                    break;
                }
                case 59: {
                    done = true;
                    break;
                }
                // Stray zero bytes between blocks are ignored.
                case 0x00: {

                    break;
                }
                default: {
                    status = 1;
                    break;
                }
            }
        }
    }

    private void readHeader() {

        String header = "";
        for (int i = 0; i < 6; i++) {
            header += (char) readByte();
        }

        // Only the first three of the six signature bytes are checked, so any version is accepted.
        if (!header.startsWith("GIF")) {
            status = 1;
            return;
        }

        width = readShort();
        height = readShort();
        int packedFields = readByte();
        hasGlobalColorTable = ((packedFields & 0x80) != 0);
        // The low three bits n give 2^(n+1) colors, so 7 gives 256 and 0 gives 2.
        globalColorTableSize = (2 << (packedFields & 7));
        backgroundIndex = readByte();
        // Skips the pixel aspect ratio byte.
        readByte();

        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            if ((globalColorTable != null) && (backgroundIndex >= 0) && (backgroundIndex < globalColorTable.length)) {
                backgroundColor = globalColorTable[backgroundIndex];
            }
        }
    }

    /**
     * Decodes one image into a canvas-size Image appended to frames, then records this frame's
     * bounds, disposal and background for the next call.
     */
    private void readImage() {

        frameX = readShort();
        frameY = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        int packed = readByte();
        hasLocalColorTable = ((packed & 0x80) != 0);
        interlaced = ((packed & 0x40) != 0);

        localColorTableSize = (2 << (packed & 7));

        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // Without a local table, a background index equal to the transparent index makes the
            // background transparent.
            if (backgroundIndex == transparentIndex) {
                backgroundColor = 0;
            }
        }

        // The frame is rejected without a color table, with a transparent index outside it, with
        // negative bounds, or when the frame or canvas pixel count overflows an int.
        if (activeColorTable == null) {
            status = 1;
        } else if (hasTransparency && ((transparentIndex < 0) || (transparentIndex >= activeColorTable.length))) {
            status = 1;
        }

        if ((frameX < 0) || (frameY < 0) || (frameWidth < 0) || (frameHeight < 0)
                || (((long) frameWidth * (long) frameHeight) > Integer.MAX_VALUE)) {
            status = 1;
        }

        if ((width <= 0) || (height <= 0) || (((long) width * (long) height) > Integer.MAX_VALUE)) {
            status = 1;
        }

        if (hasError()) {
            return;
        }

        int saveColor = 0;

        // The transparent entry is zeroed so drawing skips those pixels; because the table may be
        // the shared global one, it is restored after drawing.
        if (hasTransparency) {
            saveColor = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }

        int numPixels = frameWidth * frameHeight;

        // The index buffer and LZW tables are reused across frames and only created or grown when
        // needed.
        if ((this.pixelIndices == null) || (this.pixelIndices.length < numPixels)) {
            this.pixelIndices = new byte[numPixels];
        }

        if (this.prefixTable == null) {
            this.prefixTable = new short[4096];
        }

        if (this.suffixTable == null) {
            this.suffixTable = new byte[4096];
        }

        if (this.pixelStack == null) {
            this.pixelStack = new byte[4096 + 1];
        }
        final int npix = numPixels;
        // Minimum code size; above 11 the first code width would pass 12 bits. For 8, clear is
        // 256, end is 257, the first free code is 258 and codes start 9 bits wide.
        int data_size = readByte();
        if ((data_size < 0) || (data_size > 11)) {
            status = 1;
            return;
        }
        int clear = 1 << data_size;
        int end_of_information = clear + 1;
        int available = clear + 2;
        int old_code = -1;
        int code_size = data_size + 1;
        int code_mask = (1 << code_size) - 1;
        // Root codes map to themselves with no prefix.
        for (int code = 0; code < clear; code++) {
            this.prefixTable[code] = 0;
            this.suffixTable[code] = (byte) code;
        }

        int datum = 0;
        int bits = 0;
        int count = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        int i = 0;
        int bi = 0;
        // Each pass pops one pixel; when the stack is empty a new code is decoded to refill it.
        while (i < npix) {
            if (top == 0) {
                // Bytes are added above the bits already held because codes are packed least
                // significant bit first.
                if (bits < code_size) {
                    if (count == 0) {
                        count = readBlock();
                        // With no data left, the remaining pixels get index 0 below.
                        if (count <= 0) {

                            break;
                        }
                        bi = 0;
                    }
                    datum += ((int) blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }

                int code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                // A code past the next free slot is invalid, and end of information ends the data.
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                // Clear restores the starting width and forgets every learned code.
                if (code == clear) {

                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }

                // The first code after a clear is a root and is output directly.
                if (old_code == -1) {

                    this.pixelStack[top++] = this.suffixTable[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                int in_code = code;
                // A code equal to the next free slot is not yet defined; its string is the
                // previous string plus that string's first byte.
                if (code == available) {
                    this.pixelStack[top++] = (byte) first;
                    code = old_code;
                }

                // Follows the prefix chain, pushing each suffix so the string pops off in order.
                while (code > clear) {
                    this.pixelStack[top++] = this.suffixTable[code];
                    code = this.prefixTable[code];
                }

                first = ((int) this.suffixTable[code]) & 0xff;

                this.pixelStack[top++] = (byte) first;
                // Learns the previous string plus this string's first byte; the table stops
                // growing at 4096 entries.
                if (available < 4096) {
                    this.prefixTable[available] = (short) old_code;
                    this.suffixTable[available] = (byte) first;
                    available++;
                }
                // The width grows when the next free code needs another bit: code_size 9 with mask
                // 511 and available 512 gives size 10 and mask 1023.
                if (((available & code_mask) == 0) && (available < 4096)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }

            top--;

            this.pixelIndices[pi++] = this.pixelStack[top];
            i++;
        }

        // Pixels the data never reached get index 0.
        for (i = pi; i < npix; i++) {
            this.pixelIndices[i] = 0;
        }

        // Skips any sub-blocks left in the image data, up to the terminator.
        skipBlocks();

        if (hasError()) {
            return;
        }

        this.frameCount++;
        this.currentImage = Image.createImage(width, height);

        try {
            this.pixels = new int[this.width * this.height];
            // The new canvas-size image's pixels seed the composite buffer where neither a prior
            // frame nor this frame draws.
            this.currentImage.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
        } catch (Exception e) {
        }

        // Applies the previous frame's disposal: the prior image's pixels are copied in first,
        // then 2 clears that frame's rectangle and 3 uses an older frame instead.
        if (this.lastDisposal > 0) {
            if (this.lastDisposal == 3) {
                // Decoding the fourth frame gives frameCount 4 and n 2, so frame index 1 is
                // restored; with fewer frames there is nothing to restore.
                int n = (this.frameCount - 2);
                if (n > 0) {
                    this.previousImage = getFrame(n - 1);
                } else {
                    this.previousImage = null;
                }
            }
            if (this.previousImage != null) {
                try {
                    this.previousPixels = new int[this.width * this.height];
                    this.previousImage.getRGB(this.previousPixels, 0, this.width, 0, 0, this.width, this.height);
                } catch (Exception e) {
                }

                System.arraycopy(this.previousPixels, 0, this.pixels, 0, (this.width * this.height));

                if (this.lastDisposal == 2) {
                    // The cleared area becomes transparent when this frame has transparency,
                    // otherwise the background saved with the previous frame.
                    int c = 0;

                    if (!this.hasTransparency) {
                        c = this.previousBackgroundColor;
                    }
                    // Rows below the canvas end the loop, and each row is cut at the right edge.
                    for (int j = 0; j < this.prevFrameHeight; j++) {
                        int row = this.prevFrameY + j;
                        if (row >= this.height) {
                            break;
                        }
                        int n1 = (row * this.width) + this.prevFrameX;
                        int n2 = n1 + this.prevFrameWidth;
                        int rowEnd = (row + 1) * this.width;
                        if (n2 > rowEnd) {
                            n2 = rowEnd;
                        }
                        for (int k = n1; k < n2; k++) {
                            this.pixels[k] = c;
                        }
                    }
                }
            }
        }
        // Interlaced row i maps to rows 0, 8, 16 and so on, then 4, 12, then 2, 6, then 1, 3;
        // otherwise line equals i.
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (i = 0; i < this.frameHeight; i++) {
            int line = i;
            if (this.interlaced) {
                if (iline >= this.frameHeight) {
                    switch (++pass) {
                        case 2: {
                            iline = 4;
                            break;
                        }
                        case 3: {
                            iline = 2;
                            inc = 4;
                            break;
                        }
                        case 4: {
                            iline = 1;
                            inc = 2;
                            break;
                        }
                    }

                }
                line = iline;
                iline += inc;
            }
            // Rows shifted past the canvas bottom are skipped, and columns are clipped at the
            // right edge.
            line += this.frameY;
            if (line >= this.height) {
                continue;
            }
            int k = line * this.width;
            int dx = k + this.frameX;
            int dlim = dx + this.frameWidth;
            if ((k + this.width) < dlim) {
                dlim = k + this.width;
            }
            int sx = i * this.frameWidth;

            while (dx < dlim) {

                int index = ((int) this.pixelIndices[sx++]) & 0xff;
                int c = this.activeColorTable[index];
                // A zero color keeps the pixel underneath, except when the previous frame recorded
                // no disposal, where it becomes transparent.
                if (c != 0) {
                    this.pixels[dx] = c;
                } else if (this.lastDisposal == 0) {
                    this.pixels[dx] = 0;
                }
                dx++;
            }
        }
        // Built with alpha processing so transparent pixels stay transparent.
        this.currentImage = Image.createRGBImage(this.pixels, this.width, this.height, true);
        frames.addElement(new GifFrame(this.currentImage, this.delay));

        if (hasTransparency) {
            activeColorTable[transparentIndex] = saveColor;
        }
        // Saves this frame's state and resets the control extension values, so an image without
        // its own extension gets no transparency, zero delay and disposal 0.
        this.lastDisposal = disposalMethod;
        this.prevFrameX = frameX;
        this.prevFrameY = frameY;
        this.prevFrameWidth = frameWidth;
        this.prevFrameHeight = frameHeight;
        this.previousImage = this.currentImage;
        this.previousBackgroundColor = this.backgroundColor;
        localColorTable = null;
        disposalMethod = 0;
        hasTransparency = false;
        delay = 0;
    }

    private void skipBlocks() {

        do {

            readBlock();

        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Little-endian 16-bit value: bytes 0x40 then 0x01 give 320.
     */
    private int readShort() {

        return readByte() | (readByte() << 8);
    }

    /**
     * Discards sub-blocks the same way skipBlocks does, until a zero size, end of stream or an
     * error.
     */
    private void skipAppBlocks() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Compared with the first 11 bytes of an application extension block.
     */
    private static final String EXTENSION_LABEL_NETSCAPE = "NETSCAPE2.0";

}
