/*
 * Runs a long, fixed chain of bitwise AND, OR, XOR and AND-NOT steps over numbered word fields of
 * a CipherState that is held by reference, and changes that state in place. processBlock takes no
 * data from its byte arrays. Its inputs are the state's words as the caller left them, and its
 * results stay in those same words. Many fields act first as inputs, then as scratch, and later as
 * results, so the order of the assignments is the logic itself: each step reads whatever the steps
 * before it last stored. Several fields are XORed with their own earlier value, so the result
 * depends on what the state held before the call.
 */
package unnamed;

/**
 * Keeps nothing but the CipherState reference, so every effect of processBlock lands in that
 * object, and two instances built on the same state drive the same words. The class and
 * processBlock are both final, so a subclass cannot reorder or replace the steps.
 */
final class BitSliceTransform implements BlockProcessor {

	/**
	 * This is a reference to a shared object, so processBlock writes straight into the caller's
	 * CipherState. Anyone else holding the same object sees the new words after each call. There
	 * is no locking, so two threads running processBlock on one state would overwrite each other's
	 * scratch fields mid-pass.
	 */
	private final CipherState state;

	/**
	 * A null state is accepted here; the first read in processBlock then throws NullPointerException.
	 */
	BitSliceTransform(CipherState state) {
		this.state = state;
	}

