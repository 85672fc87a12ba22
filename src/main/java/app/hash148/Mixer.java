/*
 * Deterministic mixing routines keyed by one per-instance seed: each method starts from the seed
 * and its inputs, runs fixed rounds of xor, shift, rotate, add and multiply, and folds the working
 * state into an int, a long, an array, a string, a list or a map. No method writes the seed, so
 * the same seed and the same inputs always give the same output, and calls need no particular
 * order. Inputs are capped before use: arrays at 32 elements, strings at 64 characters, matrices
 * at 16 by 16 and requested lengths clamped to 0 through 64, with a null input treated as empty.
 * Long results pack two 32-bit words, a high word built from rotated state and a low word taken
 * unsigned from g.
 */
package app.hash148;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing16.Hasher;

public final class Mixer {

	/**
	 * Public and writable; changing it between calls changes every later result, because each
	 * method reads it fresh on entry.
	 */
	public int seed;
	public final long salt;

	/**
	 * Both fields get fixed values, so every new instance produces identical results until seed is
	 * reassigned.
	 */
	public Mixer()
	{
		this.salt = 825731211L;
		this.seed = 580975;
	}

	/**
	 * All arithmetic wraps on int overflow, and every shift or rotate distance is masked with
	 * 0x1f, which matches the five low bits Java uses for int shifts anyway.
	 */
	public int scramble(int v)
	{
		int h = this.seed ^ v;
		int rev = Integer.reverseBytes(h);
		int g = 825731826;
		int k = rev ^ 0x3137aaf2;
		int base = h - (825731826 - this.seed);
		int acc = base ^ (Integer.bitCount(825731826) ^ base);
		int round = 2;
		// A do-while that starts with round at 2 and loops while the pre-decremented round is
		// above zero runs exactly twice: 2 becomes 1 and loops, then 1 becomes 0 and stops.
		do {
			acc ^= k << (v & 0x1f);
			g ^= (g >>> (round & 0x1f)) + (g ^ g);
		} while (--round > 0);
		int p = (acc + acc) * 537 ^ (k & 0x327 ^ (k | k));
		int q = acc + (Integer.rotateLeft(acc, this.seed & 0x1f) - ((g | acc) ^ g & 0xc4));
		// Three rounds, each taking its rotate distance from the p left by the previous round, so
		// the rounds do not commute.
		for (int t = 0; t < 3; t++) { p -= Integer.rotateRight(q, p & 0x1f); }
		return p ^ (q * g ^ Integer.rotateLeft(g, 22));
	}

	/**
	 * Output length is min(v.length, 32) and a null v gives an empty array; h, k and g carry from
	 * byte to byte, so each output byte depends on every earlier input byte as well as its own.
	 */
	public byte[] scrambleBytes(byte[] v, int s)
	{
		int h = s ^ this.seed;
		int rev = Integer.reverseBytes(h);
		int g = 825732026;
		int k = rev ^ 0x3137abba;
		// Example: a 40-byte input yields 32 bytes and bytes 32 to 39 are never read.
		byte[] out = new byte[(v == null) ? 0 : Math.min(v.length, 32)];
		for (int i = 0; i < out.length; i++) {
			byte b = v[i];
			int step;
			switch (g - g & 3) {
				case 0: step = g + (Integer.reverse(this.seed) ^ h); break;
				case 1: step = g + (k >>> (g & 0x1f)); break;
				case 2: step = g ^ (Integer.bitCount(k) ^ h); break;
				default: step = g - (Integer.lowestOneBit(k) ^ k ^ (g ^ g)); break;
			}
			int p = step + ((k + step) * 977 + (Integer.bitCount(b) ^ k));
			int q = k ^ p * b;
			// Four rounds that either adjust p or fold q into h, chosen by whether p - q equals 26
			// on that round.
			for (int t = 0; t < 4; t++) { if (p - q == 26) { p -= (Integer.lowestOneBit(p) ^ p) + (q >> (b & 0x1f)); } else { h -= Integer.bitCount(this.seed) ^ q ^ h * this.seed; } }
			k = p * this.seed;
			h ^= h + h;
			g = p ^ (this.seed * h ^ b + k);
			// The cast to byte keeps only the low eight bits of the mixed int.
			out[i] = (byte)(Integer.rotateLeft(g, 24) - k ^ h);
		}
		return out;
	}

	/**
	 * Builds one mixed value per input element, then sorts those mixed values; the returned array
	 * never holds the original elements, only values derived from them.
	 */
	public int[] sortInts(int[] o, boolean descending)
	{
		int mix = this.seed;
		int rev = Integer.reverseBytes(mix);
		int g = 825732199;
		int k = rev ^ 0x3137ac67;
		int[] out = new int[(o == null) ? 0 : Math.min(o.length, 32)];
		for (int i = 0; i < out.length; i++) {
			int x = o[i];
			k -= k - mix;
			// The branch compares how far mix has drifted from the seed, so which path runs can
			// change from element to element as mix evolves.
			if (mix - this.seed >= 21) { g = mix * x; mix += this.seed + mix - (k << (mix & 0x1f)); } else { k = (g | this.seed) ^ g & 0x298; }
			for (int t = 0; t < 3; t++) { mix = mix >> (t & 0x1f) ^ this.seed * mix; k = g * this.seed - g * this.seed; }
			int p = g + (mix >>> (mix & 0x1f));
			g = p + ((k + mix) * 915 ^ p * p);
			out[i] = Integer.rotateLeft(g, 20) ^ mix ^ k;
		}
		// selection sort, descending when requested
		for (int i = 0; i < out.length; i++) { int best = i; for (int j = i + 1; j < out.length; j++) { if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; } int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
		// With at most 32 elements the quadratic selection sort stays small; because the
		// comparison is strict, each pass keeps the first of several equal extremes.
		return out;
	}

	/**
	 * Seeds h from a ^ b ^ seed, so swapping a and b gives the same start, but a is also mixed in
	 * separately later, so the result is not symmetric.
	 */
	public int combine(int a, int b)
	{
		int h = b ^ a ^ this.seed;
		int rev = Integer.reverse(h);
		int g = 825731849;
		int k = rev ^ 0x3137ab09;
		// Four squaring rounds applied to k alone before the inputs are touched again.
		for (int t = 4; t > 0; t--) { int p = k + (k ^ h); k = p * p ^ 0x62230651; }
		// The rotate distance comes from the seed, so for a fixed seed the test only varies with k
		// and the counting-down t.
		for (int t = 4; t > 0; t--) { if (Integer.rotateLeft(k, this.seed & 0x1f) >= t) { h -= h ^ a ^ (h + h) * 905; } else { g ^= g - t; } }
		int mix = this.seed;
		int p = h - (h + a) * 349 + (k + k) - (g >> (mix & 0x1f));
		int q = g + p * k;
		return Integer.rotateLeft(q, 31) + k ^ p + (p - mix + (q - a));
	}

	/**
	 * Two rounds of state update, after which q and h are folded into one int.
	 */
	public int twist(int v)
	{
		int h = this.seed ^ v;
		int rev = Integer.reverseBytes(h);
		int g = 825732190;
		int k = rev ^ 0x3137ac5e;
		for (int t = 2; t > 0; t--) { g ^= (g + k) * 61 + ((k | v) ^ k & 0x1c7); k += (h + g) * 69 - (h ^ h); }
		int mix = this.seed;
		int p = k ^ (k ^ mix);
		int q = p + (p ^ h);
		return Integer.rotateLeft((g + q) * 11, 24) + q ^ h - mix;
	}

	/**
	 * Each output is the input scaled by a factor from 1 to 128 and divided by |k| + 1, which is
	 * at least 1, so a zero stays zero, a NaN stays NaN and the magnitude grows at most 128 times.
	 */
	public double[] scaleDoubles(double[] d)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825731550;
		int k = rev ^ 0x3137a9de;
		double[] out = new double[(d == null) ? 0 : Math.min(d.length, 32)];
		for (int i = 0; i < out.length; i++) {
			// Only the low 32 bits of the double's raw bit pattern are kept, and of those just
			// five bits choose the shift distance.
			int h = k ^ g << ((int)Double.doubleToLongBits(d[i]) & 0x1f);
			for (int t = 0; t < 2; t++) { int p = mix - ((h | mix) ^ h & 0x2dd); mix = p - (p + g + (Integer.highestOneBit(p) ^ h)); }
			for (int t = 0; t < 2; t++) { h ^= this.seed * mix ^ g >> (g & 0x1f); }
			k = h ^ h * g;
			g -= mix + k + (Integer.reverseBytes(mix) ^ g);
			// Example: if the masked byte is 0x7f and k is 3, the factor is 128 and the divisor 4,
			// so 2.0 becomes 64.0.
			out[i] = d[i] * (((Integer.rotateLeft(g, 4) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double)k) + 1.0);
		}
		return out;
	}

