/*
 * Runs ints, doubles, bytes, strings, arrays, int matrices and string maps through running integer
 * state built from seed and fixed constants. The results are scrambled arrays, printable strings,
 * bucket maps, counts, histograms, or a long that packs two 32-bit words. No method assigns a
 * field, so calls do not affect one another and may come in any order. A result depends on its
 * arguments and the current seed; mixWithHelper also depends on IntMixer. Within one call, state
 * carries from element to element, and null arguments act as empty.
 */
package hash40;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every input is truncated to a fixed
 * maximum length before it is mixed.
 */
public final class HashMixer3 {
	/**
	 * Public and mutable, and no method assigns it. Changing it between calls changes what the
	 * methods that read it return.
	 */
	public int seed = 960226;
	public final long salt;

	/**
	 * Only salt is set here; seed takes its starting value from its initializer.
	 */
	public HashMixer3() {
		salt = 185445794L;
	}

	/**
	 * Null gives an empty array. acc carries from element to element, so out[i] depends on v[0]
	 * through v[i].
	 */
	public int[] scrambleInts(int[] v) {
		Integer.bitCount(seed);
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		int acc = 185446426;
		for (int i = 0; i < n; i++) {
			int value = v[i];
			// This is the only place value enters, and the sum wraps on overflow.
			int doubled = acc + acc + value;
			int rounds = 3;
			int shift;
			int shifted;
			// Each of the three passes computes the same shift and shifted from doubled. acc +=
			// doubled - acc leaves acc equal to doubled, and acc - acc adds 0. For example,
			// doubled = 37 gives shift 5 and shifted 1184.
			do {
				shift = doubled & 31;
				shifted = (doubled << shift) + (acc - acc);
				acc += doubled - acc;
			} while (--rounds > 0);
			acc += Integer.rotateRight(acc, shift);
			// Addition binds tighter than ^, so this is doubled ^ (rotateLeft(acc, 31) + shifted).
			out[i] = doubled ^ Integer.rotateLeft(acc, 31) + shifted;
		}
		return out;
	}

