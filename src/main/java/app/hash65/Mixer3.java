/*
 * Seeded, repeatable scramblers that turn bytes, ints, longs, doubles, strings, two-level int
 * arrays and string maps into derived values, lists, chunks or buckets. Each method reads the
 * public seed field when called and builds its own local state from seed and fixed constants. No
 * method here assigns seed, so calls can come in any order, but changing seed between calls
 * changes every later result. Inputs are capped (32 array elements, 64 characters, 64 generated
 * entries, 16 by 16 grid cells), and null inputs act as empty. Array, list, map and string results
 * are newly built on each call, and mixScalar first passes its argument through Mixer2.mixInt.
 */
package app.hash65;

import app.hash14.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class Mixer3 {
	/**
	 * Public and mutable, and read at call time by every method, often as seed & 0x1f, which is a
	 * shift or rotate distance from 0 to 31. Assigning a new value changes all later outputs but
	 * none already returned.
	 */
	public int seed = 883327;
	public final long salt;

	/**
	 * salt is final, so it is set exactly once here; seed keeps its field initializer until a
	 * caller reassigns it.
	 */
	public Mixer3() {
		salt = 575432836L;
	}

	/**
	 * Derives one output byte per input byte from a running pair (acc, mix) keyed by extra ^ seed.
	 * Because the state carries from byte to byte, changing an early byte changes every later
	 * output byte. A null or empty array gives an empty array, and input past 32 bytes is ignored.
	 */
	public byte[] mixBytes(byte[] data, int extra) {
		int key = extra ^ seed;
		int swapped = Integer.reverseBytes(key);
		int acc = 575433085;
		int mix = swapped ^ 0x224c697d;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte b = data[i];
			acc ^= (acc + b) * 709 - (seed + mix);
			// x ^ (h ^ x) equals h, so t starts each byte as Integer.highestOneBit(mix): either 0
			// or a single set bit.
			int t = mix ^ (Integer.highestOneBit(mix) ^ mix);
			int rounds = 3;
			do {
				if ((key + t) * 929 != key) {
					// A byte is signed, but masking with 0x1f still gives a distance from 0 to 31;
					// for example b = -1 gives 31.
					int shift = b & 0x1f;
					t ^= (key >>> shift) + (t << shift);
				} else {
					t <<= acc & 0x1f;
				}
			} while (--rounds > 0);
			mix = t + (key << (acc & 0x1f));
			// Subtraction binds tighter than XOR, so this is (rotateLeft(acc, 23) - mix) ^ key,
			// and the cast keeps only its low 8 bits.
			out[i] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ key);
		}
		return out;
	}

	/**
	 * Mixes one int with seed into one int, through four rounds on (t, acc), a lane value, and a
	 * final branch that depends on the sign of n.
	 */
	public int mixBits(int n) {
		int t = seed ^ n;
		int c = Integer.bitCount(t);
		int acc = 575432985;
		int mix = (c ^ 0x224c6919) - Integer.rotateLeft(t, seed & 0x1f);

		for (int i = 0; i < 4; i++) {
			// acc - seed differs from acc exactly when seed is nonzero, so with a nonzero seed all
			// four rounds add to t and leave acc alone; only seed 0 takes the other branch.
			if (acc - seed != acc) {
				t += (acc + n) * 575;
			} else {
				acc ^= (mix ^ acc) - (Integer.highestOneBit(acc) ^ acc);
			}
		}

		int lane = t - ((t + mix) * 735 - (mix >>> (seed & 0x1f))) + acc * acc;
		int result = (seed + lane) * 541 - (Integer.reverse(lane) ^ lane);

		// result ^ result is always 0, so this test is 0 >= n: zero and negative inputs reshape
		// lane, and positive inputs take the else branch.
		if ((result ^ result) >= n) {
			int sel = (n | lane) ^ lane & 0xfb;
			lane = sel - Integer.rotateLeft(result, sel & 0x1f);
		} else {
			// Subtracting mix from itself makes it 0, so for positive n the return value is
			// rotateLeft(result, 30) ^ lane.
			mix -= mix;
		}

		return Integer.rotateLeft(result, 30) ^ lane ^ mix;
	}

	/**
	 * Builds an int array as long as the input (capped at 32), where slot i comes from the state
	 * of s, acc and f after i + 1 update steps starting from seed.
	 */
	public int[] mixInts(int[] nums) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int acc = 575432880;
		int f = reversed ^ 0x224c68b0;
		int len = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int x = nums[i];
			int doubled = s + s;
			// & binds tighter than ^, so (f | s) ^ f & 0x1a4 means (f | s) ^ (f & 0x1a4), and
			// doubled * 19 is XORed with the rotation, not multiplied by it.
			acc = acc + s + ((f | s) ^ f & 0x1a4) - (doubled * 19 ^ Integer.rotateRight(s, seed & 0x1f));
			for (int j = 0; j < 2; j++) {
				f ^= (f | acc) ^ f & 0x1c6;
				acc -= (s | f) ^ s & 0x380;
			}
			int next = f + doubled * 257;
			s ^= (acc + acc) * 207 - acc * s;
			f = next - (acc << (next & 0x1f) ^ (seed + acc) * 891);
			out[i] = Integer.rotateLeft(acc, 27) ^ s ^ f;
		}
		return out;
	}

	/**
	 * Runs up to 32 update steps over (s, acc, t) and packs the final state into one long.
	 */
	public long foldLongs(long[] vals) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int acc = 575433528;
		int t = reversed ^ 0x224c6b38;
		int len = (vals == null) ? 0 : Math.min(vals.length, 32);
		for (int i = 0; i < len; i++) {
			long v = vals[len - 1 - i];
			int rounds = 4;
			do {
				if (t * seed <= s) {
					acc = acc ^ t ^ t - s;
				} else {
					t *= seed;
				}
			} while (--rounds > 0);
			for (int k = 0; k < 4; k++) {
				if (Integer.rotateLeft(s, t & 0x1f) <= t) {
					// (acc | acc) is acc, so the first term is acc with the bits of 0x28f cleared,
					// and acc ^ acc adds 0.
					t -= ((acc | acc) ^ acc & 0x28f) + (acc ^ acc);
				} else {
					s = (seed | acc) ^ acc & 0x2d5;
				}
			}
			s = (s + acc) * 9;
			acc -= (seed | s) ^ s & 0x1f;
			t -= t * t;
		}
		// (long) x << 32 puts x in the high word with a zero low word, and acc & 0xffffffffL adds
		// acc without sign extension. For example, x = -1 and acc = 5 give 0xFFFFFFFF00000005;
		// without the mask, a negative acc would sign-extend and flip the whole high word.
		return (long) (Integer.rotateLeft(acc, 14) - t ^ s) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Copies each entry under a new key of tag + original key + a hex suffix, keeping the input's
	 * iteration order through LinkedHashMap. The suffix depends on state carried from all earlier
	 * entries, so reordering the input changes suffixes. A null map gives an empty map, and a null
	 * tag acts as an empty string.
	 */
	public Map<String, String> mixMap(Map<String, String> in, String tag) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int fold = 575433468;
		int acc = reversed ^ 0x224c6afc;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null) {
			return out;
		}
		if (tag == null) {
			tag = "";
		}
		for (Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf on a null key or value yields the text "null", so null entries are
			// stored rather than rejected.
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();

			// (s ^ s) is 0, so keys with a positive hashCode take the first branch, and keys with
			// zero or negative hashCode take the second; for example, the empty string has
			// hashCode 0.
			if ((s ^ s) < h) {
				s += s << (seed & 0x1f);
				acc = acc << (fold & 0x1f) ^ s - h;
			} else {
				s = Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateRight(s, h & 0x1f);
			}

			int next = acc + (Integer.bitCount(s) ^ fold);
			int step = fold + (next >> (seed & 0x1f));
			fold = step + (seed ^ step);
			acc = next ^ ((h | next) ^ next & 0x20a ^ Integer.rotateLeft(s, next & 0x1f));

			// Integer.toHexString prints the unsigned value in lowercase without leading zeros,
			// for example -1 as ffffffff and 255 as ff. If two entries compose the same key, the
			// later put replaces the earlier value.
			String key = tag + k + Integer.toHexString(Integer.rotateLeft(fold, 29) + acc ^ s);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Walks the array from the last element back to the first, folds each long to an int, and lets
	 * the two low bits of step ^ seed pick which of s, x or step changes before the fold enters s.
	 */
	public long foldLongsAlt(long[] vals) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int acc = 575432840;
		int x = bits ^ 0x224c6888;
		int len = (vals == null) ? 0 : Math.min(vals.length, 32);
		for (int i = 0; i < len; i++) {
			long v = vals[len - 1 - i];
			// XORs the high word into the low word; for example, v = 0x0000000100000002 gives 1 ^
			// 2 = 3.
			int fold = (int) (v ^ v >>> 32);
			int step = acc - (Integer.highestOneBit(seed) ^ s);
			int key = seed;
			// sel is in 0..3; for 0, key is bit-reversed and XORed into s, and 1 to 3 each touch a
			// different variable.
			int sel = (step ^ key) & 3;
			if (sel != 0) {
				if (sel == 1) {
					step -= key + s ^ (x ^ key);
				} else if (sel == 2) {
					x ^= (step + s) * 389;
				} else if (sel == 3) {
					x += key ^ s;
				} else {
					s ^= key;
				}
			} else {
				key = Integer.reverse(key);
				s ^= key;
			}
			acc = step ^ (seed ^ x) + ((s | s) ^ s & 0x364);
			s ^= fold * s;
		}
		return (long) (Integer.rotateLeft(acc, 26) - x ^ s) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Combines two ints with seed into a long that XORs a gcd with a mixed int.
	 */
	public long mixPair(int a, int b) {
		int t = a ^ b ^ seed;
		int bits = Integer.bitCount(t);
		int s = 575433301;
		int c = bits ^ 0x224c6a55;
		for (int i = 1; i >= 0; i--) {
			if ((c + i) * 583 < s) {
				s -= (t ^ c) + (s >>> (seed & 0x1f));
			} else {
				c = (s | i) ^ s & 0x27d;
			}
		}
		int rot = Integer.rotateRight(s, a & 0x1f) - (t ^ a);
		// s ^ (s ^ rot) reduces to rot.
		int same = s ^ (s ^ rot);
		int q = same ^ t - rot - same * a;
		int r = t ^ (q + a) * 393;
		int acc = r + (r - a + (rot + rot) * 787);
		// Taking the absolute value in long avoids overflow for Integer.MIN_VALUE, which gives
		// 2147483648. Adding a low byte plus 1 keeps both operands at least 1, so the gcd below is
		// at least 1.
		long ra = Math.abs((long) a) + (acc & 0xff) + 1L;
		long rb = Math.abs((long) b) + (q & 0xff) + 1L;
		// Euclid's algorithm: with ra = 5 and rb = 7 the pairs go (7,5), (5,2), (2,1), (1,0),
		// ending with ra = 1; with ra = 6 and rb = 9 it ends at 3.
		while (rb != 0) {
			long tmp = ra % rb;
			ra = rb;
			rb = tmp;
		}
		// The int operand is sign-extended to long before the XOR, so a negative mixed value sets
		// all upper 32 bits of the result.
		return ra ^ (acc ^ Integer.rotateLeft(q, 9) - rot);
	}

	/**
	 * Maps each input int to an output int in the same slot, with no reordering, using k = n &
	 * 0x1f as a per-element rotate and shift distance and carrying fold, acc and s to later slots.
	 */
	public int[] shuffleInts(int[] nums) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int fold = 575433518;
		int acc = bits ^ 0x224c6b2e;
		int len = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int n = nums[i];
			int k = n & 0x1f;
			int rot = Integer.rotateRight(fold, k) ^ s - fold;
			fold = rot - (Integer.bitCount(n) ^ rot);
			acc ^= acc - s ^ (fold ^ seed);
			int lane = s - (seed + s + (fold >>> (acc & 0x1f)));

			for (int j = 0; j < 4; j++) {
				acc -= fold ^ n ^ lane << k;
				fold = (fold + j) * 351;
			}

			// acc ^ acc is 0, so s becomes lane.
			s = lane + (acc ^ acc);
			for (int j = 0; j < 2; j++) {
				fold ^= Integer.rotateRight(acc, s & 0x1f);
			}
			out[i] = Integer.rotateLeft(fold, 5) ^ s ^ acc;
		}
		return out;
	}

	/**
	 * Generates a list of packed longs whose length is count clamped to 0..64. The two low bits of
	 * step ^ i pick one of four ways to compute u, and u feeds the next round's t and mix.
	 */
	public List<Long> expandLongs(int count) {
		int t = seed ^ count;
		int reversed = Integer.reverse(t);
		int acc = 575433739;
		int mix = reversed ^ 0x224c6c0b;
		List<Long> out = new ArrayList<Long>();
		// count 100 yields 64 entries and -5 yields none. t above still uses the unclamped count,
		// so counts 64 and 100 give different sequences.
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int step = mix - ((acc | acc) ^ acc & 0xd8);
			int k = (step ^ i) & 3;
			int u;
			switch (k) {
			case 0:
				int d = (acc >>> (i & 0x1f)) - t * acc;
				u = t - d;
				break;
			case 1:
				int v = Integer.reverse(seed) ^ t;
				u = t - v;
				break;
			case 2:
				u = t + acc;
				break;
			default:
				u = t + ((step + seed) * 367 - (acc << (i & 0x1f)));
				break;
			}

			int shift = acc & 0x1f;
			mix = u << shift;
			for (int j = 0; j < 1; j++) {
				// The loop runs once with j = 0, so u * j is 0 and mix ends as rotateLeft(acc,
				// shift).
				mix = u * j + Integer.rotateLeft(acc, shift);
			}
			acc = mix >>> (mix & 0x1f);
			t = u ^ mix << (seed & 0x1f);
			// Same packing as foldLongs, with the rotated term in the high word and acc in the low
			// word.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ t ^ mix) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Spreads up to 64 steps of a seed-driven state over 16 counters: each step adds 1 to 4 to
	 * exactly one bucket, so the total lies between n and 4n. A null or empty string returns 16
	 * zeros.
	 */
	public int[] countChars(String s) {
		int digestSeed = seed;
		int reversed = Integer.reverse(digestSeed);
		int digestSalt = 575433730;
		int digestTag = reversed ^ 0x224c6c02;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] buckets = new int[16];
		for (int i = 0; i < n; i++) {
			s.charAt(i);

			// Two rounds of multiply-add on digestSalt with seed, in wrapping int arithmetic.
			for (int j = 0; j < 2; j++) {
				digestSalt = (digestSalt + seed) * 237;
			}

			if (seed + digestSeed > digestSalt) {
				digestTag -= digestSalt - digestSalt;
				digestSalt += digestSalt - digestTag + (digestSeed + digestSalt) * 511;
			} else {
				digestSeed += (Integer.lowestOneBit(digestSeed) ^ digestTag) + seed * digestTag;
			}

			int x = digestSeed ^ digestSalt;
			int mix = x ^ Integer.rotateLeft(x, x & 0x1f) + digestSalt * digestTag;
			digestSeed = mix ^ ((digestTag + mix) * 239 ^ (seed + mix) * 683);
			int h = Integer.rotateLeft(digestSalt, 15) ^ digestSeed ^ digestTag;
			// Clearing the sign bit keeps the remainder in 0..15; for example, h = -1 becomes
			// 0x7fffffff, which gives bucket 15.
			buckets[(h & 0x7fffffff) % 16] += (digestTag & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Mixes one int: value first goes through Mixer2.mixInt, then through three rounds on (acc,
	 * mix) with seed. Finally the two low bits of a rotated acc pick which of lane, other or acc
	 * is adjusted before the result is formed.
	 */
	public int mixScalar(int value) {
		// A new Mixer2 is built on every call, so this method's result depends on whatever mixInt
		// returns for value.
		Mixer2 helper = new Mixer2();
		int mixedSeed = helper.mixInt(value);
		int x = mixedSeed ^ seed;
		int swapped = Integer.reverseBytes(x);
		int acc = 575433514;
		int mix = swapped ^ 0x224c6b2a;

		int guard = 3;
		// A do-while that decrements before testing runs its body for guard 3, 2 and 1, so three
		// times; the same pattern drives the other rounds loops here.
		do {
			if ((Integer.bitCount(seed) ^ acc) > mix) {
				mix += (x + mix) * 359;
			} else {
				acc ^= mix + x + (Integer.lowestOneBit(guard) ^ acc);
			}
		} while (--guard > 0);

		int lane = mix + (x * seed ^ mix - acc);
		int other = x - (seed + acc) - (acc - lane);
		int shift = lane & 0x1f;

		// Masking with 3 limits rot to 0..3, one switch case each.
		int rot = 3 & Integer.rotateLeft(acc, shift);
		switch (rot) {
		case 0:
			lane += Integer.rotateLeft(other, acc & 0x1f);
			break;
		case 1:
			other += lane + acc;
			break;
		case 2:
			acc = Integer.rotateLeft(lane, shift) ^ (seed ^ other);
			break;
		default:
			lane ^= acc >>> (seed & 0x1f);
			break;
		}

		// + and - bind tighter than ^, so this is (other - ((other ^ lane) - (acc with bits 0x2a1
		// cleared))) ^ (rotateLeft(acc, 29) + lane).
		return other - ((other ^ lane) - ((acc | acc) ^ acc & 0x2a1)) ^ Integer.rotateLeft(acc, 29) + lane;
	}

	/**
	 * Produces one long per input int, each being the XOR of all packed state words so far, so the
	 * output is a running prefix.
	 */
	public long[] prefixLongs(int[] values) {
		int lane = seed;
		int swapped = Integer.reverseBytes(lane);
		int acc = 575433400;
		int mix = swapped ^ 0x224c6ab8;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long p = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			mix -= (mix | lane) ^ mix & 0x2d2;
			int step = lane ^ (seed + lane) * 181 + ((lane | mix) ^ lane & 0x298);
			int next = (mix + v) * 511 + (step ^ step);
			if (next + acc <= 0) {
				acc -= mix * v;
			} else {
				// rotateLeft by 0 returns acc unchanged, so this subtracts acc * 610 in wrapping
				// arithmetic.
				next -= acc * 611 - Integer.rotateLeft(acc, 0);
			}
			lane = next - ((Integer.highestOneBit(acc) ^ acc) - (v + acc) * 973);
			// Because p starts at 0 and only XORs, out[0] is the first packed word, and out[i] ^
			// out[i - 1] recovers the i-th one.
			p ^= (long) (Integer.rotateLeft(acc, 4) - mix ^ lane) << 32 ^ acc & 0xffffffffL;
			out[i] = p;
		}
		return out;
	}

	/**
	 * Folds up to 32 longs in order; the two low bits of reverseBytes(seed) ^ step choose which of
	 * acc or step changes for each element.
	 */
	public long reduceLongs(long[] vals) {
		int lane = seed;
		int bits = Integer.bitCount(lane);
		int acc = 575433618;
		int mix = bits ^ 0x224c6b92;
		int n = (vals == null) ? 0 : Math.min(vals.length, 32);
		for (int i = 0; i < n; i++) {
			long v = vals[i];
			int fold = (int) (v ^ v >>> 32);
			int step = lane + ((acc | seed) ^ acc & 0x16f);
			switch ((Integer.reverseBytes(seed) ^ step) & 3) {
			case 0:
				acc = step - fold;
				break;
			case 1:
				step ^= Integer.rotateRight(mix, seed & 0x1f) - ((step | step) ^ step & 0x1a2);
				break;
			case 2:
				acc += acc << (seed & 0x1f);
				break;
			case 3:
				step += (acc + acc) * 55 + (mix ^ step);
				break;
			default:
				acc += (acc << (seed & 0x1f)) + Integer.rotateLeft(mix, step & 0x1f);
				break;
			}
			int masked = (step | step) ^ step & 0x12d;
			// The folded value multiplies mix, so an element whose halves are equal, such as 0 or
			// 0x0000000500000005, makes mix 0 and therefore lane 0.
			mix = (step ^ Integer.lowestOneBit(seed) ^ masked) * fold;
			lane = Integer.rotateRight(mix, seed & 0x1f);
		}
		return (long) (Integer.rotateLeft(acc, 20) + mix ^ lane) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Like expandLongs it clamps count to 0..64, but it counts an index down from n - 1 to 0 and
	 * branches on step - idx < mix to update either step and mix or acc.
	 */
	public List<Long> expandLongsAlt(int count) {
		int t = seed ^ count;
		int swapped = Integer.reverseBytes(t);
		int acc = 575433379;
		int mix = swapped ^ 0x224c6aa3;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int idx = n - 1 - i;
			int step = t ^ (t + t) * 529 - (mix >> (mix & 0x1f));
			if (step - idx < mix) {
				step ^= (Integer.reverse(acc) ^ mix) + (step ^ mix);
				mix ^= seed + acc;
			} else {
				acc -= step * acc + (step + idx);
			}

			int next = mix + (mix + idx) * 737;
			mix = next - (((idx | step) ^ step & 0x35b) - next * acc);
			t = step + ((acc + mix) * 849 ^ (Integer.highestOneBit(step) ^ acc));
			long combined = (long) (Integer.rotateLeft(acc, 7) + mix ^ t) << 32 ^ acc & 0xffffffffL;
			out.add(combined);
		}
		return out;
	}

	/**
	 * Same key contract as mixMap (prefix + original key + hex suffix, insertion order kept, nulls
	 * become "null" or an empty prefix), using a different carried state.
	 */
	public Map<String, String> mixMapReverse(Map<String, String> input, String prefix) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int tag = 575433671;
		int acc = swapped ^ 0x224c6bc7;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (input == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : input.entrySet()) {
			String key = String.valueOf(e.getKey());
			int h = key.hashCode();
			int shift = tag & 0x1f;
			// s, acc and tag carry over from the previous entry, so each suffix depends on every
			// earlier key.
			s ^= (tag + h) * 313 - (acc >>> shift);
			int step = tag + ((Integer.lowestOneBit(h) ^ tag) + (s >>> shift));
			int lane = step ^ (Integer.reverse(s) ^ acc ^ ((step | h) ^ step & 0x233));

			switch (Integer.rotateLeft(lane, lane & 0x1f) & 3) {
			case 0:
				s ^= (s + s) * 657;
				break;
			case 1:
				acc ^= lane + acc;
				break;
			case 2:
				s = (acc + h) * 895;
				break;
			case 3:
				s -= lane ^ Integer.highestOneBit(h);
				break;
			default:
				s = Integer.reverse(acc) ^ acc;
				break;
			}

			// The byte-reversed hash of this key seeds tag for the next entry and the suffix
			// below.
			tag = Integer.reverseBytes(h) ^ acc;
			String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft(tag, 31) ^ s ^ acc);
			out.put(key2, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Maps each int to one output int; acc is rebuilt per element from s, and s carries across
	 * elements, so each output depends on all earlier inputs.
	 */
	public int[] mixIntsAlt(int[] nums) {
		int s = seed;
		Integer.reverse(s);
		int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = nums[i];
			// step is recomputed from the running s for each element, giving acc a fresh start
			// value per element.
			int step = 575433479 + s;
			int acc = 0x224c6b03 ^ step;
			s = s + step - (acc + acc ^ ((0x224c6b07 | v) ^ 0x100));
			int rounds = 3;
			do {
				int t = (acc + v) * 347;
				int u = acc - (t - (s ^ seed));
				acc = u - ((Integer.reverseBytes(seed) ^ u) - (Integer.highestOneBit(u) ^ u));
			} while (--rounds > 0);
			out[i] = Integer.rotateLeft(575433479, 11) + acc ^ s;
		}
		return out;
	}

	/**
	 * Folds a two-level array into one long, visiting at most the first 16 rows and at most the
	 * first 16 cells of each row.
	 */
	public long foldNested(int[][] grid) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575433149;
		int tag = swapped ^ 0x224c69bd;
		int hn = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < hn; i++) {
			int[] row = grid[i];
			// Null rows are skipped without touching state, so they contribute as if absent; a
			// null grid gives the packed initial state.
			if (row == null) {
				continue;
			}
			int wn = Math.min(row.length, 16);
			for (int j = 0; j < wn; j++) {
				// Cells are visited right to left within each row.
				int val = grid[i][wn - 1 - j];
				int step = s + (acc + acc) * 267 + (tag << (acc & 0x1f));
				acc -= tag - acc;
				tag += step * step + (acc - acc);
				s = step + (tag + tag);
				for (int k = 0; k < 4; k++) {
					int choice = acc + (acc ^ tag);
					acc = choice + ((s << (s & 0x1f)) - (Integer.bitCount(s) ^ choice));
				}
			}
		}
		return (long) (Integer.rotateLeft(acc, 19) + tag ^ s) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Produces one output byte per input byte, keyed by extra ^ seed; each byte's low five bits
	 * set the rotation that rebuilds mixed, and mixed carries to later bytes.
	 */
	public byte[] scrambleBytes(byte[] data, int extra) {
		int mixed = extra ^ seed;
		int swapped = Integer.reverseBytes(mixed);
		int acc = 575433519;
		int tag = swapped ^ 0x224c6b2f;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte b = data[i];
			int sum = acc + mixed;
			int shifted = tag + sum;
			int doubled = mixed + mixed;
			acc = sum - (doubled * seed - (shifted + shifted) * 461);
			int lane = shifted - (seed ^ doubled);
			int t = doubled + (Integer.bitCount(doubled) ^ doubled ^ ((doubled | lane) ^ doubled & 0xe0));
			mixed = t ^ Integer.rotateRight(t, b & 0x1f);
			if ((Integer.bitCount(lane) ^ mixed) <= lane) {
				mixed -= Integer.lowestOneBit(seed) ^ acc;
				// mixed ^ mixed is 0, so tag becomes lane.
				tag = lane + (mixed ^ mixed);
			} else {
				tag = lane & 0x265 ^ (seed | lane);
			}
			out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ mixed ^ tag);
		}
		return out;
	}

	/**
	 * Folds up to 32 longs in order into one packed long, carrying acc, s and hist from element to
	 * element.
	 */
	public long foldLongsTwo(long[] input) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int acc = 575433490;
		int hist = bits ^ 0x224c6b12;
		int n = (input == null) ? 0 : Math.min(input.length, 32);
		for (int i = 0; i < n; i++) {
			long v = input[i];
			// Same 64-to-32 fold as foldLongsAlt: low word XOR high word.
			int fold = (int) (v ^ v >>> 32);
			if ((acc + acc) * 199 == 11) {
				acc = s & 0xff ^ (s | s);
				Integer.bitCount(acc);
			} else {
				// ^ binds looser than * and >>>, so this is ((s + hist) * 733) ^ (acc >>> (fold &
				// 0x1f)) ^ acc.
				acc = (s + hist) * 733 ^ acc >>> (fold & 0x1f) ^ acc;
			}
			s = acc - hist;
			int step = hist + (Integer.rotateRight(acc, fold & 0x1f) ^ (Integer.lowestOneBit(acc) ^ s));
			hist = step ^ (fold + step) * 843;
		}
		return (long) (Integer.rotateLeft(acc, 23) - hist ^ s) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Returns one output character per input character for at most 64 characters, built from state
	 * that starts at seed and evolves per step.
	 */
	public String scrambleText(String text) {
		int t = seed;
		int swapped = Integer.reverseBytes(t);
		int hash = 575433006;
		int acc = swapped ^ 0x224c692e;
		if (text == null)
			text = "";
		int n = Math.min(text.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			text.charAt(n - 1 - i);
			int step = hash + (hash - seed ^ Integer.rotateRight(t, hash & 0x1f));
			int lane = step - ((Integer.reverseBytes(t) ^ step) + (t >> (t & 0x1f)));
			int rounds = 2;
			do {
				acc = (acc ^ t * acc - (lane - acc)) + t * t;
			} while (--rounds > 0);
			switch (acc - seed & 3) {
			case 0:
				t += lane * t;
				break;
			case 1:
				break;
			case 2:
				Integer.rotateRight(acc, acc & 0x1f);
				break;
			default:
				Integer.lowestOneBit(seed);
				break;
			}
			hash = t - t;
			acc = hash >> (seed & 0x1f) ^ hash << (seed & 0x1f);
			// The low six bits plus 32 give a code from 32 to 95, so the output holds only ASCII
			// space through underscore.
			out.append((char) (((Integer.rotateLeft(hash, 5) - acc ^ t) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Produces one output byte per input byte from state keyed by extra ^ seed; a rotated
	 * comparison of tag and acc picks how left and right are formed before acc is rebuilt.
	 */
	public byte[] whitenBytes(byte[] data, int extra) {
		int mixed = extra ^ seed;
		int swapped = Integer.reverseBytes(mixed);
		int acc = 575433200;
		int tag = swapped ^ 0x224c69f0;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte b = data[i];
			int sum = tag + acc;
			// sum * 485 - sum * 235 equals sum * 250 in wrapping arithmetic.
			int mix = mixed + (sum * 485 - sum * 235);
			int lane = seed ^ mix;
			mixed = Integer.rotateLeft(acc, mix & 0x1f) ^ lane;
			int left;
			int right;
			if (Integer.rotateRight(tag, acc & 0x1f) > acc) {
				mixed ^= seed + mixed;
				left = (acc | tag) ^ acc & 0xb8;
				right = mixed - acc;
			} else {
				// The signed byte is widened with its sign, so b = -1 contributes -tag here.
				left = tag * b;
				right = acc ^ mixed;
			}
			int diff = left - right;
			acc = (seed * diff ^ diff) + (b * mixed ^ mixed * tag);
			out[i] = (byte) (Integer.rotateLeft(acc, 17) + tag ^ mixed);
		}
		return out;
	}

	/**
	 * Returns the index of the last of the first 32 positions whose evolving mixed value equals
	 * target, or -1 when none match or arr is null or empty.
	 */
	public int findIndex(int[] arr, int target) {
		int probe = seed ^ target;
		int swapped = Integer.reverseBytes(probe);
		int acc = 575433566;
		int mix = swapped ^ 0x224c6b5e;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int matchIndex = -1;
		for (int i = 0; i < n; i++) {
			int rv = arr[i];
			int rounds = 4;
			do {
				if ((acc + mix) * 711 < mix) {
					mix -= probe * mix;
				} else {
					mix += (probe | mix) ^ probe & 0x84;
				}
			} while (--rounds > 0);

			acc = (acc + ((probe + seed) * 153 + acc * probe) >> (seed & 0x1f)) - (probe + probe);
			probe = (seed + mix) * 137;
			mix ^= mix >>> (acc & 0x1f);
			// Later matches overwrite matchIndex, so with matches at 3 and 7 the result is 7.
			if ((Integer.rotateLeft(acc, 23) - mix ^ probe) == target) {
				matchIndex = i;
			}
		}
		return matchIndex;
	}

	/**
	 * Mixes one int with seed through four rounds on (t, acc), then derives p, q and r and folds
	 * two helper words into q.
	 */
	public int mixWord(int value) {
		int t = seed ^ value;
		int swapped = Integer.reverseBytes(t);
		int acc = 575432964;
		int mix = swapped ^ 0x224c6904;
		int n = 4;
		do {
			if (t - seed >= acc) {
				int shift = mix & 0x1f;
				t += Integer.rotateLeft(acc, shift) + (acc << shift);
			} else {
				acc -= (t | t) ^ t & 0x98;
			}
		} while (--n > 0);

		int[] parts = new int[2];
		int p = (t - (mix << (acc & 0x1f)) + acc) * 891;
		int q = p ^ acc ^ (Integer.reverseBytes(p) ^ mix) ^ acc + mix;
		int r = mix - ((acc ^ value) + (Integer.reverseBytes(value) ^ mix));
		parts[0] = acc + acc;
		parts[1] = r >>> (q & 0x1f);
		// Each pass XORs in one parts entry, and parts[1] depends on q's value before the loop.
		for (int i = 0; i < 2; i++) {
			q ^= (Integer.reverseBytes(parts[i]) ^ q) - (Integer.highestOneBit(parts[i]) ^ r);
		}
		return Integer.rotateLeft(acc, 8) - r ^ q;
	}

	/**
	 * Derives one int per input element (capped at 32) from state starting at seed, then sorts
	 * those derived values.
	 */
	public int[] sortInts(int[] arr, boolean descending) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575432956;
		int t = swapped ^ 0x224c68fc;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int shift = v & 0x1f;
			int r = t >> (t & 0x1f) ^ Integer.rotateLeft(t, shift);
			int step = acc + seed;
			s -= Integer.rotateRight(r, seed & 0x1f) ^ s >>> (s & 0x1f);
			t = s - step;
			acc = step + (s << shift);
			switch ((Integer.reverseBytes(t) ^ acc) & 3) {
			case 0:
				t ^= seed + t;
				break;
			case 1:
				acc += Integer.rotateRight(t, shift);
				break;
			default:
				t -= acc + t ^ v * t;
				break;
			}
			// The values sorted below are these derived ints, not the caller's array, which is
			// only read.
			out[i] = Integer.rotateLeft(acc, 28) + t ^ s;
		}
		// insertion sort; descending when the flag is set
		for (int i = 1; i < n; i++) {
			int v = out[i];
			int j = i - 1;
			while (j >= 0) {
				// Strict comparison means an equal neighbour stops the shift, so the sort is
				// stable; for example, [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when descending
				// is set.
				boolean shouldMove = descending ? (out[j] < v) : (out[j] > v);
				if (!shouldMove)
					break;
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = v;
		}
		return out;
	}

	/**
	 * Encodes up to 64 characters in order into printable ASCII, feeding each character into h so
	 * that later characters depend on earlier ones.
	 */
	public String mixTextSimple(String text) {
		int h = Integer.reverse(seed) ^ 0x224c688c;
		if (text == null)
			text = "";
		int n = Math.min(text.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			int mixRes = (h >> (h & 0x1f)) - (h + seed) * 217 + (h ^ seed);
			// Subtracting a negative constant adds it, and the char is widened to its UTF-16 code
			// unit.
			h = c + mixRes - -364539816;
			int square = mixRes * mixRes;
			int write = Integer.rotateLeft(575432844, 4) - h ^ square + square;
			// Output codes fall in 32..95, as in scrambleText.
			sb.append((char) ((write & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Reads up to the first 64 characters from last to first and cuts a chunk after each character
	 * whose check value has both low bits clear. Joining the chunks gives that prefix reversed,
	 * and no chunk is ever empty.
	 */
	public List<String> splitChunks(String text) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575433573;
		int t = swapped ^ 0x224c6b65;
		if (text == null)
			text = "";
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			int[] parts = new int[3];
			int step = t + (t + acc) * 93;
			int lane = step + ((acc | step) ^ acc & 0x2be);
			acc += (s | acc) ^ s & 0x8a;
			parts[0] = Integer.highestOneBit(lane) ^ acc;
			parts[1] = s >>> (seed & 0x1f);
			parts[2] = acc >>> (lane & 0x1f);
			for (int j = 0; j < 3; j++) {
				acc = Integer.rotateLeft(s, parts[j] & 0x1f) ^ seed * lane;
			}
			t = lane >>> (c & 0x1f);
			cur.append(c);
			// Masking with 3 means a cut happens when chk is 0, which occurs for one of four
			// check-value patterns.
			int chk = (Integer.rotateLeft(acc, 17) - t ^ s) & 3;
			if (chk == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Characters after the last cut form a final chunk; empty or null text returns an empty
		// list.
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Encodes up to 64 characters from last to first into printable ASCII; each character's low
	 * five bits set the shift and rotation that update h.
	 */
	public String mixTextAlt(String text) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int h = 575433468;
		int acc = reversed ^ 0x224c6afc;
		if (text == null) {
			text = "";
		}
		int n = Math.min(text.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			int step = acc + s * acc;
			int lane = h ^ ((s | 1) ^ s & 0x3a8) + Integer.rotateLeft(h, 1);
			for (int j = 0; j < 2; j++) {
				s -= s - seed;
				step -= (step | s) ^ step & 0x38b;
			}
			int next = lane - (s ^ s);
			acc = step - (Integer.rotateRight(step, next & 0x1f) - (seed ^ step));
			int shift = c & 0x1f;
			h = next * acc ^ (acc >> shift ^ Integer.rotateRight(s, shift));
			out.append((char) (((Integer.rotateLeft(h, 28) - acc ^ s) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Same running-XOR prefix as prefixLongs, but the packed word has mix in its low 32 bits, and
	 * the two low bits of a rotated mix choose the update.
	 */
	public long[] prefixLongsAlt(int[] values) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int mix = 575433179;
		int acc = swapped ^ 0x224c69db;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long running = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int k = mix & 0x1f;
			int r = Integer.rotateLeft(mix, k);
			switch (r & 3) {
			case 0:
				mix = (seed | s) ^ s & 0x18f;
				break;
			case 1:
				acc += Integer.rotateRight(s, k);
				break;
			case 2:
				acc *= v;
				break;
			case 3:
				mix = (v + acc) * 469;
				break;
			default:
				acc ^= v + mix + Integer.rotateRight(mix, s & 0x1f);
				break;
			}
			acc -= (mix ^ acc) + (mix + s) * 575;
			int current = s - (Integer.bitCount(acc) ^ s);
			for (int j = 0; j < 2; j++) {
				mix -= (mix << (current & 0x1f)) + (current - acc);
				acc = Integer.reverseBytes(seed) ^ current;
			}
			mix += mix - seed - ((mix | mix) ^ mix & 0x2bd);
			s = current - (Integer.rotateLeft(mix, current & 0x1f) - (current + current) * 857);
			running ^= (long) (Integer.rotateLeft(mix, 26) ^ s ^ acc) << 32 ^ mix & 0xffffffffL;
			out[i] = running;
		}
		return out;
	}

	/**
	 * Folds up to 32 longs in order, subtracting each folded value into s and then running two
	 * rounds that OR and mask t with acc.
	 */
	public long foldLongsThree(long[] values) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575433042;
		int t = swapped ^ 0x224c6952;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[i];
			int mix = acc + (s + s);
			// Adds s to itself before subtracting the 64-to-32 fold of v, so s doubles apart from
			// the input term.
			s += s - (int) (v ^ v >>> 32);
			acc = mix + (mix - s);
			for (int i2 = 0; i2 < 2; i2++) {
				int left;
				int right;
				if (seed * s != i2) {
					left = t | acc;
					right = t & 0x304;
				} else {
					left = (acc | t) ^ acc & 0x2b2;
					right = Integer.rotateRight(acc, acc & 0x1f);
				}
				s += left ^ right;
			}
		}
		return (long) (Integer.rotateLeft(acc, 8) ^ s ^ t) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Reads up to 64 characters from last to first and cuts a chunk when the check value's low
	 * three bits are all zero; the trailing remainder is kept as a last chunk.
	 */
	public List<String> splitByMask(String text) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int acc = 575433484;
		int t = reversed ^ 0x224c6b0c;
		if (text == null) {
			text = "";
		}
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			int step = s ^ (Integer.reverse(seed) ^ t);
			int lane = step ^ (t + t) * 973 - (step >> (acc & 0x1f));
			int hash = lane + lane * lane;
			acc += (t >> (seed & 0x1f)) - (hash ^ hash);
			int j = 3;
			do {
				t = Integer.reverse(seed) ^ hash ^ (acc + acc) * 355;
			} while (--j > 0);

			s = hash ^ t + c;
			cur.append(c);
			// & 7 cuts on one of eight patterns, so chunks tend to be longer than with the & 3
			// check in splitChunks.
			int chk = (Integer.rotateLeft(acc, 1) + t ^ s) & 7;
			if (chk == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Encodes up to 64 characters in forward order into codes 32..95; each character enters t,
	 * which carries to the next step.
	 */
	public String mixTextTail(String text) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575433076;
		int t = swapped ^ 0x224c6974;
		if (text == null) {
			text = "";
		}
		int n = Math.min(text.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			for (int j = 0; j < 4; j++) {
				s += acc - acc ^ s - seed;
			}
			int step = acc + (((acc | s) ^ acc & 0xf6) + (t + t) * 39);
			acc = step ^ ((t | step) ^ t & 0x1c9 ^ (Integer.reverseBytes(seed) ^ s));
			t -= (c ^ acc) - Integer.rotateRight(acc, acc & 0x1f);
			out.append((char) (((Integer.rotateLeft(acc, 16) - t ^ s) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Same key contract as mixMap, where each key's hash enters a three-rotation pass over acc and
	 * then one of four adjustments.
	 */
	public Map<String, String> mixMapIndexed(Map<String, String> input, String prefix) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575432935;
		int t = swapped ^ 0x224c68e7;
		Map<String, String> m2 = new LinkedHashMap<String, String>();
		if (input == null)
			return m2;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> e : input.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			int[] idx = new int[]{Integer.rotateLeft(s, t & 0x1f), Integer.rotateLeft(t, acc & 0x1f), s - seed};

			for (int i = 0; i < 3; i++) {
				acc ^= s << (idx[i] & 0x1f);
			}
			s -= ((acc + s ^ Integer.rotateLeft(s, h & 0x1f)) + s) * 363;
			int ord = t + h;
			// s ^ s is 0, so t is 0 at the switch and rotateRight(acc, 0) & 3 reduces to acc & 3.
			t = s ^ s;
			acc = ord + ((ord | ord) ^ ord & 0x146);
			switch (Integer.rotateRight(acc, t & 0x1f) & 3) {
			case 0:
				acc ^= acc - seed;
				break;
			case 1:
				t = (acc << (s & 0x1f)) + (acc - h);
				break;
			case 2:
				s += (seed + acc) * 951 ^ s - s;
				break;
			default:
				t -= h + t;
				break;
			}
			String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) + t ^ s);
			m2.put(key2, String.valueOf(e.getValue()));
		}
		return m2;
	}

	/**
	 * Reads up to 64 characters from last to first, feeding each into step and acc, and cuts a
	 * chunk when the check value's low three bits are all zero.
	 */
	public List<String> splitByMaskAlt(String text) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575433460;
		int t = swapped ^ 0x224c6af4;
		if (text == null) {
			text = "";
		}
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			int step = t + (s + c) * 293;
			for (int j = 0; j < 2; j++) {
				// x ^ lowestOneBit(x) clears the lowest set bit, and the test is signed, so any
				// negative step passes.
				if ((Integer.lowestOneBit(step) ^ step) <= 21) {
					s += (acc | c) ^ acc & 0x82;
				} else {
					step ^= step + s;
				}
			}
			int next = acc - (step ^ step);
			acc = next - (next + step) * 437;
			int mixStep = step - (acc * seed + (step - c));

			switch ((Integer.bitCount(seed) ^ mixStep) & 3) {
			case 0:
				s = mixStep * mixStep;
				break;
			case 1:
				s ^= mixStep - acc ^ (mixStep ^ mixStep);
				break;
			case 2:
				acc = (s + c) * 741;
				break;
			case 3:
				acc ^= mixStep + c;
				break;
			default:
				s += s - mixStep - s * s;
				break;
			}
			t = mixStep - (mixStep + acc);
			cur.append(c);
			int chk = (Integer.rotateLeft(acc, 1) - t ^ s) & 7;
			if (chk == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Rescales each of up to 32 doubles by a factor derived from its bit pattern and the running
	 * state.
	 */
	public double[] scaleDoubles(double[] values) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int mix = 575433351;
		int acc = swapped ^ 0x224c6a87;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The cast keeps only the low 32 bits of the IEEE bits, so 1.0 and 2.0, whose low
			// words are both zero, enter identically here.
			int pre = acc ^ ((int) Double.doubleToLongBits(values[i]) ^ s ^ (Integer.bitCount(seed) ^ acc));
			int tmp = s ^ (Integer.reverse(pre) ^ s) - (s + pre);
			if ((Integer.lowestOneBit(seed) ^ mix) < mix) {
				s = tmp + ((pre + pre) * 789 + ((pre | tmp) ^ pre & 0x85));
				mix -= seed * mix;
			} else {
				s = seed * mix - (tmp >>> (pre & 0x1f));
			}
			int lane = mix - ((mix | pre) ^ mix & 0x1c);
			int combined = pre | s;
			acc = pre - ((pre & 0x281 ^ combined) - (combined ^ pre & 0x2b8));
			mix = lane + lane * acc;
			// The multiplier is in 1..128 and the divisor is at least 1, so the sign is kept; for
			// example, 2.0 with a masked value of 2 and acc = -1 gives 2.0 * 3 / 2 = 3.0. NaN
			// stays NaN, and infinities keep their sign.
			double scaled = values[i] * (((Integer.rotateLeft(mix, 24) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
			out[i] = scaled;
		}
		return out;
	}

	/**
	 * Like mixPair: a gcd of two operands of at least 1, XORed with a mixed int that is
	 * sign-extended to long.
	 */
	public long mixPairAlt(int a, int b) {
		int t = a ^ b ^ seed;
		int reversed = Integer.reverse(t);
		int acc = 575433064;
		int mix = reversed ^ 0x224c6968;
		int lane = mix + (Integer.rotateLeft(575433064, 8) ^ mix * t) + t * 575433064;
		int shifted = t ^ (t ^ t) + (t >>> 8);
		for (int i = 0; i < 4; i++) {
			if (lane * lane <= 17) {
				acc ^= acc ^ a;
			} else {
				shifted = lane >> (shifted & 0x1f);
			}
		}
		int n = Integer.rotateLeft(shifted, lane & 0x1f) ^ acc << (seed & 0x1f);
		// Both operands are at least 1 and computed in long, for the same reasons as in mixPair.
		long ra = Math.abs((long) a) + (n & 0xff) + 1L;
		long rb = Math.abs((long) b) + (acc & 0xff) + 1L;
		while (rb != 0) {
			long tmp = ra % rb;
			ra = rb;
			rb = tmp;
		}
		return ra ^ (n ^ Integer.rotateLeft(acc, 16) ^ lane);
	}

	/**
	 * Generates up to 64 packed longs (count clamped to 0..64) with an index counting down; the
	 * two low bits of t + acc pick the last adjustment per entry.
	 */
	public List<Long> expandLongsThird(int count) {
		int t = seed ^ count;
		int bits = Integer.bitCount(t);
		int mix = 575433708;
		int acc = bits ^ 0x224c6bec;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int x = n - 1 - i;
			acc -= t + x - Integer.rotateRight(acc, seed & 0x1f);
			t = (Integer.bitCount(acc) ^ acc) - ((t | mix) ^ mix & 0xaf);
			for (int j = 0; j < 4; j++) {
				int key;
				int lane;
				if (((mix | j) ^ mix & 0x12c) > t) {
					key = seed;
					lane = acc - key;
				} else {
					key = seed;
					lane = (acc | key) ^ acc & 0x2cd;
				}
				t -= key ^ mix ^ lane;
			}
			mix -= Integer.reverse(acc) ^ t;
			switch (t + acc & 3) {
			case 0:
				mix += Integer.reverseBytes(x) ^ acc ^ (t ^ t);
				break;
			case 1:
				t = Integer.rotateLeft(acc, t & 0x1f) ^ t;
				break;
			case 2:
				t += t * t;
				break;
			case 3:
				t -= t + mix - (t << (t & 0x1f));
				break;
			default:
				t -= mix * t ^ (Integer.lowestOneBit(x) ^ t);
				break;
			}

			// Here mix fills the low word and the rotated combination fills the high word.
			long combined = (long) (Integer.rotateLeft(mix, 16) ^ t ^ acc) << 32 ^ mix & 0xffffffffL;
			out.add(Long.valueOf(combined));
		}
		return out;
	}

	/**
	 * Generates up to 64 packed longs with count clamped to 0..64, rebuilding t from acc and mix
	 * each entry, with mix in the low word.
	 */
	public List<Long> expandLongsFourth(int count) {
		int t = seed ^ count;
		int bits = Integer.bitCount(t);
		int mix = 575433598;
		int acc = bits ^ 0x224c6b7e;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			t += mix ^ mix;
			int shift = acc & 0x1f;
			Integer.rotateRight(acc, shift);
			Integer.lowestOneBit(mix);

			for (int j = 0; j < 4; j++) {
				t = (acc + acc) * 739 - (Integer.lowestOneBit(mix) ^ acc);
			}
			acc += (t << (t & 0x1f)) + Integer.rotateRight(acc, shift);
			mix = mix + ((seed | acc) ^ acc & 0x2e2) ^ (Integer.bitCount(t) ^ acc);
			long combined = (long) (Integer.rotateLeft(mix, 6) + acc ^ t) << 32 ^ mix & 0xffffffffL;
			out.add(Long.valueOf(combined));
		}
		return out;
	}

	/**
	 * Sorts up to 32 values, read from last to first, into buckets 0 to 3 held in a TreeMap, so
	 * keys iterate in ascending order. Only buckets that receive a value appear.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] values) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575433811;
		// t is never reassigned below, so every stored value is XORed with the same t.
		int t = swapped ^ 0x224c6c53;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = values[n - 1 - i];
			int step = s - ((acc | v) ^ acc & 0x146);
			for (int j = 0; j < 3; j++) {
				if (((t | step) ^ t & 0x37e) == step) {
					acc ^= (acc + step) * 63;
				} else {
					int sum = t + acc;
					step += sum ^ sum;
				}
			}
			int masked = acc & 0xfd ^ (acc | acc);
			acc = masked - (masked >> (step & 0x1f));
			s = step - (((step | acc) ^ step & 0xc7) + (seed + t) * 829);
			int raw = Integer.rotateLeft(acc, 15) ^ s ^ t;
			// Clearing the sign bit keeps the remainder in 0..3.
			int bucket = (raw & 0x7fffffff) % 4;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				buckets.put(bucket, list);
			}
			// Because t is fixed for a given seed, XORing a stored value with t again gives back
			// the input value; within a list, values appear in reverse input order.
			list.add(Integer.valueOf(v ^ t));
		}
		return buckets;
	}

	/**
	 * Generates up to 64 packed longs with count clamped to 0..64; the reversed-order index x
	 * feeds lane through reverseBytes and sets the final shift of acc.
	 */
	public List<Long> expandLongsFifth(int count) {
		int t = seed ^ count;
		int swapped = Integer.reverseBytes(t);
		int acc = 575433424;
		int mix = swapped ^ 0x224c6ad0;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int x = n - 1 - i;
			for (int j = 0; j < 4; j++) {
				if (t * seed <= 13) {
					t ^= t * mix;
				} else {
					t = acc >> (seed & 0x1f);
				}
			}
			int sum = acc + mix;
			t += sum;
			int lane = acc ^ acc + t - sum * 463 ^ Integer.reverseBytes(x) ^ Integer.rotateLeft(mix, t & 0x1f);
			mix -= lane >> (lane & 0x1f);
			acc = lane >> (x & 0x1f);
			long combined = (long) (Integer.rotateLeft(acc, 13) ^ t ^ mix) << 32 ^ acc & 0xffffffffL;
			out.add(Long.valueOf(combined));
		}
		return out;
	}

	/**
	 * Generates up to 64 packed longs with count clamped to 0..64, running four rounds on acc,
	 * then two rounds that subtract deltas that depend on the entry index.
	 */
	public List<Long> expandLongsSixth(int count) {
		int t = seed ^ count;
		int swapped = Integer.reverseBytes(t);
		int mix = 575433285;
		int acc = swapped ^ 0x224c6a45;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			mix ^= ((mix | t) ^ mix & 0x18d) - ((seed | t) ^ t & 0x3d3);
			// x runs 3, 2, 1, 0, so these are four rounds, with x scaling mix in the second
			// branch.
			for (int x = 3; x >= 0; x--) {
				int delta;
				if ((Integer.reverseBytes(seed) ^ t) > t) {
					acc = (t | mix) ^ t & 0x291;
					delta = (seed | mix) ^ mix & 0x11f;
				} else {
					delta = mix * x - (seed + acc);
				}
				acc += delta;
			}
			acc -= Integer.rotateRight(t, t & 0x1f);
			for (int y = 0; y < 2; y++) {
				int delta;
				if ((acc + y) * 777 != t) {
					delta = mix ^ t ^ mix + i;
				} else {
					acc <<= acc & 0x1f;
					delta = mix + t;
				}
				acc -= delta;
			}
			int shifted = mix >> (mix & 0x1f);
			t = shifted - (((seed | mix) ^ mix & 0xd6) - (shifted ^ i));

			long combined = (long) (Integer.rotateLeft(mix, 31) + acc ^ t) << 32 ^ mix & 0xffffffffL;
			out.add(Long.valueOf(combined));
		}
		return out;
	}

	/**
	 * Encodes up to 64 characters from last to first into codes 32..95; each character steers only
	 * which branch updates t or acc.
	 */
	public String mixTextReverse(String text) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int acc = 575433476;
		int t = reversed ^ 0x224c6b04;
		if (text == null) {
			text = "";
		}
		int n = Math.min(text.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			int step = s + (t - seed);
			int mix = step + (t - t - (step + seed) * 205) + (t ^ t);
			// The char is compared as its code unit, so larger characters favour the branch that
			// changes t.
			if ((Integer.lowestOneBit(seed) ^ acc) <= c) {
				t ^= (Integer.lowestOneBit(mix) ^ mix) - (mix ^ Integer.reverse(seed));
			} else {
				acc -= (acc ^ seed) - (seed + acc) * 567;
			}
			s = Integer.rotateLeft(acc, t & 0x1f) + ((seed | t) ^ t & 0x94);
			acc ^= Integer.highestOneBit(acc) ^ acc ^ (Integer.highestOneBit(seed) ^ acc);
			out.append((char) (((Integer.rotateLeft(acc, 22) ^ s ^ t) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Mixes one int with seed through a fixed base value, one shift by mix, and two rounds on s.
	 */
	public int mixScalarAlt(int a) {
		int t = a ^ seed;
		int mix = Integer.reverseBytes(t) ^ 0x224c6979;
		// mix ^ mix is 0, so base and step depend only on the constant, and lane equals t.
		int zero = mix ^ mix;
		int base = 575433081 + zero;
		int step = (base >> (base & 0x1f)) + zero;
		int lane = t - (step - step);
		int next = lane + (mix << (lane & 0x1f) ^ (lane ^ lane));
		int s = step + (mix + next) * 877;
		for (int i = 0; i < 2; i++) {
			if ((Integer.bitCount(mix) ^ s) < 15) {
				s >>>= mix & 0x1f;
			} else {
				s -= (Integer.reverseBytes(i) ^ mix) + Integer.rotateRight(next, i & 0x1f);
			}
		}
		return next ^ Integer.rotateLeft(s, 20) + mix;
	}

	/**
	 * Produces one output byte per input position from state keyed by key ^ seed, running two
	 * rounds on t per byte.
	 */
	public byte[] xorBytes(byte[] data, int key) {
		int acc = Integer.reverse(key ^ seed) ^ 0x224c69ee;
		int len = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte v = data[i];
			int t = acc - ((acc | acc) ^ acc & 0x1a2);
			int mix = t ^ 0x224c69ee ^ (seed ^ 0x224c69ee);
			int guard = 2;
			do {
				if (575433198 - seed == mix) {
					t = t * 575433198 ^ (mix ^ t);
				} else {
					t -= 575433198 << (mix & 0x1f);
				}
			} while (--guard > 0);
			acc = t + (Integer.lowestOneBit(mix) ^ 0x224c69ee);
			out[i] = (byte) (mix ^ Integer.rotateLeft(575433198, 9) ^ acc);
		}
		return out;
	}

	/**
	 * Mixes one int with seed through four rounds on w, then a rotation by d's low five bits and a
	 * shift by value's low five bits.
	 */
	public int mixSeedWord(int value) {
		int d = seed ^ value;
		int w = 0x224c6c57 ^ Integer.reverse(d);
		// iterCount runs 3 down to 0, so four rounds, and it enters each step through the OR term.
		for (int iterCount = 3; iterCount >= 0; iterCount--) {
			int step = w - (d ^ w);
			w = step - ((seed + d) * 595 + ((step | iterCount) ^ step & 0x24e));
		}
		int iterCount = 3;
		int shift;
		do {
			shift = d & 0x1f;
		} while (--iterCount > 0);
		int rotated = Integer.rotateLeft(w, shift);
		int t = w + (w + value - Integer.rotateRight(rotated, w & 0x1f));
		t = t + (t << (value & 0x1f) ^ Integer.rotateRight(t, t & 0x1f));
		return Integer.rotateLeft(rotated, 4) ^ d ^ t;
	}

	/**
	 * Splits up to the first 64 characters in forward order, cutting after a character when bit 2
	 * of the check value is clear; joining the chunks reproduces that prefix.
	 */
	public List<String> splitOnMask(String text) {
		int s = seed;
		int swapped = Integer.reverseBytes(s);
		int acc = 575433085;
		int t = swapped ^ 0x224c697d;
		if (text == null) {
			text = "";
		}
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			int zero = acc - acc;
			int t2 = t + (s * t ^ zero);
			for (int j = 0; j < 3; j++) {
				t2 += t2 - c ^ (acc ^ c);
				s += (Integer.bitCount(seed) ^ s) + (Integer.bitCount(t2) ^ t2);
			}
			int lane = t2 ^ (acc << (t2 & 0x1f)) + (s + t2);
			int next = lane ^ (zero ^ (Integer.highestOneBit(s) ^ lane));
			t = next ^ next - next;
			for (int u = 0; u < 3; u++) {
				s += acc ^ s;
				acc += s - t - acc * u;
			}
			cur.append(c);
			// & 4 tests a single bit, so a cut happens whenever that bit is 0, independent of the
			// other bits.
			int chk = (Integer.rotateLeft(acc, 25) - t ^ s) & 4;
			if (chk == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Splits up to 64 characters in forward order, with each character entering lane and the
	 * switch selector; it cuts when bits 1 and 2 of the check value are both clear.
	 */
	public List<String> splitOnMaskAlt(String text) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int acc = 575433362;
		int t = bits ^ 0x224c6a92;
		if (text == null) {
			text = "";
		}
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			int step = s - ((seed | s) ^ s & 0x1b6);
			int lane = t + (step - c);
			switch (Integer.rotateLeft(lane, lane & 0x1f) & 3) {
			case 0:
				step += Integer.reverse(c) ^ step;
				break;
			case 1:
				acc ^= Integer.rotateRight(step, step & 0x1f) + ((lane | c) ^ lane & 0x328);
				break;
			case 2:
				step += Integer.rotateRight(lane, seed & 0x1f) - ((lane | c) ^ lane & 0x278);
				break;
			case 3:
				step += (step | lane) ^ step & 0x288;
				break;
			default:
				step -= Integer.bitCount(lane) ^ step;
				break;
			}
			int rev = Integer.reverse(lane) ^ lane;
			s = step - (rev ^ step + seed);
			int shifted = lane ^ lane >>> (seed & 0x1f);
			t = shifted + (shifted >>> (c & 0x1f));
			cur.append(c);
			int chk = (Integer.rotateLeft(acc, 4) - t ^ s) & 6;
			if (chk == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Mixes two ints with seed into one int; the two low bits of (w | x) ^ (w & 0x31b) choose
	 * whether w or z is adjusted.
	 */
	public int mixIntPair(int x, int y) {
		int tmp = y ^ x ^ seed;
		int t = Integer.reverseBytes(tmp) ^ 0x224c6b68;
		int w = t + (575433576 + t) * 165;
		Integer.reverseBytes(tmp);
		// XORing with its highest set bit clears that bit, so z is w without its top set bit, or 0
		// when w is 0.
		int z = Integer.highestOneBit(w) ^ w;
		int shift = w & 0x1f;
		int sum = tmp + (w << shift);
		switch (((w | x) ^ w & 0x31b) & 3) {
		case 0:
			w += x * z;
			break;
		case 1:
			w ^= (w ^ sum) - (shift ^ (w | w));
			break;
		case 2:
			z += z << (z & 0x1f);
			break;
		case 3:
			z ^= seed ^ sum;
			break;
		default:
			z *= z;
			break;
		}
		return Integer.rotateLeft(z, 6) - w ^ sum;
	}

	/**
	 * Maps each of up to 32 ints to one output int in the same slot, with no element moved; the
	 * two low bits of t ^ s pick one of four updates, and s and acc carry to later slots.
	 */
	public int[] rotateInts(int[] nums) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int acc = 575433510;
		int t = bits ^ 0x224c6b26;
		int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = nums[i];
			switch ((t ^ s) & 3) {
			case 0:
				s -= s << (seed & 0x1f);
				break;
			case 1:
				s ^= (seed + acc) * 179;
				break;
			case 2:
				s ^= (seed | t) ^ t & 0xb8 ^ (s + v) * 797;
				break;
			default:
				acc += Integer.rotateLeft(t, seed & 0x1f);
				break;
			}
			s = s ^ (s ^ s ^ ((t | acc) ^ t & 0x148)) ^ (acc >>> (v & 0x1f) ^ t << (seed & 0x1f));
			for (int j = 0; j < 4; j++) {
				acc = t - t + Integer.rotateRight(s, seed & 0x1f);
				s += t + s ^ Integer.rotateLeft(s, s & 0x1f);
			}
			acc += (t + t) * 551 ^ Integer.rotateRight(acc, s & 0x1f);
			out[i] = Integer.rotateLeft(acc, 22) - t ^ s;
		}
		return out;
	}

	/**
	 * Mixes two ints with seed into one int, choosing one of two lane formulas by comparing a
	 * masked form of data with tag.
	 */
	public int mixIntPairTwo(int x, int y) {
		int data = y ^ x ^ seed;
		int h = Integer.bitCount(data) ^ 0x224c6acc;
		int tag = 575433420 - Integer.rotateLeft(h, 12);
		Integer.reverseBytes(seed);
		for (int i = 0; i < 2; i++) {
			h = Integer.rotateLeft(tag, h & 0x1f) ^ (Integer.highestOneBit(seed) ^ tag);
		}
		// The whole expression before the colon is XORed with tag + x, because + binds tighter
		// than ^.
		int lane = ((data | seed) ^ data & 0x131) > tag
				? tag - (data + (Integer.rotateRight(h, seed & 0x1f) + h * data)) ^ tag + x
				: data + ((data | h) ^ data & 0x3db);
		int same = h + (h ^ h);
		return Integer.rotateLeft(tag + ((tag ^ tag) + (x + same) * 307), 30) ^ lane ^ same;
	}

	/**
	 * Generates up to 64 packed longs with count clamped to 0..64, running three rounds on acc and
	 * mix each entry, with mix in the low word.
	 */
	public List<Long> expandLongsSeventhList(int count) {
		int t = seed ^ count;
		int swapped = Integer.reverseBytes(t);
		int mix = 575433127;
		int acc = swapped ^ 0x224c69a7;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int s = 3;
			do {
				acc += t * seed - (mix + t);
				mix += mix << (seed & 0x1f);
			} while (--s > 0);
			int combined = acc + (mix + t) * 69;
			acc = combined ^ combined - i;
			t += mix - acc;
			long combinedL = (long) (Integer.rotateLeft(mix, 4) + acc ^ t) << 32 ^ mix & 0xffffffffL;
			out.add(Long.valueOf(combinedL));
		}
		return out;
	}

	/**
	 * Same key contract as mixMap, where each key's hash enters mix and three rounds decide
	 * whether t or s changes.
	 */
	public Map<String, String> mixMapSalted(Map<String, String> input, String prefix) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int mix = 575432843;
		int t = bits ^ 0x224c688b;
		Map<String, String> m2 = new LinkedHashMap<String, String>();
		if (input == null) {
			return m2;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : input.entrySet()) {
			String key = String.valueOf(e.getKey());
			int h = key.hashCode();
			mix ^= (mix + h) * 319 ^ seed * mix;
			for (int j = 0; j < 3; j++) {
				if (Integer.rotateLeft(t, t & 0x1f) > t) {
					t ^= (Integer.bitCount(seed) ^ t) + (Integer.bitCount(t) ^ s);
				} else {
					s = (t << (s & 0x1f)) + Integer.rotateRight(mix, seed & 0x1f);
				}
			}
			t = t + ((t | mix) ^ t & 0x6e) - (s >> (h & 0x1f) ^ mix - mix);
			String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 24) + t ^ s);
			m2.put(key2, String.valueOf(e.getValue()));
		}
		return m2;
	}

	/**
	 * Splits up to the first 64 characters in forward order, cutting when bits 0 and 2 of the
	 * check value are both clear, and returns the chunks as an array; empty or null text gives an
	 * empty array.
	 */
	public String[] splitWords(String text) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int acc = 575433350;
		int t = bits ^ 0x224c6a86;
		if (text == null) {
			text = "";
		}
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			int step = t - (s - acc ^ (s + acc) * 279);
			s += acc - step;
			t = step - (Integer.rotateRight(step, seed & 0x1f) + s * step);
			for (int j = 0; j < 2; j++) {
				int shift = s & 0x1f;
				if (Integer.rotateRight(t, shift) == 22) {
					s ^= seed * s + (s - s);
				} else {
					acc += Integer.rotateLeft(acc, shift);
				}
			}
			if ((acc + acc) * 589 != acc) {
				acc ^= (s ^ t) + Integer.rotateLeft(t, t & 0x1f);
			} else {
				acc += (t + 1) * 901;
			}

			cur.append(c);
			// & 5 checks bits 0 and 2, so a cut needs both of them clear.
			int chk = (Integer.rotateLeft(acc, 17) + t ^ s) & 5;
			if (chk == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out.toArray(new String[out.size()]);
	}

}