	public int hashInt(int v)
	{
		// A new Hasher is built on every call; its mixSingle result becomes the starting state h.
		int h = (new Hasher()).mixSingle(v);
		int k = Integer.reverse(this.seed ^ h) ^ 0x3137a8d2;
		int g = (825731282 + h) * 541;
		int m = 825731282 - (825731282 * h - (Integer.lowestOneBit(h) ^ g));
		int acc = (k + (k >> 18) + g ^ ((m | m) ^ m & 0xba)) + (g >>> (m & 0x1f));
		for (int t = 0; t < 4; t++) {
			int p = acc + t;
			// The test asks whether p * 829 wraps to exactly t; when it does not, acc absorbs the
			// seed and p instead.
			if (p * 829 == t) { g = (m << (g & 0x1f)) - (g ^ h); } else { acc += (this.seed + acc) * 123 + p; }
		}
		return Integer.rotateLeft(m, 7) + acc ^ g;
	}

	/**
	 * Uses only v and the seed; two fixed-count loops stir k and then h before the final fold.
	 */
	public int mixBits(int v)
	{
		int h = this.seed ^ v;
		int k = (Integer.bitCount(h) ^ 0x3137ab9e) - (((h | 0x3137ab9e) ^ h & 0x287) + h * h);
		// Each pass adds the same fixed constant to h after folding h * v into k.
		for (int t = 2; t > 0; t--) { k += h * v; h += 1651463996; }
		int p = k + (v + k ^ 0x626f573c);
		int q = 825731998 + (Integer.bitCount(h) ^ h);
		for (int t = 2; t > 0; t--) { h = ((Integer.reverse(q) ^ p ^ (Integer.highestOneBit(h) ^ p)) + q) * 847; }
		return Integer.rotateLeft(q, 26) + p ^ h;
	}

	/**
	 * Mixes a, b and the seed into h, then two rounds compare h * t with g, and the result folds h
	 * with rotated g.
	 */
	public int pairMix(int a, int b)
	{
		int h = a ^ b ^ this.seed;
		Integer.reverse(h);
		int g = 825732051;
		for (int t = 3; t > 0; t--) { if (Integer.rotateLeft(825732051, this.seed & 0x1f) >= 6) { h += 825732051 - h; } }
		// On the first pass t is 0, so h * t is 0 and the branch depends only on whether g is at
		// most 0.
		for (int t = 0; t < 2; t++) { if (h * t >= g) { g = Integer.reverseBytes(g) ^ h ^ g; } else { h ^= g - this.seed; } }
		int zero = h - h;
		return h ^ Integer.rotateLeft(g - (zero >> (h & 0x1f)), 22) - zero;
	}

