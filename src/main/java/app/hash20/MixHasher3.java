/*
 * Turns integers, longs, bytes, strings, int matrices and string maps into derived ints, longs,
 * byte arrays, sorted int arrays, bucket maps, renamed-key maps and text pieces. Each method
 * starts a few local wrapping-int state variables from the instance's seed and fixed constants,
 * advances them once per input element (or for a fixed number of rounds for scalar inputs), and
 * then packs, compares or buckets the result. The seed is the only instance state the methods
 * read, and none of them writes it. Null arrays, strings, matrices and maps count as empty; arrays
 * are capped at 32 elements, strings at 64 characters, matrices at 16 by 16, and requested counts
 * at 0 to 64. A handful of patterns repeat across methods: selection sort, bucketing by a modulus,
 * and cutting text when a state bit is zero.
 */
package app.hash20;

import hashing12.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
	public final long baseKey;
	/**
	 * Public and mutable, and read by every method, either in its starting state or in its rounds,
	 * so assigning a new value can change all later results; no method in this class assigns it.
	 */
	public int seed = 885043;

	/**
	 * Only baseKey is set here; seed keeps its field initializer until a caller assigns it.
	 */
	public MixHasher3() {
		baseKey = 189555381L;
	}

	/**
	 * Both arguments enter only through v1 ^ v2 ^ seed, so mixPair(a, b) equals mixPair(b, a), and
	 * mixPair(a, a) equals mixPair(0, 0), because a ^ a is 0.
	 */
	public int mixPair(int v1, int v2) {
		int x1 = v1 ^ v2 ^ this.seed;
		int y1 = 0xb4c666d ^ Integer.reverseBytes(x1);
		int x2 = x1 + (Integer.rotateLeft(x1, y1 & 0x1f) ^ ((x1 | y1) ^ x1 & 0x27c));
		int y2 = (x2 | x2) ^ x2 & 0x3da;
		for (int round = 0; round < 4; round++) {
			x2 ^= y1 - y1;
			y1 += x2;
		}
		// + binds tighter than ^, so this reads x2 ^ (rotateLeft(y2, 23) + (y1 ^ (y2 + y1))).
		return x2 ^ Integer.rotateLeft(y2, 23) + (y1 ^ y2 + y1);
	}

	/**
	 * The argument first goes through mixValue on a newly created MixHasher4, and the result is
	 * then mixed with seed through one branch and a final rotate.
	 */
	public int mixSingle(int v) {
		int t = new MixHasher4().mixValue(v);
		int x1 = this.seed ^ t;
		int y1 = Integer.reverse(x1);
		int x3 = 189556253;
		int x2 = y1 ^ 0xb4c661d ^ 189556224 - y1;
		int y2 = x1 ^ Integer.rotateRight(x2, this.seed & 0x1f) - ((x2 | x2) ^ x2 & 0x155);
		// Both operands are constants apart from the rotate distance seed & 0x1f, so the branch
		// taken here is fixed for a given seed and never varies with v.
		if (Integer.rotateLeft(189556253, this.seed & 0x1f) <= 189556253) {
			int y3 = 189556253 + x2 * 189556253;
			x3 = y3 ^ this.seed * x2 + (Integer.bitCount(y3) ^ x2);
		} else {
			y2 -= 1207115593;
		}
		int y4 = (y2 ^ ((y2 | t) ^ y2 & 0x38c)) - ((t + x3) * 407 + Integer.rotateRight(x3, this.seed & 0x1f));
		return Integer.rotateLeft(x3 + (Integer.lowestOneBit(this.seed) ^ x2), 3) - x2 ^ y4;
	}

	/**
	 * Builds two positive longs from the arguments and low bytes of a mixed state, finds their
	 * greatest common divisor by Euclid's method, and returns that divisor XORed with the state
	 * words.
	 */
	public long gcdHash(int v1, int v2) {
		int mixed = v1 ^ v2 ^ this.seed;
		int bits = Integer.bitCount(mixed);
		int salt = 189556227;
		int x1 = bits ^ 0xb4c6603;
		int y1 = mixed - v1;
		int shift = v1 & 0x1f;
		int rounds = 2;
		// The & 3 limits the selector to 0..3, and each case changes x1 in its own way before x2
		// is formed.
		switch (Integer.rotateRight(y1, shift) & 3) {
			case 0:
				x1 ^= 0xb4c6603 | x1;
				break;
			case 1:
				x1 ^= ((0xb4c6603 | x1) ^ 2) - (Integer.lowestOneBit(v1) ^ y1);
				break;
			case 2:
				x1 ^= Integer.highestOneBit(y1);
				x1 ^= 189556227 << shift;
				break;
			case 3:
				x1 = Integer.rotateLeft(189556227, this.seed & 0x1f);
				break;
			default:
				salt = 0xb4c6603 ^ y1 + x1 - Integer.rotateLeft(x1, shift);
		}
		int x2 = x1 + Integer.rotateRight(y1, salt & 0x1f) ^ salt * y1;
		int y2;
		// rounds starts at 2 and is pre-decremented in the condition, so the body runs exactly
		// twice.
		do {
			int current = this.seed;
			y2 = y1 - current;
			y1 -= (current | y1) ^ y1 & 0x2e ^ y1 - y2;
		} while (--rounds > 0);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs((long)
		// -2147483648) is 2147483648. Adding (y & 0xff) + 1 puts each operand between 1 and
		// 2147483904, so neither starts at zero and the % below never divides by zero.
		long n1 = Math.abs((long) v1) + (y1 & 0xff) + 1L;
		long n2 = Math.abs((long) v2) + (y2 & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		while (true) {
			// Trace with n1 = 12 and n2 = 8: the pair becomes (8, 4), then (4, 0), and on the next
			// pass n1 is 0, so prev = 4, the divisor, is returned mixed with y1, y2 and x2. The
			// remainders strictly shrink, so the loop always ends.
			long prev = n1;
			n1 = n2;
			if (n1 == 0L) {
				return prev ^ (y1 ^ Integer.rotateLeft(y2, 9) ^ x2);
			}
			n2 = prev % n1;
		}
	}

	/**
	 * Produces one derived int per input element (up to 32), where each value also depends on
	 * state carried over from earlier elements, and returns those derived values sorted rather
	 * than the inputs.
	 */
	public int[] sortPrefix(int[] values, boolean descending) {
		int state = this.seed;
		int salt = 0xb4c62dd ^ Integer.reverse(state);
		int count = ((values == null) ? 0 : Math.min(values.length, 32));
		int[] result = new int[count];
		for (int j = 0; j < count; ++j) {
			// An element only affects the output as the shift count nv & 0x1f below, so only its
			// low five bits matter.
			int nv = values[j];
			int base = state - salt;
			int remaining = 1;
			// remaining starts at 1, so the body runs once, with remaining already 0 inside it.
			while (remaining-- > 0) {
				state = (Integer.lowestOneBit(this.seed) ^ base) + (salt + salt) * 681;
				salt ^= salt + remaining;
			}
			salt += ((state | salt) ^ state & 0x3aa) - (salt << (nv & 0x1f));
			state += base >>> (salt & 0x1f);
			result[j] = Integer.rotateLeft(base, 26) - salt ^ state;
		}
		// selection sort, largest first when descending
		for (int u = 0; u < count; ++u) {
			// Each pass finds the extreme of the unsorted tail and swaps it into position u. Trace
			// [3, 1, 2] ascending: u = 0 picks 1, giving [1, 3, 2]; u = 1 picks 2, giving [1, 2,
			// 3].
			int m = u;
			for (int j = u + 1; j < count; ++j) {
				if (descending ? result[j] > result[m] : result[j] < result[m]) {
					m = j;
				}
			}
			// When m equals u, this swaps the slot with itself, which leaves the array unchanged.
			int nv = result[m];
			result[m] = result[u];
			result[u] = nv;
		}
		return result;
	}

	/**
	 * Puts each of the first 32 elements into one of 15 buckets chosen from the mixed state. It
	 * stores v ^ y, not v, so stored numbers differ from the inputs. The LinkedHashMap keeps
	 * buckets in the order they were first used, and buckets that are never used are absent.
	 */
	public Map<Integer, List<Integer>> bucketByHash15(int[] vals) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int x = 189555753;
		int y = reversed ^ 0xb4c6429;
		int n = (vals == null) ? 0 : Math.min(vals.length, 32);
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; ++i) {
			int v = vals[i];
			int t1 = x - (state + x + Integer.rotateRight(y, y & 0x1f));
			int t2 = y + ((state << (v & 0x1f)) + state * t1);
			state = (state + t1) * 467;
			x = t1 + ((t1 + v) * 231 + (state - this.seed));
			y = t2 - (x * state + (state >>> (t2 & 0x1f)));
			// Three fixed rounds that stir state and y before the bucket index is taken.
			for (int k = 3; k > 0; --k) {
				state -= Integer.reverseBytes(y) ^ state ^ state - y;
				y += (state >>> (this.seed & 0x1f)) - (x ^ x);
			}
			Integer.lowestOneBit(state);
			for (int k = 0; k < 3; ++k) {
				state ^= this.seed * x - state * y;
			}
			// Masking with 0x7fffffff clears the sign bit, so % 15 always gives 0..14. For
			// example, a mixed value of -1 becomes 2147483647, and 2147483647 % 15 is 7.
			int b = ((Integer.rotateLeft(x, 7) ^ state ^ y) & 0x7fffffff) % 15;
			List<Integer> l = m.computeIfAbsent(Integer.valueOf(b), k -> new ArrayList<>());
			l.add(Integer.valueOf(v ^ y));
		}
		return m;
	}

	/**
	 * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
	 * where bit 0 of the mixed state is zero. Joining the pieces gives back the prefix in its
	 * original order, no piece is empty, and null or empty text gives an empty list.
	 */
	public List<String> chunkString(String text) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int x = 189556046;
		int y = reversed ^ 0xb4c654e;
		String s = (text == null) ? "" : text;
		int len = Math.min(s.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < len) {
			char c = s.charAt(i);
			// The char is widened to int before reverseBytes, so 'A' (0x41) becomes 0x41000000 and
			// mostly affects the high bits.
			y = y - (Integer.reverseBytes(c) ^ x) ^ (state + x) * 991;
			int t = x - (state + c - (x << (state & 0x1f)));
			x = t + (state - this.seed - (y - t));
			if ((Integer.bitCount(this.seed) ^ y) == x) {
				x = (x ^ (y >> (x & 0x1f)) - x * y) + ((state + this.seed) * 853 + this.seed * state);
			} else {
				y += y - y;
			}
			switch ((x ^ this.seed) & 3) {
				case 0:
					x ^= y >> (c & 0x1f);
					break;
				case 1:
					y -= x >>> (this.seed & 0x1f);
					break;
				case 2:
					y ^= Integer.reverse(x) ^ state;
					break;
				default:
					y ^= Integer.bitCount(c);
					break;
			}
			state ^= (this.seed + x) * 763;
			sb = sb.append(c);
			// The character has already been appended, so a cut makes it the last character of the
			// piece just closed.
			if (((Integer.rotateLeft(x, 29) - y ^ state) & 1) == 0) {
				res.add(sb.toString());
				sb = new StringBuilder();
			}
			i++;
		}
		// Keeps the trailing characters that came after the last cut, so no input character is
		// lost.
		if (sb.length() > 0) {
			res.add(sb.toString());
		}
		return res;
	}

	/**
	 * A pure function of value and seed. It applies two fixed four-round loops and packs x2, y5
	 * and y4 into the result.
	 */
	public int scrambleInt(int value) {
		int x1 = value ^ this.seed;
		int y1 = Integer.bitCount(x1) ^ 0xb4c65c5;
		int y2 = 189556165 + (this.seed + 189556165 - Integer.rotateRight(189556165, 5));
		int y3 = x1 ^ y2 * this.seed - (y1 ^ x1);
		int y4 = y1 ^ y1 >> (this.seed & 0x1f);
		for (int round = 0; round < 4; round++) {
			// Each round picks one of the two ternary branches and XORs the whole chosen value
			// into y2.
			y2 ^= Integer.rotateLeft(y3, y2 & 0x1f) != y4
				? (y3 >> (y3 & 0x1f)) - ((y2 | y2) ^ y2 & 0x10b)
				: y3 - round;
		}
		int x2 = y3 - Integer.rotateRight(y4, y2 & 0x1f);
		int y5 = y2 ^ (Integer.highestOneBit(this.seed) ^ y4) + (y4 ^ y4);
		for (int round = 0; round < 4; round++) {
			y4 += Integer.rotateRight(x2, y4 & 0x1f) - ((y4 | y5) ^ y4 & 0x213);
			x2 -= Integer.highestOneBit(x2) ^ y4;
		}
		return x2 ^ Integer.rotateLeft(y5, 11) - y4;
	}

	/**
	 * Returns running totals: y3 starts at 0, and each element subtracts a 64-bit term from it
	 * with wrapping, so r[j] depends on values[0] through values[j], and the array length is the
	 * capped input length.
	 */
	public long[] cumulativeLongs(int[] values) {
		int x1 = this.seed;
		Integer.reverseBytes(x1);
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		long[] r = new long[i];
		int y1 = 189556047;
		long y3 = 0L;
		for (int j = 0; j < i; ++j) {
			int[] arr = new int[2];
			int y4 = values[j];
			arr[0] = (x1 | y4) ^ x1 & 0x181;
			arr[1] = x1 << (y4 & 0x1f);
			for (int p : arr) {
			}
			int y5 = (x1 | y1) ^ x1 & 0xb1;
			// x1 * seed & 3 selects one of four updates; the value selected depends on x1, which
			// keeps changing from element to element.
			switch (x1 * this.seed & 3) {
				case 0:
					x1 -= y4 * x1;
					break;
				case 1:
					int shift = x1 & 0x1f;
					x1 -= (y1 >> shift) + (y5 >>> shift);
					break;
				case 2:
					x1 += y1 >> (x1 & 0x1f);
					break;
				default:
					x1 += Integer.bitCount(this.seed) ^ y1;
					break;
			}
			int y6 = y1 + Integer.rotateRight(y1, this.seed & 0x1f);
			y1 = y6 - ((this.seed | y6) ^ y6 & 0x1a9 ^ Integer.rotateRight(y5, x1 & 0x1f));
			// The shift runs before ^ and & binds tighter than ^, so the high half comes from the
			// rotated expression and the low half from y1 & 0xffffffffL. The mask stops sign
			// extension: y1 = -1 adds 0x00000000FFFFFFFF, not all ones.
			y3 -= (long) (Integer.rotateLeft(y1, 18) ^ x1 ^ y5) << 32 ^ y1 & 0xffffffffL;
			r[j] = y3;
		}
		return r;
	}

	/**
	 * A pure function of value and seed, with no loops or branches.
	 */
	public int rotateInt(int value) {
		int x1 = value ^ this.seed;
		int y1 = Integer.reverseBytes(x1) ^ 0xb4c640b;
		y1 -= (x1 | this.seed) ^ x1 & 0xb4;
		int y2 = y1 ^ (y1 ^ x1) - (y1 ^ this.seed);
		int x2 = 189555723 - ((x1 | y1) ^ x1 & 0x2cf) ^ x1 + y2 - (y2 - this.seed);
		Integer.reverseBytes(y2);
		Integer.rotateRight(x1, 1);
		return x1 ^ Integer.rotateLeft(x2, 20) + (x2 + x1);
	}

	/**
	 * Returns a new array with one byte per input byte, at most 32, and null input gives an empty
	 * array. The state carries across positions, so each output byte depends on the bytes that
	 * came before it.
	 */
	public byte[] xorBytes(byte[] data, int key) {
		int x1 = key ^ this.seed;
		int bits = Integer.bitCount(x1);
		int y1 = 189555752;
		int y2 = bits ^ 0xb4c6428;
		int i = ((data == null) ? 0 : Math.min(data.length, 32));
		byte[] out = new byte[i];
		for (int j = 0; j < i; ++j) {
			byte nv = data[j];
			int t = y2 * y1 + (Integer.bitCount(this.seed) ^ x1) - (x1 - nv - (y1 - nv));
			x1 = y1 - x1;
			y2 = Integer.rotateLeft(t, t & 0x1f) ^ x1 >>> (x1 & 0x1f);
			for (int k = 2; k > 0; --k) {
				if (y1 - this.seed > y1) {
					x1 -= this.seed + x1 - (Integer.reverse(x1) ^ y2);
				} else {
					y2 -= Integer.rotateRight(y1, this.seed & 0x1f);
				}
			}
			y1 += (Integer.bitCount(y1) ^ y2) + (x1 - x1);
			// The cast keeps only the low 8 bits of the mixed int; for example, 0x1FF becomes
			// (byte) 0xFF, which is -1.
			out[j] = (byte) (Integer.rotateLeft(y1, 6) ^ x1 ^ y2);
		}
		return out;
	}

	/**
	 * Fills one derived int per position (up to 32) from state carried across positions, then
	 * returns the array sorted with the same selection sort as sortPrefix.
	 */
	public int[] sortMixed(int[] values, boolean descending) {
		int x1 = this.seed;
		int reversed = Integer.reverse(x1);
		int x2 = 189555534;
		int y1 = reversed ^ 0xb4c634e;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		int[] result = new int[i];
		for (int j = 0; j < i; ++j) {
			int v = values[j];
			y1 -= (x2 >>> (x1 & 0x1f)) - (y1 ^ x2);
			for (int k = 0; k < 4; ++k) {
				if (Integer.rotateRight(x2, x2 & 0x1f) > k) {
					y1 ^= Integer.rotateRight(x1, this.seed & 0x1f);
				} else {
					x1 += (y1 | k) ^ y1 & 0x227 ^ this.seed * x1;
				}
			}
			int y2 = x1 - (Integer.bitCount(y1) ^ y1);
			for (int k = 4; k > 0; --k) {
				if (y2 + x2 > 29) {
					x2 = y2 + y2 - this.seed * y2;
				} else {
					x2 -= y2 * this.seed - (Integer.bitCount(this.seed) ^ y1);
				}
			}
			x1 = y2 - (this.seed * y2 + ((y1 | y1) ^ y1 & 0x3b5));
			result[j] = Integer.rotateLeft(x2, 20) + y1 ^ x1;
		}
		// selection sort, largest first when descending
		for (int u = 0; u < i; ++u) {
			int m = u;
			for (int j = u + 1; j < i; ++j) {
				if (descending ? result[j] > result[m] : result[j] < result[m]) {
					m = j;
				}
			}
			int nv = result[m];
			result[m] = result[u];
			result[u] = nv;
		}
		return result;
	}

	/**
	 * Reads the first 64 characters from last to first, so every piece holds its characters in
	 * reverse order, and joining all pieces gives the prefix reversed. For "abc", the characters
	 * are visited as 'c', 'b', 'a'.
	 */
	public String[] splitTokens(String text) {
		int x1 = this.seed;
		int swapped = Integer.reverseBytes(x1);
		int x2 = 189556281;
		int y1 = swapped ^ 0xb4c6639;
		String s = (text == null) ? "" : text;
		int len = Math.min(s.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			int y2 = Integer.bitCount(x2) ^ x1;
			int y3 = x2 - (y2 - (y1 + this.seed) * 223);
			int shift = c & 0x1f;
			if (y3 << shift > y1) {
				x1 ^= x1 * c;
				y1 ^= ((this.seed | y3) ^ y3 & 0x42) + Integer.rotateRight(x1, x1 & 0x1f);
			} else {
				y3 -= y3 - c;
			}
			int y4 = y3 - (x1 >> (y1 & 0x1f) < y3 ? x1 >> shift ^ y1 - c : x1 & 4 ^ x1);
			y1 += (this.seed + y4) * 477 + Integer.rotateLeft(x1, x1 & 0x1f);
			x1 = Integer.rotateLeft(y4, this.seed & 0x1f) * y1 + Integer.rotateLeft(y1, y1 & 0x1f);
			x2 = y4 * y4;
			sb = sb.append(c);
			// & 5 tests bits 0 and 2 together, so a piece is closed only when both bits are zero.
			if (((Integer.rotateLeft(x2, 8) - y1 ^ x1) & 5) == 0) {
				res.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			res.add(sb.toString());
		}
		// toArray with String[]::new returns an array of exactly res.size() elements.
		return res.<String>toArray(String[]::new);
	}

	/**
	 * target is both folded into the starting state and compared against each step's derived
	 * value. The loop does not stop on a match, so the index returned is the last matching
	 * position, or -1 if nothing matches or the input is null or empty.
	 */
	public int findMatchingIndex(int[] values, int target) {
		int x1 = this.seed ^ target;
		int swapped = Integer.reverseBytes(x1);
		int y1 = 189555657;
		int x2 = swapped ^ 0xb4c63c9;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		int found = -1;
		for (int j = 0; j < i; ++j) {
			int w = values[j];
			y1 -= y1 - x2 + ((y1 | y1) ^ y1 & 0xb7);
			x2 -= y1 - w - (x1 + x1);
			x1 *= x2;
			// x1 * y1 & 3 gives 0..3, so one of the four numbered cases runs each step.
			switch (x1 * y1 & 3) {
				case 0:
					y1 -= x2 >> (w & 0x1f);
					break;
				case 1:
					x1 -= (x2 >> (x1 & 0x1f)) - Integer.rotateRight(x1, y1 & 0x1f);
					break;
				case 2:
					x2 ^= (x2 + y1) * 257 - y1 * x2;
					break;
				case 3:
					y1 += (x1 + x2) * 897;
					break;
				default:
					y1 -= (x2 + y1) * 703;
					break;
			}
			if ((Integer.rotateLeft(y1, 18) - x2 ^ x1) == target) {
				found = j;
			}
		}
		return found;
	}

	/**
	 * first also enters on its own later, in the else branch and the switch, so swapping the
	 * arguments need not give the same result.
	 */
	public int combineHash(int first, int second) {
		int x1 = second ^ first ^ this.seed;
		int y1 = Integer.reverse(x1) ^ 0xb4c65fd;
		// This is a signed comparison, so any negative XOR also takes the first branch, not just
		// the values 0..3.
		if ((x1 ^ 0xb4c65fd) < 4) {
			y1 = (y1 ^ y1 * x1) + (x1 - 189556221);
		} else {
			x1 ^= (x1 | first) ^ x1 & 0x134;
		}
		int x2 = 0xb4c65fd ^ (Integer.lowestOneBit(y1) ^ x1);
		int x3 = x2 + (x1 - x1 + Integer.rotateLeft(x2, x2 & 0x1f));
		int y2 = y1 - (x1 - y1 ^ Integer.rotateRight(x3, this.seed & 0x1f)) ^ (x1 >>> (x1 & 0x1f) ^ x3 << (x3 & 0x1f));
		switch ((x3 + first) * 649 & 3) {
			case 0:
				x3 += x1 >> (this.seed & 0x1f);
				break;
			case 1:
				y2 ^= y2 - first + first * y2;
				break;
			case 2:
				x1 -= x1 - x3;
				break;
			default:
				y2 = y2 * x1 - (x3 ^ x3);
				break;
		}
		return Integer.rotateLeft(x3, 21) ^ x1 ^ y2;
	}

	/**
	 * Walks the first 32 elements from last to first, folds each long to an int, and packs the
	 * final state into a long, with the y2 bits forming the low half.
	 */
	public long foldLongs(long[] values) {
		int y1 = this.seed;
		int swapped = Integer.reverseBytes(y1);
		int y2 = 189555851;
		int x1 = swapped ^ 0xb4c648b;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		for (int j = 0; j < i; j++) {
			long v = values[i - 1 - j];
			// XOR of the high and low halves, then truncated to int: for v = 0x0000000100000002, v
			// >>> 32 is 1, and the low 32 bits of v ^ 1 give w = 3.
			int w = (int) (v ^ v >>> 32);
			y1 += y1 + w - (Integer.reverse(w) ^ y2);
			int shift = w & 0x1f;
			int rotated = Integer.rotateLeft(y2, shift);
			int t1 = x1 - (rotated + (x1 ^ this.seed));
			int t2 = t1 ^ t1 * this.seed;
			int t3 = t2 - ((t2 ^ y1) - (t2 - this.seed));
			switch (Integer.rotateRight(t3, shift) & 3) {
				case 0:
					y1 -= y1 + t3;
					break;
				case 1:
					y1 = (y1 | t3) ^ t3 & 0x1b6;
					y1 -= Integer.reverse(y2) ^ t3;
					break;
				case 2:
					y2 ^= (this.seed + y2) * 67 ^ y1 >> shift;
					break;
				case 3:
					y1 ^= this.seed * t3;
					break;
				default:
					t3 -= (w | t3) ^ t3 & 0x1a1;
					break;
			}
			x1 = t3 ^ t3 >> (t3 & 0x1f);
		}
		return (long) (Integer.rotateLeft(y2, 5) - x1 ^ y1) << 32 ^ y2 & 0xffffffffL;
	}

	/**
	 * Visits the first 64 characters from last to first, starting from key ^ seed; null or empty
	 * text returns a value built only from that starting state.
	 */
	public int hashString(String text, int key) {
		int x1 = key ^ this.seed;
		int swapped = Integer.reverseBytes(x1);
		int x2 = 189555940;
		int y1 = swapped ^ 0xb4c64e4;
		String s = (text == null) ? "" : text;
		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			int t1 = x2 - (x2 - x2 - (x1 << (this.seed & 0x1f)));
			y1 -= (t1 + x1) * 369 ^ t1 + y1;
			int t2 = x1 - (t1 - c);
			x2 = t1 + ((y1 >>> (t1 & 0x1f)) - (t2 - this.seed));
			x1 = t2 - Integer.rotateRight(y1, t2 & 0x1f);
			for (int j = 2; j > 0; --j) {
				y1 ^= Integer.rotateRight(x1, x2 & 0x1f) != x1 ? x2 >> (y1 & 0x1f) ^ (x1 ^ y1)
					: (Integer.reverseBytes(x1) ^ x1) - (y1 << (this.seed & 0x1f));
			}
		}
		return Integer.rotateLeft(x2, 4) ^ x1 ^ y1;
	}

	/**
	 * Feeds four values per element into x2 in a fixed order, carries state across elements, and
	 * returns the derived ints sorted with the same selection sort.
	 */
	public int[] sortScrambled(int[] values, boolean descending) {
		int x1 = this.seed;
		int reversed = Integer.reverse(x1);
		int x2 = 189555931;
		int y1 = reversed ^ 0xb4c64db;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		int[] result = new int[i];
		for (int j = 0; j < i; ++j) {
			int[] arr = new int[4];
			int v = values[j];
			x2 ^= Integer.reverseBytes(y1) ^ x1;
			x1 ^= x1 + y1;
			arr[0] = x2 * y1;
			arr[1] = y1 ^ x2;
			arr[2] = y1 >>> (v & 0x1f);
			arr[3] = (y1 + v) * 325;
			for (int k = 0; k < 4; ++k) {
				int t = arr[k];
				x2 -= (this.seed + x2) * 915 + (t ^ x2);
			}
			y1 = y1 - (Integer.rotateLeft(x2, y1 & 0x1f) ^ (Integer.reverse(y1) ^ x2))
				+ ((v | x1) ^ x1 & 0x381 ^ (Integer.highestOneBit(x1) ^ x1));
			result[j] = Integer.rotateLeft(x2, 10) ^ x1 ^ y1;
		}
		// selection sort, largest first when descending
		for (int u = 0; u < i; ++u) {
			int m = u;
			for (int j = u + 1; j < i; ++j) {
				if (descending ? result[j] > result[m] : result[j] < result[m]) {
					m = j;
				}
			}
			int nv = result[m];
			result[m] = result[u];
			result[u] = nv;
		}
		return result;
	}

	/**
	 * out[j] depends on values[0] through values[j] through the carried x1, y1 and y2, so changing
	 * one element changes its own output and can change every later one.
	 */
	public int[] chainInts(int[] values) {
		int x1 = this.seed;
		int swapped = Integer.reverseBytes(x1);
		int y2 = 189555954;
		int y1 = swapped ^ 0xb4c64f2;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		int[] out = new int[i];
		for (int j = 0; j < i; ++j) {
			int v = values[j];
			x1 = (x1 << (this.seed & 0x1f)) - (y2 + (x1 - v) ^ v);
			y2 = Integer.rotateRight(x1, y1 & 0x1f) + (x1 + x1);
			int remaining = 1;
			// A single pass, with remaining equal to 0 inside the body.
			while (remaining-- > 0) {
				y1 = y2 * v + ((y2 | x1) ^ y2 & 0x7e);
				x1 ^= (x1 + remaining) * 413;
			}
			y1 += (y2 | y2) ^ y2 & 0x1eb;
			out[j] = Integer.rotateLeft(y2, 13) + y1 ^ x1;
		}
		return out;
	}

	/**
	 * Visits the first 32 elements last to first, so within each bucket the lists are in reverse
	 * input order, and buckets appear in the order they were first used. The stored value is v ^
	 * y1.
	 */
	public Map<Integer, List<Integer>> bucketByHashMod8(int[] values) {
		int x1 = this.seed;
		int swapped = Integer.reverseBytes(x1);
		int y2 = 189555796;
		int y1 = swapped ^ 0xb4c6454;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int j = 0; j < i; ++j) {
			int v = values[i - 1 - j];
			for (int k = 2; k > 0; k--) {
				if (((y1 | y1) ^ y1 & 0xbe) < 31) {
					x1 ^= y2 - y1;
				} else {
					y2 += x1 ^ y1;
				}
			}
			int t = y2 + (y1 >>> (this.seed & 0x1f));
			y2 = t + (Integer.rotateLeft(y1, y1 & 0x1f) ^ t + v);
			int remaining = 4;
			while (remaining-- > 0) {
				int u = y2 - (y2 + y1 + (Integer.highestOneBit(this.seed) ^ y2));
				y2 = u - (Integer.rotateRight(u, remaining & 0x1f) - (Integer.highestOneBit(x1) ^ u));
			}
			x1 -= Integer.reverseBytes(y1) ^ y2;
			// The same masking as the other buckets: -1 becomes 2147483647, and 2147483647 % 8 is
			// 7, so indices stay in 0..7.
			int b = ((Integer.rotateLeft(y2, 13) - y1 ^ x1) & 0x7fffffff) % 8;
			List<Integer> l = buckets.computeIfAbsent(Integer.valueOf(b), k -> new ArrayList<>());
			l.add(Integer.valueOf(v ^ y1));
		}
		return buckets;
	}

	/**
	 * Uses a TreeMap, so bucket keys 0..11 come out in ascending order no matter which element
	 * used them first. Elements are visited in forward order, and v ^ y2 is stored.
	 */
	public Map<Integer, List<Integer>> bucketSortedMap(int[] values) {
		int x1 = this.seed;
		int swapped = Integer.reverseBytes(x1);
		int y1 = 189556013;
		int y2 = swapped ^ 0xb4c652d;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		int j = 0;
		while (j < i) {
			int v = values[j];
			x1 += x1 << (this.seed & 0x1f);
			int t = (y1 + v) * 321;
			Integer.rotateLeft(y2, this.seed & 0x1f);
			Integer.rotateRight(t, y2 & 0x1f);
			int k = 0;
			while (k < 4) {
				t = Integer.highestOneBit(this.seed) ^ x1 ^ ((y2 | y2) ^ y2 & 0x2dd);
				k++;
			}
			y1 = t + ((y2 >> (this.seed & 0x1f)) + (t + t) * 733);
			// For example, a masked value of 2147483647 gives 2147483647 % 12 = 7.
			int b = ((Integer.rotateLeft(y1, 21) + y2 ^ x1) & 0x7fffffff) % 12;
			List<Integer> l = buckets.computeIfAbsent(Integer.valueOf(b), k1 -> new ArrayList<>());
			l.add(Integer.valueOf(v ^ y2));
			j++;
		}
		return buckets;
	}

	/**
	 * Derives one int per element with state carried forward, then sorts the array in place with
	 * the shared selection sort.
	 */
	public int[] sortHashed(int[] values, boolean descending) {
		int x1 = this.seed;
		int reversed = Integer.reverse(x1);
		int x2 = 189555992;
		int y1 = reversed ^ 0xb4c6518;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		int[] out = new int[i];
		for (int j = 0; j < i; ++j) {
			int v = values[j];
			int t = x2 ^ y1 >> (x2 & 0x1f);
			int k = 0;
			while (k < 4) {
				y1 -= x1 >>> (x1 & 0x1f) ^ t * y1;
				t ^= t >> (this.seed & 0x1f);
				k++;
			}
			int u = x1 ^ (Integer.reverseBytes(v) ^ y1);
			x2 = t ^ ((t + t) * 253 ^ t >>> (u & 0x1f));
			x1 = u ^ (v + x2) * 209;
			out[j] = Integer.rotateLeft(x2, 17) ^ x1 ^ y1;
		}
		// selection sort, largest first when descending
		for (int u = 0; u < i; ++u) {
			int m = u;
			for (int j = u + 1; j < i; ++j) {
				if (descending ? out[j] > out[m] : out[j] < out[m]) {
					m = j;
				}
			}
			int nv = out[m];
			out[m] = out[u];
			out[u] = nv;
		}
		return out;
	}

	/**
	 * Returns a new byte array as long as the capped input (at most 32), with each output byte
	 * taken from the low 8 bits of the mixed state at that position.
	 */
	public byte[] mixBytes(byte[] data, int key) {
		int x1 = key ^ this.seed;
		int bits = Integer.bitCount(x1);
		int x2 = 189555938;
		int y1 = bits ^ 0xb4c64e2;
		int i = ((data == null) ? 0 : Math.min(data.length, 32));
		byte[] res = new byte[i];
		int x3 = 0;
		while (x3 < i) {
			byte v = data[x3];
			int y2 = y1 + (x2 & 0x24f ^ (x2 | this.seed));
			x2 = Integer.rotateRight(y2, y2 & 0x1f) ^ (this.seed + x1) * 365;
			int y3 = y2 - (x1 >> (this.seed & 0x1f));
			int remaining = 1;
			while (remaining-- > 0) {
				if (x2 + this.seed >= x2) {
					x1 -= x2 - x1 - (this.seed ^ x2);
				} else {
					x2 ^= Integer.rotateRight(x1, remaining & 0x1f);
				}
			}
			y1 = y3 + (y3 + x2);
			x1 -= x2 ^ x1;
			res[x3] = (byte) (Integer.rotateLeft(x2, 23) ^ x1 ^ y1);
			x3++;
		}
		return res;
	}

	/**
	 * Has five counters. Each of the first 64 characters adds (y1 & 3) + 1, so between 1 and 4, to
	 * one counter picked by % 5. The counters therefore sum to between len and 4 * len: "abc"
	 * totals 3 to 12, and empty text gives all zeros.
	 */
	public int[] countCharHashes(String text) {
		int x1 = this.seed;
		int y1 = Integer.reverseBytes(x1) ^ 0xb4c63fc;
		String s = (text == null) ? "" : text;
		int len = Math.min(s.length(), 64);
		int[] counts = new int[5];
		for (int i = 0; i < len; i++) {
			s.charAt(i);
			int y2 = (x1 * x1 < 0 ? y1 + ((x1 | x1) ^ x1 & 0x187 ^ (Integer.bitCount(this.seed) ^ 0xb4c63fc))
				: Integer.reverse(y1) ^ 0xb4c63fc) - (x1 - this.seed);
			int shift = y2 & 0x1f;
			int rotated = Integer.rotateLeft(x1, shift);
			int t = x1 - (Integer.rotateLeft(189555708, shift) ^ rotated);
			x1 = t ^ ((y2 + t) * 973 ^ y2 * t);
			for (int k = 0; k < 3; k++) {
				x1 = x1 & 0x2d5 ^ (x1 | x1) ^ y2 + 189555708;
			}
			y1 = y2 - ((x1 | 0xb4c63fc) ^ x1 & 0x33b);
			counts[((Integer.rotateLeft(189555708, 27) - y1 ^ x1) & 0x7fffffff) % 5] += (y1 & 3) + 1;
		}
		return counts;
	}

	/**
	 * Copies the entries into a new LinkedHashMap in the input map's iteration order. Each key
	 * becomes prefix + key text + hex suffix, and a null key or value becomes "null" through
	 * String.valueOf. If two built keys are equal, the later put replaces the earlier value.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
		int x1 = this.seed;
		int reversed = Integer.reverse(x1);
		int x2 = 189556235;
		int y1 = reversed ^ 0xb4c660b;
		Map<String, String> out = new LinkedHashMap<>();
		if (entries == null) {
			return out;
		}
		String keyPrefix = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> e : entries.entrySet()) {
			String k = String.valueOf(e.getKey());
			// String.hashCode is defined by the Java specification, so the same key text always
			// yields the same h.
			int h = k.hashCode();
			int i = 0;
			while (i < 2) {
				x1 = (x1 + x2) * 441;
				y1 = Integer.reverseBytes(this.seed) ^ x2;
				i++;
			}
			x1 += Integer.rotateRight(y1, x1 & 0x1f) - ((h | x2) ^ x2 & 0xc2);
			y1 += x2 ^ y1;
			x2 += x2 >>> (y1 & 0x1f);
			// toHexString prints the int unsigned, in lowercase and without leading zeros: -1
			// gives "ffffffff" and 0 gives "0".
			String sk = keyPrefix + k + Integer.toHexString(Integer.rotateLeft(x2, 31) ^ x1 ^ y1);
			out.put(sk, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * A pure function of value and seed; value is used both in the starting XOR and again in the
	 * final multiply.
	 */
	public int mixInt(int value) {
		int x1 = this.seed ^ value;
		int y1 = Integer.reverseBytes(x1) ^ 0xb4c65c3;
		int x2 = 189556163 + (x1 * x1 - (y1 - x1));
		for (int round = 0; round < 3; round++) {
			int t = x2 ^ y1 * x2 + (x2 + x2) * 123;
			x2 = t + (t + x1) * 865;
		}
		int x3 = (this.seed + x2) * 11;
		int x4 = x2 - (x3 + x2 ^ Integer.rotateRight(y1, x2 & 0x1f));
		return Integer.rotateLeft(x4 - this.seed + x4 * value, 14) ^ x3 - ((x3 | y1) ^ x3 & 0x3b4) ^ y1;
	}

	/**
	 * Visits elements last to first and places v ^ x1 into buckets 0..3; a masked 2147483647 gives
	 * 2147483647 % 4 = 3.
	 */
	public Map<Integer, List<Integer>> bucketByHashMod4(int[] values) {
		int x2 = this.seed;
		int bits = Integer.bitCount(x2);
		int y2 = 189555712;
		int x1 = bits ^ 0xb4c6400;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int j = 0; j < i; ++j) {
			int v = values[i - 1 - j];
			int sum = x2 + v;
			int t1 = x1 ^ (x2 ^ this.seed) + sum;
			int t2 = t1 ^ (y2 - y2 ^ x2 + t1);
			x1 = t2 + t2;
			y2 ^= this.seed + x1 - (x2 + x2) * 897;
			switch ((y2 + y2) * 67 & 3) {
				case 0:
					x1 = (y2 | y2) ^ y2 & 0x2eb;
					break;
				case 1:
					y2 -= y2 * y2;
					break;
				case 2:
					y2 -= x2 - v + ((x2 | x1) ^ x2 & 0x351);
					break;
				case 3:
					x2 += x2 * v;
					break;
				default:
					x2 ^= (x1 ^ y2) + sum * 435;
					break;
			}
			int b = ((Integer.rotateLeft(y2, 14) - x1 ^ x2) & 0x7fffffff) % 4;
			List<Integer> l = buckets.computeIfAbsent(Integer.valueOf(b), k -> new ArrayList<>());
			l.add(Integer.valueOf(v ^ x1));
		}
		return buckets;
	}

	/**
	 * Returns min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives 64.
	 * count is also XORed into the starting state, so the list for one count need not be a prefix
	 * of the list for a larger count.
	 */
	public List<Long> generateLongSeq(int count) {
		int x1 = this.seed ^ count;
		int reversed = Integer.reverse(x1);
		int y1 = 189555495;
		int salt = reversed ^ 0xb4c6327;
		List<Long> out = new ArrayList<>();
		int steps = Math.min(64, Math.max(0, count));
		for (int i = 0; i < steps; i++) {
			int t1 = (x1 + salt) * 197 - (y1 ^ this.seed);
			int t2 = t1 + (Integer.rotateLeft(t1, salt & 0x1f) ^ t1 + x1);
			int t3 = x1 ^ (t2 ^ t2) + t2 * salt;
			y1 = t2 + (salt - salt);
			if (t3 * 177 != t3) {
				t3 -= (y1 | t3) ^ y1 & 0x2e6;
			} else {
				y1 = y1 << (this.seed & 0x1f) ^ (y1 ^ y1) ^ y1;
			}
			x1 = t3 + (y1 << (t3 & 0x1f));
			// Packs a high half from the rotated expression with the low half y1 & 0xffffffffL;
			// the mask keeps a negative y1 from setting the high bits.
			long val = (long) (Integer.rotateLeft(y1, 25) + salt ^ x1) << 32 ^ y1 & 0xffffffffL;
			out.add(Long.valueOf(val));
		}
		return out;
	}

	/**
	 * Returns the last index whose derived value equals target, or -1 if there is none; target
	 * also seeds x1, so the same array can match at different places for different targets.
	 */
	public int locateMatch(int[] values, int target) {
		int x1 = this.seed ^ target;
		int y1 = 0xb4c6578 ^ Integer.reverse(x1);
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		int y2 = -1;
		for (int j = 0; j < i; ++j) {
			int v = values[j];
			Integer.rotateLeft(x1, x1 & 0x1f);
			int sum = x1 + (x1 + v);
			int mixed = v ^ sum;
			// A signed comparison of a wrapping difference, so overflow in sum can send an element
			// down either branch.
			if (sum - mixed < 13) {
				x1 = sum + (y1 ^ mixed);
			} else {
				x1 = (sum + mixed) * 439;
			}
			if ((Integer.rotateLeft(mixed, 13) - y1 ^ x1) == target) {
				y2 = j;
			}
		}
		return y2;
	}

	/**
	 * Visits the first 32 elements from last to first, folding each long to an int through the XOR
	 * of its halves, and packs the final y1, y2 and x1 into the result.
	 */
	public long foldLongArray(long[] values) {
		int x1 = this.seed;
		int swapped = Integer.reverseBytes(x1);
		int y1 = 189556329;
		int y2 = swapped ^ 0xb4c6669;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		for (int j = 0; j < i; j++) {
			int[] parts = new int[2];
			long l = values[i - 1 - j];
			int w = (int) (l ^ l >>> 32);
			parts[0] = y2 - w;
			parts[1] = (x1 - (x1 >>> (y1 & 0x1f))) * y2;
			for (int h : parts) {
				Integer.highestOneBit(h);
			}
			int t = Integer.highestOneBit(this.seed) ^ y2;
			for (int round = 0; round < 2; round++) {
				if (t >> (this.seed & 0x1f) != y1) {
					y1 = Integer.rotateLeft(y2, y1 & 0x1f) ^ ((y2 | y1) ^ y2 & 0x15e);
				} else {
					t -= (y2 | t) ^ y2 & 0x30e;
				}
			}
			x1 = (y1 | w) ^ y1 & 0x3b;
		}
		return (long) (Integer.rotateLeft(y1, 28) + y2 ^ x1) << 32 ^ y1 & 0xffffffffL;
	}

	/**
	 * Walks the top-left block of at most 16 rows by 16 columns in row-major order, skipping null
	 * rows and allowing rows of different lengths. A null or empty matrix returns a value built
	 * only from the starting state.
	 */
	public long hashMatrix(int[][] matrix) {
		int x1 = this.seed;
		int bits = Integer.bitCount(x1);
		int x2 = 189555624;
		int y1 = bits ^ 0xb4c63a8;
		int i = (matrix == null) ? 0 : Math.min(matrix.length, 16);
		for (int r = 0; r < i; r++) {
			int[] row = matrix[r];
			if (row != null) {
				int c = Math.min(row.length, 16);
				for (int ci = 0; ci < c; ci++) {
					int v = row[ci];
					int t;
					if ((y1 + this.seed) * 197 < y1) {
						t = x1 + (this.seed ^ y1);
						x2 ^= t + x2;
					} else {
						t = x1 + (x2 - x2 + (y1 - this.seed));
					}
					x2 -= Integer.reverse(v) ^ x2;
					x1 = t * this.seed;
					y1 = Integer.rotateRight(y1, x2 & 0x1f) ^ (this.seed ^ y1);
					for (int k = 0; k < 2; k++) {
						x1 ^= x1 << (v & 0x1f);
						x2 ^= y1 >>> (x2 & 0x1f);
					}
				}
			}
		}
		// The shift binds before ^ and & before ^, so the high half is the rotated XOR and the low
		// half is x2 & 0xffffffffL.
		return (long) (Integer.rotateLeft(x2, 21) ^ x1 ^ y1) << 32 ^ x2 & 0xffffffffL;
	}

	/**
	 * Returns running XORs: acc starts at 0 and takes one packed term per element, so out[j] ^
	 * out[j - 1] recovers the term added at position j.
	 */
	public long[] cumulativeHashes(int[] values) {
		int x1 = this.seed;
		int bits = Integer.bitCount(x1);
		int x2 = 189555682;
		int y1 = bits ^ 0xb4c63e2;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		long[] out = new long[i];
		long acc = 0L;
		for (int j = 0; j < i; ++j) {
			int v = values[j];
			int t = x1 >>> (x2 & 0x1f);
			if (this.seed + t == x2) {
				x2 = Integer.reverseBytes(t) ^ y1;
				t -= x2 - y1 ^ (Integer.bitCount(y1) ^ t);
			} else {
				y1 += Integer.rotateRight(x2, y1 & 0x1f);
			}
			int k = 2;
			while (k > 0) {
				if (y1 + y1 > t) {
					x2 ^= ((y1 | y1) ^ y1 & 0x269) + Integer.rotateRight(y1, v & 0x1f);
				} else {
					t = Integer.rotateRight(x2, this.seed & 0x1f);
				}
				k--;
			}
			int u = t - (Integer.lowestOneBit(this.seed) ^ x2);
			x2 ^= y1 * this.seed ^ y1 - y1;
			x1 = (u ^ y1) - (this.seed ^ y1);
			acc ^= (long) (Integer.rotateLeft(x2, 16) ^ x1 ^ y1) << 32 ^ x2 & 0xffffffffL;
			out[j] = acc;
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters, in forward order, closing a piece after a character whenever
	 * bit 1 of the mixed value is zero; the remainder is flushed after the loop.
	 */
	public List<String> splitChunksByMask(String text) {
		int x1 = this.seed;
		Integer.bitCount(x1);
		String s = (text == null) ? "" : text;
		int len = Math.min(s.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		int y2 = 189555638;
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			int y1 = x1 + c;
			for (int j = 2; j > 0; j--) {
				if (y2 + x1 >= y1) {
					x1 += y1 + y2 ^ (y2 ^ y1);
				} else {
					y1 = (y2 >>> (y1 & 0x1f)) - Integer.rotateLeft(y2, this.seed & 0x1f);
				}
			}
			int shift = y1 & 0x1f;
			switch (y1 >>> shift & 3) {
				case 0:
					y1 ^= (x1 + x1) * 473 + Integer.rotateLeft(x1, shift);
					break;
				case 1:
					y2 = y1 - x1 ^ this.seed + x1;
					break;
				case 2:
					x1 = (y1 ^ c) + (x1 - y2);
					break;
				default:
					y1 -= y2 * c + (Integer.lowestOneBit(c) ^ y2);
					break;
			}
			int t = y2 ^ ((y2 | x1) ^ y2 & 0xec) - (x1 - y2);
			y2 = t - ((t | x1) ^ t & 0x1e7);
			sb = sb.append(c);
			// & 2 isolates bit 1; a zero there closes the current piece after c.
			if (((Integer.rotateLeft(y2, 31) - y1 ^ x1) & 2) == 0) {
				res.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			res.add(sb.toString());
		}
		return res;
	}

	/**
	 * Works like the other splitters in forward order, but cuts when bit 2 of the mixed value is
	 * zero.
	 */
	public List<String> splitOnBits(String text) {
		int y2 = this.seed;
		int bits = Integer.bitCount(y2);
		int x1 = 189556116;
		int y1 = bits ^ 0xb4c6594;
		String s = (text == null) ? "" : text;
		int len = Math.min(s.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < len) {
			char c = s.charAt(i);
			x1 = (x1 ^ (Integer.lowestOneBit(c) ^ x1) - ((y2 | y2) ^ y2 & 0x2c)) + Integer.rotateLeft(y1, y1 & 0x1f);
			y1 = (this.seed + y1) * 235 - (y1 & 0x277 ^ (y1 | x1));
			for (int k = 1; k > 0; k--) {
				y1 ^= x1 * y1 ^ Integer.rotateLeft(y1, x1 & 0x1f);
				y2 ^= (y1 >>> (this.seed & 0x1f)) + (x1 - y1);
			}
			y2 -= x1 + y2;
			sb = sb.append(c);
			if (((Integer.rotateLeft(x1, 31) ^ y2 ^ y1) & 4) == 0) {
				res.add(sb.toString());
				sb = new StringBuilder();
			}
			i++;
		}
		if (sb.length() > 0) {
			res.add(sb.toString());
		}
		return res;
	}

	/**
	 * Returns one derived int per element, at most 32, with x1, x2 and y1 carried from each
	 * element to the next.
	 */
	public int[] transformInts(int[] values) {
		int x1 = this.seed;
		int swapped = Integer.reverseBytes(x1);
		int x2 = 189556355;
		int y1 = swapped ^ 0xb4c6683;
		int i = ((values == null) ? 0 : Math.min(values.length, 32));
		int[] out = new int[i];
		for (int j = 0; j < i; j++) {
			int v = values[j];
			int w = (x1 ^ (x1 ^ this.seed)) + (this.seed * y1 ^ ((y1 | v) ^ y1 & 0x171));
			int k = 4;
			while (k > 0) {
				x2 ^= Integer.rotateRight(y1, v & 0x1f) + (y1 >>> (this.seed & 0x1f));
				y1 -= y1 - y1;
				k--;
			}
			x2 ^= w + x2 + (y1 - v);
			int t = ((y1 | this.seed) ^ y1 & 0xee) - v * x2;
			// In wrapping arithmetic this is -1 for every t: for example, t = 2147483647 gives
			// 2147483647 - (-2147483648), which wraps to -1.
			x1 = t - (t + 1);
			y1 -= x2 - this.seed - ((x2 | x2) ^ x2 & 0x36b);
			out[j] = Integer.rotateLeft(x2, 26) + y1 ^ x1;
		}
		return out;
	}

	/**
	 * Builds a new LinkedHashMap in input order, using keys of prefix + key text + hex suffix and
	 * values from String.valueOf. A null map returns an empty map, and a null prefix counts as
	 * empty.
	 */
	public Map<String, String> hashMapEntries(Map<String, String> entries, String prefix) {
		int x1 = this.seed;
		int bits = Integer.bitCount(x1);
		int y2 = 189555982;
		int y1 = bits ^ 0xb4c650e;
		Map<String, String> out = new LinkedHashMap<>();
		if (entries == null) {
			return out;
		}
		String keyPrefix = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> e : entries.entrySet()) {
			String k = String.valueOf(e.getKey());
			int v = y2 - (x1 - y2);
			for (int i = 0; i < 4; i++) {
				x1 += y1 - v + Integer.rotateLeft(y1, v & 0x1f);
				v -= v - y1;
			}
			x1 ^= (y1 ^ x1) - (Integer.reverse(x1) ^ y1);
			y2 = y1 - this.seed - (v ^ this.seed);
			// The suffix is the unsigned lowercase hex of the mixed int, from 1 to 8 characters
			// long.
			String key = keyPrefix + k + Integer.toHexString(Integer.rotateLeft(y2, 10) ^ x1 ^ y1);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns min(64, max(0, count)) packed longs, with count also XORed into the starting state.
	 */
	public List<Long> generateLongsFromInt(int count) {
		int x1 = this.seed ^ count;
		int bits = Integer.bitCount(x1);
		int x2 = 189555669;
		int y1 = bits ^ 0xb4c63d5;
		List<Long> out = new ArrayList<>();
		int steps = Math.min(64, Math.max(0, count));
		for (int i = 0; i < steps; i++) {
			// back counts down from steps - 1 to 0, and its low five bits are the shift count;
			// count 3 gives back values 2, 1, 0.
			int back = steps - 1 - i;
			int y2 = back & 0x1f;
			int y3 = x2 + (x2 >> y2);
			y1 += Integer.highestOneBit(this.seed) ^ y1;
			int t = x1 + y1 - (y3 << (y1 & 0x1f));
			x2 = y3 ^ (t ^ back);
			if (t >> (this.seed & 0x1f) == x2) {
				x1 = t ^ t - y1 + ((y1 | t) ^ y1 & 0x235);
				y1 ^= (y1 | x1) ^ y1 & 0x239;
			} else {
				x1 = Integer.rotateLeft(y1, y2) ^ (Integer.highestOneBit(back) ^ y1);
			}
			long val = (long) (Integer.rotateLeft(x2, 28) ^ x1 ^ y1) << 32 ^ x2 & 0xffffffffL;
			out.add(Long.valueOf(val));
		}
		return out;
	}

	/**
	 * Visits the first 64 characters from last to first, so each piece is reversed and joining
	 * them gives the prefix reversed; a piece closes when bit 1 of the mixed value is zero.
	 */
	public String[] splitAtRuns(String text) {
		int y2 = this.seed;
		int reversed = Integer.reverse(y2);
		int x1 = 189555924;
		int y1 = reversed ^ 0xb4c64d4;
		String s = (text == null) ? "" : text;
		int len = Math.min(s.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			int t = y1 + c + x1 * y1;
			for (int k = 3; k > 0; k--) {
				if ((Integer.lowestOneBit(y2) ^ y2) != k) {
					y1 ^= Integer.rotateLeft(y1, y1 & 0x1f);
				} else {
					y1 -= Integer.highestOneBit(this.seed) ^ y1 ^ (t + this.seed) * 75;
				}
			}
			y1 += y1 * c ^ (y2 ^ c);
			x1 = (t + t) * 925 ^ (t ^ c);
			sb = sb.append(c);
			if (((Integer.rotateLeft(x1, 24) ^ y2 ^ y1) & 2) == 0) {
				res.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			res.add(sb.toString());
		}
		return res.<String>toArray(String[]::new);
	}
}
