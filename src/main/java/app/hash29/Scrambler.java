/*
 * Derives deterministic values from the seed field over ints, longs, bytes, doubles, strings,
 * string maps and 2-D int arrays. Each public method starts a few local ints from seed, often
 * combined with an argument and fixed constants. It advances them once per input element and
 * builds each output value from them. No method writes seed or any other field, so a result
 * depends only on the arguments and the current seed, and calls never affect one another. Null
 * arrays, strings and maps are read as empty. The split methods cut a string into pieces at points
 * picked by the mix, and the encode methods map each position to a character from 32 to 95.
 */
package app.hash29;

import app.hash119.IntegerMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scrambler.
 *
 * Deterministic mixing routines over ints, longs, bytes, doubles, strings and maps,
 * all derived from {@link #seed}. Array inputs are capped at 32 (or 16 per row),
 * string inputs at 64 characters.
 */
public final class Scrambler {

	/**
	 * Every method reads this value as the root of its mixing state. Because it is public and
	 * mutable, assigning it changes the output of every later call on this instance.
	 */
	public int seed;
	public final long key;

	/**
	 * The seed is fixed here, so two instances built with this constructor give identical results
	 * for identical arguments until one of them has its seed changed.
	 */
	public Scrambler() {
		this.seed = 182286;
		this.key = 684_137_055L;
	}

	/**
	 * Returns one long per read element, and each entry is the running total after that step. The
	 * x/y pair carries over from element to element, so o[i] depends on every element up to i and
	 * not only on a[i]. A null or empty array gives a zero-length result.
	 */
	public long[] mixToLongs(int[] a) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    long[] o = new long[lim];

	    int x = seed;
	    int y = Integer.reverse(x) ^ 0x28C71C18;

	    long sum = 0L;
	    for (int i = 0; i < lim; i++) {
	        int v = a[i];

	        int t = y + v - y * x;
	        int u = (x ^ Integer.bitCount(t)) + 684137496 * v;
	        x = u + ((u + t) * 43 + t * t);
	        y = t - (t + 684137496) * 281 + (Integer.reverseBytes(seed) ^ x);

	        // The constant has its two low bits clear, so the branch is decided by v & 3 alone.
	        // For example, v = 6 gives case 2 and v = -1 gives the default case.
	        switch ((0x28C71C18 | v) & 3) {
	            case 0:
	                x += y ^ 0x28C71C18;
	                break;
	            case 1:
	                x ^= 684137496 * x;
	                break;
	            case 2:
	                x -= (seed | x) ^ x & 0x133;
	                break;
	            default:
	                y = Integer.lowestOneBit(seed) ^ y ^ y;
	                break;
	        }

	        // The shifted int supplies the high 32 bits and the masked constant supplies the low
	        // 32 bits of the amount subtracted. The long subtraction wraps silently on overflow
	        // instead of throwing.
	        sum -= (long) (Integer.rotateLeft(684137496, 3) - y ^ x) << 32 ^ 684137496 & 0xffffffffL;
	        o[i] = sum;
	    }
	    return o;
	}

	/**
	 * Produces one output byte per read input byte, and s, z and k carry across positions. The
	 * same bytes with a different salt start from a different s, so they give a different output
	 * array.
	 */
	public byte[] scrambleBytes(byte[] a, int salt) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    byte[] r = new byte[lim];

	    int s = salt ^ seed;
	    int z = Integer.reverseBytes(s) ^ 0x28C71D57;
	    int k = 684137815;

	    for (int i = 0; i < lim; i++) {
	        byte v = a[i];

	        int u = z >>> (s & 31);
	        if (u << (u & 31) >= u) {
	            int d = s ^ s;
	            k = d - (u * u + (s + d));
	        } else {
	            u ^= u + v;
	        }

	        int w = s + ((Integer.reverseBytes(s) ^ k) - u * u);
	        s = w & 0x12E ^ (w | u);
	        int p = u + s * u;
	        z = p - ((p ^ p) - (k + seed) * 403);

	        switch (((k | seed) ^ k & 0x376) & 3) {
	            case 0: k -= z * k; break;
	            case 1: k ^= (k + s) * 127 + (v + k) * 411; break;
	            default: k = (seed + z) * 339; break;
	        }

	        // The int result is narrowed to byte, which keeps only its low 8 bits, so a value such
	        // as 0x1FF becomes (byte) 0xFF = -1.
	        r[i] = (byte) (Integer.rotateLeft(k, 22) - z ^ s);
	    }
	    return r;
	}

	/**
	 * Counts input strings under derived keys. The LinkedHashMap keeps keys in the order they were
	 * first produced, and the state advances on every element. Two equal strings at different
	 * positions can therefore land under different keys and be counted separately.
	 */
	public Map<String, Integer> countStrings(String[] a) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
	    int b = seed;
	    int y = Integer.reverse(b) ^ 0x28C71B16;
	    int x = 684137238;

	    for (int i = 0; i < lim; i++) {
	        String s = a[i];
	        // A null element hashes as 0 and later contributes an empty prefix to its key, so
	        // nulls never throw here.
	        int h = s == null ? 0 : s.hashCode();

	        int next;
	        switch ((b + h) * 989 & 3) {
	            case 0: next = y + (x * y + (x - h)); break;
	            case 1: next = y - Integer.rotateRight(x, y & 31); break;
	            default: next = y + ((b + b) * 853 ^ (x + b) * 537); break;
	        }

	        for (int j = 4; j-- > 0;) {
	            int t = b - ((b ^ next) + (b + b) * 63);
	            b = t + t * next;
	        }

	        int w = next - (b - h);
	        y = w ^ (Integer.reverseBytes(w) ^ w ^ (b ^ b));
	        x -= (x << (b & 31)) - Integer.rotateRight(y, y & 31);

	        // The suffix is the mix masked to 0..31 and written in lowercase hex without padding.
	        // A value of 5 gives " ab " trimmed to "ab" plus "5", so the key is "ab5". A value of
	        // 26 appends "1a".
	        String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) - y ^ b) & 0x1F);
	        Integer cur = m.get(key);
	        // The first sighting stores 1 and each repeat of the same key adds 1.
	        m.put(key, cur == null ? 1 : cur + 1);
	    }
	    return m;
	}

	/**
	 * Sorts transformed values into at most seven buckets keyed 0 to 6. Elements are read from the
	 * last read one back to the first. Bucket keys appear in the order they were first hit, and
	 * values keep their visiting order inside a bucket.
	 */
	public Map<Integer, List<Integer>> groupIntsByModulo(int[] a) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    Map<Integer, List<Integer>> b = new LinkedHashMap<Integer, List<Integer>>();
	    int state = seed;
	    int h = Integer.bitCount(state) ^ 0x28C71AC0;

	    for (int i = 0; i < lim; i++) {
	        int v = a[lim - 1 - i];

	        int y = state + ((state >> (state & 31)) + (Integer.reverseBytes(684137152) ^ 0x28C71AC0));

	        for (int j = 0; j < 3; j++) {
	            y -= (Integer.lowestOneBit(y) ^ y) - (h + h);
	        }

	        switch (h * 684137152 & 3) {
	            case 0: Integer.rotateLeft(684137152, seed & 31); break;
	            case 1: break;
	            default: h += y ^ 0x28C71AC0 ^ (h ^ h); break;
	        }

	        h += (seed | h) ^ h & 0x6F;
	        state = h + 684137152;

	        // Masking off the sign bit before % 7 keeps the key between 0 and 6. Without it, a
	        // negative mix would yield a negative key.
	        int k = ((Integer.rotateLeft(684137152, 26) - h ^ state) & 0x7fffffff) % 7;
	        List<Integer> bucket = b.get(k);
	        if (bucket == null) { bucket = new ArrayList<Integer>(); b.put(k, bucket); }
	        // The stored value is v XORed with the current h, not v itself. The original element
	        // can only be restored by XORing again with that same h.
	        bucket.add(v ^ h);
	    }
	    return b;
	}

	/**
	 * Fills eight counters and returns them. A null string gives lim 0, so the loop and its charAt
	 * call are skipped and all counters stay 0.
	 */
	public int[] binCharValues(String s) {
	    final int lim = Math.min((s == null ? "" : s).length(), 64);
	    int[] b = new int[8];
	    int state = seed;
	    int h = Integer.bitCount(state) ^ 0x28C71BAB;
	    int y = 684137387;

	    for (int i = 0; i < lim; i++) {
	        s.charAt(i);

	        int t = y - (h + y) * 661 - state * state;
	        y = t + ((t | h) ^ t & 0x260);

	        for (int j = 0; j < 3; j++) {
	            h = h + h ^ state + y;
	        }

	        for (int j = 3; j-- > 0;) {
	            int w = h ^ y + y + (h >> (seed & 31));
	            h = w ^ (Integer.reverseBytes(w) ^ y);
	        }

	        int k = ((Integer.rotateLeft(y, 30) - h ^ state) & 0x7fffffff) % 8;
	        // The bin index is kept between 0 and 7 by the sign mask and % 8. Each step adds 1 to
	        // 4, so the counters always total between lim and 4 * lim.
	        b[k] += (h & 3) + 1;
	    }
	    return b;
	}

	/**
	 * Works like the modulo grouping above but with its own mixing. The TreeMap hands back the
	 * bucket keys 0 to 6 in ascending numeric order, whatever order they were first hit in.
	 */
	public Map<Integer, List<Integer>> groupIntsSorted(int[] a) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
	    int state = seed;
	    int y = 684137963;
	    int h = Integer.bitCount(state) ^ 0x28C71DEB;

	    for (int i = 0; i < lim; i++) {
	        int v = a[lim - 1 - i];
	        state = state + h ^ (Integer.bitCount(state) ^ h);
	        int t = h * h + (state - y);
	        y = (t ^ t) + (h - state) ^ t;

	        switch (state >>> (state & 31) & 3) {
	            case 0: h += Integer.highestOneBit(v) ^ h; break;
	            case 1: y += (state + state) * 265 ^ ((y | v) ^ y & 0x227); break;
	            default: h ^= Integer.rotateRight(y, v & 31) - (state >> (h & 31)); break;
	        }

	        // Clearing the sign bit before % 7 keeps each key between 0 and 6.
	        int k = ((Integer.rotateLeft(y, 11) ^ state ^ h) & 0x7fffffff) % 7;
	        List<Integer> bucket = m.get(k);
	        if (bucket == null) { bucket = new ArrayList<Integer>(); m.put(k, bucket); }
	        bucket.add(v ^ h);
	    }
	    return m;
	}

	/**
	 * Scans the read elements and returns the largest index whose derived check equals target, or
	 * -1 when none match or the array is null or empty. The target is folded into the starting
	 * state, so the check sequence changes with target.
	 */
	public int lastIndexOfMatch(int[] a, int target) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    int b = seed ^ target;
	    int h = Integer.reverse(b) ^ 0x28C71BEF;
	    int k = 684137455;

	    int last = -1;
	    for (int i = 0; i < lim; i++) {
	        int v = a[i];

	        k ^= b + seed + (h + h) * 613;
	        int t = (k << (v & 31)) + (h - v);
	        b = t ^ Integer.rotateRight(t, h & 31) - (Integer.reverse(t) ^ t);

	        for (int j = 4; j-- > 0;) {
	            if ((Integer.bitCount(j) ^ b) < j) {
	                b += k * k + (h << (seed & 31));
	            } else {
	                b -= Integer.rotateLeft(h, j & 31);
	            }
	        }

	        h = h - (seed + k) * 847 ^ k << (b & 31);
	        int check = Integer.rotateLeft(k, 16) - h ^ b;
	        // The index is overwritten on each hit, so a later match replaces an earlier one.
	        if (check == target) last = i;
	    }
	    return last;
	}

	/**
	 * Mixes the two ints with seed to get w, q and z. It then runs Euclid's algorithm on two
	 * positive longs built from |a| and |b|, and XORs the divisor it finds with the mix.
	 */
	public long gcdMix(int a, int b) {
	    int x = a ^ b ^ seed;
	    int k = 684137904;
	    int y = Integer.bitCount(x) ^ 0x28C71DB0;
	    int z = y - 684137904 * y;

	    for (int j = 4; j-- > 0;) {
	        if (((k | seed) ^ k & 0x110) >= k) {
	            z -= Integer.bitCount(seed) ^ x;
	        } else {
	            k -= seed;
	        }
	    }

	    int t = k + x ^ (k + a) * 445;
	    int w = x - ((seed + t) * 31 + (t ^ Integer.lowestOneBit(t)));
	    int u = w ^ seed;
	    int q;
	    switch (w + z & 3) {
	        case 0: q = ((seed | u) ^ u & 0x2B3) + u; break;
	        case 1: q = (Integer.lowestOneBit(a) ^ w) + (seed + u) + u; break;
	        default: q = (seed | u) ^ u & 0x26F; break;
	    }

	    // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
	    // instead of staying negative. Adding a masked byte value and 1 makes both operands at
	    // least 1, so the loop below never divides by zero. For example, a = -5 with w & 0xFF = 3
	    // gives g = 9.
	    long g = Math.abs((long) a) + (w & 0xFF) + 1L;
	    long mod = Math.abs((long) b) + (q & 0xFF) + 1L;
	    // Euclid's algorithm
	    while (mod != 0) {
	        // Each pass replaces (g, mod) with (mod, g % mod), and mod shrinks every time, so the
	        // loop ends. For example, (12, 8) becomes (8, 4), then (4, 0), and g ends as 4.
	        long rest = g % mod;
	        g = mod;
	        mod = rest;
	    }

	    // The int expression is sign-extended to long before the XOR, so a negative mix also flips
	    // all of g's high 32 bits.
	    return g ^ (w ^ Integer.rotateLeft(q, 24) ^ z);
	}

	/**
	 * Returns a list of generated longs whose length is count clamped to the range 0 to 64. The
	 * generation depends only on seed and count.
	 */
	public List<Long> generateLongs(int count) {
	    final int target = Math.min(64, Math.max(0, count));
	    List<Long> r = new ArrayList<Long>();
	    // The unclamped count seeds the state. For example, count = 100 and count = 64 both give
	    // 64 elements, but with different values.
	    int a = seed ^ count;
	    int b = 684137288;
	    int c = Integer.reverse(a) ^ 0x28C71B48;

	    for (int i = 0; i < target; i++) {
	        a -= (c | c) ^ c & 0xD7 ^ Integer.rotateRight(b, c & 31);
	        c ^= Integer.reverse(b) ^ b;
	        Integer.rotateRight(b, c & 31);
	        for (int j = 0; j < 4; j++) c -= b;
	        b = Integer.rotateRight(b, c & 31);
	        for (int k = 0; k < 2; k++) {
	            if (b - b == a) c += Integer.rotateLeft(b, c & 31) - (a + c);
	            else b -= c >>> (a & 31);
	        }
	        // The mixed int forms the high 32 bits and b masked to 32 bits forms the low half, so
	        // both halves are fully packed into one long.
	        r.add((long) (Integer.rotateLeft(b, 29) + c ^ a) << 32 ^ b & 0xFFFFFFFFL);
	    }
	    return r;
	}

	/**
	 * Cuts the string into pieces by walking its read characters from the last one to the first.
	 * Each piece therefore holds characters in reversed order, and joining the pieces gives the
	 * reversed prefix. A null string yields an empty list.
	 */
	public List<String> splitIntoChunks(String s) {
	    final int target = Math.min((s == null ? "" : s).length(), 64);
	    List<String> r = new ArrayList<String>();
	    StringBuilder sb = new StringBuilder();
	    int state = seed;
	    int c = 684137394;
	    int d = Integer.reverse(state) ^ 0x28C71BB2;

	    for (int i = 0; i < target; i++) {
	        char ch = s.charAt(target - 1 - i);

	        int t = d - (state >> (seed & 31));
	        int e = t ^ (c ^ seed) - ((t | t) ^ t & 0x2A1);
	        c -= (c + seed) * 355 ^ c - e;
	        state ^= (Integer.highestOneBit(seed) ^ c) + (Integer.lowestOneBit(c) ^ c);

	        for (int j = 3; j > 0; j--) {
	            int w = state + state;
	            c ^= w ^ w * 315;
	            e += c * state + (e - j);
	        }
	        d = e + state * ch;

	        sb.append(ch);
	        // A piece closes when bit 2 (value 4) of the mix is clear, so piece lengths vary with
	        // seed and with the characters seen so far.
	        if (((Integer.rotateLeft(c, 2) + d ^ state) & 4) == 0) {
	            r.add(sb.toString());
	            sb = new StringBuilder();
	        }
	    }
	    // Any characters left after the last cut form a final piece. The list is empty only for
	    // empty input.
	    if (sb.length() > 0) r.add(sb.toString());
	    return r;
	}

	/**
	 * Returns one printable character per read position, filled from the last character toward the
	 * first. A null string gives an empty result.
	 */
	public String encodeToPrintable(String s) {
	    final int target = Math.min((s == null ? "" : s).length(), 64);
	    StringBuilder out = new StringBuilder();
	    int state = seed;
	    int c = 684138021;
	    int d = Integer.bitCount(state) ^ 0x28C71E25;

	    for (int i = 0; i < target; i++) {
	        s.charAt(target - 1 - i);

	        c = (c ^ (d ^ c)) + (d ^ state);

	        for (int j = 0; j < 4; j++) {
	            int t = d + (Integer.rotateRight(state, state & 31) - (state - c));
	            d = t + (c + t);
	        }
	        d += (state << (d & 31)) + Integer.rotateRight(d, state & 31);

	        for (int j = 3; j-- > 0;) {
	            int t = (c | c) ^ c & 0x1CE;
	            d = t + ((t ^ state) + ((t | t) ^ t & 0x302));
	        }

	        // Masking with 0x3F gives 0 to 63, and adding 32 maps that to 32 to 95. For example, 0
	        // becomes a space and 63 becomes an underscore.
	        out.append((char) (((Integer.rotateLeft(c, 9) ^ state ^ d) & 0x3F) + 32));
	    }
	    return out.toString();
	}

	/**
	 * Builds a running accumulator. ps[i] holds the total after the first i + 1 elements, so each
	 * entry depends on the whole prefix before it.
	 */
	public long[] cumulativeLongs(int[] a) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    long[] ps = new long[lim];
	    int state = seed;
	    int x = 684137195;
	    int k = Integer.reverseBytes(state) ^ 0x28C71AEB;
	    long acc = 0;

	    for (int i = 0; i < lim; i++) {
	        int v = a[i];

	        k = k - x - (x + state) * 629;
	        x ^= v ^ state;
	        state -= (x >> (k & 31)) + (k << (seed & 31));

	        switch (state * x & 3) {
	            case 0: k ^= Integer.reverseBytes(x) ^ state; break;
	            case 1: x += Integer.reverse(state) ^ x; break;
	            default: k += x - x; break;
	        }

	        // The packed long has the mix in its high half and x's 32 bits in its low half.
	        // Subtracting it from acc wraps on overflow.
	        acc -= (long) (Integer.rotateLeft(x, 11) + k ^ state) << 32 ^ x & 0xFFFFFFFFL;
	        ps[i] = acc;
	    }
	    return ps;
	}

	/**
	 * Another byte scrambler with its own state layout. The salt and seed are combined into k, so
	 * changing either one changes every output byte. The output length equals the number of read
	 * input bytes.
	 */
	public byte[] scrambleBytesWithSeed(byte[] a, int salt) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    byte[] r = new byte[lim];
	    int k = salt ^ seed;
	    int y = Integer.reverseBytes(k) ^ 0x28C71B04;
	    int u = 684137220;

	    for (int i = 0; i < lim; i++) {
	        byte b = a[i];

	        k = Integer.lowestOneBit(k) ^ u ^ (y + y) * 103;
	        int t = y ^ (k ^ y) - (u >>> (b & 31));
	        u ^= u - k ^ (Integer.highestOneBit(seed) ^ u);

	        Integer.rotateLeft(t, seed & 31);
	        Integer.highestOneBit(u);
	        for (int i2 = 0; i2 < 3; i2++) {
	            k += k * u + (t << (seed & 31));
	        }
	        y = t ^ u - t;

	        r[i] = (byte) (Integer.rotateLeft(u, 7) - y ^ k);
	    }
	    return r;
	}

	/**
	 * Folds the read longs into one long. An empty or null array skips the loop and returns a
	 * value built only from the starting k, y and state.
	 */
	public long foldLongs(long[] a) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    long r = 0;
	    int state = seed;
	    int k = 684137521;
	    int y = Integer.reverse(state) ^ 0x28C71C31;

	    for (int i = 0; i < lim; i++) {
	        long v = a[i];
	        // Folds 64 bits to 32 by XORing the high half into the low half. For example,
	        // 0x0000000100000002 gives 3, so values that agree after folding feed the same w.
	        int w = (int) (v ^ (v >>> 32));

	        k -= (k + seed) * 583;
	        state += y - seed ^ state - w;
	        y += k - seed + ((k | y) ^ k & 0x167);

	        switch ((k ^ state) & 3) {
	            case 0: y = state * k; break;
	            case 1: y += ((w | state) ^ state & 0x98) - (seed + state) * 565; break;
	            case 2: k ^= Integer.rotateRight(state, y & 31) - ((w | k) ^ k & 0x2A9); break;
	            default: k ^= (k + k) * 537 + (y - state); break;
	        }

	        for (int i2 = 0; i2 < 3; i2++) {
	            int t = state - ((y << (state & 31)) - (k >> (y & 31)));
	            state = t - (t << (seed & 31));
	        }
	    }

	    // The result keeps the final mix in its high 32 bits and k's bits in its low 32 bits.
	    int mix = Integer.rotateLeft(k, 18) - y ^ state;
	    r ^= (long) mix << 32;
	    r ^= ((long) k) & 0xFFFFFFFFL;
	    return r;
	}

	/**
	 * Returns the last index whose derived value equals target, not the first, because later
	 * matches overwrite last. It returns -1 when nothing matches.
	 */
	public int indexOfValue(int[] a, int target) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    int k = seed ^ target;
	    int y = Integer.reverse(k) ^ 0x28C71C92;
	    int last = -1;

	    for (int i = 0; i < lim; i++) {
	        int v = a[i];

	        int rot = Integer.rotateLeft(y, y & 31);
	        for (int i2 = 4; i2 > 0; i2--) {
	            if (rot - k <= 11) {
	                rot ^= rot + k;
	            } else {
	                k = (rot << (seed & 31)) + (rot + rot) * 437;
	            }
	        }
	        y = (rot - ((0x28C71C92 ^ rot) - 684137618 * k) | k) ^ k & 0x3A1 ^ k >> (seed & 31);

	        if ((Integer.rotateLeft(684137618, 4) + y ^ k) == target) last = i;
	    }
	    return last;
	}

	/**
	 * Hashes a possibly jagged 2-D array row by row. Null rows are skipped without touching the
	 * state, and each row is read only up to its own length within the cap.
	 */
	public long hashIntRows(int[][] rows) {
	    final int rLim = Math.min(rows == null ? 0 : rows.length, 16);
	    int state = seed;
	    int x = 684137284;
	    int y = Integer.bitCount(state) ^ 0x28C71B44;

	    for (int i = 0; i < rLim; i++) {
	        if (rows[i] == null) continue;
	        int cLim = Math.min(rows[i].length, 16);
	        for (int j = 0; j < cLim; j++) {
	            int v = rows[i][j];

	            y = (state ^ x) + (y - seed);
	            int t = y * state + (Integer.reverse(state) ^ x) ^ x;
	            int w;
	            if (((t | y) ^ t & 0x19D) == state) {
	                w = t + (state + state ^ state - t);
	                y = t - t;
	            } else {
	                state ^= seed + state - (state - state);
	                w = t;
	            }

	            int u = state - ((state << (y & 31)) - (w - y));
	            state = u + (y >>> (u & 31));

	            for (int k = 0; k < 3; k++) {
	                if (y * y < 25) {
	                    w += (Integer.reverseBytes(w) ^ y) + Integer.rotateRight(state, seed & 31);
	                } else {
	                    state += y * w;
	                }
	            }
	            x = w - ((w ^ y) - ((seed | y) ^ y & 0x1D4));
	        }
	    }

	    // The high half is the final mix and the low half is x's 32 bits.
	    return (long) (Integer.rotateLeft(x, 11) + y ^ state) << 32 ^ x & 0xFFFFFFFFL;
	}

	/**
	 * Splits the string into pieces in forward order, so joining the pieces gives back the read
	 * prefix unchanged.
	 */
	public List<String> splitIntoRuns(String s) {
	    if (s == null) s = "";
	    final int target = Math.min(s.length(), 64);
	    List<String> r = new ArrayList<String>();
	    StringBuilder sb = new StringBuilder();
	    int state = seed;
	    int x = 684137694;
	    int y = Integer.bitCount(state) ^ 0x28C71CDE;

	    for (int i = 0; i < target; i++) {
	        char ch = s.charAt(i);

	        int t = state - (x + ch ^ x - seed);
	        int u = y - (Integer.reverse(x) ^ x ^ x * x);
	        int pick = t + x & 3;
	        if (pick == 0) {
	            Integer.reverse(ch);
	        } else if (pick == 1) {
	            Integer.rotateLeft(x, t & 31);
	        }

	        y = u ^ x >>> (u & 31);
	        state = (x + y) * 723;
	        x += Integer.reverse(state) ^ state;

	        sb.append(ch);
	        // A piece closes when bits 1 and 2 (mask 6) of the mix are both clear.
	        if (((Integer.rotateLeft(x, 30) ^ state ^ y) & 6) == 0) {
	            r.add(sb.toString());
	            sb = new StringBuilder();
	        }
	    }
	    if (sb.length() > 0) r.add(sb.toString());
	    return r;
	}

	/**
	 * Derives one int per read element and sorts these derived values, not the inputs. The input
	 * array is only read, never modified.
	 */
	public int[] mixAndSort(int[] a, boolean descending) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    int[] out = new int[lim];
	    int state = seed;
	    int x = 684137266;
	    int y = Integer.reverseBytes(state) ^ 0x28C71B32;

	    for (int i = 0; i < lim; i++) {
	        int v = a[i];

	        y -= Integer.rotateLeft(x, v & 31) ^ ((state | v) ^ state & 0x107);
	        int t = x ^ ((y | x) ^ y & 0x22F) + (Integer.reverseBytes(seed) ^ x);
	        int u = t + state;

	        switch (u & 3) {
	            case 0: y = (t << (y & 31)) + u * 735; break;
	            case 1: state += (y ^ y) + state * t; break;
	            case 2: y -= seed + state - (t + y) * 721; break;
	            case 3: y -= v * y; break;
	            default: y *= state; break;
	        }

	        x = t + (seed ^ y);
	        Integer.reverse(y);
	        Integer.rotateRight(y, x & 31);
	        for (int j = 0; j < 3; j++) {
	            y = Integer.reverse(x) ^ state ^ state * x;
	        }
	        out[i] = Integer.rotateLeft(x, 26) - y ^ state;
	    }

	    // insertion sort, ascending or descending
	    for (int i = 1; i < lim; i++) {
	        // This is an insertion sort: larger elements shift right until cur fits. For example,
	        // [3,1,2] in ascending order becomes [1,3,2] and then [1,2,3]. Equal values keep their
	        // relative order.
	        int cur = out[i];
	        int j;
	        // When descending is true the comparison flips, so elements smaller than cur shift
	        // right instead.
	        for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
	            out[j + 1] = out[j];
	        }
	        out[j + 1] = cur;
	    }
	    return out;
	}

	/**
	 * Combines two ints into one result. Swapping first and second leaves base unchanged, but
	 * first is also used alone in several shifts, so the result depends on the argument order.
	 */
	public int combinePair(int first, int second) {
	    int base = second ^ first ^ seed;
	    int y = Integer.reverse(base) ^ 0x28C71DA9;
	    int z = base + (base ^ 0x28C71DA9);

	    // The branch depends on seed alone, so for a given seed every call takes the same case.
	    switch ((Integer.reverse(seed) ^ 0x28C71DA9) & 3) {
	        case 0:
	            z += (684137897 - z) - ((0x28C71DA9 | first) ^ 8);
	            break;
	        case 1:
	            y -= Integer.rotateLeft(z, first & 31);
	            break;
	        case 2: {
	            int t = 684137897 + z;
	            z += t - t * 665;
	            break;
	        }
	        case 3:
	            y ^= z >>> (first & 31);
	            break;
	        default:
	            z = (z + y) * 237;
	            break;
	    }

	    for (int j = 0; j < 3; j++) {
	        y = z >> 9;
	    }
	    return (y + y) * 399
	            ^ Integer.rotateLeft(684137897 + ((y + 684137897) * 763 - (684137897 >>> (first & 31))), 2) + y;
	}

	/**
	 * Cuts the reversed prefix into pieces, building each piece in reversed order.
	 */
	public List<String> splitReversed(String s) {
	    if (s == null) s = "";
	    final int target = Math.min(s.length(), 64);
	    List<String> r = new ArrayList<String>();
	    StringBuilder sb = new StringBuilder();
	    int state = seed;
	    int x = 684137331;
	    int y = Integer.reverseBytes(state) ^ 0x28C71B73;

	    for (int i = 0; i < target; i++) {
	        char ch = s.charAt(target - 1 - i);

	        int t = state ^ (x >>> (y & 31) ^ state + seed);
	        int u = x ^ t;
	        y = ((t | seed) ^ t & 0x3B0) + (x + ch) - u;
	        if (Integer.rotateRight(t, seed & 31) < y) {
	            t -= u >> (ch & 31);
	            x = u;
	        } else {
	            y += x * y + ((t | ch) ^ t & 0x293);
	        }
	        state = t + (x + y) * 521;

	        sb.append(ch);
	        // The cut test uses only the lowest bit of the mix, so pieces here tend to be short.
	        if (((Integer.rotateLeft(x, 2) ^ state ^ y) & 1) == 0) {
	            r.add(sb.toString());
	            sb = new StringBuilder();
	        }
	    }
	    if (sb.length() > 0) r.add(sb.toString());
	    return r;
	}

	/**
	 * Runs the value through a new IntegerMixer instance first, then mixes that result with seed.
	 * The output depends on that external step as well as on seed.
	 */
	public int transformInt(int value) {
	    int mixed = new IntegerMixer().mixInt(value);
	    int x = seed ^ mixed;
	    int y = Integer.reverseBytes(x) ^ 0x28C71DF9;
	    int z = y + (Integer.rotateLeft(684137977, mixed & 31) - ((x | y) ^ x & 0x277));

	    for (int j = 0; j < 2; j++) {
	        z = 684137977 << (x & 31);
	        x -= (Integer.reverseBytes(x) ^ z) + (Integer.reverseBytes(z) ^ 0x28C71DF9);
	    }

	    int w = z + (x * 684137977 + (x + z));
	    return Integer.rotateLeft(684137977 + (mixed * 684137977 ^ w - w), 20) - w ^ x - (w >> (w & 31));
	}

	/**
	 * Builds four derived words from value and seed. They are folded into u, and the return
	 * combines u, w and a rotated p.
	 */
	public int mixInt(int value) {
	    int[] parts = new int[4];
	    int x = value ^ seed;
	    int y = Integer.reverse(x) ^ 0x28C71C15;
	    int shift = x & 31;
	    int state = seed;
	    int p = ((0x28C71C15 | y) ^ 1) + (684137493 >>> shift) - y ^ x - state;
	    int q = y ^ ((x | y) ^ x & 0x274) - state * x;
	    int w = x + Integer.rotateLeft(x, shift);
	    int pShift = p & 31;
	    int u = q - Integer.rotateRight(q, pShift);

	    parts[0] = p >> pShift;
	    parts[1] = Integer.rotateRight(w, seed & 31);
	    parts[2] = Integer.rotateRight(w, u & 31);
	    parts[3] = p ^ w;

	    for (int j = 0; j < 4; j++) {
	        u = (u ^ p) + (parts[j] + w);
	    }
	    for (int j = 4; j > 0; j--) {
	        w = u ^ u;
	        u ^= w * p + (seed + u) * 785;
	    }
	    return w ^ Integer.rotateLeft(p, 28) ^ u;
	}

	/**
	 * Scales each read double by a mixed factor from 1 to 128 and divides by |y| + 1. The result
	 * keeps the sign of the input, zero stays zero, and NaN stays NaN.
	 */
	public double[] scaleDoubles(double[] a) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    double[] out = new double[lim];
	    int state = seed;
	    int x = 684137951;
	    int y = Integer.reverseBytes(state) ^ 0x28C71DDF;

	    for (int i = 0; i < lim; i++) {
	        // Only the low 32 bits of the IEEE bit pattern feed the branching, so doubles that
	        // differ only in their high bits can take the same path.
	        int w = (int) Double.doubleToLongBits(a[i]);
	        int t = x ^ ((state | state) ^ state & 0x25E);

	        for (int j = 0; j < 3; j++) {
	            int u = state + y + y * seed;
	            t = u - (seed + u ^ (Integer.lowestOneBit(y) ^ y));
	        }

	        switch (3 & ((y | seed) ^ y & 0x48)) {
	            case 0:
	                state = (t | y) ^ t & 0x12E;
	                state ^= y - seed;
	                break;
	            case 1:
	                state -= Integer.rotateRight(y, w & 31) ^ (y ^ t);
	                break;
	            case 2:
	                t ^= (y | t) ^ y & 0x179;
	                break;
	            default:
	                state ^= y >> (w & 31);
	                break;
	        }

	        x = t - (seed * y + (state ^ state)) - (((state | state) ^ state & 0xC8) - (y + state) * 305);
	        // For example, a[i] = 2.0 with a factor of 5 and y = -3 gives 2.0 * 5 / 4 = 2.5.
	        // Casting y to double before abs avoids int overflow on Integer.MIN_VALUE.
	        out[i] = a[i] * (((Integer.rotateLeft(x, 18) ^ state ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
	    }
	    return out;
	}

	/**
	 * Copies entries into a new insertion-ordered map in the input map's iteration order. Each key
	 * gets the prefix in front and a derived hex suffix after it. The input map is not modified.
	 */
	public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
	    int state = seed;
	    int x = 684137435;
	    int y = Integer.reverse(state) ^ 0x28C71BDB;
	    Map<String, String> out = new LinkedHashMap<String, String>();
	    // A null map returns an empty map before the prefix is checked. A null prefix is then
	    // treated as empty.
	    if (map == null) return out;
	    if (prefix == null) prefix = "";

	    for (Map.Entry<String, String> entry : map.entrySet()) {
	        // String.valueOf turns a null key or value into the text "null", so null entries are
	        // copied as that string.
	        String key = String.valueOf(entry.getKey());
	        int hash = key.hashCode();
	        state ^= (y | state) ^ y & 0x1DF;
	        for (int j = 0; j < 3; j++) {
	            if (Integer.rotateLeft(x, state & 31) >= x) {
	                y = Integer.reverse(hash) ^ x;
	            } else {
	                state -= state * state + (state + state) * 409;
	            }
	        }
	        y ^= Integer.reverseBytes(state) ^ x;
	        int t = x + x;
	        x = t - ((state >>> (seed & 31)) + t * state);
	        // The hex suffix has no leading zeros, so it is 1 to 8 characters long. If two entries
	        // produce the same full key, the later one overwrites the earlier.
	        out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 24) ^ state ^ y),
	                String.valueOf(entry.getValue()));
	    }
	    return out;
	}

	/**
	 * Walks the read characters from the last one back to the first and cuts pieces when bits 1
	 * and 2 of the mix are clear. Each piece holds characters in reversed order.
	 */
	public List<String> splitReversedChunks(String s) {
	    if (s == null) s = "";
	    final int target = Math.min(s.length(), 64);
	    List<String> r = new ArrayList<String>();
	    StringBuilder sb = new StringBuilder();
	    int state = seed;
	    int x = 0x28C71CF5 ^ Integer.reverse(state);

	    for (int i = 0; i < target; i++) {
	        char ch = s.charAt(target - 1 - i);
	        int t = state * ch;
	        int u = x + ((x | x) ^ x & 0x6D);

	        for (int j = 4; j > 0; j--) {
	            if (((state | j) ^ state & 0x346) > 3) {
	                state += state + state - (Integer.bitCount(t) ^ state);
	            } else {
	                u -= Integer.lowestOneBit(seed) ^ t;
	            }
	        }
	        for (int j = 0; j < 3; j++) {
	            if ((u ^ j) != u) {
	                state ^= (Integer.bitCount(u) ^ t) - Integer.rotateLeft(u, t & 31);
	            } else {
	                t -= t << (seed & 31);
	            }
	        }
	        x = u - ((t + ch) * 247 ^ state - ch) - (state + state ^ ((t | state) ^ t & 0x25D));

	        sb.append(ch);
	        if (((Integer.rotateLeft(t, 28) - x ^ state) & 6) == 0) {
	            r.add(sb.toString());
	            sb = new StringBuilder();
	        }
	    }
	    if (sb.length() > 0) r.add(sb.toString());
	    return r;
	}

	/**
	 * Emits one character from 32 to 95 per read position, visiting positions from the end. A null
	 * string gives an empty string.
	 */
	public String encodeReversed(String s) {
	    if (s == null) s = "";
	    final int target = Math.min(s.length(), 64);
	    StringBuilder out = new StringBuilder();
	    int state = seed;
	    int x = 684137818;
	    int y = Integer.reverseBytes(state) ^ 0x28C71D5A;

	    for (int i = 0; i < target; i++) {
	        s.charAt(target - 1 - i);
	        for (int j = 0; j < 2; j++) {
	            state ^= (y ^ seed) - (x - state);
	            y += y + y + (y + x);
	        }
	        state = state & 0x184 ^ (state | state);
	        int t = x - ((y >>> (y & 31)) - (seed + state) * 765);
	        x = t + y ^ t - state;
	        for (int j = 0; j < 4; j++) {
	            state = x * y;
	            y += y << (state & 31);
	        }
	        out.append((char) (((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x3F) + 32));
	    }
	    return out.toString();
	}

	/**
	 * Splits in forward order, cutting when the two low bits of the mix are zero. It returns the
	 * pieces as an array, which is empty for null or empty input.
	 */
	public String[] splitToArray(String s) {
	    if (s == null) s = "";
	    final int target = Math.min(s.length(), 64);
	    List<String> parts = new ArrayList<String>();
	    StringBuilder sb = new StringBuilder();
	    int state = seed;
	    int x = 684137966;
	    int y = Integer.reverseBytes(state) ^ 0x28C71DEE;

	    for (int i = 0; i < target; i++) {
	        char ch = s.charAt(i);
	        int t = y + ((state >>> (y & 31)) + state * ch);
	        y = t ^ t >>> (seed & 31);
	        for (int j = 2; j > 0; j--) {
	            if (((x | j) ^ x & 0x82) < j) {
	                y -= (y + y) * 37 - (Integer.reverseBytes(ch) ^ state);
	            } else {
	                x += Integer.reverse(j) ^ x ^ (state + j) * 979;
	            }
	        }
	        x += state - x - (x + y);

	        sb.append(ch);
	        if (((Integer.rotateLeft(x, 16) - y ^ state) & 3) == 0) {
	            parts.add(sb.toString());
	            sb = new StringBuilder();
	        }
	    }
	    if (sb.length() > 0) parts.add(sb.toString());
	    // The array is sized exactly to the piece count.
	    return parts.toArray(new String[parts.size()]);
	}

	/**
	 * A pure int combiner: the result depends only on first, second and seed.
	 */
	public int mixPair(int first, int second) {
	    int base = second ^ first ^ seed;
	    int y = Integer.reverse(base) ^ 0x28C71B5B;
	    int z = base + 684136970;
	    int w = z + ((684137307 >>> (z & 31)) - (Integer.reverse(y) ^ 0x28C71B5B));
	    int u = y ^ 684137307 + y;
	    int t;
	    if ((u + w) * 815 > 684137307) {
	        t = w - Integer.rotateRight(684137307, u & 31);
	    } else {
	        t = w ^ seed + u + Integer.rotateRight(w, w & 31);
	    }
	    int p = t * u ^ Integer.rotateRight(u, t & 31);
	    int q = (Integer.reverse(first) ^ u) - (t >> (u & 31));
	    for (int j = 0; j < 3; j++) {
	        u = seed ^ p;
	    }
	    return q ^ Integer.rotateLeft(p, 4) - u;
	}

	/**
	 * Encodes the read prefix front to back into characters from 32 to 95. Each character's value
	 * also moves the state for the positions after it.
	 */
	public String encodeForward(String s) {
	    if (s == null) s = "";
	    final int target = Math.min(s.length(), 64);
	    StringBuilder out = new StringBuilder();
	    int state = seed;
	    int x = 684137649;
	    int y = Integer.reverseBytes(state) ^ 0x28C71CB1;

	    for (int i = 0; i < target; i++) {
	        char ch = s.charAt(i);
	        int t = y - (((state | ch) ^ state & 0x362) + (state + state));
	        x -= Integer.rotateLeft(x, state & 31);
	        y = t ^ state - ch - ((t | x) ^ t & 0x19);
	        for (int j = 0; j < 3; j++) {
	            state ^= (seed + x) * 491;
	        }
	        switch (y - y & 3) {
	            case 0: state += state - x; break;
	            case 1: y -= Integer.rotateLeft(state, y & 31); break;
	            case 2: y ^= state << (ch & 31) ^ Integer.rotateLeft(x, x & 31); break;
	            case 3: x -= state + x - (Integer.reverse(x) ^ y); break;
	            default: y += (y >> (seed & 31)) + (y >> (state & 31)); break;
	        }
	        out.append((char) (((Integer.rotateLeft(x, 28) ^ state ^ y) & 0x3F) + 32));
	    }
	    return out.toString();
	}

	/**
	 * Encodes from the last read character back to the first into the printable range 32 to 95.
	 * Each character feeds x and state, so later output depends on earlier characters.
	 */
	public String encodeReversedChars(String s) {
	    if (s == null) s = "";
	    final int target = Math.min(s.length(), 64);
	    StringBuilder out = new StringBuilder();
	    int state = seed;
	    int x = 684137578;
	    int y = Integer.reverse(state) ^ 0x28C71C6A;

	    for (int i = 0; i < target; i++) {
	        char ch = s.charAt(target - 1 - i);
	        y -= y - y ^ (state ^ state);
	        for (int j = 0; j < 4; j++) {
	            x -= (Integer.bitCount(state) ^ y) - (y + state);
	            y ^= x - j;
	        }
	        x = Integer.reverse(ch) ^ state ^ (y ^ ch);
	        for (int j = 4; j-- > 0;) {
	            if ((state + x) * 877 == state) {
	                x ^= x - state;
	            } else {
	                state = x - seed ^ x + j;
	            }
	        }
	        state += state - state + (ch + y) * 587;
	        out.append((char) (((Integer.rotateLeft(x, 2) + y ^ state) & 0x3F) + 32));
	    }
	    return out.toString();
	}

	/**
	 * Maps one int to another through a single pass of mixing, with one branch picked from the low
	 * two bits of k * w.
	 */
	public int scrambleInt(int value) {
	    int x = seed ^ value;
	    int k = 684137282;
	    int y = Integer.reverse(x) ^ 0x28C71B42;
	    int z = x + Integer.rotateRight(y, 2);
	    int w = y + (z << 2);

	    for (int j = 0; j < 1; j++) {
	        k ^= (z + w) * 321 > w ? Integer.bitCount(value) ^ k : (seed ^ z) + ((k | w) ^ k & 0x250);
	    }

	    switch (k * w & 3) {
	        case 0: z ^= w - seed; break;
	        case 1: w = w * z ^ (Integer.reverse(k) ^ k); break;
	        case 2: z ^= (seed | k) ^ k & 0x203; break;
	        default: w -= z - value ^ (Integer.bitCount(w) ^ w); break;
	    }
	    int t = z + value * w;
	    return Integer.rotateLeft(k, 11) + w ^ t;
	}

	/**
	 * Works like the row hash above, but reads each row's cells from right to left. Rows are still
	 * visited top to bottom, and null rows are skipped.
	 */
	public long hashIntRowsReversed(int[][] rows) {
	    final int rLim = Math.min(rows == null ? 0 : rows.length, 16);
	    int state = seed;
	    int x = 684137224;
	    int y = Integer.reverseBytes(state) ^ 0x28C71B08;

	    for (int i = 0; i < rLim; i++) {
	        if (rows[i] == null) continue;
	        int cLim = Math.min(rows[i].length, 16);
	        for (int j = 0; j < cLim; j++) {
	            // For a row of length 3, j = 0, 1, 2 reads the cells at columns 2, 1, 0.
	            int v = rows[i][cLim - 1 - j];

	            int t = x ^ Integer.rotateRight(x, seed & 31);
	            for (int n = 1; n-- > 0;) {
	                if ((Integer.reverse(n) ^ y) > n) {
	                    t -= y - seed - (Integer.highestOneBit(seed) ^ t);
	                } else {
	                    t -= Integer.rotateRight(state, state & 31) + y * y;
	                }
	            }
	            int u = t - (Integer.rotateRight(t, seed & 31) - (Integer.reverseBytes(y) ^ y));
	            x = u + (state * u ^ y * y);

	            switch (x - x & 3) {
	                case 0: state -= Integer.rotateRight(y, seed & 31) - (state >>> (seed & 31)); break;
	                case 1: x ^= seed ^ x; break;
	                case 2: state += Integer.rotateRight(x, seed & 31); break;
	                default: x = x * y ^ Integer.rotateLeft(x, x & 31); break;
	            }
	        }
	    }

	    return (long) (Integer.rotateLeft(x, 14) - y ^ state) << 32 ^ x & 0xFFFFFFFFL;
	}

	/**
	 * Maps one int to another. The branch turns on whether rotating w by 13 changes it.
	 */
	public int foldInt(int value) {
	    int x = seed ^ value;
	    int y = Integer.bitCount(x) ^ 0x28C71BAD;
	    int z = y ^ (684137389 + value ^ (x ^ y));
	    int w = z ^ Integer.bitCount(z);
	    int t;
	    if (Integer.rotateRight(w, 13) != w) {
	        t = w + (w + 684137389) * 691;
	        x = x * 684137389 ^ x - value;
	    } else {
	        t = w - 684137389 * x;
	    }
	    return Integer.rotateLeft(0x28C71BAD ^ (Integer.reverseBytes(t) ^ 0x28C71BAD ^ (684137389 + t) * 185), 17)
	            + (t + (value + t) * 301) ^ x;
	}

	/**
	 * Maps one int to another through three rounds. Each round either replaces x or adjusts k,
	 * then a branch on the low two bits of w - seed finishes the mix.
	 */
	public int shuffleInt(int value) {
	    int x = seed ^ value;
	    int k = 684137662;
	    int y = Integer.reverse(x) ^ 0x28C71CBE;

	    for (int j = 0; j < 3; j++) {
	        int shift = y & 31;
	        if (k >>> shift != x) {
	            x = y >>> shift;
	        } else {
	            k = k & 0xEE ^ (k | j) ^ x >>> (seed & 31);
	        }
	    }

	    int state = seed;
	    int z = x - k * state;
	    int w = y + ((z | k) ^ z & 0x162);
	    switch (3 & w - state) {
	        case 0: w ^= w * z; break;
	        case 1: z = w >> (w & 31); break;
	        default: w += k >>> (state & 31); break;
	    }
	    int t = w << (w & 31);
	    return (z ^ (k >>> (z & 31)) - z * w) + (Integer.bitCount(value) ^ k ^ t)
	            ^ Integer.rotateLeft(k, 14) + (k >>> (k & 31) ^ ((w | k) ^ k & 0x2AA));
	}

	/**
	 * Works like rekeyMap, with the same null handling, ordering and key format, but uses a
	 * different mix for the hex suffix. The same input gives different keys from the two methods.
	 */
	public Map<String, String> rekeyMapAlt(Map<String, String> map, String prefix) {
	    int state = seed;
	    int x = 684138027;
	    int y = Integer.reverseBytes(state) ^ 0x28C71E2B;
	    Map<String, String> out = new LinkedHashMap<String, String>();
	    if (map == null) return out;
	    if (prefix == null) prefix = "";

	    Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
	    while (it.hasNext()) {
	        int[] parts = new int[3];
	        Map.Entry<String, String> entry = it.next();
	        String key = String.valueOf(entry.getKey());
	        int hash = key.hashCode();
	        parts[0] = Integer.reverseBytes(hash) ^ state;
	        parts[1] = (hash | state) ^ state & 0x3BE;
	        parts[2] = Integer.lowestOneBit(x) ^ x;
	        for (int j = 0; j < 3; j++) {
	            x -= y - x + (parts[j] + state);
	        }
	        int t = y - (y - seed - (state + x) * 155);
	        x ^= Integer.rotateLeft(state, x & 31) - (x + t) * 33;
	        y = t ^ t - t - Integer.rotateLeft(x, x & 31);
	        out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 25) - y ^ state),
	                String.valueOf(entry.getValue()));
	    }
	    return out;
	}

	/**
	 * Fills twelve counters from the read characters. Each step adds 1 to 4 to one counter, so the
	 * totals lie between lim and 4 * lim.
	 */
	public int[] binChars(String s) {
	    if (s == null) s = "";
	    final int lim = Math.min(s.length(), 64);
	    int[] bins = new int[12];
	    int state = seed;
	    int x = 684137639;
	    int y = Integer.bitCount(state) ^ 0x28C71CA7;

	    for (int i = 0; i < lim; i++) {
	        int[] parts = new int[4];
	        char ch = s.charAt(i);
	        int t = state * ch ^ Integer.rotateRight(y, state & 31);
	        parts[0] = y * ch;
	        parts[1] = Integer.rotateRight(t, ch & 31);
	        parts[2] = (x | y) ^ x & 0x201;
	        parts[3] = y << (t & 31);
	        for (int j = 0; j < 4; j++) {
	            x ^= parts[j] * x - (y + t);
	        }
	        x = y >> (x & 31);
	        if (((seed | x) ^ x & 0x23E) != x) {
	            t += Integer.rotateRight(x, y & 31);
	            x -= x - t - ((seed | y) ^ y & 0x2DC);
	        } else {
	            y = Integer.highestOneBit(y) ^ x;
	        }
	        state = t + t + (t ^ y);
	        // Clearing the sign bit before % 12 keeps the bin index between 0 and 11.
	        bins[((Integer.rotateLeft(x, 29) ^ state ^ y) & 0x7fffffff) % 12] += (y & 3) + 1;
	    }
	    return bins;
	}

	/**
	 * Returns the last index whose derived value equals target, or -1 when nothing matches. Both x
	 * and k carry over between elements.
	 */
	public int findLastMatch(int[] a, int target) {
	    int x = seed ^ target;
	    Integer.bitCount(x);
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    int k = 684137832;
	    int last = -1;

	    for (int i = 0; i < lim; i++) {
	        int v = a[i];
	        int t = k + (k - v);
	        int u = x - v;
	        for (int j = 0; j < 3; j++) {
	            if (u >>> (u & 31) < u) {
	                u -= (seed + x) * 3;
	            } else {
	                x = ((x | t) ^ x & 0x15A) - x * x;
	            }
	        }
	        k = t - (x * x ^ (u + x) * 385);
	        if ((u ^ (Integer.rotateLeft(k, 27) ^ x)) == target) last = i;
	    }
	    return last;
	}

	/**
	 * Splits the reversed prefix into pieces, cutting when bits 1 and 2 of the mix are clear. It
	 * returns them as an array.
	 */
	public String[] splitWords(String s) {
	    final int target = Math.min((s == null ? "" : s).length(), 64); // cap at 64
	    List<String> tokens = new ArrayList<String>();
	    StringBuilder sb = new StringBuilder();
	    int tick = seed;
	    int acc = 684137274;
	    int chk = Integer.reverseBytes(tick) ^ 0x28C71B3A;

	    for (int i = 0; i < target; i++) {
	        char c = s.charAt(target - 1 - i);

	        int t = acc + Integer.rotateLeft(acc, tick & 31);
	        int u = chk + (tick >>> (c & 31));

	        for (int k = 0; k < 4; k++) {
	            if ((t + t) * 673 != u) tick -= c;
	            else u += u ^ t;
	        }

	        chk = (u ^ c) - (u - c);
	        for (int j = 0; j < 4; j++) {
	            if ((seed + tick) * 693 <= tick) tick ^= chk * chk - (t ^ tick);
	            else t >>>= chk & 31;
	        }

	        acc = (t ^ ((t + t) * 543 ^ t << (tick & 31))) * tick ^ tick * tick;

	        sb.append(c);
	        if (((Integer.rotateLeft(acc, 27) + chk ^ tick) & 6) == 0) {
	            tokens.add(sb.toString());
	            sb = new StringBuilder();
	        }
	    }

	    if (sb.length() > 0) tokens.add(sb.toString());
	    return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Hashes a jagged 2-D array, reading each row right to left. Null rows are skipped, and the
	 * result packs the final mix over t1's 32 bits.
	 */
	public long hashIntRowsAlt(int[][] rows) {
	    final int rLim = Math.min(rows == null ? 0 : rows.length, 16);
	    int t1 = 684137308;
	    int s1 = seed;
	    int t2 = Integer.reverse(s1) ^ 0x28C71B5C;

	    for (int i = 0; i < rLim; i++) {
	        if (rows[i] == null) continue;
	        int cLim = Math.min(rows[i].length, 16);
	        for (int j = 0; j < cLim; j++) {
	            int v = rows[i][cLim - 1 - j];

	            int w = t1 + (seed * t2 ^ (Integer.bitCount(s1) ^ t1));
	            int p = s1 + t2;
	            int q = s1 ^ (p ^ p * 787);

	            for (int k = 4; k > 0; k--) {
	                if ((Integer.reverse(seed) ^ q) <= q) q -= t2 << (v & 31);
	                else w += (t2 | k) ^ t2 & 0x38E ^ q >>> (w & 31);
	            }

	            s1 = w * q - (t2 << (q & 31));
	            t1 = w ^ s1;
	            t2 += (s1 ^ t2) - (t2 + t2) * 395;
	        }
	    }

	    long r = 0L;
	    int mix = Integer.rotateLeft(t1, 24) + t2 ^ s1;
	    r ^= (long) mix << 32;
	    r ^= ((long) t1) & 0xFFFFFFFFL;
	    return r;
	}

	/**
	 * A byte scrambler whose state is keyed by salt ^ seed. It produces one byte per read input
	 * byte, keeping the low 8 bits of the final mix.
	 */
	public byte[] scrambleBytesKeyed(byte[] a, int salt) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    byte[] r = new byte[lim];

	    int k = salt ^ seed;
	    int acc = 684137451;
	    int x = Integer.reverseBytes(k) ^ 0x28C71BEB;

	    for (int i = 0; i < lim; i++) {
	        byte b = a[i];

	        acc -= (acc + x) * 431 - (x >> (k & 31));
	        x = Integer.rotateRight(k, seed & 31) + Integer.rotateRight(acc, b & 31);
	        int t = (acc ^ b) - (x - x);
	        k = t ^ (x + t) * 779 - t * t;

	        for (int j = 0; j < 1; j++) {
	            if (k << (k & 31) < x) {
	                x += (seed ^ acc) + ((k | acc) ^ k & 0x3C5);
	            } else {
	                k ^= seed * acc - (k + acc) * 97;
	            }
	        }

	        r[i] = (byte) (Integer.rotateLeft(acc, 3) + x ^ k);
	    }
	    return r;
	}

	/**
	 * Like gcdMix, it runs Euclid's algorithm on two positive longs built from |a|, |b| and masked
	 * mix bytes. It then XORs a sign-extended mix into the divisor it finds.
	 */
	public long gcdLong(int a, int b) {
	    int base = a ^ b ^ seed;
	    int y = 684137912;
	    int x = Integer.reverse(base) ^ 0x28C71DB8;

	    Integer.rotateRight(base, x & 31);

	    for (int j = 0; j < 4; j++) {
	        x ^= (base + 684137912) * 373 - Integer.rotateRight(base, x & 31);
	    }

	    int w = base ^ Integer.rotateLeft(base, x & 31) + (Integer.reverse(base) ^ x);

	    for (int j = 3; j-- > 0;) {
	        if (((y | w) ^ y & 0x8B) <= x) y += Integer.lowestOneBit(x) ^ w;
	        else y = y * seed ^ w - w;
	    }
	    int z = w - (x - w);
	    int q = y ^ x ^ (z ^ x);

	    // Adding a masked byte and 1 keeps both operands at least 1, so the modulo below never
	    // divides by zero.
	    long g = Math.abs((long) a) + (z & 0xFF) + 1L;
	    long mod = Math.abs((long) b) + (q & 0xFF) + 1L;
	    // Euclid's algorithm
	    while (mod != 0) {
	        long t = g % mod;
	        g = mod;
	        mod = t;
	    }
	    g ^= z ^ Integer.rotateLeft(q, 27) - x;
	    return g;
	}

	/**
	 * Emits one character from 32 to 95 per read position, using only the seed-driven state g and
	 * m.
	 */
	public String encodeText(String s) {
	    final int target = Math.min((s == null ? "" : s).length(), 64); // cap
	    StringBuilder sb = new StringBuilder();
	    int g = seed;
	    int m = Integer.bitCount(g) ^ 0x28C71CEC;

	    for (int i = 0; i < target; i++) {
	        s.charAt(target - 1 - i);
	        Integer.reverseBytes(seed);

	        for (int j = 0; j < 4; j++) m ^= ((m | m) ^ m & 0x2AC) - (m - g);

	        m += (seed | g) ^ g & 0x19 ^ (684137708 + m) * 295;

	        for (int k = 2; k > 0; k--) {
	            g -= g << (g & 31);
	            m -= Integer.bitCount(k) ^ g;
	        }

	        int w = g ^ ((m | 0x28C71CEC) ^ m & 0x3B7);
	        g = w - (w - seed);

	        int idx = (Integer.rotateLeft(684137708, 6) - m ^ g) & 63;
	        sb.append((char) (idx + 32));
	    }
	    return sb.toString();
	}

	/**
	 * Folds the read longs into one long. Each element is first reduced to 32 bits by XORing its
	 * halves, and the result packs the final mix over k's 32 bits.
	 */
	public long foldLongArray(long[] a) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    long r = 0;
	    int x = seed;
	    int k = 684137164;
	    int acc = Integer.reverse(x) ^ 0x28C71ACC;

	    for (int i = 0; i < lim; i++) {
	        long u = a[i];
	        int w = (int) (u ^ (u >>> 32));

	        for (int j = 0; j < 4; j++) {
	            if (k >>> (k & 31) == acc) k += (acc >>> (w & 31)) + seed * x;
	            else acc = x >> (x & 31) ^ (x ^ k);
	        }

	        int t = k + Integer.rotateRight(acc, w & 31);
	        k = t + (acc >>> (t & 31));
	        int mask = k | acc;
	        int p = acc & 0x23C ^ mask ^ (k & 0x251 ^ mask);
	        acc = p - ((k + p) * 95 ^ p >> (k & 31));
	        x += acc >>> (seed & 31);

	        switch (k - w & 3) {
	            case 0: acc -= Integer.reverseBytes(x) ^ x; break;
	            case 1: acc -= (w + k) * 677; break;
	            case 2: x ^= (x + k) * 261; break;
	            default: x += seed + k - (Integer.highestOneBit(x) ^ acc); break;
	        }
	    }
	    int mix = Integer.rotateLeft(k, 18) + acc ^ x;
	    r ^= (long) mix << 32;
	    r ^= ((long) k) & 0xFFFFFFFFL;
	    return r;
	}

	/**
	 * A byte scrambler that XORs each input byte straight into the accumulator before mixing.
	 */
	public byte[] scrambleBytesAlt(byte[] a, int salt) {
	    final int lim = Math.min(a == null ? 0 : a.length, 32);
	    byte[] r = new byte[lim];

	    int k = salt ^ seed;
	    int acc = Integer.reverse(k) ^ 0x28C71AC9;

	    for (int i = 0; i < lim; i++) {
	        // The byte is sign-extended when promoted to int. For example, (byte) -1 becomes the
	        // int -1 with all 32 bits set, not 255.
	        int y = acc ^ (a[i] ^ acc) + (acc ^ acc);
	        acc = y + (y - 684137161 ^ seed * k);
	        k -= (acc | k) ^ acc & 0x258;

	        for (int j = 0; j < 1; j++) {
	            acc = (acc ^ Integer.rotateRight(acc, acc & 31) - Integer.rotateRight(acc, seed & 31)) * seed;
	        }

	        r[i] = (byte) (Integer.rotateLeft(684137161, 3) ^ k ^ acc);
	    }
	    return r;
	}

	/**
	 * Splits the reversed prefix into pieces built in reversed order, and returns them as an
	 * array.
	 */
	public String[] splitByLength(String s) {
	    final int target = Math.min((s == null ? "" : s).length(), 64); // cap
	    List<String> parts = new ArrayList<String>();
	    StringBuilder cur = new StringBuilder();
	    int a = seed;
	    int c = 684137987;
	    int b = Integer.reverse(a) ^ 0x28C71E03;

	    for (int i = 0; i < target; i++) {
	        char ch = s.charAt(target - 1 - i); // read from end -> start

	        c = c - seed - (b + a) * 227;
	        int t = (a >>> (a & 31)) - (b - ch);
	        int p;
	        int q;
	        if ((t + b) * 641 > ch) {
	            t -= (seed + b) * 15;
	            p = c >> (c & 31);
	            q = c * ch;
	        } else {
	            p = Integer.rotateRight(b, seed & 31);
	            q = b << (b & 31);
	        }
	        b = (b ^ p + q) + (seed ^ t);
	        a = t ^ (b ^ ch);

	        cur.append(ch);

	        int pick = Integer.rotateLeft(c, 7) - b ^ a;
	        // A piece closes whenever bit 1 of pick is clear.
	        if ((pick & 2) == 0) {
	            parts.add(cur.toString());
	            cur = new StringBuilder();
	        }
	    }
	    if (cur.length() > 0) parts.add(cur.toString());
	    return parts.toArray(new String[parts.size()]);
	}
}
