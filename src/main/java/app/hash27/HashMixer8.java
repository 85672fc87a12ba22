/*
 * Derives repeatable values from the mutable state field combined with caller input. The methods
 * produce 32-bit mixes, lists of 64-bit words, strings cut into chunks at data-driven points, ints
 * grouped into map buckets, small count histograms, gcd-based long mixes, and string maps with
 * rewritten keys. Every method starts from state and reads it repeatedly but never writes it, so
 * output depends only on the arguments and state's current value. Inputs are capped: strings at 64
 * chars, arrays at 32 elements, digest lengths at 64, and null is treated as empty. Methods share
 * no other data, so they can be called in any order.
 */
package app.hash27;

import app.hash34.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic int mixers, string splitters and bucketers driven by a fixed state.
 */
public final class HashMixer8 {
	public final long salt;
	/**
	 * Public and non-final, so any caller may reassign it; every method then gives different
	 * results, since all of them fold state into their arithmetic.
	 */
	public int state;

	/**
	 * Fixed constants mean two fresh instances give identical outputs for identical inputs.
	 */
	public HashMixer8() {
		state = 647661;
		salt = 399605430L;
	}

	/**
	 * The element count is the seed clamped to 0..64, so seed -5 gives an empty list and seed 100
	 * gives 64 elements. Variables a, b and h carry over between iterations, so each element
	 * depends on all earlier ones.
	 */
	public List<Long> digestLongs(int seed) {
		List<Long> data = new ArrayList<>();
		int a = state ^ seed;
		int h = Integer.bitCount(a) ^ 0x17d18051;
		int b = 399605841;
		int len = Math.min(64, Math.max(0, seed));
		for (int i = 0; i < len; i++) {
			// rev counts down from len - 1 to 0 and feeds the rotate and the a update, so equal
			// seeds with different lengths diverge from the first element.
			int rev = len - 1 - i;
			int r = h ^ (h - b);
			int m = r ^ (r + rev);
			a -= a + rev ^ (state + b) * 645;
			Integer.rotateRight(a, rev & 0x1F);
			for (int j = 0; j < 4; j++) {
				b -= b ^ Integer.reverseBytes(state) ^ ((a | a) ^ a & 0x381);
			}
			h = m + ( Integer.reverse(state) ^ a);
			for (int c = 3; c > 0; c--) {
				h = ((b | a) ^ b & 0x2BA) != a ? a * a : h ^ Integer.reverseBytes(a);
			}
			b += (b + a) * 937;
			// The cast to long comes before the shift, so the mixed word really lands in the high
			// half. Masking b with 0xFFFFFFFFL stops a negative b from sign-extending and flipping
			// all high bits in the XOR.
			data.add(((long) (a ^ (Integer.rotateLeft(b, 4) - h)) << 32) ^ (b & 0xFFFFFFFFL));
		}
		return data;

	}
	
