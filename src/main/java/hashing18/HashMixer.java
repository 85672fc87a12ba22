/*
 * Deterministic, seeded integer mixing over several input shapes: bytes, ints, longs, chars,
 * strings, string arrays and int matrices. Each public method builds its own local state (usually
 * `acc`, `t`, `h`) from the `seed` field and fixed starting constants. It walks a capped prefix of
 * its input: 32 elements, 64 chars, or 16 rows by 16 columns. It then finishes with a
 * rotate-and-combine step. Nothing is kept between calls except `seed`, so a result depends only
 * on the arguments and the current `seed`. Every method treats a null array or string argument as
 * empty.
 */
package hashing18;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing functions over bytes, ints, longs, strings and arrays.
 */
public final class HashMixer {

	/**
	 * Every method reads this field, most of them several times per call. Assigning a new value
	 * changes the results of all methods for the same arguments.
	 */
	public int seed = 401101;
	public final long magic = 484636582L;

	/** Mix up to 32 bytes with a numeric hint into an output byte array. */
	public byte[] mixBytes(byte[] data, int hint) {
		// Starting state depends on both `hint` and `seed`, so the same bytes with a different
		// hint give a different output.
		int mixed = hint ^ seed;
		int acc = Integer.bitCount(mixed) ^ 0x1CE2F828;
		int h = 484636712;
		// Only the first 32 bytes are read, and the output always has exactly `len` bytes. For
		// example, a 40-byte input gives a 32-byte result that ignores the last 8 bytes, and null
		// gives an empty array.
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte b = data[i];
			int swirl = mixed ^ (seed + mixed) * 843 - (acc ^ acc);
			int rev = Integer.reverse(swirl) ^ h;
			// The low two bits of the reversed, masked swirl pick one of four state updates per
			// byte. The `default` arm covers the value 3.
			switch (rev & 3) {
			case 0:
				swirl ^= Integer.lowestOneBit(swirl);
				break;
			case 1:
				acc = acc & 0xD9 ^ (acc | acc);
				break;
			case 2:
				acc -= (swirl | h) ^ swirl & 0x188;
				break;
			default:
				h -= (seed + acc) * 961 - h * h;
			}
			// The current byte `b` enters the state only here; the other steps work on the carried
			// state.
			int mix1 = swirl ^ (b + swirl) * 871 - (swirl - h);
			mixed = mix1 ^ ((acc | acc) ^ acc & 0x1DA) - (Integer.reverse(mix1) ^ acc);
			// `h & 31` keeps the shift in 0..31, matching the distances Java uses for int shifts.
			int shift = h & 31;
			acc = acc - mixed * mixed + (h >>> shift);
			int rounds = 3;
			while (rounds-- > 0) {
				acc += (h >> shift) + (Integer.reverse(seed) ^ mixed);
				mixed -= Integer.bitCount(seed) ^ h ^ (acc ^ rounds);
			}
			// Additive operators bind tighter than `^`, so this is `(rotateLeft(h, 26) - acc) ^
			// mixed`. The cast keeps only its low 8 bits.
			out[i] = (byte) (Integer.rotateLeft(h, 26) - acc ^ mixed);
		}
		return out;
	}

	/** Mix a single int through a branch and four rotation rounds. */
	public int mixIntRounds(int x) {
		int bits = Integer.bitCount(seed ^ x);
		int t = 484637510;
		int h = bits ^ 0x1CE2FB46;
		// `*` binds tighter than `&`, so the selector is `((seed + h) * 563) & 3`, a value in
		// 0..3.
		switch ((seed + h) * 563 & 3) {
		case 0:
			h ^= Integer.rotateRight(484637510, 6) ^ (Integer.reverse(484637510) ^ h);
			break;
		case 1:
			h = bits ^ 0xFD71ABC0;
			break;
		case 2:
			h ^= Integer.rotateLeft(h, h & 31) ^ (h >> (seed & 31));
			break;
		default:
			t = 0x1CE2FB46 ^ 484637510 - x + (Integer.bitCount(h) ^ h);
		}
		// `tt` is fixed from here on, so every one of the four rounds below rotates by the same
		// distance `tt & 31`.
		int tt = 969275020 - h * t;
		// results unused
		Integer.rotateLeft(h, seed & 31);
		Integer.rotateLeft(tt, seed & 31);
		for (int i = 0; i < 4; i++) {
			h += Integer.rotateRight(h, tt & 31) - Integer.rotateRight(t, tt & 31);
		}
		// Parsed as `(rotateLeft(t + h, 18) ^ tt) ^ h`.
		return Integer.rotateLeft(t + h, 18) ^ tt ^ h;
	}

	/** Fold up to 32 longs (lo/hi halves) into a long. */
	public long foldLongsAlt(long[] arr) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2FA8A;
		int h = 484637322;
		int i = 0;
		// At most 32 longs are folded; null or empty input returns the packed starting state.
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		while (i < n) {
			long v = arr[i];
			// `lo` and `hi` are the low and high 32-bit halves of the element. They reach the
			// state only through the branch choice below.
			int lo = (int) v;
			int hi = (int) (v >>> 32);
			// `&` binds tighter than `^`, so each masked term is `(a | b) ^ (a & mask)`. The same
			// pattern appears throughout the class.
			int x = t - ((acc | h) ^ acc & 0x259 ^ ((h | h) ^ h & 0x258));
			int y = h - ((h ^ acc) - Integer.rotateLeft(acc, seed & 31));
			t = x + ((y >> (x & 31)) - (y ^ x));
			h = y - (y << (y & 31));
			// The element's halves and the current `h` decide which of the four updates runs for
			// this step.
			switch ((lo ^ hi ^ h) & 3) {
			case 0:
				t += Integer.lowestOneBit(h) ^ t;
				break;
			case 1:
				acc += h + t;
				break;
			case 2:
				h ^= (h + h) * 63;
				break;
			default:
				acc ^= h;
			}
			i++;
		}
		// Packs two ints into one long. The finish value, sign-extended then shifted, fills the
		// upper 32 bits, and `h` masked to unsigned fills the lower 32, because `&` binds tighter
		// than `^`. For example, a finish value of 1 with `h = -1` gives `0x00000001FFFFFFFF`.
		return (long) (Integer.rotateLeft(h, 17) - t ^ acc) << 32 ^ h & 0xFFFFFFFFL;
	}

	/** Combine two ints with the seed. */
	public int combineInts(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.reverse(x) ^ 0x1CE2F821;
		int z = 484636705 + x * 484636705;
		int pre;
		// The product wraps on overflow, so this test is a signed comparison of the wrapped value,
		// not of the true product.
		if (x * y >= y) {
			pre = x + z * z;
			z ^= z;
		} else {
			pre = (z | z) ^ z & 0x1B7;
		}
		int acc = pre - (Integer.reverse(seed) ^ z);
		// Parsed as `(z + acc) & 3`, a value in 0..3.
		switch (z + acc & 3) {
		case 0:
			y += y * acc;
			break;
		case 1:
			acc = y ^ y;
			break;
		case 2:
			z += y ^ z;
			break;
		case 3:
			z -= (Integer.reverseBytes(y) ^ acc) + (y + acc) * 125;
			break;
		default:
			acc -= (z + z) * 251 + (y >>> (acc & 31));
		}
		// Parsed as `(acc - (y + z + (z + acc))) ^ (rotateLeft(z, 5) - y)`.
		return acc - (y + z + (z + acc)) ^ Integer.rotateLeft(z, 5) - y;
	}

	/** Group up to 32 mixed ints into 6 buckets, in insertion order. */
	public Map<Integer, List<Integer>> groupIntsByHash6(int[] values) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2F8A2;
		int h = 484636834;
		int i = 0;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		// `LinkedHashMap` lists buckets in the order they first receive a value. Buckets that
		// receive nothing are absent, so the map can hold fewer than 6 keys.
		Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
		while (i < n) {
			int v = values[i];
			h = h - seed * h ^ Integer.highestOneBit(t);
			// The selector `((t + h) * 55) & 3` is in 0..3, and case 2 is the only place the
			// element value `v` enters the state.
			switch ((t + h) * 55 & 3) {
			case 0:
				acc += acc + acc ^ acc << (acc & 31);
				break;
			case 1:
				acc -= (seed ^ t) + (Integer.bitCount(h) ^ h);
				break;
			case 2:
				t = h * v;
				break;
			case 3:
				h -= t << (v & 31);
				break;
			default:
				h ^= Integer.rotateRight(t, seed & 31) - Integer.rotateRight(acc, seed & 31);
			}
			t = t + (seed + t) ^ ((acc | acc) ^ acc & 0xA9);
			// Clearing the sign bit makes the remainder non-negative, so buckets stay in 0..5.
			// Without the mask, Java's `-7 % 6` would give `-1`.
			int bucket = ((Integer.rotateLeft(h, 29) ^ acc ^ t) & 0x7fffffff) % 6;
			// The stored value is `v ^ t` using the `t` just updated on the line above, not the
			// input value itself.
			groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ t);
			i++;
		}
		return groups;
	}

	/** Build a 3-slot histogram from up to 64 chars, read from the end. */
	public int[] charHistogram3(String s) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2F982;
		int h = 484637058;
		if (s == null)
			s = "";
		// At most the first 64 chars are considered.
		int n = Math.min(s.length(), 64);
		int[] hist = new int[3];
		int i = 0;
		while (i < n) {
			// Indexing `n - 1 - i` reads the capped prefix backwards. For a 70-char string this
			// visits indexes 63 down to 0 and never reads 64..69.
			char c = s.charAt(n - 1 - i);
			switch ((acc ^ t) & 3) {
			case 0:
				t += acc - acc ^ (t ^ c);
				break;
			case 1:
				h -= Integer.rotateRight(acc, c & 31);
				break;
			case 2:
				t >>>= h & 31;
				t += h ^ c;
				break;
			case 3:
				h -= t >>> (t & 31);
				break;
			default:
				t += Integer.rotateLeft(t, c & 31) ^ (t ^ h);
			}
			int bits = Integer.bitCount(seed) ^ h;
			// `+` binds tighter than `>>>`, but `^` is lowest here, so this adds `bits ^ (h >>>
			// (seed & 31))` to `h`.
			h += bits ^ h >>> (seed & 31);
			int u = t + (t ^ seed);
			int w = acc + ((Integer.reverseBytes(u) ^ u) + (acc - seed));
			t = u + ((h | u) ^ h & 0x2FB);
			for (int k = 0; k < 3; k++) {
				w ^= (w << (t & 31)) - (h ^ h);
			}
			acc = w + ((Integer.lowestOneBit(c) ^ t) + (seed ^ t));
			// The masked value modulo 3 picks the slot 0..2.
			int dig = ((Integer.rotateLeft(h, 19) + t ^ acc) & 0x7fffffff) % 3;
			// Each char adds between 1 and 4 to one slot, so the slots together total between `n`
			// and `4 * n`.
			hist[dig] += (t & 3) + 1;
			i++;
		}
		return hist;
	}

	/** Fold longs from the end to the start (reverse iteration). */
	public long foldLongsReverse(long[] arr) {
		int acc = seed;
		int t = Integer.reverseBytes(acc) ^ 0x1CE2F883;
		int h = 484636803;
		int i = 0;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		while (i < n) {
			// Reads the capped prefix from its last element to its first, so reordering the input
			// changes the result.
			long v = arr[n - 1 - i];
			// Xors the two 32-bit halves and keeps the low 32 bits. For example,
			// `0x0000000100000002` folds to `3`.
			int folded = (int) (v ^ v >>> 32);
			int u = t + t ^ Integer.rotateRight(h, acc & 31);
			int shifted = u << (h & 31);
			h = shifted ^ (shifted + shifted) * 573;
			if (((u | acc) ^ u & 0x294) < u) {
				t = h >>> (seed & 31);
			} else {
				// Only this branch feeds the element into the state. In the other branch, `t`
				// comes from `h` and `seed` alone.
				t = u ^ (folded + h) * 615;
			}
			i++;
		}
		return (long) (Integer.rotateLeft(h, 18) - t ^ acc) << 32 ^ h & 0xFFFFFFFFL;
	}

	/** Build an 11-slot histogram from up to 64 chars. */
	public int[] charHistogram11(String s) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2F92C;
		int h = 484636972;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] hist = new int[11];
		int i = 0;
		while (i < n) {
			char ch = s.charAt(i);
			int next;
			// Compares `h - ch` with `acc` using wrapped arithmetic. The rarely taken else branch
			// skips the `acc` update for this char.
			if (h - ch != acc) {
				acc = (acc ^ Integer.bitCount(h)) - (h - t);
				next = t ^ (t ^ acc) + (t >>> (t & 31));
			} else {
				next = t + (h + h) * 423;
			}
			int stepped = h + (acc * acc - seed * h) - (Integer.reverseBytes(acc) ^ acc);
			t = next >> (seed & 31);
			h = stepped + (stepped - seed);
			// The slot is in 0..10. As in the other histograms, the amount added is `(t & 3) + 1`,
			// between 1 and 4.
			int idx = ((Integer.rotateLeft(h, 14) - t ^ acc) & 0x7fffffff) % 11;
			hist[idx] += (t & 3) + 1;
			i++;
		}
		return hist;
	}

	/** Split a reversed string into tokens by a bit test; return the tokens. */
	public java.util.List<String> splitStringByBits(String s) {
		int acc = seed;
		int h = 0x1CE2F87E ^ Integer.reverse(acc);
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		java.util.List<String> out = new java.util.ArrayList<>();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < n) {
			// Chars come from the end of the capped prefix backwards, so the tokens are pieces of
			// the reversed prefix.
			char ch = s.charAt(n - 1 - i);
			int u = h + (acc - seed);
			int r = acc - acc ^ ((u | u) ^ u & 0x4F);
			for (int k = 0; k < 3; k++) {
				// The conditional operator decides each of the three additions from the wrapped
				// product `seed * r` compared against the round number `k`.
				r += seed * r <= k ? u - r : r ^ acc;
			}
			h = ((u | r) ^ r & 0x146) - (acc << (seed & 31));
			acc ^= h + r;
			// Parsed as `3 & (acc << (r & 31))`.
			switch (3 & acc << (r & 31)) {
			case 0:
				h += (seed + acc) * 807;
				break;
			case 1:
				r ^= acc ^ ch;
				break;
			case 2:
				h = (h + acc) * 597;
				break;
			default:
				r ^= Integer.reverseBytes(ch) ^ r;
			}
			// The char is appended before the cut test, so each token ends with the char that
			// triggered the cut. Joined in order, the tokens give exactly the reversed prefix. For
			// example, "abc" cut only after its first visited char gives `["c", "ba"]`.
			sb.append(ch);
			if (((Integer.rotateLeft(r, 24) ^ acc ^ h) & 1) == 0) {
				out.add(sb.toString());
				sb.setLength(0);
			}
			i++;
		}
		// Flushes any tail that did not end on a cut. An empty or null string yields an empty
		// list, never a list holding an empty token.
		if (sb.length() > 0)
			out.add(sb.toString());
		return out;
	}

	/** Split a string into tokens by a bit test, reading front to back. */
	public java.util.List<String> chunkStringWords(String s) {
		int acc = seed;
		int t = Integer.reverse(acc) ^ 0x1CE2FA8F;
		int h = 484637327;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		java.util.List<String> words = new java.util.ArrayList<>();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < n) {
			char ch = s.charAt(i);
			{
				int j = 3;
				// The do-while runs three times with `j` equal to 3, 2 and 1, and `j` scales `acc`
				// in each pass.
				do {
					t ^= (acc + t) * 73 - (seed + acc);
					acc = acc ^ Integer.lowestOneBit(h) ^ acc * j;
				} while (--j > 0);
			}
			acc -= (acc << (seed & 31)) + (t + h);
			h = Integer.rotateRight(h + ((t ^ acc) - Integer.rotateLeft(acc, seed & 31))
					+ Integer.rotateRight(t, t & 31) - acc * t, ch & 31);
			sb.append(ch);
			// Cuts when bit 1 of the mix is clear. Reading runs front to back, so the tokens
			// joined together equal the capped prefix.
			if (((Integer.rotateLeft(h, 17) - t ^ acc) & 2) == 0) {
				words.add(sb.toString());
				sb.setLength(0);
			}
			i++;
		}
		if (sb.length() > 0)
			words.add(sb.toString());
		return words;
	}

	/** Running accumulation of per-element mixes into longs. */
	public long[] prefixSumLongs(int[] a) {
		int acc = seed;
		int t = Integer.reverseBytes(acc) ^ 0x1CE2F82E;
		int h = 484636718;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		long[] out = new long[n];
		long sum = 0L;
		for (int i = 0; i < n; i++) {
			int v = a[i];
			// Cases 0 and 1 take their own branches. The `default` block handles both 2 and 3,
			// rotating `t` by the element's low five bits.
			switch ((Integer.reverse(v) ^ acc) & 3) {
			case 0:
				acc -= t + h - ((t | acc) ^ t & 0x321);
				break;
			case 1:
				t += ((acc | t) ^ acc & 0x50) + ((t | t) ^ t & 0x156);
				break;
			default: {
				int shift = v & 31;
				acc = (t >>> shift) + Integer.rotateLeft(t, shift);
			}
			}
			t -= t - h;
			h += acc * h;
			acc ^= (h | h) ^ h & 0x288 ^ ((acc | h) ^ acc & 0x108);
			// The packed long (finish value high, `h` low) is subtracted from the running total,
			// with overflow wrapping. `out[i]` therefore holds the total through element `i`.
			sum -= (long) (Integer.rotateLeft(h, 18) - t ^ acc) << 32 ^ h & 0xFFFFFFFFL;
			out[i] = sum;
		}
		return out;
	}

	/** Group up to 32 ints, read from the end, into 12 buckets. */
	public Map<Integer, List<Integer>> groupIntsByHash12(int[] values) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2F9B3;
		int h = 484637107;
		int i = 0;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		while (i < n) {
			// Elements are taken from the end of the capped prefix. Map order therefore reflects
			// the first bucket hit in that reversed sequence.
			int v = values[n - 1 - i];
			int mixed;
			// A signed comparison of the rotated state against the element picks the branch. Only
			// the taken branch also advances `h`.
			if (Integer.rotateRight(h, t & 31) < v) {
				mixed = acc + (h ^ v);
				h += t - seed;
			} else {
				mixed = (h + t) * 729 - ((t | h) ^ t & 0x346);
			}
			acc = mixed + (seed * t ^ (Integer.bitCount(mixed) ^ t));
			t = t + (acc + acc) * 275 ^ h + v;
			// Sign bit cleared before `% 12`, so buckets stay in 0..11.
			int bkt = ((Integer.rotateLeft(h, 11) ^ acc ^ t) & 0x7fffffff) % 12;
			buckets.computeIfAbsent(bkt, k -> new ArrayList<>()).add(v ^ t);
			i++;
		}
		return buckets;
	}

	/** Hash up to 64 chars of a string, read from the end, with an extra seed. */
	public int hashStringWithSeed(String s, int seed2) {
		// The per-call `seed2` and the field `seed` are combined here. For an empty string this
		// `x` survives to the return value unchanged.
		int x = seed2 ^ seed;
		int t = Integer.reverse(x) ^ 0x1CE2FB26;
		int h = 484637478;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int i = 0;
		while (i < n) {
			char ch = s.charAt(n - 1 - i);
			int j = 2;
			int lin;
			// Runs twice, leaving `lin` equal to `h - t` after the second update of `h`.
			do {
				h ^= seed * h ^ t - ch;
				lin = h - t;
			} while (--j > 0);
			int acc = t - (Integer.bitCount(h) ^ lin);
			// The shift takes precedence over `==`, so this tests whether `lin >>> (lin & 31)`
			// equals 4.
			if (lin >>> (lin & 31) == 4) {
				lin += h * h;
				acc -= (h | lin) ^ h & 0x5A;
			} else {
				h = (lin ^ lin) + (acc << (ch & 31));
			}
			x = (lin + ch) * 25;
			int next = acc + x + seed * x;
			h -= Integer.rotateLeft(h, x & 31);
			t = next - h * x;
			i++;
		}
		// Parsed as `(rotateLeft(h, 28) - t) ^ x`. With no chars it returns the starting `h` and
		// `t` combined with `seed2 ^ seed`.
		return Integer.rotateLeft(h, 28) - t ^ x;
	}

	/** Fold up to 32 longs into a long with a three-way branch. */
	public long foldLongsMixed(long[] arr) {
		int acc = seed;
		int t = Integer.reverse(acc) ^ 0x1CE2F833;
		int h = 484636723;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			long v = arr[i];
			// Same half-folding as elsewhere, for example `0x0000000100000002` becomes `3`.
			int folded = (int) (v ^ v >>> 32);
			int u = h - ((acc + acc) * 261 + (h - folded));
			// Parsed as `(t * folded) & 3`. The `default` arm handles both 2 and 3.
			switch (t * folded & 3) {
			case 0:
				acc ^= (Integer.highestOneBit(u) ^ u) + (Integer.highestOneBit(seed) ^ acc);
				break;
			case 1:
				u -= (t | t) ^ t & 0x25;
				break;
			default:
				acc += acc + folded;
			}
			t -= (u | t) ^ u & 0xF9;
			h = u ^ (folded * t ^ seed + t);
		}
		// Upper 32 bits hold `rotateLeft(h, 15) ^ acc ^ t`, and the lower 32 hold `h` as unsigned.
		return (long) (Integer.rotateLeft(h, 15) ^ acc ^ t) << 32 ^ h & 0xFFFFFFFFL;
	}

	/** Build a 12-slot histogram from up to 64 chars, read from the end. */
	public int[] charHistogram12(String s) {
		int acc = seed;
		int h = 0x1CE2F96F ^ Integer.reverse(acc);
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] hist = new int[12];
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			// `>>>` binds tighter than `^`, giving `(h >>> (h & 31)) ^ ((acc + seed) * 919)`.
			int u = h >>> (h & 31) ^ (acc + seed) * 919;
			acc ^= seed + u;
			for (int k = 0; k < 3; k++) {
				u ^= u - c;
				h = h + u - (h ^ Integer.reverseBytes(h));
			}
			// Slot 0..11 from the sign-cleared mix, incremented by 1 to 4 depending on `h & 3`.
			hist[((Integer.rotateLeft(u, 8) ^ acc ^ h) & 0x7fffffff) % 12] += (h & 3) + 1;
		}
		return hist;
	}

	/** Split a reversed string into tokens by a bit test. */
	public List<String> splitStringReverse(String s) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2F8D3;
		int h = 484636883;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		List<String> words = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int j = 3;
			do {
				// The loop runs three times. Each pass either rewrites `h` from the current char
				// or leaves `t` as it was, depending on the wrapped product `h * acc`.
				if (h * acc >= t) {
					h = t + acc - (acc + ch) * 407;
				} else {
					t ^= t - t;
				}
			} while (--j > 0);
			t = acc - acc ^ ((h | h) ^ h & 0x1E3);
			sb.append(ch);
			// Tests bit 1 of the mix, cutting after the current char when it is clear. Tokens join
			// to the reversed capped prefix.
			if (((Integer.rotateLeft(h, 14) ^ acc ^ t) & 2) == 0) {
				words.add(sb.toString());
				sb.setLength(0);
			}
		}
		if (sb.length() > 0)
			words.add(sb.toString());
		return words;
	}

	/** Mix up to 32 ints, then selection-sort the results. */
	public int[] hashAndSelectionSort(int[] values, boolean descending) {
		int acc = seed;
		int t = Integer.reverse(acc) ^ 0x1CE2F892;
		int h = 484636818;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			// Parsed as `acc ^ (h + v)`.
			int u = acc ^ h + v;
			for (int k = 0; k < 3; k++) {
				if (Integer.rotateLeft(u, t & 31) == 21) {
					h ^= t << (v & 31);
				} else {
					t += u * t;
				}
			}
			int j = 3;
			do {
				if ((Integer.highestOneBit(seed) ^ t) <= j) {
					t ^= u + h - (t - seed);
				} else {
					u -= seed ^ t;
				}
			} while (--j > 0);
			h ^= seed * t ^ t * v;
			acc = u + (u << (v & 31));
			// Each output depends on all earlier elements through the carried state, so reordering
			// the input changes the values, not just their order.
			out[i] = Integer.rotateLeft(h, 30) ^ acc ^ t;
		}
		// Selection sort over at most 32 values. Strict comparison keeps the earliest candidate on
		// ties. `descending` only flips the comparison, so equal values end up adjacent either
		// way.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/** Mix an int that is first passed through a {@link MixHasher3}. */
	public int mixHashedInt(int x) {
		// A new hasher is created on every call, and its result replaces `x` for all later steps.
		int pre = new MixHasher3().mix(x);
		int mixed = seed ^ pre;
		int h = Integer.bitCount(mixed) ^ 0x1CE2F92A;
		int t = 0x1CE2F92A ^ h + mixed;
		int u = h + (h * pre + (Integer.reverse(seed) ^ t));
		int tail;
		// Wrapped comparison of `t + pre` against `mixed` picks which formula produces `tail`.
		if (t + pre <= mixed) {
			int w = u - (t >>> (t & 31));
			tail = w + (w >>> (seed & 31) ^ (Integer.bitCount(w) ^ w));
		} else {
			tail = u - (t + u) * 423;
		}
		int r = pre ^ t;
		for (int k = 0; k < 2; k++) {
			r -= mixed - seed - (r + mixed);
		}
		return Integer.rotateLeft(r, 3) ^ mixed ^ tail;
	}

	/** Mix up to 32 ints, then insertion-sort the results. */
	public int[] hashAndInsertionSort(int[] values, boolean descending) {
		int acc = seed;
		int t = Integer.reverse(acc) ^ 0x1CE2FAD0;
		int h = 484637392;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int shifted = t << (seed & 31);
			int shift = acc & 31;
			// The shift distance for `acc` is taken once here and reused in the update of `acc`
			// below.
			int u = h + (shifted + (t >>> shift));
			for (int k = 0; k < 3; k++) {
				t -= u ^ t;
			}
			t += Integer.rotateRight(acc, u & 31);
			h = ((t | acc) ^ t & 0x37B) - (u ^ Integer.reverseBytes(seed));
			acc ^= (h << (t & 31)) + (acc >>> shift);
			out[i] = Integer.rotateLeft(h, 24) ^ acc ^ t;
		}
		// Insertion sort over the mixed values. Larger (or, with `descending`, smaller) entries
		// shift right until `key` fits. With `n` at most 32 the quadratic cost stays small.
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j;
			for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
				out[j + 1] = out[j];
			}
			out[j + 1] = key;
		}
		return out;
	}

	/** Group up to 32 mixed ints into 10 buckets, sorted by bucket. */
	public Map<Integer, List<Integer>> groupIntsByHash10(int[] values) {
		int acc = seed;
		int t = Integer.reverse(acc) ^ 0x1CE2F969;
		int h = 484637033;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		// `TreeMap` returns buckets in ascending key order, unlike the insertion-ordered maps used
		// by the other grouping methods.
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int u = t ^ ((acc | t) ^ acc & 0x33C);
			acc = (acc + acc) * 451;
			int w = u ^ u - acc;
			int j = 3;
			do {
				if ((acc ^ acc) <= 19) {
					h -= Integer.bitCount(v) ^ h;
				} else {
					acc -= seed * w;
				}
			} while (--j > 0);
			t = w - (Integer.rotateLeft(acc, acc & 31) - ((w | h) ^ w & 0x3B9));
			// Sign bit cleared, so the bucket is in 0..9. The stored value is `v ^ t` after this
			// step's update.
			int bucket = ((Integer.rotateLeft(h, 30) - t ^ acc) & 0x7fffffff) % 10;
			buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ t);
		}
		return buckets;
	}

	/** Last index whose running mix equals the target, or -1. */
	public int lastIndexOfMatch(int[] a, int target) {
		// `target` seeds the state and is also the value compared against, so the same array can
		// match at different positions for different targets.
		int mixed = seed ^ target;
		int t = Integer.bitCount(mixed) ^ 0x1CE2F7BD;
		int h = 484636605;
		int i = 0;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		int match = -1;
		while (i < n) {
			int v = a[i];
			int diff = h - seed;
			int shift = v & 31;
			mixed ^= diff ^ Integer.rotateRight(t, shift);
			t += (Integer.reverse(h) ^ h) - (t + v) * 29;
			h -= Integer.rotateLeft(h, h & 31) - Integer.rotateRight(t, shift);
			int j = 3;
			do {
				if (Integer.rotateLeft(h, seed & 31) < h) {
					t -= (mixed >>> (t & 31)) + (Integer.reverseBytes(seed) ^ mixed);
				} else {
					t += t >>> (t & 31);
				}
			} while (--j > 0);
			// Three derived values are folded into `mixed` in array order. Changing the order of
			// this array changes every later comparison.
			int[] mix = { Integer.highestOneBit(h) ^ t, v * h, (h | t) ^ h & 0x2D9 };
			for (int m : mix) {
				mixed += t * m - (m + mixed);
			}
			// Later matches overwrite earlier ones, so the result is the last matching index
			// within the first 32 elements. It is -1 when nothing matches or the input is empty.
			if ((Integer.rotateLeft(h, 1) ^ mixed ^ t) == target)
				match = i;
			i++;
		}
		return match;
	}

	/** Euclidean GCD of two adjusted magnitudes, blended with a mix. */
	public long gcdMix(int a, int b) {
		int acc = a ^ b ^ seed;
		int h = Integer.bitCount(acc) ^ 0x1CE2F826;
		int t = 484636710 - (Integer.bitCount(seed) ^ 0x1CE2F826);
		int x = acc - (seed + acc);
		int y = x >> (h & 31) ^ h << (a & 31);
		int g = t + ((y + t) * 93 - (Integer.highestOneBit(a) ^ x));
		{
			int k = 2;
			do {
				y -= Integer.rotateRight(y, y & 31);
				x ^= y * y;
			} while (--k > 0);
		}
		int m = y + ((g | a) ^ g & 0x16);
		// Working in `long` avoids overflow in `Math.abs`. For `a = Integer.MIN_VALUE` the
		// magnitude is 2147483648. Adding the low byte of `x` plus 1 makes both operands at least
		// 1.
		long A = Math.abs((long) a) + (x & 0xFF) + 1L;
		long B = Math.abs((long) b) + (g & 0xFF) + 1L;
		// Euclid's algorithm. For example, `A = 12` and `B = 18` go to (18, 12), then (12, 6),
		// then (6, 0), leaving `A = 6`. Because `B` starts at 1 or more and each remainder is
		// smaller, the loop ends with `A` positive.
		while (B != 0) {
			long tmp = A % B;
			A = B;
			B = tmp;
		}
		// The int mix `x ^ (rotateLeft(g, 11) - m)` is widened with sign extension before the xor.
		// A negative mix therefore also flips the upper 32 bits of the GCD.
		return A ^ (x ^ Integer.rotateLeft(g, 11) - m);
	}

	/** Split a string into tokens by a bit test; return them as an array. */
	public String[] splitStringToArray(String s) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2FA43;
		int h = 484637251;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		java.util.List<String> words = new java.util.ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int u = acc + (acc * acc - (t + acc) * 697);
			int v = h - (Integer.bitCount(h) ^ t) ^ u - u;
			// Compares the wrapped sum `v + ch`, where the char widens to int, against `u`. Only
			// the taken branch updates `t`.
			if (v + ch > u) {
				u = (u + t) * 239 + (Integer.reverseBytes(seed) ^ t);
				t += v + seed + (seed ^ u);
			} else {
				v += (v | u) ^ v & 0x135 ^ (v + u) * 951;
			}
			h = v - (((t | u) ^ t & 0x185) - (u + t) * 343);
			acc = u ^ t - t + (seed + u);
			sb.append(ch);
			// Masking with 5 keeps bits 0 and 2, so a cut happens only when both are clear.
			int commit = (Integer.rotateLeft(h, 28) ^ acc ^ t) & 5;
			if (commit == 0) {
				words.add(sb.toString());
				sb.setLength(0);
			}
		}
		if (sb.length() > 0)
			words.add(sb.toString());
		// The collected tokens are returned as a new array. It is empty when nothing was read.
		return words.toArray(new String[0]);
	}

	/** Mix a long per element count; the element values themselves are not used. */
	public long mixLongs(long[] arr) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2FB21;
		int h = 484637473;
		// The result depends only on `seed` and `min(length, 32)`. Two arrays of the same length
		// give the same long.
		int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32);
		while (i < n) {
			long v = arr[n - 1 - i];
			for (int k = 0; k < 2; k++) {
				// no-op rounds
			}
			t = h * h ^ (Integer.highestOneBit(seed) ^ h);
			h += (h | h) ^ h & 0x1E8;
			i++;
		}
		return (long) (Integer.rotateLeft(h, 21) ^ acc ^ t) << 32 ^ h & 0xFFFFFFFFL;
	}

	/** Fold longs from the end with a branch on a reversed mix. */
	public long foldLongsHighest(long[] a) {
		int acc = seed;
		int t = Integer.reverseBytes(acc) ^ 0x1CE2FA6C;
		int h = 484637292;
		int i = 0, n = (a == null) ? 0 : Math.min(a.length, 32);
		while (i < n) {
			long v = a[n - 1 - i];
			int folded = (int) (v ^ v >>> 32);
			int u = h - Integer.rotateRight(acc, seed & 31);
			t += (Integer.highestOneBit(u) ^ t) - seed * t;
			// Signed comparison of the reversed `u` xored with `t` against 28 chooses whether
			// `acc` or `t` changes this step.
			if ((Integer.reverse(u) ^ t) <= 28) {
				// Parsed as `(acc - (u >>> (folded & 31))) & 31`, a rotate distance in 0..31.
				acc = Integer.rotateLeft(u, acc - (u >>> (folded & 31)) & 31);
			} else {
				t -= (Integer.highestOneBit(u) ^ u) - (u ^ folded);
			}
			h = u + (folded + t);
			i++;
		}
		return (long) (Integer.rotateLeft(h, 10) + t ^ acc) << 32 ^ h & 0xFFFFFFFFL;
	}

	/** Mix an int through two rounds and a final combine. */
	public int mixIntSteps(int x) {
		int mixed = seed ^ x;
		int h = Integer.bitCount(mixed) ^ 0x1CE2F7C3;
		int shift = h & 31;
		int t = 0x1CE2F7C3 ^ Integer.rotateLeft(484636611, shift);
		{
			int k = 2;
			// Post-decrement means the body runs twice, with `k` equal to 1 and then 0 inside it.
			while (k-- > 0) {
				int u = t + (Integer.reverse(x) ^ mixed ^ mixed - h);
				t = u - ((Integer.reverse(mixed) ^ mixed) - (u + k) * 831);
			}
		}
		// The shift distance computed above is reused here to rotate `t`.
		int high = (mixed + h) * 507 ^ t - (Integer.rotateRight(mixed, x & 31) - Integer.rotateRight(t, shift));
		int low = mixed + (mixed ^ mixed);
		int weight = h ^ (seed ^ h) - (low + low) * 567;
		return Integer.rotateLeft(high, 17) + weight ^ low;
	}

	/** Mix an int once per char of a string (up to 64); char values are not used. */
	public int hashStringToInt(String s, int x) {
		int h = x ^ seed;
		int g = 484637303;
		int t = Integer.bitCount(h) ^ 0x1CE2FA77;
		if (s == null)
			s = "";
		// The loop count is `min(length, 64)`. With no chars, the result comes from `g` at its
		// start value, `t`, and `h = x ^ seed`.
		int n = Math.min(s.length(), 64);
		int i = 0;
		while (i < n) {
			// results unused
			s.charAt(n - 1 - i);
			Integer.reverseBytes(g);
			for (int k = 0; k < 2; k++) {
				h ^= (h >>> (t & 31)) + ((t | t) ^ t & 0x167);
			}
			g = (t + seed) * 409 + (h + h);
			h += Integer.lowestOneBit(seed) ^ h ^ (h + t) * 25;
			t += t >>> (g & 31) ^ seed * t;
			i++;
		}
		return Integer.rotateLeft(g, 27) - t ^ h;
	}

	/** Mix an int through three conditional rounds and one final round. */
	public int mixIntBranches(int x) {
		int mixed = seed ^ x;
		int h = 484637110;
		int t = Integer.bitCount(mixed) ^ 0x1CE2F9B6;
		for (int k = 0; k < 3; k++) {
			int u = mixed + t;
			// The product wraps, so this is a signed comparison of the wrapped value against
			// `mixed`.
			if (u * 963 <= mixed) {
				h -= t * x;
			} else {
				mixed ^= u * 369;
			}
		}
		int spread = Integer.rotateLeft(h, mixed & 31) + (mixed >> (t & 31));
		int scaled = (h + seed) * 555;
		int rounds = 1;
		while (rounds-- > 0) {
			int step = spread - (mixed >> (scaled & 31));
			spread = step - (((step | step) ^ step & 0x129) + Integer.rotateRight(mixed, seed & 31));
		}
		// Parsed as `(mixed - scaled + (mixed ^ bitCount(scaled))) ^ (rotateLeft(scaled, 31) +
		// spread)`.
		return mixed - scaled + (mixed ^ Integer.bitCount(scaled)) ^ Integer.rotateLeft(scaled, 31) + spread;
	}

	/** Combine two ints with the seed through a four-way branch. */
	public int combineIntsBranching(int a, int b) {
		int x = b ^ a ^ seed;
		int h = 484637465;
		int t = Integer.reverse(x) ^ 0x1CE2FB19;
		// Parsed as `(t - 484637465) & 3`, choosing one of the four numbered cases.
		switch (t - 484637465 & 3) {
		case 0:
			x += t + a;
			break;
		case 1:
			h = 484637465 - (t + a);
			break;
		case 2:
			h = 484637465 + (Integer.reverse(t) ^ x);
			break;
		case 3:
			t += t << (t & 31) ^ 0x39C5F632;
			break;
		default:
			h = 484637465 - (484637465 << (a & 31));
		}
		int u = h ^ (Integer.reverseBytes(t) ^ h ^ (Integer.lowestOneBit(t) ^ t));
		int w = t ^ (t - x ^ t << (t & 31));
		int y = w ^ w + a;
		// Parsed as `(rotateLeft(u, 2) - y) ^ (x + (x * a - u * a) - (y - a))`.
		return Integer.rotateLeft(u, 2) - y ^ x + (x * a - u * a) - (y - a);
	}

	/** Count trimmed strings, each tagged with a hex digit from a running mix. */
	public Map<String, Integer> countTaggedStrings(String[] values) {
		int acc = seed;
		int t = Integer.reverse(acc) ^ 0x1CE2FB6B;
		int h = 484637547;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String str = values[i];
			// A null entry contributes hash 0, and its key text below is the empty string.
			int code = str == null ? 0 : str.hashCode();
			t += Integer.rotateRight(acc, seed & 31);
			int u = h - (t * acc - (acc ^ acc));
			int w = u + (t ^ acc ^ (Integer.highestOneBit(u) ^ acc));
			acc -= acc;
			for (int k = 0; k < 4; k++) {
				w -= w + w ^ (w + seed) * 285;
				acc = Integer.lowestOneBit(seed) ^ w;
			}
			h = w ^ (code ^ acc);
			// Key is the trimmed text plus `Integer.toHexString` of a 5-bit value. The tag is one
			// or two hex chars ("0" to "1f"). For example, " ab " with tag value 26 gives "ab1a".
			String key = (str == null ? "" : str.trim())
					+ Integer.toHexString((Integer.rotateLeft(h, 6) - t ^ acc) & 31);
			// The same text can be counted under different keys, because the tag comes from the
			// running state at that position. Equal keys accumulate, starting from 1.
			Integer count = counts.get(key);
			int next = 1;
			if (count != null) {
				next = 1 + count.intValue();
			}
			counts.put(key, next);
		}
		return counts;
	}

	/** Build a 7-slot histogram, one step per char (up to 64); char values are not used. */
	public int[] charHistogram7(String s) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2FB3A;
		int h = 484637498;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] hist = new int[7];
		for (int i = 0; i < n; i++) {
			// result unused
			s.charAt(n - 1 - i);
			int u = t & 0x297 ^ (t | acc);
			for (int k = 0; k < 4; k++) {
				h -= Integer.rotateLeft(acc, acc & 31);
				acc ^= Integer.rotateLeft(h, seed & 31);
			}
			t = u ^ h - acc - Integer.rotateLeft(acc, seed & 31);
			acc -= acc - t;
			// Slot 0..6, incremented by 1 to 4 according to `t & 3`.
			hist[((Integer.rotateLeft(h, 31) + t ^ acc) & 0x7fffffff) % 7] += (t & 3) + 1;
		}
		return hist;
	}

	/** Running xor of per-element mixes into longs. */
	public long[] xorPrefixLongs(int[] values) {
		int acc = seed;
		int t = Integer.reverse(acc) ^ 0x1CE2FA41;
		int h = 484637249;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long sum = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			h -= Integer.highestOneBit(h) ^ acc;
			int shift = v & 31;
			int u = acc ^ Integer.rotateRight(h, shift) + (t >>> (acc & 31));
			t += u ^ (h << shift ^ (u ^ seed)) ^ t;
			acc = h + h + (t + t) * 41;
			// The wrapped product compared with `h` chooses the update. Only the first branch
			// folds `t` into `h`.
			if ((h + seed) * 445 > h) {
				h += h * t;
				acc = acc ^ Integer.reverseBytes(seed) ^ t - t;
			} else {
				t += (t | seed) ^ t & 0x294 ^ t >>> (h & 31);
			}
			// The packed long (finish value high, `h` low) is xored into the running value.
			// `out[i]` is the xor of all packed values through element `i`.
			sum ^= (long) (Integer.rotateLeft(h, 19) + t ^ acc) << 32 ^ h & 0xFFFFFFFFL;
			out[i] = sum;
		}
		return out;
	}

	/** Count trimmed strings, each tagged with a hex digit from a running mix. */
	public Map<String, Integer> countTaggedStringsAlt(String[] values) {
		int acc = seed;
		int t = Integer.reverseBytes(acc) ^ 0x1CE2F97E;
		int h = 484637054;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String str = values[i];
			if (str != null) {
				// result unused
				str.hashCode();
			}
			int k = 2;
			while (k-- > 0) {
				// The loop runs with `k` equal to 1 and then 0. Each pass rewrites either `acc` or
				// `h`.
				if (((acc | k) ^ acc & 0x17C) > k) {
					acc = Integer.rotateLeft(h, acc & 31) - (t << (h & 31));
				} else {
					h ^= (h >> (acc & 31)) + (t ^ k);
				}
			}
			int u = acc + (t >>> (acc & 31));
			h = (h ^ h + t) - (u << (t & 31));
			acc = u ^ t + t;
			t -= Integer.rotateLeft(h, h & 31) ^ (Integer.lowestOneBit(acc) ^ t);
			// The tag comes from state built from `seed` and position alone, so equal trimmed
			// strings at different positions may carry different tags.
			String key = (str == null ? "" : str.trim())
					+ Integer.toHexString((Integer.rotateLeft(h, 25) + t ^ acc) & 31);
			Integer count = counts.get(key);
			int next = 1;
			if (count != null) {
				next = 1 + count.intValue();
			}
			counts.put(key, next);
		}
		return counts;
	}

	/** Euclidean GCD of two adjusted magnitudes, blended with another mix. */
	public long gcdMixAlt(int a, int b) {
		int x = a ^ b ^ seed;
		int h = Integer.reverseBytes(x) ^ 0x1CE2F88C;
		int g = h + Integer.rotateLeft(x, h & 31) ^ 484636812 + seed;
		int t = 484636676;
		// The shift binds tighter than `!=`, so this compares `484636676 >>> (x & 31)` with `x`.
		if (484636676 >>> (x & 31) != x) {
			t = 484636676 - ((Integer.lowestOneBit(x) ^ g) + (g - 484636676));
		} else {
			g += g;
		}
		int m = g - (Integer.lowestOneBit(x) ^ x ^ (seed + x) * 427);
		int k = 4;
		// Four rounds, each changing either `m` or `x` depending on the wrapped product of `x + t`
		// and 719.
		do {
			if ((x + t) * 719 > x) {
				m -= seed + x - (m ^ a);
			} else {
				x ^= (m >> (x & 31)) + (Integer.reverseBytes(t) ^ x);
			}
		} while (--k > 0);
		// As in `gcdMix`, both operands are at least 1 and computed in `long`, so the loop below
		// always ends with a positive GCD in `A`.
		long A = Math.abs((long) a) + (x & 0xFF) + 1L;
		long B = Math.abs((long) b) + (t & 0xFF) + 1L;
		while (B != 0) {
			long tmp = A % B;
			A = B;
			B = tmp;
		}
		// The int mix is sign-extended to long before the xor with the GCD.
		return A ^ (x ^ Integer.rotateLeft(t, 5) ^ m);
	}

	/** Fold up to 16x16 ints (each row read from its end) into a long; null rows are skipped. */
	public long foldMatrix(int[][] rows) {
		int acc = seed;
		int t = Integer.bitCount(acc) ^ 0x1CE2FA6A;
		int h = 484637290;
		// At most 16 rows are read. Null rows are skipped without touching the state, so a null
		// row and a missing row fold the same.
		int n = (rows == null) ? 0 : Math.min(rows.length, 16);
		for (int r = 0; r < n; r++) {
			int[] row = rows[r];
			if (row != null) {
				int m = Math.min(row.length, 16);
				for (int c = 0; c < m; c++) {
					// Each row is capped at 16 entries and read from its last capped entry back to
					// its first. State carries from one row into the next.
					int v = row[m - 1 - c];
					int u = h ^ Integer.rotateRight(h, h & 31);
					for (int k = 0; k < 3; k++) {
						t = Integer.rotateRight(t, u & 31) >> (k & 31);
					}
					h = u + ((u >>> (seed & 31)) - (t ^ seed));
					acc -= Integer.reverse(seed) ^ h;
					int shift = h & 31;
					int w = t - Integer.rotateRight(t, shift);
					// Parsed as `3 & (w - v)`, so the element chooses which of the four updates
					// applies.
					switch (3 & w - v) {
					case 0:
						w -= seed + acc;
						break;
					case 1:
						w = acc - h ^ acc >>> shift;
						break;
					case 2:
						h = h + w ^ acc + v;
						break;
					default:
						w += Integer.bitCount(v) ^ w;
					}
					t = w ^ v * h;
				}
			}
		}
		// Upper 32 bits hold `(rotateLeft(h, 27) - t) ^ acc`, and the lower 32 hold `h` as
		// unsigned.
		return (long) (Integer.rotateLeft(h, 27) - t ^ acc) << 32 ^ h & 0xFFFFFFFFL;
	}
}