	/**
	 * Walks the matrix row by row, carrying mix, g and k across every cell, so both values and
	 * cell order affect the result.
	 */
	public long hashMatrix(int[][] m)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825732139;
		int k = rev ^ 0x3137ac2b;
		int n = 16;
		// A null matrix gives zero rows, null rows are skipped, ragged rows are fine, and cells
		// beyond 16 in either direction are never read.
		int rows = (m == null) ? 0 : Math.min(m.length, n);
		for (int y = 0; y < rows; y++) {
			int[] row = m[y];
			if (row == null) continue;
			int cols = Math.min(row.length, n);
			for (int x = 0; x < cols; x++) {
				int v = m[y][x];
				int base = mix + (g + mix);
				int p = (g + k) * 171 ^ (v ^ k);
				mix = base - (base - p ^ p >>> (k & 0x1f));
				int q = p ^ (k ^ mix) + (k + p) * 893;
				int step;
				// The selector is the low two bits of the expression; values 2 and 3 both take the
				// default branch.
				switch (((mix | mix) ^ mix & 0x2fa) & 3) {
					case 0: step = q + (q + q + ((mix | q) ^ mix & 0x18b)); break;
					case 1: step = q + k * k; break;
					default: step = q - ((Integer.bitCount(k) ^ mix) - (this.seed ^ q)); break;
				}
				for (int t = 0; t < 3; t++) { mix += Integer.lowestOneBit(k) ^ step ^ mix * step; step ^= mix * step; }
				g = step - this.seed * step;
			}
		}
		// Shift and xor bind less tightly than the mask, so this is (high << 32) ^ (g &
		// 0xffffffffL); masking stops a negative g from sign-extending over the high word, for
		// example g = -1 gives a low word of 0x00000000FFFFFFFF.
		return (long)(Integer.rotateLeft(g, 14) - k ^ mix) << 32 ^ g & 0xffffffffL;
	}

	/**
	 * Each element is expanded into a four-slot buffer that is then folded into acc, and k, mix
	 * and g carry over to the next element.
	 */
	public int[] mapInts(int[] src)
	{
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int g = 825732001;
		int k = bits ^ 0x3137aba1;
		int[] out = new int[(src == null) ? 0 : Math.min(src.length, 32)];
		for (int i = 0; i < out.length; i++) {
			// A new buffer per element, so no slot value leaks between iterations.
			int[] tmp = new int[4];
			int a = src[i];
			int acc = k - (Integer.highestOneBit(this.seed) ^ k ^ k >> (this.seed & 0x1f));
			tmp[0] = g ^ g;
			tmp[1] = (g + a) * 521;
			tmp[2] = Integer.highestOneBit(a) ^ acc;
			tmp[3] = g - mix;
			// Folds the four slots in index order; each step feeds the updated acc into the next,
			// so reordering the slots changes the result.
			for (int t = 0; t < tmp.length; t++) { int p = tmp[t] + acc; acc = (acc ^ this.seed) + p; }
			k = (acc + this.seed) * 67 ^ ((g | a) ^ g & 0x358);
			mix -= Integer.rotateRight(k, a & 0x1f);
			int q = g + (this.seed ^ mix ^ k + mix);
			g = q - (q + q + (k >> (k & 0x1f)));
			out[i] = Integer.rotateLeft(g, 20) - k ^ mix;
		}
		return out;
	}

	/**
	 * Returns the index of the last element, among the first 32, whose derived value equals key,
	 * or -1 when none matches or t is null or empty.
	 */
	public int indexOfMatch(int[] t, int key)
	{
		int h = this.seed ^ key;
		int rev = Integer.reverse(h);
		int g = 825731962;
		int k = rev ^ 0x3137ab7a;
		int idx = -1;
		for (int i = 0; i < ((t == null) ? 0 : Math.min(t.length, 32)); i++) {
			int v = t[i];
			int step;
			// Unsigned shift of k by the element's low five bits, compared with 27, selects which
			// formula produces step.
			if (k >>> (v & 0x1f) <= 27) {
				int base = h ^ ((g | g) ^ g & 0x32) + (Integer.reverseBytes(h) ^ k);
				step = base ^ ((base | k) ^ base & 0x1df) + this.seed * base;
			} else {
				step = h + (g << (h & 0x1f));
			}
			switch ((Integer.reverseBytes(g) ^ g) & 3) {
				case 0: step += k + v; break;
				case 1: break;
				default: g = g - g ^ Integer.rotateRight(step, this.seed & 0x1f); break;
			}
			h = ((g | v) ^ g & 0x292) - step * g;
			k = h - g - (v + g) * 51;
			g += (this.seed + k) * 307 ^ g + h;
			// The comparison is against a value derived from the element and carried state, not
			// against t[i] itself; idx is overwritten on each match, so a later match replaces an
			// earlier one.
			if ((Integer.rotateLeft(g, 9) - k ^ h) == key) idx = i;
		}
		return idx;
	}

	/**
	 * Reads the first min(length, 64) characters back to front and cuts them into pieces wherever
	 * the mixed state's masked bits are zero, so joining the pieces gives that prefix reversed.
	 */
	public String[] chunkReversed(String s)
	{
		int mix = this.seed;
		int rev = Integer.reverseBytes(mix);
		int g = 825731816;
		int k = rev ^ 0x3137aae8;
		// A null string is treated as empty and yields an empty array.
		if (s == null) s = "";
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Example: for "abc", len is 3 and i = 0, 1, 2 read 'c', 'b', 'a'.
			char c = s.charAt(len - 1 - i);
			mix ^= g * g + (k + k);
			k += (k | mix) ^ k & 0x1ba;
			if (k << (this.seed & 0x1f) == k) { int p = k >>> (k & 0x1f); k = p - (p + mix) * 779; }
			else g -= k >>> (mix & 0x1f) ^ (k + mix) * 913;
			g -= g << (g & 0x1f) ^ mix * c;
			cur.append(c);
			// A piece ends right after the current character when bits 0 and 2 of the mixed value
			// are both clear.
			if (((Integer.rotateLeft(g, 8) - k ^ mix) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
		}
		// Adds any trailing characters after the last cut; since a piece is only stored after
		// appending a character, no piece is ever empty.
		if (cur.length() > 0) parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Produces running totals: each element contributes a packed long that is subtracted from
	 * total, and out[i] holds the total after i + 1 elements, wrapping on long overflow.
	 */
	public long[] cumulativeLongs(int[] v)
	{
		int mix = this.seed;
		Integer.bitCount(mix);
		long[] out = new long[(v == null) ? 0 : Math.min(v.length, 32)];
		int acc = 825731603;
		long total = 0L;
		for (int i = 0; i < out.length; i++) {
			int t = v[i];
			int p = acc + Integer.rotateLeft(mix, t & 0x1f);
			int q = mix << (this.seed & 0x1f) ^ ((p | t) ^ p & 0x16a) ^ p * this.seed - (mix - t);
			int h = q + t * q;
			acc = p - Integer.rotateRight(p, mix & 0x1f);
			for (int k = 0; k < 4; k++) { h += Integer.rotateRight(mix, this.seed & 0x1f); acc = this.seed * h; }
			// Mask and shift precedence give (high << 32) ^ (acc & 0xffffffffL), and the whole
			// packed value is subtracted from total.
			total -= (long)(Integer.rotateLeft(acc, 12) + h ^ mix) << 32 ^ acc & 0xffffffffL;
			out[i] = total;
		}
		return out;
	}

	/**
	 * Copies the map with each key replaced by prefix + key + a hex suffix from the mixing state
	 * and each value turned into a string; a LinkedHashMap keeps the source iteration order.
	 */
	public Map<String,String> prefixKeys(Map<String,String> m, String p)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825731560;
		int h = rev ^ 0x3137a9e8;
		LinkedHashMap<String,String> out = new LinkedHashMap<String,String>();
		// A null map yields an empty map and a null prefix is treated as "".
		if (m == null) return out;
		if (p == null) p = "";
		for (Map.Entry<String,String> e : m.entrySet()) {
			// String.valueOf turns a null key or value into the text "null" instead of failing.
			String k = String.valueOf(e.getKey());
			int hash = k.hashCode();
			int q = g + ((this.seed | h) ^ h & 0x118);
			for (int t = 3; t > 0; t--) { h += Integer.rotateRight(mix, mix & 0x1f) ^ h - h; q += (Integer.reverse(mix) ^ mix) + (q + mix); }
			h += mix >>> (hash & 0x1f) ^ h - this.seed;
			g = q + q;
			// If two entries produce the same new key, the later put replaces the earlier value,
			// so the output can hold fewer entries than m.
			out.put(p + k + Integer.toHexString(Integer.rotateLeft(g, 1) - h ^ mix), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Splits the first 64 characters, read forward, into consecutive pieces at points chosen by
	 * the mixed state; joining the pieces gives back that prefix.
	 */
	public List<String> splitChunks(String s)
	{
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int g = 825731542;
		int h = bits ^ 0x3137a9d6;
		if (s == null) s = "";
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			int p = mix - (h >> (h & 0x1f));
			int q;
			// The usual path updates q and h from g and the character; the other path runs only
			// when (p + c) * 621 equals g exactly.
			if ((p + c) * 621 != g) { q = g + ((g | p) ^ g & 0x53); h = (q + c) * 899; }
			else q = g + (this.seed ^ h);
			mix = p - (h >>> (h & 0x1f));
			int r = q ^ q ^ q * c;
			// The selector is masked to two bits, so one of the four numbered cases runs each
			// time.
			switch ((Integer.reverse(r) ^ mix) & 3) {
				case 0: mix = h * r; break;
				case 1: r = Integer.rotateLeft(h, r & 0x1f); break;
				case 2: mix += h - this.seed; break;
				case 3: mix -= r ^ c; break;
				default: mix ^= mix - r - (h & 0x2b3 ^ (h | c)); break;
			}
			g = mix - r;
			h = (mix >> (mix & 0x1f)) - (mix >> (this.seed & 0x1f));
			cur.append(c);
			// Cuts after this character when bits 0 and 2 of the mixed value are clear.
			if (((Integer.rotateLeft(g, 19) ^ mix ^ h) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts;
	}

	/**
	 * Same splitting scheme as splitChunks but with its own state update and a boundary mask of 6.
	 */
	public List<String> splitTokens(String s)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825732137;
		int h = rev ^ 0x3137ac29;
		if (s == null) s = "";
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// The character's low five bits set the shift distance used on mix and p.
			int shift = c & 0x1f;
			int p = (mix >> shift) + g * g;
			int zero = mix ^ mix;
			h -= zero;
			g = p - ((p >>> shift) + p * h);
			if ((this.seed + mix) * 105 > 10) h ^= mix >> (h & 0x1f);
			else g -= g - mix - ((g | h) ^ g & 0x308);
			for (int t = 0; t < 3; t++) {
				if (h - t < 27) { g -= g - mix ^ g - g; } else { g -= zero; }
			}
			cur.append(c);
			// A cut happens when bits 1 and 2 of the mixed value are both clear.
			if (((Integer.rotateLeft(g, 23) ^ mix ^ h) & 6) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts;
	}

	/**
	 * Mixes a, b and the seed into p and q, then runs Euclid on |a| and |b| each raised by a byte
	 * from that state plus one, and xors the divisor into a mixed int.
	 */
	public long gcdHash(int a, int b)
	{
		int h = a ^ b ^ this.seed;
		int bits = Integer.bitCount(h);
		int g = 825731216;
		int k = bits ^ 0x3137a890;
		int m = h ^ k;
		for (int t = 0; t < 2; t++) { g ^= h + g; }
		switch (((k | g) ^ k & 0x21f) & 3) {
			case 0: g ^= h >> (g & 0x1f); break;
			case 1: h += g - g; break;
			default: g ^= m - (g ^ k); break;
		}
		int base = g ^ g - g + Integer.rotateRight(g, h & 0x1f);
		int acc = base + (k * k - (base - h));
		int p = h - (acc << (acc & 0x1f) ^ acc + k);
		int q = (acc ^ ((p | p) ^ p & 0x220 ^ acc + p)) + (p - this.seed ^ (Integer.bitCount(k) ^ k));
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648,
		// and the + 1 makes both operands at least 1, so the loop always ends.
		long x = Math.abs((long)a) + (p & 0xff) + 1L;
		long y = Math.abs((long)b) + (q & 0xff) + 1L;
		// Euclid's algorithm on the offset inputs
		while (y != 0) { long t = x % y; x = y; y = t; }
		// The int on the right is sign-extended to long before the xor, so a negative mixed value
		// sets all high bits.
		return x ^ (p ^ Integer.rotateLeft(q, 11) - k);
	}

	/**
	 * Returns min(64, max(0, len)) packed longs, so a negative len gives an empty list; state
	 * carries between elements and each depends on its index.
	 */
	public List<Long> longSequence(int len)
	{
		int h = this.seed ^ len;
		int rev = Integer.reverseBytes(h);
		int g = 825731887;
		int k = rev ^ 0x3137ab2f;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, len));
		for (int i = 0; i < n; i++) {
			k ^= (k + i) * 377 + (g + (h >> (this.seed & 0x1f) ^ (h + g) * 183) ^ k);
			h -= h ^ h ^ (Integer.lowestOneBit(i) ^ h);
			int p = (h ^ i) - (Integer.lowestOneBit(k) ^ h);
			// The comparison uses p shifted by its own low five bits, then chooses between two
			// updates of g and k.
			if (p >> (p & 0x1f) > i) { g = k + i + (k + h); k -= (this.seed + k) * 663; }
			else g = p - (k - h);
			// Same packing as elsewhere: high word from rotated g, k and h, low word from g taken
			// unsigned.
			out.add(Long.valueOf((long)(Integer.rotateLeft(g, 22) - k ^ h) << 32 ^ g & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Reads the first 32 elements back to front and puts each, xored with the current h, into a
	 * bucket keyed 0 through 9 by the mixed state.
	 */
	public Map<Integer,List<Integer>> bucketByMod(int[] v)
	{
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int g = 825731891;
		int h = bits ^ 0x3137ab33;
		int len = (v == null) ? 0 : Math.min(v.length, 32);
		Map<Integer,List<Integer>> out = new LinkedHashMap<Integer,List<Integer>>();
		for (int i = 0; i < len; i++) {
			int x = v[len - 1 - i];
			for (int t = 0; t < 2; t++) { if (Integer.rotateLeft(mix, t & 0x1f) == 23) { mix ^= this.seed ^ h ^ (h + this.seed) * 989; } else { h -= mix * t; } }
			mix = h * this.seed + (g >> (g & 0x1f));
			int p = g ^ ((g | g) ^ g & 0x256);
			h -= this.seed * h;
			g = p + (mix - h + (Integer.highestOneBit(p) ^ h)) + (h + mix - (Integer.highestOneBit(this.seed) ^ mix));
			// Clearing the sign bit before % 10 keeps the key in 0 to 9; without the mask a
			// negative value would give a negative remainder.
			int key = ((Integer.rotateLeft(g, 30) + h ^ mix) & 0x7fffffff) % 10;
			List<Integer> bucket = out.get(key);
			// Buckets are created on first use, so the map's order follows the first time each key
			// appears.
			if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(key, bucket); }
			// The stored number is x ^ h, not the original element.
			bucket.add(Integer.valueOf(x ^ h));
		}
		return out;
	}

	/**
	 * Emits min(64, max(0, n)) packed longs; n also seeds h, so different n values give unrelated
	 * sequences rather than prefixes of each other.
	 */
	public List<Long> expandLongs(int n)
	{
		int h = this.seed ^ n;
		int rev = Integer.reverse(h);
		int g = 825731982;
		int k = rev ^ 0x3137ab8e;
		List<Long> out = new ArrayList<Long>();
		int len = Math.min(64, Math.max(0, n));
		for (int i = 0; i < len; i++) {
			h -= g << (h & 0x1f);
			int p = h >> (k & 0x1f) ^ k >>> (this.seed & 0x1f);
			// Two rounds that either rewrite p or reduce h, chosen by an unsigned shift comparison
			// of p.
			for (int t = 0; t < 2; t++) { if (p >>> (h & 0x1f) < p) p ^= Integer.lowestOneBit(g) ^ p ^ (this.seed ^ h); else h -= (p | h) ^ p & 0x28c ^ (Integer.lowestOneBit(p) ^ p); }
			g += (p + i) * 837;
			k = p + (g + this.seed - this.seed * h);
			out.add(Long.valueOf((long)(Integer.rotateLeft(g, 16) - k ^ h) << 32 ^ g & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Runs two seed-driven rounds on k and g, then picks one of four final adjustments from the
	 * low two bits of h * v.
	 */
	public int mixStep(int v)
	{
		int h = this.seed ^ v;
		int rev = Integer.reverseBytes(h);
		int g = 825731617;
		int k = rev ^ 0x3137aa21;
		for (int t = 2; t > 0; t--) { if (Integer.rotateRight(k, this.seed & 0x1f) >= h) { g ^= (k + h) * 557; } else { k ^= this.seed ^ k; } }
		int p = k + g * k;
		int q = Integer.rotateRight(p, p & 0x1f) + (p ^ v);
		int r = q + v;
		switch (h * v & 3) {
			case 0: q ^= (Integer.bitCount(q) ^ q) - (v + r); break;
			case 1: h = r * 517 + (this.seed ^ h); break;
			case 2: q -= h - h; break;
			default: r = (r ^ h) - r * this.seed; break;
		}
		return Integer.rotateLeft(q, 26) ^ h ^ r;
	}

	/**
	 * Picks one of four adjustments from the low two bits of a mixed value, then runs one round
	 * before folding.
	 */
	public int finalMix(int v)
	{
		int h = this.seed ^ v;
		int rev = Integer.reverse(h);
		int g = 825731823;
		int mix = this.seed;
		switch ((((rev ^ 0x3137aaef) - (h + mix) ^ h) + mix) * 567 & 3) {
			case 0: break;
			case 1: h += 1658080033; break;
			case 2: Integer.reverse(h); break;
			default: g = 825731823 + (825731823 + h + (Integer.lowestOneBit(825731823) ^ 0x3137aaef)); break;
		}
		int d = h - v;
		// The loop runs exactly once, with t at 1, so t - 1 is 0 on that pass.
		for (int t = 1; t > 0; t--) { h += ((h | d) ^ h & 0x1e5) - Integer.rotateLeft(g, h & 0x1f); g ^= d + d ^ (h ^ (t - 1)); }
		return h ^ Integer.rotateLeft(g, 21) + d;
	}

	/**
	 * Same row and column limits as hashMatrix, with null rows skipped; each cell chooses an
	 * update from (mix ^ v) & 3.
	 */
	public long hashMatrixSum(int[][] m)
	{
		int mix = this.seed;
		int rev = Integer.reverseBytes(mix);
		int g = 825731595;
		int k = rev ^ 0x3137aa0b;
		int n = 16;
		int rows = (m == null) ? 0 : Math.min(m.length, n);
		for (int y = 0; y < rows; y++) {
			int[] row = m[y];
			if (row == null) continue;
			int cols = Math.min(row.length, n);
			for (int x = 0; x < cols; x++) {
				int v = m[y][x];
				switch ((mix ^ v) & 3) {
					// Cases 0 and 3 apply the same update to g.
					case 0: g += Integer.reverseBytes(v) ^ mix; break;
					case 1: mix -= (mix >>> (k & 0x1f)) + (mix + v); break;
					case 2: k -= this.seed * mix - ((mix | mix) ^ mix & 0x38); break;
					case 3: g += Integer.reverseBytes(v) ^ mix; break;
					default: k += k - v; break;
				}
				g ^= (k | mix) ^ k & 0x64;
				// Unsigned shift of k by g's low five bits, compared with the cell value, chooses
				// between updating both k and g or only mix.
				if (k >>> (g & 0x1f) >= v) { k -= Integer.lowestOneBit(this.seed) ^ g ^ Integer.rotateRight(g, v & 0x1f); g -= Integer.bitCount(this.seed) ^ g ^ Integer.rotateRight(k, k & 0x1f); }
				else mix ^= this.seed ^ k;
				int p = k & 0x119 ^ (k | k) ^ mix * g;
				k = p + (p >>> (v & 0x1f) ^ (p + v) * 241);
			}
		}
		return (long)(Integer.rotateLeft(g, 23) - k ^ mix) << 32 ^ g & 0xffffffffL;
	}

	/**
	 * One mixed int per input element, up to 32, with mix, g and k carried forward so each output
	 * depends on all earlier inputs.
	 */
	public int[] rotateInts(int[] v)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825731875;
		int k = rev ^ 0x3137ab23;
		int[] out = new int[(v == null) ? 0 : Math.min(v.length, 32)];
		for (int i = 0; i < out.length; i++) {
			int x = v[i];
			for (int t = 1; t > 0; t--) { if (g * g < k) { mix -= Integer.rotateRight(g, g & 0x1f); } else { mix ^= g >>> (g & 0x1f); } }
			k += (k | x) ^ k & 0x331 ^ mix + k;
			g -= x + mix + mix * k;
			mix += mix + g + Integer.rotateRight(k, this.seed & 0x1f);
			out[i] = Integer.rotateLeft(g, 26) ^ mix ^ k;
		}
		return out;
	}

	/**
	 * Derives p and q from a, b and the seed, runs Euclid on offset absolute values as in gcdHash,
	 * and folds the divisor with rotated q, k and p.
	 */
	public long gcdMix(int a, int b)
	{
		int[] parts = new int[2];
		int h = a ^ b ^ this.seed;
		int k = Integer.bitCount(h) ^ 0x3137aa12;
		int m = h + (k - k - (825731602 + h) * 281);
		parts[0] = k ^ k;
		parts[1] = m - a;
		for (int t = 0; t < 2; t++) { k -= parts[t] + m; }
		Integer.rotateLeft(k, this.seed & 0x1f);
		int mix = this.seed;
		int p = k * mix + (825731602 - mix ^ (k + k) * 787);
		int q = 825731602 - Integer.rotateLeft(k, 18);
		switch (k >>> (p & 0x1f) & 3) {
			case 0: p += (p ^ p) + (k >> (a & 0x1f)); break;
			case 1: q ^= p - q; break;
			default: k = q * q - (Integer.highestOneBit(p) ^ p); break;
		}
		// Both operands are at least 1, so Euclid always terminates; abs on the widened value
		// avoids int overflow.
		long x = Math.abs((long)a) + (p & 0xff) + 1L;
		long y = Math.abs((long)b) + (q & 0xff) + 1L;
		// Euclid's algorithm on the offset inputs
		while (y != 0) { long t = x % y; x = y; y = t; }
		return x ^ (Integer.rotateLeft(q, 23) - k ^ p);
	}

	/**
	 * Returns an xor chain: out[i] is the xor of the packed values of elements 0 through i, so
	 * out[0] is the first packed value.
	 */
	public long[] longChain(int[] v)
	{
		int mix = this.seed;
		int g = Integer.bitCount(mix) ^ 0x3137ac0d;
		long[] out = new long[(v == null) ? 0 : Math.min(v.length, 32)];
		long prev = 0L;
		for (int i = 0; i < out.length; i++) {
			int x = v[i];
			int p = g + (g ^ x ^ Integer.rotateRight(mix, g & 0x1f));
			int q;
			// The condition compares a value built only from the seed and constants, so for a
			// given seed the same branch runs for every element.
			if (((this.seed | 0x3137ac0d) ^ 1) != 825732109) { p = 825732109 >>> (mix & 0x1f); q = p * p; }
			else q = mix - -176054272;
			int r = p + (((p | q) ^ p & 0x1aa) + (Integer.bitCount(825732109) ^ q));
			// Three rounds where each shift distance comes from the q produced by the previous
			// round.
			for (int t = 3; t > 0; t--) { int shift = q & 0x1f; r = 825732109 >>> shift; q = (r ^ r) - Integer.rotateRight(r, shift); }
			mix = q ^ x * r + r * 825732109;
			g = r + (r << (r & 0x1f) ^ 0x189bd);
			prev ^= (long)(Integer.rotateLeft(825732109, 26) + g ^ mix) << 32 ^ 825732109 & 0xffffffffL;
			out[i] = prev;
		}
		return out;
	}

	/**
	 * Runs Euclid on |a| and |b| offset by bytes from the mixed state and xors the divisor into a
	 * mixed int.
	 */
	public long pairGcdHash(int a, int b)
	{
		int h = a ^ b ^ this.seed;
		int k = 0x3137a8af ^ Integer.bitCount(h);
		int m = h + h + (h ^ a);
		int p = k + (m * m - (m - k));
		int round = 4;
		int shift;
		int q;
		// Four passes; shift and q keep only the values set by the final pass, which then feed s
		// and u.
		do {
			int r = p * p ^ m * a;
			shift = m & 0x1f;
			q = r + (r >>> shift);
		} while (--round > 0);
		int s = p << shift;
		int u = s ^ ((q - s | p) ^ p & 0x35f);
		int w = u ^ p + u;
		// Offsets come from w and m, each at most 255, plus 1, so both operands are positive.
		long x = Math.abs((long)a) + (w & 0xff) + 1L;
		long y = Math.abs((long)b) + (m & 0xff) + 1L;
		// Euclid's algorithm on the offset inputs
		while (y != 0) { long t = x % y; x = y; y = t; }
		return x ^ (w ^ Integer.rotateLeft(m, 29) + p);
	}

	/**
	 * Returns one character per input character, for up to 64, reading the input back to front.
	 */
	public String encodeChars(String s)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825732005;
		int k = rev ^ 0x3137aba5;
		if (s == null) s = "";
		int len = Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Example: for "xy", len is 2, and i = 0 reads 'y' and i = 1 reads 'x'.
			char c = s.charAt((len - 1) - i);
			int p = g - k * mix;
			for (int t = 2; t > 0; t--) { p ^= ((k | this.seed) ^ k & 0x2d7) + ((k | c) ^ k & 0x381); k -= k ^ p; }
			mix += p - mix;
			int q = p + (p - k + (mix ^ p));
			g = q - ((q >> (k & 0x1f)) + Integer.rotateLeft(mix, this.seed & 0x1f));
			for (int t = 4; t > 0; t--) { k -= (Integer.lowestOneBit(this.seed) ^ mix) < 20 ? (mix | g) ^ mix & 0x4d : (mix + k) * 177; }
			// maps the state to a printable character
			out.append((char)(((Integer.rotateLeft(g, 25) ^ mix ^ k) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Running sum of packed longs: out[i] is the wrapping sum of the first i + 1 packed values.
	 */
	public long[] runningLongs(int[] v)
	{
		int mix = this.seed;
		int rev = Integer.reverseBytes(mix);
		int g = 825731553;
		int k = rev ^ 0x3137a9e1;
		long[] out = new long[(v == null) ? 0 : Math.min(v.length, 32)];
		long prev = 0L;
		for (int i = 0; i < out.length; i++) {
			int x = v[i];
			g -= (Integer.reverseBytes(k) ^ k) + (g - x);
			int p = k ^ (k + x) * 915 + (Integer.reverse(mix) ^ g);
			mix = (mix ^ ((g | mix) ^ g & 0x1eb) - (p >> (this.seed & 0x1f))) + (Integer.reverse(g) ^ p);
			// The branch checks whether mix shifted by its own low five bits equals g, then sets k
			// one of two ways.
			if (mix >> (mix & 0x1f) != g) { mix = (mix + mix) * 507 + (p + g) * 867; k = p ^ p >>> (mix & 0x1f); }
			else k = p - ((p >>> (x & 0x1f)) + (p ^ g));
			prev += (long)(Integer.rotateLeft(g, 30) - k ^ mix) << 32 ^ g & 0xffffffffL;
			out[i] = prev;
		}
		return out;
	}

	/**
	 * Runs min(length, 64) rounds starting from key ^ seed and folds g, k and h into one int.
	 */
	public int stringMix(String s, int key)
	{
		int h = key ^ this.seed;
		int rev = Integer.reverse(h);
		int g = 825731227;
		int k = rev ^ 0x3137a89b;
		// A null string counts as empty, so no rounds run and the fold uses only the starting
		// state.
		if (s == null) s = "";
		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			s.charAt(len - 1 - i);
			int p = h ^ Integer.rotateLeft(h, g & 0x1f);
			for (int t = 0; t < 3; t++) { k += (this.seed | g) ^ g & 0x3dc; }
			h = p - (k + p) * 389;
			g = (g ^ ((k | k) ^ k & 0x301)) + (h + k) * 345 - (Integer.rotateLeft(k, h & 0x1f) - ((k | h) ^ k & 0x9a));
		}
		return Integer.rotateLeft(g, 6) + k ^ h;
	}

	/**
	 * Scales each value like scaleDoubles: a factor from 1 to 128, divided by |k| + 1, where k
	 * depends on the low 32 bits of the value's raw bit pattern.
	 */
	public double[] weightDoubles(double[] d)
	{
		int mix = this.seed;
		int rev = Integer.reverseBytes(mix);
		int g = 825731444;
		int k = rev ^ 0x3137a974;
		double[] out = new double[(d == null) ? 0 : Math.min(d.length, 32)];
		for (int i = 0; i < out.length; i++) {
			int b = (int)Double.doubleToLongBits(d[i]);
			int p = g + (k + mix);
			Integer.bitCount(k);
			Integer.reverse(this.seed);
			// Four rounds of combining k with p through and and or masks.
			for (int t = 0; t < 4; t++) { k = k & 0x43 ^ (k | p); }
			mix ^= Integer.lowestOneBit(this.seed);
			int q = b * k;
			int round = 4;
			// The do-while runs four times, with round going 4, 3, 2, 1 and stopping when it
			// reaches 0.
			do {
				mix += (k | mix) ^ k & 0x21e ^ (mix + k) * 823;
				k -= Integer.reverse(q) ^ k;
			} while (--round > 0);
			g = ((k + k) * 289 ^ k - q) + q;
			out[i] = d[i] * (((Integer.rotateLeft(g, 29) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double)k) + 1.0);
		}
		return out;
	}

	/**
	 * Emits min(64, max(0, len)) packed longs, with j counting down from n - 1 to 0 to set rotate
	 * distances.
	 */
	public List<Long> sequenceLongs(int len)
	{
		int h = this.seed ^ len;
		int rev = Integer.reverse(h);
		int g = 825731440;
		int k = rev ^ 0x3137a970;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, len));
		for (int i = 0; i < n; i++) {
			int j = (n - 1) - i;
			int p = h + ((k << (this.seed & 0x1f)) - (g - this.seed));
			k = Integer.rotateRight(k, g & 0x1f);
			int shift = j & 0x1f;
			h = p ^ Integer.rotateLeft(g, shift);
			int q = (Integer.reverseBytes(k) ^ h) + Integer.rotateLeft(g, shift);
			// The test compares bitCount(k) ^ q with k; the first path also resets k from g, the
			// other only scales q by j.
			if ((Integer.bitCount(k) ^ q) > k) { g = q + (Integer.rotateRight(h, this.seed & 0x1f) ^ Integer.rotateRight(h, q & 0x1f)); k = g >>> (this.seed & 0x1f); }
			else g = q + j * q;
			out.add(Long.valueOf((long)(Integer.rotateLeft(g, 15) ^ h ^ k) << 32 ^ g & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Splits the first 64 characters, read forward, into pieces; the characters never enter the
	 * state, so the cut positions depend only on the seed and the index.
	 */
	public String[] splitWords(String s)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825731285;
		int k = rev ^ 0x3137a8d5;
		if (s == null) s = "";
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			g = g + (this.seed + k) + (k + k) * 267;
			for (int t = 4; t > 0; t--) { g += g * mix - (g >>> (mix & 0x1f)); k += mix ^ mix; }
			k += mix + k + mix * g;
			int p = mix - (g - g);
			mix = p - ((Integer.highestOneBit(g) ^ p) + Integer.rotateLeft(p, k & 0x1f));
			cur.append(c);
			// Cuts after the current character when bits 0 and 2 of the mixed value are clear.
			if (((Integer.rotateLeft(g, 16) - k ^ mix) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Folds each of the first 64 characters into g, h and k and returns one int; the key enters
	 * through the starting h.
	 */
	public int stringFold(String s, int key)
	{
		int h = key ^ this.seed;
		int rev = Integer.reverseBytes(h);
		int g = 825731547;
		int k = rev ^ 0x3137a9db;
		if (s == null) s = "";
		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			int shift = k & 0x1f;
			int p;
			// The branch compares h shifted by k's low five bits with k, choosing how p and g are
			// formed.
			if (h << shift > k) { g ^= (Integer.highestOneBit(g) ^ g) - (g + k); p = h ^ k - k; }
			else p = h - (g + k);
			h = p + ((g >> (p & 0x1f)) + (g >>> shift));
			// Three rounds, each rebuilding k from h alone and subtracting twice k from g.
			for (int t = 0; t < 3; t++) { k = Integer.bitCount(h) ^ h; g -= k + k; }
			int shift2 = h & 0x1f;
			k = k * h - (k >> shift2);
			int q = g ^ this.seed * h;
			// The character enters here, so a change to one character changes all later state.
			g = q + ((c | q) ^ q & 0x2f7 ^ k >> shift2);
		}
		return Integer.rotateLeft(g, 19) ^ h ^ k;
	}

	/**
	 * Xor chain of packed longs: out[i] is the xor of the packed values for elements 0 through i.
	 */
	public long[] accumulateLongs(int[] v)
	{
		int mix = this.seed;
		int rev = Integer.reverseBytes(mix);
		int g = 825731691;
		int k = rev ^ 0x3137aa6b;
		long[] out = new long[(v == null) ? 0 : Math.min(v.length, 32)];
		long prev = 0L;
		for (int i = 0; i < out.length; i++) {
			int x = v[i];
			int shift = x & 0x1f;
			int p;
			if (mix >> shift == g) { k += mix ^ x; p = mix + (Integer.rotateRight(mix, shift) ^ Integer.rotateLeft(k, this.seed & 0x1f)); }
			else p = mix - (k >> (k & 0x1f));
			k -= p * k ^ (Integer.reverseBytes(x) ^ k);
			g += (k >> (k & 0x1f)) + (k - this.seed);
			// Each element's low five bits set the shift for four xor-shift rounds on g; when x &
			// 0x1f is 0 each round xors g with itself and g becomes 0.
			for (int t = 0; t < 4; t++) { g ^= g << shift; }
			mix = k * x;
			prev ^= (long)(Integer.rotateLeft(g, 11) ^ mix ^ k) << 32 ^ g & 0xffffffffL;
			out[i] = prev;
		}
		return out;
	}

	/**
	 * Emits min(64, max(0, len)) packed longs, with j counting down as in sequenceLongs.
	 */
	public List<Long> spreadLongs(int len)
	{
		int h = this.seed ^ len;
		int k = 0x3137a9e2 ^ Integer.bitCount(h);
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, len));
		for (int i = 0; i < n; i++) {
			int j = (n - 1) - i;
			int base = Integer.reverse(this.seed) ^ h;
			int shift = k & 0x1f;
			int p = base ^ Integer.rotateLeft(k, shift);
			int q = h + Integer.rotateLeft(h, j & 0x1f);
			int r = q ^ p - k + (this.seed + q) * 531;
			for (int t = 0; t < 3; t++) {
				// The branch tests whether rotating k by its own low five bits changes it, which
				// holds unless k's bit pattern repeats at that period, for example 0 or -1.
				if (Integer.rotateRight(k, shift) != k) { p += p - j ^ r * p; } else { p -= (p + t) * 101 + (p >> (t & 0x1f)); }
			}
			h = r - (r - j - (k - j));
			// Here the low word comes from p and the high word from rotated p, k and h.
			out.add(Long.valueOf(p & 0xffffffffL ^ (long)(Integer.rotateLeft(p, 8) + k ^ h) << 32));
		}
		return out;
	}

	/**
	 * Fills a two-slot buffer from m and a rotated q, then folds both slots into q before the
	 * final combination.
	 */
	public int mixPair(int a)
	{
		int[] parts = new int[2];
		int h = this.seed ^ a;
		int k = Integer.bitCount(h) ^ 0x3137aa26;
		int m = 825731622 + (k - h);
		int p = k ^ (h + a) * 495;
		int q = h * p;
		int r = ((this.seed | p) ^ p & 0x17a) - p * q;
		parts[0] = m + a;
		parts[1] = Integer.rotateLeft(q, q & 0x1f);
		// Folds parts[0] then parts[1] into q, so the slot order matters.
		for (int t = 0; t < 2; t++) { int e = parts[t]; q -= m + e + e * m; }
		int s = m - (r - this.seed - (r >>> (r & 0x1f)));
		return Integer.rotateLeft(s + ((s ^ q) - (q >>> (a & 0x1f))) + (q - Integer.rotateLeft(r, 0)), 15) - r ^ q;
	}

	/**
	 * One mixed int per element, up to 32, with mix, g and k carried across elements.
	 */
	public int[] walkInts(int[] v)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825731880;
		int k = rev ^ 0x3137ab28;
		int[] out = new int[(v == null) ? 0 : Math.min(v.length, 32)];
		for (int i = 0; i < out.length; i++) {
			int x = v[i];
			int p = g ^ mix + x - k * k;
			k -= (p ^ k) + (x + p) * 865;
			int q = p ^ (p << (k & 0x1f)) + Integer.rotateRight(k, p & 0x1f);
			for (int t = 0; t < 4; t++) {
				if (Integer.rotateLeft(q, k & 0x1f) != t) {
					q -= Integer.rotateLeft(k, this.seed & 0x1f) - this.seed * q;
				} else {
					k ^= this.seed * q - ((mix | t) ^ mix & 0x308);
				}
			}
			mix = (k + k) * 555;
			for (int t = 2; t > 0; t--) {
				// On the pass with t at 1, r is 0; on the first pass, with t at 2, r equals mix.
				int r = mix * (t - 1);
				if (r >= q) { k ^= this.seed ^ mix; } else { k += ((this.seed | k) ^ k & 0x141) + r; }
			}
			g = k - q - (q ^ q);
			out[i] = Integer.rotateLeft(g, 14) ^ mix ^ k;
		}
		return out;
	}

	/**
	 * Folds up to 32 longs into one packed long, carrying k, g and mix across elements.
	 */
	public long foldLongs(long[] a)
	{
		int mix = this.seed;
		int rev = Integer.reverse(mix);
		int g = 825732187;
		int k = rev ^ 0x3137ac5b;
		int len = (a == null) ? 0 : Math.min(a.length, 32);
		for (int i = 0; i < len; i++) {
			long x = a[i];
			// Each long is reduced to an int by xoring its high half into its low half; example:
			// 0x0000000100000002 becomes 3.
			int v = (int)(x ^ x >>> 32);
			int p = k + g * g;
			int q = (p ^ p) - p * v;
			k = p + (((g | g) ^ g & 0x148) - (q + g));
			g += k * v - (q + v) * 927;
			// The selector is masked to two bits, so one of the four numbered cases always runs.
			switch (q >>> (k & 0x1f) & 3) {
				case 0: k += (q >>> (q & 0x1f)) - (g << (g & 0x1f)); break;
				case 1: k -= g - v ^ ((q | k) ^ q & 0x28a); break;
				case 2: g ^= ((q | g) ^ q & 0x28) - (v + k); break;
				case 3: q ^= q + g + (g >> (this.seed & 0x1f)); break;
				default: g += Integer.bitCount(g) ^ g; break;
			}
			mix = (Integer.reverseBytes(this.seed) ^ g) + q;
		}
		return (long)(Integer.rotateLeft(g, 3) - k ^ mix) << 32 ^ g & 0xffffffffL;
	}

	/**
	 * Copies the map into insertion order, renaming each key to prefix + key + a hex suffix from
	 * the mixing state; the state depends on each key's hashCode and on earlier entries.
	 */
	public Map<String,String> prefixHashKeys(Map<String,String> m, String p)
	{
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int g = 825731758;
		int h = bits ^ 0x3137aaae;
		LinkedHashMap<String,String> out = new LinkedHashMap<String,String>();
		// A null map yields an empty map and a null prefix is treated as "".
		if (m == null) return out;
		if (p == null) p = "";
		for (Map.Entry<String,String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int hash = k.hashCode();
			int q = h ^ g - hash - (h - h);
			switch ((Integer.highestOneBit(hash) ^ mix) & 3) {
				case 0: mix -= Integer.rotateRight(g, g & 0x1f); break;
				case 1: g -= (this.seed + g) * 967; break;
				case 2: g -= mix * hash; break;
				default: q ^= mix - q + mix * q; break;
			}
			h = q - Integer.rotateLeft(mix, this.seed & 0x1f);
			g ^= (g + h) * 677;
			int r = mix + (g >> (g & 0x1f));
			for (int t = 0; t < 3; t++) { g += h - g + (h + h) * 347; }
			mix = g - r - (r << (hash & 0x1f));
			// Values are stringified with String.valueOf; if two entries produce the same new key,
			// the later one overwrites the earlier.
			out.put(p + k + Integer.toHexString(Integer.rotateLeft(g, 19) ^ mix ^ h), String.valueOf(e.getValue()));
		}
		return out;
	}

}
