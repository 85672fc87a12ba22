/*
 * Derives an integer hash and a pseudo-random split into pieces from a string, by running integer
 * mixing state over at most its first 64 characters, read back to front. Both methods start their
 * state from the mutable seed field, so changing seed changes every result.
 */
package app.hash11;

import app.hash72.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {
	public int seed = 300470;
	public final long baseKey = 708396490L;

	public int hashStringSeeded(String s, int key) {
		int k = key ^ seed;
		int mix = 708397458;
		int h = Integer.reverseBytes(k) ^ 0x2a394992;
		String str = s == null ? "" : s;
		// Null is treated as empty, and only the first 64 characters are read, from index n-1 down
		// to 0; an empty string returns a value built from the starting state alone.
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = str.charAt(n - 1 - i);
			k += (mix >> (seed & 31)) + ((mix | mix) ^ mix & 0xc7);
			mix -= (k | c) ^ k & 0x87;
			int t = 4;
			do {
				if (k - seed < mix) k = h << (k & 31);
				else mix = k - mix ^ ((k | t) ^ k & 0x208);
			} while (--t > 0);
			int u = h - ((h | k) ^ h & 0x131);
			// Shifting mix by its own low five bits and keeping two bits picks one of four
			// updates.
			int choose = mix >> (mix & 31) & 3;
			if (choose == 0) mix *= k;
			else if (choose == 1) k -= u ^ seed;
			else if (choose == 2) k -= (k + mix) * 873 - k * k;
			else k += u >> (c & 31) ^ u + u;
			int w = u - (k + k) * 421;
			h = w + ((mix >>> (seed & 31)) + (w + w) * 295);
		}
		return Integer.rotateLeft(mix, 10) + h ^ k;
	}

	public String[] splitWords(String s) {
		int k = seed;
		int mix = 708396887;
		int h = Integer.reverse(k) ^ 0x2a394757;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(n - 1 - i);
			k -= Integer.lowestOneBit(k) ^ h;
			int u = (mix + h) * 633 ^ (mix ^ h);
			mix = u + ((Integer.highestOneBit(u) ^ u) + (Integer.reverseBytes(k) ^ k));
			h ^= (Integer.reverseBytes(k) ^ k) - (Integer.lowestOneBit(seed) ^ k);
			int t = 3;
			do {
				h += h * k - (h >>> (c & 31));
				mix ^= Integer.rotateRight(h, t & 31) ^ (mix + t) * 47;
			} while (--t > 0);
			for (int j = 2; j >= 0; j--) {
				if (k - j <= j) k = mix >> (mix & 31);
				else mix ^= Integer.rotateLeft(k, j & 31);
			}
			sb.append(c);
			// A piece ends whenever the two low bits of the mixed state are zero, so its
			// characters come out in reverse order.
			if (((Integer.rotateLeft(mix, 6) + h ^ k) & 3) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Leftover characters form the last piece; empty or null input gives an empty array.
		if (sb.length() > 0) parts.add(sb.toString());
		return parts.toArray(new String[parts.size()]);
	}
}
