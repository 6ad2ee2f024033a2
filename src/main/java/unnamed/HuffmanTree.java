/*
 * Builds length-limited prefix codes from symbol frequencies, and writes symbols and the
 * run-length coded list of code lengths through the encoder's bit writer. A table is used in this
 * order: clear it with reset, count into symbolFreqs, call buildTree (which ends in limitLengths),
 * then call buildCodes. setData can install ready-made values and lengths instead. scanTreeLengths
 * and writeTreeLengths walk codeLengths in the same way: the first counts into a second tree's
 * frequencies and the second writes through that tree, so the second tree must be built from the
 * scan before the write.
 */
package unnamed;

final class HuffmanTree {
    private final DeflateEncoder2 encoder;
    private int maxCodeLength;
    /**
     * Number of code lengths walked by buildCodes and by the length-list methods; buildTree sets
     * it.
     */
    int symbolCount;
    short[] symbolFreqs;
    private short[] values;
    byte[] codeLengths;
    /**
     * Leaf count per code length, at index length - 1; limitLengths fills it and buildCodes reads
     * it.
     */
    private int[] lengthCounts;
    private int maxBits;

    HuffmanTree(DeflateEncoder2 encoder, int symbolCapacity, int maxCodeLength, int maxBits) {
        this.encoder = encoder;
        this.maxCodeLength = maxCodeLength;
        this.maxBits = maxBits;
        symbolFreqs = new short[symbolCapacity];
        lengthCounts = new int[maxBits];
    }

    final void reset() {
        for(int i = 0; i < symbolFreqs.length; ++i) {
            symbolFreqs[i] = 0;
        }
        values = null;
        codeLengths = null;
    }

    final void writeSymbol(int symbol) {
        // The mask turns the signed short back into its unsigned 16-bit code value.
        encoder.bitWriter.writeBits(values[symbol] & '\uffff', codeLengths[symbol]);
    }

    final void setData(short[] values, byte[] codeLengths) {
        this.values = values;
        this.codeLengths = codeLengths;
    }

    public final void buildCodes() {
        int[] nextCode = new int[maxBits];
        int code = 0;
        values = new short[symbolFreqs.length];
        // Codes are laid out left-aligned in 16 bits, where a length-L code takes 1 << (16 - L)
        // units, so the first code of each length starts after all shorter ones; with two length-1
        // codes, nextCode[0] is 0 and the second symbol starts at 0x8000.
        for(int bits = 0; bits < maxBits; bits++) {
            nextCode[bits] = code;
            code += lengthCounts[bits] << 15 - bits;
        }

        for(int i = 0; i < symbolCount; i++) {
            byte length;
            if ((length = codeLengths[i]) > 0) {
                // The left-aligned start code goes through reverseBits before it is stored;
                // symbols with length 0 keep value 0.
                values[i] = DeflateEncoder2.reverseBits(nextCode[length - 1]);
                nextCode[length - 1] += 1 << 16 - length;
            }
        }
    }

