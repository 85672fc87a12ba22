/*
 * Mixer turns inputs of many kinds (strings, byte, int and long arrays, doubles, string maps and
 * int matrices) into digests and derived values by running each element through a small register
 * machine of int variables, usually named h, k, x or mix, updated with adds, multiplies, shifts,
 * rotations and bit counts. Each call begins from fresh locals seeded by the public state field
 * and fixed constants, so results depend only on the arguments and state, and no method in the
 * class writes state. Inputs are capped: strings at 64 chars, arrays at 32 elements, matrices at
 * 16 by 16. Some methods go further, sorting the derived values, splitting text at digest-chosen
 * points, counting into buckets, keying maps with hex suffixes or ending in a gcd, and mixInt
 * first passes its argument through TextHasher.
 */
package app.hash24;

import app.hash110.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

	/**
	 * Shared seed for every method; it is public and mutable, so a caller that changes it changes
	 * all later results, while no method here assigns it.
	 */
	public int state = 71529;
	public final long seedBase;

	public Mixer() {
		seedBase = 108772487L;
	}

	/**
	 * Hashes at most the first 64 chars of s, taken last to first, into one int; a null s is
	 * hashed as the empty string, which just returns the final mix of the seeded registers.
	 */
	public int hashWithSeed(String s, int seed) {
		int x = seed ^ state;
		int rev = Integer.reverseBytes(x);
		int h = 108772719;
		int k = rev ^ 0x67bbd6f;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			// Reads from the end of the capped prefix, so for "abc" the chars visited are c, b, a.
			char c = s.charAt(n - 1 - i);
			int t = x + (h + h);
			int u;
			// h ^ h is zero, so the first branch runs whenever t is nonzero.
			if ((h ^ h) != t) {
				k -= (Integer.highestOneBit(state) ^ k) - ((t | h) ^ t & 0x2c4);
				// The shift binds tighter than ^, so this is t ^ (h >>> (c & 31)); for c = 'A'
				// (65) the distance is 1.
				u = t ^ h >>> (c & 0x1f);
			} else {
				u = t - (Integer.reverse(k) ^ k);
			}
			int shift = u & 0x1f;
			int w = h - ((u >> shift) + Integer.rotateRight(u, shift));
			int y = Integer.highestOneBit(k) ^ w;
			x = Integer.rotateLeft(k, shift) + y;
			h = w + (k << (k & 0x1f)) + (x - state);
			// Four extra rounds per char feed h back into k and x back into h, so each later char
			// meets an already stirred state.
			for (int round = 0; round < 4; round++) {
				k ^= h >>> (x & 0x1f);
				h -= Integer.reverse(x) ^ x;
			}
		}
		// Additive operators bind tighter than ^, so the result is (rotateLeft(h, 23) - k) ^ x.
		return Integer.rotateLeft(h, 23) - k ^ x;
	}

	/**
	 * Returns one output byte per input byte over at most the first 32; a null array gives an
	 * empty array rather than null.
	 */
	public byte[] scrambleBytes(byte[] b, int key) {
		int x = key ^ state;
		int rev = Integer.reverse(x);
		int h = 108772726;
		int k = rev ^ 0x67bbd76;
		int len = (b == null) ? 0 : Math.min(b.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			int t;
			// b[i] & 0x1f keeps only the low five bits of the sign-extended byte, so a negative
			// byte still gives a rotation from 0 to 31.
			if (Integer.rotateLeft(h, b[i] & 0x1f) == k) {
				int u = h - k * x;
				t = u + (state + k + (k >> (u & 0x1f)));
			} else {
				t = h - (x - k - (x >> (k & 0x1f)));
			}
			Integer.reverse(t);
			Integer.rotateRight(x, state & 0x1f);
			int u = t ^ t;
			int w = k ^ u;
			x = u - (w - w);
			h = (state | k) ^ k & 0x1e4;
			for (int round = 0; round < 4; round++) {
				if ((x ^ h) <= h) {
					h = h * k + (k >> (state & 0x1f));
				} else {
					x += (x | k) ^ x & 0xf3 ^ x - h;
				}
			}
			// k - (k + k) is -k, so k just changes sign here, with wraparound for
			// Integer.MIN_VALUE.
			k -= k + k;
			// The cast keeps only the low 8 bits of (rotateLeft(h, 27) + k) ^ x.
			out[i] = (byte) (Integer.rotateLeft(h, 27) + k ^ x);
		}
		return out;
	}

	/**
	 * Maps each of the first 64 chars of s to one char in the range 32 to 95 (space through
	 * underscore), so the output is as long as the capped input and holds only printable ASCII.
	 */
	public String toPrintable(String s) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108773277;
		int k = rev ^ 0x67bbf9d;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			// sel is 0 to 3; only 1 and 3 change mix, while 0 and 2 leave it as it is.
			int sel = ((k | h) ^ h & 0x21f) & 3;
			if (sel != 0) {
				int step;
				if (sel != 1) {
					if (sel != 2) {
						step = mix + h;
						mix += step;
					}
				} else {
					step = mix - state;
					mix += step;
				}
			}
			int t = h ^ mix;
			for (int round = 0; round < 1; round++) {
				if (Integer.rotateLeft(t, state & 0x1f) > mix) {
					h -= state + h;
				} else {
					h ^= h >>> (mix & 0x1f);
				}
			}
			h ^= (mix + h) * 167;
			// mix is reset to zero here, so the next char starts from h and k alone.
			mix = h ^ h;
			k = t + ((c ^ mix) + t * t);
			// (value & 0x3f) is 0 to 63 and adding 32 lifts it into printable range: a masked 33
			// becomes 65, the char A.
			sb.append((char) (((Integer.rotateLeft(h, 11) - k ^ mix) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Folds up to 32 longs into one long; each long is first squeezed to an int by XOR of its
	 * halves.
	 */
	public long mixLongs(long[] v) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108773470;
		int k = rev ^ 0x67bc05e;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		for (int i = 0; i < n; i++) {
			long x = v[i];
			// x >>> 32 moves the high word down, so the int keeps high ^ low; for x = 0x100000002
			// the folded value is 3.
			int folded = (int) (x ^ x >>> 32);
			for (int j = 0; j < 2; j++) {
				mix -= Integer.rotateLeft(mix, mix & 0x1f);
				k = h - state;
			}
			h += (k + k) * 183 - ((k | folded) ^ k & 0x193);
			int t = k ^ folded * mix;
			k = (t + h) * 145 + ((mix | t) ^ mix & 0x90);
		}
		// Packs two ints: the high word is rotateLeft(h, 18) ^ mix ^ k, the low word is h; masking
		// h with 0xffffffffL stops its sign extension, since a negative h would otherwise set all
		// 32 high bits.
		return (long) (Integer.rotateLeft(h, 18) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Builds a new map, leaving m untouched, in m's iteration order; each key becomes p + key + a
	 * hex suffix from the running digest, and each value passes through String.valueOf. A null map
	 * gives an empty map and a null prefix counts as empty.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
		int rev = Integer.reverseBytes(state);
		int h = 108773103;
		int k = rev ^ 0x67bbeef;
		Map<String, String> res = new LinkedHashMap<>();
		if (m == null) return res;
		if (p == null) p = "";
		for (Map.Entry<String, String> e : m.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode below never sees null.
			String key = String.valueOf(e.getKey());
			int hc = key.hashCode();
			if (((k | hc) ^ k & 0x289) != h) {
				Integer.reverse(h);
			} else {
				k -= (state + h) * 57 - (k >> (hc & 0x1f));
			}
			int t = h * hc - (Integer.reverse(hc) ^ k);
			int u = k + ((state | t) ^ t & 0xf2 ^ (Integer.bitCount(t) ^ h));
			k = hc * u - (u & 0x1d9 ^ (u | h));
			h <<= h & 0x1f;
			// Integer.toHexString prints the int as unsigned hex with no leading zeros, 1 to 8
			// chars (-1 gives ffffffff); if two entries build the same new key, the later put
			// replaces the earlier one.
			res.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 7) - k ^ t), String.valueOf(e.getValue()));
		}
		return res;
	}

	/**
	 * Produces one byte per input byte over at most the first 32, choosing one of four register
	 * updates per byte from the low two bits of a rotated x.
	 */
	public byte[] mixBytesAlt(byte[] src, int key) {
		int x = key ^ state;
		int bits = Integer.bitCount(x);
		int h = 108772751;
		int k = bits ^ 0x67bbd8f;
		int len = (src == null) ? 0 : Math.min(src.length, 32);
		byte[] dst = new byte[len];
		for (int i = 0; i < len; i++) {
			byte v = src[i];
			int sel = Integer.rotateLeft(x, x & 0x1f) & 3;
			switch (sel) {
				case 0:
					k += x >> (state & 0x1f);
					break;
				case 1:
					// v is a signed byte, so v * k uses values -128 to 127 while v & 0x1f is
					// always 0 to 31.
					k -= (k >>> (v & 0x1f)) + v * k;
					break;
				case 2:
					x -= x + k + (Integer.lowestOneBit(state) ^ k);
					break;
				default:
					h ^= (v ^ x) + (Integer.bitCount(state) ^ x);
			}
			int[] t = { (k + h) * 773, (h | k) ^ k & 0x29b, Integer.rotateLeft(x, x & 0x1f) };
			for (int j = 0; j < 3; j++) {
				Integer.rotateRight(k, t[j] & 0x1f);
			}
			int u = (x ^ k) + Integer.rotateRight(k, k & 0x1f);
			// Parsed as reverse(state) ^ x ^ (state + x), since + binds tighter than ^.
			h = Integer.reverse(state) ^ x ^ state + x;
			k = u + (Integer.lowestOneBit(h) ^ h);
			dst[i] = (byte) (Integer.rotateLeft(h, 29) + k ^ x);
		}
		return dst;
	}

	/**
	 * Digests up to 16 rows of up to 16 ints; null rows are skipped and rows may differ in length.
	 */
	public long hashMatrix(int[][] m) {
		int mix = state;
		int rev = Integer.reverseBytes(mix);
		int h = 108772773;
		int k = rev ^ 0x67bbda5;
		int r = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = m[i];
			if (row == null) continue;
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				// Walks the capped row right to left: with c = 3 the order is m[i][2], m[i][1],
				// m[i][0].
				int v = m[i][c - 1 - j];
				if ((Integer.highestOneBit(v) ^ k) > 19) {
					k += (h | k) ^ h & 0x17d;
					mix ^= Integer.lowestOneBit(v) ^ k ^ (Integer.reverseBytes(h) ^ k);
				} else {
					h ^= (h + v) * 461 ^ (k ^ v);
				}
				h -= k + v;
				mix -= (h + k) * 649 - ((mix | mix) ^ mix & 0x163);
				k -= Integer.rotateLeft(h, k & 0x1f);
				// Counts down from 0 and stops at -1, so this body runs exactly once with round =
				// 0, which makes the shift below zero.
				for (int round = 0; round >= 0; round--) {
					if ((state ^ mix) <= 31) {
						h -= (h + v) * 139 - Integer.rotateLeft(h, v & 0x1f);
					} else {
						mix = (mix >>> (round & 0x1f)) + (k - h);
					}
				}
			}
		}
		// Same packing as the other long digests: rotated mix in the high word, h unsigned in the
		// low word.
		return (long) (Integer.rotateLeft(h, 31) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Combines two ints through two rounds that add x * a into x and a constant-derived step into
	 * y, then derives the result from fixed mixes of x and y.
	 */
	public int combineInts(int a, int b) {
		int x = b ^ a ^ state;
		int y = Integer.reverseBytes(x) ^ 0x67bbdd0;
		for (int i = 0; i < 2; i++) {
			int s = state;
			x += x * a + (y + s);
			y += (0x67bbdd0 | s) ^ 0x180;
		}
		int t = 108772816 - (y + x) * 491;
		int u = Integer.highestOneBit(t) ^ y ^ t;
		int w = x ^ (Integer.rotateRight(y, x & 0x1f) ^ (Integer.highestOneBit(y) ^ x));
		return Integer.rotateLeft(u, 5) ^ w ^ y + ((u | u) ^ u & 0x2bf);
	}

	/**
	 * Counts the first 32 words under keys built from the trimmed word plus a hex suffix 0 to 1f
	 * taken from the running digest; a null word counts as "" with hash 0, and keys keep
	 * first-seen order.
	 */
	public Map<String, Integer> countWords(String[] arr) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108772776;
		int k = bits ^ 0x67bbda8;
		int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> freq = new LinkedHashMap<>();
		for (int i = 0; i < cnt; i++) {
			String word = arr[i];
			int hc = (word == null) ? 0 : word.hashCode();
			int t = h ^ h;
			int base = state;
			int u = t + (h ^ base);
			int w = u + ((k << (k & 0x1f)) + (k - u));
			// Picks one of two updates from w - hc, so the word's hashCode steers which register
			// changes.
			if (w - hc > 15) {
				int y = w - w - (w + hc) ^ w;
				w = (y | base) ^ y & 0x159 ^ k + y ^ y;
			} else {
				k = k * mix - ((w | mix) ^ w & 0x240);
			}
			for (int o = 0; o < 4; o++) {
				if ((Integer.highestOneBit(mix) ^ w) >= 18) {
					mix += mix * w ^ Integer.rotateLeft(mix, mix & 0x1f);
				} else {
					mix -= w - state + (k ^ k);
				}
			}
			mix -= k - hc;
			h = w >>> (k & 0x1f);
			String raw = arr[i];
			// The suffix is one or two hex chars, so different words can meet on one key: "a" with
			// suffix 1f and "a1" with suffix f both give "a1f".
			String bucket = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) ^ mix ^ k) & 0x1f);
			Integer prev = freq.get(bucket);
			// The first hit stores 1 and each later hit adds 1 to the stored count.
			freq.put(bucket, (prev == null) ? 1 : 1 + prev.intValue());
		}
		return freq;
	}

	/**
	 * Returns running XORs: out[i] is the XOR of the packed digests of elements 0 through i, so
	 * out[0] is the first digest alone.
	 */
	public long[] prefixXorLongs(int[] v) {
		int mix = state;
		int rev = Integer.reverseBytes(mix);
		int h = 108773367;
		int k = rev ^ 0x67bbff7;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = v[i];
			h ^= mix * h + state * k;
			k ^= Integer.lowestOneBit(x) ^ h;
			Integer.rotateLeft(mix, h & 0x1f);
			for (int j = 0; j < 2; j++) {
				h -= ((k | mix) ^ k & 0x60) + (state + h);
			}
			for (int j = 0; j < 3; j++) {
				h += mix;
				mix ^= ((mix | k) ^ mix & 0x26f) + state * k;
			}
			mix ^= k ^ k;
			// The packed value has rotateLeft(h, 6) + k ^ mix above and h below, and is XORed into
			// acc rather than added.
			acc ^= (long) (Integer.rotateLeft(h, 6) + k ^ mix) << 32 ^ h & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Maps each of up to 32 ints to a derived int, then sorts those derived values; the input
	 * array itself is neither changed nor returned.
	 */
	public int[] selectionSortInts(int[] v, boolean descending) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108772652;
		int k = rev ^ 0x67bbd2c;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int t = mix + h;
			h += Integer.rotateRight(k, state & 0x1f) ^ (h + t) * 785;
			mix = t ^ (h + k) * 113;
			for (int j = 0; j < 3; j++) {
				int shift = k & 0x1f;
				if (Integer.rotateRight(k, shift) != mix) {
					mix = Integer.rotateLeft(mix, mix & 0x1f);
				} else {
					k += Integer.rotateLeft(k, shift);
				}
			}
			// The low two bits of a rotated mix pick which register is updated for this element.
			int sel = Integer.rotateLeft(mix, state & 0x1f) & 3;
			if (sel != 0) {
				if (sel != 1) {
					if (sel != 2) {
						if (sel != 3) {
							k = Integer.rotateLeft(h, state & 0x1f) - (x ^ mix);
						} else {
							mix ^= mix - mix;
						}
					} else {
						k += h + k;
					}
				} else {
					h += mix * mix;
				}
			} else {
				h ^= x * mix + ((mix | mix) ^ mix & 0xbb);
			}
			out[i] = Integer.rotateLeft(h, 12) ^ mix ^ k;
		}
		// Selection sort: for each i the scan finds the index p of the smallest (or, if
		// descending, largest) value in i..n-1, then swaps it into i; [3,1,2] ascending becomes
		// [1,3,2] and then [1,2,3].
		for (int i = 0; i < n; i++) {
			int p = i;
			for (int j = i + 1; j < n; j++) {
				// Strict comparison keeps the first of equal values as p, and p == i just swaps a
				// slot with itself.
				boolean cond = descending ? (out[j] > out[p]) : (out[j] < out[p]);
				if (cond) p = j;
			}
			int t = out[i];
			out[i] = out[p];
			out[p] = t;
		}
		return out;
	}

	/**
	 * Emits min(64, max(0, count)) longs, so zero or negative count gives an empty list; pos runs
	 * from c - 1 down to 0, so for count 3 it takes 2, 1, 0.
	 */
	public List<Long> generateSequence(int count) {
		int x = state ^ count;
		int bits = Integer.bitCount(x);
		int h = 108772940;
		int k = bits ^ 0x67bbe4c;
		List<Long> res = new ArrayList<>();
		int c = Math.min(64, Math.max(0, count));
		for (int i = 0; i < c; i++) {
			int pos = c - 1 - i;
			for (int j = 0; j < 4; j++) {
				h = (state + x) * 495;
			}
			h ^= (k + pos) * 681 ^ x << (h & 0x1f);
			int t = x + (x + pos) * 143;
			k = t ^ pos;
			int u = t - (h + h) * 947;
			int shift = k & 0x1f;
			// The shift taken from k picks the branch, and both branches rebuild x from u for the
			// next step.
			if (Integer.rotateLeft(k, shift) < 22) {
				k ^= h - h ^ u >> (state & 0x1f);
				x = u ^ pos ^ ((h | u) ^ h & 0xa7);
			} else {
				x = u ^ (u >>> shift ^ (h ^ u));
			}
			// Each entry packs (rotateLeft(h, 26) - k) ^ x above h, masked to unsigned.
			res.add(Long.valueOf((long) (Integer.rotateLeft(h, 26) - k ^ x) << 32 ^ h & 0xffffffffL));
		}
		return res;
	}

	/**
	 * Folds up to the first 32 longs into one long, last element first, each first squeezed to an
	 * int as high ^ low.
	 */
	public long foldLongs(long[] v) {
		int mix = state;
		int rev = Integer.reverseBytes(mix);
		int h = 108773352;
		int k = rev ^ 0x67bbfe8;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		for (int i = 0; i < n; i++) {
			long x = v[n - 1 - i];
			int folded = (int) (x ^ x >>> 32);
			int t = (mix - k ^ (h + h) * 21) + (Integer.reverseBytes(folded) ^ h);
			for (int round = 2; round >= 0; round--) {
				// Three rounds multiply h by the folded input, so a folded value of zero makes h
				// zero for this element.
				h *= folded;
				t = h ^ round;
			}
			mix = t + (t - t);
			h ^= folded * k ^ mix * h;
		}
		return (long) (Integer.rotateLeft(h, 11) + k ^ mix) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Like prefixMapKeys: a new map in m's order, keys p + key + hex suffix, values via
	 * String.valueOf, and colliding new keys keep only the last value.
	 */
	public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String p) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108772875;
		int k = rev ^ 0x67bbe0b;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) return out;
		if (p == null) p = "";
		for (Map.Entry<String, String> e : m.entrySet()) {
			String key = String.valueOf(e.getKey());
			int hc = key.hashCode();
			int t = h + (Integer.rotateLeft(h, h & 0x1f) - (h >>> (mix & 0x1f)));
			// Two rounds feed the key's highest set bit into mix and k, so keys sharing hashCode's
			// top bit start alike here.
			for (int j = 0; j < 2; j++) {
				mix -= (k ^ mix) + (Integer.highestOneBit(hc) ^ mix);
				k = k & 0x272 ^ (k | mix);
			}
			int u = t + (Integer.highestOneBit(mix) ^ k);
			mix += (Integer.lowestOneBit(mix) ^ k) + (mix >>> (state & 0x1f));
			k -= (Integer.reverse(u) ^ k) - (u ^ k);
			h = u + (hc + u ^ (Integer.lowestOneBit(k) ^ k));
			out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 1) ^ mix ^ k), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns the index of the last of the first 32 elements whose derived value equals key, or
	 * -1; the match is on the digest, not on v[i] itself.
	 */
	public int findMatchIndex(int[] v, int key) {
		int x = state ^ key;
		int bits = Integer.bitCount(x);
		int h = 108773134;
		int k = bits ^ 0x67bbf0e;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int val = v[i];
			for (int j = 0; j < 3; j++) {
				h += x << (x & 0x1f);
				x += h >> (state & 0x1f);
			}
			int t = x ^ (h + x) * 881 + (k ^ val);
			int u = t - t * t;
			if (((k | val) ^ k & 0x1d3) != k) {
				x = u ^ (h << (k & 0x1f)) + val * h;
				k ^= Integer.bitCount(h) ^ x;
			} else {
				int rot = Integer.rotateRight(u, state & 0x1f);
				x = Integer.rotateLeft(h, u & 0x1f) ^ rot;
			}
			h += h - k;
			// idx is overwritten at every match, so a later match replaces an earlier one and the
			// loop never exits early.
			if ((Integer.rotateLeft(h, 22) + k ^ x) == key) idx = i;
		}
		return idx;
	}

	/**
	 * Splits the first 64 chars of text, read last to first, into pieces cut where two digest bits
	 * are both zero; joined in order the pieces give that reversed prefix, and empty or null text
	 * gives an empty array.
	 */
	public String[] splitChars(String text) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108772639;
		int k = rev ^ 0x67bbd1f;
		if (text == null) text = "";
		int n = Math.min(text.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			for (int round = 1; round >= 0; round--) {
				int shift = round & 0x1f;
				if (k << shift != h) {
					k ^= mix - h - (k ^ mix);
				} else {
					mix ^= (h >>> shift) - mix * round;
				}
			}
			int t = h + ((Integer.lowestOneBit(c) ^ mix) - (k - k));
			h = t ^ ((state | t) ^ t & 0x14e) - (Integer.reverse(mix) ^ mix);
			mix += mix - h;
			int base = state;
			k = (k & 0x359 ^ (base | k)) + ((k | base) ^ k & 0x1a2);
			cur.append(c);
			// Bits 1 and 2 of the digest both zero closes the current piece after c, so every
			// stored piece has at least one char.
			if (((Integer.rotateLeft(h, 9) + k ^ mix) & 6) == 0) {
				res.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Any chars after the last cut form a final piece.
		if (cur.length() > 0) res.add(cur.toString());
		return res.toArray(new String[res.size()]);
	}

	/**
	 * Digests up to 16 by 16 ints row by row, left to right, skipping null rows.
	 */
	public long hashMatrixAlt(int[][] m) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108773191;
		int k = bits ^ 0x67bbf47;
		int r = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = m[i];
			if (row == null) continue;
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				int v = m[i][j];
				mix ^= (Integer.reverse(v) ^ h) - (h - state);
				Integer.lowestOneBit(k);
				for (int step = 0; step < 3; step++) {
					// Three rounds fold mix into k, each XOR using the k left by the round before.
					k ^= (mix >> (state & 0x1f)) - (mix ^ k);
				}
				int t = h * k - (k - state);
				h = t - (t * v - ((v | k) ^ k & 0x112)) ^ Integer.rotateLeft(mix, k & 0x1f)
						^ ((state | mix) ^ mix & 0x309);
			}
		}
		return (long) (Integer.rotateLeft(h, 4) - k ^ mix) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Maps each of up to 32 ints to one output int at the same position, with registers carried
	 * forward so an output depends on all earlier inputs.
	 */
	public int[] mixInts(int[] v) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108772651;
		int k = bits ^ 0x67bbd2b;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int shift = x & 0x1f;
			// The input's low five bits set a rotation of k, and comparing it with h decides
			// whether h and k or only mix change.
			if (Integer.rotateLeft(k, shift) <= h) {
				h = ((state | k) ^ k & 0x293) - (mix << shift);
				k ^= Integer.lowestOneBit(k) ^ k;
			} else {
				mix -= h * mix;
			}
			int t = h ^ h;
			int u = Integer.rotateRight(k, k & 0x1f) ^ t ^ h;
			k = Integer.lowestOneBit(x) ^ mix;
			for (int j = 0; j < 2; j++) {
				int base = state;
				if (u << (base & 0x1f) != mix) {
					k ^= Integer.rotateRight(u, base & 0x1f) ^ k >> (u & 0x1f);
				} else {
					u -= k + mix;
				}
			}
			h = u - ((u << (state & 0x1f)) + (mix ^ mix));
			// The output is (rotateLeft(h, 28) - k) ^ mix.
			out[i] = Integer.rotateLeft(h, 28) - k ^ mix;
		}
		return out;
	}

	/**
	 * Like toPrintable: one char from space to underscore per input char, for at most 64 chars.
	 */
	public String toPrintableAlt(String s) {
		int mix = state;
		int rev = Integer.reverseBytes(mix);
		int h = 108773390;
		int k = rev ^ 0x67bc00e;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			h = (Integer.highestOneBit(k) ^ h) + h * h;
			for (int j = 0; j < 3; j++) {
				k ^= k >> (state & 0x1f);
			}
			k ^= mix - state;
			for (int j = 0; j < 4; j++) {
				k = mix ^ c;
				// highestOneBit(j) for j = 0, 1, 2, 3 is 0, 1, 2, 2, so each pass XORs a slightly
				// different mask into h.
				h ^= Integer.highestOneBit(j) ^ mix;
			}
			mix += k * mix - h * k;
			// Masking with 0x3f and adding 32 keeps the char from 32 to 95.
			sb.append((char) (((Integer.rotateLeft(h, 4) ^ mix ^ k) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Derives one int per element as in selectionSortInts, then returns those derived values
	 * sorted by the same selection sort.
	 */
	public int[] selectionSortIntsAlt(int[] v, boolean descending) {
		int mix = state;
		int rev = Integer.reverseBytes(mix);
		int h = 108773411;
		int k = rev ^ 0x67bc023;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int t = h + Integer.rotateRight(k, h & 0x1f);
			for (int j = 0; j < 4; j++) {
				// mix grows by a left shift chosen by the input's low five bits unless the bit
				// count test matches k.
				if ((Integer.bitCount(mix) ^ t) != k) {
					mix += mix << (x & 0x1f);
				} else {
					k = k & 0x338 ^ (k | mix) ^ t + t;
				}
			}
			k += (mix ^ mix) - (mix + mix) * 825;
			h = t - (Integer.reverse(state) ^ mix ^ (t + k) * 581);
			out[i] = Integer.rotateLeft(h, 27) ^ mix ^ k;
		}
		for (int i = 0; i < n; i++) {
			int p = i;
			for (int j = i + 1; j < n; j++) {
				boolean cond = descending ? (out[j] > out[p]) : (out[j] < out[p]);
				if (cond) p = j;
			}
			int t = out[i];
			out[i] = out[p];
			out[p] = t;
		}
		return out;
	}

	/**
	 * Scales each of up to 32 doubles by a factor from 1/(|h|+1) to 128, computed from the running
	 * state and the low 32 bits of the double's bit pattern.
	 */
	public double[] scaleDoubles(double[] v) {
		int mix = state;
		int h = Integer.bitCount(mix) ^ 0x67bbf80;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The int cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles that
			// differ only in the high word give the same bits.
			int bits = (int) Double.doubleToLongBits(v[i]);
			int base = state;
			int t = 108773248 << (h + (mix + base + (mix ^ h)) & 0x1f);
			int u = Integer.rotateLeft(t, base & 0x1f) + (t ^ 0x67bbf80);
			h = Integer.rotateRight(u, bits & 0x1f) - (Integer.reverse(state) ^ u) + u;
			// The numerator (masked & 0x7f, plus 1.0) is 1 to 128 and the denominator is at least
			// 1; h goes to double before Math.abs because abs of Integer.MIN_VALUE as an int stays
			// negative. With numerator 1 and h = 3, v[i] is divided by 4.
			out[i] = v[i] * (((Integer.rotateLeft(108773248, 22) + h ^ mix) & 0x7f) + 1.0)
					/ (Math.abs((double) h) + 1.0);
		}
		return out;
	}

	/**
	 * Mixes one int through a fixed sequence with no loop over data: a single conditional round,
	 * three derived parts, then three folding steps.
	 */
	public int mixSingleInt(int x) {
		int y = state ^ x;
		int rev = Integer.reverseBytes(y);
		int h = 108772725;
		int k = rev ^ 0x67bbd75;
		for (int round = 0; round < 1; round++) {
			// The loop runs once; the test asks whether y - h equals h, that is y == 2h with
			// wraparound.
			if (y - h == h) {
				h += k - y;
			} else {
				h ^= h + h;
			}
		}
		int[] parts = new int[3];
		int t = k ^ Integer.rotateLeft(k, state & 0x1f);
		int u = x * y ^ h * y;
		int w = t * u;
		int z = y + ((u | y) ^ u & 0x2a4 ^ w);
		int acc = z - (z - u ^ w);
		parts[0] = acc ^ u;
		parts[1] = w;
		parts[2] = acc * u;
		// Each pass subtracts one part times u from acc, so parts[0], parts[1] and parts[2] all
		// weigh in.
		for (int j = 0; j < 3; j++) {
			acc += (Integer.reverse(acc) ^ t) - parts[j] * u;
		}
		return Integer.rotateLeft(u, 13) + t ^ acc;
	}

	/**
	 * First passes x through a new TextHasher's scrambleInt, then mixes that result with state
	 * through one of three formulas picked by two low bits.
	 */
	public int mixInt(int x) {
		int scrambled = new TextHasher().scrambleInt(x);
		int y = state ^ scrambled;
		int k = Integer.bitCount(y) ^ 0x67bbf0f;
		int sel = (Integer.reverse(state) ^ k) & 3;
		int t;
		// sel is 0 to 3; values 2 and 3 both take the default formula.
		switch (sel) {
			case 0:
				t = y - (Integer.rotateLeft(y, y & 0x1f) + Integer.rotateRight(108773135, scrambled & 0x1f));
				break;
			case 1:
				t = (y ^ Integer.lowestOneBit(state)) - (0x67bbf0f ^ Integer.reverseBytes(108773135));
				break;
			default:
				t = y + (Integer.reverseBytes(k) ^ y ^ (k ^ k));
				break;
		}
		int rot = Integer.rotateLeft(k, state & 0x1f);
		int u;
		// k * k may wrap to a negative product, and the test uses that wrapped value.
		if (k * k < scrambled) {
			u = k - (rot << (t & 0x1f) ^ (Integer.reverse(state) ^ rot));
			rot -= (t + scrambled) * 969;
		} else {
			u = k + (((rot | t) ^ rot & 0x200) - ((k | t) ^ k & 0xf6));
		}
		int w = u ^ (Integer.rotateLeft(t, state & 0x1f) ^ state + u);
		int lo = Integer.lowestOneBit(t) ^ t;
		int z = (t + state) * 79 ^ lo;
		int acc = rot + (z - scrambled);
		return Integer.rotateLeft(acc, 1) - (w + (acc ^ acc)) ^ z;
	}

	/**
	 * Scales up to 32 doubles like scaleDoubles, with a factor from 1 to 128 over |t|+1, where t
	 * mixes state's bit count with mix.
	 */
	public double[] scaleDoublesAlt(double[] v) {
		int mix = state;
		Integer.bitCount(mix);
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		double[] out = new double[n];
		int h = 108772901;
		for (int i = 0; i < n; i++) {
			int bits = (int) Double.doubleToLongBits(v[i]);
			if (state * mix <= mix) {
				mix ^= h;
			} else {
				Integer.rotateLeft(mix, h & 0x1f);
			}
			int t = Integer.bitCount(state) ^ mix;
			h ^= t ^ t;
			// mix is multiplied by the low 32 bits of the current double, so a double whose low
			// word is zero makes mix zero.
			mix *= bits;
			// Converting t to double before Math.abs keeps the divisor positive even for
			// Integer.MIN_VALUE.
			out[i] = v[i] * (((Integer.rotateLeft(h, 28) + t ^ mix) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
		}
		return out;
	}

	/**
	 * Derives seeded registers from a and b, then runs Euclid's algorithm on |a| and |b| each
	 * pushed up by a digest byte plus one, and returns that gcd XORed with a register mix.
	 */
	public long gcdHash(int a, int b) {
		int x = a ^ b ^ state;
		int k = Integer.reverse(x) ^ 0x67bbdf8;
		int t = 108772856 - (Integer.reverseBytes(a) ^ k);
		int base = state;
		int u = t + (k + base);
		int w = k - (u - base);
		int y = u + (w * u + (w >>> (a & 0x1f)));
		// The shift binds tighter than &, so sel is (w >>> (w & 31)) & 3, choosing one of four
		// updates to w or x.
		int sel = w >>> (w & 0x1f) & 3;
		int step;
		if (sel != 0) {
			if (sel != 1) {
				if (sel != 2) {
					w += x << (y & 0x1f);
				} else {
					x += base + w ^ ((x | w) ^ x & 0x3d2);
				}
			} else {
				w -= y;
				step = (y | a) ^ y & 0x1c3;
				w -= step;
			}
		} else {
			step = ((y | a) ^ y & 0x206) + x * a;
			w -= step;
		}
		int z = x ^ y + y;
		// Using long keeps |Integer.MIN_VALUE| = 2147483648 exact, and the + 1 makes both operands
		// at least 1, so the loop ends.
		long c1 = Math.abs((long) a) + (z & 0xff) + 1L;
		long c2 = Math.abs((long) b) + (y & 0xff) + 1L;
		// Euclid's algorithm on the two seeded operands
		while (true) {
			long prev = c1;
			c1 = c2;
			if (c1 == 0L) {
				// c2 reaching zero leaves the gcd in prev; with c1 = 12 and c2 = 8 the remainders
				// go 4 then 0 and prev is 4. The int on the right is widened by sign extension, so
				// a negative value flips all 32 high bits.
				return prev ^ (z ^ Integer.rotateLeft(y, 9) ^ w);
			}
			c2 = prev % c1;
		}
	}

	/**
	 * Same contract as findMatchIndex: the last index among the first 32 whose derived value
	 * equals key, else -1.
	 */
	public int findIndexAlt(int[] v, int key) {
		int x = state ^ key;
		int rev = Integer.reverse(x);
		int h = 108773440;
		int k = rev ^ 0x67bc040;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int val = v[i];
			int t = h + (k - k);
			int base = state;
			int u = x + t * base;
			// Only when u + state falls below t is k rebuilt with a rotation taken from the
			// element's low five bits.
			if (u + base < t) {
				k = Integer.rotateRight(u ^ (k + t) * 601 + (t - base), val & 0x1f) - (t ^ k) ^ k;
			}
			int shift = t & 0x1f;
			int w = (k + k) * 433 - Integer.rotateLeft(t, shift);
			h = t ^ k >>> shift;
			x = w + ((val | h) ^ h & 0x120 ^ ((k | w) ^ k & 0x2bc));
			if ((Integer.rotateLeft(h, 17) - k ^ x) == key) idx = i;
		}
		return idx;
	}

	/**
	 * Returns running differences: out[i] is zero minus the sum of the packed digests of elements
	 * 0 through i, wrapping on long overflow.
	 */
	public long[] prefixSumsLongs(int[] v) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108773288;
		int k = bits ^ 0x67bbfa8;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int t;
			if ((h ^ k) == h) {
				t = k + Integer.rotateLeft(k, mix & 0x1f) + (Integer.highestOneBit(h) ^ h);
			} else {
				t = k - (Integer.rotateRight(h, mix & 0x1f) - (k >>> (k & 0x1f)));
			}
			h -= t - state;
			// Parsed as mix ^= (mix - x) ^ (mix + x), so the element enters through both a sum and
			// a difference.
			mix ^= mix - x ^ mix + x;
			k = t + (mix >>> (mix & 0x1f));
			acc -= (long) (Integer.rotateLeft(h, 30) + k ^ mix) << 32 ^ h & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Like gcdHash: a single setup round, Euclid's algorithm on |a| and |b| shifted up by digest
	 * bytes plus one, and the gcd XORed with a register mix.
	 */
	public long gcdHashAlt(int a, int b) {
		int x = a ^ b ^ state;
		int rev = Integer.reverseBytes(x);
		int h = 108772777;
		int k = rev ^ 0x67bbda9 ^ 108772777 >> (state & 0x1f);
		// Runs exactly once, with round = 0.
		for (int round = 0; round >= 0; round--) {
			int base = state;
			k = x - base ^ (x + base) * 149;
			h -= Integer.highestOneBit(h) ^ k ^ (h ^ round);
		}
		int shift = x & 0x1f;
		int t = k - (k >> shift ^ h - k);
		int u = x ^ (Integer.rotateLeft(x, shift) ^ ((state | t) ^ t & 0x157));
		long c1 = Math.abs((long) a) + (u & 0xff) + 1L;
		long c2 = Math.abs((long) b) + (h & 0xff) + 1L;
		// Euclid's algorithm on the two seeded operands
		while (true) {
			long prev = c1;
			c1 = c2;
			if (c1 == 0L) {
				// Parsed as prev ^ (u ^ (rotateLeft(h, 22) - t)), with the int sign-extended
				// before the XOR.
				return prev ^ (u ^ Integer.rotateLeft(h, 22) - t);
			}
			c2 = prev % c1;
		}
	}

	/**
	 * Digests up to 16 by 16 ints row by row, left to right; each cell resets mix from t shifted
	 * by the cell's low five bits.
	 */
	public long hashMatrixBits(int[][] m) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108772813;
		int k = rev ^ 0x67bbdcd;
		int r = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = m[i];
			if (row == null) continue;
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				int v = m[i][j];
				// (k | k) is k, so the test compares k ^ (k & 0x1a9) with h.
				if (((k | k) ^ k & 0x1a9) == h) {
					k = Integer.rotateRight(h, state & 0x1f) + mix * v;
				} else {
					k -= state + h;
				}
				h ^= (k >>> (mix & 0x1f)) + (h + h) * 237;
				int t = Integer.lowestOneBit(h) ^ k ^ mix;
				// Three rounds count down, and each compares reverseBytes(round) ^ h with h to
				// pick the update.
				for (int round = 3; round > 0; round--) {
					if ((Integer.reverseBytes(round) ^ h) <= h) {
						k -= Integer.rotateRight(h, h & 0x1f) + (k + h);
					} else {
						h += k + t;
					}
				}
				mix = t << (v & 0x1f) ^ ((v | k) ^ k & 0x362);
			}
		}
		return (long) (Integer.rotateLeft(h, 11) + k ^ mix) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Derives one int per element from the carried registers, with x read but not used in the
	 * shown arithmetic, then sorts with the same selection sort as selectionSortInts.
	 */
	public int[] selectionSortIntsB(int[] v, boolean descending) {
		int rev = Integer.reverseBytes(state);
		int h = 108772723;
		int k = rev ^ 0x67bbd73;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int base = state;
			int t = k ^ base;
			h -= ((h | base) ^ h & 0x215) + (k + t);
			k = k - (k >> (base & 0x1f)) - (h + t);
			for (int j = 0; j < 3; j++) {
				if (((k | j) ^ k & 0x2a) > j) {
					t = (k | k) ^ k & 0x3d6 ^ (Integer.bitCount(k) ^ h);
				} else {
					h ^= t - j;
				}
			}
			out[i] = Integer.rotateLeft(h, 30) ^ t ^ k;
		}
		for (int i = 0; i < n; i++) {
			int p = i;
			for (int j = i + 1; j < n; j++) {
				boolean cond = descending ? (out[j] > out[p]) : (out[j] < out[p]);
				if (cond) p = j;
			}
			int t = out[i];
			out[i] = out[p];
			out[p] = t;
		}
		return out;
	}

	/**
	 * Maps up to 32 ints one to one, first stirring mix with a four-entry array built from the
	 * registers, then four rounds rotating mix by the input's low five bits.
	 */
	public int[] mapIntsWide(int[] v) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108772975;
		int k = bits ^ 0x67bbe6f;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int[] arr = { Integer.rotateLeft(k, mix & 0x1f), mix - h, h * mix, h * h };
			for (int j = 0; j < 4; j++) {
				mix -= (arr[j] + mix) * 655 - (mix - k);
			}
			mix -= mix - mix;
			int t = k ^ Integer.bitCount(x) ^ h - h;
			int u = t + (t - t);
			for (int j = 0; j < 4; j++) {
				int rot = Integer.rotateLeft(mix, x & 0x1f);
				int base = state;
				h = rot - ((mix | base) ^ mix & 0x18b);
				mix -= (Integer.lowestOneBit(base) ^ h) - Integer.rotateLeft(u, mix & 0x1f);
			}
			int w = u + state - (x + h);
			k = w + (h ^ w);
			out[i] = Integer.rotateLeft(h, 13) + k ^ mix;
		}
		return out;
	}

	/**
	 * Derives one int per element from registers seeded by the reversed state, then sorts the
	 * derived values with insertion sort.
	 */
	public int[] insertionSortInts(int[] v, boolean descending) {
		int rev = Integer.reverse(state);
		int h = 108772679;
		int k = rev ^ 0x67bbd47;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int[] vals = new int[3];
			int x = v[i];
			Integer.reverseBytes(x);
			int t = (k + x) * 537;
			vals[0] = Integer.bitCount(x) ^ t;
			vals[1] = Integer.reverse(t) ^ k;
			vals[2] = h * x;
			for (int j = 0; j < 3; j++) {
				k = ((h | t) ^ h & 0x100) - (h >>> (vals[j] & 0x1f));
			}
			int u = (t | x) ^ t & 0x1a7;
			h = u - (((state | u) ^ u & 0x36b) - (u + t));
			for (int j = 0; j < 3; j++) {
				int base = state;
				if (((k | base) ^ k & 0x1f7) == t) {
					t ^= (Integer.bitCount(h) ^ h) - (h >>> (k & 0x1f));
				} else {
					h -= ((base | k) ^ k & 0x26b) - (h ^ t);
				}
			}
			out[i] = Integer.rotateLeft(h, 10) - k ^ t;
		}
		// Insertion sort: each key moves left past larger values (smaller if descending); [3,1,2]
		// ascending becomes [1,3,2], then 2 passes 3 and stops at 1, giving [1,2,3].
		for (int i = 1; i < n; i++) {
			int key = out[i], j = i - 1;
			while (j >= 0) {
				// Strict comparison stops at an equal value, so equal values keep their relative
				// order.
				boolean swap = descending ? (out[j] < key) : (out[j] > key);
				if (!swap) break;
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Folds up to the first 32 longs, last first, into one long; each step derives four parameters
	 * from the registers and state.
	 */
	public long foldLongsAlt(long[] v) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108772596;
		int k = rev ^ 0x67bbcf4;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		for (int i = 0; i < n; i++) {
			long y = v[n - 1 - i];
			int[] params = new int[4];
			int t = k - (mix - h);
			int u = mix + ((t | t) ^ t & 0x2f8);
			params[0] = (h + t) * 29;
			int base = state;
			params[1] = u + base;
			params[2] = base + h;
			params[3] = (u + t) * 957;
			for (int j = 0; j < 4; j++) {
				h = Integer.rotateLeft(t, state & 0x1f) ^ (params[j] + t) * 643;
			}
			h += h ^ h ^ u - h;
			mix = u + u * t;
			k = t - (state + h - h * t);
		}
		return (long) (Integer.rotateLeft(h, 10) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Sorts up to 32 ints, last first, into buckets 0 to 9 by digest; the TreeMap gives bucket
	 * keys in ascending order and only non-empty buckets appear.
	 */
	public Map<Integer, List<Integer>> groupByModulo(int[] v) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108772997;
		int k = bits ^ 0x67bbe85;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		Map<Integer, List<Integer>> groups = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int x = v[n - 1 - i];
			int shift = x & 0x1f;
			int t = (mix << shift) - (h ^ mix);
			Integer.rotateRight(mix, shift);
			Integer.rotateRight(t, shift);
			for (int j = 0; j < 3; j++) {
				t = (mix ^ t) - (t + t) * 367;
			}
			int u = (k | k) ^ k & 0x24 ^ t;
			k ^= u >> (mix & 0x1f);
			mix += u - u;
			h = u ^ (Integer.rotateLeft(u, k & 0x1f) ^ (k ^ k));
			// Clearing the sign bit first keeps the remainder in 0 to 9, since Java's % takes the
			// dividend's sign (-7 % 10 is -7).
			int bucket = ((Integer.rotateLeft(h, 9) - k ^ mix) & 0x7fffffff) % 10;
			// Each list stores x ^ k rather than x, in reverse input order, and computeIfAbsent
			// creates a list on a bucket's first use.
			groups.computeIfAbsent(bucket, kx -> new ArrayList<>()).add(x ^ k);
		}
		return groups;
	}

	/**
	 * Hashes at most the first 64 chars of s, first to last, with seed mixed into x; a null s is
	 * treated as empty.
	 */
	public int hashString(String s, int seed) {
		int x = seed ^ state;
		int rev = Integer.reverseBytes(x);
		int h = 108772815;
		int k = rev ^ 0x67bbdcf;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int base = state;
			int t = k + (x * base - (h ^ h));
			// Two low bits of a mix of state and t choose how h or x absorbs the char.
			int sel = ((base | t) ^ t & 0x113) & 3;
			if (sel != 0) {
				if (sel != 1) {
					if (sel != 2) {
						if (sel != 3) {
							h = h + x + Integer.rotateRight(t, h & 0x1f);
						}
					} else {
						h -= Integer.rotateRight(x, c & 0x1f) + t * h;
					}
				} else {
					x -= (t ^ h) - (t ^ x);
				}
			} else {
				x -= t * c;
			}
			k = ((h | c) ^ h & 0x2df) - (h ^ c);
			int u = h ^ h * x;
			int w = Integer.lowestOneBit(state) ^ u ^ (x ^ u) ^ u;
			// Three rounds stir x and k again, so each char reaches the result through them.
			for (int round = 3; round > 0; round--) {
				x += (x + x) * 499 - x * k;
				k ^= Integer.bitCount(round) ^ w;
			}
			h = Integer.rotateLeft(x, k & 0x1f) + (c ^ w) ^ w;
		}
		return Integer.rotateLeft(h, 19) ^ x ^ k;
	}

	/**
	 * Splits the first 64 chars of text, in order, into pieces cut after a char whenever bit 1 of
	 * the digest is clear; the pieces join back to the capped prefix.
	 */
	public String[] splitChunks(String text) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108772934;
		int k = bits ^ 0x67bbe46;
		if (text == null) text = "";
		int n = Math.min(text.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			for (int j = 0; j < 4; j++) {
				if ((Integer.reverseBytes(state) ^ h) >= k) {
					h -= (h + mix) * 253 + h * mix;
				} else {
					k -= ((h | h) ^ h & 0x1b2) + mix * h;
				}
			}
			int t = (h ^ mix) + ((mix | mix) ^ mix & 0x305);
			int u = state ^ k;
			int w = Integer.lowestOneBit(k) ^ t ^ u;
			mix -= Integer.lowestOneBit(state) ^ w ^ ((w | mix) ^ w & 0x27b);
			h = t + (((t | mix) ^ t & 0x235) - (mix - w));
			k = w - ((state | w) ^ w & 0x151);
			for (int j = 0; j < 4; j++) {
				mix ^= k - h + (h - h);
			}
			cur.append(c);
			if (((Integer.rotateLeft(h, 14) ^ mix ^ k) & 2) == 0) {
				res.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Chars after the last cut become a final piece, so no piece is empty.
		if (cur.length() > 0) res.add(cur.toString());
		return res.toArray(new String[res.size()]);
	}

	/**
	 * Returns running sums: out[i] is the wrapped long sum of the packed digests of elements 0
	 * through i.
	 */
	public long[] cumulativeLongs(int[] v) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108772501;
		int k = bits ^ 0x67bbc95;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		long[] out = new long[n];
		long run = 0L;
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int base = state;
			k -= mix << (base & 0x1f) ^ base * mix;
			h = h + (mix >>> (h & 0x1f) ^ h * base) - (((x | k) ^ k & 0x38b) - (mix << (k & 0x1f)));
			for (int j = 0; j < 2; j++) {
				int t = mix + ((k ^ mix) - (mix << (mix & 0x1f)));
				mix = t ^ (h + t) * 813;
			}
			run += (long) (Integer.rotateLeft(h, 22) + k ^ mix) << 32 ^ h & 0xffffffffL;
			out[i] = run;
		}
		return out;
	}

	/**
	 * Scales up to 32 doubles by a factor from 1 to 128 over |k|+1, where k is mix shifted right
	 * without sign, so k is never negative unless the shift is 0.
	 */
	public double[] scaleDoublesB(double[] v) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108773102;
		int k = rev ^ 0x67bbeee;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int bits = (int) Double.doubleToLongBits(v[i]);
			int t = k ^ mix ^ (k ^ k);
			int rot = Integer.rotateRight(mix, mix & 0x1f);
			int base = state;
			int u = h - (rot + (t - base));
			// The double's low 32 bits enter mix by multiplication with u.
			mix += u * bits;
			int w = t + ((bits + t) * 29 - u * t);
			int y = w + ((w ^ mix) - (base + mix) * 757);
			h = u ^ (y & 0x368 ^ (y | mix));
			k = mix >>> (h & 0x1f);
			out[i] = v[i] * (((Integer.rotateLeft(h, 29) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
		}
		return out;
	}

	/**
	 * Builds a 15-bucket histogram from the first 64 chars, last to first; each char adds a weight
	 * from 1 to 4 ((k & 3) + 1), so the bucket total is between n and 4n.
	 */
	public int[] histogramMod15(String text) {
		int mix = state;
		int rev = Integer.reverseBytes(mix);
		int h = 108772794;
		int k = rev ^ 0x67bbdba;
		if (text == null) text = "";
		int n = Math.min(text.length(), 64);
		int[] cnt = new int[15];
		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			for (int j = 0; j < 2; j++) {
				h += (mix | h) ^ mix & 0x73;
			}
			int shift = mix & 0x1f;
			int t = h ^ h >>> shift;
			k += Integer.rotateLeft(mix, c & 0x1f) - ((mix | c) ^ mix & 0xb1);
			if (((k | t) ^ k & 0x2dd) == mix) {
				mix ^= c * t - Integer.rotateRight(k, shift);
				t ^= k * mix;
			} else {
				k = (k + mix) * 113 + (k & 0x205 ^ (c | k));
			}
			h = t - ((state | k) ^ k & 0x20c ^ mix * k);
			mix -= Integer.reverse(k) ^ k;
			// The 0x7fffffff mask keeps the index from 0 to 14.
			cnt[((Integer.rotateLeft(h, 18) - k ^ mix) & 0x7fffffff) % 15] += (k & 3) + 1;
		}
		return cnt;
	}

	/**
	 * Returns running differences like prefixSumsLongs, but the packed value keeps w, not h, in
	 * the low word.
	 */
	public long[] cumulativeLongsAlt(int[] v) {
		int mix = state;
		int h = 0x67bbe87 ^ Integer.bitCount(mix);
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		long[] out = new long[n];
		long run = 0L;
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int t = Integer.highestOneBit(mix) ^ h;
			int u = t - state ^ ((h | t) ^ h & 0x14a);
			Integer.rotateRight(t, u & 0x1f);
			int w = (u + u) * 353 ^ (state + h) * 75;
			for (int round = 2; round >= 0; round--) {
				h ^= (u | h) ^ u & 0x3d4 ^ state * u;
				w += Integer.reverseBytes(round) ^ h;
			}
			int y = u - (w ^ x);
			h = (y | w) ^ y & 0x12;
			mix = y + w ^ y;
			run -= (long) (Integer.rotateLeft(w, 2) + h ^ mix) << 32 ^ w & 0xffffffffL;
			out[i] = run;
		}
		return out;
	}

	/**
	 * Scales up to 32 doubles by a factor from 1 to 128 over |k|+1, where two array entries, one
	 * from the double's bits, drive two rounds updating u.
	 */
	public double[] scaleDoublesC(double[] v) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108773081;
		int k = bits ^ 0x67bbed9;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int[] t = new int[2];
			int raw = (int) Double.doubleToLongBits(v[i]);
			int y = (mix | h) ^ h & 0x37a ^ h;
			int u = y ^ (Integer.lowestOneBit(y) ^ k) + (y + k) * 627;
			mix = u * k;
			k += Integer.rotateLeft(mix, k & 0x1f);
			t[0] = u * k;
			t[1] = (raw + k) * 769;
			for (int j = 0; j < 2; j++) {
				u = (Integer.bitCount(t[j]) ^ k) - Integer.rotateRight(k, u & 0x1f);
			}
			h = u ^ (Integer.reverseBytes(mix) ^ mix);
			out[i] = v[i] * (((Integer.rotateLeft(h, 9) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
		}
		return out;
	}

	/**
	 * Digests up to 16 by 16 ints row by row, left to right, with a two-step loop that updates h
	 * from bit count tests against mix and k.
	 */
	public long hashMatrixCount(int[][] m) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108772946;
		int k = rev ^ 0x67bbe52;
		int r = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = m[i];
			if (row == null) continue;
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				int v = m[i][j];
				int t = k - Integer.rotateLeft(h, mix & 0x1f);
				h -= (t + h) * 143 + (mix + h);
				mix -= (t >>> (h & 0x1f)) - t * v;
				// h * mix may wrap, and the wrapped product decides whether h and k are rebuilt
				// from rotations or k becomes t - v.
				if (h * mix >= h) {
					int shift = t & 0x1f;
					h = Integer.rotateLeft(mix, shift);
					k = t + (t + t - Integer.rotateRight(t, shift));
				} else {
					k = t - v;
				}
				for (int step = 0; step < 2; step++) {
					if ((Integer.bitCount(mix) ^ k) > h) {
						h = (Integer.highestOneBit(state) ^ h) + (mix - state) ^ h;
					} else {
						int base = state;
						h ^= (mix + base) * 847 - Integer.rotateRight(h, base & 0x1f);
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(h, 28) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Like prefixMapKeys: a new map in m's order, keys p + key + hex suffix, values via
	 * String.valueOf, a null map giving an empty map, and colliding keys keeping the last value.
	 */
	public Map<String, String> prefixMapKeysB(Map<String, String> m, String p) {
		int mix = state;
		Integer.reverseBytes(mix);
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) return out;
		if (p == null) p = "";
		int h = 108773255;
		for (Map.Entry<String, String> e : m.entrySet()) {
			String key = String.valueOf(e.getKey());
			int hc = key.hashCode();
			int base = state;
			int t;
			// mix * state == mix holds when mix is zero or state is 1, choosing how t is seeded.
			if (mix * base == mix) {
				t = mix ^ h;
				mix += Integer.highestOneBit(hc) ^ mix;
			} else {
				t = (h + h) * 157 - (base + mix);
			}
			int u = t ^ mix - mix - Integer.rotateRight(mix, t & 0x1f);
			int w = u - u * u;
			h = (h ^ h - hc | mix) ^ mix & 0x16 ^ w + w;
			Integer.rotateRight(h, hc & 0x1f);
			for (int j = 0; j < 3; j++) {
				h += w - mix;
			}
			mix = w >> (h & 0x1f) ^ w + h;
			out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 29) + w ^ mix), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Scales up to 32 doubles by a factor from 1 to 128 over |k|+1; the double's bits choose one
	 * of four updates of t or mix.
	 */
	public double[] scaleDoublesD(double[] v) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108773411;
		int k = rev ^ 0x67bc023;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int bits = (int) Double.doubleToLongBits(v[i]);
			int t = h + (k - mix + (mix + mix) * 271);
			int sel = Integer.rotateLeft(t, bits & 0x1f) & 3;
			switch (sel) {
				case 0:
					t ^= Integer.rotateRight(mix, t & 0x1f) ^ t * mix;
					break;
				case 1:
					mix += mix - t - (t - mix);
					break;
				case 2:
					t ^= (mix + bits) * 67;
					break;
				default:
					t += t << (state & 0x1f) ^ k << (t & 0x1f);
			}
			int u = k + (t ^ t);
			int w = u + u;
			int y = w + (u + w ^ ((state | w) ^ w & 0x2b2));
			h = (Integer.highestOneBit(bits) ^ u) - ((y | mix) ^ mix & 0x2a0);
			int base = state;
			// u >>> (state & 31) equals 31 only for a narrow set of u, so most elements take the
			// second formula for k.
			if (u >>> (base & 0x1f) == 31) {
				k = u + (u - bits ^ Integer.rotateLeft(u, base & 0x1f)) ^ (mix + h) * 641 + (state ^ h);
			} else {
				k = h * u + (h - u);
			}
			out[i] = v[i] * (((Integer.rotateLeft(h, 9) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
		}
		return out;
	}

	/**
	 * Derives one int per element, with two low bits of a rotated mix picking an update, then
	 * sorts the derived values with insertion sort.
	 */
	public int[] insertionSortIntsC(int[] v, boolean descending) {
		int mix = state;
		int rev = Integer.reverseBytes(mix);
		int h = 108773146;
		int k = rev ^ 0x67bbf1a;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			k = k + (mix ^ x ^ (Integer.highestOneBit(k) ^ h)) - state * mix;
			h += Integer.rotateLeft(k, k & 0x1f);
			int shift = x & 0x1f;
			int sel = Integer.rotateLeft(mix, shift) & 3;
			if (sel != 0) {
				if (sel != 1) {
					if (sel != 2) {
						if (sel != 3) {
							k -= (k + mix) * 749;
						} else {
							mix -= h + mix ^ ((mix | k) ^ mix & 0x59);
						}
					} else {
						h = mix - x - (h ^ Integer.reverseBytes(k));
					}
				} else {
					k = Integer.highestOneBit(mix) ^ h;
				}
			} else {
				h -= mix >> (h & 0x1f);
			}
			for (int j = 0; j < 2; j++) {
				if ((state + k) * 293 < k) {
					mix ^= Integer.rotateLeft(mix, shift);
				} else {
					// Unsigned shift by mix's low five bits, so k becomes non-negative whenever
					// that shift is nonzero.
					k >>>= mix & 0x1f;
				}
			}
			out[i] = Integer.rotateLeft(h, 23) + k ^ mix;
		}
		for (int i = 1; i < n; i++) {
			int key = out[i], j = i - 1;
			while (j >= 0) {
				boolean swap = descending ? (out[j] < key) : (out[j] > key);
				if (!swap) break;
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Derives one int per element mainly from mix rotated by the input's low five bits, then sorts
	 * with insertion sort.
	 */
	public int[] insertionSortIntsD(int[] v, boolean descending) {
		int mix = state;
		int rev = Integer.reverseBytes(mix);
		int h = 108773306;
		int k = rev ^ 0x67bbfba;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int t = h ^ k << (state & 0x1f);
			for (int round = 2; round > 0; round--) {
				t = Integer.rotateLeft(t, mix & 0x1f) ^ k * round;
			}
			k = k & 0x11b ^ (t | k);
			h = Integer.rotateRight(mix, x & 0x1f);
			mix = k - k + (k ^ h);
			out[i] = Integer.rotateLeft(h, 24) ^ mix ^ k;
		}
		for (int i = 1; i < n; i++) {
			int key = out[i], j = i - 1;
			while (j >= 0) {
				boolean swap = descending ? (out[j] < key) : (out[j] > key);
				if (!swap) break;
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Derives one int per element, then sorts the derived values with insertion sort, the same
	 * pass as insertionSortInts.
	 */
	public int[] selectionSortIntsC(int[] v, boolean descending) {
		int mix = state;
		int bits = Integer.bitCount(mix);
		int h = 108773262;
		int k = bits ^ 0x67bbf8e;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			int t;
			int u;
			if (mix - h > x) {
				int y = mix ^ x;
				t = h ^ y - ((mix | mix) ^ mix & 0xa3);
				u = y ^ state * mix;
			} else {
				t = Integer.highestOneBit(mix) ^ k;
				u = mix + x;
			}
			int w = t - u;
			// Parsed as (k + x) & 3, so the input's low two bits help pick the update.
			int sel = k + x & 3;
			switch (sel) {
				case 0:
					mix += w ^ w;
					break;
				case 1:
					mix += mix - state ^ Integer.rotateRight(w, w & 0x1f);
					break;
				case 2:
					mix += ((w | k) ^ w & 0x299) + (mix - state);
					break;
				default:
					k += (w >> (w & 0x1f)) + (mix - x);
			}
			mix -= (mix + w) * 675 - (mix - k);
			int y = w ^ w >> (mix & 0x1f);
			int z = y - ((mix + k) * 417 + (mix >> (y & 0x1f))) + (mix - k);
			h = z ^ (Integer.reverse(x) ^ z);
			out[i] = Integer.rotateLeft(h, 7) - k ^ mix;
		}
		for (int i = 1; i < n; i++) {
			int key = out[i], j = i - 1;
			while (j >= 0) {
				boolean swap = descending ? (out[j] < key) : (out[j] > key);
				if (!swap) break;
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Derives one int per element through three guarded updates and four additions of k into h,
	 * then sorts with insertion sort.
	 */
	public int[] insertionSortIntsE(int[] v, boolean descending) {
		int mix = state;
		int rev = Integer.reverse(mix);
		int h = 108772907;
		int k = rev ^ 0x67bbe2b;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = v[i];
			for (int j = 0; j < 3; j++) {
				if (k >>> (k & 0x1f) == mix) {
					h = (k + k) * 643;
				} else {
					mix -= (state + h) * 279;
				}
			}
			int t = mix + (Integer.reverseBytes(k) ^ h);
			for (int j = 0; j < 4; j++) {
				h += k;
			}
			k -= (t | k) ^ t & 0x1b;
			mix = t + (Integer.bitCount(t) ^ k);
			out[i] = Integer.rotateLeft(h, 7) ^ mix ^ k;
		}
		for (int i = 1; i < n; i++) {
			int key = out[i], j = i - 1;
			while (j >= 0) {
				boolean swap = descending ? (out[j] < key) : (out[j] > key);
				if (!swap) break;
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}
}