	// Evaluates a fixed Boolean circuit over the shared bit-slice words of the state; neither argument is read.
	@Override
	public final void processBlock(byte[] in, byte[] out) {
		// Each step is bitwise, so bit i of a result depends only on bit i of its operands, and
		// every bit lane runs the same circuit side by side. Example: with word29 ending in 1100
		// and word45 ending in 1010, ~word45 ends in 0101 and word118 ends in 0100. word29,
		// word45, word53 and word103 are read here before any assignment to them in this method,
		// so they come from the state as the caller left it.
		state.word118 = state.word29 & ~state.word45;
		// word149 is XORed with its own earlier value, so its new content depends on what word149
		// held before the call and not only on this call's other inputs.
		state.word149 = state.word118 ^ state.word149;
		// word118 is reused as scratch right after the step above consumed its first value.
		// Swapping these two lines would feed the new value into word149 instead.
		state.word118 = state.word53 | state.word45;
		state.word118 = state.word103 ^ state.word118;
		// word88 holds word45 XOR word29. It is read by the next two steps and again much later,
		// where it is ORed with word37, and nothing in between reassigns it.
		state.word88 = state.word45 ^ state.word29;
		state.word141 = state.word88 ^ state.word53;
		state.word77 = state.word88 & ~state.word53;
		state.word139 = state.word45 & state.word29;
		state.word140 = state.word139 & ~state.word53;
		// Together with the step above, word140 ends as word139 AND word53, because a ^ (a & ~b)
		// equals a & b. Example: word139 1100 and word53 1010 give 0100 above, and 1100 ^ 0100 =
		// 1000.
		state.word140 = state.word139 ^ state.word140;
		// word159 and word112 both start as word53 | word139. word159 is XORed with word103 at
		// once, while word112 keeps the plain OR until it is ORed with word37 further down.
		state.word159 = state.word53 | state.word139;
		state.word159 = state.word103 ^ state.word159;
		state.word112 = state.word53 | state.word139;
		// word139 is word45 & word29, so word29 & ~word139 reduces to word29 & ~word45. That is
		// the value word118 held at the first step, before it was overwritten.
		state.word104 = state.word29 & ~state.word139;
		state.word67 = state.word53 | state.word104;
		state.word67 = state.word103 ^ state.word67;
		// word164 and word129 are built from the same mask, word139 & ~word53, and differ only in
		// whether that mask is XORed with word45 or with word29.
		state.word164 = state.word139 & ~state.word53;
		state.word164 = state.word45 ^ state.word164;
		state.word129 = state.word139 & ~state.word53;
		state.word129 = state.word29 ^ state.word129;
		// word82 is narrowed by its own earlier value, so old bits of word82 survive only in lanes
		// where word34 is 0, before the XOR with word99.
		state.word82 = state.word82 & ~state.word34;
		state.word82 = state.word99 ^ state.word82;
		state.word72 = state.word34 | state.word72;
		state.word72 = state.word100 ^ state.word72;
		state.word72 = state.word50 & ~state.word72;
		state.word72 = state.word82 ^ state.word72;
		// word7 keeps its earlier content, flipped in the lanes where the word72 result is 1. The
		// new word7 then serves as a mask in many later steps and gets a second XOR update near
		// the end.
		state.word7 = state.word72 ^ state.word7;
		state.word72 = state.word26 & state.word34;
		state.word72 = state.word2 ^ state.word72;
		// These four steps chain XORs through the old values of word133, word73, word85 and
		// word25. The new word25 equals word72 ^ old word133 ^ old word73 ^ old word85 ^ old
		// word25. Example: if only old word73 has bit 0 set, that bit passes through each link and
		// ends set in word25.
		state.word133 = state.word72 ^ state.word133;
		state.word73 = state.word133 ^ state.word73;
		state.word85 = state.word73 ^ state.word85;
		state.word25 = state.word85 ^ state.word25;
		// The chain above was the last read of the old word85, word73 and word133, so all three
		// are now free for scratch use. word73 and word133 each take word25 | word17.
		state.word85 = state.word17 & ~state.word25;
		state.word73 = state.word25 | state.word17;
		state.word133 = state.word25 | state.word17;
		// word133 becomes (word25 | word17) ^ word17, which is word25 & ~word17. Example: word25
		// 1100 and word17 1010 give 1110 ^ 1010 = 0100. The next two steps invert it under word33
		// and then clear the lanes where word9 is 1.
		state.word133 = state.word17 ^ state.word133;
		state.word133 = state.word33 & ~state.word133;
		state.word133 = state.word133 & ~state.word9;
		state.word106 = state.word25 | state.word106;
		state.word117 = state.word117 & ~state.word34;
		state.word117 = state.word155 ^ state.word117;
		state.word132 = state.word117 ^ state.word132;
		state.word57 = state.word132 ^ state.word57;
		// word132 is rebound to word57 & word41 right after its old value went into word57. The
		// new word57 feeds almost every step down to the word81 chain.
		state.word132 = state.word57 & state.word41;
		state.word147 = state.word132 ^ state.word147;
		state.word147 = state.word147 | state.word3;
		state.word147 = state.word57 ^ state.word147;
		state.word117 = state.word33 & state.word132;
		state.word117 = state.word132 ^ state.word117;
		state.word102 = state.word117 ^ state.word102;
		state.word102 = state.word25 | state.word102;
		state.word117 = state.word41 & ~state.word132;
		// word155 and word72 receive the same value, word33 & ~word117. word155 keeps it for the
		// XOR with word66 below, while word72 is narrowed by word3 at once.
		state.word155 = state.word33 & ~state.word117;
		state.word72 = state.word33 & ~state.word117;
		state.word72 = state.word3 & ~state.word72;
		state.word82 = state.word117 ^ state.word33;
		// Over two steps, word100 ends as word33 & word41 & ~word57. word99 then takes the lanes
		// of word3 where word100 is 0.
		state.word100 = state.word41 & ~state.word57;
		state.word100 = state.word33 & state.word100;
		state.word99 = state.word3 & ~state.word100;
		state.word119 = state.word57 ^ state.word119;
		state.word74 = state.word119 | state.word3;
		state.word74 = state.word25 | state.word74;
		state.word74 = state.word119 ^ state.word74;
		state.word74 = state.word49 | state.word74;
		state.word119 = state.word33 & state.word57;
		state.word56 = state.word119 & ~state.word3;
		state.word124 = state.word57 & ~state.word41;
		state.word154 = state.word124 ^ state.word154;
		state.word124 = state.word3 & state.word154;
		state.word124 = state.word25 | state.word124;
		// word138 = word57 | word41 is kept for two later uses: the XOR into word99 and the start
		// of the second word124 chain.
		state.word138 = state.word57 | state.word41;
		state.word66 = state.word138 ^ state.word66;
		state.word72 = state.word66 ^ state.word72;
		state.word102 = state.word72 ^ state.word102;
		state.word99 = state.word138 ^ state.word99;
		state.word99 = state.word99 & ~state.word25;
		state.word72 = state.word3 & ~state.word57;
		// word66 = word57 ^ word41 is read by many steps below, ANDed with word33 or word3 or
		// XORed into other words. It is not reassigned after this point, so every one of those
		// steps sees the same value.
		state.word66 = state.word57 ^ state.word41;
		state.word81 = state.word33 & state.word66;
		state.word81 = state.word117 ^ state.word81;
		state.word81 = state.word3 & ~state.word81;
		state.word81 = state.word119 ^ state.word81;
		state.word81 = state.word81 & ~state.word25;
		state.word81 = state.word56 ^ state.word81;
		state.word81 = state.word49 | state.word81;
		state.word81 = state.word102 ^ state.word81;
		// word105 absorbs the whole word81 chain by XOR. Its new value later masks the word123,
		// word134, word137, word141 and word96 results.
		state.word105 = state.word81 ^ state.word105;
		state.word143 = state.word66 ^ state.word143;
		// Two XORs in a row leave word143 as old word143 ^ word66 ^ word3.
		state.word143 = state.word143 ^ state.word3;
		state.word155 = state.word66 ^ state.word155;
		state.word155 = state.word155 & ~state.word3;
		state.word155 = state.word82 ^ state.word155;
		state.word106 = state.word155 ^ state.word106;
		state.word155 = state.word3 & state.word66;
		state.word155 = state.word82 ^ state.word155;
		state.word99 = state.word155 ^ state.word99;
		state.word155 = state.word33 & state.word66;
		state.word155 = state.word132 ^ state.word155;
		state.word155 = state.word155 | state.word3;
		state.word155 = state.word154 ^ state.word155;
		state.word124 = state.word155 ^ state.word124;
		state.word124 = state.word124 & ~state.word49;
		state.word124 = state.word106 ^ state.word124;
		// word0 is updated here, and every later read of word0 in this method sees the new value.
		// This includes the word153, word110, word157 and word68 steps that OR or mask with it.
		state.word0 = state.word124 ^ state.word0;
		state.word124 = state.word33 & ~state.word66;
		state.word124 = state.word138 ^ state.word124;
		state.word124 = state.word124 | state.word3;
		state.word124 = state.word100 ^ state.word124;
		state.word124 = state.word124 & ~state.word25;
		state.word124 = state.word143 ^ state.word124;
		state.word74 = state.word124 ^ state.word74;
		state.word14 = state.word74 ^ state.word14;
		state.word144 = state.word66 ^ state.word144;
		state.word72 = state.word144 ^ state.word72;
		state.word72 = state.word25 | state.word72;
		state.word72 = state.word147 ^ state.word72;
		state.word72 = state.word72 | state.word49;
		state.word72 = state.word99 ^ state.word72;
		// word36 is updated by XOR. The next step uses it right away, and it is used again as an
		// AND-NOT mask throughout the word28 and word44 blocks.
		state.word36 = state.word72 ^ state.word36;
		state.word72 = state.word6 | state.word36;
		// word59 is ORed with its own earlier value and XORed with word18. The result passes into
		// word48, and that new word48 then masks a run of fields below.
		state.word59 = state.word130 | state.word59;
		state.word59 = state.word18 ^ state.word59;
		state.word48 = state.word59 ^ state.word48;
		// word70 is combined with its own earlier value under word48. The next steps do the same
		// for word150, word131 and word93 through AND-NOT. Example for word150: word48 1100 and
		// old word150 1010 keep 0100 before the XOR with word122.
		state.word70 = state.word70 & state.word48;
		state.word70 = state.word123 ^ state.word70;
		state.word150 = state.word48 & ~state.word150;
		state.word150 = state.word122 ^ state.word150;
		state.word150 = state.word150 & ~state.word86;
		state.word131 = state.word48 & ~state.word131;
		state.word131 = state.word153 ^ state.word131;
		state.word93 = state.word48 & ~state.word93;
		state.word93 = state.word114 ^ state.word93;
		state.word93 = state.word86 | state.word93;
		state.word93 = state.word70 ^ state.word93;
		// word37 is updated here and read by most steps down to the word4 block. It gets a second
		// XOR update much later, and steps after that point see the second value.
		state.word37 = state.word93 ^ state.word37;
		state.word93 = state.word37 | state.word103;
		state.word93 = state.word157 ^ state.word93;
		state.word93 = state.word7 & ~state.word93;
		// word141 still holds word88 ^ word53 from the opening steps, and word88 was word45 ^
		// word29, so this gives word45 ^ word29 ^ word53 ^ word37.
		state.word141 = state.word141 ^ state.word37;
		state.word157 = state.word37 & ~state.word146;
		state.word157 = state.word140 ^ state.word157;
		state.word70 = state.word157 & state.word7;
		state.word70 = state.word157 ^ state.word70;
		state.word70 = state.word61 & ~state.word70;
		state.word112 = state.word37 | state.word112;
		state.word112 = state.word77 ^ state.word112;
		state.word112 = state.word7 & state.word112;
		state.word159 = state.word159 & ~state.word37;
		state.word159 = state.word89 ^ state.word159;
		state.word159 = state.word7 & ~state.word159;
		state.word118 = state.word37 & ~state.word118;
		state.word118 = state.word146 ^ state.word118;
		state.word159 = state.word118 ^ state.word159;
		state.word158 = state.word158 & ~state.word37;
		state.word158 = state.word53 ^ state.word158;
		state.word93 = state.word158 ^ state.word93;
		state.word93 = state.word61 & state.word93;
		state.word140 = state.word140 & ~state.word37;
		state.word140 = state.word139 ^ state.word140;
		state.word140 = state.word7 & ~state.word140;
		state.word140 = state.word141 ^ state.word140;
		state.word93 = state.word140 ^ state.word93;
		// word2 is updated by XOR. The next steps put word135 | word2 into word93, word140 and
		// word158, and word135 & ~word2 into word141. Each is then developed on its own.
		state.word2 = state.word93 ^ state.word2;
		state.word93 = state.word135 | state.word2;
		state.word140 = state.word135 | state.word2;
		state.word141 = state.word135 & ~state.word2;
		state.word158 = state.word135 | state.word2;
		state.word118 = state.word2 | state.word135;
		// word118 becomes (word2 | word135) ^ word135, which is word2 & ~word135. Example: word2
		// 1100 and word135 1010 give 1110 ^ 1010 = 0100.
		state.word118 = state.word135 ^ state.word118;
		state.word103 = state.word37 | state.word103;
		state.word103 = state.word149 ^ state.word103;
		state.word67 = state.word37 | state.word67;
		state.word67 = state.word146 ^ state.word67;
		state.word112 = state.word67 ^ state.word112;
		state.word67 = state.word21 & ~state.word37;
		state.word146 = state.word146 & ~state.word37;
		state.word146 = state.word164 ^ state.word146;
		// word164 = word37 | word5 seeds word149 and word89, which both take word21 & word164.
		// After that, word164 itself drops to word37 & ~word5.
		state.word164 = state.word37 | state.word5;
		state.word149 = state.word21 & state.word164;
		state.word89 = state.word21 & state.word164;
		state.word164 = state.word164 & ~state.word5;
		state.word149 = state.word164 ^ state.word149;
		state.word149 = state.word29 & ~state.word149;
		state.word164 = state.word21 & ~state.word37;
		state.word157 = state.word21 & state.word37;
		state.word114 = state.word5 & ~state.word37;
		state.word89 = state.word114 ^ state.word89;
		state.word101 = state.word89 ^ state.word101;
		state.word101 = state.word84 & state.word101;
		state.word114 = state.word21 & state.word114;
		state.word114 = state.word5 ^ state.word114;
		state.word89 = state.word37 & state.word5;
		state.word157 = state.word89 ^ state.word157;
		state.word157 = state.word29 & ~state.word157;
		state.word157 = state.word114 ^ state.word157;
		state.word153 = state.word21 & state.word89;
		state.word153 = state.word29 & ~state.word153;
		state.word153 = state.word120 ^ state.word153;
		state.word101 = state.word153 ^ state.word101;
		// word153 reads word101 before the next step overwrites it with word121 & word101, so
		// these two lines cannot swap. Together they split word101 into its OR and its AND with
		// word121.
		state.word153 = state.word101 | state.word121;
		state.word101 = state.word121 & state.word101;
		state.word120 = state.word21 & ~state.word89;
		state.word120 = state.word29 & ~state.word120;
		state.word122 = state.word21 & ~state.word89;
		state.word122 = state.word37 ^ state.word122;
		state.word96 = state.word122 ^ state.word96;
		state.word96 = state.word84 & ~state.word96;
		state.word164 = state.word89 ^ state.word164;
		state.word122 = state.word29 & state.word164;
		state.word122 = state.word114 ^ state.word122;
		state.word122 = state.word84 & ~state.word122;
		state.word164 = state.word29 & state.word164;
		state.word89 = state.word5 & ~state.word89;
		state.word67 = state.word89 ^ state.word67;
		state.word164 = state.word67 ^ state.word164;
		state.word164 = state.word84 & ~state.word164;
		state.word164 = state.word157 ^ state.word164;
		state.word89 = state.word21 & ~state.word89;
		state.word89 = state.word37 ^ state.word89;
		state.word149 = state.word89 ^ state.word149;
		state.word96 = state.word149 ^ state.word96;
		state.word149 = state.word96 | state.word121;
		state.word149 = state.word164 ^ state.word149;
		// word149 is XORed with the word48 built from word59, not the later rebinding. word158
		// then keeps ~word158 only in lanes where word149 is 1.
		state.word149 = state.word149 ^ state.word48;
		state.word158 = state.word149 & ~state.word158;
		state.word96 = state.word121 & state.word96;
		state.word96 = state.word164 ^ state.word96;
		// word34 changes here. Steps above that masked with word34 used its old value, and every
		// step below uses this one.
		state.word34 = state.word96 ^ state.word34;
		state.word96 = state.word118 & ~state.word34;
		state.word120 = state.word89 ^ state.word120;
		state.word122 = state.word120 ^ state.word122;
		state.word101 = state.word122 ^ state.word101;
		state.word52 = state.word101 ^ state.word52;
		state.word153 = state.word122 ^ state.word153;
		state.word62 = state.word153 ^ state.word62;
		// These two steps give word62 | word0, because (a & ~b) ^ b is 1 wherever either is 1.
		// Example: word62 1100 and word0 1010 give 1100 & 0101 = 0100, and 0100 ^ 1010 = 1110.
		state.word153 = state.word62 & ~state.word0;
		state.word153 = state.word0 ^ state.word153;
		state.word122 = state.word62 & state.word0;
		state.word88 = state.word37 | state.word88;
		state.word88 = state.word129 ^ state.word88;
		state.word88 = state.word7 & ~state.word88;
		state.word88 = state.word146 ^ state.word88;
		state.word70 = state.word88 ^ state.word70;
		state.word22 = state.word70 ^ state.word22;
		state.word98 = state.word37 | state.word98;
		state.word98 = state.word77 ^ state.word98;
		state.word98 = state.word7 & ~state.word98;
		state.word98 = state.word104 ^ state.word98;
		state.word98 = state.word61 & ~state.word98;
		state.word98 = state.word112 ^ state.word98;
		state.word4 = state.word98 ^ state.word4;
		// With the new word4 and word20, this block forms their basic pairings: AND, both
		// one-sided AND-NOTs, XOR and OR. word112 and word70 both end as word20 & ~word4, and
		// word101, built as (word20 | word4) & ~word20, equals word104.
		state.word98 = state.word4 & state.word20;
		state.word112 = state.word20 & ~state.word98;
		state.word104 = state.word4 & ~state.word20;
		state.word77 = state.word104 & ~state.word36;
		state.word70 = state.word20 & ~state.word4;
		state.word88 = state.word36 & state.word70;
		state.word146 = state.word4 ^ state.word20;
		state.word129 = state.word20 | state.word4;
		state.word101 = state.word129 & ~state.word20;
		// word139 still holds word45 & word29 from the opening steps, since nothing has reassigned
		// it. Here it is widened by word37.
		state.word139 = state.word37 | state.word139;
		state.word139 = state.word113 ^ state.word139;
		state.word139 = state.word139 & state.word7;
		state.word139 = state.word103 ^ state.word139;
		state.word139 = state.word139 & state.word61;
		state.word139 = state.word159 ^ state.word139;
		state.word16 = state.word139 ^ state.word16;
		state.word107 = state.word48 & ~state.word107;
		state.word107 = state.word13 ^ state.word107;
		state.word107 = state.word86 | state.word107;
		state.word111 = state.word48 & state.word111;
		state.word111 = state.word110 ^ state.word111;
		state.word150 = state.word111 ^ state.word150;
		state.word15 = state.word150 ^ state.word15;
		// word15 was just updated and gets a second update further down, so the steps in between
		// see this first new value. word150 = word15 ^ word39 seeds word111 here.
		state.word150 = state.word15 ^ state.word39;
		state.word111 = state.word150 & state.word31;
		state.word111 = state.word151 ^ state.word111;
		state.word71 = state.word111 ^ state.word71;
		state.word111 = state.word15 & ~state.word61;
		state.word151 = state.word61 | state.word111;
		state.word151 = state.word151 & ~state.word39;
		state.word110 = state.word111 & ~state.word39;
		// word110 becomes word111 & word39, by the same a ^ (a & ~b) rule, before word31 masks it.
		state.word110 = state.word111 ^ state.word110;
		state.word110 = state.word110 & state.word31;
		state.word13 = state.word111 ^ state.word39;
		state.word13 = state.word31 & state.word13;
		state.word111 = state.word39 | state.word111;
		state.word139 = state.word15 ^ state.word61;
		state.word136 = state.word139 ^ state.word136;
		state.word159 = state.word15 & ~state.word39;
		state.word68 = state.word159 ^ state.word68;
		state.word68 = state.word68 & ~state.word23;
		// The mask word15 & ~word39 was built just above for word68 and is built again here. It is
		// then XORed with word139, which now holds word15 ^ word61.
		state.word159 = state.word15 & ~state.word39;
		state.word159 = state.word139 ^ state.word159;
		state.word159 = state.word159 & state.word31;
		state.word159 = state.word151 ^ state.word159;
		state.word159 = state.word23 | state.word159;
		state.word151 = state.word15 | state.word61;
		state.word103 = state.word31 & ~state.word151;
		state.word103 = state.word150 ^ state.word103;
		state.word79 = state.word103 ^ state.word79;
		state.word151 = state.word39 | state.word151;
		state.word151 = state.word15 ^ state.word151;
		state.word103 = state.word61 & ~state.word15;
		// word103 is word61 & ~word15, so word61 & ~word103 reduces to word61 & word15.
		state.word150 = state.word61 & ~state.word103;
		state.word150 = state.word39 | state.word150;
		state.word150 = state.word103 ^ state.word150;
		state.word150 = state.word31 & state.word150;
		state.word150 = state.word139 ^ state.word150;
		state.word160 = state.word150 ^ state.word160;
		state.word76 = state.word103 ^ state.word76;
		state.word76 = state.word76 & ~state.word23;
		state.word76 = state.word110 ^ state.word76;
		state.word76 = state.word7 & ~state.word76;
		state.word76 = state.word79 ^ state.word76;
		state.word32 = state.word76 ^ state.word32;
		// The new word32 is now crossed with word16 and word0. word79 = word32 & ~(word32 &
		// ~word16) equals word150 = word32 & word16. word89 = (word16 & ~word32) | word32 equals
		// word113 = word16 | word32.
		state.word76 = state.word32 & ~state.word16;
		state.word79 = state.word32 & ~state.word76;
		state.word110 = state.word0 | state.word32;
		state.word150 = state.word32 & state.word16;
		state.word139 = state.word150 & state.word0;
		state.word113 = state.word16 | state.word32;
		state.word120 = state.word16 & ~state.word32;
		state.word89 = state.word120 | state.word32;
		state.word164 = state.word16 ^ state.word32;
		state.word157 = state.word0 | state.word164;
		state.word103 = state.word39 | state.word103;
		state.word13 = state.word103 ^ state.word13;
		state.word142 = state.word13 ^ state.word142;
		state.word142 = state.word7 & state.word142;
		state.word142 = state.word160 ^ state.word142;
		state.word50 = state.word142 ^ state.word50;
		state.word142 = state.word15 & state.word61;
		state.word111 = state.word142 ^ state.word111;
		state.word111 = state.word31 | state.word111;
		state.word111 = state.word128 ^ state.word111;
		state.word94 = state.word111 ^ state.word94;
		state.word94 = state.word94 & state.word7;
		state.word94 = state.word71 ^ state.word94;
		state.word28 = state.word94 ^ state.word28;
		// For the new word28, word94 and word111 both start as word28 | word6. word160 and the
		// reassigned word128 both end as word6 & ~word28 & ~word36, while word13 keeps word6 &
		// ~word28 without the word36 mask.
		state.word94 = state.word28 | state.word6;
		state.word94 = state.word36 & ~state.word94;
		state.word71 = state.word28 | state.word36;
		state.word111 = state.word28 | state.word6;
		state.word128 = state.word6 & ~state.word28;
		state.word160 = state.word128 & ~state.word36;
		state.word128 = state.word128 & ~state.word36;
		state.word13 = state.word6 & ~state.word28;
		state.word142 = state.word142 & ~state.word39;
		state.word103 = state.word142 & state.word31;
		state.word103 = state.word136 ^ state.word103;
		state.word68 = state.word103 ^ state.word68;
		state.word68 = state.word7 & ~state.word68;
		state.word142 = state.word31 & ~state.word142;
		state.word142 = state.word151 ^ state.word142;
		state.word159 = state.word142 ^ state.word159;
		state.word68 = state.word159 ^ state.word68;
		state.word54 = state.word68 ^ state.word54;
		// word68 is rebound to word54 & ~word0 once its previous value has gone into word54.
		state.word68 = state.word54 & ~state.word0;
		state.word115 = state.word48 & ~state.word115;
		state.word115 = state.word95 ^ state.word115;
		state.word107 = state.word115 ^ state.word107;
		// word19 is updated and then serves as the mask in a long run of steps. It gets a second
		// XOR update further down.
		state.word19 = state.word107 ^ state.word19;
		state.word107 = state.word3 & ~state.word19;
		state.word107 = state.word134 ^ state.word107;
		state.word107 = state.word107 & ~state.word11;
		state.word162 = state.word19 | state.word162;
		state.word162 = state.word91 ^ state.word162;
		// word162 ends as word91 ^ (word19 | old word162) ^ word11, so it also depends on the
		// word162 held before the call.
		state.word162 = state.word162 ^ state.word11;
		state.word115 = state.word92 & ~state.word19;
		state.word115 = state.word116 ^ state.word115;
		state.word95 = state.word19 | state.word91;
		state.word95 = state.word3 ^ state.word95;
		state.word108 = state.word95 ^ state.word108;
		state.word95 = state.word35 & ~state.word19;
		state.word95 = state.word92 ^ state.word95;
		state.word95 = state.word95 & state.word11;
		state.word159 = state.word19 | state.word35;
		state.word159 = state.word91 ^ state.word159;
		state.word159 = state.word11 | state.word159;
		state.word142 = state.word19 | state.word35;
		state.word151 = state.word116 ^ state.word19;
		state.word151 = state.word11 & ~state.word151;
		state.word151 = state.word142 ^ state.word151;
		state.word151 = state.word57 | state.word151;
		state.word142 = state.word3 & ~state.word19;
		state.word142 = state.word11 | state.word142;
		state.word103 = state.word134 & ~state.word19;
		state.word103 = state.word134 ^ state.word103;
		state.word126 = state.word103 ^ state.word126;
		state.word126 = state.word57 | state.word126;
		state.word107 = state.word103 ^ state.word107;
		state.word107 = state.word57 | state.word107;
		state.word95 = state.word103 ^ state.word95;
		state.word95 = state.word95 & ~state.word57;
		state.word95 = state.word19 ^ state.word95;
		// word95, and later word151 and word159, are each finished as word27 & ~value, so they are
		// 0 in every lane where word27 is 0.
		state.word95 = state.word27 & ~state.word95;
		state.word161 = state.word103 ^ state.word161;
		state.word103 = state.word11 | state.word19;
		state.word151 = state.word103 ^ state.word151;
		state.word151 = state.word27 & ~state.word151;
		state.word103 = state.word116 & ~state.word19;
		state.word103 = state.word35 ^ state.word103;
		state.word103 = state.word103 & state.word11;
		state.word103 = state.word35 ^ state.word103;
		state.word103 = state.word57 | state.word103;
		state.word136 = state.word19 | state.word91;
		state.word134 = state.word134 & ~state.word19;
		state.word134 = state.word92 ^ state.word134;
		state.word75 = state.word134 ^ state.word75;
		state.word75 = state.word75 & ~state.word57;
		state.word75 = state.word162 ^ state.word75;
		state.word162 = state.word125 & ~state.word19;
		state.word162 = state.word3 ^ state.word162;
		state.word162 = state.word162 & state.word11;
		state.word162 = state.word136 ^ state.word162;
		state.word126 = state.word162 ^ state.word126;
		state.word116 = state.word116 & ~state.word19;
		state.word116 = state.word91 ^ state.word116;
		state.word91 = state.word11 & ~state.word116;
		state.word91 = state.word115 ^ state.word91;
		state.word103 = state.word91 ^ state.word103;
		state.word151 = state.word103 ^ state.word151;
		state.word42 = state.word151 ^ state.word42;
		state.word142 = state.word116 ^ state.word142;
		state.word107 = state.word142 ^ state.word107;
		state.word95 = state.word107 ^ state.word95;
		state.word38 = state.word95 ^ state.word38;
		state.word163 = state.word19 | state.word163;
		state.word163 = state.word125 ^ state.word163;
		state.word159 = state.word163 ^ state.word159;
		state.word159 = state.word159 & ~state.word57;
		state.word159 = state.word161 ^ state.word159;
		state.word159 = state.word27 & ~state.word159;
		state.word159 = state.word126 ^ state.word159;
		// word24 takes the result of the word159 chain. The large block that follows crosses
		// word24 with word2, word135, word149, word32 and word0 to build many partial words.
		state.word24 = state.word159 ^ state.word24;
		state.word159 = state.word2 | state.word24;
		// word159 is word2 | word24 and word93 still holds word135 | word2, so word93 becomes
		// (word2 | word24) ^ (word135 | word2).
		state.word93 = state.word159 ^ state.word93;
		state.word158 = state.word93 ^ state.word158;
		state.word158 = state.word32 & ~state.word158;
		state.word159 = state.word135 | state.word159;
		state.word159 = state.word149 | state.word159;
		state.word89 = state.word24 & state.word89;
		state.word89 = state.word32 ^ state.word89;
		state.word126 = state.word135 | state.word24;
		state.word161 = state.word24 & state.word120;
		state.word125 = state.word2 ^ state.word24;
		state.word95 = state.word149 | state.word125;
		state.word107 = state.word125 & ~state.word135;
		state.word107 = state.word2 ^ state.word107;
		state.word142 = state.word125 ^ state.word135;
		state.word116 = state.word125 & ~state.word135;
		state.word151 = state.word24 & state.word32;
		state.word151 = state.word0 | state.word151;
		state.word151 = state.word89 ^ state.word151;
		state.word89 = state.word2 & ~state.word24;
		state.word103 = state.word89 & ~state.word135;
		state.word103 = state.word103 & ~state.word149;
		state.word159 = state.word89 ^ state.word159;
		state.word159 = state.word32 & ~state.word159;
		state.word91 = state.word89 | state.word24;
		state.word115 = state.word91 ^ state.word135;
		state.word103 = state.word115 ^ state.word103;
		state.word89 = state.word89 & ~state.word149;
		state.word89 = state.word93 ^ state.word89;
		state.word89 = state.word32 & state.word89;
		state.word89 = state.word103 ^ state.word89;
		state.word103 = state.word24 & state.word2;
		state.word93 = state.word103 & ~state.word149;
		state.word93 = state.word107 ^ state.word93;
		state.word93 = state.word32 & ~state.word93;
		state.word115 = state.word103 & ~state.word135;
		state.word115 = state.word103 ^ state.word115;
		state.word95 = state.word115 ^ state.word95;
		state.word95 = state.word32 & ~state.word95;
		state.word115 = state.word115 & ~state.word149;
		state.word115 = state.word126 ^ state.word115;
		state.word93 = state.word115 ^ state.word93;
		state.word103 = state.word149 | state.word103;
		state.word103 = state.word142 ^ state.word103;
		state.word159 = state.word103 ^ state.word159;
		state.word103 = state.word164 ^ state.word24;
		state.word142 = state.word24 & ~state.word120;
		state.word142 = state.word150 ^ state.word142;
		state.word115 = state.word24 & state.word150;
		state.word157 = state.word115 ^ state.word157;
		state.word115 = state.word24 & ~state.word135;
		state.word140 = state.word24 ^ state.word140;
		state.word126 = state.word149 & ~state.word140;
		state.word126 = state.word107 ^ state.word126;
		state.word95 = state.word126 ^ state.word95;
		state.word126 = state.word24 & ~state.word164;
		state.word126 = state.word164 ^ state.word126;
		state.word113 = state.word24 & ~state.word113;
		state.word113 = state.word120 ^ state.word113;
		// word162 = word24 & ~(word24 & ~word2) reduces to word24 & word2. Example: word24 1100
		// and word2 1010 give an inner value of 0100, and 1100 & 1011 = 1000.
		state.word107 = state.word24 & ~state.word2;
		state.word162 = state.word24 & ~state.word107;
		state.word136 = state.word135 | state.word162;
		state.word136 = state.word125 ^ state.word136;
		state.word136 = state.word136 & ~state.word149;
		state.word136 = state.word140 ^ state.word136;
		state.word158 = state.word136 ^ state.word158;
		state.word116 = state.word162 ^ state.word116;
		state.word115 = state.word162 ^ state.word115;
		state.word162 = state.word107 & ~state.word135;
		state.word162 = state.word107 ^ state.word162;
		state.word136 = state.word32 & ~state.word162;
		state.word140 = state.word135 | state.word107;
		state.word140 = state.word107 ^ state.word140;
		state.word140 = state.word149 & ~state.word140;
		state.word140 = state.word125 ^ state.word140;
		state.word136 = state.word140 ^ state.word136;
		state.word140 = state.word149 | state.word107;
		state.word140 = state.word115 ^ state.word140;
		state.word140 = state.word32 & state.word140;
		state.word140 = state.word162 ^ state.word140;
		state.word107 = state.word135 | state.word107;
		state.word107 = state.word91 ^ state.word107;
		state.word107 = state.word149 | state.word107;
		state.word107 = state.word116 ^ state.word107;
		// word107 is finished by XOR with word32 rather than under a mask, so it is flipped in
		// every lane where word32 is 1.
		state.word107 = state.word107 ^ state.word32;
		state.word116 = state.word24 & ~state.word76;
		state.word116 = state.word79 ^ state.word116;
		state.word91 = state.word0 | state.word116;
		state.word91 = state.word113 ^ state.word91;
		state.word116 = state.word0 | state.word116;
		state.word116 = state.word76 ^ state.word116;
		// word113 here and word120 a few steps below start from the same value, word24 & ~word32,
		// and are then combined with different words.
		state.word113 = state.word24 & ~state.word32;
		state.word113 = state.word120 ^ state.word113;
		state.word113 = state.word0 | state.word113;
		state.word113 = state.word142 ^ state.word113;
		state.word79 = state.word24 & ~state.word79;
		state.word79 = state.word164 ^ state.word79;
		state.word79 = state.word0 | state.word79;
		state.word79 = state.word161 ^ state.word79;
		state.word161 = state.word24 & ~state.word32;
		// word161 becomes (word24 & ~word32) ^ word32, which is word24 | word32. Example: word24
		// 1100 and word32 1010 give 0100 ^ 1010 = 1110.
		state.word161 = state.word32 ^ state.word161;
		state.word164 = state.word161 & ~state.word0;
		state.word164 = state.word24 ^ state.word164;
		state.word161 = state.word0 | state.word161;
		state.word76 = state.word24 & state.word76;
		state.word76 = state.word32 ^ state.word76;
		state.word161 = state.word76 ^ state.word161;
		state.word142 = state.word0 | state.word76;
		state.word142 = state.word103 ^ state.word142;
		state.word120 = state.word24 & ~state.word32;
		state.word120 = state.word0 | state.word120;
		state.word120 = state.word126 ^ state.word120;
		state.word150 = state.word24 & state.word150;
		state.word150 = state.word16 ^ state.word150;
		state.word150 = state.word0 & state.word150;
		state.word150 = state.word103 ^ state.word150;
		state.word87 = state.word163 ^ state.word87;
		state.word87 = state.word57 | state.word87;
		state.word87 = state.word108 ^ state.word87;
		state.word87 = state.word87 & state.word27;
		state.word87 = state.word75 ^ state.word87;
		state.word44 = state.word87 ^ state.word44;
		// word44 was just updated and is now crossed with word6, word28 and word36 in the same
		// style as the word28 block. word87 = word44 & ~word6 and word75 = word6 & ~word44 start
		// it off.
		state.word87 = state.word44 & ~state.word6;
		state.word75 = state.word6 & ~state.word44;
		state.word108 = state.word75 & ~state.word28;
		// word108 = (word75 & ~word28) ^ word75 reduces to word75 & word28 before word36 masks it.
		state.word108 = state.word75 ^ state.word108;
		state.word108 = state.word108 & ~state.word36;
		state.word75 = state.word75 & ~state.word28;
		state.word75 = state.word87 ^ state.word75;
		// word163 and the reassigned word75 get the same value, (word87 ^ (word6 & ~word44 &
		// ~word28)) & ~word36, and each is then combined on its own.
		state.word163 = state.word75 & ~state.word36;
		state.word75 = state.word75 & ~state.word36;
		state.word103 = state.word44 ^ state.word6;
		state.word126 = state.word103 & ~state.word28;
		state.word162 = state.word44 & state.word6;
		// word115 = word6 & ~(word44 & word6) equals word6 & ~word44, the value word75 held before
		// it was reassigned.
		state.word115 = state.word6 & ~state.word162;
		state.word71 = state.word115 ^ state.word71;
		state.word125 = state.word28 | state.word115;
		state.word125 = state.word87 ^ state.word125;
		state.word125 = state.word125 ^ state.word36;
		state.word111 = state.word115 ^ state.word111;
		state.word134 = state.word111 & ~state.word36;
		state.word75 = state.word111 ^ state.word75;
		state.word13 = state.word162 ^ state.word13;
		state.word160 = state.word13 ^ state.word160;
		state.word92 = state.word162 & ~state.word28;
		state.word92 = state.word92 & ~state.word36;
		state.word92 = state.word115 ^ state.word92;
		state.word115 = state.word28 | state.word162;
		state.word67 = state.word6 | state.word44;
		state.word114 = state.word67 & ~state.word28;
		state.word123 = state.word28 | state.word67;
		state.word123 = state.word67 ^ state.word123;
		state.word123 = state.word123 ^ state.word36;
		state.word59 = state.word28 | state.word67;
		state.word59 = state.word87 ^ state.word59;
		state.word72 = state.word59 ^ state.word72;
		state.word59 = state.word67 & ~state.word28;
		state.word59 = state.word162 ^ state.word59;
		state.word59 = state.word59 & ~state.word36;
		state.word87 = state.word67 & ~state.word6;
		state.word163 = state.word87 ^ state.word163;
		state.word126 = state.word87 ^ state.word126;
		state.word128 = state.word126 ^ state.word128;
		state.word126 = state.word36 & ~state.word126;
		state.word126 = state.word111 ^ state.word126;
		state.word111 = state.word28 | state.word87;
		state.word111 = state.word162 ^ state.word111;
		state.word134 = state.word111 ^ state.word134;
		state.word114 = state.word87 ^ state.word114;
		state.word114 = state.word36 | state.word114;
		state.word114 = state.word13 ^ state.word114;
		state.word67 = state.word28 | state.word67;
		state.word67 = state.word103 ^ state.word67;
		state.word59 = state.word67 ^ state.word59;
		// word48 is rebound here using its old value. Every step above that used word48 as a mask
		// has already run, and moving any of them below this line would change its result.
		state.word48 = state.word78 & state.word48;
		state.word48 = state.word69 ^ state.word48;
		state.word86 = state.word48 | state.word86;
		state.word86 = state.word131 ^ state.word86;
		state.word1 = state.word86 ^ state.word1;
		state.word86 = state.word17 & state.word1;
		// word86 is word17 & word1, so word17 & ~word86 reduces to word17 & ~word1.
		state.word131 = state.word17 & ~state.word86;
		state.word131 = state.word25 | state.word131;
		state.word131 = state.word33 & state.word131;
		state.word73 = state.word86 ^ state.word73;
		state.word73 = state.word33 & ~state.word73;
		state.word133 = state.word73 ^ state.word133;
		state.word133 = state.word63 | state.word133;
		state.word73 = state.word86 & ~state.word25;
		state.word73 = state.word86 ^ state.word73;
		state.word86 = state.word33 & state.word73;
		state.word73 = state.word33 & ~state.word73;
		// word48 is reused yet again, now as word1 ^ word17. Its value from the word78 step was
		// consumed by word86 a few steps above.
		state.word48 = state.word1 ^ state.word17;
		state.word69 = state.word25 | state.word48;
		// word69 and word78 both start as word25 | word48. word78 is then XORed with word48,
		// leaving word25 & ~word48.
		state.word78 = state.word25 | state.word48;
		state.word78 = state.word48 ^ state.word78;
		state.word78 = state.word33 & ~state.word78;
		state.word67 = state.word48 & ~state.word25;
		state.word67 = state.word48 ^ state.word67;
		state.word86 = state.word67 ^ state.word86;
		state.word131 = state.word67 ^ state.word131;
		state.word85 = state.word48 ^ state.word85;
		state.word78 = state.word85 ^ state.word78;
		state.word78 = state.word9 | state.word78;
		state.word78 = state.word131 ^ state.word78;
		state.word78 = state.word63 | state.word78;
		state.word131 = state.word33 & state.word85;
		state.word85 = state.word85 & ~state.word33;
		state.word48 = state.word25 | state.word48;
		state.word48 = state.word1 ^ state.word48;
		state.word67 = state.word1 & ~state.word17;
		state.word67 = state.word67 ^ state.word25;
		state.word85 = state.word67 ^ state.word85;
		state.word103 = state.word25 | state.word1;
		state.word103 = state.word33 & ~state.word103;
		state.word103 = state.word48 ^ state.word103;
		state.word103 = state.word103 & ~state.word9;
		state.word48 = state.word1 | state.word17;
		state.word13 = state.word33 & state.word48;
		state.word13 = state.word67 ^ state.word13;
		state.word103 = state.word13 ^ state.word103;
		state.word48 = state.word48 & ~state.word17;
		state.word131 = state.word48 ^ state.word131;
		state.word131 = state.word9 | state.word131;
		state.word131 = state.word86 ^ state.word131;
		state.word131 = state.word63 & state.word131;
		state.word65 = state.word1 | state.word65;
		state.word65 = state.word97 ^ state.word65;
		// word60 is updated and then crossed with word22, word38, word52 and the partial words
		// from the word44 block.
		state.word60 = state.word65 ^ state.word60;
		state.word65 = state.word38 | state.word60;
		state.word128 = state.word60 & ~state.word128;
		state.word128 = state.word75 ^ state.word128;
		state.word71 = state.word60 & state.word71;
		state.word71 = state.word108 ^ state.word71;
		state.word71 = state.word71 | state.word52;
		state.word108 = state.word60 & ~state.word22;
		state.word75 = state.word22 | state.word108;
		state.word94 = state.word60 & ~state.word94;
		state.word94 = state.word134 ^ state.word94;
		state.word115 = state.word60 & ~state.word115;
		state.word115 = state.word163 ^ state.word115;
		state.word115 = state.word52 | state.word115;
		state.word163 = state.word22 | state.word60;
		state.word92 = state.word60 & state.word92;
		state.word92 = state.word125 ^ state.word92;
		state.word71 = state.word92 ^ state.word71;
		// word3 is updated here. All earlier reads of word3 in this method saw its old value, and
		// the word13 and word127 steps near the end read this new one.
		state.word3 = state.word71 ^ state.word3;
		state.word59 = state.word60 & ~state.word59;
		state.word59 = state.word126 ^ state.word59;
		state.word115 = state.word59 ^ state.word115;
		state.word115 = state.word115 ^ state.word17;
		// word59 = word60 & word22 and word92 = word22 & ~(word22 & ~word60) hold the same value.
		// word126 keeps the one-sided part, word22 & ~word60.
		state.word59 = state.word60 & state.word22;
		state.word126 = state.word22 & ~state.word60;
		state.word71 = state.word38 & ~state.word126;
		state.word92 = state.word22 & ~state.word126;
		state.word72 = state.word60 & state.word72;
		state.word72 = state.word123 ^ state.word72;
		state.word72 = state.word52 | state.word72;
		state.word72 = state.word94 ^ state.word72;
		state.word23 = state.word72 ^ state.word23;
		state.word160 = state.word60 & state.word160;
		state.word160 = state.word114 ^ state.word160;
		state.word160 = state.word160 & ~state.word52;
		state.word160 = state.word128 ^ state.word160;
		// word5 changes here. Earlier steps that paired word37 and word21 with word5 used its old
		// value, and the word27, word84 and word21 steps below use this one.
		state.word5 = state.word160 ^ state.word5;
		state.word160 = state.word60 ^ state.word22;
		state.word127 = state.word1 | state.word127;
		state.word127 = state.word80 ^ state.word127;
		state.word10 = state.word127 ^ state.word10;
		state.word127 = state.word1 & ~state.word25;
		state.word127 = state.word17 ^ state.word127;
		state.word73 = state.word127 ^ state.word73;
		state.word127 = state.word25 | state.word1;
		state.word127 = state.word1 ^ state.word127;
		state.word80 = state.word33 & ~state.word127;
		state.word80 = state.word69 ^ state.word80;
		state.word80 = state.word9 | state.word80;
		state.word137 = state.word1 | state.word137;
		state.word137 = state.word152 ^ state.word137;
		// word8 is updated and then applied as an AND or AND-NOT mask to six partial words, most
		// of which are next combined with word62.
		state.word8 = state.word137 ^ state.word8;
		state.word151 = state.word8 & state.word151;
		state.word151 = state.word116 ^ state.word151;
		state.word151 = state.word62 & state.word151;
		state.word157 = state.word8 & state.word157;
		state.word157 = state.word79 ^ state.word157;
		state.word157 = state.word157 | state.word62;
		state.word76 = state.word8 & state.word76;
		state.word76 = state.word139 ^ state.word76;
		state.word76 = state.word62 | state.word76;
		state.word120 = state.word8 & state.word120;
		state.word120 = state.word91 ^ state.word120;
		state.word120 = state.word120 & ~state.word62;
		state.word161 = state.word8 & state.word161;
		state.word161 = state.word113 ^ state.word161;
		state.word76 = state.word161 ^ state.word76;
		// word41 is updated by XOR. The steps that paired word41 with the first new word57 used
		// its old value, and the pairings with the second new word57 near the end use this one.
		state.word41 = state.word76 ^ state.word41;
		state.word164 = state.word8 & ~state.word164;
		state.word164 = state.word142 ^ state.word164;
		state.word157 = state.word164 ^ state.word157;
		state.word27 = state.word157 ^ state.word27;
		// word157 becomes (word5 & ~word27) ^ word5, which is word5 & word27. Example: word5 1100
		// and word27 1010 give 0100 ^ 1100 = 1000.
		state.word157 = state.word5 & ~state.word27;
		state.word157 = state.word5 ^ state.word157;
		state.word142 = state.word27 | state.word5;
		state.word76 = state.word5 ^ state.word27;
		state.word161 = state.word5 & ~state.word27;
		state.word151 = state.word164 ^ state.word151;
		state.word31 = state.word151 ^ state.word31;
		state.word110 = state.word8 & state.word110;
		state.word110 = state.word150 ^ state.word110;
		state.word120 = state.word110 ^ state.word120;
		state.word84 = state.word120 ^ state.word84;
		state.word120 = state.word5 | state.word84;
		state.word110 = state.word5 & ~state.word84;
		state.word64 = state.word64 & ~state.word1;
		state.word64 = state.word145 ^ state.word64;
		state.word58 = state.word64 ^ state.word58;
		state.word64 = state.word42 & state.word58;
		state.word145 = state.word34 ^ state.word58;
		state.word150 = state.word42 & state.word145;
		// word151 = word34 & ~word58, so word164 = word58 | word151 reduces to word58 | word34,
		// the same as word113. word139 = word58 & ~(word58 & ~word34) reduces to word58 & word34.
		state.word151 = state.word34 & ~state.word58;
		state.word164 = state.word58 | state.word151;
		state.word113 = state.word34 | state.word58;
		state.word91 = state.word58 & ~state.word34;
		state.word139 = state.word58 & ~state.word91;
		state.word79 = state.word50 & ~state.word91;
		state.word116 = state.word1 & ~state.word25;
		state.word137 = state.word116 & ~state.word33;
		state.word137 = state.word9 | state.word137;
		state.word137 = state.word85 ^ state.word137;
		state.word133 = state.word137 ^ state.word133;
		state.word40 = state.word133 ^ state.word40;
		// The new word40 masks word140, word89, word95 and word93. Three of those results feed XOR
		// updates of word15, word37 and word19, each that field's second update of the call.
		state.word140 = state.word40 & ~state.word140;
		state.word140 = state.word136 ^ state.word140;
		state.word15 = state.word140 ^ state.word15;
		state.word140 = state.word15 & ~state.word23;
		state.word136 = state.word31 | state.word15;
		state.word133 = state.word15 & state.word23;
		state.word89 = state.word40 & ~state.word89;
		state.word89 = state.word158 ^ state.word89;
		state.word89 = state.word89 ^ state.word1;
		state.word158 = state.word89 & state.word115;
		state.word95 = state.word40 & ~state.word95;
		state.word95 = state.word107 ^ state.word95;
		state.word37 = state.word95 ^ state.word37;
		state.word95 = state.word37 & ~state.word5;
		state.word107 = state.word5 | state.word37;
		state.word93 = state.word40 & state.word93;
		state.word93 = state.word159 ^ state.word93;
		state.word19 = state.word93 ^ state.word19;
		state.word93 = state.word19 & ~state.word27;
		state.word159 = state.word27 | state.word19;
		state.word116 = state.word33 & state.word116;
		state.word116 = state.word127 ^ state.word116;
		state.word116 = state.word9 | state.word116;
		state.word116 = state.word73 ^ state.word116;
		state.word131 = state.word116 ^ state.word131;
		// word26 is updated. The early word72 step read its old value, and all the word26 steps
		// below use this one.
		state.word26 = state.word131 ^ state.word26;
		state.word131 = state.word26 & ~state.word113;
		state.word131 = state.word42 & state.word131;
		state.word73 = state.word26 & ~state.word58;
		state.word73 = state.word42 | state.word73;
		state.word113 = state.word113 ^ state.word26;
		state.word131 = state.word113 ^ state.word131;
		state.word127 = state.word26 & state.word34;
		state.word127 = state.word58 ^ state.word127;
		state.word127 = state.word42 & state.word127;
		state.word137 = state.word26 & ~state.word91;
		state.word137 = state.word151 ^ state.word137;
		state.word85 = state.word42 & state.word137;
		state.word85 = state.word139 ^ state.word85;
		state.word152 = state.word26 & state.word164;
		state.word152 = state.word34 ^ state.word152;
		state.word64 = state.word152 ^ state.word64;
		state.word64 = state.word50 & state.word64;
		// word152 = word135 | word26 feeds word69 = word2 | word152, and only then is word152
		// itself widened by word2 and XORed with word26.
		state.word152 = state.word135 | state.word26;
		state.word69 = state.word2 | state.word152;
		state.word152 = state.word2 | state.word152;
		state.word152 = state.word26 ^ state.word152;
		state.word128 = state.word26 & ~state.word34;
		state.word128 = state.word145 ^ state.word128;
		state.word114 = state.word42 & state.word128;
		state.word128 = state.word128 & ~state.word42;
		state.word72 = state.word26 & ~state.word139;
		state.word72 = state.word58 ^ state.word72;
		state.word94 = state.word26 & state.word135;
		state.word123 = state.word94 & ~state.word34;
		state.word123 = state.word118 ^ state.word123;
		state.word123 = state.word123 & ~state.word105;
		state.word125 = state.word94 & ~state.word2;
		state.word134 = state.word94 ^ state.word2;
		state.word134 = state.word134 | state.word34;
		state.word134 = state.word94 ^ state.word134;
		state.word134 = state.word105 | state.word134;
		state.word97 = state.word26 & ~state.word91;
		state.word97 = state.word91 ^ state.word97;
		state.word97 = state.word97 & ~state.word42;
		state.word97 = state.word137 ^ state.word97;
		state.word79 = state.word97 ^ state.word79;
		state.word97 = state.word135 ^ state.word26;
		state.word69 = state.word97 ^ state.word69;
		state.word137 = state.word34 & state.word69;
		state.word137 = state.word105 | state.word137;
		state.word69 = state.word34 & ~state.word69;
		state.word86 = state.word2 | state.word97;
		state.word48 = state.word86 | state.word34;
		state.word48 = state.word152 ^ state.word48;
		state.word134 = state.word48 ^ state.word134;
		state.word134 = state.word10 & state.word134;
		state.word86 = state.word86 & ~state.word34;
		state.word48 = state.word26 & ~state.word135;
		state.word96 = state.word48 ^ state.word96;
		state.word96 = state.word96 & ~state.word105;
		state.word152 = state.word48 ^ state.word2;
		state.word48 = state.word26 & ~state.word48;
		state.word48 = state.word2 | state.word48;
		state.word48 = state.word94 ^ state.word48;
		state.word48 = state.word34 & ~state.word48;
		state.word48 = state.word97 ^ state.word48;
		state.word13 = state.word26 & state.word91;
		// word13 = (word26 & word91) ^ word91 reduces to word91 & ~word26 before word42 masks it.
		state.word13 = state.word91 ^ state.word13;
		state.word13 = state.word42 & ~state.word13;
		state.word13 = state.word113 ^ state.word13;
		state.word64 = state.word13 ^ state.word64;
		state.word13 = state.word26 & ~state.word34;
		state.word13 = state.word58 ^ state.word13;
		state.word128 = state.word13 ^ state.word128;
		state.word128 = state.word50 & ~state.word128;
		state.word113 = state.word42 & ~state.word13;
		state.word113 = state.word72 ^ state.word113;
		state.word113 = state.word50 & state.word113;
		state.word72 = state.word26 & ~state.word145;
		// word72 = (word26 & ~word145) ^ word145 reduces to word145 & word26.
		state.word72 = state.word145 ^ state.word72;
		state.word150 = state.word72 ^ state.word150;
		state.word150 = state.word50 & ~state.word150;
		state.word150 = state.word85 ^ state.word150;
		state.word150 = state.word4 | state.word150;
		state.word72 = state.word42 & ~state.word72;
		state.word85 = state.word26 & ~state.word151;
		state.word85 = state.word145 ^ state.word85;
		state.word85 = state.word42 | state.word85;
		state.word85 = state.word13 ^ state.word85;
		state.word113 = state.word85 ^ state.word113;
		state.word150 = state.word113 ^ state.word150;
		// word7 gets its second XOR update of the call. The next step masks word136, which holds
		// word31 | word15, with the new value.
		state.word7 = state.word150 ^ state.word7;
		state.word136 = state.word7 & state.word136;
		state.word150 = state.word26 & ~state.word34;
		state.word150 = state.word139 ^ state.word150;
		state.word139 = state.word42 & ~state.word150;
		state.word139 = state.word150 ^ state.word139;
		state.word150 = state.word26 & state.word58;
		state.word150 = state.word145 ^ state.word150;
		state.word145 = state.word42 & state.word150;
		state.word145 = state.word34 ^ state.word145;
		state.word145 = state.word50 & state.word145;
		state.word145 = state.word127 ^ state.word145;
		state.word145 = state.word4 | state.word145;
		state.word73 = state.word150 ^ state.word73;
		state.word128 = state.word73 ^ state.word128;
		state.word145 = state.word128 ^ state.word145;
		state.word21 = state.word145 ^ state.word21;
		// With the new word21, word145 = word37 & ~word21, and word128 = word37 & ~word145 reduces
		// to word37 & word21.
		state.word145 = state.word37 & ~state.word21;
		state.word128 = state.word37 & ~state.word145;
		state.word107 = state.word145 ^ state.word107;
		state.word107 = state.word107 & ~state.word84;
		state.word107 = state.word21 ^ state.word107;
		state.word73 = state.word5 | state.word145;
		state.word73 = state.word37 ^ state.word73;
		state.word73 = state.word84 | state.word73;
		state.word150 = state.word5 | state.word145;
		state.word127 = state.word145 & ~state.word5;
		state.word113 = state.word21 & ~state.word37;
		state.word85 = state.word5 | state.word113;
		state.word13 = state.word5 | state.word113;
		state.word13 = state.word128 ^ state.word13;
		state.word128 = state.word37 | state.word113;
		state.word85 = state.word128 ^ state.word85;
		state.word85 = state.word84 | state.word85;
		state.word128 = state.word128 & ~state.word5;
		state.word128 = state.word21 ^ state.word128;
		state.word85 = state.word128 ^ state.word85;
		state.word113 = state.word113 & ~state.word5;
		state.word113 = state.word145 ^ state.word113;
		state.word110 = state.word113 ^ state.word110;
		state.word113 = state.word37 | state.word21;
		state.word95 = state.word113 ^ state.word95;
		state.word113 = state.word84 & ~state.word95;
		state.word113 = state.word21 ^ state.word113;
		state.word73 = state.word95 ^ state.word73;
		state.word95 = state.word21 ^ state.word5;
		// word145 and the reassigned word95 both start as (word21 ^ word5) | word84. They are then
		// XORed with word127 and word13.
		state.word145 = state.word95 | state.word84;
		state.word145 = state.word127 ^ state.word145;
		state.word95 = state.word95 | state.word84;
		state.word95 = state.word13 ^ state.word95;
		state.word13 = state.word21 ^ state.word37;
		state.word150 = state.word13 ^ state.word150;
		state.word120 = state.word150 ^ state.word120;
		state.word150 = state.word26 & state.word164;
		state.word72 = state.word150 ^ state.word72;
		state.word72 = state.word50 & state.word72;
		state.word72 = state.word131 ^ state.word72;
		state.word72 = state.word72 & ~state.word4;
		state.word72 = state.word79 ^ state.word72;
		// word57 gets its second XOR update, and the next steps rebuild its pairings with word41
		// and word3. word72 and word79 both get word57 & ~word41, and word131, word150 and word128
		// all get word57 & word41.
		state.word57 = state.word72 ^ state.word57;
		state.word72 = state.word57 & ~state.word41;
		state.word79 = state.word57 & ~state.word41;
		state.word131 = state.word57 & state.word41;
		state.word150 = state.word57 & state.word41;
		state.word13 = state.word57 & state.word3;
		state.word127 = state.word41 ^ state.word57;
		state.word127 = state.word3 & state.word127;
		state.word128 = state.word57 & state.word41;
		state.word164 = state.word26 & state.word164;
		state.word164 = state.word151 ^ state.word164;
		state.word114 = state.word164 ^ state.word114;
		state.word114 = state.word50 & ~state.word114;
		state.word114 = state.word139 ^ state.word114;
		state.word114 = state.word114 & ~state.word4;
		state.word114 = state.word64 ^ state.word114;
		state.word47 = state.word114 ^ state.word47;
		state.word114 = state.word135 & ~state.word26;
		// word114 = word135 & ~word26, so word64 = word114 | word26 reduces to word135 | word26.
		state.word64 = state.word114 | state.word26;
		state.word139 = state.word64 & ~state.word2;
		state.word139 = state.word135 ^ state.word139;
		state.word86 = state.word139 ^ state.word86;
		state.word137 = state.word86 ^ state.word137;
		state.word134 = state.word137 ^ state.word134;
		// word134 is finished by XOR with word25, and the next four steps split it against
		// word115. word137 and word164 both take their OR, and word86 and word151 both take
		// word134 & ~word115.
		state.word134 = state.word134 ^ state.word25;
		state.word137 = state.word115 | state.word134;
		state.word86 = state.word134 & ~state.word115;
		state.word164 = state.word115 | state.word134;
		state.word151 = state.word134 & ~state.word115;
		state.word69 = state.word139 ^ state.word69;
		state.word64 = state.word64 & ~state.word2;
		state.word64 = state.word64 & ~state.word34;
		state.word64 = state.word125 ^ state.word64;
		state.word64 = state.word10 & ~state.word64;
		state.word141 = state.word114 ^ state.word141;
		state.word141 = state.word141 | state.word34;
		state.word141 = state.word2 ^ state.word141;
		state.word141 = state.word105 | state.word141;
		state.word125 = state.word2 | state.word114;
		state.word125 = state.word135 ^ state.word125;
		state.word91 = state.word34 & state.word125;
		state.word91 = state.word152 ^ state.word91;
		state.word91 = state.word91 & ~state.word105;
		state.word91 = state.word48 ^ state.word91;
		state.word125 = state.word125 & ~state.word34;
		state.word125 = state.word97 ^ state.word125;
		state.word141 = state.word125 ^ state.word141;
		state.word125 = state.word114 & ~state.word2;
		// word125 = (word114 & ~word2) ^ word114 reduces to word114 & word2 before word34 masks
		// it.
		state.word125 = state.word114 ^ state.word125;
		state.word125 = state.word34 & state.word125;
		state.word125 = state.word118 ^ state.word125;
		state.word123 = state.word125 ^ state.word123;
		state.word123 = state.word10 & ~state.word123;
		state.word123 = state.word91 ^ state.word123;
		// word39 is updated by XOR, and the remaining steps pair it with word31. word123 and
		// word125 both get word39 & ~word31, and word118 and word48 both get word39 & word31.
		state.word39 = state.word123 ^ state.word39;
		state.word123 = state.word39 & ~state.word31;
		state.word91 = state.word31 ^ state.word39;
		state.word125 = state.word39 & ~state.word31;
		state.word118 = state.word39 & state.word31;
		state.word48 = state.word39 & state.word31;
		// In the last step word67 is left as word97 ^ (word2 | word114). processBlock then returns
		// with every result held only in the state fields and nothing written to out.
		state.word67 = state.word2 | state.word114;
		state.word67 = state.word97 ^ state.word67;
	}
}