	/**
	 * Null gives an empty array; otherwise each of the first 32 values is scaled by a positive
	 * factor.
	 */
	public double[] scrambleDoubles(double[] v) {
		int x = seed;
		int reversed = Integer.reverseBytes(x);
		int acc = 185446651;
		int pad = reversed ^ 0x0B0DB0FB;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The cast keeps only the low 32 bits of the IEEE 754 pattern, so sign and exponent do
			// not enter; 1.0, 2.0 and 0.5 all give bo = 0.
			int bo = (int) Double.doubleToLongBits(v[i]);
			int y = ((x | bo) ^ x & 0x248) + acc * acc;
			for (int k = 0; k < 3; k++) {
				// x is fixed inside this loop, so pad is reduced three times by its own unsigned
				// shift by the same amount.
				pad -= pad >>> (x & 31);
			}
			int z = x ^ (y >>> (bo & 31)) - (Integer.reverseBytes(y) ^ x);
			int r = 1;
			// r-- > 0 passes only once, so the body runs exactly once.
			while (r-- > 0) {
				// Wrapping arithmetic: the test holds for pad from -2^30 to 0, and for pad of 2^30
				// or more, where pad + pad overflows to a negative sum.
				if (pad + pad <= pad) {
					z += z ^ z;
				} else {
					y = pad >> (z & 31);
				}
			}
			x = z ^ ((pad | z) ^ pad & 0x398 ^ pad >> (seed & 31));
			acc = Integer.rotateLeft(x, pad & 31) ^ y;
			// The multiplier is 1 to 128 and the divisor at least 1. Casting pad to double before
			// Math.abs keeps Integer.MIN_VALUE positive. Sign, zeros, infinities and NaN pass
			// through, and mix bits 0 with pad 0 return v[i] unchanged. The product comes before
			// the division, so a finite value near Double.MAX_VALUE can become infinite.
			out[i] = v[i] * (((Integer.rotateLeft(acc, 21) + pad ^ x) & 127) + 1.0)
					/ (Math.abs((double) pad) + 1.0);
		}
		return out;
	}

	/**
	 * Folds at most 16 rows by 16 columns and skips null rows. A null or empty matrix returns the
	 * packing of the starting state.
	 */
	public long digestMatrix(int[][] m) {
		int x = seed;
		int reversed = Integer.reverseBytes(x);
		int acc = 185446286;
		int pad = reversed ^ 0x0B0DAF8E;
		int rowCount = (m == null) ? 0 : Math.min(m.length, 16);
		for (int r = 0; r < rowCount; r++) {
			int[] row = m[r];
			if (row == null)
				continue;
			int colCount = Math.min(row.length, 16);
			for (int c = 0; c < colCount; c++) {
				// Columns are read right to left within the kept width: colCount 3 reads indices
				// 2, 1, 0, and a row of 20 reads 15 down to 0.
				int v = m[r][colCount - 1 - c];
				// & binds before ^, so the test is ((pad | x) ^ (pad & 0x1BD)) < 1, true when that
				// value is zero or negative.
				if (((pad | x) ^ pad & 0x1BD) < 1) {
					acc = ((acc | acc) ^ acc & 0x380) - (acc + pad);
				} else {
					x += x >>> (pad & 31) ^ acc * acc;
				}
				int t = acc - (pad - v);
				Integer.bitCount(seed);
				// pad never changes in this method, so the four passes subtract the same value
				// four times.
				for (int k = 0; k < 4; k++) {
					t -= Integer.reverseBytes(pad) ^ pad;
				}
				int u = (t ^ Integer.highestOneBit(v)) + x * pad;
				int current = seed;
				acc = u - (pad - current);
				// x is rebuilt from pad and seed alone, so the branch update above reaches later
				// cells only through u and acc.
				x = pad ^ current;
			}
		}
		// The high word is (rotateLeft(acc, 7) + pad) ^ x and the low word is acc. The mask stops
		// a negative acc from sign-extending over the high word.
		return (((long) (Integer.rotateLeft(acc, 7) + pad ^ x)) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	public int mixInt(int input) {
		int[] tmp = new int[3];
		int base = seed ^ input;
		int reversed = Integer.reverseBytes(base);
		int r = reversed ^ 0x0B0DB036;
		int out = base ^ (reversed ^ ((r | input) ^ r & 0x1D2));
		tmp[0] = (out + input) * 0x3C3;
		tmp[1] = 0;
		tmp[2] = (out | r) ^ out & 0x214;
		// Each pass overwrites out, and highestOneBit keeps at most one set bit, so out ends as
		// the constant with at most one bit flipped.
		for (int i = 0; i < 3; i++) {
			out = Integer.highestOneBit(tmp[i]) ^ 0x0B0DB036;
		}
		// * binds first, then -, then ^: t = ((0x0B0DB036 >>> (input & 31)) - (0x0B0DB036 + input)
		// * 0x363) ^ 0x0B0DB036.
		int t = (0x0B0DB036 >>> (input & 31)) - (0x0B0DB036 + input) * 0x363 ^ 0x0B0DB036;
		int u = r + ((input + r) * 0x36F ^ Integer.rotateLeft(out, t & 31));
		// Returns (rotateLeft(t, 7) + u) ^ out.
		return Integer.rotateLeft(t, 7) + u ^ out;
	}

	public int rotateMix(int x) {
		int a = seed ^ x;
		int r = 0x0B0DADFD ^ Integer.reverse(a);
		int rotated = Integer.rotateRight(r, 29);
		int shift = x & 31;
		int b = rotated + Integer.rotateLeft(r, shift);
		// Whenever x & 31 is 0, as for x = 32, c = r - r = 0. The loop then leaves a as seed ^ x,
		// and the result is rotateLeft(x * a, 10) ^ a.
		int c = r - Integer.rotateLeft(r, shift);
		Integer.rotateLeft(b, c & 31);
		for (int i = 0; i < 2; i++) {
			a ^= c * a;
		}
		// Parsed as (rotateLeft((x * a) ^ (c * a), 10) + c) ^ a.
		return Integer.rotateLeft(x * a ^ c * a, 10) + c ^ a;
	}

	/**
	 * Splits at most the first 64 characters into non-empty chunks whose concatenation is exactly
	 * that prefix. Null or empty input gives an empty array.
	 */
	public String[] splitChunks(String s) {
		int x = seed;
		int reversed = Integer.reverse(x);
		int acc = 185446707;
		int pad = reversed ^ 0x0B0DB133;
		String q = (s == null) ? "" : s;
		int n = Math.min(q.length(), 64);
		List<String> list = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = q.charAt(i);
			// The old acc cancels, so this sets acc to pad - (x + pad) * 797.
			acc -= acc - pad + (x + pad) * 797;
			int shift = c & 31;
			// The shift is the character's low five bits, so the character steers which branch
			// runs.
			if (Integer.rotateRight(x, shift) <= acc) {
				int current = seed;
				pad += pad - current ^ (acc ^ x);
				x = acc - current - (x + pad) * 215;
			} else {
				acc = (acc + acc) * 55;
			}
			x -= (pad >>> shift) - Integer.rotateRight(pad, x & 31);
			pad += pad - acc;
			cur = cur.append(c);
			// A chunk closes after the current character when the low three bits of the mix are
			// zero, so every chunk holds at least one character.
			if (((Integer.rotateLeft(acc, 24) - pad ^ x) & 7) == 0) {
				list.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Keeps the trailing characters that no boundary closed.
		if (cur.length() > 0)
			list.add(cur.toString());
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Reads the first min(length, 32) elements in reverse order: a length of 40 reads indices 31
	 * down to 0 and ignores the rest.
	 */
	public long foldLongs(long[] arr) {
		int x = seed;
		int reversed = Integer.reverse(x);
		int acc = 185445889;
		int fold = reversed ^ 0x0B0DAE01;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			long v = arr[n - 1 - i];
			int t = acc - (Integer.rotateRight(fold, seed & 31) ^ ((x | x) ^ x & 18));
			int u = ((seed | t) ^ t & 0xD4) - (fold >> (t & 31));
			fold = u << (fold & 31);
			int w = u + Integer.rotateRight(x, x & 31);
			Integer.highestOneBit(w);
			// Each long enters as the XOR of its halves, the fold Long.hashCode uses; only this
			// line reads v.
			x ^= (int) (v ^ (v >>> 32));
			// x and w are fixed here, so fold loses the same amount four times.
			for (int k = 0; k < 4; k++)
				fold -= (x | w) ^ x & 0x2D;
			for (int k = 0; k < 4; k++) {
				int b = Integer.bitCount(fold) ^ x;
				int current = seed;
				fold = b + (x << (current & 31));
				x += current ^ fold;
			}
			acc = (x ^ fold) - (x - seed);
		}
		// High word from acc, fold and x; low word acc, masked against sign extension.
		return (((long) (Integer.rotateLeft(acc, 17) - fold ^ x)) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	/**
	 * Emits one character per input character, up to 64, in reverse input order, each from ' ' to
	 * '_' (32 to 95).
	 */
	public String encodeText(String text) {
		int x = seed;
		int bits = Integer.bitCount(x);
		int acc = 185445892;
		int base = bits ^ 0x0B0DAE04;
		int limit = 64;
		String t = (text == null) ? "" : text;
		int n = Math.min(t.length(), limit);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(n - 1 - i);
			// The low two bits of the rotated base pick the case. Values 2 and 3 both reach
			// default, the only case that reads ch.
			switch ((Integer.rotateRight(base, seed & 31) & 3)) {
			case 0:
				// x ^ x is 0, so this adds (seed | x) ^ (x & 0x180) to acc.
				acc -= (x ^ x) - ((seed | x) ^ x & 0x180);
				break;
			case 1:
				acc += (base + x) * 737;
				break;
			default:
				base += ch ^ acc ^ Integer.rotateRight(base, seed & 31);
				break;
			}
			for (int k = 0; k < 3; k++) {
				if ((acc ^ acc) > 28) {
				    x += acc ^ x ^ Integer.rotateRight(x, base & 31);
				}
				else {
				    x -= base * acc + Integer.rotateRight(acc, acc & 31);
				}
			}
			// - binds before ^: base becomes reverseBytes(base ^ (acc - base)) ^ acc.
			base = Integer.reverseBytes(base ^ acc - base) ^ acc;
			acc = x + base - ((seed | base) ^ base & 0x211);
			out.append((char) (((Integer.rotateLeft(acc, 1) ^ x ^ base) & 63) + 32));
		}
		return out.toString();
	}

	/**
	 * Output has min(length, 32) bytes, none for null. key enters only through the starting k and
	 * pad; after that, k is rebuilt from each byte.
	 */
	public byte[] xorBytes(byte[] src, int key) {
		int k = key ^ seed;
		int pad = Integer.reverseBytes(k) ^ 0x0B0DAE7E;
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = src[i];
			// k - k is 0 and k cancels, so y equals pad here.
			int y = k ^ (k - k ^ (pad ^ k));
			// Parsed as (pad - (highestOneBit(y) ^ pad)) ^ ((seed ^ y) + y * 185446014); y is
			// fixed, so both passes use the same terms.
			for (int q = 0; q < 2; q++)
				pad = pad - (Integer.highestOneBit(y) ^ pad) ^ (seed ^ y) + y * 185446014;
			// b is sign-extended to int, so a byte 0xFF acts as -1 here and in shifted below.
			pad = (pad ^ (Integer.lowestOneBit(b) ^ 0x0B0DAE7E))
					+ (Integer.rotateLeft(185446014, seed & 31) - Integer.rotateLeft(y, b & 31));
			int shifted = b + 185446014;
			// shifted * 93 + shifted * 813 equals shifted * 906; the cast below keeps only the low
			// 8 bits of the mix.
			k = y ^ shifted * 93 + shifted * 813;
			out[i] = (byte) (Integer.rotateLeft(185446014, 17) ^ k ^ pad);
		}
		return out;
	}

	/**
	 * Walks at most 16 rows by 16 columns in row-major order, skipping null rows. It packs like
	 * digestMatrix but rotates acc by 29.
	 */
	public long digestRows(int[][] m) {
		int x = seed;
		int reversed = Integer.reverse(x);
		int acc = 185446326;
		int pad = reversed ^ 0x0B0DAFB6;
		int rows = (m == null) ? 0 : Math.min(m.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = m[r];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int v = m[r][c];
				pad ^= pad + v;
				x ^= (seed + acc) * 473;
				Integer.rotateRight(pad, v & 31);
				// x is fixed here, so pad grows by 4 * x in total, wrapping on overflow.
				for (int k = 0; k < 2; k++) {
					pad += x + x;
				}
				acc ^= ((acc | pad) ^ acc & 0x2C) + (v + x) * 279;
			}
		}
		return (((long) (Integer.rotateLeft(acc, 29) + pad ^ x)) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	/**
	 * Groups up to 32 values into buckets 0 to 11 in first-seen order. Each stored value is the
	 * input XORed with that element's pad, and every list is non-empty.
	 */
	public Map<Integer, List<Integer>> bucketIntsModTwelve(int[] arr) {
		int x = seed;
		int reversed = Integer.reverse(x);
		int acc = 185446346;
		int pad = reversed ^ 0x0B0DAFCA;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int y = pad + Integer.rotateRight(x, x & 31);
			int current = seed;
			int z = x - (y ^ current);
			acc ^= z + acc ^ acc - z;
			// In wrapping arithmetic this tests acc != 2 * y.
			if (acc - y != y) {
				y += z << (v & 31);
				acc = (current + z) * 921;
			} else {
				z -= Integer.bitCount(current) ^ acc;
			}
			x = z ^ (seed ^ y) + (y ^ z);
			pad = y + ((y | x) ^ y & 0x13D);
			// Clearing the sign bit before % keeps the bucket in 0..11; a mix of -1 becomes
			// 0x7FFFFFFF, giving bucket 7.
			int bucket = ((Integer.rotateLeft(acc, 29) ^ x ^ pad) & 0x7FFFFFFF) % 12;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(bucket, list);
			}
			list.add(v ^ pad);
		}
		return map;
	}

	/**
	 * A null map gives an empty result, and a null prefix acts as empty. Entries follow m's
	 * iteration order, and String.valueOf turns a null key or value into "null".
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
		int x = seed;
		int bits = Integer.bitCount(x);
		int acc = 185445925;
		int pad = bits ^ 0x0B0DAE25;
		Map<String, String> res = new LinkedHashMap<String, String>();
		if (m == null)
			return res;
		String pre = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int hash = k.hashCode();
			// y reduces to pad and z to reverseBytes(pad), so w = acc - 2 * reverseBytes(pad).
			int y = x + (pad - x);
			int z = y ^ (Integer.reverseBytes(pad) ^ y);
			int w = acc - (z + z);
			x = (w + hash) * 671 ^ pad - seed;
			acc = w + (pad >> (x & 31));
			// The key's hash picks the case; the four two-bit values each have a case, with
			// default taking 3.
			switch (((Integer.reverseBytes(hash) ^ pad) & 3)) {
			case 0:
				pad += Integer.lowestOneBit(seed) ^ acc;
				break;
			case 1:
				pad ^= Integer.rotateLeft(pad, acc & 31) + (Integer.lowestOneBit(seed) ^ x);
				break;
			case 2:
				pad = (Integer.lowestOneBit(x) ^ acc) + (pad ^ acc);
				break;
			default:
				pad += pad + pad - (hash ^ x);
				break;
			}
			// toHexString gives 1 to 8 lowercase digits, 8 for negatives. If two entries build the
			// same key, the later value replaces the earlier one, which keeps its position.
			String keyOut = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 23) + pad ^ x);
			res.put(keyOut, String.valueOf(e.getValue()));
		}
		return res;
	}

	/**
	 * One output character per input character, up to 64, in input order, each from 32 to 95.
	 */
	public String scrambleString(String s) {
		int x = seed;
		int pad = 0x0B0DB10A ^ Integer.bitCount(x);
		String str = (s == null) ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int base = Integer.rotateRight(x, pad & 31);
			// x with its lowest set bit cleared; x = 12 gives 8.
			int mask = Integer.lowestOneBit(x) ^ x;
			if (mask == pad) {
				int mixed = pad - ((seed ^ base) - ((base | c) ^ base & 0x285));
				pad = mixed ^ mixed + c;
			} else {
				x -= Integer.rotateRight(x, base & 31);
			}
			int t = c ^ base ^ (pad + c) * 0x27B;
			// t - t is 0, so x loses seed ^ x.
			x -= (seed ^ x) + (t - t);
			pad ^= (pad | t) ^ pad & 0x187;
			int r = 4;
			while (r-- > 0) {
				t ^= t + pad - (Integer.reverse(seed) ^ pad);
				x = (x ^ t) - (pad + pad);
			}
			int foldedBits = (Integer.rotateLeft(t, 28) ^ x ^ pad) & 63;
			out.append((char) (foldedBits + 32));
		}
		return out.toString();
	}

	public int[] shuffleInts(int[] v) {
		int x = seed;
		int reversed = Integer.reverseBytes(x);
		int acc = 185445948;
		int pad = reversed ^ 0x0B0DAE3C;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			// v enters only here, through its low five bits, so arrays agreeing in those bits at
			// every position, such as [1] and [33], give identical output.
			pad = Integer.rotateLeft(acc, v[i] & 31) - (pad + ((acc | pad) ^ acc & 0x3E4) - seed);
			int shift = pad & 31;
			int y = x ^ Integer.rotateRight(x, shift) - (Integer.reverseBytes(x) ^ x);
			// Each pass sets acc from pad alone, so acc ends as -(pad + 3); pad = 5 gives -8.
			for (int k = 0; k < 4; k++) {
				acc = pad - pad - (pad + k);
			}
			x = y - (Integer.rotateRight(y, shift) ^ ((y | acc) ^ y & 0x13A));
			// Unsigned shift by acc's own low five bits: acc = -8 shifts by 24, giving 255.
			acc >>>= acc & 31;
			out[i] = Integer.rotateLeft(acc, 15) ^ x ^ pad;
		}
		return out;
	}

	/**
	 * Scales each of up to 32 values by a multiplier of 1 to 128 over |pad| + 1, as
	 * scrambleDoubles does.
	 */
	public double[] transformDoubles(double[] v) {
		int x = seed;
		int reversed = Integer.reverse(x);
		int acc = 185446225;
		int pad = reversed ^ 0x0B0DAF51;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// Only the low 32 bits of the double's bit pattern enter the mix.
			int bo = (int) Double.doubleToLongBits(v[i]);
			int current = seed;
			switch ((x + current) * 601 & 3) {
			case 0:
				x += acc ^ pad;
				break;
			case 1:
				x -= (pad | bo) ^ pad & 0x297;
				break;
			case 2:
				acc = (current + pad) * 255 - (acc >> (pad & 31));
				break;
			case 3:
				pad += Integer.rotateRight(pad, current & 31);
				break;
			default:
				x ^= Integer.rotateRight(x, pad & 31) + ((acc | pad) ^ acc & 0x349);
				break;
			}
			// + binds before ^: acc becomes (acc + (pad >>> (x & 31))) ^ (pad * bo ^
			// lowestOneBit(seed) ^ pad).
			acc = acc + (pad >>> (x & 31)) ^ (pad * bo ^ (Integer.lowestOneBit(seed) ^ pad));
			// bo cancels and x - 2x remains, so this negates x; 7 becomes -7.
			x -= x + bo + (x - bo);
			Integer.rotateRight(x, seed & 31);
			for (int k = 0; k < 3; k++)
				acc += x * x + (acc + x) * 743;
			int mix = (Integer.rotateLeft(acc, 2) + pad ^ x) & 127;
			out[i] = v[i] * (mix + 1.0) / (Math.abs((double) pad) + 1.0);
		}
		return out;
	}

	/**
	 * Buckets up to 32 values into keys 0 to 6, returned in ascending order by the TreeMap; each
	 * stored value is v ^ pad.
	 */
	public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
		int x = seed;
		int reversed = Integer.reverseBytes(x);
		int acc = 185445911;
		int pad = reversed ^ 0x0B0DAE17;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int y = pad + (acc << (acc & 31));
			int current = seed;
			// acc changes only here, so if seed & 31 is nonzero the total shift grows each
			// element, and acc is 0 once that total reaches 32.
			acc <<= current & 31;
			// acc - acc is 0, so z = y - acc - 1.
			int z = y - (acc + 1 + (acc - acc));
			int w = x + ((Integer.lowestOneBit(current) ^ acc) + z * z);
			pad = z ^ (acc + z) * 581 ^ ((acc | acc) ^ acc & 0x3A2) - (w + v);
			int r = 1;
			// The body runs once with r already 0, so the test asks whether acc and seed differ in
			// sign.
			while (r-- > 0) {
				if ((acc ^ seed) < r) {
					pad += acc - v - (acc << (v & 31));
				} else {
					// This leaves pad equal to reverseBytes(seed).
					pad ^= Integer.reverseBytes(seed) ^ pad;
				}
			}
			x = w - ((pad | w) ^ pad & 0x15C ^ w - seed);
			int bucket = ((Integer.rotateLeft(acc, 17) + pad ^ x) & 0x7FFFFFFF) % 7;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(bucket, list);
			}
			list.add(v ^ pad);
		}
		return map;
	}

	/**
	 * t scales a alone, so swapping a and b keeps c but can change the result.
	 */
	public int combineInts(int a, int b) {
		int c = b ^ a ^ seed;
		int r = Integer.bitCount(c) ^ 0x0B0DAFE7;
		int t = c - (185446375 * a - (a + c));
		int u = (r + r) * 0x3C9 ^ 185446375 + t;
		int s = t + (Integer.reverseBytes(r) ^ t);
		Integer.rotateLeft(s, seed & 31);
		// r and s are fixed, so u drops by 4 * (r - s) in total.
		for (int i = 0; i < 4; i++)
			u -= r - s;
		return Integer.rotateLeft(u, 12) ^ s ^ r;
	}
	
	/**
	 * Buckets up to 32 values into keys 0 to 6 in first-seen order, storing v ^ pad. v never
	 * enters the mix, so two arrays of equal length get the same bucket sequence.
	 */
	public Map<Integer, List<Integer>> bucketIntsHashed(int[] arr) {
		int x = seed;
		int bits = Integer.bitCount(x);
		int acc = 185446138;
		int pad = bits ^ 0x0B0DAEFA;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int r = 2;
			// Two passes, with r equal to 1 and then 0 inside the body.
			while (r-- > 0) {
				if ((x + x) * 61 >= 19)
					x += pad << (acc & 31);
				else
					acc -= acc ^ x ^ pad + r;
			}
			// tmp is filled before the loop, so all four shift amounts come from the values before
			// x is shifted.
			int[] tmp = { Integer.rotateRight(x, pad & 31), acc + x, x - acc, seed * acc };
			// Arithmetic shifts keep the sign, so x can settle at 0 or -1.
			for (int q = 0; q < 4; q++)
				x >>= tmp[q] & 31;
			acc = Integer.rotateRight(acc, x & 31);
			int y = pad ^ pad * x;
			x = x + Integer.rotateRight(acc, seed & 31)
					- (Integer.bitCount(y) ^ y);
			pad = y ^ Integer.rotateRight(x, acc & 31) - (seed ^ x);
			int bucket = ((Integer.rotateLeft(acc, 16) - pad ^ x) & 0x7FFFFFFF)
					% 7;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(bucket, list);
			}
			list.add(v ^ pad);
		}
		return map;
	}
	
	/**
	 * Counts up to 32 strings under keys made of the trimmed string plus one or two hex digits (0
	 * to 1f). Null elements count as an empty string.
	 */
	public Map<String, Integer> countTrimmedStrings(String[] arr) {
		int x = seed;
		int pad = Integer.reverse(x) ^ 0x0B0DAE55;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String mod = (arr[i] == null) ? "" : arr[i];
			// The hash is taken before trimming, so surrounding spaces change the suffix though
			// they do not appear in the key.
			int pat = mod.hashCode();
			int y = pad + 185445973;
			int current = seed;
			pad = (pad - (y - (x - current)) ^ 0x7959A839) - current ^ (pat + x) * 207;
			int steps = 4;
			while (steps-- > 0) {
				pad ^= 185445973 - pad - (Integer.reverse(185445973) ^ pad);
				// (x | x) ^ (x & 0x34C) is x & ~0x34C, so this leaves x & 0x34C, which later
				// passes keep; 0xFFF becomes 0x34C.
				x ^= (x | x) ^ x & 0x34C;
			}
			String key = (arr[i] == null) ? "" : arr[i].trim();
			// The suffix depends on state carried from earlier strings, so equal strings can land
			// under different keys.
			key += Integer.toHexString((Integer.rotateLeft(185445973, 5) + pad ^ x) & 31);
			Integer prev = map.get(key);
			map.put(key, (prev == null) ? 1 : prev + 1);
		}
		return map;
	}
    
	/**
	 * Folds up to 32 longs in forward order, each as the XOR of its halves. Null or empty input
	 * returns the packing of the starting state.
	 */
	public long foldLongArray(long[] arr) {
		int x = seed;
		int reversed = Integer.reverse(x);
		int acc = 185446782;
		int pad = reversed ^ 0x0B0DB17E;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			long v = arr[i];
			int t = acc - (x << (pad & 31)) ^ (int) (v ^ (v >>> 32));
			pad -= (seed | t) ^ t & 0xFB;
			// pad - pad is 0, so acc = t - rotateRight(pad, t & 31).
			acc = t - (pad - pad + Integer.rotateRight(pad, t & 31));
			int shift = acc & 31;
			switch ((Integer.rotateLeft(x, shift) & 3)) {
			case 0:
				x -= Integer.reverseBytes(seed) ^ acc ^ (Integer.bitCount(acc) ^ acc);
				break;
			case 1:
				acc += (pad + x) * 657 - pad * x;
				break;
			default:
				x += (seed + x) * 519 + Integer.rotateLeft(acc, shift);
				break;
			}
		}
	 	return (((long) (Integer.rotateLeft(acc, 31) ^ x ^ pad)) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	/**
	 * Same contract as prefixMapKeys: a null map gives an empty map, null keys and values become
	 * "null", and a repeated output key keeps its first position with the last value.
	 */
	public Map<String, String> prefixMapEntries(Map<String, String> m, String prefix) {
		int x = seed;
		int bits = Integer.bitCount(x);
		int acc = 185446235;
		int pad = bits ^ 0x0B0DAF5B;
		Map<String, String> res = new LinkedHashMap<String, String>();
		if (m == null)
			return res;
		String pre = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int s = k.hashCode();
			// >> binds before &, so lead is x shifted by pad & 31, masked to 0..3.
			int lead = x >> (pad & 31) & 3;
			switch (lead) {
			case 0:
				x -= seed * acc - (acc + s);
				break;
			case 1:
				acc += pad * s;
				break;
			case 2:
				x += (pad + acc) * 569 - acc * pad;
				break;
			case 3:
				pad = (pad + seed) * 703;
				break;
			default:
				acc += (x + acc) * 931 + (acc + acc) * 443;
				break;
			}
			x -= (seed + x) * 281 - (pad + acc);
			int t = pad - (acc + acc + (acc + s) * 533);
			int shift = s & 31;
			pad = t - (t >>> shift);
			int r = 1;
			// Runs once with r already 0, so the test is pad >= 9.
			while (r-- > 0) {
				if ((pad - r) >= 9) {
					acc += (pad + acc) * 737 + Integer.rotateRight(acc, shift);
				} else {
					pad -= Integer.rotateLeft(pad, seed & 31) ^ acc - r;
				}
			}
			int mix = Integer.rotateLeft(acc, 24) - pad ^ x;
			res.put(pre + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
		}
		return res;
	}
	
	/**
	 * Returns 15 bins. Each of up to 64 characters, read last to first, adds 1 to 4 to one bin, so
	 * the bins sum to between n and 4n.
	 */
	public int[] histogramChars(String s) {
		int x = seed;
		int bits = Integer.bitCount(x);
		int acc = 185446156;
		int pad = bits ^ 0x0B0DAF0C;
		String q = (s == null) ? "" : s;
		int n = Math.min(q.length(), 64);
		int[] bins = new int[15];
		for (int i = 0; i < n; i++) {
			char ch = q.charAt(n - 1 - i);
			if ((Integer.reverse(x) ^ x) >= acc) {
				pad = (pad + acc) * 55 ^ pad + x;
				x += (Integer.highestOneBit(x) ^ x) + Integer.rotateLeft(acc, pad & 31);
			} else {
				acc -= x + x + (acc + pad) * 621;
			}
			int current = seed;
			// The two seed terms combine to pad + (acc + current) * 394 in wrapping arithmetic.
			int t = pad - (acc + current) * 321 + (current + acc) * 715;
			x = Integer.rotateLeft(x, ch & 31) + (t ^ acc);
			// Flipping bit 0 lowers t only when t is odd, so this arm runs for odd t.
			if ((t ^ 1) < t) {
				// x - x is 0, so pad = t - (x >>> (t & 31)).
				pad = t - (x >>> (t & 31) ^ x - x);
			} else {
				pad = t ^ acc + x;
			}
			acc += x >> (pad & 31);
			int mix = (Integer.rotateLeft(acc, 25) + pad ^ x) & 0x7FFFFFFF;
			bins[mix % 15] += (pad & 3) + 1;
		}
		return bins;
	}

	/**
	 * seedIn enters only through r = seedIn ^ seed. Up to 64 characters are read last to first;
	 * empty input returns a value from r and the constants alone.
	 */
	public int hashString(String s, int seedIn) {
		int r = seedIn ^ seed;
		int reversed = Integer.reverse(r);
		int b = 185445906;
		int pad = reversed ^ 0x0B0DAE12;
		String w = (s == null) ? "" : s;
		int n = Math.min(w.length(), 64);
		for (int i = 0; i < n; i++) {
			int[] tmp = new int[4];
			char c = w.charAt(n - 1 - i);
			int current = seed;
			int y = pad ^ (pad ^ current) + (pad + pad);
			tmp[0] = y + c;
			tmp[1] = b * b;
			tmp[2] = (current | b) ^ b & 0x3E3;
			tmp[3] = Integer.reverse(r) ^ r;
			// Each pass overwrites y, so it ends as tmp[3] * r = (reverse(r) ^ r) * r.
			for (int k = 0; k < 4; k++)
				y = tmp[k] * r;
			b ^= (Integer.reverse(r) ^ r) - y * r;
			int z = r + (y >>> (seed & 31));
			pad = (z + b) * 647 ^ y;
			int rounds = 3;
			// pad is fixed in these rounds, so all three take the same arm. The test holds for pad
			// >= 0, for pad = -1, or for a shift of 0; otherwise negative pad fails, e.g. -8 >> 2
			// is -2 > -8.
			do {
				if (pad >> (seed & 31) <= pad) {
					b -= b;
				} else {
					z += Integer.bitCount(z) ^ pad ^ (z + pad) * 919;
				}
			} while (--rounds > 0);
			// The character enters the state only here.
			r = z ^ (z ^ c) + (c + pad);
		}
		return Integer.rotateLeft(b, 19) ^ r ^ pad;
	}
    
	public int mixValue(int x) {
		int y = seed ^ x;
		int r = Integer.bitCount(y) ^ 0x0B0DAF7A;
		// (r | r) ^ (r & 0xDE) is r & ~0xDE.
		int s = 185446266 - (Integer.rotateRight(y, seed & 31) ^ ((r | r) ^ r & 0xDE));
		int t = s - (Integer.lowestOneBit(r) ^ s);
		int rounds = 4;
		while (rounds-- > 0) {
			// r reaches the result only through the else arm, which adds r - seed to y; the return
			// value is y ^ rotateLeft(t, 19), since y - y is 0.
			if (y << (r & 31) != t) {
				r = r * r + (t + x);
			} else {
				y += r - seed;
			}
		}
		return y ^ Integer.rotateLeft(t, 19) - (y - y);
	}

	/**
	 * n reaches the result only through IntMixer.mix, called on a new instance each time; the rest
	 * mixes that value with seed.
	 */
	public int mixWithHelper(int n) {
		int t = new IntMixer().mix(n);
		int a = this.seed ^ t;
		int pad = Integer.reverseBytes(a) ^ 0x0B0DAFDA;
		// An unsigned shift of a positive constant, so notv is never negative.
		int notv = 185446362 >>> (pad & 31);
		int y = pad - ((pad | notv) ^ pad & 0xF8);
		int z = a + ((a >>> (t & 31)) + ((y | y) ^ y & 0x2B3));
		int q = this.seed;
		int w = y - ((z | q) ^ z & 0x21C);
		int u = notv + ((Integer.lowestOneBit(q) ^ w) - (z ^ notv));
		int sq = w * w;
		// Parsed as rotateLeft(u, 28) ^ z ^ (sq + ((z - z) ^ sq * 0x27B)); z - z is 0, so the last
		// term is sq + sq * 0x27B.
		return Integer.rotateLeft(u, 28) ^ z ^ sq + (z - z ^ sq * 0x27B);
	}

	/**
	 * Returns min(count, 64) packed longs, none for count <= 0. The unclamped count seeds s, so
	 * count 70 starts from a different s than 64.
	 */
	public List<Long> generateLongs(int count) {
		int s = seed ^ count;
		int reversed = Integer.reverse(s);
		int q = 185445897;
		int r = reversed ^ 0x0B0DAE09;
		List<Long> list = new ArrayList<Long>();
		int k = 0;
		int n = Math.min(64, Math.max(0, count));
		while (k < n) {
			// (s - s) ^ (q - r) is q - r, so z = s - q + r.
			int z = s - (s - s ^ q - r);
			int t = 4;
			while (t-- > 0) {
				// r never changes after its first assignment, so for a given seed and count every
				// pass takes the same arm.
				if (seed * r > r)
					q ^= (z + r) * 0x21B ^ z + z;
				else
					q = q - t + (r - t);
			}
			int y = z - q * z;
			s = y - ((y >> (q & 31)) - ((q | y) ^ q & 0x215));
			long out = (((long) (Integer.rotateLeft(q, 27) - r ^ s)) << 32) ^ (q & 0xFFFFFFFFL);
			list.add(Long.valueOf(out));
			k++;
		}
		return list;
	}

	/**
	 * Same key scheme as countTrimmedStrings: trimmed string plus a 0 to 1f hex suffix, counted in
	 * first-seen order.
	 */
	public Map<String, Integer> countStrings(String[] arr) {
		int x = seed;
		int reversed = Integer.reverseBytes(x);
		int c = 185445929;
		int pad = reversed ^ 0x0B0DAE29;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String mod = (arr[i] == null) ? "" : arr[i];
			int pat = mod.hashCode();
			// x and seed are fixed here, so c ends as rotateRight(x, seed & 31).
			for (int r = 0; r < 4; r++) {
				c = Integer.rotateRight(x, seed & 31);
			}
			c = (x + x) * 183 + (c - x);
			int y = x + ((c << (x & 31)) - seed * pad) ^ Integer.reverse(c)
					^ Integer.rotateRight(c, c & 31);
			int hi;
			int lo;
			// A signed comparison of wrapped values; pat is the hash of the untrimmed string.
			if ((pad + pat) * 0x253 > y) {
				c += pad - pat;
				hi = pad * c;
				lo = y ^ c;
			} else {
				hi = pad | y;
				lo = y & 0x132;
			}
			x = lo ^ hi;
			pad = c ^ x;
			String key = ((arr[i] == null) ? "" : arr[i].trim())
					+ Integer.toHexString((Integer.rotateLeft(c, 21) - pad ^ x) & 31);
			Integer prev = map.get(key);
			map.put(key, (prev == null) ? 1 : prev + 1);
		}
		return map;
	}

	/**
	 * Returns 14 bins. Each of up to 64 characters, read last to first, adds 1 to 4 to one bin.
	 */
	public int[] histogramText(String text) {
		int x = seed;
		int reversed = Integer.reverse(x);
		int acc = 185446719;
		int pad = reversed ^ 0x0B0DB13F;
		String q = (text == null) ? "" : text;
		int n = Math.min(q.length(), 64);
		int[] bins = new int[14];
		for (int i = 0; i < n; i++) {
			char ch = q.charAt(n - 1 - i);
			int[] tmp = new int[3];
			// pad ^ pad is 0, so r = (x << (acc & 31)) ^ acc ^ ch.
			int r = (x << (acc & 31)) - (pad ^ pad) ^ acc ^ ch;
			x = pad - r - r * r ^ Integer.rotateRight(r, r & 31);
			pad = r + x;
			acc = r - ((seed | r) ^ r & 0xA2);
			tmp[0] = acc ^ acc;
			tmp[1] = Integer.rotateLeft(pad, acc & 31);
			tmp[2] = acc + acc;
			// tmp[0] is 0 and rotating by 0 returns x, so the first pass sets x to acc.
			for (int k = 0; k < 3; k++)
				x = x + acc - Integer.rotateLeft(x, tmp[k] & 31);
			int mix = Integer.rotateLeft(acc, 15) ^ x ^ pad;
			bins[(mix & 0x7FFFFFFF) % 14] += (pad & 3) + 1;
		}
		return bins;
	}
	
	public int finalizeHash(int x) {
		int r = x ^ this.seed;
		int k = Integer.reverse(r) ^ 0x0B0DAF85;
		int rounds = 3;
		do {
			// r is fixed, so all three rounds take the same arm. The false arm XORs k with the
			// constant shifted right by 3, then 2, then 1.
			k ^= -1176954087 <= r ? (Integer.lowestOneBit(r) ^ k) + (185446277 >> (k & 31))
					: 185446277 >>> (rounds & 31);
		} while (--rounds > 0);
		int y = r ^ Integer.rotateLeft(k, this.seed & 31);
		int z = 0x0B0DAF85 ^ (Integer.lowestOneBit(k) ^ y);
		int shift = z & 31;
		int rotated = Integer.rotateRight(y, shift);
		// When z & 31 is 0 both rotations return y and cancel, leaving rotateLeft(z, 14) ^ k.
		return Integer.rotateLeft(y, shift) ^ rotated ^ Integer.rotateLeft(z, 14) ^ k;
	}
	
	public int scrambleValue(int x) {
		int r = this.seed ^ x;
		int b = (Integer.reverse(r) ^ 0x0B0DB167) + r;
		int c = r ^ 0x0B0DB167;
		int k = b + c;
		// - binds before ^: s = 185446759 - (c ^ (185446759 - r)).
		int s = 185446759 - (c ^ 185446759 - r);
		int or = k | k;
		switch ((k & 0x297 ^ or) & 3) {
		case 0:
			s += r - x + (k >> (s & 31));
			break;
		case 1: {
			int rotated = Integer.rotateRight(s, this.seed & 31);
			r = Integer.rotateLeft(r, s & 31) + rotated;
			break;
		}
		case 2:
			s ^= Integer.rotateRight(k, s & 31);
			break;
		default:
			r += x ^ r ^ s >> (s & 31);
			break;
		}
		// & binds before ^: y = k - ((r ^ k) - (or ^ (k & 0x353))).
		int y = k - ((r ^ k) - (or ^ k & 0x353));
		int q = this.seed;
		int z = y + (r + q + Integer.rotateLeft(s, q & 31));
		return Integer.rotateLeft(s, 12) - z ^ r;
	}

	/**
	 * Splits at most the first 64 characters into non-empty tokens whose concatenation is that
	 * prefix; null gives an empty list.
	 */
	public List<String> splitTokens(String input) {
		int x = seed;
		int pad = 0x0B0DAFF4 ^ Integer.reverseBytes(x);
		String s = (input == null) ? "" : input;
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			// lowestOneBit keeps at most one bit, so pad becomes x with at most one bit flipped.
			pad = Integer.lowestOneBit(pad) ^ x;
			int y = seed + pad + (pad + ch) * 951;
			int rounds = 3;
			int shift;
			do {
				int t = (seed | y) ^ y & 0x388;
				shift = ch & 31;
				pad += t - Integer.rotateLeft(y, shift);
				int or = pad | x;
				y += (pad & 0x28F ^ or) + (or ^ pad & 0x313);
			} while (--rounds > 0);
			switch ((x + ch) * 413 & 3) {
			case 0:
				pad -= (pad | pad) ^ pad & 0x122;
				break;
			case 1: {
				int current = seed;
				y ^= y - current - (pad - current);
				break;
			}
			case 2:
				y -= y >>> (y & 31);
				break;
			case 3:
				pad -= Integer.rotateRight(pad, x & 31) - y * x;
				break;
			default:
				x -= Integer.rotateRight(pad, shift) + Integer.rotateRight(y, x & 31);
				break;
			}
			int z = (x + (pad * x + Integer.rotateRight(y, y & 31))) * pad - (Integer.lowestOneBit(y) ^ pad) ^ y;
			// pad - pad is 0, so x is 0 at the boundary test and at the start of every later
			// character.
			x = pad - pad;
			cur = cur.append(ch);
			if (((Integer.rotateLeft(z, 12) ^ x ^ pad) & 3) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			out.add(cur.toString());
		return out;
	}
	
	/**
	 * Returns min(start, 64) packed longs, none for start <= 0; start also seeds s.
	 */
	public List<Long> generateSequence(int start) {
		int s = seed ^ start;
		int bits = Integer.bitCount(s);
		int x = 185446298;
		int pad = bits ^ 0x0B0DAF9A;
		List<Long> list = new ArrayList<Long>();
		int idx = 0;
		int n = Math.min(64, Math.max(0, start));
		while (idx < n) {
			// Multiplies s by idx + 1: unchanged at idx 0, tripled at idx 2.
			s += s * idx;
			x += Integer.reverse(s) ^ s;
			switch ((s + pad) * 411 & 3) {
			case 0:
				x += Integer.highestOneBit(s) ^ x;
				break;
			case 1:
				s = (seed + s) * 799 - (s ^ Integer.reverseBytes(x));
				break;
			case 2:
				pad -= x - seed;
				break;
			case 3:
				x -= s >> (seed & 31);
				break;
			default:
				pad -= s * idx;
				break;
			}
			pad -= x * x - (pad >> (x & 31));
			for (int t = 0; t < 2; t++) {
				x -= pad - idx ^ seed * x;
				pad = Integer.lowestOneBit(s) ^ x;
			}
			long o = (long) (Integer.rotateLeft(x, 16) - pad ^ s);
			// o is sign-extended, but << 32 discards its upper half; x fills the low word
			// unsigned.
			long out = (o << 32) ^ (x & 0xFFFFFFFFL);
			list.add(Long.valueOf(out));
			idx++;
		}
		return list;
	}
	
	/**
	 * Same output contract as prefixMapKeys; r starts at seed and changes once per entry.
	 */
	public Map<String, String> mapEntriesWithPrefix(Map<String, String> m, String prefix) {
		int r = seed;
		int bits = Integer.bitCount(r);
		int acc = 185446045;
		int pad = bits ^ 0x0B0DAE9D;
		Map<String, String> res = new LinkedHashMap<String, String>();
		if (m == null) return res;
		String pre = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> e : m.entrySet()) {
			int[] tmp = new int[2];
			String k = String.valueOf(e.getKey());
			int d = k.hashCode();
			int shift = acc & 31;
			pad += Integer.rotateRight(acc, shift);
			tmp[0] = pad >>> shift;
			tmp[1] = pad >> (d & 31);
			for (int i = 0; i < 2; i++) {
				int s = tmp[i] * pad;
				pad = pad ^ Integer.reverseBytes(pad) ^ s;
			}
			// The old acc cancels, leaving acc = -(d + seed * acc).
			acc -= acc + d + seed * acc;
			int rounds = 4;
			while (rounds-- > 0) {
				// & and + bind before ^: t = pad - ((seed | r) ^ (r & 0x41) ^ (r + d)).
				int t = pad - ((seed | r) ^ r & 0x41 ^ r + d);
				pad = t + ((t ^ acc) + ((t | r) ^ t & 0x2B5));
			}
			r += (r | r) ^ r & 0x2C7;
			String key = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - pad ^ r);
			res.put(key, String.valueOf(e.getValue()));
		}
		return res;
	}

	
	/**
	 * Reads up to 32 values last to first into buckets 0 to 15, keys in first-seen order.
	 */
	public Map<Integer, List<Integer>> bucketIntsModSixteen(int[] arr) {
		int x = seed;
		int reversed = Integer.reverse(x);
		int acc = 185446604;
		int pad = reversed ^ 0x0B0DB0CC;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = arr[n - 1 - i];
			x ^= (acc + v) * 685;
			int rounds = 2;
			do {
				acc -= (pad + x) * 469 + (Integer.bitCount(x) ^ acc);
				pad -= (seed | acc) ^ acc & 0x2E1;
			} while (--rounds > 0);
			int steps = 3;
			while (steps-- > 0) {
				int t = acc - ((x | acc) ^ x & 0x19D);
				// t ^ t is 0, so acc = t ^ rotateRight(x, seed & 31).
				acc = t ^ (t ^ t) + Integer.rotateRight(x, seed & 31);
			}
			// acc ^ acc is 0, so pad is 0 here: lists hold the inputs unchanged, and the next
			// element starts with pad 0.
			pad = acc ^ acc;
			int mix = Integer.rotateLeft(acc, 27) + pad ^ x;
			// With the sign bit cleared, % 16 is the low four bits of mix; mix = -1 goes to bucket
			// 15.
			int bucket = ((mix) & 0x7FFFFFFF) % 16;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(bucket, list);
			}
			list.add(v ^ pad);
		}
		return map;
	}

	public int[] transformInts(int[] arr) {
		int x = seed;
		int reversed = Integer.reverseBytes(x);
		int r = 185445939;
		int pad = reversed ^ 0x0B0DAE33;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = x - Integer.rotateRight(r, x & 31);
			for (int k = 0; k < 2; k++)
				pad -= Integer.reverse(seed) ^ pad;
			r = Integer.reverse(seed) ^ pad;
			// v enters only through highestOneBit(v), so values with the same top bit, such as 5
			// and 6, drive the state alike.
			pad ^= (Integer.reverseBytes(r) ^ t) - (Integer.highestOneBit(v) ^ pad);
			int z = 4;
			do {
				if (r + z == r)
					t ^= (Integer.highestOneBit(seed) ^ r) + seed * r;
				else
					pad += pad - r + (Integer.reverse(seed) ^ pad);
			} while (--z > 0);
			x = t + seed * r;
			out[i] = Integer.rotateLeft(r, 14) - pad ^ x;
		}
		return out;
	}
	
	/**
	 * One output character per input character, up to 64, in reverse input order, each from 32 to
	 * 95.
	 */
	public String encodeString(String s) {
		int x = seed;
		int reversed = Integer.reverseBytes(x);
		int bits = 185446334;
		int base = reversed ^ 0x0B0DAFBE;
		String q = (s == null) ? "" : s;
		int n = Math.min(q.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = q.charAt(n - 1 - i);
			bits ^= base + x;
			base = bits - seed;
			for (int k = 0; k < 4; k++) {
				// c enters only in this arm, through (x | c) ^ (x & 0x34C).
				if (bits * base != x)
					x += Integer.rotateRight(bits, base & 31) - ((x | c) ^ x & 0x34C);
				else
					base ^= Integer.rotateLeft(bits, base & 31) + (bits - x);
			}
			out.append((char) (((Integer.rotateLeft(bits, 5) ^ x ^ base) & 63) + 32));
		}
		return out.toString();
	}
}