	/**
	 * @return buckets of the mixed values, keyed by bucket index
	 */
	public Map<Integer, List<Integer>> bucketIntsByHash( int[] rawBytes)
	{
		// Null gives an empty map and only the first 32 values are read. Each value is stored as
		// raw ^ h in a bucket numbered 0..13. The LinkedHashMap keeps buckets in first-use order,
		// and buckets that receive nothing are absent.
		int h = Integer.reverse(state) ^ 0x17d17fa2;
		int b = 399605666;
		int n = rawBytes == null ? 0 : Math.min(rawBytes.length, 32);
		Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int raw = rawBytes[i];
			int bb = h ^ (b * state);
			// b absorbs raw here, so every later bucket index and stored value depends on all
			// earlier inputs.
			b = b - ((state + bb) * 411 + b * state) - ((bb + bb) * 977 ^ bb + raw);
			int bbb = bb + ((b ^ state) - state * state);
			for (int j = 3; j >= 0; j--) {
				if ((Integer.highestOneBit(state) ^ b) <= j) {
					b ^= ((bbb | raw) ^ bbb & 0x4C) + b * bbb;
				} else {
					bbb += (b | bbb) ^ b & 0x285 ^ state * b;
				}
			}
			h = (state ^ b) + (Integer.highestOneBit(raw) ^ b);
			// Clearing the sign bit before % 14 keeps the index in 0..13; without it a mix of -5
			// would give index -5.
			int index = ((Integer.rotateLeft(b, 26) ^ state ^ h) & 0x7FFFFFFF) % 14;
			List<Integer> bucket = buckets.get(index);
			// Lists are created only on first use, so every list in the result holds at least one
			// value.
			if (bucket == null) {
				buckets.put(index, bucket = new ArrayList<>());
			}
			bucket.add(raw ^ h);
		}
		return buckets;
	}
	
	/**
	 * A pure function of seed and state. All arithmetic wraps mod 2^32, so no seed can overflow or
	 * throw.
	 */
	public int mixInt(int seed) {
		int type = state ^ seed, h = (Integer.bitCount(type) ^ 0x17d1814c) - (type + type), b = 399606092;
		int c = h - (Integer.lowestOneBit(state) ^ type ^ (Integer.highestOneBit(h) ^ h));
		// Runs exactly once, with i = 1.
		for (int i = 1; i > 0; i--) {
			type ^= ((c ^ (i - 1)) < c ? Integer.rotateLeft(type, 12) : (type * type ^ (type * type)));
		}
		for (int i = 0; i < 2; i++) {
			// Two passes, for i = 0 and i = 1. The comparison is signed, so a rotated value with
			// its top bit set always takes the first branch.
			if (Integer.rotateLeft(type, (state & 0x1f)) < i) {
				b ^= (type + c) * 183 - (state * type);
			} else {
				type += c + c;
			}
		}
		c -= state + type;
		int mixed = (Integer.lowestOneBit(seed) ^ type) + (type + c) * 669 ^ b;
		// Masking the shift with 0x1F matches Java's own five-bit int shift, so any type value is
		// accepted.
		int tail = type + ((mixed << (type & 0x1F)) + (Integer.highestOneBit(mixed) ^ c));
		// Minus binds tighter than XOR, so this computes (rotateLeft(mixed, 7) - c) ^ tail.
		return Integer.rotateLeft(mixed, 7) - c ^ tail;
	}
	
	public int mixInt2( int seed )
	{
		int x = state ^ seed;
		int h = Integer.reverseBytes(x) ^ 0x17d17f9d;
		// Takes the seed's low five bits, so seed 37 gives shift 5.
		int shift = seed & 0x1f;
		int c = 0x17d17f9d ^ (Integer.rotateRight(x, shift) ^ ((0x17d17f9d | h) ^ 0x98));
		for (int i = 1; i > 0; i--) {
			x ^= Integer.reverse(seed);
			h += (h + h) * 499;
		}
		Integer.highestOneBit(h);
		// Each pass sets h to h - (h + x), which wraps to -x, so after the loop h equals -x.
		for (int i = 0; i < 4; i++) {
			h -= h + x;
		}
		int d = c + (h + x) * 99;
		int e = d - ((Integer.reverse(d) ^ h) + (d << (d & 0x1f)));
		int f = x + Integer.rotateLeft(e, shift);
		// Additive operators bind first, so the subtrahend is (f - seed) ^ (h + h) ^ h.
		return f ^ Integer.rotateLeft(e, 6) - (f - seed ^ h + h ^ h);
	}
	
	/**
	 * Splits the first 64 chars into consecutive chunks whose concatenation rebuilds that prefix.
	 * Null or empty input gives an empty array. A chunk ends after any char where the running mix
	 * has its low two bits zero.
	 */
	public String[] splitString(String string)
	{
		int a = state;
		int h = 0x17d1819c;
		int b = Integer.reverse(a) ^ h;
		int len, i;
		if(string == null) string = "";
		len = Math.min(string.length(), 64);
		int c;
		List<String> chunks = new ArrayList<>();
		
		StringBuilder sb = new StringBuilder();
		for(i = 0; i < len; i++) {
			c = string.charAt(i);
			// Masking with 3 limits the selector to 0..3, so one of the four numbered cases runs
			// per char.
			switch((((b | a) ^ b & 0x2C9) & 3))
			{
			case 0:
				b = h >> (h & 31);
				break;
			case 1:
				// Precedence makes this h -= (b + h) ^ (a << (c & 31)), so the char's low five
				// bits pick the shift.
				h -= b + h ^ a << (c & 31);
				break;
			case 2:
				b += b + h + Integer.rotateLeft(a, h & 31);
				break;
			case 3:
				a -= ((b << (b & 31)) - (Integer.rotateLeft(b, state & 31)));
				break;
			default:
				h ^= (b + h) * 561 - (h << (state & 0x1F));
			}
			a += (b - h ^ (Integer.reverse(state) ^ a));
			int result = a - (a >>> (a & 31));
			a = result + (h >> (h & 31));
			sb.append((char) c);
			// Tests the mix after the current char is appended, so a chunk is never empty.
			if((((Integer.rotateLeft(h, 19) ^ a ^ b) & 3) == 0)){
				chunks.add(sb.toString());

				sb = new StringBuilder();
			}
		}
		// Flushes the last partial chunk so no input char is lost.
		if(sb.length() > 0)
			chunks.add(sb.toString());
		return chunks.toArray(new String[chunks.size()]);
	}

	/**
	 * @return buckets of the mixed values, keyed by bucket index
	 */
	public Map<Integer, List<Integer>> bucketIntsSorted(int[] rawBytes) {
		int a = state;
		int h = Integer.reverse(a) ^ 0x17d1811a;
		int b = 399606042;
		int n = rawBytes == null ? 0 : Math.min(rawBytes.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int ch = rawBytes[i];
			h -= b * a;
			int sum = b + h;
			b = a * h;
			int ch3 = sum - ((sum | h) ^ sum & 0x29);
			Integer.highestOneBit(b);
			Integer.lowestOneBit(ch3);
			for (int j = 0; j < 3; j++) { ch3 -= b - a; }
			// The sign bit is cleared before % 3 so the key is never negative.
			int n2 = ((ch3 ^ Integer.rotateLeft(b, 15) ^ h) & 0x7FFFFFFF) % 3;
			List<Integer> list = buckets.get(n2);
			if(list == null) {
				buckets.put(n2, list = new ArrayList<>());
			}
			list.add(ch ^ h);
		}
		return buckets;
	}

	/**
	 * Processes the values in reverse order.
	 *
	 * @return buckets of the mixed values, keyed by bucket index
	 */
	public Map<Integer, List<Integer>> bucketReversedInts(int[] rawBytes) {
		int a = state;
		int h = Integer.reverse(a) ^ 0x17d1820b;
		int b = 399606283;
		int n = rawBytes == null ? 0 : Math.min(rawBytes.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int ch = rawBytes[n - 1 - i];
			// The two h terms cancel, so l2 is simply Integer.reverseBytes(state) on every pass.
			int l2 = h ^ (Integer.reverseBytes(state) ^ h);
			int l = b ^ ((b | a) ^ b & 0x2CF ^ (l2 + l2) * 633);
			int r = l2 ^ ((a | state) ^ a & 0x2CB);
			h = r - ((r >> (l & 31)) - (r ^ a)) ^ l - a;
			// The rare equality branch is the only place where a absorbs the current char.
			if (a + state == h) {
				a ^= (a + state) * 145 - (l ^ ch);
				b = l + (h - state);
			} else {
				b = l ^ ((h | a) ^ h & 0x246);
			}
			int n2 = ((Integer.rotateLeft(b, 9) - h ^ a) & 0x7FFFFFFF) % 6;
			List<Integer> list = buckets.get(n2);
			if(list == null) {
				buckets.put(n2, list = new ArrayList<>());
			}
			list.add(ch ^ h);
		}
		return buckets;
	}

	/**
	 * Same chunking contract as splitString, forward over the first 64 chars, but the result is
	 * returned as a List.
	 */
	public List<String> splitChunks(String string)
	{
		int a = state;
		int h = 0x17d18018;
		int b = Integer.reverseBytes(a) ^ h;
		int len, i;
		if(string == null) string = "";
		len = Math.min(string.length(), 64);
		int c;
		List<String> chunks = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for(i = 0; i < len; i++) {
			c = string.charAt(i);
			// The char's low five bits drive the shifts, so 'a' (97) gives shift 1.
			int shift = c & 0x1F;
			h = (h ^ h << shift) - (a + a) + ((b ^ a) - (b << shift)) - (a << (b & 31));
			b += state * h;
			Integer.rotateRight(h, shift);
			for (int j = 0; j < 2; j++) {
				h ^= (b >>> (state & 31)) + (Integer.reverse(b) ^ a);
			}
			// a is shifted by its own low five bits. When those bits are 2 or more, the low two
			// bits become zero, so a = 5 takes case 0.
			switch((a << (a & 31)) & 3)
			{
			case 0:
				a += state + a;
				break;
			case 1:
				b += (b - state);
				break;
			case 2:
				h += h - state ^ a + b;
				break;
			case 3:
				h += (b + a) * 849;
				break;
			default:
			}
			sb.append((char) c);
			// Cuts after the current char when the low two bits of the combined mix are zero.
			if((((Integer.rotateLeft( h, 13 ) ^ a ^ b) & 3) == 0)){
				chunks.add(sb.toString());

				sb = new StringBuilder();
			}
		}
		if(sb.length() > 0)
			chunks.add(sb.toString());
		return chunks;
	}

	/**
	 * Processes each char in reverse order
	 */
	public List<String> splitReversed(String string)
	{
		int a = state, h = 0x17d18133;
		int b = Integer.reverseBytes(a) ^ h;
		int len, i;
		if(string == null) string = "";
		len = Math.min(string.length(), 64);
		int c;
		List<String> chunks = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for(i = 0; i < len; i++) {
			c = string.charAt((len - 1 - i));
			int mix = h ^ (a ^ state) - (b >> (b & 31));
			// Evaluated as (a * b) & 3.
			switch(a * b & 3)
			{
			case 0:
				mix ^= state * b ^ (mix + b) * 707;
				break;
			case 1:
				b ^= (Integer.reverse(c) ^ a) + Integer.rotateLeft(mix, a & 31);
				break;
			case 2:
				mix += (Integer.bitCount(mix) ^ b);
				break;
			case 3:
				b = (b + b) * 223;
				break;
			default:
				mix = a - c + (state + a) * 859;
				break;
			}

			h = mix - (mix + mix);
			int next = b + state * h;
			b = next + (next + a) + (h << (h & 31));
			sb.append((char) c);
			// Precedence gives ((rotateLeft(h, 7) + b) ^ a) & 5, so a cut needs bits 0 and 2 both
			// clear, which happens less often than with a & 3 test.
			if((((Integer.rotateLeft( h, 7 ) + b ^ a) & 5) == 0)){
				chunks.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if(sb.length() > 0)
			chunks.add(sb.toString());
		return chunks;
	}
	
	/**
	 * Also reads the first 64 chars in reverse, so chunks hold reversed text. It returns an array,
	 * and an empty one for null input.
	 */
	public String[] splitByMix( String string )
	{
		int a = state, h = 0x17d17ec3, b = Integer.bitCount( a ) ^ h;
		int len, i;
		if(string == null) string = "";
		len = Math.min(string.length(), 64);
		int c;
		List<String> chunks = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for(i = 0; i < len; i++) {
			c = string.charAt(len - 1 - i);
			int x = a ^ (b >>> (b & 31)) + (b ^ state);
			int y = b ^ (x ^ 0x17d17ec3) + (b + x);
			int z = x + (Integer.bitCount( state ) ^ 0x17d17ec3);
			int w = z - ((Integer.lowestOneBit( c ) ^ y) - (z ^ 0x17d17ec3));
			b = y + ((y << (w & 31)) + y * y);
			// w ^ w is zero, so the new a depends only on w and the constant.
			a = (399605443 + w) * 269 - (w ^ w);
			sb.append((char) c);
			if(((Integer.rotateLeft( 399605443, 15 ) - b ^ a) & 5) == 0)
			{
				chunks.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if(sb.length() > 0)
			chunks.add(sb.toString());
		return chunks.toArray(new String[chunks.size()]);
	}
	
	/**
	 * Output length is min(length, 32), and null gives an empty array. x, b and h carry across
	 * positions, so changing one input byte changes that output byte and usually all later ones.
	 */
	public byte[] scrambleBytes( byte[] rawBytes, int ch )
	{
		int x = ch ^ state;
		int h = 399606001;
		int b = Integer.reverseBytes(x) ^ 0x17d180f1;
		int n = rawBytes == null ? 0 : Math.min(rawBytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte v = rawBytes[i];
			// This wraps to exactly b, so c is a copy of b for the branch test below.
			int c = h - (h - b);
			for (int j = 2; j > 0; j--) {
				if (b * state <= c) {
					x ^= (state | x) ^ x & 0x211;
				} else {
					b ^= c * c + Integer.rotateRight(c, x & 0x1f);
				}
			}
			// Parses as (c * state) ^ (x >>> (v & 0x1f)). The mask keeps the shift in 0..31 even
			// though v is a signed byte.
			int d = c * state ^ x >>> (v & 0x1f);
			// A negative byte sign-extends, so its highestOneBit is Integer.MIN_VALUE.
			x = x + ((Integer.highestOneBit(v) ^ x) + (state ^ d)) - v ^ b - d;
			h = d + ((Integer.lowestOneBit(x) ^ d) - (d ^ x));
			for (int j = 0; j < 4; j++) {
				// With wrapping arithmetic this is true when h is negative and the sum does not
				// wrap, or when h is positive and the sum overflows.
				if (b + h < b) {
					x += Integer.rotateRight(h, h & 0x1f) ^ h + x;
				} else {
					h -= Integer.rotateLeft(b, j & 0x1f) ^ (Integer.reverse(h) ^ b);
				}
			}
			// The byte cast keeps only the low eight bits of the final mix.
			out[i] = (byte) (Integer.rotateLeft(h, 25) ^ x ^ b);
		}
		return out;
	}

	/**
	 * @return buckets of the mixed values, keyed by bucket index
	 */
	public Map<Integer, List<Integer>> bucketIntsLinked( int[] chars )
	{
		int a = state;
		int b = 399605910;
		int h = Integer.reverse(a) ^ 0x17d18096;
		int n = chars == null ? 0 : Math.min(chars.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int ch = chars[i];
			a -= h - b - (a + a) * 651;
			int m = h - h * a;
			if (a - ch > m) {
				int t = (b >> (ch & 0x1f)) - m * m;
				b = t ^ m << (t & 0x1f);
			} else {
				m += (Integer.highestOneBit(b) ^ b) + (a >>> (a & 0x1f));
			}
			int top = Integer.highestOneBit(a) ^ a;
			int shift = a & 0x1f;
			b += top ^ m >>> shift;
			h = m + (b - a);
			for (int j = 4; j > 0; j--) {
				// shift is fixed for this element, so all four passes take the same branch unless
				// a changes, and nothing in the loop changes a.
				if (a << shift > a) {
					h ^= Integer.rotateRight(h, shift);
				} else {
					b ^= state * b;
				}
			}
			// Masking before % 13 keeps the key in 0..12.
			int index = ((Integer.rotateLeft(b, 25) ^ a ^ h) & 0x7FFFFFFF) % 13;
			List<Integer> list = buckets.get(index);
			if (list == null) {
				buckets.put(index, list = new ArrayList<>());
			}
			list.add(ch ^ h);
		}
		return buckets;
	}
	
	/**
	 * Reads the first 64 chars last to first. Each char adds 1..4, that is (b & 3) + 1, to one of
	 * three slots, so 10 chars give a slot total between 10 and 40.
	 */
	public int[] histogramModThree( String input )
	{
		int a = state;
		int h = 399605996;
		int b = Integer.reverse(a) ^ 0x17d180ec;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		int[] slots = new int[3];
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			b += h * a ^ (state + b) * 371;
			a -= ((c | a) ^ a & 0x386) + b * h;
			for (int j = 2; j > 0; j--) {
				a += (b + j) * 925 == 9 ? Integer.rotateLeft(b, h & 0x1f) : (h | h) ^ h & 0x196;
			}
			// Masking the shift count with 0x1f keeps it in 0..31; the unsigned shift folds h's
			// high bits down.
			h ^= h >>> (h & 0x1f);
			// Sign bit cleared before % 3 so the slot index stays 0..2.
			slots[((Integer.rotateLeft(h, 30) ^ a ^ b) & 0x7FFFFFFF) % 3] += (b & 3) + 1;
		}
		return slots;
	}

	/**
	 * Same contract as histogramModThree with nine slots. Totals fall between len and 4 * len, and
	 * null or empty input gives all zeros.
	 */
	public int[] histogramNine( String input )
	{
		int a = state;
		int h = 399605573;
		int b = Integer.bitCount(a) ^ 0x17d17f45;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		int[] slots = new int[9];
		for (int i = 0; i < len; i++) {
			// Reads the first 64 chars in reverse order.
			char c = input.charAt(len - 1 - i);
			int shift = a & 0x1f;
			// The rotate amount is a's low five bits, taken before a changes in the switch below.
			b = Integer.rotateRight(b - (a + b + (h + c) * 177), shift);
			h -= state;
			switch (a * state & 3) {
				case 0:
					a ^= (c | b) ^ b & 0x17d ^ Integer.rotateRight(a, shift);
					break;
				case 1:
					b += h + a ^ state * a;
					break;
				case 2:
					b ^= c + b ^ (Integer.bitCount(h) ^ a);
					break;
				case 3:
					h -= h * h;
					break;
				default:
					b -= h * h;
					break;
			}
			slots[((Integer.rotateLeft(h, 30) ^ a ^ b) & 0x7FFFFFFF) % 9] += (b & 3) + 1;
		}
		return slots;
	}

	/**
	 * Returns the index, within the first 32 values, of the last position whose mix equals target.
	 * The loop never exits early, so later matches overwrite earlier ones. Null, empty or no match
	 * gives -1.
	 */
	public int findMatchIndex( int[] values, int target )
	{
		int x = state ^ target;
		int h = 399606109;
		int b = Integer.reverseBytes(x) ^ 0x17d1815d;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			switch (x * b & 3) {
				case 0:
					b = b - h ^ h + b ^ b;
					break;
				case 1:
					h ^= (state ^ h) + (b >> (b & 0x1f));
					break;
				case 2:
					h -= x & 0x246 ^ (x | h);
					break;
				default:
					Integer.reverse(h);
					break;
			}
			// x is replaced outright each pass, so its starting value only influences the first
			// switch choice.
			x = b << (h & 0x1f);
			int d = h - (b - h);
			h = d ^ ((v | d) ^ d & 0x347) - Integer.rotateRight(x, b & 0x1f);
			// Because the mix chains through every earlier value, a match at index i depends on
			// all values before it.
			if ((Integer.rotateLeft(h, 18) ^ x ^ b) == target) {
				found = i;
			}
		}
		return found;
	}

	public int mixSingle( int seed )
	{
		int x = state ^ seed;
		int h = 399605773;
		int b = Integer.reverse(x) ^ 0x17d1800d;
		// Equals x * 399605774 with wrapping.
		int c = x + x * 399605773;
		for (int i = 0; i < 2; i++) {
			h += (Integer.reverseBytes(b) ^ c) - (b - h);
		}
		// Only when this equality holds does h get replaced by c squared; otherwise b is rotated
		// into itself.
		if ((b + h) * 313 == seed) {
			h = c * c;
		} else {
			b += Integer.rotateLeft(b, state & 0x1f);
		}
		int d = c ^ h >>> (h & 0x1f);
		int e = b + ((b + state) * 273 - (h - state));
		// The inner expression is (seed | e) ^ (e & 0x267) ^ (h * seed) ^ h. It is rotated by 20,
		// e is subtracted, and the result is XORed with d.
		return Integer.rotateLeft((seed | e) ^ e & 0x267 ^ h * seed ^ h, 20) - e ^ d;
	}
	
	/**
	 * Passes the seed through hashInt on a fresh Hasher instance first, then mixes that result
	 * with state. Equal seeds therefore give equal outputs only as far as hashInt is
	 * deterministic.
	 */
	public int mixViaHelper( int seed )
	{
		int x = new Hasher().hashInt(seed);
		int y = state ^ x;
		int h = Integer.reverse(y) ^ 0x17d17fe4;
		// y - y is zero, so m is y ^ ((h + h) * 541) ^ (h + state).
		int m = y ^ (y - y ^ (h + h) * 541) ^ h + state;
		int d = 399605732 - ((h + x) * 959 + (Integer.lowestOneBit(state) ^ 0x17d17fe4));
		Integer.rotateLeft(d, x & 0x1f);
		for (int i = 0; i < 4; i++) {
			// Parses as m += (h << (state & 0x1f)) ^ (m - d).
			m += h << (state & 0x1f) ^ m - d;
		}
		return Integer.rotateLeft(d, 16) ^ m ^ h;
	}
	
	/**
	 * Four slots, filled from the first 64 chars in reverse. Each char adds 1..4 to one slot, and
	 * null or empty input gives all zeros.
	 */
	public int[] countCharSlots( String input )
	{
		int a = state;
		int h = 0x17d181a0;
		int b = Integer.reverse(a) ^ h;
		if(input == null) input = "";
		int len = Math.min(input.length(), 64), c;
		int[] slots = new int[4];
		for (int i = 0; i < len; i++) {
			c = input.charAt(len - 1 - i);
			switch(Integer.rotateRight(h, b & 31) & 3) {
				case 0:
					h -= a * b;
					break;
				case 1:
					b += c ^ b;
					break;
				case 2:
					b = b + b ^ (Integer.reverse(state) ^ h);
					break;
				case 3:
					a ^= Integer.rotateRight(h, state & 31);
					break;
				default:
					b -= b - c ^ Integer.rotateLeft(b, a & 31);
					break;
			}
			for (int j = 3; j > 0; j--) {
				h = (Integer.bitCount(a) ^ b) - (h + h);
				a -= state * h;
			}
			int shift = a & 31;
			int d = b ^ b << shift;
			int e = d - (d * h - (Integer.reverse(h) ^ h));
			int f = e + (a + e) * 811;
			b = f - (f + h) * 997 - (a >> shift ^ (state ^ a));
			// Evaluated as ((rotateLeft(h, 2) + b) ^ a) & 0x7FFFFFFF, then % 4.
			slots[((Integer.rotateLeft(h, 2) + b ^ a) & 0x7FFFFFFF) % 4] += (b & 3) + 1;
		}
		return slots;
	}
	
	/**
	 * Runs Euclid on both arguments after widening them, then XORs the gcd with mixed words.
	 * Math.abs on a long avoids the int overflow of Math.abs(Integer.MIN_VALUE), and the + 1 keeps
	 * both operands at least 1, so the loop terminates with a positive gcd.
	 */
	public long mixGcd(int a, int b)
	{
		int t = a ^ b ^ state;
		int type = Integer.bitCount(t) ^ 0x17d1818f;
		int h = 399606159;
		if(Integer.rotateLeft(h, t & 31) > 28) { t ^= t >>> (a & 31) ^ (state ^ t);}
		else { h = h + t ^ (Integer.reverseBytes(state) ^ (type));}
		int d;
		if (t*t == h) {
			type -= (type << (a & 31)) - ((t+a) * 789);
			d = type - (t >> (type & 31) ^ (h ^ h));
		}
		else { d = t + h;}
		int c2 = t ^ (d + d) * 537;
		int e = h ^ Integer.rotateRight(d, a & 31);
		int c3 = c2 ^ (d + c2);
		int d1 = (e - (e - d + ((e + c3) * 169)));
		// Adding the mix's low byte plus one widens a by 1..256. For a = Integer.MIN_VALUE that is
		// 2147483649..2147483904.
		long a2 = (Math.abs((long)a) + (c3 & 0xFF) + 1),
				b2 = (Math.abs((long)b) + (d1 & 0xFF) + 1),
				c = a2, d2 = b2;
		// Euclid's algorithm on the widened inputs
		while(d2 != 0L)
			d2 = c % (c = d2);
		// The int expression is sign-extended to long before the XOR, so a negative mix flips the
		// gcd's high 32 bits.
		return (c ^ (c3 ^ Integer.rotateLeft(d1, 18) ^ d));
	}
	
	public long mixWithGcd(int a, int b)
	{
		int t = a ^ b ^ state;
		int h = Integer.reverseBytes(t) ^ 0x17d1813c;
		int b2 = 399606076;
		int shifted = b2 + a;
		int h2 = h + (shifted * 897 + (Integer.lowestOneBit(a) ^ 0x17d1813c));
		int d = t - 399606076 + (h >>> 28) ^ h2 - 399606076;
		// The switch rotates a constant by d, so d alone chooses the case.
		switch (Integer.rotateLeft(399606076, d & 31) & 3) {
		case 0:
			b2 = 799212140;
			break;
		case 1:
			h2 -= (d >> (a & 31)) + shifted;
			break;
		default:
			d -= (399606076 >>> (h2 & 31)) - (d + a);
			break;
		}
		int e = h2 - ((d ^ b2) + (b2 ^ b2));
		// Same widening as mixGcd: each operand gains 1..256 from a mix byte, so neither can be
		// zero.
		long a2 = Math.abs((long)a) + (d & 0xFF) + 1, b3 = Math.abs((long)b) + (b2 & 0xFF) + 1, c3 = a2, d3 = b3;
		// Euclid's algorithm on the widened inputs
		while(d3 != 0L)
			d3 = c3 % (c3 = d3);
		// Parses as c3 ^ (d ^ (rotateLeft(b2, 12) + e)).
		return (c3 ^ (d ^ Integer.rotateLeft(b2, 12) + e));
	}
	
	public long mixWithGcdB( int a, int b )
	{
		int t = a ^ b ^ state;
		int h = (0x17d17fc5 ^ Integer.bitCount(t)) - (t >>> (state & 0x1f));
		int twice = t + t;
		int m = h ^ twice - t;
		// zero is always 0, so d starts as t + t.
		int zero = t ^ t;
		int d = twice + zero;
		for (int j = 3; j >= 0; j--) {
			// Signed and wrapping, so the branch depends on the sign and overflow of d * t.
			if (d * t < d) {
				m -= m << (m & 0x1f) ^ m - a;
			} else {
				m = m * j ^ t * m;
			}
		}
		switch ((t ^ m) & 3) {
		case 0:
			m ^= d * t - state * t;
			break;
		case 1:
			m += zero;
			break;
		default:
			d ^= t - d;
			break;
		}
		long a2 = Math.abs((long) a) + (t & 0xFF) + 1, b2 = Math.abs((long) b) + (d & 0xFF) + 1, c = a2, d2 = b2;
		// Euclid's algorithm on the widened inputs
		while (d2 != 0L)
			d2 = c % (c = d2);
		// Parses as c ^ (t ^ (rotateLeft(d, 7) + m)).
		return c ^ (t ^ Integer.rotateLeft(d, 7) + m);
	}

	public long mixWithGcdC( int a, int b )
	{
		int t = a ^ b ^ state;
		int h = 399605527;
		int type = Integer.bitCount(t) ^ 0x17d17f17;
		for (int j = 0; j < 2; j++) {
			// Two passes, each subtracting a term built from type and a rotate of h by its own low
			// five bits.
			h -= (Integer.reverse(type) ^ type) - Integer.rotateLeft(h, h & 0x1f);
		}
		int m = t + ((type + t) * 9 + Integer.rotateRight(t, t & 0x1f));
		int d = h + ((m | type) ^ m & 0xf7);
		int e = m ^ type - d;
		// e and d supply the low bytes that widen a and b before the gcd.
		long a2 = Math.abs((long) a) + (e & 0xFF) + 1, b2 = Math.abs((long) b) + (d & 0xFF) + 1, c = a2, d2 = b2;
		// Euclid's algorithm on the widened inputs
		while (d2 != 0L)
			d2 = c % (c = d2);
		return c ^ (e ^ Integer.rotateLeft(d, 20) ^ type);
	}

	public long gcdFold( int a, int b )
	{
		int t = a ^ b ^ state;
		int h = Integer.bitCount(t) ^ 0x17d180c8;
		// d starts from the constant minus twice h, which comes from t's bit count.
		int d = 399605960 - (h + h);
		int m = d ^ (h + d ^ state * h);
		int e = h - (m ^ h);
		int f = t - ((state + m) * 959 ^ t + m);
		long a2 = Math.abs((long) a) + (f & 0xFF) + 1, b2 = Math.abs((long) b) + (m & 0xFF) + 1, c = a2, d2 = b2;
		// Euclid's algorithm on the widened inputs
		while (d2 != 0L)
			d2 = c % (c = d2);
		// Parses as c ^ (f ^ (rotateLeft(m, 6) - e)).
		return c ^ (f ^ Integer.rotateLeft(m, 6) - e);
	}
	
	/**
	 * Returns min(length, 32) ints, or an empty array for null. Here b serves as the array index,
	 * and a and h carry forward so each output depends on its position in the sequence.
	 */
	public int[] scrambleInts(int[] data)
	{
		int a = state, h = 0x17d18239 ^ Integer.reverseBytes(a), b = 0;
		int[] arr = new int[data == null ? 0 : Math.min(data.length, 32)];
		while(b < arr.length) {
			int c = data[b];
			int x = a ^ h;
			int y = h - (Integer.reverseBytes(a) ^ x);
			a = x - y;
			h = y ^ Integer.rotateRight(x, y & 31);
			for (int j = 2; j > 0; j--) {
				a = (h - a == h) ? (x >>> (h & 31)) - (state ^ x) : ((h | a) ^ h & 0x2E6) - Integer.rotateRight(a, j & 31);
			}
			// The post-increment writes slot b, then advances to the next index.
			arr[b++] = Integer.rotateLeft(x, 21) ^ a ^ h;
		}
		return arr;
	}

	/**
	 * Output length is min(length, 32). a, b and h carry across elements, so each output depends
	 * on all earlier inputs.
	 */
	public int[] scrambleArray(int[] data)
	{
		int a = state, h = 0x17d17ef8, b = Integer.bitCount(a) ^ h;
		int i = 0, c;
		int[] arr = new int[data == null ? 0 : Math.min(data.length, 32)];
		while(i < arr.length) {
			c = data[i];
			// h - h is zero, so this XORs h with reverse(c) ^ a.
			h ^= (Integer.reverse(c) ^ a) - (h - h);
			for (int j = 3; j > 0; j--) {
				if(h - j >= a) {
					h ^= h ^ a ^ (b ^ c);
				} else a += a * h;
			}
			int product = a * h;
			a = product + ((h | c) ^ h & 0x31B ^ state + product) + (b >> (b & 31));
			b = Integer.rotateLeft(b, a & 31) - (b ^ c);
			// The written value is an XOR of the three running words, with h rotated left by 30.
			arr[i++] = Integer.rotateLeft(h, 30) ^ a ^ b;
		}
		return arr;
	}

	/**
	 * Same length rule as scrambleInts. a and h carry across elements; m is computed fresh for
	 * each one.
	 */
	public int[] scrambleValues(int[] data)
	{
		int a = state;
		Integer.reverseBytes(a);
		int n = data == null ? 0 : Math.min(data.length, 32);
		int[] arr = new int[n];
		int h = 399606329;
		for (int i = 0; i < n; i++) {
			int c = data[i];
			Integer.reverse(c);
			for (int j = 0; j < 2; j++) {}
			int d = (a ^ c) + (state ^ h);
			int m = ((d ^ (d ^ a)) + h) * 729;
			// h - h is zero, so the first branch runs whenever m is non-negative.
			if (h - h <= m) {
				int low = Integer.lowestOneBit(a) ^ h;
				h = Integer.rotateLeft(m, h & 0x1f) ^ low;
				a -= h - a;
			} else {
				m = (Integer.reverseBytes(a) ^ h) + c * a;
			}
			// Combines the running words for this element.
			arr[i] = Integer.rotateLeft(h, 5) ^ a ^ m;
		}
		return arr;
	}

	/**
	 * Mixes x, y and state into one int. Because h2 starts from y ^ x, swapping the arguments
	 * changes the result only through the later direct uses of x.
	 */
	public int combineInts( int x, int y )
	{
		int h221 = 0x17d18216, h2 = (y ^ x) ^ state, h1 = (Integer.reverse( h2 ) ^ h221);
		int h = 399606294 + ((h1 | h1) ^ h1 & 0x17c ^ (h221 ^ x)) - state;
		int a;
		// The rotate amount comes from h2 itself, so the case choice depends only on x ^ y ^
		// state.
		switch(Integer.rotateLeft(h2, h2 & 31) & 3) {
		case 0:
			h2 ^= h + h1 - (h >> (state & 31));
			break;
		case 1:
			h1 = h1 - state ^ h1 * h1;
			break;
		default:
			h1 -= h1 >>> (state & 31);
			break;
		}
		// The branch chosen decides whether x enters a directly.
		if((h2 ^ h) <= h2) {
			a = (x | h) ^ h & 0x17 ^ h1 * h1;
			h2 += Integer.reverseBytes( h1 ) ^ h1;
		} else {
			a = h2 ^ h1 ^ h;
		}
		int b = h2 ^ ((h1 + a) * 793 ^ (Integer.reverse( state ) ^ h2));
		// Parses as (rotateLeft(a, 9) + h1) ^ b.
		return Integer.rotateLeft(a, 9) + h1 ^ b;
	}

	public int mixOnce( int seed )
	{
		int a = state;
		int h2 = a ^ seed, h = Integer.reverseBytes(h2) ^ 0x17d1801c, h1 = 399605788;
		int b = h2 - (h1 * a);
		// Every pass computes the same value, so h ends as rotateRight(b, seed & 31).
		for(int i = 0; i < 3; i++) {
			h = Integer.rotateRight(b, seed & 31);
		}
		// b ^ b is zero, so c is (h >>> (b & 31)) ^ h.
		int c = (h >>> (b & 31)) + (b ^ b) ^ h;
		return b ^ Integer.rotateLeft( Integer.rotateLeft( b, c & 31 ), 25) + c;
	}

	/**
	 * Same length rule and long packing as digestLongs, with a different update sequence.
	 */
	public List<Long> digestLongsB(int seed) {
		List<Long> data = new ArrayList<>();
		int a = state ^ seed;
		int h = Integer.reverse(a) ^ 0x17d18093;
		int h2 = 399605907;
		int len = Math.max(0, seed);
		len = Math.min(64, len);
		for (int i = 0; i < len; i++) {
			int rev = len - 1 - i;
			// Wraps to exactly h2, so b is h2's value at the top of the iteration.
			int b = a + (h2 - a);
			for (int j = 1; j >= 0; j--) {
				if (((h2 | h2) ^ h2 & 0x3E1) != b) {
					h2 += Integer.bitCount(b) ^ h;
				} else {
					h2 ^= h ^ h ^ (h2 ^ j);
				}
			}
			a = b + (Integer.rotateRight(h2, h & 31) + (b ^ h2));
			h ^= Integer.reverseBytes( rev ) ^ h2;
			Integer.rotateRight( h, rev & 31 );
			for (int j = 0; j < 4; j++) {
				h2 ^= (h2 + h) * 381;
			}
			h2 += h - state;
			// The high word is (rotateLeft(h2, 19) - h) ^ a; the low word is h2 masked to
			// unsigned.
			data.add(((long) (Integer.rotateLeft(h2, 19) - h ^ a) << 32) ^ (h2 & 0xFFFFFFFFL));
		}
		return data;
	}

	/**
	 * Length is the seed clamped to 0..64. Each long packs a mixed high word over b's low 32 bits.
	 */
	public List<Long> digestLongsC(int seed) {
		List<Long> data = new ArrayList<>();
		int a = state ^ seed;
		int h = Integer.reverseBytes(a) ^ 0x17d18176;
		int b = 399606134;
		int len = Math.max(0, seed);
		len = Math.min(64, len);
		for (int i = 0; i < len; i++) {
			for (int j = 2; j > 0; j--) {
				// Each pass assigns the same value, so b ends as h - state.
				b = h - state;
			}
			int n = h ^ h * h + (h + b) * 441;
			int m = n + (n + a) * 433;
			h = m - (m - b + (b >>> (b & 31)));
			data.add(((long) (Integer.rotateLeft(b, 8) + h ^ a) << 32) ^ (b & 0xFFFFFFFFL));
		}
		return data;
	}

	/**
	 * Builds a new map; the input is only read. Each output key is password + key + a hex mix, and
	 * values pass through String.valueOf, so null becomes "null". Null map gives an empty map, and
	 * null password acts as "". The mix words carry across entries, so a key's suffix depends on
	 * entries before it in the input's iteration order. Colliding output keys keep the later
	 * value.
	 */
	public Map<String, String> hashMapKeys(Map<String, String> hashMap, String password) {
		int a = state, h = Integer.reverseBytes(a) ^ 0x17d1812d, b = 399606061;
		Map<String, String> obfuscatedMap = new LinkedHashMap<>();
		if (hashMap == null) {
			return obfuscatedMap;
		}
		if (password == null) {
			password = "";
		}
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode below never throws.
			String key = String.valueOf(entry.getKey());
			int i = key.hashCode();
			h = Integer.highestOneBit(h) ^ a;
			int d = b - a * h;
			b = d - ((state ^ a) + (h - d)) - ((h + i) * 707 + (a << (i & 31)));
			a -= b - a - ((i | b) ^ b & 0xFA);
			for (int j = 4; j > 0; j--) {
				if (h + a <= h) {
					b = (h | a) ^ h & 0x10D ^ a >> (state & 31);
				} else {
					a = (a + a) * 997;
				}
			}
			switch((Integer.highestOneBit(b) ^ h) & 3) {
			case 0: h ^= (Integer.lowestOneBit(a) ^ a) - (a + a) * 705; break;
			case 1: b -= (h | h) ^ h & 0x378; break;
			default: h ^= h + a; break;
			}
			// Parses as (rotateLeft(b, 16) + h) ^ a. toHexString drops leading zeros and prints
			// negatives as eight digits.
			obfuscatedMap.put(password + key + Integer.toHexString(Integer.rotateLeft(b, 16) + h ^ a),
					String.valueOf(entry.getValue()));
		}
		return obfuscatedMap;
	}
		
	/**
	 * Same contract as hashMapKeys: a new LinkedHashMap, null handling, String.valueOf on keys and
	 * values, and carried mix words. The suffix comes from a different mixing sequence.
	 */
	public Map<String, String> prefixMapKeys( Map<String, String> hashMap, String password )
	{
		int a = state;
		Integer.bitCount( a );
		Map<String, String> obfuscatedMap = new LinkedHashMap<>();
		if (hashMap == null) {
			return obfuscatedMap;
		}
		if (password == null) {
			password = "";
		}
		int b = 399605900;
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			int[] shifts = new int[2];
			String key = String.valueOf(entry.getKey());
			int i = key.hashCode();
			Integer.rotateRight( a, b & 31 );
			Integer.highestOneBit( i );
			int h = ((a | i) ^ a & 0x216) + (b ^ a);
			// a ^ a is zero, so b is unchanged here.
			b += a ^ a;
			shifts[0] = i * b;
			shifts[1] = Integer.bitCount( h ) ^ a;
			for (int j = 0; j < 2; j++) {
				a += a >>> (shifts[j] & 31);
			}
			for (int j = 2; j > 0; j--) {
				int s = b & 31;
				if (a >> s < h) {
					b ^= a - h + Integer.rotateRight( b, s );
				} else {
					a += Integer.highestOneBit( a ) ^ b ^ (state ^ b);
				}
			}
			// Parses as (rotateLeft(b, 16) - h) ^ a before hex formatting.
			obfuscatedMap.put(password + key + Integer.toHexString( Integer.rotateLeft( b, 16 ) - h ^ a ),
					String.valueOf(entry.getValue()));
		}
		return obfuscatedMap;
	}

}