    private void limitLengths(int[] children) {
        codeLengths = new byte[symbolFreqs.length];
        // Nodes are stored as pairs in children: a leaf has -1 in its second slot and its symbol
        // in the first. With n leaves there are 2n - 1 nodes, leaves first and the root last.
        int nodeCount = children.length / 2;
        int leafCount = (nodeCount + 1) / 2;
        int overflow = 0;

        for(int bits = 0; bits < maxBits; ++bits) {
            lengthCounts[bits] = 0;
        }

        int[] depths = new int[nodeCount];
        depths[nodeCount - 1] = 0;

        // Walk from the root down, assigning depths and counting leaves per length.
        for(int node = nodeCount - 1; node >= 0; --node) {
            // Parents always have higher indices than their children, so walking down from the
            // root sets each parent's depth before its children read it. Depths beyond maxBits are
            // clamped and counted in overflow.
            if (children[node * 2 + 1] != -1) {
                int depth;
                if ((depth = depths[node] + 1) > maxBits) {
                    depth = maxBits;
                    ++overflow;
                }

                int left = children[node * 2];
                depths[children[node * 2 + 1]] = depth;
                depths[left] = depth;
            } else {
                int depth = depths[node];
                ++lengthCounts[depth - 1];
                codeLengths[children[node * 2]] = (byte) depths[node];
            }
        }

        // When no leaf went past maxBits, the tree's own lengths stand as they are.
        if (overflow == 0) {
            return;
        }

        // Move leaves from overlong codes to shorter lengths until the tree is valid again.
        int bits = maxBits - 1;
        while (true) {
            // Searching down from maxBits - 1 for a length that still has leaves, each leaf moved
            // one length longer lowers overflow by the code space it frees at the deepest level.
            // The search repeats until overflow is used up.
            if (lengthCounts[--bits] != 0) {
                do {
                    lengthCounts[bits]--;
                    lengthCounts[++bits]++;
                } while((overflow -= 1 << maxBits - 1 - bits) > 0 && bits < maxBits - 1);

                if (overflow <= 0) {
                    // A negative overflow means too much space was freed, so the excess moves
                    // leaves from length maxBits - 1 back to maxBits.
                    lengthCounts[maxBits - 1] += overflow;
                    lengthCounts[maxBits - 2] -= overflow;
                    // Walks the child slots of internal nodes in merge order, starting after the
                    // leaves, so leaves met first (merged earliest, lightest) take the longest
                    // lengths.
                    int nodePtr = leafCount * 2;

                    for(int length = maxBits; length != 0; --length) {
                        int remaining = lengthCounts[length - 1];
                        while (remaining > 0) {
                            int childPtr = 2 * children[nodePtr++];
                            if (children[childPtr + 1] == -1) {
                                codeLengths[children[childPtr]] = (byte) length;
                                remaining--;
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    final void buildTree() {
        int length;
        // Min-heap of symbol indices ordered by frequency, built by sifting each nonzero symbol
        // up; maxCode ends as the highest used symbol.
        int[] heap = new int[length = symbolFreqs.length];
        int heapLen = 0;
        int maxCode = 0;

        for(int n = 0; n < length; ++n) {
            short freq;
            if ((freq = symbolFreqs[n]) != 0) {
                int pos;
                int parent;
                for(pos = heapLen++; pos > 0 && symbolFreqs[heap[parent = (pos - 1) / 2]] > freq; pos = parent) {
                    heap[pos] = heap[parent];
                }

                heap[pos] = n;
                maxCode = n;
            }
        }

        // A tree needs at least two leaves.
        while(heapLen < 2) {
            int node;
            if (maxCode < 2) {
                maxCode++;
                node = maxCode;
            } else {
                node = 0;
            }

            heap[heapLen++] = node;
        }

        // symbolCount is never below the maxCodeLength value passed to the constructor.
        symbolCount = Math.max(maxCode + 1, maxCodeLength);
        int[] children = new int[heapLen * 4 - 2];
        int[] weights = new int[heapLen * 2 - 1];
        int nextNode = heapLen;

        // Heap entries change from symbols to node indices, where node i is the leaf for the
        // symbol that was in heap slot i.
        for(int i = 0; i < heapLen; ++i) {
            int node = heap[i];
            children[i * 2] = node;
            children[i * 2 + 1] = -1;
            // A weight holds the frequency above bit 8 and the subtree height in the low byte, so
            // between equal frequencies the shallower node counts as lighter.
            weights[i] = symbolFreqs[node] << 8;
            heap[i] = i;
        }

        // Repeatedly merge the two lightest nodes until only the root remains.
        do {
            // Removes the minimum: the hole left at the root is moved down along the smaller
            // children to the bottom, then the last entry is sifted up into it.
            int first = heap[0];
            int last = heap[--heapLen];
            int hole = 0;

            for(int child = 1; child < heapLen; child = (child << 1) + 1) {
                if (child + 1 < heapLen && weights[heap[child]] > weights[heap[child + 1]]) {
                    child++;
                }

                heap[hole] = heap[child];
                hole = child;
            }

            int lastWeight = weights[last];
            int pos;
            while (true) {
                pos = hole;
                if (hole <= 0 || weights[heap[hole = (pos - 1) / 2]] <= lastWeight) {
                    break;
                }

                heap[pos] = heap[hole];
            }

            heap[pos] = last;
            // The new minimum is not removed; its slot is reused for the merged node, which is
            // sifted in the same way.
            int second = heap[0];
            int newNode = nextNode++;
            children[newNode * 2] = first;
            children[newNode * 2 + 1] = second;
            // Frequencies add while the low byte becomes max(height1, height2) + 1; leaves of
            // frequency 3 and 5 (768 and 1280) merge to 2049, which is frequency 8 with height 1.
            int minDepth = Math.min(weights[first] & 0xff, weights[second] & 0xff);
            int newWeight;
            weights[newNode] = newWeight = weights[first] + weights[second] - minDepth + 1;
            int newHole = 0;

            for(int child = 1; child < heapLen; child = (child << 1) + 1) {
                if (child + 1 < heapLen && weights[heap[child]] > weights[heap[child + 1]]) {
                    child++;
                }

                heap[newHole] = heap[child];
                newHole = child;
            }

            int newPos;
            while (true) {
                newPos = newHole;
                if (newHole <= 0 || weights[heap[newHole = (newPos - 1) / 2]] <= newWeight) {
                    break;
                }

                heap[newPos] = heap[newHole];
            }

            heap[newPos] = newNode;
        } while(heapLen > 1);

        // The last merge must leave the final node, the root, at the top of the heap.
        if (heap[0] != children.length / 2 - 1) {
            throw new RuntimeException("Weird!");
        }
        limitLengths(children);
    }

    final int encodedBitCount() {
        int total = 0;

        for(int i = 0; i < symbolFreqs.length; ++i) {
            // Total payload bits: each symbol's frequency times its code length.
            total += symbolFreqs[i] * codeLengths[i];
        }

        return total;
    }

    final void scanTreeLengths(HuffmanTree lengthTree) {
        byte prevLength = -1;
        int i = 0;

        // A new nonzero length is counted once and its repeats counted from zero, capped at 6;
        // zero runs are capped at 138, and runs under 3 count as literals. Five 4s give literal 4
        // plus symbol 16, and seven zeros give symbol 17. A nonzero run past 6 continues with no
        // new literal because prevLength still matches.
        while (i < symbolCount) {
            int count = 1;
            byte curLength;
            int maxCount;
            if ((curLength = codeLengths[i]) == 0) {
                maxCount = 138;
            } else {
                maxCount = 6;
                if (prevLength != curLength) {
                    lengthTree.symbolFreqs[curLength]++;
                    count = 0;
                }
            }

            prevLength = curLength;
            i++;

            while (i < symbolCount && prevLength == codeLengths[i]) {
                i++;
                if (++count >= maxCount) {
                    break;
                }
            }

            if (count < 3) {
                lengthTree.symbolFreqs[prevLength] += count;
            } else if (prevLength != 0) {
                ++lengthTree.symbolFreqs[16];
            } else if (count <= 10) {
                ++lengthTree.symbolFreqs[17];
            } else {
                ++lengthTree.symbolFreqs[18];
            }
        }
    }

    /**
     * Must walk exactly as scanTreeLengths so every symbol written was counted there. Extra bits
     * hold the count minus 3 in 2 bits for 16, minus 3 in 3 bits for 17, and minus 11 in 7 bits
     * for 18; seven zeros write 17 and then 4 in 3 bits.
     */
    final void writeTreeLengths(HuffmanTree lengthTree) {
        byte prevLength = -1;
        int i = 0;

        while (i < symbolCount) {
            int count = 1;
            byte curLength;
            int maxCount;
            if ((curLength = codeLengths[i]) == 0) {
                maxCount = 138;
            } else {
                maxCount = 6;
                if (prevLength != curLength) {
                    lengthTree.writeSymbol(curLength);
                    count = 0;
                }
            }

            prevLength = curLength;
            i++;

            while (i < symbolCount && prevLength == codeLengths[i]) {
                i++;
                if (++count >= maxCount) {
                    break;
                }
            }

            if (count < 3) {
                while (count-- > 0) {
                    lengthTree.writeSymbol(prevLength);
                }
            } else if (prevLength != 0) {
                lengthTree.writeSymbol(16);
                encoder.bitWriter.writeBits(count - 3, 2);
            } else if (count <= 10) {
                lengthTree.writeSymbol(17);
                encoder.bitWriter.writeBits(count - 3, 3);
            } else {
                lengthTree.writeSymbol(18);
                encoder.bitWriter.writeBits(count - 11, 7);
            }
        }
    }
}
