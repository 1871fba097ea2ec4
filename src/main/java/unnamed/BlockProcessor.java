package unnamed;

/**
 * One round over a shared CipherState; HashRound, BitslicedRound and BitSliceTransform implement it.
 */
interface BlockProcessor {
  void processBlock(byte[] in, byte[] out);
}
